/*
 * Keeps three one-way flags in the "guide_config" preferences file, recording whether each guide
 * screen has been shown. Each getter defaults to false. Each setter writes only true and commits,
 * so no method clears a flag. One editor, created in the constructor, serves all three setters.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引导页面的sharepreference
 * */
public final class GuideSp {
	private final String SP_NAME = "guide_config";

	private final String TRYOUT_INDEX_SEC_MY = "tryout_index_my";
	private final String TRYOUT_SECOND = "tryout_second";
	private final String SHOW_HOME_GUIDE = "home_guide";

	private SharedPreferences mSharedPre;
	private SharedPreferences.Editor mEditor;

	public GuideSp(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		mSharedPre = context.getSharedPreferences(SP_NAME, 0);
		mEditor = mSharedPre.edit();
	}

	/**
	 * 试用首页引导页面“我的试用”是否显示过
	 */
	public boolean getIsTryoutIndexSecMy() {
		return mSharedPre.getBoolean(TRYOUT_INDEX_SEC_MY, false);
	}

	/**
	 * 设置试用首页引导页面“我的试用”是否显示过
	 */
	public void setIsTryoutIndexSecMy() {
		mEditor.putBoolean(TRYOUT_INDEX_SEC_MY, true);
		// commit writes synchronously; its success result is ignored.
		mEditor.commit();
	}

	/**
	 * 试用列表页面引导页面是否显示过
	 */
	public boolean getIsTryoutSecond() {
		return mSharedPre.getBoolean(TRYOUT_SECOND, false);
	}

	/**
	 * 设置试用列表页面引导页面显示
	 */
	public void setIsTryoutSecond() {
		mEditor.putBoolean(TRYOUT_SECOND, true);
		mEditor.commit();
	}

	/**
	 * 首页引导页面是否显示过
	 */
	public boolean getHasShowHomeGuide() {
		return mSharedPre.getBoolean(SHOW_HOME_GUIDE, false);
	}

	/**
	 * 设置首页引导页面显示
	 */
	public void setHasShowHomeGuide() {
		mEditor.putBoolean(SHOW_HOME_GUIDE, true);
		mEditor.commit();
	}
}
