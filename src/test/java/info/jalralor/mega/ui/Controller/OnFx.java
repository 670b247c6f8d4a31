package info.jalralor.mega.ui.Controller;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Test support: the toolkit, work on its thread, and waiting for what the boards' replies bring.
 */
final class OnFx {
    interface Check {
        void run() throws Exception;
    }

    static void start() {
        try {
            Platform.startup(() -> {
            });
        } catch (IllegalStateException alreadyStarted) {
        }
        // forms' windows close after a test; the toolkit stays
        Platform.setImplicitExit(false);
    }

    static <T> T fx(Callable<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    /** Runs the check on the test thread (board replies come on the JavaFX thread) until it holds. */
    static void eventually(Check check) throws Exception {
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

    private OnFx() {
    }
}
