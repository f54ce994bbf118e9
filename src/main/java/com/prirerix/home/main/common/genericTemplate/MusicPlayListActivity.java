/*
 * Shows the music service's current play list over a blurred copy of the current track's picture,
 * and returns the tapped track to the caller. MusicService is bound on each resume with flag 0 and
 * unbound on pause. When it connects, the background image is loaded, and on the first connection
 * only, the service's list becomes dataList and is wrapped in MusicListAdapter. The adapter
 * animates the row whose id matches the service's current music while its state is "playing". A
 * single tap on a row sets result code 2000 with that row's id, finishes the screen and logs an
 * analytics event.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.services.MusicService;
import com.prirerix.home.utils.Blur;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MusicPlayListActivity extends BaseActivity {
	protected static final String TAG = "MusicPlayListActivity";

	private ListView mListView;
	private TextView btnLeft;
	private PreferenceUtil preferenceUtil;
	private MusicListAdapter mAdapter;
	/**
	 * Replaces the contents of dataList with the list in msg.obj and redraws. A null or empty list
	 * is ignored, so the current rows stay. It needs dataList and mAdapter, which
	 * onServiceConnected sets.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<HashMap<String, String>> lst = (List<HashMap<String, String>>) msg.obj;
			if(lst != null && lst.size() > 0) {
				dataList.clear();
				dataList.addAll(lst);
				mAdapter.notifyDataSetChanged();
			}
		};
	};
	/**
	 * Null until the service connects. It then holds the list returned by getMusicList, and the
	 * adapter keeps this same reference.
	 */
	private List<HashMap<String, String>> dataList = null;
	
	private MusicService musicService;
	/**
	 * getView reads the current music and the play state through this getter.
	 */
	public MusicService getMusicService() {
		return musicService;
	}

	public void setMusicService(MusicService musicService) {
		this.musicService = musicService;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prenatal_music_playlist);
		preferenceUtil = PreferenceUtil.getInstance(this);
		mListView = (ListView) findViewById(R.id.mlist);
		btnLeft = (TextView) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
	}

	private void showMusicImage(String url) {
		
		// Loads url into img_bg with the album default options. On success, the loaded bitmap is
		// blurred and replaces the image; the other callbacks do nothing.
		ImageLoader.getInstance().displayImage(url, (ImageView) findViewById(R.id.img_bg), PregImageOption.albumDefaultPic9Options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						setBackgroundBlur(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}
	
	private void setBackgroundBlur(Bitmap bitmap) {
		// A null bitmap is ignored. Otherwise the bitmap and the value 50 are passed to
		// Blur.fastblur, and the result is set on img_bg.
		if(null == bitmap) {
			return ;
		}
		Bitmap blur = Blur.fastblur(this, bitmap, 50);
		((ImageView) findViewById(R.id.img_bg)).setImageBitmap(blur);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Flag 0 means the bind does not create the service; it connects only if MusicService is
		// already running.
		bindService(new Intent(this, MusicService.class), musicServiceConnection, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(musicServiceConnection != null)
			unbindService(musicServiceConnection);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private ServiceConnection musicServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "----------onServiceConnected-----------");
			// A null binder closes the screen.
			if (service == null){
				MusicPlayListActivity.this.finish();
				return;
			}
			// An exception during setup, such as a failed binder cast, is caught and leaves the
			// list without an adapter.
			try {
				MusicService.MusicBinder musicBinder = (MusicService.MusicBinder) service;
				musicService = musicBinder.getService();
				// The "music_pic_detail" entry of the current music is the background. It is
				// skipped when nothing is current.
				if(musicService.getCurrentMusic() != null)
					showMusicImage((String) musicService.getCurrentMusic().get("music_pic_detail"));
				// Only the first connection builds the adapter. A rebind after a later resume
				// keeps the existing adapter and list.
				if(mAdapter == null) {
					dataList = musicService.getMusicList();
					mAdapter = new MusicListAdapter(MusicPlayListActivity.this,dataList);
					mListView.setAdapter(mAdapter);
				}
			} catch (Exception e) {

			}

		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnLeft:
			MusicPlayListActivity.this.finish();
			break;
		}
	}
	
	
	/**
	 * 列表适配
	 * 
	 */
	private class MusicListAdapter extends BaseAdapter implements GestureDetector.OnGestureListener,View.OnTouchListener{

		private List<HashMap<String, String>> listData;
		private LayoutInflater mInflater;
		private MusicPlayListActivity activity;
		private ImageLoader imageLoader;
		private TextView mName;
		private TextView mDuration;
		
		/**
		 * One holder field is shared by all getView calls, and each call reassigns it before use.
		 */
		private ViewHolder viewHolder = null;
		
		private int playingPosition = -1;
		
		public MusicListAdapter(MusicPlayListActivity a, List<HashMap<String, String>> lst) {
			this.activity = a;
			this.listData = lst;
			this.mInflater = a.getLayoutInflater();
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return this.listData.get(position);
		}

		/**
		 * Parses the row's "id". A missing or empty id gives 0; a non-numeric id makes
		 * Long.parseLong throw.
		 */
		@Override
		public long getItemId(int position) {
			String id = this.listData.get(position).get("id");
			if (TextUtils.isEmpty(id)) {
				return 0;
			}
			return Long.parseLong(id);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
                viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.prenatal_music_item, null);
				// 0x00 is fully transparent ARGB, so the row has no background colour of its own.
				convertView.setBackgroundColor(0x00);
				viewHolder.imagePic = (ImageView) convertView
						.findViewById(R.id.imagePic);
				viewHolder.textMusicTitle = (TextView) convertView.findViewById(R.id.textMusicTitle);
				viewHolder.imageDownload = (ImageView) convertView
						.findViewById(R.id.imageDownload);
				viewHolder.textMaxTime = (TextView) convertView.findViewById(R.id.textMaxTime);
				viewHolder.imgState = (ImageView) convertView.findViewById(R.id.img_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.textMusicTitle.setText(listData.get(position).get("music_name"));
			// Integer.parseInt throws if "play_duration" is missing or not numeric;
			// Common.doGetTime2 formats the parsed value.
			viewHolder.textMaxTime.setText(Common.doGetTime2(Integer.parseInt(listData.get(position).get("play_duration"))));
			imageLoader.displayImage(listData.get(position).get("music_pic"),
					viewHolder.imagePic, PregImageOption.albumPicOptions);
			String downloadId = listData.get(position).get("id");
			// The state drawable is cast to AnimationDrawable. It runs and shows only on the row
			// whose id equals the current music's id while the state is "playing". On every other
			// row it is stopped and hidden, so a recycled view never keeps a running animation.
			AnimationDrawable ad = (AnimationDrawable) viewHolder.imgState.getDrawable();
			if (activity.getMusicService().getCurrentMusic() != null &&!TextUtils.isEmpty(downloadId) && downloadId.equals(activity.getMusicService().getCurrentMusic().get("id"))
					&& "playing".equals(activity.getMusicService().getState())) {
				viewHolder.imgState.setVisibility(View.VISIBLE);
				ad.start();
			} else {
				ad.stop();
				viewHolder.imgState.setVisibility(View.INVISIBLE);
			}
			
			viewHolder.textMusicTitle.setTextColor(Color.WHITE);
			viewHolder.imageDownload.setVisibility(View.GONE);
			
			// Each row uses this adapter as its touch listener. The row's data map is stored under
			// the img_state id as a keyed tag, so it does not overwrite the holder kept in the
			// plain tag.
			convertView.setOnTouchListener(this);
			convertView.setTag(R.id.img_state, listData.get(position));
			return convertView;
		}

		private class ViewHolder {
			public ImageView imagePic,imgState;
			public ImageView imageDownload;
			public TextView textMusicTitle,textMaxTime;
		}

		/**
		 * Turns raw touches passed in by onTouch into the tap and fling callbacks below.
		 */
		private GestureDetector detector = new GestureDetector(activity,this);
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true here lets the detector keep receiving the gesture, so a tap can later
			// be reported.
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.e(TAG, "-----------onSingleTapUp-------------");
			Intent intent = new Intent();
			// detectorItem is the row map that onTouch saved for this same gesture.
			intent.putExtra("id", detectorItem.get("id"));
			setResult(2000,intent);
			MusicPlayListActivity.this.finish();
			// The analytics key and event id take one pair by default and switch to another pair
			// when PregHomeTools reports pregnancy. The key is always recorded with the value "2".
			String toTJMP3 = "toZJMP3";
			String toYQ10042 = "YQ10046";
			if (PregHomeTools.isStateOfPregnancy(activity)) {
				toTJMP3 = "toTJMP3";
				toYQ10042 = "YQ10042";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(toTJMP3, "2");
			MobclickAgent.onEvent(activity, toYQ10042, map);
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.e(TAG, "-----------onFling-------------");
			// Only a positive x velocity is consumed, and it does nothing beyond logging.
			if(velocityX > 0){
				Log.e(TAG, "-----------onFling-----22222--------");
				return true;
			}
			return false;
		}
		
		private HashMap<String, String> detectorItem;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Saves the touched row's map before passing the event on, because the gesture
			// callbacks receive only MotionEvents, not the view.
			detectorItem = (HashMap<String, String>) v.getTag(R.id.img_state);
			return detector.onTouchEvent(event);
		}
	}
}
