/*
 * Receives UDP requests on one socket, either in a daemon thread through start or on the calling
 * thread through main, and answers each from the in-memory boards. A request starts with a 14-byte
 * little-endian header: request type, a device type that is skipped, and a six-byte MAC. Every
 * board answers a search, while only the board whose MAC matches answers a READ or WRITE, with the
 * body after the header. handle picks the packet class by the body's first byte, stores the values
 * on a write and serializes back a packet of the same kind, read from that board's maps and
 * fields. A user-data write changes nothing, and a string or number slot never written reads back
 * as empty text or 0. close shuts the socket, which ends the receive loop, then joins the thread
 * that start made.
 */
package stubs;

import info.jalralor.binaryserializer.BinarySerializer;
import info.jalralor.controller.DeviceSettings;
import info.jalralor.controller.DeviceType;
import info.jalralor.controller.IPAddress;
import info.jalralor.controller.RequestPacketType;
import info.jalralor.controller.UDPClient;
import info.jalralor.mega.net.BrightnessPacket;
import info.jalralor.mega.net.DateTimeSettingsPacket;
import info.jalralor.mega.net.InvalidItemIndex;
import info.jalralor.mega.net.MacAddress;
import info.jalralor.mega.net.NetworkSettingsPacket;
import info.jalralor.mega.net.NumberPacket;
import info.jalralor.mega.net.Packet;
import info.jalralor.mega.net.PacketType;
import info.jalralor.mega.net.PersistentStringPacket;
import info.jalralor.mega.net.ShortStringPacket;
import info.jalralor.mega.net.TransientStringPacket;
import info.jalralor.mega.net.UserDataPacket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import static info.jalralor.mega.net.PacketType.*;

/**
 * Stands in for the LED boards, which these machines lack. One UDP socket on 127.0.0.1 serves the
 * boards named on the command line ("MAC,name,type,lines[,userDataFile]"): each keeps its own memory
 * (strings of each kind, numbers, clock, brightness, network settings, user data read from the file),
 * answers the search and every READ/WRITE of the client from that memory, and prints what it holds
 * after each write. Run: java -cp target/classes stubs/BoardStandIn.java [--port N] boards...
 */
public class BoardStandIn {
    private static final int SEARCH = RequestPacketType.SEARCH.getId(), READ = RequestPacketType.READ.getId(),
            WRITE = RequestPacketType.WRITE.getId(), HEADER = 14;
    private static final Map<PacketType, String> LABELS = Map.of(TRANSIENT_STRING, "RSTR", PERSISTENT_STRING, "NVSTR",
            PERSISTENT_SHORT_STRING, "NVSTRS", TRANSIENT_SHORT_STRING, "RSTRS", CONSTANT_STRING, "CSTR",
            TRANSIENT_NUMBER, "RNUM", CONSTANT_NUMBER, "CNUM", PERSISTENT_NUMBER, "NVNUM");
    private static final Charset CP1251 = Charset.forName("windows-1251");

    private final DatagramSocket socket;
    private final List<Board> boards = new ArrayList<>();
    private Thread thread;

    public BoardStandIn(int port, String... boards) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        for (String spec : boards) {
            this.boards.add(new Board(spec.split(",")));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = UDPClient.getBoardPort();
        int first = 0;
        if (args.length > 1 && args[0].equals("--port")) {
            port = Integer.parseInt(args[1]);
            first = 2;
        }
        BoardStandIn standIn = new BoardStandIn(port, Arrays.copyOfRange(args, first, args.length));
        System.out.println("Board stand-in on 127.0.0.1:" + port + " with " + standIn.boards.size() + " board(s)");
        standIn.serve();
    }

