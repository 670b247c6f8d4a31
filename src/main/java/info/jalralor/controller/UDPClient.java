/*
 * Finds boards by sending one SEARCH request and collecting replies until a deadline. initialize
 * creates the single shared broadcast socket once, and getClient returns null until it has run.
 * searchForDevices is synchronized because every search uses that one socket. Each reply whose
 * first int is the SEARCH id is decoded into a DeviceSettings. getBoardPort also gives Client its
 * port for single-board requests.
 */
package info.jalralor.controller;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the boards. A search goes to the address in the setting board.searchAddress
 * (255.255.255.255 by default) at the board port, and every board that answers within
 * board.searchTime ms (1000 by default) is listed.
 */
public class UDPClient {
    public static boolean IS_MEGA = false;

    private static UDPClient client;

    private final DatagramSocket socket;

    private UDPClient() throws IOException {
        socket = new DatagramSocket();
        socket.setBroadcast(true);
    }

    public static void initialize() throws Exceptions.OperationFailed {
        if (client == null) {
            try {
                client = new UDPClient();
            } catch (IOException e) {
                throw new Exceptions.OperationFailed(e);
            }
        }
    }

    public static UDPClient getClient() {
        return client;
    }

    /** The UDP port of the boards: the setting board.port, 27001 by default */
    public static int getBoardPort() {
        return Integer.getInteger("board.port", 27001);
    }

    public synchronized List<DeviceSettings> searchForDevices(final DeviceType type) throws Exceptions.OperationFailed {
        final List<DeviceSettings> result = new ArrayList<>();
        try {
            // No single board is named, so the header MAC is ff:ff:ff:ff:ff:ff.
            final byte[] request = new RequestPacket(RequestPacketType.SEARCH, type, new MACAddress(new byte[]{-1, -1, -1, -1, -1, -1})).getBytes();
            socket.send(new DatagramPacket(request, request.length,
                    InetAddress.getByName(System.getProperty("board.searchAddress", "255.255.255.255")), getBoardPort()));
            final long end = System.currentTimeMillis() + Integer.getInteger("board.searchTime", 1000);
            // One reply takes at most 1500 bytes; a longer datagram is cut to the buffer.
            final byte[] buffer = new byte[1500];
            // Each pass sets the timeout to the time left, so the search ends near the deadline
            // however many replies arrive. left must stay above zero, because a timeout of 0 would
            // make receive wait forever.
            for (long left = end - System.currentTimeMillis(); left > 0; left = end - System.currentTimeMillis()) {
                socket.setSoTimeout((int) left);
                final DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException e) {
                    break;
                }
                final LittleEndianDataInputStream in = new LittleEndianDataInputStream(
                        new ByteArrayInputStream(Arrays.copyOf(buffer, reply.getLength())));
                // Replies of other request types are skipped.
                if (in.readInt() == RequestPacketType.SEARCH.getId()) {
                    result.add(new DeviceSettings(in));
                }
            }
        } catch (IOException e) {
            throw new Exceptions.OperationFailed(e);
        }
        return result;
    }
}
