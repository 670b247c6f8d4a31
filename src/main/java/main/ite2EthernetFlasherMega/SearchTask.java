/*
 * Searches for devices on a background thread and fills the settings panel's device combo box.
 * run() shows a spinner through Platform.runLater, then builds a list from a UDP queue-board
 * search plus one made-up settings entry per test-model device. A final runLater hides the
 * spinner, replaces the combo items and selects the first entry. The list is filled only on the
 * worker thread and is handed to the FX thread only in that last runLater, so the two threads
 * never change it at the same time.
 */
package main.ite2EthernetFlasherMega;

import info.jalralor.controller.DeviceName;
import info.jalralor.controller.DeviceSettings;
import info.jalralor.controller.DeviceType;
import info.jalralor.controller.Exceptions;
import info.jalralor.controller.IPAddress;
import info.jalralor.controller.MACAddress;
import info.jalralor.controller.UDPClient;
import info.jalralor.mega.net.Client;
import info.jalralor.test.Device;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ProgressIndicator;

import main.SettingPanel;

public class SearchTask implements Runnable
{
   @Override
   public void run()
   {
      // run() executes off the FX thread, so the controls are touched only through
      // Platform.runLater; an indeterminate progress shows a spinner.
      Platform.runLater(() ->
         {
            SettingPanel.progressIndicator.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
            SettingPanel.progressIndicator.setVisible(true);
         });

      ObservableList<DeviceSettings> result = FXCollections.observableArrayList();

      try
         {
            // searchForDevices only looks for QUEUE_BOARD devices; the test-model entries below
            // are added as CURRENCY_RATE_BOARD instead.
            result.addAll(UDPClient.getClient().searchForDevices(DeviceType.QUEUE_BOARD));
         }
      catch (Exceptions.OperationFailed e)
      {
         // A failed UDP search is printed; the test-model devices below are still listed.
         e.printStackTrace();
      }
      // Without a test model, only the UDP search results are listed, and the list can be empty.
      if (Client.getInstance().testModelDevice != null)
       for (Device d : Client.getInstance().testModelDevice.getDeviceList())
          {
             // Each test-model device becomes a settings object built from
             // createFakeDeviceSettings, with its IP, name and MAC copied over as bytes.
             DeviceSettings ds = DeviceSettings
               .createFakeDeviceSettings();
             ds.setIp(new IPAddress(d.getDeviceId().getIpAddress()
               .getBytes()));
             ds.setName(new DeviceName(d.getDeviceId().getName()));
             ds.setMacAddress(new MACAddress(d.getDeviceId()
               .getMacAddress().getBytes()));
             ds.setType(DeviceType.CURRENCY_RATE_BOARD);
             result.add(ds);
          }

      Platform.runLater(() ->
         {
            SettingPanel.progressIndicator.setVisible(false);
            SettingPanel.deviceListCombo.setItems(FXCollections
             .observableList(result));

            // When the search found nothing, the combo is left with an empty list and nothing
            // selected.
            if (!result.isEmpty())
             SettingPanel.deviceListCombo.getSelectionModel()
               .select(0);
         });
   }
}
