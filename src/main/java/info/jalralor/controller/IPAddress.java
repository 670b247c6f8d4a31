/*
 * Four-byte IPv4 address, kept as a private copy and shown in dotted decimal.
 */
package info.jalralor.controller;

public class IPAddress {
    private final byte[] bytes;

    public IPAddress(final byte[] bytes) {
        this.bytes = bytes.clone();
    }

    /** Reads "a.b.c.d"; missing parts are 0. */
    public IPAddress(final String text) {
        bytes = new byte[4];
        final String[] parts = text.split("\\.");
        for (int i = 0; i < parts.length && i < bytes.length; i++) {
            if (!parts[i].isEmpty()) {
                // Each part is parsed as decimal and cast to a byte, so 300 becomes 44. Parts past
                // the fourth are ignored.
                bytes[i] = (byte) Integer.parseInt(parts[i]);
            }
        }
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    @Override
    public String toString() {
        // & 0xff shows bytes above 127 unsigned, so -1 prints as 255.
        return (bytes[0] & 0xff) + "." + (bytes[1] & 0xff) + "." + (bytes[2] & 0xff) + "." + (bytes[3] & 0xff);
    }
}
