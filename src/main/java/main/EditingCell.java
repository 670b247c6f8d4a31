package main;

import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;

/**
 * Route and destination cell of the stop table. A TextField is shown while editing, and Enter or
 * leaving the field commits its text, as value() gives it.
 */
class EditingCell<S> extends TableCell<S, String> {
    private TextField textField;

    @Override
    public void startEdit() {
        if (!isEmpty()) {
            super.startEdit();
            textField = new TextField(getItem());
            textField.setOnAction(event -> commitEdit(value(textField.getText())));
            textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
                if (!newValue) {
                    commitEdit(value(textField.getText()));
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

    /** The text that a commit keeps */
    protected String value(String text) {
        return text;
    }
}
