/*
 * Wraps a PLVideoTextureView in a custom layout that plays one video at a time, with a bottom and
 * top control panel, a seek bar and time labels, and full-screen swipe gestures for seeking,
 * brightness and volume. setVideoMediaPlayerParams supplies the source and queues a delayed play
 * message; playVideo then wires this object as every player listener, and onPrepared decides
 * whether to start or pause. While playing, a self-repeating one-second handler message refreshes
 * the bar, and a separate delayed message hides the panel. The host activity must forward its
 * lifecycle through videoOnPause, videoOnResume and videoOnDestroy, and must switch layouts with
 * horizontalVideoPlayer or verticalVideoPlayer. The mobile-data warning is driven by shared flags
 * that buffering updates, play clicks and the connectivity receiver all read.
 */
package com.prirerix.home.member.course.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.prirerix.home.R;
import com.prirerix.home.member.course.util.VideoUtils;
import com.lanravo.MaMaHelp.base.mediamodule.VideoMediaPlayerParams;
import com.lanravo.base.IHandler;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolPhoneInfo;

public class VideoPlayerControl extends RelativeLayout implements View.OnClickListener, IHandler.ICallBack, View.OnTouchListener, PLOnCompletionListener, PLOnVideoSizeChangedListener, PLOnPreparedListener, PLOnBufferingUpdateListener, PLOnSeekCompleteListener, PLOnInfoListener, PLOnErrorListener {
    /**
     * Handler message codes dispatched in iHandleMessage: hide the panel, begin playback of the
     * current params, and refresh the progress bar once per second.
     */
    private static final int TYPE_HIDDEN_PANEL = 1;
    private static final int TYPE_PLAY_VIDEO = 2;
    private static final int TYPE_UPDATE_UI = 3;
    /**
     * Delay in milliseconds before the control panel hides itself after user interaction.
     */
    private static final int GONE_PANEL_TIME = 5000;
    /**
     * Created once and reused, so repeated warnings never stack more than one dialog.
     */
    private AlertDialog netAlertDialog;
    private Activity mActivity;
    private RelativeLayout mRl_videoview;
    private PLVideoTextureView mVideoView;
    private ImageView mSurfaceImg;
    private LinearLayout mMain_control_top;
    private RelativeLayout mRl_Full_controller_top;
    private RelativeLayout mMain_controller_bottom;
    private SeekBar mVideoProgress;
    private TextView mTextHasPalyTime, mTextLastTime;
    private TextView mFull_title_txt;
    private ImageView mImagePlay;
    private ImageView mIv_video_next;
    private ImageView mImageFullScreen;
    private ImageView mIv_full_back;
    /**
     * Set by mAnimationListener while the bottom panel animates; show and hide calls are ignored
     * during that time so a new animation cannot cut into a running one.
     */
    private boolean isRunAnimation = false;
    private boolean isShowControllerPanel = true;
    private boolean isFullScreen = false;
    private IHandler<VideoPlayerControl> mHandler = null;
    private long videoDuratin = 0;
    /**
     * True once the user has answered the mobile-data dialog with either button; buffering updates
     * and the connectivity receiver skip the warning while it is set.
     */
    private boolean isShowWarningDialog = false;
    /**
     * True only after the user chose to keep playing on mobile data; it disables every further
     * warning check.
     */
    private boolean notPrompt = false;
    /**
     * Counts re-prepare attempts when the player reports a non-positive duration; onPrepared
     * allows two before giving up.
     */
    private int retryCount = 0;
    /**
     * Snapshot taken in videoOnPause: 1 means it was playing, -1 means the player was idle,
     * preparing or prepared, 0 means anything else; videoOnResume restarts only for 1 or -1.
     */
    private int currentStatus = -1;
    /**
     * Set while the activity is paused so a late buffering update pauses playback again instead of
     * letting it run in the background.
     */
    private boolean isPauseByActivity = false;
    private int mVideoHeight = 0; //视频组件的高度
    //    播放器参数
    private VideoMediaPlayerParams playerParams;
    private MemberVideoPlayerControlCallBack videoControlCallBack;
    /**
     * Aspect ratio used to size the container in portrait: a 1080-pixel-wide screen gives a height
     * of 1080 / 1.777 = 607 pixels.
     */
    private float video_rate = 16f / 9f; //默认视频是16:9
    private TextView mTxt_buy_text;
    private TextView mTxt_buy_btn;
    private RelativeLayout mRl_buy_tips;
    private VideoUtils videoUtils;
    /**
     * Filled from VideoUtils once it reports the source dimensions; stays 0 until then, which
     * makes setVideoRealWidthAndHeight return early.
     */
    private float videoHeight; //视频高度
    private float videoWidth; //视频宽度

