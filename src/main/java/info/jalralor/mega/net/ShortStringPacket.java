/*
 * Holds up to 16 short strings of one kind, each with an index byte and a profile byte, kept in
 * three parallel arrays of INDEX_COUNT items.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.Arrays;

/**
 * Short strings of one kind: PERSISTENT_SHORT_STRING, TRANSIENT_SHORT_STRING or CONSTANT_STRING.
 */
@BinarySerializable
public class ShortStringPacket extends Packet {
    @Serialize(offset = 0, itemCount = INDEX_COUNT)
    private final byte[] idx;
    @Serialize(offset = 1, itemCount = INDEX_COUNT)
    private final byte[] profile;
    @Serialize(offset = 2, maxLength = 32, itemCount = INDEX_COUNT)
    private final String[] strings;

    public final static int INDEX_COUNT = 16;

    /**
     * Pads all three arrays to 16. With 5 entries, idx slots 5..15 get
     * InvalidItemIndex.BYTE_VALUE, profile slots get 0 and string slots get null. Only idx's
     * length sets where padding starts, so profile and strings should be at least as long. Over 16
     * indices make Arrays.fill throw IllegalArgumentException.
     */
    public ShortStringPacket(final PacketType type, final byte[] idx, final byte[] profile, final String[] strings) {
        this.idx = Arrays.copyOf(idx, INDEX_COUNT);
        Arrays.fill(this.idx, idx.length, INDEX_COUNT, InvalidItemIndex.BYTE_VALUE);
        this.profile = Arrays.copyOf(profile, INDEX_COUNT);
        this.strings = Arrays.copyOf(strings, INDEX_COUNT);
        setPacketType(type);
    }

    /** Only to be used by the deserializer */
    @SuppressWarnings("unused")
    public ShortStringPacket() {
        idx = null;
        profile = null;
        strings = null;
    }

    public byte[] getIdx() {
        return idx;
    }

    public byte[] getProfile() {
        return profile;
    }

    public String[] getStrings() {
        return strings;
    }
}
