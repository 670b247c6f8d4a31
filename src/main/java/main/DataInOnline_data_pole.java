/*
 * Settings of one field; DataInOnline treats a font or param of 0 as the default's.
 */
package main;

import javafx.scene.control.TextField;

class DataInOnline_data_pole {
    boolean akt;
    TextField textField;
    int time;
    int font;
    int param;
}
