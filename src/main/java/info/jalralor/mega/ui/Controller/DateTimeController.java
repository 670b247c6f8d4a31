/*
 * Settings pane that shows a device's date and time, lets the user push a time sync to the
 * device's cluster, and can repeat that sync each day at a time the user types. updateView reads
 * the device clock and restores the saved auto-sync switch and time from an XML file named after
 * the MAC address; setSave writes them back and records that file in Save_list.xml. initialize
 * starts a one-second timer that compares the typed time with the clock and calls the same sync
 * path as the button.
 */
package info.jalralor.mega.ui.Controller;

import com.google.common.primitives.Ints;

import info.jalralor.config.cluster.Clusters;
import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DateTimeSettingsPacket;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.controller.UpdateOperations;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.stage.Window;
import javafx.util.Duration;

import main.GigaXMLsave;

public class DateTimeController extends SettingsGroup implements Initializable {
    @FXML private TextField dateField,timeField,timeFieldAuto;
    @FXML private CheckBox CheckBoxOnOff;
    /**
     * delayTimeline waits one second before starting minutTimeline, the endless one-second check
     * that drives automatic sync.
     */
    private Timeline delayTimeline;
    private Timeline minutTimeline;
    /**
     * True while the next match of the typed time may still trigger a sync; it is cleared when a
     * sync fires and set again once the clock leaves that minute.
     */
    private boolean oneSetTime = true;
    /**
     * Static, so the GigaXMLsave passed to load is shared by every instance, and load must run
     * before updateView or setSave use it.
     */
    private static GigaXMLsave gigaXMLsave;
    public static Form<DateTimeController> load(GigaXMLsave data) {
        gigaXMLsave =data;
        return FxmlLoadingHelper.load(DateTimeController.class, "fxml/DateTimePane.fxml");
    }

    @Override
    protected void updateView(final DeviceId id) {
        // A null id clears the date and time fields; otherwise the device's clock is requested and
        // the saved settings for getDeviceId()'s MAC address are loaded.
        if(id != null) {
            // The reply arrives through the callback, which fills the fields via updateDateTime;
            // null is passed as the second handler.
            Client.getInstance().getDateTime(id,
                    p -> updateDateTime(p.getStamp()), null);
            // Without a saved setting the values read are "", which give the defaults: off, 0:00.
            gigaXMLsave.load_up("Save_"+getDeviceId().getMacAddress().toString()+".xml");
            CheckBoxOnOff.setSelected(Boolean.parseBoolean(gigaXMLsave.searchInAName("DateTimeController", "CheckBoxOnOff")));
            // Setting the text runs the listener added in initialize, which normalizes it through
            // kontrollTime.
            timeFieldAuto.setText(gigaXMLsave.searchInAName("DateTimeController", "timeFieldAuto"));
            // The box's own action sets the field's state and the label.
            CheckBoxOnOff.getOnAction().handle(new ActionEvent());
        } else {
            dateField.setText("");
            timeField.setText("");
        }
    }

    @Override
    public String getGroupName() {
        return "Дата и время";
    }

    @Override
    public String getIconFilename() {
        return "datetime.png";
    }

    @Override
    public Window getWindow() {
        // Works only once dateField is attached to a scene; before that, getScene returns null.
        return dateField.getScene().getWindow();
    }

