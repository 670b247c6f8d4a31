package main;

import info.jalralor.mega.net.DeviceId;

import java.util.Objects;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Dialog that edits the string schedule for one position id of one device. It holds a table of
 * rows plus a default interval, font and display choice, and saves them into the device's XML file
 * on "Готово".
 */
public class SettingWindows {
    private Stage dialogStage;
    private FregatSTR data; //таблица для редактирования
    private SetUPDATEall updater;
    private GigaXMLsave data_save;
    private int id;
    private DeviceId deviceId;
    /**
     * Blocks in showAndWait until the dialog closes. Every call builds a fresh FregatSTR and
     * stage, so only what data_save holds carries over from an earlier call.
     */
    public void show(int newId, SetUPDATEall newUpdater, GigaXMLsave newDataSave, DeviceId newDeviceId){ // Получение значения и запуск окна
        id = newId;
        updater = newUpdater;
        data_save = newDataSave;
        deviceId = newDeviceId;
        data = new FregatSTR();
        DataInOnline dataInOnline = updater.getDataInOnline();
        data.font = new SetNull().setFont(false);
        data.to_list = new SetNull().setBeg(false);
        // Saved defaults are used only when standart_font is non-empty, and then standart_to_list
        // and standart_sec are read too. With no saved defaults the interval falls back to 30
        // seconds.
        if (!Objects.equals(data_save.searchInAName("GigaSTRsend","standart_font"), "")) {
            data.font.getSelectionModel().select(Integer.parseInt(data_save.searchInAName("GigaSTRsend","standart_font")));
            data.to_list.getSelectionModel().select(Integer.parseInt(data_save.searchInAName("GigaSTRsend","standart_to_list")));
            data.time.setText(data_save.searchInAName("GigaSTRsend","standart_sec"));
        }else{
            data.time.setText("30");
        }
        // This must run after the default interval is set, because each row's time is compared
        // against it.
        if (dataInOnline != null) {
            for (int i = 0; i < dataInOnline.getTextLength(); i++) { // Установка данных для одной строки
                data.dataStr.add(new Stroki());
                data.dataStr.get(data.dataStr.size() - 1).getActives().setSelected(dataInOnline.isAkt(i, id));
                data.dataStr.get(data.dataStr.size() - 1).getText().setText(dataInOnline.getTextM()[i]);
                data.dataStr.get(data.dataStr.size() - 1).getTime().setText(dataInOnline.getSecunds(i, id) != Integer.parseInt(data.time.getText()) ? String.valueOf(dataInOnline.getSecunds(i, id)) : "");
                data.dataStr.get(data.dataStr.size() - 1).getFont().getSelectionModel().select(dataInOnline.getFont(i, id));
                data.dataStr.get(data.dataStr.size() - 1).getTo_list().getSelectionModel().select(dataInOnline.getProfileM(i, id));
            }
        }
        VBox page = new VBox();
        // Создание нового окна и добавление в него всего этого добра
        dialogStage = new Stage();
        dialogStage.setTitle("Редактирование расписания");
        Scene scene = new Scene(page);
        dialogStage.setScene(scene);
        dialogStage.setAlwaysOnTop(true);
        dialogStage.setResizable(false);
        // initStyle must be called before the stage is first shown, or JavaFX throws
        // IllegalStateException.
        dialogStage.initStyle(StageStyle.TRANSPARENT); // стиль для окна
        // main.css is resolved relative to this class's package. If it is absent, getResource
        // returns null and this line throws.
        scene.getStylesheets().add(getClass().getResource("main.css").toExternalForm());
        // Добавляем всякое добра в мой пустой *page(Хороший контейнер*)
            // Добавляем все надписи и прочую ерунду
        Label podpis = new Label("Настройка строковой ячейки"); // надпись о предназначении окна
            // Создаем таблицу-----------------------------------------------------------------------------------------------------------------------------------------------------
        data.tableView = new TableView();
        // The table shows the same list the save loop reads, so the rows added or removed by the
        // buttons are exactly what gets written.
        data.tableView.setItems(data.dataStr);
        data.tableView.setEditable(true); // Ставим параметры, шо бы можно было поправить то что пишешь
        TableColumn tableColumnAktive = new TableColumn("Акт.");
        // PropertyValueFactory finds getActives() on Stroki, so each cell holds that row's own
        // CheckBox. The other columns do the same with text, time, font and to_list.
        tableColumnAktive.setCellValueFactory(new PropertyValueFactory("actives")); // Актиный или нет нафиг)
        tableColumnAktive.setMinWidth(20);
        tableColumnAktive.setSortable(false);
        tableColumnAktive.setStyle( "-fx-alignment: CENTER;");
        TableColumn tableColumnStr = new TableColumn("Строчка");
        tableColumnStr.setCellValueFactory(new PropertyValueFactory("text"));
        tableColumnStr.setMinWidth(600);
        tableColumnStr.setSortable(false);
        tableColumnStr.setStyle( "-fx-alignment: CENTER;");
        TableColumn tableColumnTim = new TableColumn("Вр.(сек)");
        tableColumnTim.setCellValueFactory(new PropertyValueFactory("time"));
        tableColumnTim.setMinWidth(50);
        tableColumnTim.setSortable(false);
        tableColumnTim.setStyle( "-fx-alignment: CENTER;");
        TableColumn tableColumnFnt = new TableColumn("Шрифт");
        tableColumnFnt.setCellValueFactory(new PropertyValueFactory("font"));
        tableColumnFnt.setMinWidth(310);
        tableColumnFnt.setSortable(false);
        tableColumnFnt.setStyle( "-fx-alignment: CENTER;");
        TableColumn tableColumnTlst = new TableColumn("Пар.Отображения");
        tableColumnTlst.setCellValueFactory(new PropertyValueFactory("to_list"));
        tableColumnTlst.setMinWidth(250);
        tableColumnTlst.setSortable(false);
        tableColumnTlst.setStyle( "-fx-alignment: CENTER;");
        // Constrained resize spreads the table width over the columns while the minimum widths
        // still hold.
        data.tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        data.tableView.getColumns().setAll(tableColumnAktive, tableColumnStr,tableColumnTim,tableColumnFnt,tableColumnTlst);
        // Создаем добавить / удалить
        HBox add_dell = new HBox(); // создание контейнера
        Button add1 = new Button("Добавить строчку"); // кнопки
        add1.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) { // действие
                // Without a selection the new row goes to the end. With one, it is inserted right
                // after the row of the first selected cell.
                if (data.tableView.getSelectionModel().isEmpty()) { // Проверка есть ли выдиление
                    data.dataStr.add(new Stroki()); // создание новой строки в списке
                    data.tableView.scrollTo(data.dataStr.size()); // Переход вниз таблицы
                } else { // Если есть выдиление выполняем доп действие
                    data.dataStr.add(data.tableView.getSelectionModel().getSelectedCells().get(0).getRow() + 1, new Stroki()); // создание новой строки ниже выбранной строки
                }
            }
        });
        Button del = new Button("Удалить строчку");
        del.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Only the row of the first selected cell is removed. With no selection nothing
                // happens.
                if (!data.tableView.getSelectionModel().isEmpty()) { // проверка на существование выдиления
                    data.dataStr.remove(data.tableView.getSelectionModel().getSelectedCells().get(0).getRow()); // удаление выбранной строки в списке
                }
            }
        });
        add_dell.getChildren().addAll(add1, del); // загоняем кнопки в контейнер
        HBox.setMargin(add1,new Insets(10,10,10,10)); // отступы
        HBox.setMargin(del,new Insets(10,10,10,10));

        Label text_sett = new Label("Значения по умолчанию"); // новые настройки по умолчанию. Их тут чуть больше оказывается!
        HBox settHBox = new HBox();
        Label text_time = new Label("Интервал смены строчек:");
        // Only whole non-negative numbers are accepted, and any other text reverts to the previous
        // value. An empty field is allowed. Parsing drops leading zeros ("007" becomes "7"), and a
        // number too large for int reverts.
        data.time.textProperty().addListener((observable, oldValue, newValue) -> { // Смотрим что пишется в поле для ввода
            if (!newValue.isEmpty()) { // Проверяемм, шоб поле не было пустое
                if (!newValue.matches("^\\d+$")) { // Если поле не число
                    data.time.setText(oldValue); // Возвращаем поле старое рядом
                } else { // Если все норм и число
                    try {
                        int value = Integer.parseInt(newValue); // Пробуем преобразовать слово в число

                        data.time.setText(String.valueOf(value)); // Устанавливаем текстовое поле в целочисленное значение
                    } catch (NumberFormatException e) { // Если не получилось, возвращаем старое значение
                        data.time.setText(oldValue);
                    }
                }
            }
        });
        settHBox.getChildren().addAll(text_time,data.time,data.font,data.to_list);
        HBox.setMargin(text_time,new Insets(15,10,10,10)); // отступы
        HBox.setMargin(data.time,new Insets(10,10,10,10));
        HBox.setMargin(data.font,new Insets(10,10,10,10));
        HBox.setMargin(data.to_list,new Insets(10,10,10,10));
        Button ok = new Button("Готово"); // наконец му кнопка "ГОТОВО"
        ok.setOnMouseClicked(event -> { // Сохранение настроек и закрытие окна
            // Marks the save file format as version 2.
            data_save.recordByName("apt_setting", "verGigaSTRsend", "2");
            data_save.recordByName("GigaSTRsend","standart_font",String.valueOf(data.font.getSelectionModel().getSelectedIndex()));
            data_save.recordByName("GigaSTRsend","standart_to_list",String.valueOf(data.to_list.getSelectionModel().getSelectedIndex()));
            // An empty or zero default is stored as 30.
            data_save.recordByName("GigaSTRsend","standart_sec",Objects.equals(data.time.getText(), "") | Objects.equals(data.time.getText(), "0")? "30": data.time.getText());
            // Row texts are shared by all positions and written once, on ids == 0. Per-row
            // settings are written only for this dialog's position id. If id is not below
            // getKol_vo_str(), no per-row settings are written.
            for (int ids = 0; ids < GigaSTRsend.getKol_vo_str(); ids++) {// Дохуя циклы сохранение всего в  GigaXMLsave data_save
                for (int i = 0; i < data.dataStr.size(); i++) {
                    if (ids == 0){
                        data_save.recordByName("GigaSTRsend", "str" + i, data.dataStr.get(i).getText().getText());
                    }
                    if (ids == id) {
                        // The value format is active=time=font=to_list, stored under the key
                        // "poz=<id>=text=<row>". An empty or zero row time takes the default, or
                        // 30 if the default is empty or zero. Example: checked, time empty, default 20,
                        // font index 2 and display index 0 give "1=20=2=0".
                        data_save.recordByName("GigaSTRsend", "poz=" + ids + "=text=" + i, (data.dataStr.get(i).getActives().isSelected() ? "1" : "0") + "=" + (Objects.equals(data.dataStr.get(i).getTime().getText(), "") | Objects.equals(data.dataStr.get(i).getTime().getText(), "0") ? ( Objects.equals(data.time.getText(), "") | Objects.equals(data.time.getText(), "0") ? "30": data.time.getText() ): data.dataStr.get(i).getTime().getText()) + "=" + data.dataStr.get(i).getFont().getSelectionModel().getSelectedIndex() + "=" + data.dataStr.get(i).getTo_list().getSelectionModel().getSelectedIndex());
                    }
                }
            }
            data_save.recordByName("GigaSTRsend","size", String.valueOf(data.dataStr.size()));
            // Device identity is added only when this file has no MAC yet, so an existing record
            // keeps its stored name, type and addresses.
            if (Objects.equals(data_save.searchInAName("apt_setting", "deviceId_macAddress"), "")){
                data_save.add("apt_setting",new String[]{"verGigaSTRsend", "deviceId_name", "deviceId_type", "deviceId_ipAddress", "deviceId_macAddress"}, new String[]{"2", deviceId.getName(), deviceId.getType().toString(), deviceId.getIpAddress().toString(), deviceId.getMacAddress().toString()});
            }
            // There is one save file per device, named by its MAC address.
            data_save.write_down("Save_" + deviceId.getMacAddress().toString() + ".xml");
            GigaXMLsave load = new GigaXMLsave();
            // Save_list.xml lists every device save file, and this entry is added only if missing.
            // If the list cannot be loaded, a new one is written holding just this device.
            if (load.load_up("Save_list.xml")){
                if (Objects.equals(load.searchInAName("SavesList", "Save_" + deviceId.getMacAddress().toString() + ".xml"), "")) {
                    load.recordByName("SavesList", "Save_" + deviceId.getMacAddress().toString() + ".xml", "true");
                    load.write_down("Save_list.xml");
                }
            } else { // Создаем новый файл списка с текущим текущим
                load.recordByName("SavesList", "Save_" + deviceId.getMacAddress().toString() + ".xml", "true");
                load.write_down("Save_list.xml");
            }
            // Reload runs after both files are written, so the rebuilt tables see this save.
            updater.reload(); // загрузка сейвов (создание таблиц)
            updater.setAutoMessage(deviceId.getMacAddress().toString());//загрузка сообщений
            // Closing the stage lets showAndWait return, which ends show.
            dialogStage.close(); // Закрытие окна
        });
        page.getChildren().setAll(podpis,data.tableView,add_dell,text_sett,settHBox,ok); // Добавляем энту шнягу, обвязав её контейнером
        VBox.setMargin(podpis,new Insets(10,10,10,10)); // отступы
        VBox.setMargin(text_sett,new Insets(10,10,10,10));
        VBox.setMargin(data.tableView,new Insets(10,10,10,10));
        VBox.setMargin(ok,new Insets(0,0,10,10));
        dialogStage.showAndWait(); // Пауза и запуск окна
    }
}
