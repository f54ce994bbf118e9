/*
 * Reads and writes string values in the "emojiinfo" shared-preferences file through a lazily
 * created single instance.
 */
package com.lanravo.base.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 类型: EmojiXML</br> 
 * 功能:存储emoji相关信息</br>
 */
public class EmojiXML {
	public static final String DEFAULT_PREFS_NAME = "emojiinfo";
	static EmojiXML instance;

	private EmojiXML() {
	}

	/**
	 * The instance is created on the first call, without locking.
	 */
	public static EmojiXML getInstance() {
		if (instance == null) {
			instance = new EmojiXML();
		}
		return instance;
	}
	
	/**
	 * 
	 * 方法名：getPerference 
	 * 说明：取出本地存用户的键值
	 * 
	 */
	public String getPerference(Context paramContext,String key) {
		// Returns "" for an absent key, because "" is the default passed to getString.
		String value = null;
		if (paramContext.getSharedPreferences(DEFAULT_PREFS_NAME, 0).getString(key, "")!=null){
			value = paramContext.getSharedPreferences(DEFAULT_PREFS_NAME, 0).getString(key, "");
		}
		return value;
	}

	/**
	 * 
	 * 方法名：savePerference 
	 * 说明：保存用户的键值到系统本地
	 * 
	 */
	public void savePerference(Context context,String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(DEFAULT_PREFS_NAME, 0).edit();
		editor.putString(key, value);
		// commit writes synchronously, so a following getPerference sees the value.
		editor.commit();
	}
}
