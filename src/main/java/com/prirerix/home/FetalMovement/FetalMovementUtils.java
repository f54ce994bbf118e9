/*
 * Holds the shared preference keys, broadcast action names and session timing for fetal movement
 * counting, plus a reader for the running flag. TotalTime is one hour, so SpliteTime is 300,000
 * ms, a twelfth of it.
 */
package com.prirerix.home.FetalMovement;

import android.content.Context;

import com.prirerix.home.utils.PreferenceUtil;

public class FetalMovementUtils {

    /**
     * The service and its dialogs store the session start time, count and last time under these
     * keys.
     */
    public static final String Key_Start_Time = "Key_Start_Time";
    public static final String Key_Current_num = "Key_Current_num";
    public static final String Key_Last_Time = "Key_Last_Time";
    public static final String Fetal_Movement_Action = "Fetal_Movement_Action";
    public static final String Fetal_Movement_Action_Delete = "Fetal_Movement_Action_Delete";
    public static final String Fetal_Movement_Action_Refresh = "Fetal_Movement_Action_Refresh";
    //计时器总时间，单位为ms
    public static long TotalTime = 60 * 60 *1000;

    //计时器间隔时间，单位为ms
    public static long SpliteTime = TotalTime/12;

    //计时器运行状态的存储键
    public static final String PREG_IS_COUNTER_RUNNING = "is_counter_running";

    /**
     * 计时器是否正在运行
     */
    public static boolean isCounterRunning(Context context) {
        // Returns false when the flag has never been written.
        return PreferenceUtil.getInstance(context)
                .getBoolean(PREG_IS_COUNTER_RUNNING, false);
    }
}
