/*
 * Drives the whole main window on the JavaFX thread against a BoardStandIn that answers for two
 * boards, then checks through Client requests what reached each board. The setup launches the
 * application once with the network, brightness, about and stop forms and keeps the network and
 * brightness panes in static fields. Every test therefore shares one window, one static device
 * combo and the boards' accumulated state. Helpers look controls up by CSS id or style class and
 * run UI work through Fx.call. Results that depend on asynchronous board replies are polled with
 * waitFor.
 */
package info.jalralor.mega.ui;

import static main.Fx.ask;
import static main.Fx.call;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import info.jalralor.controller.DeviceType;
import info.jalralor.controller.IPAddress;
import info.jalralor.controller.UDPClient;
import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.NetworkSettingsPacket;
import info.jalralor.mega.ui.Controller.AboutController;
import info.jalralor.mega.ui.Controller.BrightnessSettingsController;
import info.jalralor.mega.ui.Controller.NetworkSettingsController;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

import main.Fx;
import main.GigaSTOPstation;
import main.GigaXMLsave;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.BoardStandIn;

/**
 * The main window with the network, brightness, about and stop-board forms, against two stand-in boards.
 */
class MainWindowTest {
    /**
     * Started once in open and closed once in close, so every test talks to the same running
     * instance.
     */
    private static BoardStandIn boards;
    private static Pane network;
    private static Pane brightness;
    /**
     * The brightness form's controller, kept so the password test can switch prompting on and off
     * directly.
     */
    private static SettingsGroup brightnessForm;

    @BeforeAll
    static void open() throws Exception {
        // Brings the toolkit up before any call and turns implicit exit off, so hiding windows in
        // one test does not stop JavaFX for the rest.
        Fx.start();
        // Listens on the port UDPClient sends board requests to and answers for the two MAC
        // addresses given; each string starts with MAC, name and type.
        boards = new BoardStandIn(UDPClient.getBoardPort(),
                "aa:bb:cc:dd:ee:01,Board 1,MEGA_BOARD,4", "aa:bb:cc:dd:ee:02,Board 2,MEGA_BOARD,4");
        boards.start();
        // Forms and the stage must be created on the JavaFX thread, so the whole setup runs inside
        // call, which waits up to 20 s for it to finish.
        call(() -> {
            final Form<NetworkSettingsController> n = NetworkSettingsController.load();
            final Form<BrightnessSettingsController> b = BrightnessSettingsController.load();
            // The root panes are kept so field, slider and apply can look controls up in them
            // after launch.
            network = n.getRootNode();
            brightness = b.getRootNode();
            brightnessForm = b.getController();
            ApplicationLaunchHelper.launchApplication(new Main(), new Stage(), DeviceType.MEGA_BOARD, true, false,
                    n, b, AboutController.load(), GigaSTOPstation.load(new GigaXMLsave(), 4, null));
            return null;
        });
        // the search lists both boards
        waitFor(() -> call(() -> SettingsGroup.deviceCombo.getItems().size() == 2));
    }

    @AfterAll
    static void close() throws Exception {
        // Hiding the main window runs on the JavaFX thread; the toolkit stays up because Fx.start
        // turned implicit exit off.
        call(() -> {
            network.getScene().getWindow().hide();
            return null;
        });
        boards.close();
    }

    @Test
    void theSearchListsBothBoardsAndChoosingOneFillsTheFormsFromIt() throws Exception {
        final DeviceId board2 = new DeviceId("MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:02", "Board 2");
        Fx.<NetworkSettingsPacket>ask((ok, error) -> Client.getInstance().setBrightness(board2, 80,
                p -> Client.getInstance().setNetworkSettings(board2, new NetworkSettingsPacket(new byte[]{10, 0, 0, 2},
                        new byte[]{-1, 0, 0, 0}, new byte[]{10, 0, 0, 1}), ok, error), error));

        call(() -> {
            // The second combo entry must already carry the connected-status text before it is
            // selected.
            assertTrue(SettingsGroup.deviceCombo.getItems().get(1).toString().contains("статус: на связи"));
            SettingsGroup.deviceCombo.getSelectionModel().select(1);
            return null;
        });

        // The forms fill in after the board replies arrive, so the check polls until the slider
        // shows 80 and the fields show the address and mask sent above.
        waitFor(() -> call(() -> slider().getValue() == 80 && field("#ipField").getText().equals("10.0.0.2")
                && field("#maskField").getText().equals("255.0.0.0")));
    }

