package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * Base of every packet. Its type is the first byte on the wire.
 */
@BinarySerializable
public abstract class Packet {
    @Serialize(offset = 0)
    private byte packetType;

    protected void setPacketType(final PacketType type) {
        packetType = (byte) type.ordinal();
    }

    protected void checkType(final PacketType type) throws InvalidPacketException {
        if (packetType != type.ordinal()) {
            throw new InvalidPacketException("Expected " + type + ", got packet type " + packetType);
        }
    }

    /** The kind of packet that these bytes hold */
    public static PacketType typeOf(final byte[] data) {
        return PacketType.values()[data[0]];
    }
}
