package main;

import com.google.common.primitives.Ints;

import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;

/**
 * Time cell of the schedule editor. The committed text is always H:MM, since the editor sorts by
 * parsing both parts; text that is no such time becomes 0:00, an hour outside 0..23 becomes 0 and
 * minutes outside 0..59 become 00.
 */
class EditingCellTimes extends TableCell<ListString, String> {
    private TextField textField;

    @Override
    public void startEdit() {
        if (!isEmpty()) {
            super.startEdit();
            textField = new TextField(getItem());
            textField.setOnAction(event -> commitEdit(kontrollTime(textField.getText())));
            textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
                if (!newValue) {
                    commitEdit(kontrollTime(textField.getText()));
                }
            });
            setText(null);
            setGraphic(textField);
            textField.selectAll();
            textField.requestFocus();
        }
    }

    @Override
    public void cancelEdit() {
        super.cancelEdit();
        setText(getItem());
        setGraphic(null);
    }

    @Override
    public void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        if (empty) {
            setText(null);
            setGraphic(null);
        } else if (isEditing()) {
            textField.setText(item);
            setText(null);
            setGraphic(textField);
        } else {
            setText(item);
            setGraphic(null);
        }
    }

    private static String kontrollTime(String in) {
        String[] temp = in.split(":");
        if (temp.length != 2 || Ints.tryParse(temp[0]) == null || Ints.tryParse(temp[1]) == null) {
            return "0:00";
        }
        int h = Ints.tryParse(temp[0]);
        int m = Ints.tryParse(temp[1]);
        if (h < 0 || h >= 24) h = 0;
        if (m < 0 || m >= 60) m = 0;
        return h + ":" + (m < 10 ? "0" + m : String.valueOf(m));
    }
}
