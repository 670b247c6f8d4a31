/*
 * Carries a board's IPv4 address, netmask and gateway as three 4-byte arrays after the inherited
 * type byte. The three-argument constructor stamps the NETWORK_SETTINGS type for sending. The
 * no-argument one leaves the fields null so they can be filled from bytes, and postCreate then
 * rejects a packet of any other type.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

@BinarySerializable
public class NetworkSettingsPacket extends Packet {
    @Serialize(offset = 0, itemCount = 4)
    private final byte[] ip;
    @Serialize(offset = 1, itemCount = 4)
    private final byte[] mask;
    @Serialize(offset = 2, itemCount = 4)
    private final byte[] gateway;

    /**
     * Stores the arrays as given, with no copy and no length check; the annotations declare four
     * items each.
     */
    public NetworkSettingsPacket(final byte[] ip, final byte[] mask, final byte[] gateway) {
        this.ip = ip;
        this.mask = mask;
        this.gateway = gateway;
        setPacketType(PacketType.NETWORK_SETTINGS);
    }

    /** Only to be used by the deserializer */
    @SuppressWarnings("unused")
    public NetworkSettingsPacket() {
        ip = null;
        mask = null;
        gateway = null;
    }

    /** This is run only by the deserializer */
    @SuppressWarnings("unused")
    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.NETWORK_SETTINGS);
    }

    public byte[] getIp() {
        return ip;
    }

    public byte[] getMask() {
        return mask;
    }

    public byte[] getGateway() {
        return gateway;
    }
}
