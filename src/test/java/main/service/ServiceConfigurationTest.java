/*
 * Exercises ServiceConfiguration on a W whose elements are El objects handled by lambdas. Before
 * each test, a panel is built and written to FILE for BOARD's MAC: one pane at 1,2 holding a text,
 * two text fields with three bindings, and a button. The tests then do one of three things. They
 * read the file back and write it again for comparison, or edit it and expect it refused. Or they
 * let get find nothing locally, so that BoardStandIn, serving two boards over UDP, supplies the
 * file.
 */
package main.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import info.jalralor.controller.UDPClient;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.MacAddress;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import main.Fx;
import main.W;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.BoardStandIn;

import w.WButton;
import w.WPane;
import w.WText;
import w.WTextFiled;
import w.service.Create;
import w.service.impose.Binding;
import w.service.main.Text;

/**
 * A configuration written by create and read back by get, with plain objects in place of the
 * panel's nodes.
 */
class ServiceConfigurationTest {
    private static final DeviceId BOARD = new DeviceId("MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:09", "Board 9");
    /**
     * get(BOARD, ...) is expected to find this file from BOARD's MAC alone, written with dashes
     * instead of colons, so the name and the MAC must change together.
     */
    private static final Path FILE = Path.of("created_aa-bb-cc-dd-ee-09.xml");

    /**
     * One El stands for any node: id is what create was given, text is what set and get use, and
     * in keeps a pane's children in the order they were added.
     */
    static class El {
        final String id;
        String text = "";
        final List<El> in = new ArrayList<>();

        El(String id) {
            this.id = id;
        }
    }

    static W plainW() {
        W w = new W();
        Create.OnCreate make = (id, x, y) -> new El(id);
        Create.OnRemove none = id -> {
        };
        Text.OnSet set = (o, t) -> ((El) o).text = t;
        Text.OnGet get = o -> ((El) o).text;
        // The five pane callbacks create, remove (doing nothing), add a child, clear all children,
        // and list the children's ids.
        w.wPane = new WPane(make, none, (p, c) -> ((El) p).in.add((El) c), (p, c) -> ((El) p).in.clear(),
                p -> ((El) p).in.stream().map(e -> e.id).toArray(String[]::new));
        w.wText = new WText(make, none, set, get, w);
        w.wTextFiled = new WTextFiled(make, none, set, get, w);
        w.wButton = new WButton(make, none, set, get, (o, tag) -> {
        }, w);
        // Messages are dropped by default; the tests that count them replace this.
        w.onErrorMessage = message -> {
        };
        return w;
    }

    @BeforeEach
    void create() {
        // numWindow_create belongs to the class rather than to one W, so it is emptied before each
        // panel is built.
        W.numWindow_create.clear();
        W w = plainW();
        int pane = w.wPane.create(1, 2);
        w.wPane.positionXYW.add(new int[]{1, 2, 0});
        int text = w.wText.create();
        w.wText.text.setText(text, "Скорость");
        w.wPane.operationInPane.addToPane(w.wText.getObject(text), pane);
        for (int i = 0; i < 2; i++) {
            // The two fields get the texts 10 and 11.
            int field = w.wTextFiled.create();
            w.wTextFiled.text.setText(field, "1" + i);
            w.wPane.operationInPane.addToPane(w.wTextFiled.getObject(field), pane);
        }
        // Field 0 gets two bindings and field 1 gets one. Counting directions, SEND RECEIVE and
        // SEND give two send subscriptions, and SEND RECEIVE and RECEIVE give two receive ones.
        // The second of each is the RNUM to aa:bb:cc:dd:ee:02 and the RSTRS Вокзал.
        w.wTextFiled.text.binding.setBindingObject(w.wTextFiled.getObject(0), null, Binding.eSourceType.NVNUM, 10, 0, 5, "", 0, "SEND RECEIVE");
        w.wTextFiled.text.binding.setBindingObject(w.wTextFiled.getObject(0), new MacAddress("aa:bb:cc:dd:ee:02"), Binding.eSourceType.RNUM, 7, 0, 0, "", 1, "SEND");
        w.wTextFiled.text.binding.setBindingObject(w.wTextFiled.getObject(1), null, Binding.eSourceType.RSTRS, 4, 3, 0, "Вокзал", 0, "RECEIVE");
        int button = w.wButton.create();
        w.wButton.broadbandMessage.add("SEND");
        w.wButton.text.setText(button, "Отправить");
        w.wPane.operationInPane.addToPane(w.wButton.getObject(button), pane);

        // create must succeed here, so every test starts with FILE on disk.
        assertTrue(new ServiceConfiguration().create(FILE.toString(), new String[]{BOARD.getMacAddress().toString()}, w));
    }

