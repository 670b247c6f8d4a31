/*
 * Request kinds; getId gives the number that opens every request header.
 */
package info.jalralor.controller;

public enum RequestPacketType {
    SEARCH(1),
    START_DEBUG_LOGGING(2),
    READ(3),
    WRITE(4);

    private int mId;
    RequestPacketType(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }
}
