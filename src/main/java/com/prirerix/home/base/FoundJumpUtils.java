/*
 * Static helpers that open discovery-section screens from a given Context. Each helper either
 * builds an explicit Intent for a target screen or delegates to that target's own static start
 * method. startPrenatalDucate picks a music type from a stored flag. startPPBabyGrowthMainActivity
 * clears the back stack above the growth screen. Other helpers start the fetal-movement service,
 * its alarm or its logout dialog.
 */
package com.prirerix.home.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirerix.home.FetalMovement.FetalMovementService;
import com.prirerix.home.main.VaccineListAct;
import com.prirerix.home.main.baby.growth.PPBabyGrowthMainActivity;
import com.prirerix.home.main.baby.hospital.SelectHospitalAct;
import com.prirerix.home.main.common.genericTemplate.EatWhatAct;
import com.prirerix.home.main.common.genericTemplate.PregCheckTimeListAct2;
import com.prirerix.home.main.common.genericTemplate.VideoListBabyAct;
import com.prirerix.home.main.common.genericTemplate.VideoListPregAct;
import com.prirerix.home.main.weeklytask.NewWeeklyTaskActivity;
import com.prirerix.home.music.MusicXmlyPrenatalDucateActivity;
import com.prirerix.home.quickening.FetalMovementMainAct;
import com.prirerix.home.quickening.FetalMovementRemindReceiver;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringBabyActivity;

/**
 * 发现模块跳转util类
 */

public class FoundJumpUtils {
    public static void startMusicService(Context context) {
    }

    /**
     * 启动专家视频列表
     *
     * @param context
     */
    public static void startExpertVideoListAct(Context context, boolean isPreg) {
        // true opens the pregnancy video list, false the baby video list.
        if (isPreg) {
            // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity; Android
            // rejects such a start from other contexts.
            context.startActivity(new Intent(context, VideoListPregAct.class));
        } else {
            context.startActivity(new Intent(context, VideoListBabyAct.class));
        }
    }


    public static void startSelectHospitalAct(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectHospitalAct.class);
        context.startActivity(intent);
    }


    public static void startPregCheckTimeList(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PregCheckTimeListAct2.class);
        context.startActivity(intent);
    }

    /**
     * 开启胎动页面
     *
     * @param context
     */
    public static void startFetalMovementActivity(Context context) {
        FetalMovementMainAct.startInstance(context);
    }

    /**
     * 开启胎动service
     *
     * @param context
     */
    public static void startFetalMovementService(Context context) {
        FetalMovementService.startInstanceForMain(context);
    }

    /**
     * 免疫
     *
     * @param context
     */
    public static void startVaccine(Context context) {
        context.startActivity(new Intent(context, VaccineListAct.class));
    }

    /**
     * 吃什么
     *
     * @param context
     */
    public static void startEatWhat(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EatWhatAct.class);
        context.startActivity(intent);
    }

    /**
     * 胎教
     *
     * @param mContext
     */
    public static void startPrenatalDucate(Context mContext) {
        // api_is_ok defaults to 0 when unset; only the value 1 gives type_music "1", and any other
        // value, e.g. 0 or 2, gives "2".
        int apiIsOk = PreferenceUtil.getInstance(mContext).getInt("api_is_ok", 0);
        Intent intent = new Intent();
        if (1 == apiIsOk) {
            intent.putExtra("type_music", "1");
        } else {
            intent.putExtra("type_music", "2");
        }

        intent.setClass(mContext, MusicXmlyPrenatalDucateActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 一周任务
     *
     * @param mContext
     */
    public static void startWeeklyTask(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, NewWeeklyTaskActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 宝宝发育详情
     *
     * @param mContext
     * @param caldate  从哪个页面跳转
     */
    public static void startPPBabyGrowthMainActivity(Context mContext, int caldate) {
        Intent intent = new Intent();
        intent.setClass(mContext, PPBabyGrowthMainActivity.class);
        // If the growth screen is already in the back stack, activities above it are finished
        // instead of a second copy being pushed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The caller's int is passed under the key "from".
        intent.putExtra("from", caldate);
        mContext.startActivity(intent);
    }

    /**
     * The dialog is shown through the service, which reports the user's choice to callBack.
     */
    public static void fetalMovenmentIsRunningAndLogout(Context context, PreferenceUtil preferenceUtil, FetalMovementService.LogoutCallBack callBack) {
        FetalMovementService.LogOutDialog(context, callBack);
    }

    /**
     * 体重记录
     *
     * @param activity
     */
    public static void startWeightAntenatalDataEnteringBabyActivity(Activity activity) {
        // The activity is passed on to the target's own start method.
        WeightAntenatalDataEnteringBabyActivity.startInstance(activity);
    }

    /**
     * 开启闹钟提醒
     */
    public static void startFetalMovementAlarm(Context context) {
        // Scheduling of the reminder alarm is left to the receiver.
        FetalMovementRemindReceiver.startAlarmManager(context);
    }
}
