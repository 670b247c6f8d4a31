/*
 * Holds the widget collections, callbacks and send/receive subscription lists for one window, and
 * clearAll() resets them along with every window recorded as opened from it.
 */
package main;

import info.jalralor.mega.net.DeviceId;

import java.util.ArrayList;
import java.util.List;

import main.service.BroadcastingSubscription;

import w.WButton;
import w.WPane;
import w.WText;
import w.WTextFiled;

public class W {

    public WPane wPane;
    public WText wText;
    public WTextFiled wTextFiled;
    public WButton wButton;
    public int numWindow = 0;
    public static List<Integer> numWindow_create = new ArrayList<>();  //для закрытия всех окон, которые открыл это окно.
    public DeviceId deviceId;
    public OnErrorMessage onErrorMessage;
    public static OnWindows onWindows;
    public BroadcastingSubscription broadcastingSubscription = new BroadcastingSubscription(this);  // класс для отслеживания полученных и переданных данных.

    /**
     * Only the window numbered 0 clears; any other number returns untouched. numWindow_create is
     * static, so one call deletes the windows recorded by every W instance, and onWindows must be
     * set whenever that list is not empty.
     */
    public void clearAll() {
        if (numWindow != 0) {
            return;
        }

        wPane.clear();
        wText.clear();
        wTextFiled.clear();
        wButton.clear();
        broadcastingSubscription.sendSubscription.clear();
        broadcastingSubscription.receiveSubscription.clear();
        for (Integer xnumWindow: numWindow_create) {
            onWindows.deleteWindows(xnumWindow);
        }
        numWindow_create.clear();
    }

    public interface OnErrorMessage {
        public void sendErr(String mess);
    }

    public interface OnWindows {
        public void createWindows(int numWin);
        public void deleteWindows(int numWin);
    }
}
