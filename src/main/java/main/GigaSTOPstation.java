/*
 * Drives a multi-line display board (tablo) for one networked device. The JavaFX table holds route
 * rows, and each row has day flags, extra column texts and a list of times. The table is restored
 * from and saved to an XML file named after the device's MAC address, and it is turned into
 * numbered text lines that go to the board. load stores the shared save object and line count,
 * initialize wires the table and starts a minute-aligned timer, and updateView fills the form for
 * a device and sends once. Each send takes MainUpdate's top lists onto the first lines and rotates
 * its minute lists over the rest at the chosen speed.
 */
package main;

import info.jalralor.controller.DeviceSettings;
import info.jalralor.controller.Exceptions;
import info.jalralor.controller.UDPClient;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.controller.UpdateOperations;

import java.net.URL;
import java.util.Calendar;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.VBox;
import javafx.stage.Window;
import javafx.util.Callback;
import javafx.util.Duration;

import main.tree.FirstObject;
import main.updateToTablo.MainUpdate;

/**
 * data_sav and kol_vo_strok are static, so every instance of this form shares one save object and
 * one board line count. load sets both before FxmlLoadingHelper builds the form, and a later load
 * for another board replaces them for every open instance.
 */
public class GigaSTOPstation extends FirstObject implements Initializable {

    //_______________________пустая строка для очистки табло_____________________
    private String[] stringNULL;
    public ComboBox<DeviceSettings> deviceListCombo_add = new ComboBox<>();

    //_______________________Сейв_______________________
    private static GigaXMLsave data_sav;
    /**
     * Holds max_stat_int and max_stat_poz, which are restored from and written to apt_setting, and
     * the stage_off flag that set_button_setting checks. The same object is handed to
     * SettingPanel, so the panel's changes land here.
     */
    private Fregat dataFregat = new Fregat();
    /**
     * Number of text lines on the board. updateToTablo schedules the rotating lines only when it
     * is non-zero, and numColorUpdate_serv limits the main rows to one less than it.
     */
    private static int kol_vo_strok = 0;
    //_________________________________таблица_______________________________________
    private ObservableList<Table> memoryTable = FXCollections.observableArrayList();
    //_________________________________время календарь_____________________
    private Calendar calendar = Calendar.getInstance();
    //_________________________________Таймер_____________________
    private Timeline delayTimeline;
    /**
     * Repeats the full send every 60 seconds once delayTimeline has reached a whole minute.
     */
    private Timeline minutTimeline;
    /**
     * Rotates the minute lists over the board lines below the top lists. It is rebuilt on every
     * updateToTablo.
     */
    private Timeline listTimeline;

    /**
     * Built on the first updateView that has a device, then reused for every later device shown in
     * this form.
     */
    private Update_All update_All;

    @FXML
    private VBox MainPane;
    @FXML
    private TableView<Table> tableView;
    @FXML
    private TableColumn columnNomer;
    @FXML
    private TableColumn columnMarsh;
    @FXML
    private TableColumn columnKonAvt;
    @FXML
    private TableColumn columnTime;
    @FXML
    private TableColumn columnAktiv;
    @FXML
    private TableColumn columnMain;
    @FXML
    private TableColumn columnDay;
    /**
     * When selected, MainUpdate's reload lists follow the main ones, both on the fixed top lines
     * and in the rotation. The value is saved, and it is also read by the page-wrap arithmetic in
     * updateToTablo_serv.
     */
    @FXML
    private CheckBox reloadCheckBox;
    /**
     * The four pickers hold single dates. celebration compares today with each one that is set,
     * and the result colours every row.
     */
    @FXML
    private DatePicker datePicker1;
    @FXML
    private DatePicker datePicker2;
    @FXML
    private DatePicker datePicker3;
    @FXML
    private DatePicker datePicker4;
    /**
     * Its selected index, 0 to 4, is what gets saved. updateToTablo reads the rotation period from
     * the second space-separated word of the selected item's text.
     */
    @FXML
    private ChoiceBox<String> choiceBox_speed_book;


    //_________________________________обновление_____________________
    private MainUpdate update;
    /**
     * First board line left free for the rotation: 1 plus the number of top-list lines written by
     * the last updateToTablo. updateToTablo_serv starts each page here.
     */
    private int strok_clk;
    /**
     * Position in the combined minute list, with the main entries first and then the reload
     * entries. The value -1 makes the next page restart from entry 0.
     */
    private int num_message;
    private boolean install = false;


    /**
     * Shared by every Table row. numColorUpdate_serv acts only while its bool is true and then
     * sets it back to false, so the main-row count is redone once per raise rather than on every
     * repaint.
     */
    private Bool setMain_chekked = new Bool();

    /**
     * Присвоения табло параметров
     *
     * @param data конфигурационный файл
     * @param k_strok количество строк на табло
     */
    public static Form<GigaSTOPstation> load(GigaXMLsave data, int k_strok, int[] mega) {
            // Stored before the form is built, because initialize and updateView read these
            // statics.
            data_sav = data;
            kol_vo_strok = k_strok;
        return FxmlLoadingHelper.load(GigaSTOPstation.class, "GigaSTOPstation.fxml");
    }

