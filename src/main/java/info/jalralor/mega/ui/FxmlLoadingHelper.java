package info.jalralor.mega.ui;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.layout.Pane;

public class FxmlLoadingHelper {
    /**
     * Loads the FXML file that lies beside the class c (the path is relative to its package). The
     * controller is the one that the file names in fx:controller.
     */
    public static <T> Form<T> load(Class<T> c, String fxml) {
        final FXMLLoader loader = new FXMLLoader(c.getResource(fxml));
        try {
            final Pane root = loader.load();
            return new Form<>(loader.getController(), root);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
