package info.jalralor.mega.ui;

import com.google.common.primitives.Ints;

import info.jalralor.controller.PasswordType;
import info.jalralor.controller.UpdateOperations;
import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.Accordion;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextInputDialog;
import javafx.stage.Window;

/**
 * Base of every form controller of the main window. The window binds deviceIdProperty to the
 * device combo, so choosing a board calls updateView of every form.
 */
public abstract class SettingsGroup {
    /**
     * The device selector of the main window, set when it is loaded.
     */
    public static ComboBox<DeviceId> deviceCombo;
    /**
     * Form controllers in the order of the accordion panes.
     */
    public static List<SettingsGroup> controllers = new ArrayList<>();
    public static Accordion accordion;

    public interface PasswordAction {
        void execute(Integer password, Client.OnError errorHandler);
    }

    private final ObjectProperty<DeviceId> deviceId = new SimpleObjectProperty<>();
    private boolean useConfig;
    private boolean askPassword;
    private ObjectProperty<ObservableList<DeviceId>> avalableDeviceIds;

    /**
     * Tells the user that the board took the change.
     */
    protected final Client.OnReceive<Object> defaultReceiveHandler =
            packet -> PopupHelper.showPopup("Табло приняло изменения", getWindow());

    public SettingsGroup() {
        deviceId.addListener((observable, oldValue, newValue) -> updateView(newValue));
    }

    public ObjectProperty<DeviceId> deviceIdProperty() {
        return deviceId;
    }

    public DeviceId getDeviceId() {
        return deviceId.get();
    }

    public void setUseConfig(boolean useConfig) {
        this.useConfig = useConfig;
    }

    public void setAskPassword(boolean askPassword) {
        this.askPassword = askPassword;
    }

    public void setAvalableDeviceIds(ObjectProperty<ObservableList<DeviceId>> avalableDeviceIds) {
        this.avalableDeviceIds = avalableDeviceIds;
    }

    /**
     * Called once the form is joined to the main window.
     */
    public void onPostLoad() {
    }

    /**
     * Runs the action with the password of the operation's type, asked only when asking is on
     * (else null), and with a handler that shows the request's error in the error dialog. A
     * cancelled or non-numeric password runs nothing.
     */
    protected void getPasswordAndExecute(PasswordAction action) {
        Integer password = null;
        if (askPassword) {
            final TextInputDialog dialog = new TextInputDialog();
            dialog.initOwner(getWindow());
            dialog.setTitle(getGroupName());
            dialog.setHeaderText(getOperationType().getPasswordType() == PasswordType.ADMIN
                    ? "Пароль администратора" : "Пароль пользователя");
            final Optional<String> text = dialog.showAndWait();
            if (!text.isPresent()) {
                return;
            }
            password = Ints.tryParse(text.get());
            if (password == null) {
                FxDialogHelper.showErrorDialog(getWindow(), "Пароль должен быть числом");
                return;
            }
        }
        action.execute(password, (code, message) -> FxDialogHelper.showErrorDialog(getWindow(), message));
    }

    public abstract String getGroupName();

    public abstract String getIconFilename();

    public abstract Window getWindow();

    protected abstract void updateView(DeviceId deviceId);

    protected abstract UpdateOperations getOperationType();
}
