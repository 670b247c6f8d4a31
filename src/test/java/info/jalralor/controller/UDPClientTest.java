package info.jalralor.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.BoardStandIn;

class UDPClientTest {
    @Test
    void theSearchListsEveryBoardThatAnswers() throws Exception {
        // Initialize runs first, since the client and board port used below come from it.
        UDPClient.initialize();
        assertTrue(UDPClient.getClient().searchForDevices(DeviceType.MEGA_BOARD).isEmpty());

        final BoardStandIn boards = new BoardStandIn(UDPClient.getBoardPort(),
                "aa:bb:cc:dd:ee:01,Табло 1,MEGA_BOARD,4", "aa:bb:cc:dd:ee:02,Board 2,QUEUE_BOARD,2");
        boards.start();
        try {
            final List<DeviceSettings> found = UDPClient.getClient().searchForDevices(DeviceType.QUEUE_BOARD);

            assertEquals(2, found.size());
            assertEquals("Табло 1", found.get(0).getName().toString());
            assertEquals("aa:bb:cc:dd:ee:01", found.get(0).getMACAddress().toString());
            assertEquals("127.0.0.1", found.get(0).getIp().toString());
            assertEquals(4, found.get(0).getInfoPanel_kolvoSTR());
            assertEquals(DeviceType.QUEUE_BOARD, found.get(1).getType());
            assertEquals(2, found.get(1).getInfoPanel_kolvoSTR());
        } finally {
            // Closing in finally frees the port even when an assertion fails.
            boards.close();
        }
    }

    @Test
    void requestPacketsAreLittleEndianAndUserDataReadsBackWhatItWrote() throws Exception {
        final int[] values = new int[UserData.SIZE];
        // Each byte of 0x01020304 differs, so their order in the output shows the endianness.
        values[0] = 0x01020304;
        values[63] = -2;
        final PacketBodyStream stream = new DebugRequestPacket(DeviceSettings.createFakeDeviceSettings(), true).makeOutputStream();
        // The size before any user data is written marks where the header ends and the body
        // starts.
        final int header = stream.size();
        new UserData(values).write(stream);
        final byte[] bytes = stream.toByteArray();

        assertEquals(RequestPacketType.START_DEBUG_LOGGING.getId(), bytes[0]);
        // The byte four before the body is 1, for the true passed to the debug request.
        assertEquals(1, bytes[header - 4]);
        // Little-endian: the lowest byte, 0x04, comes first and the highest, 0x01, fourth.
        assertEquals(0x04, bytes[header]);
        assertEquals(0x01, bytes[header + 3]);
        // Reads only from the end of the header to the end of the bytes.
        final UserData back = new UserData(new LittleEndianDataInputStream(
                new ByteArrayInputStream(bytes, header, bytes.length - header)));
        assertEquals(0x01020304, back.getValue(0));
        // -2 in slot 63 comes back with its sign.
        assertEquals(-2, back.getValue(63));
    }
}
