/*
 * Implements IPregLauncher as a set of navigation entry points. Each method turns a request into
 * an activity launch. User pages go to MineActivity, main-tab requests build a MainTab intent
 * carrying "index" and optionally "from", and feedback opens the base web view at the help URL.
 * Baby-info requests call SetBabyInfoActivity with fixed flags, and the remaining screens are
 * delegated to FoundJumpUtils. The two video-player methods and startPrenatalDucate have empty
 * bodies.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;

import com.prirerix.home.base.FoundJumpUtils;
import com.prirerix.home.base.IPregLauncher;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;

public class LmbPregLauncher implements IPregLauncher {
    @Override
    public void startUserAct(Context mContext, String uid) {
        MineActivity.startInstance(mContext, uid, -1);
    }

    @Override
    public void startMainForIndex(Context mContext, int index) {
        // No task flags are set here, so mContext must be able to start an activity this way.
        Intent intent = new Intent();
        intent.putExtra("index", index);
        intent.setClass(mContext, MainTab.class);
        mContext.startActivity(intent);
    }

    @Override
    public void startMainForIndex(Context mContext, int index, String from) {
        // Same launch as the two-argument overload, plus the caller's "from" tag as an extra.
        Intent intent = new Intent();
        intent.putExtra("index", index);
        intent.putExtra("from", from);
        intent.setClass(mContext, MainTab.class);
        mContext.startActivity(intent);
    }

    @Override
    public void startFeedBackAct(Context mContext) {
        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mContext, BaseDefine.HELP_BACKFEED_H5_URL);
    }

    @Override
    public void startSetBabyInfo(Context mContext, String str1, String str2, long value, int value2) {
        // Only str1 is forwarded; the other arguments passed to SetBabyInfoActivity are constants.
        SetBabyInfoActivity.startBabyInfoActivity(mContext, true, str1, "", false, true, "3", "2");
    }

    @Override
    public void startSetBabyInfo(Context mContext, String str1, String str2, long value, int value2, boolean isEdit) {
        // Same as the overload above, with isEdit appended.
        SetBabyInfoActivity.startBabyInfoActivity(mContext, true, str1, "", false, true, "3", "2", isEdit);
    }

    @Override
    public void startExpertVideoListAct(Context mContext, boolean isTest) {
        FoundJumpUtils.startExpertVideoListAct(mContext, isTest);
    }

    @Override
    public void startSelectHospitalAct(Context mContext) {
        FoundJumpUtils.startSelectHospitalAct(mContext);
    }

    @Override
    public void startPregCheckTimeList(Context mContext) {
        FoundJumpUtils.startPregCheckTimeList(mContext);
    }

    @Override
    public void startFetalMovement(Context mContext) {
        FoundJumpUtils.startFetalMovementActivity(mContext);
    }

    @Override
    public void startVaccine(Context mContext) {
        FoundJumpUtils.startVaccine(mContext);
    }

    @Override
    public void startEatWhat(Context mContext) {
        FoundJumpUtils.startEatWhat(mContext);
    }

    @Override
    public void startWeeklyTask(Context mContext) {
        FoundJumpUtils.startWeeklyTask(mContext);
    }

    public void startPregVideoPlayerActivity(Context mContext, String vid) {

    }

    public void startPregVideoPlayerActivity(Context mContext, String  vid, String coursePl_aid, String cateId, String periodId, String from) {

    }

    @Override
    public void startPrenatalDucate(Context mContext) {

    }
}
