package com.lanravo.login.qq;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the last QQ token in the app's preferences, so that a later start can restore the session
 * (Tencent.setAccessToken/setOpenId) without a new authorization.
 */
public class QQTokenKeeper {

	private static final String PREFERENCES_NAME = "qq_token";
	private static final String KEY_OPENID = "openid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	public static void writeAccessToken(Context context, QQToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_OPENID, token.openid);
		editor.putString(KEY_ACCESS_TOKEN, token.access_token);
		editor.putString(KEY_EXPIRES_IN, token.expires_in);
		editor.commit();
	}

	/** the stored token, or null when none is stored */
	public static QQToken readAccessToken(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String accessToken = pref.getString(KEY_ACCESS_TOKEN, "");
		if (TextUtils.isEmpty(accessToken)) {
			return null;
		}
		QQToken token = new QQToken();
		token.openid = pref.getString(KEY_OPENID, "");
		token.access_token = accessToken;
		token.expires_in = pref.getString(KEY_EXPIRES_IN, "");
		return token;
	}

	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
