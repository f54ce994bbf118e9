/*
 * Signs a user in with QQ and reports nickname, avatar URL, openid, token and expiry to an
 * OnLoginLinstener. When a QQ package is installed and no session is valid, login lets the Tencent
 * SDK log in directly; otherwise it starts QQAauth2Activity for a result. The host Activity must
 * forward results to onActivityResult, and both paths end in LoginUiListener. Its type "0" stage
 * stores the token and requests user info, and its type "1" stage delivers the profile. The public
 * token fields are shared between these stages.
 */
package com.lanravo.mallLib.MaMaHelp.manager.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import cn.lmbang.content.pm.PackageMgr;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanravo.login.qq.QQAauth2Activity;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;

import org.json.JSONObject;

public class TencentQQLogin {
	public final static int REQUESTCCODE = 100;
	/**
	 * Checked in order, and the first installed package ends the search.
	 */
	private static final String[] QQ_PACKAGENAME = { "com.tencent.mobileqq" };
	private Tencent mTencent;
	public String mOpenId, mAccessToken;
	public static String scope = "get_user_info,get_simple_userinfo"
			+ ",get_user_profile,add_share";
	private OnLoginLinstener mOnLoginLinstener;
	public long mExpiresIn;
	private Activity mActivity;

	public TencentQQLogin(Activity activity) {
		mActivity = activity;
		mTencent = Tencent.createInstance(Constant.getQQAppID(),
				activity.getApplicationContext());
	}

	public void login(OnLoginLinstener loginlinstener) {
		mOnLoginLinstener = loginlinstener;
		ApplicationInfo appInfo = null;
		for (String packageName : QQ_PACKAGENAME) {
			appInfo = PackageMgr.getInstalledApplication(mActivity, packageName);
			if (appInfo != null) {
				break;
			}
		}

		// No installed QQ package, or an already valid session in the else branch, both fall back
		// to the activity flow.
		if (appInfo == null) {
			Intent intent = new Intent(mActivity, QQAauth2Activity.class);
			mActivity.startActivityForResult(intent, REQUESTCCODE);
		} else {
			if (!mTencent.isSessionValid()) {
				mTencent.login(mActivity, scope, new LoginUiListener("0"));
			} else {
				Intent intent = new Intent(mActivity, QQAauth2Activity.class);
				mActivity.startActivityForResult(intent, REQUESTCCODE);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10100) {
			// Any other result code for this request is ignored.
			if (resultCode == 10101) {
				Tencent.handleResultData(data, new LoginUiListener("0"));
			}
		}

		else if (requestCode == REQUESTCCODE) {
			try {
				// The activity returns the user-info JSON under "data" and the token fields as
				// strings. The JSON goes straight to the type "1" stage, skipping the user-info
				// request. A missing extra or an unparseable expiry lands in the catch, which
				// shows a toast and reports onError.
				String jsonStr = data.getStringExtra("data");
				JSONObject json = new JSONObject(jsonStr);
				mAccessToken = data.getStringExtra("mAccess_token");
				// Unlike the SDK path, expiry here is stored exactly as the activity sent it, with
				// no conversion.
				mExpiresIn = Long.parseLong(data.getStringExtra("expires_in"));
				mOpenId = data.getStringExtra("mOpenId");
				new LoginUiListener("1").onComplete(json);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mActivity, "登录失败!", Toast.LENGTH_SHORT).show();
				mOnLoginLinstener.onError();
			}
		}
	}

	public void share() {

	}

	/**
	 * 登录监听器
	 * 
	 */
	public interface OnLoginLinstener {
		void onComplete(String... str);

		void onCancel();

		void onError();
	}

	/**
	 * 分享监听器
	 * 
	 */
	public interface OnShareLinstener {
	}

	public void setOnLoginLinstener(OnLoginLinstener onLinstener) {
		this.mOnLoginLinstener = onLinstener;
	}

	private class LoginUiListener implements IUiListener {

		private String type;

		public LoginUiListener(String type) {
			this.type = type;
		}

		@Override
		public void onError(UiError e) {
			mOnLoginLinstener.onError();
		}

		@Override
		public void onCancel() {
			mOnLoginLinstener.onCancel();
		}

		@Override
		public void onComplete(Object response) {
			JSONObject values = (JSONObject) response;
			try {
				if ("0".equals(type)) {

					// Without openid the token fields keep their earlier values, and the user-info
					// call uses whatever token the SDK holds.
					if (values.has("openid")) {
						mOpenId = values.getString("openid");
						mAccessToken = values.getString("access_token");
						// expires_in is in seconds: a value of 3600 gives the current time plus
						// 3,600,000 ms.
						mExpiresIn = System.currentTimeMillis()
								+ Long.parseLong(values.getString("expires_in"))
								* 1000l;
					}
					UserInfo info = new UserInfo(mActivity,
							mTencent.getQQToken());
					info.getUserInfo(new LoginUiListener("1"));
				} else {
					int ret = values.getInt("ret");
					// A non-zero ret ends the flow without any listener callback.
					if (ret == 0) {
						String nickname = values.getString("nickname");
						String head = values.getString("figureurl_qq_2");
						// The varargs order is fixed: nickname, avatar URL, openid, token, expiry.
						mOnLoginLinstener.onComplete(nickname, head, mOpenId,
								mAccessToken, String.valueOf(mExpiresIn));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mOnLoginLinstener.onError();
			}

		}

	}
}
