/*
 * A settings screen with two toggle switches that update server-side profile flags. The intel
 * switch's flag is named is_open_photo_recommend and the net switch's flag is
 * can_publish_record_34g. Both toggles start from stored preferences. A user change either calls
 * reqSwitch directly or, when the intel switch is turned on, goes through a dialog callback. A
 * successful reply writes the returned value back into preferences and repaints the switch. A
 * failure flips the toggle back and sets a matching fail flag, so the onCheckedChanged call caused
 * by that flip returns early exactly once.
 */
package com.lanravo.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.PublicData;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.interfaces.SmartDialogCallB;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.skin.SkinUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RecordSetActivity extends LmbBaseActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Read from the "from" extra in initViews and defaults to -1; only the value 1 suppresses the
	 * hint toast after the intel switch is turned on.
	 */
	private int from = -1;
	/**
	 * Type codes passed to reqSwitch; they pick which server parameter is sent and which toggle,
	 * preference and flag the reply updates.
	 */
	private int intelType = 1;
	private int netType = 2;
	ToggleButton tbIntelSwitch;
	ToggleButton tbNetSwitch;
	/**
	 * Each flag is set just before code calls setChecked to revert a toggle, and cleared by the
	 * single listener call that revert triggers.
	 */
	boolean isIntelSwitchFail = false;
	boolean isNetSwitchFail = false;

	public static void startActivity(Context context){
		// Passing -1 means the hint toast in onReqOk can still be shown.
		startActivity(context,-1);
	}
	public static void startActivity(Context context,int from){
		// A null context starts nothing.
		if(context != null){
			Intent intent = new Intent(context,RecordSetActivity.class);
			intent.putExtra("from",from);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_setting_act);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("印迹发布设置");
		initViews();
	}

	@Override
	protected void initViews() {
		tbIntelSwitch = (ToggleButton) findViewById(R.id.tb_intelligent_switch);
		tbNetSwitch = (ToggleButton) findViewById(R.id.tb_net_switch);
		// With no stored value the net switch starts on and the intel switch starts off.
		boolean netSwitch = PreferenceUtil.getInstance(getApplicationContext()).getBoolean("netUpSwitch",true);
		boolean isintelSwitch = PreferenceUtil.getInstance(getApplicationContext()).getBoolean("intelSwitch",false);
		Logcat.dLog("isintelSwitch "+isintelSwitch+" netSwitch "+netSwitch);
		tbIntelSwitch.setChecked(isintelSwitch);
		tbNetSwitch.setChecked(netSwitch);
		// setChecked does not repaint the background itself, so both switches are painted here
		// from the stored values.
		setSwitchBg(tbIntelSwitch,isintelSwitch);
		setSwitchBg(tbNetSwitch,netSwitch);
		// Listeners are attached only after the initial setChecked calls, so loading the stored
		// state sends no request.
		tbIntelSwitch.setOnCheckedChangeListener(this);
		tbNetSwitch.setOnCheckedChangeListener(this);
		Intent intent = getIntent();
		if(intent != null){
			from = intent.getIntExtra("from",-1);
		}

		//是否显示 印迹设置的灰度判断(只显示B组用户)
		if ((PublicData.record_user_group==null)||("A".equalsIgnoreCase(PublicData.record_user_group))){
			// For a null or "A" group the row is hidden here, but the branch below sets the row's
			// visibility again in both cases, so show_record_upload_set decides the final state.
			findViewById(R.id.rl_intelligent_setted).setVisibility(View.GONE);
		}
		//外部开关(根据此值，来决定印迹推荐开关是否显示)
		if (PublicData.show_record_upload_set==1){
			findViewById(R.id.line).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_intelligent_setted).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.line).setVisibility(View.GONE);
			findViewById(R.id.rl_intelligent_setted).setVisibility(View.GONE);
		}
	}

	/**
	 * The on state uses a local drawable; the off state uses the skin drawable named "off".
	 */
	private void setSwitchBg(ToggleButton tb,boolean isChecked){
		if(isChecked){
			tb.setBackgroundResource(R.drawable.on);
		}else{
			tb.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Logcat.dLog("isChecked "+isChecked);
		if(buttonView == tbIntelSwitch){
			// Swallows the callback fired by a revert in onReqFailed or in the request's failure
			// path, so no second request goes out.
			if(isIntelSwitchFail){
				isIntelSwitchFail = false;
				return;
			}
			// Turning the intel switch off sends the request directly; turning it on opens the app
			// manager's dialog instead.
			if(!isChecked){
				reqSwitch(intelType,isChecked);
			}else{
				AppManagerWrapper.getInstance().getAppManger().openSmartDialog(this, new SmartDialogCallB() {
					@Override
					public void onReqOk(boolean isCheck) {
						// Only the background changes here; no preference is saved on this path.
						setSwitchBg(tbIntelSwitch, isCheck);
						if(isCheck && 1 != from){
							showShortToast("可前往[设置-系统设置]中更改");
						}
					}
					@Override
					public void onReqFailed() {
						isIntelSwitchFail = true;
						// Flips the toggle back; the flag set first makes the resulting
						// onCheckedChanged return early.
						tbIntelSwitch.setChecked(!tbIntelSwitch.isChecked());
					}
				});
			}
		}else if(buttonView == tbNetSwitch){
			if(isNetSwitchFail){
				isNetSwitchFail = false;
				return;
			}
			// The broadcast on the next line is sent at once, before the reply arrives; after a
			// reply the request code also sends a local broadcast with the same action.
			reqSwitch(netType,isChecked);
			sendBroadcast(new Intent("network_status_changed"));
		}

	}
	protected void reqSwitch(final int type,boolean isChecked) {
		GetRequest baseRequest = 	OkGo.get(BaseDefine.host + "/user/member/update");
		baseRequest.tag(this);
		// Example: turning the net switch off sends can_publish_record_34g=0, and turning the
		// intel switch on sends is_open_photo_recommend=1.
		if(isChecked){
			if(type == intelType){
				baseRequest.params("is_open_photo_recommend","1",new boolean[0]);	
			}else{
				baseRequest.params("can_publish_record_34g","1",new boolean[0]);
			}
		}else{
			if(type == netType){
				baseRequest.params("can_publish_record_34g","0",new boolean[0]);
			}else{
				baseRequest.params("is_open_photo_recommend","0",new boolean[0]);
			}
		}
		baseRequest.setToastMsg(false);
		baseRequest.execute(new StringCallback() {
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				showLoadingDialog(RecordSetActivity.this);
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// A network error only hides the loading dialog; the toggle keeps its new state
				// and no preference changes.
				dismissLoading(RecordSetActivity.this);
			}

			@Override
			public void onSuccess(String jsonString, Call call, Response response) {
				dismissLoading(RecordSetActivity.this);
				boolean isOk = false;
				LmbRequestResult result = null;
				// Success needs ret "0" and non-null data; a parse error, or a null ret that makes
				// equals throw, leaves isOk false.
				try {
					result = BaseTools.getJsonResult(jsonString, JSONObject.class);
					if(result != null && result.ret.equals("0") && result.data != null){
						isOk = true;
					}
				}catch(Exception e){
					// 解析失败按请求失败处理，开关在 finally 中回退
				}finally{
					// On failure the toggle is reverted with its fail flag set first, so the
					// listener does not send a new request.
					if(!isOk){
						if(type == netType){
							isNetSwitchFail = true;
							tbNetSwitch.setChecked(!tbNetSwitch.isChecked());
							LocalBroadcastManager.getInstance(RecordSetActivity.this).sendBroadcast(new Intent("network_status_changed"));
						}else if(type == intelType){
							isIntelSwitchFail = true;
							tbIntelSwitch.setChecked(!tbIntelSwitch.isChecked());
						}
					}
				}
				if(isOk){
					if(type == netType){
						// The stored value comes from the response, not from the toggle: an optInt
						// of 1 gives true, and any other value, including a missing field that
						// yields 0, gives false.
						boolean isUploadNet = 1 == ((JSONObject)result.data).optInt("can_publish_record_34g") ? true: false;
						PreferenceUtil.getInstance(getApplicationContext()).saveBoolean("netUpSwitch",isUploadNet);
						setSwitchBg(tbNetSwitch, isUploadNet);
						LocalBroadcastManager.getInstance(RecordSetActivity.this).sendBroadcast(new Intent("network_status_changed"));
					}else if(type == intelType){
						boolean isintelEnable = 1 == ((JSONObject)result.data).optInt("is_open_photo_recommend") ? true: false;
						PreferenceUtil.getInstance(getApplicationContext()).saveBoolean("intelSwitch",isintelEnable);
						setSwitchBg(tbIntelSwitch, isintelEnable);
					}
				}
			}

		});
	}
}
