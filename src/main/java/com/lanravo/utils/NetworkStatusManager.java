/*
 * Reports the active network through the application's ConnectivityManager, either as a
 * NetworkInfo or as one int code. The single shared instance is created when the class loads.
 */
package com.lanravo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanravo.base.AppManagerWrapper;

/**
 * The app's current network.
 */
public class NetworkStatusManager {
    /** getNetworkType() of a Wi-Fi network. */
    public static final int TYPE_WIFI = 999;
    private static final NetworkStatusManager INSTANCE = new NetworkStatusManager();

    public static NetworkStatusManager getInstance() {
        return INSTANCE;
    }

    public NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) AppManagerWrapper.getInstance().getmApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service, there is no info.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** TYPE_WIFI, the mobile network's subtype (TelephonyManager.NETWORK_TYPE_*), or -1 without a network. */
    public int getNetworkType() {
        NetworkInfo info = getNetworkInfo();
        // A network that exists but is not connected (for example, one still connecting) counts as
        // no network.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Any network other than Wi-Fi reports its subtype, which for a mobile network is its
        // radio type.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : info.getSubtype();
    }
}