    public void start() {
        thread = new Thread(this::serve, "board stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** Frees the port: it is let go only once the serving thread has left its receive. */
    public void close() throws InterruptedException {
        socket.close();
        thread.join();
    }

    private void serve() {
        byte[] buffer = new byte[65536];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(in);
                answer(Arrays.copyOf(in.getData(), in.getLength()), in.getSocketAddress());
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    System.err.println("Board stand-in: " + e);
                }
            }
        }
    }

    private void answer(byte[] request, SocketAddress sender) throws Exception {
        ByteBuffer header = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
        int requestType = header.getInt();
        header.getInt();
        byte[] mac = new byte[6];
        header.get(mac);
        for (Board board : boards) {
            if (requestType == SEARCH) {
                send(board.searchReply(), sender);
            } else if ((requestType == READ || requestType == WRITE) && board.mac.equals(new MacAddress(mac))) {
                send(board.handle(requestType == WRITE, Arrays.copyOfRange(request, HEADER, request.length)), sender);
            }
        }
    }

    private void send(byte[] reply, SocketAddress to) throws IOException {
        socket.send(new DatagramPacket(reply, reply.length, to));
    }

    /** The memory of one board. */
    private static class Board {
        final MacAddress mac;
        final String name;
        final DeviceType type;
        final int lines;
        final byte[] userData;
        final Map<PacketType, String[]> strings = new EnumMap<>(PacketType.class);
        final Map<PacketType, byte[]> profiles = new EnumMap<>(PacketType.class);
        final Map<PacketType, Integer[]> numbers = new EnumMap<>(PacketType.class);
        long clockOffset = 0;
        int brightness = 50;
        byte[] ip = {127, 0, 0, 1}, mask = {(byte) 255, (byte) 255, (byte) 255, 0}, gateway = {127, 0, 0, 1};

        Board(String[] spec) throws IOException {
            mac = new MacAddress(spec[0]);
            name = spec[1];
            type = DeviceType.valueOf(spec[2]);
            lines = Integer.parseInt(spec[3]);
            userData = spec.length > 4 ? Files.readAllBytes(Path.of(spec[4])) : new byte[0];
            int[] sizes = {32, 2, 32, 128, 32};
            PacketType[] kinds = {TRANSIENT_STRING, PERSISTENT_STRING, PERSISTENT_SHORT_STRING, TRANSIENT_SHORT_STRING, CONSTANT_STRING};
            for (int i = 0; i < kinds.length; i++) {
                strings.put(kinds[i], new String[sizes[i]]);
                profiles.put(kinds[i], new byte[sizes[i]]);
            }
            for (PacketType kind : new PacketType[]{TRANSIENT_NUMBER, CONSTANT_NUMBER, PERSISTENT_NUMBER}) {
                numbers.put(kind, new Integer[256]);
            }
        }

        byte[] searchReply() {
            ByteBuffer reply = ByteBuffer.allocate(54).order(ByteOrder.LITTLE_ENDIAN);
            reply.putInt(SEARCH).putInt(type.ordinal()).put(mac.getBytes()).put(new byte[]{127, 0, 0, 1}).putInt(lines);
            byte[] text = name.getBytes(CP1251);
            reply.put(text, 0, Math.min(text.length, DeviceSettings.NAME_LENGTH));
            return reply.array();
        }

        long now() {
            return System.currentTimeMillis() / 1000 + clockOffset;
        }

        /** Stores a WRITE, then answers with the same packet kind filled from memory. */
        byte[] handle(boolean write, byte[] body) throws Exception {
            PacketType kind = Packet.typeOf(body);
            Packet reply;
            switch (kind) {
                case TRANSIENT_STRING -> {
                    TransientStringPacket p = BinarySerializer.fromBytes(body, TransientStringPacket.class);
                    byte[] profile = new byte[p.getIdx().length];
                    String[] text = new String[p.getIdx().length];
                    strings(kind, write, p.getIdx(), p.getProfile(), p.getStrings(), profile, text);
                    reply = new TransientStringPacket(p.getIdx(), profile, text);
                }
                case PERSISTENT_SHORT_STRING, TRANSIENT_SHORT_STRING, CONSTANT_STRING -> {
                    ShortStringPacket p = BinarySerializer.fromBytes(body, ShortStringPacket.class);
                    byte[] profile = new byte[p.getIdx().length];
                    String[] text = new String[p.getIdx().length];
                    strings(kind, write, p.getIdx(), p.getProfile(), p.getStrings(), profile, text);
                    reply = new ShortStringPacket(kind, p.getIdx(), profile, text);
                }
                case PERSISTENT_STRING -> {
                    PersistentStringPacket p = BinarySerializer.fromBytes(body, PersistentStringPacket.class);
                    byte[] profile = new byte[1];
                    String[] text = new String[1];
                    strings(kind, write, new byte[]{p.getIdx()}, new byte[]{p.getProfile()}, new String[]{p.getString()}, profile, text);
                    reply = new PersistentStringPacket(p.getIdx(), profile[0], text[0]);
                }
                case TRANSIENT_NUMBER, CONSTANT_NUMBER, PERSISTENT_NUMBER -> {
                    NumberPacket p = BinarySerializer.fromBytes(body, NumberPacket.class);
                    Integer[] slots = numbers.get(kind);
                    short[] idx = p.getIdx();
                    int[] values = new int[idx.length];
                    for (int i = 0; i < idx.length; i++) {
                        if (idx[i] == InvalidItemIndex.SHORT_VALUE) {
                            continue;
                        }
                        if (write) {
                            slots[idx[i]] = p.getValues()[i];
                        }
                        values[i] = slots[idx[i]] == null ? 0 : slots[idx[i]];
                    }
                    reply = new NumberPacket(kind, idx, values);
                }
                case DATE_TIME -> {
                    DateTimeSettingsPacket p = BinarySerializer.fromBytes(body, DateTimeSettingsPacket.class);
                    if (write) {
                        clockOffset = p.getStamp() - System.currentTimeMillis() / 1000;
                    }
                    reply = new DateTimeSettingsPacket((int) now());
                }
                case USER_DATA -> {
                    int addr = BinarySerializer.fromBytes(body, UserDataPacket.class).getAddr();
                    reply = new UserDataPacket(addr, userData.length, Arrays.copyOfRange(userData, addr, addr + UserDataPacket.DATA_SIZE));
                }
                case NETWORK_SETTINGS -> {
                    NetworkSettingsPacket p = BinarySerializer.fromBytes(body, NetworkSettingsPacket.class);
                    if (write) {
                        ip = p.getIp();
                        mask = p.getMask();
                        gateway = p.getGateway();
                    }
                    reply = new NetworkSettingsPacket(ip, mask, gateway);
                }
                case BRIGHTNESS -> {
                    BrightnessPacket p = BinarySerializer.fromBytes(body, BrightnessPacket.class);
                    if (write) {
                        brightness = p.getBrightness();
                    }
                    reply = new BrightnessPacket(brightness);
                }
                default -> throw new IllegalArgumentException("unknown packet " + kind);
            }
            if (write) {
                System.out.print(this);
            }
            return BinarySerializer.toBytes(reply);
        }

        /** Stores (on WRITE) and reads back the slots named by idx; slots with an invalid index are skipped. */
        void strings(PacketType kind, boolean write, byte[] idx, byte[] profile, String[] text, byte[] outProfile, String[] outText) {
            String[] slots = strings.get(kind);
            byte[] slotProfiles = profiles.get(kind);
            for (int i = 0; i < idx.length; i++) {
                outText[i] = "";
                if (idx[i] == InvalidItemIndex.BYTE_VALUE) {
                    continue;
                }
                if (write) {
                    slots[idx[i]] = text[i];
                    slotProfiles[idx[i]] = profile[i];
                }
                outProfile[i] = slotProfiles[idx[i]];
                outText[i] = slots[idx[i]] == null ? "" : slots[idx[i]];
            }
        }

        String show(PacketType kind, int i) {
            String text = strings.get(kind)[i];
            return text == null ? "null" : "[" + profiles.get(kind)[i] + "] " + text;
        }

        @Override
        public String toString() {
            StringBuilder out = new StringBuilder("\n\nBoard: " + mac + " " + name);
            for (int i = 0; i < 16; i++) {
                out.append(i % 4 == 0 ? "\n" : " ").append(String.format("[RSTR #%-3d%s]", i, show(TRANSIENT_STRING, i)));
            }
            out.append("\n[NVSTR #0 ").append(show(PERSISTENT_STRING, 0)).append("] [NVSTR #1 ").append(show(PERSISTENT_STRING, 1)).append("]");
            strings.forEach((kind, slots) -> {
                for (int i = kind == TRANSIENT_STRING ? 16 : 0; kind != PERSISTENT_STRING && i < slots.length; i++) {
                    if (slots[i] != null) {
                        out.append("\n[").append(LABELS.get(kind)).append(" #").append(i).append(" ").append(show(kind, i)).append("]");
                    }
                }
            });
            numbers.forEach((kind, slots) -> {
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i] != null) {
                        out.append("\n[").append(LABELS.get(kind)).append(" #").append(i).append(" ").append(slots[i]).append("]");
                    }
                }
            });
            out.append("\nClock ").append(new Date(now() * 1000)).append(", brightness ").append(brightness)
                    .append(", network ").append(new IPAddress(ip)).append(" / ").append(new IPAddress(mask))
                    .append(" / ").append(new IPAddress(gateway));
            out.append("\n-- -- -- --\n");
            return out.toString();
        }
    }
}
