/*
 * An abstract activity base that streams a network video into a SurfaceView through a single
 * MediaPlayer, with one control panel for portrait and another for landscape. initViews binds the
 * views, creates the player, registers a connectivity receiver and starts a 500 ms polling loop
 * that copies the playback position into both seek bars and time labels. Tapping the cover overlay
 * calls playMedia and then play, which resets the player and prepares it asynchronously;
 * MediaPlayerListener starts playback once it is prepared and handles buffering, errors and
 * completion. Touch gestures on the surface either toggle the panels or scrub the progress, and
 * the seek is applied when the finger lifts. Subclasses implement the two orientation hooks and
 * supply the URL through setVedioData.
 */
package com.lanravo.lib_earlyedu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * initViews looks every view up by id, so the player layout (for example inflated by addVedioView)
 * must already be in the content view before it runs.
 */
public abstract class VideoPlayerActivity extends LmbBaseActivity implements View.OnTouchListener {
	private static final String TAG = "=====";
	private ImageView imagePlay;// 暂停按钮
	private LinearLayout progress_ll;// 播放缓冲的progress与视频截图
	private SurfaceView surfaceView;// 播放视频的SufaceView
	private RelativeLayout mVedioSurface;// 视频截图
	private RelativeLayout rl_vertical_videoview; // 竖屏SurfaceView的根布局
	private LinearLayout main_control_top; // 竖屏头部
	private RelativeLayout main_controller_bottom; // 竖屏底部

	private FrameLayout full_controller_top; // 横屏头部
	private TextView full_title_txt; // 标题
	private LinearLayout full_back_bt; // 全屏时返回
	private LinearLayout full_controller_bottom; // 横屏底部
	private SeekBar full_videoProgress;// 横屏进度条
	private TextView full_textHasPalyTime;// 横屏已经播放
	private TextView full_textLastTime;// 横屏持续时间
	private ImageView full_imagePlay;// 横屏播放暂停按钮
	private ImageView imageFullScreen;// 全屏按钮

	private LinearLayout controller_bottom;
	private SeekBar videoProgress;
	private TextView textHasPalyTime;
	private TextView textLastTime;

	private MediaPlayer mediaPlayer;
	/**
	 * Saved playback position in ms. It is taken when the surface is destroyed during playback and
	 * set back to 0 on completion. onPrepared seeks to it when it is positive. The parameter of
	 * play(int) shadows this field.
	 */
	private int position = 0;
	protected String path;
	/**
	 * True after pauseMedia paused the player. It picks the play or pause icon, and it lets a drag
	 * seek even while the player is not playing.
	 */
	private boolean pause;
	private Display display;
	/**
	 * Set by onPrepared so that the next poll writes the bar maximum and the total-time labels
	 * instead of the current progress.
	 */
	private boolean filechanged = false;

	/**
	 * Besides page exit, this flag is also true while a controller animation runs and after
	 * resetState. While it is true the poll, onError, onSeekComplete and onInfo return early. play
	 * sets it back to false.
	 */
	private boolean isExist = false;// 页面是否已经退出
	private boolean isClicking = false;// 是否正在执行播放和暂停状态变更的操作，防止并发调用
	private boolean isRunAnimation = false;
	private boolean isShowControllerPanel = true;// 控制器视图是否显示
	/**
	 * Half the screen width in px. A horizontal drag of this length moves the bar across its whole
	 * range.
	 */
	private int windowWidth = 0;
	private int destance = 0;// 多少像素判定为拖动，而非点击

	/**
	 * Duration in ms read from getDuration in onPrepared. Both bars use it minus one as their
	 * maximum.
	 */
	private int video_duratin = 0;
	/**
	 * Only onPrepared sets this, to true. The connectivity receiver shows its mobile-data dialog
	 * only once it is set.
	 */
	private boolean playState = false; // 播放暂停的状态
	public boolean isFullScreen = false; // 是否全屏状态
	private boolean isScrollController = false; // 是否正在拖动进度条
	/**
	 * Stops a second mobile-data dialog from opening while one is already showing.
	 */
	private boolean isShowNetWarningDialog = false; // 是否正在显示非wifi网络播放提示

