/*
 * Holds the string and number tables of a simulated device in fixed-size arrays. setRstr and
 * setNvstr store each value as "[profile] text", pass the same data to the onReceive callback as a
 * packet, and print the device state through toString.
 */
package info.jalralor.test;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.PersistentStringPacket;
import info.jalralor.mega.net.TransientStringPacket;

public class Device {
    private DeviceId deviceId;
    private String rstr[] = new String[32];
    private String rstrs[] = new String[128];
    private String cstr[] = new String[32];
    private String nvstr[] = new String[2];
    private String nvstrs[] = new String[32];
    private int rnum[] = new int[256];
    private int cnum[] = new int[256];
    private int nvnum[] = new int[256];

    public Device(DeviceId deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Prints the report to standard output as well as returning it, so each call, including
        // those in the setters, logs; only RSTR slots 0 to 15 and NVSTR slot 0 are shown, and
        // unset slots print as null.
        StringBuilder otv = new StringBuilder();
        otv.append("\n").append("\n").append("Панель: ").append(deviceId.getMacAddress().toString());
        otv.append("\n").append("[RSTR #0  ").append(rstr[0]).append("] ").append("[RSTR #1  ").append(rstr[1]).append("] ").append("[RSTR #2  ").append(rstr[2]).append("] ").append("[RSTR #3  ").append(rstr[3]).append("]");
        otv.append("\n").append("[RSTR #4  ").append(rstr[4]).append("] ").append("[RSTR #5  ").append(rstr[5]).append("] ").append("[RSTR #6  ").append(rstr[6]).append("] ").append("[RSTR #7  ").append(rstr[7]).append("]");
        otv.append("\n").append("[RSTR #8  ").append(rstr[8]).append("] ").append("[RSTR #9  ").append(rstr[9]).append("] ").append("[RSTR #10 ").append(rstr[10]).append("] ").append("[RSTR #11 ").append(rstr[11]).append("]");
        otv.append("\n").append("[RSTR #12 ").append(rstr[12]).append("] ").append("[RSTR #13 ").append(rstr[13]).append("] ").append("[RSTR #14 ").append(rstr[14]).append("] ").append("[RSTR #15 ").append(rstr[15]).append("]");
        otv.append("\n").append("[NVSTR #0 ").append(nvstr[0]).append("]");
        otv.append("\n").append("-- -- -- --");
        System.out.print(otv);
        return otv.toString();
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public void setRstr(byte[] idx, byte[] profile, String[] string, Client.OnReceive<TransientStringPacket> onReceive, Client.OnError onError) {
        // All three arrays must have the same nonzero length; otherwise nothing is stored and
        // onError gets TIMEOUT with a fixed message.
        if ((idx.length == profile.length) && (profile.length == string.length) && (idx.length != 0)) {
            for (int i = 0; i < idx.length; i++) {
                // Each idx byte is the slot itself: idx {3}, profile {1}, string {"A"} stores "[1]
                // A" in rstr[3]; a negative byte or one of 32 or more throws
                // ArrayIndexOutOfBoundsException.
                rstr[idx[i]] = "[" + profile[i] + "] " + string[i];
            }
            if (onReceive != null) {
                onReceive.handle(new TransientStringPacket(idx, profile, string));
            }
            toString();
        }
        else {
            if (onError != null) {
                onError.handle(Client.ErrorCode.TIMEOUT,"<<ОШИБКА В КОДЕ!>>");
            }
        }
    }

    public void setNvstr(byte idx, byte profile, String string, Client.OnReceive<PersistentStringPacket> onReceive, Client.OnError onError) {
        // No length or range checks here: only idx 0 and 1 fit nvstr, and onError is never called.
        nvstr[idx] = "[" + profile + "] " + string;
        if (onReceive != null) {
            onReceive.handle(new PersistentStringPacket(idx, profile, string));
        }
        toString();
    }
}
