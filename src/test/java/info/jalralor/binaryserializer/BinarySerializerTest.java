/*
 * Checks the binary serializer on packet classes. Writing puts the packet type byte first and then
 * each field at a fixed length. Reading turns those bytes back into a packet and cuts strings to
 * their slot size. Reading also rejects bytes whose type byte names another packet, and writing
 * refuses an object of a class the serializer does not accept.
 */
package info.jalralor.binaryserializer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import info.jalralor.mega.net.InvalidPacketException;
import info.jalralor.mega.net.PacketType;
import info.jalralor.mega.net.PersistentStringPacket;
import info.jalralor.mega.net.TransientStringPacket;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BinarySerializerTest {
    /**
     * Expected string bytes are built in windows-1251, the encoding the layout checks below
     * compare against.
     */
    private static final Charset CP1251 = Charset.forName("windows-1251");

    @Test
    void writesBaseClassFirstThenFieldsInOffsetOrderWithFixedLengths() throws Exception {
        final byte[] bytes = BinarySerializer.toBytes(
                new TransientStringPacket(new byte[]{3, 5}, new byte[]{1, 2}, new String[]{"Привет", "x"}));

        // type, 8 indices, 8 profiles, 8 strings of 128 bytes each
        assertEquals(1 + 8 + 8 + 8 * 128, bytes.length);
        // The first byte is the ordinal of the packet's type.
        assertEquals(PacketType.TRANSIENT_STRING.ordinal(), bytes[0]);
        // Two indices were given, so the other six of the eight slots hold -1.
        assertArrayEquals(new byte[]{3, 5, -1, -1, -1, -1, -1, -1}, Arrays.copyOfRange(bytes, 1, 9));
        // Profile slots that were not given hold 0, not -1 as the index slots do.
        assertArrayEquals(new byte[]{1, 2, 0, 0, 0, 0, 0, 0}, Arrays.copyOfRange(bytes, 9, 17));
        // "Привет" is six letters of one byte each in windows-1251, so it fills offsets 17 to 22
        // of the first 128-byte slot.
        assertArrayEquals("Привет".getBytes(CP1251), Arrays.copyOfRange(bytes, 17, 23));
        // The byte right after the six letters is zero.
        assertEquals(0, bytes[23]);
        // The second string starts one 128-byte slot later, at 17 + 128 = 145.
        assertEquals('x', bytes[17 + 128]);
    }

    @Test
    void readsBackWhatItWroteAndCutsStringsToTheirLength() throws Exception {
        // 200 characters overflow the 128-byte slot, so only the first 128 come back.
        final String longText = "a".repeat(200);
        final PersistentStringPacket p = BinarySerializer.fromBytes(
                BinarySerializer.toBytes(new PersistentStringPacket((byte) 1, (byte) 4, longText)),
                PersistentStringPacket.class);

        assertEquals(1, p.getIdx());
        assertEquals(4, p.getProfile());
        assertEquals(longText.substring(0, 128), p.getString());
    }

    @Test
    void postCreateRefusesAPacketOfTheWrongType() throws Exception {
        final byte[] bytes = BinarySerializer.toBytes(
                new TransientStringPacket(new byte[]{0}, new byte[]{0}, new String[]{"x"}));
        // The body stays that of a transient packet while the type byte now names the persistent
        // one.
        bytes[0] = (byte) PacketType.PERSISTENT_STRING.ordinal();

        // Reading as TransientStringPacket must fail because the type byte no longer matches that
        // class.
        assertThrows(InvalidPacketException.class, () -> BinarySerializer.fromBytes(bytes, TransientStringPacket.class));
    }

    @Test
    void refusesAClassThatIsNotBinarySerializable() {
        // A String is not a class the serializer accepts, so writing it fails with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> BinarySerializer.toBytes("text"));
    }
}
