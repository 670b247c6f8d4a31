/*
 * Shows and changes a board's brightness through a slider. Choosing a board makes SettingsGroup
 * call updateView, which asks Client for the value and puts the reply on the slider. The apply
 * button goes through getPasswordAndExecute and sends the rounded slider value, then shows the
 * board's reply and the accepted popup.
 */
package info.jalralor.mega.ui.Controller;

import info.jalralor.controller.UpdateOperations;
import info.jalralor.mega.net.BrightnessPacket;
import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Slider;
import javafx.stage.Window;

/**
 * The board's brightness (0..100): read from the board when it is chosen, written by the apply
 * button.
 */
public class BrightnessSettingsController extends SettingsGroup {
    @FXML private Slider brightnessSlider;

    public static Form<BrightnessSettingsController> load() {
        return FxmlLoadingHelper.load(BrightnessSettingsController.class, "fxml/BrightnessPane.fxml");
    }

    @Override
    protected void updateView(final DeviceId id) {
        // With no board chosen, nothing is asked and the slider keeps its last value.
        if (id != null) {
            Client.getInstance().getBrightness(id, this::showBrightness, null);
        }
    }

    @Override
    public String getGroupName() {
        return "Яркость";
    }

    @Override
    public String getIconFilename() {
        return "brightness.png";
    }

    @Override
    public Window getWindow() {
        return brightnessSlider.getScene().getWindow();
    }

    @Override
    protected UpdateOperations getOperationType() {
        return UpdateOperations.CHANGE_NVRAM_SETTINGS;
    }

    @FXML private void applyButtonClicked(ActionEvent t) {
        getPasswordAndExecute((password, handler) ->
                Client.getInstance().setBrightness(getDeviceId(), (int) Math.round(brightnessSlider.getValue()), p -> {
                    // The slider is set from the board's answer, so it shows what the board stored
                    // rather than what was dragged.
                    showBrightness(p);
                    defaultReceiveHandler.handle(p);
                }, handler));
    }

    private void showBrightness(final BrightnessPacket p) {
        brightnessSlider.setValue(p.getBrightness());
    }
}
