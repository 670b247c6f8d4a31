package main;

import info.jalralor.mega.net.DeviceId;

import java.time.LocalDate;

import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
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
        Fx.deleteSaves();
        DeviceId device = new DeviceId("MEGA_BOARD", "127.0.0.1", "5e:70:00:00:00:03", "Board 3");
        LocalDate holiday = LocalDate.of(2030, 5, 9);
        Fx.run(() -> {
            Parent root = GigaSTOPstationTest.openForm(device);
            Fx.button(root, "Добавить строку").fire();
            Fx.button(root, "Добавить строку").fire();
            Table row = ((TableView<Table>) root.lookup("#tableView")).getItems().get(1);
            row.setMarshrut("12");
            row.setKonAvton("Центр");
            row.setCheckBoxAktiv(false);
            row.setCheckBoxDay3(false);
            row.setCheckBoxDay8(true);
            row.setMain_boolean(true);
            GigaSTOPstationTest.times(row, new ListString("8:05", true, false), new ListString("9:10", false, true));
            ((CheckBox) root.lookup("#reloadCheckBox")).setSelected(true);
            ((ChoiceBox<String>) root.lookup("#choiceBox_speed_book")).getSelectionModel().select(2);
            ((DatePicker) root.lookup("#datePicker1")).setValue(holiday);
            Fx.button(root, "Отправить").fire();
        });
        Fx.run(() -> {
            Parent root = GigaSTOPstationTest.openForm(device);
            TableView<Table> table = (TableView<Table>) root.lookup("#tableView");
            assertEquals(2, table.getItems().size());
            Table row = table.getItems().get(1);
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
}
