/*
 * Wraps the "user_info" SharedPreferences file. On creation it loads the stored name and the birth
 * string, and parses the birth string as yyyy-MM-dd into a Calendar. If parsing fails, the
 * Calendar keeps the time it was created with. getInstance caches the first instance in a static
 * field, so later calls ignore their context. Static helpers count the days from 280 days before
 * preDate up to curDate, clamp the count to 0 through 315, and split it into weeks and days.
 */
package com.prirerix.home.fetal.heart.bean;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PregnantBluePreference {

    /**
     * Created once by getInstance and never replaced; clear() resets its values but keeps this
     * instance.
     */
    private static PregnantBluePreference mPregnantBluePreferenceUtil;

    /**  用户信息  */
    public static final String userInfo = "user_info";
    public static final String userName = "user_name";

    public static final String birthDay = "birth_day";
    public static final String dateFormat = "yyyy-MM-dd";

    public String name;
    public String birth;

    public SimpleDateFormat sdf = new SimpleDateFormat (dateFormat, Locale.getDefault());

    private Calendar calendar = Calendar.getInstance();

    private SharedPreferences mPreferences;
    private Context context;
    private SharedPreferences.Editor edit;

    public PregnantBluePreference(Context context){
        this.context = context.getApplicationContext();
        mPreferences = context.getSharedPreferences(userInfo, Context.MODE_PRIVATE);
        edit = mPreferences.edit();

        name = mPreferences.getString(userName, "");
        birth = mPreferences.getString(birthDay, "");
        // With no saved value the string is empty, and parse throws on it. The exception is caught
        // and printed, date stays null, and the calendar is left at the current time.
        if(birth!=null){
            Date date = null;
            try {
                date = sdf.parse (birth);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null)
                calendar.setTime(date);
        }
    }

    public static PregnantBluePreference getInstance(Context context){
        if (mPregnantBluePreferenceUtil == null){
            mPregnantBluePreferenceUtil = new PregnantBluePreference(context);
        }
        return mPregnantBluePreferenceUtil;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        // Reuses the editor created in the constructor. commit writes synchronously before
        // returning.
        edit.putString(key, value);
        edit.commit();
    }
    public Calendar getCalendar() {
        return calendar;
    }

    public void clear(){
        birth = null;
        name = null;
        // Clears the in-memory name and birth and resets the calendar to now, so getCalendar
        // matches the emptied file.
        calendar.setTimeInMillis(System.currentTimeMillis());

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /** 获取这次检查是第几天  */
    public static int getTimeInt(Calendar preDate, Calendar curDate) {
        long weekTime = preDate.getTimeInMillis();
        // Moves 280 days back from preDate. The 280l literal keeps the product in long, since 280
        // days in milliseconds does not fit in an int.
        long zecTime = weekTime - 280l * 24 * 60 * 60 * 1000;

        // When curDate equals preDate the result is 280, and ten days earlier it is 270. Integer
        // division drops partial days, and counts below zero are raised to 0.
        int pregnantTime = (int) ((curDate.getTimeInMillis() - zecTime) / (1000l * 60 * 60 * 24));
        if (pregnantTime <= 0) {
            pregnantTime = 0;
        }
        if (pregnantTime >= 315)
            pregnantTime = 315;
        return pregnantTime;
    }

    public static int[] getTime(Calendar preDate, Calendar curDate) {
        int timeInt = getTimeInt(preDate,curDate);
        // Splits the day count into whole weeks and leftover days, so 270 gives {38, 4} and the
        // upper limit 315 gives {45, 0}.
        int time[] = new int[] {
                (int) timeInt / 7,
                (int) (timeInt%7)
        };
        return time;
    }

}
