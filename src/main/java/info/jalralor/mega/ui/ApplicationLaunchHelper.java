package info.jalralor.mega.ui;

import info.jalralor.controller.DeviceType;
import info.jalralor.controller.Exceptions;
import info.jalralor.controller.UDPClient;
import info.jalralor.mega.ui.Controller.DeviceSelectorController;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Accordion;
import javafx.scene.control.TitledPane;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class ApplicationLaunchHelper {
    /**
     * Shows the main window on stage: the device selector on top, filled by a search for boards of
     * deviceType, and one accordion pane per form, each following the selected board.
     */
    public static void launchApplication(Application app, Stage stage, DeviceType deviceType,
                                         boolean useConfig, boolean askPassword, Form<?>... forms) {
        try {
            UDPClient.initialize();
        } catch (Exceptions.OperationFailed e) {
            FxDialogHelper.showErrorDialog(null, e.getMessage());
        }
        final Form<DeviceSelectorController> selector = DeviceSelectorController.load(deviceType);
        SettingsGroup.accordion = new Accordion();
        // Each form is joined as LevelController.addWindow joins one.
        for (Form<?> form : forms) {
            final SettingsGroup c = (SettingsGroup) form.getController();
            c.deviceIdProperty().bind(SettingsGroup.deviceCombo.getSelectionModel().selectedItemProperty());
            c.setUseConfig(useConfig);
            c.setAskPassword(askPassword);
            SettingsGroup.controllers.add(c);
            c.setAvalableDeviceIds(SettingsGroup.deviceCombo.itemsProperty());
            c.onPostLoad();
            final Pane root = form.getRootNode();
            root.getStyleClass().add("accordion-pane");
            final TitledPane tp = new TitledPane(c.getGroupName(), root);
            tp.setGraphicTextGap(10);
            final ImageView iv = new ImageView(DeviceSelectorController.class.getResource("img/" + c.getIconFilename()).toString());
            iv.setFitHeight(16);
            tp.setGraphic(iv);
            SettingsGroup.accordion.getPanes().add(tp);
        }
        final BorderPane root = new BorderPane();
        root.setTop(selector.getRootNode());
        root.setCenter(SettingsGroup.accordion);
        // Big enough for the largest form; an expanded pane gets the height the others leave.
        stage.setScene(new Scene(root, 900, 700));
        stage.setTitle("Управление информационными табло");
        stage.show();
        selector.getController().search();
    }
}