    /**
     * The context is cast to Activity, so this view can only be inflated from an Activity; the
     * layout must be inflated before initView looks up its children.
     */
    public VideoPlayerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.video_player_view_control, this);
        initView();
        videoUtils = new VideoUtils(new VideoUtils.VideoInformations() {
            @Override
            public void dealWithVideoInformation(float w, float h, float vt) {
                Log.d("VideoPlayerControl", "w:" + w + "h:" + h + "vt:" + vt);
                videoHeight = h;
                videoWidth = w;
                // The resize is posted through mHandler rather than run inside the callback,
                // because it changes view layout params.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setVideoRealWidthAndHeight();
                    }
                });
            }
        });
    }

    public VideoPlayerControl(Context context) {
        this(context, null);
    }

    /**
     * Marks that the current swipe moved the playback position; onTouch reads it on finger up to
     * perform a single seek.
     */
    private boolean progress_end = false; //进度条是否更改了
    private ProgressBar progressbar_video;

    public void setShowProgress(int type) {
        progressbar_video.setVisibility(type);
    }

    /**
     * Fits the video view inside mRl_videoview by its real aspect ratio: landscape sources fill
     * the container width, portrait or square ones fill its height. Example: a 1080 x 607
     * container with a 1280 x 720 video gives 1080 x 607, while a 720 x 1280 video gives a width
     * of 607 * 720 / 1280 = 341 at the full 607 height.
     */
    private void setVideoRealWidthAndHeight() {
        if (videoHeight <= 0 || videoWidth <= 0) {
            return;
        }

        if (videoWidth > videoHeight) {
            //横屏视频
            if (mVideoView != null) {
                LayoutParams params = (LayoutParams) mVideoView.getLayoutParams();
                params.width = mRl_videoview.getLayoutParams().width;
                params.height = (int) (mRl_videoview.getLayoutParams().width * videoHeight / videoWidth);
                mVideoView.setLayoutParams(params);
            }
        } else {
            //竖屏视频
            if (mVideoView != null) {
                LayoutParams params = (LayoutParams) mVideoView.getLayoutParams();
                params.width = (int) (mRl_videoview.getLayoutParams().height * ((float) videoWidth / (float) videoHeight));
                params.height = mRl_videoview.getLayoutParams().height;
                mVideoView.setLayoutParams(params);
            }
        }
    }

    /**
     * Looks up every child view, installs listeners and sizes the container to the 16:9 portrait
     * height. It also registers the connectivity receiver and reads the maximum music volume that
     * the swipe gesture scales against.
     */
    private void initView() {
        mRl_videoview = (RelativeLayout) findViewById(R.id.rl_vertical_videoview);
        progressbar_video = (ProgressBar) findViewById(R.id.progressbar_video);
        mVideoView = (PLVideoTextureView) findViewById(R.id.videoView);
        mMain_control_top = (LinearLayout) findViewById(R.id.main_control_top);
        mRl_Full_controller_top = (RelativeLayout) findViewById(R.id.rl_full_controller_top);
        mIv_full_back = (ImageView) findViewById(R.id.iv_full_back);
        mFull_title_txt = (TextView) findViewById(R.id.full_title_txt);
        mMain_controller_bottom = (RelativeLayout) findViewById(R.id.main_controller_bottom);
        mImagePlay = (ImageView) findViewById(R.id.imagePlay);
        mIv_video_next = (ImageView) findViewById(R.id.iv_video_next);
        mVideoProgress = (SeekBar) findViewById(R.id.videoProgress);
        mVideoProgress.setProgressDrawable(getProgressBg());
        mTextHasPalyTime = (TextView) findViewById(R.id.textHasPalyTime);
        mTextLastTime = (TextView) findViewById(R.id.textLastTime);
        mImageFullScreen = (ImageView) findViewById(R.id.imageFullScreen);
        mSurfaceImg = (ImageView) findViewById(R.id.surfaceImg);
        mRl_buy_tips = (RelativeLayout) findViewById(R.id.rl_buy_tips);
        mTxt_buy_text = (TextView) findViewById(R.id.txt_buy_text);
        mTxt_buy_btn = (TextView) findViewById(R.id.txt_buy_btn);
        video_volume_brightness = (VideoVolumeBrightnessView) findViewById(R.id.video_volume_brightness);

        // Consumes every touch on the purchase tip so taps on it never reach the video area behind
        // it and never toggle the panel.
        mRl_buy_tips.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mImagePlay.setOnClickListener(this);
        mIv_video_next.setOnClickListener(this);
        mImageFullScreen.setOnClickListener(this);
        mIv_full_back.setOnClickListener(this);
        // The video view and its container both route touches to onTouch, which forwards them to
        // this detector after handling finger-up.
        gestureDetector = new GestureDetector(mActivity, mGestureControlListener);
        mVideoView.setOnTouchListener(this);
        mRl_videoview.setOnTouchListener(this);
        // Must exist before anything posts messages, including the VideoUtils callback and
        // setVideoMediaPlayerParams.
        mHandler = new IHandler<VideoPlayerControl>(this);

        mVideoHeight = (int) (LocalDisplay.SCREEN_WIDTH_PIXELS / video_rate);
        mRl_videoview.setLayoutParams(new LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, mVideoHeight));

        mVideoProgress.setOnSeekBarChangeListener(new SeekBarControlListener());
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration is undone in videoOnDestroy; that call must come before the view is
        // discarded.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(videoNetWorkListener, filter);
        audiomanager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVideoControlCallBack(MemberVideoPlayerControlCallBack videoControlCallBack) {
        this.videoControlCallBack = videoControlCallBack;
    }

    /**
     * Dispatches the play/pause toggle, next, back and full-screen buttons; every button except
     * back and full screen also re-arms the panel hide timer.
     */
    @Override
    public void onClick(View v) {
        if (v == mImagePlay) {
            hiddenControlDelayTime();
            if (mVideoView != null) {
                if (isPlaying()) {
                    pausePlay();
                } else {
                    // Unless the user already agreed to play on mobile data, pressing play resets
                    // the answered flag so the warning is asked again, and playback stays paused
                    // until the user chooses.
                    if (!notPrompt) {
                        isShowWarningDialog = false;
                        if (!ToolPhoneInfo.isWiFiNetworkAvailable(mActivity) && !isShowWarningDialog) {
                            pausePlay();
                            showNetWarningDialog();
                            return;
                        }
                    }
                    startPlay();
                }
            }
        } else if (v == mIv_video_next) {
            hiddenControlDelayTime();
            // Reason code 2 tells the host the user asked for the next video, as opposed to 1 sent
            // on natural completion.
            videoControlCallBack.requestNextVideo(2);
            // Drops any position saved from a paused seek so it does not carry over to the next
            // video.
            onPauseSeekBar = 0;
        } else if (v == mIv_full_back) {
            if (videoControlCallBack != null) {
                videoControlCallBack.fullBtnCallBack();
            }
        } else if (v == mImageFullScreen) {
            // Only requests landscape orientation; the full-screen layout itself is applied
            // through horizontalVideoPlayer.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Switches to the full-screen layout: hides the status bar, enlarges the bottom bar to 64 dp,
     * shows the full-screen title row and sizes the container to the whole display, then refits
     * the video inside it.
     */
    public void horizontalVideoPlayer() {

        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup.LayoutParams main_controller_bottom_params = mMain_controller_bottom.getLayoutParams();
        main_controller_bottom_params.height = LocalDisplay.dp2px(64);
        mMain_controller_bottom.setLayoutParams(main_controller_bottom_params);

        isFullScreen = true;
        mRl_Full_controller_top.setVisibility(View.VISIBLE);
        mImageFullScreen.setVisibility(View.GONE);
        LayoutParams mIm = new LayoutParams(LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(32));
        mIm.setMargins(0, 0, 0, LocalDisplay.dp2px(5));
        mIm.addRule(RelativeLayout.ABOVE, mMain_controller_bottom.getId());
        hiddenControlDelayTime();
        Display mDisplay = mActivity.getWindowManager().getDefaultDisplay();
        mRl_videoview.setLayoutParams(new LayoutParams(mDisplay.getWidth(), mDisplay.getHeight()));
        setVideoRealWidthAndHeight();
    }

    public void setOnBuyClickListener(OnClickListener listener) {
        mTxt_buy_btn.setOnClickListener(listener);
    }

    /**
     * Reverses horizontalVideoPlayer: restores the status bar and a 45 dp bottom bar, shows the
     * full-screen button and sizes the container to display width by width / video_rate.
     */
    public void verticalVideoPlayer() {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ViewGroup.LayoutParams main_controller_bottom_params = mMain_controller_bottom.getLayoutParams();
        main_controller_bottom_params.height = LocalDisplay.dp2px(45);
        mMain_controller_bottom.setLayoutParams(main_controller_bottom_params);

        isFullScreen = false;
        mRl_Full_controller_top.setVisibility(View.GONE);
        mImageFullScreen.setVisibility(View.VISIBLE);
        hiddenControlDelayTime();
        Display mDisplay = mActivity.getWindowManager().getDefaultDisplay();
        mRl_videoview.setLayoutParams(new LayoutParams(mDisplay.getWidth(), (int) (mDisplay.getWidth() / video_rate)));
        setVideoRealWidthAndHeight();
    }

    /**
     * Makes both panels visible and animates them in; only the bottom animation carries
     * mAnimationListener, so isRunAnimation follows the bottom panel alone.
     */
    private void showControllerPanel() {
        if (isRunAnimation || isShowControllerPanel) {
            return;
        }
        mMain_controller_bottom.setVisibility(View.VISIBLE);
        mMain_control_top.setVisibility(View.VISIBLE);
        isShowControllerPanel = true;
        mMain_controller_bottom.clearAnimation();
        Animation buttomAnimationIn = AnimationUtils.loadAnimation(mActivity, R.anim.video_controller_enter);
        buttomAnimationIn.setAnimationListener(mAnimationListener);
        mMain_controller_bottom.startAnimation(buttomAnimationIn);

        mMain_control_top.clearAnimation();
        Animation topAnimationIn = AnimationUtils.loadAnimation(mActivity, R.anim.video_controller_top_enter);
        mMain_control_top.startAnimation(topAnimationIn);
    }

    /**
     * Queues a hide after GONE_PANEL_TIME; earlier queued hides are not removed here, so the first
     * one to fire hides the panel and then clears the rest.
     */
    private void hiddenControlDelayTime() {
        mHandler.sendEmptyMessageDelayed(TYPE_HIDDEN_PANEL, GONE_PANEL_TIME);
    }

    /**
     * Animates the panels out without setting them GONE, so their final state depends on the exit
     * animations; isShowControllerPanel is cleared first so a tap during the animation shows them
     * again.
     */
    private void hiddenControllerPanel() {
        if (isRunAnimation || !isShowControllerPanel) {
            return;
        }
        isShowControllerPanel = false;
        mMain_controller_bottom.clearAnimation();
        Animation buttomAnimationOut = AnimationUtils.loadAnimation(mActivity, R.anim.video_controller_exit);
        buttomAnimationOut.setAnimationListener(mAnimationListener);
        mMain_controller_bottom.startAnimation(buttomAnimationOut);

        mMain_control_top.clearAnimation();
        Animation topAnimationOut = AnimationUtils.loadAnimation(mActivity, R.anim.video_controller_top_exit);
        mMain_control_top.startAnimation(topAnimationOut);
    }

    @Override
    public void iHandleMessage(Message msg, String whichConext) {
        switch (msg.what) {
            case TYPE_HIDDEN_PANEL:
                mHandler.removeMessages(TYPE_HIDDEN_PANEL);
                hiddenControllerPanel();
                break;
            case TYPE_PLAY_VIDEO:
                // The params are checked again because they may have changed or been cleared
                // during the 500 ms delay set in setVideoMediaPlayerParams.
                if (playerParams != null && !TextUtils.isEmpty(playerParams.getVideoPath())) {
                    playVideo();
                }
                break;
            case TYPE_UPDATE_UI:
                updateBarUi();
                mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_UI, 1000);
                break;
        }
    }

    /**
     * Reapplies the current layout, resets both bar progresses, attaches this object as every
     * player listener, hands the path to the player and asks VideoUtils for the source size.
     * Preparation then continues in onPrepared; onPrepared also calls this again on retries, and
     * any exception is only logged.
     */
    private void playVideo() {
        try {
            if (isFullScreen()) {
                horizontalVideoPlayer();
            } else {
                verticalVideoPlayer();
            }
            mVideoProgress.setProgress(0);
            mVideoProgress.setSecondaryProgress(0);
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnVideoSizeChangedListener(this);
            mVideoView.setOnErrorListener(this);
            mVideoView.setOnBufferingUpdateListener(this);
            mVideoView.setOnSeekCompleteListener(this);
            mVideoView.setVideoPath(playerParams.getVideoPath());
            videoUtils.getVideoWidthAndHeightAndVideoTimes(playerParams.getVideoPath());
            showControllerPanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the player, notifies the host, switches the icon to play and stops the one-second bar
     * refresh.
     */
    public void pausePlay() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
        if (videoControlCallBack != null) {
            videoControlCallBack.videoPause();
        }
        mImagePlay.setImageResource(R.drawable.pp_5500_ffkc_bftbof_icon);
        mHandler.removeMessages(TYPE_UPDATE_UI);
    }


    /**
     * Picks the start point in priority order: a positive resume time in playerParams, then a
     * position saved by a seek made while paused, else plain start. The seek branches do not call
     * start; playback begins in onSeekComplete. It also marks the params as auto-play so
     * onPrepared and videoOnResume keep playing later.
     */
    public void startPlay() {
        if (playerParams != null && playerParams.getPlay_time() > 0) {
            mVideoView.seekTo(playerParams.getPlay_time());
        } else if (onPauseSeekBar > 0) {
            mVideoView.seekTo(onPauseSeekBar);
            onPauseSeekBar = 0;
        } else {
            mVideoView.start();
        }
        if (videoControlCallBack != null) {
            videoControlCallBack.videoStart();
        }
        if (playerParams != null) {
            playerParams.setAutoPlay(true);
        }
        mSurfaceImg.setVisibility(View.GONE);
        mImagePlay.setImageResource(R.drawable.pp_5500_ffkc_bftzhant_icon);
        mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_UI, 1000);
    }

    /**
     * Resets the bar and both time labels only when the player was actually playing; a paused
     * player is left untouched.
     */
    public void stopPlay() {
        if (isPlaying()) {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
            mVideoProgress.setProgress(0);
            mTextHasPalyTime.setText("00:00:00");
            mTextLastTime.setText("00:00:00");
        }
    }

    /**
     * Positions are in milliseconds, matching the seek bar maximum set from the duration in
     * onPrepared; the label receives whole seconds.
     */
    private void updateBarUi() {
        if (mVideoView == null) {
            return;
        }

        if (isPlaying()) {
            long current = mVideoView.getCurrentPosition();
            mVideoProgress.setProgress((int) current);
            mTextHasPalyTime.setText(doGetTime2((int) (current / 1000)));

            if (videoControlCallBack != null) {
                videoControlCallBack.playProgress((int) current);
            }
        }
    }

    public long getVideoDuratin() {
        return videoDuratin;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    private AudioManager audiomanager;
    // 音量
    private int currentVolume;
    // 最大音量
    private int maxVolume;
    private static final int NONE = 0;
    private static final int VOLUME = 1;
    private static final int PROGRESS = 3;
    private static final int BRIGHTNESS = 2;
    private int state;
    private int offsetX = 1;
    private GestureDetector gestureDetector;
    private float mBrightness = 1.0f; // 亮度

    /**
     * Turns swipes on the video area into seek, brightness or volume changes, and single taps into
     * a panel toggle. onDown snapshots the starting volume, brightness and position, and the first
     * scroll of each gesture fixes which of the three it controls.
     */
    private GestureDetector.OnGestureListener mGestureControlListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            progress_end = false;
            state = NONE;
            // 音量
            currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mBrightness = mActivity.getWindow().getAttributes().screenBrightness;
            // Seeds the seek target with the current position so a gesture that never moves
            // horizontally still has a sane value.
            currentProgress = getCurrentPosition();
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isShowControllerPanel) {
                hiddenControllerPanel();
            } else {
                showControllerPanel();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Swipe gestures work only in full-screen mode; returning false leaves the event
            // unconsumed in portrait.
            if ((!isFullScreen())) {//竖屏状态下屏蔽掉
                return false;
            }
            // 只能一个方向滑动
            switch (state) {
                case BRIGHTNESS:
                    float downY = e1.getY();
                    // 当前的位置，正常
                    int mCurrentPosition = (int) e2.getRawY();
                    // A negative window brightness means no override is set, so the start point is
                    // taken as 0.01 before adding the drag.
                    if (mBrightness < 0) {
                        mBrightness = 0.01f;
                    }
                    WindowManager.LayoutParams mWindowLayoutParams = mActivity.getWindow().getAttributes();
                    // Dragging up raises brightness by the drag distance divided by the container
                    // height. Example: starting at 0.5 and dragging up 200 pixels in a 607-pixel
                    // container gives 0.5 + 0.33 = 0.83, then clamped to the 0.01 to 1.0 range.
                    mWindowLayoutParams.screenBrightness = mBrightness + (downY - mCurrentPosition) / mVideoHeight;
                    if (mWindowLayoutParams.screenBrightness > 1.0f) {
                        mWindowLayoutParams.screenBrightness = 1.0f;
                    } else if (mWindowLayoutParams.screenBrightness < 0.01f) {
                        mWindowLayoutParams.screenBrightness = 0.01f;
                    }
                    mActivity.getWindow().setAttributes(mWindowLayoutParams);

                    // The indicator shows the same unclamped value as a percentage, limited here
                    // to 0 to 100; the example above shows 82.
                    int result = (int) ((mBrightness + (downY - mCurrentPosition) / mVideoHeight) * 1.0f * 100);
                    if (result > 0) {
                        if (result < 100) {
                            video_volume_brightness.setBrightness(result);
                        } else {
                            video_volume_brightness.setBrightness(100);
                        }
                    } else {
                        video_volume_brightness.setBrightness(0);
                    }

                    break;
                case VOLUME:
                    float deltaY = e1.getY() - e2.getY();
                    // Each step of volume needs a drag of screen height divided by the maximum
                    // volume: a 1920-pixel screen and a maximum of 15 give 128 pixels, so dragging
                    // up 256 pixels adds 2 steps.
                    int volumeInterval = LocalDisplay.SCREEN_HEIGHT_PIXELS / maxVolume;
                    // 变更声音
                    int offset = (int) (currentVolume + (deltaY / volumeInterval));
                    audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, offset, 0);
                    // Percentage of the maximum volume for the indicator, limited to 0 to 100; the
                    // requested level itself is passed to the audio manager without that limit.
                    int result1 = (int) (offset / Float.valueOf(maxVolume) * 100);
                    if (result1 > 0) {
                        if (result1 < 100) {
                            video_volume_brightness.setVolume(result1);
                        } else {
                            video_volume_brightness.setVolume(100);
                        }
                    } else {
                        video_volume_brightness.setVolume(0);
                    }
                    break;
                case PROGRESS:
                    // Each pixel of horizontal drag from the gesture's first point moves the
                    // target by 100 ms, so a 50-pixel drag to the right points 5 seconds ahead of
                    // the current position.
                    float mDistanceX = e2.getX() - e1.getX();
                    if (mDistanceX > 0) {// 快进

                        currentProgress = (long) (getCurrentPosition() + mDistanceX * 100);
                        if (currentProgress > 0) {
                            video_volume_brightness.setForwardQuick(doGetTime2((int) currentProgress / 1000), true);
                        } else {
                            video_volume_brightness.setForwardQuick("00:00", true);
                        }
                    } else {
                        currentProgress = (long) (getCurrentPosition() - (Math.abs(mDistanceX) * 100));
                        if (currentProgress > 0) {
                            video_volume_brightness.setForwardQuick(doGetTime2((int) currentProgress / 1000), false);
                        } else {
                            video_volume_brightness.setForwardQuick("00:00", false);
                        }
                    }
                    if (currentProgress > 0) {
                        mTextHasPalyTime.setText(doGetTime2((int) currentProgress / 1000));
                    } else {
                        mTextHasPalyTime.setText("00:00");
                    }
                    // The seek itself is deferred to finger-up in onTouch so one gesture causes
                    // one seek rather than one per scroll event.
                    progress_end = true;
                    break;
                case NONE:
                    // The first scroll decides the mode and changes nothing: mostly horizontal
                    // movement, more than offsetX pixels beyond the vertical, means seeking;
                    // otherwise a start in the left half of the view controls brightness and the
                    // right half controls volume.
                    if ((Math.abs(distanceX) - Math.abs(distanceY)) > offsetX) {// 设置 进度
                        state = PROGRESS;
                    } else if (e1.getX() < getWidth() / 2) {// 设置亮度
                        state = BRIGHTNESS;
                    } else {// 设置音量
                        state = VOLUME;
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    };

    private VideoVolumeBrightnessView video_volume_brightness;
    private long currentProgress = 0;

    /**
     * Returns 0 after videoOnDestroy has cleared the video view.
     */
    public long getCurrentPosition() {
        if (mVideoView != null) {
            return mVideoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {//停止触摸后隐藏音量、亮度view
            video_volume_brightness.setVisibility(View.GONE);
            hiddenControlDelayTime();
            if (progress_end) {
                if (currentProgress > 0) {
                    mVideoView.seekTo(currentProgress);
                    mVideoProgress.setProgress((int) currentProgress);
                } else {
                    mVideoView.seekTo(0);
                    mVideoProgress.setProgress(0);
                }
                progress_end = false;
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        int max = mVideoProgress.getMax();
        int rate = (max * percent) / 100;
        mVideoProgress.setSecondaryProgress(rate);
        if (isPauseByActivity) {
            pausePlay();
        }
        // Buffering can start on mobile data without any button press, so the warning is checked
        // here too; the answered flag keeps it from repeating on every update.
        if (!notPrompt && !ToolPhoneInfo.isWiFiNetworkAvailable(mActivity) && !isShowWarningDialog) {
            pausePlay();
            showNetWarningDialog();
        }
    }

    @Override
    public void onCompletion() {
        if (!isPlaying()) {
            showControllerPanel();
        }
        onPauseSeekBar = 0;
        if (playerParams != null) {
            playerParams.setPlay_time(0);
        }
        mImagePlay.setImageResource(R.drawable.pp_5500_ffkc_bftbof_icon);
        videoControlCallBack.requestNextVideo(1);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onInfo(int what, int extra) {
        Log.e("onInfo", "=====" + what);
        switch (what) {
            case 1:
            case PLOnInfoListener.MEDIA_INFO_BUFFERING_START:
                setShowProgress(View.VISIBLE);
                break;
            case PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START:
            case PLOnInfoListener.MEDIA_INFO_BUFFERING_END:
                setShowProgress(View.GONE);
                break;
        }
    }

    @Override
    public boolean onError(int errorCode) {
        return false;
    }

    @Override
    public void onPrepared(int onVideoSizeChangedFrameWidth) {
        videoDuratin = mVideoView.getDuration();
        if (videoDuratin <= 0 && retryCount < 2) {
            retryCount++;
            playVideo();
            return;
        }
        if (retryCount >= 2) {
            retryCount = 0;
        }

        if (!playerParams.isAutoPlay()) {
            pausePlay();
        } else {
            startPlay();
        }
        mVideoProgress.setMax((int) videoDuratin);
        // Shows the resume point on the bar at once, since the seek that startPlay begins
        // completes later.
        if (playerParams.getPlay_time() > 0) {
            mVideoProgress.setProgress(playerParams.getPlay_time());
        }
        mTextLastTime.setText(doGetTime2((int) (videoDuratin / 1000)));
    }

    @Override
    public void onSeekComplete() {
        mVideoView.start();
    }

    /**
     * Bridges the seek bar to the player; its values are milliseconds because the maximum is the
     * duration in milliseconds.
     */
    private class SeekBarControlListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for programmatic updates from updateBarUi as well as user drags, so the elapsed
            // label follows both.
            mTextHasPalyTime.setText(doGetTime2(progress / 1000));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (isPlaying()) {
                onPauseSeekBar = 0;
                mVideoView.seekTo(seekBar.getProgress());
            } else {
                onPauseSeekBar = seekBar.getProgress();
            }
            if (playerParams != null) {
                playerParams.setPlay_time(0);
            }
            if (!ToolPhoneInfo.isNetworkAvailable(mActivity)) {
                pausePlay();
                Toast.makeText(mActivity, "网络消化不良，木有链接成功", Toast.LENGTH_LONG).show();
            }
            mTextHasPalyTime.setText(doGetTime2(seekBar.getProgress() / 1000));
        }

    }

    /**
     * Target in milliseconds chosen while paused; 0 means none, and startPlay clears it after use.
     */
    private int onPauseSeekBar = 0;

    /**
     * Builds the non-cancelable mobile-data dialog; both buttons mark the question as answered,
     * but only continue starts playback and turns off further prompts.
     */
    private void showNetWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("温馨提示");
        builder.setMessage("你正在使用非WIFI网络，播放将消耗流量，是否继续播放？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowWarningDialog = true;
                notPrompt = false;
            }
        });
        builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPlay();
                isShowWarningDialog = true;
                notPrompt = true;
            }
        });
        builder.setCancelable(false);
        if (netAlertDialog == null) {
            netAlertDialog = builder.create();
        }
        if (!netAlertDialog.isShowing()) {
            netAlertDialog.show();
        }
    }

    public boolean isNextVideo() {
        return playerParams != null && playerParams.isNextVideo();
    }

    /**
     * Clears the activity-pause flag, shows the panel and restarts only if playback was running or
     * not yet started before the pause, auto-play is set, and the mobile-data dialog is not
     * currently on screen.
     */
    public void videoOnResume() {
        isPauseByActivity = false;
        if (!isShowControllerPanel) {
            showControllerPanel();
        }

        if (currentStatus == 1 || currentStatus == -1) {
            if (netAlertDialog != null) {
                if (!netAlertDialog.isShowing() && playerParams != null && playerParams.isAutoPlay()) {
                    startPlay();
                }
            } else {
                if (playerParams != null && playerParams.isAutoPlay()) {
                    startPlay();
                }
            }
        }
    }

    /**
     * Records the state used by videoOnResume before pausing, because pausing would hide whether
     * it had been playing.
     */
    public void videoOnPause() {
        if (isPlaying()) {
            currentStatus = 1;
        } else if (mVideoView != null && (mVideoView.getPlayerState() == PlayerState.PREPARED || mVideoView.getPlayerState() == PlayerState.IDLE || mVideoView.getPlayerState() == PlayerState.PREPARING)) {
            currentStatus = -1;
        } else {
            currentStatus = 0;
        }
        isPauseByActivity = true;
        if (isPlaying()) {
            pausePlay();
        }
    }

    /**
     * Stops playback, unregisters the receiver and removes all three message codes so no queued
     * play, hide or refresh runs afterwards. The video view reference is then cleared, after which
     * isPlaying and getCurrentPosition report false and 0.
     */
    public void videoOnDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (videoNetWorkListener != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(videoNetWorkListener);
        }

        mHandler.removeMessages(TYPE_HIDDEN_PANEL);
        mHandler.removeMessages(TYPE_PLAY_VIDEO);
        mHandler.removeMessages(TYPE_UPDATE_UI);
        if (mVideoView != null) {
            mVideoView = null;
        }
    }

    /**
     * On each connectivity change it toasts when no network is available, and otherwise pauses and
     * warns when the network is not WiFi and the user has neither agreed to mobile data nor
     * already answered.
     */
    private BroadcastReceiver videoNetWorkListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!ToolPhoneInfo.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前网络不可用", Toast.LENGTH_LONG).show();
                } else {
                    if (!notPrompt && !ToolPhoneInfo.isWiFiNetworkAvailable(mActivity) && !isShowWarningDialog) {
                        if (mVideoView != null) {
                            pausePlay();
                            showNetWarningDialog();
                        }
                    }
                }
            }
        }
    };

    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    /**
     * Stores the params, shows their cover image over the video and sets the full-screen title. A
     * non-empty path queues playback 500 ms later through TYPE_PLAY_VIDEO, so the view has time to
     * lay out before playVideo runs.
     */
    public void setVideoMediaPlayerParams(VideoMediaPlayerParams params) {
        this.playerParams = params;
        ImageLoaderNew.loadStringRes(mSurfaceImg, params.getmSurfaceUrl(), DefaultImageLoadConfig.defConfigMidle());
        mSurfaceImg.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(params.getVideoTitle())) {
            mFull_title_txt.setText(params.getVideoTitle());
        }
        if (!TextUtils.isEmpty(params.getVideoPath())) {
            mHandler.sendEmptyMessageDelayed(TYPE_PLAY_VIDEO, 500);
        }
    }

    /**
     * isShow is a View visibility value applied directly to the purchase tip.
     */
    public void showBuyTips(int isShow, int day, String buyStr) {
        mRl_buy_tips.setVisibility(isShow);
        mTxt_buy_text.setText(buyStr);

    }

    /**
     * Shared only by the bottom panel animations, so isRunAnimation tracks that panel.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            isRunAnimation = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isRunAnimation = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Host hooks: back from full screen, next video with a reason code (1 after completion, 2 from
     * the next button), elapsed milliseconds about once a second while playing, and start and
     * pause notices.
     */
    public interface MemberVideoPlayerControlCallBack {

        public void fullBtnCallBack();

        public void requestNextVideo(int reason);

        public void playProgress(int mCurrentPosition);

        public void videoStart();

        public void videoPause();
    }

    /**
     * Formats whole seconds as minutes:seconds with two-digit fields: 125 gives 02:05 and 3725
     * gives 62:05. Hours are not split out, and three-digit minutes make appendStrs throw, so this
     * returns 00:00 instead.
     */
    public String doGetTime2(int second) {
        try {
            int minute = second / 60;
            second %= 60;
            return appendStrs("" + minute) + ":" + appendStrs("" + second);
        } catch (Exception e) {
            return "00:00";
        }
    }

    /**
     * Left-pads to two characters by prepending the first 2 - length characters of 00, so 5
     * becomes 05; strings already two characters long are returned as they are.
     */
    public String appendStrs(String src) {
        if (TextUtils.isEmpty(src)) {
            return "00";
        } else {
            if (src.length() == 2) {
                return src;
            } else {
                String addSrc = "00";
                int len = 2 - src.length();
                addSrc = addSrc.substring(0, len);
                return (addSrc + src) + "";
            }
        }
    }

    /**
     * Builds the seek bar drawable in three layers tagged background, secondaryProgress and
     * progress so SeekBar drives them by those ids. The upper two are left-gravity horizontal
     * ClipDrawables, so each shows a share of its width that grows with the bar's buffered and
     * played values.
     */
    private LayerDrawable getProgressBg() {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(0xfff76045);
        Drawable[] progressDrawable = {getResources().getDrawable(R.drawable.jind_di), new ClipDrawable(getResources().getDrawable(R.drawable.jind_huanc), Gravity.LEFT, ClipDrawable.HORIZONTAL), new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)};
        LayerDrawable mLayerDrawable = new LayerDrawable(progressDrawable);
        mLayerDrawable.setId(0, android.R.id.background);
        mLayerDrawable.setId(1, android.R.id.secondaryProgress);
        mLayerDrawable.setId(2, android.R.id.progress);
        return mLayerDrawable;
    }
}
