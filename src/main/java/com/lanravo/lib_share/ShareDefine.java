/*
 * Constants for share features: endpoint paths relative to a host chosen by the caller, a
 * hashtag-style text prefix and a tag string.
 */
package com.lanravo.lib_share;

public class ShareDefine {

    /**
     * Ends with a slash, unlike the other paths; SearchShareListAct appends it to BaseDefine.host
     * unchanged.
     */
    public final static String search = "/find/";
    public final static String user_status = "/user/status";
    public static final String wei_bo_share_pref = "#辣妈帮热议帖子#";


    public static final String TOPIC_RECOMMEND_ADD = "/topic/recommend/add";
    public static final String share_historyuser = "/topic/share/historyuser";//分享帖子、话题、话题回复给最近聊天的人
    public static final String share_to_user = "/topic/share/user";//分享帖子给好友
    public static final String chat_share = "/msg/share";
    public final static String user_groups = "/user/groups";//获取群列表


    public static final String tag = "Login";
}
