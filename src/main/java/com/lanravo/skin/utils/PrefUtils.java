/*
 * Wraps SharedPreferences access for skin settings, spread over three files. "skin_plugin_pref"
 * holds the plugin path, package and suffix. The app preferences file holds the chosen skin and
 * night flag under keys suffixed with the user id. "skin_version_plugin" maps skin names to int
 * versions. Each call reopens the file from the stored Context, so no other state is kept, and
 * missing keys read as "", false or 0.
 */
package com.lanravo.skin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {
	private Context mContext;
	
	public PrefUtils(Context ctx) {
		this.mContext = ctx;
	}
	
	/**
	 * 得到皮肤插件的路径
	 */
	public String getPluginPath() {
		SharedPreferences pref = mContext.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE);
		return pref.getString("key_plugin_path", "");
	}
	
	public String getSuffix() {
		SharedPreferences pref = mContext.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE);
		return pref.getString("key_plugin_suffix", "");
	}
	
	/**
	 * Clears only "skin_plugin_pref" and returns commit's result, true when the write succeeded.
	 */
	public boolean clear() {
		SharedPreferences pref = mContext.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE);
		return pref.edit().clear().commit();
	}
	
	/**
	 * 保存皮肤插件的路径
	 */
	public void putPluginPath(String path) {
		SharedPreferences pref = mContext.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE);
		// apply writes in the background, while the per-user setters below use commit, which
		// writes before returning.
		pref.edit().putString("key_plugin_path", path).apply();
	}
	
	public void putPluginPkg(String pkg) {
		SharedPreferences pref = mContext.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE);
		pref.edit().putString("key_plugin_pkg", pkg).apply();
	}
	
	public String getPluginPkgName() {
		SharedPreferences pref = mContext.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE);
		return pref.getString("key_plugin_pkg", "");
	}
	
	/**
	 * 保存皮肤插件的后缀名
	 */
	public void putPluginSuffix(String suffix) {
		SharedPreferences pref = mContext.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE);
		pref.edit().putString("key_plugin_suffix", suffix).apply();
	}
	/**
	 * 当前用户使用的皮肤
	 * @return	夜间模式时为"skin"，否则为保存的皮肤
	 */
	public String getCurrentUserSkin() {
		SharedPreferences pref = mContext.getSharedPreferences("com.lanravo.MaMaHelp_preferences", Context.MODE_PRIVATE);
		// Keys carry the user id, so uid "42" reads "skin_isnight_42" and "skin_42". With no
		// logged-in user the uid is "", and the keys become "skin_isnight_" and "skin_".
		if (pref.getBoolean("skin_isnight_" + getUserId(), false)) {
			// Night mode overrides the saved skin without changing it; getOriginalSkin still
			// returns the saved one.
			return "skin";
		} else {
			return pref.getString("skin_" + getUserId(), "");
		}
	}
	
	/**
	 * 当前用户保存的皮肤（不考虑夜间模式）
	 */
	public String getOriginalSkin() {
		SharedPreferences pref = mContext.getSharedPreferences("com.lanravo.MaMaHelp_preferences", Context.MODE_PRIVATE);
		return pref.getString("skin_" + getUserId(), "");
	}
	
	/**
	 * 设置是否为夜间皮肤
	 */
	public void setNightSkin(boolean isNight) {
		SharedPreferences pref = mContext.getSharedPreferences("com.lanravo.MaMaHelp_preferences", Context.MODE_PRIVATE);
		pref.edit().putBoolean("skin_isnight_" + getUserId(), isNight).commit();
	}
	
	/**
	 * 获取当前是否为夜间模式
	 */
	public boolean getNightSkinPref() {
		SharedPreferences pref = mContext.getSharedPreferences("com.lanravo.MaMaHelp_preferences", Context.MODE_PRIVATE);
		return pref.getBoolean("skin_isnight_" + getUserId(), false);
	}
	
	/**
	 * 保存当前用户使用的皮肤
	 */
	public void setCurrentUserSkin(String path) {
		SharedPreferences pref = mContext.getSharedPreferences("com.lanravo.MaMaHelp_preferences", Context.MODE_PRIVATE);
		pref.edit().putString("skin_" + getUserId(), path).commit();
	}
	public void setSkinVersion(String mSkinName,int mflag_vsersion){
		SharedPreferences pref = mContext.getSharedPreferences("skin_version_plugin", Context.MODE_PRIVATE);
		pref.edit().putInt(mSkinName, mflag_vsersion).commit();
	}
	public int getSkinVersion(String mSkinName){
		SharedPreferences pref = mContext.getSharedPreferences("skin_version_plugin", Context.MODE_PRIVATE);
		// Returns 0 for a skin name that was never recorded.
		return pref.getInt(mSkinName, 0);
	}
	public String getUserId(){
		// Read fresh on each call, so a change of logged-in user affects the very next lookup.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		return preferences.getString("loginUser_uid", "");
	}
}
