/*
 * One named group of DataIN pairs, with the name kept in a JavaFX StringProperty so it can be
 * bound or observed.
 */
package main;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class DataList {
    private StringProperty name;
    private List<DataIN> data;

    /**
     * The no-argument form leaves one pair with null name and value in the list.
     */
    public DataList() {
        this(null, null, null);
    }

    DataList(String name, String nam, String dat) {
        this.data = new ArrayList<>();
        this.name = new SimpleStringProperty(name);
        data.add(new DataIN(nam, dat));
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    /**
     * Replaces the list, so later changes to the passed list show here.
     */
    public void setData(List<DataIN> data) {
        this.data = data;
    }

    public List<DataIN> getData() {
        return data;
    }

    public StringProperty nameProperty() {
        return name;
    }
}
