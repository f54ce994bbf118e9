/*
 * Lists recently played prenatal music, read on a background thread from MusicPlayListDao for the
 * user id in preferences and handed through mHandler into dataList. Rows are shown in reverse
 * order of dataList. A "com.lanravo.musiclist.change" broadcast triggers a reload. Touches on each
 * row go to one gesture detector. A single tap returns the track id with result code 2000 and
 * finishes, and a rightward fling deletes the record. While resumed, the screen binds to
 * MusicService, and if a track is playing its image is loaded and blurred into the background.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.dao.MusicPlayListDao;
import com.prirerix.home.services.MusicService;
import com.prirerix.home.utils.Blur;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 胎教音乐最近播放
 * 
 */
public class MusicLastestPlayListActivity extends Activity {

	protected static final String TAG = "MusicPlayListActivity";

	private ListView mListView;
	private MusicService musicService;
	private MusicListAdapter mAdapter;

	private MusicPlayListDao musicDao;
	private PreferenceUtil preferenceUtil;
	/**
	 * The handler runs on the main thread and only replaces rows when the result is non-empty, so
	 * a null or empty result leaves the old rows shown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			List<HashMap<String, String>> list = (List<HashMap<String, String>>) msg.obj;
			if (list != null && list.size() > 0) {
				dataList.clear();
				dataList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prenatal_lastest_music_playlist);
		// musicDao and preferenceUtil must exist before getData, because its background thread
		// uses both.
		musicDao = new MusicPlayListDao(this);
		preferenceUtil = PreferenceUtil.getInstance(this);

		mListView = (ListView) findViewById(R.id.mlist);
		// The adapter holds the same dataList object the handler refills, so notifyDataSetChanged
		// shows the new rows.
		mAdapter = new MusicListAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
		getData();

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.lanravo.musiclist.change");
		// Registered here and unregistered in onDestroy, so the receiver reloads the list for the
		// whole life of the activity.
		registerReceiver(mBroadcastReceiver, mFilter);

	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The user id is read under "loginUser_uid", falling back to an empty string.
				List<HashMap<String, String>> list = musicDao.doGetList(preferenceUtil.getString("loginUser_uid", ""));
				Message msg = mHandler.obtainMessage();
				msg.obj = list;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * One GestureDetector serves all rows; onTouch stores the touched row's map in detectorItem
	 * before the detector's callbacks read it.
	 */
	private class MusicListAdapter extends BaseAdapter implements GestureDetector.OnGestureListener, View.OnTouchListener {

		private MusicLastestPlayListActivity activity;
		private List<HashMap<String, String>> data;
		private LayoutInflater mInflater;
		private TextView mName;
		private TextView mDuration;
		private GestureDetector detector;
		private HashMap<String, String> detectorItem;

