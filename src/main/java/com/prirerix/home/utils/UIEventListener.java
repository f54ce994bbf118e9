/*
 * Holds integer codes for UI events, each written as an offset from UI_EVENT_BASE so that every
 * derived code is above 256. The codes are plain constants with no checks, and some pairs share
 * one value, so a receiver can tell those apart only by where the event comes from.
 */
package com.prirerix.home.utils;

public class UIEventListener {
	public static final int     UI_EVENT_BASE                           = 256;
    public static final int     UI_EVENT_UPDATE_CITY_ACTIVITY_RESULT    = UI_EVENT_BASE + 1;
    public static final int     UI_EVENT_UPDATE_FACE_FOR_ALBUM          = UI_EVENT_BASE + 2;
    public static final int     UI_EVENT_UPDATE_FACE_FOR_CAMERA         = UI_EVENT_BASE + 3;
    /**
     * Equals 257, the same as UI_EVENT_UPDATE_CITY_ACTIVITY_RESULT, and the next line equals 258
     * like UI_EVENT_UPDATE_FACE_FOR_ALBUM; a single switch cannot use both of a pair as case
     * labels.
     */
    public static final int     UI_EVENT_GET_SUCCESS                    = UI_EVENT_BASE + 1;
    public static final int     UI_EVENT_GET_FAILURE                    = UI_EVENT_BASE + 2;
    /**
     * 260, following the three update codes at 257 to 259.
     */
    public static final int     UI_EVENT_CROP_CAMERA                    = UI_EVENT_BASE + 4;

    public static final int     UI_EVENT_GROUP_SET_ADMIN                = UI_EVENT_BASE + 102;
    public static final int     UI_EVENT_INVITE_FRIEND_DIALOG = UI_EVENT_BASE + 103;

    /**
     * Equals 359, the same value as UI_EVENT_INVITE_FRIEND_DIALOG.
     */
    public static final int     UI_EVENT_EXIT_LOGIN_DIALOG              = UI_EVENT_BASE + 103;

    /**
     * Album and camera results are 346 and 347, host results 344 and 345.
     */
    public static final int     UI_EVENT_GET_OK_ALBUM                   = UI_EVENT_BASE + 90;
    public static final int     UI_EVENT_GET_OK_CAMERA                  = UI_EVENT_BASE + 91;
    public static final int     UI_EVENT_GET_HOST_SUCCESS               = UI_EVENT_BASE + 88;
    public static final int     UI_EVENT_GET_HOST_FAILURE               = UI_EVENT_BASE + 89;


    //聊天相关。
    public static final int     UI_EVENT_GET_HISTORY_MSG_SUCCESS                = UI_EVENT_BASE + 70;
    /**
     * The chat codes run from 326 to 342, skipping 328; the cache message code below is 378.
     */
    public static final int     UI_EVENT_GET_HISTORY_MSG_FAILURE                = UI_EVENT_BASE + 71;
    public static final int     UI_EVENT_GET_QINIU_SUCCESS                = UI_EVENT_BASE + 73;
    public static final int     UI_EVENT_GET_QINIU_FAILURE                = UI_EVENT_BASE + 74;
    public static final int     UI_EVENT_GET_MSG_SUCCESS                = UI_EVENT_BASE + 75;
    public static final int     UI_EVENT_GET_MSG_FAILURE                = UI_EVENT_BASE + 76;
    public static final int     UI_EVENT_GET_SOUND_SUCCESS                = UI_EVENT_BASE + 77;
    public static final int     UI_EVENT_GET_SOUND_FAILURE                = UI_EVENT_BASE + 78;
    public static final int     UI_EVENT_GET_SOUND_AMPLITUDE                = UI_EVENT_BASE + 79;

    public static final int     UI_EVENT_SHARE_TO_GROUP                = UI_EVENT_BASE + 80;
    public static final int     UI_EVENT_SHARE_TO_GROUP_SUCCESS                = UI_EVENT_BASE + 81;
    public static final int     UI_EVENT_SHARE_TO_GROUP_FAILURE                = UI_EVENT_BASE + 82;

    public static final int     UI_EVENT_GET_MSG_PIC_SUCCESS               = UI_EVENT_BASE + 83;
    public static final int     UI_EVENT_GET_MSG_PIC_FAILURE               = UI_EVENT_BASE + 84;
    public static final int     UI_EVENT_GET_SYSTEM_MSG_SUCCESS            = UI_EVENT_BASE + 85;
    public static final int     UI_EVENT_GET_SYSTEM_MSG_FAILURE            = UI_EVENT_BASE + 86;

    public static final int     UI_EVENT_GET_CACHE_MSG_SUCCESS            = UI_EVENT_BASE + 122;


}