    //-----------------------------------------------------------------------------------
    @Override
    public String getGroupName() {
        return "Управление табло";
    }

    /**
     * @return the window
     */
    @Override
    public Window getWindow() {
        // Valid only once MainPane is in a scene. Before that, getScene returns null and this call
        // throws.
        return MainPane.getScene().getWindow();
    }

    //-----------------------------------------------------------------------------------
    @Override
    protected void updateView(DeviceId deviceId) {

        // A null device leaves every field, row and timer as it was.
        if (deviceId != null) {
            // Settings come from Save_<MAC>.xml. When that file cannot be loaded or holds no
            // schedule, the form starts from its defaults with an empty table.
            this.deviceId = deviceId;
            //------------------------------------------------------------------------------

            // A file that other forms wrote before any schedule was saved has no tf_0.
            if (data_sav.load_up("Save_" + getDeviceId().getMacAddress().toString() + ".xml")
                    && !Objects.equals(data_sav.searchInAName("apt_setting", "tf_0"), "")) {
                // Boolean.parseBoolean gives false for an empty or missing value, so an absent key
                // just leaves the box unchecked.
                reloadCheckBox.setSelected(Boolean.parseBoolean(data_sav.searchInAName("apt_setting", "reloadCheckBox")));
                // Both limits are parsed as base 10, and only when present. Otherwise dataFregat
                // keeps the values it already holds from a previous device or from its
                // constructor.
                if (!Objects.equals(data_sav.searchInAName("apt_setting", "max_stat_int"), ""))
                    dataFregat.max_stat_int = Integer.parseInt(data_sav.searchInAName("apt_setting", "max_stat_int"), 10);
                if (!Objects.equals(data_sav.searchInAName("apt_setting", "max_stat_poz"), ""))
                    dataFregat.max_stat_poz = Integer.parseInt(data_sav.searchInAName("apt_setting", "max_stat_poz"), 10);
                // Each picker's converter parses the text that saveInFile took from the same
                // picker's editor. Changing the converter's format between saves would stop old
                // dates from reading back.
                datePicker1.setValue(datePicker1.getConverter().fromString(data_sav.searchInAName("apt_setting", "datePicker1")));
                datePicker2.setValue(datePicker2.getConverter().fromString(data_sav.searchInAName("apt_setting", "datePicker2")));
                datePicker3.setValue(datePicker3.getConverter().fromString(data_sav.searchInAName("apt_setting", "datePicker3")));
                datePicker4.setValue(datePicker4.getConverter().fromString(data_sav.searchInAName("apt_setting", "datePicker4")));

                // Column header texts. updateStringNULL counts every field whose text differs from
                // the "###MAIN###" marker, so these values decide the length of the blank line.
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

                // The saved value is an index, not the item text. An empty value selects index 0,
                // the first speed.
                choiceBox_speed_book.getSelectionModel().select(Integer.parseInt(
                        Objects.equals(data_sav.searchInAName("apt_setting", "choiceBox_speed_book"), "")
                        ? "0" : data_sav.searchInAName("apt_setting", "choiceBox_speed_book")));

                // The table is rebuilt from nothing so that no row of the board shown before stays
                // behind.
                memoryTable.clear();

                // Row groups are read as GigaSTOPstation_1, _2 and so on, and reading stops at the
                // first index whose checkBoxAktiv is empty. saveInFile always writes that key, so
                // a gap ends the table: groups 1, 2 and 4 load as two rows.
                for (int index = 1; !Objects.equals(data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(index),
                        "checkBoxAktiv"), ""); index++) {
                    // Each row is numbered by its 1-based load index and gets the shared
                    // setMain_chekked flag. The number therefore matches the group it came from.
                    memoryTable.add(new Table(tableView, String.valueOf(index),
                            data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(index), "Marshrut"),
                            data_sav.searchInAName("GigaSTOPstation_" + String.valueOf(index), "KonAvton"),
                            setMain_chekked));
                    // Day flags 1 to 8 and the main flag follow, each through parseBoolean, so a
                    // missing key reads as false.
                    memoryTable.get(memoryTable.size() - 1).setCheckBoxAktiv(Boolean.parseBoolean(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "checkBoxAktiv")));
                    memoryTable.get(memoryTable.size() - 1).setCheckBoxDay1(Boolean.parseBoolean(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "checkBoxDay1")));
                    memoryTable.get(memoryTable.size() - 1).setCheckBoxDay2(Boolean.parseBoolean(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "checkBoxDay2")));
                    memoryTable.get(memoryTable.size() - 1).setCheckBoxDay3(Boolean.parseBoolean(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "checkBoxDay3")));
                    memoryTable.get(memoryTable.size() - 1).setCheckBoxDay4(Boolean.parseBoolean(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "checkBoxDay4")));
                    memoryTable.get(memoryTable.size() - 1).setCheckBoxDay5(Boolean.parseBoolean(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "checkBoxDay5")));
                    memoryTable.get(memoryTable.size() - 1).setCheckBoxDay6(Boolean.parseBoolean(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "checkBoxDay6")));
                    memoryTable.get(memoryTable.size() - 1).setCheckBoxDay7(Boolean.parseBoolean(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "checkBoxDay7")));
                    memoryTable.get(memoryTable.size() - 1).setCheckBoxDay8(Boolean.parseBoolean(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "checkBoxDay8")));
                    memoryTable.get(memoryTable.size() - 1).setMain_boolean(Boolean.parseBoolean(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "main_boolean")));

                    // Extra column texts addColumn_0 to addColumn_15 are restored exactly as
                    // saved, one per header field.
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_0_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_0"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_1_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_1"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_2_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_2"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_3_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_3"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_4_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_4"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_5_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_5"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_6_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_6"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_7_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_7"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_8_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_8"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_9_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_9"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_10_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_10"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_11_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_11"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_12_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_12"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_13_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_13"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_14_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_14"));
                    memoryTable.get(memoryTable.size() - 1).setAddColumn_15_text(data_sav.
                            searchInAName("GigaSTOPstation_" + String.valueOf(index), "addColumn_15"));

                    // Times are read as Time_0, Time_1 and so on, again until the first empty key.
                    // The row's choice-box updates are paused and its list cleared only when
                    // Time_0 exists, so a row saved without times keeps the list the new Table
                    // started with.
                    int index1 = 0;
                    if (!Objects.equals(data_sav.searchInAName("GigaSTOPstation_" +
                            String.valueOf(index), "Time_" + index1), "")) {
                        memoryTable.get(memoryTable.size() - 1).setChoiceBoxTime_run(false);
                        memoryTable.get(memoryTable.size() - 1).getListTime().clear();
                    }
                    while (!Objects.equals(data_sav.searchInAName("GigaSTOPstation_" +
                            String.valueOf(index), "Time_" + index1), "")) {
                        // Each entry holds a text, the getOpozdal flag and the getOtmena flag,
                        // joined by "_!!_" as written in saveInFile. For example,
                        // "txt_!!_true_!!_false" gives txt, true and false. The text itself must
                        // not contain "_!!_".
                        String[] temp = data_sav.searchInAName("GigaSTOPstation_" +
                                String.valueOf(index), "Time_" + index1).split("_!!_");
                        memoryTable.get(memoryTable.size() - 1).getListTime().
                                add(new ListString(temp[0], Boolean.parseBoolean(temp[1]),
                                        Boolean.parseBoolean(temp[2])));
                        index1++;
                    }

                    // The choice box is rebuilt only after the whole list is in, and the times are
                    // refreshed before updates are switched back on.
                    memoryTable.get(memoryTable.size() - 1).update_choiceBoxTime_Data();
                    memoryTable.get(memoryTable.size() - 1).updateTimeToReal();
                    memoryTable.get(memoryTable.size() - 1).setChoiceBoxTime_run(true);
                }
            } else {
                // No schedule saved for this board: the form's own defaults, nothing of another board.
                Fregat defaults = new Fregat();
                dataFregat.max_stat_int = defaults.max_stat_int;
                dataFregat.max_stat_poz = defaults.max_stat_poz;
                for (TextField tf : new TextField[]{tf_0, tf_1, tf_2, tf_3, tf_4, tf_5, tf_6, tf_7, tf_8, tf_9,
                        tf_10, tf_11, tf_12, tf_13, tf_14, tf_15}) {
                    // With every field set to the marker, updateStringNULL counts zero custom
                    // columns, and the blank line becomes 3 empty strings.
                    tf.setText("###MAIN###");
                }
                choiceBox_speed_book.getSelectionModel().select(0);
                memoryTable.clear();
                reloadCheckBox.setSelected(Boolean.parseBoolean(data_sav.searchInAName("apt_setting", "reloadCheckBox")));
                // With all dates cleared, celebration reports no holiday for this board.
                datePicker1.setValue(null);
                datePicker2.setValue(null);
                datePicker3.setValue(null);
                datePicker4.setValue(null);
            }
            //         Объект для рассылки по сети
                if (update_All == null)
                    update_All = new Update_All(deviceId.getSavesDeviceId(), SettingsGroup.deviceCombo);
                update_All.update_status();
            //         рассылка
                // The blank line follows this board's columns before anything is sent.
                updateStringNULL();
                updateToTablo();
                update_All.updateToTablo(kol_vo_strok, false, update_All);

            //------------------------------------------------------------------------------

            tableView.refresh();


            //присвоение текст фильдам панели нустроек
            SettingPanel.setColumn(tf_0, tableView, "0");
            // Every header field from tf_0 to tf_15 is passed to SettingPanel together with the
            // table and its own index as text, after the rows are in place.
            SettingPanel.setColumn(tf_1, tableView, "1");
            SettingPanel.setColumn(tf_2, tableView, "2");
            SettingPanel.setColumn(tf_3, tableView, "3");
            SettingPanel.setColumn(tf_4, tableView, "4");
            SettingPanel.setColumn(tf_5, tableView, "5");
            SettingPanel.setColumn(tf_6, tableView, "6");
            SettingPanel.setColumn(tf_7, tableView, "7");
            SettingPanel.setColumn(tf_8, tableView, "8");
            SettingPanel.setColumn(tf_9, tableView, "9");
            SettingPanel.setColumn(tf_10, tableView, "10");
            SettingPanel.setColumn(tf_11, tableView, "11");
            SettingPanel.setColumn(tf_12, tableView, "12");
            SettingPanel.setColumn(tf_13, tableView, "13");
            SettingPanel.setColumn(tf_14, tableView, "14");
            SettingPanel.setColumn(tf_15, tableView, "15");
        }

    }

    /**
     * Количество столбцов для нуливой страки
     */
    private void updateStringNULL() {
        // Counts the custom columns. Example: if only tf_0 and tf_3 differ from "###MAIN###", clk
        // is 2 and the blank line holds 3 + 2 = 5 empty strings.
        int clk = 0;
        if (!tf_0.getText().equals("###MAIN###")) clk++;
        if (!tf_1.getText().equals("###MAIN###")) clk++;
        if (!tf_2.getText().equals("###MAIN###")) clk++;
        if (!tf_3.getText().equals("###MAIN###")) clk++;
        if (!tf_4.getText().equals("###MAIN###")) clk++;
        if (!tf_5.getText().equals("###MAIN###")) clk++;
        if (!tf_6.getText().equals("###MAIN###")) clk++;
        if (!tf_7.getText().equals("###MAIN###")) clk++;
        if (!tf_8.getText().equals("###MAIN###")) clk++;
        if (!tf_9.getText().equals("###MAIN###")) clk++;
        if (!tf_10.getText().equals("###MAIN###")) clk++;
        if (!tf_11.getText().equals("###MAIN###")) clk++;
        if (!tf_12.getText().equals("###MAIN###")) clk++;
        if (!tf_13.getText().equals("###MAIN###")) clk++;
        if (!tf_14.getText().equals("###MAIN###")) clk++;
        if (!tf_15.getText().equals("###MAIN###")) clk++;

        // The array is passed unchanged as the line content wherever a board line has nothing to
        // show, both in the rotation and when the board is cleared.
        stringNULL = new String[3 + clk];
        for (int i = 0; i < stringNULL.length; i++) {
            stringNULL[i] = "";
        }
    }

    //-----------------------------------------------------------------------------------
    @Override
    protected UpdateOperations getOperationType() {
        return null;
    }

    @Override
    public String getIconFilename() {
        return "bus.png";
    }

    /**
     * Each search replaces the device list, so the saved boards that did not answer join it again.
     */
    @Override
    public void onPostLoad() {
        // An invalidation listener, as a change listener misses an empty list replacing an empty one;
        // run later, so the search still selects only a board that answered.
        SettingsGroup.deviceCombo.itemsProperty().addListener(items -> Platform.runLater(() ->
                new Update_All(FXCollections.observableArrayList(), SettingsGroup.deviceCombo).update_status()));
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // A setup failure of UDPClient is only printed, and initialization goes on with the rest
        // of the form.
        try {
            UDPClient.initialize();
        } catch (Exceptions.OperationFailed operationFailed) {
            operationFailed.printStackTrace();
        }

        // IS_MEGA is a static field of UDPClient, so this setting holds for the whole process, not
        // just this form.
        UDPClient.IS_MEGA = true;

        // updateToTablo splits the selected text on spaces and parses the second word, so
        // "Част.лист.: 15 секунд" gives 15 seconds. Items must keep a number in that position.
        choiceBox_speed_book.getItems().addAll("Част.лист.: 5 секунд",
                "Част.лист.: 10 секунд",
                "Част.лист.: 15 секунд",
                "Част.лист.: 20 секунд",
                "Част.лист.: 30 секунд");
        choiceBox_speed_book.getSelectionModel().select(0);

        // PropertyValueFactory finds the values through Table getters of these names, such as
        // getCheckBoxAktiv. If a getter is renamed, its column shows empty cells instead of
        // failing at compile time.
        columnAktiv.setCellValueFactory(new PropertyValueFactory("checkBoxAktiv"));
        columnMain.setCellValueFactory(new PropertyValueFactory("main_hbox"));
        columnNomer.setCellValueFactory(new PropertyValueFactory("nomer"));
        columnMarsh.setCellValueFactory(new PropertyValueFactory("marshrut"));
        columnKonAvt.setCellValueFactory(new PropertyValueFactory("konAvton"));
        columnDay.setCellValueFactory(new PropertyValueFactory("gridPaneDay"));
        columnTime.setCellValueFactory(new PropertyValueFactory("gridPaneTimes"));

        columnAktiv.setStyle("-fx-alignment: CENTER;");
        columnMain.setStyle("-fx-alignment: CENTER;");
        columnNomer.setStyle("-fx-alignment: CENTER;");
        columnMarsh.setStyle("-fx-alignment: CENTER;");
        columnKonAvt.setStyle("-fx-alignment: CENTER-LEFT;");
        columnDay.setStyle("-fx-alignment: CENTER;");
        columnTime.setStyle("-fx-alignment: CENTER;");

        tableView.setItems(memoryTable);

        // редактирование строчек в таблице
        Callback<TableColumn, TableCell> cellFactory = (TableColumn p) -> new EditingCell();

        // Only the route and KonAvt columns get the editing cell. The other columns show controls
        // that the Table rows own.
        columnMarsh.setCellFactory(cellFactory);
        columnKonAvt.setCellFactory(cellFactory);
        // Setting onEditCommit replaces TableColumn's default handler, so committed text reaches
        // the row only through setMarshrut here and setKonAvton below. The row is found by the row
        // index of the edit position.
        columnMarsh.setOnEditCommit(event -> {
            TableColumn.CellEditEvent<Table, String> t
                    = (TableColumn.CellEditEvent<Table, String>) event;

            t.getTableView().getItems()
                    .get(t.getTablePosition().getRow())
                    .setMarshrut(t.getNewValue());
        });
        columnKonAvt.setOnEditCommit(event -> {
            TableColumn.CellEditEvent<Table, String> t
                    = (TableColumn.CellEditEvent<Table, String>) event;

            t.getTableView().getItems()
                    .get(t.getTablePosition().getRow())
                    .setKonAvton(t.getNewValue());
        });

        // The minute timer starts before any device is chosen, and its tick skips the send while
        // getDeviceId() is null. numColorUpdate installs the row factory that colours rows and
        // enforces the main-row limit.
        timeOn();
        numColorUpdate();
    }

    private void updateToTablo() {
        // Every line of this call goes into one SendData batch that is sent once at the end.
        SendData sendData = new SendData(getDeviceId());
        for (int index = 0; index < memoryTable.size(); index++) {
            // Every row's in_tablo flag is reset before a new MainUpdate is built from the table.
            memoryTable.get(index).setIn_tablo(false);
        }
        // A new MainUpdate is built on every call, so the lists follow the current table and the
        // current reload checkbox state.
        //         старт обработчика обновления табло
        update = new MainUpdate(memoryTable, reloadCheckBox.isSelected());
//            Если на табло есть строки
        if (kol_vo_strok != 0) {
//                    номер строки для отправки
            strok_clk = 1;
            //                обновление основного листа основной цикл
            for (int index = 0; index < update.getTopList().size(); index++) {
                sendTabloData(update.getTopList().get(index).getStr(), strok_clk, sendData);
                strok_clk++;
            }
            // The reload top list continues directly after the main one, and only when reloading
            // is selected.
            if (reloadCheckBox.isSelected()) {
                for (int index = 0; index < update.getTopList_reload().size(); index++) {
                    sendTabloData(update.getTopList_reload().get(index).getStr(), strok_clk, sendData);
                    strok_clk++;
                }
            }

            if (install) {
                for (int index = strok_clk; index <= kol_vo_strok; index++) {
                    sendTabloData(stringNULL, index, sendData);
                }
                install = true;
            }
            //        старт обновления минутного листа на таблое по таймеру рабочий цикл
            num_message = -1;
            // The first rotation page goes out at once in its own batch, before the top lines sent
            // at the end of this method, instead of waiting one timer period.
            updateToTablo_serv();
            //-----------------Старт цикла таймера обновления строк на табло-------------------
            if (listTimeline != null) listTimeline.stop();
            // The old rotation timer was stopped just above, so only one rotation runs. Because
            // the minute timer calls this method, the rotation restarts at entry 0 every minute.
            listTimeline = new Timeline();
            listTimeline.setCycleCount(Timeline.INDEFINITE);
            //---------------получаем из списка данные количество секунд-----------------------------
            String[] temp = choiceBox_speed_book.getItems().get(choiceBox_speed_book.getSelectionModel().getSelectedIndex()).split(" ");
            // Example: "Част.лист.: 10 секунд".split(" ") gives ["Част.лист.:", "10", "секунд"],
            // so sekunds is 10. An item without a number in that place would throw
            // NumberFormatException here.
            int sekunds = Integer.parseInt(temp[1]);
            //---------------------------------------------------------------------
            listTimeline.getKeyFrames().add(new KeyFrame(Duration.seconds(sekunds), event -> {

                // Each tick writes the next page of the rotation, from strok_clk down to the last
                // board line.
                updateToTablo_serv();

            }));
            listTimeline.play();
//-----------------КОНЕЦ старта цикла таймера обновления строк на табло-------------------
            tableView.refresh();
        } else {
            //        чистка табло тоесть обнуление
            for (int index = 1; index <= kol_vo_strok; index++) {
                sendTabloData(stringNULL, index, sendData);
            }
        }
        // The top lines are sent last, after updateToTablo_serv has already sent the first
        // rotation page.
        sendData.send();
    }

    private void updateToTablo_serv() {
        SendData sendData = new SendData(getDeviceId());
        // end_no stays true until the list wraps partway through a page. From that line on, lines
        // are blanked and num_message stops moving, so the next page starts at entry 0. If the top
        // lists fill the board, strok_clk exceeds kol_vo_strok and this call sends an empty batch.
        boolean end_no = true;
        for (int str_k = strok_clk; str_k <= kol_vo_strok; str_k++) {
//                Обнуление счётчика сообщений
            if (num_message == -1 | num_message >= (update.getMinList().size() +
                    (reloadCheckBox.isSelected() ? update.getMinList_reload().size() : 0))) {
                // The index goes back to 0 when it is -1 or has reached the size of the combined
                // list, where the reload size counts only when selected. A wrap on the page's
                // first line just restarts the list, but a wrap on any later line ends the page.
                num_message = 0;
                if (str_k != strok_clk) {
                    end_no = false;
                }
            }
            // Positions below the main size pick from getMinList, and the rest pick from
            // getMinList_reload shifted by that size. Example: with 3 main and 2 reload entries,
            // position 4 sends reload entry 1.
            if (num_message < update.getMinList().size() & end_no) {
                sendTabloData(update.getMinList().get(num_message).getStr(), str_k, sendData);
            } else if (num_message - update.getMinList().size() < update.getMinList_reload().size() & reloadCheckBox.isSelected()
                    & end_no) {
                sendTabloData(update.getMinList_reload().get(num_message - update.getMinList().size()).getStr(), str_k, sendData);
            } else {
                // Reached after a mid-page wrap, or when both lists are empty, in which case every
                // line of the page is blank.
                sendTabloData(stringNULL, str_k, sendData);
            }
            if (end_no) {
                num_message++;
            }
        }
        sendData.send();
    }

    /**
     * Подготовка таймера минуты
     */
    private void timeOn() {
        // готовит таймер для точного отчета минут
//Старт таймера обновления  разница текущее кол-во милисекунд минус
// кол-во секунд переведеное в милисикунды по модолю 60000
        install = false;
        delayTimeline = new Timeline();
        // The first delay runs up to the next whole minute of the millisecond clock. If the clock
        // is 42.5 s into a minute, currentTimeMillis() % 60000 is 42500 and the delay is 17500 ms.
        delayTimeline.getKeyFrames().add(new KeyFrame(new Duration(60000L - (System.currentTimeMillis() % 60000L)),
                event -> {
            /**
             * Старт обработчика обновления табло
             */
            if (minutTimeline != null) minutTimeline.stop();
            // Any earlier minute loop is stopped first, so a repeated delay never leaves two
            // minute loops sending.
            minutTimeline = new Timeline();
            minutTimeline.setCycleCount(Timeline.INDEFINITE);
            //---------------------------------------------------------------------
            minutTimeline.getKeyFrames().add(new KeyFrame(Duration.seconds(60), event1 -> {
                // Until a device is set, the minute tick sends nothing.
                if (getDeviceId() != null) {
                    updateToTablo();
                }
            }));
            minutTimeline.play();
        }));
        delayTimeline.play();
    }

    /**
     * Проверка если сегодня день праздника то вернет истину если будни ложь
     *
     * @return истина или ложь
     */
    private boolean celebration() {
        boolean otv = false;
        // Today's date is read afresh on each call. A picker matches only when day, month and year
        // all equal today, so a holiday counts for that single year only, and unset pickers are
        // skipped by && before any field is read.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar counts months from 0, while LocalDate's getMonthValue counts from 1, hence the
        // +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        //--------------------проверка праздников если не ноль-----------------------------
        if (datePicker1.getValue() != null && ((datePicker1.getValue().getDayOfMonth() == day
                & datePicker1.getValue().getMonthValue() == month
                & datePicker1.getValue().getYear() == year))) {
            otv = true;
        }
        if (datePicker2.getValue() != null && ((datePicker2.getValue().getDayOfMonth() == day
                & datePicker2.getValue().getMonthValue() == month
                & datePicker2.getValue().getYear() == year))) {
            otv = true;
        }
        if (datePicker3.getValue() != null && ((datePicker3.getValue().getDayOfMonth() == day
                & datePicker3.getValue().getMonthValue() == month
                & datePicker3.getValue().getYear() == year))) {
            otv = true;
        }
        if (datePicker4.getValue() != null && ((datePicker4.getValue().getDayOfMonth() == day
                & datePicker4.getValue().getMonthValue() == month
                & datePicker4.getValue().getYear() == year))) {
            otv = true;
        }
        return otv;
    }

    /**
     * изменение номеров в списке и в объекте хранения
     */
    private void numUpdate() {
        // Numbers are 1-based and follow list order. saveInFile uses them as group keys and
        // updateView stops at the first missing one, so every insert, delete or move renumbers the
        // table.
        for (int index = 0; index < memoryTable.size(); index++) {
            memoryTable.get(index).setNomer(String.valueOf(index + 1));
        }
    }

    private void numColorUpdate() {
        // On each update of a non-empty row, the row's holiday flag is refreshed from celebration
        // and its style is taken from the Table at the same index. Then the main-row limit is
        // checked.
        tableView.setRowFactory(tv -> new TableRow<Table>() {
            @Override
            public void updateItem(Table item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    item.setIt_is_a_holiday_today(celebration());
                    setStyle(memoryTable.get(getIndex()).getStyle());

                    numColorUpdate_serv();
                }
            }

        });
    }

    private void numColorUpdate_serv() {
        if (setMain_chekked.bool) {
            setMain_chekked.bool = false;
            int kol_vo_main_chekked = 0;
            for (Table aMemoryTable : memoryTable) {
                if (aMemoryTable.getMain_boolean()) kol_vo_main_chekked++;
            }
            // Example: with 5 board lines the limit is 4. Once 4 rows are main,
            // setMain_setDisable(true) is called on every row that is not main, and dropping below
            // 4 enables them again. Rows already main are never disabled here, and with 0 lines
            // the limit is -1, so every non-main row is disabled.
            if (kol_vo_main_chekked >= kol_vo_strok - 1) {
                for (Table aMemoryTable : memoryTable) {
                    if (!aMemoryTable.getMain_boolean()) aMemoryTable.setMain_setDisable(true);
                }
            } else {
                for (Table aMemoryTable : memoryTable) {
                    if (!aMemoryTable.getMain_boolean()) aMemoryTable.setMain_setDisable(false);
                }
            }
        }
    }

    //    добавление строки с её номером в пакет отправки
    private void sendTabloData(String[] text, int index_stroka, SendData sendData) {
        // Only queues the line in the batch. Nothing reaches the board until the caller calls
        // send, and a later line with the same number goes in as another entry.
        sendData.updateTime(null, null);
        sendData.addData(index_stroka, text);
    }

    @FXML
    private void moveUp() {
        if (!tableView.getSelectionModel().isEmpty()) {
            // Only the first selected cell's row is moved.
            int selection = tableView.getSelectionModel().getSelectedCells().get(0).getRow();
            // The top row cannot move up. Example: the row at index 2 is removed, put back at
            // index 1 and reselected there, then renumbered from 3 to 2.
            if (selection > 0) {
                Table save = memoryTable.get(selection);
                memoryTable.remove(tableView.getSelectionModel().getSelectedCells().get(0).getRow());
                memoryTable.add(selection - 1, save);
                tableView.getSelectionModel().select(selection - 1);
                numUpdate();
            }
        }
    }

    @FXML
    private void moveDown() {
        if (!tableView.getSelectionModel().isEmpty()) {
            int selection = tableView.getSelectionModel().getSelectedCells().get(0).getRow();
            // The last row cannot move down. Otherwise the same remove, reinsert and renumber
            // steps run one place lower.
            if (selection < memoryTable.size() - 1) {
                Table save = memoryTable.get(selection);
                memoryTable.remove(tableView.getSelectionModel().getSelectedCells().get(0).getRow());
                memoryTable.add(selection + 1, save);
                tableView.getSelectionModel().select(selection + 1);
                numUpdate();
            }
        }
    }

    @FXML
    private void addRow() {
        // With no selection, a blank row is appended and scrolled into view. Otherwise it is
        // inserted just below the first selected row. Either way the new row shares
        // setMain_chekked.
        if (tableView.getSelectionModel().isEmpty()) {
            memoryTable.add(new Table(tableView, "", "", "", setMain_chekked));
            tableView.scrollTo(memoryTable.size());
        } else {
            memoryTable.add(tableView.getSelectionModel().getSelectedCells().get(0).getRow() + 1,
                    new Table(tableView, "", "", "", setMain_chekked));
        }
        numUpdate();
    }

    @FXML
    private void delRow() {
        if (!tableView.getSelectionModel().isEmpty()) {
            // The first selected row is removed, and the rows below it move up one number.
            memoryTable.remove(tableView.getSelectionModel().getSelectedCells().get(0).getRow());
            numUpdate();
        }
    }

    @FXML
    private void sendALL() {
        // The board is updated first. Then the settings and rows are written to the device's save
        // file and the file is listed in Save_list.xml.
        updateToTablo();
        saveInFile();
    }

    /**
     * Запуск окна конфигурации
     */
    @FXML
    private void set_button_setting() {
        SettingPanel pane = new SettingPanel();
        // SettingPanel gets the shared dataFregat, the table and this form, and opens only while
        // stage_off is set.
        if (dataFregat.stage_off) {
            pane.show(dataFregat, tableView, this);
            // The blank line must be as long as the board lines with the new columns.
            updateStringNULL();
        }
    }

    /**
     * Запись текущих настроек в файл сейва и в список сейвов
     */
    private void saveInFile() {
        // All old row groups are cleared first, so rows deleted since the last save are not loaded
        // back. Saving 3 rows over 5 would otherwise leave groups 4 and 5 for updateView to read.
        // A group is matched on the first "_"-separated part of its name.
        for (int index = data_sav.maxIndex() - 1; index >= 0; index--) {
            String[] temp = data_sav.findRead(index, 0, true).split("_");
            if (Objects.equals(temp[0], "GigaSTOPstation"))
                data_sav.clearGroup("GigaSTOPstation_" + temp[1]);
        }
        // The speed goes in as an index and the dates as editor text, which are the forms
        // updateView parses. The device's name, type, IP and MAC address are stored alongside
        // them.
        data_sav.add("apt_setting", new String[]{"verGigaSTOPstation", "max_stat_int", "max_stat_poz",
                        "reloadCheckBox", "choiceBox_speed_book",
                        "datePicker1", "datePicker2", "datePicker3", "datePicker4",
                        "deviceId_name", "deviceId_type", "deviceId_ipAddress", "deviceId_macAddress",
                        "tf_0", "tf_1", "tf_2", "tf_3", "tf_4", "tf_5", "tf_6", "tf_7", "tf_8", "tf_9",
                        "tf_10", "tf_11", "tf_12", "tf_13", "tf_14", "tf_15"},
                new String[]{"1", String.valueOf(dataFregat.max_stat_int), String.valueOf(dataFregat.max_stat_poz),
                        String.valueOf(reloadCheckBox.isSelected()),
                        String.valueOf(choiceBox_speed_book.getSelectionModel().getSelectedIndex()),
                        datePicker1.getEditor().getText(), datePicker2.getEditor().getText(),
                        datePicker3.getEditor().getText(), datePicker4.getEditor().getText(),
                        deviceId.getName(), deviceId.getType().toString(),
                        deviceId.getIpAddress().toString(), deviceId.getMacAddress().toString(),
                        tf_0.getText(), tf_1.getText(), tf_2.getText(), tf_3.getText(), tf_4.getText(),
                        tf_5.getText(), tf_6.getText(), tf_7.getText(), tf_8.getText(), tf_9.getText(),
                        tf_10.getText(), tf_11.getText(), tf_12.getText(), tf_13.getText(), tf_14.getText(),
                        tf_15.getText()});

        // Each row goes under its current number, which numUpdate keeps as 1 to n with no gaps, so
        // the loader reads them all back.
        for (Table aMemoryTable : memoryTable) {
            data_sav.add("GigaSTOPstation_" + aMemoryTable.getNomer(),
                    new String[]{"Marshrut", "KonAvton",
                            "checkBoxAktiv", "checkBoxDay1", "checkBoxDay2", "checkBoxDay3",
                            "checkBoxDay4", "checkBoxDay5", "checkBoxDay6", "checkBoxDay7",
                            "checkBoxDay8", "main_boolean",
                            "addColumn_0", "addColumn_1", "addColumn_2", "addColumn_3",
                            "addColumn_4", "addColumn_5", "addColumn_6", "addColumn_7",
                            "addColumn_8", "addColumn_9", "addColumn_10", "addColumn_11",
                            "addColumn_12", "addColumn_13", "addColumn_14", "addColumn_15"},
                    new String[]{aMemoryTable.getMarshrut(), aMemoryTable.getKonAvton(),
                            String.valueOf(aMemoryTable.getCheckBoxAktiv().isSelected()),
                            String.valueOf(aMemoryTable.getCheckBoxDay1().isSelected()),
                            String.valueOf(aMemoryTable.getCheckBoxDay2().isSelected()),
                            String.valueOf(aMemoryTable.getCheckBoxDay3().isSelected()),
                            String.valueOf(aMemoryTable.getCheckBoxDay4().isSelected()),
                            String.valueOf(aMemoryTable.getCheckBoxDay5().isSelected()),
                            String.valueOf(aMemoryTable.getCheckBoxDay6().isSelected()),
                            String.valueOf(aMemoryTable.getCheckBoxDay7().isSelected()),
                            String.valueOf(aMemoryTable.getCheckBoxDay8().isSelected()),
                            String.valueOf(aMemoryTable.getMain_boolean()),
                            aMemoryTable.getAddColumn_0().getText(), aMemoryTable.getAddColumn_1().getText(),
                            aMemoryTable.getAddColumn_2().getText(), aMemoryTable.getAddColumn_3().getText(),
                            aMemoryTable.getAddColumn_4().getText(), aMemoryTable.getAddColumn_5().getText(),
                            aMemoryTable.getAddColumn_6().getText(), aMemoryTable.getAddColumn_7().getText(),
                            aMemoryTable.getAddColumn_8().getText(), aMemoryTable.getAddColumn_9().getText(),
                            aMemoryTable.getAddColumn_10().getText(), aMemoryTable.getAddColumn_11().getText(),
                            aMemoryTable.getAddColumn_12().getText(), aMemoryTable.getAddColumn_13().getText(),
                            aMemoryTable.getAddColumn_14().getText(), aMemoryTable.getAddColumn_15().getText()});

            // Times go under Time_0, Time_1 and so on in list order, each as the text, the
            // getOpozdal flag and the getOtmena flag joined by "_!!_", matching the split in
            // updateView.
            for (int index1 = 0; index1 < aMemoryTable.getListTime().size(); index1++) {
                data_sav.recordByName("GigaSTOPstation_" + aMemoryTable.getNomer(), "Time_" + index1,
                        aMemoryTable.getListTime().get(index1).getStringOne() + "_!!_"
                                + aMemoryTable.getListTime().get(index1).getOpozdal().isSelected() + "_!!_"
                                + aMemoryTable.getListTime().get(index1).getOtmena().isSelected());
            }
        }

        // The name carries the MAC address and matches the file that updateView loads for this
        // device.
        data_sav.write_down("Save_" + getDeviceId().getMacAddress().toString() + ".xml");

        GigaXMLsave load = new GigaXMLsave();
        // Save_list.xml records this save file with the value "true". The list is rewritten only
        // when the entry is new, and if the list cannot be loaded, a list holding this entry is
        // written.
        if (load.load_up("Save_list.xml")) {
            if (Objects.equals(load.searchInAName("SavesList", "Save_" + getDeviceId().getMacAddress().toString() + ".xml"), "")) {
                load.recordByName("SavesList",
                        "Save_" + getDeviceId().getMacAddress().toString() + ".xml",
                        "true");
                load.write_down("Save_list.xml");
            }
        } else {
            load.recordByName("SavesList",
                    "Save_" + getDeviceId().getMacAddress().toString() + ".xml",
                    "true");
            load.write_down("Save_list.xml");
        }


    }
}
