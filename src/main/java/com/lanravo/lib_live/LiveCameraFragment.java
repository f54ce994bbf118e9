/*
 * Builds the camera streaming screen on the view from StreamingBaseFragment. It sets the preview
 * to full mode, creates the streaming manager with a codec chosen by SDK level, and prepares it
 * with the base fragment's camera, microphone and profile settings. The fragment then registers
 * itself for every streaming callback.
 */
package com.lanravo.lib_live;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.lanravo.lib_live.pili.StreamingBaseFragment;
import com.lanravo.lib_live.pili.ui.CameraPreviewFrameView;

public class LiveCameraFragment extends StreamingBaseFragment {

    private View mView;

    private View hengpts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        AspectFrameLayout afl = (AspectFrameLayout) mView.findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        CameraPreviewFrameView cameraPreviewFrameView = (CameraPreviewFrameView) mView.findViewById(R.id.cameraPreview_surfaceView);
        cameraPreviewFrameView.setListener(this);
        hengpts = mView.findViewById(R.id.hengpts);
        // API 18 and above use hardware video and audio codecs; older devices fall back to
        // software.
        if (Build.VERSION.SDK_INT >= 18) {
            mCameraStreamingManager = new MediaStreamingManager(getActivity(), afl, cameraPreviewFrameView, AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC); // hw codec
        } else {
            mCameraStreamingManager = new MediaStreamingManager(getActivity(), afl, cameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC); // sw codec
        }
        // prepare uses the settings fields from the base fragment, so those must be set before
        // this view is created; the listeners are attached after prepare.
        mCameraStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, null, mProfile);
        mCameraStreamingManager.setStreamingStateListener(this);
        mCameraStreamingManager.setSurfaceTextureCallback(this);
        mCameraStreamingManager.setStreamingSessionListener(this);
        mCameraStreamingManager.setStreamStatusCallback(this);
        setFocusAreaIndicator();
        return mView;
    }


    /**
     * Takes a View visibility constant; valid only after onCreateView, which assigns hengpts.
     */
    public void setHengPingVisible(int visible) {
        hengpts.setVisibility(visible);
    }
}
