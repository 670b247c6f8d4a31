package main;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.TransientStringPacket;

import java.io.File;
import java.time.LocalTime;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Assumptions;

/**
 * Test support: the JavaFX toolkit, work on its thread, waiting for board replies, clicks, board
 * reads and clean save files.
 */
public final class Fx {
    public interface Work<T> {
        T call() throws Exception;
    }

    public interface Step {
        void run() throws Exception;
    }

    /** One board request, given the handlers that end the wait for its reply */
    public interface Ask<T> {
        void send(Client.OnReceive<T> onReceive, Client.OnError onError);
    }

    public static void start() {
        try {
            Platform.startup(() -> {
            });
        } catch (IllegalStateException alreadyStarted) {
            // the toolkit is up
        }
        Platform.setImplicitExit(false);
    }

    public static <T> T call(Work<T> work) throws Exception {
        start();
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    static void run(Step step) throws Exception {
        call(() -> {
            step.run();
            return null;
        });
    }

    /** Runs the check on the test thread (board replies come on the JavaFX thread) until it holds. */
    public static void eventually(Step check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Sends the request and waits up to 5 s for its reply; a board error fails the test. */
    public static <T> T ask(Ask<T> ask) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        ask.send(result::complete, (code, message) -> result.completeExceptionally(new AssertionError(code + " " + message)));
        return result.get(5, TimeUnit.SECONDS);
    }

    /** Runs a step that opens a modal dialog; it returns at once, the dialog stays open. */
    static void later(Step step) {
        Platform.runLater(() -> {
            try {
                step.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Shows a form in a window of its own, as the main window shows it. */
    static void show(Parent root) {
        Stage stage = new Stage();
        stage.setScene(new Scene(root));
        stage.show();
    }

    /** The open schedule dialog (the message and time editors share its title). */
    static Parent dialog() {
        return Window.getWindows().stream().filter(w -> w instanceof Stage
                && "Редактирование расписания".equals(((Stage) w).getTitle())).findFirst().orElseThrow().getScene().getRoot();
    }

    static Button button(Node root, String text) {
        return (Button) root.lookupAll(".button").stream()
                .filter(node -> text.equals(((Button) node).getText())).findFirst().orElseThrow();
    }

    /** The dialogs take mouse clicks, not actions. */
    static void click(Node node) {
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    /** Types into a table cell as a user does: edit, text, Enter. */
    static void type(TableView<?> table, int row, int column, String text) {
        table.applyCss();
        table.layout();
        table.edit(row, (TableColumn) table.getColumns().get(column));
        TextField field = (TextField) table.lookup(".text-field");
        field.setText(text);
        field.fireEvent(new ActionEvent());
    }

    /** The board's transient strings 0 to count - 1, read eight at a time. */
    static String[] rstr(DeviceId device, int count) throws Exception {
        String[] strings = new String[count];
        for (int first = 0; first < count; first += TransientStringPacket.INDEX_COUNT) {
            byte[] idx = new byte[Math.min(TransientStringPacket.INDEX_COUNT, count - first)];
            for (int i = 0; i < idx.length; i++) {
                idx[i] = (byte) (first + i);
            }
            String[] read = ask((ok, error) -> Client.getInstance().getTransientString(device, idx,
                    packet -> ok.handle(packet.getStrings()), error));
            System.arraycopy(read, 0, strings, first, idx.length);
        }
        return strings;
    }

    static String nvstr(DeviceId device, int idx) throws Exception {
        return ask((ok, error) -> Client.getInstance().getPersistentString(device, (byte) idx,
                packet -> ok.handle(packet.getString()), error));
    }

    public static void deleteSaves() {
        File[] saves = new File(".").listFiles((dir, name) -> name.startsWith("Save_") && name.endsWith(".xml"));
        for (File save : saves) {
            save.delete();
        }
    }

    /** Tests that put times before and after now need a minute on each side of them. */
    static void assumeDaytime() {
        LocalTime now = LocalTime.now();
        Assumptions.assumeTrue(now.isAfter(LocalTime.of(0, 5)) && now.isBefore(LocalTime.of(23, 50)));
    }

    private Fx() {
    }
}