    @Test
    void anotherSearchListsTheSavedBoardThatDidNotAnswerAsUnreachable() throws Exception {
        // Writes a save for a third MAC that no board answers for, plus a save list naming that
        // file, so the next search has it on disk.
        final GigaXMLsave save = new GigaXMLsave();
        save.add("apt_setting", new String[]{"deviceId_name", "deviceId_type", "deviceId_ipAddress", "deviceId_macAddress"},
                new String[]{"Board 3", "MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:03"});
        save.write_down("Save_aa_bb_cc_dd_ee_03.xml");
        final GigaXMLsave list = new GigaXMLsave();
        list.recordByName("SavesList", "Save_aa_bb_cc_dd_ee_03.xml", "true");
        list.write_down("Save_list.xml");
        // The finally deletes every Save_*.xml in the working directory, Save_list.xml included,
        // so later tests do not see this board.
        try {
            call(() -> {
                ((Button) SettingsGroup.deviceCombo.getParent().lookup(".button")).fire();
                return null;
            });

            // The two live boards stay first, so the saved board is the third entry; it must show
            // the unreachable status, and the combo's style must contain the colour checked.
            waitFor(() -> call(() -> SettingsGroup.deviceCombo.getItems().size() == 3
                    && SettingsGroup.deviceCombo.getItems().get(2).toString().endsWith("ee:03  СТАТУС: НЕТ СВЯЗИ")
                    && SettingsGroup.deviceCombo.getStyle().contains("#680000")));
        } finally {
            Fx.deleteSaves();
        }
    }

    @Test
    void aFailedRequestShowsItsErrorInTheErrorDialog() throws Exception {
        call(() -> {
            // A MAC the BoardStandIn does not answer for, added straight into the combo so no
            // search is needed.
            final DeviceId nobody = new DeviceId("MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:09", "Board 9");
            SettingsGroup.deviceCombo.getItems().add(nobody);
            SettingsGroup.deviceCombo.getSelectionModel().select(nobody);
            return null;
        });
        // Fired through runLater rather than call, since the error dialog the request ends in can
        // hold that runnable until it is closed; closeErrorDialog finds and closes it from the
        // test thread.
        Platform.runLater(() -> apply(brightness));

        // The message must name the MAC of the board that did not answer.
        assertTrue(closeErrorDialog().contains("aa:bb:cc:dd:ee:09"));
    }

    @Test
    void theNetworkSettingsAppliedInTheFormLandOnTheBoard() throws Exception {
        final DeviceId board1 = choose(0);
        call(() -> {
            field("#ipField").setText("192.168.1.20");
            field("#maskField").setText("255.255.255.0");
            field("#gatewayField").setText("192.168.1.1");
            // apply fires the first button found in the pane, taken as the form's apply button.
            apply(network);
            return null;
        });

        // Reads the settings back from the board until all three addresses match, joined with
        // spaces so one string comparison covers them.
        waitFor(() -> {
            final NetworkSettingsPacket p = readNetwork(board1);
            return ("192.168.1.20 255.255.255.0 192.168.1.1").equals(new IPAddress(p.getIp()) + " "
                    + new IPAddress(p.getMask()) + " " + new IPAddress(p.getGateway()));
        });
    }

    @Test
    void aMalformedAddressIsRefusedBeforeAnythingIsSent() throws Exception {
        final DeviceId board1 = choose(0);
        // The gateway before the attempt, read straight from the board, so the final assertion can
        // show nothing was written.
        final byte[] before = readNetwork(board1).getGateway();
        Platform.runLater(() -> {
            // 256 lies outside 0 to 255, the range of one address byte; runLater is used for the
            // same dialog reason as in the failed-request test.
            field("#gatewayField").setText("10.0.0.256");
            apply(network);
        });

        assertTrue(closeErrorDialog().contains("255"));
        // An unchanged gateway shows the form refused the value before sending any request.
        assertArrayEquals(before, readNetwork(board1).getGateway());
    }