    @Test
    void getReadsBackThePanelThatCreateWrote() throws Exception {
        W w = plainW();
        assertTrue(new ServiceConfiguration().get(BOARD, w));

        // Writing the loaded panel again and comparing its text with FILE shows that get dropped
        // or changed nothing that create writes.
        Path again = Files.createDirectories(Path.of("created")).resolve("again.xml");
        assertTrue(new ServiceConfiguration().create(again.toString(), new String[]{BOARD.getMacAddress().toString()}, w));
        assertEquals(Files.readString(FILE), Files.readString(again));
        assertEquals(2, w.broadcastingSubscription.sendSubscription.size());
        assertEquals(2, w.broadcastingSubscription.receiveSubscription.size());
        assertEquals(new MacAddress("aa:bb:cc:dd:ee:02"), w.broadcastingSubscription.sendSubscription.get(1).macAddress);
        assertEquals("Вокзал", w.broadcastingSubscription.receiveSubscription.get(1).dataString);
    }

    @Test
    void anEditedFileIsRefusedByItsKey() throws Exception {
        // Only one letter of the label changes. The test expects get to refuse the file, load
        // nothing and give exactly one message.
        Files.writeString(FILE, Files.readString(FILE).replace("Скорость", "Скорост"));
        List<String> messages = new ArrayList<>();
        W w = plainW();
        w.onErrorMessage = messages::add;

        assertFalse(new ServiceConfiguration().get(BOARD, w));
        assertEquals(0, w.wPane.size());
        assertEquals(1, messages.size());
    }

    /**
     * Board 0a holds a configuration of two pieces with a letter cut by the 1024-byte boundary;
     * board 0b the same with its MAC in capitals, which does not load.
     */
    @Test
    void aDownloadedConfigurationIsWrittenAsTheBoardHoldsItAndTriedOnce() throws Exception {
        // Each of the nine Cyrillic letters takes two bytes in UTF-8, so the label alone is 9 × 2
        // × 60 = 1080 bytes and carries the file past 1024 bytes.
        String label = "автобусов".repeat(60);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><configuration MAC=\"aa:bb:cc:dd:ee:0a\"><WPane><WText Text=\""
                + label + "\"/></WPane></configuration>";
        byte[] held = xml.getBytes("UTF-8");
        // A byte of the form 10xxxxxx continues a UTF-8 letter, so masking with 0xC0 and getting
        // 0x80 proves byte 1024 falls inside a letter.
        assertEquals(0x80, held[1024] & 0xC0);
        Files.write(Path.of("held_0a.xml"), held);
        // Board 0b holds the same text but names its MAC in capitals.
        Files.writeString(Path.of("held_0b.xml"), xml.replace("aa:bb:cc:dd:ee:0a", "AA:BB:CC:DD:EE:0B"));
        // Loaded files and their keys from an earlier run are deleted, so each board's file has to
        // be downloaded again.
        for (String loaded : new String[]{"aa-bb-cc-dd-ee-0a_load.xml", "aa-bb-cc-dd-ee-0b_load.xml"}) {
            Files.deleteIfExists(Path.of(loaded));
            Files.deleteIfExists(Path.of(loaded + ".key"));
        }
        // Each board spec is MAC, name, type, lines, and the file served as that board's user
        // data.
        BoardStandIn boards = new BoardStandIn(UDPClient.getBoardPort(), "aa:bb:cc:dd:ee:0a,A,MEGA_BOARD,1,held_0a.xml",
                "aa:bb:cc:dd:ee:0b,B,MEGA_BOARD,1,held_0b.xml");
        boards.start();
        W[] w = {plainW(), plainW()};
        List<List<String>> messages = List.of(new ArrayList<>(), new ArrayList<>());
        try {
            for (int i = 0; i < 2; i++) {
                // charAt picks a, then b, giving the MACs ending 0a and 0b.
                w[i].deviceId = new DeviceId("MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:0" + "ab".charAt(i), "");
                w[i].onErrorMessage = messages.get(i)::add;
                W board = w[i];
                // No local file exists yet, so get is expected to fail at first for both boards.
                assertFalse(Fx.call(() -> new ServiceConfiguration().get(board.deviceId, board)));
            }
            // not found, downloaded, then the new file loads (a) or fails once more (b)
            Fx.eventually(() -> assertEquals(List.of(2, 3), Fx.call(() -> List.of(messages.get(0).size(), messages.get(1).size()))));
            // After the counts reach 2 and 3, waiting 1.5 s and checking again shows that no
            // further attempt follows board b's second failure.
            Thread.sleep(1500);
            assertEquals(List.of(2, 3), Fx.call(() -> List.of(messages.get(0).size(), messages.get(1).size())));
        } finally {
            boards.close();
        }
        // The written file must match the board's bytes exactly, including the letter split at
        // byte 1024.
        assertArrayEquals(held, Files.readAllBytes(Path.of("aa-bb-cc-dd-ee-0a_load.xml")));
        assertEquals(label, w[0].wText.text.getText(0));
        // Board b's third message must repeat its first word for word.
        assertEquals(messages.get(1).get(0), messages.get(1).get(2));
    }
}
