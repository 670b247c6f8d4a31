/*
 * Holds one display row: its time text, plus a string array built from the column texts in which
 * "###MAIN###" markers are replaced in turn by route, konAvton and time.
 */
package main.updateToTablo;

import java.util.ArrayList;
import java.util.List;

public class TempData {

	private String[] strings;
	
	private String time;

	
	
	TempData(int index, String marshrut, String konAvton, String time, String[] columns) {
		this.time = time;
		
		List<String> notnull = new ArrayList<>();
		
		boolean useMarshrut = true;
		boolean useKonAvton = true;
		boolean useTime = true;
		
		// A fourth or later marker adds nothing, so the array can be shorter than columns; for
		// example, ["A", marker, marker] gives ["A", marshrut, konAvton].
		for(String s : columns) {
			
			if(!s.equals("###MAIN###")) {
				notnull.add(s);
			}else {
				if(useMarshrut) {
					notnull.add(marshrut);
					useMarshrut = false;
				}else
					if(useKonAvton) {
						notnull.add(konAvton);
						useKonAvton = false;
					}else
						if(useTime) {
							notnull.add(time);
							useTime = false;
						}
			}
		}
		
		strings = new String[notnull.size()];
		for(int i = 0; i < strings.length; i++) strings[i] = notnull.get(i);
	}
	
	public String[] getStr() {
		return strings;
	}
	
	public String getTime() {
		return time;
	}
	
	
}
