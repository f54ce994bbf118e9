/*
 * Static helpers convert between date strings, millisecond or second timestamps, and display text,
 * much of it with Chinese unit labels. Most methods build a new SimpleDateFormat or Calendar per
 * call in the device's default time zone, but some pin GMT+8 and the countdown formatters pin
 * GMT+0. Callers must check each method's unit: some take milliseconds, while others take seconds
 * and multiply by 1000 first. The only shared state is the static timeDiff, which dateDiff assigns
 * and returns. Parse failures are mostly caught and turned into "", 0, null or the current time
 * rather than thrown.
 */
package com.lanravo.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.TimeDiff;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class ToolDate {
    /**
     * Written by every successful dateDiff call and shared by all callers and threads; when
     * parsing fails, dateDiff returns whatever an earlier call stored here, or null if none has
     * succeeded yet.
     */
    private static TimeDiff timeDiff;

    /** 毫秒数格式化为 mm:ss */
    public static String secondsToString(int pTime) {
        // Integer division drops leftover milliseconds, so 125999 ms counts as 125 s and yields
        // 02:05.
        int totalSeconds = pTime / 1000;

        int hour = totalSeconds / 3600;
        // Minutes wrap at 60 and only minutes and seconds are formatted, so 3,725,000 ms (1 h 2
        // min 5 s) yields 02:05.
        int minute = totalSeconds / 60 % 60;
 
        int second = totalSeconds % 60;
 
        return String.format("%02d:%02d", minute, second);
    }

    /** 当前时间，格式为空时使用 yyyy-MM-dd HH:mm:ss */
    public static String getCurrTime(String mPattern) {
        // Default pattern, used when ToolString.isEmpty reports the caller's pattern empty.
        String pattern = "yyyy-MM-dd HH:mm:ss";
        if (!ToolString.isEmpty(mPattern)) {
            pattern = mPattern;
        }
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is caught here and turned into "".
        try {
            SimpleDateFormat br = new SimpleDateFormat(pattern);
            Date date = new Date();
            String str = br.format(date);
            return str;
        } catch (Exception e) {

            return "";
        }

    }

    /** 日期 转成 时间戳 */
    public static long timestampToDate(String time, String pattern) {
        // Parses time with the given pattern in the default time zone and returns epoch
        // milliseconds.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        // A ParseException leaves date null, so 0 is returned and cannot be told apart from the
        // epoch itself.
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    /** 返回时间戳 */
    public static String toTimeStamp(String time) {
        // Parses a yyyy-MM-dd string as local midnight and returns whole epoch seconds as a
        // decimal string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Dividing by 1000 truncates, but a date-only pattern parses to a whole second, so
            // nothing is lost here.
            long cc = format.parse(time).getTime() / 1000;
            return cc + "";
        } catch (Exception e) {

            return "";
        }
    }

    /** 返回时间戳 */
    public static String toTimeStamp(String time, String format) {
        SimpleDateFormat formats = new SimpleDateFormat(format);
        try {
            // Same as the single-argument form but with a caller pattern; an invalid pattern also
            // lands in the catch and yields "".
            long cc = formats.parse(time).getTime() / 1000;
            return cc + "";
        } catch (Exception e) {

            return "";
        }
    }

    /** 按传入的格式计算两个时间的差 */
    public static TimeDiff dateDiff(String startTime, String endTime, String format) {
        // 按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        // All four unit sizes are in milliseconds; the products fit in int before widening to
        // long.
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long diff;
        try {
            // 获得两个时间的毫秒时间差异
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            // Worked example: a diff of 90,061,000 ms gives day 1, hour 1, min 1, sec 1. Each step
            // removes the larger units with % before dividing.
            long day = diff / nd;// 计算差多少天
            long hour = diff % nd / nh;// 计算差多少小时
            long min = diff % nd % nh / nm;// 计算差多少分钟
            // Java's % keeps the sign of the dividend, so an endTime earlier than startTime gives
            // negative values in every field.
            long sec = diff % nd % nh % nm / ns;// 计算差多少秒
             Logcat.v("day" + day + "hour" + hour + "min" + min + "sec" + sec);
            timeDiff = new TimeDiff(day, hour, min, sec);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        // On ParseException the assignment above is skipped, so the value from the last successful
        // call is returned.
        return timeDiff;
    }

    /** 计算时间差 传入的时间单位为毫秒 */
    public static long getDifferDay(long time1) {

        // Whole days in a millisecond duration, truncated toward zero; 129,600,000 ms (1.5 days)
        // gives 1.
        time1 = time1 / (1000 * 60 * 60 * 24);
        return time1;

    }

    public static long getCurrentTimestamp() {
        // Current time in whole epoch seconds.
        return System.currentTimeMillis() / 1000;
    }

    @SuppressWarnings("unused")
    public static String calS(long timeCast) {
        if (timeCast < 0) {
            return "";
        }

        // Input is milliseconds; days, hours, minutes and seconds are then peeled off largest
        // first.
        long time = timeCast / 1000;
        long day = 0;
        long hour = 0;
        long minute = 0;
        long second = 0;

        if (time >= 24 * 60 * 60) {
            day = time / (24 * 60 * 60);
            time = time % (24 * 60 * 60);
        }

        if (time >= 60 * 60) {
            hour = time / (60 * 60);
            time = time % (60 * 60);
        }

        if (time >= 60) {
            minute = time / 60;
        }
        second = time % 60;

        StringBuffer nowFormat = new StringBuffer();

        // Days are folded into the first field, so 1 day 2 h prints 26 there; with neither days
        // nor hours the field is "00".
        if (day + hour > 0) {
            if (day > 0) {
                nowFormat.append(day * 24 + hour);
                nowFormat.append(":");
            } else {
                nowFormat.append(hour);
                nowFormat.append(":");
            }
        } else {
            nowFormat.append("00");
            nowFormat.append(":");
        }

        // Minutes and seconds are not zero-padded and every field, the last included, is followed
        // by a colon: 3,661,000 ms yields "1:1:1:", and 0 yields "00:00:00:".
        if (day + hour + minute > 0) {
            nowFormat.append(minute);
            nowFormat.append(":");
        } else {
            nowFormat.append("00");
            nowFormat.append(":");
        }

        if (day + hour + minute + second > 0) {
            nowFormat.append(second);
            nowFormat.append(":");
        } else {
            nowFormat.append("00");
            nowFormat.append(":");
        }

        return nowFormat.toString();

    }

    public static String calHour(long timeCast) {
        if (timeCast < 0) {
            return "";
        }

        // Only whole hours are counted, uncapped by days; 5,400,000 ms gives "1" and anything
        // under an hour gives "".
        long time = timeCast / 1000;
        long hour = 0;

        if (time >= 60 * 60) {
            hour = time / (60 * 60);
            time = time % (60 * 60);
        }

        StringBuffer nowFormat = new StringBuffer();

        if (hour > 0) {
            nowFormat.append(hour);
        }
        return nowFormat.toString();
    }

    public static String calMinute(long timeCast) {
        if (timeCast < 0) {
            return "";
        }
        // Returns the minutes within the current hour; under one minute gives "", while exactly 2
        // h gives "0" because the hour makes the sum positive.
        long time = timeCast / 1000;
        long day = 0;
        long hour = 0;
        long minute = 0;
        long second = 0;

        if (time >= 24 * 60 * 60) {
            day = time / (24 * 60 * 60);
            time = time % (24 * 60 * 60);
        }

        if (time >= 60 * 60) {
            hour = time / (60 * 60);
            time = time % (60 * 60);
        }

        if (time >= 60) {
            minute = time / 60;
        }
        second = time % 60;

        StringBuffer nowFormat = new StringBuffer();

        if (day + hour + minute > 0) {
            nowFormat.append(minute);

        }

        return nowFormat.toString();

    }

    @SuppressWarnings("unused")
    public static String calSecond(long timeCast) {
        if (timeCast < 0) {
            return "";
        }
        // Returns the seconds within the current minute as text; "" only for an input under one
        // second.
        long time = timeCast / 1000;
        long day = 0;
        long hour = 0;
        long minute = 0;
        long second = 0;

        if (time >= 24 * 60 * 60) {
            day = time / (24 * 60 * 60);
            time = time % (24 * 60 * 60);
        }

        if (time >= 60 * 60) {
            hour = time / (60 * 60);
            time = time % (60 * 60);
        }

        if (time >= 60) {
            minute = time / 60;
        }
        second = time % 60;

        StringBuffer nowFormat = new StringBuffer();

        if (day + hour + minute + second > 0) {
            nowFormat.append(second);

        }
        // Logs the result under the "test" tag on every call.
        Logcat.v("test", "秒  " + nowFormat.toString());
        return nowFormat.toString();

    }

    public static long calDay(long timeCast) {
        // Whole days in a millisecond duration; negative or sub-day input returns 0.
        long time = timeCast / 1000;
        long day = 0;
        if (time >= 24 * 60 * 60) {
            day = time / (24 * 60 * 60);
        }
        return day;

    }

    /** 倒计时：满一天显示剩余天数，否则为 HH:mm:ss */
    public static String countDownTime(long timeCast) {
        if (timeCast < 0) {
            return "";
        }
        long time = timeCast / 1000;
        // At 86,400 s or more only the truncated day count is shown, e.g. 90,000,000 ms gives 剩1天.
        if (time >= 24 * 60 * 60) {
            return "剩" + time / (24 * 60 * 60) + "天";
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        // Formatting the duration as a GMT+0 instant makes HH:mm:ss read as the elapsed time; in a
        // local zone the offset would shift the hour. Example: 3,723,000 ms gives 01:02:03.
        format.setTimeZone(TimeZone.getTimeZone("GMT+0000"));
        return format.format(new Date(timeCast));
    }

    /** 倒计时，格式为 HH:mm:ss */
    public static String countDownTime2(long timeCast) {
        if (timeCast < 0) {
            return "";
        }
        // Without a day branch, HH wraps every 24 hours, so 90,000,000 ms (25 h) shows 01:00:00.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+0000"));
        return format.format(new Date(timeCast));
    }

    public static String cal(long timeCast) {
        if (timeCast < 0) {
            return "";
        }

        // Input is milliseconds; the same largest-first split as calS feeds the labelled text
        // below.
        long time = timeCast / 1000;
        long day = 0;
        long hour = 0;
        long minute = 0;
        long second = 0;

        if (time >= 24 * 60 * 60) {
            day = time / (24 * 60 * 60);
            time = time % (24 * 60 * 60);
        }

        if (time >= 60 * 60) {
            hour = time / (60 * 60);
            time = time % (60 * 60);
        }

        if (time >= 60) {
            minute = time / 60;
        }
        second = time % 60;

        StringBuffer nowFormat = new StringBuffer();

        // Each unit is printed once any larger unit is nonzero, so zeros inside are kept:
        // 3,601,000 ms gives 1小时0分1秒, and under one second gives "".
        if (day > 0) {
            nowFormat.append(day);
            nowFormat.append("天");
        }

        if (day + hour > 0) {
            nowFormat.append(hour);
            nowFormat.append("小时");
        }

        if (day + hour + minute > 0) {
            nowFormat.append(minute);
            nowFormat.append("分");
        }

        if (day + hour + minute + second > 0) {
            nowFormat.append(second);
            nowFormat.append("秒");
        }

        return nowFormat.toString();

    }

    /** 距今多久，传入秒级时间戳 */
    public static String getDiffByTimeStampString(long timestamp) {

        // Input is in seconds; converted to milliseconds to match currentTimeMillis.
        timestamp *= 1000;
        try {
            long curData = System.currentTimeMillis();// 当前时间

            java.util.Date date = new Date(curData);
            // Date.getMonth is zero-based, so one is added to get the 1–12 month
            // calculationDaysOfMonth expects.
            int month = date.getMonth() + 1;
            int year = date.getYear();

            long diffTime = (curData - timestamp) / 1000;// 相差多少秒数

            long diffMinute = diffTime / 60;// 相差的分钟数
            long diffHour = diffMinute / 60;// 相差的小时数
            long diffDay = diffHour / 24;// 相差的天数
            // The length of the current month is used as the length of every month in the span.
            long diffMonth = calculationDaysOfMonth(year, month);// 本月天数
            long m = diffDay % diffMonth;// 不满一月天数
            // Despite its name, diffyear holds months, rounded up when there is a remainder: with
            // a 30-day month, 45 days gives 1 month and remainder 15, so 2 and the text 2月前.
            long diffyear = diffDay / diffMonth;// 相差的月数
            if (diffyear == 0) {

                diffyear = 0;

            } else if (0 != m) {
                diffyear = diffyear + 1;
            }

            // Years come from the rounded month count, so 12 rounded months already read as 1年前.
            long y = diffyear / 12;// 相差的年数
            if (y > 0) {// 相差一年以上
                return y + "年前";
            } else if (diffyear > 0) {// 相差一月以上
                return diffyear + "月前";
            } else if (diffDay > 0) {// 相差一天以上
                return diffDay + "天前";
            } else if (diffHour > 0) {// 相差一时以上
                return diffHour + "小时前";
            } else if (diffMinute > 0) {// 相差一分以上
                return diffMinute + "分钟前";
            } else if (diffTime > 0) {// 相差一秒以上
                return diffTime + "秒前";
            }
            // Reached only when diffTime is zero or negative, that is, a timestamp at or after
            // now.
            return "1分钟前";

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception inside the try yields "".
        return "";
    }

    /** 指定年、月的天数 */
    private static int calculationDaysOfMonth(int year, int month) {
        // A month outside 1–12 matches no case and returns 0.
        int day = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;

            case 2:
                // 闰年二月29天
                day = (year % 100 == 0 ? year % 400 == 0 : year % 4 == 0) ? 29 : 28;
                break;

            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
        }
        return day;
    }

    public static String getFullDateFromStampString(Context context, long timestampString) {
        // Input is epoch seconds; the yyyy/MM/dd text uses the default time zone.
        Long timestamp = timestampString * 1000;
        String date = "";
        date = new SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(timestamp));

        return date;
    }

    public static int getFullDateFromStampString(long timestampString) {
        Long timestamp = timestampString * 1000;
        String date = "";
        // yyyyMMdd as an int keeps calendar order, so later days compare greater numerically.
        date = new SimpleDateFormat("yyyyMMdd").format(new java.util.Date(timestamp));

        return Integer.parseInt(date);
    }

    public static int formatNowTime(Context mContext) {
        Long timestamp = new Date().getTime();
        String date = "";
        // Today's date in the default time zone as a yyyyMMdd integer, comparable with
        // getFullDateFromStampString(long).
        date = new SimpleDateFormat("yyyyMMdd").format(new java.util.Date(timestamp));
        return Integer.parseInt(date);
    }

    public static long getDifferMinute(long times) {
        // Subtracts whole days and then whole hours from a millisecond duration; 90,061,000 ms
        // gives 1 minute.
        long minute = ((times - getDifferDay(times) * (24 * 60 * 60 * 1000) - getDifferHours(times) * (60 * 60 * 1000)) / (60 * 1000));
        return minute;

    }

    public static long getDifferHours(long times) {
        // Hours left after whole days are removed; 90,061,000 ms gives 1.
        long hour = ((times - getDifferDay(times) * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
        return hour;
    }

    public static String getDayOfMonth(long times) {
        Calendar calendar = Calendar.getInstance();
        // The day of month is taken in GMT+8 whatever the device zone; input is milliseconds and
        // the result is padded to two digits.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTime(new Date(times));
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10)
            return "0" + day;
        return day + "";
    }

    public static int getDayOfWeekByDate(long date) {
        java.util.Date rightNow = new java.util.Date(date * 1000); // 时间
        Calendar cal = Calendar.getInstance();
        cal.setTime(rightNow);
        // Input is epoch seconds; DAY_OF_WEEK runs 1 (Sunday) to 7, so the result is 0 for Sunday
        // through 6 for Saturday.
        int week_of_date = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return week_of_date;

    }

    public static String getDayOfWeekByDate(String date) {
        String dateOfWeek = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = sdf.parse(date);
            // "EE" gives the short weekday name in the default locale; an unparseable date prints
            // the message and returns "".
            SimpleDateFormat sdw = new SimpleDateFormat("EE");
            dateOfWeek = sdw.format(myDate);
        } catch (Exception e1) {
            System.out.println(e1.getMessage());
        }
        return dateOfWeek;
    }

    /** 两个秒级时间的差，返回 天、时、分、秒 */
    @SuppressLint("SimpleDateFormat")
    public static String[] formatLongToTimeStr(long time, long curTime) {

        // Both arguments are in seconds; null is returned unless time is strictly later than
        // curTime.
        if (time > curTime) {
            long l = time - curTime;

            long day = 0;

            long hour = 0;

            long min = 0;

            long sec = 0;

            if (l / (24 * 60 * 60) >= 1) {
                day = l / (24 * 60 * 60);
            }
            if (l / (60 * 60) >= 1) {
                // Each unit is the total in that unit minus the larger units already taken: l =
                // 90,061 gives day 1, hour 25 − 24 = 1, min 1501 − 1440 − 60 = 1, sec 1, so the
                // result is 1天, 01, 01, 01.
                hour = l / (60 * 60) - 24 * day;
            }
            if (l / 60 >= 1) {
                min = l / 60 - 24 * 60 * day - 60 * hour;
            }
            sec = l - 24 * 60 * 60 * day - 60 * 60 * hour - 60 * min;
            String h = hour < 10 ? ("0" + hour) : ("" + hour);
            String m = min < 10 ? ("0" + min) : ("" + min);
            String s = sec < 10 ? ("0" + sec) : ("" + sec);
            String[] times = new String[4];
            // Days carry the 天 suffix and no padding; the other three are padded to two digits.
            times[0] = day + "天";
            times[1] = h;
            times[2] = m;
            times[3] = s;
            return times;
        }
        return null;
    }

    public static List<String> getMonthBetween(String minDate, String maxDate) throws ParseException {
        ArrayList<String> result = new ArrayList<String>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");// 格式化为年月

        Calendar min = Calendar.getInstance();
        Calendar max = Calendar.getInstance();

        min.setTime(sdf.parse(minDate));
        // The lower bound is set to the first of its month so the loop steps whole months.
        min.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), 1);

        max.setTime(sdf.parse(maxDate));
        // Setting the upper bound to the second of its month makes the loop include that month;
        // dates two months apart give three entries, and a minDate after maxDate gives an empty
        // list.
        max.set(max.get(Calendar.YEAR), max.get(Calendar.MONTH), 2);

        while (min.before(max)) {
            result.add(sdf.format(min.getTime()));
            min.add(Calendar.MONTH, 1);
        }

        return result;
    }

    public static int getDaysOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Actual month length for the date's month, such as 29 for February in a leap year.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String getStringData() {

        Calendar calendar = Calendar.getInstance();
        // Reads today's fields in GMT+8; month and day are not zero-padded.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DATE));
        String dayofweek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        // 星期自已转化
        if ("1".equals(dayofweek)) {
            // DAY_OF_WEEK 1 is Sunday, shown as 星期天.
            dayofweek = "天";
        } else if ("2".equals(dayofweek)) {
            dayofweek = "一";
        } else if ("3".equals(dayofweek)) {
            dayofweek = "二";
        } else if ("4".equals(dayofweek)) {
            dayofweek = "三";
        } else if ("5".equals(dayofweek)) {
            dayofweek = "四";
        } else if ("6".equals(dayofweek)) {
            dayofweek = "五";
        } else if ("7".equals(dayofweek)) {
            dayofweek = "六";
        }

        return year + "年" + month + "月" + day + "日" + "  " + "星期" + dayofweek;

    }

    /** 判断是否为同一天，两者都为null时返回true */
    public static boolean isTheSameDate(Timestamp Timestamp, Timestamp reOrderExpiredTime) {
        // Compares year, month and day in the default time zone; time of day is ignored.
        if (Timestamp != null && reOrderExpiredTime != null) {
            Calendar reOrderBeginCal = Calendar.getInstance();
            reOrderBeginCal.setTime(Timestamp);
            int BeginYear = reOrderBeginCal.get(Calendar.YEAR);
            int BeginMonth = reOrderBeginCal.get(Calendar.MONTH);
            int BeginDate = reOrderBeginCal.get(Calendar.DATE);

            Calendar reorderEndCal = Calendar.getInstance();
            reorderEndCal.setTime(reOrderExpiredTime);
            int EndYear = reorderEndCal.get(Calendar.YEAR);
            int EndMonth = reorderEndCal.get(Calendar.MONTH);
            int EndDate = reorderEndCal.get(Calendar.DATE);

            if (BeginYear == EndYear && BeginMonth == EndMonth && BeginDate == EndDate) {
                return true;
            } else {
                return false;
            }
        } else if (Timestamp == null && reOrderExpiredTime == null) {
            return true;
        }
        // Exactly one null argument gives false.
        return false;
    }

    public static String getChineseMonth(long times) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Input is milliseconds, read in GMT+8; the year is only logged.
        calendar.setTime(new Date(times));

        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String C_M = "";
        int m = calendar.get(Calendar.MONTH) + 1;
        Logcat.dLog(year + " m = " + m);
        switch (m) {
            case 1:
                C_M = "一";
                break;

            case 2:
                C_M = "二";
                break;

            case 3:
                C_M = "三";
                break;

            case 4:
                C_M = "四";
                break;

            case 5:
                C_M = "五";
                break;

            case 6:
                C_M = "六";
                break;

            case 7:
                C_M = "七";
                break;

            case 8:
                C_M = "八";
                break;

            case 9:
                C_M = "九";
                break;

            case 10:
                C_M = "十";
                break;

            case 11:
                C_M = "十一";

                break;

            case 12:
                C_M = "十二";

                break;
        }
        // The result keeps a space before 月, for example 十二 月.
        return C_M + " 月";
    }

    public static String timeStampFormatDate(String mString, long timestamp) {
        // A zero timestamp gives "" instead of the epoch date; other values are seconds and are
        // multiplied by 1000.
        if (timestamp == 0) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(mString);
        Date date = new Date(timestamp * 1000);
        String strTime = sdf.format(date);
        return strTime;
    }

    public static String getDate(long time, String mString) {
        String BirthDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(mString);
            Calendar cal = Calendar.getInstance();
            // Input is milliseconds; an invalid pattern is caught and "" is returned.
            cal.setTimeInMillis(time);
            BirthDate = sdf.format(cal.getTime());
        } catch (Exception e) {

            e.printStackTrace();
        }
        return BirthDate;
    }

    public static String formatTimeStampString(Context context, long time, boolean have) {
        String date = "";
        String time2 = "";
        // Input is in seconds; curTime is read once so all branches compare against the same
        // moment.
        Date mydate = new Date(time * 1000);
        Date curTime = new Date();
        if (have) {
            // With have set, the full date and time are always shown.
            date = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(mydate);
        } else {
            if (mydate.getYear() != curTime.getYear()) {
                date = new SimpleDateFormat("yyyy/MM/dd").format(mydate);
            } else {

                if (mydate.getMonth() != curTime.getMonth()) {
                    // Date.getDay is the weekday (0 = Sunday), so 昨天 and 前天 are picked by weekday
                    // difference within a seven-day window: a Tuesday stamp 30 hours old, seen on
                    // a Wednesday, gives 昨天 HH:mm.
                    if ((mydate.getDay() + 1 == curTime.getDay()) && (curTime.getTime() - mydate.getTime()) < 7 * 24 * 3600 * 1000) {
                        time2 = new SimpleDateFormat("HH:mm").format(mydate);
                        date = "昨天" + " " + time2;
                    } else if ((mydate.getDay() + 2 == curTime.getDay()) && (curTime.getTime() - mydate.getTime()) < 7 * 24 * 3600 * 1000) {
                        time2 = new SimpleDateFormat("HH:mm").format(mydate);
                        date = "前天" + " " + time2;
                    } else {
                        date = new SimpleDateFormat("MM/dd HH:mm").format(mydate);
                    }
                } else {

                    // Same weekday within seven days is treated as today and shown as 今天 HH:mm.
                    if (mydate.getDay() == curTime.getDay()) {
                        if ((curTime.getTime() - mydate.getTime()) < 7 * 24 * 3600 * 1000) {
                            time2 = new SimpleDateFormat("HH:mm").format(mydate);
                            date = "今天" + " " + time2;
                        } else {
                            date = new SimpleDateFormat("MM/dd HH:mm").format(mydate);
                        }
                    } else if ((mydate.getDay() + 1 == curTime.getDay()) && (curTime.getTime() - mydate.getTime()) < 7 * 24 * 3600 * 1000) {
                        time2 = new SimpleDateFormat("HH:mm").format(mydate);
                        date = "昨天" + " " + time2;
                    } else if ((mydate.getDay() + 2 == curTime.getDay()) && (curTime.getTime() - mydate.getTime()) < 7 * 24 * 3600 * 1000) {
                        time2 = new SimpleDateFormat("HH:mm").format(mydate);
                        date = "前天" + " " + time2;
                    } else {
                        date = new SimpleDateFormat("MM/dd HH:mm").format(mydate);
                    }
                }
            }
        }
        return date;

    }

    public static String formatTimeStampString2(Context context, long time, boolean have) {
        String date = "";
        String time2 = "";
        // Unlike formatTimeStampString, input here is milliseconds.
        Date mydate = new Date(time);
        Date curTime = new Date();
        Logcat.v("date.getYear()" + mydate.getYear());
        Logcat.v("date.getMonth()" + mydate.getMonth());
        Logcat.v("date.getDate()" + mydate.getDate());

        Logcat.v("date.getMinutes()" + mydate.getMinutes());
        Logcat.v("date.getSeconds()" + mydate.getSeconds());
        String temp = " ";
        // Buckets by hour of day: 0–5 凌晨, 6–11 上午, 12–13 中午, 14–17 下午, 18–23 晚上. Each label starts
        // with a space.
        if (mydate.getHours() >= 0 && mydate.getHours() < 6) {
            // 凌晨
            temp = " 凌晨";
        } else if (6 <= mydate.getHours() && mydate.getHours() < 12) {
            // 上午
            temp = " 上午";
        } else if (12 <= mydate.getHours() && mydate.getHours() < 14) {
            // 中午
            temp = " 中午";
        } else if (14 <= mydate.getHours() && mydate.getHours() < 18) {
            // 下午
            temp = " 下午";
        } else if (18 <= mydate.getHours() && mydate.getHours() < 24) {
            // 晚上
            temp = " 晚上";
        }

        if (have) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            SimpleDateFormat sDateFormat2 = new SimpleDateFormat("HH:mm");
            date = sDateFormat.format(mydate) + temp + sDateFormat2.format(mydate);
        } else {
            if (mydate.getYear() != curTime.getYear()) {
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                SimpleDateFormat sDateFormat2 = new SimpleDateFormat("HH:mm");
                date = sDateFormat.format(mydate) + temp + sDateFormat2.format(mydate);
            } else {

                if (mydate.getMonth() != curTime.getMonth()) {
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日");
                    SimpleDateFormat sDateFormat2 = new SimpleDateFormat("HH:mm");
                    date = sDateFormat.format(mydate) + temp + sDateFormat2.format(mydate);

                } else {

                    if (mydate.getDay() == curTime.getDay()) {
                        if ((curTime.getTime() - mydate.getTime()) < 7 * 24 * 3600 * 1000) {
                            time2 = new SimpleDateFormat("HH:mm").format(mydate);
                            // Same weekday within seven days shows only the period and time, e.g.
                            // " 下午15:30".
                            date = temp + time2;
                        } else {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日");
                            SimpleDateFormat sDateFormat2 = new SimpleDateFormat("HH:mm");
                            date = sDateFormat.format(mydate) + temp + sDateFormat2.format(mydate);

                        }
                    } else if ((mydate.getDay() + 1 == curTime.getDay()) && (curTime.getTime() - mydate.getTime()) < 7 * 24 * 3600 * 1000) {
                        time2 = new SimpleDateFormat("HH:mm").format(mydate);
                        // The label's leading space follows the space added here, so the text
                        // holds two spaces, as in 昨天  下午15:30.
                        date = "昨天" + " " + temp + time2;
                    } else if ((mydate.getDay() + 2 == curTime.getDay()) && (curTime.getTime() - mydate.getTime()) < 7 * 24 * 3600 * 1000) {
                        time2 = new SimpleDateFormat("HH:mm").format(mydate);
                        date = "前天" + " " + temp + time2;
                    } else {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日");
                        SimpleDateFormat sDateFormat2 = new SimpleDateFormat("HH:mm");
                        date = sDateFormat.format(mydate) + temp + sDateFormat2.format(mydate);

                    }
                }
            }
        }
        return date;

    }

    /** 按月、日取星座索引 */
    public static int getAstro(int y, int d) {
        // y is the month (1–12) and d the day of month; the return is an index into the astros
        // order.
        Logcat.v("month" + y);
        String[] astros = {"摩羯座", "水瓶座", "双鱼座", "白羊座",
                "金牛座", "双子座", "巨蟹座", "狮子座",
                "处女座", "天秤座", "天蝎座", "射手座",
                "摩羯座"};
        int res = 0;
        // arr[i] is the first day of the later sign in month i + 1.
        int[] arr = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};// 两个星座分割日
        int y2 = y - 1;
        // Before the cutoff the earlier sign, index month − 1, is chosen; otherwise index month.
        // Month 3 day 10 gives 2 (双鱼座) and day 25 gives 3 (白羊座); 0 and 12 both stand for 摩羯座. A
        // month outside 1–12 throws ArrayIndexOutOfBoundsException.
        int index = d < arr[y2] ? y2 : y;// 所查询日期在分割日之前，索引-1，否则不变
        res = index;
        return res;
    }

    public static int getYunQi(Context context, long time, boolean have) {
        int diffTime = 0;
        // time is in seconds and is compared with now in seconds: 196 days or more ahead gives 0,
        // 105 to 196 days gives 1, and anything nearer or past gives 2.
        if (time - new Date().getTime() / 1000 >= 196 * 24 * 3600) {
            // "不适合备孕";
            diffTime = 0;
        } else if (time - new Date().getTime() / 1000 >= 105 * 24 * 3600 && time - new Date().getTime() / 1000 < 196 * 24 * 3600) {
            // "适合备孕";
            diffTime = 1;
        } else {
            // "适合怀孕";
            diffTime = 2;
        }
        return diffTime;

    }

    /** 按秒级时间戳计算年龄，不满一年记为1岁 */
    public static String formatMomStampString(Context context, long timestampString, boolean have) {
        // Input is epoch seconds; the elapsed milliseconds are then read as a date counted from
        // the epoch, so YEAR − 1970 gives whole years.
        Long timestamp = timestampString * 1000;
        String date = "";

        Date mydate = new Date(timestamp);

        Calendar cal = Calendar.getInstance();
        cal.setTime(mydate);
        long time = System.currentTimeMillis() - cal.getTimeInMillis();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time);
        // Example: 400 days elapsed lands in the year after 1970, giving 1 and the text 1岁.
        int yearOfNumber = cal2.get(Calendar.YEAR) - 1970;// 年
        int month = cal2.get(Calendar.MONTH);// 月
        int day = cal2.get(Calendar.DATE);// 日

        if (yearOfNumber == 0 && month == 0 && day == 0) {
            date = "";
        } else if (yearOfNumber == 0 && month == 0) {
            if (day > 0) {

                date = "1岁";
            }
        } else if (yearOfNumber == 0) {
            if (month > 0) {
                date = "1岁";
            }
        } else {
            if (yearOfNumber > 0) {
                date = yearOfNumber + "岁";
            }
        }
        return date;

    }

    /** 按秒级预产期时间戳计算孕月 */
    public static String formatYuChangStampString(Context context, long timestampString, boolean have) {
        // Input is the due moment in epoch seconds; the remaining time is read as a date from the
        // epoch so MONTH counts whole months left, within a year.
        Long timestamp = timestampString * 1000;
        String date = "";

        Date mydate = new Date(timestamp);
        Calendar cal = Calendar.getInstance();
        cal.setTime(mydate);
        long time = cal.getTimeInMillis() - System.currentTimeMillis();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time);
        // Example: 100 days left lands in MONTH 3, giving 10 − 3 = 7 and 7月; results of zero or
        // below show 10月.
        int month = 10 - cal2.get(Calendar.MONTH);
        if (month <= 0) {
            date = "10月";
        } else {
            date = month + "月";
        }
        return date;

    }

    /** 按秒级出生时间戳计算宝宝年龄 */
    public static String formatBaoBaoStampString(Context context, long timestampString, boolean have) {
        // Input is the birth moment in epoch seconds; elapsed time is read as a date from the
        // epoch, as in formatMomStampString.
        Long timestamp = timestampString * 1000;
        String date = "";

        Date mydate = new Date(timestamp);
        Calendar cal = Calendar.getInstance();
        cal.setTime(mydate);
        long time = System.currentTimeMillis() - cal.getTimeInMillis();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time);
        int yearOfNumber = cal2.get(Calendar.YEAR) - 1970;// 年
        int month = cal2.get(Calendar.MONTH);// 月
        int day = cal2.get(Calendar.DATE);// 日

        if (yearOfNumber == 0 && month == 0 && day == 0) {
            date = "";
        } else if (yearOfNumber == 0 && month == 0) {
            if (day > 0) {

                // Under one month shows the DATE field, which is one more than the whole days
                // elapsed: 5 days gives 6天.
                date = day + "天";
            }
        } else {
            // Years and months are joined: 400 days gives 1岁1个月; within the first year only N个月 is
            // shown.
            if (yearOfNumber > 0) {
                date = yearOfNumber + "岁";
            }
            if (month > 0) {

                date += month + "个月";
            }
        }
        return date;

    }

    /** 获取星期 */
    public static int dateToWeek(String dateStr) {

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // An unparseable string is caught, leaving the Calendar at now, so today's weekday is
            // returned.
            cal.setTime(f.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();

        }
        // DAY_OF_WEEK runs 1–7, so the result is 0 for Sunday through 6 for Saturday.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return w;
    }
    
    /** 所在月的第一天 */
    public static Date getStartDate(String dateStr){
        // The input must match the full date-time pattern; on a parse failure the current moment
        // is returned unchanged.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(dateStr));
            c.add(Calendar.MONTH,0);// 月份偏移，当前为0
            // Only the day moves to the 1st; the parsed time of day is kept.
            c.set(Calendar.DAY_OF_MONTH,c.getMinimum(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.getTime();
    }
    
    public static Date getEndDate(String dateStr){
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(dateStr));
            // Moves to the month's actual last day at 23:59:59, keeping the parsed milliseconds; a
            // parse failure returns the current moment.
            c.set(Calendar.DAY_OF_MONTH,c.getActualMaximum(Calendar.DAY_OF_MONTH));
            c.set(Calendar.HOUR_OF_DAY,23);
            c.set(Calendar.MINUTE,59);
            c.set(Calendar.SECOND, 59);
            
        } catch (ParseException e) {
            e.printStackTrace();
        }
       
        return c.getTime();
    }
    public  static int getMonth(Date date1,Date date2){
       
        // Orders the arguments so date1 is the earlier one; the caller's references are not
        // affected.
        if(date1.after(date2)){
            Date tempDate = date2;
            date2 = date1;
            date1 = tempDate;
        }

        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(date1);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(date2);

        Calendar endCalendarFix = Calendar.getInstance();
        endCalendarFix.setTime(date2);
        // The day after date2 is the 1st only when date2 is the last day of its month, which marks
        // a full final month.
        endCalendarFix.add(Calendar.DATE, 1);

        int year = endCalendar.get(Calendar.YEAR)-beginCalendar.get(Calendar.YEAR);
        int month = endCalendar.get(Calendar.MONTH)-beginCalendar.get(Calendar.MONTH);
        // A span from the 1st of a month to the end of a month counts inclusively: from the 1st of
        // month M to the last day of M + 2 gives 0 × 12 + 2 + 1 = 3.
        if(beginCalendar.get(Calendar.DATE)==1&&endCalendarFix.get(Calendar.DATE)==1){
            return (year*12+month+1);
           }else if(beginCalendar.get(Calendar.DATE)!=1&&endCalendarFix.get(Calendar.DATE)==1){
            return (year*12+month);
           }else if(beginCalendar.get(Calendar.DATE)==1&&endCalendarFix.get(Calendar.DATE)!=1){
            return (year*12+month);
           }else
            return ((year*12+month-1)<0?0:(year*12+month));
    }
    
    public static String stringForTime(int timeMs) {
        Formatter mFormatter =new Formatter();
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped, so 3,725,000 ms gives 01:02:05 and 100 hours gives 100:00:00.
        int hours = totalSeconds / 3600;

        return  mFormatter.format("%02d:%02d:%02d",hours, minutes, seconds).toString();
    }
}
