/*
 * Holds the rows of field settings in order; getStr_to_text returns the live list.
 */
package main;

import java.util.ArrayList;
import java.util.List;

class DataInOnline_data {
    private List<DataInOnline_data_str> str_to_text;
    DataInOnline_data() {
        str_to_text = new ArrayList<>();
    }
    List<DataInOnline_data_str> getStr_to_text() { return str_to_text; }
}
