package com.lanravo.lib_live.pili;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.lanravo.lib_live.R;
import com.lanravo.lib_live.entity.LivePerset;
import com.lanravo.lib_live.pili.ui.CameraPreviewFrameView;

import org.json.JSONObject;

/**
 * The anchor's streaming page: the camera preview (cameraPreview_afl holding
 * cameraPreview_surfaceView, and the landscape hint hengpts) and the streaming of it to the stream
 * that the live room hands over (argument "stream_json_str"), with the room's presets (argument
 * "preset": beauty and flashlight "1" to start with them on). The subclass creates
 * mCameraStreamingManager in onCreateView from the settings here. Streaming starts once the
 * preview is up, stops while the network is gone, and starts again when it is back or the
 * server reports the stream not arriving.
 */
public abstract class StreamingBaseFragment extends Fragment implements StreamingStateChangedListener,
        SurfaceTextureCallback, StreamingSessionListener, StreamStatusCallback, CameraPreviewFrameView.Listener {

    protected MediaStreamingManager mCameraStreamingManager;
    protected CameraStreamingSetting mCameraStreamingSetting;
    protected MicrophoneStreamingSetting mMicrophoneStreamingSetting;
    protected StreamingProfile mProfile;
    private LivePerset mPreset;
    private boolean mStreaming;
    private View mPreviewView;
    private boolean mFocusOnTap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraStreamingSetting = new CameraStreamingSetting();
        mMicrophoneStreamingSetting = new MicrophoneStreamingSetting();
        mProfile = new StreamingProfile();
        Bundle args = getArguments();
        if (args != null) {
            mPreset = (LivePerset) args.getSerializable("preset");
            String stream = args.getString("stream_json_str");
            if (!TextUtils.isEmpty(stream)) {
                try {
                    mProfile.setStream(new StreamingProfile.Stream(new JSONObject(stream)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        AspectFrameLayout afl = new AspectFrameLayout(getActivity());
        afl.setId(R.id.cameraPreview_afl);
        mPreviewView = new CameraPreviewFrameView(getActivity());
        mPreviewView.setId(R.id.cameraPreview_surfaceView);
        afl.addView(mPreviewView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(afl, new FrameLayout.LayoutParams(-1, -1));
        View hengpts = new View(getActivity());
        hengpts.setId(R.id.hengpts);
        hengpts.setVisibility(View.GONE);
        root.addView(hengpts, new FrameLayout.LayoutParams(-1, -1));
        return root;
    }

    /** Lets a tap on the preview focus the camera there. */
    protected void setFocusAreaIndicator() {
        mFocusOnTap = true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mFocusOnTap && mCameraStreamingManager != null) {
            mCameraStreamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.resume();
            if (mPreset != null) {
                setFaceBeauty("1".equals(mPreset.beauty));
                setTorch("1".equals(mPreset.flashlight));
            }
            startStreaming();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.destroy();
        }
    }

    private void startStreaming() {
        mStreaming = mCameraStreamingManager.startStreaming();
    }

    /** Stops streaming for good (the anchor ends the live). */
    public void stopStreaming() {
        mStreaming = false;
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.stopStreaming();
        }
    }

    /** The network type now (ConnectivityManager.TYPE_*), or -1 when there is none. */
    public void onNetworkChanged(int type) {
        if (mCameraStreamingManager == null) {
            return;
        }
        if (type == -1) {
            mCameraStreamingManager.stopStreaming();
            mStreaming = false;
        } else if (!mStreaming && (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE)) {
            startStreaming();
        }
    }

    /** The server's state of the stream: 0 while it receives none, so streaming starts again. */
    public void onLmbStreamStatus(int serviceState) {
        if (serviceState == 0 && mCameraStreamingManager != null && isResumed()) {
            mCameraStreamingManager.stopStreaming();
            startStreaming();
        }
    }

    /** Turns the beauty filter on or off; true when the camera took it. */
    public boolean setFaceBeauty(boolean isOpen) {
        return mCameraStreamingManager != null && mCameraStreamingManager.setVideoFilterType(isOpen
                ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY
                : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
    }

    /** Switches between the front and back camera. */
    public void setCameraSwitch() {
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.switchCamera();
        }
    }

    /** Turns the flashlight on or off; true when the camera did. */
    public boolean setTorch(boolean isOpen) {
        if (mCameraStreamingManager == null) {
            return false;
        }
        return isOpen ? mCameraStreamingManager.turnLightOn() : mCameraStreamingManager.turnLightOff();
    }
}
