/*
 * Holds up to 32 index/value pairs of one number kind, with the kind chosen by the caller as the
 * packet type.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.Arrays;

/**
 * Numbers of one kind: TRANSIENT_NUMBER, CONSTANT_NUMBER or PERSISTENT_NUMBER.
 */
@BinarySerializable
public class NumberPacket extends Packet {
    @Serialize(offset = 0, itemCount = INDEX_COUNT)
    private final short[] idx;
    @Serialize(offset = 1, itemCount = INDEX_COUNT)
    private final int[] values;

    public final static int INDEX_COUNT = 32;

    /**
     * Pads both arrays to INDEX_COUNT. With 3 indices, idx slots 3..31 get
     * InvalidItemIndex.SHORT_VALUE and the matching values are 0. Over 32 indices are cut by
     * copyOf, and then Arrays.fill throws IllegalArgumentException because its start passes its
     * end.
     */
    public NumberPacket(final PacketType type, final short[] idx, final int[] values) {
        this.idx = Arrays.copyOf(idx, INDEX_COUNT);
        Arrays.fill(this.idx, idx.length, INDEX_COUNT, InvalidItemIndex.SHORT_VALUE);
        this.values = Arrays.copyOf(values, INDEX_COUNT);
        setPacketType(type);
    }

    /** Only to be used by the deserializer */
    @SuppressWarnings("unused")
    public NumberPacket() {
        idx = null;
        values = null;
    }

    public short[] getIdx() {
        return idx;
    }

    public int[] getValues() {
        return values;
    }
}
