/*
 * Shows a photo-album grid for the user in the "uid" extra, switching between a pregnancy tab and
 * a baby tab. onCreate decides ownership and the starting tab. setSelection restyles the two
 * buttons, sets isBaby and calls getPregAlbum. getPregAlbum picks the endpoint from isBaby,
 * rebuilds albumList from the "early", "middle" and "late" arrays, and signals handler to bind a
 * new PregAlbumGridAdapter. curWeek and curPublic, inherited fields set from each response, are
 * later passed on by onPictureSelected. A "refresh_preg_album_list" broadcast reruns the fetch
 * between the receiver registration in onCreate and its removal in onDestroy.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.PregAlbumGridAdapter;
import com.prirerix.home.main.bean.PregAlbum;
import com.prirerix.home.utils.ImageManager;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.PublicData;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.SendRecordActivity7550;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PregAlbumAct extends PregAlbumBaseAct implements View.OnClickListener {

	private GridView gridview;
	private LinearLayout progress_ll;
	/**
	 * Replaced with a new list at the start of each request and filled by onSuccess; the handler
	 * passes the current list to a new adapter.
	 */
	ArrayList<PregAlbum> albumList;
	private LinearLayout btn_ll;
	private Button preg_btn;
	private Button baby_btn;
	/**
	 * True selects the baby endpoint and is also passed to the adapter; only setSelection changes
	 * it while the activity runs.
	 */
	private boolean isBaby = false;
	private String uid = "";
	/**
	 * True only when the uid extra equals the stored "loginUser_uid". It decides the camera action
	 * and whether local image buckets are loaded.
	 */
	private boolean isMySelf = false;
	private ErrorPagerView error_page_ll;
	private RefreshPregAlbumList mReceiver01;
	private String toolsTypeId; // 标志打开相册的来源

	// 为"2"时打开孕期相片，否则打开自己的宝宝相片
	private String bbType;
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity.
	 * Message 0 is the only one handled and means albumList is ready to show.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				error_page_ll.hideErrorPage();
				PregAlbumGridAdapter adapter;
				adapter = new PregAlbumGridAdapter(albumList, PregAlbumAct.this, LocalDisplay.SCREEN_WIDTH_PIXELS, isMySelf, uid, isBaby);
				gridview.setAdapter(adapter);

			}
		}

	};
	PreferenceUtil preferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preg_album_act);
		preferenceUtil = PreferenceUtil.getInstance(this);
		initView();
		if (getIntent().hasExtra("uid")) {
			uid = getIntent().getStringExtra("uid");
			// The stored default "-1" keeps isMySelf false when no login uid is saved. With no uid
			// extra, uid stays "" and isMySelf stays false.
			if (uid.equals(preferenceUtil.getString("loginUser_uid", "-1"))) {
				isMySelf = true;
				// Local image buckets are scanned in the background only for the owner.
				loadBucketList();
			} else {
				isMySelf = false;
				getTitleHeaderBar().hideRight();
			}
		}
		if (getIntent() != null && getIntent().hasExtra("bbType")) {
			bbType = getIntent().getStringExtra("bbType");
		}
		// 跳转处理
		if (!TextUtils.isEmpty(bbType)) { // 不为空有跳转
			if ("2".equals(bbType) && isMySelf) {
				getTitleHeaderBar().showRight();
			}
			if (isMySelf && !"2".equals(bbType)) {
				setSelection(2);
			} else { // 如果是孕期
				setSelection(1);
			}
		} else {
			if (PregHomeTools.isStateOfPregnancy(this) && isMySelf) {
				getTitleHeaderBar().showRight();
			}
			if (isMySelf && !PregHomeTools.isStateOfPregnancy(this)) {
				setSelection(2);
			} else { // 如果是孕期
				setSelection(1);
			}
		}
		// This check runs after the tab is already chosen, so "23" or "3" calls setSelection again
		// and starts a second request for that tab.
		if (getIntent() != null && getIntent().hasExtra("toolsTypeId")) {
			toolsTypeId = getIntent().getStringExtra("toolsTypeId");

			if (!TextUtils.isEmpty(toolsTypeId)) {
				if ("23".equals(toolsTypeId)) {
					setSelection(2);
				} else if ("3".equals(toolsTypeId)) {
					setSelection(1);
				}
			}

		}
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refresh_preg_album_list");
		mReceiver01 = new RefreshPregAlbumList();
		registerReceiver(mReceiver01, myIntentFilter);
	}

    /**
     * Acts only while the tab buttons are visible, showing the camera action for the owner and
     * hiding it otherwise. When btn_ll is not visible, the header is left unchanged.
     */
    private void setRightViewVisiable() {
        if(btn_ll.getVisibility() == View.VISIBLE){
            if (isMySelf) {
                getTitleHeaderBar().showRight();
            } else {
                getTitleHeaderBar().hideRight();
            }
        }
    }

	@Override
	protected void onPictureSelected(String absStr) {
		// Request codes 0, 2 and 3 all open the add screen with the week and visibility from the
		// last loaded album; any other code is ignored.
		if (requestCodePicture == 2){
			PregAlbumAddAct.startInstance(this, "PregAlbumAct",curWeek,curPublic,absStr);
		} else if(requestCodePicture == 0){
			PregAlbumAddAct.startInstance(this, "PregAlbumAct",curWeek,curPublic,absStr);
		} else if(requestCodePicture == 3){
			PregAlbumAddAct.startInstance(this, "PregAlbumAct",curWeek,curPublic,absStr);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == preg_btn) {
			setSelection(1);
		} else if (v == baby_btn) {
			setSelection(2);
		}
	}

	/**
	 * 1 selects pregnancy and 2 selects baby; each restyles both buttons, fetches that album, then
	 * rechecks the camera action. Any other value only rechecks the header.
	 */
	private void setSelection(int i) {
		switch (i) {
		case 1:
			preg_btn.setBackgroundResource(R.drawable.top_btn_select);
			baby_btn.setBackgroundResource(R.drawable.item_bottom_background);
			preg_btn.setTextColor(getResources().getColor(R.color.text_color_deep));
			baby_btn.setTextColor(getResources().getColor(R.color.text_color_mid));
			isBaby = false;
			getPregAlbum();
			break;
		case 2:
			baby_btn.setBackgroundResource(R.drawable.top_btn_select);
			preg_btn.setBackgroundResource(R.drawable.item_bottom_background);
			baby_btn.setTextColor(getResources().getColor(R.color.text_color_deep));
			preg_btn.setTextColor(getResources().getColor(R.color.text_color_mid));
			isBaby = true;
			getPregAlbum();
			break;
		default:
			break;
		}
        setRightViewVisiable();
	}

	private void getPregAlbum() {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("touid", uid);
		String url;
		// For example, setSelection(2) sets isBaby, so the request goes to host +
		// "/preg/albumbirthout/index".
		if (isBaby) {
			url = PregDefine.host + "/preg/albumbirthout/index";
		} else {
			url = PregDefine.host + "/preg/album/index";
		}
		LmbRequestRunabel runabel = new LmbRequestRunabel(this, 1, url, 1, map, new LmbRequestCallBack(){
			@Override
			public void onStart(int requestCode) {
				error_page_ll.hideErrorPage();
				progress_ll.setVisibility(View.VISIBLE);
				// The list is reset before the response arrives, so a new load never adds to the
				// previous one.
				albumList = new ArrayList<>();
			}
			@Override
			public void onSuccess(int requestCode, String Url, Map<String, String> allHeaders, String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String ret = jsonObject.optString("ret");
					String msg = jsonObject.optString("msg");
					// Only ret "0" counts as success. Any other value shows the server msg as a
					// toast and leaves the grid as it was.
					if ("0".equals(ret)) {
						JSONObject data = jsonObject.optJSONObject("data");
						// The album's is_public and week become curPublic and curWeek for later
						// uploads.
						JSONObject album = data.optJSONObject("album");
						curPublic = album.optString("is_public");
						curWeek = album.optString("week");

						// "early" is read without a presence check, while "middle" and "late" are
						// added only when present, in that order, which sets the grid order. A
						// missing data, album or early throws inside the try; the exception is
						// caught and printed, and no adapter is set.
						JSONArray earry = data.optJSONArray("early");
						for (int i = 0; i < earry.length(); i++) {
							JSONObject item = earry.optJSONObject(i);
							PregAlbum pa = null;
							String mweek = item.optString("week");
							String cover_pic = item.optString("cover_pic");
							String is_public = item.optString("is_public");
							String is_empty = item.optString("is_empty");
							pa = new PregAlbum(mweek, cover_pic, is_public, is_empty);
							albumList.add(pa);
						}
						if (data.has("middle")) {
							earry = data.optJSONArray("middle");
							for (int i = 0; i < earry.length(); i++) {
								JSONObject item = earry.optJSONObject(i);
								PregAlbum pa = null;
								String mweek = item.optString("week");
								String cover_pic = item.optString("cover_pic");
								String is_public = item.optString("is_public");
								String is_empty = item.optString("is_empty");
								pa = new PregAlbum(mweek, cover_pic, is_public, is_empty);
								albumList.add(pa);
							}
						}
						if (data.has("late")) {
							earry = data.optJSONArray("late");
							for (int i = 0; i < earry.length(); i++) {
								JSONObject item = earry.optJSONObject(i);
								PregAlbum pa = null;
								String mweek = item.optString("week");
								String cover_pic = item.optString("cover_pic");
								String is_public = item.optString("is_public");
								String is_empty = item.optString("is_empty");
								pa = new PregAlbum(mweek, cover_pic, is_public, is_empty);
								albumList.add(pa);
							}
						}

						// The grid is bound through handler, not directly from this callback.
						Message msg1 = handler.obtainMessage();
						msg1.what = 0;
						handler.sendMessage(msg1);

					} else {
						showShortToast(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs after success, server error and parse failure alike, so the spinner
					// always hides once a response arrives.
					progress_ll.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFault(int requestCode, String Url, String error) {
				progress_ll.setVisibility(View.GONE);
				showShortToast(R.string.request_failed);
				// The error page's button calls getPregAlbum again (set in initView).
				error_page_ll.showNotNetWorkError();
			}
		});
		executorService.execute(runabel);

	}

	private void initView() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("相册");

		getTitleHeaderBar().setRightImage(R.drawable.camera_icon).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A non-empty user group other than "E" sends the camera to
						// SendRecordActivity7550. Otherwise the picture dialog opens and analytics
						// event "YQ10024" is logged with toUpload=1.
						if (!StringUtils.isEmpty(PublicData.record_user_group) && !"E".equals(PublicData.record_user_group)) {
							SendRecordActivity7550.startSendRecordActivity(PregAlbumAct.this,"","");
						} else {
							showPictureDialog();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("toUpload", "1");
							MobclickAgent.onEvent(PregAlbumAct.this, "YQ10024", map);
						}
					}
				});

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		gridview = (GridView) findViewById(R.id.gridview);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		btn_ll = (LinearLayout) findViewById(R.id.btn_ll);
		preg_btn = (Button) findViewById(R.id.preg_btn);
		baby_btn = (Button) findViewById(R.id.baby_btn);
		preg_btn.setOnClickListener(this);
		baby_btn.setOnClickListener(this);
		// Returning true consumes every touch on the progress overlay, so the grid underneath
		// cannot be tapped during a load.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			@Override
			public void onButtonClickListener() {
				getPregAlbum();
			}
		});

	}

	// 加载所有照片列表
	public void loadBucketList() {
		Thread m = new Thread() {
			public void run() {
				// Buckets are read only when external storage is mounted, and the result goes into
				// the static ImageManager.bucketList, not into this activity.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ImageManager.bucketList = ImageManager.loadAllBucketList(PregAlbumAct.this);
				}
			};
		};
		m.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver01);
		isBaby = false;
	}

	class RefreshPregAlbumList extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reloads whichever tab is selected, because getPregAlbum reads isBaby.
			if (action.equals("refresh_preg_album_list"))
				getPregAlbum();
		}
	}
}
