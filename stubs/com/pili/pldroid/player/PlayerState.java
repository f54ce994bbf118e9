// Stand-in for the PLDroidPlayer SDK (com.pili.pldroid.player): a player's state.
package com.pili.pldroid.player;

public enum PlayerState {
    IDLE, PREPARING, PREPARED, PLAYING, BUFFERING, PAUSED, COMPLETED, ERROR, DESTROYED
}
