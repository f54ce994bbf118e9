/*
 * Shows one photo album, chosen by the wid and uid extras, as a grid loaded from the server. It
 * lets the album's owner switch it between public and private and start adding a photo. onCreate
 * reads the extras, builds the views and starts the fetch. The network callback parses the reply
 * into pregAlbumDetail, and a message to handler then renders it. Two receivers keep the screen
 * current: a local broadcast reloads the whole album, and a global one patches or removes a single
 * photo by grid position. isBaby selects between two endpoint families for both the fetch and the
 * visibility change.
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.model.PhotoSelectorManager;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.PregAlbumDetailGridAdapter;
import com.prirerix.home.main.bean.PregAlbumDetail;
import com.prirerix.home.main.bean.PregAlbumPhoto;
import com.prirerix.home.utils.ImageManager;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses executorService, showShortToast, getTitleHeaderBar and requestCodePicture from its
 * superclass chain, and is registered as the click listener of the two visibility buttons, so
 * onClick below receives their taps.
 */
public class PregAlbumDetailAct extends PregAlbumBaseAct {

	private GridView album_gridview;
	private LinearLayout progress_ll;
	private ImageView public_iv,private_iv;
	private RelativeLayout preg_album_setting_rl;
	private TextView preg_album_num_tv;
	private View slip_view;
	private PregAlbumDetailGridAdapter adapter;
	
	private ErrorPagerView error_page_ll;
	
	private RelativeLayout guide_rl;
	
	private PreferenceUtil preferenceUtil;
	
	/**
	 * mReceiver01 is registered through LocalBroadcastManager and mReceiver02 through the context,
	 * so onDestroy has to unregister each through the same mechanism it was registered with.
	 */
	private RefreshPregAlbumDetail mReceiver01;
	private RefreshPregAlbumDetailData mReceiver02;
	
	/**
	 * Both stay empty when the extra is absent; uid is compared against the saved login uid to
	 * decide whether the viewer owns the album.
	 */
	private String wid = "";
	private String uid = "";
	//孕产
	private boolean isBaby = false;
	
