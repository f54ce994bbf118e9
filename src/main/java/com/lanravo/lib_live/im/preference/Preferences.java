/*
 * Writes the live IM account and token as strings to the private "live_im" preferences file of the
 * application held by AppManagerWrapper.
 */
package com.lanravo.lib_live.im.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanravo.base.AppManagerWrapper;

/**
 * Saves the live IM login (account and token) in the app's preferences.
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    private static void saveString(String key, String value) {
        // apply() updates the values in memory at once and writes them to disk in the background,
        // so the caller hears nothing about a failed write.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return AppManagerWrapper.getInstance().getmApplication()
                .getSharedPreferences("live_im", Context.MODE_PRIVATE);
    }
}
