/*
 * Sorts the rows of a table into TempData lists for display in a single pass of the constructor,
 * comparing each row's H:M time with the current clock. Active rows whose time is not yet past go
 * to topList or to a temporary non-main list, depending on getMain_boolean, and are flagged with
 * setIn_tablo(true). Active rows whose time has passed go to the two _reload lists and are flagged
 * only when reload is true. Each late time selected on a row adds one more item. After sorting by
 * hour and minute, minList is built as late main items, then late non-main items, then upcoming
 * non-main items; nothing is recomputed after the constructor.
 */
package main.updateToTablo;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javafx.collections.ObservableList;

import main.Table;

public class MainUpdate {

	/**
	 * This is the caller's list, not a copy: updateTimeToReal and setIn_tablo change its rows in
	 * place, so the caller sees the in_tablo flags set here.
	 */
	private ObservableList<Table> memoryTable;
	
	/**
	 * Set to the current time once in the constructor, so every row is compared against the same
	 * hour and minute.
	 */
	private Calendar calendar = Calendar.getInstance();

	private List<TempData> topList = new ArrayList<TempData>();
	/**
	 * Filled only at the end of the constructor, from the late lists and the upcoming non-main
	 * list; it stays empty for an empty table.
	 */
	private List<TempData> minList = new ArrayList<TempData>();
	/**
	 * Active rows whose time has already passed, split by getMain_boolean; they are added whether
	 * or not reload is true.
	 */
	private List<TempData> topList_reload = new ArrayList<TempData>();
	private List<TempData> minList_reload = new ArrayList<TempData>();
	
