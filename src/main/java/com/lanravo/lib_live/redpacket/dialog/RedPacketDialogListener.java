package com.lanravo.lib_live.redpacket.dialog;

/**
 * The choices of the red packet dialog: open the packet (开), go on grabbing (继续抢), or end the
 * rain (结束红包雨).
 */
public interface RedPacketDialogListener {
    void openRedPacket();

    void continueRedPacket();

    void cancelRedPacketRain();
}