	/**
	 * Null until the first successful fetch; the click handlers and photo-adding paths check it
	 * for null before using the album id or week.
	 */
	private PregAlbumDetail pregAlbumDetail;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.preg_album_detail_act);
		
		preferenceUtil = PreferenceUtil.getInstance(this);
		
		// The extras must be read before initView, because initView uses uid to choose owner or
		// visitor controls.
		if(getIntent().hasExtra("wid")){
			wid = getIntent().getStringExtra("wid");
		}
		if(getIntent().hasExtra("uid")){
			uid = getIntent().getStringExtra("uid");
		}
		if(getIntent().hasExtra("isBaby")){
			isBaby = getIntent().getBooleanExtra("isBaby", false);
		}
		
		initView();
		
		// The first fetch starts before the receivers exist, so refresh broadcasts sent before
		// this point are not seen.
		getPregAlbumDetail(wid);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_preg_album_detail");
		mReceiver01 = new RefreshPregAlbumDetail();
		// Reload requests arrive only as in-process local broadcasts, which is how
		// sendRefreshAlbumDetailReceiver sends them.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver01, filter);
		
		
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("refresh_preg_album_detail_data");
		mReceiver02 = new RefreshPregAlbumDetailData();
		// Per-photo updates come through a context-wide registration instead, so they must be sent
		// with the context's sendBroadcast.
		registerReceiver(mReceiver02, filter2);
		
		// Reports one statistics event each time the screen is created.
		postStatistics("902014");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if(null != pregAlbumDetail){
			
			// The parsed album is kept across recreation; the restore below fills it in only while
			// it is still null, so a fetch that already completed is not overwritten by older
			// saved data.
			outState.putSerializable("detail", pregAlbumDetail);
			
		}
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		if(null != savedInstanceState && null != savedInstanceState.getSerializable("detail") && null == pregAlbumDetail){
			
			pregAlbumDetail = (PregAlbumDetail) savedInstanceState.getSerializable("detail");
			
		}
		
	}
	
	/**
	 * 提交统计
	 * 
	 * @param log_type
	 */
	private void postStatistics(String log_type) {
		// 用来上传用户统计信息
		String sendUrl = com.prirerix.home.base.PregDefine.host + "/preg/statistics/report";
		LinkedHashMap<String, String> lhmStatistics = new LinkedHashMap<String, String>();

		lhmStatistics.put("log_type", log_type);

		// Both outcomes hide progress_ll, the same overlay the detail and visibility requests
		// show.
		executorService.execute(new LmbRequestRunabel(this, 1, sendUrl, lhmStatistics,
				new LmbRequestCallBack() {

					@Override
					public void onSuccess(int id, String url, Map<String, String> header, String content) {
						progress_ll.setVisibility(View.GONE);
					}

					@Override
					public void onFault(int id, String url, String content) {
						progress_ll.setVisibility(View.GONE);
					}

					@Override
					public void onStart(int id) {
					}
				}));
	}
	
	@Override
	public void onClick(View v) {

			// Sends "1" for public and "0" for private; taps before the album has loaded do
			// nothing.
			if(v == public_iv){
				
				if(null != pregAlbumDetail){
					settingAlbumPublic(pregAlbumDetail.getAlbum_id(), "1");
				}
				
			}else if(v == private_iv){
				
				if(null != pregAlbumDetail){
					settingAlbumPublic(pregAlbumDetail.getAlbum_id(), "0");
				}
				
			}
		
	}
	
	private void getPregAlbumDetail(String wid) {

		String urlGetFmtaskList = "";
		// touid asks for the album belonging to uid for the week wid, so the same screen can show
		// another user's album.
		if(!isBaby){
			urlGetFmtaskList = com.prirerix.home.base.PregDefine.host + "/preg/album/detail";
		}else{
			urlGetFmtaskList = com.prirerix.home.base.PregDefine.host + "/preg/albumbirthout/detail";
		}
		LinkedHashMap<String, String> lhmGetFmtaskList = new LinkedHashMap<String, String>();
		
		lhmGetFmtaskList.put("touid", uid);
		lhmGetFmtaskList.put("wid", wid);

		executorService.execute(new LmbRequestRunabel(this, 1, urlGetFmtaskList, 1,
				lhmGetFmtaskList, new LmbRequestCallBack() {

					@Override
					public void onSuccess(int id, String url, Map<String, String> header, String content) {

						try {

							JSONObject fmtaskMainObject = new JSONObject(content);

							String ret = fmtaskMainObject.optString("ret");
							String msg = fmtaskMainObject.optString("msg");

							// Only ret "0" counts as success; any other value shows the server's
							// msg. A missing photos array or data object throws, is caught below,
							// and leaves the screen unrendered.
							if ("0".equals(ret)) {

								JSONObject dataObject = fmtaskMainObject.optJSONObject("data");

								String album_id = dataObject.optString("album_id");
								String week_desc = dataObject.optString("week_desc");
								String is_public = dataObject.optString("is_public");
								String picture_num = dataObject.optString("picture_num");
								String week = dataObject.optString("week");

								JSONArray photosJsonArray = dataObject.getJSONArray("photos");

								ArrayList<PregAlbumPhoto> photos = new ArrayList<PregAlbumPhoto>();

								// Photos keep the server's order, so grid position i matches
								// photos[i]; for example, an array of three entries yields three
								// PregAlbumPhoto objects at indices 0 to 2.
								for (int i = 0; i < photosJsonArray.length(); i++) {

									JSONObject photoObject = photosJsonArray.optJSONObject(i);

									String photo_id = photoObject.optString("photo_id");
									String photo_album_id = photoObject.optString("album_id");
									String picture = photoObject.optString("picture");
									String thumb = photoObject.optString("thumb");
									String original = photoObject.optString("original");
									String like_num = photoObject.optString("like_num");
									String photo_week = photoObject.optString("week");
									String description = photoObject.optString("description");
									String is_like = photoObject.optString("is_like");
									

									photos.add(new PregAlbumPhoto(photo_id, photo_album_id, picture, thumb,
											original, like_num, photo_week, description,is_like));

								}

								// Assigned before the message is sent, so handler always reads the
								// album just parsed.
								pregAlbumDetail = new PregAlbumDetail(album_id, week_desc, is_public, picture_num, week, photos);

								// Rendering goes through handler, which was created on the
								// activity's main thread.
								Message msg01 = handler.obtainMessage();
								msg01.what = 0;
								handler.sendMessage(msg01);

							} else {

								showShortToast(msg);

							}

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs on success, error ret and parse failure alike, so the blocking
							// overlay never stays up after a reply.
							progress_ll.setVisibility(View.GONE);
						}

					}

					@Override
					public void onStart(int id) {
						// Clears a previous network error page so a retry starts from a clean
						// state.
						error_page_ll.hideErrorPage();
						progress_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFault(int id, String url, String content) {
						progress_ll.setVisibility(View.GONE);
						showShortToast(R.string.request_failed);
						error_page_ll.showNotNetWorkError();
					}
				}));
	}
	
	/**
	 * Only message 0 is handled, and it assumes pregAlbumDetail has just been set by the fetch
	 * callback.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				
				// Any value other than "1" is shown as private.
				if("1".equals(pregAlbumDetail.getIs_public())){
					public_iv.setBackgroundResource(R.drawable.preg_album_public);
					private_iv.setBackgroundResource(R.drawable.preg_album_private_gray);
				}else{
					public_iv.setBackgroundResource(R.drawable.preg_album_public_gray);
					private_iv.setBackgroundResource(R.drawable.preg_album_private);
				}
				
				getTitleHeaderBar().getTitleTextView().setText(pregAlbumDetail.getWeek_desc());
				
				String picture_num = pregAlbumDetail.getPicture_num();
				
				// org.json's optString can return the text "null" for a JSON null, so both that
				// and a real null display as 0 pictures.
				if( null == picture_num || "null".equals(picture_num)){
					picture_num = "0";
				}
				
				preg_album_num_tv.setText("共"+picture_num+"张图片");
				preg_album_setting_rl.setVisibility(View.VISIBLE);
				
				// For an empty album, a visitor sees a resource message. The owner sees an upload
				// prompt when pregnant or in isBaby mode, which is the same condition that shows
				// the camera button in initView, and otherwise sees a different text.
				if(pregAlbumDetail.getPhotos().size() == 0){
					
					if(!uid.equals(preferenceUtil.getString("loginUser_uid","-1"))){
						
						error_page_ll.showNoContentError(R.string.no_album_others_error);
						
					}else{
						if(PregHomeTools.isStateOfPregnancy(PregAlbumDetailAct.this)){
							
							error_page_ll.showNoContentError("点击拍照图标上传照片");
							
						}else {
							
							if(isBaby){
								
								error_page_ll.showNoContentError("点击拍照图标上传照片");
								
							}else{
								
								error_page_ll.showNoContentError("没找到照片哟");
								
							}
							
						}
					}
					
				}else{
					
					error_page_ll.hideErrorPage();
					
					// A fresh adapter is created on every render, so a reload replaces the grid
					// contents instead of appending to them.
					adapter = new PregAlbumDetailGridAdapter(pregAlbumDetail.getPhotos(), PregAlbumDetailAct.this, LocalDisplay.SCREEN_WIDTH_PIXELS, uid, isBaby);
					
					album_gridview.setAdapter(adapter);
					
					// This check defaults to "" while the others default to "-1", so with no saved
					// login an empty uid counts as the owner here only.
					if(uid.equals(preferenceUtil.getString("loginUser_uid", ""))){
						
						// The guide overlay appears for the owner until the first touch on it
						// stores sp_guide_album as true.
						if(!preferenceUtil.getBoolean("sp_guide_album", false)){
							guide_rl.setVisibility(View.VISIBLE);
						}else{
							guide_rl.setVisibility(View.GONE);
						}
					}
					
				}
				
				break;
			
			default:
				break;
			}

		}

	};
	
	/**
	 * 设置相册公开或私密
	 * @param album_id
	 * @param status
	 */
	private void settingAlbumPublic(String album_id, final String status) {

		String urlGetFmtaskList = "";
		if(!isBaby){
			urlGetFmtaskList = com.prirerix.home.base.PregDefine.host + "/preg/album/setAlbumPublic";
		}else{
			urlGetFmtaskList = com.prirerix.home.base.PregDefine.host + "/preg/albumbirthout/setAlbumPublic";
		}
		LinkedHashMap<String, String> lhmGetFmtaskList = new LinkedHashMap<String, String>();

		lhmGetFmtaskList.put("album_id", album_id);
		lhmGetFmtaskList.put("status", status);

		executorService.execute(new LmbRequestRunabel(this, 1, urlGetFmtaskList, 1,
				lhmGetFmtaskList, new LmbRequestCallBack() {

					@Override
					public void onSuccess(int id, String url, Map<String, String> header, String content) {

						try {

							JSONObject fmtaskMainObject = new JSONObject(content);

							String ret = fmtaskMainObject.optString("ret");
							String msg = fmtaskMainObject.optString("msg");

							if ("0".equals(ret)) {
								
								// The buttons change only after the server confirms;
								// refresh_preg_album_list is then broadcast so list screens can
								// reload.
								if("1".equals(status)){
									
									public_iv.setBackgroundResource(R.drawable.preg_album_public);
									private_iv.setBackgroundResource(R.drawable.preg_album_private_gray);
								}else{
									public_iv.setBackgroundResource(R.drawable.preg_album_public_gray);
									private_iv.setBackgroundResource(R.drawable.preg_album_private);
								}
								
								Intent intent  = new Intent("refresh_preg_album_list");
								sendBroadcast(intent);

							} else {

								showShortToast(msg);

							}

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							progress_ll.setVisibility(View.GONE);
						}

					}

					@Override
					public void onStart(int id) {

						progress_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFault(int id, String url, String content) {
						// A failed request leaves the button state unchanged.
						showShortToast(R.string.request_failed);
						progress_ll.setVisibility(View.GONE);
					}
				}));
	}
	
	private void initView() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		
		// The camera button picks one compressed, non-GIF photo and forwards its path with the
		// album's week and public flag. Nothing happens if no photo was picked, the path is empty,
		// or the album has not loaded or has no week.
		getTitleHeaderBar().setRightImage(R.drawable.camera_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				PhotoSelectorManager.getInstance().setCompress(true).
						supportGif(false).
						selectPhoto(PregAlbumDetailAct.this, 1, new PhotoSelectorManager.OnResultCallback() {
							@Override
							public void onResult(List<LocalMedia> result) {
								if (result == null || result.isEmpty()) {
									return;
								}
								LocalMedia media = result.get(0);
								String localPath = media.getPath();
								if(!StringUtils.isEmpty(localPath)){
									if(null != pregAlbumDetail && !TextUtils.isEmpty(pregAlbumDetail.getWeek())){
										PregAlbumAddAct.startInstance(PregAlbumDetailAct.this,"PregAlbumDetailAct",pregAlbumDetail.getWeek(), pregAlbumDetail.getIs_public(),localPath);
									}
								}
							}
						});
			}
		});
		
		album_gridview = (GridView) findViewById(R.id.album_gridview);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		preg_album_setting_rl = (RelativeLayout) findViewById(R.id.preg_album_setting_rl);
		preg_album_num_tv = (TextView) findViewById(R.id.preg_album_num_tv);
		public_iv = (ImageView) findViewById(R.id.public_iv);
		private_iv = (ImageView) findViewById(R.id.private_iv);
		slip_view = (View) findViewById(R.id.slip_view);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		guide_rl = (RelativeLayout) findViewById(R.id.guide_rl);
		
		public_iv.setOnClickListener(this);
		private_iv.setOnClickListener(this);
		
		// Consuming every touch lets the visible progress overlay block taps on the grid and
		// buttons beneath it.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		
		// Visitors lose the visibility toggles and the camera. For the owner, the camera shows
		// when pregnant or in isBaby mode, and the image bucket list is preloaded.
		if(!uid.equals(preferenceUtil.getString("loginUser_uid", "-1"))){
			
			private_iv.setVisibility(View.GONE);
			public_iv.setVisibility(View.GONE);
			slip_view.setVisibility(View.GONE);
			
			getTitleHeaderBar().hideRight();
		
		}else{
			
			if(PregHomeTools.isStateOfPregnancy(this)){
				getTitleHeaderBar().showRight();
			}else{
				if(isBaby){
					getTitleHeaderBar().showRight();
				}else{
					getTitleHeaderBar().hideRight();
				}
			}
			
			loadBucketList();
			
		}
		
		// The error page's button repeats the fetch with the current wid, which a reload broadcast
		// may have changed.
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			
			@Override
			public void onButtonClickListener() {
				getPregAlbumDetail(wid);
			}
		});
		
		guide_rl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				guide_rl.setVisibility(View.GONE);
				preferenceUtil.saveBoolean("sp_guide_album",true);
				return true;
			}
		});
		
	}
	/**
	 * 图片选择
	 * @param photoPath
	 */
	@Override
	protected void onPictureSelected(String photoPath) {
		// Request codes 2, 0 and 3 forward the chosen path the same way as the camera callback;
		// any other code is ignored.
		if(requestCodePicture == 2){
			if(null != pregAlbumDetail && !TextUtils.isEmpty(pregAlbumDetail.getWeek())){
				PregAlbumAddAct.startInstance(this,"PregAlbumDetailAct",pregAlbumDetail.getWeek(), pregAlbumDetail.getIs_public(),photoPath);
			}
		}else if(requestCodePicture == 0){
			if(null != pregAlbumDetail && !TextUtils.isEmpty(pregAlbumDetail.getWeek())){
				PregAlbumAddAct.startInstance(this,"PregAlbumDetailAct",pregAlbumDetail.getWeek(), pregAlbumDetail.getIs_public(),photoPath);
			}
		}else if(requestCodePicture == 3){
			if(null != pregAlbumDetail && !TextUtils.isEmpty(pregAlbumDetail.getWeek())){
				PregAlbumAddAct.startInstance(this,"PregAlbumDetailAct",pregAlbumDetail.getWeek(), pregAlbumDetail.getIs_public(),photoPath);
			}
		}
	}
	
	/**
	 * 发送刷新广播
	 * @param context
	 * @param wid
	 */
	public static void sendRefreshAlbumDetailReceiver(Context context,String wid){
		// Lets other screens make this one reload; an empty wid reloads the current week.
		Intent intent = new Intent("refresh_preg_album_detail");
		intent.putExtra("wid", wid);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	class RefreshPregAlbumDetail extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals("refresh_preg_album_detail")) {
				String wid_new = intent.getStringExtra("wid");
				// An empty or missing wid keeps the current one, so the reload below always has a
				// week.
				if(!PregHomeTools.isEmpty(wid_new)){
					wid = wid_new;
				}
				getPregAlbumDetail(wid);
			}
			
		}
		
	}
	class RefreshPregAlbumDetailData extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals("refresh_preg_album_detail_data")) {

				// Position must be a valid index into photos; for example, position 5 with three
				// photos, or a missing extra (-1), is ignored.
				int pos = intent.getIntExtra("position", -1);
				if(pos < 0 || null == pregAlbumDetail || null == pregAlbumDetail.getPhotos()
						|| pos >= pregAlbumDetail.getPhotos().size()){
					return;
				}
				
				if(intent.hasExtra("like_num")){
					Serializable serializable_like_num = intent.getSerializableExtra("like_num");
					// String concatenation turns any serializable value into text, so an Integer
					// 12 is stored as "12".
					pregAlbumDetail.getPhotos().get(pos).setLike_num(""+serializable_like_num);
				}
				if(intent.hasExtra("is_like")){
					String serializable_is_like = intent.getStringExtra("is_like");
					pregAlbumDetail.getPhotos().get(pos).setIs_like(serializable_is_like);
				}
				if(intent.hasExtra("flag")){
					boolean is_delete = intent.getBooleanExtra("flag", false);
					if(is_delete){
						// Removing an entry shifts later positions down by one, so later
						// broadcasts must use the updated indices. The label shows the new size,
						// for example 4 photos becomes 3, and the list refresh is broadcast only
						// once an adapter exists.
						pregAlbumDetail.getPhotos().remove(pos);
						preg_album_num_tv.setText("共"+pregAlbumDetail.getPhotos().size()+"张照片");
						if(null != adapter){
							adapter.notifyDataSetChanged();
							Intent intent01  = new Intent("refresh_preg_album_list");
							sendBroadcast(intent01);
						}
					}
				}

			}
			
		}
		
	}
	
	
	public void loadBucketList() {
		new Thread() {
			@Override
			public void run() {
				// The bucket list loads only when external storage is mounted, and the result goes
				// into the static ImageManager.bucketList from this background thread.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ImageManager.bucketList = ImageManager.loadAllBucketList(PregAlbumDetailAct.this);
				}
			}
		}.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is removed from the manager it was registered with in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver01);
		unregisterReceiver(mReceiver02);
	}
}
