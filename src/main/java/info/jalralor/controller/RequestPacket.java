package info.jalralor.controller;

import java.io.IOException;

/**
 * Header of every request to a board: request type, device type and the MAC of the board that
 * must answer.
 */
public class RequestPacket {
    private final RequestPacketType type;
    private final DeviceType deviceType;
    private final MACAddress macAddress;

    public RequestPacket(final RequestPacketType type, final DeviceType deviceType, final MACAddress macAddress) {
        this.type = type;
        this.deviceType = deviceType;
        this.macAddress = macAddress;
    }

    protected PacketBodyStream makeOutputStream() throws IOException {
        final PacketBodyStream s = new PacketBodyStream();
        s.putInt(type.getId());
        s.putInt(deviceType.ordinal());
        s.write(macAddress.getBytes());
        return s;
    }

    public byte[] getBytes() throws IOException {
        return makeOutputStream().toByteArray();
    }
}
