package info.jalralor.controller;

import java.io.ByteArrayOutputStream;

/**
 * Body of a request packet. Integers are written as four little-endian bytes.
 */
public class PacketBodyStream extends ByteArrayOutputStream {
    public void putInt(final long value) {
        for (int i = 0; i < Integer.BYTES; i++) {
            write((int) (value >> (8 * i)));
        }
    }
}
