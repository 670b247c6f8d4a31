/*
 * Checks how SetUPDATEall turns save files into a DataInOnline for one MAC address. Each test
 * first deletes the saves and opens the messages form with source NONE, then writes its own files.
 * saveOf builds the apt_setting block with a version and a device identity, and list() writes
 * Save_list.xml naming the saves. load() runs load_ones, then setAutoMessage for the MAC, and
 * stops the result before returning it. One test reads a version-2 file with per-line positions;
 * the other reads a version-1 file that must be rewritten.
 */
package main;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SetUPDATEallTest {
    /**
     * MAC's save carries messages in both tests, while OTHER's save holds only the device block.
     */
    static final String MAC = "5e:70:00:00:00:04", OTHER = "5e:70:00:00:00:05";

    @AfterAll
    static void removeSaves() {
        Fx.deleteSaves();
    }

    @BeforeEach
    void messagesFormWithoutSending() throws Exception {
        Fx.deleteSaves();
        Fx.run(() -> GigaSTRsendTest.openForm(null, GigaSTRsend.eSourceType.NONE));
    }

    /**
     * ver goes to verGigaSTRsend; the tests pass 2, 1 or an empty string.
     */
    static GigaXMLsave saveOf(String mac, String ver) {
        GigaXMLsave save = new GigaXMLsave();
        save.add("apt_setting", new String[]{"verGigaSTRsend", "deviceId_name", "deviceId_type", "deviceId_ipAddress",
                "deviceId_macAddress"}, new String[]{ver, "Board", "MEGA_BOARD", "127.0.0.1", mac});
        return save;
    }

    /**
     * Every file name is recorded under SavesList with the value true, in the order given.
     */
    static void list(String... files) {
        GigaXMLsave list = new GigaXMLsave();
        for (String file : files) {
            list.recordByName("SavesList", file, "true");
        }
        list.write_down("Save_list.xml");
    }

    static DataInOnline load(String mac) throws Exception {
        return Fx.call(() -> {
            SetUPDATEall updater = new SetUPDATEall();
            updater.load_ones(List.of(new TextField()));
            updater.setAutoMessage(mac);
            DataInOnline data = updater.getDataInOnline();
            data.stop();
            return data;
        });
    }

    @Test
    void everyListedFileIsReadWithPerLineSettingsOverDefaults() throws Exception {
        GigaXMLsave save = saveOf(MAC, "2");
        save.add("GigaSTRsend", new String[]{"standart_font", "standart_to_list", "standart_sec", "size", "str0", "str1",
                "poz=0=text=0", "poz=0=text=1"}, new String[]{"4", "1", "20", "2", "Привет", "Пока", "1=5=3=4", "0=20=0=0"});
        save.write_down("Save_" + MAC + ".xml");
        saveOf(OTHER, "").write_down("Save_" + OTHER + ".xml");
        // The first listed name is never written, so loading has to get past a listed file that
        // does not exist; MAC's file comes last.
        list("Save_5e:70:00:00:00:99.xml", "Save_" + OTHER + ".xml", "Save_" + MAC + ".xml");

        DataInOnline data = load(MAC);
        assertArrayEquals(new String[]{"Привет", "Пока"}, data.getTextM());
        assertTrue(data.isAkt(0, 0));
        assertFalse(data.isAkt(1, 0));
        assertEquals(5, data.getSecunds(0, 0));
        // A row's font 3 is the third listed font; font 0 and display 0 take the defaults.
        assertEquals("#2fПривет", data.getText(0, 0));
        assertArrayEquals(new byte[]{4}, data.getProfile(0, 0));
        // Here standart_font 4 shows as #4f, and standart_to_list 1 yields profile 2.
        assertEquals("#4fПока", data.getText(1, 0));
        assertArrayEquals(new byte[]{2}, data.getProfile(1, 0));
        // A file that holds no messages (another form's) gives a board with no texts.
        assertEquals(0, load(OTHER).getTextLength());
    }

    @Test
    void version1FileIsConvertedKeepingABackup() throws Exception {
        GigaXMLsave save = saveOf(MAC, "1");
        // In version 1 the keys are plain indexes, and a text may carry a font code prefix and a
        // <razdel> suffix, as the first does; Пока and Вокзал carry neither.
        save.add("GigaSTRsend", new String[]{"0", "1", "2"}, new String[]{"#3fПривет<razdel>2", "Пока", "Вокзал"});
        save.write_down("Save_" + MAC + ".xml");
        list("Save_" + MAC + ".xml");

        DataInOnline data = load(MAC);
        assertArrayEquals(new String[]{"Привет", "Пока", "Вокзал"}, data.getTextM());
        // The backup name takes the MAC with each colon turned into an underscore, plus _backup,
        // while the converted file keeps its listed name.
        assertTrue(Files.exists(Path.of("Save_5e_70_00_00_00_04_backup.xml")));
        GigaXMLsave converted = new GigaXMLsave();
        converted.load_up("Save_" + MAC + ".xml");
        assertEquals("2", converted.searchInAName("apt_setting", "verGigaSTRsend"));
        // A version-1 file has no lines: every old message is line 0's. Font code 3 is the fourth
        // listed font, profile 2 is kept as 3.
        assertEquals("1=30=4=3", converted.searchInAName("GigaSTRsend", "poz=0=text=0"));
        // Вокзал had no prefix or suffix, so its font field is 0 and its display field is 1; the
        // converted texts get active flag 1 and 30 seconds.
        assertEquals("1=30=0=1", converted.searchInAName("GigaSTRsend", "poz=0=text=2"));
        // all three rotate on line 0
        for (int i = 0; i < 3; i++) {
            assertTrue(data.isAkt(i, 0));
        }
        // The stored font field 4 shows again as #3f, one below, just as field 3 gave #2f in the
        // previous test; field 0 on Вокзал gives #0f, with no standart_font in this file.
        assertEquals("#3fПривет", data.getText(0, 0));
        assertArrayEquals(new byte[]{3}, data.getProfile(0, 0));
        assertEquals("#0fВокзал", data.getText(2, 0));
    }
}
