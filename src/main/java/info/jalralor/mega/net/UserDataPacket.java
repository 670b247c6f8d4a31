package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * One 1024-byte part of the board's user data, starting at addr; size is the whole length.
 */
@BinarySerializable
public class UserDataPacket extends Packet {
    @Serialize(offset = 0)
    private final int addr;
    @Serialize(offset = 1)
    private final int size;
    @Serialize(offset = 2, itemCount = DATA_SIZE)
    private final byte[] data;

    public final static int DATA_SIZE = 1024;

    public UserDataPacket(final int addr, final int size, final byte[] data) {
        this.addr = addr;
        this.size = size;
        this.data = data;
        setPacketType(PacketType.USER_DATA);
    }

    /** Only to be used by the deserializer */
    @SuppressWarnings("unused")
    public UserDataPacket() {
        addr = 0;
        size = 0;
        data = null;
    }

    /** This is run only by the deserializer */
    @SuppressWarnings("unused")
    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.USER_DATA);
    }

    public int getAddr() {
        return addr;
    }

    public int getSize() {
        return size;
    }

    public byte[] getData() {
        return data;
    }
}
