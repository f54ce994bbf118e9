package com.dalravik.player;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Playback state callback. Only onPlaybackStateChange must be implemented.
 */
public abstract class PlaybackInfoListener {
    public abstract void onPlaybackStateChange(PlaybackStateCompat state);

    //Implement only if need to do any other additional thing when playback stops
    public void onPlaybackCompleted() {}
}