	/**
	 * Set in onPause and cleared in onResume or by the next surfaceChanged. surfaceChanged uses it
	 * to skip its icon refresh once.
	 */
	private boolean systempause = false; // 是否因onPause进入暂停
	/** 隐藏控制部分画面延时时间 */
	private static final int DELAY_TIME = 5 * 1000;
	/**
	 * Both handlers are created in initViews. onDestroy removes their pending messages.
	 */
	UpdateBarHandler updateBarHandler;
	VideoHandlerHandler mHandler;
	GestureDetector gestureDetector;

	@Override
	public void initViews() {
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView); // 视频播放区域
		rl_vertical_videoview = (RelativeLayout) findViewById(R.id.rl_vertical_videoview);
		main_control_top = (LinearLayout) findViewById(R.id.main_control_top);
		main_controller_bottom = (RelativeLayout) findViewById(R.id.main_controller_bottom);
		// 横屏获取标题
		full_controller_top = (FrameLayout) findViewById(R.id.full_controller_top);
		full_title_txt = (TextView) findViewById(R.id.full_title_txt);
		full_back_bt = (LinearLayout) findViewById(R.id.full_back_bt);
		// 横屏获取控制
		full_controller_bottom = (LinearLayout) findViewById(R.id.full_controller_bottom);
		full_videoProgress = (SeekBar) findViewById(R.id.full_videoProgress);
		// getProgressBg builds a new LayerDrawable on every call, so each bar gets its own layers
		// and clip levels.
		full_videoProgress.setProgressDrawable(getProgressBg());
		full_textHasPalyTime = (TextView) findViewById(R.id.full_textHasPalyTime);
		full_textLastTime = (TextView) findViewById(R.id.full_textLastTime);
		full_imagePlay = (ImageView) findViewById(R.id.full_imagePlay);
		imageFullScreen = (ImageView) findViewById(R.id.imageFullScreen);

		// 竖屏控制
		controller_bottom = (LinearLayout) findViewById(R.id.controller_bottom);

		videoProgress = (SeekBar) findViewById(R.id.videoProgress);
		videoProgress.setProgressDrawable(getProgressBg());
		textHasPalyTime = (TextView) findViewById(R.id.textHasPalyTime);
		textLastTime = (TextView) findViewById(R.id.textLastTime);

		imagePlay = (ImageView) findViewById(R.id.imagePlay);
		mVedioSurface = (RelativeLayout) findViewById(R.id.vedio_surface);
		// The cover overlay doubles as the start button. onClick hides it and calls playMedia.
		mVedioSurface.setOnClickListener(this);
		full_back_bt.setOnClickListener(this);
		imagePlay.setOnClickListener(this);
		full_imagePlay.setOnClickListener(this);
		imageFullScreen.setOnClickListener(this);
		mHandler = new VideoHandlerHandler(this);
		updateBarHandler = new UpdateBarHandler(this);
		display = getWindowManager().getDefaultDisplay();
		// The portrait video box keeps a 16:9 ratio of the display width. For example, a width of
		// 1080 gives 1080 * 9 / 16 = 607 px in integer math.
		rl_vertical_videoview.setLayoutParams(new RelativeLayout.LayoutParams(display.getWidth(),
				display.getWidth() * 9 / 16));

		windowWidth = getResources().getDisplayMetrics().widthPixels / 2;
		destance = BaseTools.dip2px(this, 20);
		// The player is created once here and released only in onDestroy. play() resets and reuses
		// it for each URL.
		mediaPlayer = new MediaPlayer();
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		gestureDetector = new GestureDetector(this, mGestureListener);
		// Touches on the surface go to onTouch, which ends scrubs and then hands the event to the
		// gesture detector.
		surfaceView.setOnTouchListener(this);
		videoProgress.setOnSeekBarChangeListener(new SeekBarListener());
		// Each bar gets its own listener instance, so startPosition is kept per bar.
		full_videoProgress.setOnSeekBarChangeListener(new SeekBarListener());

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// onDestroy unregisters this receiver.
		registerReceiver(videoNetWorkListener, intentFilter);

		// The first poll runs 500 ms from now. UpdateBarHandler then posts the next one itself.
		updateBarHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	public void onBackPressed() {
		// In fullscreen, back only asks for portrait orientation instead of leaving the page.
		if (isFullScreen == true) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		if (surfaceView != null) {
			// When the content view changes, the surface is asked to lay out again.
			surfaceView.requestLayout();
		}
	}

	/**
	 * The handler is static and holds the activity only weakly, so queued messages do not keep it
	 * alive. It posts message 0 again after every message, whether or not the activity is still
	 * reachable. Only removeMessages(0) in onDestroy stops the loop.
	 */
	private static class UpdateBarHandler extends Handler {
		private final WeakReference<VideoPlayerActivity> mBarActivity;

