/*
 * Six-byte MAC address with value equality, printed as lowercase hex pairs joined by colons.
 */
package info.jalralor.mega.net;

import java.util.Arrays;

public class MacAddress {
    private final byte[] bytes;

    public MacAddress(final byte[] bytes) {
        this.bytes = bytes.clone();
    }

    /** Reads "aa:bb:cc:dd:ee:ff"; "_" and "-" separate the parts as well. */
    public MacAddress(final String text) {
        bytes = new byte[6];
        final String[] parts = text.split("[:_-]");
        for (int i = 0; i < parts.length && i < bytes.length; i++) {
            if (!parts[i].isEmpty()) {
                // Each part is read as hex. Parts past the sixth are ignored and missing ones stay
                // 0, so "aa-bb" gives aa:bb:00:00:00:00.
                bytes[i] = (byte) Integer.parseInt(parts[i], 16);
            }
        }
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // & 0xff keeps bytes above 127 from printing as negative, and no colon goes before the
            // first pair.
            sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Override
    public boolean equals(final Object o) {
        // Compares the bytes alone, so a MACAddress equals a MacAddress that holds the same six
        // bytes.
        return o instanceof MacAddress && Arrays.equals(bytes, ((MacAddress) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
