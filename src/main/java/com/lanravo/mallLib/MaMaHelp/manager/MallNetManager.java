/*
 * Static helpers for the mall and user services' HTTP calls. Most build an ordered parameter map,
 * send it through HttpRequest's GET or POST helpers, which hand back the response body as a
 * string, then read the JSON and treat ret "0" as success. Gson turns the data into domain types,
 * and each method reports failure in its own way, as an exception or as null. getRegion instead
 * makes an OkGo request with a callback and stores the region data in the default
 * SharedPreferences under "area_string".
 */
package com.lanravo.mallLib.MaMaHelp.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.domain.BaseResult;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.KeywordSearch;
import com.lanravo.mallLib.MaMaHelp.domain.MallPaymentPay;
import com.lanravo.mallLib.MaMaHelp.domain.SpicyBeansDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城网络请求
 */

public class MallNetManager {
    /**
     * Sends returnValue and source to the share record endpoint and ignores the response body.
     */
    public static void shareGoodsSucces(Activity activity,String returnValue,String source) throws Exception {
        String host = BaseDefine.host + "/user/share/record";
        LinkedHashMap<String,String> _keyValues = new LinkedHashMap<String,String>();
        _keyValues.put("returnValue", returnValue);
        _keyValues.put("source", source);
        HttpRequest.sendGetRequestWithMd5(activity,host,_keyValues);
    }
    //保存地址地区信息
    public static void getRegion(){
        String getregion_url = BaseDefine.mall_host+"/api-user-address/getregion";
        // The result arrives in the callback, not as a return value, so callers can't tell when
        // the stored region data is updated.
        OkGo.get(getregion_url).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                JSONObject rootObject  = null;
                try {
                    rootObject = new JSONObject(s);
                } catch (JSONException e) {
                    // Invalid JSON is dropped silently and any earlier value stays stored.
                    return;
                }
                String retString = rootObject.optString("ret");
                if("0".equals(retString)){
                    String areaString = rootObject.optString("data");
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppManagerWrapper.getInstance().getmApplication());
                    // apply writes in the background; only a ret of "0" replaces the stored value.
                    preferences.edit().putString("area_string", areaString).apply();
                }
            }
        });
    }
    // 获取支付
    public static MallPaymentPay loadPayInfo(Activity activity, String payType, String orderId) throws Exception {
        String _mailHost = BaseDefine.mall_host + "/payment-pay/paySubmit";
        LinkedHashMap<String,String> _keyValues = new LinkedHashMap<String,String>();
        _keyValues.put("payment_type", payType);
        _keyValues.put("order_sn", orderId);
        String result = HttpRequest.sendPostRequestWithMd5(activity,_mailHost, _keyValues);
        JSONObject json = new JSONObject(result);
        // getString throws JSONException when ret or msg is missing.
        String ret = json.getString("ret");
        String msg = json.getString("msg");
        // Any ret other than "0" ends the call with a NullPointerException and does not carry msg.
        if ("0".equals(ret)) {
        }else{
            throw new NullPointerException();
        }
        String datas = json.getString("data");
        // A data string shorter than 10 characters, such as "{}" with 2, throws an Exception
        // carrying the server's msg.
        if (datas != null && datas.length() >= 10) {
        } else {
            // 应该不可能没有数据
            throw new Exception(msg);
        }
        Gson gson = new Gson();
        MallPaymentPay ret_obj = gson.fromJson(datas, new TypeToken<MallPaymentPay>() {
        }.getType());
        return ret_obj;
    }

    public static ArrayList<SpicyBeansDetail> loadSpicyBeansDetail(Activity activity,String page)throws Exception {
        String spicyBeansDetailUrl = BaseDefine.host + "/user/coin/detail";
        LinkedHashMap<String,String> hashMap = new LinkedHashMap<String,String>();
        hashMap.put("p",page);
        // Asks for page p with 25 records per page.
        hashMap.put("ps","25");
        String result = HttpRequest.sendGetRequestWithMd5(activity,spicyBeansDetailUrl, hashMap);
        // An empty body returns null before any JSON parsing.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        JSONObject responseJSONObject = new JSONObject(result);

        String ret = responseJSONObject.optString("ret");
        if ("0".equals(ret)) {
            String dataString = responseJSONObject.optString("data");
            // Data of 5 characters or fewer, such as an empty array "[]", returns null, not an
            // empty list.
            if (!TextUtils.isEmpty(dataString) && dataString.length() > 5 ) {
                Gson gson = new Gson();
                return gson.fromJson(dataString, new TypeToken<ArrayList<SpicyBeansDetail>>() {
                }.getType());
            }
        }
         return null;
    }

    /** Whether a user is logged in (the app's login). */
    public static boolean isLogin(Context context) {
        // Delegates to the app manager that AppManagerWrapper holds.
        return AppManagerWrapper.getInstance().getAppManger().isLogin(context);
    }

    /** Reports a shared web page (its returnValue) to the server; the answer's msg is shown to the user. */
    public static BaseResult shareWebSucces(Activity activity, String returnValue) throws Exception {
        LinkedHashMap<String,String> keyValues = new LinkedHashMap<String,String>();
        keyValues.put("returnValue", returnValue);
        // Uses the same endpoint as shareGoodsSucces but without a source parameter, and the whole
        // body is decoded into BaseResult.
        String result = HttpRequest.sendGetRequestWithMd5(activity, BaseDefine.host + "/user/share/record", keyValues);
        return new Gson().fromJson(result, BaseResult.class);
    }

    /** The mall's search keywords, among them the word shown in the empty search box. */
    public static GeneralResult<KeywordSearch> searchKeyWord(Activity activity) throws Exception {
        String result = HttpRequest.sendGetRequestWithMd5(activity, BaseDefine.mall_host + "/api-goods/searchKeyword",
                new LinkedHashMap<String,String>());
        GeneralResult<KeywordSearch> keys = new Gson().fromJson(result, new TypeToken<GeneralResult<KeywordSearch>>() {
        }.getType());
        // Returns the result only when ret is "0" and both data and its box are present; otherwise
        // null.
        return keys != null && "0".equals(keys.ret) && keys.data != null && keys.data.box != null ? keys : null;
    }
}