    @Test
    void theBrightnessAppliedInTheFormLandsOnTheBoard() throws Exception {
        final DeviceId board1 = choose(0);
        call(() -> {
            // The value is read back with getBrightness, polled because the request sent by apply
            // completes after call returns.
            slider().setValue(37);
            apply(brightness);
            return null;
        });

        waitFor(() -> {
            return Fx.<Integer>ask((ok, error) -> Client.getInstance().getBrightness(board1, p -> ok.handle(p.getBrightness()), error)) == 37;
        });
    }

    @Test
    void withAskingOnTheActionGetsThePasswordTypedInTheDialog() throws Exception {
        // Completed by the action the form runs once the password dialog is confirmed, with the
        // number typed.
        final CompletableFuture<Integer> password = new CompletableFuture<>();
        // Prompting is switched on for this test only; the form is shared, so it is switched off
        // again below.
        brightnessForm.setAskPassword(true);
        // runLater because the password dialog can hold the runnable until it is answered.
        Platform.runLater(() -> brightnessForm.getPasswordAndExecute((p, handler) -> password.complete(p)));

        // A one-element array lets the polling lambda hand out the dialog it found.
        final DialogPane[] dialog = new DialogPane[1];
        waitFor(() -> call(() -> {
            // Polls the open windows for one whose scene root is a DialogPane, which appears only
            // after the runLater above has run.
            for (Window w : Window.getWindows()) {
                if (w.getScene().getRoot() instanceof DialogPane) {
                    dialog[0] = (DialogPane) w.getScene().getRoot();
                }
            }
            return dialog[0] != null;
        }));
        // Types the password into the dialog's first text field and confirms with OK.
        call(() -> {
            ((TextField) dialog[0].lookup(".text-field")).setText("1234");
            ((Button) dialog[0].lookupButton(ButtonType.OK)).fire();
            return null;
        });
        brightnessForm.setAskPassword(false);

        // The typed text 1234 must reach the action as the integer 1234 within 5 s.
        assertEquals(1234, password.get(5, TimeUnit.SECONDS));
    }

    /**
     * Selects on the JavaFX thread and returns the DeviceId at that index, for reading the board
     * back later.
     */
    private static DeviceId choose(final int index) throws Exception {
        return call(() -> {
            SettingsGroup.deviceCombo.getSelectionModel().select(index);
            return SettingsGroup.deviceCombo.getItems().get(index);
        });
    }

    /**
     * A CSS id lookup in the network pane, so id must include the leading #.
     */
    private static TextField field(final String id) {
        return (TextField) network.lookup(id);
    }

    private static Slider slider() {
        return (Slider) brightness.lookup(".slider");
    }

    private static void apply(final Pane form) {
        ((Button) form.lookup(".button")).fire();
    }

    /**
     * Asks the board through Client, bypassing the form, and waits up to 5 s for its reply.
     */
    private static NetworkSettingsPacket readNetwork(final DeviceId id) throws Exception {
        return ask((ok, error) -> Client.getInstance().getNetworkSettings(id, ok, error));
    }

    /**
     * Waits for the error dialog, closes it with its OK button and returns its message.
     */
    private static String closeErrorDialog() throws Exception {
        // Polled from the test thread; only the copy of the window list is taken on the JavaFX
        // thread, where the list changes as dialogs open.
        final Stage[] dialog = new Stage[1];
        waitFor(() -> {
            for (Window w : call(() -> new ArrayList<>(Window.getWindows()))) {
                // Matched by the error title; if several such windows are open, the last one found
                // is used.
                if (w instanceof Stage && "Ошибка".equals(((Stage) w).getTitle())) {
                    dialog[0] = (Stage) w;
                }
            }
            return dialog[0] != null;
        });
        return call(() -> {
            // The message is read before OK is fired, since firing closes the dialog.
            final String message = ((Label) dialog[0].getScene().getRoot().lookup(".label")).getText();
            ((Button) dialog[0].getScene().getRoot().lookup(".button")).fire();
            return message;
        });
    }

    /**
     * Checks the condition until it holds, for at most 10 s.
     */
    private static void waitFor(final Callable<Boolean> condition) throws Exception {
        // Fx.eventually retries only on AssertionError, every 100 ms for 10 s, so a false
        // condition becomes a failed assertTrue; any other exception from the condition ends the
        // wait at once.
        Fx.eventually(() -> assertTrue(condition.call(), "timed out"));
    }
}