		public UpdateBarHandler(VideoPlayerActivity mBarActivity) {
			this.mBarActivity = new WeakReference<VideoPlayerActivity>(mBarActivity);
		}

		public void handleMessage(Message msg) {
			VideoPlayerActivity activity = this.mBarActivity.get();
			if (activity != null) {
				activity.updateBarUi();
			}
			this.sendEmptyMessageDelayed(0, 500);
		}
	}

	private void updateBarUi() {
		// The poll is skipped while the user drags with a gesture, so it does not overwrite the
		// dragged progress.
		if (isExist || isScrollController) {
			return;
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			final int currentposition = mediaPlayer.getCurrentPosition();
			runOnUiThread(new Runnable() {
				public void run() {
					// The first poll after prepare only sets the range and the total time. For
					// example, 125000 ms gives a maximum of 124999 and the label doGetTime2(125) =
					// "02:05". Later polls write the position.
					if (filechanged == true) {
						videoProgress.setMax(video_duratin - 1);
						full_videoProgress.setMax(video_duratin - 1);
						textLastTime.setText(doGetTime2(video_duratin / 1000));
						full_textLastTime.setText(doGetTime2(video_duratin / 1000));
						filechanged = false;
					} else {
						videoProgress.setProgress(currentposition);
						full_videoProgress.setProgress(currentposition);

						textHasPalyTime.setText(doGetTime2(currentposition / 1000));
						full_textHasPalyTime.setText(doGetTime2(currentposition / 1000));
					}
				};
			});
		}
	}

