/*
 * Holds a count and a list of day blocks; the list can be read only through a getter that sorts it
 * by dateline first.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DaySelectData implements Serializable {
	public int data_count;
	private ArrayList<DaySelectBlock> data_list;

	/**
	 * Sorts the stored list in place on every call, so the returned list and later reads are in
	 * ascending dateline order.
	 */
	public ArrayList<DaySelectBlock> getData_list() {
		Collections.sort(data_list, new DateComparator());
		return data_list;
	}

	private class DateComparator implements Comparator<DaySelectBlock> {
		@Override
		public int compare(DaySelectBlock object1, DaySelectBlock object2) {

			// The smaller dateline sorts first: 100 against 200 gives -1.
			return object1.dateline < object2.dateline ? -1 : 1;
		}
	}
}
