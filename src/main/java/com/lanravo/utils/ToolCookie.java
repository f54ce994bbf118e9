/*
 * Keeps the login session's cookies as one JSON string in the default shared preferences and
 * rebuilds them as an HttpClient cookie store. saveCookie replaces the whole stored list,
 * getCookie parses it back with an optional domain filter, getTokenKey joins getCookie's result
 * into a header string, and clearCookie drops the entry; all four reach the preferences through
 * prefs.
 */
package com.lanravo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The login session's cookies, kept in the default preferences under "userInfo" as
 * {"userInfo":[{"cookieName","cookieValue","cookieDomain"}]} (the form PregHomeTools.getCookie reads).
 */
public class ToolCookie {
    private static final String KEY = "userInfo";

    /**
     * Replaces rather than merges: a cookie stored earlier but missing from cookieStore is gone
     * after this call, while a null store leaves the stored value untouched.
     */
    public static void saveCookie(Context context, CookieStore cookieStore) {
        if (cookieStore == null) {
            return;
        }
        try {
            JSONArray list = new JSONArray();
            for (Cookie cookie : cookieStore.getCookies()) {
                JSONObject o = new JSONObject();
                o.put("cookieName", cookie.getName());
                o.put("cookieValue", cookie.getValue());
                o.put("cookieDomain", cookie.getDomain() == null ? "" : cookie.getDomain());
                list.put(o);
            }
            // commit writes synchronously, so a getCookie right after this sees the new list; any
            // JSON or preference failure is printed and nothing is written.
            prefs(context).edit().putString(KEY, new JSONObject().put(KEY, list).toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The stored cookies, of the given domain only unless domain is null; null when there are none. */
    public static CookieStore getCookie(Context context, String domain) {
        try {
            JSONArray list = new JSONObject(prefs(context).getString(KEY, "{\"userInfo\":[]}")).getJSONArray(KEY);
            BasicCookieStore store = new BasicCookieStore();
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                String cookieDomain = o.optString("cookieDomain", "");
                // Exact string match: a domain stored with a leading dot does not match the same
                // host given without it.
                if (domain != null && !domain.equals(cookieDomain)) {
                    continue;
                }
                BasicClientCookie cookie = new BasicClientCookie(o.getString("cookieName"), o.optString("cookieValue", ""));
                // Only name, value and domain are stored, so version 0 and path "/" are fixed here
                // and no expiry comes back.
                cookie.setVersion(0);
                cookie.setDomain(cookieDomain);
                cookie.setPath("/");
                store.addCookie(cookie);
            }
            // BasicCookieStore replaces a cookie with the same name, domain and path, so stored
            // duplicates collapse to the last one; an empty result and any parse failure both give
            // null.
            return store.getCookies().isEmpty() ? null : store;
        } catch (Exception e) {
            return null;
        }
    }

    public static void clearCookie(Context context) {
        prefs(context).edit().remove(KEY).commit();
    }

    /** The session as a Cookie header ("name=value; ..."), or null when nobody is logged in. */
    public static String getTokenKey(Context context) {
        // A null domain takes every stored cookie, e.g. a=1 and b=2 give "a=1; b=2", with values
        // neither quoted nor encoded.
        CookieStore store = getCookie(context, null);
        if (store == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : store.getCookies()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return sb.toString();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
