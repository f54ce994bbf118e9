/*
 * Hosts a video player that plays either a live stream or a recorded replay, chosen by the
 * "playback" flag in the fragment arguments. onCreateView reads the arguments, configures the
 * player, checks the network (prompting on mobile data), then starts playback and fetches a
 * marquee of ad titles in the background. Player callbacks drive a small reconnect state machine
 * built from retryCount, handConnection, isStop and a delayed handler message, and they show or
 * hide the error overlay. A full-screen toggle resizes the layouts, hides the IM fragment and asks
 * the host LiveMainActivity to rotate. In replay mode, extra seek and play/pause controls are
 * wired to the activity.
 */
package com.lanravo.lib_live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_live.entity.CodeManager;
import com.lanravo.lib_live.entity.LiveInfo;
import com.lanravo.lib_live.entity.LiveMarqueeBean;
import com.lanravo.lib_live.view.MarqueeController;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be attached to a LiveMainActivity, and it expects an IM fragment tagged "im" in the same
 * fragment manager; clicks on the scale buttons, the video overlay and the leave overlay all come
 * through onClick.
 */
public class LivePlayerFragment extends Fragment implements View.OnClickListener {

    private ImageView livescale;
    private ImageView livescale_h;
    private RelativeLayout videoOverRl;
    private RelativeLayout videoOverRl_h;
    public PLVideoTextureView mVideoView;
    public ImageView mIvStartPause;
    public SeekBar mSeekBar;
    public TextView mTvCurTime;
    public TextView mTvTotalTime;

    private View videoViewBg;
    private View loadingView;
    private View netErr;
    private View zhibo_likai;
    private ImageView v_likai;

    /**
     * Set in onAttach by a cast, so attaching to any other activity type throws
     * ClassCastException.
     */
    private LiveMainActivity mActivity;
    private String mVideoPath = null;
    /**
     * Replaced from the arguments in onCreateView; every branch compares it against "playback" to
     * pick replay behaviour over live behaviour.
     */
    private String flag = "player";
    /**
     * Flips between 0 and 360 on each onClickRotate call; 0 means the normal layout, and the value
     * is also passed to setDisplayOrientation.
     */
    private int mRotation = 0;
    /**
     * Only onClickSwitchScreen reads and advances this field; the ratio set in onCreateView does
     * not update it.
     */
    private int mDisplayAspectRatio = PLVideoTextureView.ASPECT_RATIO_FIT_PARENT;
    public boolean isFullScreen = false;
    private LiveIMFragment imFragment;
    /**
     * Counts automatic reconnect attempts since the last successful prepare; reConnectStream
     * allows two before giving up, and it is reset to 0 on prepare or on a manual retry tap.
     */
    private int retryCount = 0;
    /**
     * Set once in onDestroy; after that, error callbacks and reConnectStream do nothing.
     */
    private boolean isStop = false;
    private static final int ERR_LIKAI = 1;//离开
    private static final int ERR_WEIKAISHI = 2;//未开始
    private static final int ERR_NETERR = 3;//网络不好
    private static final int ERR_END = 4;//直播结束
    /**
     * Together with status, this is updated by onLmbStreamStatus; only the pair 0/0 means the
     * stream has ended, and the initial values -1 and 1 keep that check false until real values
     * arrive.
     */
    private int serviceState = -1;
    private int status = 1;
    /**
     * True while the overlay waits for a tap to retry; reConnectStream refuses to run while it is
     * set, so a tap must clear it first.
     */
    private boolean handConnection = false;
    /**
     * Delay in seconds before each automatic reload; with the default 5, the handler message fires
     * after 5000 ms.
     */
    private int re_connect_time = 5;
    private LiveInfo mLiveInfo;
    public ExecutorService executorService = BaseTools.getExecutorService();
    private View mView;
    public MarqueeController mMarquee = null;
    private LiveMarqueeBean mMarqueeBean = null;
    /**
     * Height of the non-full-screen video area at a 4:3 ratio of the screen width; for a
     * 1080-pixel-wide screen it is 1080 * 3 / 4 = 810.
     */
    private int videoHeight;

