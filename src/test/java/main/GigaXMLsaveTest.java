/*
 * Tests that the per-board save files restore what was sent: the stop table with its flags, times
 * and controls, and the message and date-time values kept in the same file. openForms builds the
 * stop, messages and date-time forms on one GigaXMLsave and binds their device to a fresh static
 * combo. choose therefore switches all three forms at once, and a second openForms acts as a
 * restart. Files are named from the board's MAC and deleted before and after the tests.
 */
package main;

import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Controller.DateTimeController;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.SettingsGroup;

import java.time.LocalDate;
import java.util.List;

import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GigaXMLsaveTest {
    @AfterAll
    static void removeSaves() {
        Fx.deleteSaves();
    }


    @Test
    @SuppressWarnings("unchecked")
    void savedTableComesBackWhenTheBoardIsChosenAgain() throws Exception {
        // Starts with no saves, so only what this test sends can come back.
        Fx.deleteSaves();
        DeviceId device = new DeviceId("MEGA_BOARD", "127.0.0.1", "5e:70:00:00:00:03", "Board 3");
        LocalDate holiday = LocalDate.of(2030, 5, 9);
        Fx.run(() -> {
            Parent root = GigaSTOPstationTest.openForm(device);
            Fx.button(root, "Добавить строку").fire();
            Fx.button(root, "Добавить строку").fire();
            // Only the second row is filled; the first stays as added.
            Table row = ((TableView<Table>) root.lookup("#tableView")).getItems().get(1);
            row.setMarshrut("12");
            row.setKonAvton("Центр");
            row.setCheckBoxAktiv(false);
            row.setCheckBoxDay3(false);
            row.setCheckBoxDay8(true);
            row.setMain_boolean(true);
            // 8:05 is marked late and 9:10 cancelled, checked back below through getOpozdal and
            // getOtmena.
            GigaSTOPstationTest.times(row, new ListString("8:05", true, false), new ListString("9:10", false, true));
            ((CheckBox) root.lookup("#reloadCheckBox")).setSelected(true);
            ((ChoiceBox<String>) root.lookup("#choiceBox_speed_book")).getSelectionModel().select(2);
            ((DatePicker) root.lookup("#datePicker1")).setValue(holiday);
            // Send writes the save file for this board.
            Fx.button(root, "Отправить").fire();
        });
        Fx.run(() -> {
            // A new form for the same device must read everything back from the file.
            Parent root = GigaSTOPstationTest.openForm(device);
            TableView<Table> table = (TableView<Table>) root.lookup("#tableView");
            assertEquals(2, table.getItems().size());
            Table row = table.getItems().get(1);
            // The number column of the second row reads 2.
            assertEquals("2", row.getNomer());
            assertEquals("12", row.getMarshrut());
            assertEquals("Центр", row.getKonAvton());
            assertFalse(row.getCheckBoxAktiv().isSelected());
            assertFalse(row.getCheckBoxDay3().isSelected());
            assertTrue(row.getCheckBoxDay8().isSelected());
            assertTrue(row.getMain_boolean());
            assertEquals(2, row.getListTime().size());
            assertEquals("8:05", row.getListTime().get(0).getStringOne());
            assertTrue(row.getListTime().get(0).getOpozdal().isSelected());
            assertTrue(row.getListTime().get(1).getOtmena().isSelected());
            assertTrue(((CheckBox) root.lookup("#reloadCheckBox")).isSelected());
            assertEquals(2, ((ChoiceBox<String>) root.lookup("#choiceBox_speed_book")).getSelectionModel().getSelectedIndex());
            assertEquals(holiday, ((DatePicker) root.lookup("#datePicker1")).getValue());
        });
    }

    /**
     * No board is started in this class; these devices only key the save files.
     */
    static final DeviceId BOARD_1 = new DeviceId("MEGA_BOARD", "127.0.0.1", "5e:70:00:00:00:06", "Board 6"),
            BOARD_2 = new DeviceId("MEGA_BOARD", "127.0.0.1", "5e:70:00:00:00:07", "Board 7");

    /** The stop, messages and date-time forms as jalralor.Main loads them, sharing one save. */
    static List<Form<? extends SettingsGroup>> openForms() {
        // A new static combo holding both boards, so the forms from an earlier openForms no longer
        // follow it.
        SettingsGroup.deviceCombo = new ComboBox<>();
        SettingsGroup.deviceCombo.getItems().addAll(BOARD_1, BOARD_2);
        GigaXMLsave save = new GigaXMLsave();
        List<Form<? extends SettingsGroup>> forms = List.of(GigaSTOPstation.load(save, 4, null),
                GigaSTRsendTest.load(save, GigaSTRsend.eSourceType.NONE),
                DateTimeController.load(save));
        for (Form<? extends SettingsGroup> form : forms) {
            Fx.show(form.getRootNode());
            // Each form's device follows the combo's selection, so one select reaches all three
            // forms.
            form.getController().deviceIdProperty().bind(SettingsGroup.deviceCombo.getSelectionModel().selectedItemProperty());
        }
        return forms;
    }

    static void choose(DeviceId board) {
        SettingsGroup.deviceCombo.getSelectionModel().select(board);
    }

    @SuppressWarnings("unchecked")
    static TableView<Table> table(List<Form<? extends SettingsGroup>> forms) {
        return (TableView<Table>) forms.get(0).getRootNode().lookup("#tableView");
    }

    @Test
    @SuppressWarnings("unchecked")
    void theScheduleAndTheMessagesSavedOneAfterTheOtherBothComeBackAfterARestart() throws Exception {
        Fx.deleteSaves();
        List<Form<? extends SettingsGroup>> forms = Fx.call(GigaXMLsaveTest::openForms);
        Fx.run(() -> {
            choose(BOARD_1);
            Fx.button(forms.get(0).getRootNode(), "Добавить строку").fire();
            table(forms).getItems().get(0).setMarshrut("12");
            Fx.button(forms.get(0).getRootNode(), "Отправить").fire();
        });
        // The messages settings dialog is modal, so it is opened with later and then edited in a
        // separate run.
        Fx.later(() -> Fx.button(forms.get(1).getRootNode(), "Настройки").fire());
        Fx.run(() -> {
            Parent page = Fx.dialog();
            Fx.click(Fx.button(page, "Добавить строчку"));
            ((TableView<Stroki>) page.lookup(".table-view")).getItems().get(0).getText().setText("Привет");
            Fx.click(Fx.button(page, "Готово"));
        });

        // A second openForms gives new forms, a new combo and a new save object, acting as a
        // restart.
        List<Form<? extends SettingsGroup>> restarted = Fx.call(GigaXMLsaveTest::openForms);
        Fx.run(() -> {
            // Selecting the board makes the new forms load its file.
            choose(BOARD_1);
            assertEquals("12", table(restarted).getItems().get(0).getMarshrut());
        });
        GigaXMLsave file = new GigaXMLsave();
        // The message text, saved after the schedule, must sit in the same file, so the second
        // write kept the first one's data.
        assertTrue(file.load_up("Save_5e_70_00_00_00_06.xml"));
        assertEquals("Привет", file.searchInAName("GigaSTRsend", "str0"));
    }

    @Test
    void aBoardWithoutASaveFileStartsEmptyAndSavesOnlyItsOwnData() throws Exception {
        Fx.deleteSaves();
        GigaXMLsave saved = new GigaXMLsave();
        // The file for BOARD_1 holds values for all three forms.
        saved.add("apt_setting", new String[]{"verGigaSTOPstation", "choiceBox_speed_book", "tf_0", "deviceId_macAddress"},
                new String[]{"1", "2", "Перрон", BOARD_1.getMacAddress().toString()});
        saved.add("GigaSTOPstation_1", new String[]{"Marshrut", "checkBoxAktiv"}, new String[]{"12", "true"});
        saved.add("GigaSTRsend", new String[]{"size", "str0"}, new String[]{"1", "Привет"});
        saved.add("DateTimeController", new String[]{"CheckBoxOnOff", "timeFieldAuto"}, new String[]{"true", "6:30"});
        saved.write_down("Save_5e_70_00_00_00_06.xml");
        List<Form<? extends SettingsGroup>> forms = Fx.call(GigaXMLsaveTest::openForms);
        Fx.run(() -> {
            // Choosing BOARD_1 and then BOARD_2, which has no file, must clear everything BOARD_1
            // loaded.
            choose(BOARD_1);
            choose(BOARD_2);
            assertTrue(table(forms).getItems().isEmpty());
            // tf_0 goes back to ###MAIN### instead of keeping the text loaded from BOARD_1.
            assertEquals("###MAIN###", ((GigaSTOPstation) forms.get(0).getController()).tf_0.getText());
            assertEquals(0, ((ChoiceBox<?>) forms.get(0).getRootNode().lookup("#choiceBox_speed_book")).getSelectionModel().getSelectedIndex());
            // The auto-sync check box of the date-time form must be off and labelled as off.
            CheckBox autoSync = (CheckBox) forms.get(2).getRootNode().lookup("#CheckBoxOnOff");
            assertFalse(autoSync.isSelected());
            assertEquals("ВЫКЛ", autoSync.getText());

            Fx.button(forms.get(0).getRootNode(), "Добавить строку").fire();
            table(forms).getItems().get(0).setMarshrut("5");
            // Send saves only to BOARD_2's file.
            Fx.button(forms.get(0).getRootNode(), "Отправить").fire();
            choose(BOARD_1);
            // Switching back brings BOARD_1's saved row from its file again.
            assertEquals("12", table(forms).getItems().get(0).getMarshrut());
            autoSync.setSelected(false);
        });
        GigaXMLsave file = new GigaXMLsave();
        // BOARD_2's file holds its own row, and empty values for the fields that came from
        // BOARD_1's file.
        assertTrue(file.load_up("Save_5e_70_00_00_00_07.xml"));
        assertEquals("5", file.searchInAName("GigaSTOPstation_1", "Marshrut"));
        assertEquals("", file.searchInAName("GigaSTRsend", "str0"));
        assertEquals("", file.searchInAName("DateTimeController", "timeFieldAuto"));
    }
}
