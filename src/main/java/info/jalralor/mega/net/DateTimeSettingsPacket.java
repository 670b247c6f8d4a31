package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.Calendar;

/**
 * The board clock, as seconds since 1970-01-01 UTC.
 */
@BinarySerializable
public class DateTimeSettingsPacket extends Packet {
    @Serialize(offset = 0)
    private final int stamp;

    public DateTimeSettingsPacket(final int stamp) {
        this.stamp = stamp;
        setPacketType(PacketType.DATE_TIME);
    }

    /** Only to be used by the deserializer */
    @SuppressWarnings("unused")
    public DateTimeSettingsPacket() {
        stamp = 0;
    }

    /** This is run only by the deserializer */
    @SuppressWarnings("unused")
    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.DATE_TIME);
    }

    public int getStamp() {
        return stamp;
    }

    public static Calendar convertTimestampToCalendar(final int stamp) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(stamp * 1000L);
        return c;
    }
}
