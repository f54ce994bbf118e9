package com.dalravik.player.model;

/**
 * The player's state as MediaBrowserManager posts it: status (PlaybackStateCompat.STATE_PLAYING
 * or STATE_PAUSED), the raw session state, duration and position in milliseconds, and the
 * buffered percentage.
 */
public class PlayInfo {
    public int status;
    public int originStatus;
    public long duration;
    public long position;
    public int bufferPercent;
}