		public MusicListAdapter(MusicLastestPlayListActivity activity, List<HashMap<String, String>> data) {
			detector = new GestureDetector(activity, this);
			this.activity = activity;
			this.data = data;
			this.mInflater = activity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return (data == null) ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is reversed: with 5 entries, position 0 reads index 4. The id is parsed
			// as a long, and an empty id gives 0.
			int index = data.size() - position - 1;
			String musicId = data.get(index).get("id");
			return TextUtils.isEmpty(musicId) ? 0 : Long.parseLong(musicId);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// Uses the same reversal as getItemId, so the last entry of data is drawn first.
			int index = data.size() - position - 1;
			if (convertView == null) {
				view = mInflater.inflate(R.layout.prenatal_music_playlist_item, null);

			} else {
				view = convertView;
			}

			// mName and mDuration are overwritten on every call and only hold the views of the row
			// being bound.
			mName = (TextView) view.findViewById(R.id.music_name);
			mDuration = (TextView) view.findViewById(R.id.music_duration);

			String name = data.get(index).get("music_name");
			if (TextUtils.isEmpty(name)) {
				// A missing name shows "未知", and a missing duration below shows "00:00".
				mName.setText("未知");
			} else {
				mName.setText(name);
			}

			String time = data.get(index).get("time_length");

			if (TextUtils.isEmpty(time)) {
				mDuration.setText("00:00");
			} else {
				mDuration.setText(time);
			}
			
			// The tag carries the row's map so onTouch can tell which row the gesture belongs to.
			view.setOnTouchListener(this);
			view.setTag(data.get(index));
			return view;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets the detector keep getting the rest of the gesture, which
			// the fling and tap callbacks need.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Log.e("MusicPlayListActivity", "-----------onFling-------------");
			// Only a positive horizontal velocity, a rightward fling, deletes the row's record by
			// id; this method does not reload dataList itself.
			if (velocityX > 0) {
				Log.e("MusicPlayListActivity", "-----------onFling-----22222--------");
				musicDao.doDeleteMusic(new String[] { "id" }, new String[] { detectorItem.get("id") });
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.e("MusicPlayListActivity", "-----------onSingleTapUp-------------");
			Intent intent = new Intent();
			// The tapped track's id goes back to the caller with result code 2000, and the screen
			// then finishes.
			intent.putExtra("id", detectorItem.get("id"));
			MusicLastestPlayListActivity.this.setResult(2000, intent);
			MusicLastestPlayListActivity.this.finish();
			
			String membertype = "";
			String umengId = "";
			// The analytics event id and key depend on pregnancy state; the value is always "3".
			if (PregHomeTools.isStateOfPregnancy(activity)) {//怀孕
				membertype = "toTJMP3";
				umengId="YQ10042";
			} else {//宝宝
				membertype = "toZJMP3";
				umengId="YQ10046";
			}
			HashMap<String, String> maps1 = new HashMap<String, String>();
			maps1.put(membertype, "3");
			MobclickAgent.onEvent(activity, umengId, maps1);
			
			
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The tag was set in getView to that row's map.
			detectorItem = (HashMap<String, String>) v.getTag();
			return detector.onTouchEvent(event);
		}
	}

	private ServiceConnection musicServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "----------onServiceConnected-----------");
			// A null binder closes the screen, since there is no service to read the current track
			// from.
			if (service == null) {
				finish();
				return;
			}
			MusicService.MusicBinder musicBinder = (MusicService.MusicBinder) service;
			musicService = musicBinder.getService();

			// The background image is only loaded when the service has a current track.
			if (musicService.getCurrentMusic() != null) {
				String musicImageUrl = musicService.getCurrentMusic().get("music_pic_detail");
				showMusicImage(musicImageUrl);
			}
		}
	};

	private void showMusicImage(String musicImageUrl) {

		ImageLoader.getInstance().displayImage(musicImageUrl, (ImageView) findViewById(R.id.img_bg), PregImageOption.albumDefaultPic9Options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
				// On load, the bitmap is blurred and replaces the image in the same img_bg view.
				setBackgroundBlur(bitmap);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * 设置背景高斯模糊
	 * 
	 * @param bitmap
	 */
	private void setBackgroundBlur(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// A blur radius of 50 is passed to Blur.fastblur.
		Bitmap blurBitmap = Blur.fastblur(MusicLastestPlayListActivity.this, bitmap, 50);
		((ImageView) findViewById(R.id.img_bg)).setImageBitmap(blurBitmap);

	}

	protected void onResume() {
		super.onResume();
		Intent intent = new Intent(this, MusicService.class);
		// Flag 0 binds without creating the service, so onServiceConnected fires only while
		// MusicService exists.
		bindService(intent, musicServiceConnection, 0);
	}

	protected void onPause() {
		super.onPause();
		if (musicServiceConnection != null) {
			// Unbinding in onPause pairs with the bind in onResume.
			unbindService(musicServiceConnection);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	};

	private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
		}
	};

	/**
	 * Only btnLeft closes the screen; clicks from any other view are ignored.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btnLeft) {
			finish();
		}
	}
	
}
