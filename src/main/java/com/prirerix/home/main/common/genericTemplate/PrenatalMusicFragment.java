/*
 * Lists the music held by MusicService, lets the user open a player for a track, queue downloads
 * and reach the downloaded-tracks screen. The fragment binds to the service in onResume. Once
 * connected, it registers itself and its listeners and takes the service's music list as listData,
 * creating the adapter only on the first connection. onPause removes those listeners and unbinds,
 * so registration lasts only while the fragment is resumed. Download events are posted through
 * mHandler, which refreshes the list and the downloaded-count label, while the service's network
 * requests drive a loading dialog and the error page.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.dao.MusicDownloadDao;
import com.prirerix.home.filedownload.DownloadListener;
import com.prirerix.home.main.adapter.PrenatalMusicAdapter;
import com.prirerix.home.services.MusicService;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpException;
import org.json.JSONObject;

public class PrenatalMusicFragment extends BaseFragment implements
		View.OnClickListener, MusicService.MusicListChangeListener,
		MusicService.MusicServieNetworkRequest {
	/**
	 * Null until the service first connects; it then holds the list returned by getMusicList.
	 */
	private ArrayList<HashMap<String, String>> listData = null;
	private ListView listMusic;
	private PrenatalMusicAdapter adapter;
	private TextView textLocalMusic;
	private ErrorPagerView error_page_ll;
	private static final String TAG = "PrenatalMusicFragment";
	private static final int DOWN_START = 1;
	private static final int DOWN_FINISH = 2;
	private PreferenceUtil preferenceUtil;
	private MusicDownloadDao musicDownloadDao;

	/**
	 * Download callbacks only post messages here, so adapter and label updates run on the thread
	 * whose looper this Handler was created with rather than on the caller's thread; DOWN_FINISH
	 * also refreshes the downloaded count.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_START:
				adapter.notifyDataSetChanged();
				break;
			case DOWN_FINISH:
				updateDownCount();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private MusicService musicService;
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The player gets isLocal false, the whole list and the tapped position; the row id is
			// sent as a string, so 5 becomes "5".
			Intent intent = new Intent(getActivity(), MusicPlayActivity.class);
			intent.putExtra("isLocal", false);
			intent.putExtra("position", position);
			intent.putExtra("listMusic", listData);
			intent.putExtra("id", id + "");
			startActivity(intent);
			String eventId;
			String key;
			if (PregHomeTools.isStateOfPregnancy(getActivity())) {
				eventId = "YQ10042";
				key = "toTJMP3";
			} else {
				eventId = "YQ10046";
				key = "toZJMP3";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			// Tapping a row logs value "2" under the state-dependent key; the local music link
			// logs "4" under the same event.
			map.put(key, "2");
			MobclickAgent.onEvent(getActivity(), eventId, map);
		}
	};
	ErrorPagerView.OnButtonClickListener mOnButtonClickListener = new ErrorPagerView.OnButtonClickListener() {
		@Override
		public void onButtonClickListener() {
		}
	};

	public MusicService getMusicService() {
		return musicService;
	}

	public void setMusicService(MusicService musicService) {
		this.musicService = musicService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.prenatal_music_fragment,
				container, false);
		error_page_ll = (ErrorPagerView) view.findViewById(R.id.error_page_ll);
		error_page_ll.setOnButtonClickListener(mOnButtonClickListener);

		textLocalMusic = (TextView) view.findViewById(R.id.textLocalMusic);
		textLocalMusic.setOnClickListener(this);
		musicDownloadDao = new MusicDownloadDao(getActivity());
		preferenceUtil = PreferenceUtil.getInstance(getActivity());

		listMusic = (ListView) view.findViewById(R.id.listMusic);
		listMusic.setOnItemClickListener(listener);
		// Downloaded tracks are counted per user id from preferences, using "" when none is
		// stored; a count of 3 shows the label formatted with 3, while 0 hides it. updateDownCount
		// repeats this logic after each finished download.
		int count = musicDownloadDao.doGetListSize(preferenceUtil.getString(
				"loginUser_uid", ""));
		if (count > 0) {
			textLocalMusic.setVisibility(View.VISIBLE);
			textLocalMusic.setText(String.format(getResources().getString(
					R.string.has_download), count));
		} else {
			textLocalMusic.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Returns null while the service is not connected.
	 */
	public HashMap<String, String> getCurrentMusic() {
		if (musicService == null) {
			return null;
		}
		return musicService.getCurrentMusic();
	}

	/**
	 * Downloads need mounted external storage; the target folder is PregDefine.music_path under
	 * the storage root, and the download listener is registered again before queuing so that
	 * finish events reach this fragment.
	 */
	public void downMusic(HashMap<String, String> item) {
		String musicUrl = item.get("music_url");
		String fileName = musicUrl.substring(musicUrl.lastIndexOf('/') + 1);
		try {
			fileName = URLEncoder.encode(fileName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String _musicUrl = musicUrl.substring(0,
				musicUrl.lastIndexOf("/") + 1);
		musicUrl = _musicUrl + fileName;
		// 调用下载

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File pathFile = new File(
					Environment.getExternalStorageDirectory()
							+ PregDefine.music_path);
			musicService.onDownloadMusicListener(downloadListener);
			musicService.downMusic(item, pathFile);
			Toast.makeText(getActivity(), "已经加入下载队列", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), R.string.insert_sd_card,
					Toast.LENGTH_SHORT).show();
		}
	}

	MusicService.MusicPlayerListener playerListener = new MusicService.MusicPlayerListener() {

		@Override
		public void onStateUpdate(MediaPlayer mediaPlayer,
				HashMap<String, String> music) {
		}

		@Override
		public void onSeekComplete(MediaPlayer mediaPlayer) {
		}

		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
		}

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		}

		@Override
		public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
			return false;
		}

		@Override
		public void onBeginPlay(MediaPlayer mediaPlayer,
				HashMap<String, String> music) {
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Only start and finish events are acted on; size updates are ignored.
	 */
	private DownloadListener downloadListener = new DownloadListener() {

		public void onDownloadStart(HashMap<String, String> music) {
			Message msg = mHandler.obtainMessage();
			msg.what = DOWN_START;
			msg.obj = music;
			mHandler.sendMessage(msg);
		}

		public void onDownloadSize(HashMap<String, String> music, int size,
				String fileName) {
		}

		public void onDownloadFinish(HashMap<String, String> music) {
			Message msg = mHandler.obtainMessage();
			msg.what = DOWN_FINISH;
			msg.obj = music;
			mHandler.sendMessage(msg);
		}
	};

	private ServiceConnection musicServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "---------onServiceDisconnected----------");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A null binder leaves musicService unset, so getCurrentMusic keeps returning null.
			if (service == null) {
				return;
			}
			Log.e(TAG, "---------onServiceConnected----------");
			
			MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
			musicService = binder.getService();
			// Registers this fragment for list changes and request events; each registration here
			// is undone in onPause.
			musicService.onMusicListChangeListener(PrenatalMusicFragment.this);
			musicService.onRequestListener(PrenatalMusicFragment.this);
			musicService
					.onMusicPlayerListener(playerListener);
			musicService.onDownloadMusicListener(downloadListener);
			listData = musicService.getMusicList();

			// The adapter is created once, with the list from the first connection, and reused on
			// every later rebind.
			if (adapter == null) {
				adapter = new PrenatalMusicAdapter(getActivity(),
						PrenatalMusicFragment.this, listData);

				listMusic.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			updateDownCount();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Binding with BIND_AUTO_CREATE starts the service if needed; onServiceConnected finishes
		// the setup later, so musicService and adapter may still be null right after this returns.
		Intent intent = new Intent(getActivity(), MusicService.class);
		getActivity().bindService(intent, musicServiceConnection,
				Context.BIND_AUTO_CREATE);

	}

	@Override
	public void onPause() {
		Log.e(TAG, "---------onPause----------");
		// Listeners are removed before unbinding; if the service never connected only the unbind
		// runs, and the unbind is skipped once the fragment is detached.
		if (musicService != null) {
			musicService.removeMusicListChangeListener(this);
			musicService.removeRequestListener(this);
			musicService
					.removeMusicPlayerListener(playerListener);
			musicService.removeDownloadMusicListener(downloadListener);
		}
		if (getActivity() != null) {
			getActivity().unbindService(musicServiceConnection);
		}
		super.onPause();

	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "---------onDestroy----------");
		super.onDestroy();
	}

	/**
	 * Marks the playing row, scrolls to it and redraws; adapter must already exist, which happens
	 * only after the service has connected.
	 */
	public void doSetPosition(int position) {
		adapter.setPlayingPosition(position);
		listMusic.smoothScrollToPosition(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.textLocalMusic) {
			startActivity(new Intent(getActivity(), MusicLocalListActivity.class));
			String eventId;
			String key;
			if (PregHomeTools.isStateOfPregnancy(getActivity())) {
				eventId = "YQ10042";
				key = "toTJMP3";
			} else {
				eventId = "YQ10046";
				key = "toZJMP3";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(key, "4");
			MobclickAgent.onEvent(getActivity(), eventId, map);
		}
	}

	public void updateDownCount() {
		int count = musicDownloadDao.doGetListSize(preferenceUtil.getString(
				"loginUser_uid", ""));
		if (count > 0) {
			textLocalMusic.setVisibility(View.VISIBLE);
			textLocalMusic.setText(String.format(getResources().getString(
					R.string.has_download), count));
		} else {
			textLocalMusic.setVisibility(View.GONE);
		}
	}

	@Override
	public void musicChange(ArrayList<HashMap<String, String>> listMusic) {
		// Copies the service's new list into listData in place and redraws.
		listData.clear();
		listData.addAll(listMusic);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(HttpException e, String msg) {
		// The dialog is dropped after cancelling so that onRequestStart builds a fresh one for the
		// next request.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
		error_page_ll.showNotNetWorkError();

	}

	@Override
	public void onRequestStart() {
		// Reuses a dialog only if an earlier one was never closed, and hides any error page before
		// showing the spinner.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		error_page_ll.hideErrorPage();
		loadingDialog.show();
	}

	@Override
	public void onRequestFinish(String response) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
		try {
			JSONObject responseJson = new JSONObject(response);
			// A ret other than "0", or a body that cannot be parsed, shows the failure page; on
			// success this method only closes the dialog.
			if (!responseJson.optString("ret").equals("0")) {
				error_page_ll.showNoContentError("获取失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			error_page_ll.showNoContentError("获取失败");
		}
	}
}
