package info.jalralor.mega.net;

/**
 * Index values that mark an unused slot of a packet.
 */
public class InvalidItemIndex {
    public static final byte BYTE_VALUE = -1;
    public static final short SHORT_VALUE = -1;
}
