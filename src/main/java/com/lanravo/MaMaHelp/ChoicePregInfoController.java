/*
 * Handles the network side of the baby detail screen and leaves the views to a subclass through
 * four abstract hooks. Each request runs on a shared executor as an LmbRequestRunabel tagged with
 * a private "what" code. onStart, onSuccess and onFault branch on that code. A head change runs in
 * two steps: the file upload returns a URL in msg, which is stored in babyUrl and then registered
 * through the addphoto request. The detail load also records mBabyInfoStr so the subclass can
 * detect unsaved edits. Results from the mother-info and birthday screens arrive through
 * onActivityResult.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.main.bean.PPBabyInfoDetailBean;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.mallLib.MaMaHelp.base.utils.BabyInfoPreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public abstract class ChoicePregInfoController extends LmbBaseActivity implements LmbRequestCallBack {
	/**
	 * Request codes for results returned by other screens. The birthday code is public so outside
	 * screens can use it.
	 */
	public static final int Get_Baby_Birthday_Time = 10011;
	protected final int Save_Mother_Info = 10012;
	
	protected Activity mActivity;
	
	/**
	 * Tags that tell the shared callbacks which request finished. onStart also checks a code 5,
	 * which has no named constant here.
	 */
	private final int Upload_Picture = 0;
	private final int Upload_Album = 1;
	private final int Get_Baby_Info = 2;
	private final int Save_Baby_Info = 3;
	private final int Add_Baby_Info = 4;
	
	private ExecutorService executorService = BaseTools.getExecutorService();
	/**
	 * Stays "" until a picture upload succeeds. It is sent as baby_icon on every save.
	 */
	protected String babyUrl = "";
	/**
	 * Set only after a successful detail load, in nickname|birthday|icon form. An empty snapshot
	 * makes every back press ask for confirmation.
	 */
	protected String mBabyInfoStr = "";
	
	protected DisplayImageOptions babyHeaderOption;
	protected String mBBID = "";
	
	public ChoicePregInfoController() {
		super();
		// The default header image covers empty, loading and failed loads. The 360 corner radius
		// makes the picture round.
		babyHeaderOption = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.baby_default_header)
				.showImageOnLoading(R.drawable.baby_default_header)
				.showImageOnFail(R.drawable.baby_default_header)
				.displayer(new RoundedBitmapDisplayer(360))
				.build();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The reload view appears only when the detail load fails (see onFault), and tapping it
		// repeats that load for the current mBBID.
		getClickToReload().setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				getBabyInfo(mBBID);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The mother state updates only when the boolean "result" extra is true. A missing "time"
		// extra passes 0 as the birthday. resultCode is not checked in either branch.
		if (requestCode == Save_Mother_Info) {
			if(data != null && data.hasExtra("result") && data.getBooleanExtra("result", false)){
				changeMotherState();
			}
		}else if(requestCode == Get_Baby_Birthday_Time){
			if(data == null){
				return;
			}
			changeBirthday(data.getLongExtra("time", 0));
		}
	}

	public void onPhotoUpload(String path) {
		if (!TextUtils.isEmpty(path)) {
			String actionUrl = BaseDefine.host + "/preg/albumbirthout/upload";
			LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
			// Sends the image as the "file_name" part with no other fields. No loading dialog is
			// shown for this step.
			executorService.execute(new LmbRequestRunabel(mActivity, Upload_Picture, actionUrl, maps, "file_name", path, null, this));
		}
	}

	/** 获取宝宝信息 */
	protected void getBabyInfo(String bbid) {
		// An empty bbid means nothing to fetch, so neither a dialog nor a request is started.
		if(TextUtil.isEmpty(bbid)){
			return;
		}
		showLoadingDialog(this);
		LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("mvc", "1");
		maps.put("bbid", bbid);
		executorService.execute(new LmbRequestRunabel(this, Get_Baby_Info, BaseDefine.host + "/preg-baby/getBabyDetail", maps, this));
	}

	/**
	 * bbtype is always "2". baby_icon is "" unless an upload succeeded on this screen. A non-empty
	 * bbid selects updateBaby, otherwise addBaby.
	 */
	protected void saveBabyInfo(String bbid, String birthday, String babyName) {
		LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("mvc", "1");
		maps.put("bbtype", "2");
		maps.put("baby_icon", babyUrl);
		maps.put("bb_nickname", babyName);
		maps.put("bbbirthday", birthday);
		showLoadingDialog(this);
		if(!BaseTools.isEmpty(bbid)){
			maps.put("bbid", bbid);
			executorService.execute(new LmbRequestRunabel(this, Save_Baby_Info, PregDefine.host + "/preg-baby/updateBaby", maps, this));
		}else{
			executorService.execute(new LmbRequestRunabel(this, Add_Baby_Info, PregDefine.host + "/preg-baby/addBaby", maps, this));
		}
	}

	/**
	 * The album_id argument is sent as week_id, while the album_id field goes out empty. The file
	 * name is wrapped as a one-item list, e.g. "a.jpg" becomes {"list":["a.jpg"]}.
	 */
	private void uploadBabyIcon(String album_id, String fileName) {
		showLoadingDialog(this);
		String actionUrl = BaseDefine.host + "/preg/albumbirthout/addphoto";
		LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("album_id", "");
		maps.put("description", "");
		maps.put("week_id", album_id);
		maps.put("pictures", "{\"list\":[\"" + fileName + "\"]}");
		executorService.execute(new LmbRequestRunabel(mActivity, Upload_Album, actionUrl, 1, maps, this));
	}

	@Override
	public void onStart(int what) {
		// Only the detail load, the update and code 5 show the loading dialog here. The uploads
		// and the add request rely on their callers for that.
		if (what == Get_Baby_Info || what == Save_Baby_Info || what == 5) {
			showLoadingDialog(this);
		}
	}

	@Override
	public void onSuccess(int what, String url, Map<String, String> headers, String responses) {
		dismissLoading(this);
		// Any success, whatever its code, dismisses the loading dialog and hides the reload view.
		setclickToReloadGone();
		if (what == Upload_Picture) { // 上传头像提交
			LmbRequestResult lrr = GsonDealWith.parseLmbResult(responses, String.class);
			// A ret of "0" means success, and msg then carries the uploaded file's URL.
			if (lrr != null && "0".equals(lrr.ret)) {
				babyUrl = lrr.msg;
				uploadBabyIcon("1", babyUrl);
			}
		} else if (what == Upload_Album) { // 保存相册信息
			LmbRequestResult lrr = GsonDealWith.parseLmbResult(responses, String.class);
			if (lrr != null && "0".equals(lrr.ret)) {
				LmbToast.makeText(mActivity, "头像上传成功", 0).show();
			}
			// The head refresh and the home broadcast happen even when the album step's ret is not
			// "0".
			showBabyHead(babyUrl);
			
			Intent intent = new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION);
			mActivity.sendBroadcast(intent);
		} else if (what == Get_Baby_Info) {
			com.prirerix.home.gsonParser.LmbRequestResult lrr = GsonParser.parseLmbResult(responses, PPBabyInfoDetailBean.class);
			if ("0".equals(lrr.ret)) {
				if (lrr.data != null) {
					showBabyInfo((PPBabyInfoDetailBean) lrr.data);
					// The snapshot is taken after the views are filled. A null icon leaves a
					// trailing "|", which then matches an empty babyUrl.
					mBabyInfoStr = ((PPBabyInfoDetailBean) lrr.data).bb_nickname + "|" + ((PPBabyInfoDetailBean) lrr.data).bbbirthday + "|";
					if(((PPBabyInfoDetailBean) lrr.data).baby_icon != null){
						mBabyInfoStr += ((PPBabyInfoDetailBean) lrr.data).baby_icon;
					}
				} else {
					showShortToast("获取宝宝数据失败");
				}
			} else {
				showShortToast(lrr.msg);
			}
		}else if(what == Save_Baby_Info){			//保存编辑信息
			// Any parse or runtime error here becomes a generic retry toast instead of crashing.
			try {
				com.prirerix.home.gsonParser.LmbRequestResult lrr = GsonParser.parseLmbResult(responses, PPBabyInfoDetailBean.class);
				if ("0".equals(lrr.ret) && lrr.data != null) {
					Intent intent = new Intent(BabyInfoActivity.REFRESH_BABY_LIST_INFO);
					sendBroadcast(intent);
					// The home screen is also told to refresh when mBBID ends with the baby id
					// stored in preferences.
					if(mBBID.endsWith(BabyInfoPreferenceUtil.getInstence(this).getBabyId())){
						intent = new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION);
						sendBroadcast(intent);
					}
					finish();
				} else {
					showShortToast(lrr.msg);
				}
			} catch (Exception e) {
				showShortToast("保存数据失败，请重试");
				e.printStackTrace();
			}
		}else if(what == Add_Baby_Info){			//完善信息时添加宝宝
			com.prirerix.home.gsonParser.LmbRequestResult lrr = GsonParser.parseLmbResult(responses, PPBabyInfoDetailBean.class);
			if("0".equals(lrr.ret)){
				Intent intent = new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION);
				mActivity.sendBroadcast(intent);
				finish();
			}else{
				showShortToast(lrr.msg);
			}
		} 
	}

	@Override
	public void onFault(int what, String url, String errorMessage) {
		dismissLoading(this);
		// A failed load offers the reload view, and a failed upload shows a toast. A failed save
		// or add only dismisses the dialog.
		if (what == Get_Baby_Info) {
			setReloadVisiable();
		} else if (what == Upload_Picture || what == Upload_Album) {
			showShortToast("宝宝头像保存失败，请重试");
		}
	}

	/**
	 * Implemented by the subclass to update its views once requests or result screens finish.
	 */
	protected abstract void showBabyHead(String url);
	protected abstract void showBabyInfo(PPBabyInfoDetailBean bean);
	protected abstract void changeMotherState();
	protected abstract void changeBirthday(Long time);
}
