/*
 * Sends read and write requests to one board at a time over UDP and delivers either the decoded
 * reply or an error to callbacks. Each public method builds the packet for its request and passes
 * it to request, which runs on a pooled daemon thread. There it adds a RequestPacket header,
 * serializes the packet with BinarySerializer, sends it to the board's IP on the board port and
 * decodes one reply into the expected packet class. Replies and errors both reach the handlers
 * through Platform.runLater, so handlers run on the JavaFX thread. setTransientString and
 * setPersistentString go to testModelDevice instead when it holds the board.
 */
package info.jalralor.mega.net;

import com.google.common.primitives.Bytes;

import info.jalralor.binaryserializer.BinarySerializer;
import info.jalralor.controller.DeviceType;
import info.jalralor.controller.MACAddress;
import info.jalralor.controller.RequestPacket;
import info.jalralor.controller.RequestPacketType;
import info.jalralor.controller.UDPClient;
import info.jalralor.test.Device;
import info.jalralor.test.ModelDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;

/**
 * Talks to the boards. Each call sends one UDP request to the board's address and hands the reply,
 * or the error, to the handlers on the JavaFX thread. Either handler may be null.
 */
public class Client {
    /**
     * One shared instance, so all requests use the one thread pool.
     */
    private static final Client instance = new Client();

    /** When it holds the device, transient and persistent string writes go to that model instead */
    public ModelDevice testModelDevice;

    /**
     * A cached pool starts a new thread whenever none is idle, so a slow board does not hold up
     * requests to others. Daemon threads do not keep the JVM running at exit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        final Thread t = new Thread(r, "board-request");
        t.setDaemon(true);
        return t;
    });

    public static Client getInstance() {
        return instance;
    }

    public interface OnReceive<T> {
        void handle(T packet);
    }

    public interface OnError {
        void handle(ErrorCode errorCode, String message);
    }

    public enum ErrorCode {
        TIMEOUT,
        NETWORK_ERROR,
        INVALID_PACKET
    }

    public void setTransientString(final DeviceId id, final byte[] idx, final byte[] profile, final String[] strings,
                                   final OnReceive<TransientStringPacket> onReceive, final OnError onError) {
        // findDevice is asked only when a test model is set; a null result sends the request to
        // the real board.
        final Device device = testModelDevice == null ? null : testModelDevice.findDevice(id);
        if (device != null) {
            device.setRstr(idx, profile, strings, onReceive, onError);
        } else {
            request(id, RequestPacketType.WRITE, new TransientStringPacket(idx, profile, strings),
                    TransientStringPacket.class, onReceive, onError);
        }
    }

    public void getTransientString(final DeviceId id, final byte[] idx,
                                   final OnReceive<TransientStringPacket> onReceive, final OnError onError) {
        // A read sends the indexes with an empty profile array and string array of the same count;
        // the values come back in the decoded TransientStringPacket.
        request(id, RequestPacketType.READ, new TransientStringPacket(idx, new byte[idx.length], new String[idx.length]),
                TransientStringPacket.class, onReceive, onError);
    }

    public void setPersistentString(final DeviceId id, final byte idx, final byte profile, final String string,
                                    final OnReceive<PersistentStringPacket> onReceive, final OnError onError) {
        final Device device = testModelDevice == null ? null : testModelDevice.findDevice(id);
        if (device != null) {
            device.setNvstr(idx, profile, string, onReceive, onError);
        } else {
            request(id, RequestPacketType.WRITE, new PersistentStringPacket(idx, profile, string),
                    PersistentStringPacket.class, onReceive, onError);
        }
    }

    public void getPersistentString(final DeviceId id, final byte idx,
                                    final OnReceive<PersistentStringPacket> onReceive, final OnError onError) {
        // Profile 0 and an empty string only fill the slots of a read request.
        request(id, RequestPacketType.READ, new PersistentStringPacket(idx, (byte) 0, ""),
                PersistentStringPacket.class, onReceive, onError);
    }

    public void setPersistentShortString(final DeviceId id, final byte[] idx, final byte[] profile, final String[] strings,
                                         final OnReceive<ShortStringPacket> onReceive, final OnError onError) {
        setShortString(PacketType.PERSISTENT_SHORT_STRING, id, idx, profile, strings, onReceive, onError);
    }

    public void getPersistentShortString(final DeviceId id, final byte[] idx,
                                         final OnReceive<ShortStringPacket> onReceive, final OnError onError) {
        getShortString(PacketType.PERSISTENT_SHORT_STRING, id, idx, onReceive, onError);
    }

    /** type is PERSISTENT_SHORT_STRING, TRANSIENT_SHORT_STRING or CONSTANT_STRING */
    public void setShortString(final PacketType type, final DeviceId id, final byte[] idx, final byte[] profile,
                               final String[] strings, final OnReceive<ShortStringPacket> onReceive, final OnError onError) {
        request(id, RequestPacketType.WRITE, new ShortStringPacket(type, idx, profile, strings),
                ShortStringPacket.class, onReceive, onError);
    }

    public void getShortString(final PacketType type, final DeviceId id, final byte[] idx,
                               final OnReceive<ShortStringPacket> onReceive, final OnError onError) {
        // Empty profile and string arrays of idx's length, as for a transient string read.
        request(id, RequestPacketType.READ, new ShortStringPacket(type, idx, new byte[idx.length], new String[idx.length]),
                ShortStringPacket.class, onReceive, onError);
    }

