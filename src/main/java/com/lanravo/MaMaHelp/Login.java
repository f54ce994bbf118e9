/*
 * Keeps the logged-in user's profile in static fields mirrored into the default SharedPreferences,
 * and also serves as the activity that hosts the login screen. Most getters return the static copy
 * when it is non-empty; otherwise they load the value from preferences and cache it. Each setter
 * updates the static copy first and then writes its key with apply(). update_user_info fetches the
 * profile from the server and pushes each returned field through those setters, and
 * getUserInfoForUM reads the same keys back to build coded statistics values. The activity side
 * reads its launch extras, registers a close broadcast for its lifetime, and hands the login flow
 * itself to a LoginFragment.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.controller.LoginManager;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.db.UserFaceXML;
import com.lanravo.lib_adv.utils.PrivateTaskManager;
import com.lanravo.lib_message.getui.services.GeXinIntentService;
import com.lanravo.lib_message.getui.services.GexinPushService;
import com.lanravo.login.LoginFromType;
import com.lanravo.mallLib.MaMaHelp.base.utils.BabyInfoPreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCookie;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

/**
 * Static members are shared by every caller in the process, so a value set through them is visible
 * app-wide until a setter overwrites it or the process ends. Instance members live only while this
 * screen is open.
 */
public class Login extends LmbBaseActivity implements View.OnClickListener {
    public static final String tag = "Login";
    public static final String[] QQ_PACKAGENAME = {"com.tencent.mobileqq"};
    public static final String MM_PACKAGENAME = "com.tencent.mm";

    /**
     * -1 marks "not loaded yet" for getGender; any value of 0 or above is returned without
     * touching preferences.
     */
    public static int gender = -1;
    public static String username, bindphone;
    /**
     * Held in seconds: getUserInfoForUM multiplies the saved value by 1000 before building a Date.
     * 0 doubles as "not loaded", so getBirth rereads preferences while it stays 0.
     */
    public static long birth = 0;
    public static String point;
    public static String constellation;
    static String tuid;
    static String quid;
    static String suid;
    public static String lvicon;
    public static String bbtype_describe;
    public static String lv;
    public static String doyen;
    public static String ischeckin;
    public static String scores;
    public static String city;
    public static String isRemind;//是否开启提醒
    public static int is_hdhead;
    public static String sig, nickname, type, uid, face, srcface;
    /**
     * 0 doubles as "not loaded": getIsPhoto returns the field only when it is positive, so a saved
     * 0 is reread from preferences on every call.
     */
    public static int isphoto = 0;
    /** The cookies that the last upload by the Apache client came back with (they are saved with ToolCookie too). */
    public static CookieStore cookiestore;
    /**
     * Copied from the "from" launch extra in onCreate, or -1 when the extra is absent. It is
     * compared with LoginFromType.LOGIN_FROM_VISITOR both on entry and in finish, so the same
     * animation pair runs in both directions.
     */
    private int mFrom = -1;

