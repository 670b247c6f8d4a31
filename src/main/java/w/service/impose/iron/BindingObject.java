/*
 * Links one panel element to a board value of one source kind and moves that value between the
 * panel and the boards. sendData and receiveData turn the kind into the matching Client call.
 * Number kinds use index and dataNum, while string kinds use an index byte, a format byte and a
 * string, and target redirects requests to the binding's own MAC when it has one. setElement and
 * getElement save and restore the fields as numbered XML attributes, and getElement also enrols
 * the binding in the panel's send and receive subscription lists.
 */
package w.service.impose.iron;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.MacAddress;
import info.jalralor.mega.net.NumberPacket;
import info.jalralor.mega.net.PacketType;
import info.jalralor.mega.net.ShortStringPacket;
import info.jalralor.mega.net.TransientStringPacket;

import java.util.ArrayList;
import java.util.List;

import main.W;
import main.service.ElementXML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import w.service.impose.Binding;
import w.service.main.Text;

/**
 * One binding of a panel element to a board value of one kind. Its attributes in the panel XML
 * carry its number, e.g. "BindingObject0_Index".
 */
public class BindingObject implements ElementXML {
    /**
     * Prefix of every XML attribute name, followed by clkElement_num.
     */
    private final String nameClass = "BindingObject";

    public Text text;
    public Object clkElement;
    /**
     * Numbers this binding's attributes on its element, so several bindings can share one element.
     * getElement needs the same number that setElement wrote.
     */
    public int clkElement_num = 0;
    /**
     * null stands for the selected device.
     */
    public MacAddress macAddress;
    public Binding.eSourceType sourceType = Binding.eSourceType.NONE;
    /**
     * Used as a short index for number kinds and cast to a byte for string kinds, where values
     * above 127 wrap, e.g. 300 becomes 44.
     */
    public int index = 0;
    public int dataNum = 0;
    public String dataString = "";
    /**
     * Cast to a byte and sent beside dataString.
     */
    public int formatStr = 0;
    /**
     * Holds "SEND" and/or "RECEIVE", the words of the panel buttons' messages.
     */
    private String subscription = "";

    public BindingObject(Text text) {
        this.text = text;
    }

    public void setBindingObject(MacAddress macAddress, Binding.eSourceType sourceType, int dataIndex, int formatStr, int dataNum, String dataString, String subscription) {
        this.macAddress = macAddress;
        this.sourceType = sourceType;
        this.index = dataIndex;
        this.formatStr = formatStr;
        this.dataNum = dataNum;
        this.dataString = dataString;
        this.subscription = subscription;
    }

    public int getDataNum() { return dataNum; }
    public void setDataNum(int dataNum) { this.dataNum = dataNum; }
    public String getDataString() { return dataString; }
    public void setDataString(String dataString) { this.dataString = dataString; }

    /**
     * EECONST counts as an integer kind here, while sendData and receiveData fall to their empty
     * default for it.
     */
    public boolean isInteger() {
        switch (sourceType) {
            case CNUM :
            case RNUM :
            case NVNUM :
            case EECONST :
                return true;
            default :
                return false;
        }
    }

    /**
     * Items of this kind that one packet carries.
     */
    public int data_sizePack() {
        // Example: CNUM gives 32, RSTRS gives 16, and NONE or NVSTR gives 1.
        switch (sourceType) {
            case CNUM :
            case RNUM :
            case NVNUM :
            case EECONST :
                return NumberPacket.INDEX_COUNT;
            case RSTR :
                return TransientStringPacket.INDEX_COUNT;
            case RSTRS :
            case CSTR :
            case NVSTRS :
                return ShortStringPacket.INDEX_COUNT;
            default :
                return 1;
        }
    }

    private PacketType packetType() {
        // Only the three number kinds and the two kinds that use setShortString/getShortString map
        // to a type; every other kind gives null. Every branch that calls this handles one of
        // those five mapped kinds.
        switch (sourceType) {
            case CNUM :   return PacketType.CONSTANT_NUMBER;
            case RNUM :   return PacketType.TRANSIENT_NUMBER;
            case NVNUM :  return PacketType.PERSISTENT_NUMBER;
            case CSTR :   return PacketType.CONSTANT_STRING;
            case RSTRS :  return PacketType.TRANSIENT_SHORT_STRING;
            default :     return null;
        }
    }

    /**
     * A binding with its own MAC goes to that MAC at the selected device's address.
     */
    private DeviceId target(DeviceId deviceId) {
        if (macAddress == null) return deviceId;
        // Keeps the selected device's type, IP and name, and swaps only the MAC.
        return new DeviceId(deviceId.getType(), deviceId.getIpAddress().toString(), macAddress.toString(), deviceId.getName());
    }

    /**
     * Null arrays send this binding's own index and value. Goes to the device and to every slave.
     */
    public void sendData(DeviceId deviceId, List<DeviceId> slaves, short[] index, int[] dataNum, byte[] indexStr, byte[] formatStr, String[] dataString) {
        if (index == null) {
            // A null index also replaces dataNum, so a caller's dataNum is ignored unless index is
            // given too.
            index = new short[]{(short) this.index};
            dataNum = new int[]{this.dataNum};
        }
        if (indexStr == null) {
            // Likewise, a null indexStr replaces formatStr and dataString as well.
            indexStr = new byte[]{(byte) this.index};
            formatStr = new byte[]{(byte) this.formatStr};
            dataString = new String[]{this.dataString};
        }

        List<DeviceId> devices = new ArrayList<>();
        devices.add(target(deviceId));
        // Slaves get the same arrays as they are, without the MAC redirect of target.
        devices.addAll(slaves);

        for (DeviceId id : devices) {
            switch (sourceType) {
                case CNUM :
                case RNUM :
                case NVNUM :
                    // This class passes no reply or error handler with these requests.
                    Client.getInstance().setNumber(packetType(), id, index, dataNum, null, null);
                    break;
                case RSTR :
                    Client.getInstance().setTransientString(id, indexStr, formatStr, dataString, null, null);
                    break;
                case NVSTR :
                    // One request per string. formatStr and dataString must be at least as long as
                    // indexStr, or the loop throws ArrayIndexOutOfBoundsException.
                    for (int i = 0; i < indexStr.length; i++)
                        Client.getInstance().setPersistentString(id, indexStr[i], formatStr[i], dataString[i], null, null);
                    break;
                case NVSTRS :
                    Client.getInstance().setPersistentShortString(id, indexStr, formatStr, dataString, null, null);
                    break;
                case RSTRS :
                case CSTR :
                    Client.getInstance().setShortString(packetType(), id, indexStr, formatStr, dataString, null, null);
                    break;
                default :
            }
        }
    }

