package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * Board brightness, 0 to 100.
 */
@BinarySerializable
public class BrightnessPacket extends Packet {
    @Serialize(offset = 0)
    private final int brightness;

    public BrightnessPacket(final int brightness) {
        this.brightness = brightness;
        setPacketType(PacketType.BRIGHTNESS);
    }

    /** Only to be used by the deserializer */
    @SuppressWarnings("unused")
    public BrightnessPacket() {
        brightness = 0;
    }

    /** This is run only by the deserializer */
    @SuppressWarnings("unused")
    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.BRIGHTNESS);
    }

    public int getBrightness() {
        return brightness;
    }
}