	/**
	 * onSeekComplete restarts the player. After 300 ms, if it is playing, the pause flag is
	 * cleared and the pause icons are shown.
	 */
	private void seekTo(int msec) {
		mediaPlayer.seekTo(msec);
		surfaceView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mediaPlayer.isPlaying()) {
					pause = false;
					imagePlay.setImageResource(R.drawable.shipin_zanting);
					full_imagePlay.setImageResource(R.drawable.shipin_quanpingzaqnting);
				}
			}
		}, 300);

	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered first. stopMedia then resets the labels while the views
		// still exist. isExist is raised so late player callbacks are ignored before the pending
		// handler messages are removed and the player is released.
		if (videoNetWorkListener != null) {
			unregisterReceiver(videoNetWorkListener);
		}
		stopMedia();
		isExist = true;
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		mHandler.removeMessages(4);
		updateBarHandler.removeMessages(0);

		mediaPlayer.stop();
		mediaPlayer.release();
		// Any code that runs after this point and touches mediaPlayer would hit a null reference.
		mediaPlayer = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the page always brings the controls back if they were hidden.
		if (!isShowControllerPanel) {
			showControllerPanel();
		}
		systempause = false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.full_back_bt) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (id == R.id.imagePlay || id == R.id.full_imagePlay) {
			// Pressing play or pause restarts the 5 s hide countdown. pauseMedia then toggles the
			// state.
			hiddenControlDelay();
			pauseMedia();
		} else if (id == R.id.imageFullScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (v == this.mVedioSurface) {
			// The cover is hidden and playback starts from the start of the stream, unless a saved
			// position makes onPrepared seek.
			mVedioSurface.setVisibility(View.GONE);
			playMedia();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		systempause = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape turns on fullscreen, sets the bottom bar to 49 dp, shows the full controls,
		// fills the display with the video box and schedules the panel to hide. Portrait reverses
		// these with a 40 dp bar and the 16:9 box. Each branch ends in the subclass hook.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 切换为横屏显示
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ViewGroup.LayoutParams l_params = main_controller_bottom.getLayoutParams();
			l_params.height = BaseTools.dip2px(VideoPlayerActivity.this, 49);
			main_controller_bottom.setLayoutParams(l_params);
			isFullScreen = true;
			full_controller_top.setVisibility(View.VISIBLE);
			full_controller_bottom.setVisibility(View.VISIBLE);
			controller_bottom.setVisibility(View.GONE);
			Display display = getWindowManager().getDefaultDisplay();
			rl_vertical_videoview.setLayoutParams(new RelativeLayout.LayoutParams(display.getWidth(), display
					.getHeight()));
			hiddenControlDelay();
			surfaceView.setFocusable(true);
			surfaceView.setFocusableInTouchMode(true);
			changeLandScreen();
			return;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.e("====", "VERTICAL");
			// 切换为竖屏显示
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ViewGroup.LayoutParams l_params = main_controller_bottom.getLayoutParams();
			l_params.height = BaseTools.dip2px(VideoPlayerActivity.this, 40);
			main_controller_bottom.setLayoutParams(l_params);
			isFullScreen = false;
			full_controller_top.setVisibility(View.GONE);
			full_controller_bottom.setVisibility(View.GONE);
			controller_bottom.setVisibility(View.VISIBLE);
			showControllerPanel();
			Display display = getWindowManager().getDefaultDisplay();
			rl_vertical_videoview.setLayoutParams(new RelativeLayout.LayoutParams(display.getWidth(), display
					.getWidth()
					* 9 / 16));
			changePortraitScreen();
		}
	}

	// 横屏界面改变
	public abstract void changeLandScreen();

	// 竖屏界面改变
	public abstract void changePortraitScreen();

	/**
	 * This listener is attached only to the bottom panel's enter and exit animations, not to the
	 * top panel's. isRunAnimation keeps show and hide from starting again while one is in
	 * progress.
	 */
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			isRunAnimation = true;
			isExist = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			isRunAnimation = false;
			isExist = false;
		}
	};

	/**
	 * What 1 hides the panel; hiddenControlDelay posts it. What 5 calls playMedia. What 2 and 4
	 * only return, and what 4 also drops any other queued 4.
	 */
	private static class VideoHandlerHandler extends Handler {

		private final WeakReference<VideoPlayerActivity> mVideoActivity;

		public VideoHandlerHandler(VideoPlayerActivity mVideoActivity) {
			this.mVideoActivity = new WeakReference<VideoPlayerActivity>(mVideoActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoPlayerActivity videoActivity = mVideoActivity.get();
			if (videoActivity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				videoActivity.hiddenControllerPanel();
				break;
			case 2:
				break;
			case 4:
				removeMessages(4);
				break;
			case 5:
				videoActivity.playMedia();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Used by showControllerPanel, which sets the views visible before the enter animation starts.
	 */
	private void showControllerPanelNoAnim() {
		// 设置控制面板可见
		this.main_controller_bottom.setVisibility(View.VISIBLE);
		this.main_control_top.setVisibility(View.VISIBLE);
	}

	private void showControllerPanel() {
		// Does nothing while an animation runs or when the panel is already shown. This makes
		// repeated taps and scrub events harmless.
		if (isRunAnimation) {
			return;
		}
		if (isShowControllerPanel) {
			return;
		}
		showControllerPanelNoAnim();
		isShowControllerPanel = true;
		this.main_controller_bottom.clearAnimation();
		Animation enterAnima = AnimationUtils.loadAnimation(VideoPlayerActivity.this, R.anim.video_controller_enter);
		enterAnima.setAnimationListener(mAnimationListener);
		this.main_controller_bottom.startAnimation(enterAnima);

		this.main_control_top.clearAnimation();
		Animation enterAnima2 = AnimationUtils.loadAnimation(VideoPlayerActivity.this,
				R.anim.video_controller_top_enter);
		this.main_control_top.startAnimation(enterAnima2);
	}

	/**
	 * Any pending hide is replaced, so the DELAY_TIME countdown of 5000 ms always starts from the
	 * latest call.
	 */
	private void hiddenControlDelay() {
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(1, DELAY_TIME);
	}

	/**
	 * Visibility is not changed here. Only the flag and the exit animations are applied.
	 */
	private void hiddenControllerPanel() {
		if (isRunAnimation) {
			return;
		}
		if (!isShowControllerPanel) {
			return;
		}
		mHandler.removeMessages(1);
		isShowControllerPanel = false;
		this.main_controller_bottom.clearAnimation();
		Animation exitAnima = AnimationUtils.loadAnimation(VideoPlayerActivity.this, R.anim.video_controller_exit);
		exitAnima.setAnimationListener(mAnimationListener);
		this.main_controller_bottom.startAnimation(exitAnima);
		this.main_control_top.clearAnimation();
		Animation exitAnima2 = AnimationUtils.loadAnimation(VideoPlayerActivity.this, R.anim.video_controller_top_exit);
		this.main_control_top.startAnimation(exitAnima2);
	}

	private final class SurfaceCallback implements android.view.SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.e("=====", "---------surfaceChanged---------");
			// The first surfaceChanged after onPause, with onResume not yet run, is consumed
			// without changing the icons.
			if (systempause) {
				systempause = false;
				return;
			}
			// With a saved position and a paused state, the icons are refreshed 500 ms later if
			// the player has started again by then.
			if (position > 0 && path != null && pause == true) {
				surfaceView.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mediaPlayer.isPlaying()) {
							pause = false;
							imagePlay.setImageResource(R.drawable.shipin_zanting);
							full_imagePlay.setImageResource(R.drawable.shipin_quanpingzaqnting);
						}
					}
				}, 500);
			}
		}

		@SuppressLint("NewApi")
		public void surfaceCreated(SurfaceHolder holder) {
			Log.e("=====", "---------surfaceCreated---------");
			// With a saved position, the player is started and then paused 100 ms later.
			if (position > 0 && path != null) {
				mediaPlayer.start();
				surfaceView.postDelayed(new Runnable() {
					public void run() {
						mediaPlayer.pause();
					}
				}, 100); // 延迟0.1秒
			}
			// The player is pointed at the newly created holder each time, because a destroyed
			// surface cannot be drawn on again.
			mediaPlayer.setDisplay(holder);
			surfaceView.requestLayout();
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e("=====", "---------surfaceDestroyed---------");
			// Before the surface goes away, the current position is saved so surfaceCreated and
			// onPrepared can return to it. pauseMedia then pauses playback.
			if (mediaPlayer.isPlaying()) {
				position = mediaPlayer.getCurrentPosition();
				pauseMedia();
			}
		}
	}

	public void pauseMedia() {
		// isClicking keeps this toggle from re-entering itself. SeekBarListener checks the same
		// flag.
		if (isClicking == true) {
			return;
		}
		isClicking = true;
		// The method toggles. A playing player is paused; otherwise continueMedia resumes, but
		// only if the pause flag is set. When the player is neither playing nor flagged as paused,
		// nothing is started and the pause icon is shown.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pause = true;
		} else {
			continueMedia();
		}
		if (pause) {
			imagePlay.setImageResource(R.drawable.shipin_play1);
			full_imagePlay.setImageResource(R.drawable.shipin_quanpingplay);
		} else {
			imagePlay.setImageResource(R.drawable.shipin_zanting);
			full_imagePlay.setImageResource(R.drawable.shipin_quanpingzaqnting);
		}
		isClicking = false;
	}

	/** 继续/重新播放 */
	public void continueMedia() {
		// Does nothing unless a pause was recorded, so it cannot start a player that is idle or
		// unprepared.
		if (pause) {
			mediaPlayer.start();
			pause = false;
		}
	}

	// 真正的播放开始处
	private void playMedia() {
		// Only paths that start with "http", which includes https, are played. A null or local
		// path is silently ignored.
		if (path == null || !path.startsWith("http")) {// 当前非网络资源
			return;
		}
		play(0);
	}

	/** 停止播放 */
	public void stopMedia() {
		// UI and player are reset only if something is playing. Otherwise the labels and bars keep
		// their values.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			videoProgress.setProgress(0);
			textHasPalyTime.setText("00:00:00");
			textLastTime.setText("00:00:00");
			full_videoProgress.setProgress(0);
			full_textHasPalyTime.setText("00:00:00");
			full_textLastTime.setText("00:00:00");
		}

	}

	public void resetMedia() {
		pause = false;
		// Shows the play icons, for example after completion, so the next tap on play reads as
		// start.
		imagePlay.setImageResource(R.drawable.shipin_play1);
		full_imagePlay.setImageResource(R.drawable.shipin_quanpingplay);
	}

	public void resetState() { // 重置状态
		video_duratin = 0;
		// Raising isExist stops the poll and the player callbacks from acting until play() clears
		// it again.
		isExist = true;
	}

	private void play(int position) {
		try {
			// The visible control set follows the current orientation, because play can start
			// while in fullscreen.
			if (isFullScreen) {
				full_controller_top.setVisibility(View.VISIBLE);
				full_controller_bottom.setVisibility(View.VISIBLE);
				controller_bottom.setVisibility(View.GONE);
			} else {
				full_controller_top.setVisibility(View.GONE);
				full_controller_bottom.setVisibility(View.GONE);
				controller_bottom.setVisibility(View.VISIBLE);
			}
			progress_ll.setVisibility(View.VISIBLE);
			// 设置播放变量为false
			isExist = false;
			// Only a start from zero clears both the played and the buffered bars.
			if (position == 0) {
				videoProgress.setProgress(0);
				videoProgress.setSecondaryProgress(0);
				full_videoProgress.setProgress(0);
				full_videoProgress.setSecondaryProgress(0);
			}

			if (mediaPlayer == null) {
				return;
			}
			// The player is reset, given the data source and the display, and then prepared
			// asynchronously. Playback starts in onPrepared.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setDisplay(surfaceView.getHolder());
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(mediaPlayerListener);
			mediaPlayer.setOnCompletionListener(mediaPlayerListener);
			mediaPlayer.setOnInfoListener(mediaPlayerListener);
			mediaPlayer.setOnErrorListener(mediaPlayerListener);
			mediaPlayer.setOnBufferingUpdateListener(mediaPlayerListener);
			mediaPlayer.setOnSeekCompleteListener(mediaPlayerListener);
		} catch (Exception e) {
			e.printStackTrace();
			showShortToast("连接失败");
			mVedioSurface.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.e("=====", "******onTouch---");
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// When the finger lifts after a horizontal scrub, the bar's value is applied as a
			// seek. This happens only if the player is playing or paused, and the hide timer is
			// restarted.
			if (isScrollController) {
				isScrollController = false;
				if (mediaPlayer.isPlaying() || pause) {
					if (isFullScreen) {
						seekTo(full_videoProgress.getProgress());
					} else {
						seekTo(videoProgress.getProgress());
					}
				}
				hiddenControlDelay();
			}
		}
		Log.e("=====", "******onTouch222");
		// The detector decides whether this was a tap or a scroll. Its result becomes the touch
		// result.
		return gestureDetector.onTouchEvent(event);
	}

	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

		// The gesture state lives on this one listener. onDown snapshots the bar and clears the
		// accumulators at the start of each gesture.
		int vprogress = 0;
		int maxvprogress = 0;
		int wd_x = 0, wd_y = 0;
		/* 0: 未识别，1：横向滑动，2： 竖向滑动 */
		int isVideoControl = 0;

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			Log.e(TAG, "******onSingleTapUp1111");
			Log.e(TAG, "******onSingleTapUp*******");
			if (isShowControllerPanel) {
				hiddenControllerPanel();
			} else {
				showControllerPanel();
				hiddenControlDelay();
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent startEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
			Log.e("VideoPlayerFull", "******onScroll*******" + distanceY + "**********" + distanceX);
			// The int compound assignment drops the fractional part of each float scroll step.
			wd_y += distanceY;
			wd_x += distanceX;
			// Whichever axis first reaches destance fixes the gesture type until the next onDown.
			// The vertical type (2) has no further effect here.
			if (Math.abs(wd_x) >= destance && isVideoControl == 0) {
				// 移动了多余的距离以后认为是拖动进度条，而非点击事件
				isVideoControl = 1;
			} else if (Math.abs(wd_y) >= destance && isVideoControl == 0) {
				isVideoControl = 2;
			}
			if (1 == isVideoControl) {
				// 拖动视频进度条
				showControllerPanel();
				isScrollController = true;
				if (isFullScreen) {
					// distanceX is the previous x minus the current x, so a drag to the right
					// makes wd_x negative and the progress larger. For example, with windowWidth
					// 540 and max 124999, a 270 px drag to the right adds 270 * 124999 / 540 =
					// 62499.
					full_videoProgress.setProgress(vprogress - wd_x * maxvprogress / windowWidth);
				} else {
					videoProgress.setProgress(vprogress - wd_x * maxvprogress / windowWidth);
				}
				return false;
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
			Log.e(TAG, "******onFling*******" + velocityX + "****" + velocityY);
			return true;
		}

		@Override
		public boolean onDown(MotionEvent event) {
			if (isFullScreen) {
				// Max and progress are captured from the bar of the current orientation, so the
				// scrub is relative to where the drag began.
				maxvprogress = full_videoProgress.getMax();
				vprogress = full_videoProgress.getProgress();
			} else {
				maxvprogress = videoProgress.getMax();
				vprogress = videoProgress.getProgress();
			}
			isVideoControl = 0;
			wd_x = 0;
			wd_y = 0;
			return true;
		}

		public void onUp() {
			Log.e(TAG, "******onUp");
		}
	};

	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		int startPosition;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Changes made while pauseMedia runs do not update the label.
			if (isClicking == true) {
				return;
			}
			textHasPalyTime.setText(doGetTime2(progress / 1000));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			startPosition = seekBar.getProgress();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (isClicking == true) {
				return;
			}
			// The seek is applied only when the player is playing or paused. Before prepare, only
			// the label follows the bar.
			if (mediaPlayer.isPlaying() || pause) {
				seekTo(seekBar.getProgress());
			}
			textHasPalyTime.setText(doGetTime2(seekBar.getProgress() / 1000));
		}
	}

	/**
	 * Takes seconds and returns mm:ss. For example, 125 gives "02" and "05", so "02:05". At 100
	 * minutes or more, appendStrs("100") asks for substring(0, -1), which throws, and the catch
	 * returns "00:00".
	 */
	public static String doGetTime2(int time) {
		try {
			return appendStrs(time / 60 + "") + ":" + appendStrs(time % 60 + "");
		} catch (Exception e) {
			return "00:00";
		}
	}

	/**
	 * Left-pads to two characters with zeros. "5" becomes "05", a two-character value is returned
	 * as it is, and an empty value becomes "00".
	 */
	public static String appendStrs(String time) {
		if (StringUtils.isEmpty(time)) {
			return "00";
		} else {
			String temp = "00";
			if (time.length() == 2) {
				return time;
			}
			return temp.substring(0, 2 - time.length()) + time;
		}
	}

	/**
	 * One instance receives all six player callbacks. retryCount therefore persists across
	 * successive play() calls.
	 */
	private class MediaPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
			MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnSeekCompleteListener {

		private static final String TAG = "MediaPlayerListener";
		private int retryCount = 0;

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e("MediaPlayerListener", "-----onError-------" + what + "extra" + extra);

			if (isExist) {
				return true;
			}
			// Only the two codes 100 and -110 are handled. Returning true marks the error as
			// handled. For any other code, false lets MediaPlayer go on to call onCompletion.
			if (what == 100 || what == -110) {
				if (BaseTools.isNetworkAvailable(VideoPlayerActivity.this)) {
					Toast.makeText(VideoPlayerActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
					showShortToast("网络连接异常");
					mVedioSurface.setVisibility(View.VISIBLE);
					stopMedia();
				} else {
					showShortToast("网络连接异常");
					mVedioSurface.setVisibility(View.VISIBLE);
				}
				return true;
			}
			return false;
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, final int showPercent) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (isFullScreen) {
						int max = full_videoProgress.getMax();
						// The buffered percentage is scaled to the bar range. For example, max
						// 124999 at 40 % gives 124999 * 40 / 100 = 49999.
						int show = max * showPercent / 100;
						full_videoProgress.setSecondaryProgress(show);
					} else {
						int max = videoProgress.getMax();
						int show = max * showPercent / 100;
						videoProgress.setSecondaryProgress(show);
					}
				}
			});

		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Log.e("MediaPlayerListener", "---------onSeekComplete---------");

			if (isExist) {
				return;
			}
			// Every finished seek resumes playback, including seeks made while the player was
			// paused, unless isExist is set.
			mp.start();
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			video_duratin = mp.getDuration();
			Log.e(TAG, "********video_duratin********" + video_duratin);
			// A non-positive duration triggers a fresh playMedia, up to two times per counter
			// cycle. Once the counter has reached 2, a failure toast and the cover are shown and
			// the counter goes back to 0.
			if (video_duratin <= 0) {
				if (retryCount < 2) {
					Log.e(TAG, "-----path-------" + path);
					retryCount++;
					playMedia();
					return;
				}
			}
			if (retryCount >= 2) {
				showShortToast("连接失败");
				mVedioSurface.setVisibility(View.VISIBLE);
				retryCount = 0;
			}

			filechanged = true;
			playState = true; // 当前为正在播放状态

			progress_ll.setVisibility(View.GONE);
			// A saved position is resumed with a seek, and onSeekComplete then starts the player.
			// Otherwise playback starts directly.
			if (position > 0) {
				seekTo(position);
			} else {
				mediaPlayer.start();
			}
			imagePlay.setImageResource(R.drawable.shipin_zanting);
			full_imagePlay.setImageResource(R.drawable.shipin_quanpingzaqnting);

			// On a non-Wi-Fi network, playback is paused right away and a confirm dialog appears.
			// Only "continue" resumes it, through continueMedia.
			if (!BaseTools.isWifi(VideoPlayerActivity.this) && !isShowNetWarningDialog) {
				pauseMedia();
				BaseTools.showConfirmDialog(VideoPlayerActivity.this, "你正在使用非WIFI网络,播放将产生流量费用?", "继续播放", "取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								continueMedia();
								isShowNetWarningDialog = false;
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								isShowNetWarningDialog = false;
							}
						});
				isShowNetWarningDialog = true;
			}

		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// On completion the panel is shown, the position and pending hide messages are
			// cleared, the view leaves fullscreen and the cover returns for a replay.
			showControllerPanel();
			position = 0;
			mHandler.removeMessages(1);
			mHandler.removeMessages(3);
			pause = false;
			resetMedia();
			if (isFullScreen) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			mVedioSurface.setVisibility(View.VISIBLE);
		}

		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (isExist) {
				return true;
			}
			Log.e(TAG, "---------onInfo------what---" + what + "--extra--" + extra);
			// Rendering start and buffering end hide the loading view, and buffering start shows
			// it. With no network at buffering start, the cover is shown and true is returned.
			if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
				progress_ll.setVisibility(View.GONE);
			} else if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
				if (!BaseTools.isNetworkAvailable(VideoPlayerActivity.this)) {
					showShortToast("网络连接异常");
					mVedioSurface.setVisibility(View.VISIBLE);
					return true;
				}
				progress_ll.setVisibility(View.VISIBLE);
			} else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
				progress_ll.setVisibility(View.GONE);
			} else if (MediaPlayer.MEDIA_INFO_METADATA_UPDATE == what) {// 专辑信息更新
				Log.e(TAG, "---------MEDIA_INFO_METADATA_UPDATE---------");

			}
			return false;
		}
	}

	/**
	 * This field holds the listener instance that play() registers for every callback.
	 */
	private MediaPlayerListener mediaPlayerListener = new MediaPlayerListener();
	private BroadcastReceiver videoNetWorkListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On each connectivity change, a lost network only shows a toast. A non-Wi-Fi network
			// pauses playback and asks for confirmation, but only after onPrepared has set
			// playState and no dialog is already open.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (!BaseTools.isNetworkAvailable(context)) {
					LmbToast.makeText(context, "当前网络不可用", 1).show();
				} else {
					if (!BaseTools.isWifi(VideoPlayerActivity.this)) {
						if (!isShowNetWarningDialog && mediaPlayer != null) {
							if (playState == true) {
								pauseMedia();
								BaseTools.showConfirmDialog(VideoPlayerActivity.this, "你正在使用非WIFI网络,播放将产生流量费用?",
										"继续播放", "取消", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												continueMedia();
												isShowNetWarningDialog = false;
											}
										}, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												isShowNetWarningDialog = false;
											}
										});
								isShowNetWarningDialog = true;
							}
						}

					}
				}
			}
		}
	};

	public void setVedioData(String vedioUrl, String imgUrl) {
		// A null URL or the current URL is ignored, so repeated calls do not interrupt playback. A
		// new URL stops the current video, stores the path and loads the cover image. Playback
		// waits for the cover tap.
		if (vedioUrl != null && !vedioUrl.equals(path)) {
			stopMedia();
			path = vedioUrl;
			ImageView vedio_img = (ImageView) findViewById(R.id.vedio_surface_img);
			ImageLoader.getInstance().displayImage(imgUrl, vedio_img, OptionsManager.optionsPicLarge);
		}
	}

	public void addVedioView(ViewGroup noview) {
		// Inflates the player layout into the given parent, which becomes the layout's root
		// container.
		LayoutInflater.from(this).inflate(R.layout.video_player_vertical, noview);
	}

	private LayerDrawable getProgressBg() {
		// Three layers: track, buffered and played. Their ids map them to the SeekBar background,
		// secondaryProgress and progress. The two left-gravity horizontal ClipDrawables show only
		// the share of their width given by the bar's levels.
		Drawable[] drawable = new Drawable[3];
		drawable[0] = getResources().getDrawable(R.drawable.shipin_jindudi);
		drawable[1] = new ClipDrawable(getResources().getDrawable(R.drawable.shipin_huanchong), Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		drawable[2] = new ClipDrawable(getResources().getDrawable(R.drawable.shipin_jindutiao), Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		LayerDrawable layerDrawable = new LayerDrawable(drawable);
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.secondaryProgress);
		layerDrawable.setId(2, android.R.id.progress);
		return layerDrawable;
	}

}
