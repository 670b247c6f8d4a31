/*
 * Holds one device's text lines with their per-row, per-field settings, and builds the pieces sent
 * for them. The constructor makes one SendMessage per row, counting rows by
 * GigaSTRsend.getKol_vo_str() and giving each its byte from pole and its row number, so pole must
 * hold at least that many bytes; stop() stops them all. Lookups go through setData by row and
 * field, and a font or param of 0 falls back to the first field of the first row of standart.
 */
package main;

import info.jalralor.mega.net.DeviceId;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TextField;

 class DataInOnline {
     private DeviceId dID;
     private String[] text;
     private DataInOnline_data setData;
     private DataInOnline_data standart;
     private boolean automess;

     DataInOnline(DeviceId deviceId, String[] texts, DataInOnline_data setDataIn, DataInOnline_data standardData, boolean autoMess, byte[]pole) {
        dID = deviceId;
        text = texts;
        setData = setDataIn;
        standart = standardData;
        automess = autoMess;
         for (int t = 0; t < GigaSTRsend.getKol_vo_str(); t++) {
             sendMessageList.add(new SendMessage(this, pole[t], t));
         }
    }
     /**
      * Although declared after the constructor, field initializers run before its body, so the
      * list exists when the constructor's loop adds to it.
      */
     private List<SendMessage> sendMessageList = new ArrayList<>();
    void stop() {
        for (SendMessage aSendMessageList : sendMessageList) {
            aSendMessageList.stop();
        }
    }
    DeviceId getDID() {
        return dID;
    }
    /**
     * A stored font of 0 takes the default's font as stored; any other value is one-based and
     * becomes an index into GigaSTRsend.getFont_add(), so font 3 reads entry 2. The field lookup
     * runs before the row check, so the row must exist in setData even when null is returned for a
     * row past the text.
     */
    String getText(int num_strok, int num_pole) {
        int font = setData.getStr_to_text().get(num_strok).getPole().get(num_pole).font;
        if (font == 0) {
            font = standart.getStr_to_text().get(0).getPole().get(0).font;
        } else {
            font -= 1;
        }
        return num_strok < text.length ? ("#" + GigaSTRsend.getFont_add()[font] + "f" + text[num_strok]) : null;
    }
    String[] getTextM() {
        return text;
    }
    /**
     * Returns the raw stored value, where 0 has not been replaced by the default.
     */
    int getFont(int num_strok, int num_pole) {
        return setData.getStr_to_text().get(num_strok).getPole().get(num_pole).font;
    }
    int getProfileM(int num_strok, int num_pole) {
        return setData.getStr_to_text().get(num_strok).getPole().get(num_pole).param;
    }
    /**
     * Param 0 falls back to the default; Byte.valueOf throws NumberFormatException for a value
     * outside -128 to 127.
     */
    byte[] getProfile(int num_strok, int num_pole) {
        int prof = setData.getStr_to_text().get(num_strok).getPole().get(num_pole).param;
        if (prof == 0) {
            prof = standart.getStr_to_text().get(0).getPole().get(0).param;
        }
        return new byte[]{Byte.valueOf(String.valueOf(prof))};
    }
    int getSecunds(int num_strok, int num_pole) {
        return setData.getStr_to_text().get(num_strok).getPole().get(num_pole).time;
    }
    int getTextLength() {
        return text.length;
    }
    String getMac() {
        return dID.getMacAddress().toString();
    }
    TextField getTextField (int num_strok, int num_pole) {
        return setData.getStr_to_text().get(num_strok).getPole().get(num_pole).textField;
    }

    void setAutomess(boolean automess) { this.automess = automess; }
    boolean isAutomess() { return automess; }
    boolean isAkt(int num_strok, int num_pole) {
        return setData.getStr_to_text().get(num_strok).getPole().get(num_pole).akt;
    }
}
