/*
 * Wraps a PLDroid texture video view with its own play, next, seek and fullscreen controls, a
 * battery and clock top bar, and a mobile-data warning. The host passes a VideoMediaPlayerParams
 * to setVideoMediaPlayerParams; for an http path that posts TYPE_PLAY_VIDEO, and the handler runs
 * playVideo, which sizes the layout, installs the player listeners and sets the path. onPrepared
 * reads the duration, may retry, then seeks to a resume point or past the intro and starts
 * playback. startPlay begins a one-second TYPE_UPDATE_UI loop that moves the seek bar and checks
 * the tail-skip rule. The host drives the lifecycle through videoOnResume, videoOnPause and
 * videoOnDestroy, and receives events through VideoControlCallBack.
 */
package com.lanravo.MaMaHelp.base.mediamodule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.lanravo.base.BaseTools;
import com.lanravo.base.IHandler;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.widget.BatteryView;
import com.ralbero.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频播放控制View
 */

public class PiliVideoPlayerControl extends RelativeLayout implements View.OnClickListener, IHandler.ICallBack,
        View.OnTouchListener, PLOnCompletionListener, PLOnVideoSizeChangedListener, PLOnPreparedListener,
        PLOnBufferingUpdateListener, PLOnErrorListener, PLOnInfoListener, PLOnSeekCompleteListener {

    /**
     * Set by casting the constructor's context, so this view must be created with an Activity
     * context or construction throws ClassCastException.
     */
    private Activity mActivity;

    private static final String TAG = "VideoPlayer=====>>";
    /**
     * 隐藏上下控制面板
     */
    private static final int TYPE_HIDDEN_PANEL = 1;
    /**
     * 开始播放视频
     */
    private static final int TYPE_PLAY_VIDEO = 2;
    /**
     * 更新UI
     */
    private static final int TYPE_UPDATE_UI = 3;
    /**
     * 自动隐藏控制器
     */
    private static final int GONE_PANEL_TIME = 1000 * 5;

    /**
     * 视频容器
     */
    private RelativeLayout mRl_videoview;
    /**
     * 视频播放view
     */
    private PLVideoTextureView mVideoView;

    /**
     * 顶部和全屏控制panel
     */
    private FrameLayout mFull_controller_top;
    /**
     * 竖屏顶部bar
     * */
    private LinearLayout mMain_control_top;
    /**
     * 全屏返回按钮
     * */
    private LinearLayout mFull_back_bt;
    /**
     * 电池
     * */
    private BatteryView mBatteryview;
    /**
     * 视频具体时间
     * */
    private TextView mFull_time_txt;
    /**
     * 全屏状态视频标题
     * */
    private TextView mFull_title_txt;
    /**
     * 下一个视频播放提示
     * */
    private RelativeLayout mRl_next_play_layout;
    /**
     * 下一个视频播放标题
     * */
    private TextView mTxt_next_play_title;

    /**
     * 底部控制panel
     */
    private RelativeLayout mMain_controller_bottom;

    /**
     * 播放按钮和进度条
     */
    private ImageView mImagePlay;

    /**
     * Shown and enabled only when the current params report a next video; see
     * setVideoMediaPlayerParams.
     */
    private ImageView mIv_video_next;

    /**
     * onPrepared sets its max to the duration in milliseconds, so progress and secondary progress
     * are both in milliseconds from then on.
     */
    private SeekBar mVideoProgress;
    /**
     * 已播放和总时间
     */
    private TextView mTextHasPalyTime, mTextLastTime;
    /**
     * 全屏按钮
     */
    private ImageView mImageFullScreen;
    /**
     * Built on the first call to showNetWarningDialog and reused by every later call, so the
     * listeners attached the first time are the ones that stay.
     */
    private AlertDialog netAlertDialog;

    /**
     * 控制面板动画是否正在执行
     */
    private boolean isRunAnimation = false;
    /**
     * 显示控制板，默认为显示
     */
    private boolean isShowControllerPanel = true;

    /**
     * 全屏/竖屏 状态(默认是竖屏)
     */
    private boolean isFullScreen = false;

    /**
     * 手势识别器
     */
    private GestureDetector gestureDetector;

    /**
     * Delivers TYPE_HIDDEN_PANEL, TYPE_PLAY_VIDEO and TYPE_UPDATE_UI back to iHandleMessage. It is
     * created in initView, before anything can post to it.
     */
    private IHandler<PiliVideoPlayerControl> mHandler = null;

    /**
     * 视频时长
     */
    private long videoDuratin = 0;

    /**
     * 是否提示，默认false提示
     */
    private boolean isShowWarningDialog = false;
    /**
     * 是否不再提示非WIFI网络
     */
    private boolean notPrompt = false;

    /**
     * Counts how many times onPrepared has restarted loading because the duration was not yet
     * known; it is reset to 0 once it reaches 2.
     */
    private int retryCount = 0;

    /**
     * Host hooks for the back button, progress ticks and next-video requests. The back-button and
     * progress paths check it for null before calling.
     */
    private VideoControlCallBack videoControlCallBack;
    /**
     * 片尾提示，是否达到跳转要求
     */
    private boolean isTailLength = false;
    /**
     * 暂停的状态
     */
    private int currentStatus = -1;
    /**
     * 默认显示高度
     */
    private int mVideoHeight = 0;
    /**
     * 默认显示宽度
     */
    private int mVideoWidth = LocalDisplay.SCREEN_WIDTH_PIXELS;
    /**
     * 宽高比例
     */
    private float video_rate = 16f / 9f;

    /**
     * 播放请求参数
     */
    private VideoMediaPlayerParams playerParams;
    /**
     * 网络和电量监听广播
     */
    private BroadcastReceiver videoNetWorkListener = new BroadcastReceiver() {
        // Handles two actions: connectivity changes, which may pause playback and raise the data
        // warning, and battery changes, which update the top-bar battery icon.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 网络监听
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // With no network at all, only a toast is shown and playback is left as it is.
                if (!ToolPhoneInfo.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前网络不可用", Toast.LENGTH_LONG).show();
                } else {
                    // The prompt is skipped once the user has picked continue (notPrompt) or while
                    // a dialog answer is on record (isShowWarningDialog). Otherwise a non-WiFi
                    // connection pauses playback and asks.
                    if (!notPrompt) {
                        if ((!ToolPhoneInfo.isWiFiNetworkAvailable(mActivity)) && (!isShowWarningDialog) && (mVideoView != null)) {
                            pausePlay();
                            showNetWarningDialog();
                        }
                    }
                }
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // 电池广播
                int curPower;
                // level and scale come as raw counts; a missing extra reads as -1.
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);

                // 默认0%，防止错误
                if (level < 0 || scale <= 0) {
                    curPower = -1;
                } else {
                    // Converts the raw counts to a percentage, e.g. level 45 and scale 50 give 45
                    // * 100 / 50 = 90.
                    curPower = level * 100 / scale;
                }
                // 改变电池图标
                if (curPower > 0 && curPower <= 100) {
                    mBatteryview.setPower(curPower);
                } else {
                    mBatteryview.setPower(0);
                }
            }
        }
    };

    // =============================== 手势滑动面板 ===========================

    /**
     * 手势监听器
     */
    private GestureDetector.OnGestureListener mGestureControlListener = new GestureDetector.OnGestureListener() {
        // Returning true here lets onTouch report the down event as consumed, so the video view
        // keeps receiving the rest of the gesture and single taps can be recognised.
        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        public void onLongPress(MotionEvent e) {
        }

        // Scrolling is not handled, so drags have no effect on playback.
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        // A single tap toggles the top and bottom panels; the show and hide methods ignore the tap
        // while an animation is running.
        public boolean onSingleTapUp(MotionEvent e) {
            if (isShowControllerPanel) {
                hiddenControllerPanel();
            } else {
                showControllerPanel();
            }
            return true;
        }
    };

    /**
     * 动画监听器
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        // Only the bottom panel's animations carry this listener, so isRunAnimation follows the
        // bottom panel's animation alone.
        public void onAnimationStart(Animation animation) {
            isRunAnimation = true;
        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            isRunAnimation = false;
        }

    };

    // 构造函数初始化View
    public PiliVideoPlayerControl(Context context, AttributeSet attrs) {
        // The layout is inflated into this view first so that initView can find its children.
        super(context, attrs);
        mActivity = ((Activity) context);
        LayoutInflater.from(context).inflate(R.layout.pp_video_player_control, this);
        initView();
    }

    /**
     * Same setup with no XML attributes.
     */
    public PiliVideoPlayerControl(Context context) {
        this(context, null);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Children are looked up first, then listeners, the handler, the initial size and the
        // broadcast receiver are wired up; the later steps depend on the views being found.
        v_meng_surface = findViewById(R.id.v_meng_surface);
        mRl_videoview = (RelativeLayout) findViewById(R.id.rl_vertical_videoview);
        mVideoView = (PLVideoTextureView) findViewById(R.id.videoView);

        mMain_control_top = (LinearLayout) findViewById(R.id.main_control_top);
        mFull_controller_top = (FrameLayout) findViewById(R.id.full_controller_top);
        mFull_back_bt = (LinearLayout) findViewById(R.id.full_back_bt);
        mBatteryview = (BatteryView) findViewById(R.id.batteryview);
        mFull_time_txt = (TextView) findViewById(R.id.full_time_txt);
        mFull_title_txt = (TextView) findViewById(R.id.full_title_txt);
        mRl_next_play_layout = (RelativeLayout) findViewById(R.id.rl_next_play_layout);
        mTxt_next_play_title = (TextView) findViewById(R.id.txt_next_play_title);
        mMain_controller_bottom = (RelativeLayout) findViewById(R.id.main_controller_bottom);

        mImagePlay = (ImageView) findViewById(R.id.imagePlay);
        mIv_video_next = (ImageView) findViewById(R.id.iv_video_next);
        mVideoProgress = (SeekBar) findViewById(R.id.videoProgress);
        // Uses the three-layer drawable from getProgressBg, so buffering and progress are drawn as
        // separate clipped layers.
        mVideoProgress.setProgressDrawable(getProgressBg());

        mTextHasPalyTime = (TextView) findViewById(R.id.textHasPalyTime);
        mTextLastTime = (TextView) findViewById(R.id.textLastTime);
        mImageFullScreen = (ImageView) findViewById(R.id.imageFullScreen);
        mSurfaceImg = (ImageView) findViewById(R.id.surfaceImg);
        // Long next-video titles are cut with an ellipsis at the end.
        mTxt_next_play_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        mImagePlay.setOnClickListener(this);
        mIv_video_next.setOnClickListener(this);
        mImageFullScreen.setOnClickListener(this);
        mFull_back_bt.setOnClickListener(this);

        // The detector only sees touches passed in by onTouch on the video view, not touches
        // elsewhere in this layout.
        gestureDetector = new GestureDetector(mActivity, mGestureControlListener);
        mVideoView.setOnTouchListener(this);

        mHandler = new IHandler<PiliVideoPlayerControl>(this);

        // Initial height follows the 16:9 default ratio, e.g. a 1080 px wide screen gives
        // (int)(1080 / 1.777…) = 607.
        mVideoHeight = (int) (LocalDisplay.SCREEN_WIDTH_PIXELS / video_rate);
        mRl_videoview
                .setLayoutParams(new android.widget.RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight));
        mVideoProgress.setOnSeekBarChangeListener(new SeekBarControlListener());

        /** 监听网络和电量 start */
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Registered for this view's lifetime; videoOnDestroy unregisters it.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(videoNetWorkListener, filter);
        /** 监听网络和电量 end */
    }

    /**
     * The host should set this before playback starts; when a next video exists, playNextVideo
     * calls it without checking.
     */
    public void setVideoControlCallBack(VideoControlCallBack videoControlCallBack) {
        this.videoControlCallBack = videoControlCallBack;
    }

    /**
     * Handles the four control buttons: play/pause, next, fullscreen back and enter fullscreen.
     */
    @Override
    public void onClick(View v) {
        if (v == mImagePlay) {
            // 播放暂停
            hiddenControlDelayTime();
            // Play branch: on a non-WiFi network, unless continue was already chosen, the earlier
            // cancel answer is cleared and the dialog is shown again. The return skips startPlay
            // and skips hiding the next-play hint.
            if (mVideoView != null) {
                if (isPlaying()) {
                    pausePlay();
                } else {
                    if (!notPrompt) {
                        isShowWarningDialog = false;
                        if (!ToolPhoneInfo.isWiFiNetworkAvailable(mActivity)) {
                            if (!isShowWarningDialog) {
                                pausePlay();
                                showNetWarningDialog();
                                return;
                            }
                        }
                    }
                    startPlay();
                }
            }
            // Any play or pause toggle that is not stopped by the dialog hides the next-video
            // hint.
            mRl_next_play_layout.setVisibility(View.GONE);
        } else if (v == mIv_video_next) {
            hiddenControlDelayTime();
            playNextVideo();
        } else if (v == mFull_back_bt) {
            if (videoControlCallBack != null) {
                videoControlCallBack.fullBtnCallBack();
            }
        } else if (v == mImageFullScreen) {
            // 切换为横屏
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 变成横屏
     */
    public void horizontalVideoPlayer() {
        // Hides the status bar, turns the bottom bar into a 45 dp semi-transparent black strip and
        // shows the fullscreen top bar. It then sizes the container to the display and sizes the
        // video from the display height and video_rate.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mMain_controller_bottom.setBackgroundColor(Color.parseColor("#000000"));
        mMain_controller_bottom.setAlpha(0.6f);// 设置半透明
        ViewGroup.LayoutParams mainControlerBottomParm = mMain_controller_bottom.getLayoutParams();
        mainControlerBottomParm.height = BaseTools.dip2px(mActivity, 45);
        mMain_controller_bottom.setLayoutParams(mainControlerBottomParm);
        isFullScreen = true;
        mFull_controller_top.setVisibility(View.VISIBLE);
        mImageFullScreen.setVisibility(View.GONE);
        mRl_videoview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, BaseTools.dip2px(mActivity, 32));
        // In landscape the next-play hint is 32 dp tall and sits 5 dp above the bottom controls.
        params.setMargins(0, 0, 0, BaseTools.dip2px(mActivity, 5));
        params.addRule(RelativeLayout.ABOVE, mMain_controller_bottom.getId());
        mRl_next_play_layout.setLayoutParams(params);
        mTxt_next_play_title.setMaxLines(1);
        // "a" gives the locale's AM/PM marker. English markers are swapped for Chinese, e.g. "PM
        // 03:25" becomes "下午 03:25"; Chinese markers are kept, and any other marker leaves the
        // clock blank. The clock is set only when this method runs.
        SimpleDateFormat format = new SimpleDateFormat("a hh:mm");
        String date = format.format(new Date());
        if (date.contains("AM")) {
            date = date.replace("AM", "上午");
        } else if (date.contains("PM")) {
            date = date.replace("PM", "下午");
        } else if (date.contains("上午") || date.contains("下午")) {
        } else {
            date = "";
        }
        mFull_time_txt.setText(date);
        hiddenControlDelayTime();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        // The container fills the whole display in landscape.
        mRl_videoview.setLayoutParams(
                new android.widget.RelativeLayout.LayoutParams(display.getWidth(), display.getHeight()));
        if (mVideoView != null) {
            android.widget.RelativeLayout.LayoutParams videoParams = (android.widget.RelativeLayout.LayoutParams) mVideoView
                    .getLayoutParams();
            // The width is derived from the height to keep the aspect, e.g. height 1080 with rate
            // 16/9 gives (int)(1080 * 1.777…) = 1920.
            videoParams.width = (int) (display.getHeight() * video_rate);
            videoParams.height = display.getHeight();
            mVideoView.setLayoutParams(videoParams);
        }
    }

    /**
     * 变成竖屏
     */
    public void verticalVideoPlayer() {
        // Reverses horizontalVideoPlayer: the status bar returns, the bottom bar gets its shade
        // background and the fullscreen button reappears.
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup.LayoutParams mainControlerBottomParm = mMain_controller_bottom.getLayoutParams();
        mainControlerBottomParm.height = BaseTools.dip2px(mActivity, 45);
        mMain_controller_bottom.setLayoutParams(mainControlerBottomParm);
        mMain_controller_bottom.setBackgroundResource(R.drawable.pp_v5010_vedio_shade_bottom);
        isFullScreen = false;
        mFull_controller_top.setVisibility(View.GONE);
        mImageFullScreen.setVisibility(View.VISIBLE);
        hiddenControlDelayTime();
        mRl_videoview.setLayoutParams(
                new LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_WIDTH_PIXELS * 9 / 16));
        mTxt_next_play_title.setMaxLines(1);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, BaseTools.dip2px(mActivity, 45));
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.ABOVE, mMain_controller_bottom.getId());
        mRl_next_play_layout.setLayoutParams(params);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        // The final portrait size comes from the current video_rate, which onVideoSizeChanged may
        // already have replaced with the real video ratio.
        mRl_videoview.setLayoutParams(
                new android.widget.RelativeLayout.LayoutParams(display.getWidth(), (int) (display.getWidth()/video_rate)));
        if (mVideoView != null) {
            android.widget.RelativeLayout.LayoutParams videoParams = (android.widget.RelativeLayout.LayoutParams) mVideoView
                    .getLayoutParams();
            videoParams.width = display.getWidth();
            // e.g. width 1080 with a 4:3 video (rate 1.333…) gives a height of 810.
            videoParams.height = (int) (display.getWidth()/video_rate);
            mVideoView.setLayoutParams(videoParams);
        }
    }

    /**
     * 显示控制面板
     */
    private void showControllerPanel() {
        // Acts only when the panels are hidden and no bottom animation is running, so repeated
        // taps cannot stack animations.
        if ((!isRunAnimation) && (!isShowControllerPanel)) {
            mMain_controller_bottom.setVisibility(View.VISIBLE);
            mMain_control_top.setVisibility(View.VISIBLE);

            isShowControllerPanel = true;
            mMain_controller_bottom.clearAnimation();
            Animation mShowAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.video_controller_enter);
            mShowAnimation.setAnimationListener(mAnimationListener);
            mMain_controller_bottom.startAnimation(mShowAnimation);

            mMain_control_top.clearAnimation();
            Animation controlTopEnter = AnimationUtils.loadAnimation(mActivity, R.anim.video_controller_top_enter);
            mMain_control_top.startAnimation(controlTopEnter);
        }
    }

    /**
     * 延时隐藏控制面板
     */
    private void hiddenControlDelayTime() {
        // Each call queues another delayed hide without removing earlier ones. The earliest one
        // fires about five seconds after its call, and iHandleMessage then clears the rest, so a
        // later call does not push the hide back.
        mHandler.sendEmptyMessageDelayed(TYPE_HIDDEN_PANEL, GONE_PANEL_TIME);
    }

    /**
     * 隐藏控制面板
     */
    private void hiddenControllerPanel() {
        // Only the flag and the exit animations change here; the panels' visibility is not set to
        // GONE.
        if ((!isRunAnimation) && (isShowControllerPanel)) {
            isShowControllerPanel = false;
            mMain_controller_bottom.clearAnimation();
            Animation mShowAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.video_controller_exit);
            mShowAnimation.setAnimationListener(mAnimationListener);
            mMain_controller_bottom.startAnimation(mShowAnimation);

            mMain_control_top.clearAnimation();
            Animation controlTopExit = AnimationUtils.loadAnimation(mActivity, R.anim.video_controller_top_exit);
            mMain_control_top.startAnimation(controlTopExit);
        }
    }

    @Override
    public void iHandleMessage(Message msg, String TAG) {
        switch (msg.what) {
        case TYPE_HIDDEN_PANEL:
            /* 隐藏控制板 */
            mHandler.removeMessages(TYPE_HIDDEN_PANEL);
            hiddenControllerPanel();
            break;
        case TYPE_PLAY_VIDEO:
            /* 播放视频 */
            playMedia();
            break;
        case TYPE_UPDATE_UI:
            /* 更新数据条 */
            updateBarUi();
            // The update reschedules itself every second; the loop ends only when pausePlay or
            // videoOnDestroy removes TYPE_UPDATE_UI.
            mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_UI, 1000);
            break;
        default:
            break;
        }
    }

    /**
     * 视频播放
     */
    public void playMedia() {
        // Public entry point; onPrepared's retry also comes back through here, which sets the
        // video path again.
        playVideo();
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Reapplies the layout for the current orientation and resets both seek-bar progress
        // values. Any exception, including one from a missing playerParams, is printed and
        // otherwise ignored.
        Log.e(TAG, "playVideo 设置mediaPlayer播放视频");
        try {
            if (isFullScreen()) {
                horizontalVideoPlayer();// 横屏
            } else {
                verticalVideoPlayer();
            }
            mVideoProgress.setProgress(0);
            mVideoProgress.setSecondaryProgress(0);

            // All player callbacks go back to this view; onPrepared continues the start sequence
            // once the path set below is loaded.
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnErrorListener(this);
            mVideoView.setOnBufferingUpdateListener(this);
            mVideoView.setOnSeekCompleteListener(this);
            mVideoView.setOnVideoSizeChangedListener(this);
            mVideoView.setVideoPath(playerParams.getVideoPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        // Also switches the icon to "play" and stops the once-per-second UI loop, so the bar
        // freezes while paused.
        Log.e(TAG, "pausePlay");
        if (mVideoView != null) {
            mVideoView.pause();
        }
        mImagePlay.setImageResource(R.drawable.pp_v5010_vedio_play_button);
        mHandler.removeMessages(TYPE_UPDATE_UI);
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // Switches the icon to "pause", starts the UI loop one second from now and hides the cover
        // image.
        Log.e(TAG, "startPlay");
        if (mVideoView != null) {
            mVideoView.start();
        }
        mImagePlay.setImageResource(R.drawable.pp_v5010_vedio_pause_button);
        mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_UI, 1000);
        mSurfaceImg.setVisibility(View.GONE);
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Does nothing unless the player reports it is playing; only then are the bar and both
        // time labels reset.
        if (isPlaying()) {
            // 这里应该调用stopPlayback
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
            mVideoProgress.setProgress(0);
            mTextHasPalyTime.setText("00:00:00");
            mTextLastTime.setText("00:00:00");
        }
    }

    /**
     * 数据条的ui
     */
    private void updateBarUi() {
        if (mVideoView == null) {
            return;
        }
        // Updates only while playing; the position is in milliseconds and is divided by 1000 for
        // the label.
        if (isPlaying()) {
            long currentPosition = mVideoView.getCurrentPosition();
            mVideoProgress.setProgress((int) currentPosition);
            mTextHasPalyTime.setText(doGetTime2((int) (currentPosition / 1000)));
            if (videoControlCallBack != null) {
                videoControlCallBack.playProgress((int) currentPosition);
            }
            showJumpPanel((int) currentPosition);
        }
    }

    /**
     * 提示下个视频
     */
    private void showJumpPanel(int currentPosition) {
        // tail_length is the outro length in seconds; "0" short-cuts the parse. All values below
        // are compared in whole seconds.
        int tail_length = "0".equals(playerParams.getTail_length()) ? 0
                : BaseTools.inParseInt(playerParams.getTail_length());
        // Shows the hint within 5 s of the outro, e.g. a 600 s video with a 30 s outro at 570 s
        // gives 600 − 570 − 30 = 0 ≤ 5, when a next video exists.
        if ((videoDuratin / 1000 - currentPosition / 1000 - tail_length <= 5) && playerParams.isNextVideo()) {
            mRl_next_play_layout.setVisibility(View.VISIBLE);
        }
        // Once the remaining time reaches the outro (600 − 570 = 30 ≤ 30 in the example) and tail
        // skipping is on, the video jumps ahead. With no next video it seeks to the end and keeps
        // playing instead of requesting another.
        if (isTailLength && videoDuratin / 1000 - currentPosition / 1000 <= tail_length) {
            if (!playerParams.isNextVideo()) {
                if (mVideoView != null) {
                    mVideoView.seekTo(videoDuratin);
                    mVideoView.start();
                    return;
                }
            }
            playNextVideo();
        }
    }

    /**
     * 播放下个视频
     */
    public void playNextVideo() {
        // Asks the host for the next video only when the params say one exists; otherwise the user
        // gets a toast that the list is finished.
        if (playerParams != null && playerParams.isNextVideo()) {
            videoControlCallBack.requestNextVideo();
        } else {
            Toast.makeText(getContext(), "当前视频列表已经播放完毕", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 视频触摸监听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A finger lift queues the auto-hide, and the detector result decides whether the touch is
        // consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hiddenControlDelayTime();
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Milliseconds, or 0 after videoOnDestroy has cleared the view.
     */
    public int getCurrentPosition() {
        return mVideoView != null ? (int) mVideoView.getCurrentPosition() : 0;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Maps the buffer percentage onto the bar, e.g. max 600000 and 25 % give 150000. Before
        // onPrepared sets the max, SeekBar's default max of 100 applies.
        int max = mVideoProgress.getMax();
        Log.e(TAG, "onBufferingUpdate缓冲===" + percent);
        mVideoProgress.setSecondaryProgress(max * percent / 100);

        // While the host is paused, every buffering callback pauses playback again.
        if (isPauseByActivity) {
            pausePlay();
        }
        // The mobile-data check runs on every buffering callback; an answer recorded in
        // isShowWarningDialog or notPrompt stops it from prompting again.
        if (!notPrompt) {
            if (!ToolPhoneInfo.isWiFiNetworkAvailable(mActivity)) {
                if (!isShowWarningDialog) {
                    pausePlay();
                    showNetWarningDialog();
                }
            }
        }
    }

    @Override
    public void onCompletion() {
        // Brings the controls back if playback has stopped, resets the icon and moves on to the
        // next video, or shows the end-of-list toast.
        if (!isPlaying()) {
            showControllerPanel();
        }
        mImagePlay.setImageResource(R.drawable.pp_v5010_vedio_play_button);
        playNextVideo();
    }

    @Override
    public void onPrepared(int mediaPlayer) {
        if (mVideoView != null) {
            videoDuratin = mVideoView.getDuration();
            Log.e(TAG, "视频时长" + videoDuratin);
        }

        // 如果信息都没有加载好进行的重试机制
        if (videoDuratin <= 0 && retryCount < 2) {
            retryCount++;
            playMedia();
            return;
        } else if (retryCount >= 2) {
            retryCount = 0;
        }

        /**
         * 先记录播放位置
         */
        if (playerParams.getmStartPosition() > 0) {
            if (mVideoView != null) {
                mVideoView.seekTo(playerParams.getmStartPosition());
                mImagePlay.setImageResource(R.drawable.pp_v5010_vedio_pause_button);
                mVideoView.start();
            }
            mSurfaceImg.setVisibility(android.view.View.GONE);
        } else {
            // With is_jump "1" and a non-"0" title_length in seconds, playback starts past the
            // intro, e.g. "15" gives seekTo(15000).
            if ("1".equals(playerParams.getIs_jump())
                    && !"0".equals(playerParams.getTitle_length())) {
                if (mVideoView != null) {
                    mVideoView.seekTo(BaseTools.inParseInt(playerParams.getTitle_length()) * 1000);
                    mImagePlay.setImageResource(R.drawable.pp_v5010_vedio_pause_button);
                    mVideoView.start();
                }
                BaseTools.showShortToast(mActivity, "已为你跳过片头");
                mSurfaceImg.setVisibility(android.view.View.GONE);
            } else {
                startPlay();
            }
        }
        // Enables the outro skip that showJumpPanel acts on; it is re-evaluated on every
        // preparation.
        isTailLength = "1".equals(playerParams.getIs_jump()) && !"0".equals(playerParams.getTail_length());
        if (v_meng_surface.getVisibility() == View.VISIBLE) {
            v_meng_surface.setVisibility(View.GONE);
        }
        // The seek-bar max is set only after preparation, which fixes the millisecond units for
        // the bar and the buffering layer.
        mVideoProgress.setMax((int) videoDuratin);
        mTextLastTime.setText(doGetTime2((int) (videoDuratin / 1000)));
    }

    @Override
    public void onSeekComplete() {
        // Every completed seek hides the hint, re-checks the outro rule at the new position and
        // resumes playback.
        Log.e(TAG, "滑动播放 ");
        mRl_next_play_layout.setVisibility(View.GONE);
        showJumpPanel((int) mVideoView.getCurrentPosition());
        mVideoView.start();
    }

    /**
     * 播放器画面状态监听
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Zero sizes are ignored, which also avoids dividing by zero.
        if (width == 0 || height == 0) {
            return;
        }
        // e.g. 1280x720 gives 1.777…; later layout passes reuse this ratio.
        video_rate = ((float) width) / ((float) height);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        // Always sizes by display width, the portrait rule, whether or not isFullScreen is set.
        mRl_videoview.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(display.getWidth(),
                (int) (display.getWidth()/video_rate)));
        if (mVideoView == null || mVideoView.getLayoutParams() == null) {
            return;
        }

        android.widget.RelativeLayout.LayoutParams videoParams = (android.widget.RelativeLayout.LayoutParams) mVideoView
                .getLayoutParams();
        videoParams.width = display.getWidth();
        videoParams.height = (int) (display.getWidth()/video_rate);
        mVideoView.setLayoutParams(videoParams);
    }

    /**
     * 弹出非WIFI网络仍要播放该视频对话框
     */
    private void showNetWarningDialog() {
        // Cancel records an answer without starting playback, which blocks broadcast and buffering
        // prompts until the play button clears it. Continue starts playback and sets notPrompt,
        // which ends all further prompts.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("温馨提示");
        builder.setMessage("你正在使用非WIFI网络,播放将产生流量费用?");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isShowWarningDialog = true;
                notPrompt = false;
            }
        });
        builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startPlay();
                isShowWarningDialog = true;
                notPrompt = true;
            }
        });
        // The dialog cannot be dismissed with back or an outside touch, so one of the two buttons
        // must be chosen.
        builder.setCancelable(false);
        if (netAlertDialog == null) {
            netAlertDialog = builder.create();
        }
        if (!netAlertDialog.isShowing()) {
            netAlertDialog.show();
        }
    }

    /**
     * 加锁，防止屏幕关闭。
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * 界面可见状态
     */
    public void videoOnResume() {
        // Clears the paused-by-host flag so buffering callbacks stop re-pausing, and brings the
        // panels back.
        isPauseByActivity = false;
        if (!isShowControllerPanel) {
            showControllerPanel();
        }
        PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        // Takes a new wake lock on each resume to keep the screen on while the page is visible;
        // videoOnPause releases it.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
        wakeLock.acquire();

        // Resumes when playback was running (1) or not yet started (-1, the initial value), unless
        // the data-warning dialog is on screen.
        if (currentStatus == 1 || currentStatus == -1) {
            if (netAlertDialog != null) {
                if (!netAlertDialog.isShowing()) {
                    startPlay();
                }
            } else {
                startPlay();
            }
        }
        Log.e(TAG, "videoOnResume");
    }

    /**
     * 记录当前是否在暂停状态
     */
    private boolean isPauseByActivity = false;

    private ImageView mSurfaceImg;

    private View v_meng_surface;

    /**
     * 界面不可见状态
     */
    public void videoOnPause() {
        // Records the state for videoOnResume: 1 when playing, -1 when the player is still IDLE,
        // PREPARING or PREPARED, 0 in any other state, such as paused by the user.
        if (isPlaying()) {
            currentStatus = 1;
        } else {
            if (mVideoView != null && (mVideoView.getPlayerState() == PlayerState.PREPARED
                    || mVideoView.getPlayerState() == PlayerState.IDLE || mVideoView.getPlayerState() == PlayerState.PREPARING)) {
                currentStatus = -1;
            } else {
                currentStatus = 0;
            }
        }
        isPauseByActivity = true;
        // 注销屏幕锁
        if (wakeLock != null) {
            // Failures on release are printed and ignored, so pausing the view never throws from
            // here.
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isPlaying()) {
            pausePlay();
            Log.e(TAG, "videoOnPause");
        }
    }

    /**
     * 界面销毁
     */
    public void videoOnDestroy() {
        // Stops playback, unregisters the receiver and drops every queued message. mVideoView is
        // then cleared, so null-guarded methods skip the player from here on.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        /** 注销广播 */
        if (videoNetWorkListener != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(videoNetWorkListener);
        }
        mHandler.removeMessages(TYPE_HIDDEN_PANEL);
        mHandler.removeMessages(TYPE_PLAY_VIDEO);
        mHandler.removeMessages(TYPE_UPDATE_UI);
        if (mVideoView != null) {
            mVideoView = null;
        }
        Log.e(TAG, "videoOnDestroy");
    }

    /**
     * 获取播放全屏/半屏 状态
     * 
     * @return
     */
    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * 返回播放状态
     * 
     * @return
     */
    public boolean isPlaying() {
        // False both when the view is not playing and after videoOnDestroy has cleared it.
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置参数并取得视频截图
     * 
     * @param params
     */
    public void setVideoMediaPlayerParams(VideoMediaPlayerParams params) {
        // Must be called before playback can start: playVideo, onPrepared and showJumpPanel all
        // read playerParams. It also shows the cover image until startPlay hides it.
        this.playerParams = params;
        ImageLoader.getInstance().displayImage(params.getmSurfaceUrl(), mSurfaceImg, OptionsManager.optionsPicBig);
        mRl_next_play_layout.setVisibility(View.GONE);
        // With a next video, the hint text and the enabled next button are shown; without one, the
        // button is disabled and hidden and the hint says the list has ended.
        if (playerParams.isNextVideo()) {
            if (!TextUtils.isEmpty(params.getNextVideoTitle())) {
                // The next title is inserted as-is into HTML with two colour spans.
                mTxt_next_play_title.setText(Html
                        .fromHtml("<font color='#52d0c6'>即将播放：</font><font color='#ffffff'>"
                                + params.getNextVideoTitle() + "</font>"));
            }
            mIv_video_next.setImageResource(R.drawable.pp_v5010_vedio_next_button);
            mIv_video_next.setEnabled(true);
            mIv_video_next.setVisibility(View.VISIBLE);
        } else {
            mTxt_next_play_title.setText(Html.fromHtml("<font color='#52d0c6'>没有下一个视频了</font>"));
            mIv_video_next.setImageResource(R.drawable.pp_v5010_vedio_next_button_unclick);
            mIv_video_next.setEnabled(false);
            mIv_video_next.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(params.getVideoTitle())) {
            mFull_title_txt.setText(params.getVideoTitle());
        }
        // Playback is scheduled only for paths starting with "http", 500 ms later through the
        // handler; other paths only set up the controls.
        if (!TextUtils.isEmpty(params.getVideoPath()) && params.getVideoPath().startsWith("http")) {
            mHandler.sendEmptyMessageDelayed(TYPE_PLAY_VIDEO, 500);
            mSurfaceImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 总时间的时间格式
     * 
     * @param time
     * @return
     */
    public static String doGetTime2(int time) {
        // Turns seconds into minutes:seconds with minutes not capped at 59, e.g. 125 gives "02:05"
        // and 3725 gives "62:05".
        try {
            String date = (appendStrs("" + time / 60) + ":" + appendStrs("" + time % 60));
            return date;
        } catch (Exception e) {
            return "00" + ":" + "00";
        }
    }

    /**
     * Left-pads to two characters, e.g. "5" becomes "05". Three or more characters make substring
     * throw, so doGetTime2 falls back to "00:00" for 100 minutes or more.
     */
    public static String appendStrs(String s) {
        if (TextUtils.isEmpty(s)) {
            return "00";
        } else if (s.length() == 2) {
            return s;
        } else {
            String stest = "00";
            stest = stest.substring(0, 2 - s.length()) + s;
            return stest;
        }
    }

    /**
     * Milliseconds, as read in onPrepared; 0 before preparation.
     */
    public long getVideoDuratin() {
        return videoDuratin;
    }

    /**
     * 获取进度条的背景图
     * 
     * @return
     */
    private LayerDrawable getProgressBg() {
        // Builds background, buffer and progress layers. The ids let SeekBar drive the two
        // ClipDrawables from secondaryProgress and progress.
        Drawable[] drawables = { getResources().getDrawable(R.drawable.jind_di), // 进度条背景层
                new ClipDrawable(getResources().getDrawable(R.drawable.jind_huanc), Gravity.LEFT,
                        ClipDrawable.HORIZONTAL), // 缓存层
                new ClipDrawable(getResources().getDrawable(R.drawable.jindu), Gravity.LEFT, ClipDrawable.HORIZONTAL) // 视频进度条层
        };
        LayerDrawable mPlayBackgroud = new LayerDrawable(drawables);
        mPlayBackgroud.setId(0, android.R.id.background);
        mPlayBackgroud.setId(1, android.R.id.secondaryProgress);
        mPlayBackgroud.setId(2, android.R.id.progress);
        return mPlayBackgroud;
    }

    private class SeekBarControlListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for programmatic updates too, so the label follows both the UI loop and the
            // user's dragging.
            mTextHasPalyTime.setText(doGetTime2(progress / 1000));
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // 暂停时不起作用
            if (isPlaying()) {
                if (mVideoView != null) {
                    mVideoView.seekTo(seekBar.getProgress());
                }
            }
            // The label always shows the thumb position, even when no seek happened because
            // playback was paused.
            mTextHasPalyTime.setText(doGetTime2((int) (seekBar.getProgress() / 1000)));
        }
    }

    /**
     * Takes no action on any error code and returns false.
     */
    @Override
    public boolean onError(int errorCode) {
        return false;
    }

    /**
     * Info events are ignored.
     */
    @Override
    public void onInfo(int what, int i1) {
    }

    // 播放控制回调接口
    public interface VideoControlCallBack {
        /**
         * 全屏按钮回调
         */
        public void fullBtnCallBack();

        /**
         * 当前播放进度
         */
        public void playProgress(int currentProgress);
        /**
         * 请求播放下一个视频
         */
        public void requestNextVideo();

    }
}