    private RelativeLayout videoContainer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (LiveMainActivity) activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry "videoPath", "LiveInfo" and "flag"; the path is used as-is by
        // isLiveStreaming and setVideoPath.
        mVideoPath = getArguments().getString("videoPath");
        mLiveInfo = (LiveInfo) getArguments().getSerializable("LiveInfo");
        flag = getArguments().getString("flag");
        videoHeight = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        // May be null if no fragment is tagged "im"; dianZhan and onActivityResult check for that.
        imFragment = (LiveIMFragment) getFragmentManager().findFragmentByTag("im");
        // mView must be inflated before initView, which looks up every child view through it.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.live_player_fragment, null);
        initView();
        // The codec choice defaults to 0 when the argument is absent and is passed straight to
        // KEY_MEDIACODEC.
        int codec = getArguments().getInt("mediaCodec", 0);
        AVOptions options = new AVOptions();
        // Live URLs get a 10-second prepare timeout and the live-streaming option; replay files
        // get neither.
        if (isLiveStreaming(mVideoPath)) {
            options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
            options.setInteger(AVOptions.KEY_LIVE_STREAMING, 1);
        }
        options.setInteger(AVOptions.KEY_MEDIACODEC, codec);
        // The options are applied before setVideoPath so they take effect for the first prepare.
        mVideoView.setAVOptions(options);
        // Set some listeners
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnInfoListener(mOnInfoListener);

