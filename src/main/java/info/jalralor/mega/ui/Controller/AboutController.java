/*
 * Supplies the main window's about pane: its title, icon and window, with the view loaded from its
 * FXML file.
 */
package info.jalralor.mega.ui.Controller;

import info.jalralor.controller.UpdateOperations;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.stage.Window;

/**
 * The program's name and version; it does not depend on the chosen board.
 */
public class AboutController extends SettingsGroup {
    @FXML private Label nameLabel;

    public static Form<AboutController> load() {
        return FxmlLoadingHelper.load(AboutController.class, "fxml/AboutPane.fxml");
    }

    /**
     * Left empty, so choosing another board changes nothing in this pane.
     */
    @Override
    protected void updateView(final DeviceId id) {
    }

    @Override
    public String getGroupName() {
        return "О программе";
    }

    @Override
    public String getIconFilename() {
        return "about.png";
    }

    @Override
    public Window getWindow() {
        // Works only once the pane sits in a shown scene, since this reads the label's scene.
        return nameLabel.getScene().getWindow();
    }

    @Override
    protected UpdateOperations getOperationType() {
        // No action in this class calls getPasswordAndExecute, which is where SettingsGroup reads
        // this value.
        return null;
    }
}
