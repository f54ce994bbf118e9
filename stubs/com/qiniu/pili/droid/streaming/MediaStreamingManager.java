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
}
