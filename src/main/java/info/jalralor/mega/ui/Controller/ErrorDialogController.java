/*
 * Shows an error text in a modal utility window and blocks the caller until the window closes.
 */
package info.jalralor.mega.ui.Controller;

import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxDialogHelper;
import info.jalralor.mega.ui.FxmlLoadingHelper;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

/**
 * A modal dialog with an error message and an OK button.
 */
public class ErrorDialogController {
    @FXML private Label messageLabel;
    private Stage stage;

    public static void showAndWait(final Window owner, final String message) {
        final Form<ErrorDialogController> form = FxmlLoadingHelper.load(ErrorDialogController.class, "fxml/ErrorDialog.fxml");
        final ErrorDialogController c = form.getController();
        c.messageLabel.setText(message);
        // The stage field is set before showAndWait, so the OK handler of this same controller can
        // hide it.
        c.stage = FxDialogHelper.createModalStage(form.getRootNode(), owner, StageStyle.UTILITY, "Ошибка");
        // Returns only when the stage is hidden, by OK or by closing the window.
        c.stage.showAndWait();
    }

    @FXML private void okButtonClicked(ActionEvent t) {
        stage.hide();
    }
}
