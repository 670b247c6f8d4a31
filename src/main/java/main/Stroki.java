package main;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextField;

/**
 * One editable table row. Each row owns its own controls and the table cells display them
 * directly, so reading a row means reading these controls.
 */
public class Stroki {
    private TextField text = new TextField();
    private TextField time = new TextField();
    private ChoiceBox font = new SetNull().setFont(true);
    private ChoiceBox to_list = new SetNull().setBeg(true);
    private CheckBox actives = new CheckBox();
    public Stroki(){
        // Все что связано со списками времени и текста
        time.textProperty().addListener((observable, oldValue, newValue) -> { // Смотрим что пишется в поле для ввода
            // Same rule as the default interval field: digits only, leading zeros dropped,
            // non-digits and too-large values revert, and an empty field is allowed.
            if (!newValue.isEmpty()) { // Проверяемм, шоб поле не было пустое
                if (!newValue.matches("^\\d+$")) { // Если поле не число
                    time.setText(oldValue); // Возвращаем поле старое рядом
                } else { // Если все норм и число
                    try {
                        int value = Integer.parseInt(newValue); // Пробуем преобразовать слово в число
                        time.setText(String.valueOf(value)); // Устанавливаем текстовое поле в целочисленное значение
                    } catch (NumberFormatException e) { // Если не получилось, возвращаем старое значение
                        time.setText(oldValue);
                    }
                }
            }
        });
        text.textProperty().addListener((observable, oldValue, newValue) -> { // Смотрим что пишется в поле для ввода
            if (!newValue.isEmpty()) { // Проверяемм, шоб поле не было пустое
                // Text is limited to 127 characters, and an edit reaching 128 reverts to the
                // previous text. Setting the same text in the else branch changes nothing and
                // fires no further event.
                if(newValue.length() >= 128){ // Ограничение длины.
                    text.setText(oldValue);
                } else{
                    text.setText(newValue);
                }
            }
        });
    }
    public CheckBox getActives() {
        return actives;
    }

    public TextField getText() {
        return text;
    }

    public TextField getTime() {
        return time;
    }

    public ChoiceBox getFont() {
        return font;
    }

    public ChoiceBox getTo_list() {
        return to_list;
    }

    public void setActives(CheckBox actives) {
        this.actives = actives;
    }

    public void setText(TextField text) {
        this.text = text;
    }

    public void setTime(TextField time) {
        this.time = time;
    }

    public void setFont(ChoiceBox font) {
        this.font = font;
    }

    public void setTo_list(ChoiceBox to_list) {
        this.to_list = to_list;
    }
}
