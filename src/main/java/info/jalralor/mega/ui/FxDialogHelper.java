/*
 * Creates application-modal stages that blur their owner window and center over it, and routes
 * error messages to ErrorDialogController. The blur is added when the stage starts showing and
 * removed when it starts hiding, so the caller only has to create and show the stage.
 */
package info.jalralor.mega.ui;

import info.jalralor.mega.ui.Controller.ErrorDialogController;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.effect.BoxBlur;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

public class FxDialogHelper {
    public static Stage createModalStage(final Pane rootNode,
                                         final Window owner, final StageStyle style, final String title) {
        final Scene scene = new Scene(rootNode);
        final Stage stage = new Stage(style);
        stage.setScene(scene);
        stage.setTitle(title);

        // JavaFX requires initModality and initOwner to be called before the stage is first shown.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initOwner(owner);

        // Without an owner there is nothing to blur or center on, so the stage is returned with
        // default placement.
        if (owner == null) {
            return stage;
        }

        final Parent ownerRoot = owner.getScene().getRoot();

        stage.setOnShowing(event -> {
            final BoxBlur blur = new BoxBlur(3, 3, 1);
            // The owner's existing effect becomes the blur's input, so an effect already there,
            // such as the blur from a dialog opened earlier, is wrapped rather than replaced.
            blur.setInput(ownerRoot.getEffect());
            ownerRoot.setEffect(blur);
        });

        stage.setOnShown(event -> {
            // Centering waits until the stage is shown, when its own size is known; for an owner
            // at x 100 that is 800 wide and a dialog 300 wide, x becomes 100 + 400 - 150 = 350.
            stage.setX(owner.getX() + owner.getWidth() / 2 - stage.getWidth() / 2);
            stage.setY(owner.getY() + owner.getHeight() / 2 - stage.getHeight() / 2);
        });

        // Hiding removes one blur level by restoring the blur's input, so this cast relies on the
        // root's effect still being the BoxBlur added when showing.
        stage.setOnHiding(event -> ownerRoot.setEffect(((BoxBlur) ownerRoot.getEffect()).getInput()));

        return stage;
    }

    public static void showErrorDialog(final Window owner, final String message) {
        ErrorDialogController.showAndWait(owner, message);
    }
}
