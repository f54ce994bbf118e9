/*
 * Shows and controls playback of the track held by a bound MusicService. Each onResume binds to
 * the service, and once connected the activity registers a player listener and asks the service to
 * play currentId. That id comes from the launching intent, from a list screen's result, or else
 * from the service's own current track; the activity then fills in the title, progress, cover and
 * detail text. Player and download callbacks are turned into messages for mHandler, which redraws
 * the views. onPause detaches the listeners, clears currentId and unbinds, so every return to the
 * screen rebinds and reapplies the service state. The two inner classes draw the cover as a
 * circle.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.filedownload.DownloadListener;
import com.prirerix.home.services.MusicService;
import com.prirerix.home.utils.Blur;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 音乐播放
 * 
 */
@SuppressLint("NewApi")
public class MusicPlayActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "MusicPlayActivity";
	private int position = 0;
	private RelativeLayout llContent;
	private ErrorPagerView error_page_ll;
	
	private RelativeLayout llPic;
	private LinearLayout llMsg;
	
	private ImageView imagePic;
	private TextView textMusicName;
	private TextView textMsg;
	private TextView textHasPalyTime;
	private TextView textLastTime;
	private SeekBar musicProgress;
	
	private ImageView iamgeMode;
	private ImageView iamgePreview;
	private ImageView iamgePlay;
	private ImageView iamgeNext;
	private ImageView imageDownload;
	private ImageView iamgeMusicList;
	private ImageView iamgeMsg;
	
	private String urlString;
	private String currentId;
	private PreferenceUtil preferenceUtil;
	/**
	 * Static, so the value outlives this activity instance; the mode button cycles it 0 → 2 → 1 →
	 * 0 and saves each new value under "playMode".
	 */
	public static int loop_flag;// 播放模式 0 顺序播放 1 随机播放 2单曲播放
	private boolean isLocalMusic = false;
	private boolean isShowMsg = false;
	private MusicService musicService;
	private final static int DOWNLOADING = 0;
	private final static int SUCCESS = 1;
	private final static int FAILURE = -1;
	/**
	 * Message codes for mHandler: a view refresh from the player listener, then the start and
	 * finish of a download.
	 */
	public static final int ACT_UPATE_VIEW = 0;
	public static final int ACT_DOWN_STRART_VIEW = 1;
	public static final int ACT_DOWN_FINISH_VIEW = 2;
	/**
	 * Created with no Looper argument, so it posts to the thread that builds the activity;
	 * listener callbacks reach the views only by going through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ACT_UPATE_VIEW:
				// msg.obj is the service's music map, with "duration" and "position" added by
				// onStateUpdate while playing.
				updateView((HashMap<String, String>) msg.obj);
				break;
			case ACT_DOWN_STRART_VIEW:
				// The icon switches to the downloaded image as soon as a download starts, the same
				// icon shown on finish.
				imageDownload.setImageResource(R.drawable.music_has_download);
				Toast.makeText(MusicPlayActivity.this, "开始下载...", Toast.LENGTH_SHORT).show();
				break;
			case ACT_DOWN_FINISH_VIEW:
				HashMap map = (HashMap<String, String>) msg.obj;
				Toast.makeText(MusicPlayActivity.this, map.get("music_name") + "下载完成...", Toast.LENGTH_SHORT).show();
				imageDownload.setImageResource(R.drawable.music_has_download);
				break;
			}
		}

	};
	private ServiceConnection musicServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "----------onServiceDisconnected-----------");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "----------onServiceConnected-----------");
			// A null binder gives nothing to control, so the screen closes.
			if(service == null) {
				finish();
				return;
			}
			// Any exception in this block, such as a failed cast or a missing current track, ends
			// setup silently and leaves the steps after it undone.
			try {
				MusicService.MusicBinder musicBinder = (MusicService.MusicBinder) service;
				musicService = musicBinder.getService();
				musicService.onMusicPlayerListener(musicPlayerListener);
				// currentId is null after onPause unless a list screen returned an id, so a plain
				// return to the screen replays the service's current track.
				if (currentId == null && musicService.getCurrentMusic() != null) {
					currentId = musicService.getCurrentMusic().get("id");
				}
				musicService.play(currentId);
				// For a finished track the cover and progress stay as they were; only the
				// animation check, detail text and download icon below are refreshed.
				if(!musicService.getState().equals("finish")){
					showMusicImage((String)musicService.getCurrentMusic().get("music_pic_detail"));
					updateView(musicService.getCurrentMusic());
				}
				String state = musicService.getState();
				if("playing".equals(state)){
					startImageAnim();
				}
				String msg = (String)musicService.getCurrentMusic().get("detail");
				if(TextUtils.isEmpty(msg)){
					textMsg.setText("暂无详情");
				}else{
					textMsg.setText(Html.fromHtml(msg));
				}
				
				checkMusicDown();
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Registered with the service only when the user taps download and removed in onPause, so
	 * downloads finishing while the screen is away give no toast.
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		
		@Override
		public void onDownloadStart(HashMap<String, String> map) {
			// Both callbacks hand the map to mHandler, so the icon and toast changes run on the
			// handler's thread.
			Log.e(TAG, "----------onDownloadStart------" + map.get("id"));
			Message msg = mHandler.obtainMessage();
			msg.obj = map;
			msg.what = ACT_DOWN_STRART_VIEW;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onDownloadSize(HashMap<String, String> music, int code, String url) {
			
		}
		
		@Override
		public void onDownloadFinish(HashMap<String, String> map) {
			Log.e(TAG, "----------onDownloadFinish------" + map.get("id"));
			Message msg = mHandler.obtainMessage();
			msg.obj = map;
			msg.what = ACT_DOWN_FINISH_VIEW;
			mHandler.sendMessage(msg);
		}
	};
	ErrorPagerView.OnButtonClickListener mOnButtonClickListener = new ErrorPagerView.OnButtonClickListener() {
		@Override
		public void onButtonClickListener() {
		}
	};

	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_play);
		position = getIntent().getIntExtra("position", 0);
		currentId = getIntent().getStringExtra("id");
		init();
		// One receiver is registered under several filters; the single unregisterReceiver in
		// onDestroy removes all of its registrations.
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction(MusicService.BROADCAST_CLOSE);
		registerReceiver(notifyListener, statusFilter);
		
		IntentFilter pauseFilter = new IntentFilter();
		pauseFilter.addAction(MusicService.BROADCAST_PLAY);
		registerReceiver(notifyListener, pauseFilter);
		
		IntentFilter previousFilter = new IntentFilter();
		previousFilter.addAction(MusicService.BROADCAST_NEXT);
		registerReceiver(notifyListener, previousFilter);
		
		IntentFilter nextFilter = new IntentFilter();
		nextFilter.addAction(MusicService.BROADCAST_NEXT);
		registerReceiver(notifyListener, nextFilter);
	}
	
	/**
	 * Downloaded icon when the map has a "hasDown" key or "down_state" is "downing"; any other
	 * case, including "downed" without "hasDown", shows the download icon.
	 */
	private void checkMusicDown(){
		if(musicService.getCurrentMusic().containsKey("hasDown")){
			imageDownload.setImageResource(R.drawable.music_has_download);
		}else{
			if(musicService.getCurrentMusic().containsKey("down_state") && musicService.getCurrentMusic().get("down_state").equals("downing")){
				imageDownload.setImageResource(R.drawable.music_has_download);
			}else{
				imageDownload.setImageResource(R.drawable.music_download);
			}
		}
	}

	/**
	 * Looks up all views and wires clicks; must run before any listener or handler callback
	 * touches the fields it sets.
	 */
	private void init() {
		// The title text depends on whether the user is in the pregnancy state.
		if (PregHomeTools.isStateOfPregnancy(this)) {
			((TextView) findViewById(R.id.textTitle)).setText("胎教音乐");
		} else {
			((TextView) findViewById(R.id.textTitle)).setText("早教音乐");
		}
		findViewById(R.id.btnLeft).setOnClickListener(this);
		findViewById(R.id.btnRight).setOnClickListener(this);
		((TextView) findViewById(R.id.btnRight)).setText("最近播放");
		
		llContent = (RelativeLayout) findViewById(R.id.llContent);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		error_page_ll.setOnButtonClickListener(mOnButtonClickListener);
		llPic = (RelativeLayout) findViewById(R.id.llPic);
		llMsg= (LinearLayout) findViewById(R.id.llMsg);
		
		imagePic = (ImageView) findViewById(R.id.bang_iv);
		textMusicName = (TextView) findViewById(R.id.textName);
		textMsg = (TextView) findViewById(R.id.textMsg);
		textMsg.setMovementMethod(ScrollingMovementMethod.getInstance()) ;
		textHasPalyTime = (TextView) findViewById(R.id.textHasPalyTime);
		textLastTime = (TextView) findViewById(R.id.textLastTime);
		musicProgress = (SeekBar) findViewById(R.id.musicProgress);
		
		iamgeMode = (ImageView) findViewById(R.id.iamgeMode);
		iamgePreview = (ImageView) findViewById(R.id.iamgePreview);
		iamgePlay = (ImageView) findViewById(R.id.iamgePlay);
		iamgeNext = (ImageView) findViewById(R.id.iamgeNext);
		imageDownload = (ImageView) findViewById(R.id.imageDownload);
		iamgeMusicList = (ImageView) findViewById(R.id.iamgeMusicList);
		iamgeMsg = (ImageView) findViewById(R.id.iamgeMsg);
		
		iamgeMsg.setOnClickListener(this);
		iamgeMode.setOnClickListener(this);
		iamgePreview.setOnClickListener(this);
		iamgePlay.setOnClickListener(this);
		iamgeNext.setOnClickListener(this);
		imageDownload.setOnClickListener(this);
		iamgeMusicList.setOnClickListener(this);
		
		preferenceUtil = PreferenceUtil.getInstance(this);
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// Only the mode icon is chosen here from the saved value (default 0); a value outside 0–2
		// leaves the layout's own icon.
		int playMode = preferenceUtil.getInt("playMode", 0);
		switch (playMode) {
		case 0:
			iamgeMode.setImageResource(R.drawable.music_mode_next);
			break;
		case 1:
			iamgeMode.setImageResource(R.drawable.music_mode_random);
			break;
		case 2:
			iamgeMode.setImageResource(R.drawable.music_mode_one);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Takes the track id, URL, name and play state from the map; a null map changes nothing.
	 */
	private void updateView(HashMap<String, String> music){
		if(music == null){
			return;
		}
		currentId = music.get("id");
		urlString = music.get("music_url");
		String name = music.get("music_name");
		textMusicName.setText(TextUtils.isEmpty(name) ? "未知" : name);
		
		String state = music.get("state");
		if ("playing".equals(state)) {
			iamgePlay.setImageResource(R.drawable.music_pause);
		} else {
			iamgePlay.setImageResource(R.drawable.music_paly);
		}
		
		// Progress is shown only when both timing keys are present and the service is not
		// finished; updateView reads musicService, so it must be bound.
		if(music.containsKey("duration") && music.containsKey("position") && !"finish".equals(musicService.getState())){
			String duration = music.get("duration");
			String position = music.get("position");
			// Only the duration is checked for digits; the position string is parsed directly, and
			// a zero duration leaves the bar and times unchanged.
			if (TextUtils.isDigitsOnly(duration)) {
				int time = Integer.parseInt(duration);
				if(time != 0){
					// Progress on a 0–100 scale, e.g. position 45000 ms of 180000 ms gives 4500000
					// / 180000 = 25.
					int per = Integer.parseInt(position) * 100 / Integer.parseInt(duration);
					musicProgress.setProgress(per);
					// Times go to the formatter in whole seconds, e.g. 180000 ms becomes 180.
					textLastTime.setText(Common.doGetTime2(Integer.parseInt(duration) / 1000));
					textHasPalyTime.setText(Common.doGetTime2(Integer.parseInt(position) / 1000));
				}
			}
		}
	}
	
	/**
	 * Loads the cover through the circular displayer with memory and disk caching; once loading
	 * completes, the same bitmap is blurred into the page background.
	 */
	private void showMusicImage(String imgUrl){
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new CircleBitmapDisplayer()) // 设置成圆形图片
			.cacheInMemory(true).cacheOnDisc(true).build();
		imageLoader.displayImage(imgUrl, imagePic, options,new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				//显示开始
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				//显示失败
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				//显示完成
				setBackgroundBlur(loadedImage);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				//显示取消
				
			}
		});
	}
	
	/**
	 * Rotates the cover only while the service reports "playing"; clearing first makes repeated
	 * calls restart the animation instead of stacking it.
	 */
	private void startImageAnim() {
		if(!"playing".equals(musicService.getState())){
			return;
		}
		imagePic.clearAnimation();
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.image_tip);  
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			imagePic.startAnimation(operatingAnim);
		}
	}
	
	/**
	 * For a play broadcast while the service is paused, the rotation stops; any other action tries
	 * to restart it, and startImageAnim ignores that unless playing. A close broadcast also
	 * finishes the screen.
	 */
	private BroadcastReceiver notifyListener = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(musicService != null && "pause" == musicService.getState() && MusicService.BROADCAST_PLAY.equals(action)){
				imagePic.clearAnimation();
			}else{
				startImageAnim();
			}
			if(MusicService.BROADCAST_CLOSE.equals(action)){
				finish();
			}
		}
	};
	
	/**
	 * Service callbacks: state updates go through mHandler, while the seek, prepare and begin
	 * callbacks set views directly.
	 */
	private MusicService.MusicPlayerListener musicPlayerListener = new MusicService.MusicPlayerListener() {

		@Override
		public void onStateUpdate(MediaPlayer mp, HashMap<String, String> music) {
			Message msg = mHandler.obtainMessage();
			msg.what = ACT_UPATE_VIEW;
			msg.obj = music;
			// Timing is written into the service's own music map only while playing, so a paused
			// update keeps the last duration and position on screen.
			if("playing".equals(musicService.getState()) && mp.isPlaying()){
				music.put("duration", mp.getDuration() + "");
				music.put("position", mp.getCurrentPosition() + "");
			}
			// Sent whether or not timing was added, so the play/pause icon is still refreshed.
			mHandler.sendMessage(msg);
		}

		@Override
		public void onSeekComplete(MediaPlayer mediaPlayer) {
			// The position is stored back into the current track so the next updateView draws the
			// bar from the seek point.
			int currentPostion = mediaPlayer.getCurrentPosition();
			textHasPalyTime.setText(Common.doGetTime2(currentPostion / 1000));
			if(musicService != null && musicService.getCurrentMusic() != null){
				musicService.getCurrentMusic().put("position", currentPostion + "");
			}
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				// Total time is known once the player is prepared; the rotation starts here if the
				// state is already "playing".
				textLastTime.setText(Common.doGetTime2(mp.getDuration() / 1000));
				startImageAnim();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onBeginPlay(MediaPlayer mp, HashMap<String, String> music) {
			// A new track reloads its cover and stops the old rotation, which a later prepare or
			// broadcast restarts.
			showMusicImage(music.get("music_pic_detail"));
			imagePic.clearAnimation();
			String msg = music.get("detail");
			if(TextUtils.isEmpty(msg)){
				textMsg.setText("暂无详情");
			}else{
				textMsg.setText(Html.fromHtml(msg));;
			}
			checkMusicDown();
		}
		
		@Override
		public void onCompletion(MediaPlayer mp) {
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			return false;
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
		}
	};

	/**
	 * Turns a user drag into a seek in milliseconds, e.g. progress 30 of max 100 on a 200000 ms
	 * track gives 30 * 200000 / 100 = 60000.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int mProgress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The fromUser check keeps setProgress calls from updateView from setting off seeks.
			if(fromUser && musicService != null && !"finish".equals(musicService.getState())){
				mProgress = progress * musicService.getMp().getDuration() / seekBar.getMax();
				musicService.seek(mProgress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	private void setBackgroundBlur(Bitmap bitmap) {
		if(bitmap == null){
			return;
		}
		// Blur radius 50 on the loaded cover; the result fills img_bg behind the content.
		Bitmap blurBitmap = Blur.fastblur(this, bitmap, 50);
		ImageView image = (ImageView) findViewById(R.id.img_bg);
		image.setImageBitmap(blurBitmap);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "-----------onResume------------");
		Intent intent = new Intent(this, MusicService.class);
		// Flags of 0 omit BIND_AUTO_CREATE, so the connection is made only if the service is
		// already running.
		bindService(intent, musicServiceConnection, 0);
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "-----------onPause------------");
		super.onPause();
		// Listeners come off before unbinding so the service stops calling into this screen while
		// it is hidden.
		imagePic.clearAnimation();
		if(musicService != null){
			musicService.removeMusicPlayerListener(musicPlayerListener);
			musicService.removeDownloadMusicListener(downloadListener);
		}
		if(musicServiceConnection != null){
			// Cleared so the next bind replays the service's current track; onActivityResult runs
			// before onResume and can set a chosen id in between.
			currentId = null;
			unbindService(musicServiceConnection);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "-----------onDestroy------------");
		super.onDestroy();
		// Pairs with the receiver registrations in onCreate.
		unregisterReceiver(notifyListener);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnLeft)
			this.onBackPressed();
		else if(id == R.id.iamgeMsg){
			// Toggles between the detail text panel and the cover panel and swaps the button icon
			// to match.
			if(isShowMsg){
				isShowMsg = false;
				llMsg.setVisibility(View.GONE);
				llPic.setVisibility(View.VISIBLE);
				iamgeMsg.setImageResource(R.drawable.music_msg);
			}else{
				isShowMsg = true;
				llMsg.setVisibility(View.VISIBLE);
				llPic.setVisibility(View.GONE);
				iamgeMsg.setImageResource(R.drawable.music_msg_sel);
			}
		} else if (id == R.id.iamgeMode) {// 播放模式
			// Each tap moves to the next mode and shows its name; the new value is then saved.
			switch (loop_flag) {
			case 0:
				loop_flag = 2;
				iamgeMode.setImageResource(R.drawable.music_mode_one);
				Toast.makeText(MusicPlayActivity.this, "单曲播放", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				loop_flag = 0;
				iamgeMode.setImageResource(R.drawable.music_mode_next);
				Toast.makeText(MusicPlayActivity.this, "顺序播放", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				loop_flag = 1;
				iamgeMode.setImageResource(R.drawable.music_mode_random);
				Toast.makeText(MusicPlayActivity.this, "随机播放", Toast.LENGTH_SHORT).show();
				break;
			}
			preferenceUtil.saveInt("playMode", loop_flag);
		} else if (id == R.id.iamgePreview) {// 上一曲
			if(musicService == null){
				return;
			}
			// playNext(false) steps back and playNext(true) steps forward.
			musicService.playNext(false);
		} else if (id == R.id.iamgePlay) {// 播放暂停
			if(musicService == null){
				return;
			}
			// After the toggle, the new state decides whether the rotation stops or restarts.
			musicService.pause();
			if("pause" == musicService.getState()){
				imagePic.clearAnimation();
			}else{
				startImageAnim();
			}
		} else if (id == R.id.iamgeNext) {// 下一曲
			if(musicService == null){
				return;
			}
			musicService.playNext(true);
		} else if (id == R.id.imageDownload) {// 下载
			Log.e(TAG, "-----begin down-----");
			// A running or finished download only shows a toast; otherwise a new download starts.
			if ("downing".equals(musicService.getCurrentMusic().get("down_state"))) {
				Toast.makeText(this, "正在下载中...", Toast.LENGTH_SHORT).show();
			} else if ("downed".equals(musicService.getCurrentMusic().get("down_state"))||
					musicService.getCurrentMusic().containsKey("hasDown")) {
				Toast.makeText(this, "已经下载完成", Toast.LENGTH_SHORT).show();
			} else {
				// Only the file name after the last slash is URL-encoded, e.g. ".../dir/my
				// song.mp3" becomes ".../dir/my+song.mp3".
				String musicNameString = urlString.substring(urlString.lastIndexOf('/') + 1);
				try {
					musicNameString = URLEncoder.encode(musicNameString, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// 文件名部分做URL编码
				urlString = urlString.substring(0, urlString.lastIndexOf("/")+1);
				urlString += musicNameString;

				// Downloads need mounted external storage; the target folder is
				// PregDefine.music_path under the storage root.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File file = new File(Environment.getExternalStorageDirectory() + PregDefine.music_path);
					// The listener is registered before downMusic so the start and finish
					// callbacks reach this screen.
					musicService.onDownloadMusicListener(downloadListener);
					musicService.downMusic(musicService.getCurrentMusic(), file);
					// The analytics event name and its key both depend on the pregnancy state.
					boolean isPregnancy = PregHomeTools.isStateOfPregnancy(this);
					String dow = isPregnancy ? "DownTJMP3" : "DownZJMP3";
					String event = isPregnancy ? "YQ10043" : "YQ10047";
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put(dow, "1");
					MobclickAgent.onEvent(MusicPlayActivity.this, event, hashMap);
				} else {
					LmbToast.makeText(this, "需要SD卡才可使用", Toast.LENGTH_LONG).show();
				}
				
			}
		} else if (id == R.id.iamgeMusicList) {// 音乐列表
			// Both list screens use request code 2000, whose result supplies the next track id.
			Intent intent = new Intent(getApplicationContext(), MusicPlayListActivity.class);
			startActivityForResult(intent, 2000);
		}else if (id == R.id.btnRight) {
			//最近播放
			Intent intent = new Intent(getApplicationContext(), MusicLastestPlayListActivity.class);
			startActivityForResult(intent, 2000);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, such as backing out, leaves currentId as onPause cleared it, so the
		// service's current track is used.
		if (requestCode == 2000 && data != null) {
			currentId = data.getStringExtra("id");
		}
	}
	

	/**
	 * Draws a bitmap as a circle through a shader, scaled so the image covers the bounds.
	 */
	public class CircleDrawable extends Drawable {
		public static final String TAG = "CircleDrawable";
		
		/**
		 * Pixels subtracted from the radius, so the circle sits inside its bounds.
		 */
		protected final int margin;
		protected float radius;
		protected Bitmap oBitmap;
		protected final BitmapShader bitmapShader;
		protected final Paint paint;
		
		public CircleDrawable(Bitmap bitmap) {
			this(bitmap, 0);
		}
		
		public CircleDrawable(Bitmap bitmap, int margin) {
			this.margin = margin;
			
			this.oBitmap = bitmap;
			// CLAMP repeats the edge pixels wherever the circle reaches past the scaled bitmap.
			bitmapShader = new BitmapShader(oBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(bitmapShader);
			
		}
		
		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			computeBitmapShaderSize();
			computeRadius();
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			canvas.drawCircle(bounds.width() / 2.0f, bounds.height() / 2.0f, radius, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// Translucent because the area outside the circle is left undrawn.
			return PixelFormat.TRANSLUCENT;
		}
		
		public void computeBitmapShaderSize() {
			Rect bounds = getBounds();
			if (bounds == null) return;
			
			Matrix matrix = new Matrix();
			float scaleWidth = bounds.width() / (float) oBitmap.getWidth();
			float scaleHeight = bounds.height() / (float) oBitmap.getHeight();
			// The larger of the two scales is used, e.g. 200×100 bounds on a 100×100 bitmap gives
			// scales 2 and 1, so 2 and a 200×200 image.
			float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
			matrix.postScale(scale, scale);
			bitmapShader.setLocalMatrix(matrix);
		}
		
		public void computeRadius() {
			Rect bounds = getBounds();
			// The radius comes from the shorter side: for 200×100 bounds, 100 / 2 − margin = 50
			// with no margin.
			int width = bounds.width() < bounds.height() ? bounds.width() : bounds.height();
			radius = (width / 2.0f) - margin;
		}
		
	}
	
	/**
	 * Given to the image loader's options, it wraps each loaded bitmap in a CircleDrawable with
	 * the same margin.
	 */
	public class CircleBitmapDisplayer implements BitmapDisplayer {
		protected final int margin;
		
		public CircleBitmapDisplayer() {
			this(0);
		}
		public CircleBitmapDisplayer(int margin) {
			this.margin = margin;
		}
		
		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			// Only ImageView targets are accepted; any other wrapper throws
			// IllegalArgumentException.
			if (!(imageAware instanceof ImageViewAware)) {
				throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
			}
			imageAware.setImageDrawable(new CircleDrawable(bitmap, margin));
		}
		
	}
}
