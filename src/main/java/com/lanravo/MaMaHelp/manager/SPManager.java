/*
 * Reads and writes two app settings, the last upload time for goods comment statistics and a
 * tryout-center click flag, in the SharedPreferences file named by SP_NAME. Every accessor goes
 * through getSharedPreferences, which works out the open mode and caches it in SP_MODE. The
 * setters use commit, so the write reaches disk before they return.
 */
package com.lanravo.MaMaHelp.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.lang.reflect.Field;

public final class SPManager {

	private static final String SP_KEY_UPLOAD_GOODSCOMMENT_DATE = "UpLoadGoodsCommentDate";
	private static final String SP_KEY_TRYOUTCENTER_CLICK = "TryoutCenterClick";

	/**
	 * Zero is MODE_PRIVATE; it is replaced by the value of MODE_MULTI_PROCESS after the first
	 * successful lookup.
	 */
	private static int SP_MODE = 0;
	public static final String SP_NAME = "SPManager";

	/**
	 * 获取取上次上报商品评论信息的日期
	 * @param context
	 * @param defMillis
	 * @return
	 */
	public static long getUpLoadGoodsCommentDate(final Context context, final long defMillis)
	{
		SharedPreferences preferences = getSharedPreferences(context,SP_NAME);
		return preferences.getLong(SP_KEY_UPLOAD_GOODSCOMMENT_DATE, defMillis);
	}

	/**
	 * 设置取上次上报商品评论信息的日期
	 * @param context
	 * @param millis
	 */
	public static void setUpLoadGoodsCommentDate(final Context context, final long millis)
	{
		SharedPreferences preferences = getSharedPreferences(context,SP_NAME);
		preferences.edit().putLong(SP_KEY_UPLOAD_GOODSCOMMENT_DATE, millis).commit();
	}

	public static void setTryoutCenterClick(final Context context, final boolean defVaule) {
		SharedPreferences preferences = getSharedPreferences(context, SP_NAME);
		preferences.edit().putBoolean(SP_KEY_TRYOUTCENTER_CLICK, defVaule).commit();
	}

	public static boolean getTryoutCenterClick(final Context context, final boolean defVaule) {
		SharedPreferences preferences = getSharedPreferences(context, SP_NAME);
		return preferences.getBoolean(SP_KEY_TRYOUTCENTER_CLICK, defVaule);
	}

	private static SharedPreferences getSharedPreferences(Context context, String name) {
		// Reflection runs only while SP_MODE is still zero, so after one success later calls skip
		// it; a failed lookup keeps zero and is tried again on the next call.
		if (SP_MODE == 0 && Build.VERSION.SDK_INT >= 11) {
			try {
				Field field = Context.class.getDeclaredField("MODE_MULTI_PROCESS");
				field.setAccessible(true);
				SP_MODE = field.getInt(null);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				// 取不到时保持默认模式
			}
		}
		return context.getSharedPreferences(name, SP_MODE);
	}
}