    /**
     * Null arrays ask for this binding's own index. The reply goes to onReceive with the MAC of the
     * device asked.
     */
    public void receiveData(DeviceId deviceId, List<DeviceId> slaves, Binding.OnReceive onReceive, short[] index, byte[] indexStr) {
        if (index == null) index = new short[]{(short) this.index};
        if (indexStr == null) indexStr = new byte[]{(byte) this.index};

        // Only the target device is asked, not the slaves. Its MAC is captured before the request,
        // so each reply names the device it was asked of.
        final DeviceId id = target(deviceId);
        final MacAddress mac = id.getMacAddress();
        switch (sourceType) {
            case CNUM :
            case RNUM :
            case NVNUM :
                // Number replies fill the index and value slots of onReceive and leave the three
                // string slots null; string replies do the reverse.
                Client.getInstance().getNumber(packetType(), id, index,
                        p -> onReceive.receive(mac, p.getIdx(), p.getValues(), null, null, null, sourceType), null);
                break;
            case RSTR :
                Client.getInstance().getTransientString(id, indexStr,
                        p -> onReceive.receive(mac, null, null, p.getIdx(), p.getStrings(), p.getProfile(), sourceType), null);
                break;
            case NVSTR :
                // One request per index. Each single reply is wrapped in one-element arrays, so
                // onReceive gets the same shape as for the multi-item kinds.
                for (byte idx : indexStr)
                    Client.getInstance().getPersistentString(id, idx,
                            p -> onReceive.receive(mac, null, null, new byte[]{p.getIdx()}, new String[]{p.getString()}, new byte[]{p.getProfile()}, sourceType), null);
                break;
            case NVSTRS :
                Client.getInstance().getPersistentShortString(id, indexStr,
                        p -> onReceive.receive(mac, null, null, p.getIdx(), p.getStrings(), p.getProfile(), sourceType), null);
                break;
            case RSTRS :
            case CSTR :
                Client.getInstance().getShortString(packetType(), id, indexStr,
                        p -> onReceive.receive(mac, null, null, p.getIdx(), p.getStrings(), p.getProfile(), sourceType), null);
                break;
            default :
        }
    }

    @Override
    public void setElement(Document doc, Element root, W w) {
        // With clkElement_num 2, the attributes are BindingObject2_SourceType,
        // BindingObject2_Index and so on.
        String name = nameClass + clkElement_num;
        // The MAC is written only for a binding to a device other than the selected one.
        if (macAddress != null) root.setAttribute(name + "_MAC", macAddress.toString());
        root.setAttribute(name + "_SourceType", sourceType.toString());
        root.setAttribute(name + "_Index", String.valueOf(index));
        root.setAttribute(name + "_FormatStr", String.valueOf(formatStr));
        root.setAttribute(name + "_DataNum", String.valueOf(dataNum));
        root.setAttribute(name + "_DataString", dataString);
        // Written even when empty, so a reload sets subscription to an empty string.
        root.setAttribute(name + "_Subscription", subscription);
    }

    @Override
    public void getElement(Node node, W w) {
        // clkElement_num must already hold the number used when saving, or no attribute matches
        // and every field keeps its value.
        String name = nameClass + clkElement_num;

        // A missing attribute keeps the default value.
        Node attr = node.getAttributes().getNamedItem(name + "_MAC");
        if (attr != null && attr.getNodeValue() != null) macAddress = new MacAddress(attr.getNodeValue());
        attr = node.getAttributes().getNamedItem(name + "_SourceType");
        if (attr != null && attr.getNodeValue() != null) sourceType = sourceType.find(attr.getNodeValue());
        // Integer.parseInt throws NumberFormatException on a non-numeric value.
        attr = node.getAttributes().getNamedItem(name + "_Index");
        if (attr != null && attr.getNodeValue() != null) index = Integer.parseInt(attr.getNodeValue());
        attr = node.getAttributes().getNamedItem(name + "_FormatStr");
        if (attr != null && attr.getNodeValue() != null) formatStr = Integer.parseInt(attr.getNodeValue());
        attr = node.getAttributes().getNamedItem(name + "_DataNum");
        if (attr != null && attr.getNodeValue() != null) dataNum = Integer.parseInt(attr.getNodeValue());
        attr = node.getAttributes().getNamedItem(name + "_DataString");
        if (attr != null && attr.getNodeValue() != null) dataString = attr.getNodeValue();
        attr = node.getAttributes().getNamedItem(name + "_Subscription");
        if (attr != null && attr.getNodeValue() != null) subscription = attr.getNodeValue();

        // Like a button's message, one holding both words joins both lists.
        if (subscription.contains("SEND")) w.broadcastingSubscription.sendSubscription.add(this);
        if (subscription.contains("RECEIVE")) w.broadcastingSubscription.receiveSubscription.add(this);
    }
}
