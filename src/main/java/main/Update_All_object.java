/*
 * Loads saved settings and stop-table rows from a GigaXMLsave, then drives a multi-line display:
 * entries from getTopList() go once to the first lines, and the remaining lines cycle through
 * further entries on a JavaFX Timeline. The constructor fills the controls and memoryTable, sizes
 * the blank row and ends by calling update(). update() builds a MainUpdate from memoryTable,
 * writes the top lines, resets the rotation and starts the timer, whose ticks call
 * updateToTablo_serv(). These methods share strok_clk, num_message and the timer, and stop() must
 * be called to halt the ticks.
 */
package main;

import info.jalralor.controller.DeviceSettings;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.controller.UpdateOperations;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Window;
import javafx.util.Duration;

import main.tree.FirstObject;
import main.updateToTablo.MainUpdate;

class Update_All_object extends FirstObject {

    /**
     * Position in the rotating list where the next timer tick starts; -1 makes the next pass
     * restart at the first entry.
     */
    private int num_message;
    /**
     * First display line after the top entries, set by update(); rotating entries fill lines from
     * here up to kol_vo_strok.
     */
    private int strok_clk;
    /**
     * Row of empty strings sent for a line that should show nothing; its length is fixed in the
     * constructor.
     */
    private String[] stringNULL;
    /**
     * Only one timer is kept; update() stops the previous one before replacing it.
     */
    private Timeline listTimeline;
    private CheckBox reloadCheckBox = new CheckBox();
    private Button button_mode = new Button();

    /**
     * Number of display lines; 0 takes the branch in update() that starts no timer.
     */
    private int kol_vo_strok;
    private Update_All update_All;

    private TextField textFiledMess = new TextField();
    private DatePicker  datePicker1 = new DatePicker();
    private DatePicker  datePicker2 = new DatePicker();
    private DatePicker  datePicker3 = new DatePicker();
    private DatePicker  datePicker4 = new DatePicker();

    private ObservableList<Table> memoryTable = FXCollections.observableArrayList(); //главный массив данных остановок
    private TableView<Table> tableView = new TableView<>();
    /**
     * The second space-separated token of each item is parsed as the tick interval in seconds, so
     * new items must keep that layout.
     */
    private ChoiceBox<String> choiceBox_speed_book = new ChoiceBox<>();
    public ComboBox<DeviceSettings> deviceListCombo_add = new ComboBox<>(); //список с адресами

    private Fregat dataFregat = new Fregat();


