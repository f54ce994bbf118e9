/*
 * Plays a video from a path on a MediaPlayer drawn into a SurfaceView, and switches between a
 * portrait inline layout and a landscape full-screen layout. Subclasses supply hooks for screen
 * changes, play start, next and completion. initViews wires the views, creates the player,
 * handlers and gesture detector, registers a connectivity receiver and starts a 500 ms progress
 * refresh. setVedioData stores the path, and tapping the cover calls play. Off Wi-Fi, play first
 * asks for confirmation, then playRealy prepares the player asynchronously and MediaPlayerListener
 * starts it or seeks to it. Flags such as pause, position, isExist and isFullScreen are shared by
 * the lifecycle callbacks, gestures, seek bars and listeners, so initViews must run before any
 * other call.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolPhoneInfo;

import java.lang.ref.WeakReference;

public abstract class VideoPlayerActivity extends LmbBaseActivity implements View.OnTouchListener {
	/**
	 * Handles what 1 by hiding the controller panel, what 5 by calling play, and what 4 by
	 * clearing any other queued 4s; hiddenControlDelay posts what 1.
	 */
	VideoHandlerHandler mHandler;
	/**
	 * Reposts itself every 500 ms from initViews onward until onDestroy removes message 0.
	 */
	UpdateBarHandler updateBarHandler;
	/**
	 * Milliseconds the controller panel stays visible before auto-hiding.
	 */
	private static final int DELAY_TIME = 5000;
	protected RelativeLayout mVedioSurface;
	private FrameLayout full_controller_top;
	private LinearLayout full_controller_bottom;
	private LinearLayout controller_bottom;
	private LinearLayout main_controller_top;
	private RelativeLayout main_controller_bottom;
	private TextView textHasPalyTime;
	private TextView textLastTime;
	private SeekBar videoProgress;
	private TextView full_textHasPalyTime;
	private TextView full_textLastTime;
	private TextView full_title_txt;
	private SeekBar full_videoProgress;
	private SurfaceView surfaceView;
	private ImageView imagePlay;
	private ImageView next;
	private ImageView full_imagePlay;
	private ImageView fullNext;
	private LinearLayout progress_ll;
	private LinearLayout bottom_anim_view;
	private RelativeLayout rl_vertical_videoview;
	/**
	 * True while a bottom-bar animation runs and after onDestroy; while set, updateBarUi skips,
	 * onInfo and onError swallow events, and onSeekComplete does not restart playback.
	 */
	private boolean isExist = false;

	/**
	 * Reentry guard set for the duration of pauseMedia; the seek-bar listener also ignores events
	 * while it is set.
	 */
	private boolean isClicking = false;
	private boolean isRunAnimation = false;
	/**
	 * Starts true because the panel is visible when the layout first appears.
	 */
	private boolean isShowControllerPanel = true;
	protected MediaPlayer mediaPlayer;

	/**
	 * windowWidth is half the display width and scales horizontal drags; destance is the 20 dp
	 * drag before a gesture picks an axis; video_duratin is the duration in ms reported by
	 * onPrepared.
	 */
	private int windowWidth = 0, destance = 0, video_duratin = 0;;
	/**
	 * Set when pauseMedia pauses the player; cleared by continueMedia, by resetMedia, or when a
	 * delayed check finds the player running.
	 */
	protected boolean pause;
	/**
	 * Becomes true after the first successful prepare; the connectivity receiver only interrupts
	 * playback once it is set.
	 */
	private boolean playState = false;
	public boolean isFullScreen = false;
	private boolean isScrollController = false;
	private boolean isShowNetWarningDialog = false;
	/**
	 * Playback offset in ms to resume from: read from the intent, saved on onPause and
	 * surfaceDestroyed, and reset to 0 on completion.
	 */
	protected int position = 0;
	protected String path;
	/**
	 * Set by onPrepared so the next refresh tick sets the seek-bar maximum and total-time text
	 * instead of the progress.
	 */
	protected boolean filechanged = false;
	private int mVideoWidth = LocalDisplay.SCREEN_WIDTH_PIXELS;
	/**
	 * onPause sets systempause when playback was not user-paused; onResume turns it into
	 * systempause2, which is consumed once (by onResume in portrait, or else by surfaceChanged) to
	 * toggle playback back on 300 ms later.
	 */
	private boolean systempause = false, systempause2 = false;
	/**
	 * Shared by both bottom-bar animators so show and hide refuse to start while one is still
	 * running.
	 */
	private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator arg0) {
			isRunAnimation = true;
			isExist = true;
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
			isRunAnimation = true;
			isExist = true;

		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			isRunAnimation = false;
			isExist = false;

		}

		@Override
		public void onAnimationCancel(Animator arg0) {
			isRunAnimation = false;
			isExist = false;

		}
	};

	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		// vprogress and maxvprogress are snapshotted at onDown; wd_x and wd_y accumulate the
		// scroll distance for the current gesture.
		int vprogress = 0, maxvprogress = 0, wd_x = 0, wd_y = 0;
		// 0 means no axis chosen yet, 1 means a horizontal seek drag, and 2 means vertical; once
		// chosen, the axis holds until the next onDown.
		int isVideoControl = 0;

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {

			// Toggles the panel; when it is shown, the 5 s auto-hide timer is restarted.
			if (isShowControllerPanel)
				hiddenControllerPanel();
			else {
				showControllerPanel();
				hiddenControlDelay();
			}

			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			Log.e("VideoPlayerFull", "******onScroll*******" + distanceY + "**********" + distanceX);
			wd_y += distanceY;
			wd_x += distanceX;
			// Whichever axis first passes destance wins, and it is only chosen while still
			// undecided.
			if (Math.abs(wd_x) >= destance && isVideoControl == 0) {
				isVideoControl = 1;
			} else if (Math.abs(wd_y) >= destance && isVideoControl == 0) {
				isVideoControl = 2;
			}
			if (isVideoControl == 1) {
				showControllerPanel();
				// Setting isScrollController stops updateBarUi from overwriting the dragged
				// position and makes onTouch commit the seek on finger up.
				isScrollController = true;
				if (isFullScreen) {
					// distanceX is previous minus current x, so a rightward drag makes wd_x
					// negative and advances progress. Example: max 60000 ms and windowWidth 540
					// px; dragging 270 px right adds 270*60000/540 = 30000 ms. SeekBar clamps the
					// result to 0..max.
					full_videoProgress.setProgress(vprogress - wd_x * maxvprogress / windowWidth);
				} else {
					videoProgress.setProgress(vprogress - wd_x * maxvprogress / windowWidth);
				}

			}
			// Returning false leaves scroll events unconsumed; seeking is committed in onTouch
			// instead.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Each new gesture snapshots the visible bar's progress and resets the axis and
			// distances, so drags are relative to where the bar stood at touch-down.
			if (isFullScreen) {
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
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A nonzero extra makes onPrepared seek there instead of starting from 0.
		position = getIntent().getIntExtra("position", 0);

	}

	@Override
	public void initViews() {
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		rl_vertical_videoview = (RelativeLayout) findViewById(R.id.rl_vertical_videoview);
		main_controller_top = (LinearLayout) findViewById(R.id.main_control_top);
		main_controller_bottom = (RelativeLayout) findViewById(R.id.main_controller_bottom);

		full_controller_top = (FrameLayout) findViewById(R.id.full_controller_top);
		full_title_txt = (TextView) findViewById(R.id.full_title_txt);
		LinearLayout full_back_bt = (LinearLayout) findViewById(R.id.full_back_bt);
		full_controller_bottom = (LinearLayout) findViewById(R.id.full_controller_bottom);
		full_videoProgress = (SeekBar) findViewById(R.id.full_videoProgress);
		full_videoProgress.setProgressDrawable(getProgressBg());
		full_textHasPalyTime = (TextView) findViewById(R.id.full_textHasPalyTime);
		full_textLastTime = (TextView) findViewById(R.id.full_textLastTime);
		full_imagePlay = (ImageView) findViewById(R.id.full_imagePlay);
		ImageView imageFullScreen = (ImageView) findViewById(R.id.imageFullScreen);

		controller_bottom = (LinearLayout) findViewById(R.id.controller_bottom);
		videoProgress = (SeekBar) findViewById(R.id.videoProgress);
		videoProgress.setProgressDrawable(getProgressBg());
		textHasPalyTime = (TextView) findViewById(R.id.textHasPalyTime);
		textLastTime = (TextView) findViewById(R.id.textLastTime);
		imagePlay = (ImageView) findViewById(R.id.imagePlay);
		bottom_anim_view = (LinearLayout) findViewById(R.id.bottom_anim_view);

		// 播放相关
		mVedioSurface = (RelativeLayout) findViewById(R.id.vedio_surface);
		mVedioSurface.setOnClickListener(this);
		next = (ImageView) findViewById(R.id.next);
		fullNext = (ImageView) findViewById(R.id.full_next);

		next.setOnClickListener(this);
		fullNext.setOnClickListener(this);
		full_back_bt.setOnClickListener(this);
		imagePlay.setOnClickListener(this);
		full_imagePlay.setOnClickListener(this);
		imageFullScreen.setOnClickListener(this);
		mHandler = new VideoHandlerHandler(this);
		updateBarHandler = new UpdateBarHandler(this);
		// Initial height uses the default 16:9 ratio; for example, 1080 px wide gives 607 px, and
		// onVideoSizeChanged corrects this later.
		int height = (int) (LocalDisplay.SCREEN_WIDTH_PIXELS / video_rate);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mVideoWidth, height);
		rl_vertical_videoview.setLayoutParams(layoutParams);
		// With a 1080 px wide display this is 540, so a drag across half the screen spans the
		// whole duration.
		windowWidth = getResources().getDisplayMetrics().widthPixels / 2;
		destance = LocalDisplay.dp2px(20);
		mediaPlayer = new MediaPlayer();
		// Keeps the display awake while the surface is shown.
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		gestureDetector = new GestureDetector(this, mGestureListener);
		surfaceView.setOnTouchListener(this);
		videoProgress.setOnSeekBarChangeListener(new SeekBarListener());
		full_videoProgress.setOnSeekBarChangeListener(new SeekBarListener());

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Unregistered in onDestroy.
		this.registerReceiver(videoNetWorkListener, filter);
		// Starts the refresh loop that UpdateBarHandler keeps re-posting.
		updateBarHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	public void onBackPressed() {
		// In full screen, Back only requests portrait, and onConfigurationChanged then restores
		// the inline layout; the activity is left only from portrait.
		if (isFullScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	public void setFullTitle(String title) {
		full_title_txt.setText(TextUtils.isEmpty(title) ? "" : title);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// This callback can run during setContentView, before initViews has assigned surfaceView.
		if (surfaceView != null) {
			surfaceView.requestLayout();
		}
	}

	private static class UpdateBarHandler extends Handler {
		private final WeakReference<VideoPlayerActivity> mBarActivity;

		private UpdateBarHandler(VideoPlayerActivity activity) {
			mBarActivity = new WeakReference<VideoPlayerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoPlayerActivity activity = mBarActivity.get();
			// The weak reference lets the activity be collected; the tick is reposted regardless,
			// and onDestroy removes it.
			if (activity != null) {
				activity.updateBarUi();
			}

			sendEmptyMessageDelayed(0, 500);
		}
	}

	private void updateBarUi() {
		// Skips the refresh while an animation runs or after destroy, during a drag seek, or when
		// not playing.
		if (!isExist && !isScrollController && mediaPlayer != null && mediaPlayer.isPlaying()) {
			final int pos = mediaPlayer.getCurrentPosition();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (filechanged) {
						// Example: a duration of 125000 ms gives max 124999 and total text
						// doGetTime2(125) = "02:05".
						videoProgress.setMax((video_duratin - 1));
						full_videoProgress.setMax((video_duratin - 1));
						textLastTime.setText(doGetTime2((video_duratin) / 1000));
						full_textLastTime.setText(doGetTime2((video_duratin) / 1000));
						filechanged = false;
					} else {
						// pos is in ms, and dividing by 1000 gives whole seconds for the label.
						videoProgress.setProgress(pos);
						full_videoProgress.setProgress(pos);
						textHasPalyTime.setText(doGetTime2(pos / 1000));
						full_textHasPalyTime.setText(doGetTime2(pos / 1000));
					}
				}
			});
		}
	}

	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		int startPosition;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Skips updates while pauseMedia is mid-toggle.
			if (isClicking)
				return;
			textHasPalyTime.setText(doGetTime2((progress) / 1000));

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			startPosition = seekBar.getProgress();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (isClicking)
				return;
			// Seeks only on a prepared player, either running or paused; before prepare, only the
			// label changes.
			if (mediaPlayer.isPlaying() || pause) {
				seekTo(seekBar.getProgress());
			}
			textHasPalyTime.setText(doGetTime2(seekBar.getProgress() / 1000));

		}
	}

	private void seekTo(int progress) {
		// onSeekComplete restarts the player after the seek. 300 ms later, if it is running, the
		// pause flag is cleared and both buttons get the same images onPrepared sets during
		// playback. Any exception finishes the activity.
		try {
			mediaPlayer.seekTo(progress);
			surfaceView.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mediaPlayer.isPlaying()) {
						pause = false;
						imagePlay.setImageResource(R.drawable.bang_shipin_zanting);
						full_imagePlay.setImageResource(R.drawable.bang_shipin_quanpingzaqnting);

					}

				}
			}, 300);

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	private final class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		@SuppressLint("NewApi")
		public void surfaceCreated(final SurfaceHolder holder) {
			// When resuming with a saved offset, the player is paused 100 ms after the new surface
			// appears.
			if (position > 0 && path != null) {

				surfaceView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mediaPlayer.pause();
					}
				}, 100);

			}
			// The display must be reattached on every creation because the previous holder is gone
			// once the surface is destroyed.
			mediaPlayer.setDisplay(holder);
			surfaceView.requestLayout();
		}

		@Override
		public void surfaceChanged(final SurfaceHolder holder, int format, int width, final int height) {

			// Consumes the resume flag left by onResume in landscape; toggling 300 ms later
			// restarts playback, since pause is still set from onPause.
			if (systempause2) {
				systempause2 = false;

				surfaceView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pauseMedia();
					}
				}, 300);
				return;
			}
			// After a resume with a saved offset, it checks 500 ms later whether playback
			// restarted and syncs the pause flag and button images.
			if (position > 0 && path != null && pause) {
				surfaceView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mediaPlayer.isPlaying()) {
							pause = false;
							imagePlay.setImageResource(R.drawable.bang_shipin_zanting);
							full_imagePlay.setImageResource(R.drawable.bang_shipin_quanpingzaqnting);
						}
					}
				}, 500);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Saves the offset before the surface goes away; pauseMedia toggles playback off
			// because the player is running.
			if (mediaPlayer.isPlaying()) {
				position = mediaPlayer.getCurrentPosition();
				pauseMedia();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int c = getResources().getConfiguration().orientation;
		if (!isShowControllerPanel) {
			showControllerPanel();
		}
		// Set only if the activity was paused while playback was not user-paused.
		if (systempause) {
			systempause2 = true;
			systempause = false;
		}
		// In portrait the toggle happens here; in landscape, systempause2 is left for
		// surfaceChanged to consume.
		if (c == Configuration.ORIENTATION_PORTRAIT && systempause2) {
			systempause2 = false;
			surfaceView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pauseMedia();
				}
			}, 300);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.full_back_bt) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (id == R.id.imagePlay || id == R.id.full_imagePlay) {
			hiddenControlDelay();
			pauseMedia();
		} else if (id == R.id.imageFullScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (v == mVedioSurface) {
			play();
		} else if (v == next || v == fullNext) {
			playNext();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records whether the user had left playback running, so onResume knows whether to restart
		// it.
		systempause = !pause;
		if (mediaPlayer.isPlaying()) {
			position = mediaPlayer.getCurrentPosition();
			// forceStop makes pauseMedia pause rather than toggle.
			pauseMedia(true);
		}
	}

	@Override
	protected void onDestroy() {
		if (videoNetWorkListener != null)
			unregisterReceiver(videoNetWorkListener);
		// stopMedia runs before release so the UI is reset while the player is still valid;
		// nulling the field afterwards makes playRealy and the receiver return early.
		stopMedia();
		isExist = true;
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		mHandler.removeMessages(4);
		updateBarHandler.removeMessages(0);
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape: hides the status bar, shows the full-screen controls and sizes the surface to
		// screen height times the ratio; for example, 1080 px high at 16:9 gives 1920 px wide.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ViewGroup.LayoutParams params;
			params = main_controller_bottom.getLayoutParams();
			params.height = LocalDisplay.dp2px(49);
			main_controller_bottom.setLayoutParams(params);
			isFullScreen = true;
			full_controller_top.setVisibility(View.VISIBLE);
			full_controller_bottom.setVisibility(View.VISIBLE);
			controller_bottom.setVisibility(View.GONE);
			rl_vertical_videoview.setLayoutParams(
					new RelativeLayout.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS));
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
			lp.width = (int) (LocalDisplay.SCREEN_HEIGHT_PIXELS * video_rate);
			lp.height = LocalDisplay.SCREEN_HEIGHT_PIXELS;
			surfaceView.setLayoutParams(lp);
			hiddenControlDelay();
			surfaceView.setFocusable(true);
			surfaceView.setFocusableInTouchMode(true);
			// The subclass hook runs after the layout change.
			changeLandScreen();

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			// Portrait: restores the inline bar, shows the panel and sizes the surface to screen
			// width over the ratio.
			Log.e("====", "VERTICAL");
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ViewGroup.LayoutParams params;
			params = main_controller_bottom.getLayoutParams();
			params.height = LocalDisplay.dp2px(40);
			main_controller_bottom.setLayoutParams(params);
			isFullScreen = false;
			full_controller_top.setVisibility(View.GONE);
			full_controller_bottom.setVisibility(View.GONE);
			controller_bottom.setVisibility(View.VISIBLE);
			showControllerPanel();
			rl_vertical_videoview.setLayoutParams(new RelativeLayout.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS,
					(int) (LocalDisplay.SCREEN_WIDTH_PIXELS / video_rate)));
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
			lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
			lp.height = (int) (LocalDisplay.SCREEN_WIDTH_PIXELS / video_rate);
			surfaceView.setLayoutParams(lp);
			changePortraitScreen();
		}
	}

	GestureDetector gestureDetector;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When a horizontal drag ends, it commits the seek from whichever bar is visible (only on
		// a prepared player) and restarts the auto-hide timer.
		if (event.getAction() == MotionEvent.ACTION_UP && isScrollController) {
			isScrollController = false;
			if (mediaPlayer.isPlaying() || pause) {
				if (isFullScreen)
					seekTo(full_videoProgress.getProgress());
				else
					seekTo(videoProgress.getProgress());
			}
			hiddenControlDelay();
		}
		// The detector still receives every event, including this ACTION_UP.
		return gestureDetector.onTouchEvent(event);
	}

	private static class VideoHandlerHandler extends Handler {
		private final WeakReference<VideoPlayerActivity> mVideoActivity;

		private VideoHandlerHandler(VideoPlayerActivity activity) {
			mVideoActivity = new WeakReference<VideoPlayerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoPlayerActivity activity = mVideoActivity.get();
			if (activity != null) {
				// what 1 comes from hiddenControlDelay; 4 and 5 are handled only if something
				// posts them.
				switch (msg.what) {
				case 1:
					activity.hiddenControllerPanel();
					break;
				case 4:
					removeMessages(4);
					break;
				case 5:
					activity.play();
					break;
				}
			}

		}
	}

	private void showControllerPanelNoAnim() {
		main_controller_bottom.setVisibility(View.VISIBLE);
		main_controller_top.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns if an animation is running or the panel is already shown. The bottom bar slides up
	 * from its own height to 0 only when it is currently offset, and the top bar plays its enter
	 * animation.
	 */
	private void showControllerPanel() {
		if (isRunAnimation)
			return;
		if (isShowControllerPanel)
			return;
		showControllerPanelNoAnim();
		isShowControllerPanel = true;
		if (bottom_anim_view.getTranslationY() != 0 && !isRunAnimation) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(bottom_anim_view, "translationY",
					new float[] { main_controller_bottom.getHeight(), 0 });
			anim.setDuration(500);
			anim.addListener(animatorListener);
			anim.start();

		}
		main_controller_top.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.video_controller_top_enter);
		main_controller_top.startAnimation(animation);

	}

	private void hiddenControlDelay() {
		// Removing first guarantees a single pending hide, so each call restarts the full 5 s
		// countdown.
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(1, DELAY_TIME);
	}

	/**
	 * Mirror of showControllerPanel: it cancels the pending auto-hide, slides the bottom bar down
	 * by its height when it is at 0, and plays the top exit animation.
	 */
	private void hiddenControllerPanel() {
		if (isRunAnimation)
			return;
		if (!isShowControllerPanel)
			return;
		mHandler.removeMessages(1);
		isShowControllerPanel = false;
		if (bottom_anim_view.getTranslationY() == 0 && !isRunAnimation) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(bottom_anim_view, "translationY",
					new float[] { 0, main_controller_bottom.getHeight() });
			anim.setDuration(500);
			anim.addListener(animatorListener);
			anim.start();
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.video_controller_top_exit);
		main_controller_top.startAnimation(animation);
	}

	public void pauseMedia() {
		pauseMedia(false);
	}

	public void pauseMedia(boolean forceStop) {
		if (isClicking)
			return;
		isClicking = true;
		// When not forced, a player that is not running is resumed (only if pause is set);
		// otherwise it is paused and the flag is set. Both buttons then reflect pause.
		if (!mediaPlayer.isPlaying() && !forceStop)
		{
			continueMedia();
		} else {
			mediaPlayer.pause();
			pause = true;
		}
		if (pause) {
			imagePlay.setImageResource(R.drawable.bang_shipin_play1);
			full_imagePlay.setImageResource(R.drawable.bang_shipin_quanpingplay);
		} else {
			imagePlay.setImageResource(R.drawable.bang_shipin_zanting);
			full_imagePlay.setImageResource(R.drawable.bang_shipin_quanpingzaqnting);
		}
		isClicking = false;

	}

	public void continueMedia() {
		// Starts only when the pause flag is set, so an unprepared or completed player is not
		// started from here.
		if (pause) {
			mediaPlayer.start();
			pause = false;
		}
	}

	public void resetMedia() {
		// Shows the play images and clears pause without touching the player.
		pause = false;
		imagePlay.setImageResource(R.drawable.bang_shipin_play1);
		full_imagePlay.setImageResource(R.drawable.bang_shipin_quanpingplay);
	}

	public void stopMedia() {
		// Only a running player is stopped and its labels and bars zeroed; a paused player is left
		// alone.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			videoProgress.setProgress(0);
			textHasPalyTime.setText("00:00:00");
			textLastTime.setText("00:00:00");
			full_videoProgress.setProgress(0);
			full_textHasPalyTime.setText("00:00:00");
			full_textLastTime.setText("00:00:00");
		}
	}

	protected void play() {
		// On Wi-Fi it plays at once; otherwise it shows at most one confirmation dialog, whose
		// flag stays set until either button is pressed.
		if (ToolPhoneInfo.isWifi(this)) {
			playRealy();
		} else {
			if (!isShowNetWarningDialog) {
				BaseTools.showConfirmDialog(this, "\u63d0\u793a", "\u4f60\u6b63\u5728\u4f7f\u7528\u975eWIFI\u7f51\u7edc,\u64ad\u653e\u5c06\u4ea7\u751f\u6d41\u91cf\u8d39\u7528?", "\u7ee7\u7eed\u64ad\u653e", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						playRealy();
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

	private void playRealy() {
		// The controls for the current orientation are shown and both bars zeroed before the
		// player is reset and given the new path.
		try {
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
			isExist = false;
			videoProgress.setProgress(0);
			videoProgress.setSecondaryProgress(0);
			full_videoProgress.setProgress(0);
			full_videoProgress.setSecondaryProgress(0);
			if (mediaPlayer == null) {
				return;
			}

			mediaPlayer.reset();
		
			mediaPlayer.setDataSource(path);
			mediaPlayer.setDisplay(surfaceView.getHolder());
			// prepareAsync returns immediately, and playback begins in onPrepared. An exception
			// from reset or setDataSource shows a toast and brings back the cover.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(mediaPlayerListener);
			mediaPlayer.setOnCompletionListener(mediaPlayerListener);
			mediaPlayer.setOnInfoListener(mediaPlayerListener);
			mediaPlayer.setOnErrorListener(mediaPlayerListener);
			mediaPlayer.setOnBufferingUpdateListener(mediaPlayerListener);
			mediaPlayer.setOnSeekCompleteListener(mediaPlayerListener);
			mediaPlayer.setOnVideoSizeChangedListener(mediaPlayerListener);
			mVedioSurface.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
			showShortToast("\u8fde\u63a5\u5931\u8d25");
			mVedioSurface.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Width over height of the video; it defaults to 16:9 until onVideoSizeChanged reports the
	 * real size.
	 */
	private float video_rate = (float) (16.0 / 9);

	private class MediaPlayerListener
			implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
		private static final String TAG = "MediaPlayerListener";
		/**
		 * Counts consecutive re-prepares caused by a non-positive duration.
		 */
		private int retryCount = 0;

		@Override
		public void onPrepared(MediaPlayer p1) {

			// A duration of 0 or less re-runs playRealy at most twice. Once retryCount reaches 2,
			// the next prepare shows the failure toast and cover, resets the count and still
			// continues to start playback.
			video_duratin = p1.getDuration();
			Log.e(TAG,"********video_duratin********" + video_duratin);
			// retry preparing up to twice when no valid duration is reported
			if (video_duratin <= 0 && retryCount < 2) {
				Log.e(TAG, "-----path-------" + path);
				retryCount ++;
				playRealy();
				return;
			}

			if (isFinishing()) {
				return;
			}
			if(retryCount >= 2) {
				showShortToast("\u8fde\u63a5\u5931\u8d25");
				mVedioSurface.setVisibility(View.VISIBLE);
				retryCount = 0;
			}
			
		
			filechanged = true;
			playState = true;
			progress_ll.setVisibility(View.GONE);
			// With a saved offset it seeks first, and onSeekComplete starts the player.
			if (position > 0) {
				seekTo(position);
			} else {
				mediaPlayer.start();
			}
			uploadPlayStateStart();
		
			imagePlay.setImageResource(R.drawable.bang_shipin_zanting);
			full_imagePlay.setImageResource(R.drawable.bang_shipin_quanpingzaqnting);
			mVedioSurface.setVisibility(View.GONE);
		}

		@Override
		public void onCompletion(MediaPlayer p1) {
			// Completion shows the panel, cancels auto-hide, resets offset and buttons, returns to
			// portrait, shows the cover and then calls the subclass hook.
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
			VideoPlayerActivity.this.onCompletion();

		}

		@Override
		public boolean onInfo(MediaPlayer p1, int what, int extra) {
			// Returning true while animating or destroyed swallows the event.
			if (isExist)
				return true;
			Log.e(TAG, "---------onInfo------what---" + what + "--extra--" + extra);
			switch (what) {
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				progress_ll.setVisibility(View.GONE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// Buffering with no network shows the cover instead of the spinner.
				if (!BaseTools.isNetworkAvailable(VideoPlayerActivity.this)) {
					showShortToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
					mVedioSurface.setVisibility(View.VISIBLE);
					return true;
				}
				progress_ll.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				progress_ll.setVisibility(View.GONE);
				break;
			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
				Log.e(TAG, "---------MEDIA_INFO_METADATA_UPDATE---------");
				break;
			default:
				break;
			}
			return false;
		}

		@Override
		public boolean onError(MediaPlayer p1, int p2, int p3) {
			Log.e(TAG, "-----onError-------" + p2 + "extra" + p3);
			if (isExist)
				return true;
			// Returning true for server-died or timeout means the completion listener is not
			// called. The online branch also stops the player, and other error codes return false.
			switch (p2) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				if (BaseTools.isNetworkAvailable(VideoPlayerActivity.this)) {
					Toast.makeText(VideoPlayerActivity.this, "\u8fde\u63a5\u8d85\u65f6", Toast.LENGTH_SHORT).show();
					showShortToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
					mVedioSurface.setVisibility(View.VISIBLE);
					stopMedia();
					return true;
				} else {
					showShortToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
					mVedioSurface.setVisibility(View.VISIBLE);
					return true;

				}
			}

			return false;

		}

		@Override
		public void onBufferingUpdate(MediaPlayer p1, final int p2) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (isFullScreen) {
						int maxProgress = full_videoProgress.getMax();
						full_videoProgress.setSecondaryProgress((int) (maxProgress * p2 / 100));
					} else {
						int maxProgress = videoProgress.getMax();
						videoProgress.setSecondaryProgress((int) (maxProgress * p2 / 100));
					}

				}
			});

		}

		@Override
		public void onSeekComplete(MediaPlayer p1) {
			// After destroy the player is not restarted.
			if (isExist)
				return;
			p1.start();
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer p1, int width, int height) {
			// Zero dimensions are ignored to avoid dividing by zero. Example: 1280x720 gives a
			// ratio of about 1.778, so a 1080 px width gets a height of 607 px.
			if (p1.getVideoWidth() == 0 || p1.getVideoHeight() == 0)
				return;
			video_rate = (float) p1.getVideoWidth() * 1f / p1.getVideoHeight();
			rl_vertical_videoview.setLayoutParams(
					new RelativeLayout.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, (int) (LocalDisplay.SCREEN_WIDTH_PIXELS / video_rate)));
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
			lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
			lp.height = (int) (LocalDisplay.SCREEN_WIDTH_PIXELS / video_rate);
			surfaceView.setLayoutParams(lp);

		}
	};

	private MediaPlayerListener mediaPlayerListener = new MediaPlayerListener();

	/**
	 * Formats a number of seconds as mm:ss.
	 */
	public static String doGetTime2(int seconds) {
		String doGetTime;
		try {
			// Minutes are not capped: 3725 gives 62 and 5, so the result is "62:05".
			int hour = seconds / 60;
			int sec = seconds % 60;
			doGetTime = appendStrs("" + hour) + ":" + appendStrs("" + sec);
		} catch (Exception e) {
			if (BaseDefine.DEBUG)
				e.printStackTrace();
			doGetTime = ("00:00");
		}
		return doGetTime;
	}

	/**
	 * Left-pads the given number string with zeros to two digits, e.g. 1 -> 01.
	 */
	public static String appendStrs(String s) {
		// Example: "5" becomes "0" + "5" = "05", an empty string gives "00", and a two-character
		// string is returned unchanged.
		String str = "";
		if (StringUtils.isEmpty(s))
			str = "00";
		else {
			if (s.length() == 2)
				str = s;
			else
				str = "00".substring(0, 2 - s.length()) + s;
		}

		return str;
	}

	public void setVedioData(String path, String vedioImage) {
		// A null or unchanged path is ignored. Otherwise it stops current playback, stores the
		// path and loads the cover image; play must still be called to start the video.
		if (path == null || path.equals(this.path))
			return;
		stopMedia();
		this.path = path;
		ImageView videoImage = (ImageView) this.findViewById(R.id.vedio_surface_img);
		ImageLoader.getInstance().displayImage(vedioImage, videoImage, OptionsManager.optionsPicLarge);
	}

	/**
	 * On connectivity change: offline shows a toast; Wi-Fi does nothing; it also does nothing
	 * while a dialog is up, after release, or before the first prepare. Otherwise it force-pauses
	 * and asks, and continue calls continueMedia.
	 */
	private BroadcastReceiver videoNetWorkListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (!BaseTools.isNetworkAvailable(context)) {
					LmbToast.makeText(context, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528", Toast.LENGTH_LONG).show();
					return;
				}
				if (ToolPhoneInfo.isWifi(VideoPlayerActivity.this)) {
					return;
				}
				if (isShowNetWarningDialog || mediaPlayer == null || !playState) {
					return;
				}
				pauseMedia(true);
				BaseTools.showConfirmDialog(VideoPlayerActivity.this, "\u63d0\u793a", "\u4f60\u6b63\u5728\u4f7f\u7528\u975eWIFI\u7f51\u7edc,\u64ad\u653e\u5c06\u4ea7\u751f\u6d41\u91cf\u8d39\u7528?", "\u7ee7\u7eed\u64ad\u653e", new DialogInterface.OnClickListener() {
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
	};

	public void addVedioView(ViewGroup v) {
		// Inflates the player layout into v; initViews needs the ids this layout provides.
		LayoutInflater.from(this).inflate(R.layout.bang_video_player_vertical, v);
	}

	/**
	 * Called at the end of the landscape branch of onConfigurationChanged.
	 */
	public abstract void changeLandScreen();

	public abstract void changePortraitScreen();

	/**
	 * Called from onPrepared each time playback begins.
	 */
	public abstract void uploadPlayStateStart();

	public abstract void playNext();
	
	public abstract void onCompletion();

	private LayerDrawable getProgressBg() {
		// The two ClipDrawables let the SeekBar reveal the buffered and played fractions by level.
		// Each call builds a new instance, so the two bars keep separate levels.
		Drawable[] progress = { getResources().getDrawable(R.drawable.jind_di),
				new ClipDrawable(getResources().getDrawable(R.drawable.jind_huanc), Gravity.START, ClipDrawable.HORIZONTAL),
				new ClipDrawable(getResources().getDrawable(R.drawable.jindu), Gravity.START, ClipDrawable.HORIZONTAL),
		};
		LayerDrawable ld = new LayerDrawable(progress);
		ld.setId(0, android.R.id.background);
		ld.setId(1, android.R.id.secondaryProgress);
		ld.setId(2, android.R.id.progress);
		return ld;

	}

}
