/*
 * Rebuilds the list of known devices from the save files named in Save_list.xml and keeps a combo
 * box of those devices, with their connection status, in step with it. The constructor reads each
 * device file's apt_setting fields into a DeviceId marked as having no connection, then adds to
 * the combo only devices whose MAC address it does not already hold. set_status changes one
 * device's status by MAC, refreshes the combo and recolors it through update_status. updateToTablo
 * either updates the current runs or stops them and builds one run per saved device file other
 * than the selected device.
 */
package main;

import info.jalralor.mega.net.DeviceId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.scene.control.ComboBox;

public class Update_All {
    private List<DeviceId> savesDeviceId;
    private ComboBox<DeviceId> deviceCombo;
    /**
     * Set by update_status: true when at least one combo item has the no-connection status.
     */
    private boolean red = false; // есть ли устройства без связи
    Update_All(List<DeviceId> send_savesDeviceId, ComboBox<DeviceId> send_deviceCombo){
        savesDeviceId = send_savesDeviceId;
        deviceCombo = send_deviceCombo;
        // The caller's list is emptied and refilled in place, so the caller sees the devices
        // loaded here.
        savesDeviceId.clear();
        GigaXMLsave load = new GigaXMLsave();
        if(load.load_up("Save_list.xml")){
            // The position counter moves on each pass, even when a file fails to load, so it stays
            // matched to the loop index plus one.
            int index_nameData = 1; // первая группа и под сдедующим именем
            for(int index = 0; index < load.maxIndexGroup(0); index++){ // обход файла
                GigaXMLsave load2 = new GigaXMLsave();
                if(load2.load_up(load.findRead(0,index_nameData,true))){ // открываем файл
                    // сохраняем данные с шаблона для поиска устройств
                    savesDeviceId.add(new DeviceId(load2.searchInAName("apt_setting","deviceId_type"),
                            load2.searchInAName("apt_setting","deviceId_ipAddress"),
                            load2.searchInAName("apt_setting","deviceId_macAddress"),
                            load2.searchInAName("apt_setting","deviceId_name")));
                    // Every loaded device starts with no connection until set_status reports it as
                    // connected.
                    savesDeviceId.get(savesDeviceId.size() - 1).setStatus("СТАТУС: НЕТ СВЯЗИ");
                }
                index_nameData++;
            }
        }
        // Duplicates are found by MAC string against the combo's current items, including those
        // added earlier in this loop, so two files with one MAC give one entry, and items already
        // in the combo stay.
        for(int index = 0; index < savesDeviceId.size(); index++){ // зполнение ком
            boolean no_povtor = true; // нет дуликатов ;-)
            for(int index2 = 0; index2 < deviceCombo.getItems().size(); index2++) { // проверка на существование устройства
                if (Objects.equals(savesDeviceId.get(index).getMacAddress().toString(), deviceCombo.getItems().get(index2).getMacAddress().toString())) {
                    no_povtor = false;
                    break;
                }
            }
            if (no_povtor){
                deviceCombo.getItems().add(savesDeviceId.get(index)); // заполняем ком список
            }
        }
    }
    /**
     * Example: with three items and one still showing "СТАТУС: НЕТ СВЯЗИ", the combo gets the dark
     * red background and red becomes true. Only that exact string counts as disconnected.
     */
    public void update_status(){
        boolean connekt = true;
        for(int i = 0; i < deviceCombo.getItems().size(); i++){
            if (Objects.equals(deviceCombo.getItems().get(i).getStatus(), "СТАТУС: НЕТ СВЯЗИ")){
                connekt = false;
                break;
            }
        }
        if (connekt){
            deviceCombo.setStyle(" -fx-background-color: #4e4e4e;");
            red = false;
        } else {
            deviceCombo.setStyle(" -fx-background-color: #680000;");
            red = true;
        }
    }
    /**
     * An unknown MAC changes nothing. The combo is reloaded only when the status text really
     * changes.
     */
    public void set_status(String mac, boolean on){
        boolean ok = false;
        int index;
        for(index = 0; index < deviceCombo.getItems().size(); index++) {
            if (Objects.equals(deviceCombo.getItems().get(index).getMacAddress().toString(), mac)) {
                ok = true;
                break;
            }
        }
        if (ok){
            boolean updates = false;
            if (on){
                if (!Objects.equals(deviceCombo.getItems().get(index).getStatus(), "статус: на связи")) {
                    deviceCombo.getItems().get(index).setStatus("статус: на связи");
                    updates = true;
                }
            } else {
                if (!Objects.equals(deviceCombo.getItems().get(index).getStatus(), "СТАТУС: НЕТ СВЯЗИ")) {
                    deviceCombo.getItems().get(index).setStatus("СТАТУС: НЕТ СВЯЗИ");
                    updates = true;
                }
            }
            if (updates){ // Если поменяли перезагружаем список
                reload_deviceCombo(); // перезагрузка списка
                update_status();//обновить цвета
            }
        }
    }
    /**
     * The same DeviceId objects are copied out, cleared and added back, so the list reports a
     * change and the combo redraws their new status text. The selected position is saved first and
     * restored afterwards.
     */
    private void reload_deviceCombo(){
        int sel = deviceCombo.getSelectionModel().getSelectedIndex();
        ComboBox<DeviceId> deviceCombo_temp = new ComboBox<>();
        for(int index = 0; index < deviceCombo.getItems().size(); index++){
            deviceCombo_temp.getItems().add(deviceCombo.getItems().get(index));
        }
        deviceCombo.getItems().clear();
        for(int index = 0; index < deviceCombo_temp.getItems().size(); index++){
            deviceCombo.getItems().add(deviceCombo_temp.getItems().get(index));
        }
        deviceCombo.getSelectionModel().select(sel);
    }

