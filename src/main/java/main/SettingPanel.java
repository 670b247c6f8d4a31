/*
 * Builds and runs a blocking settings dialog that edits a shared Fregat object, the columns of a
 * schedule TableView and a list of extra display panels. show lays out the controls, wires their
 * listeners and waits in showAndWait. Only the Готово button writes values back, sets
 * data.stage_off to true and closes the window. For each of the sixteen column fields, setColumn
 * either names and places column tf_N or removes it and writes ###MAIN### into every row through
 * setNull. Device search runs on threads started here, and the static progressIndicator and
 * deviceListCombo fields are replaced on each show call.
 */
package main;

import info.jalralor.controller.DeviceSettings;
import info.jalralor.mega.ui.SettingsGroup;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Separator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import main.ite2EthernetFlasherMega.SearchTask;

public class SettingPanel {
	private TextField max_stat_text_field;
	private ChoiceBox max_stat_text_choicebox;
	public static ProgressIndicator progressIndicator;
	/**
	 * Replaced with a new combo box on every show call, so a reference taken earlier points at the
	 * previous dialog's box.
	 */
	public static ComboBox<DeviceSettings> deviceListCombo;
	/**
	 * Created once per SettingPanel and not rebuilt by show, so panels added in one dialog are
	 * still listed when the same instance opens it again. Готово hands this same box to
	 * gigaSTOPstation.
	 */
	public ComboBox<DeviceSettings> deviceListCombo_add = new ComboBox<DeviceSettings>();
	private Stage dialogStage;
	private Fregat data;

