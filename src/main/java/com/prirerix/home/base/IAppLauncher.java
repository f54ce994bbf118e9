/*
 * Extends the pregnancy launcher with a main-screen entry and two video-player entries, one taking
 * a playback link and one taking the video's id, links, source and name.
 */
package com.prirerix.home.base;

import android.content.Context;

public interface IAppLauncher extends IPregLauncher {

    void startMainAct(Context context);

    /**
     * 启动dooGains视频界面
     *
     * @param context
     * @param videoLink dooGains视频播放link
     */
    void startPregVideoPlayerActivity(Context context, String videoLink);

    /**
     * 启动DooGains视频播放界面
     *
     * @param context
     */
    void startPregVideoPlayerActivity(Context context, String videoId, String smallVideoLink, String videoImageLink, String videoSource, String videoName);

}
