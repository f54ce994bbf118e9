/*
 * Keeps string values in the "emojiinfodetail" shared-preferences file, writing them on the
 * executor from BaseTools and reading them on the caller's thread. findInLaLa checks whether given
 * text, or the stored "lala" value when no text is given, contains a fragment.
 */
package com.lanravo.base.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanravo.base.BaseTools;

import java.util.concurrent.ExecutorService;

/**
 * 
 * 类型: EmojiXMLDetail</br> 
 * 功能:存储emoji详细信息</br>
 */
public class EmojiXMLDetail {
	public ExecutorService executorService = BaseTools.getExecutorService();

	public static final String DEFAULT_PREFS_NAME = "emojiinfodetail";
	static EmojiXMLDetail instance;

	private EmojiXMLDetail() {
	}

	public static EmojiXMLDetail getInstance() {
		if (instance == null) {
			instance = new EmojiXMLDetail();
		}
		return instance;
	}

	/**
	 * 
	 * 方法名：getPerference 
	 * 说明：取出本地存用户的键值
	 * 
	 */
	public String getPerference(Context context,String key) {
		// Returns "" when the context or the prefs object is null, null when the key is absent,
		// and the stored string otherwise, so callers can tell a missing key from an empty value.
		String value = "";
		if (context==null){
			return value;
		}
		SharedPreferences mySharedPrefrences = context.getSharedPreferences(DEFAULT_PREFS_NAME, 0);
		if (mySharedPrefrences==null){
			return value;
		}
		if (mySharedPrefrences.contains(key)){
			value=mySharedPrefrences.getString(key,"");
		}else{
			value=null;
		}
		return value;
	}

	/**
	 * 
	 * 方法名：savePerference 
	 * 说明：保存用户的键值到系统本地
	 * 
	 */
	public void savePerference(final Context paramContext, final String key, final String value) {
		// The write happens later on the executor thread, so a getPerference right after this call
		// may still see the old value or null.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences.Editor editor = paramContext.getSharedPreferences(DEFAULT_PREFS_NAME, 0).edit();
				editor.putString(key, value);
				editor.commit();
			}
		});
	}

	public String getLaLa(Context context){
		return getPerference(context, "lala");
	}

	/**
	 * Returns false for an empty lastPart, or when both str and the stored lala value are empty.
	 * Otherwise it is a plain substring test; for example, str "abc" with lastPart "bc" gives
	 * true.
	 */
	public boolean findInLaLa(Context context,String str,String lastPart){
		if (TextUtils.isEmpty(lastPart)){
			return false;
		}
		if (TextUtils.isEmpty(str)){
			str=getLaLa(context);
			if (TextUtils.isEmpty(str)){
				return false;
			}
		}
		return str.contains(lastPart);
	}
}
