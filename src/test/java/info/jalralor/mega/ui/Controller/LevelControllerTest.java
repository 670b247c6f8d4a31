package info.jalralor.mega.ui.Controller;

import static main.Fx.ask;
import static main.Fx.call;
import static main.Fx.eventually;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import info.jalralor.controller.UDPClient;
import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.NumberPacket;
import info.jalralor.mega.net.PacketType;
import info.jalralor.mega.net.TransientStringPacket;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.SettingsGroup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.Pane;

import main.Fx;
import main.W;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.BoardStandIn;

/**
 * The panel of stubs/panel.xml, downloaded from a stand-in board: window 0 holds numbers (RNUM 5,
 * NVNUM 10, CNUM 3), strings (RSTR 0 and 1 with formats 2 and 3, RSTRS 4, NVSTR 0) and the SEND
 * and RECEIVE buttons; window 1 holds NVSTRS 2 and RNUM 7 of board 2.
 */
class LevelControllerTest {
    private static final DeviceId BOARD = new DeviceId("MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:01", "Board 1");
    private static final DeviceId BOARD_2 = new DeviceId("MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:02", "Board 2");
    private static final Path PANEL = Path.of("../../stubs/panel.xml").toAbsolutePath();
    /**
     * Where the download lands, named from board 1's MAC with dashes.
     */
    private static final Path LOADED = Path.of("aa-bb-cc-dd-ee-01_load.xml");
    private static BoardStandIn boards;

    @BeforeAll
    static void startBoards() throws Exception {
        Fx.start();
        // Only board 1 gets the panel path as a fifth field, so only it has a configuration to
        // download.
        boards = new BoardStandIn(UDPClient.getBoardPort(), "aa:bb:cc:dd:ee:01,Board 1,MEGA_BOARD,4," + PANEL,
                "aa:bb:cc:dd:ee:02,Board 2,MEGA_BOARD,4");
        boards.start();
    }

    @AfterAll
    static void stopBoards() throws InterruptedException {
        boards.close();
    }

    @BeforeEach
    void noConfiguration() throws Exception {
        Files.deleteIfExists(LOADED);
        Files.deleteIfExists(Path.of(LOADED + ".key"));
        // Cleared together with the files, so each test starts from before any download.
        W.numWindow_create.clear();
    }

    @Test
    void theConfigurationIsDownloadedAndBuildsThePanelAndItsSecondWindow() throws Exception {
        Map<String, Node> panel = open(0);

        // The downloaded file must match the served one exactly.
        assertEquals(Files.readString(PANEL), Files.readString(LOADED));
        // The download also writes a key file beside the configuration.
        assertTrue(Files.exists(Path.of(LOADED + ".key")));
        // Window 0's content holds three panes.
        assertEquals(3, call(() -> ((Pane) panel.get("WPane:0").getParent()).getChildren().size()));
        assertEquals("Числа", ((Label) panel.get("WText:0")).getText());
        // open(1) only reads window 1, which window 0's download has already built.
        assertEquals("Второе окно", ((Label) open(1).get("WText:0")).getText());
    }

    @Test
    void sendWritesTheFieldsToTheBoardAndReceiveFillsThemFromIt() throws Exception {
        Map<String, Node> panel = open(0);
        // In field order these go to RNUM 5, NVNUM 10, CNUM 3, RSTR 0, RSTR 1, RSTRS 4 and NVSTR
        // 0, as the checks below show.
        String[] typed = {"42", "7", "0", "Вокзал", "Рынок", "12", "Привет"};
        call(() -> {
            for (int i = 0; i < typed.length; i++) {
                ((TextField) panel.get("WTextFiled:" + i)).setText(typed[i]);
            }
            ((Button) panel.get("WButton:0")).fire();
            return null;
        });

        // SEND's writes arrive asynchronously, so the board values are checked with eventually.
        eventually(() -> {
            assertEquals(42, number(PacketType.TRANSIENT_NUMBER, BOARD, 5));
            assertEquals(7, number(PacketType.PERSISTENT_NUMBER, BOARD, 10));
            assertArrayEquals(new String[]{"Вокзал", "Рынок"}, ask((ok, error) ->
                    Client.getInstance().getTransientString(BOARD, new byte[]{0, 1}, p -> ok.handle(Arrays.copyOf(p.getStrings(), 2)), error)));
            // each string keeps the format of its binding, not its index
            assertArrayEquals(new byte[]{2, 3}, ask((ok, error) ->
                    Client.getInstance().getTransientString(BOARD, new byte[]{0, 1}, p -> ok.handle(Arrays.copyOf(p.getProfile(), 2)), error)));
            assertEquals("12", ask((ok, error) -> Client.getInstance().getShortString(PacketType.TRANSIENT_SHORT_STRING,
                    BOARD, new byte[]{4}, p -> ok.handle(p.getStrings()[0]), error)));
            assertEquals("Привет", ask((ok, error) ->
                    Client.getInstance().getPersistentString(BOARD, (byte) 0, p -> ok.handle(p.getString()), error)));
        });

        // The board's values are changed behind the form, constant 3 to 99 and string 1 to "Порт".
        // Reading them proves RECEIVE takes values from the board, not from the old fields.
        Fx.<NumberPacket>ask((ok, error) -> Client.getInstance().setNumber(PacketType.CONSTANT_NUMBER, BOARD, new short[]{3}, new int[]{99}, ok, error));
        Fx.<TransientStringPacket>ask((ok, error) -> Client.getInstance().setTransientString(BOARD, new byte[]{1}, new byte[]{3}, new String[]{"Порт"}, ok, error));
        call(() -> {
            // Fields are emptied first, so any text after RECEIVE came from the board.
            for (int i = 0; i < typed.length; i++) {
                ((TextField) panel.get("WTextFiled:" + i)).setText("");
            }
            ((Button) panel.get("WButton:1")).fire();
            return null;
        });
        // 99 and "Порт" come from the changes above; the rest are the values SEND wrote.
        String[] received = {"42", "7", "99", "Вокзал", "Порт", "12", "Привет"};
        eventually(() -> {
            for (int i = 0; i < received.length; i++) {
                TextField field = (TextField) panel.get("WTextFiled:" + i);
                assertEquals(received[i], call(field::getText));
            }
        });
    }