        // The cycle in onClickSwitchScreen starts from mDisplayAspectRatio, not from the ratio set
        // here.
        mVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_16_9);
        // With no usable network, only the netErr view is shown and playback is not started here.
        // On a non-Wi-Fi connection with the tip flag set, playback waits for the dialog.
        // Otherwise it starts at once.
        ConnectivityManager manager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI && LiveDefine.isShow4GTip) {
                new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("您正在使用移动网络，是否继续观看")
                        .setCancelable(false)
                        .setNeutralButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        })
                        .setPositiveButton("继续", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // The flag is static, so once it is cleared here, later fragments
                                // skip the prompt until something sets it back.
                                LiveDefine.isShow4GTip = false;
                                mVideoView.setVideoPath(mVideoPath);
                                mVideoView.start();
                            }
                        }).create().show();
            } else {
                mVideoView.setVideoPath(mVideoPath);
                mVideoView.start();
            }
        } else {
            netErr.setVisibility(View.VISIBLE);
        }
        // Replay mode gives the video view to the activity, turns off screen scrolling and builds
        // the seek and play/pause controls.
        if ("playback".equals(flag)) {//回放
            mActivity.setPlaybackAction(mVideoView);
            mActivity.canScrollScreen(false);
            initVideoControlerView();
        }

        // A disconnected stream with status 0 shows the end overlay; with status 2 it shows
        // overlay 1, which is ERR_LIKAI. In replay mode, showEerrorView returns early, so neither
        // case has an effect there.
        if (mLiveInfo != null && "disconnected".equals(mLiveInfo.stream_status) && mLiveInfo.status == 0) {
            showEerrorView(ERR_END);
        } else if (mLiveInfo != null && "disconnected".equals(mLiveInfo.stream_status) && 2 == mLiveInfo.status) {
            showEerrorView(1);
        }
        if (mLiveInfo != null) {

            // The server value replaces the 5-second default; a value of 0 would make reconnects
            // fire with no delay.
            re_connect_time = mLiveInfo.re_connect_time;

        }

        ViewGroup vgMarqueeContainer = (ViewGroup) mView.findViewById(R.id.marquee_layout);
        // The marquee must exist before getMarquee, because its success callback writes into
        // mMarquee.
        mMarquee = new MarqueeController(getActivity(), vgMarqueeContainer, LocalDisplay.SCREEN_WIDTH_PIXELS);
        getMarquee();

        return mView;
    }

    /**
     * Every lookup and listener must be in place before setVideoOverHeight, which reads the layout
     * params of videoOverRl and videoViewBg.
     */
    private void initView() {
        livescale = (ImageView) mView.findViewById(R.id.livescale);
        livescale.setOnClickListener(this);

        livescale_h = (ImageView) mView.findViewById(R.id.livescale_h);
        livescale_h.setOnClickListener(this);

        videoOverRl = (RelativeLayout) mView.findViewById(R.id.videoOverRl);
        videoOverRl.setOnClickListener(this);
        videoContainer = (RelativeLayout) mView.findViewById(R.id.videoContainer);
        videoOverRl_h = (RelativeLayout) mView.findViewById(R.id.videoOverRl_h);

        mVideoView = (PLVideoTextureView) mView.findViewById(R.id.videoView);
        loadingView = mView.findViewById(R.id.loadingView);
        // The player shows and hides loadingView itself while buffering; the info and error
        // handlers below also toggle it.
        mVideoView.setBufferingIndicator(loadingView);
        videoViewBg = mView.findViewById(R.id.videoViewBg);
        zhibo_likai = mView.findViewById(R.id.zhibo_likai);
        zhibo_likai.setOnClickListener(this);
        v_likai = (ImageView) mView.findViewById(R.id.v_likai);
        netErr = mView.findViewById(R.id.net_err);


        setVideoOverHeight();
    }

    /**
     * Builds the request parameters, keyed by live_view_id for a replay or by live_id for a live
     * stream, and runs the request on the shared executor. mLiveInfo must be non-null here.
     */
    private void getMarquee() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mvc", "1");
        if ("playback".equals(flag)) {
            map.put("live_view_id", mLiveInfo.live_view_id);
        } else {
            map.put("live_id", mLiveInfo.live_id);
        }
        String url = BaseDefine.host + "/live-index/adMarquee";
        LmbRequestRunabel lrb = new LmbRequestRunabel(getActivity(),
                0, url, map, new LmbRequestCallBack() {
            @Override
            public void onSuccess(int statusCode, String msg, Map<String, String> headers, String data) {
                // Empty data, a ret other than "0", a null parse result or a JSONException all
                // leave the marquee unstarted; onStart and onFault do nothing.
                if (!BaseTools.isEmpty(data)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        String ret = jsonObject.optString("ret");
                        if ("0".equals(ret)) {
                            mMarqueeBean = LiveMarqueeBean.parse(jsonObject.optJSONObject("data"));
                            if (null != mMarqueeBean) {
                                // The Handler binds to the looper of the thread that runs this
                                // callback. The marquee starts 600 ms later, and cycle_times and
                                // cycle_interval must hold decimal numbers, because
                                // Integer.valueOf and Long.valueOf parse them.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMarquee.changeData(mMarqueeBean.ad_titles).start(Integer.valueOf(mMarqueeBean.cycle_times), Long.valueOf(mMarqueeBean.cycle_interval));
                                    }
                                }, 600);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onStart(int statusCode) {

            }

            @Override
            public void onFault(int statusCode, String msg, String errorMsg) {

            }
        });
        executorService.execute(lrb);
    }

    /**
     * Called when the video area is tapped and no manual retry is pending; it does nothing if the
     * IM fragment was not found.
     */
    private void dianZhan() {
        if (imFragment != null) {
            imFragment.dianZhan();
        }
    }

    /**
     * 设置视频布局的高度
     */
    private void setVideoOverHeight() {

        // Both the overlay and the background behind the video take videoHeight. onClickRotate
        // later replaces these params with new ones, for full screen and back.
        RelativeLayout.LayoutParams videoOverRlParams = (RelativeLayout.LayoutParams) videoOverRl.getLayoutParams();
        videoOverRlParams.height = videoHeight;
        videoOverRl.setLayoutParams(videoOverRlParams);
        RelativeLayout.LayoutParams videoViewBgRlParams = (RelativeLayout.LayoutParams) videoViewBg.getLayoutParams();
        videoViewBgRlParams.height = videoHeight;
        videoViewBg.setLayoutParams(videoViewBgRlParams);
    }

    @Override
    public void onClick(View v) {
        // Either scale button toggles full screen. A tap on the video area or the overlay retries
        // the stream if a manual retry is pending, and otherwise forwards to dianZhan.
        if (livescale == v || livescale_h == v) {

            onClickRotate();
        } else if (videoOverRl == v || zhibo_likai == v) {
            // retryCount and handConnection are cleared before reConnectStream, because it returns
            // false while handConnection is true and otherwise the tap would not restart anything.
            if (handConnection) {
                retryCount = 0;
                handConnection = false;
                reConnectStream();
            } else {
                dianZhan();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only replay mode resumes here, and only if the user did not pause with the
            // play/pause button; exceptions from the player are printed and ignored.
            if ("playback".equals(flag) && !isPauseByUser && !mVideoView.isPlaying()) {//回放
                mVideoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set true by the play/pause button and cleared in onPause when the video was playing, so
     * onResume can tell a user pause from a lifecycle pause.
     */
    public boolean isPauseByUser = false;

    @Override
    public void onPause() {
        super.onPause();
        try {
            if ("playback".equals(flag) && mVideoView.isPlaying()) {//回放
                isPauseByUser = false;
                mVideoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // isStop is set first and pending reload messages are removed before stopping
            // playback, so no error callback or delayed message restarts the stream after
            // destruction.
            isStop = true;
            mHandler.removeCallbacksAndMessages(null);
            mVideoView.stopPlayback();
            mMarquee.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PLOnPreparedListener mOnPreparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            // Resets the retry budget so a later drop gets two fresh automatic attempts, and drops
            // any pending manual-retry state.
            if (retryCount > 0) {
                retryCount = 0;
            }
            handConnection = false;
            hiddenErrorView(ERR_LIKAI);
        }
    };

    /**
     * 播放错误回调
     */
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Logcat.e("Live", "---errorCode--->" + errorCode);
            // After destroy, every error is swallowed. Codes -2008 and -2 go through the reconnect
            // path. Code -3 shows the network-error overlay for live streams, or passes the code
            // on in replay mode. Any other code shows ERR_LIKAI. The method returns true in every
            // case.
            if (isStop) {
                return true;
            }
            switch (errorCode) {
                case -2008:
                case -2:
                    reConnectStream();
                    return true;
                case -3:
                    if ("playback".equals(flag)) {
                        showEerrorView(ERR_LIKAI, -3);
                    } else {
                        showEerrorView(ERR_NETERR);
                    }
                    return true;
                default:
                    showEerrorView(ERR_LIKAI);
                    return true;
            }
        }
    };

    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.e("Live", "----Play Completed ---");
            // In replay mode, the end screen opens with request code 4, which onActivityResult
            // matches to allow a replay. A live stream that completes shows the leave overlay
            // instead.
            if ("playback".equals(flag)) {//回放
                LiveAuthorEndLiveActivity.startFromResultEndActivity(getActivity(), mLiveInfo.live_id, "playback", 4);
            } else {
                showEerrorView(ERR_LIKAI);
            }
        }
    };

    private PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                // Code 701 shows the loading view. Codes 702 and 3 share the branch that hides it
                // and removes the leave overlay.
                case 701:
                    Log.e("Live", "----buffering start----");
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case 702:
                case 3:
                    Log.e("Live", "----buffering end----");
                    loadingView.setVisibility(View.GONE);
                    hiddenErrorView(ERR_LIKAI);
                    break;
                default:
                    break;
            }
        }
    };

    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
        }
    };

    // reloads the stream after a reconnect delay
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mVideoView.setVideoPath(mVideoPath);
            mVideoView.start();
        }

    };

    /**
     * Returns true when the back press was used to leave full screen, so the caller should not
     * handle it further.
     */
    public boolean onBackPress() {
        if (isFullScreen) {
            onClickRotate();
            return true;
        }

        return false;
    }

    /**
     * 展示错误
     */
    private void showEerrorView(final int errid, final int errorCode) {

        // In replay mode, the overlay is never shown. It only reacts when the network is down and
        // the code is -3, by removing message 213 from the activity handler and showing the
        // loading view.
        if ("playback".equals(flag)) {//回放
            if (!BaseTools.isNetworkAvailable(mActivity) && -3 == errorCode) {
                mActivity.mHandler.removeMessages(213);
                loadingView.setVisibility(View.VISIBLE);
            }
            return;
        }


        // The switch runs on the UI thread because player callbacks may arrive on other threads;
        // without an activity, nothing happens.
        if (getActivity() == null) {
            return;
        }
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (errid) {
                        case ERR_LIKAI:
                            zhibo_likai.setVisibility(View.VISIBLE);
                            v_likai.setBackgroundResource(R.drawable.zhibo_likai);
                            loadingView.setVisibility(View.GONE);
                            livescale.setVisibility(View.GONE);

                            // ERR_LIKAI, ERR_WEIKAISHI and ERR_NETERR all set handConnection to
                            // true, so the next tap on the overlay starts a manual reconnect.
                            handConnection = true;
                            break;
                        case ERR_WEIKAISHI:
                            zhibo_likai.setVisibility(View.VISIBLE);
                            v_likai.setBackgroundResource(R.drawable.zhibo_likai);
                            livescale.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            handConnection = true;
                            break;
                        case ERR_NETERR:
                            zhibo_likai.setVisibility(View.VISIBLE);
                            v_likai.setBackgroundResource(R.drawable.zhibo_likai);
                            livescale.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            handConnection = true;
                            break;
                        case ERR_END:
                            // The end state uses a different image and leaves handConnection
                            // false, so taps go to dianZhan instead of reconnecting; it also tells
                            // the activity to stop the live session.
                            v_likai.setBackgroundResource(R.drawable.zhibo_jieshu);
                            zhibo_likai.setVisibility(View.VISIBLE);
                            livescale.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            handConnection = false;
                            mActivity.LiveStop();
                            break;

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The default code 1000 never equals -3, so the replay-mode check above does nothing for these
     * calls.
     */
    private void showEerrorView(final int errid) {
        showEerrorView(errid, 1000);
    }

    /**
     * Only ERR_LIKAI and ERR_WEIKAISHI are handled; other ids and replay mode leave the views
     * unchanged.
     */
    private void hiddenErrorView(final int errid) {
        if ("playback".equals(flag)) {//回放
            return;
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (errid) {
                        case ERR_LIKAI:
                            zhibo_likai.setVisibility(View.GONE);
                            livescale.setVisibility(View.VISIBLE);
                            break;
                        case ERR_WEIKAISHI:
                            zhibo_likai.setVisibility(View.GONE);
                            livescale.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Passing true hides the scale button. In full screen, the call is ignored because the button
     * stays hidden there.
     */
    public void hideLiveScaleImg(boolean visibility) {
        if (livescale != null && !isFullScreen) {
            livescale.setVisibility(visibility ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns true only when a reload was scheduled. Trace with re_connect_time 5: the first error
     * at retryCount 0 schedules a reload in 5 s and sets the count to 1; the second does the same
     * and sets it to 2; the third shows ERR_LIKAI and waits for a tap.
     */
    public boolean reConnectStream() {
        Log.e("Live", "-----reconnection--" + retryCount);
        if (isStop) return false;
        if (handConnection) return false;
        // An ended stream takes priority over retries and also cancels any pending reload.
        if (serviceState == 0 && status == 0) {
            showEerrorView(ERR_END);
            mHandler.removeMessages(1);
            return false;
        } else if (retryCount < 2) {
            loadingView.setVisibility(View.VISIBLE);
            zhibo_likai.setVisibility(View.GONE);
            // Removing the old message first keeps at most one reload pending, so repeated errors
            // do not stack up restarts.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, re_connect_time * 1000);
            retryCount++;
            return true;
        } else {
            handConnection = true;
            showEerrorView(ERR_LIKAI);
            return false;
        }
    }

    /**
     * Stores the latest stream state for reConnectStream; a 0/0 pair also ends the session at
     * once.
     */
    public void onLmbStreamStatus(int status, int serviceState) {
        this.serviceState = serviceState;
        this.status = status;
        if (this.serviceState == 0 && status == 0) {
            showEerrorView(ERR_END);
            mHandler.removeMessages(1);
        }

    }

    private boolean isLiveStreaming(String url) {
        if (url.startsWith("rtmp://")) {
            return true;
        } else if (url.startsWith("http://") && url.endsWith(".m3u8")) {
            return true;
        } else if (url.startsWith("http://") && url.endsWith(".flv")) {
            return true;
        } else {
            return false;
        }
    }

    private void showToastTips(final String tips) {
        LmbToast.makeText(getActivity(), tips, 0).show();
    }

    /**
     * The branch follows mRotation, not the device orientation. Full screen stretches both layouts
     * to MATCH_PARENT, disables overlay clicks and hides the IM fragment with
     * commitAllowingStateLoss. The other branch restores videoHeight with the top margin and shows
     * the IM fragment.
     */
    public void onClickRotate() {

        if (mRotation == 0) {
            isFullScreen = true;
            mRotation = 360;
            RelativeLayout.LayoutParams bgLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            bgLayout.topMargin = 0;
            videoViewBg.setLayoutParams(bgLayout);

            RelativeLayout.LayoutParams videoLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            videoLayout.topMargin = 0;
            videoOverRl.setLayoutParams(videoLayout);
            videoOverRl.setClickable(false);
            videoOverRl_h.setVisibility(View.VISIBLE);
            videoContainer.setBackgroundColor(Color.parseColor("#000000"));

            livescale.setVisibility(View.GONE);
            getFragmentManager().beginTransaction().hide(imFragment).commitAllowingStateLoss();
            mActivity.canScrollScreen(false);
            mActivity.setMengCengBg(true);
            mActivity.collectFullScreen();
            mActivity.mCloseImg.setVisibility(View.GONE);

        } else {
            isFullScreen = false;
            mRotation = 0;
            RelativeLayout.LayoutParams bgLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    videoHeight);
            bgLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bgLayout.topMargin = (int) getResources().getDimension(R.dimen.video_margin_top);
            videoViewBg.setLayoutParams(bgLayout);

            RelativeLayout.LayoutParams videoLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    videoHeight);
            videoLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoLayout.topMargin = (int) getResources().getDimension(R.dimen.video_margin_top);
            videoOverRl.setLayoutParams(videoLayout);
            videoOverRl.setClickable(true);
            videoOverRl_h.setVisibility(View.GONE);
            videoContainer.setBackgroundColor(Color.parseColor("#00000000"));


            livescale.setVisibility(View.VISIBLE);
            getFragmentManager().beginTransaction().show(imFragment).commit();
            // Screen scrolling is turned back on only for live streams; replay keeps it off, as
            // set in onCreateView.
            if (flag.equals("playback")) {//回放
                mActivity.canScrollScreen(false);
            } else {
                mActivity.canScrollScreen(true);
            }
            mActivity.setMengCengBg(false);
            mActivity.mCloseImg.setVisibility(View.VISIBLE);
        }
        // The activity, the marquee position and the player rotation are updated for both branches
        // after the layout change.
        mActivity.changeScreenOritation(isFullScreen);
        mMarquee.changeAlignTop(isFullScreen);
        mVideoView.setDisplayOrientation(mRotation);

        // The requested orientation flips based on the current configuration rather than
        // isFullScreen, so the toggle and the device orientation are expected to stay in step.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void onClickSwitchScreen(View view) {

        // Advances through five ratio values and wraps, so a field value of 4 becomes (4 + 1) % 5
        // = 0; the toast reflects whatever ratio the view reports back.
        mDisplayAspectRatio = (mDisplayAspectRatio + 1) % 5;
        mVideoView.setDisplayAspectRatio(mDisplayAspectRatio);
        switch (mVideoView.getDisplayAspectRatio()) {
            case PLVideoTextureView.ASPECT_RATIO_ORIGIN:
                showToastTips("Origin mode");
                break;
            case PLVideoTextureView.ASPECT_RATIO_FIT_PARENT:
                showToastTips("Fit parent !");
                break;
            case PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT:
                showToastTips("Paved parent !");
                break;
            case PLVideoTextureView.ASPECT_RATIO_16_9:
                showToastTips("16 : 9 !");
                break;
            case PLVideoTextureView.ASPECT_RATIO_4_3:
                showToastTips("4 : 3 !");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches request code 4 from the completion handler. A replay result restarts the video
        // after 300 ms, and the follow state is copied to the top panel only when the viewer is
        // not the anchor.
        if (4 == requestCode && CodeManager.RESULT_REPLAY == resultCode) {
            mVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoView.start();
                }
            }, 300L);
            if (data != null) {
                boolean isFollow = data.getBooleanExtra("isFollow", false);
                if (imFragment == null) return;
                if (!mLiveInfo.anchor_info.uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(mActivity))) {
                    imFragment.mLiveTopPanel.setAttentionStatus(isFollow);
                }
            }
        }
    }

    /**
     * The seek bar uses a 0 to 1000 scale, and its listener belongs to the activity. All control
     * fields are assigned before startChangeProgress is called.
     */
    private void initVideoControlerView() {
        mSeekBar = (SeekBar) mView.findViewById(R.id.sbar_play);
        mSeekBar.setOnSeekBarChangeListener(mActivity.mSeekListener);
        mSeekBar.setThumbOffset(1);
        mSeekBar.setMax(1000);
        mTvTotalTime = (TextView) mView.findViewById(R.id.tv_total_time);
        mTvCurTime = (TextView) mView.findViewById(R.id.tv_play_time);
        mIvStartPause = (ImageView) mView.findViewById(R.id.iv_start_pause);
        mIvStartPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView == null) return;
                // Pausing here sets isPauseByUser, so onResume will not restart the video on its
                // own.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mIvStartPause.setImageResource(R.drawable.zhibo_zanting);
                    isPauseByUser = true;
                } else {
                    mVideoView.start();
                    mIvStartPause.setImageResource(R.drawable.zhibo_bofang);
                }
            }
        });
        mActivity.startChangeProgress();
        mIvStartPause.setVisibility(View.VISIBLE);
        mSeekBar.setVisibility(View.VISIBLE);
        mTvCurTime.setVisibility(View.VISIBLE);
        mView.findViewById(R.id.tv_time_).setVisibility(View.VISIBLE);
        mTvTotalTime.setVisibility(View.VISIBLE);
    }
}
