// Stand-in for the PLDroidPlayer SDK (com.pili.pldroid.player.widget.PLVideoTextureView): no player here; a video path answers onError(ERROR_CODE_IO_ERROR) and the view shows nothing.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.PlayerState;

public class PLVideoTextureView extends FrameLayout {
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;
    public static final int ASPECT_RATIO_16_9 = 3;
    public static final int ASPECT_RATIO_4_3 = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PLOnPreparedListener onPrepared;
    private PLOnCompletionListener onCompletion;
    private PLOnInfoListener onInfo;
    private PLOnErrorListener onError;
    private PLOnBufferingUpdateListener onBufferingUpdate;
    private PLOnSeekCompleteListener onSeekComplete;
    private PLOnVideoSizeChangedListener onVideoSizeChanged;
    private AVOptions options;
    private View bufferingIndicator;
    private int aspectRatio = ASPECT_RATIO_FIT_PARENT;
    private int displayOrientation;
    private String videoPath;
    private PlayerState state = PlayerState.IDLE;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the error listener is ever called in this stub; the SDK also reports preparation, info,
     * buffering, seeks, completion and size changes.
     */
    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfo = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onError = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    /**
     * These options are kept but never read here, whereas the SDK applies them to playback.
     */
    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return aspectRatio;
    }

    public void setDisplayOrientation(int degrees) {
        displayOrientation = degrees;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /** Preparing starts at once, as in the SDK; with no player it fails with an I/O error. */
    public void setVideoPath(String path) {
        videoPath = path;
        state = PlayerState.PREPARING;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(View.VISIBLE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PlayerState.PREPARING) {
                    return;
                }
                state = PlayerState.ERROR;
                if (bufferingIndicator != null) {
                    bufferingIndicator.setVisibility(View.GONE);
                }
                if (onError != null) {
                    onError.onError(PLOnErrorListener.ERROR_CODE_IO_ERROR);
                }
            }
        });
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * This method is empty here, as is seekTo, whereas the SDK starts playback and seeks. The
     * state never becomes PLAYING, so pause() changes nothing and isPlaying() stays false.
     */
    public void start() {
    }

    public void pause() {
        if (state == PlayerState.PLAYING) {
            state = PlayerState.PAUSED;
        }
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.IDLE;
    }

    public void seekTo(long position) {
    }

    /**
     * This getter and the next two return 0 here, whereas the SDK reports position, duration and
     * buffered percentage.
     */
    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public int getBufferPercentage() {
        return 0;
    }

    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    public PlayerState getPlayerState() {
        return state;
    }
}
