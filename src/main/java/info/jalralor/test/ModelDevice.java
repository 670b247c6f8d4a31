/*
 * Keeps a list of simulated devices and finds one by comparing the string form of its MAC address,
 * returning the first match or null.
 */
package info.jalralor.test;

import info.jalralor.mega.net.DeviceId;

import java.util.ArrayList;
import java.util.List;

public class ModelDevice {
    private List<Device> deviceList = new ArrayList<Device>();

    public Device findDevice(DeviceId deviceId) {
        for (Device d : deviceList) {
            if (d.getDeviceId().getMacAddress().toString().equals(deviceId.getMacAddress().toString())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so callers add devices through it.
     */
    public List<Device> getDeviceList() {
        return deviceList;
    }
}
