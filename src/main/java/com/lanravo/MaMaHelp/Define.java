package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.os.Environment;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;

/**
 * The main app's server addresses and file paths. The hosts follow BaseDefine's environment;
 * NetSwitchFragment edits the String fields by reflection, so they are public, static and not
 * final. LoadingActivity sets the photo file names at start.
 */
public class Define {
    public static String host = BaseDefine.host;
    public static String group_chat_host = BaseDefine.group_chat_host;
    public static String mall_host = BaseDefine.mall_host;
    public static String web_host = BaseDefine.host;
    /** Login and registration help page. */
    public static String ASK_URL = "http://m." + BaseDefine.NetAddr + BaseDefine.DOMAIN + "/html/loginfaq/index.html";
    public static String doyen_url = "http://m." + BaseDefine.NetAddr + BaseDefine.DOMAIN + "/doyen/?t_skey=";
    public static String app_share_url = BaseDefine.host + "/image/comm/share_photo.jpg";
    public static final boolean DACHU_OPEN = BaseDefine.DACHU_OPEN;
    public static final String emoji_prefix = BaseDefine.emoji_prefix;
    public static final String emoji_path = BaseDefine.emoji_path;

    /** Camera output of a taken photo. */
    public static String fileName;
    /** Folder of the chat pictures. */
    public static String msgfileName;
    /** Camera output of the identity card photo for the Taobao tryout. */
    public static String taobao_id_card_fileName;
    public static String DraftPicsFilePath = FileUtils.getAppFilesDir() + "/lmbang/DraftPics/";
    /** Folder of the saved pictures, under external storage. */
    public static String pic_path = "/lmbang/pic/";
    public static String app_share_fileName = Environment.getExternalStorageDirectory() + "/lmbang/share_photo.jpg";

    /**
     * Switches between the release (online) and the beta servers, now and at the next start
     * (the choice is stored as EnvironmentActivity stores it).
     */
    public static void setRelease(Activity activity, boolean release) {
        String netAddr = release ? "" : "beta.";
        PreferenceUtil pref = PreferenceUtil.getInstance(activity);
        pref.saveString("Environment_NetAddr", netAddr);
        pref.saveBoolean("Environment_DEBUG", !release);
        BaseDefine.setEnvironment(netAddr, !release);
        host = BaseDefine.host;
        group_chat_host = BaseDefine.group_chat_host;
        mall_host = BaseDefine.mall_host;
        web_host = BaseDefine.host;
        ASK_URL = "http://m." + netAddr + BaseDefine.DOMAIN + "/html/loginfaq/index.html";
        doyen_url = "http://m." + netAddr + BaseDefine.DOMAIN + "/doyen/?t_skey=";
        app_share_url = BaseDefine.host + "/image/comm/share_photo.jpg";
    }
}
