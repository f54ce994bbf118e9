/*
 * Helpers that turn server response strings into models with Gson. Responses are read as a JSON
 * object with ret, msg, timestamp and data; parseLmbResult and parseLmbResultData deserialize the
 * data part into a given class, while parseRetData and parseReqRetData read the whole envelope and
 * react to a ret of 100001 with a toast and an optional jump to the login screen. All but
 * parseSplashData print failures and return an empty result instead of throwing.
 */
package com.lanravo.domain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.tryout.TryoutTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GsonDealWith {
    /**
     * Used by parseLmbResult, parseLmbResultData and parseExactModel; the other methods create a
     * fresh Gson on each call.
     */
    private static Gson gson = new Gson();

    /**
     * Always returns a non-null result; on empty input or a parse failure, fields not yet reached
     * keep whatever the new result holds. The envelope fields are read with org.json and only the
     * data text goes through Gson, so data like {"a":1} becomes an instance of c.
     */
    public static <T> LmbRequestResult<T> parseLmbResult(String result, Class<T> c) {
        LmbRequestResult<T> lmbResult = new LmbRequestResult<T>();
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject retJsonObject = TryoutTools.parseJSONObject(result);
                lmbResult.msg = retJsonObject.optString("msg");
                lmbResult.ret = retJsonObject.optString("ret");
                lmbResult.timestamp = retJsonObject.optString("timestamp");
                // optString turns a data object or array into its JSON text for Gson to parse; an
                // absent data key gives an empty string, and data is then left unset.
                String dataResult = retJsonObject.optString("data");
                if (!StringUtils.isEmpty(dataResult)) {
                    lmbResult.data = gson.fromJson(dataResult, c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lmbResult;
    }

    /**
     * Same path as parseLmbResult but returns only the data model, or null when the input or its
     * data is empty or parsing fails.
     */
    public static <T> T parseLmbResultData(String result, Class<T> c) {
        T retObject = null;
        if (!StringUtils.isEmpty(result)) {
            try {
                String dataResult = TryoutTools.parseJSONObject(result).optString("data");
                if (!StringUtils.isEmpty(dataResult)) {
                    retObject = gson.fromJson(dataResult, c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retObject;
    }

    /**
     * Parses the whole string directly as c, without the envelope; null on empty input or any Gson
     * failure.
     */
    public static <T> T parseExactModel(String result, Class<T> c) {
        T retObject = null;
        if (!StringUtils.isEmpty(result)) {
            try {
                retObject = gson.fromJson(result, c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retObject;
    }

    /**
     * 解析请求结果，返回ret；登录失效时可跳转到登录页
     */
    public static <T> String parseRetData(Context context, String response, boolean go_to_login) {
        // Returns an empty string for an empty response or any failure, "0" on success, and
        // otherwise the server's ret after a toast: the login-timeout text for 100001, or the
        // server msg for any other code.
        String retVal = "";
        if (TextUtils.isEmpty(response)) {
            return retVal;
        }
        try {
            // Only ret and msg of the parsed envelope are read below.
            Type getSimpleBackPageDatasType = new TypeToken<LmbRequestResult<T>>() {
            }.getType();
            Gson gson = new Gson();
            LmbRequestResult<T> result = gson.fromJson(response, getSimpleBackPageDatasType);
            if ("0".equals(result.ret)) {
                return "0";
            } else if (result.ret.equals("100001")) {
                Toast.makeText_3(context, R.string.network_not_log_or_log_timeout, 0).show();
                // The login screen opens only when the caller asks for it and the context is an
                // Activity; that Activity is then finished so going back does not return to it.
                if (go_to_login && context instanceof Activity) {
                    context.startActivity(new Intent(context, Login.class));
                    ((Activity) context).finish();
                }
            } else {
                Toast.makeText_2(context, result.msg, 0).show();
            }
            return result.ret;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Like parseRetData but returns the parsed envelope itself and shows a toast only for ret
     * 100001; an empty response or any failure yields a new empty result, never null.
     */
    public static <T> LmbRequestResult<T> parseReqRetData(Context context, String response, boolean go_to_login) {
        LmbRequestResult<T> result = new LmbRequestResult<T>();
        if (TextUtils.isEmpty(response)) {
            return result;
        }
        try {
            Type getSimpleBackPageDatasType = new TypeToken<LmbRequestResult<T>>() {
            }.getType();
            Gson gson = new Gson();
            result = gson.fromJson(response, getSimpleBackPageDatasType);
            if (result.ret.equals("100001")) {
                Toast.makeText_3(context, R.string.network_not_log_or_log_timeout, 0).show();
                if (go_to_login && context instanceof Activity) {
                    context.startActivity(new Intent(context, Login.class));
                    ((Activity) context).finish();
                }
            }
            return result;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LmbRequestResult<T>();
    }


    /**
     * Parses a splash response straight into an envelope of BannerLists; it catches nothing, so
     * malformed JSON reaches the caller as a Gson exception.
     */
    public static LmbRequestResult<BannerLists> parseSplashData(String resultString) {
        Gson gson = new Gson();
        Type splashListDatas = new TypeToken<LmbRequestResult<BannerLists>>() {
        }.getType();
        LmbRequestResult<BannerLists> result = gson.fromJson(resultString, splashListDatas);
        return result;
    }


}
