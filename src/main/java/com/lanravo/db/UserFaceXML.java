/*
 * Lazily created singleton that reads and writes string values in one private preferences file,
 * taking a Context on every call instead of holding one.
 */
package com.lanravo.db;

import android.content.Context;
import android.content.SharedPreferences;

public class UserFaceXML {
	static UserFaceXML instance;

	private UserFaceXML() {
	}

	public static UserFaceXML getInstance() {
		if (instance == null)
			instance = new UserFaceXML();
		return instance;
	}

	public static final String DEFAULT_PREFS_NAME = "userface";

	public String getPerference(Context ctx, String prefsName) {
		SharedPreferences prefs = ctx.getSharedPreferences(DEFAULT_PREFS_NAME,
				Context.MODE_PRIVATE);
		// getString returns the supplied default when the key is absent, so an unknown key comes
		// back as that default.
		if (prefs.getString(prefsName, "") != null) {
			String perferenceId = prefs.getString(prefsName, "");
			return perferenceId;
		}
		return null;
	}

	public void savePerference(Context ctx, String perferenceName,
			String perferenceId) {
		SharedPreferences prefs = ctx.getSharedPreferences(DEFAULT_PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(perferenceName, perferenceId);
		// commit writes synchronously before returning, and its success flag is ignored.
		editor.commit();
	}
}
