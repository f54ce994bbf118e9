package com.lanravo.MaMaHelp.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Base of the settings holders: typed reads and immediate writes of the app's default
 * preferences, the same ones the login and push code write (e.g. "tencent_uid").
 */
public class PreferenceConfig {

	/** guards the creation of a subclass's single instance */
	protected static final Object mLock = new Object();

	private final SharedPreferences mPreferences;

	protected PreferenceConfig(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	protected String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	protected void commitString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	protected boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	protected void commitBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
