// Stand-in for the PLDroidPlayer SDK (com.pili.pldroid.player): a player event listener.
package com.pili.pldroid.player;

public interface PLOnSeekCompleteListener {
    void onSeekComplete();
}
