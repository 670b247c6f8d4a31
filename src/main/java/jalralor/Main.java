/*
 * Starts the JavaFX application for a MEGA_BOARD device with six forms, three of which share one
 * GigaXMLsave instance, and passes them to the launch helper.
 */
package jalralor;

import info.jalralor.controller.DeviceType;
import info.jalralor.mega.ui.ApplicationLaunchHelper;
import info.jalralor.mega.ui.Controller.AboutController;
import info.jalralor.mega.ui.Controller.BrightnessSettingsController;
import info.jalralor.mega.ui.Controller.DateTimeController;
import info.jalralor.mega.ui.Controller.NetworkSettingsController;
import info.jalralor.mega.ui.Form;

import javafx.application.Application;
import javafx.stage.Stage;

import main.GigaSTOPstation;
import main.GigaSTRsend;
import main.GigaXMLsave;

public class Main extends Application {
    /**
     * One instance shared by the stop-station, message-sending and date-time forms.
     */
    private GigaXMLsave gigaXMLsave = new GigaXMLsave();

    @Override
    public void start(Stage stage) throws Exception {
        DeviceType deviceType = DeviceType.MEGA_BOARD;
        // The order of this array is the order handed to launchApplication.
        Form<?>[] forms = new Form<?>[6];
        forms[0] = GigaSTOPstation.load(gigaXMLsave, 4, null);
        forms[1] = GigaSTRsend.load("Отправка сообщения",
                gigaXMLsave,
                1,
                new String[]{"Сообщение"},
                new String[]{"Сообщение, которое будет отображено в табло"},
                new int[]{0},
                new int[]{0},
                new int[]{0, 1, 2, 3, 4, 5, 6, 7, 9},
                GigaSTRsend.eSourceType.NVSTR);
        forms[2] = NetworkSettingsController.load();
        forms[3] = BrightnessSettingsController.load();
        forms[4] = DateTimeController.load(gigaXMLsave);
        forms[5] = AboutController.load();
        ApplicationLaunchHelper.launchApplication(this, stage, deviceType, true, false, forms);
    }

    public static void main(String[] args) {
        // launch creates the Main instance and calls start on the JavaFX application thread.
        launch(args);
    }
}
