/*
 * Each instance is one row of a JavaFX TableView and owns that row's controls: seven weekday check
 * boxes, one holiday check box, a master "active" box, a "main" box, a choice box of scheduled
 * times and sixteen text fields. The constructor wires the listeners. Each check box action
 * recomputes the row's state through updateTimeToReal and then refreshes the owning table. Picking
 * the last choice-box entry opens an editor that works on a copy of the schedule, which is written
 * back only when the done button is pressed. The listTime and listTimeChoiceBox lists run in
 * parallel, and the choice-box list carries one extra trailing edit entry. getStyle turns aktived,
 * in_tablo, main_boolean and the late flags into a background style.
 */
package main;

import com.google.common.primitives.Ints;

import java.util.Calendar;
import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Callback;

public class Table {
    public static int MAXNEWCOLUMN = 13;
    /**
     * The sixteen addColumn fields each start with their own TextField holding placeholder text. A
     * setAddColumn_N setter replaces the whole object, and setAddColumn_N_text then writes to
     * whichever TextField is current.
     */
    private TextField addColumn_0 = new TextField("###MAIN###");
    private TextField addColumn_1 = new TextField("###MAIN###");
    private TextField addColumn_2 = new TextField("###MAIN###");
    private TextField addColumn_3 = new TextField("###MAIN###");
    private TextField addColumn_4 = new TextField("###MAIN###");
    private TextField addColumn_5 = new TextField("###MAIN###");
    private TextField addColumn_6 = new TextField("###MAIN###");
    private TextField addColumn_7 = new TextField("###MAIN###");
    private TextField addColumn_8 = new TextField("###MAIN###");
    private TextField addColumn_9 = new TextField("###MAIN###");
    private TextField addColumn_10 = new TextField("###MAIN###");
    private TextField addColumn_11 = new TextField("###MAIN###");
    private TextField addColumn_12 = new TextField("###MAIN###");
    private TextField addColumn_13 = new TextField("###MAIN###");
    private TextField addColumn_14 = new TextField("###MAIN###");
    private TextField addColumn_15 = new TextField("###MAIN###");

    /**
     * When this master box is cleared, updateTimeToReal forces aktived to false, whatever the
     * weekday boxes say.
     */
    private CheckBox checkBoxAktiv = new CheckBox();

    private GridPane gridPaneDay = new GridPane();
    private CheckBox checkBoxDay1 = new CheckBox("ПН ");
    private CheckBox checkBoxDay2 = new CheckBox("ВТ ");
    private CheckBox checkBoxDay3 = new CheckBox("СР ");
    private CheckBox checkBoxDay4 = new CheckBox("ЧТ");
    private CheckBox checkBoxDay5 = new CheckBox("ПТ ");
    private CheckBox checkBoxDay6 = new CheckBox("СБ ");
    private CheckBox checkBoxDay7 = new CheckBox("ВС ");
    /**
     * The holiday box starts cleared and is read only when it_is_a_holiday_today is true and
     * today's weekday box already allows the row.
     */
    private CheckBox checkBoxDay8 = new CheckBox("КРПР");
    /**
     * aktived is a cached result that is recomputed only inside updateTimeToReal. It stays true
     * until the first such call.
     */
    private boolean aktived = true;
    /**
     * Changing the holiday flag takes effect only on the next updateTimeToReal call.
     */
    private boolean it_is_a_holiday_today = false;

    /**
     * This is the owning table. It is refreshed after every change so its cells and row styles are
     * redrawn from the new state.
     */
    private TableView<Table> tableView;

    private GridPane gridPaneTimes = new GridPane();
    /**
     * Index i of listTimeChoiceBox holds the time string of listTime entry i, and the choice-box
     * list has one extra trailing "Редактировать" entry. updateTimeToReal relies on this pairing
     * when it selects by a listTime index.
     */
    private ObservableList<ListString> listTime = FXCollections.observableArrayList();
    private ObservableList<String> listTimeChoiceBox = FXCollections.observableArrayList();
    private ChoiceBox choiceBoxTime = new ChoiceBox(listTimeChoiceBox);
    /**
     * While this is false, selecting the trailing entry does not open the editor. The else branch
     * runs instead and calls updateTimeToReal.
     */
    private boolean choiceBoxTime_run = true;