	public MainUpdate(ObservableList<Table> memoryTableS, boolean reload) {
		
		
		memoryTable = memoryTableS;
		
		int memoryTableSize = memoryTable.size();
		
		calendar.setTimeInMillis(System.currentTimeMillis());
    	
    	int hours = calendar.get(Calendar.HOUR_OF_DAY);
    	int minutes = calendar.get(Calendar.MINUTE);
    	
		// Upcoming non-main rows are collected here first so they can be placed after the late
		// items in minList.
		List<TempData> t_minList = new ArrayList<TempData>();
		
		List<TempData> topList_opozd = new ArrayList<TempData>();
		List<TempData> minList_opozd = new ArrayList<TempData>();
		
		// With an empty table no list is filled, and all four getters return empty lists.
		if(memoryTableSize != 0)
			for(int index = 0; index < memoryTableSize; index ++) {
				
				// Runs for every row before the active check, including inactive rows.
				memoryTable.get(index).updateTimeToReal();
				
				// The else below belongs to the time check, not to getAktived, so inactive rows
				// skip both the upcoming and the passed branches.
				if(memoryTable.get(index).getAktived())
					if(updateToTablo_timeIF(hours, minutes, memoryTable.get(index).getTime())) {
						if(memoryTable.get(index).getMain_boolean()) {
							memoryTable.get(index).setIn_tablo(true);
							// The index is the row's position in memoryTable; the sixteen
							// add-column texts are read as they stand at this moment.
							topList.add(new TempData(
									index,
									memoryTable.get(index).getMarshrut(), 
									memoryTable.get(index).getKonAvton(), 
									memoryTable.get(index).getTime(), 
									new String[] {
											memoryTable.get(index).getAddColumn_0().getText(),
											memoryTable.get(index).getAddColumn_1().getText(),
											memoryTable.get(index).getAddColumn_2().getText(),
											memoryTable.get(index).getAddColumn_3().getText(),
											memoryTable.get(index).getAddColumn_4().getText(),
											memoryTable.get(index).getAddColumn_5().getText(),
											memoryTable.get(index).getAddColumn_6().getText(),
											memoryTable.get(index).getAddColumn_7().getText(),
											memoryTable.get(index).getAddColumn_8().getText(),
											memoryTable.get(index).getAddColumn_9().getText(),
											memoryTable.get(index).getAddColumn_10().getText(),
											memoryTable.get(index).getAddColumn_11().getText(),
											memoryTable.get(index).getAddColumn_12().getText(),
											memoryTable.get(index).getAddColumn_13().getText(),
											memoryTable.get(index).getAddColumn_14().getText(),
											memoryTable.get(index).getAddColumn_15().getText()
									})
									);
						}else{
							memoryTable.get(index).setIn_tablo(true);
							t_minList.add(new TempData(
									index,
									memoryTable.get(index).getMarshrut(), 
									memoryTable.get(index).getKonAvton(), 
									memoryTable.get(index).getTime(), 
									new String[] {
											memoryTable.get(index).getAddColumn_0().getText(),
											memoryTable.get(index).getAddColumn_1().getText(),
											memoryTable.get(index).getAddColumn_2().getText(),
											memoryTable.get(index).getAddColumn_3().getText(),
											memoryTable.get(index).getAddColumn_4().getText(),
											memoryTable.get(index).getAddColumn_5().getText(),
											memoryTable.get(index).getAddColumn_6().getText(),
											memoryTable.get(index).getAddColumn_7().getText(),
											memoryTable.get(index).getAddColumn_8().getText(),
											memoryTable.get(index).getAddColumn_9().getText(),
											memoryTable.get(index).getAddColumn_10().getText(),
											memoryTable.get(index).getAddColumn_11().getText(),
											memoryTable.get(index).getAddColumn_12().getText(),
											memoryTable.get(index).getAddColumn_13().getText(),
											memoryTable.get(index).getAddColumn_14().getText(),
											memoryTable.get(index).getAddColumn_15().getText()
									})
									);					
						}
					}else //вот тут обрабатываем время, которое уже прошло
						if(memoryTable.get(index).getMain_boolean()) {
							// For a passed row, reload only decides whether the row is flagged
							// in_tablo; the row is added to the reload list either way.
							if(reload) {
								memoryTable.get(index).setIn_tablo(true);
							}
							
							topList_reload.add(new TempData(
									index,
									memoryTable.get(index).getMarshrut(), 
									memoryTable.get(index).getKonAvton(), 
									memoryTable.get(index).getTime(), 
									new String[] {
											memoryTable.get(index).getAddColumn_0().getText(),
											memoryTable.get(index).getAddColumn_1().getText(),
											memoryTable.get(index).getAddColumn_2().getText(),
											memoryTable.get(index).getAddColumn_3().getText(),
											memoryTable.get(index).getAddColumn_4().getText(),
											memoryTable.get(index).getAddColumn_5().getText(),
											memoryTable.get(index).getAddColumn_6().getText(),
											memoryTable.get(index).getAddColumn_7().getText(),
											memoryTable.get(index).getAddColumn_8().getText(),
											memoryTable.get(index).getAddColumn_9().getText(),
											memoryTable.get(index).getAddColumn_10().getText(),
											memoryTable.get(index).getAddColumn_11().getText(),
											memoryTable.get(index).getAddColumn_12().getText(),
											memoryTable.get(index).getAddColumn_13().getText(),
											memoryTable.get(index).getAddColumn_14().getText(),
											memoryTable.get(index).getAddColumn_15().getText()
									})
									);
						}else{
							if(reload) {
								memoryTable.get(index).setIn_tablo(true);
							}
							
							minList_reload.add(new TempData(
									index,
									memoryTable.get(index).getMarshrut(), 
									memoryTable.get(index).getKonAvton(), 
									memoryTable.get(index).getTime(), 
									new String[] {
											memoryTable.get(index).getAddColumn_0().getText(),
											memoryTable.get(index).getAddColumn_1().getText(),
											memoryTable.get(index).getAddColumn_2().getText(),
											memoryTable.get(index).getAddColumn_3().getText(),
											memoryTable.get(index).getAddColumn_4().getText(),
											memoryTable.get(index).getAddColumn_5().getText(),
											memoryTable.get(index).getAddColumn_6().getText(),
											memoryTable.get(index).getAddColumn_7().getText(),
											memoryTable.get(index).getAddColumn_8().getText(),
											memoryTable.get(index).getAddColumn_9().getText(),
											memoryTable.get(index).getAddColumn_10().getText(),
											memoryTable.get(index).getAddColumn_11().getText(),
											memoryTable.get(index).getAddColumn_12().getText(),
											memoryTable.get(index).getAddColumn_13().getText(),
											memoryTable.get(index).getAddColumn_14().getText(),
											memoryTable.get(index).getAddColumn_15().getText()
									})
									);
						}
					
					//здесь обрабатываем опоздания.
					for(int ix = 0; ix < memoryTable.get(index).getListTime().size(); ix++) {
						// getAktived guards only the time if-else, so this loop runs for every
						// row. Each entry whose getOpozdal box is selected becomes a separate item
						// with that entry's getStringOne as its time, and in_tablo is left
						// unchanged.
						if(memoryTable.get(index).getListTime().get(ix).getOpozdal().isSelected()) {
							if(memoryTable.get(index).getMain_boolean()) {
								// Late items of main rows still end up in minList, not topList,
								// through the merge below.
								topList_opozd.add(new TempData(
										index,
										memoryTable.get(index).getMarshrut(), 
										memoryTable.get(index).getKonAvton(), 
										memoryTable.get(index).getListTime().get(ix).getStringOne(), 
										new String[] {
												memoryTable.get(index).getAddColumn_0().getText(),
												memoryTable.get(index).getAddColumn_1().getText(),
												memoryTable.get(index).getAddColumn_2().getText(),
												memoryTable.get(index).getAddColumn_3().getText(),
												memoryTable.get(index).getAddColumn_4().getText(),
												memoryTable.get(index).getAddColumn_5().getText(),
												memoryTable.get(index).getAddColumn_6().getText(),
												memoryTable.get(index).getAddColumn_7().getText(),
												memoryTable.get(index).getAddColumn_8().getText(),
												memoryTable.get(index).getAddColumn_9().getText(),
												memoryTable.get(index).getAddColumn_10().getText(),
												memoryTable.get(index).getAddColumn_11().getText(),
												memoryTable.get(index).getAddColumn_12().getText(),
												memoryTable.get(index).getAddColumn_13().getText(),
												memoryTable.get(index).getAddColumn_14().getText(),
												memoryTable.get(index).getAddColumn_15().getText()
										})
										);
							}else{
								minList_opozd.add(new TempData(
										index,
										memoryTable.get(index).getMarshrut(), 
										memoryTable.get(index).getKonAvton(), 
										memoryTable.get(index).getListTime().get(ix).getStringOne(), 
										new String[] {
												memoryTable.get(index).getAddColumn_0().getText(),
												memoryTable.get(index).getAddColumn_1().getText(),
												memoryTable.get(index).getAddColumn_2().getText(),
												memoryTable.get(index).getAddColumn_3().getText(),
												memoryTable.get(index).getAddColumn_4().getText(),
												memoryTable.get(index).getAddColumn_5().getText(),
												memoryTable.get(index).getAddColumn_6().getText(),
												memoryTable.get(index).getAddColumn_7().getText(),
												memoryTable.get(index).getAddColumn_8().getText(),
												memoryTable.get(index).getAddColumn_9().getText(),
												memoryTable.get(index).getAddColumn_10().getText(),
												memoryTable.get(index).getAddColumn_11().getText(),
												memoryTable.get(index).getAddColumn_12().getText(),
												memoryTable.get(index).getAddColumn_13().getText(),
												memoryTable.get(index).getAddColumn_14().getText(),
												memoryTable.get(index).getAddColumn_15().getText()
										})
										);
							}
						}
					}
			}
		if(memoryTableSize != 0) {
			// List.sort is stable, so items with the same hour and minute keep their table order.
			topList_opozd.sort((o1, o2) -> sortir(o1,o2));	
			minList_opozd.sort((o1, o2) -> sortir(o1,o2));
			topList.sort((o1, o2) -> sortir(o1,o2));	
			t_minList.sort((o1, o2) -> sortir(o1,o2));
			topList_reload.sort((o1, o2) -> sortir(o1,o2));	
			minList_reload.sort((o1, o2) -> sortir(o1,o2));
			
			// Order in minList: late main items, then late non-main items, then upcoming non-main
			// items, each group already sorted by time.
			for(int i = 0; i < topList_opozd.size(); i++)
				minList.add(topList_opozd.get(i));		
			
			for(int i = 0; i < minList_opozd.size(); i++)
				minList.add(minList_opozd.get(i));		
			
			
			for(int i = 0; i < t_minList.size(); i ++)
				minList.add(t_minList.get(i));
			
		}
	}
	/**
	 * Orders two items by the H:M text of their time, hour first and then minute, and returns -1,
	 * 0 or 1. A time without a colon throws ArrayIndexOutOfBoundsException. A non-numeric part
	 * makes Ints.tryParse return null, so the comparison throws NullPointerException.
	 */
	private int sortir(TempData o1, TempData o2) {
		int otv = 0;
		String temp1[] = o1.getTime().split(":");
		String temp2[] = o2.getTime().split(":");
		
		// Example: "9:05" against "10:00" gives -1 from the hours alone; "10:05" against "10:00"
		// gives 1 from the minutes.
		if(Ints.tryParse(temp1[0]) > Ints.tryParse(temp2[0])) otv = 1;
			else
				if(Ints.tryParse(temp1[0]) < Ints.tryParse(temp2[0])) otv = -1;
					else
						if(Ints.tryParse(temp1[1]) > Ints.tryParse(temp2[1])) otv = 1;
							else
								if(Ints.tryParse(temp1[1]) < Ints.tryParse(temp2[1])) otv = -1;
		return otv;
	}
	
