/*
 * Marks an Intent, such as one opened from a notification, with the page to open plus extra
 * values, through a chainable builder. The constructor writes the flag under JUMP_FLAG_CLICKED and
 * the buildParams overloads add key/value extras to the same Intent; isIncluded later tells a
 * receiver whether an Intent carries that flag.
 */
package com.lanravo.MaMaHelp.base;

import android.content.Intent;

/**
 * 在通知栏中有动作的
 */
public class NotifyIntentParams {
	// intent中标记点击通知后跳转的页面类型
	public static final String JUMP_FLAG_CLICKED = "notify_JAct_flag";
	// Flag可能的值
	public static final int START_HomeACTIVITY = 1;
	public static final int START_NewsACTIVITY = 2;
	public static final int START_GestateMainACTIVITY = 3;
	public static final int START_WelfareActivity = 4;
	public static final int START_MineTab = 5;

	// intent中封装首页参数的key值
	public static final String START_MAIN_INDEX = "startMainIndex"; // 跳转的是首页的哪个tab
	public static final String START_NEWS_INDEX = "startNewsIndex";

	private Intent targetIntent;
	private int startActFlag;

	/**
	 * 在Intent中写入跳转页面的标记
	 * 
	 * @param targetIntent
	 *            需要打开的Intent
	 * @param flag
	 *            START_HomeACTIVITY、START_NewsACTIVITY等
	 */
	public NotifyIntentParams(Intent targetIntent, int flag) {
		// With a null Intent nothing is stored and every buildParams call becomes a no-op that
		// still returns this.
		if (targetIntent != null) {
			this.targetIntent = targetIntent;
			startActFlag = flag;
			targetIntent.putExtra(JUMP_FLAG_CLICKED, startActFlag);
		}
	}

	/**
	 * 传递其他参数
	 */
	public NotifyIntentParams buildParams(String key, String value) {
		if (targetIntent != null) {
			targetIntent.putExtra(key, value);
		}
		return this;
	}

	public NotifyIntentParams buildParams(String key, int value) {
		if (targetIntent != null) {
			targetIntent.putExtra(key, value);
		}
		return this;
	}

	/**
	 * 判断传入的Intent是否包含所属的flag
	 */
	public static boolean isIncluded(Intent intent) {
		// Only the key's presence is checked, not whether its value is one of the START_
		// constants.
		if (intent == null || !intent.hasExtra(JUMP_FLAG_CLICKED)) {
			return false;
		} else {
			return true;
		}
	}
}