    private String nomer, marshrut, konAvton;
    private HBox main_hbox = new HBox();
    private CheckBox main_checkBox = new CheckBox("- - -");
    /**
     * main_boolean mirrors main_checkBox. Both the box's action handler and setMain_boolean keep
     * the two in step.
     */
    private boolean main_boolean = false;

    /**
     * This flag is read only by getStyle, to choose the shade used for an active row.
     */
    private boolean in_tablo = false;
    /**
     * This object is shared with the creator. The code here only ever sets its bool field to true,
     * after a user toggles the main box, and never clears it.
     */
    private Bool setMain_chekked;

    /**
     * The constructor builds every control, selects all seven weekday boxes and the active box,
     * and starts the schedule with a single 0:00 entry.
     */
    Table(TableView<Table> tableViewx, String nomer, String marshrut,  String konAvton, Bool setMain_chekkedx) {
        tableView = tableViewx;
        setMain_chekked = setMain_chekkedx;

        main_hbox.getChildren().add(main_checkBox);
        main_hbox.setAlignment(Pos.CENTER);
        main_checkBox.setOnAction((event -> {
            main_boolean = main_checkBox.isSelected();
            if(main_boolean){
                main_checkBox.setText("ГЛАВН");
            }else{
                main_checkBox.setText("- - -");
            }
            // The flag is raised before the refresh so it is already set when the table redraws.
            setMain_chekked.bool = true;
            tableView.refresh();
        }));

        // Defaults: every weekday is ticked and the holiday box is cleared, so a new row counts as
        // active on ordinary days.
        checkBoxDay1.setSelected(true);
        checkBoxDay2.setSelected(true);
        checkBoxDay3.setSelected(true);
        checkBoxDay4.setSelected(true);
        checkBoxDay5.setSelected(true);
        checkBoxDay6.setSelected(true);
        checkBoxDay7.setSelected(true);
        checkBoxDay8.setSelected(false);
        // Every day box uses the same handler. It recomputes aktived first and refreshes
        // afterwards, so getStyle reads the new value when the rows are redrawn.
        checkBoxDay1.setOnAction((event -> {
            updateTimeToReal();
            tableView.refresh();
        }));
        checkBoxDay2.setOnAction((event -> {
            updateTimeToReal();
            tableView.refresh();
        }));
        checkBoxDay3.setOnAction((event -> {
            updateTimeToReal();
            tableView.refresh();
        }));
        checkBoxDay4.setOnAction((event -> {
            updateTimeToReal();
            tableView.refresh();
        }));
        checkBoxDay5.setOnAction((event -> {
            updateTimeToReal();
            tableView.refresh();
        }));
        checkBoxDay6.setOnAction((event -> {
            updateTimeToReal();
            tableView.refresh();
        }));
        checkBoxDay7.setOnAction((event -> {
            updateTimeToReal();
            tableView.refresh();
        }));
        checkBoxDay8.setOnAction((event -> {
            updateTimeToReal();
            tableView.refresh();
        }));

        // The boxes form a 4x2 grid: days 1 to 4 on row 0, then days 5 to 7 and the holiday box on
        // row 1.
        gridPaneDay.addColumn(0);
        gridPaneDay.addColumn(1);
        gridPaneDay.addColumn(2);
        gridPaneDay.addColumn(3);
        gridPaneDay.addRow(0);
        gridPaneDay.addRow(1);
        gridPaneDay.add(checkBoxDay1,0,0);
        gridPaneDay.add(checkBoxDay2,1,0);
        gridPaneDay.add(checkBoxDay3,2,0);
        gridPaneDay.add(checkBoxDay4,3,0);
        gridPaneDay.add(checkBoxDay5,0,1);
        gridPaneDay.add(checkBoxDay6,1,1);
        gridPaneDay.add(checkBoxDay7,2,1);
        gridPaneDay.add(checkBoxDay8,3,1);

        checkBoxAktiv.setSelected(true);
        checkBoxAktiv.setOnAction((event -> {
            updateTimeToReal();
            tableView.refresh();
        }));

        //ВРЕМЯ--------------------------------------------------------------------------
        this.nomer = nomer;
        this.marshrut = marshrut;
        this.konAvton = konAvton;

        // Both lists start in step: one time on each side, plus the trailing edit entry that only
        // the choice box has.
        listTimeChoiceBox.add("0:00");
        listTimeChoiceBox.add("Редактировать");
        listTime.add(new ListString("0:00",false,false));

        // Index 0 is selected before the listener is attached, so this first selection neither
        // opens the editor nor calls updateTimeToReal.
        choiceBoxTime.getSelectionModel().select(0);
        // selecting the last entry opens the schedule editor
        choiceBoxTime.getSelectionModel()
                .selectedIndexProperty()
                .addListener(new ChangeListener<Number>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void changed(ObservableValue observable, Number oldValue, Number newValue) {
                        // The editor opens when the new index is the last one. For example, with
                        // times 7:00 and 8:30 the list size is 3, and selecting index 2 opens it.
                        // If the list is emptied and the selection drops to -1, then -1+1 equals
                        // the size 0, and the size check stops the editor from opening. The
                        // operators are non-short-circuit &, so all three checks are always
                        // evaluated.
                        if(((Integer) newValue)+1 == listTimeChoiceBox.size() & listTimeChoiceBox.size() != 0 & choiceBoxTime_run) {
                            VBox page = new VBox();
                            Stage dialogStage = new Stage();
                            dialogStage.setTitle("Редактирование расписания");
                            Scene scene = new Scene(page);
                            dialogStage.setScene(scene);
                            dialogStage.setAlwaysOnTop(true);
                            dialogStage.setResizable(false);
                            dialogStage.initStyle(StageStyle.TRANSPARENT);

                            // main.css is resolved relative to this class. It must sit in the same
                            // package, or getResource returns null and opening the editor fails.
                            scene.getStylesheets().add(getClass().getResource("main.css").toExternalForm());

                            // The editor works on fresh ListString copies, made from each row's
                            // text and the current checked state of its two flags. Cancelling
                            // therefore leaves listTime untouched.
                            ObservableList<ListString> listTime_TEMP = FXCollections.observableArrayList();
                            for(int index = 0; index < listTime.size(); index++) {
                                listTime_TEMP.add(new ListString(
                                        listTime.get(index).getStringOne(),
                                        listTime.get(index).getOpozdal().isSelected(),
                                        listTime.get(index).getOtmena().isSelected()));
                            }

                            // This local tableView shadows the field. Inside the dialog's handlers
                            // the name refers to the editor table, not to the owning table.
                            TableView<ListString> tableView = new TableView();
                            tableView.setItems(listTime_TEMP);
                            tableView.setEditable(true);
                            tableView.setMinHeight(400);
                            tableView.setMinWidth(400);

                            TableColumn tableColumn = new TableColumn("Время");
                            // PropertyValueFactory looks up the property named stringOne on each
                            // ListString by reflection. The Table type argument has no effect at
                            // run time.
                            tableColumn.setCellValueFactory(new PropertyValueFactory<Table, String>("stringOne"));
                            Callback<TableColumn, TableCell> cellFactoryTimes = (TableColumn p) -> new EditingCellTimes();
                            tableColumn.setCellFactory(cellFactoryTimes);
                            // A committed edit writes the new text into the copy row at the edited
                            // index. listTime changes only when the done button is pressed.
                            tableColumn.setOnEditCommit((EventHandler<TableColumn.CellEditEvent<ListString,String>>)(TableColumn.CellEditEvent<ListString,String> t) ->{
                                t.getTableView().getItems().get(t.getTablePosition().getRow()).setStringOne(t.getNewValue());});
                            tableColumn.setMinWidth(50);
                            tableColumn.setSortable(false);
                            tableColumn.setStyle("-fx-alignment: CENTER;");

                            TableColumn tableColumnCsl = new TableColumn("Отменен");
                            // The column shows the object returned by each row's otmena property.
                            // The done button keeps those same objects, so their checked state
                            // carries over.
                            tableColumnCsl.setCellValueFactory(new PropertyValueFactory<Table, String>("otmena"));
                            tableColumnCsl.setMinWidth(50);
                            tableColumnCsl.setSortable(false);
                            tableColumnCsl.setStyle("-fx-alignment: CENTER;");

                            TableColumn tableColumnOpzd = new TableColumn("Опазд.");
                            tableColumnOpzd.setCellValueFactory(new PropertyValueFactory<Table, String>("opozdal"));
                            tableColumnOpzd.setMinWidth(50);
                            tableColumnOpzd.setSortable(false);
                            tableColumnOpzd.setStyle("-fx-alignment: CENTER;");

                            tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
                            tableView.getColumns().setAll(tableColumn, tableColumnCsl, tableColumnOpzd);

                            HBox page2 = new HBox();
                            page2.setAlignment(Pos.TOP_CENTER);
                            Button add5 = new Button("Добавить строчку");
                            // With nothing selected, a new 0:00 row is appended at the end.
                            // Otherwise it is inserted just below the first selected cell. For
                            // example, with row 1 selected in a three-row list, the new row
                            // becomes index 2.
                            add5.setOnMouseClicked((event -> {
                                if(tableView.getSelectionModel().isEmpty()){
                                    listTime_TEMP.add(new ListString("0:00",false,false));
                                    tableView.scrollTo(listTime_TEMP.size());
                                }else{
                                    listTime_TEMP.add(tableView.getSelectionModel().getSelectedCells().get(0).getRow()+1, new ListString("0:00",false,false));
                                }
                            }));
                            Button del = new Button("Удалить строчку");
                            // Deleting removes the row of the first selected cell. If the list
                            // becomes empty, a 0:00 row is added back, so the schedule always
                            // keeps at least one entry and getTime0 has something to return.
                            del.setOnMouseClicked((event -> {
                                if(!tableView.getSelectionModel().isEmpty()) {
                                    listTime_TEMP.remove(tableView.getSelectionModel().getSelectedCells().get(0).getRow());
                                    if(listTime_TEMP.size() == 0){
                                        listTime_TEMP.add(new ListString("0:00",false,false));
                                    }
                                }
                            }));
                            page2.getChildren().setAll(add5,del);
                            HBox.setMargin(add5, new Insets(0, 0, 10, 15));
                            HBox.setMargin(del, new Insets(0, 15, 10, 5));

                            HBox page3 = new HBox();
                            page3.setAlignment(Pos.TOP_RIGHT);
                            Button ok = new Button("Готово");
                            // The done button sorts the copy, rebuilds both lists without
                            // duplicates, appends the edit entry, recomputes the selection and
                            // closes the dialog.
                            ok.setOnMouseClicked((event -> {
                                // The comparator orders by hour and then by minute as numbers, so
                                // 9:05 sorts before 10:00, which plain string order would not do.
                                // For 7:30 against 7:05 the hours tie and 30 > 5 gives 1. Every
                                // entry needs a numeric "H:M" form: a missing colon fails at index
                                // 1, and non-numeric text makes tryParse return null, which fails
                                // when unboxed.
                                listTime_TEMP.sort((o1, o2) -> {
                                    int otv = 0;
                                    String[] temp1 = o1.getStringOne().split(":");
                                    String[] temp2 = o2.getStringOne().split(":");

                                    if (Ints.tryParse(temp1[0]) > Ints.tryParse(temp2[0])) {
                                        otv = 1;
                                    } else if (Ints.tryParse(temp1[0]) < Ints.tryParse(temp2[0])) {
                                        otv = -1;
                                    } else if (Ints.tryParse(temp1[1]) > Ints.tryParse(temp2[1])) {
                                        otv = 1;
                                    } else if (Ints.tryParse(temp1[1]) < Ints.tryParse(temp2[1])) {
                                        otv = -1;
                                    }
                                    return otv;
                                });

                                // Both lists are emptied before the refill. The selection listener
                                // may fire during this, and the size check above keeps it from
                                // reopening the editor.
                                listTime.clear();
                                listTimeChoiceBox.clear();

                                // skip duplicate times
                                String povtor = "FFFF";
                                for(int index = 0; index < listTime_TEMP.size(); index++){
                                    if(!Objects.equals(povtor, listTime_TEMP.get(index).getStringOne())){
                                        povtor = listTime_TEMP.get(index).getStringOne();
                                        listTime.add(listTime_TEMP.get(index));
                                        listTimeChoiceBox.add(listTime_TEMP.get(index).getStringOne());
                                    }
                                }
                                // Adding the trailing entry restores the list pairing.
                                // updateTimeToReal then moves the selection off the edit entry
                                // onto the next upcoming time.
                                listTimeChoiceBox.add("Редактировать");
                                updateTimeToReal();

                                dialogStage.close();
                            }));
                            // Selecting index 0 moves off the edit entry. The listener's else
                            // branch then runs updateTimeToReal, which reselects the upcoming
                            // time, and the copy is dropped.
                            Button cansel = new Button("Отменить");
                            cansel.setOnMouseClicked((event -> {
                                choiceBoxTime.getSelectionModel().select(0);
                                dialogStage.close();
                            }));
                            page3.getChildren().setAll(ok,cansel);
                            HBox.setMargin(ok, new Insets(0, 0, 10, 15));
                            HBox.setMargin(cansel, new Insets(0, 15, 10, 5));

                            page.getChildren().setAll(tableView,page2,page3);
                            VBox.setMargin(tableView, new Insets(5, 15, 5, 15));
                            // No modality is set. showAndWait blocks this listener call until the
                            // dialog closes, but other windows stay usable.
                            dialogStage.showAndWait();

                        }else {
                            // Choosing any ordinary time lands here, and updateTimeToReal
                            // immediately reselects the computed upcoming time, overriding a
                            // manual pick. When that reselection lands on the already-selected
                            // index, the selected index does not change, so the listener does not
                            // fire again and the loop ends.
                            updateTimeToReal();
                        }
                    }
                });
        choiceBoxTime.setTooltip(new Tooltip("Установка времени"));