	/**
	 * Returns true when the H:M time is not earlier than hours:minutes, to the minute. There is no
	 * wrap past midnight, and Integer.parseInt throws NumberFormatException on a non-numeric part.
	 */
	private boolean updateToTablo_timeIF(int hours, int minutes, String time) {
		boolean otv = false;
		String time_t[] = time.split(":");
		
		int h_time = Integer.parseInt(time_t[0]);
		int m_time = Integer.parseInt(time_t[1]);
		
		// Because & binds tighter than |, this means hours <= h_time and (same hour with minutes
		// <= m_time, or a different hour). At 14:30, "14:30" and "15:00" give true, while "14:29",
		// "13:59" and "00:10" give false.
		if(((hours <= h_time)
				&((minutes <= m_time)
						&(hours == h_time)|(hours != h_time)))//Время из списка не раньше текущего (с точностью до минуты).
			){
			otv = true;
		}
		return otv;
	}
	
	/**
	 * The getters return the lists themselves, so a change made by one caller is seen by every
	 * other holder of this object.
	 */
	public List<TempData> getTopList(){
		return topList;
	}
	
	public List<TempData> getMinList(){
		return minList;
	}

	public List<TempData> getTopList_reload() {
		return topList_reload;
	}

	public List<TempData> getMinList_reload() {
		return minList_reload;
	}
	
}
