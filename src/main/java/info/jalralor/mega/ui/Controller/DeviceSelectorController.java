/*
 * Fills the main window's board combo by a UDP search and hands that combo to SettingsGroup, whose
 * forms follow its selection. load stores the wanted type in a static field before the FXML loader
 * builds the controller. initialize copies that type and publishes deviceCombo, so
 * SettingsGroup.deviceCombo is set once load returns. search runs on a background thread.
 */
package info.jalralor.mega.ui.Controller;

import info.jalralor.controller.DeviceSettings;
import info.jalralor.controller.DeviceType;
import info.jalralor.controller.Exceptions;
import info.jalralor.controller.UDPClient;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;

/**
 * The device selector on top of the main window: SettingsGroup.deviceCombo and its search.
 */
public class DeviceSelectorController implements Initializable {
    @FXML private ComboBox<DeviceId> deviceCombo;
    /**
     * Set by load() just before the FXML loader runs.
     */
    private static DeviceType deviceType;
    private DeviceType searchType;

    public static Form<DeviceSelectorController> load(DeviceType type) {
        deviceType = type;
        return FxmlLoadingHelper.load(DeviceSelectorController.class, "fxml/DeviceSelector.fxml");
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Copied so that a later load with another type does not change this selector's searches.
        searchType = deviceType;
        SettingsGroup.deviceCombo = deviceCombo;
    }

    @FXML private void searchButtonClicked(ActionEvent t) {
        search();
    }

    /**
     * Searches off the FX thread; the boards that answered replace the combo's items and the first
     * one is selected.
     */
    public void search() {
        final Thread thread = new Thread(() -> {
            final List<DeviceId> result = new ArrayList<>();
            try {
                // If the search throws OperationFailed, the error is dropped with no dialog, and
                // the combo is still replaced with whatever result holds.
                for (DeviceSettings ds : UDPClient.getClient().searchForDevices(searchType)) {
                    final DeviceId id = new DeviceId(ds.getType().toString(), ds.getIp().toString(),
                            ds.getMACAddress().toString(), ds.getName().toString());
                    id.setStatus("статус: на связи");
                    result.add(id);
                }
            } catch (Exceptions.OperationFailed ignored) {
            }
            // Controls may only be changed on the FX thread, so the result is handed back with
            // runLater.
            Platform.runLater(() -> {
                deviceCombo.setItems(FXCollections.observableList(result));
                if (!result.isEmpty()) {
                    // Selecting the first board fires the bound deviceId properties, so every form
                    // loads that board's values.
                    deviceCombo.getSelectionModel().select(0);
                }
            });
        });
        // A daemon thread does not keep the program running after the window closes.
        thread.setDaemon(true);
        thread.start();
    }
}
