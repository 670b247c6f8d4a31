/*
 * Holds OperationFailed, which UDPClient throws around a failing socket call.
 */
package info.jalralor.controller;

public class Exceptions {
    public static class OperationFailed extends Exception {
        public OperationFailed(final Throwable cause) {
            super(cause);
        }
    }
}
