/*
 * Groups the controls for one editor: a table of Stroki rows with its observable list, two choice
 * boxes built by SetNull, and a time field. tableView stays null until assigned.
 */
package main;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

class FregatSTR {
    public TableView<Stroki> tableView;
    public ObservableList<Stroki> dataStr = FXCollections.observableArrayList();
    public ChoiceBox font = new SetNull().setFont(false);
    public ChoiceBox to_list = new SetNull().setBeg(false);
    public TextField time = new TextField();
}
