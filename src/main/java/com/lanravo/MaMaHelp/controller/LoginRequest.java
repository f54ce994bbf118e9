/*
 * Sends account, third-party and guest login requests, plus the user config load, and writes the
 * returned profile fields into Login and shared preferences. Account and third-party logins clear
 * cookies first and go through OkGo with a 5-second connect timeout. They relay start, success and
 * failure to the caller's LmbRequestCallBack and copy the final outcome to LoginManager. Guest
 * login and config loading are handed to the caller's executor as LmbRequestRunabel tasks. The
 * save and set methods take an already parsed reply and map its data object into stored state.
 */
package com.lanravo.MaMaHelp.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolString;

import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest {

    public static String mOpenId;
    public static String mAccessToken;
    public static long mExpires_in ;

    /**
     * Timeout retry counter shared by both OkGo login paths, reset only on success; because it is
     * static, a count left by one path applies to the next login on either path.
     */
    private static int retryCount = 0;

    public static void login(final Activity cxt, final String username, final String password,
                             final LmbRequestCallBack lmbRequestCallBack, ExecutorService executor, int requestType) {
        // Goes straight to retryLogin, which starts the first attempt.
        retryLogin(cxt, username, password, lmbRequestCallBack, requestType);
    }

    /**
     * 登陆重连操作，超时后可以重试3次
     * @param cxt
     * @param username
     * @param password
     * @param lmbRequestCallBack
     */
    private static void retryLogin(final Activity cxt, final String username, final String password,
                                   final LmbRequestCallBack lmbRequestCallBack, final int requestType) {

        // Cookies are cleared before every attempt, retries included.
        Tools.clearCookie(cxt);
        String url = BaseDefine.host + "/user-login/index";
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("account", username);
        // The password is sent as its MD5 digest rather than as typed.
        params.put("password", MD5.md5(password));

        ((GetRequest) ((GetRequest) OkGo
                .get(url)
                .params(params)
                .connTimeOut(1000 * 5))
                .setToastMsg(false))
                .execute(new StringCallback(requestType) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The caller's onStart fires again for each retry attempt, not just the
                        // first.
                        lmbRequestCallBack.onStart(type);
                    }
                    @Override
                    public void onSuccess(String jsonData, Call call, Response response) {

                        try {
                            JSONObject json = new JSONObject(jsonData);

                            // getString throws when ret is missing; the catch below absorbs that
                            // and success is still reported with the raw text.
                            String t = json.getString("ret");
                            if (!ToolString.isEmpty(t) && "0".equals(t)){

                                String loginType = "phone";
                                if (username.contains("@")) {
                                    loginType = "email";
                                }
                                Login.setLoginType(cxt, loginType);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the body parsed, so the caller must check ret
                        // itself; respHeaders is always null here.
                        lmbRequestCallBack.onSuccess(type, response.request().url().toString(), null,  jsonData);

                        LoginManager.getInstance().onSuccessCollect(type,jsonData,call,response);
                        // A success restores the full three retries for the next login.
                        retryCount = 0;
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only socket timeouts are retried, and only while retryCount is below 3
                        // and retryLoginEnable is set. From 0 the retries run at counts 0, 1 and
                        // 2, giving at most three extra attempts; the fourth timeout falls through
                        // to the failure path.
                        if (e != null && e instanceof SocketTimeoutException){
                            if (retryCount < 3 && LoginManager.retryLoginEnable) {
                                // The retry reuses the same callback and type, so the caller sees
                                // another onStart but only one final onSuccess or onFault.
                                retryLogin(cxt,username, password, lmbRequestCallBack, type);
                                retryCount++;
                                return;
                            }
                        }
                        // The caller receives an empty error message and only the URL and type;
                        // the exception goes just to LoginManager.
                        lmbRequestCallBack.onFault(type, call.request().url().toString(), "");
                        LoginManager.getInstance().onErrorCollect(type,call,response,e);
                        // The timeout toast appears only once retries are used up or disabled, and
                        // only if a context exists.
                        if (e != null && (e instanceof SocketTimeoutException)) {
                            if (cxt != null) {
                                BaseTools.showShortToast(cxt, "服务端响应超时[" + 0 + "]");
                            }
                        }

                    }
                });
    }


    /**
     * 第三方登陆接口，openid传空
     * @param logintype
     * @param uuid
     * @param nickname
     * @param loca
     * @param head
     * @param lmbRequestCallBack
     * @param mHttpThread
     */
    public static void loginAsQQorWeibo(final String logintype,final String uuid, final String nickname,
                                        final String loca, String head, final LmbRequestCallBack lmbRequestCallBack,
                                        ExecutorService mHttpThread, final Context cxt, int requestType) {
        // This overload sends an empty openid; otherwise it matches the one below.
        retryLoginAsQQorWeibo(logintype, uuid, "",
                nickname, loca, head, lmbRequestCallBack, cxt, requestType);
    }


    public static void loginAsQQorWeibo(final String logintype,final String uuid, final String openid, final String nickname,
                                        final String loca, String head, final LmbRequestCallBack lmbRequestCallBack,
                                        ExecutorService mHttpThread, final Context cxt, int requestType) {
        // Both overloads funnel into the same retrying request, so they share its timeout and
        // retry rules.
        retryLoginAsQQorWeibo(logintype, uuid, openid,
                nickname, loca, head, lmbRequestCallBack, cxt, requestType);
    }

    /**
     * QQ，新浪登录
     * @param logintype
     * @param uuid
     * @param nickname
     * @param loca
     * @param head
     * @param lmbRequestCallBack
     * @param cxt
     */
    private static void retryLoginAsQQorWeibo(final String logintype, final String uuid, final String openId,
                                              final String nickname, final String loca, final String head,
                                              final LmbRequestCallBack lmbRequestCallBack, final Context cxt, final int requestType) {
        // As with account login, cookies are cleared before every attempt, retries included.
        Tools.clearCookie(cxt);
        LinkedHashMap<String, String> params = new LinkedHashMap<String,String>();
        params.put("t", logintype);
        params.put("uuid", uuid);
        params.put("openid", openId);
        params.put("nickname", nickname);
        params.put("localtion", loca);
        params.put("head", head);
        String url = BaseDefine.host + "/user/member/weibologin";

        OkGo.getInstance();
        ((GetRequest) ((GetRequest) OkGo
                .get(url)
                .params(params)
                .connTimeOut(1000 * 5))
                .setToastMsg(false))
                .execute(new StringCallback(requestType) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        lmbRequestCallBack.onStart(type);
                    }
                    @Override
                    public void onSuccess(String jsonData, Call call, Response response) {
                        // Unlike account login, nothing is parsed here and no login type is
                        // stored.
                        lmbRequestCallBack.onSuccess(type,response.request().url().toString(),null, jsonData);
                        LoginManager.getInstance().onSuccessCollect(type,jsonData,call,response);
                        retryCount = 0;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Same retry rule as account login, sharing the same static retryCount.
                        if (e != null && e instanceof SocketTimeoutException){
                            if (retryCount < 3 && LoginManager.retryLoginEnable) {
                                retryLoginAsQQorWeibo(logintype, uuid, openId,
                                        nickname, loca, head, lmbRequestCallBack,
                                        cxt, type);
                                retryCount++;
                                return;
                            }
                        }
                        lmbRequestCallBack.onFault(type, call.request().url().toString(), "");
                        LoginManager.getInstance().onErrorCollect(type,call,response,e);
                        if (e != null && (e instanceof SocketTimeoutException)) {
                            if (cxt != null) {
                                BaseTools.showShortToast(cxt, "服务端响应超时[" + 0 + "]");
                            }
                        }
                    }
                });
    }


    /**
     * 以游客的身份进行登陆操作
     * @param cxt
     * @param lmbRequestCallBack
     */
    public static void loginTourist(final Context cxt,
                                    LmbRequestCallBack lmbRequestCallBack,
                                    ExecutorService mExecutor, int requestType) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String,String>();
        // A tourist_uid saved by an earlier setTouristLoginInfo is sent as uid; on first use the
        // key is absent, so no uid parameter is sent.
        String tourist_uid = PreferenceManager.getDefaultSharedPreferences(cxt).getString("tourist_uid", "");
        if (!"".equals(tourist_uid)) {
            params.put("uid",tourist_uid);
        }
        String url = BaseDefine.host + "/user-guest/index";
        // The request runs on the caller's executor, so mExecutor must not be null.
        mExecutor.execute(new LmbRequestRunabel(cxt, requestType,url, params, lmbRequestCallBack));
    }

    /**
     * 加载用户的备注名以及用户的角色信息
     * @param cxt
     */
    public static void load_config(final Activity cxt,
                                   LmbRequestCallBack lmbRequestCallBack,
                                   ExecutorService mExecutor, int requestType) {
        String url = BaseDefine.host + "/user/load/config";

        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(cxt);
        // Each of the three stored ints defaults to 0 and is sent to the server as text, e.g. "0".
        int follow_notes = mPreferences.getInt("follow_notes", 0);
        int admin_rights = mPreferences.getInt("admin_rights", 0);
        int admin_option = mPreferences.getInt("admin_option", 0);

        LinkedHashMap<String, String> params = new LinkedHashMap<String,String>();
        params.put("follow_notes", "" + follow_notes);
        params.put("admin_rights", "" + admin_rights);
        params.put("admin_option", "" + admin_option);
        mExecutor.execute(new LmbRequestRunabel(cxt, requestType,url, params, lmbRequestCallBack, true));
    }

    /**
     * 存储加载备注名，用户角色相关信息的数据操作
     * @param jsonObject
     * @param mPreferences
     */
    public static void saveConfigInfo(JSONObject jsonObject, SharedPreferences mPreferences){
        // Each section found under data is stored as the text of its own data field; a missing
        // section stores a placeholder instead, e.g. no follow_notes gives remark_name_json
        // {"notes":""}.
        try {
            // getJSONObject throws when the reply has no data object, and the catch then skips all
            // three writes.
            if (jsonObject.getJSONObject("data").has("follow_notes")) {
                JSONObject previous_jsonString = jsonObject.getJSONObject("data").getJSONObject("follow_notes");
                if (previous_jsonString.has("data")) {
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString("remark_name_json", previous_jsonString.getString("data"));
                    editor.commit();
                }else{
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString("remark_name_json", new JSONObject().put("notes", "").toString());
                    editor.commit();
                }
            }else{
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("remark_name_json", new JSONObject().put("notes", "").toString());
                editor.commit();
            }
            if (jsonObject.getJSONObject("data").has("admin_rights")) {
                // A present admin_rights without its own data throws here, so admin_rights_json
                // and admin_option_json keep their old values.
                JSONObject admin_rights_jsonObject = jsonObject.getJSONObject("data").getJSONObject("admin_rights");
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("admin_rights_json", admin_rights_jsonObject.getString("data"));
                editor.commit();
            }else{
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("admin_rights_json", new JSONObject().put("data", "").toString());
                editor.commit();
            }
            if (jsonObject.getJSONObject("data").has("admin_option")) {
                JSONObject admin_option_jsonObject = jsonObject.getJSONObject("data").getJSONObject("admin_option");
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("admin_option_json", admin_option_jsonObject.getString("data"));
                editor.commit();
            }else{
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("admin_option_json", new JSONObject().put("data", "").toString());
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a successful account login's profile into Login and preferences, then stores the
     * username and password and marks auto login.
     */
    public static void saveNormalLoginInfo(JSONObject jsonObject, String TAG, Activity cxt, String userName, String password){
        JSONObject json;

        // A missing data object is treated as empty, so every field falls back to its opt default
        // of "" or 0.
        json = jsonObject.optJSONObject("data");
        if (json==null){
            json = new JSONObject();
        }
        Login.setIsPhoto(cxt, json.optInt("isphoto"));
        Login.setNickname(cxt, json.optString("nickname"));
        Login.setUid(cxt, json.optString("uid"));
        Login.setFace(cxt, json.optString("face"));
        // The face is paired with the typed userName here, while the third-party path pairs it
        // with uid.
        Login.setFaceAndAccount(cxt, json.optString("face"), userName);
        Login.setSig(cxt, json.optString("signature"));
        Login.setProvince(cxt, json.optString("province"));
        Login.setCity(cxt, json.optString("city"));
        Login.setBirth(cxt, json.optLong("bbbirthday"));

        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(cxt);
        mPreferences.edit().putInt("hind_dynamic", json.optInt("hind_dynamic")).commit();
        Login.setDynamicAbTest(cxt, json.optInt("show_index_dynamic"));
        String bbtype = json.optString("bbtype");
        PreferenceUtil.getInstance(cxt).saveString("loginUser_bbid", json.optString("bbid"));

        // 星座
        if (json.has("constellation")) {
            Login.setConstellation(cxt, json.optString("constellation"));
        }else {
            Login.setConstellation(cxt, "");
        }

        // Constellation and username are reset to "" when absent, so values from a previous user
        // do not survive.
        if (json.has("username")) {
            Login.setUsername(cxt, json.optString("username"));
        }else {
            Login.setUsername(cxt, "");
        }


        if (bbtype== null) {
            bbtype = "";
        }

        AppManagerWrapper.getInstance().getAppManger().setBBType(cxt, bbtype);

        int isreg = 0;
        // isreg stays 0 when absent, but a non-numeric value throws NumberFormatException out of
        // this method before auto login is stored.
        if (!StringUtils.isEmpty(json.optString("isreg"))) {
            isreg = Integer.parseInt(json.optString("isreg"));
        }

        PreferenceUtil.getInstance(cxt).saveInt("isreg", isreg);
        Login.setBindPhone(cxt, json.optString("bindphone"));

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("isNeedAutoLogin", true);
        // loginType 1 marks an account login; saveThirdLoginInfo stores the caller's value
        // instead.
        editor.putInt("loginType", 1);
        editor.putString("userName", userName);
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * Applies the same profile mapping for a third-party login, using isRegInt as the fallback for
     * isreg and saving the caller's loginType.
     */
    public static void saveThirdLoginInfo(JSONObject jsonObject,Context context,int isRegInt,int loginType){

        JSONObject json;

        json = jsonObject.optJSONObject("data");
        if (json==null){
            json = new JSONObject();
        }
        Login.setIsPhoto(context, json.optInt("isphoto"));
        Login.setNickname(context, json.optString("nickname"));
        Login.setUid(context, json.optString("uid"));
        Login.setFace(context, json.optString("face"));
        Login.setFaceAndAccount(context, json.optString("face"), json.optString("uid"));
        Login.setSig(context, json.optString("signature"));
        Login.setProvince(context, json.optString("province"));
        Login.setCity(context, json.optString("city"));
        Login.setBirth(context, json.optLong("bbbirthday"));

        Login.setDynamicAbTest(context, json.optInt("show_index_dynamic"));
        String bbtype = json.optString("bbtype");

        PreferenceUtil.getInstance(context).saveString("loginUser_bbid", json.optString("bbid"));

        // bbtype is written only when non-empty, so an earlier value survives a reply that lacks
        // it.
        if (!TextUtils.isEmpty(bbtype)){
            AppManagerWrapper.getInstance().getAppManger().setBBType(context, bbtype);
        }

        // For example, isRegInt 1 with isreg "0" in the reply stores 0, and with no isreg it
        // stores 1.
        if (!StringUtils.isEmpty(json.optString("isreg"))) {
            isRegInt = Integer.parseInt(json.optString("isreg"));
        }

        PreferenceUtil.getInstance(context).saveInt("isreg", isRegInt);
        Login.setBindPhone(context, json.optString("bindphone"));

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isNeedAutoLogin", true);
        editor.putInt("loginType", loginType);
        editor.commit();
    }

    /**
     * Stores the guest profile from a guest login reply and remembers its uid for the next guest
     * login.
     */
    public static void setTouristLoginInfo(Activity cxt,JSONObject response
            ,SharedPreferences mPreferences){
        // 设置游客身份信息

        JSONObject json;
        json = response.optJSONObject("data");

        if (json==null){
            json = new JSONObject();
        }

        // When is_guest is "0", the Login screen is opened and this activity finishes, but the
        // guest fields below are still written.
        if ("0".equals(json.optString("is_guest"))) {
            cxt.startActivity(new Intent(cxt, Login.class));
            cxt.finish();
        }

        Login.setLoginType(cxt, "游客");
        Login.setNickname(cxt, json.optString("nickname"));
        // If isphoto is missing, optString gives "" and parseInt throws; nothing in this method
        // catches it.
        Login.setIsPhoto(cxt, Integer.parseInt(json.optString("isphoto")));
        Login.setUid(cxt, json.optString("uid"));

        SharedPreferences.Editor editor = mPreferences.edit();
        // Saving the uid lets loginTourist send the same guest uid next time.
        editor.putString("tourist_uid", json.optString("uid"));
        editor.commit();

        Login.setSig(cxt, json.optString("signature"));
        Login.setProvince(cxt, json.optString("province"));
        Login.setCity(cxt, json.optString("city"));
        long bbbirthday = 0;
        try {
            // A missing or unparsable bbbirthday falls back to 0.
            bbbirthday = Long.parseLong(json.optString("bbbirthday"));
        } catch (Exception e) {
        }
        Login.setBirth(cxt, bbbirthday);
        Login.setFace(cxt, json.optString("face"));
        Login.setFaceAndAccount(cxt, json.optString("face"), json.optString("uid"));
        String bbtype = json.optString("bbtype");
        // Both Taobao fields are reset to "" when absent.
        if (json.has("taouid")) {
            Login.setTaoBao_nickname(cxt, json.optString("taouid"));
        }
        else {
            Login.setTaoBao_nickname(cxt, "");
        }
        if (json.has("gid")) {
            Login.setTaoBao_gid(cxt, json.optString("gid"));
        }
        else {
            Login.setTaoBao_gid(cxt, "");
        }
        if (!TextUtils.isEmpty(bbtype)){
            AppManagerWrapper.getInstance().getAppManger().setBBType(cxt, bbtype);
        }
    }
}