    /**
     * Launches the login screen carrying only the "from" extra, which onCreate reads into mFrom.
     */
    public static void startInstance(Context context, int from) {
        Intent intent = new Intent();
        intent.setClass(context, Login.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form, with an extra "fromCode" value placed next to "from".
     */
    public static void startInstance(Context context, int from, int fromCode) {
        Intent intent = new Intent();
        intent.setClass(context, Login.class);
        intent.putExtra("from", from);
        intent.putExtra("fromCode", fromCode);
        context.startActivity(intent);
    }

    /**
     * Returns the cached gender when it is 0 or more. Otherwise it loads LOGIN_USER_GENDER with -1
     * as the default, so while nothing is saved every call goes back to preferences and returns
     * -1.
     */
    public static int getGender(Context context) {
        if (gender >= 0) {
            return gender;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        gender = prefs.getInt(LOGIN_USER_GENDER, -1);
        return gender;
    }

    /**
     * Preference keys for the profile. Each getter/setter pair below uses one of them, and
     * clearAllinfo removes most of them in one batch.
     */
    public static final String LOGIN_USER_GENDER = "loginUser_gender";
    public static final String LOGIN_USER_USERNAME = "loginUser_username";
    public static final String LOGIN_USER_BIRTH = "loginUser_birth";
    public static final String LOGIN_USER_POINT = "loginUser_point";
    public static final String LOGIN_USER_CONSTELLATION = "loginUser_constellation";
    public static final String LOGIN_USER_bbtype_describe = "bbtype_describe";
    public static final String LOGIN_USER_LEVEL = "loginUser_lv";
    public static final String LOGIN_USER_DOYEN = "loginUser_doyen";
    public static final String LOGIN_USER_ISCHECKIN = "loginUser_ischeckin";
    public static final String LOGIN_USER_CITY = "loginUser_city";
    public static final String LOGIN_USER_IS_HDHEAD = "loginUser_is_hdhead";
    public static final String LOGIN_USER_IS_REMIND = "loginUser_isRemind";
    public static final String LOGIN_USER_EDO = "loginUser_edo";
    public static final String LOGIN_USER_TAOBAO_NICKNAME = "loginUser_taobao_nickname";
    public static final String LOGIN_USER_GID = "loginUser_gid";
    public static final String LOGIN_USER_PROVINCE = "loginUser_province";
    public static final String LOGIN_USER_SRCFACE = "loginUser_srcface";
    public static final String LOGIN_USER_SCORES = "loginUser_scores";
    public static final String LOGIN_USER_SIG = "loginUser_sig";
    public static final String LOGIN_USER_NICKNAME = "loginUser_nickname";
    public static final String LOGIN_USER_FACE = "loginUser_face";
    public static final String LOGIN_USER_FACE200 = "loginUser_face200";
    public static final String LOGIN_USER_TYPE = "loginUser_type";
    public static final String LOGIN_USER_UID = "loginUser_uid";
    public static final String LOGIN_USER_IS_PHOTO = "loginUser_isphoto";
    public static final String LOGIN_USER_NEAR_SHOW = "loginUser_NearShow";
    public static final String LOGIN_USER_COMMENT_VISIBLE = "loginUser_comment_visible";
    public static String face200;
    public static String province;
    public static String NearShow;
    public static String comment_visible;
    /**
     * Key for the bound phone number. clearAllinfo does not remove it, so the value survives that
     * call.
     */
    public static final String BIND_PHONE = "bind_phone";
    public static final String LOGIN_USER_LEVEL_QUID = "loginUser_quid";
    public static final String LOGIN_USER_LEVEL_SUID = "loginUser_suid";
    public static final String LOGIN_USER_LEVEL_TUID = "loginUser_tuid";
    public static final String LOGIN_USER_LEVEL_ICON = "loginUser_lvicon";
    /**
     * 保存上次的登录方式
     */
    private static final String LAST_LOGIN_TYPE_KEY = "last_login_Type_key";
    /**
     * 保存当前的登录方式
     */
    private static final String LOGIN_TYPE = "loginType";
    /**
     * Numeric login-type codes saved under LOGIN_TYPE by setLoginType and compared by the
     * isXxxLogin helpers. -1 stands for an unknown or unreadable type.
     */
    public static final int LOGIN_NORMAL = 1;
    public static final int LOGIN_AS_WEIBO = 2;
    public static final int LOGIN_AS_TencetWEIBO = 3;
    public static final int LOGIN_AS_QQ = 4;
    public static final int LOGIN_TOURIST = 5;
    public static final int LOGIN_AS_WEIXIN = 6;
    public static final int LOGIN_AS_HUAWEI = 7;
    /**
     * getUserInfoForUM reads these three keys as strings, and clearAllinfo removes them together
     * with the profile keys.
     */
    public static final String BIRTHY_EAR = "birthyear";
    public static final String CHECK_DAYS = "checkDays";
    public static final String DOYEN_NUM = "doyenNum";

    /**
     * The cached field changes before the write, so a getGender call made right after sees the new
     * value even though apply() commits to disk in the background.
     */
    public static void setGender(Context context, int bbgender) {
        gender = bbgender;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt(LOGIN_USER_GENDER, bbgender);
        editor.apply();
    }

    /**
     * Removes the profile keys from the default preferences in one editor, committed by a single
     * apply() at the end.
     */
    public static void clearAllinfo(Context context) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.remove(LOGIN_USER_GENDER);
        editor.remove(LOGIN_USER_USERNAME);
        editor.remove(LOGIN_USER_BIRTH);
        editor.remove(LOGIN_USER_POINT);
        editor.remove(LOGIN_USER_GENDER);
        editor.remove(LOGIN_USER_CONSTELLATION);
        editor.remove(LOGIN_USER_LEVEL_TUID);
        editor.remove(LOGIN_USER_LEVEL_QUID);
        editor.remove(LOGIN_USER_LEVEL_SUID);
        editor.remove(LOGIN_USER_LEVEL_ICON);
        editor.remove(LOGIN_USER_LEVEL);
        editor.remove(LOGIN_USER_DOYEN);
        editor.remove(LOGIN_USER_ISCHECKIN);
        editor.remove(LOGIN_USER_SCORES);
        editor.remove(LOGIN_USER_CITY);
        editor.remove(LOGIN_USER_PROVINCE);
        editor.remove(LOGIN_USER_IS_HDHEAD);
        editor.remove(LOGIN_USER_FACE);
        editor.remove(LOGIN_USER_EDO);
        editor.remove(LOGIN_USER_FACE200);
        editor.remove(LOGIN_USER_NEAR_SHOW);
        editor.remove(LOGIN_USER_COMMENT_VISIBLE);
        editor.remove(LOGIN_USER_IS_REMIND);
        editor.remove(LOGIN_USER_SRCFACE);
        editor.remove(LOGIN_USER_GID);
        editor.remove(LOGIN_USER_TAOBAO_NICKNAME);
        editor.remove(LOGIN_USER_SIG);
        editor.remove(LOGIN_USER_NICKNAME);
        editor.remove(LOGIN_USER_TYPE);
        editor.remove(LOGIN_USER_UID);
        editor.remove(LOGIN_USER_IS_PHOTO);

        // The statistics keys read by getUserInfoForUM are cleared in the same batch. Afterwards
        // that method reports "0" for BAC and an empty AAI.
        editor.remove(Login.BIRTHY_EAR);
        editor.remove(Login.CHECK_DAYS);
        editor.remove(Login.DOYEN_NUM);
        editor.apply();
    }

    /**
     * 0 means not cached, and the preference default is also 0, so while nothing is saved each
     * call reads preferences again.
     */
    public static long getBirth(Context context) {
        if (birth > 0) {
            return birth;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        birth = prefs.getLong(LOGIN_USER_BIRTH, 0);
        return birth;
    }

    public static void setBirth(Context context, long bbbirth) {
        birth = bbbirth;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putLong(LOGIN_USER_BIRTH, bbbirth);
        editor.apply();
    }

    /**
     * Saves the A/B test value under "show_index_dynamic" only. No static copy is kept, so it can
     * only be read back from preferences.
     */
    public static void setDynamicAbTest(Context context, int abtestaccont) {
        Logcat.dLog("abTestValue = " + abtestaccont);
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt("show_index_dynamic", abtestaccont);
        editor.apply();
    }

    /**
     * Same lazy pattern as the other String getters: a non-null, non-empty cached value wins;
     * otherwise the value under LOGIN_USER_POINT is loaded, with "" when missing, and cached.
     * Because "" fails the length check, an empty value is reread on every call.
     */
    public static String getPoint(Context context) {
        if (point != null && point.length() > 0) {
            return point;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        point = prefs.getString(LOGIN_USER_POINT, "");
        return point;
    }

    public static void setPoint(Context context, String score) {
        point = score;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_POINT, score);
        editor.apply();
    }

    /**
     * Lazy-loaded like getPoint; update_user_info fills it from the server's "constellation"
     * field.
     */
    public static String getConstellation(Context context) {
        if (constellation != null && constellation.length() > 0) {
            return constellation;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        constellation = prefs.getString(LOGIN_USER_CONSTELLATION, "");
        return constellation;
    }

    public static void setConstellation(Context context, String astro) {
        constellation = astro;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_CONSTELLATION, astro);
        editor.apply();
    }

    /**
     * Writes under LOGIN_USER_bbtype_describe, whose key is "bbtype_describe" without the
     * loginUser_ prefix the other profile keys carry.
     */
    public static void setBbtype_describe(Context context, String station) {
        bbtype_describe = station;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_bbtype_describe, station);
        editor.apply();
    }

    /**
     * An empty saved name is reread from preferences on every call, because "" is never treated as
     * a cached value.
     */
    public static String getUsername(Context context) {
        if (username != null && username.length() > 0) {
            return username;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        username = prefs.getString(LOGIN_USER_USERNAME, "");
        return username;
    }

    public static void setUsername(Context context, String name) {
        username = name;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_USERNAME, name);
        editor.apply();
    }

    /**
     * tuid, quid and suid are package-private caches that have setters only; each setter writes
     * its matching LOGIN_USER_LEVEL_* key.
     */
    public static void setTuid(Context context, String name) {
        tuid = name;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_LEVEL_TUID, name);
        editor.apply();
    }

    public static void setQuid(Context context, String name) {
        quid = name;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_LEVEL_QUID, name);
        editor.apply();
    }

