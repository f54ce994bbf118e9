/*
 * Plays one video, chosen by id, full screen, with an auto-hiding controller panel, swipe-to-seek,
 * a volume slider and previous/next navigation. A plain id is first resolved by a detail request,
 * and any ads in the reply play before the main link. An id that already starts with http is
 * played directly. A single MediaPlayer is reused for every ad and the main video: play() resets
 * and prepares it, and MediaPlayerListener starts, seeks or advances to the next ad. The flags
 * isExist, systempause, isSurfaceRelease and isPlayingAD are shared by the handlers and player
 * callbacks, so events that arrive after pause, destroy or surface loss are ignored.
 * UpdateBarHandler polls every 500 ms to refresh the progress bar and time labels.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.ui.MySeekBar;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.AdvertisementInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.jsons.VideoPlayerMode;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoPlayerAct extends LmbBaseActivity implements View.OnTouchListener,
		LmbRequestCallBack, MediaPlayer.OnVideoSizeChangedListener {

	private static final String TAG = "VideoPlayerAct";

	private ClickScreenToReload clickScreenToReload;

	private SurfaceView surfaceView;
	private FrameLayout controller_top;
	private LinearLayout back_bt;
	private TextView title_txt;
	private LinearLayout volume_ll;
	private MySeekBar volume;
	private LinearLayout controller_bottom;
	private TextView textHasPalyTime;
	private SeekBar videoProgress;
	private TextView textLastTime;
	private ImageView imagePreview;
	private ImageView imagePlay;
	private ImageView imageNext;
	private ImageView adv_image;
	private TextView adv_time;
	private ImageView volume_img;
	/**
	 * Milliseconds the controller panel stays up after the last interaction before
	 * hiddenControlDelay hides it.
	 */
	private static final int DELAY_TIME = 5000;

	private String path;
	/**
	 * Playback offset in milliseconds, saved by onPause or by seeking after playback finished.
	 * onPrepared and surfaceChanged seek to it when it is above zero, and onCompletion resets it
	 * to 0.
	 */
	private int position = 0;
	/**
	 * True after a user or onPause pause. continueMedia only restarts the player, and
	 * surfaceChanged only seeks back, while it is set.
	 */
	private boolean pause;
	/**
	 * Set by onPrepared so that the next bar refresh reloads the seek bar maximum and the
	 * total-time label from video_duratin exactly once.
	 */
	private boolean filechanged = false;
	private boolean volumeBarVisible;
	/**
	 * When true, bar refreshes and most player callbacks are skipped. It is set by onDestroy,
	 * while the bottom-bar animation runs, and from resetState until the next play() call.
	 */
	private boolean isExist = false;
	private boolean isMute;
	private boolean hasFile;
	/**
	 * Re-entry guard for the play/pause and previous/next actions. It also makes the seek bar
	 * listener ignore changes, and onSuccess clears it.
	 */
	private boolean isClicking = false;
	private boolean isRunAnimation = false;
	/**
	 * Starts true because the layout shows the panel until the first hide.
	 */
	private boolean isShowControllerPanel = true;
	private AudioManager audioManager;
	private int maxVolume;
	private int curVolume;
	private MediaPlayer mediaPlayer;
	private int windowHeight = 0;
	private int windowWidth = 0;
	/**
	 * True when nothing is loaded or playback completed. It decides whether the play button starts
	 * playback or toggles pause, and whether a seek bar drop is stored in position.
	 */
	private boolean isFinish = true;
	/**
	 * Index into videoMode.ad of the ad being shown. A value at or past the list size means the
	 * ads are done.
	 */
	private int adv_index = 0;
	/**
	 * Seconds left on the current picture ad. The value -1 means no countdown has started, so
	 * playAdvItem begins the ad at adv_index.
	 */
	private int adv_tcount = -1;
	/**
	 * While true the panel stays hidden, a tap opens the ad, and the bar shows the remaining ad
	 * seconds instead of the elapsed time.
	 */
	private boolean isPlayingAD = false;
	/**
	 * Duration in milliseconds read in onPrepared; it stays 0 until the current item is prepared.
	 */
	private int video_duratin=0;
	/**
	 * Set when an item is prepared and cleared when an ad completes, so each ad completion
	 * advances adv_index once.
	 */
	private boolean playState = false;
	private boolean isComeFromList;
	private String title;

	private static final int TYPE_VIDEO_DETAIL = 1;
	private String id;
	private VideoPlayerMode videoMode;
	
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;
	protected PreferenceUtil preferenceUtil;
	
	/**
	 * An empty id starts nothing. Only the id extra is set here, so the title comes from the
	 * detail response.
	 */
	public static void startVideoPlayer(Context context,String id){
		if(TextUtils.isEmpty(id)){
			return ;
		}
		Intent intent = new Intent(context,VideoPlayerAct.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Log.e(TAG, "---oncreate--->");
		preferenceUtil = PreferenceUtil.getInstance(this);
		setContentView(R.layout.preg_video_player);
		
		// The title extra is optional. When present it is shown at once and later replaced by the
		// server title in onSuccess.
		if( getIntent() != null){
			id = getIntent().getStringExtra("id");
			title = getIntent().getStringExtra("title");
			
		}
		bindViews();
		
		if(!TextUtils.isEmpty(title)){
			title_txt.setText(title);
		}
		
		// Half the screen size. windowWidth is the swipe length that moves the seek bar by its
		// whole range in onScroll.
		windowHeight = getResources().getDisplayMetrics().heightPixels/2;
		windowWidth = getResources().getDisplayMetrics().widthPixels/2;
		// Finger travel, 20dp in pixels, before a scroll is classed as horizontal or vertical.
		destance = Tools.dip2px(this, 20);
	
		// One player serves all ads and the main video until onDestroy releases it.
		mediaPlayer = new MediaPlayer();
		
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		
		
		
		gestureDetector = new GestureDetector(this, mGestureListener);

		
		surfaceView.setOnTouchListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		volume.setOnSeekBarChangeListener(volumeSeekBarListener);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The slider runs from 0 to the music stream maximum, but moving it changes only this
		// player's volume, not the stream.
		volume.setMax(maxVolume);
		volume.setProgress(curVolume);
		updateBarHandler = new UpdateBarHandler(this);
		videoProgress.setOnSeekBarChangeListener(new SeekBarListener());
		// A URL id skips the detail request and the ads. It is played from the handler after 500
		// ms; onPrepared ignores preparation while isSurfaceRelease stays true, which lasts until
		// surfaceCreated runs.
		if (id != null && id.startsWith("http")) {
			path = id;
			mHandler.sendEmptyMessageDelayed(MSG_PLAY_VIDEO, 500);
		}else {
			requesetVideo();
		}
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.showImageOnLoading(R.drawable.default_pic)
				.cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader=ImageLoader.getInstance();
		
		// Connectivity changes only produce a toast. onDestroy unregisters this receiver, so
		// registration and removal must stay paired.
		IntentFilter filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(videoNetWorkListener, filter);
		// Starts the 500 ms polling loop. UpdateBarHandler reposts itself after every message, so
		// the loop runs until onDestroy removes message 0.
		updateBarHandler.sendEmptyMessageDelayed(0, 500);
		collectVedioDetailData();
	}
	
	/**
	 * Reports one analytics event for the opened video in two forms: a pipe-delimited string and a
	 * keyed map. Both carry the id, the login type and the baby birthday.
	 */
	private void collectVedioDetailData(){
		final String loginType =Login.getType(this);
		final long babyBirthday = Login.getBirth(this);
		BaseTools.collectStringData(this, "10056", " |" + id
				+ "| |" + loginType + "|" + babyBirthday);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Video_ID", id);
		params.put("UserType", loginType);
		params.put("BabyBrithday", "" + babyBirthday);
		AnalyticsEvent.collectData_V7(this, "10056", params);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Log.e(TAG, "---------onContentChanged---------");
		 if(surfaceView!=null){
		 surfaceView.requestLayout();
		 }

	}

	/**
	 * Must run after setContentView. Clicks are routed to this activity's onClick by view id.
	 */
	private void bindViews() {
		clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		controller_top = (FrameLayout) findViewById(R.id.controller_top);
		back_bt = (LinearLayout) findViewById(R.id.back_bt);
		title_txt = (TextView) findViewById(R.id.title_txt);
		volume_ll = (LinearLayout) findViewById(R.id.volume_ll);
		volume = (MySeekBar) findViewById(R.id.volume);
		volume_img = (ImageView) findViewById(R.id.volume_img);
		controller_bottom = (LinearLayout) findViewById(R.id.controller_bottom);
		textHasPalyTime = (TextView) findViewById(R.id.textHasPalyTime);
		videoProgress = (SeekBar) findViewById(R.id.videoProgress);
		textLastTime = (TextView) findViewById(R.id.textLastTime);
		imagePreview = (ImageView) findViewById(R.id.imagePreview);
		imagePlay = (ImageView) findViewById(R.id.imagePlay);
		imageNext = (ImageView) findViewById(R.id.imageNext);
		adv_image = (ImageView) findViewById(R.id.adv_image);
		adv_time = (TextView) findViewById(R.id.adv_time);
		back_bt.setOnClickListener(this);
		imagePreview.setOnClickListener(this);
		imagePlay.setOnClickListener(this);
		imageNext.setOnClickListener(this);
		adv_image.setOnClickListener(this);
		clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				reLoadData();
			}
		});

	}

	/**
	 * Holds the activity weakly, so queued polling messages do not keep it reachable. It still
	 * reposts itself when the activity is gone, which is why onDestroy removes message 0.
	 */
	private static class UpdateBarHandler extends Handler {
		private final WeakReference<VideoPlayerAct> mBarActivity;

		public UpdateBarHandler(VideoPlayerAct barActivity) {
			mBarActivity = new WeakReference<VideoPlayerAct>(barActivity);
		}

		public void handleMessage(Message msg) {
			VideoPlayerAct activity = mBarActivity.get();
			if (null != activity) {
				activity.updateBarUi();
			}
			this.sendEmptyMessageDelayed(0, 500);
		}
	}

	private UpdateBarHandler updateBarHandler;

	private void updateBarUi() {
		// Skipped during a swipe seek, so polling does not overwrite the progress the finger is
		// dragging.
		if(isExist || isScrollController){
			return ;
		}
		if (null != mediaPlayer && mediaPlayer.isPlaying()) {
			final int currentposition = mediaPlayer.getCurrentPosition();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (filechanged) {
						// The bar runs in milliseconds. For example, a 90000 ms video gives a
						// maximum of 89999 and a total label of doGetTime2(90) = "01:30".
						videoProgress.setMax(video_duratin - 1);
						textLastTime.setText(doGetTime2((video_duratin) / 1000));
						filechanged = false;
					}

					if (isPlayingAD) {
						adv_time.setVisibility(View.VISIBLE);
						// Whole seconds left in a video ad, computed by integer division. For
						// example, (15000 - 4300) / 1000 gives "10".
						adv_time
								.setText(""
										+ (video_duratin - currentposition)
										/ 1000);
					} else {
						adv_time.setVisibility(View.GONE);
						videoProgress.setProgress(currentposition);
						textHasPalyTime
								.setText(doGetTime2((currentposition) / 1000));
					}
				}
			});
		}
	}

	private GestureDetector gestureDetector;

	@Override
	protected void onDestroy() {
		Log.e(TAG, "----onDestory---");
		unregisterReceiver(videoNetWorkListener);
		stopMedia();
		updateBarHandler.removeMessages(0);
		isExist = true;
		mHandler.removeMessages(MSG_CONTROLLER_PANEL_HIDDEN);
		mHandler.removeMessages(MSG_VOLUME_BAR_HIDDEN);
		mHandler.removeMessages(MSG_CONTROLLER_PANEL_SHOW_DELAY);
		mHandler.removeMessages(MSG_ADV_AD);
		mHandler.removeCallbacks(null);
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();	
	}

	/**
	 * Runs the detail request on executorService. The reply arrives through onStart, onSuccess or
	 * onFault with request code TYPE_VIDEO_DETAIL.
	 */
	private void requesetVideo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		String url = BaseDefine.host + "/knowledge-vedio/play";
		executorService.execute(new LmbRequestRunabel(this,TYPE_VIDEO_DETAIL, url, params, this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isShowControllerPanel) {
			showControllerPanel();
		}
		// playAdvItem returns -2 while systempause is set, so a picture-ad countdown stalls during
		// pause. This restarts it, and the delayed tick fires after systempause is cleared below.
		if (isPlayingAD) {
			mHandler.sendEmptyMessageDelayed(MSG_ADV_AD, 1000);
		}
		systempause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "---------onPause---------");
		// systempause makes the next surfaceChanged return once and silences the prepare, info and
		// error callbacks. Clearing isJumping lets an ad tap navigate again after returning.
		systempause = true;
		if (mediaPlayer.isPlaying()) {
			position = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			pause = true;
		}
		isJumping = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			stopMedia();
			finish();
			break;
		case R.id.imagePlay:
			hiddenControlDelay();
			// When finished, playback restarts from the saved offset if there is one. Otherwise
			// the tap toggles pause.
			if (isFinish) {
				if (position > 0 && !TextUtils.isEmpty(path)) {
					play(position);
				} else {
					play(0);
				}
			} else {
				pauseMedia();
			}
			break;
		case R.id.imagePreview:
			hiddenControlDelay();
			playLastMedia();
			break;
		case R.id.imageNext:
			hiddenControlDelay();
			playNextMedia();
			break;
		case R.id.volume_img:
			hiddenControlDelay();
			// Setting the slider to 0 makes volumeSeekBarListener mute the player and switch the
			// icon.
			if (volume.getProgress() != 0) {
				volume.setProgress(0);
			}
			break;
		case R.id.adv_image:
			// If the ad opened a target, the countdown is stopped so the ad does not advance while
			// away. The click-tracking URL is sent in either case. Any exception, such as a null
			// videoMode or an index past the list, is swallowed.
			try {
				if (advJump(videoMode.ad.get(adv_index))) {
					mHandler.removeMessages(MSG_ADV_AD);
				}
				BrushAd.expoSureUrl(this, videoMode.ad.get(adv_index).brushurl);
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * Opens an ad target at most once per onPause cycle. isJumping is set before the type check,
	 * so even an ad with an empty type blocks further jumps. It returns true only when a Banner
	 * was passed to Tools.jumpAD.
	 */
	private boolean advJump(AdvertisementInfo ad) {
		if (isJumping) {
			return false;
		}
		isJumping = true;
		if (TextUtils.isEmpty(ad.type)) {
			return false;
		}
		Banner banner = new Banner();
		banner.type = ad.type;
		banner.url = ad.url;
		banner.tid = ad.tid;
		banner.title = ad.description;
		banner.grouponid = ad.grouponid;
		banner.pic = ad.pic;
		Tools.jumpAD(this, banner, this,null);
		return true;
	}

	private void showControllerPanelNoAnim() {
		controller_bottom.setVisibility(View.VISIBLE);
		controller_top.setVisibility(View.VISIBLE);
	}

	/**
	 * Attached only to the bottom bar's animations. While one runs, isExist is true, which pauses
	 * bar refreshes and blocks new show or hide calls through isRunAnimation.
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

	private void showControllerPanel() {
		// Does nothing while an animation runs, while the panel is already shown, or during an ad.
		if (isRunAnimation || isShowControllerPanel || isPlayingAD) {
			return;
		}
		showControllerPanelNoAnim();
		isShowControllerPanel = true;

		controller_bottom.clearAnimation();
		Animation controller_bottom_enter = AnimationUtils.loadAnimation(this,
				R.anim.video_controller_enter);
		controller_bottom_enter.setAnimationListener(mAnimationListener);
		controller_bottom.startAnimation(controller_bottom_enter);

		controller_top.clearAnimation();
		Animation controller_top_enter = AnimationUtils.loadAnimation(this,
				R.anim.video_controller_top_enter);
		controller_top.startAnimation(controller_top_enter);

	}

	private void hiddenControlDelay() {
		// Removing first means repeated taps push the hide back instead of queueing several hides.
		mHandler.removeMessages(MSG_CONTROLLER_PANEL_HIDDEN);
		mHandler.sendEmptyMessageDelayed(MSG_CONTROLLER_PANEL_HIDDEN,
				DELAY_TIME);
	}

	private void hiddenControllerPanel() {
		if (isRunAnimation || !isShowControllerPanel || isPlayingAD) {
			return;
		}
		mHandler.removeMessages(MSG_CONTROLLER_PANEL_HIDDEN);
		isShowControllerPanel = false;
		controller_bottom.clearAnimation();
		Animation controller_bottom_exit = AnimationUtils.loadAnimation(this,
				R.anim.video_controller_exit);
		controller_bottom_exit.setAnimationListener(mAnimationListener);
		controller_bottom.startAnimation(controller_bottom_exit);

		controller_top.clearAnimation();
		Animation controller_top_exit = AnimationUtils.loadAnimation(this,
				R.anim.video_controller_top_exit);
		controller_top.startAnimation(controller_top_exit);
	}

	private static final int MSG_CONTROLLER_PANEL_HIDDEN = 0x01;
	private static final int MSG_VOLUME_BAR_HIDDEN = 0x02;
	private static final int MSG_CONTROLLER_PANEL_SHOW_DELAY = 0x03;
	private static final int MSG_ADV_AD = 0x04;
	private static final int MSG_PLAY_VIDEO = 0x05;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CONTROLLER_PANEL_HIDDEN:
				hiddenControllerPanel();
				break;
			case MSG_ADV_AD:
				// Return values of playAdvItem: 0 means the picture ad is still counting, so
				// decrement and reschedule. Below zero shows "0" and moves the index, so the next
				// tick starts the following ad. Values are capped at "99". For an ad of time 3,
				// ticks show 2, 1, 0, 0 and then advance.
				removeMessages(MSG_ADV_AD);
				int retv = playAdvItem();
				if (retv == 0) {
					adv_tcount--;
					if (adv_tcount < 0) {
						adv_time.setText("0");
						adv_index++;
					} else if (adv_tcount > 99) {
						adv_time.setText("99");
					} else {
						adv_time.setText(adv_tcount + "");
					}
					sendEmptyMessageDelayed(MSG_ADV_AD, 1000);
				}else if(retv==-1){
					adv_time.setText("0");
					adv_time.setVisibility(View.GONE);
					adv_image.setVisibility(View.GONE);
				}
				break;
			case MSG_PLAY_VIDEO:
				playMedia();
				break;
			}
		}
	};

	public void pauseMedia() {
		// When paused, the play icon is shown; when playing, the pause icon.
		if(isClicking) 
			return;
		isClicking = true;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pause = true;
		} else {
			continueMedia();
		}

		if (pause) {
			imagePlay.setImageResource(R.drawable.preg_video_play_bt);
		} else {
			imagePlay.setImageResource(R.drawable.preg_video_play_pause_bt);
		}
		isClicking = false;
	}

	public void continueMedia() {
		if (pause) {
			mediaPlayer.start();
			pause = false;
		}
	}

	public void playLastMedia() {
		if(isClicking) 
			return;
		// Without a previous id it only toasts. Otherwise it pauses, switches id, clears ad state
		// and requests again; the new video starts from onSuccess.
		if ((videoMode == null || videoMode.near == null || TextUtils
				.isEmpty(videoMode.near.last_id))) {
			showShortToast("没有上一个视频了");
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pause = true;
		}
		id = videoMode.near.last_id;
		resetState();
		requesetVideo();
	}

	public void playNextMedia() {
		if(isClicking) 
			return;
		// Same flow as playLastMedia, but using next_id.
		if ((videoMode == null || videoMode.near == null || TextUtils
				.isEmpty(videoMode.near.next_id))) {
			showShortToast("没有下一个视频了");
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pause = true;
		}
		id = videoMode.near.next_id;
		resetState();
		requesetVideo();
	}

	private void playAdv() {
		// With no ads, the main link that onSuccess already put in path plays at once.
		if (videoMode.ad == null || videoMode.ad.size() == 0) {
			playMedia();
			return;
		}
		playAdvItem();
	}

	/**
	 * Returns -2 when paused or exiting, -1 when the ads are exhausted and the main video was
	 * started, 1 when the ad at adv_index was started, and 0 when the current picture ad is still
	 * counting. An ad starts when no countdown runs (-1) or the count exceeds this ad's time.
	 */
	private int playAdvItem() {
		
		if(systempause||isExist){
			return -2;
		}
		
		Log.e(TAG, "-------------playAdvItem------>" + adv_index+"--->"+videoMode.ad.size());
		if (adv_index >= videoMode.ad.size()) {
			mHandler.removeMessages(MSG_ADV_AD);
			path = videoMode.info.link;
			isPlayingAD = false;
			playMedia();
			return -1;
		}
		int tcount = videoMode.ad.get(adv_index).time;
		if (adv_tcount > tcount || adv_tcount == -1) {
			if (adv_index >= videoMode.ad.size()) {
				mHandler.removeMessages(MSG_ADV_AD);
				path = videoMode.info.link;
				isPlayingAD = false;
				playMedia();
				return -1;
			}
			mHandler.removeMessages(MSG_ADV_AD);
			if (videoMode.ad.get(adv_index).preg_type == 1) {
				playPictureAd();
			} else {
				playVideoAd();
			}
			// The exposure URL is reported every time an ad starts.
			BrushAd.expoSureUrl(this,videoMode.ad.get(adv_index).exposureurl);
			return 1;
		}
		return 0;
	}

	private void playVideoAd() {
		// For video ads the pic field holds the video address. An empty one is skipped by
		// advancing and recursing, with adv_tcount still -1, so the next ad starts at once.
		if (TextUtils.isEmpty(videoMode.ad.get(adv_index).pic)) {
			adv_index++;
			playAdvItem();
			return;
		}
		isPlayingAD = true;
		adv_image.setVisibility(View.GONE);
		String tmpPath = videoMode.ad.get(adv_index).pic;
		// If this address is already loaded, the ad keeps playing instead of being restarted.
		if (tmpPath != null && tmpPath.equals(path)) {
			Log.e(TAG, "-------is playing ad----");
			return;
		}
		path = videoMode.ad.get(adv_index).pic;
		if (position > 0) {
			play(position);
		} else {
			playMedia();
		}
	}

	/**
	 * The countdown starts only after the image has loaded. A failed load, or an empty pic, skips
	 * straight to the next ad.
	 */
	private void playPictureAd() {
		adv_image.setVisibility(View.VISIBLE);
		AdvertisementInfo ad = videoMode.ad.get(adv_index);
		isPlayingAD = true;
		if (!TextUtils.isEmpty(ad.pic)) {
			imageLoader.displayImage(ad.pic, adv_image, options,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setLoading();
					adv_time.setText("0");
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					clickScreenToReload.setVisibility(View.GONE);
					clickScreenToReload.setloadEnd();
					adv_index++;
					playAdvItem();
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					clickScreenToReload.setVisibility(View.GONE);
					clickScreenToReload.setloadEnd();
					adv_tcount = videoMode.ad.get(adv_index).time;
					adv_time.setVisibility(View.VISIBLE);
					adv_time.setText(""+adv_tcount);
					mHandler.sendEmptyMessageDelayed(MSG_ADV_AD, 1000);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		} else {
			adv_index++;
			playAdvItem();
		}
	}

	private void playMedia() {
		// Only http or https paths are played. Anything else shows a toast and closes the
		// activity.
		if (path.startsWith("http")) {
			play(0);
			curVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
		} else {
			showShortToast("视频地址无效");
			finish();
		}
	}

	public void stopMedia() {
		// Acts only while playing, so a paused or unprepared player keeps its labels.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			videoProgress.setProgress(0);
			textHasPalyTime.setText("00:00:00");
			textLastTime.setText("00:00:00");
		}
	}

	public void resetMedia() {
		pause = false;
		imagePlay.setImageResource(R.drawable.preg_video_play_bt);
	}

	public void resetState() {
		// Clears ad progress before loading another video. isExist stays true, silencing callbacks
		// from the old item until play() clears it.
		adv_index = 0;
		adv_tcount = -1;
		isPlayingAD = false;
		video_duratin = 0;
		isExist = true;
	}

	private boolean systempause = false;

	/**
	 * 播放视频
	 * 
	 * @param position
	 */
	private void play(int position) {
		// The parameter shadows the field: it only decides whether the bars are cleared, and
		// onPrepared seeks using the field position. Playback begins in onPrepared after
		// prepareAsync. On an exception isFinish returns to true, so the play button can retry.
		Log.e(TAG, "---------play--------->" + position);
		try {
			adv_image.setVisibility(View.GONE);
			adv_time.setVisibility(View.GONE);
			if (isPlayingAD) {
				controller_top.setVisibility(View.GONE);
				controller_bottom.setVisibility(View.GONE);
			}else{
				controller_top.setVisibility(View.VISIBLE);
				controller_bottom.setVisibility(View.VISIBLE);
			}
			
				
			clickScreenToReload.setVisibility(View.VISIBLE);
			clickScreenToReload.setLoading();
			isExist = false;
			if (position == 0) {
				videoProgress.setProgress(0);
				videoProgress.setSecondaryProgress(0);
			}
			isFinish = false;
			if (null == mediaPlayer) {
				return;
			}

			// reset is required because the same player moves between ads and videos;
			// setDataSource must follow it.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setDisplay(surfaceView.getHolder());
			mediaPlayer.prepareAsync();// prepare之后自动播放
			mediaPlayer.setOnPreparedListener(mediaPlayerListener);
			mediaPlayer.setOnCompletionListener(mediaPlayerListener);
			mediaPlayer.setOnInfoListener(mediaPlayerListener);
			mediaPlayer.setOnErrorListener(mediaPlayerListener);
			mediaPlayer.setOnBufferingUpdateListener(mediaPlayerListener);
			mediaPlayer.setOnSeekCompleteListener(mediaPlayerListener);
		} catch (Exception e) {
			e.printStackTrace();
			isFinish = true;
		}
	}

	public void onButtonClickListener() {
		// Applies only to URL ids, where there is no detail request to retry.
		if (id.startsWith("http")) {
			finish();
			showShortToast("请重试");
		}
	}

	private void reLoadData() {
	}

	private int wd_x = 0;
	private int wd_y = 0;
	private int destance = 0;

	public boolean onTouch(View v, MotionEvent event) {
		// When a horizontal swipe ends, the dragged bar position is applied to a playing or paused
		// player and the hide timer is restarted. Every event is still passed to gestureDetector.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& isScrollController) {
			isScrollController = false;
			if(mediaPlayer.isPlaying() || pause){
				mediaPlayer.seekTo(videoProgress.getProgress());
			}
			hiddenControlDelay();
		}
		return gestureDetector.onTouchEvent(event);
	}

	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		int startPosition;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(isClicking) 
				return;
			textHasPalyTime.setText(doGetTime2((progress) / 1000));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			startPosition = seekBar.getProgress();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(isClicking) 
				return;
			if(mediaPlayer.isPlaying() || pause){
				mediaPlayer.seekTo(seekBar.getProgress());
			}
			if (isFinish) {
				position = seekBar.getProgress();
			}
			textHasPalyTime
					.setText(doGetTime2((seekBar.getProgress()) / 1000));
		}

	}

	private boolean isScrollController = false;
	private int vprogress = 0;
	private int maxvprogress = 0;
	private int progress = 0;
	
	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onDown(MotionEvent e) {
			progress = volume.getProgress();
			maxvprogress = videoProgress.getMax();
			vprogress = videoProgress.getProgress();	
			isVideoControl = 0;
			wd_x = 0;
			wd_y = 0;
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(isPlayingAD){
				AdvertisementInfo ad = videoMode.ad.get(adv_index);
				advJump(ad);
				return true;
			}
			Log.e(TAG, "******onSingleTapUp*******");
			if (isShowControllerPanel) {
				hiddenControllerPanel();
			}else{
				showControllerPanel();
				hiddenControlDelay();
			}
			return true;
		}
		
		private int isVideoControl = 0;//1为控制视频 2为纵向滑动
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			Log.e(TAG, "******onScroll*******"+distanceY+"**********"+distanceX);
			// GestureDetector distances are the previous point minus the current one, so a
			// rightward swipe makes wd_x negative. The int fields truncate each float step.
			wd_y += distanceY;
			wd_x += distanceX;
			
			// Both branches require 0, so the first axis to pass destance is locked in for the
			// rest of the gesture; vertical swipes change nothing here.
			if (Math.abs(wd_x) >= destance && isVideoControl == 0) {
				isVideoControl = 1;
			}else if (Math.abs(wd_y) >= destance && isVideoControl== 0) {
				isVideoControl = 2;
			}
			
			if (isVideoControl == 1) {
				showControllerPanel();
				isScrollController = true;
				// Moves forward when swiping right. For example, with a maximum of 600000,
				// windowWidth 540 and wd_x -270, the progress moves forward by 300000 ms.
				videoProgress
				.setProgress((vprogress - (wd_x*maxvprogress/windowWidth)));
			}
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			Log.e(TAG, "******onFling*******"+velocityX+"****"+velocityY);
			return true;
		}
		public void onUp(){
			
		};
	};
	
	private boolean isJumping = false;

	/**
	 * Turns seconds into "mm:ss" without hours; 3725 gives "62:05". From 100 minutes up,
	 * appendStrs throws on the three-digit string and the caught exception leaves an empty result.
	 */
	public String doGetTime2(int time) {
		String timeStr = "00:00";
		try {
			timeStr = "";
			timeStr += appendStrs(time / 60 + "");
			timeStr += ":";
			timeStr += appendStrs(time % 60 + "");
		} catch (Exception e) {
		}
		return timeStr;
	}

	public String appendStrs(String str) {
		// Left-pads to two digits: "5" becomes "05", and an empty string gives "00".
		if (StringUtils.isEmpty(str))
			return "00";
		if (str.length() == 2) {
			return str;
		} else {
			String oldStr = "00";
			oldStr = oldStr.substring(0, 2 - str.length()) + str;
			return oldStr;
		}
	}

	private final class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.e(TAG, "---------surfaceChanged---------");
			// The first surface change after onPause is ignored and clears systempause.
			if(systempause){
				systempause = false;
				return ;
			}
			if (position > 0 && path != null) {
				mediaPlayer.setDisplay(holder);
				imagePlay.setImageResource(R.drawable.preg_video_play_bt);
				// Seeking back leads to onSeekComplete, which starts playback unless isExist is
				// set.
				if (pause) {
					mediaPlayer.seekTo(position);
					if(isPlayingAD){
						mediaPlayer.start();
					}
				}
			}
			surfaceView.invalidate();
			surfaceView.requestLayout();
		}

		@Override
		@SuppressLint("NewApi")
		public void surfaceCreated(SurfaceHolder holder) {
			Log.e(TAG, "---------surfaceCreated---------");
			// Together with surfaceDestroyed, this flag gates onPrepared, onCompletion and
			// onError.
			isSurfaceRelease = false;
			surfaceView.requestLayout();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e(TAG, "---------surfaceDestroyed---------");
			isSurfaceRelease = true;
		}
	}

	/**
	 * 音量条信息
	 */
	private SeekBar.OnSeekBarChangeListener volumeSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		// Sets this player's left and right volume to progress / maxVolume; for example, 6 of 15
		// gives 0.4 on both channels.
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (progress == 0) {
				volume_img.setImageResource(R.drawable.video_volume_close);
			} else {
				volume_img.setImageResource(R.drawable.video_volume);
			}
			mediaPlayer.setVolume(Float.parseFloat(progress + "") / maxVolume,
					Float.parseFloat(progress + "") / maxVolume);
		}
	};

	boolean isSurfaceRelease = true;

	private class MediaPlayerListener implements MediaPlayer.OnPreparedListener,
			MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener,
			MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnBufferingUpdateListener{

		private static final String TAG="MediaPlayerListener";
		/**
		 * Allows up to two re-prepares while the reported duration is not positive. On the third
		 * such prepare the count resets and playback proceeds anyway.
		 */
		private int retryCount  = 0;

		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.e(TAG, "----onPrepared---");
			if(systempause||isExist || isSurfaceRelease){
				return ;
			}
			video_duratin = mp.getDuration();
			Log.e(TAG, "********video_duratin********"+video_duratin);
			if (isPlayingAD)
				adv_time.setVisibility(View.VISIBLE);
			else
				adv_time.setVisibility(View.GONE);
			
			if (video_duratin <= 0 && retryCount < 2) {
				Log.e(TAG, "-----path-------" + path);
				retryCount++;
				playMedia();
				return;
			} else if (retryCount >= 2) {
				retryCount = 0;
			}
			
			filechanged = true;
			if(!isPlayingAD){
				hiddenControlDelay();
			}
			playState = true;
			isFinish = false;
			clickScreenToReload.setVisibility(View.GONE);
			clickScreenToReload.setloadEnd();
			// Resumes at the saved offset; the seek completion then starts playback.
			if (position > 0) {
				mediaPlayer.seekTo(position);
			} else {
				mediaPlayer.start();
			}

			imagePlay.setImageResource(R.drawable.preg_video_play_pause_bt);
			Log.e(TAG, "-----position-------" + position);
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.e(TAG, "---------onCompletion---------");
			if(isSurfaceRelease){
				return ;
			}
			// After an ad, the index advances and the countdown resets before the next item
			// starts. The reset below still runs, and the next onPrepared sets isFinish back to
			// false.
			if (isPlayingAD && playState && !systempause && !isExist) {
				playState = false;
				adv_index++;
				adv_tcount = -1;
				playAdvItem();
			}
			if(!isPlayingAD)
				showControllerPanel();
			position = 0;
			mHandler.removeMessages(MSG_CONTROLLER_PANEL_HIDDEN);
			mHandler.removeMessages(MSG_CONTROLLER_PANEL_SHOW_DELAY);
			pause = false;
			isFinish = true;
			resetMedia();
		}
		
		@Override
		public void onSeekComplete(MediaPlayer mp) {			
			Log.e(TAG, "---------onSeekComplete---------");
			if(isExist)
				return ;
			// Any finished seek starts playback, including one made from the seek bar while
			// paused.
			mp.start();
		}

		@Override
		public boolean onInfo(MediaPlayer player, int what, int extra) {
			if(isExist || systempause){
				return true;
			}
			Log.e(TAG, "---------onInfo------what---"+what+"--extra--"+extra);
			if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
				clickScreenToReload.setVisibility(View.GONE);
				clickScreenToReload.setloadEnd();
				isFinish = false;
			} else if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
				// With no network, the receiver's toast is shown instead of the loading view.
				if(!Tools.isNetworkAvailable(VideoPlayerAct.this)){
					return true;
				}
				clickScreenToReload.setVisibility(View.VISIBLE);
				clickScreenToReload.setLoading();
			} else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
				clickScreenToReload.setVisibility(View.GONE);
				clickScreenToReload.setloadEnd();
			} else if (MediaPlayer.MEDIA_INFO_METADATA_UPDATE == what) {
				Log.e(TAG, "---------MEDIA_INFO_METADATA_UPDATE---------");
			}
			return false;
		}

		@Override
		public boolean onError(MediaPlayer player, int what, int extra) {
			Log.e(TAG, "-----onError-------"+what+"extra"+extra);
			if(systempause || isExist || isSurfaceRelease){
				return true;
			}
			// A failing ad is skipped by extra code -1004. Returning false for other errors lets
			// MediaPlayer fall through to onCompletion.
			if (isPlayingAD && extra == -1004) {
				adv_index++;
				playAdvItem();
				return true;
			}else if ((what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == -110)) {
				if (!Tools.isNetworkAvailable(VideoPlayerAct.this)) {
					return true;
				}else{
					showShortToast("连接超时");
					stopMedia();
				}
			} else {
				return false;
			}
			return true;
		}

		@Override
		public void onBufferingUpdate(MediaPlayer player, int percent) {
			// Scales percent onto the bar; for example, 40% of 89999 gives 35999.
			int max = videoProgress.getMax();
			videoProgress.setSecondaryProgress(percent*max/100);
		}
		
	}

	private MediaPlayerListener mediaPlayerListener = new MediaPlayerListener();
	
	private BroadcastReceiver videoNetWorkListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!Tools.isNetworkAvailable(context)){
				showLongToast("当前网络不可用");
			}
		}
	};
	
	@Override
	public void onStart(int requestCode) {
		clickScreenToReload.setVisibility(View.VISIBLE);
		clickScreenToReload.setLoading();
	}

	@Override
	public void onSuccess(int requestCode, String url,
			Map<String, String> params, String retStr) {

		// Parse errors are printed, and a reply without data or info stops silently with the
		// loading view already hidden.
		isClicking = false;
		clickScreenToReload.setVisibility(View.GONE);
		clickScreenToReload.setloadEnd();
		try {
			LmbRequestResult result = GsonDealWith.parseLmbResult(retStr,
					VideoPlayerMode.class);
			if (requestCode == TYPE_VIDEO_DETAIL && null != result) {
				if (null == result.data || null == ((VideoPlayerMode) result.data).info) {
					return;
				}
				videoMode = (VideoPlayerMode) result.data;

				title_txt.setText(((VideoPlayerMode) result.data).info.title);
				path = ((VideoPlayerMode) result.data).info.link;
				// path first holds the main link; playAdv either plays it or lets the ads replace
				// it until they finish.
				playAdv();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFault(int requestCode, String url, String msg) {
		clickScreenToReload.setVisibility(View.GONE);
		clickScreenToReload.setloadEnd();
		// A failed detail request only hides the loading view, with no toast.
		if (TYPE_VIDEO_DETAIL != requestCode)
			showShortToast("请求异常");
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Fits the surface to the display height and derives the width from the aspect ratio. For
		// example, a 1280x720 video on a 1080-pixel height gets a width of 1920. The surface's
		// parent must be a RelativeLayout for the cast.
		if (mp.getVideoWidth() == 0 || mp.getVideoHeight() == 0) {
			return;
		}
		float ratio = (mp.getVideoWidth() * 1.0f) / mp.getVideoHeight();
		Display display = getWindowManager().getDefaultDisplay();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		params.width = (int)(((float)display.getHeight()) * ratio);
		params.height = display.getHeight() ;
		surfaceView.setLayoutParams(params);
	}

	/**
	 * Views are bound in bindViews from onCreate instead.
	 */
	@Override
	protected void initViews() {
		
	}

}
