package com.prirerix.home.base;

import android.content.Context;

/**
 * Navigation that the host app supplies. It is registered once through IPregManager.InjectLauncher
 * and reached through IPregManager.launcher(), so this module starts host screens without
 * referring to their classes.
 */
public interface IPregLauncher {
    /**
     * 启动意见反馈页面
     *
     * @param context
     */
    void startFeedBackAct(Context context);


    /**
     * 启动专家视频列表
     *
     * @param context
     */
    void startExpertVideoListAct(Context context,boolean isPregVideo);

    /**
     * 开启胎动页面
     *
     * @param context
     */
    void startFetalMovement(Context context);


    /**
     * 启动产检列表界面
     * @param context
     */
    void startPregCheckTimeList(Context context);



    /**
     * 启动主界面，选中index index下标位置
     *
     * @param context
     * @param index  底部界面下标
     * @param intTabName tab界面 key值
     */
    void startMainForIndex(Context context, int index,String intTabName);
    /**
     * 启动主界面
     *
     * @param context
     */
    void startMainForIndex(Context context, int index);

    /**
     * 吃什么
     * @param context
     */
    void startEatWhat(Context context);

    /**
     * 选择医院的入口
     * @param context
     */
    void startSelectHospitalAct(Context context);

    /**
     * 启动胎教音乐界面
     * @param context
     */
    void startPrenatalDucate(Context context);

    /**
     * 启动用户
     * @param context
     * @param userId
     */
    void startUserAct(Context context, String userId);

    void startSetBabyInfo(Context context, String uid, String token, long dueDate, int babyState);
    /**
     * Same as the overload above, with isModify passed explicitly.
     */
    void startSetBabyInfo(Context context, String uid, String token, long dueDate, int babyState,boolean isModify);
    /**
     * 一周任务
     *
     * @param context
     */
    void startWeeklyTask(Context context);
    /**
     * 免疫
     *
     * @param context
     */
    void startVaccine(Context context);
}
