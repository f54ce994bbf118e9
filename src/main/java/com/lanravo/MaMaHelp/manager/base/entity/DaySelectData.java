/*
 * Holds the daily selection blocks and hands them out ordered by their dateline.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DaySelectData implements Serializable {
    public int data_count;

    private ArrayList<DaySelectBlock> data_list;

    /**
     * Sorts data_list in place, oldest dateline first, on every call and returns that same list
     * object, so data_list must be non-null before this is called.
     */
    public ArrayList<DaySelectBlock> getData_list() {
        Collections.sort(data_list, new DateComparator());
        return data_list;
    }

    private class DateComparator implements Comparator<DaySelectBlock> {

        @Override
        public int compare(DaySelectBlock daySelectBlock, DaySelectBlock t1) {
            if (daySelectBlock.dateline < t1.dateline) {
                return -1;
            } else {
                return 1;
            }
        }


    }
}
