/*
 * Starts the JavaFX application for the MEGA_BOARD device type; start hands
 * ApplicationLaunchHelper the application, its primary stage, two flags and five settings forms,
 * each built by its controller's load method.
 */
package info.jalralor.mega.ui;

import info.jalralor.controller.DeviceType;
import info.jalralor.mega.ui.Controller.AboutController;
import info.jalralor.mega.ui.Controller.BrightnessSettingsController;
import info.jalralor.mega.ui.Controller.DateTimeController;
import info.jalralor.mega.ui.Controller.LevelController;
import info.jalralor.mega.ui.Controller.NetworkSettingsController;

import javafx.application.Application;
import javafx.stage.Stage;

import main.GigaXMLsave;

public class Main extends Application {
    /**
     * One GigaXMLsave is created per application and handed to DateTimeController, which keeps it
     * for loading and saving its settings.
     */
    private GigaXMLsave gigaXMLsave= new  GigaXMLsave();
    @Override
    public void start(Stage primaryStage) {
        ApplicationLaunchHelper.launchApplication(this, primaryStage,
                DeviceType.MEGA_BOARD, true, false,
                LevelController.load(0),
                NetworkSettingsController.load(),
                BrightnessSettingsController.load(),
                DateTimeController.load(gigaXMLsave),
                AboutController.load());
    }

    public static void main(String[] args) {
        // launch creates a Main instance and calls start on the JavaFX application thread.
        launch(args);
    }
}