    @Override
    protected UpdateOperations getOperationType() {
        return UpdateOperations.CHANGE_DATE_TIME_SETTINGS;
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {//установка времени
        // The delayed auto-sync check starts as soon as the pane is initialized.
        timeOn();
        // Each edit is replaced by its normalized form; setting the same text again fires no
        // further change, so this settles after one pass. Text that is not two integers separated
        // by a colon, such as a lone "7" while typing, becomes "0:00".
        timeFieldAuto.textProperty().addListener((observable, oldValue, newValue) -> {
            timeFieldAuto.setText(kontrollTime(newValue));
        });
        timeFieldAuto.setDisable(true);//стартовые настройки
        // The time field is editable only while the switch is on, and the label shows ВКЛ or ВЫКЛ
        // to match.
        CheckBoxOnOff.setOnAction(event -> {
            if (CheckBoxOnOff.isSelected()){//задать авто
                timeFieldAuto.setDisable(false);
                CheckBoxOnOff.setText("ВКЛ");
            }else{
                timeFieldAuto.setDisable(true);//заблокировать
                CheckBoxOnOff.setText("ВЫКЛ");
            }
        });
    }
    @FXML private void syncButtonClicked(ActionEvent t) {
        // The sync runs inside getPasswordAndExecute's callback, which supplies a password and a
        // handler; only the handler is passed on to each request.
        getPasswordAndExecute((password, handler) -> {
            // Each id that Clusters returns for this device is synchronized in turn; each reply
            // refreshes the shown date and time and then goes to defaultReceiveHandler.
            for(final DeviceId id : Clusters.getInstance().getClusterOrThisNode(getDeviceId())) {
                Client.getInstance().synchronizeDateTime(id, p -> {
                    updateDateTime(p.getStamp());
                    defaultReceiveHandler.handle(p);
                }, handler);
            }
        });
    }
    @FXML private void setSave(){
        // The apt_setting section stores a fixed "10" beside the device's name, type, IP and MAC
        // address. The DateTimeController section holds the switch state as "true" or "false" and
        // the typed time, which updateView reads back.
        gigaXMLsave.add("apt_setting",
                new String[] {"verUI","deviceId_name","deviceId_type","deviceId_ipAddress","deviceId_macAddress"},
                new String[] {"10",getDeviceId().getName(),getDeviceId().getType().toString(),getDeviceId().getIpAddress().toString(),getDeviceId().getMacAddress().toString()});
        gigaXMLsave.add("DateTimeController",
                new String[] {"ver","CheckBoxOnOff","timeFieldAuto"},
                new String[] {"1",String.valueOf(CheckBoxOnOff.isSelected()),timeFieldAuto.getText()});
        // The file name is built from the MAC address exactly as in updateView, so the two must
        // change together.
        gigaXMLsave.write_down("Save_"+getDeviceId().getMacAddress().toString()+".xml");
        GigaXMLsave load = new GigaXMLsave();
        // Save_list.xml lists the per-device files. When it loads and searchInAName returns an
        // empty string for this file, the file is added with the value "true". When it does not
        // load, a new list holding just this entry is written.
        if (load.load_up("Save_list.xml")){
            if (Objects.equals(load.searchInAName("SavesList","Save_"+getDeviceId().getMacAddress().toString()+".xml"), "")){
                load.recordByName("SavesList", "Save_" + getDeviceId().getMacAddress().toString() + ".xml", "true");
                load.write_down("Save_list.xml");
            }
        }else{
            load.recordByName("SavesList", "Save_" + getDeviceId().getMacAddress().toString() + ".xml", "true");
            load.write_down("Save_list.xml");
        }
    }
    private void timeOn(){//через секунду запускается ежесекундная проверка времени автосинхронизации
        // The outer one-shot timeline fires after 1000 ms and only then builds the repeating
        // check, stopping any earlier check first.
        delayTimeline = new Timeline();
        delayTimeline.getKeyFrames().add(new KeyFrame(new Duration(1000), new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent event) {
                if (minutTimeline!=null) {
                    minutTimeline.stop();
                }
                minutTimeline=new Timeline();
                minutTimeline.setCycleCount(Timeline.INDEFINITE);
                minutTimeline.getKeyFrames().add(new KeyFrame(Duration.seconds(1),new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // A sync fires when three things hold: the switch is on, the typed text
                        // equals the clock in H:mm form, and oneSetTime is still true. For a typed
                        // "7:05", the tick at 7:05 triggers it and the later ticks in that minute
                        // are skipped.
                        if (CheckBoxOnOff.isSelected()
                                &(timeFieldAuto.getText().equals(timeFormatS.format(System.currentTimeMillis())))
                                &(oneSetTime)){
                            oneSetTime=false;
                            syncButtonClicked(new ActionEvent());
                        }//если авто синхронизация включена и наступило заданное время - синхронизируем один раз
                        // Once the clock moves to 7:06 the text no longer matches and oneSetTime
                        // is set again, ready for the next 7:05.
                        if ((!oneSetTime)&(!(timeFieldAuto.getText().equals(timeFormatS.format(System.currentTimeMillis())))))oneSetTime=true;
                        //проверка для того что бы если время задано считалось в веденное время (oneSetTime)
                        // само - текущее время уже больше требуемого (!timeFormatS.format(System.currentTimeMillis())).

                    }
                }));
                minutTimeline.play();//зацикливаем смену
            }
        }));
        delayTimeline.play();
    }
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * H:mm has no leading zero on the hour but always two-digit minutes, the same shape
     * kontrollTime produces, so a typed "7:05" can equal the formatted clock.
     */
    private static final SimpleDateFormat timeFormatS = new SimpleDateFormat("H:mm");
    /**
     * Normalizes typed text to H:mm: hours outside 0 to 23 become 0, minutes outside 0 to 59
     * become 00, and minutes below 10 get a leading zero. Examples: "7:5" gives "7:05", "07:05"
     * gives "7:05", "25:70" gives "0:00", and "24:30" gives "0:30".
     */
    private String kontrollTime(final String in){//контроль всязи с разными значениями
        String otv;
        {//определяем значения по умолчанию
            int to24 = 24;
            int to60 = 60;
            otv = "0:00";
            if (!Objects.equals(in, "0:00")) {
                String[] temp = in.split(":");//разделяем на знечения
                //если нет 2 значении, или они - не цифры - то пофиг
                if ((temp.length == 2) && ((Ints.tryParse(temp[0]) != null) & (Ints.tryParse(temp[1]) != null))) {
                    int[] x = new int[]{Ints.tryParse(temp[0]), Ints.tryParse(temp[1])};//выделяем цифры в число
                    //значения часов от 0 до 23, иначе сбрасываются в 0
                    if ((x[0] < to24) & (x[0] >= 0)) temp[0] = String.valueOf(x[0]);
                    else temp[0] = "0";

                    // Both branches treat minutes the same way; for hour 24, temp[0] is already
                    // "0" from the check above.
                    if (x[0] == to24) {//если значение час равно 24, то *минуты* от 0 до 59
                        if ((x[1] < to60) & (x[1] >= 0)) {
                            if (x[1] < 10) temp[1] = "0" + x[1];
                            else temp[1] = String.valueOf(x[1]);
                        } else temp[1] = "00";
                    } else {//если значения час =< 23,то *минуты* от 0 до 59
                        if ((x[1] < to60) & (x[1] >= 0)) {
                            if (x[1] < 10) temp[1] = "0" + x[1];//если менее 10 то спец. вывод
                            else temp[1] = String.valueOf(x[1]);
                        } else temp[1] = "00";
                    }

                    otv = temp[0] + ":" + temp[1];//сборка правильного ответа
                }
            }
        }
        return otv;
    }
    private void updateDateTime(final int stamp) {
        // DateTimeSettingsPacket turns the device's int timestamp into a Calendar, which is then
        // shown as dd/MM/yyyy and HH:mm:ss.
        final Calendar c = DateTimeSettingsPacket.convertTimestampToCalendar(stamp);

        dateField.setText(dateFormat.format(c.getTime()));
        timeField.setText(timeFormat.format(c.getTime()));
    }

}
