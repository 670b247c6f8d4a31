package main;

import com.google.common.primitives.Ints;

/**
 * Time cell of the schedule editor. The committed text is always H:MM, since the editor sorts by
 * parsing both parts; text that is no such time becomes 0:00, an hour outside 0..23 becomes 0 and
 * minutes outside 0..59 become 00.
 */
class EditingCellTimes extends EditingCell<ListString> {
    @Override
    protected String value(String in) {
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
