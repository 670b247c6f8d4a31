/*
 * Sends text to one device as transient strings and periodically synchronizes the device's clock.
 * addData() collects row arrays, all as wide as the first, together with their one-based row
 * numbers. send() flattens them into slot indexes and strings and passes them to Client in packets
 * of TransientStringPacket.INDEX_COUNT. send() leaves both lists as they are, so a second call
 * sends the same data again plus anything added since.
 */
package main;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.TransientStringPacket;

import java.util.ArrayList;
import java.util.List;

public class SendData {

    private DeviceId deviceId;
    private int clk = 100;
    private List<String[]> listData = new ArrayList<>();
    private List<Integer> index_stroka = new ArrayList<>();

    public SendData(DeviceId deviceId) {
        this.deviceId = deviceId;
    }

    public void updateTime(Client.OnReceive defaultReceiveHandler, Client.OnError defaultErrorHandler) {
        // clk starts at 100, so the first call synchronizes; after that, one call in every 101
        // does.
        if (clk >= 100) {
            // обновить время
            clk = 0;
            Client.getInstance().synchronizeDateTime(deviceId, defaultReceiveHandler, defaultErrorHandler);
        } else {
            ++clk;
        }
    }

    public void addData (int index_stroka, String[] add) {
        listData.add(add);
        this.index_stroka.add(index_stroka);
    }

    public void send() {
        if ((listData.size() == 0) || (listData.get(0) == null)) {
            return;
        }
        int size_total = listData.get(0).length * listData.size();
        int[] index = new int[size_total];
        String[] strings = new String[size_total];
        int clk = 0;
        for (int i = 0; i < index_stroka.size(); i++) {
            // Row r starts at slot (r-1)*width; with width 3, rows 2 and 5 fill slots 3-5 and
            // 12-14. A null array sends a single space in each of its slots.
            int idx = (index_stroka.get(i) - 1) * listData.get(0).length;
            for (int s = 0; s < listData.get(0).length; s++) {
                index[clk] = idx + s;
                strings[clk] = (listData.get(i) == null) ? " " : listData.get(i)[s];
                clk++;
            }
        }
        for (int i = 0; i < size_total; i += TransientStringPacket.INDEX_COUNT) {
            int size_temp = (size_total - i) >= TransientStringPacket.INDEX_COUNT ? TransientStringPacket.INDEX_COUNT : size_total - i;
            byte[] index_temp = new byte[size_temp];
            byte[] profile = new byte[size_temp];
            String[] strings_temp = new String[size_temp];
            for (int e = 0; e < size_temp; e++) {
                // Casting to byte wraps slots above 127, so 130 becomes -126.
                index_temp[e] = (byte) index[i + e];
                strings_temp[e] = strings[i + e] == null ? "" : strings[i + e];
                profile[e] = 0;
            }
            try {
                // The 100 ms pause before each packet runs on the calling thread.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Client.getInstance().setTransientString(deviceId, index_temp, profile, strings_temp, null, null);
        }
    }
}
