/*
 * Stores and reads the current baby's id, count, birthday and gender through one shared
 * PreferenceUtil, each under its own key. The single instance is created on the first getInstence
 * call under a static lock, and only that first call's context reaches PreferenceUtil. Later
 * contexts are ignored. When the helper is null, each getter returns a fixed fallback: an empty
 * string for id, 0 for count, and "0" for birthday and gender.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.content.Context;

import com.lanravo.base.BaseTools;

public class BabyInfoPreferenceUtil {
    private static BabyInfoPreferenceUtil instance;
    //存储宝宝ID
    private String BBID = "loginUser_bbid";
    //存储宝宝数量
    private String BBCount = "user_bb_count";
    //存储宝宝生日（毫秒）
    public static String Weight_Baby_Time = "Weight_Baby_Time";
    //存储宝宝性别
    private String BBGender = "user_bb_gender";
    private PreferenceUtil preferenceUtil = null;
    private static Object mLock = new Object ();

    private BabyInfoPreferenceUtil (Context context) {
        preferenceUtil = PreferenceUtil.getInstance (context);
    }

    public static BabyInfoPreferenceUtil getInstence (Context context) {
        synchronized (mLock) {
            if (instance == null) {
                synchronized (mLock) {
                    instance = new BabyInfoPreferenceUtil (context);
                }
            }
        }
        return instance;
    }

    public void saveBabyId (String bbid) {
        Logcat.dLog ("save bbid = " + bbid);
        // A null or empty id is ignored, so the id saved earlier stays in place.
        if (null != preferenceUtil && !BaseTools.isEmpty (bbid)) {
            preferenceUtil.saveString (BBID, bbid);
        }
    }

    public String getBabyId () {
        if (null != preferenceUtil) {
            return preferenceUtil.getString (BBID, "");
        } else {
            Logcat.dLog ("get bbid = " + BBID);
        }
        return "";
    }

    public void saveBabyCount (int count) {
        if (null != preferenceUtil) {
            preferenceUtil.saveInt (BBCount, count);
        }
    }

    public int getBabyCount () {
        if (null != preferenceUtil) {
            return preferenceUtil.getInt (BBCount, 0);
        }
        return 0;
    }

    public void saveBBbirthday (String time) {
        if (null != preferenceUtil && !BaseTools.isEmpty (time)) {
            // 秒转换为毫秒后保存
            preferenceUtil.saveString (Weight_Baby_Time, (Long.valueOf (time) * 1000) + "");
        }
    }

    public String getBBbirthday () {
        if (null != preferenceUtil) {
            return preferenceUtil.getString (Weight_Baby_Time, "0");
        }
        return "0";
    }

    public void saveBBGender (String gender) {
        // Unlike the id and birthday savers, this passes the value on even when it is null or
        // empty.
        if (null != preferenceUtil) {
            preferenceUtil.saveString (BBGender, gender);
        }
    }

    public String getBBGender () {
        if (null != preferenceUtil) {
            return preferenceUtil.getString (BBGender, "0");
        }
        return "0";
    }
}
