package info.jalralor.mega.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import info.jalralor.controller.UDPClient;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import main.Fx;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.BoardStandIn;

class ClientTest {
    private static final DeviceId BOARD_1 = new DeviceId("MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:01", "Board 1");
    private static final DeviceId BOARD_2 = new DeviceId("MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:02", "Board 2");
    private static BoardStandIn boards;

    @BeforeAll
    static void start() throws Exception {
        // The JavaFX platform is started before the tests, because the timeout test checks that
        // the error handler runs on the FX thread.
        Fx.start();
        // Both boards listen on the one board port and are told apart by MAC.
        boards = new BoardStandIn(UDPClient.getBoardPort(),
                "aa:bb:cc:dd:ee:01,Board 1,MEGA_BOARD,4", "aa:bb:cc:dd:ee:02,Board 2,MEGA_BOARD,4");
        boards.start();
    }

    @AfterAll
    static void stop() throws InterruptedException {
        boards.close();
    }

    @Test
    void aStringSetOnOneBoardIsReadBackFromItAndNotFromTheOther() throws Exception {
        // Writes one string to index 2 with profile 0.
        Fx.<TransientStringPacket>ask((ok, error) -> Client.getInstance().setTransientString(BOARD_1, new byte[]{2}, new byte[]{0},
                new String[]{"12 Вокзал 7:05"}, ok, error));

        // read asks for indices 2 and 3, so only the first holds the string.
        assertArrayEquals(new String[]{"12 Вокзал 7:05", ""}, read(BOARD_1));
        // Board 2 was never written, so both of its strings are empty.
        assertArrayEquals(new String[]{"", ""}, read(BOARD_2));
    }

    @Test
    void aBoardThatDoesNotAnswerEndsInTheErrorHandlerOnTheFxThread() throws Exception {
        final DeviceId absent = new DeviceId("MEGA_BOARD", "127.0.0.1", "aa:bb:cc:dd:ee:99", "Absent");
        final CompletableFuture<Client.ErrorCode> error = new CompletableFuture<>();
        // The ok handler fails the future, since no answer should arrive.
        Client.getInstance().getDateTime(absent, p -> error.completeExceptionally(new AssertionError("answered")),
                (code, message) -> error.complete(Platform.isFxApplicationThread() ? code : null));

        // Waits at most five seconds for the client to give up.
        assertEquals(Client.ErrorCode.TIMEOUT, error.get(5, TimeUnit.SECONDS));
    }

    private static String[] read(final DeviceId id) throws Exception {
        final String[] strings = Fx.<TransientStringPacket>ask((ok, error) ->
                Client.getInstance().getTransientString(id, new byte[]{2, 3}, ok, error)).getStrings();
        // The packet has eight string slots, as the serializer test shows, so only the two
        // requested are kept.
        return new String[]{strings[0], strings[1]};
    }
}
