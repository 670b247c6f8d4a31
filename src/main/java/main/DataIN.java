package main;

/**
 * One name/value entry of a save group, written to XML through DataList.
 */
public class DataIN {
    private String name;
    private String data;

    public DataIN() {
        this(null, null);
    }

    DataIN(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
