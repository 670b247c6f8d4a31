/*
 * Holds a fixed block of 64 ints of user data on top of ArrayData. The block is read from a
 * little-endian stream and written to packets as 64 consecutive ints.
 */
package info.jalralor.controller;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;

/**
 * User data
 */
public class UserData extends ArrayData {
    public static final boolean IS_EXTENDED_BOARD = true;
    public static final int SIZE = 64;

    /**
     * @param data data as ints
     */
    public UserData(final int[] data) {
        super(data);
    }

    UserData(final LittleEndianDataInputStream in) throws IOException {
        super(new int[SIZE]);

        // Reads exactly SIZE ints in order, so the stream must hold 256 bytes for this block; a
        // shorter stream makes readInt throw.
        for(int i = 0; i < SIZE; i++) {
            setValue(i, in.readInt());
        }
    }

    UserData(final UserData other) {
        super(other);
    }

    @Override
    void write(final PacketBodyStream stream) {
        // Writes SIZE ints in the same order the stream constructor reads them.
        for(int i = 0; i < SIZE; i++) {
            stream.putInt(getValue(i));
        }
    }

    @Override
    protected int getSize() {
        return SIZE;
    }
}
