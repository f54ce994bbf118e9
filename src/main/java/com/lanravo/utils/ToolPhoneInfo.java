/*
 * Static queries about the device and its surroundings, read from Android system services and
 * Build fields, plus format checks for numbers the user types. The network checks all go through
 * activeNetwork, the connectivity manager's current network; device ids fall back from the
 * telephony id to the Android id; the system geocoder turns coordinates into province and city
 * names. No state is kept between calls except isFirstInstall's flag in its own preferences file.
 */
package com.lanravo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.baidu.location.BDLocation;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Facts about the phone: network, identifiers, storage, location names, and checks of phone
 * numbers and codes typed by the user.
 */
public class ToolPhoneInfo {
    /**
     * Whole string after trimming: exactly 11 digits with a leading 1; only the first digit is
     * checked, so a 12-digit number or a number with a country prefix fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4}$");

    /**
     * Null when there is no connectivity service or no active network; every network check here
     * reads this.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        // Only this check accepts a null context, treating it as offline.
        NetworkInfo info = context == null ? null : activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The Wi-Fi network must also be connected, so one that is still connecting counts as
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWiFiNetworkAvailable(Context context) {
        return isWifi(context);
    }

    /** Whether mobile data is switched on (not whether it is the active network). */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // isDataEnabled tells whether mobile data is switched on; any exception, such as a
            // missing permission, reads as off.
            return tm != null && tm.isDataEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /** "wifi", "2g", "3g", "4g", "5g", "mobile" for another mobile network, or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // The subtype is consulted only for non-Wi-Fi networks; subtypes not listed here, and
        // other connection types such as Ethernet, fall to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    /** The SIM operator's name: 中国移动, 中国联通, 中国电信, or the name the network gives. */
    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator code is matched by prefix against known codes of the three mainland
        // operators.
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null || op.length() == 0) {
            // With no SIM operator the network operator's name is used instead, or null when there
            // is no telephony service.
            return tm == null ? null : tm.getNetworkOperatorName();
        }
        if (op.startsWith("46000") || op.startsWith("46002") || op.startsWith("46007")) {
            return "中国移动";
        }
        if (op.startsWith("46001") || op.startsWith("46006")) {
            return "中国联通";
        }
        if (op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011")) {
            return "中国电信";
        }
        // Any other operator code gives the name stored on the SIM.
        return tm.getSimOperatorName();
    }

    public static String getTelOperator(Context context) {
        return getOperatorName(context);
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getPhoneOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isHuawei() {
        // Either the manufacturer or the brand matching, case-insensitively, is enough.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device id: the IMEI where the system still hands it out, else the Android id. */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // An empty id falls through like a missing one, so the result is at worst the "" from
            // getAndroidID and never null.
            String imei = tm == null ? null : tm.getDeviceId();
            if (imei != null && imei.length() > 0) {
                return imei;
            }
        } catch (Exception e) {
            // no permission, or not handed out on this system
        }
        return getAndroidID(context);
    }

    public static String getDeviceID(Context context) {
        return getIMEI(context);
    }

    /** An id made of the build's properties and the Android id, the same on every start. */
    public static String getUniquePseudoID(Context context) {
        // Build fields and the Android id are concatenated and hashed, so the value stays the same
        // across starts until the Android id changes, as it does after a factory reset.
        return MD5.md5(Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT
                + getAndroidID(context));
    }

    /** The IPv4 address of the Wi-Fi or other network interface, or null. */
    public static String getLocalIpAddress(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in the system's interface order, which
            // may belong to the mobile network rather than Wi-Fi; IPv6 addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    /** The MAC address of wlan0 read from the network interfaces, or "" when there is none. */
    public static String getNewMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 counts; when there is none the loop ends and ""
                // is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits and a colon, a negative byte
                    // printed unsigned: {0x0A, (byte) 0xFF} gives "0A:FF:", and the last colon is
                    // cut to leave "0A:FF".
                    sb.append(String.format("%02X:", b));
                }
                return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean hasSD() {
        // Only storage mounted for writing counts; read-only storage is treated as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external storage's path, or the app's files folder when there is none. */
    public static String getSDPath(Context context) {
        if (hasSD()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // Without external storage the app's private files folder is used, so callers get a
        // writable path either way.
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean isEmulator() {
        // Heuristics on the build strings; any one match is enough to report an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /** Notes in the debug log that a screen runs on an emulator. */
    public static void emulate(Context context) {
        if (isEmulator()) {
            Logcat.d("ToolPhoneInfo", context.getClass().getSimpleName() + " runs on an emulator");
        }
    }

    /** True on the first start after the app was installed (not after an update). */
    public static boolean isFirstInstall(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences sp = context.getSharedPreferences("first_install", Context.MODE_PRIVATE);
            // firstInstallTime equals lastUpdateTime only when the app was never updated, and the
            // flag makes this true once; since the flag is written on every call, a second call in
            // the same start already returns false, while a reinstall clears the flag and gives
            // true again.
            boolean first = info.firstInstallTime == info.lastUpdateTime && !sp.getBoolean("started", false);
            sp.edit().putBoolean("started", true).commit();
            return first;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the location service (GPS or network) is on. */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on counts as location enabled.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Opens the system's location settings so that the user can switch the GPS on. */
    public static void openGPS(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Starting an activity from a non-activity context needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Distance in metres between two points given in degrees. */
    public static double distanceByLngLat(double longitude1, double latitude1, double longitude2, double latitude2) {
        double lat1 = Math.toRadians(latitude1);
        double lat2 = Math.toRadians(latitude2);
        double a = lat1 - lat2;
        double b = Math.toRadians(longitude1) - Math.toRadians(longitude2);
        // Haversine formula giving the central angle s in radians, then scaled by 6378137.0: two
        // points one degree of latitude apart on one meridian give s = 0.0174533 and about 111319
        // metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378137.0;
    }

    /** "province,city" of a point (longitude, latitude), from the system geocoder; null when unknown. */
    public static String getPlaceByJW(Context context, double longitude, double latitude) {
        try {
            // The geocoder takes latitude first, the reverse of this method's arguments;
            // Locale.CHINA asks for Chinese names, and a missing geocoder backend or a failed
            // lookup gives null.
            List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
            if (list != null && !list.isEmpty()) {
                Address address = list.get(0);
                return address.getAdminArea() + "," + address.getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPlaceByLocation(Context context, BDLocation location) {
        // The location's longitude and latitude are passed in this method's own order.
        return location == null ? null : getPlaceByJW(context, location.getLongitude(), location.getLatitude());
    }

    /** The view's position on the screen: {x, y}. */
    public static int[] getLocation(View view) {
        int[] location = new int[2];
        // Coordinates of the view's top-left corner in pixels on the whole screen, so they include
        // any status bar above the window.
        view.getLocationOnScreen(location);
        return location;
    }

    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        return LocalDisplay.checkNavigationBarShow(activity);
    }

    public static int getNavigationBarHeight(Context context) {
        return LocalDisplay.getNavigationBarHeight(context);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNO(String str) {
        // A null string is rejected; surrounding spaces are trimmed before matching.
        return str != null && MOBILE.matcher(str.trim()).matches();
    }

    public static boolean isMobileNO(String str) {
        return isPhoneNO(str);
    }

    /** An SMS verification code: 4 digits. */
    public static boolean isVerifyNO(String str) {
        // Trimmed first: "1234" and " 1234 " pass, while "123" and "12345" fail.
        return str != null && VERIFY_CODE.matcher(str.trim()).matches();
    }
}