    public Update_All_object(GigaXMLsave data_sav, int kol_vo_strokx, DeviceId deviceIdx, Update_All update_Allx) {

        // Item order matters because the saved choiceBox_speed_book value selects by position.
        choiceBox_speed_book.getItems().addAll("Част.лист.: 5 секунд",
                "Част.лист.: 10 секунд",
                "Част.лист.: 15 секунд",
                "Част.лист.: 20 секунд",
                "Част.лист.: 30 секунд");
        choiceBox_speed_book.getSelectionModel().select(0);

        kol_vo_strok = kol_vo_strokx;
        // deviceId is the inherited field, used by every SendData created here.
        deviceId = deviceIdx;
        update_All = update_Allx;

        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // empty value leaves the box unchecked.
        reloadCheckBox.setSelected(Boolean.parseBoolean(data_sav.searchInAName("apt_setting", "reloadCheckBox")));

        // An empty lookup result counts as not set and keeps the Fregat default; any other text
        // must be a valid int, or parseInt throws NumberFormatException.
        if (!Objects.equals(data_sav.searchInAName("apt_setting", "max_stat_int"), "")) {
            dataFregat.max_stat_int = Integer.parseInt(data_sav.searchInAName("apt_setting", "max_stat_int"));
        }

        if (!Objects.equals(data_sav.searchInAName("apt_setting", "max_stat_poz"), "")) {
            dataFregat.max_stat_poz = Integer.parseInt(data_sav.searchInAName("apt_setting", "max_stat_poz"));
        }

        datePicker1.getEditor().setText(data_sav.searchInAName("apt_setting", "datePicker1"));
        datePicker2.getEditor().setText(data_sav.searchInAName("apt_setting", "datePicker2"));
        datePicker3.getEditor().setText(data_sav.searchInAName("apt_setting", "datePicker3"));
        datePicker4.getEditor().setText(data_sav.searchInAName("apt_setting", "datePicker4"));

        tf_0.setText(data_sav.searchInAName("apt_setting", "tf_0"));
        tf_1.setText(data_sav.searchInAName("apt_setting", "tf_1"));
        tf_2.setText(data_sav.searchInAName("apt_setting", "tf_2"));
        tf_3.setText(data_sav.searchInAName("apt_setting", "tf_3"));
        tf_4.setText(data_sav.searchInAName("apt_setting", "tf_4"));
        tf_5.setText(data_sav.searchInAName("apt_setting", "tf_5"));
        tf_6.setText(data_sav.searchInAName("apt_setting", "tf_6"));
        tf_7.setText(data_sav.searchInAName("apt_setting", "tf_7"));
        tf_8.setText(data_sav.searchInAName("apt_setting", "tf_8"));
        tf_9.setText(data_sav.searchInAName("apt_setting", "tf_9"));
        tf_10.setText(data_sav.searchInAName("apt_setting", "tf_10"));
        tf_11.setText(data_sav.searchInAName("apt_setting", "tf_11"));
        tf_12.setText(data_sav.searchInAName("apt_setting", "tf_12"));
        tf_13.setText(data_sav.searchInAName("apt_setting", "tf_13"));
        tf_14.setText(data_sav.searchInAName("apt_setting", "tf_14"));
        tf_15.setText(data_sav.searchInAName("apt_setting", "tf_15"));


        // An empty value falls back to index 0, the first interval.
        int xsb = Integer.parseInt(Objects.equals(data_sav.searchInAName("apt_setting", "choiceBox_speed_book"), "") ? "0" : data_sav.searchInAName("apt_setting", "choiceBox_speed_book"));
        choiceBox_speed_book.getSelectionModel().select(xsb);

        memoryTable.clear();


        // Stations are read as GigaSTOPstation_1, _2, and so on, and loading stops at the first
        // number whose checkBoxAktiv is empty, so a gap in the numbering hides every later
        // station.
        for (int i = 1; ; i++) {
            if (Objects.equals(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "checkBoxAktiv"), "")) {
                break;
            } else {
                memoryTable.add(new Table(tableView, String.valueOf(i),
                        data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "Marshrut"),
                        data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "KonAvton"),
                        new Bool()));

