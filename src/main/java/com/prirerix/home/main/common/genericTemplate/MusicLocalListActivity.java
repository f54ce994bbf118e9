/*
 * Shows the current user's downloaded music as a list and lets the user delete selected rows.
 * onCreate inflates the layout, init wires the views and the title-bar edit toggle, and setValues
 * fills listLocalData from MusicDownloadDao using the stored login uid. MusicService is bound on
 * each resume and unbound on pause. Deletion picks rows whose map holds "select" equal to "1" and
 * needs musicService to have been delivered by that binding first.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.dao.MusicDownloadDao;
import com.prirerix.home.main.adapter.PrenatalLocalMusicAdapter;
import com.prirerix.home.services.MusicService;
import com.prirerix.home.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicLocalListActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "MusicLocalListActivity";
	protected RelativeLayout titleViewPanl;
	protected LinearLayout llContentView;
	protected View contentView;
	protected TextView btnRight;
	private ListView listLocalMusic;
	/**
	 * The adapter is built with this instance, so the code refreshes rows in place with clear,
	 * addAll and remove and then calls notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> listLocalData = new ArrayList<HashMap<String, String>>();
	private PrenatalLocalMusicAdapter adapter;
	/**
	 * Edit mode flag, toggled by the title-bar text and exposed through isEdit and setEdit.
	 */
	private boolean isEdit = false;
	private MusicDownloadDao musicDownloadDao;
	private PreferenceUtil preferenceUtil;
	private Button btnDelete;
	/**
	 * Null until onServiceConnected runs after the bind in onResume; deleteDownMusic calls into
	 * it.
	 */
	private MusicService musicService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_local_list);
		init();
		// Must run after init, because it uses the adapter, musicDownloadDao and preferenceUtil
		// that init creates.
		setValues();
	}

	private void init() {
		titleViewPanl = (RelativeLayout) findViewById(R.id.titleViewPanl);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle(getResources().getString(R.string.local_music));
		llContentView = (LinearLayout) this.findViewById(R.id.llContentView);
		btnRight = getTitleHeaderBar().showRightText("编辑");
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips edit mode and shows the delete button only while editing. btnDelete is
				// assigned later in init, but clicks can only arrive after init has returned.
				isEdit = !isEdit;
				if (isEdit) {
					btnDelete.setVisibility(View.VISIBLE);
				} else {
					btnDelete.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
		});
		listLocalMusic = (ListView) findViewById(R.id.listLocalMusic);
		adapter = new PrenatalLocalMusicAdapter(this, listLocalData);
		// The adapter also acts as the row click listener.
		listLocalMusic.setOnItemClickListener(adapter);
		listLocalMusic.setAdapter(adapter);
		musicDownloadDao = new MusicDownloadDao(getApplicationContext());
		preferenceUtil = PreferenceUtil.getInstance(this);
		btnDelete = (Button) findViewById(R.id.listLocalDelete);
		btnDelete.setOnClickListener(this);
	}
	
	private void setValues() {
		listLocalData.clear();
		// An empty string is the uid when none is stored; whatever the DAO returns for it replaces
		// the current rows.
		listLocalData.addAll(musicDownloadDao.doGetList(preferenceUtil
				.getString("loginUser_uid", "")));
		adapter.notifyDataSetChanged();
	}
	
	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	protected void onPause() {
		super.onPause();
		if (musicServiceConnection != null)
			unbindService(musicServiceConnection);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "-----------onResume------------");
		// With flag 0 rather than BIND_AUTO_CREATE, the connection only comes up if MusicService
		// has been started elsewhere.
		bindService(new Intent(this, MusicService.class), musicServiceConnection, 0);
	}
	
	private ServiceConnection musicServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "----------onServiceDisconnected-----------");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "----------onServiceConnected-----------");
			// A null binder closes the screen instead of keeping a screen with no service.
			if (service == null){
				MusicLocalListActivity.this.finish();
				return;
			}
			MusicService.MusicBinder musicBinder = (MusicService.MusicBinder) service;
			musicService = musicBinder.getService();
		}
	};
	@Override
	public void onClick(View v) {
		// The btnRight case does nothing here; the title-bar text has its own listener set in
		// init.
		switch(v.getId()){
		case R.id.btnRight:
			break;
		case R.id.listLocalDelete:
			deleteDownMusic();
			break;
		}
	}
	
	private void deleteDownMusic() {
		StringBuffer ids = null;
		// Walks backwards so that remove(i) never shifts rows still to be visited. For example,
		// with ids 7 and 9 selected at positions 1 and 3, position 3 is removed first, position 1
		// stays valid, and ids becomes "9,7".
		for (int i = listLocalData.size() -1; i >= 0; i--) {
			HashMap<String, String> music = listLocalData.get(i);
			if (music.containsKey("select") && "1".equals(music.get("select"))) {
				if (ids ==null) {
					ids = new StringBuffer();
					ids.append(music.get("id"));
				} else {
					ids.append(",");
					ids.append(music.get("id"));
				}
				listLocalData.remove(i);
			}
		}
		// With nothing selected, only a prompt toast is shown and the service is not called.
		if (ids == null) {
			Toast.makeText(this, "请选择要删除的音乐", Toast.LENGTH_SHORT).show();
			return;
		}
		// The rows are already gone from the list by this point; the service gets the comma-joined
		// ids.
		musicService.deleteMusic(ids.toString());
		adapter.notifyDataSetChanged();
	}
	
}
