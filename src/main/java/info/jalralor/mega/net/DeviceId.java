/*
 * Identifies one board by a type string, IPv4 address, MAC and name, and carries a changeable
 * status string that toString appends for display. The constructor parses the address and MAC from
 * text through IPAddress and MacAddress. Clusters builds these for the members of a cluster.
 */
package info.jalralor.mega.net;

import info.jalralor.controller.IPAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * One board: its type, address, MAC and name, and the status shown in the device list.
 */
public class DeviceId {
    private final String type;
    private final IPAddress ipAddress;
    private final MacAddress macAddress;
    private final String name;
    private String status = "";
    /**
     * Starts empty and is never filled by this class. getSavesDeviceId returns the list itself, so
     * callers change it in place.
     */
    private final List<DeviceId> savesDeviceId = new ArrayList<>();

    public DeviceId(final String type, final String ip, final String mac, final String name) {
        this.type = type;
        this.ipAddress = new IPAddress(ip);
        this.macAddress = new MacAddress(mac);
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public IPAddress getIpAddress() {
        return ipAddress;
    }

    public MacAddress getMacAddress() {
        return macAddress;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    /** The saved devices, filled by Update_All */
    public List<DeviceId> getSavesDeviceId() {
        return savesDeviceId;
    }

    @Override
    public String toString() {
        return name + "  " + macAddress + "  " + status;
    }
}
