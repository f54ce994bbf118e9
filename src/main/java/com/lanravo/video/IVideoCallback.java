/*
 * Declares the events a video view reports to its listener: caller-level start, pause and stop,
 * the texture surface lifecycle, MediaPlayer buffering, completion, error, info, seek and size
 * changes, and a progress tick.
 */
package com.lanravo.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

public interface IVideoCallback {
    void onPause();

    void onStart();

    void onStop();

    void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);

    void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height);

    boolean onSurfaceTextureDestroyed(SurfaceTexture surface);

    void onSurfaceTextureUpdated(SurfaceTexture surface);

    void onBufferingUpdate(MediaPlayer mp, int percent);

    void onCompletion(MediaPlayer mp);

    boolean onError(MediaPlayer mp, int what, int extra);

    boolean onInfo(MediaPlayer mp, int what, int extra);

    void onSeekComplete(MediaPlayer mp);

    void onVideoSizeChanged(MediaPlayer mp, int width, int height);

    /**
     * VideoLayout passes the current position and the total duration, both in milliseconds, once
     * for each new frame.
     */
    void onProgress(long currentPosition, long seekProgress);
}
