/*
 * One row of field settings; getPole returns the live list, indexed by field number.
 */
package main;

import java.util.ArrayList;
import java.util.List;

class DataInOnline_data_str {
    private List<DataInOnline_data_pole> pole;
    DataInOnline_data_str() {
        pole = new ArrayList<>();
    }

    List<DataInOnline_data_pole> getPole() { return pole; }
}