    /**
     * Background runs for the other saved devices, rebuilt when updateToTablo is called with times
     * false.
     */
    private List<Update_All_object> runs = new ArrayList<>();

    /**
     * With times true, each existing run is updated. Otherwise each run is stopped before the list
     * is cleared, so no old run is left going, and the runs are then rebuilt from the save files.
     */
    public void updateToTablo(int kol_vo_strok, boolean times, Update_All update_All){
        if(times){
            for(int i = 0; i < runs.size(); i++){
                runs.get(i).update();
            }
        } else {
            for(int i = 0; i < runs.size(); i++){
                runs.get(i).stop();
            }
            runs.clear();
            GigaXMLsave load = new GigaXMLsave();
            if(load.load_up("Save_list.xml")){
                int index_nameData = 1; // первая группа и под сдедующим именем
                for(int index_t = 0; index_t < load.maxIndexGroup(0); index_t++){ // обход файла
                    GigaXMLsave load2 = new GigaXMLsave();
                    // A file with no schedule saved (no tf_0) gets no run, as a board without a file.
                    if(load2.load_up(load.findRead(0,index_nameData,true))
                            && !Objects.equals(load2.searchInAName("apt_setting", "tf_0"), "")) {
                        DeviceId deviceId_t = new DeviceId(load2.searchInAName("apt_setting", "deviceId_type"),
                                load2.searchInAName("apt_setting", "deviceId_ipAddress"),
                                load2.searchInAName("apt_setting", "deviceId_macAddress"),
                                load2.searchInAName("apt_setting", "deviceId_name"));
                        // The device currently selected in the combo gets no run. A selected item
                        // is required here, because index -1 cannot be read from the list.
                        if (!Objects.equals(deviceId_t.getMacAddress().toString(),
                                deviceCombo.getItems().get(deviceCombo.getSelectionModel().getSelectedIndex()).getMacAddress().toString())) {
                            runs.add(new Update_All_object(load2, kol_vo_strok, deviceId_t, update_All));
                        }
                    }
                    index_nameData++;
                }
            }
        }
    }
}