    /** type is TRANSIENT_NUMBER, CONSTANT_NUMBER or PERSISTENT_NUMBER */
    public void setNumber(final PacketType type, final DeviceId id, final short[] idx, final int[] values,
                          final OnReceive<NumberPacket> onReceive, final OnError onError) {
        request(id, RequestPacketType.WRITE, new NumberPacket(type, idx, values), NumberPacket.class, onReceive, onError);
    }

    public void getNumber(final PacketType type, final DeviceId id, final short[] idx,
                          final OnReceive<NumberPacket> onReceive, final OnError onError) {
        // One zero per requested index fills the value slots of a read.
        request(id, RequestPacketType.READ, new NumberPacket(type, idx, new int[idx.length]),
                NumberPacket.class, onReceive, onError);
    }

    public void getDateTime(final DeviceId id, final OnReceive<DateTimeSettingsPacket> onReceive, final OnError onError) {
        // Stamp 0 only fills the slot of a read.
        request(id, RequestPacketType.READ, new DateTimeSettingsPacket(0), DateTimeSettingsPacket.class, onReceive, onError);
    }

    /** Sets the board clock to this computer's */
    public void synchronizeDateTime(final DeviceId id, final OnReceive<DateTimeSettingsPacket> onReceive, final OnError onError) {
        // Seconds since the epoch from this computer's clock, cast to int; the value is UTC, not
        // local time.
        request(id, RequestPacketType.WRITE, new DateTimeSettingsPacket((int) (System.currentTimeMillis() / 1000L)),
                DateTimeSettingsPacket.class, onReceive, onError);
    }

    public void getUserData(final DeviceId id, final int addr, final OnReceive<UserDataPacket> onReceive, final OnError onError) {
        request(id, RequestPacketType.READ, new UserDataPacket(addr, 0, null), UserDataPacket.class, onReceive, onError);
    }

    public void getNetworkSettings(final DeviceId id, final OnReceive<NetworkSettingsPacket> onReceive, final OnError onError) {
        request(id, RequestPacketType.READ, new NetworkSettingsPacket(null, null, null),
                NetworkSettingsPacket.class, onReceive, onError);
    }

    public void setNetworkSettings(final DeviceId id, final NetworkSettingsPacket settings,
                                   final OnReceive<NetworkSettingsPacket> onReceive, final OnError onError) {
        // The caller's packet is sent as it is, and the reply is decoded into a new
        // NetworkSettingsPacket.
        request(id, RequestPacketType.WRITE, settings, NetworkSettingsPacket.class, onReceive, onError);
    }

    public void getBrightness(final DeviceId id, final OnReceive<BrightnessPacket> onReceive, final OnError onError) {
        request(id, RequestPacketType.READ, new BrightnessPacket(0), BrightnessPacket.class, onReceive, onError);
    }

    public void setBrightness(final DeviceId id, final int brightness,
                              final OnReceive<BrightnessPacket> onReceive, final OnError onError) {
        request(id, RequestPacketType.WRITE, new BrightnessPacket(brightness), BrightnessPacket.class, onReceive, onError);
    }

    /**
     * Sends the packet behind a request header to the board's address and waits board.timeout ms
     * (1000 by default) for the reply.
     */
    private <T extends Packet> void request(final DeviceId id, final RequestPacketType type, final Packet packet,
                                            final Class<T> replyType, final OnReceive<T> onReceive, final OnError onError) {
        // Each request gets its own socket, which try-with-resources closes, so replies to
        // parallel requests cannot be mixed up.
        executor.execute(() -> {
            try (DatagramSocket socket = new DatagramSocket()) {
                // The header comes first and the serialized packet follows. The header names the
                // board by MAC and always gives MEGA_BOARD as the device type.
                final byte[] data = Bytes.concat(
                        new RequestPacket(type, DeviceType.MEGA_BOARD, new MACAddress(id.getMacAddress().getBytes())).getBytes(),
                        BinarySerializer.toBytes(packet));
                // The timeout limits only receive. When it runs out, the SocketTimeoutException
                // becomes a TIMEOUT error.
                socket.setSoTimeout(Integer.getInteger("board.timeout", 1000));
                socket.send(new DatagramPacket(data, data.length,
                        InetAddress.getByAddress(id.getIpAddress().getBytes()), UDPClient.getBoardPort()));
                // A reply over 4096 bytes is cut to the buffer before decoding.
                final byte[] buffer = new byte[4096];
                final DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                socket.receive(reply);
                // Only the received length is decoded. fromBytes runs the reply class's
                // postCreate, whose type check can throw InvalidPacketException.
                final T result = BinarySerializer.fromBytes(Arrays.copyOf(buffer, reply.getLength()), replyType);
                if (onReceive != null) {
                    Platform.runLater(() -> onReceive.handle(result));
                }
            } catch (SocketTimeoutException e) {
                // This branch must come before the IOException one, because SocketTimeoutException
                // is an IOException. The message shown to the user names the board's MAC.
                fail(onError, ErrorCode.TIMEOUT, "Табло " + id.getMacAddress() + " не отвечает");
            } catch (IOException e) {
                fail(onError, ErrorCode.NETWORK_ERROR, e.toString());
            } catch (Exception e) {
                // Everything else, such as InvalidPacketException or a BufferUnderflowException
                // from a short reply, is reported as INVALID_PACKET.
                fail(onError, ErrorCode.INVALID_PACKET, e.toString());
            }
        });
    }

    private static void fail(final OnError onError, final ErrorCode code, final String message) {
        // With a null handler the error is dropped without notice.
        if (onError != null) {
            Platform.runLater(() -> onError.handle(code, message));
        }
    }
}
