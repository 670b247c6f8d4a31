/*
 * Checks how MainUpdate splits a list of Table rows into four TempData lists, and how it builds
 * one line from a row's columns. Rows come from row(), which sets the main flag and fills the
 * times through GigaSTOPstationTest.times. at() gives a ListString with both flags clear, and
 * late() gives one with its first flag set. routes() keeps only the first string of each line, so
 * each list is compared by route alone.
 */
package main;

import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.scene.control.TableView;

import main.updateToTablo.MainUpdate;
import main.updateToTablo.TempData;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class MainUpdateTest {

    /**
     * The route passed here comes back as the first string of each line built from this row, which
     * is what routes() reads.
     */
    static Table row(String route, boolean main, ListString... times) {
        Table row = new Table(new TableView<>(), "", route, "", new Bool());
        row.setMain_boolean(main);
        GigaSTOPstationTest.times(row, times);
        return row;
    }

    static ListString at(String time) {
        return new ListString(time, false, false);
    }

    static ListString late(String time) {
        return new ListString(time, true, false);
    }

    static List<String> routes(List<TempData> list) {
        return list.stream().map(line -> line.getStr()[0]).collect(Collectors.toList());
    }

    @Test
    void rowsSplitByMainAndTimeWithLateEntriesFirstAndEachListSorted() throws Exception {
        Fx.assumeDaytime();
        Fx.run(() -> {
            // This row has a time but its active box is cleared, so it is expected in none of the
            // four lists.
            Table off = row("off", false, at("23:50"));
            off.setCheckBoxAktiv(false);
            MainUpdate update = new MainUpdate(FXCollections.observableArrayList(
                    row("m2", true, at("23:59")), row("m1", true, at("23:58")),
                    row("n2", false, at("23:57")), row("n1", false, at("23:56")),
                    row("mp", true, at("0:02")), row("np", false, at("0:00")),
                    row("nl", false, late("0:01")), row("ml", true, late("0:03")), off), false);
            // Traced: the main rows at 23:58 and 23:59 form the top list in time order. The min
            // list has the flagged ml and nl before n1 at 23:56 and n2 at 23:57. After midnight,
            // main mp at 0:02 precedes flagged ml at 0:03, and non-main np at 0:00 precedes
            // flagged nl at 0:01. So a flagged row lands in the min list whether it is main or
            // not.
            assertEquals(List.of("m1", "m2"), routes(update.getTopList()));
            assertEquals(List.of("ml", "nl", "n1", "n2"), routes(update.getMinList()));
            assertEquals(List.of("mp", "ml"), routes(update.getTopList_reload()));
            assertEquals(List.of("np", "nl"), routes(update.getMinList_reload()));
        });
    }

    @Test
    void namedColumnsJoinTheLineInColumnOrder() throws Exception {
        Fx.run(() -> {
            Table row = row("12", true, at("23:59"));
            row.setKonAvton("Центр");
            row.getAddColumn_1().setText("Платф. 1");
            MainUpdate update = new MainUpdate(FXCollections.observableArrayList(row), false);
            // The expected line is the route, then the header text of added column 1, then the
            // value from setKonAvton, then the time, which fixes where each lands in getStr().
            assertArrayEquals(new String[]{"12", "Платф. 1", "Центр", "23:59"}, update.getTopList().get(0).getStr());
        });
    }
}
