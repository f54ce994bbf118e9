// Stand-in for the CMCC one-tap login SDK (com.cmic.sso.sdk): no carrier service here: phone-info and login answer resultCode 103000 (with the token) only for a number a run or test handed in, else 200020 (cancelled).
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuthnHelper {
    public static final String RESULT_OK = "103000";
    public static final String RESULT_CANCELLED = "200020";

    private static AuthnHelper instance;
    private static String givenNumber;
    private static String givenToken;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, AuthRegisterViewConfig> registeredViews = new LinkedHashMap<String, AuthRegisterViewConfig>();
    private LoginPageInListener pageInListener;
    private AuthThemeConfig themeConfig;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    /** Hands the stand-in the phone number and login token to answer with (null: answers cancelled). */
    public static void setAccount(String phoneNumber, String token) {
        givenNumber = phoneNumber;
        givenToken = token;
    }

    public void setPageInListener(LoginPageInListener listener) {
        pageInListener = listener;
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
        themeConfig = config;
    }

    public AuthThemeConfig getAuthThemeConfig() {
        return themeConfig;
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        registeredViews.put(name, config);
    }

    public Map<String, AuthRegisterViewConfig> getAuthRegistViewConfigs() {
        return registeredViews;
    }

    /**
     * The app id, key and timeout are ignored and no carrier request is made, unlike the SDK; the
     * answer comes only from what setAccount was given.
     */
    public void getPhoneInfo(String appId, String appKey, long timeoutMillis, TokenListener listener, int requestCode) {
        answer(listener, requestCode, false);
    }

    /**
     * No login page is shown and the page-in listener is never called, unlike the SDK, which opens
     * its page first; the listener gets the answer posted to the main thread.
     */
    public void loginAuth(String appId, String appKey, TokenListener listener, int requestCode) {
        answer(listener, requestCode, true);
    }

    /** There is no login page to close; the views added for it are dropped. */
    public void quitAuthActivity() {
        registeredViews.clear();
    }

    /**
     * Empty here, unlike the SDK, which clears its cached pre-fetched number.
     */
    public void delScrip() {
    }

    private void answer(final TokenListener listener, final int requestCode, final boolean login) {
        final String number = givenNumber;
        final String token = givenToken;
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    if (number != null) {
                        result.put("resultCode", RESULT_OK);
                        if (login) {
                            result.put("token", token);
                        } else {
                            result.put("securityphone", number.length() > 7
                                    ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number);
                        }
                    } else {
                        result.put("resultCode", RESULT_CANCELLED);
                        result.put("resultDesc", "cancelled");
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onGetTokenComplete(requestCode, result);
            }
        });
    }
}
