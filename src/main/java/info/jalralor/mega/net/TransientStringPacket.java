/*
 * Carries up to eight index, profile and string triples in a packet of type TRANSIENT_STRING,
 * always serialized as three arrays of INDEX_COUNT entries each, with strings up to 128 long. The
 * public constructor copies the caller's entries into full-length arrays and fills the unused
 * slots. The no-argument constructor and postCreate serve the deserializer, and postCreate rejects
 * a packet of another type.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

@BinarySerializable
public class TransientStringPacket extends Packet {
    @Serialize(offset = 0, itemCount = INDEX_COUNT)
    private final byte[] idx;
    @Serialize(offset = 1, itemCount = INDEX_COUNT)
    private final byte[] profile;
    @Serialize(offset = 2, maxLength = 128, itemCount = INDEX_COUNT)
    private final String[] strings;

    public final static int INDEX_COUNT = 8;

    public TransientStringPacket(final byte[] idx, final byte[] profile, final String[] strings) {
        // These checks run only when assertions are enabled; without them, more than INDEX_COUNT
        // entries make arraycopy throw.
        assert idx.length == profile.length;
        assert profile.length == strings.length;
        assert strings.length <= INDEX_COUNT;

        final int len = idx.length;
        // Example: three entries give len 3 and nEmpty 5, so slots 3 to 7 of idx get
        // InvalidItemIndex.BYTE_VALUE, while profile keeps 0 and strings keep null there.
        final int nEmpty = INDEX_COUNT - len;
        this.idx = new byte[INDEX_COUNT];
        System.arraycopy(idx, 0, this.idx, 0, len);

        for(int i = 0; i < nEmpty; i++) {
            this.idx[len + i] = InvalidItemIndex.BYTE_VALUE;
        }

        this.profile = new byte[INDEX_COUNT];
        System.arraycopy(profile, 0, this.profile, 0, len);

        this.strings = new String[INDEX_COUNT];
        System.arraycopy(strings, 0, this.strings, 0, len);

        setPacketType(PacketType.TRANSIENT_STRING);
    }

    /** Only to be used by the deserializer */
    @SuppressWarnings("unused")
    public TransientStringPacket() {
        idx = null;
        profile = null;
        strings = null;
    }

    /** This is run only by the deserializer */
    @SuppressWarnings("unused")
    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.TRANSIENT_STRING);
    }

    /**
     * The getters return the packet's own arrays, not copies.
     */
    public byte[] getIdx()
    {
        return idx;
    }

    public byte[] getProfile() {
        return profile;
    }

    public String[] getStrings() {
        return strings;
    }
}
