/*
 * Plain holder pairing a year_month string with its MyCalendar entries.
 */
package com.lanravo.domain;

import java.util.List;

/**
 * 记录某个月所有的日记
 */
public class CalendarGroup {
    public String     year_month;
    public List<MyCalendar> calendars;

}
