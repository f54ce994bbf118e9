/*
 * Static helpers that report facts about this app, its process, installed third-party apps and the
 * device network. The version name is cached in a static field that getAppVersionName refills and
 * getVersionName(Context) fills only when it is empty. isNewVersion uses a stored preference for
 * builds above code 201 and a fixed table for older ones. compareVersion compares dotted version
 * strings numerically and backs the payment-app check.
 */
package com.lanravo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.lmbang.content.pm.PackageMgr;

import com.lanravo.base.BaseTools;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * *Title:&nbsp;&nbsp;App信息
 * *Description: 获取App相关信息，版本号、版本名称等
 * *</p>
 */
public class ToolAppInfo {


    /**
     * Fixed table from version name to version code, consulted by isNewVersion only for builds
     * with code 201 or below.
     */
    private static Map<String, Integer> VERSION_MAP = new HashMap<>();

    static {
        VERSION_MAP.put("7.0.13", 173);
        VERSION_MAP.put("7.0.14", 180);
        VERSION_MAP.put("7.0.15", 181);
        VERSION_MAP.put("7.0.17", 183);
        VERSION_MAP.put("7.0.18", 184);
        VERSION_MAP.put("7.0.19", 186);
        VERSION_MAP.put("7.1.00", 187);
        VERSION_MAP.put("7.1.01", 188);
        VERSION_MAP.put("7.1.10", 191);
        VERSION_MAP.put("7.1.12", 195);
        VERSION_MAP.put("7.2.00", 196);
        VERSION_MAP.put("7.2.00", 198);
        VERSION_MAP.put("7.2.01", 200);
        VERSION_MAP.put("7.2.02", 202);
    }

    /**
     * Cache shared by the version-name getters; it stays null until a package lookup succeeds.
     */
    private static String versionName;

    /**
     * Returns the cache without querying, so it is null if no context-taking getter has succeeded
     * yet.
     */
    public static String getVersionName() {
        return versionName;
    }