	public void show(Fregat datax, TableView<Table> tableView, GigaSTOPstation gigaSTOPstation) {
		data = datax;
		VBox page = new VBox();
		// Stays false while the dialog is open and is set to true only by Готово, so closing the
		// window any other way leaves it false.
		data.stage_off = false;
		dialogStage = new Stage();
		dialogStage.setTitle("Редактирование расписания");
		Scene scene = new Scene(page);
		dialogStage.setScene(scene);
		dialogStage.setAlwaysOnTop(true);
		dialogStage.setResizable(false);
		dialogStage.initStyle(StageStyle.TRANSPARENT);
		scene.getStylesheets().add(getClass().getResource("main.css").toExternalForm());

		//////////// Максимальное количество длинных строк
		Label max_stat = new Label("Динамика длинных строк");
		HBox max_stat_HBox = new HBox();
		Label max_stat_pd = new Label("Максимальное количество символов для статических строк: ");
		max_stat_text_field = new TextField(String.valueOf(data.max_stat_int));
		// Empty text is allowed so the field can be cleared. Text with any non-digit is reverted.
		// A digit string is rewritten in canonical form, so "007" becomes "7". A string too large
		// for int, such as "99999999999", fails parsing and is reverted, which keeps the parseInt
		// under Готово from failing.
		max_stat_text_field.textProperty().addListener((observable, oldValue, newValue) -> { // oldvalue-старый текст
																								// newvalue
																								// новый текст
			if (!newValue.isEmpty()) {
				if (!newValue.matches("^\\d+$")) {
					max_stat_text_field.setText(oldValue);
				} else {
					try {
						int value = Integer.parseInt(newValue);
						max_stat_text_field.setText(String.valueOf(value));
					} catch (NumberFormatException e) {
						max_stat_text_field.setText(oldValue);
					}
				}
			}
		});

		max_stat_text_choicebox = new ChoiceBox();
		max_stat_text_choicebox.getItems().addAll("Бегущая строка с низкой скоростью", "Бегущая строка со средней скоростью",
				"Бегущая строка с выской скоростью");
		// max_stat_poz is stored offset by 7: the values 7, 8 and 9 select the three speeds in
		// order, so 8 selects the medium one. Готово adds the 7 back.
		max_stat_text_choicebox.getSelectionModel().select(data.max_stat_poz - 7);
		max_stat_HBox.getChildren().setAll(max_stat_pd, max_stat_text_field, max_stat_text_choicebox);

		HBox.setMargin(max_stat_pd, new Insets(0, 10, 10, 0));
		HBox.setMargin(max_stat_text_field, new Insets(0, 10, 10, 0));
		HBox.setMargin(max_stat_text_choicebox, new Insets(0, 0, 10, 0));

		//////////// Название столбцов
		Label column_name = new Label("Имена столбцов, если стоит тег ###MAIN### то столбец отключен");

		//////////// Настройка контроллеров в окне
		//////////// расписания//////////////////////////////////////////////////////////////////////
		Label controller_text = new Label("Настройка контроллеров");

		HBox controller_pane_1 = new HBox();
		progressIndicator = new ProgressIndicator();
		deviceListCombo = new ComboBox<DeviceSettings>();
		Button searchButton = new Button("Найти");
		// Each click starts a separate search thread alongside any that are still running.
		searchButton.setOnAction(event -> new Thread(new SearchTask()).start());
		controller_pane_1.getChildren().addAll(deviceListCombo, searchButton, progressIndicator);
		// A search also starts as soon as the dialog is built, before it is shown.
		new Thread(new SearchTask()).start();
		Button addPanel = new Button("Добавить панель");
		TextField sizeSTR = new TextField("1");
		// This list can be non-empty only on a reused instance. The field then starts from the
		// count of the selected panel instead of 1.
		if (deviceListCombo_add.getItems().size() != 0) {
			sizeSTR.setText(String.valueOf(deviceListCombo_add.getSelectionModel().getSelectedItem()
					.getInfoPanel_kolvoSTR()));
		}
		// Zero or non-numeric text is rejected and the old text is restored. When no added panel
		// is selected, a valid number is kept and set on no panel.
		sizeSTR.textProperty().addListener((observable, oldValue, newValue) -> {
			try {
				int x = Integer.parseInt(newValue);
				if (x == 0) {
					throw new Exception();
				}
				if (deviceListCombo_add.getSelectionModel().getSelectedItem() != null)
					deviceListCombo_add.getSelectionModel().getSelectedItem().setInfoPanel_kolvoSTR(x);
			} catch (Exception e) {
				sizeSTR.setText(oldValue);
			}
		});
		HBox controller_pane_2 = new HBox();
		addPanel.setOnAction(event -> {
			// Until the search has chosen a panel there is nothing to add.
			if (deviceListCombo.getSelectionModel().getSelectedItem() == null) {
				return;
			}
			// проверка не совпадают ли выбранная панель с панелью которая уже
			// работает на ПК
			if( SettingsGroup.deviceCombo.getSelectionModel().getSelectedItem().getMacAddress().toString().equals( 
					deviceListCombo.getSelectionModel().getSelectedItem().getMACAddress().toString()) ) {
				return;
			}
			// проверка не совпадают ли выбранная панель с панелью которая уже добалена в список
			// панелей для отображения
			for (DeviceSettings sd : deviceListCombo_add.getItems()) {
				if (sd.getMACAddress().toString().equals(
						   deviceListCombo.getSelectionModel().getSelectedItem().getMACAddress().toString())) {
					return;
				}
			}
			// Selecting the new entry fires the index listener below, which loads its string count
			// into sizeSTR.
			deviceListCombo_add.getItems().add(deviceListCombo.getSelectionModel().getSelectedItem());
			deviceListCombo_add.getSelectionModel().select(deviceListCombo.getSelectionModel().getSelectedItem());
		});

		// Shows the string count of the newly selected panel. The resulting text change runs the
		// listener above, which writes the same count back to that panel. A removed selection
		// leaves the count as it is.
		deviceListCombo_add.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
			if (deviceListCombo_add.getSelectionModel().getSelectedItem() != null)
				sizeSTR.setText(String
						.valueOf(deviceListCombo_add.getSelectionModel().getSelectedItem()
								.getInfoPanel_kolvoSTR()));
		});
		Button delPanel = new Button("Удалить");
		delPanel.setOnAction(event -> {
			deviceListCombo_add.getItems().remove(deviceListCombo_add.getSelectionModel().getSelectedItem());
		});

		controller_pane_2.getChildren().addAll(deviceListCombo_add, delPanel);

		//////////// Кнопка ОК
		Button ok = new Button("Готово");
		// Fields are applied from 0 to 15 in order. setColumn inserts a missing column at the
		// index equal to its number, so each insertion sees the lower-numbered columns already
		// placed.
		ok.setOnMouseClicked(event -> {
			setColumn(gigaSTOPstation.tf_0, tableView, "0");
			setColumn(gigaSTOPstation.tf_1, tableView, "1");
			setColumn(gigaSTOPstation.tf_2, tableView, "2");
			setColumn(gigaSTOPstation.tf_3, tableView, "3");
			setColumn(gigaSTOPstation.tf_4, tableView, "4");
			setColumn(gigaSTOPstation.tf_5, tableView, "5");
			setColumn(gigaSTOPstation.tf_6, tableView, "6");
			setColumn(gigaSTOPstation.tf_7, tableView, "7");
			setColumn(gigaSTOPstation.tf_8, tableView, "8");
			setColumn(gigaSTOPstation.tf_9, tableView, "9");
			setColumn(gigaSTOPstation.tf_10, tableView, "10");
			setColumn(gigaSTOPstation.tf_11, tableView, "11");
			setColumn(gigaSTOPstation.tf_12, tableView, "12");
			setColumn(gigaSTOPstation.tf_13, tableView, "13");
			setColumn(gigaSTOPstation.tf_14, tableView, "14");
			setColumn(gigaSTOPstation.tf_15, tableView, "15");
			gigaSTOPstation.deviceListCombo_add = deviceListCombo_add;
			// An emptied field keeps the previous maximum.
			if (!max_stat_text_field.getText().isEmpty())
				data.max_stat_int = Integer.parseInt(max_stat_text_field.getText());
			// Stored back with the same offset of 7 that was used when the dialog opened.
			data.max_stat_poz = max_stat_text_choicebox.getSelectionModel().getSelectedIndex() + 7;
			data.stage_off = true;
			dialogStage.close();
		});

		page.getChildren().setAll(max_stat, max_stat_HBox, new Separator(), column_name, gigaSTOPstation.tf_0,
				gigaSTOPstation.tf_1, gigaSTOPstation.tf_2, gigaSTOPstation.tf_3, gigaSTOPstation.tf_4,
				gigaSTOPstation.tf_5, gigaSTOPstation.tf_6, gigaSTOPstation.tf_7, gigaSTOPstation.tf_8,
				gigaSTOPstation.tf_9, gigaSTOPstation.tf_10, gigaSTOPstation.tf_11, gigaSTOPstation.tf_12,
				gigaSTOPstation.tf_13, gigaSTOPstation.tf_14, gigaSTOPstation.tf_15, new Label(), new Separator(),
				controller_text,controller_pane_1,
				addPanel, controller_pane_2, sizeSTR, new Separator(), ok);

		VBox.setMargin(max_stat, new Insets(10, 10, 10, 10));
		VBox.setMargin(max_stat_HBox, new Insets(0, 10, 10, 10));
		VBox.setMargin(ok, new Insets(0, 0, 10, 10));

		// show returns only after the stage closes.
		dialogStage.showAndWait();
	}

	/**
	 * Applies field tf to the column with id tf_<numer>. The marker ###MAIN### removes that column
	 * and writes the marker into cell numer of every row. Any other text becomes the header of an
	 * existing or new column.
	 */
	public static void setColumn(TextField tf, TableView<Table> tableView, String numer) { // numer
																							// -
																							// порядковый
																							// номер
																							// столбца
		if (!tf.getText().equals("###MAIN###")) {
			TableColumn newColumn = new TableColumn();
			// When several columns match, the last one wins. With no match, the fresh column
			// created above is kept.
			for (TableColumn tc : tableView.getColumns()) {
				if (tc.getId().equals("tf_" + numer)) {
					newColumn = tc;
				}
			}
			newColumn.setText(tf.getText());
			newColumn.setMaxWidth(150);
			newColumn.setMinWidth(150);
			// Only a fresh column has no id, so only it is tagged and inserted at position numer.
			// An existing column keeps its place.
			if(newColumn.getId() == null ||!newColumn.getId().equals("tf_" + numer)){
			newColumn.setId("tf_" + numer);
			tableView.getColumns().add(Integer.parseInt(numer), newColumn);
			}
			// For numer 3 the cells read the property addColumn_3 of each Table row.
			newColumn.setCellValueFactory(new PropertyValueFactory(
					"addColumn_" + numer));
			newColumn.setStyle("-fx-alignment: CENTER;");
		} else {
			TableColumn newColumn = new TableColumn();
			for (TableColumn tc : tableView.getColumns()) {
				if (tc.getId().equals("tf_" + numer)) {
					newColumn = tc;
				}
			}
			// If no column matched, the fresh unattached column is the one removed, which leaves
			// the list unchanged.
			tableView.getColumns().remove(newColumn);

			for (Table t : tableView.getItems()) {
				setNull(t, Integer.parseInt(numer), "###MAIN###");
			}

		}

	}

	/**
	 * Sets the text of the row's addColumn_<num> cell. A num outside 0 to 15 matches no case and
	 * changes nothing.
	 */
	private static void setNull(Table t, int num, String text) {
		switch (num) {
		case 0:
			t.getAddColumn_0().setText(text);
			break;
		case 1:
			t.getAddColumn_1().setText(text);
			break;
		case 2:
			t.getAddColumn_2().setText(text);
			break;
		case 3:
			t.getAddColumn_3().setText(text);
			break;
		case 4:
			t.getAddColumn_4().setText(text);
			break;
		case 5:
			t.getAddColumn_5().setText(text);
			break;
		case 6:
			t.getAddColumn_6().setText(text);
			break;
		case 7:
			t.getAddColumn_7().setText(text);
			break;
		case 8:
			t.getAddColumn_8().setText(text);
			break;
		case 9:
			t.getAddColumn_9().setText(text);
			break;
		case 10:
			t.getAddColumn_10().setText(text);
			break;
		case 11:
			t.getAddColumn_11().setText(text);
			break;
		case 12:
			t.getAddColumn_12().setText(text);
			break;
		case 13:
			t.getAddColumn_13().setText(text);
			break;
		case 14:
			t.getAddColumn_14().setText(text);
			break;
		case 15:
			t.getAddColumn_15().setText(text);
			break;

		}
	}
}
