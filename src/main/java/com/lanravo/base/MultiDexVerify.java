/*
 * Coordinates a wait for the app's second dex file to be prepared, using a separate process and a
 * stored digest. The digest of classes2.dex is read from the installed APK's jar manifest.
 * needWait compares it with the value saved under KEY_DEX2_SHA1 in preferences named after the
 * app's versionName, and installFinish writes the current digest there. waitForDexopt launches
 * LoadMultiDexActivity in a new task and polls needWait every 200 ms until the values match or a
 * time limit passes. quickStart tells whether the current process name contains
 * ":mamahelpmultidex".
 */
package com.lanravo.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.lanravo.MaMaHelp.LoadMultiDexActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class MultiDexVerify {
	public static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";

	/**
	 * 是否为加载dex特殊进程
	 * 
	 * @return
	 */
	public static boolean quickStart(Context mContext) {
		boolean loadProcess = false;
		// getCurProcessName returns null when no running process matches this pid or the lookup
		// throws.
		if (StringUtils.contains(getCurProcessName(mContext), ":mamahelpmultidex")) {
			Log.d("loadDex", ":mamahelpmultidex start!");
			loadProcess = true;
		}
		return loadProcess;
	}

	/**
	 * 检测是否需要等待dex释放完成
	 * 
	 * @param context
	 * @return true 等待，false不等待
	 */
	public static boolean needWait(Context context) {
		String flag = get2thDexSHA1(context);
		Log.d("loadDex", "dex2-sha1 " + flag);
		// MODE_MULTI_PROCESS makes the preferences reload from disk, so a write made by the
		// dex-loading process can be seen here.
		SharedPreferences sp = context.getSharedPreferences(getPackageInfo(context).versionName,
				Context.MODE_MULTI_PROCESS);
		String saveValue = sp.getString(KEY_DEX2_SHA1, "");
		// An empty saved value, meaning nothing is recorded yet, differs from any non-empty
		// digest, so waiting is needed. If the APK has no classes2.dex digest, both sides are ""
		// and no wait is needed.
		return !StringUtils.equals(flag, saveValue);
	}

	public static String get2thDexSHA1(Context context) {
		ApplicationInfo ai = context.getApplicationInfo();
		String source = ai.sourceDir;
		String sha1 = null;
		try {
			JarFile jar = new JarFile(source);
			Manifest mf = jar.getManifest();
			Map<String, Attributes> map = mf.getEntries();
			Attributes a = map.get("classes2.dex");
			// Gives "" when the entry or its digest is missing, but the result stays null if
			// opening or reading the APK throws.
			if (a != null && a.containsKey("SHA1-Digest")) {
				sha1 = a.getValue("SHA1-Digest");
			} else {
				sha1 = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sha1;
	}

	/**
	 * 存入安装好的版本sha，表示已经安装成功
	 */
	public static void installFinish(Context context) {
		SharedPreferences sp = context.getSharedPreferences(getPackageInfo(context).versionName,
				Context.MODE_MULTI_PROCESS);
		// Records the digest as it is at call time, so needWait returns false afterwards for this
		// version.
		sp.edit().putString(KEY_DEX2_SHA1, get2thDexSHA1(context)).commit();
	}

	@SuppressWarnings("deprecation")
	public static void waitForDexopt(Context base) {
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName("com.lanravo.MaMaHelp", LoadMultiDexActivity.class.getName());
		intent.setComponent(componentName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		base.startActivity(intent);
		long startWait = System.currentTimeMillis();
		// The limit is 10 s, or 20 s below API 12. For example, once 10000 ms have passed on a
		// newer device, the method returns even if the digests still differ.
		long waitTime = 10 * 1000;
		if (Build.VERSION.SDK_INT < 12) {
			waitTime = 20 * 1000;
		}
		while (needWait(base)) {
			try {
				long nowWait = System.currentTimeMillis() - startWait;
				Log.d("loadDex", "wait ms :" + nowWait);
				if (nowWait >= waitTime) {
					return;
				}
				// An interrupt is only logged and polling continues.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取包版本
	 * 
	 * @param context
	 * @return
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure an empty PackageInfo is returned, whose versionName is null.
			pi = new PackageInfo();
		}
		return pi;
	}

	/**
	 * 获得当前进程名
	 * 
	 * @return
	 */
	public static String getCurProcessName(Context context) {
		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Matches by pid; the first match wins.
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
					.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			}
		} catch (Exception e) {
			// ignore
		}
		return null;
	}
}
