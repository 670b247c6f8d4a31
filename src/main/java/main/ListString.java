/*
 * Row model holding a string and two check boxes, each created by the constructor with its initial
 * selection. The getters return the boxes themselves, so selection changes made on them show here,
 * while the setters replace a whole box rather than changing its selection.
 */
package main;

import javafx.scene.control.CheckBox;

public class ListString {
    private String stringOne;
    private CheckBox opozdal;
    private CheckBox otmena;

    ListString(String stringOne, boolean opoz, boolean otm) {
        opozdal = new CheckBox();
        otmena = new CheckBox();
        this.stringOne = stringOne;
        opozdal.setSelected(opoz);
        otmena.setSelected(otm);
    }

    public String getStringOne() {
        return stringOne;
    }
    public CheckBox getOpozdal() {
        return opozdal;
    }
    public CheckBox getOtmena() {
        return otmena;
    }

    public void setStringOne(String stringOne) {
        this.stringOne = stringOne;
    }
    public void setOpozdal(CheckBox set) {
        opozdal = set;
    }
    public void setOtmena(CheckBox set) {
        otmena = set;
    }

}
