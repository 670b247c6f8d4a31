/*
 * Checks Table's per-row state inside Fx.run: whether a row is active today by its weekday,
 * holiday and active boxes, which of its times it shows, and what its schedule editor keeps. Each
 * state check first calls updateTimeToReal and then reads getAktived or getTime. The editor test
 * opens the dialog by selecting the last item of the times ChoiceBox, types five values into new
 * rows and presses Готово. It then reads both the row's times and the choice box items.
 */
package main;

import java.util.Calendar;
import java.util.List;

import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

import static main.MainUpdateTest.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TableTest {

    @Test
    void rowIsActiveOnlyWhenTodaysWeekdayBoxIsTicked() throws Exception {
        Fx.run(() -> {
            Table row = new Table(new TableView<>(), "1", "12", "Центр", new Bool());
            List<CheckBox> days = List.of(row.getCheckBoxDay1(), row.getCheckBoxDay2(), row.getCheckBoxDay3(),
                    row.getCheckBoxDay4(), row.getCheckBoxDay5(), row.getCheckBoxDay6(), row.getCheckBoxDay7());
            // Monday is box 1, Sunday box 7.
            int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
            // Calendar counts Sunday as 1 and Monday as 2, so Monday gives (2 + 5) % 7 = 0, the
            // index of box 1, and Sunday gives (1 + 5) % 7 = 6, box 7.
            for (int day = 0; day < 7; day++) {
                for (CheckBox box : days) {
                    // Exactly one box is ticked per pass, so only the pass for today's index
                    // should leave the row active.
                    box.setSelected(box == days.get(day));
                }
                row.updateTimeToReal();
                assertEquals(day == today, row.getAktived(), "box " + (day + 1));
            }
        });
    }

    @Test
    void onAHolidayTheExceptHolidaysBoxTurnsTheRowOffAndActiveOffAlwaysDoes() throws Exception {
        Fx.run(() -> {
            Table row = new Table(new TableView<>(), "1", "12", "Центр", new Bool());
            row.setIt_is_a_holiday_today(true);
            row.updateTimeToReal();
            // A new row is expected to be active on a holiday without any day box being set here.
            assertTrue(row.getAktived());
            // Box 8 is the one the test name calls except holidays; it is expected to turn the row
            // off only while the holiday flag is set.
            row.setCheckBoxDay8(true);
            row.updateTimeToReal();
            assertFalse(row.getAktived());
            row.setIt_is_a_holiday_today(false);
            row.updateTimeToReal();
            assertTrue(row.getAktived());
            row.setCheckBoxAktiv(false);
            row.updateTimeToReal();
            // With the active box cleared, the row is off even on a normal day.
            assertFalse(row.getAktived());
        });
    }

    @Test
    void shownTimeIsTheFirstNeitherPastNorCancelledElseTheFirst() throws Exception {
        Fx.assumeDaytime();
        Fx.run(() -> {
            Table row = new Table(new TableView<>(), "1", "12", "Центр", new Bool());
            // The middle entry's third flag is what the test name calls cancelled. With 0:00
            // already past in daytime and 23:58 cancelled, 23:59 is the time shown.
            GigaSTOPstationTest.times(row, at("0:00"), new ListString("23:58", false, true), at("23:59"));
            assertEquals("23:59", row.getTime());
            GigaSTOPstationTest.times(row, at("0:00"), at("0:01"));
            // Both times are past here, so the first one is shown.
            assertEquals("0:00", row.getTime());
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    void scheduleEditorKeepsSortedDistinctTimesAsHMM() throws Exception {
        Table row = Fx.call(() -> new Table(new TableView<>(), "1", "12", "Центр", new Bool()));
        // Child 0 of the times grid is taken to be the ChoiceBox whose last item, Редактировать,
        // opens the editor.
        ChoiceBox<String> choice = (ChoiceBox<String>) row.getGridPaneTimes().getChildren().get(0);
        Fx.later(() -> choice.getSelectionModel().selectLast());
        Fx.run(() -> {
            Parent page = Fx.dialog();
            TableView<ListString> times = (TableView<ListString>) page.lookup(".table-view");
            // Five typed values go in, one per added row. 25:70 and abc are expected to be
            // dropped, and 9:5 and 9:05 to leave a single 9:05.
            String[] typed = {"10:00", "9:5", "25:70", "abc", "9:05"};
            for (int i = 0; i < typed.length; i++) {
                Fx.click(Fx.button(page, "Добавить строчку"));
                // Row 0 already holds the new row's time, 0:00, so the added rows are 1 to 5.
                Fx.type(times, i + 1, 0, typed[i]);
            }
            Fx.click(Fx.button(page, "Готово"));
        });
        Fx.run(() -> {
            assertEquals(List.of("0:00", "9:05", "10:00"),
                    row.getListTime().stream().map(ListString::getStringOne).toList());
            // The choice box lists the kept times with Редактировать last.
            assertEquals(List.of("0:00", "9:05", "10:00", "Редактировать"), choice.getItems());
        });
    }
}