        // The times pane is a single cell that holds only the choice box.
        gridPaneTimes.addColumn(0);
        gridPaneTimes.addRow(0);
        gridPaneTimes.add(choiceBoxTime,0,0);
    }

    /**
     * This method picks the first entry that is not cancelled and not yet past, and recomputes
     * aktived from today's weekday and the holiday flag. An entry at the current minute still
     * counts as upcoming. Example: at 8:40 with 8:30, 8:45 (cancelled) and 9:10, the first is
     * past, the second is skipped, and index 2 is chosen. If nothing qualifies, index0 stays 0 and
     * the first time is selected. Entries must parse with Integer.parseInt or this method throws.
     */
    public void updateTimeToReal(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int index0 = 0;

        // first not cancelled time that is not yet past
        for(int index = 0; index < listTime.size(); index++) {
            String[] time_t = listTime.get(index).getStringOne().split(":");
            int h_time = Integer.parseInt(time_t[0]);
            int m_time = Integer.parseInt(time_t[1]);

            if(((hours <= h_time)
                    & ((minutes <= m_time) & (hours == h_time) | (hours != h_time)))
                    & !listTime.get(index).getOtmena().isSelected()) {
                index0 = index;
                break;
            }
        }
        // Because the two lists are paired, index0 selects the same time string in the choice box.
        // If the index changes, the listener fires once more, and that extra call ends as
        // described in the else branch.
        choiceBoxTime.getSelectionModel().select(index0);

        // Calendar weekdays map so that Monday to Saturday use boxes 1 to 6 and Sunday uses box 7.
        if(checkBoxAktiv.isSelected()) {
            if (dayOfWeek == Calendar.SUNDAY) {
                aktived = checkBoxDay7.isSelected();
            } else if (dayOfWeek == Calendar.MONDAY) {
                aktived = checkBoxDay1.isSelected();
            } else if (dayOfWeek == Calendar.TUESDAY) {
                aktived = checkBoxDay2.isSelected();
            } else if (dayOfWeek == Calendar.WEDNESDAY) {
                aktived = checkBoxDay3.isSelected();
            } else if (dayOfWeek == Calendar.THURSDAY) {
                aktived = checkBoxDay4.isSelected();
            } else if (dayOfWeek == Calendar.FRIDAY) {
                aktived = checkBoxDay5.isSelected();
            } else if (dayOfWeek == Calendar.SATURDAY) {
                aktived = checkBoxDay6.isSelected();
            }

            // Holiday rule: if today's box allows the row, a ticked holiday box makes it inactive
            // and a cleared one keeps it active. For example, on a Monday holiday with boxes 1 and
            // 8 both ticked, aktived ends false.
            if (it_is_a_holiday_today & aktived) {
                aktived = checkBoxDay8.isSelected();
                if (aktived) {
                    aktived = false;
                } else {
                    aktived = true;
                }
            }
        }else{
            aktived = false;
        }
    }

    /**
     * This rebuilds the choice items from listTime, for when the list was changed through
     * getListTime. It sets no selection; updateTimeToReal does that.
     */
    public void update_choiceBoxTime_Data(){
        listTimeChoiceBox.clear();
        for(int index = 0; index < listTime.size(); index++) {
            listTimeChoiceBox.add(listTime.get(index).getStringOne());
        }
        listTimeChoiceBox.add("Редактировать");
    }

    public CheckBox getCheckBoxAktiv() {
        return checkBoxAktiv;
    }

    public CheckBox getCheckBoxDay1() {
        return checkBoxDay1;
    }

    public CheckBox getCheckBoxDay2() {
        return checkBoxDay2;
    }

    public CheckBox getCheckBoxDay3() {
        return checkBoxDay3;
    }

    public CheckBox getCheckBoxDay4() {
        return checkBoxDay4;
    }

    public CheckBox getCheckBoxDay5() {
        return checkBoxDay5;
    }

    public CheckBox getCheckBoxDay6() {
        return checkBoxDay6;
    }

    public CheckBox getCheckBoxDay7() {
        return checkBoxDay7;
    }

    public CheckBox getCheckBoxDay8() {
        return checkBoxDay8;
    }

    public String getNomer() {
        return  nomer;
    }

    public String getMarshrut() {
        return  marshrut;
    }

    public String getKonAvton() {
        return  konAvton;
    }

    /**
     * The editor and the constructor never leave listTime empty, so index 0 exists unless the list
     * is emptied through getListTime.
     */
    public String getTime0() {
        return listTime.get(0).getStringOne();
    }

    /**
     * This returns the selected entry's text, which is "Редактировать" while the editor entry is
     * selected. A selection of -1 would make get throw.
     */
    public String getTime() {
        return listTimeChoiceBox.get(choiceBoxTime.getSelectionModel().getSelectedIndex());
    }

    public GridPane getGridPaneDay(){
        return gridPaneDay;
    }

    public GridPane getGridPaneTimes(){
        return gridPaneTimes;
    }

    /**
     * This returns the value from the last updateTimeToReal call; it is not recomputed here.
     */
    public boolean getAktived(){
        return aktived;
    }

    public HBox getMain_hbox(){
        return main_hbox;
    }

    /**
     * The live list is returned. Changes made through it reach the choice box only after
     * update_choiceBoxTime_Data.
     */
    public ObservableList<ListString> getListTime(){
        return listTime;
    }

    public boolean getMain_boolean(){
        return main_boolean;
    }

    /**
     * An inactive row gets its own style, whatever the other flags are. For an active row,
     * in_tablo and main_boolean choose the shade, but any entry marked late overrides that shade.
     * The loop has no break, but every match assigns the same style.
     */
    String getStyle(){
        String otv;
        if(aktived){
            if(in_tablo){
                if(main_boolean){
                    otv = " -fx-control-inner-background: #4e924e;";
                }else{
                    otv = " -fx-control-inner-background: #4e694e;";
                }
            }else{
                otv = " -fx-control-inner-background: #4e4e4e;";
            }
            for (int index = 0; index < listTime.size(); index++){
                if(listTime.get(index).getOpozdal().isSelected()){
                    otv = " -fx-control-inner-background: #686800;";
                }
            }
        }else{
            otv = " -fx-control-inner-background: #680000;";
        }
        return otv;
    }

    /**
     * The setter replaces the field object. From then on the _text setters and getters use the new
     * TextField, and the old one is no longer updated.
     */
    public void setAddColumn_0(TextField text) {
        this.addColumn_0 = text;
    }

    public void setAddColumn_1(TextField text) {
        this.addColumn_1 = text;
    }

    public void setAddColumn_2(TextField text) {
        this.addColumn_2 = text;
    }

    public void setAddColumn_3(TextField text) {
        this.addColumn_3 = text;
    }

    public void setAddColumn_4(TextField text) {
        this.addColumn_4 = text;
    }

    public void setAddColumn_5(TextField text) {
        this.addColumn_5 = text;
    }

    public void setAddColumn_6(TextField text) {
        this.addColumn_6 = text;
    }

    public void setAddColumn_7(TextField text) {
        this.addColumn_7 = text;
    }

    public void setAddColumn_8(TextField text) {
        this.addColumn_8 = text;
    }

    public void setAddColumn_9(TextField text) {
        this.addColumn_9 = text;
    }

    public void setAddColumn_10(TextField text) {
        this.addColumn_10 = text;
    }

    public void setAddColumn_11(TextField text) {
        this.addColumn_11 = text;
    }

    public void setAddColumn_12(TextField text) {
        this.addColumn_12 = text;
    }

    public void setAddColumn_13(TextField text) {
        this.addColumn_13 = text;
    }

    public void setAddColumn_14(TextField text) {
        this.addColumn_14 = text;
    }

    public void setAddColumn_15(TextField text) {
        this.addColumn_15 = text;
    }

    /**
     * The text goes to whichever TextField is current in the field, including one installed
     * through setAddColumn_0.
     */
    public void setAddColumn_0_text(String text) {
        this.addColumn_0.setText(text);
    }

    public void setAddColumn_1_text(String text) {
        this.addColumn_1.setText(text);
    }

    public void setAddColumn_2_text(String text) {
        this.addColumn_2.setText(text);
    }

    public void setAddColumn_3_text(String text) {
        this.addColumn_3.setText(text);
    }

    public void setAddColumn_4_text(String text) {
        this.addColumn_4.setText(text);
    }

    public void setAddColumn_5_text(String text) {
        this.addColumn_5.setText(text);
    }

    public void setAddColumn_6_text(String text) {
        this.addColumn_6.setText(text);
    }

    public void setAddColumn_7_text(String text) {
        this.addColumn_7.setText(text);
    }

    public void setAddColumn_8_text(String text) {
        this.addColumn_8.setText(text);
    }

    public void setAddColumn_9_text(String text) {
        this.addColumn_9.setText(text);
    }

    public void setAddColumn_10_text(String text) {
        this.addColumn_10.setText(text);
    }

    public void setAddColumn_11_text(String text) {
        this.addColumn_11.setText(text);
    }

    public void setAddColumn_12_text(String text) {
        this.addColumn_12.setText(text);
    }

    public void setAddColumn_13_text(String text) {
        this.addColumn_13.setText(text);
    }

    public void setAddColumn_14_text(String text) {
        this.addColumn_14.setText(text);
    }

    public void setAddColumn_15_text(String text) {
        this.addColumn_15.setText(text);
    }

    /**
     * Calling setSelected in code fires no onAction, so aktived is stale until updateTimeToReal is
     * called. The same holds for the day setters below.
     */
    public void setCheckBoxAktiv(boolean bool) {
        this.checkBoxAktiv.setSelected(bool);
    }

    public void setCheckBoxDay1(boolean bool) {
        this.checkBoxDay1.setSelected(bool);
    }

    public void setCheckBoxDay2(boolean bool) {
        this.checkBoxDay2.setSelected(bool);
    }

    public void setCheckBoxDay3(boolean bool) {
        this.checkBoxDay3.setSelected(bool);
    }

    public void setCheckBoxDay4(boolean bool) {
        this.checkBoxDay4.setSelected(bool);
    }

    public void setCheckBoxDay5(boolean bool) {
        this.checkBoxDay5.setSelected(bool);
    }

    public void setCheckBoxDay6(boolean bool) {
        this.checkBoxDay6.setSelected(bool);
    }

    public void setCheckBoxDay7(boolean bool) {
        this.checkBoxDay7.setSelected(bool);
    }

    public void setCheckBoxDay8(boolean bool) {
        this.checkBoxDay8.setSelected(bool);
    }

    /**
     * Passing false stops the editor from opening when the trailing entry is selected. That
     * selection then just triggers updateTimeToReal.
     */
    public void setChoiceBoxTime_run(boolean bool){
        this.choiceBoxTime_run = bool;
    }

    public void setNomer(String text) {
        this.nomer = text;
    }

    public void setMarshrut(String text) {
        this.marshrut = text;
    }

    public void setKonAvton(String text) {
        this.konAvton = text;
    }

    /**
     * The day check boxes stay in the pane built by the constructor. A pane passed in here does
     * not receive them.
     */
    public void setGridPaneDay(GridPane gridPaneDay) {
        this.gridPaneDay = gridPaneDay;
    }

    public void setGridPaneTimes(GridPane gridPaneTimes) {
        this.gridPaneTimes = gridPaneTimes;
    }

    public void setMain_hbox(HBox main_hboxx) {
        this.main_hbox = main_hboxx;
    }

    /**
     * This only stores the flag; aktived changes on the next updateTimeToReal call.
     */
    public void setIt_is_a_holiday_today(boolean it_is_a_holiday_today) {
        this.it_is_a_holiday_today = it_is_a_holiday_today;
    }

    public void setIn_tablo(boolean val){
        this.in_tablo = val;
    }

    /**
     * This keeps the field, the box and its label in step. It fires no onAction, so the shared
     * flag is not raised and the table is not refreshed.
     */
    public void setMain_boolean(boolean val){
        this.main_boolean = val;
        this.main_checkBox.setSelected(val);
        if(this.main_boolean){
            this.main_checkBox.setText("ГЛАВН");
        }else{
            this.main_checkBox.setText("- - -");
        }
    }

    /**
     * Disabling blocks user toggles only. setMain_boolean can still change the box.
     */
    public void setMain_setDisable(boolean bool){
        this.main_checkBox.setDisable(bool);
    }

    public TextField getAddColumn_0() {
        return addColumn_0;
    }

    public TextField getAddColumn_1() {
        return addColumn_1;
    }

    public TextField getAddColumn_2() {
        return addColumn_2;
    }

    public TextField getAddColumn_3() {
        return addColumn_3;
    }

    public TextField getAddColumn_4() {
        return addColumn_4;
    }

    public TextField getAddColumn_5() {
        return addColumn_5;
    }

    public TextField getAddColumn_6() {
        return addColumn_6;
    }

    public TextField getAddColumn_7() {
        return addColumn_7;
    }

    public TextField getAddColumn_8() {
        return addColumn_8;
    }

    public TextField getAddColumn_9() {
        return addColumn_9;
    }

    public TextField getAddColumn_10() {
        return addColumn_10;
    }

    public TextField getAddColumn_11() {
        return addColumn_11;
    }

    public TextField getAddColumn_12() {
        return addColumn_12;
    }

    public TextField getAddColumn_13() {
        return addColumn_13;
    }

    public TextField getAddColumn_14() {
        return addColumn_14;
    }

    public TextField getAddColumn_15() {
        return addColumn_15;
    }
}
