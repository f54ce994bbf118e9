/*
 * Stores the fetal movement reminder settings through PreferenceUtil: the three reminder times as
 * one '*'-joined string, and one on/off flag each for morning, noon and night. Access goes through
 * a single shared instance that keeps the context it was first created with.
 */
package com.prirerix.home.quickening;

import android.content.Context;

import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolString;

import java.util.Arrays;
import java.util.List;

public class FetalMovementRemindConfig {
    private String Key_Time_List = "fetal_movement_time_list";
    private String Key_Remind_Am = "fetal_movement_key_am";
    private String Key_Remind_Pm = "fetal_movement_key_pm";
    private String Key_Remind_Night = "fetal_movement_key_night";
    private static FetalMovementRemindConfig instance;
    private Context mContext = null;

    private FetalMovementRemindConfig(Context context) {
        mContext = context;
    }

    /**
     * The context from the first call is kept; contexts passed later are ignored.
     */
    public static FetalMovementRemindConfig getInstance(Context context) {
        synchronized (new Object()) {
            if (instance == null) {
                instance = new FetalMovementRemindConfig(context);
            }
            return instance;
        }
    }

    /**
     * Joins the items with '*' and drops the trailing one, so the list must not be empty;
     * ["09:00","15:00","21:00"] is saved as "09:00*15:00*21:00".
     */
    public void saveTimeList(List<String> times) {
        StringBuffer strings = new StringBuffer();
        for (String item : times) {
            strings.append(item);
            strings.append("*");
        }
        strings.deleteCharAt(strings.length() - 1);
        PreferenceUtil.getInstance(mContext).saveString(Key_Time_List, strings.toString());
    }

    public List<String> getTimeList() {
        String time = PreferenceUtil.getInstance(mContext).getString(Key_Time_List, "");
        // An unset value or a string shorter than 14 characters returns null; the 17-character
        // default string passes.
        if (ToolString.isEmpty(time) || time.length() < 14) {
            return null;
        }
        String[] split = time.split("\\*");
        // The list returned has a fixed size, backed by the split array.
        List<String> times = Arrays.asList(split);
        return times;
    }

    public String getTimeListStr(){
        // Returns the raw joined string, or "" when nothing is saved.
        return PreferenceUtil.getInstance(mContext).getString(Key_Time_List, "");
    }

    public void saveAmState(boolean flag) {
        PreferenceUtil.getInstance(mContext).saveBoolean(Key_Remind_Am, flag);
    }

    public boolean getAmState() {
        // Each switch reads as off until it has been saved.
        return PreferenceUtil.getInstance(mContext).getBoolean(Key_Remind_Am, false);
    }

    public void savePmState(boolean flag) {
        PreferenceUtil.getInstance(mContext).saveBoolean(Key_Remind_Pm, flag);
    }

    public boolean getPmState() {
        return PreferenceUtil.getInstance(mContext).getBoolean(Key_Remind_Pm, false);
    }

    public void saveNightState(boolean flag) {
        PreferenceUtil.getInstance(mContext).saveBoolean(Key_Remind_Night, flag);
    }

    public boolean getNightState() {
        return PreferenceUtil.getInstance(mContext).getBoolean(Key_Remind_Night, false);
    }


}
