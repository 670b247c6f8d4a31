/*
 * Builds the request that switches a device's debug logging on or off. The base request is tagged
 * START_DEBUG_LOGGING with the device's type and MAC address, and this class extends the body with
 * an on/off flag.
 */
package info.jalralor.controller;

import java.io.IOException;

public class DebugRequestPacket extends RequestPacket {
    private final boolean enableLogging;

    public DebugRequestPacket(final DeviceSettings settings, final boolean enable) {
        super(RequestPacketType.START_DEBUG_LOGGING, settings.getType(), settings.getMACAddress());
        this.enableLogging = enable;
    }

    @Override
    protected PacketBodyStream makeOutputStream() throws IOException {
        final PacketBodyStream s = super.makeOutputStream();

        // When UDPClient.IS_MEGA is set, an extra zero int is written before the flag, so the flag
        // sits at a different offset in the body.
        if(UDPClient.IS_MEGA) {
            s.putInt(0L);
        }

        // The flag is sent as a whole int: 1 for on, 0 for off.
        s.putInt(enableLogging ? 1L : 0L);

        return s;
    }

    public boolean isEnableLogging() {
        return enableLogging;
    }
}
