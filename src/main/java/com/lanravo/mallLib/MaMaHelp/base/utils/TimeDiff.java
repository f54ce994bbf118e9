package com.lanravo.mallLib.MaMaHelp.base.utils;

/**
 * The difference of two times in whole days and the hours, minutes and seconds beyond them.
 */
public class TimeDiff {
    private final long day;
    private final long hour;
    private final long min;
    private final long sec;

    public TimeDiff(long day, long hour, long min, long sec) {
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.sec = sec;
    }

    public long getDay() {
        return day;
    }

    public long getHour() {
        return hour;
    }
}
