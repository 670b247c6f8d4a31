/*
 * Tests the message form: texts entered in its settings dialog take turns on a board's persistent
 * string, and each loaded form keeps its own group name. load builds the form with one message
 * field and the index list the application uses. openForm shows the form and sets its device when
 * one is given.
 */
package main;

import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javafx.scene.Parent;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import stubs.BoardStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GigaSTRsendTest {
    static final String MAC = "5e:70:00:00:00:02";

    @AfterAll
    static void removeSaves() {
        Fx.deleteSaves();
    }

    /** The messages form as jalralor.Main loads it, with that save. */
    static Form<GigaSTRsend> load(GigaXMLsave save, GigaSTRsend.eSourceType type) {
        // Title, save, one field with its label and hint, then three index arrays passed exactly
        // as the application passes them.
        return GigaSTRsend.load("Отправка сообщения", save, 1, new String[]{"Сообщение"},
                new String[]{"Сообщение, которое будет отображено в табло"}, new int[]{0}, new int[]{0},
                new int[]{0, 1, 2, 3, 4, 5, 6, 7, 9}, type);
    }

    static Parent openForm(DeviceId device, GigaSTRsend.eSourceType type) {
        var form = load(new GigaXMLsave(), type);
        Fx.show(form.getRootNode());
        // With a null device the form is only shown and is not pointed at any board.
        if (device != null) {
            form.getController().deviceIdProperty().set(device);
        }
        return form.getRootNode();
    }

    @Test
    @SuppressWarnings("unchecked")
    void activeTextsTakeTurnsOnTheBoardForTheirSecondsAndInactiveOnesAreSkipped() throws Exception {
        Fx.deleteSaves();
        BoardStandIn board = new BoardStandIn(Integer.getInteger("board.port"), MAC + ",Board 2,MEGA_BOARD,1");
        board.start();
        try {
            DeviceId device = new DeviceId("MEGA_BOARD", "127.0.0.1", MAC, "Board 2");
            Parent root = Fx.call(() -> openForm(device, GigaSTRsend.eSourceType.NVSTR));
            Fx.later(() -> Fx.button(root, "Настройки").fire());
            Fx.run(() -> {
                Parent page = Fx.dialog();
                TableView<Stroki> texts = (TableView<Stroki>) page.lookup(".table-view");
                String[] typed = {"Один", "Три", "Два"};
                for (int i = 0; i < typed.length; i++) {
                    Fx.click(Fx.button(page, "Добавить строчку"));
                    texts.getItems().get(i).getText().setText(typed[i]);
                    // Only the middle text is left inactive.
                    texts.getItems().get(i).getActives().setSelected(i != 1);
                    // One second each, so within about three seconds of sampling both active texts
                    // come round.
                    texts.getItems().get(i).getTime().setText("1");
                }
                Fx.click(Fx.button(page, "Готово"));
            });
            Set<String> shown = new HashSet<>();
            // Thirty reads about 100 ms apart, plus request time, span more than the two
            // one-second turns.
            for (int i = 0; i < 30; i++) {
                shown.add(Fx.nvstr(device, 0));
                Thread.sleep(100);
            }
            // Empty reads are dropped, so only the texts actually shown are compared.
            shown.remove("");
            // Each shown text carries the #0f prefix, and the inactive text never appears.
            assertEquals(Set.of("#0fОдин", "#0fДва"), shown);
            assertTrue(Files.exists(Path.of("Save_5e_70_00_00_00_02.xml")));
            assertTrue(Files.exists(Path.of("Save_list.xml")));
        } finally {
            board.close();
        }
    }

    @Test
    void aPageKeepsItsGroupNameWhenAnotherIsLoaded() throws Exception {
        // The first controller's name is read after a second form loads, so a name that loads
        // share would fail here.
        Fx.run(() -> {
            var first = load(new GigaXMLsave(), GigaSTRsend.eSourceType.NONE);
            GigaSTRsend.load("Вторая группа", new GigaXMLsave(), 1, new String[]{"Строка"}, new String[]{""},
                    new int[]{0}, new int[]{0}, new int[]{0}, GigaSTRsend.eSourceType.NONE);
            assertEquals("Отправка сообщения", first.getController().getGroupName());
        });
    }
}
