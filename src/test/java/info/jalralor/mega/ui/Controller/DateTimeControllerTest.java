package info.jalralor.mega.ui.Controller;

import static main.Fx.ask;
import static main.Fx.call;
import static main.Fx.eventually;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.primitives.Bytes;

import info.jalralor.binaryserializer.BinarySerializer;
import info.jalralor.controller.DeviceType;
import info.jalralor.controller.MACAddress;
import info.jalralor.controller.RequestPacket;
import info.jalralor.controller.RequestPacketType;
import info.jalralor.controller.UDPClient;
import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DateTimeSettingsPacket;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import main.Fx;
import main.GigaXMLsave;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.BoardStandIn;

class DateTimeControllerTest {
    private static final DeviceId BOARD = new DeviceId("MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:21", "Board 21");
    private static final DeviceId BOARD_2 = new DeviceId("MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:22", "Board 22");
    /**
     * The date field is expected to show dates in this day/month/year form.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM/yyyy");
    private static BoardStandIn boards;
    private Form<DateTimeController> form;

    @BeforeAll
    static void startBoards() throws Exception {
        Fx.start();
        boards = new BoardStandIn(UDPClient.getBoardPort(), "aa:bb:cc:dd:ee:21,Board 21,MEGA_BOARD,4",
                "aa:bb:cc:dd:ee:22,Board 22,MEGA_BOARD,4");
        boards.start();
    }

    @AfterAll
    static void stopBoards() throws InterruptedException {
        boards.close();
    }

    @BeforeEach
    void open() throws Exception {
        Path clusters = Path.of("clusters-datetime.txt");
        // Both boards are on one line, so a sync from one board's form must also reach the other.
        Files.writeString(clusters, "aa:bb:cc:dd:ee:21@127.0.0.1 aa:bb:cc:dd:ee:22@127.0.0.1\n");
        System.setProperty("cluster.file", clusters.toString());
        form = load();
    }

    @AfterEach
    void close() throws Exception {
        System.clearProperty("cluster.file");
        // The Save button writes these files, one named from the board's MAC with underscores.
        // Deleting them keeps a saved auto setting from reaching the next test.
        Files.deleteIfExists(Path.of("Save_aa_bb_cc_dd_ee_21.xml"));
        Files.deleteIfExists(Path.of("Save_list.xml"));
        call(() -> {
            // a hidden form's auto sync keeps running; with it off, no sync comes after the test
            ((CheckBox) node("#CheckBoxOnOff")).setSelected(false);
            form.getRootNode().getScene().getWindow().hide();
            return null;
        });
    }

    @Test
    void syncSetsTheClockOfEveryBoardOfTheClusterAndShowsTheNewTime() throws Exception {
        // Seconds since the epoch minus 2 × 86400, so the board's date differs from today's.
        int twoDaysAgo = (int) (System.currentTimeMillis() / 1000) - 2 * 86400;
        // The clocks are set with raw packets, bypassing the form, so only a sync can bring them
        // back to now.
        setClock(BOARD, twoDaysAgo);
        setClock(BOARD_2, twoDaysAgo);
        TextField date = (TextField) node("#dateField");
        call(() -> {
            // Choosing the board makes the form read its clock.
            form.getController().deviceIdProperty().set(BOARD);
            return null;
        });
        // The clock read answers asynchronously, so the date is checked with eventually.
        eventually(() -> assertEquals(DATE.format(new Date(twoDaysAgo * 1000L)), call(date::getText)));

        call(() -> {
            button("Синхронизировать").fire();
            return null;
        });

        // After the sync the field shows today's date.
        eventually(() -> assertEquals(DATE.format(new Date()), call(date::getText)));
        for (DeviceId board : new DeviceId[]{BOARD, BOARD_2}) {
            // Both boards are read back, including BOARD_2, which the form never selected, to
            // prove the cluster was synced.
            int stamp = ask((ok, error) -> Client.getInstance().getDateTime(board, p -> ok.handle(p.getStamp()), error));
            // Allows under five seconds between the sync and this read.
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - stamp) < 5);
        }
    }

    @Test
    void aBoardThatDoesNotAnswerShowsTheErrorDialog() throws Exception {
        DeviceId absent = new DeviceId("MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:29", "Absent");
        // Queued with runLater and not awaited, so the test can go on to watch for the dialog.
        Platform.runLater(() -> {
            form.getController().deviceIdProperty().set(absent);
            button("Синхронизировать").fire();
        });

        // The dialog is any other showing Stage with a label that names the absent MAC.
        eventually(() -> assertTrue(call(() -> Window.getWindows().stream().anyMatch(this::isErrorDialog))));
        call(() -> {
            // The dialog is hidden so it does not outlast the test.
            Window.getWindows().stream().filter(this::isErrorDialog).findFirst().orElseThrow().hide();
            return null;
        });
    }

    @Test
    void theAutoTimeIsKeptAsHourAndTwoDigitMinutes() throws Exception {
        TextField auto = (TextField) node("#timeFieldAuto");
        // Minutes are padded to two digits ("7:5" to "7:05"). An hour of 24 or a negative hour
        // becomes 0, and a minute of 60 becomes 00 while the hour stays. Text without exactly one
        // colon, or with a non-digit minute, becomes "0:00".
        String[][] cases = {{"7:5", "7:05"}, {"12:45", "12:45"}, {"24:30", "0:30"}, {"23:60", "23:00"},
                {"-3:07", "0:07"}, {"7", "0:00"}, {"7:0a", "0:00"}, {"1:2:3", "0:00"}};
        for (String[] c : cases) {
            assertEquals(c[1], call(() -> {
                auto.setText(c[0]);
                // Reading the text right after setting it shows the field rewrites the value as it
                // is set.
                return auto.getText();
            }), c[0]);
        }
    }

    @Test
    void theSavedAutoSettingComesBackWhenTheBoardIsChosenAgain() throws Exception {
        call(() -> {
            // fire toggles the check box; the check after reloading expects it to be on.
            form.getController().deviceIdProperty().set(BOARD);
            ((CheckBox) node("#CheckBoxOnOff")).fire();
            ((TextField) node("#timeFieldAuto")).setText("7:05");
            // Save stores the auto setting for this board.
            button("Сохранить").fire();
            return null;
        });

        call(() -> {
            ((CheckBox) node("#CheckBoxOnOff")).setSelected(false);
            form.getRootNode().getScene().getWindow().hide();
            return null;
        });
        // A new form, so the restored values can only come from what Save wrote.
        form = load();
        call(() -> {
            form.getController().deviceIdProperty().set(BOARD);
            return null;
        });
        assertTrue(call(() -> ((CheckBox) node("#CheckBoxOnOff")).isSelected()));
        assertEquals("7:05", call(() -> ((TextField) node("#timeFieldAuto")).getText()));
        // With auto sync on, the auto time field is enabled.
        assertFalse(call(() -> node("#timeFieldAuto").isDisabled()));
    }

    /** The form as the program loads it, in a window of its own. */
    private static Form<DateTimeController> load() throws Exception {
        // The form is loaded with a new GigaXMLsave and password asking turned off. It is shown in
        // a Stage of its own, so isErrorDialog can tell it apart from the dialog.
        return call(() -> {
            Form<DateTimeController> f = DateTimeController.load(new GigaXMLsave());
            f.getController().setAskPassword(false);
            Stage stage = new Stage();
            stage.setScene(new Scene(f.getRootNode()));
            stage.show();
            return f;
        });
    }