                // Each setter works on the row just added, at index size() - 1.
                memoryTable.get(memoryTable.size() - 1).setCheckBoxAktiv(Boolean.parseBoolean(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "checkBoxAktiv")));
                memoryTable.get(memoryTable.size() - 1).setCheckBoxDay1(Boolean.parseBoolean(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "checkBoxDay1")));
                memoryTable.get(memoryTable.size() - 1).setCheckBoxDay2(Boolean.parseBoolean(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "checkBoxDay2")));
                memoryTable.get(memoryTable.size() - 1).setCheckBoxDay3(Boolean.parseBoolean(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "checkBoxDay3")));
                memoryTable.get(memoryTable.size() - 1).setCheckBoxDay4(Boolean.parseBoolean(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "checkBoxDay4")));
                memoryTable.get(memoryTable.size() - 1).setCheckBoxDay5(Boolean.parseBoolean(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "checkBoxDay5")));
                memoryTable.get(memoryTable.size() - 1).setCheckBoxDay6(Boolean.parseBoolean(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "checkBoxDay6")));
                memoryTable.get(memoryTable.size() - 1).setCheckBoxDay7(Boolean.parseBoolean(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "checkBoxDay7")));
                memoryTable.get(memoryTable.size() - 1).setCheckBoxDay8(Boolean.parseBoolean(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "checkBoxDay8")));
                memoryTable.get(memoryTable.size() - 1).setMain_boolean(Boolean.parseBoolean(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "main_boolean")));

                memoryTable.get(memoryTable.size() - 1).getAddColumn_0().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_0"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_1().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_1"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_2().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_2"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_3().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_3"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_4().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_4"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_5().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_5"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_6().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_6"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_7().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_7"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_8().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_8"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_9().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_9"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_10().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_10"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_11().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_11"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_12().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_12"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_13().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_13"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_14().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_14"));
                memoryTable.get(memoryTable.size() - 1).getAddColumn_15().setText(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "addColumn_15"));

                // Stored times replace the row's existing time list only when at least Time_0
                // exists; the time choice box is switched off while the list is rebuilt and
                // switched back on after the refresh below.
                if (!Objects.equals(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "Time_" + "0"), "")) {

                    memoryTable.get(memoryTable.size() - 1).setChoiceBoxTime_run(false);
                    memoryTable.get(memoryTable.size() - 1).getListTime().clear();
                }
                // Times are read as Time_0, Time_1, and so on until the first empty one.
                for (int z = 0; ; z++) {
                    if (Objects.equals(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "Time_" + z), "")) {
                        break;
                    } else {
                        // Each entry holds three parts joined by "_!!_", e.g.
                        // "08:15_!!_true_!!_false" gives ListString("08:15", true, false); fewer
                        // than three parts throws ArrayIndexOutOfBoundsException.
                        String[] temp = data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(i), "Time_" + z).split("_!!_");
                        memoryTable.get(memoryTable.size() - 1).getListTime().add(new ListString(temp[0], Boolean.parseBoolean(temp[1]), Boolean.parseBoolean(temp[2])));
                    }
                }

                memoryTable.get(memoryTable.size() - 1).update_choiceBoxTime_Data(); //записываем данные по времени из памяти в ChoiceBox.
                memoryTable.get(memoryTable.size() - 1).updateTimeToReal(); //из данных по времени выставляем ближайшее.
                memoryTable.get(memoryTable.size() - 1).setChoiceBoxTime_run(true);
            }
        }

        // Counts the inherited tf_ fields whose text is not "###MAIN###".
        int clk = 0;
        if (!tf_0.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_1.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_2.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_3.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_4.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_5.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_6.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_7.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_8.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_9.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_10.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_11.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_12.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_13.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_14.getText().equals("###MAIN###")) {
            clk++;
        }
        if (!tf_15.getText().equals("###MAIN###")) {
            clk++;
        }

        // The blank row holds three cells plus one per counted field; e.g. with two of the 16
        // fields set to "###MAIN###", clk is 14 and the length is 17.
        stringNULL = new String[3 + clk];

        for (int i = 0; i < stringNULL.length; i++) {
            stringNULL[i] = "";
        }

        // Sends the first frame and starts rotation as soon as the object is built.
        update();
    }

    /**
     * Rebuilds MainUpdate from the current memoryTable, so changes to rows reach the display only
     * on the next call.
     */
    public void update() {

        MainUpdate update = new MainUpdate(memoryTable, reloadCheckBox.isSelected());
        SendData sendData = new SendData(deviceId);

        if (kol_vo_strok != 0) {
            strok_clk = 1;
            for (int e = 0; e < update.getTopList().size(); e++) {
                sendTabloData(update.getTopList().get(e).getStr(), strok_clk, sendData);
                strok_clk++;
            }
            if (reloadCheckBox.isSelected()) {
                for (int e = 0; e < update.getTopList_reload().size(); e++) {
                    sendTabloData(update.getTopList_reload().get(e).getStr(), strok_clk, sendData);
                    strok_clk++;
                }
            }

            // Restarts rotation at the first entry and shows the first page at once instead of
            // waiting one interval.
            num_message = -1;
            updateToTablo_serv(kol_vo_strok, update, reloadCheckBox);

            // Without this, the previous timer would keep ticking with its old MainUpdate
            // alongside the new one.
            if (listTimeline != null) {
                listTimeline.stop();
            }
            listTimeline = new Timeline();
            listTimeline.setCycleCount(Timeline.INDEFINITE);

            // e.g. "Част.лист.: 5 секунд" splits into three tokens and temp[1] is "5", which gives
            // a 5-second KeyFrame.
            String s = choiceBox_speed_book.getItems().get(choiceBox_speed_book.getSelectionModel().getSelectedIndex());
            String[] temp = s.split(" ");
            int sekunds = Integer.parseInt(temp[1]);

            // The lambda captures this call's MainUpdate, so every tick rotates through the same
            // lists until update() runs again.
            listTimeline.getKeyFrames().add(new KeyFrame(Duration.seconds(sekunds), event -> { //задает интервал обновления страницы list флага.
                updateToTablo_serv(kol_vo_strok, update, reloadCheckBox);
            }));
            listTimeline.play();

            tableView.refresh();
        } else {
            for (int e = 1; e <= kol_vo_strok; e++) {
                sendTabloData(stringNULL, e, sendData);
            }
        }
        // Sends the lines added to this SendData in whichever branch ran; rotating lines go out in
        // their own SendData inside updateToTablo_serv.
        sendData.send();
    }

    /**
     * Fills lines strok_clk to kol_vo_strok with consecutive entries of getMinList() followed,
     * when reload is checked, by getMinList_reload(), continuing from num_message; when the index
     * runs past the end after the first line of a pass, the rest of that pass is blank.
     */
    private void updateToTablo_serv(int kol_vo_strok, MainUpdate update, CheckBox reloadCheckBox) {
        boolean end_no = true;
        SendData sendData = new SendData(deviceId);
        // If the top entries already reach kol_vo_strok, the loop body never runs and an empty
        // SendData is sent.
        for (int str_k = strok_clk; str_k <= kol_vo_strok; str_k++) {

            if ((num_message == -1) | (num_message >= (update.getMinList().size() + (reloadCheckBox.isSelected() ? update.getMinList_reload().size() : 0))) ) {
                num_message = 0;
                if (str_k != strok_clk) {
                    end_no = false;
                }
            }
            // The operators | and & evaluate every operand; the three branches choose a main
            // entry, a reload entry at offset num_message - getMinList().size(), or a blank row.
            if (num_message < update.getMinList().size() & end_no) { //проверяем в нужной ли таблице работаем и нужно ли выводи в основной поток данных
                sendTabloData(update.getMinList().get(num_message).getStr(), str_k, sendData);
            }else if (((num_message - update.getMinList().size()) < update.getMinList_reload().size()) & reloadCheckBox.isSelected() & end_no) {  //проверяем в нужной ли таблице работаем и нужно ли выводи в поток перезагрузочных данных
                sendTabloData(update.getMinList_reload().get(num_message - update.getMinList().size()).getStr(), str_k, sendData);
            }else {
                sendTabloData(stringNULL, str_k, sendData);
            }
            // Once blanking starts the index stays frozen at 0, ready for the next tick.
            if (end_no) {
                num_message++;
            }
        }
        sendData.send();
    }

    private void sendTabloData(String[] text, int index_stroka, SendData sendData) {
        // For every line, updateTime runs before addData on the SendData that the caller sends
        // once all lines are added.
        sendData.updateTime(null, null);
        sendData.addData(index_stroka, text);
    }

    /**
     * A Timeline with INDEFINITE cycles keeps firing until stopped, so the owner must call this
     * when it discards the object.
     */
    public void stop() {
        if (listTimeline != null) {
            listTimeline.stop();
        }
    }

    @Override
    public String getGroupName() {
        return null;
    }

    @Override
    public Window getWindow() {
        return null;
    }

    @Override
    protected void updateView(DeviceId deviceId) {

    }

    @Override
    protected UpdateOperations getOperationType() {
        return null;
    }

    @Override
    public String getIconFilename() {
        return null;
    }

    public void initialize(URL location, ResourceBundle resources) {

    }
}
