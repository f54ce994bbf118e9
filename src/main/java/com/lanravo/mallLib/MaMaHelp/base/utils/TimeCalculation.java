package com.lanravo.mallLib.MaMaHelp.base.utils;

import com.lanravo.utils.ToolDate;

/**
 * Time differences (see ToolDate.dateDiff).
 */
public class TimeCalculation {
    /** endTime minus startTime, both in the given date format. */
    public TimeDiff dateDiff(String startTime, String endTime, String format) {
        return ToolDate.dateDiff(startTime, endTime, format);
    }
}