    /**
     * Queries only when the cache is empty and a context is given. With a null context it returns
     * whatever is cached.
     */
    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName) && context != null) {
            versionName = getAppVersionName(context);
        }
        return versionName;
    }

    /**
     * Always queries and refreshes the cache. On a null context or a failed lookup it returns the
     * previously cached value.
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return versionName;
        }
        try {
            PackageInfo pinfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // The local shadows the static field, so the field is set through the class name. The
            // final return, outside the try, reads the static field.
            String versionName = pinfo.versionName;
            ToolAppInfo.versionName = versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    /**
     * 获取Versioncode
     *
     * @param context
     * @return
     */
    public static int getAppVersionCode(Context context) {
        // Stays 0 when context is null or the lookup fails.
        int versioncode = 0;
        if (context != null) {
            try {
                PackageInfo pinfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                versioncode = pinfo.versionCode;
            } catch (Exception e) {
                Log.e("VersionInfo", "Exception", e);
            }
        }

        return versioncode;
    }

    /**
     * 获取PackageName
     *
     * @param context
     * @return
     */
    public static String getAppPackageName(Context context) {
        // Stays empty when context is null or the lookup fails.
        String packagename = "";
        if (context != null) {
            try {
                PackageInfo pinfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                packagename = pinfo.packageName;
            } catch (Exception e) {
                Log.e("VersionInfo", "Exception", e);
            }
        }

        return packagename;
    }

    /**
     * 根据Pid获取当前进程的名字，一般就是当前app的包名
     *
     * @param
     * @return 返回包名
     */
    public static final String getProcessName(Context context) {
        String processName = null;

        // ActivityManager
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        // Retries until the entry for this process's pid appears, sleeping 100 ms between scans.
        // It blocks the calling thread and has no retry limit.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;

                    // break leaves only the inner for loop; the emptiness check below then returns
                    // the name.
                    break;
                }
            }

            // go home
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }

            // take a rest and again
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 通过包名判断App是否安装
     */
    public static boolean isAppInstalled(Context context, String uri) {
        // A missing package raises NameNotFoundException, which is printed and leaves packageInfo
        // null, so the result is false.
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断当前版本是否比对比的版本新
     *
     * @param currentVersion 当前版本
     * @param newVersion     对比的版本
     * @return true  当前版本更新
     * false 当前版本不更新
     */
    public static boolean isNewVersion(Context context, String currentVersion, String newVersion) {
        // Above code 201 both string arguments are ignored. The result is true only when the
        // running code exceeds the one stored under "lmb_version_code", which defaults to 0.
        // Example: running 205, stored 203, gives true; no stored value also gives true.
        int versionCode = BaseTools.getAppVersionCode(context.getApplicationContext());
        if (versionCode > 201) {
            return versionCode > PreferenceManager.getDefaultSharedPreferences(context).getInt("lmb_version_code", 0);

        } else {
            // Dots are stripped from both names before the table lookup, and the result is false
            // unless both are found.
            String currentVersionStr = currentVersion.replace(".", "");
            String newVersionStr = newVersion.replace(".", "");
            if (VERSION_MAP.containsKey(currentVersionStr) && VERSION_MAP.containsKey(newVersionStr)) {
                int currentVersionCode = (VERSION_MAP.get(currentVersionStr));
                int newVersionCode = (VERSION_MAP.get(newVersionStr));
                return currentVersionCode > newVersionCode;
            }
            return false;
        }

    }

    public static String getAPPName() {
        String uri = "";
        try {
            // Returns a fixed Chinese app name percent-encoded as UTF-8, or an empty string if
            // encoding fails.
            uri = URLEncoder.encode("辣妈帮", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return uri;
    }

    //判断app是否在前台
    public static boolean isAppInAction(Context mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        // Only the top task is examined; the result is true when its top activity belongs to this
        // package.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        if (!list.isEmpty()) {
            ActivityManager.RunningTaskInfo info = list.get(0);
            if (info.topActivity.getPackageName().equals(mContext.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first address, in interface enumeration order, that is neither loopback
            // nor link-local; it can be IPv4 or IPv6. It returns an empty string if none is found
            // or the interfaces cannot be listed.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("IpAddress", ex.toString());
        }
        return "";
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Null when the Wi-Fi service or its connection info is unavailable.
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info != null ? info.getMacAddress() : null;
    }

    /**
     * 判断支付宝是否已经安装
     *
     * @param ct
     * @return
     */
    public static boolean isExistClient(Context ct) {
        // True only when the payment app's package is installed with a version name of at least
        // 7.0.0.0602 under compareVersion. An absent package gives false.
        PackageInfo packageInfo = null;
        try {
            //支付宝安装包 (包名 和 PackageManager.GET_META_DATA = 128)
            //version: 7.0.0.0602
            packageInfo = ct.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_META_DATA);
            if (packageInfo == null) {
                return false;
            } else {
                return compareVersion(packageInfo.versionName, "7.0.0.0602") >= 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    /**
     * 判断版本号
     *
     * @param version1
     * @param version2
     * @return
     */
    public static int compareVersion(String version1, String version2) {
        // Splits on dots and pads the shorter list with "0". It then compares part by part as
        // integers and returns the difference of the first unequal pair. Example: "7.1" vs
        // "7.0.0.0602" becomes 7,1,0,0 vs 7,0,0,602 and returns 1; "1.0" vs "1" returns 0. A
        // non-numeric part throws NumberFormatException.
        List<String> strings1 = new ArrayList<>();
        List<String> strings2 = new ArrayList<>();
        strings1.addAll(Arrays.asList(version1.split("\\.")));
        strings2.addAll(Arrays.asList(version2.split("\\.")));
        int maxSize = Math.max(strings1.size(), strings2.size());
        while (strings1.size() < maxSize) {
            strings1.add("0");
        }
        while (strings2.size() < maxSize) {
            strings2.add("0");
        }
        for (int i = 0; i < maxSize; i++) {
            if (Integer.parseInt(strings1.get(i)) != Integer.parseInt(strings2.get(i))) {
                return Integer.parseInt(strings1.get(i)) - Integer.parseInt(strings2.get(i));
            }
        }
        return 0;
    }


    /**
     * 判断是否安装QQ
     */

    public static boolean isInstallQQ(Context context) {
        // Installed means PackageMgr returns non-null application info for the package name; the
        // WeChat check below works the same way.
        ApplicationInfo info = PackageMgr.getInstalledApplication(context, "com.tencent.mobileqq");
        if (info != null) {
            return true;
        }
        return false;
    }


    /**
     * 判断是否安装微信
     */
    public static boolean isInstallWX(Context context) {
        ApplicationInfo info = PackageMgr.getInstalledApplication(context, "com.tencent.mm");
        if (info != null) {
            return true;
        }
        return false;
    }


}
