// Stand-in for the PLDroidMediaStreaming SDK (com.qiniu.pili.droid.streaming): no camera streaming here: the manager keeps its preview, settings and listeners, and streams nothing.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.view.View;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager {
    private final AspectFrameLayout frame;
    private final View preview;
    private final AVCodecType codecType;
    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;
    private WatermarkSetting watermarkSetting;
    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private SurfaceTextureCallback surfaceTextureCallback;
    private StreamingSessionListener sessionListener;
    private StreamStatusCallback statusCallback;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE filterType = CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;
    private boolean resumed;

    public MediaStreamingManager(Context context, AspectFrameLayout frame, View preview, AVCodecType codecType) {
        this.frame = frame;
        this.preview = preview;
        this.codecType = codecType;
    }

    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
            WatermarkSetting watermarkSetting, StreamingProfile profile) {
        this.cameraSetting = cameraSetting;
        this.microphoneSetting = microphoneSetting;
        this.watermarkSetting = watermarkSetting;
        this.profile = profile;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceTextureCallback = callback;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    /** Opens the preview; there is no camera here, so nothing is shown. */
    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void destroy() {
        resumed = false;
        stateListener = null;
        surfaceTextureCallback = null;
        sessionListener = null;
        statusCallback = null;
    }

    /** No streaming service here: streaming never starts. */
    public boolean startStreaming() {
        return false;
    }

    /** Nothing streams, so there is nothing to stop. */
    public boolean stopStreaming() {
        return false;
    }

    /** No camera to switch to. */
    public void switchCamera() {
    }

    /** No torch here. */
    public boolean turnLightOn() {
        return false;
    }

    public boolean turnLightOff() {
        return false;
    }

    /** The filter is kept, but no camera takes it. */
    public boolean setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        filterType = type;
        return false;
    }

    /** A tap to focus; there is no camera to focus. */
    public void doSingleTapUp(int x, int y) {
    }
}
