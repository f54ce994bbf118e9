/*
 * Chat detail screen for the user given in the "uid" extra. It fetches that user's profile and
 * lets the viewer open the profile, start a group invite, report the user, add or remove them from
 * the blacklist, or clear the chat history. Each network action is queued on executorService as an
 * LmbRequestRunabel tagged with a FLG_ constant, with this activity as the callback. onStart shows
 * a loading dialog, onSuccess dispatches on the tag, and onFault only dismisses the dialog. A
 * broadcast with the "com.lmbang.secretsms" action closes the screen; the receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.db.dao.SecretChatMsgDao;
import com.lanravo.domain.ContactedOrFans;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.widget.BlackConfirmDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加入黑名单、清除聊天记录
 */
public class GroupChatDetailActivity extends BaseActivity implements
		LmbRequestCallBack {

	/**
	 * Starts the screen without a last_id extra; only startInstanceForResult supplies the last_id
	 * that requestClearHistory sends.
	 */
	public static void startInstance(Context mContext, String uid) {
		Intent mIntent = new Intent(mContext, GroupChatDetailActivity.class);
		mIntent.putExtra("uid", uid);
		mContext.startActivity(mIntent);
	}

	/**
	 * The resultCode argument is used as the request code, and the caller receives RESULT_OK only
	 * after a successful clear-history response.
	 */
	public static void startInstanceForResult(BaseActivity mContext, String uid,String last_id,
			int resultCode) {
		Intent mIntent = new Intent(mContext, GroupChatDetailActivity.class);
		mIntent.putExtra("uid", uid);
		mIntent.putExtra("last_id", last_id);
		mContext.startActivityForResult(mIntent, resultCode);
	}

	@ViewInject(R.id.add_black_tv)
	private TextView add_black_tv;
	@ViewInject(R.id.report_tv)
	private TextView report_tv;

	@ViewInject(R.id.create_group)
	private LinearLayout create_group;
	@ViewInject(R.id.report)
	private LinearLayout report;
	@ViewInject(R.id.add_black)
	private LinearLayout add_black;
	@ViewInject(R.id.clear_history)
	private LinearLayout clear_history;

	@ViewInject(R.id.header_ll)
	private LinearLayout header_ll;

	@ViewInject(R.id.header_pic)
	private ImageView header_pic;
	@ViewInject(R.id.header_name)
	private TextView header_name;
	@ViewInject(R.id.header_sign)
	private TextView header_sign;

	@ViewInject(R.id.identity)
	private ImageView identity;

	@ViewInject(R.id.tvName)
	private TextView tvName;

	/**
	 * Created on the first tap that adds to the blacklist and reused afterwards; the isShowing
	 * check keeps repeated taps from stacking dialogs.
	 */
	private BlackConfirmDialog dialog;
	private String uid;
	/**
	 * Sent to the server as last_id when clearing history; it is set only when the screen was
	 * started through startInstanceForResult.
	 */
	private String last_id;
	
	/**
	 * Tags passed with each request and handed back as the type argument of the callbacks, so
	 * onSuccess can tell the responses apart.
	 */
	private static final int FLG_INFO = 0;
	private static final int FLG_REPORT = 1;
	private static final int FLG_BLACK = 2;
	private static final int FLG_CLEAR_HISTORY = 3;

	/**
	 * Built only from a successful FLG_INFO response, so it is still null if the group invite is
	 * tapped before the profile arrives.
	 */
	private ContactedOrFans mUserInfo;
	private SecretChatMsgDao secretChatMsgDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setClickToReloadEnable(false);
		setContentView(R.layout.group_chat_detail_act);
		ViewInjectUtils.inject(this);
		tvName.setText("聊天详情");
		uid = getIntent().getStringExtra("uid");
		last_id = getIntent().getStringExtra("last_id");
		secretChatMsgDao = new SecretChatMsgDao(this);
		// finish() does not return from onCreate, so the receiver is still registered and the
		// request still sent, which keeps registerReceiver matched with the unregisterReceiver in
		// onDestroy.
		if(TextUtils.isEmpty(uid)){
			finish();
		}
		registerReceiver(closeBroadcast, new IntentFilter("com.lmbang.secretsms"));
		requestUserData();
	};

	@Override
	protected void initViews() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeBroadcast);
	}

	private BroadcastReceiver closeBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		};
	};

	/**
	 * Each branch starts its action and then logs a statistic through Tools.dataStatV7 with its
	 * own code.
	 */
	@Override
	@ViewOnClick({R.id.add_black, R.id.clear_history, R.id.report,
			R.id.create_group, R.id.header_ll})
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.header_ll:
			MineActivity.startInstance(this, uid);
			Tools.dataStatV7(this, "10086", "Message_Detail_to", "1",
					"1| | | | ");
			break;
		case R.id.create_group:
			InviteFansToGroupActivity.startInstanceFromChatDetail(this, mUserInfo, "detail");
			Tools.collectStringData(this, "10087", " | | |1| ");
			HashMap<String, String> analyMap = new HashMap<String, String>();
			analyMap.put("StartGroup", "1");
			AnalyticsEvent.collectData_V7(this, "10087", analyMap);
			Tools.dataStatV7(this, "10086", "Message_Detail_to", "2",
					"2| | | | ");
			break;
		case R.id.clear_history:
			clearHistory();
			Tools.dataStatV7(this, "10086", "Message_Detail_to", "6",
					"6| | | | ");
			break;
		case R.id.report:
			requestReport();
			Tools.dataStatV7(this, "10086", "Message_Detail_to", "3",
					"3| | | | ");
			break;
		case R.id.add_black:
			// The label doubles as the blacklist state. It reads "解除黑名单" (remove from blacklist)
			// once the profile status is "1" or an add succeeds; in that case a tap sends the
			// cancel request, otherwise the confirm dialog is shown.
			String str = add_black_tv.getText().toString();
			if("解除黑名单".equals(str)){
				requestCancelBlack();
				Tools.dataStatV7(this, "10086", "Message_Detail_to", "5",
						"5| | | | "); 
			}else{
				if(dialog == null){
					dialog = new BlackConfirmDialog(this, uid,executorService,this);
				}
				if(!dialog.isShowing()){
					dialog.show();
				}
			}
			Tools.dataStatV7(this, "10086", "Message_Detail_to", "4",
			"4| | | | "); 
			break;

		default:
			break;
		}
	}

	private void requestReport() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		String url = Define.host + "/user/report";
		executorService.execute(new LmbRequestRunabel(this, FLG_REPORT, url,
				params, this));
	}
	
	/**
	 * Sends fuid and act=1 to the member/black endpoint; a success response under FLG_BLACK
	 * switches the label back to "加入黑名单" (add to blacklist).
	 */
	private void requestCancelBlack(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("fuid",uid);
		params.put("act", "1");
		String url = Define.host + "/user/member/black";
		executorService.execute(new LmbRequestRunabel(this, FLG_BLACK, url,
				params, this));
	}

	/**
	 * The response fills the header views, the blacklist label and mUserInfo.
	 */
	private void requestUserData() {
		String url = Define.host + "/user-detail/info";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		params.put("mvc", "1");
		executorService.execute(new LmbRequestRunabel(this, FLG_INFO, url,
				params, this));
	}

	/**
	 * Uses group_chat_host instead of Define.host and sends the uid as gid, with type 2 and the
	 * stored last_id.
	 */
	private void requestClearHistory() {
		String uriAPI = Define.group_chat_host + "/msg/clear";
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("last_id", last_id);
		hashMap.put("type", "2");
		hashMap.put("gid", uid);
		executorService.execute(new LmbRequestRunabel(this, FLG_CLEAR_HISTORY, uriAPI, 1, hashMap, this));
	}

	/**
	 * Local messages between the logged-in user and uid are deleted as soon as the user confirms,
	 * before the server request is sent, so they stay deleted even if that request fails.
	 */
	private void clearHistory() {
		DialogInterface.OnClickListener leftBtnListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				secretChatMsgDao.clearMsg(Login.getUid(GroupChatDetailActivity.this), uid);
				requestClearHistory();
			}
		};
		Tools.showConfirmDialog(this, "是否清除聊天记录", "清除", leftBtnListener, true);
	}

	@Override
	public void onStart(final int type) {
		// The same loading dialog is shown for every request type; onSuccess and onFault both
		// dismiss it.
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(final int type, String url,
			Map<String, String> params, final String result) {
		// Dismissed first so the dialog closes on every path, including parse failures.
		dismissLoading(this);
		try {
			// This type is parsed with GsonDealWith and returns early. If that parsing throws, the
			// exception is printed and the generic JSON handling below runs instead.
			if (type == REQ.REQ_ADD_BLANK) {//加入黑名单
				LmbRequestResult<Object> lmbRequestResult = GsonDealWith
						.parseLmbResult(result, Object.class);
				if ("0".equals(lmbRequestResult.ret)) {
					add_black_tv.setText("解除黑名单");
				}else{
					showShortToast(lmbRequestResult.msg != null ? lmbRequestResult.msg : "");
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject rest = new JSONObject(result);
			// Any ret other than "0" only shows the server msg, whatever the request type.
			if ("0".equals(rest.optString("ret"))) {
				if (type == FLG_INFO) {
					// optString returns an empty string for missing fields, so an absent nickname
					// or face leaves the header as it was, while an absent signature falls back to
					// "我还未签名".
					if(rest.has("data") && rest.getJSONObject("data").has("info")){
						JSONObject info = rest.getJSONObject("data").optJSONObject("info");
						if(info != null){
							String nickname = info.optString("nickname");
							if(!TextUtils.isEmpty(nickname)){
								header_name.setText(nickname);
							}

							String signature = info.optString("signature");
							if(!TextUtils.isEmpty(signature)){
								header_sign.setText(signature);
							}else{
								header_sign.setText("我还未签名");
							}

							String face = info.optString("face");
							if(!TextUtils.isEmpty(face)){
								imageLoader.displayImage(face, header_pic, roundedOptions);
							}

							String auth_icon = info.optString("auth_icon");
							if(!TextUtils.isEmpty(auth_icon)){
								imageLoader.displayImage(auth_icon, identity);
							}
							String status = info.optString("status");
							// With status "1" the label becomes "解除黑名单", so the next tap on
							// add_black sends the cancel request instead of opening the dialog.
							if("1".equals(status)){
								add_black_tv.setText("解除黑名单");
							}else{
								add_black_tv.setText("加入黑名单");
							}
							mUserInfo = new ContactedOrFans();
							mUserInfo.face = face;
							mUserInfo.nickname = nickname;
							mUserInfo.uid = uid;
							mUserInfo.is_in_group = "0";
						}
					}
				}else if(FLG_REPORT == type){
					showShortToast(rest.optString("msg"));
				}else if(FLG_BLACK == type){
					add_black_tv.setText("加入黑名单");
					showShortToast(rest.optString("msg"));
				}else if(FLG_CLEAR_HISTORY == type){
					showShortToast(rest.optString("msg"));
					// RESULT_OK tells a caller of startInstanceForResult that the history was
					// cleared, and the screen then closes.
					setResult(RESULT_OK);
					finish();
				}
			}else{
				showShortToast(rest.optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// A failed request only closes the loading dialog; no message is shown and the labels and
		// mUserInfo stay as they were.
		dismissLoading(this);
	}

}
