package com.lanravo.mallLib.MaMaHelp.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * The modules' string helpers: those of com.prirerix.home.utils.StringUtils (isEmpty,
 * getBucketPath, ...) plus number parsing, input checks and time texts.
 */
public class StringUtils extends com.prirerix.home.utils.StringUtils {
    private static final Pattern CELLPHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    /** Empty, or an empty JSON value ("[]", "{}"). */
    public static boolean isJsonEmpty(String str) {
        return isEmpty(str) || "[]".equals(str.trim()) || "{}".equals(str.trim());
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isCellphone(String str) {
        return str != null && CELLPHONE.matcher(str.trim()).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    public static int toInt(String str, int defValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long toLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Number of blanks (spaces, tabs, line breaks) before the first other character. */
    public static int getStringStartBlankCharNum(String str) {
        int i = 0;
        while (str != null && i < str.length() && Character.isWhitespace(str.charAt(i))) {
            i++;
        }
        return i;
    }

    /** Number of blanks after the last other character; 0 for an all-blank text (counted at the start). */
    public static int getStringEndBlankCharNum(String str) {
        if (str == null || getStringStartBlankCharNum(str) == str.length()) {
            return 0;
        }
        int i = str.length();
        while (i > 0 && Character.isWhitespace(str.charAt(i - 1))) {
            i--;
        }
        return str.length() - i;
    }

    /**
     * Formats a server time as "yyyy-MM-dd HH:mm": seconds as the server sends them, or
     * milliseconds. Null for a text that is no number.
     */
    public static String phpdateformat(String time) {
        try {
            long t = Long.parseLong(time.trim());
            if (t < 100000000000L) {
                t *= 1000;
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
        } catch (Exception e) {
            return null;
        }
    }

    /** A time in milliseconds as a text relative to now: 刚刚, N分钟前, N小时前, 昨天, N天前, or the date. */
    public static String friendly_time(String millis) {
        long time = toLong(millis);
        if (time == 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 3600 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (time >= today.getTimeInMillis()) {
            return diff / (3600 * 1000L) + "小时前";
        }
        long days = (today.getTimeInMillis() - time) / (24 * 3600 * 1000L) + 1;
        if (days == 1) {
            return "昨天";
        }
        if (days <= 10) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
