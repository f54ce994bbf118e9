/*
 * Holds server paths for live requests, joined to BaseDefine.host by callers such as the list and
 * end-screen requests, plus a broadcast action, shared-preference names and a flag for the 4G tip.
 */
package com.lanravo.lib_live;

/**
 * 直播接口
 */
public class LiveDefine {
    /**
     * Mutable and static, so one value is shared by every user in the process; it starts as true.
     */
    public static boolean isShow4GTip = true;
    public static final String live_index_list = "/live-index/list";
    public static final String live_info = "/live-index/info";
    public static final String live_over = "/live-index/endlive";
    public static final String live_author_end = "/live-index/authorEndLive";// 结束直播
    public static final String live_backplay_end = "/live-index/endview";// 结束回播
    public static final String live_marquee = "/live-index/adMarquee";
    public static final String live_operation = "/live-index/liveoperation";
    public static final String red_packet = "/live-hongbao/grap";
    public static final String live_netim_syncchatmsg = "/live-netim/syncchatmsg";
    public static final String live_launch = "/live-index/launchlive";
    public static final String live_watch_over = "/live-index/reduceuser";
    
    /**
     * 上首页切换摄像头广播
     */
    public static final String BRAODCAST_CAMERA_SWITCH = "broadcast_camera_switch";

    /**
     * Key of the stored cover value; sp_file names the preference file that holds it.
     */
    public static final String sharep = "live_cover_key";// 保存直播封面
    public static final String sp_file = "livesp";// 保存直播封面

    public static final String live_reservation = "/live-index/reservation";
    public static final String live_user_list = "/live-index/userlist";
    /**
     * Same path as live_watch_over.
     */
    public static final String live_reduce_user = live_watch_over;
    public static final String CHECK_IM_MSG_VALIDITY = "/live-comment/filter";

}
