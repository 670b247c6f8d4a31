/*
 * Thrown by packet type checks that run after a reply is decoded.
 */
package info.jalralor.mega.net;

public class InvalidPacketException extends Exception {
    public InvalidPacketException(final String message) {
        super(message);
    }
}
