/*
 * Carries one persistent string of a board, tagged with an index byte and a profile byte, behind
 * the PERSISTENT_STRING type byte. The sending constructor sets the type. The empty one leaves
 * zero and null for the deserializer, and postCreate rejects bytes of any other type.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

@BinarySerializable
public class PersistentStringPacket extends Packet {
    @Serialize(offset = 0)
    private final byte idx;
    @Serialize(offset = 1)
    private final byte profile;
    /**
     * The annotation caps this string at 128 on the wire; the constructor does not check its
     * length.
     */
    @Serialize(offset = 2, maxLength = 128)
    private final String string;

    public PersistentStringPacket(final byte idx, final byte profile, final String string) {
        this.idx = idx;
        this.profile = profile;
        this.string = string;
        setPacketType(PacketType.PERSISTENT_STRING);
    }

    /** Only to be used by the deserializer */
    @SuppressWarnings("unused")
    public PersistentStringPacket() {
        idx = 0;
        profile = 0;
        string = null;
    }

    /** This is run only by the deserializer */
    @SuppressWarnings("unused")
    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.PERSISTENT_STRING);
    }

    public byte getIdx() {
        return idx;
    }

    public byte getProfile() {
        return profile;
    }

    public String getString() {
        return string;
    }
}