    private boolean isErrorDialog(Window window) {
        // The form's own window is excluded, and only labels are searched for the absent board's
        // MAC.
        return window instanceof Stage && window.isShowing() && window != form.getRootNode().getScene().getWindow()
                && window.getScene().getRoot().lookupAll(".label").stream()
                .anyMatch(label -> ((Label) label).getText().contains("aa:bb:cc:dd:ee:29"));
    }

    private Node node(String selector) {
        return form.getRootNode().lookup(selector);
    }

    private Button button(String text) {
        // Buttons are found by their label text; orElseThrow fails the test if no button matches.
        return (Button) form.getRootNode().lookupAll(".button").stream()
                .filter(b -> text.equals(((Button) b).getText())).findFirst().orElseThrow();
    }

    /** Sets a board's clock as a DATE_TIME write of the protocol does. */
    private static void setClock(DeviceId board, int stamp) throws Exception {
        // A WRITE request header for the board's MAC, followed by the serialized date-time packet.
        byte[] data = Bytes.concat(new RequestPacket(RequestPacketType.WRITE, DeviceType.MEGA_BOARD,
                new MACAddress(board.getMacAddress().getBytes())).getBytes(), BinarySerializer.toBytes(new DateTimeSettingsPacket(stamp)));
        try (DatagramSocket socket = new DatagramSocket()) {
            // A five-second receive timeout makes a silent board fail the test instead of hanging
            // it.
            socket.setSoTimeout(5000);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), UDPClient.getBoardPort()));
            // Waits for the board's reply so the clock is set before the test goes on; the reply's
            // content is not read.
            socket.receive(new DatagramPacket(new byte[4096], 4096));
        }
    }
}
