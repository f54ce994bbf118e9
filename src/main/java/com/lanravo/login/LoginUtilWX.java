/*
 * Drives a WeChat login through one shared instance. Authorize starts the WeChat login flow, and a
 * receiver registered on the application context waits for WX_LOGIN_ACTION carrying an
 * authorization code. On receipt, a worker thread exchanges the code for user info, records the
 * login name and saves token and identity fields to shared preferences. It then reports unionid,
 * openid, name, city and avatar URL to the callback. registerWXReceiver must run before the
 * broadcast arrives, and uuid blocks handling another login until unregisterWXReceiver resets it.
 */
package com.lanravo.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quatevex.weibo.model.SinaWeiBoData;
import com.lanravo.MaMaHelp.manager.base.entity.WXUserMessage;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.login.wx.LoginFactory;
import com.lanravo.login.wx.TencentMMLogin;
import com.lanravo.utils.ToolString;

public class LoginUtilWX extends LoginUtilBase {
	/**
	 * Empty until a login succeeds under the current registration. Once it holds the unionid,
	 * further broadcasts are ignored.
	 */
	private String uuid;

	private static LoginUtilWX instance;

	/**
	 * Only the first call's context and callback are used; later arguments are ignored until
	 * clearInstance drops the instance.
	 */
	public static LoginUtilWX getInstance(Context context,
			LoginFroAuthorizationCallBack callback) {
		synchronized (mLock) {
			if (instance == null) {
				synchronized (mLock) {
					instance = new LoginUtilWX(context, callback);
				}
			}
		}
		return instance;
	}

	public static void clearInstance() {
		// Context and callback are nulled before the instance is dropped, so code still holding
		// the old object no longer reaches them.
		if (instance != null) {
			instance.mContext = null;
			instance.mCallback = null;
			instance = null;
		}
	}

	private LoginUtilWX(Context mContext,
			LoginFroAuthorizationCallBack mCallback) {
		super(mContext, mCallback);
	}

	public void setContext(Context mContext) {
		// Throws ClassCastException unless the context is an Activity, which runOnUiThread and
		// isFinishing below require.
		this.mContext = (Activity) mContext;
	}

	private String mOpenId;
	private String mAccessToken;
	private BroadcastReceiver wxLoginReceiver;
	public static final String WX_LOGIN_ACTION = "android.intent.action.WXLoginAction";

	@Override
	public void Authorize() {
		LoginFactory factory = new LoginFactory();
		TencentMMLogin tencentMMLogin = factory.getTencentMMLogin(mContext);
		tencentMMLogin.login();
	}

	public void unregisterWXReceiver(){
		if(wxLoginReceiver!=null){
			try{
				mContext.getApplicationContext().unregisterReceiver(wxLoginReceiver);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// The reset runs even when unregistering throws, so the next registration starts with no
		// receiver and an empty uuid.
		wxLoginReceiver=null;
		uuid="";
	}
	
	public void registerWXReceiver() {
		// Re-registering first removes any earlier receiver, so only one is active at a time.
		if(wxLoginReceiver!=null){
			unregisterWXReceiver();
		}
		wxLoginReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(final Context activity, Intent intent) {
				try {
					if (WX_LOGIN_ACTION.equals(intent.getAction())) {
						// Handled only while no login has succeeded and the Activity is alive,
						// since the dialog and toast calls need it.
						if (ToolString.isEmpty(uuid)&&mContext!=null&&!mContext.isFinishing()) {
							showLoadingDialog(mContext);
							final String code = intent
									.getStringExtra("code");
							// For an ordered broadcast, priority 1000 places this receiver early,
							// and aborting stops delivery to lower-priority receivers.
							abortBroadcast();
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										BaseTools.collectNumberData(activity, "10024", "1");
										WXUserMessage userMessage = TencentMMLogin
												.loadUserInfo(code);
										// The unionid, not the openid, is used as the login
										// identity; an empty one counts as failure.
										mOpenId = userMessage.getUnionid();
										if (!TextUtils.isEmpty(mOpenId)) {
											AppManagerWrapper.getInstance()
													.getAppManger()
													.setLoginName(userMessage.getNickname());
											SinaWeiBoData weiBoData = new SinaWeiBoData();
											weiBoData.set_location(userMessage.getCity());
											weiBoData.set_profile_image_url(userMessage.getHeadimgurl());
											weiBoData.setName(userMessage.getNickname());
											saveLoginInfo(userMessage);
											// Setting uuid makes the receiver ignore later
											// broadcasts until unregisterWXReceiver clears it.
											uuid = mOpenId;

											// The callback runs on this worker thread, not the UI
											// thread.
											if (mCallback != null) {
												mCallback.WXAuthorizeSuccess(
														"weixin",
														mOpenId,
														userMessage.getOpenid(),
														weiBoData.get_Name(),
														weiBoData.get_location(),
														SinaWeiBoData.profile_image_url);
											}
										} else {
											// 微信登录得到空的 unionid 时提示失败
											mContext.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													showShortToast("微信登录失败");
													dismissLoading();
												}
											});
											return;
										}
									} catch (Exception e) {
										e.printStackTrace();
										// mContext may already be null after clearInstance; in
										// that case the failure is only logged.
										if (mContext != null) {
											mContext.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													showShortToast("微信登录失败");
													dismissLoading();
												}
											});
										}
									}
								}
							}).start();
						}
					}
				} catch (Exception e) {
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(WX_LOGIN_ACTION);
		filter.setPriority(1000);
		mContext.getApplicationContext().registerReceiver(wxLoginReceiver, filter);
	}
	
	/**
	 * commit blocks until the values are written; it is called here on the worker thread.
	 */
	private void saveLoginInfo(WXUserMessage sinaWeiBoData) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("weixin_nickname", sinaWeiBoData.getNickname());
		editor.putString("weixin_uid", sinaWeiBoData.getUnionid());
		editor.putString("weixin_accessToken",	sinaWeiBoData.getAccess_token());
		editor.putString("weixin_expiresIn", sinaWeiBoData.getExpires_in());
		editor.putString("weixin_openid", sinaWeiBoData.getOpenid());
		editor.commit();
	}
}
