/*
 * Callbacks from the top panel for follow clicks and for stream and anchor online status updates.
 */
package com.lanravo.lib_live.view;

public interface OnTopPanelEventListtener {
    //用户点击关注主播按钮
    void onUserForcusMaster();

    //用于显示视频流的状态(断网,wifi切换4G等状况),以及主播的在线状态
    void onStreamStatus(int statusType, int offline, int totalOnlined, String szExtendedMessage);

}
