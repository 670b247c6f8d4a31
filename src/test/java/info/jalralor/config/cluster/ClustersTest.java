/*
 * Checks how a cluster file, whose path the cluster.file system property gives, maps a board to
 * its cluster. Each line lists members as MAC@IP separated by whitespace. The line that holds the
 * board's MAC gives every member of that line. A board found on no line, or a file that does not
 * exist, gives a list holding only the board.
 */
package info.jalralor.config.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import info.jalralor.mega.net.DeviceId;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClustersTest {
    private final DeviceId board = new DeviceId("MEGA_BOARD", "127.0.0.4", "aa:bb:cc:dd:ee:04", "Board 4");

    @AfterEach
    void restore() {
        // Clears the property so a later test never reads this test's file.
        System.clearProperty("cluster.file");
    }

    @Test
    void theLineHoldingTheBoardGivesEveryMemberWithTheBoardsTypeAndName() throws Exception {
        Path file = Files.createDirectories(Path.of("clusters-test")).resolve("clusters.txt");
        // The second line has leading spaces, a tab between members and one MAC in upper case, so
        // the match must ignore case and whitespace.
        Files.writeString(file, "aa:bb:cc:dd:ee:01@127.0.0.1 aa:bb:cc:dd:ee:02@127.0.0.2\n"
                + "  AA:BB:CC:DD:EE:03@127.0.0.3\taa:bb:cc:dd:ee:04@127.0.0.4\n");
        System.setProperty("cluster.file", file.toString());

        List<DeviceId> cluster = Clusters.getInstance().getClusterOrThisNode(board);

        assertEquals(2, cluster.size());
        // The member's MAC comes back in lower case though the file wrote it in upper case.
        assertEquals("aa:bb:cc:dd:ee:03", cluster.get(0).getMacAddress().toString());
        assertEquals("127.0.0.3", cluster.get(0).getIpAddress().toString());
        // The file gives only MAC and IP, so other members take their type and name from the
        // board.
        assertEquals("MEGA_BOARD", cluster.get(0).getType());
        assertEquals("Board 4", cluster.get(0).getName());
        // The board's own entry is the very object passed in.
        assertSame(board, cluster.get(1));
    }

    @Test
    void aBoardInNoClusterOrWithoutAFileIsAlone() throws Exception {
        Path file = Files.createDirectories(Path.of("clusters-test")).resolve("other.txt");
        // Neither line holds the board's MAC ending in 04.
        Files.writeString(file, "aa:bb:cc:dd:ee:01@127.0.0.1 aa:bb:cc:dd:ee:02@127.0.0.2\n");
        System.setProperty("cluster.file", file.toString());
        assertEquals(List.of(board), Clusters.getInstance().getClusterOrThisNode(board));

        // A path to a file that does not exist.
        System.setProperty("cluster.file", "clusters-test/missing.txt");
        assertEquals(List.of(board), Clusters.getInstance().getClusterOrThisNode(board));
    }
}
