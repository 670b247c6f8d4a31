/*
 * Shows and edits a board's IP address, netmask and gateway. updateView asks Client for the
 * board's settings and fills the three fields, or clears them when no board is chosen. The apply
 * button first parses all three fields. It sends a NetworkSettingsPacket only when each field is a
 * valid dotted address, going through getPasswordAndExecute, and the board's answer then refills
 * the fields.
 */
package info.jalralor.mega.ui.Controller;

import com.google.common.primitives.Ints;

import info.jalralor.controller.IPAddress;
import info.jalralor.controller.UpdateOperations;
import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.NetworkSettingsPacket;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxDialogHelper;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.stage.Window;

/**
 * The board's address settings: read from the board when it is chosen, written by the apply
 * button.
 */
public class NetworkSettingsController extends SettingsGroup {
    @FXML private TextField ipField, maskField, gatewayField;

    public static Form<NetworkSettingsController> load() {
        return FxmlLoadingHelper.load(NetworkSettingsController.class, "fxml/NetworkSettingsPane.fxml");
    }

    @Override
    protected void updateView(final DeviceId id) {
        if (id != null) {
            Client.getInstance().getNetworkSettings(id, this::showSettings, null);
        } else {
            ipField.setText("");
            maskField.setText("");
            gatewayField.setText("");
        }
    }

    @Override
    public String getGroupName() {
        return "Сетевые настройки";
    }

    @Override
    public String getIconFilename() {
        return "network.png";
    }

    @Override
    public Window getWindow() {
        return ipField.getScene().getWindow();
    }

    @Override
    protected UpdateOperations getOperationType() {
        return UpdateOperations.CHANGE_NETWORK_SETTINGS;
    }

    /**
     * A malformed address is refused before anything is sent.
     */
    @FXML private void applyButtonClicked(ActionEvent t) {
        final byte[] ip = parseAddress(ipField.getText());
        final byte[] mask = parseAddress(maskField.getText());
        final byte[] gateway = parseAddress(gatewayField.getText());
        // One bad field stops the whole change, so a partial set of settings is never sent.
        if (ip == null || mask == null || gateway == null) {
            FxDialogHelper.showErrorDialog(getWindow(), "Адрес должен состоять из четырёх чисел от 0 до 255 через точку");
            return;
        }
        getPasswordAndExecute((password, handler) ->
                Client.getInstance().setNetworkSettings(getDeviceId(), new NetworkSettingsPacket(ip, mask, gateway), p -> {
                    // The fields are refilled from the reply, so they show the settings as the
                    // board returned them.
                    showSettings(p);
                    defaultReceiveHandler.handle(p);
                }, handler));
    }

    private void showSettings(final NetworkSettingsPacket p) {
        ipField.setText(new IPAddress(p.getIp()).toString());
        maskField.setText(new IPAddress(p.getMask()).toString());
        gatewayField.setText(new IPAddress(p.getGateway()).toString());
    }

    /**
     * @return the four bytes of a dotted address, or null when the text is not four numbers 0..255
     */
    private static byte[] parseAddress(final String text) {
        // The limit of -1 keeps trailing empty parts. "1.2.3." splits into four parts with an
        // empty last one, which tryParse then rejects, rather than into three.
        final String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        final byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            final Integer x = Ints.tryParse(parts[i]);
            // Ints.tryParse gives null for an empty or non-numeric part, so "1..2.3" fails here.
            if (x == null || x < 0 || x > 255) {
                return null;
            }
            // Values 128..255 are stored as negative bytes, e.g. 200 becomes -56; the packet
            // carries that bit pattern.
            result[i] = x.byteValue();
        }
        return result;
    }
}
