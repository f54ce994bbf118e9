/*
 * Converts between Unix-second timestamps held as strings and dates formatted with a China locale
 * in the default time zone. It also works out age in whole years and formats durations as clock
 * strings.
 */
package com.prirerix.home.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。时间戳均为 Unix 秒（以字符串传递），播放进度为毫秒。
 */
public class DateUtil {

    /** 秒级时间戳 → 按 format 格式化的字符串 */
    public static String timeStampToString(String format, String seconds) {
        if (seconds == null || seconds.trim().length() == 0) {
            return "";
        }
        // A string that is not a number throws NumberFormatException, which is not caught here.
        // Seconds are multiplied by 1000 because Date takes milliseconds.
        long sec = Long.parseLong(seconds.trim());
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(sec * 1000));
    }

    /** 按 format 格式的日期字符串 → 秒级时间戳字符串 */
    public static String stringToTimeStamp(String format, String date) {
        try {
            Date d = new SimpleDateFormat(format, Locale.CHINA).parse(date);
            // Integer division drops the milliseconds. A parse failure returns an empty string
            // instead of throwing.
            return String.valueOf(d.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** date1 晚于 date2 时返回 true */
    public static boolean compareDate(String format, String date1, String date2) {
        try {
            SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.CHINA);
            // Equal dates return false, and so does a parse failure.
            return fmt.parse(date1).getTime() > fmt.parse(date2).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static long getCurrentDateMill() {
        return System.currentTimeMillis();
    }

    /** 按生日算周岁 */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Because && binds tighter than ||, age drops by one either when the birth month is still
        // ahead, or when it is the same month and the birth day is still ahead. For example,
        // someone born on the 20th, checked on the 10th of that month, is counted one year
        // younger.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /** 毫秒 → mm:ss（满一小时为 HH:mm:ss） */
    public static String formatTime(long millis) {
        // Milliseconds are truncated, so anything under 1000 ms formats as "00:00".
        return secToTime((int) (millis / 1000));
    }

    /** 秒 → mm:ss（满一小时为 HH:mm:ss） */
    public static String secToTime(int time) {
        // Zero and negative values both give "00:00". Hours are not capped: 3725 gives hour 1,
        // minute 2, second 5, so "01:02:05", while 125 gives "02:05".
        if (time <= 0) {
            return "00:00";
        }
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }
}
