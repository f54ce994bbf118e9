package com.lanravo.lib_live.redpacket.view;

/**
 * What a RedPacketView tells its host: a tap during the rain, and the end of the rain.
 */
public interface RedPacketClickListener {
    void packetClick(float x, float y, int count);

    void packetStopAfterAnimTimeUp();
}
