/*
 * Holds state shared by the weight screens as one process-wide instance. The instance is created
 * on the first getInstance call with that call's context. It keeps plain public flags and strings
 * in memory. It stores the refresh-home and refresh-summary flags in preferences, so they survive
 * beyond the instance. It also collects registered activities so removeAllActivity can finish them
 * together.
 */
package com.prirerix.home.weight;

import android.app.Activity;
import android.content.Context;

import com.prirerix.home.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重 Activity管理
 */

public class WeightActivityManager {
    private static WeightActivityManager mManager;
    private static Object mLock = new Object();
    /**
     * Activities registered through addActivity; each is held until removeAllActivity runs, and a
     * repeated add is ignored.
     */
    private List<Activity> acts = new ArrayList<>();
    private Context mContext = null;

    public boolean isChangeWeight;//仅输入体重
    public boolean isChangePregInfo;//是否修改了孕期信息
    public String weightPic;//体重照片
    public String lastWeight;//最后一次录入体重

    private WeightActivityManager(Context context) {
        isChangeWeight = false;
        isChangePregInfo = false;
        mContext = context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static WeightActivityManager getInstance(Context context) {
        synchronized (mLock) {
            if (mManager == null) {
                synchronized (mLock) {
                    mManager = new WeightActivityManager(context);
                }
            }
        }
        return mManager;
    }

    /**
     * Marks both the home summary and the summary/analysis as needing a refresh; the readers
     * default to false when nothing was saved.
     */
    public void refreshAll() {
        refreshHome(true);
        refreshSummaryAnaly(true);
    }

    public void refreshHome(boolean isRefresh) {
        PreferenceUtil.getInstance(mContext).saveBoolean(WeightPreferenceKeys.RefreshHome, isRefresh);
    }

    public boolean isRefreshHome() {
        return PreferenceUtil.getInstance(mContext).getBoolean(WeightPreferenceKeys.RefreshHome, false);
    }

    public void refreshSummaryAnaly(boolean isRefresh) {
        PreferenceUtil.getInstance(mContext).saveBoolean(WeightPreferenceKeys.RefreshSummaryAnaly, isRefresh);
    }

    public boolean isRefreshSummary() {
        return PreferenceUtil.getInstance(mContext).getBoolean(WeightPreferenceKeys.RefreshSummaryAnaly, false);
    }

    public void addActivity(Activity activity) {
        if (!acts.contains(activity)) acts.add(activity);
    }

    /**
     * Finishes every tracked activity, then empties the list so finished activities are no longer
     * referenced.
     */
    public void removeAllActivity() {
        for (Activity activity : acts
                ) {
            activity.finish();
        }
        acts.clear();
    }
}
