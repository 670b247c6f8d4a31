/*
 * Holds what a board reports about itself in a search reply: device type, MAC, IPv4 address, name
 * and the int kept in infoPanel_kolvoSTR. UDPClient builds one per reply through the stream
 * constructor, which reads the values in wire order. createFakeDeviceSettings instead starts from
 * the defaults below, which the setters then change.
 */
package info.jalralor.controller;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A board as it answers a search: type, MAC, address, name and its number of lines.
 */
public class DeviceSettings {
    public static final int NAME_LENGTH = 32;

    /**
     * These defaults are used only by createFakeDeviceSettings: zero MAC and address, empty name
     * and a line count of 1.
     */
    private DeviceType type = DeviceType.MEGA_BOARD;
    private MACAddress macAddress = new MACAddress(new byte[6]);
    private IPAddress ip = new IPAddress(new byte[4]);
    private DeviceName name = new DeviceName("");
    private int infoPanel_kolvoSTR = 1;

    private DeviceSettings() {
    }

    /** Reads the answer to a search, after its request type */
    DeviceSettings(final LittleEndianDataInputStream in) throws IOException {
        // The int indexes DeviceType in declaration order, so 0 is MEGA_BOARD. A number past the
        // last constant throws ArrayIndexOutOfBoundsException.
        type = DeviceType.values()[in.readInt()];
        final byte[] mac = new byte[6];
        in.readFully(mac);
        macAddress = new MACAddress(mac);
        final byte[] address = new byte[4];
        in.readFully(address);
        ip = new IPAddress(address);
        // On the wire the line count sits between the address and the name.
        infoPanel_kolvoSTR = in.readInt();
        final byte[] text = new byte[NAME_LENGTH];
        in.readFully(text);
        int length = 0;
        // The name takes a fixed 32 bytes. The text ends at the first zero, or runs all 32 bytes
        // when there is none.
        while (length < NAME_LENGTH && text[length] != 0) {
            length++;
        }
        name = new DeviceName(new String(text, 0, length, Charset.forName("windows-1251")));
    }

    /** Settings that no board sent, to be filled by the setters */
    public static DeviceSettings createFakeDeviceSettings() {
        return new DeviceSettings();
    }

    public DeviceType getType() {
        return type;
    }

    public MACAddress getMACAddress() {
        return macAddress;
    }

    public IPAddress getIp() {
        return ip;
    }

    public DeviceName getName() {
        return name;
    }

    public int getInfoPanel_kolvoSTR() {
        return infoPanel_kolvoSTR;
    }

    public void setType(final DeviceType type) {
        this.type = type;
    }

    public void setMacAddress(final MACAddress macAddress) {
        this.macAddress = macAddress;
    }

    public void setIp(final IPAddress ip) {
        this.ip = ip;
    }

    public void setName(final DeviceName name) {
        this.name = name;
    }

    public void setInfoPanel_kolvoSTR(final int infoPanel_kolvoSTR) {
        this.infoPanel_kolvoSTR = infoPanel_kolvoSTR;
    }

    @Override
    public String toString() {
        return name + "  " + macAddress;
    }
}
