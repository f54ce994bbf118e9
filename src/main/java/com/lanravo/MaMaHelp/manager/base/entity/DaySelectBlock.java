/*
 * Groups the daily selection items that share one dateline.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DaySelectBlock implements Serializable {
    public long dateline;
    public ArrayList<DaySelect> block;
}