    public static void setSuid(Context context, String name) {
        suid = name;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_LEVEL_SUID, name);
        editor.apply();
    }

    public static void setLvicon(Context context, String name) {
        lvicon = name;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_LEVEL_ICON, name);
        editor.apply();
    }

    /**
     * Same lazy cache pattern as getPoint. isBindPhone builds on this getter.
     */
    public static String getBindPhone(Context context) {
        if (bindphone != null && bindphone.length() > 0) {
            return bindphone;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        bindphone = prefs.getString(BIND_PHONE, "");
        return bindphone;
    }

    public static void setBindPhone(Context context, String str) {
        bindphone = str;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(BIND_PHONE, str);
        editor.apply();
    }

    /**
     * 根据登陆后的账号类型保存当前的登录方式
     *
     * @param type    登录方式
     */
    public static void setLoginType(Context context, String type) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // An empty type returns before any write, so both the display text and the numeric code
        // keep their earlier values.
        if (TextUtil.isEmpty(type)) return;
        // Each case writes two keys: the display text that getLoginTypeStr returns and the numeric
        // code that getLoginType returns. For example, "wechat" stores the text "微信" and
        // LOGIN_AS_WEIXIN (6). Matching is exact and case-sensitive, so "qq" falls to the default
        // branch.
        switch (type) {
            case "phone":
                prefs.edit().putString(LAST_LOGIN_TYPE_KEY, "手机").apply();
                prefs.edit().putInt(LOGIN_TYPE, LOGIN_NORMAL).apply();
                break;
            case "email":
                prefs.edit().putString(LAST_LOGIN_TYPE_KEY, "邮箱").apply();
                prefs.edit().putInt(LOGIN_TYPE, LOGIN_NORMAL).apply();
                break;
            case "QQ":
                prefs.edit().putString(LAST_LOGIN_TYPE_KEY, "QQ").apply();
                prefs.edit().putInt(LOGIN_TYPE, LOGIN_AS_QQ).apply();
                break;
            case "tencentWeibo":
                prefs.edit().putString(LAST_LOGIN_TYPE_KEY, "腾讯微博").apply();
                prefs.edit().putInt(LOGIN_TYPE, LOGIN_AS_TencetWEIBO).apply();
                break;
            case "weibo":
                prefs.edit().putString(LAST_LOGIN_TYPE_KEY, "新浪微博").apply();
                prefs.edit().putInt(LOGIN_TYPE, LOGIN_AS_WEIBO).apply();
                break;
            case "wechat":
                prefs.edit().putString(LAST_LOGIN_TYPE_KEY, "微信").apply();
                prefs.edit().putInt(LOGIN_TYPE, LOGIN_AS_WEIXIN).apply();
                break;
            // Tourist clears the display text to "", so getLoginTypeStr then returns the same
            // value as when nothing was ever saved.
            case "游客":
                prefs.edit().putString(LAST_LOGIN_TYPE_KEY, "").apply();
                prefs.edit().putInt(LOGIN_TYPE, LOGIN_TOURIST).apply();
                break;
            case "huawei":
                prefs.edit().putString(LAST_LOGIN_TYPE_KEY, "华为").apply();
                prefs.edit().putInt(LOGIN_TYPE, LOGIN_AS_HUAWEI).apply();
                break;
            // An unrecognised type sets the numeric code to -1 but leaves the previous display
            // text in place, so getLoginTypeStr can still name an earlier method while
            // getLoginType reports -1.
            default:
                prefs.edit().putInt(LOGIN_TYPE, -1).apply();
                break;
        }
    }

    /**
     * 获取最后一次设置的登录方式的汉字
     */
    public static String getLoginTypeStr(Context context) {
        // Reads preferences on every call with no static cache. The result is "" when nothing was
        // set, or after a tourist login.
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return prefs.getString(LAST_LOGIN_TYPE_KEY, "");
    }

    /**
     * 获取最后一次设置的登录方式
     */
    public static int getLoginType(Context context) {
        // Any exception while reading, such as the ClassCastException SharedPreferences throws
        // when the key holds a non-int value, is turned into -1, the same value as "never set".
        try {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            return prefs.getInt(LOGIN_TYPE, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 最后一次是否为游客登录
     */
    public static boolean isTouristLogin(Context context) {
        // Each isXxxLogin helper compares one code with getLoginType, so every call reads
        // preferences. LOGIN_NORMAL and LOGIN_AS_HUAWEI have no helper of their own.
        return LOGIN_TOURIST == getLoginType(context);
    }

    /**
     * 最后一次是否为 QQ 登录
     */
    public static boolean isQQLogin(Context context) {
        return LOGIN_AS_QQ == getLoginType(context);
    }

    /**
     * 最后一次是否为微信登录
     */
    public static boolean isWechatLogin(Context context) {
        return LOGIN_AS_WEIXIN == getLoginType(context);
    }

    /**
     * 最后一次是否为新浪微博登录
     */
    public static boolean isWeiboLogin(Context context) {
        return LOGIN_AS_WEIBO == getLoginType(context);
    }

    /**
     * 最后一次是否为腾讯微博登录
     */
    public static boolean isTencentWeiboLogin(Context context) {
        return LOGIN_AS_TencetWEIBO == getLoginType(context);
    }

    /**
     * TextUtils.isEmpty here makes the same non-null, non-empty check that the other getters write
     * out by hand.
     */
    public static String getLevel(Context context) {
        if (!TextUtils.isEmpty(lv)) {
            return lv;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        lv = prefs.getString(LOGIN_USER_LEVEL, "");
        return lv;
    }

    /**
     * The parameter shadows the static field, hence the explicit Login.lv. The setters for doyen,
     * ischeckin, scores, city and isphoto follow the same pattern.
     */
    public static void setLv(Context context, String lv) {
        Login.lv = lv;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_LEVEL, lv);
        editor.apply();
    }

    /**
     * Lazy-loaded from LOGIN_USER_DOYEN like getPoint, returning "" when nothing is saved.
     */
    public static String getDyen(Context context) {
        if (doyen != null && doyen.length() > 0) {
            return doyen;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        doyen = prefs.getString(LOGIN_USER_DOYEN, "");
        return doyen;
    }

    public static void setDoyen(Context context, String doyen) {
        Login.doyen = doyen;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_DOYEN, doyen);
        editor.apply();
    }


    public static String getIscheckin(Context context) {
        if (ischeckin != null && ischeckin.length() > 0) {
            return ischeckin;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        ischeckin = prefs.getString(LOGIN_USER_ISCHECKIN, "");
        // 未保存时默认为 "1"
        if (StringUtils.isEmpty(ischeckin)) {
            // The "1" default is cached in the field, so later calls return it without reading
            // preferences. Nothing is written back to preferences.
            ischeckin = "1";
        }
        return ischeckin;
    }

    public static void setIscheckin(Context context, String ischeckin) {
        Login.ischeckin = ischeckin;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_ISCHECKIN, ischeckin);
        editor.apply();
    }

    /**
     * There is no getter here; the value is reachable through the public scores field or the
     * LOGIN_USER_SCORES key.
     */
    public static void setScores(Context context, String scores) {
        Login.scores = scores;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_SCORES, scores);
        editor.apply();
    }

    /**
     * Lazy-loaded like getPoint. getUserInfoForUM reads the same key directly and reports an empty
     * city as "未添加".
     */
    public static String getCity(Context context) {
        if (city != null && city.length() > 0) {
            return city;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        city = prefs.getString(LOGIN_USER_CITY, "");
        return city;
    }

    public static void setCity(Context context, String city) {
        Login.city = city;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_CITY, city);
        editor.apply();
    }

    /**
     * Keeps the province in the public field and under LOGIN_USER_PROVINCE; update_user_info fills
     * it from "province".
     */
    public static void setProvince(Context context, String str) {
        province = str;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_PROVINCE, str);
        editor.apply();
    }

    /**
     * Stored as an int. update_user_info passes optInt("is_hdhead"), which is 0 when the key is
     * missing.
     */
    public static void setIS_hdhead(Context context, int str) {
        is_hdhead = str;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt(LOGIN_USER_IS_HDHEAD, str);
        editor.apply();
    }

    /**
     * Lazy-loaded from LOGIN_USER_FACE like getPoint.
     */
    public static String getFace(Context context) {
        if (face != null && face.length() > 0) {
            return face;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        face = prefs.getString(LOGIN_USER_FACE, "");
        return face;
    }

    /**
     * Writes preferences only and keeps no static copy.
     */
    public static void setEdo(Context context, String str) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_EDO, str);
        editor.apply();
    }

    public static void setFace(Context context, String str) {
        face = str;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_FACE, str);
        editor.apply();

    }

    /**
     * Passes the account first and the face second to UserFaceXML. getFaceForAccount reads back
     * using the same account argument, so this pair does not involve the LOGIN_USER_FACE key.
     */
    public static void setFaceAndAccount(Context context, String face1, String account1) {
        UserFaceXML.getInstance().savePerference(context, account1, face1);
    }

    public static String getFaceForAccount(Context context, String account1) {
        return UserFaceXML.getInstance().getPerference(context, account1);
    }

    /**
     * Uses StringUtils.isEmpty for the same cache test as the other getters; the value comes from
     * the server's "face200" field.
     */
    public static String getFace200(Context context) {
        if (!StringUtils.isEmpty(face200)) {
            return face200;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        face200 = prefs.getString(LOGIN_USER_FACE200, "");
        return face200;
    }

    public static void setFace200(Context context, String string) {
        face200 = string;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_FACE200, string);
        editor.apply();
    }

    /**
     * Holds the flag string exactly as the server sends it in "nearshow"; an empty value is reread
     * from preferences every call.
     */
    public static String getIsNearShow(Context context) {
        if (!StringUtils.isEmpty(NearShow)) {
            return NearShow;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        NearShow = prefs.getString(LOGIN_USER_NEAR_SHOW, "");
        return NearShow;
    }

    public static void setIsNearShow(Context context, String string) {
        NearShow = string;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_NEAR_SHOW, string);
        editor.apply();
    }

    /**
     * Holds the server's "comment_visible" string unchanged, lazy-loaded the same way.
     */
    public static String getIsComment_visible(Context context) {
        if (!StringUtils.isEmpty(comment_visible)) {
            return comment_visible;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        comment_visible = prefs.getString(LOGIN_USER_COMMENT_VISIBLE, "");
        return comment_visible;
    }

    public static void setIsComment_visible(Context context, String str) {
        comment_visible = str;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_COMMENT_VISIBLE, str);
        editor.apply();
    }

    /**
     * Lazy-loaded from LOGIN_USER_IS_REMIND, returning "" when nothing is saved.
     */
    public static String getIsRemind(Context context) {
        if (isRemind != null && isRemind.length() > 0) {
            return isRemind;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        isRemind = prefs.getString(LOGIN_USER_IS_REMIND, "");
        return isRemind;
    }

    public static void setIsRemind(Context context, String bbstatus) {
        isRemind = bbstatus;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_IS_REMIND, bbstatus);
        editor.apply();
    }

    /**
     * Keeps srcface in the public field and under LOGIN_USER_SRCFACE; there is no getter here.
     */
    public static void setSrcFace(Context context, String bbstatus) {
        srcface = bbstatus;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_SRCFACE, bbstatus);
        editor.apply();
    }

    /**
     * Writes LOGIN_USER_GID only and keeps no static copy.
     */
    public static void setTaoBao_gid(Context context, String bbstatus) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_GID, bbstatus);
        editor.apply();
    }

    /**
     * update_user_info stores the server's "taouid" value through this setter, under
     * LOGIN_USER_TAOBAO_NICKNAME.
     */
    public static void setTaoBao_nickname(Context context, String bbstatus) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_TAOBAO_NICKNAME, bbstatus);
        editor.apply();
    }

    /**
     * Lazy-loaded from LOGIN_USER_SIG; update_user_info fills it from the server's "signature"
     * field.
     */
    public static String getSig(Context context) {
        if (sig != null && sig.length() > 0) {
            return sig;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        sig = prefs.getString(LOGIN_USER_SIG, "");
        return sig;
    }

    public static void setSig(Context context, String bbstatus) {
        sig = bbstatus;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_SIG, bbstatus);
        editor.apply();

    }

    /**
     * Lazy-loaded from LOGIN_USER_NICKNAME. getUserInfoForUM reads the separate "nickname" key,
     * not this one.
     */
    public static String getNickname(Context context) {
        if (nickname != null && nickname.length() > 0) {
            return nickname;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        nickname = prefs.getString(LOGIN_USER_NICKNAME, "");
        return nickname;
    }

    public static void setNickname(Context context, String bbstatus) {
        nickname = bbstatus;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_NICKNAME, bbstatus);
        editor.apply();
    }

    /**
     * Unlike the other getters, this never returns the cached field: it reads LOGIN_USER_TYPE
     * every time and refreshes type. A null context returns "" and leaves the field as it was.
     */
    public static String getType(Context context) {
        if (context == null)
            return "";
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        type = prefs.getString(LOGIN_USER_TYPE, "");
        return type;
    }

    public static void setType(Context context, String bbstatus) {
        type = bbstatus;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_TYPE, bbstatus);
        editor.apply();

    }

    /**
     * A null context skips preferences and returns the field as it stands, which can be null
     * before anything has been set or loaded. With a context, an empty saved uid gives "".
     */
    public static String getUid(Context context) {
        if (uid != null && uid.length() > 0) {
            return uid;
        }
        if (context != null) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            uid = prefs.getString(LOGIN_USER_UID, "");
            return uid;
        }
        return uid;
    }

    /**
     * Every uid change also calls PrivateTaskManager.getInstance().init(context) after the write,
     * including each refresh done by update_user_info.
     */
    public static void setUid(Context context, String bbstatus) {
        uid = bbstatus;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LOGIN_USER_UID, bbstatus);
        editor.apply();

        PrivateTaskManager.getInstance().init(context);
    }

    public static void setIsPhoto(Context context, int isphoto) {
        Login.isphoto = isphoto;
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt(LOGIN_USER_IS_PHOTO, isphoto);
        editor.apply();
    }

    /**
     * Returns a positive cached value directly; otherwise it reads LOGIN_USER_IS_PHOTO with 0 as
     * the default.
     */
    public static int getIsPhoto(Context context) {
        if (isphoto > 0) {
            return isphoto;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        isphoto = prefs.getInt(LOGIN_USER_IS_PHOTO, 0);
        return isphoto;
    }


    /*
     * 获取用于统计的用户信息参数
     */
    public static HashMap<String, String> getUserInfoForUM(Context context) {
        // Builds a map of coded statistics values under short keys such as AAA and BAC. Every
        // value is read directly from preferences rather than from the static caches, so the map
        // reflects what has been saved.
        HashMap<String, String> map = new HashMap<String, String>();

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        // 获取用户等级
        String lv = prefs.getString(LOGIN_USER_LEVEL, "0");
        // AAA is the raw level string, or "0" when no level has been saved.
        map.put("AAA", lv);

        // 获取登录方式
        int loginType = 0;
        // AAB is the numeric login code as text: for example "6" after a "wechat" login, or "-1"
        // when the type is unknown.
        loginType = getLoginType(context);
        map.put("AAB", String.valueOf(loginType));

        // 获取用户是否完善资料
        String nickname = prefs.getString("nickname", "0");
        // Reads the plain "nickname" key with default "0". A name starting with "辣妈" gives "2"; an
        // empty, "null" or "0" name gives "0"; anything else gives "1".
        if (nickname.startsWith("辣妈")) {
            map.put("AAC", "2");
        } else {
            if (TextUtils.isEmpty(nickname) || "null".equals(nickname)
                    || nickname.equals("0")) {
                map.put("AAC", "0");
            } else {
                map.put("AAC", "1");
            }
        }

        // 获取用户是否有头像
        String userFace = prefs.getString(Login.LOGIN_USER_FACE, "");
        if (TextUtils.isEmpty(userFace) || !"null".equals(userFace)) {
            map.put("AAD", "2");
        } else {
            map.put("AAD", "1");
        }

        // 用户城市
        String city = prefs.getString(Login.LOGIN_USER_CITY, "");
        // AAE is the saved city, or the literal "未添加" when none is saved.
        if (TextUtils.isEmpty(city)) {
            map.put("AAE", "未添加");
        } else {
            map.put("AAE", city);
        }

        //宝宝信息
        String type = prefs.getString(Login.LOGIN_USER_TYPE, "");
        // Type and gender are read raw, as "" and -1 when unsaved.
        int bbgender = prefs.getInt(Login.LOGIN_USER_GENDER, -1);
        // AAF 宝宝类别和性别
        switch (type) {
            // AAF mapping: type "0" splits on gender (0 → "5", 1 → "6", other → "0"). Type "1" →
            // "4", "2" → "3", "3" → "2", "9" → "0", and any other value, including an empty type,
            // → "1".
            case "0":
                if (bbgender == 0) {
                    map.put("AAF", "5");
                } else if (bbgender == 1) {
                    map.put("AAF", "6");
                } else {
                    map.put("AAF", "0");
                }

                break;
            case "1":
                map.put("AAF", "4");
                break;
            case "2":
                map.put("AAF", "3");
                break;
            case "3":
                map.put("AAF", "2");
                break;
            case "9":
                map.put("AAF", "0");
                break;
            default:
                map.put("AAF", "1");
                break;
        }
        // The birthday is saved in seconds and converted to milliseconds here. The elapsed time is
        // then read as if it were a date counted from the 1970 epoch in the default time zone, so
        // YEAR − 1970, MONTH and DAY_OF_MONTH give rough years, months and days of age. For a
        // birthday about 90 days ago, c lands near early April 1970, giving y = 0 and m = 3.
        long bbbirth = prefs.getLong(Login.LOGIN_USER_BIRTH, 0);
        Date date = new Date(bbbirth * 1000);
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        long timeDiff = System.currentTimeMillis() - now.getTimeInMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeDiff);
        int y = c.get(Calendar.YEAR) - 1970;
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);

        // WEEK_OF_YEAR of that same epoch-based date acts as an elapsed-week count; the 90-day
        // example gives about 13 or 14.
        int weeksOfYear = c.get(Calendar.WEEK_OF_YEAR);
        // AAG 孕周/月/大龄
        map.put("AAG", "0");
        if (y != 0 || m != 0 || d != 0) {
            // For type "3" under one year, the month is shifted by 7, so m = 3 becomes "10". Whole
            // years map to "19" (1), "20" (2), "21" (3 to 6) and "22" (above 6). A future birthday
            // makes the elapsed time negative, y becomes -1, and the code falls to "0".
            if ("3".equals(type)) {
                if (y == 0) {
                    m += 7;
                    map.put("AAG", "" + m);
                } else if (y == 1) {
                    map.put("AAG", "19");
                } else if (y == 2) {
                    map.put("AAG", "20");
                } else if (y > 2 && y <= 6) {
                    map.put("AAG", "21");
                } else if (y > 6) {
                    map.put("AAG", "22");
                } else {
                    map.put("AAG", "0");
                }

            } else if (type.equals("2")) {
                // For type "2", the elapsed weeks choose the bucket: up to 12 → "3", 13 to 23 →
                // "4", 25 to 39 → "5", above 40 → "6"; the 90-day example gives "4". Types other
                // than "2" and "3" keep the "0" put beforehand.
                if (weeksOfYear >= 0 && weeksOfYear <= 12) {
                    map.put("AAG", "3");
                } else if (weeksOfYear > 12 && weeksOfYear < 24) {
                    map.put("AAG", "4");
                } else if (weeksOfYear > 24 && weeksOfYear < 40) {
                    map.put("AAG", "5");
                } else if (weeksOfYear > 40) {
                    map.put("AAG", "6");
                } else {
                    map.put("AAG", "0");
                }
            }
        }

        String doyenNum = prefs.getString(Login.DOYEN_NUM, "");
        if (TextUtils.isEmpty(doyenNum) || doyenNum.equals("0")) {
            map.put("AAH", "0");
        } else {
            map.put("AAH", doyenNum);
        }
        map.remove("AAH");

        // 当月签到天数
        String checkDays = prefs.getString(Login.CHECK_DAYS, "");
        // AAI is the raw CHECK_DAYS string, "" when nothing is saved.
        map.put("AAI", checkDays);

        // BAC is the current calendar year minus the saved birth year, or "0" when none is saved.
        // The saved text must be a decimal integer, since Integer.valueOf throws
        // NumberFormatException out of this method otherwise.
        String birthyear = prefs.getString(Login.BIRTHY_EAR, "");
        if (TextUtils.isEmpty(birthyear)) {
            map.put("BAC", "0");
        } else {
            map.put("BAC", String.valueOf(Calendar.getInstance().get(
                    Calendar.YEAR)
                    - Integer.valueOf(birthyear)));
        }
        return map;
    }

    /**
     * The login session's cookies, as ToolCookie keeps them; null when nobody is logged in.
     */
    public static CookieStore getCookie(Context context) {
        return ToolCookie.getCookie(context, null);
    }

    /**
     * 判断当前登录方式是否为游客登录
     *
     * @return true ：游客登录 false:其他登录
     */
    public static boolean isVisitorLogin(Context context) {
        // True for LOGIN_AS_QQ, LOGIN_AS_TencetWEIBO, LOGIN_AS_WEIXIN, LOGIN_AS_WEIBO and
        // LOGIN_TOURIST; false for LOGIN_NORMAL, LOGIN_AS_HUAWEI and -1. Each check rereads
        // preferences, so one call can make up to five reads.
        if (isQQLogin(context)) {
            return true;
        } else if (isTencentWeiboLogin(context)) {
            return true;
        } else if (isWechatLogin(context)) {
            return true;
        } else if (isWeiboLogin(context)) {
            return true;
        } else if (isTouristLogin(context)) {
            return true;
        }
        return false;
    }


    /**
     * 判断有没有绑定过手机号
     *
     * @return true ：绑定过 false:没有绑定
     */
    public static boolean isBindPhone(Context context) {
        // The trim makes a whitespace-only number count as not bound, the same as an empty one.
        String bindPhone = getBindPhone(context);
        if (bindPhone != null && !"".equals(bindPhone.trim())) {
            return true;
        }
        return false;
    }


    /**
     * 执行登录操作
     *
     * @description 执行APP登录操作
     */
    public static void startLogin(Context context) {
        // No extras are passed, so mFrom stays -1 and LoginFragment receives no "jumptype"
        // argument.
        Intent intent = new Intent(context, Login.class);
        context.startActivity(intent);
    }


    public static void startLoginForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, Login.class);
        // "touristLogin" is forwarded by onCreate to LoginFragment as its "jumptype" argument. The
        // result comes back to the caller's onActivityResult under requestCode.
        intent.putExtra("jumptype", "touristLogin");
        intent.addFlags(67108864);
        intent.addFlags(536870912);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 执行登录操作
     *
     * @param activity  启动activity
     * @param jumptype  跳转判断
     * @param mBannerRB 开屏广告实体类
     * @description 执行APP登录操作
     */
    public static void startLoginFromSplash(Activity activity, String jumptype, Banner mBannerRB) {
        // Passes the splash Banner as the serializable "adBean" extra, which onCreate stores so
        // that startAdDetail can open it later, plus the given jumptype.
        Intent intent = new Intent(activity, Login.class);
        intent.putExtra("jumptype", jumptype);
        intent.putExtra("adBean", mBannerRB);
        intent.addFlags(67108864);
        intent.addFlags(536870912);
        activity.startActivity(intent);
    }


    /**
     * Views come from R.layout.loginlayout and the fragment added in onCreate, so this method has
     * nothing to set up.
     */
    @Override
    protected void initViews() {

    }

    /**
     * Created in each onCreate and kept so that onActivityResult can pass results on to it.
     */
    LoginFragment loginFragment;

    private Banner adBean;


    /**
     * Does nothing when the launch carried no "adBean" extra, because adBean is then null.
     */
    public void startAdDetail(){
        if(adBean!=null){
            Tools.jumpAD(this,adBean,this,null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, which is why it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setUnAutoShowReload();
        // Set before super.onCreate and cleared in onDestroy, so the flag is true from creation
        // until this screen is destroyed.
        LoginManager.retryLoginEnable = true;
        super.onCreate(savedInstanceState);
        // 初始化表情工具类
        EmojiLoadTools.getInstance(this);
        // 个推推送服务
        PushManager.getInstance().initialize(this.getApplicationContext(), GexinPushService.class);
        // 注册 intentService
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeXinIntentService.class);
        setContentView(R.layout.loginlayout);
        // "from" defaults to -1 for launches through startLogin or the splash and for-result
        // helpers, none of which set it.
        mFrom = getIntent().getIntExtra("from", -1);
        if (mFrom == LoginFromType.LOGIN_FROM_VISITOR.value()) {

            // finish() uses the same pair of animations again, so the visitor flow enters and
            // leaves with the same transition.
            overridePendingTransition(R.anim.activity_show_bottom_to_top, R.anim.activity_show_top_to_bottom);
        }

        // Any broadcast with the action "close_activity_action" finishes this screen. The receiver
        // is unregistered in onDestroy, so each registration here must be matched there.
        IntentFilter intentFilter01 = new IntentFilter("close_activity_action");
        mReceiver01 = new closeActivity();
        registerReceiver(mReceiver01, intentFilter01);

        FragmentManager fragmentManager = getSupportFragmentManager();
        loginFragment = new LoginFragment();
        // null when the launch carried no "adBean" extra.
        adBean = (Banner) getIntent().getSerializableExtra("adBean");
        // The jumptype is forwarded only when it is non-empty; otherwise the fragment gets no
        // arguments at all.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("jumptype"))) {
            Bundle arguments = new Bundle();
            arguments.putString("jumptype", getIntent().getStringExtra("jumptype"));//跳转登录处理逻辑
            loginFragment.setArguments(arguments);//跳转登录处理逻辑
        }
        // The fragment fills R.id.loginlayout from the layout set above, so setContentView must
        // come before this transaction.
        fragmentManager.beginTransaction().add(R.id.loginlayout, loginFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on to the fragment, whatever the requestCode.
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Decodes res_id into a bitmap and tiles it in both directions as the view's background, with
     * dithering on. BitmapFactory.decodeResource returns null when the resource cannot be decoded
     * as a bitmap.
     */
    public static void drawable_repeat(Context context, int res_id, View view) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                res_id);
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bmp);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        ToolSource.setBackground(view, bd);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. It is an inner class so that it can
     * call Login.this.finish().
     */
    private closeActivity mReceiver01;

    public class closeActivity extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter passes only this action, so the check repeats what registration already
            // ensures.
            if (intent.getAction().equals("close_activity_action")) {
                Login.this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; retryLoginEnable goes back to false once the
        // screen is gone.
        unregisterReceiver(mReceiver01);
        LoginManager.retryLoginEnable = false;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the visitor exit uses the same animation pair as the entry.
        if (mFrom == LoginFromType.LOGIN_FROM_VISITOR.value()) {
            overridePendingTransition(R.anim.activity_show_bottom_to_top, R.anim.activity_show_top_to_bottom);
        }
    }

    /**
     * 从服务端拉取用户信息并保存到本地
     */
    public static void update_user_info(final Context context) {
        // Sends a GET to BaseDefine.host plus "/user/member/update" with postype "2" and is_hdhead
        // "1", adding the saved push token as "pushtoken" only when one exists. The request runs
        // asynchronously and the callback writes through the static setters, so the caches and
        // preferences change some time after this method returns.
        String url = BaseDefine.host + "/user/member/update";
        String pushToken = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("geTuiPushToken", "");
        GetRequest request = OkGo.get(url).params("postype", "2").params("is_hdhead", "1");
        if (!TextUtils.isEmpty(pushToken)) {
            request.params("pushtoken", pushToken);
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                // An empty body, a parse failure or a null parse result ends the callback without
                // changing anything.
                if (StringUtils.isEmpty(result)) {
                    return;
                }
                LmbRequestResult jsonResult;
                try {
                    jsonResult = ToolOthers.getJsonResult(result, JSONObject.class);
                    if (jsonResult == null) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                // The profile is updated only when ret is "0", compared ignoring case, and data is
                // non-null; any other ret is ignored silently.
                if ("0".equalsIgnoreCase(jsonResult.ret) && jsonResult.data != null) {
                    // The cast depends on getJsonResult having been called with JSONObject.class
                    // just above.
                    JSONObject data = (JSONObject) jsonResult.data;
                    // optInt, optString and optLong return 0 or "" for missing keys, so a field
                    // absent from the response overwrites the saved value with 0 or "" instead of
                    // keeping it.
                    setIsPhoto(context, data.optInt("isphoto"));
                    setIsNearShow(context, data.optString("nearshow"));
                    setIsComment_visible(context, data.optString("comment_visible"));
                    setNickname(context, data.optString("nickname"));
                    setUid(context, data.optString("uid"));
                    setSig(context, data.optString("signature"));
                    setProvince(context, data.optString("province"));
                    setCity(context, data.optString("city"));
                    // bbbirthday is in seconds. setBirth keeps it in seconds, while
                    // BabyInfoPreferenceUtil below receives it as milliseconds text; for example
                    // 1000 becomes "1000000".
                    setBirth(context, data.optLong("bbbirthday"));
                    setFace200(context, data.optString("face200"));
                    setFace(context, data.optString("face"));
                    setSrcFace(context, data.optString("srcface"));
                    setType(context, data.optString("bbtype"));
                    setConstellation(context, data.optString("constellation"));
                    BabyInfoPreferenceUtil.getInstence(context).saveBabyId(data.optString("bbid"));
                    BabyInfoPreferenceUtil.getInstence(context)
                            .saveBBbirthday("" + data.optLong("bbbirthday") * 1000L);
                    BabyInfoPreferenceUtil.getInstence(context).saveBBGender(data.optString("bbgender"));
                    // Only an exact 1 turns either switch on; 0, a missing key or any other value
                    // saves false.
                    PreferenceUtil.getInstance(context)
                            .saveBoolean("intelSwitch", 1 == data.optInt("is_open_photo_recommend"));
                    PreferenceUtil.getInstance(context)
                            .saveBoolean("netUpSwitch", 1 == data.optInt("can_publish_record_34g"));
                    if (data.has("bbdesc")) {
                        setBbtype_describe(context, data.optString("bbdesc"));
                    } else {
                        setBbtype_describe(context, "");
                    }
                    setIS_hdhead(context, data.optInt("is_hdhead"));
                    String bbtype = data.optString("bbtype");
                    // The server's "taouid" is saved through setTaoBao_nickname, and a missing key
                    // stores "" explicitly.
                    if (data.has("taouid")) {
                        setTaoBao_nickname(context, data.optString("taouid"));
                    } else {
                        setTaoBao_nickname(context, "");
                    }
                    if (data.has("gid")) {
                        setTaoBao_gid(context, data.optString("gid"));
                    } else {
                        setTaoBao_gid(context, "");
                    }
                    if (!TextUtils.isEmpty(bbtype)) {
                        setType(context, bbtype);
                    }
                    // The address parts are joined with no separator, so prov "A", city "B" and
                    // details "C" become "ABC" under the key "locationaddress". A missing or
                    // non-object address leaves the previous value.
                    if (data.has("address")) {
                        JSONObject address = data.optJSONObject("address");
                        if (address != null) {
                            String prov = address.optString("prov");
                            String addressCity = address.optString("city");
                            String details = address.optString("details");
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString("locationaddress", prov + addressCity + details).apply();
                        }
                    }
                }
            }
        });
    }
}
