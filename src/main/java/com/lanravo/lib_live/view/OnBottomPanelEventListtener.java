/*
 * Callbacks from the bottom panel for sending chat, beauty, torch and camera switching, and for
 * soft-keyboard visibility changes.
 */
package com.lanravo.lib_live.view;

public interface OnBottomPanelEventListtener {
    //发送聊天内容
    boolean sendChatMessage(String msg);
    //保存美颜级别
    boolean setFaceBeauty(boolean isOpen);
    //开启闪光灯
    boolean setTorch(boolean isOpen);
    //前后置摄像头切换
    void setCameraSwitch();

    //用于显示键盘切换时定义整个播放窗口容器height
    void onShowSoftKeyboard(boolean show);



}
