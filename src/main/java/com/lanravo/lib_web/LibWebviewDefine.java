/*
 * Holds constant web route path strings: a help-and-about page and a share callback.
 */
package com.lanravo.lib_web;

/**
 * 定义web的路由
 */

public class LibWebviewDefine {

    /**
     * 帮助及关于我们
     */
    public static final String ABOUT_LMB_DEFAULT = "/tool-aboutlmbang/default";


    public static final String COMMON_SHARE_CALLBACK="/common/sharecallback";//分享回调

}
