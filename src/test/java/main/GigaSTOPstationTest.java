/*
 * Tests the stop-board schedule form against a BoardStandIn: what Send puts into the board's
 * transient strings and save files, and how the settings dialog adds and removes panels. openForm
 * builds the form as the application does: it installs a fresh static device combo holding one
 * board, shows the form and then sets its device. times loads a row's time list the way a saved
 * file does. Save files land in the working directory and are deleted after the class.
 */
package main;

import info.jalralor.controller.DeviceSettings;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.SettingsGroup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import stubs.BoardStandIn;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GigaSTOPstationTest {
    /**
     * The MAC addresses the BoardStandIn answers for: the main board, the board that later gets a
     * copied save, and a board offered as a panel in the settings dialog.
     */
    static final String MAC = "5e:70:00:00:00:01", COPY = "5e:70:00:00:00:08", PANEL = "5e:70:00:00:00:09";

    @AfterAll
    static void removeSaves() {
        Fx.deleteSaves();
    }

    /** Opens the stop form as jalralor.Main does, shown, with the board chosen in the device combo. */
    static Parent openForm(DeviceId device) {
        // A new static combo holding only this board replaces any combo left by earlier tests.
        SettingsGroup.deviceCombo = new ComboBox<>();
        SettingsGroup.deviceCombo.getItems().add(device);
        SettingsGroup.deviceCombo.getSelectionModel().select(device);
        var form = GigaSTOPstation.load(new GigaXMLsave(), 4, null);
        Fx.show(form.getRootNode());
        // The device is set only after the form has been loaded and shown.
        form.getController().deviceIdProperty().set(device);
        return form.getRootNode();
    }

    /** Sets a row's times the way a load does. */
    static void times(Table row, ListString... times) {
        // The flag is off while the list is replaced and refreshed, and on again afterwards, as in
        // a load.
        row.setChoiceBoxTime_run(false);
        row.getListTime().setAll(times);
        row.update_choiceBoxTime_Data();
        row.updateTimeToReal();
        row.setChoiceBoxTime_run(true);
    }

    @Test
    @SuppressWarnings("unchecked")
    void sendPutsMainRowOnTopThenLateThenUpcomingAndSaves() throws Exception {
        // The times below need 0:00 and 0:01 to be past and 23:55 to 23:59 to lie ahead;
        // assumeDaytime skips the test near midnight.
        Fx.assumeDaytime();
        Fx.deleteSaves();
        // The port comes from the board.port system property.
        BoardStandIn board = new BoardStandIn(Integer.getInteger("board.port"), MAC + ",Board 1,MEGA_BOARD,4",
                COPY + ",Board 8,MEGA_BOARD,4");
        board.start();
        try {
            DeviceId device = new DeviceId("MEGA_BOARD", "127.0.0.1", MAC, "Board 1");
            Fx.run(() -> {
                Parent root = openForm(device);
                // Four rows: one already passed, one late, the main one, and one without a route
                // number.
                for (int i = 0; i < 4; i++) {
                    Fx.button(root, "Добавить строку").fire();
                }
                TableView<Table> table = (TableView<Table>) root.lookup("#tableView");
                Table passed = table.getItems().get(0), late = table.getItems().get(1);
                Table main = table.getItems().get(2), noRoute = table.getItems().get(3);
                // Each pair is typed into columns 1 and 2, route then destination; the last row's
                // route stays empty.
                String[][] typed = {{"3", "Рынок"}, {"7", "Вокзал"}, {"12", "Центр"}, {"", "Парк"}};
                for (int i = 0; i < typed.length; i++) {
                    Fx.type(table, i, 1, typed[i][0]);
                    Fx.type(table, i, 2, typed[i][1]);
                }
                // 0:00 is already past, so this row must not appear in what is sent.
                times(passed, new ListString("0:00", false, false));
                times(late, new ListString("0:01", true, false));
                // The main row is sent first even though its 23:59 is later than the late row's
                // 0:01.
                main.setMain_boolean(true);
                times(main, new ListString("23:59", false, false));
                times(noRoute, new ListString("23:55", false, true), new ListString("23:58", false, false));
                Fx.button(root, "Отправить").fire();
            });
            // Three cells a line: route, destination, time; the cancelled 23:55 gives way to 23:58.
            String[] shown = {"12", "Центр", "23:59", "7", "Вокзал", "0:01", "", "Парк", "23:58", "", "", ""};
            // Twelve strings cover four lines of three cells; rstr reads them as eight and then
            // four, and the unused fourth line stays empty.
            assertArrayEquals(shown, Fx.rstr(device, 12));
            assertTrue(Files.exists(Path.of("Save_5e_70_00_00_00_01.xml")));
            assertTrue(Files.exists(Path.of("Save_list.xml")));

            // A board whose save holds this schedule gets it, blank line too, when first chosen.
            Files.copy(Path.of("Save_5e_70_00_00_00_01.xml"), Path.of("Save_5e_70_00_00_00_08.xml"));
            DeviceId copy = new DeviceId("MEGA_BOARD", "127.0.0.1", COPY, "Board 8");
            Fx.run(() -> openForm(copy));
            assertArrayEquals(shown, Fx.rstr(copy, 12));
        } finally {
            board.close();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void settingsDialogAddsAndDeletesAPanelAndAnEmptiedMaximumStillCloses() throws Exception {
        BoardStandIn boards = new BoardStandIn(Integer.getInteger("board.port"), MAC + ",Board 1,MEGA_BOARD,4",
                PANEL + ",Board 9,MEGA_BOARD,2");
        boards.start();
        try {
            Parent root = Fx.call(() -> openForm(new DeviceId("MEGA_BOARD", "127.0.0.1", MAC, "Board 1")));
            // later because the settings dialog is modal and would hold call until it closed.
            Fx.later(() -> Fx.button(root, "Настройки").fire());
            Parent page = Fx.call(Fx::dialog);
            // The dialog's own search must list both boards before anything is chosen.
            Fx.eventually(() -> assertEquals(2, (int) Fx.call(() -> SettingPanel.deviceListCombo.getItems().size())));
            Fx.run(() -> {
                ComboBox<DeviceSettings> found = SettingPanel.deviceListCombo;
                // The second combo box on the page holds the panels added so far.
                ComboBox<DeviceSettings> added = (ComboBox<DeviceSettings>) page.lookupAll(".combo-box").toArray()[1];
                // The last TextField child of the page is the line-count field.
                TextField lines = (TextField) page.getChildrenUnmodifiable().stream()
                        .filter(TextField.class::isInstance).reduce((first, last) -> last).orElseThrow();
                // with no panel added, a line count is kept for none
                lines.setText("3");
                assertEquals("3", lines.getText());

                // Adds the second board found; the line count then reads 2.
                found.getSelectionModel().select(1);
                Fx.button(page, "Добавить панель").fire();
                assertEquals(List.of(found.getItems().get(1)), added.getItems());
                assertEquals("2", lines.getText());
                // delete takes the added panel chosen, not the one chosen among those found
                found.getSelectionModel().select(0);
                Fx.button(page, "Удалить").fire();
                assertTrue(added.getItems().isEmpty());

                ((TextField) page.lookup(".text-field")).setText("");
                // Done is clicked because the dialog reacts to mouse clicks; an emptied first text
                // field must not stop it from closing.
                Fx.click(Fx.button(page, "Готово"));
                assertFalse(Window.getWindows().contains(page.getScene().getWindow()));
            });
        } finally {
            boards.close();
        }
    }
}