    @Test
    void theSecondWindowSendsItsBindingsAndOneWithAMacGoesToThatBoard() throws Exception {
        // Window 1 exists only after window 0's download, so window 0 is opened first.
        open(0);
        Map<String, Node> second = open(1);
        // Field 0 is bound to NVSTRS 2 and field 1 to RNUM 7 of board 2.
        call(() -> {
            ((TextField) second.get("WTextFiled:0")).setText("Табло");
            ((TextField) second.get("WTextFiled:1")).setText("5");
            ((Button) second.get("WButton:0")).fire();
            return null;
        });

        eventually(() -> {
            assertEquals("Табло", ask((ok, error) -> Client.getInstance().getPersistentShortString(BOARD,
                    new byte[]{2}, p -> ok.handle(p.getStrings()[0]), error)));
            // The binding that names a MAC sends its value to BOARD_2.
            assertEquals(5, number(PacketType.TRANSIENT_NUMBER, BOARD_2, 7));
        });
        // Runs after board 2 has shown the value, and board 1's number 7 is still 0, so the value
        // went only to board 2.
        assertEquals(0, number(PacketType.TRANSIENT_NUMBER, BOARD, 7));
    }

    /**
     * Window 0 is joined as the launch helper joins it and given the board; its download opens
     * window 1. Returns the nodes of one window by id.
     */
    private Map<String, Node> open(int window) throws Exception {
        // Only window 0 is built here; window 1 is built by the download.
        if (window == 0) {
            call(() -> {
                // Fresh statics keep panes and controllers from an earlier test out of this one.
                SettingsGroup.deviceCombo = new ComboBox<>();
                SettingsGroup.controllers = new ArrayList<>();
                SettingsGroup.accordion = new Accordion();
                Form<LevelController> form = LevelController.load(0);
                SettingsGroup.controllers.add(form.getController());
                SettingsGroup.accordion.getPanes().add(new TitledPane(form.getController().getGroupName(), form.getRootNode()));
                SettingsGroup.deviceCombo.getItems().add(BOARD);
                SettingsGroup.deviceCombo.getSelectionModel().select(BOARD);
                // Setting the board starts the configuration download.
                form.getController().deviceIdProperty().set(BOARD);
                return null;
            });
            // Waits until the download has added window 1's pane.
            eventually(() -> assertEquals(2, (int) call(() -> SettingsGroup.accordion.getPanes().size())));
        }
        return call(() -> {
            Map<String, Node> nodes = new HashMap<>();
            // Both levels, the panes of the window and their children, go into one map keyed by
            // id. A later node with the same id replaces an earlier one.
            for (Node pane : ((Pane) SettingsGroup.accordion.getPanes().get(window).getContent()).getChildren()) {
                nodes.put(pane.getId(), pane);
                for (Node node : ((Pane) pane).getChildrenUnmodifiable()) {
                    nodes.put(node.getId(), node);
                }
            }
            return nodes;
        });
    }

    private int number(PacketType type, DeviceId board, int idx) throws Exception {
        // Reads one number at idx and returns the first value of the reply.
        return ask((ok, error) -> Client.getInstance().getNumber(type, board, new short[]{(short) idx},
                p -> ok.handle(p.getValues()[0]), error));
    }
}
