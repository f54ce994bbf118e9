/*
 * Defines integer event codes for UI messages, each built as an offset from a common base of 0x100
 * (256). Only the last code is a plain decimal literal. Across the class, every value is distinct,
 * so one code picks out one event.
 */
package com.lanravo.lib_message.MaMaHelp;

public class UIEventListener {
    /**
     * Base of 256 that the offset constants add to, keeping all codes at 256 or above.
     */
    public static final int UI_EVENT_BASE                               = 0X100;
    /**
     * Base plus 2 gives 258; the matching success code below is base plus 1, or 257.
     */
    public static final int UI_EVENT_GET_FAILURE                        = UI_EVENT_BASE + 0x002;
    public static final int UI_EVENT_GET_SUCCESS                        = UI_EVENT_BASE + 0x001;
    /**
     * 修改笔记失败
     */
    public static final int UI_EVENT_UPDATE_DIARY_FAILURE               = UI_EVENT_BASE + 0x020;
    /** 修改笔记成功 */
    public static final int UI_EVENT_UPDATE_DIARY_SUCCESS               = UI_EVENT_BASE + 0x01F;
    /** 获 取拍照照片 成功 */
    public static final int UI_EVENT_GET_OK_CAMERA                      = UI_EVENT_BASE + 0x5B;
    /** 获 取相册照片 成功 */
    public static final int UI_EVENT_GET_OK_ALBUM                       = UI_EVENT_BASE + 0x5A;
    /** 建群时成功获得我的域名 */
    public static final int UI_EVENT_GET_HOST_SUCCESS                   = UI_EVENT_BASE + 0x58;
    /** 建群时失败获得我的域名 */
    public static final int UI_EVENT_GET_HOST_FAILURE                   = UI_EVENT_BASE + 0x59;
    /** 获取网络图片成功 */
    public static final int UI_EVENT_GET_MSG_PIC_SUCCESS                = UI_EVENT_BASE + 0x53;
    /** 获取网络图片失败 */
    public static final int UI_EVENT_GET_MSG_PIC_FAILURE                = UI_EVENT_BASE + 0x54;
    /** 分享到群成功 */
    public static final int UI_EVENT_SHARE_TO_GROUP_SUCCESS             = UI_EVENT_BASE + 0x51;
    /** 分享到群失败 */
    public static final int UI_EVENT_SHARE_TO_GROUP_FAILURE             = UI_EVENT_BASE + 0x52;
    /** 获取讨论吧声音振幅成功 */
    public static final int UI_EVENT_GET_SOUND_AMPLITUDE                = UI_EVENT_BASE + 0x4F;
    /** 获取讨论吧声音失败 */
    public static final int UI_EVENT_GET_SOUND_FAILURE                  = UI_EVENT_BASE + 0x4E;
    /** 获取讨论吧声音成功 */
    public static final int UI_EVENT_GET_SOUND_SUCCESS                  = UI_EVENT_BASE + 0x4D;
    /** 获取讨论吧详情失败 */
    public static final int UI_EVENT_GET_MSG_FAILURE                    = UI_EVENT_BASE + 0x4C;
    /** 获取讨论吧详情成功 */
    public static final int UI_EVENT_GET_MSG_SUCCESS                    = UI_EVENT_BASE + 0x4B;
    /** 获取讨论吧历史消息失败 */
    public static final int UI_EVENT_GET_HISTORY_MSG_FAILURE            = UI_EVENT_BASE + 0x47;
    /** 获取讨论吧历史消息成功 */
    public static final int UI_EVENT_GET_HISTORY_MSG_SUCCESS            = UI_EVENT_BASE + 0x46;
    /**
     * Base plus 0x66 gives 358, between the history codes at 326 and 327 and the invite code at
     * 359.
     */
    public static final int UI_EVENT_GROUP_SET_ADMIN                    = UI_EVENT_BASE + 0x66;
    /** 邀请收藏列表成功 */
    public static final int UI_EVENT_GROUPCHAT_YAOQING                  = UI_EVENT_BASE + 0x67;
    /** 获取群聊普通标签成功 */
    public static final int UI_EVENT_GROUPCHAT_SETTING_TAG_PUTONG       = UI_EVENT_BASE + 0x69;
    /** 获取群聊孕期标签成功 */
    public static final int UI_EVNET_GROUPCHAT_SETTING_TAG_PREG         = UI_EVENT_BASE + 0x6a;
    /** 获取群聊宝宝标签成功 */
    public static final int UI_EVENT_GROUPCHAT_SETTING_TAG_BB           = UI_EVENT_BASE + 0x6b;
    /** 获取群聊宝宝2标签成功 */
    public static final int UI_EVENT_GROUPCHAT_RESULT_BB_SENCON         = UI_EVENT_BASE + 0x6d;
    /** 群聊地区上传成功 */
    public static final int UI_EVENT_GROUPCHAT_RESULT_PLACE             = UI_EVENT_BASE + 0x6c;
    /** 群聊宝宝上传成功 */
    public static final int UI_EVENT_GROUPCHAT_RESULT_BB_NEW            = UI_EVENT_BASE + 0x6f;
    /** 群聊desc上传成功 */
    public static final int UI_EVENT_GROUPCHAT_RESULT_NEW_DESC          = UI_EVENT_BASE + 0x76;
    /** 获取群聊返回友邻 */
    public static final int UI_EVENT_GROUPCHAT_RESULT_BB_ONE            = UI_EVENT_BASE + 0x6e;
    /** 获取群聊返回孕期 */
    public static final int UI_EVENT_GROUPCHAT_RESULT_PREG_ONE          = UI_EVENT_BASE + 0x71;
    /** 获取群聊返回普通skey */
    public static final int UI_EVENT_GROUPCHAT_RESULT_PUTONG_NEW        = UI_EVENT_BASE + 0x72;
    /** 获取缓存的讨论吧信息成功 */
    public static final int UI_EVENT_GET_CACHE_MSG_SUCCESS              = 378;

}
