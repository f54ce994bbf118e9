/*
 * Hosts a full-size TextureView and drives a MediaPlayer that renders into it, passing surface and
 * player events on to an optional IVideoCallback. The player is only created when the texture
 * surface becomes available, so setVideoPath must be called before that happens. The player then
 * prepares asynchronously and starts itself in onPrepared. videoStatus records whether playback
 * was started or paused by the caller, paused by losing the surface, or has ended, and
 * onSurfaceTextureAvailable uses it to restore that state when a new surface arrives. release
 * frees both the player and its Surface.
 */
package com.lanravo.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

public class VideoLayout extends FrameLayout implements IVideoHandle,
        TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener {

    private String videoPath;
    private IVideoCallback iVideoCallback;
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    /**
     * Becomes true in onPrepared; together with a non-null player it makes a new surface reattach
     * the existing player instead of preparing a fresh one.
     */
    private boolean isPrepared = false;
    private Surface mSurface;

    /**
     * initiative states come from start, pause or rePlay, passive states from preparation
     * finishing or the surface being destroyed, end from completion, and none holds until the
     * player is prepared.
     */
    private enum VideoStatus {
        initiativePause, initiativeStart, passivePause, passiveStart, end, none
    }

    private VideoStatus videoStatus = VideoStatus.none;

    public void setiVideoCallback(IVideoCallback iVideoCallback) {
        this.iVideoCallback = iVideoCallback;
    }

    @Override
    public void setVideoPath(String path) {
        videoPath = path;
    }

    public VideoStatus getVideoStatus() {
        return videoStatus;
    }

    public VideoLayout(@NonNull Context context) {
        this(context, null);
    }

    public VideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so every instance gets a TextureView filling the
     * layout and receives its surface events.
     */
    public VideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        this.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * Does nothing without a player, while already playing, or after completion; only rePlay,
     * which resets the status first, can get past the end check.
     */
    @Override
    public void start() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                if (videoStatus == VideoStatus.end) {
                    return;
                }
                mediaPlayer.start();
                videoStatus = VideoStatus.initiativeStart;
                if (iVideoCallback != null) {
                    iVideoCallback.onStart();
                }
            }
        }
    }

    /**
     * Stops the player without changing videoStatus or isPrepared; the callback hears onStop
     * whenever a player exists.
     */
    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            if (iVideoCallback != null) {
                iVideoCallback.onStop();
            }
        }
    }

    /**
     * Acts only while playing and not ended, recording a caller pause that later surface changes
     * keep.
     */
    @Override
    public void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                if (videoStatus == VideoStatus.end) {
                    return;
                }
                mediaPlayer.pause();
                videoStatus = VideoStatus.initiativePause;
                if (iVideoCallback != null) {
                    iVideoCallback.onPause();
                }
            }
        }
    }

    /**
     * Needs a prepared player. The status is set before start so that its end check passes, then
     * playback seeks to 1 ms and starts.
     */
    @Override
    public void rePlay() {
        if (mediaPlayer != null && isPrepared) {
            videoStatus = VideoStatus.initiativeStart;
            mediaPlayer.seekTo(1);
            start();
        }
    }

    @Override
    public void setVolume(float left, float rigth) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, rigth);
        }
    }

    /**
     * Stops and releases the player and its Surface and drops both references, so the next
     * available surface creates a new player.
     */
    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Reattach path: a prepared player outlives its surface, so the new Surface is attached
        // and playback restarted before the saved status is applied.
        if (mediaPlayer != null && isPrepared) {
            mSurface = new Surface(surface);
            mediaPlayer.setSurface(mSurface);
            mediaPlayer.start();
            if (videoStatus == VideoStatus.end) {
                if (iVideoCallback != null) {
                    iVideoCallback.onCompletion(mediaPlayer);
                }
                // After completion the callback hears onCompletion again and playback jumps to 10
                // ms before the end, e.g. 59990 for a 60000 ms clip.
                mediaPlayer.seekTo(mediaPlayer.getDuration() - 10);
            } else if (videoStatus == VideoStatus.initiativePause) {
                // A caller pause is kept: playback is started and at once paused again.
                mediaPlayer.pause();
                if (iVideoCallback != null) {
                    iVideoCallback.onPause();
                }
            } else {
                // Passive pause, passive start and caller start all resume and report onStart.
                if (iVideoCallback != null) {
                    iVideoCallback.onStart();
                }
            }
        } else {
            // First-use path: the callback hears the raw surface event, and without a video path
            // no player is made.
            if (iVideoCallback != null) {
                iVideoCallback.onSurfaceTextureAvailable(surface, width, height);
            }
            if (TextUtils.isEmpty(videoPath)) {
                return;
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (!isPrepared) {
                // reset returns a reused, unprepared player to the idle state that setDataSource
                // requires.
                mediaPlayer.reset();
            }
            mSurface = new Surface(surface);
            mediaPlayer.setSurface(mSurface);
            try {
                // An IOException is only printed; prepareAsync is still called afterwards.
                mediaPlayer.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.prepareAsync();
            // onPrepared, registered here, starts playback and marks the player prepared once
            // preparation finishes.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (iVideoCallback != null) {
            iVideoCallback.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    /**
     * Pauses the player when its surface goes away; unless the caller paused or playback ended,
     * the status becomes passivePause so the next surface resumes playing. The return value comes
     * from the callback, or false without one.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            if (videoStatus != VideoStatus.initiativePause && videoStatus != VideoStatus.end) {
                videoStatus = VideoStatus.passivePause;
            }
        }
        if (mSurface != null) {
            mSurface.release();
        }
        if (iVideoCallback != null) {
            return iVideoCallback.onSurfaceTextureDestroyed(surface);
        } else {
            return false;
        }
    }

    /**
     * Runs for each new frame, so it doubles as the progress tick: position and duration in
     * milliseconds go to onProgress before the frame event is passed on.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mediaPlayer != null) {
            if (iVideoCallback != null) {
                iVideoCallback.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
        }
        if (iVideoCallback != null) {
            iVideoCallback.onSurfaceTextureUpdated(surface);
        }
    }

    /**
     * If start throws IllegalStateException, the exception is printed and isPrepared and
     * videoStatus stay unchanged.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            if (mp != null) {
                mp.start();
                if (iVideoCallback != null) {
                    iVideoCallback.onStart();
                }
            }
            isPrepared = true;
            videoStatus = VideoStatus.passiveStart;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (iVideoCallback != null) {
            iVideoCallback.onBufferingUpdate(mp, percent);
        }
    }

    /**
     * The end status is set after notifying, and it blocks start and pause until rePlay.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (iVideoCallback != null) {
            iVideoCallback.onCompletion(mp);
        }
        videoStatus = VideoStatus.end;
    }

    /**
     * The callback's answer is ignored and false is returned, which makes MediaPlayer also call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (iVideoCallback != null) {
            iVideoCallback.onError(mp, what, extra);
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (iVideoCallback != null) {
            return iVideoCallback.onInfo(mp, what, extra);
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (iVideoCallback != null) {
            iVideoCallback.onSeekComplete(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (iVideoCallback != null) {
            iVideoCallback.onVideoSizeChanged(mp, width, height);
        }
    }
}
