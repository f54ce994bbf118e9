package com.lanravo.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.domain.KeyValuePair;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolCodes;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolCookie;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolFile;
import com.lanravo.utils.ToolIntent;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;

/**
 * @Title BaseTools.java
 * @Description 转发到各ToolXXXX类的帮助类
 * @deprecated 请直接使用ToolXXXX类
 */
@Deprecated
public class BaseTools {

    /**
     * Shared pool returned by getExecutorService. It is created on first use and replaced whenever
     * some caller has shut it down.
     */
    private static ExecutorService executorService;

    /**
     * @return ExecutorService 返回类型
     * @Title: getExecutorService
     * @Description: 获取线程池，已关闭时重新创建
     */
    public static synchronized ExecutorService getExecutorService() {
        // The method is synchronized so that concurrent first calls cannot each build a pool and
        // lose one. The pool has 5 threads; further tasks wait in its unbounded queue and are not
        // rejected.
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(5);
        } else if (executorService.isShutdown()) {
            // A shut-down pool accepts no new tasks, so a new one takes its place. Tasks the old
            // pool had already accepted still finish on it.
            executorService = null;
            executorService = Executors.newFixedThreadPool(5);
        }
        // A caller holding an older reference keeps the shut-down pool, so call this method for
        // each submission rather than caching the result.
        return executorService;
    }

    /**
     * @param context
     * @return String 返回类型
     * @Title: getTopActivityName
     * @Description: 获取当前最高Activity
     */
    public static String getTopActivityName(Context context) {
        return ToolIntent.getTopActivityName(context);
    }

    /**
     * @param context
     * @param cookiestore
     * @return void 返回类型
     * @Title: saveCookie
     * @Description: 存储
     */
    public static void saveCookie(Context context, final CookieStore cookiestore) {
        ToolCookie.saveCookie(context, cookiestore);
    }

    /**
     * @param map
     * @return void 返回类型
     * @Title: checkHashMapEmptyValue
     * @Description: 去Map空值
     */
    public static void checkHashMapEmptyValue(Map<String, String> map) {
        ToolString.checkHashMapEmptyValue(map);
    }

    /**
     * 获取当前网络状态
     *
     * @param context
     * @return String
     * @Title: getNetworkType
     */
    public static String getNetworkType(Context context) {
        return ToolPhoneInfo.getNetworkType(context);
    }

    /**
     * 获取运营商名字
     *
     * @param context
     * @return String
     * @Title: getTelOperator
     */
    public static String getTelOperator(Context context) {
        return ToolPhoneInfo.getTelOperator(context);
    }

    /**
     * @param context
     * @return void 返回类型
     * @Title: clearCookie
     */
    public static void clearCookie(Context context) {
        ToolCookie.clearCookie(context);
    }

    /**
     * @param context
     * @param domain
     * @return CookieStore
     * @Title: getCookie
     */
    public static CookieStore getCookie(Context context, String domain) {
        return ToolCookie.getCookie(context, domain);
    }

    /**
     * @param context
     * @return CookieStore
     * @Title: getCookie
     */
    public static CookieStore getCookie(Context context) {
        // Passes a null domain; which cookies that selects is decided by ToolCookie.getCookie.
        return getCookie(context, null);
    }

    /**
     * @param context
     * @return boolean 返回类型
     * @Title: isNetworkAvailable
     */
    public static boolean isNetworkAvailable(Context context) {

        return ToolPhoneInfo.isNetworkAvailable(context);
    }


    /**
     * @param context
     * @return Point 返回类型
     * @Title: getScreenSize
     */
    public static Point getScreenSize(Context context) {
        return LocalDisplay.getScreenSize(context);
    }


    /**
     * @param context
     * @param intent
     * @return boolean 返回类型
     * @Title: isIntentAvailable
     * @Description: 判断系统是否有指定程序，比如拨打电话
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return ToolIntent.isIntentAvailable(context, intent);
    }

    /**
     * @param context
     * @param url
     * @Title: openUrlwithBrowsable
     */
    public static void openUrlwithBrowsable(Context context, String url) {
        ToolIntent.openUrlwithBrowsable(context, url);
    }

    /**
     * @param context
     * @param title
     * @param message
     * @param strText
     * @param listener
     * @param isCanCancel
     * @return void 返回类型
     * @Title: showOneButtonDialog
     */
    public static void showOneButtonDialog(Context context, String title, String message, int strText, DialogInterface.OnClickListener listener,
                                           boolean isCanCancel) {
        ToolWidget.showOneButtonDialog(context, title, message, strText, listener, isCanCancel);
    }

    public static void showOneButtonDialog(Context context, String title, String message, int strText, DialogInterface.OnClickListener listener) {
        // Same as the six-argument overload with the dialog cancelable.
        showOneButtonDialog(context, title, message, strText, listener, true);
    }

    /**
     * @param context
     * @param title
     * @param message
     * @param strId
     * @param listener
     * @return void 返回类型
     * @Title: showConfirmDialog
     */
    public static void showConfirmDialog(Context context, String title, String message, int strId, DialogInterface.OnClickListener listener) {
        ToolWidget.showConfirmDialog(context, title, message, strId, listener);
    }

    /**
     * @param context
     * @param title
     * @param message
     * @param ok
     * @param okListener
     * @param cancle
     * @return void 返回类型
     * @Title: showConfirmDialog
     */
    public static void showConfirmDialog(Context context, String title, String message, String ok, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancle) {
        ToolWidget.showConfirmDialog(context, title, message, ok, okListener, cancle);
    }

    /**
     * @param context
     * @param uri
     * @return void 返回类型
     * @Title: notifyScanFile
     * @Description: 通知系统刷新导入图片
     */
    public static void notifyScanFile(Context context, Uri uri) {
        ToolFile.notifyScanFile(context, uri);
    }

    /**
     * @param millis
     * @param pattern
     * @return String 返回类型
     * @Title: getDate
     */
    public static String getDate(long millis, String pattern) {
        return ToolDate.getDate(millis, pattern);
    }


    /**
     * @param context
     * @return String 返回类型
     * @Title: getIMEI
     */
    public static String getIMEI(Context context) {
        return ToolPhoneInfo.getIMEI(context);
    }

    /**
     * 根据两点间的经纬度坐标，计算两点间的距离
     *
     * @Title: distanceByLngLat
     */
    public static double distanceByLngLat(double longitude1, double latitude1, double longitude2, double latitude2) {

        return ToolPhoneInfo.distanceByLngLat(longitude1, latitude1, longitude2, latitude2);
    }

    /**
     * 获取应用版本名
     *
     * @Title: getVersionName
     */
    public static String getVersionName() {
        return ToolAppInfo.getVersionName();
    }

    public static String getVersionName(Context context) {
        return ToolAppInfo.getVersionName(context);
    }

    public static String getAppVersionName(Context context) {
        return ToolAppInfo.getAppVersionName(context);
    }

    public static int getAppVersionCode(Context context) {
        return ToolAppInfo.getAppVersionCode(context);
    }

    public static String getAppPackageName(Context context) {
        return ToolAppInfo.getAppPackageName(context);
    }


    public static void initAppVersionName(Context context) {
        // The returned name is discarded. This call only has whatever side effect
        // ToolAppInfo.getVersionName(Context) has.
        getVersionName(context);
    }

    /**
     * @return String 返回类型
     */
    public static String getPhoneType() {
        return ToolPhoneInfo.getPhoneType();
    }

    /**
     * @return String 返回类型
     */
    public static String getPhoneOSVersion() {
        return ToolPhoneInfo.getPhoneOSVersion();
    }

    /**
     * @param context
     * @return String 返回类型
     */
    public static String getDeviceID(Context context) {
        return ToolPhoneInfo.getDeviceID(context);
    }

    /**
     * @param activity
     * @return void 返回类型
     * @Title: hideInputBoard
     */
    public static void hideInputBoard(Activity activity) {
        ToolSoftInput.hideInputBoard(activity);
    }

    /**
     * @param context
     * @param view
     * @return void 返回类型
     * @Title: hideSoftInputFromWindow
     */
    public static void hideSoftInputFromWindow(Context context, View view) {
        ToolSoftInput.hideSoftInputFromWindow(context, view);
    }

    /**
     * @param source
     * @return boolean 返回类型
     * @Title: checkEmail
     */
    public static boolean checkEmail(String source) {
        return ToolString.checkEmail(source);
    }

    /**
     * 找到位图正确的缩放比例
     *
     * @param width
     * @param height
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    public static int getFitSample(int width, int height, int maxWidth,
                                   int maxHeight) {
        return ToolBitmap.getFitSample(width, height, maxWidth, maxHeight);
    }

    public static int getFitSample1(int width, int height, int maxWidth,
                                    int maxHeight) {
        return ToolBitmap.getFitSample1(width, height, maxWidth, maxHeight);
    }

    /**
     * 找到位图正确的缩放比例
     *
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    public static int getFitSample(int maxWidth, int maxHeight) {
        return ToolBitmap.getFitSample(maxWidth, maxHeight);
    }

    /**
     * 保存并获得裁剪后Bitmap的存储地址
     *
     * @param context
     * @param destPath
     * @param data
     * @return
     */
    public static String saveBitmapAndGetPath(Context context, String destPath,
                                              Uri data) {
        return ToolBitmap.saveBitmapAndGetPath(context, destPath, data);
    }


    /**
     * 根据定位获取地点
     *
     * @param context
     * @param l
     * @return
     */
    public static String getPlaceByLocation(Context context, BDLocation l) {
        return ToolPhoneInfo.getPlaceByLocation(context, l);
    }

    /**
     * @param context
     * @return
     */
    public static int formatNowTime(Context context) {
        return ToolDate.formatNowTime(context);
    }

    /**
     * @param context
     * @param timeStampString
     * @param time
     * @return
     */
    public static String formatTimeStampString2(Context context,
                                                long timeStampString, boolean time) {
        return ToolDate.formatTimeStampString2(context, timeStampString, time);
    }

    /**
     * @param context
     * @param timeStampString
     */
    public static String getFullDateFromStampString(Context context,
                                                    long timeStampString) {
        return ToolDate.getFullDateFromStampString(context, timeStampString);
    }

    /**
     * @param timeStampString
     */
    public static int getFullDateFromStampString(long timeStampString) {
        return ToolDate.getFullDateFromStampString(timeStampString);
    }

    /**
     * 宝宝年龄
     *
     * @param context
     * @param timeStampString
     * @param isShowBaByTime
     * @return
     */
    public static String formatBaoBaoStampString(Context context,
                                                 long timeStampString, boolean isShowBaByTime) {
        return ToolDate.formatBaoBaoStampString(context, timeStampString, isShowBaByTime);
    }

    /**
     * 孕期计算
     *
     * @param context
     * @param timeStampString
     * @return
     */
    public static String formatMomStampString(Context context,
                                              long timeStampString, boolean isShowBaByTime) {
        return ToolDate.formatYuChangStampString(context, timeStampString, isShowBaByTime);
    }

    /**
     * @param context
     * @param timeStampString
     * @param isShowBaByTime
     * @return int 返回类型
     * @Title: getYunQi
     */
    public static int getYunQi(Context context, long timeStampString, boolean isShowBaByTime) {
        return ToolDate.getYunQi(context, timeStampString, isShowBaByTime);
    }


    /**
     * 孕期计算
     *
     * @param context
     * @param timeStampString
     * @return
     */
    public static String formatYuChangStampString(Context context,
                                                  long timeStampString, boolean isShowBaByTime) {
        return ToolDate.formatYuChangStampString(context, timeStampString, isShowBaByTime);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     *
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        // The cast truncates toward zero, so 2.9 dp becomes 2.
        return (int) LocalDisplay.px2dp(pxValue);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     *
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        return LocalDisplay.dp2px(dipValue);
    }

    /**
     * 根据sp 转成为 px(像素)
     *
     * @param spValue
     * @return
     */
    public static int sp2px(Context context, float spValue) {
        return LocalDisplay.sp2px(spValue);
    }

    /**
     * 复制文件
     *
     * @param resource
     * @param target
     */
    public static void copyFile(File resource, File target) {
        ToolFile.copyFile(resource, target);
    }

    /**
     * @param url
     * @param angle
     * @return void 返回类型
     * @Title: rotateImg
     */
    public static void rotateImg(String url, float angle) {
        ToolBitmap.rotateImg(url, angle);
    }

    /**
     * 图片等比缩小算法
     *
     * @param bitmap
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap deflate(Bitmap bitmap, int reqWidth, int reqHeight) {
        return ToolBitmap.deflate(bitmap, reqWidth, reqHeight);
    }

    public static Bitmap adDeflate(Bitmap b, int reqWidth, int reqHeight) {
        return ToolBitmap.adDeflate(b, reqWidth, reqHeight);
    }

    /**
     * @param seconds
     * @return String 返回类型
     * @Title: secondsToString
     * @Description: 格式化时间显示
     */
    public static String secondsToString(int seconds) {
        return ToolDate.secondsToString(seconds);
    }

    /**
     * SD卡路径
     *
     * @param context
     * @return
     */
    public static String getSDPath(Context context) {
        return ToolPhoneInfo.getSDPath(context);
    }


    /**
     * 模拟器检查
     *
     * @return
     */
    public static boolean isEmulator() {
        return ToolPhoneInfo.isEmulator();
    }

    /**
     * @param context
     * @return void 返回类型
     * @Title: emulate
     */
    public static void emulate(Context context) {
        ToolPhoneInfo.emulate(context);
    }

    public static Map.Entry[] getSortedHashtableByKey(Hashtable table) {
        return ToolOthers.getSortedHashtableByKey(table);
    }

    public static final boolean isOPen(final Context context) {
        return ToolPhoneInfo.isOPen(context);
    }

    /**
     * @param activity
     * @param msg
     * @return void 返回类型
     * @Title: showShortToast
     */
    public static void showShortToast(Activity activity, String msg) {
        ToolWidget.showShortToast(activity, msg);
    }

    /**
     * @param context
     * @param msg
     */
    public static void showShortToast(Context context, String msg) {
        ToolWidget.showShortToast(context, msg);
    }


    public static void showShortToast(Activity activity, String msg1, String msg2) {
        ToolWidget.showShortToast(activity, msg1, msg2);
    }

    public static void showShortToast(Activity activity, int msgId) {
        ToolWidget.showShortToast(activity, msgId);
    }

    /**
     * @param context
     * @param tv
     * @param keyValueList
     * @return void 返回类型
     * @Title: setSpannedText
     */
    public static void setSpannedText(Context context, TextView tv,
                                      ArrayList<KeyValuePair> keyValueList) {
        ToolString.setSpannedText(context, tv, keyValueList);
    }

    /**
     * 替换url
     *
     * @param url
     * @return
     */
    public static String replaceUrl(String url) {
        return ToolString.replaceUrl(url);
    }

    /**
     * @param context
     * @param list
     * @return void 返回类型
     * @Title: domainLogin
     * @Description: syncCookie
     */
    public static void domainLogin(Context context, JSONArray list) {
        ToolString.domainLogin(context, list);
    }

    /**
     * @param context
     * @param list
     * @return void 返回类型
     * @Title: domainLogin
     * @Description: syncCookie
     */
    public static void domainLogin(Context context, List<String> list) {
        ToolString.domainLogin(context, list);
    }

    /**
     * @param context
     * @return String 返回类型
     * @Title: getTokenKey
     */
    public static String getTokenKey(Context context) {
        return ToolCookie.getTokenKey(context);
    }

    /**
     * @param str
     * @return boolean 返回类型
     * @Title: isEmpty
     */
    public static boolean isEmpty(String str) {
        return ToolString.isEmpty(str);
    }

    /**
     * @param arg0
     * @return String 返回类型
     * @Title: convertNtoBr
     */
    public static String convertNtoBr(String arg0) {
        return ToolString.convertNtoBr(arg0);
    }

    /**
     * @param str
     * @return
     */

    public static String convertNtoBrWithoutBr(String str) {
        return ToolString.convertNtoBrWithoutBr(str);
    }

    /**
     * 解析请求返回的json
     *
     * @param <T>
     * @param resultString
     * @param tClass
     * @return
     */
    public static <T> LmbRequestResult<T> getJsonResult(String resultString, Class<T> tClass) {
        return ToolOthers.getJsonResult(resultString, tClass);
    }

    //解析可能是int或String的值
    public static String parseIntString(Object object) {
        return ToolString.parseIntString(object);
    }

    /**
     * @param timestamp
     * @return String 返回类型
     * @Title: getDiffByTimeStampString
     */
    public static String getDiffByTimeStampString(long timestamp) {
        return ToolDate.getDiffByTimeStampString(timestamp);
    }

    public static Object parseSimpleObject(Object object, Object defaultObj) {
        return ToolOthers.parseSimpleObject(object, defaultObj);
    }


    /**
     * @return boolean 返回类型
     * @Title: isFastDoubleClick
     * @Description 双击事件屏蔽
     */
    public static boolean isFastDoubleClick() {
        return ToolOthers.isFastDoubleClick();
    }

    /**
     * @param context
     * @param key
     * @param value
     * @return void 返回类型
     * @Title: collectNumberData
     */
    public static void collectNumberData(Context context, String key,
                                         String value) {
        ToolCollecteData.collectNumberData(context, key, value);
    }

    /**
     * @param context
     * @param key
     * @param value
     * @return void 返回类型
     * @Title: collectStringData
     */
    public static void collectStringData(Context context, String key,
                                         String value) {
        ToolCollecteData.collectStringData(context, key, value);
    }

    /**
     * @param context
     * @param key
     */
    public static void collectStringData(Context context, String key) {
        ToolCollecteData.collectStringData(context, key);
    }

    /**
     * @param context
     * @param content
     * @param toUserId
     * @Title collectChatStringData
     * @return void
     */
    public static void collectChatStringData(Context context, int content,
                                             String toUserId) {

        ToolCollecteData.collectChatStringData(context, content, toUserId);
    }

    /**
     * @param context
     * @param typeIds
     * @param categoryId
     * @param operTypes
     * @param operResult
     * @Title: dataStatV7
     * @Description: 数据统计入口
     */
    public static void dataStatV7(Context context, String typeIds,
                                  String categoryId, String operTypes, String operResult) {
        ToolCollecteData.dataStatV7(context, typeIds, categoryId, operTypes, operResult);

    }

    /**
     * @param context
     * @param typeId
     * @param logParam
     * @param categoryId
     * @Title: dataStatV7
     * @Description: 数据统计入口
     */
    public static void dataStatV7(Context context, String typeId, HashMap<String, String> logParam, String categoryId) {
        ToolCollecteData.dataStatV7(context, typeId, logParam, categoryId);

    }

    /**
     * bitmap的压缩用法
     *
     * @param path
     * @return
     */
    public static Bitmap parseBitmap(String path) {
        return ToolBitmap.parseBitmap(path);
    }

    /**
     * 保存并获得裁剪后的Bitmap
     *
     * @param context
     * @param data
     * @return
     */
    public static Bitmap saveBitmapAndGetPath2(Context context, String data) {
        return ToolBitmap.saveBitmapAndGetPath2(context, data);
    }

    /**
     * 保存并获得裁剪后Bitmap的存储地址
     *
     * @param context
     * @param destPath
     * @param data
     * @return
     */
    public static String saveBitmapAndGetPath2(Context context, String destPath, Uri data) {
        return ToolBitmap.saveBitmapAndGetPath2(context, destPath, data);
    }

    /**
     * @param tv_title
     * @param str
     */
    public static void setTextView(TextView tv_title, String str) {
        ToolWidget.setTextView(tv_title, str);
    }

    /* 输入流转换成Byte数组 */
    public static byte[] InputStreamToByte(InputStream iStrm) {
        return ToolString.InputStreamToByte(iStrm);
    }

    /**
     * 开始转圈
     *
     * @param context
     * @param ib
     */
    public static final void startCircleLoading(Context context, ImageButton ib) {
        ToolWidget.startCircleLoading(context, ib);
    }

    /**
     * 保存图片并获得存储地址
     *
     * @param data
     * @return
     */
    public static String saveBitmapAndGetPath(Context context, String data) {
        return ToolBitmap.saveBitmapAndGetPath(context, data);
    }


    public static void showInputBoard(final Context context, final View view) {
        ToolSoftInput.showInputBoard(context, view);
    }

    public static void showInputBoard(final Activity context) {
        ToolSoftInput.showInputBoard(context);
    }

    public static void hideInputBoard(final Context context, final View view) {
        ToolSoftInput.hideInputBoard(context, view);
    }

    public static void showConfirmDialog(Context context, String title, int message, DialogInterface.OnClickListener listener, boolean cancelable) {
        ToolWidget.showConfirmDialog(context, title, message, listener, cancelable);
    }

    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener, boolean cancelable) {
        ToolWidget.showConfirmDialog(context, title, message, listener, cancelable);
    }

    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener, String cancelText, DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        ToolWidget.showConfirmDialog(context, title, message, listener, cancelText, cancelListener, cancelable);
    }

    public static void destroyWebView(WebView wv) {
        ToolWidget.destroyWebView(wv);
    }

    public static void showOneButtonDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        ToolWidget.showOneButtonDialog(context, title, message, listener);
    }


    public static Object GetValueOfHashMap(HashMap<String, Object> map,
                                           String key, Object defValue) {

        return ToolOthers.GetValueOfHashMap(map, key, defValue);
    }

    public static String getParameter(final String url, final String paramName) {
        return ToolString.getParameter(url, paramName);
    }

    /**
     * url合法检查
     *
     * @param uRLString
     * @return
     */
    public static boolean urlCheck(String uRLString) {
        return ToolString.urlCheck(uRLString);
    }

    public static String numericConversions(String value) {
        return ToolString.numericConversions(value);
    }

    public static SpannableStringBuilder parseSpannableString(SpannableStringBuilder builder, CharSequence source, Context context,
                                                              Html.ImageGetter imageGetter, String href,
                                                              int spannerType, int color) {
        return ToolString.parseSpannableString(builder, source, context, imageGetter, href, spannerType, color);
    }

    /**
     * @param context
     * @param source
     * @param imageGetter 图片区域
     * @param href        链接
     * @param color       link color
     * @return
     * @Title: parseSpannableString
     */
    public static SpannableString parseSpannableString(CharSequence source, Context context, Html.ImageGetter imageGetter, String href, int color) {
        return ToolString.parseSpannableString(source, context, imageGetter, href, color);
    }

    /**
     * 倒计时文本处理
     *
     * @param time
     * @return String 返回类型
     * @Title: countDownTime
     */
    public static String countDownTime(long time) {
        return ToolDate.countDownTime(time);
    }

    /**
     * @param context
     * @return String 返回类型
     * @Title: getLocalIpAddress
     */
    public static String getLocalIpAddress(Context context) {
        return ToolPhoneInfo.getLocalIpAddress(context);
    }

    public static boolean isListEmpty(List<?> list) {
        return ToolOthers.isListEmpty(list);
    }

    /**
     * 保存并获得裁剪后的Bitmap
     *
     * @param context
     * @param destPath
     * @param data
     * @return
     */
    public static Bitmap saveBitmapAndGetBitmap(Context context,
                                                String destPath, Uri data) {
        return ToolBitmap.saveBitmapAndGetBitmap(context, destPath, data);
    }

    /**
     * @param context
     * @param ser
     * @param dataDirectory
     * @Title: saveDataToSd
     * @Description: 保存数据到SD卡
     */
    public static void saveDataToSd(Context context, Serializable ser,
                                    String dataDirectory) {
        ToolFile.saveDataToSd(context, ser, dataDirectory);
    }

    /**
     * @param context
     * @param file
     * @return
     * @Title: getDataFromSd
     */
    public static Object getDataFromSd(final Context context, String file) {
        return ToolFile.getDataFromSd(context, file);
    }

    public static int parseColor(String color) {
        return ToolOthers.parseColor(color);
    }

    public static void scoreTipsAnimation(Context context, final View view) {
        // Same as the three-argument overload with no listener.
        ToolWidget.scoreTipsAnimation(context, view, null);
    }

    public static void scoreTipsAnimation(Context context, final View view, final ToolWidget.AnimationExeListener listener) {
        ToolWidget.scoreTipsAnimation(context, view, listener);
    }

    public static void saveTaoBaoInfo(Context context, String data,
                                      String accountId, String mainUrl) {
        ToolOthers.saveTaoBaoInfo(context, data, accountId, mainUrl);
    }

    /**
     * @param context
     * @param uriStr  跳转的uri
     * @Title: viewUri
     */
    public static void viewUri(Context context, String uriStr) {
        ToolIntent.viewUri(context, uriStr);

    }

    public static Drawable getBorder(int color, int strokeWidth, int round_color, int round_radius, float top_left, float top_right) {
        return ToolSource.getBorder(color, strokeWidth, round_color, round_radius, top_left, top_right);
    }

    /**
     * @param view
     * @return int[]
     * @Title: getLocation
     * @Description: 获取当前坐标
     */
    public static int[] getLocation(View view) {
        return ToolPhoneInfo.getLocation(view);
    }

    /**
     * @param isFromForum
     * @param isRVerify
     * @param isTopic
     * @param isVote
     * @param isGrowing
     * @param isQuestion
     * @param is_audience
     * @param is_hospital
     * @param isBBCard
     * @param isShowOuterActivity
     * @param isShowCategory
     * @return
     * @Title: getTopicTags
     * @Description: 获取帖子的Tag列表
     */
    @SuppressWarnings("null")
    public static List<Integer> getTopicTags(boolean isFromForum,
                                             boolean isRVerify,
                                             boolean isTopic,
                                             boolean isVote,
                                             boolean isGrowing,
                                             boolean isQuestion,
                                             boolean is_audience,
                                             boolean is_hospital,
                                             boolean isBBCard,
                                             boolean isShowOuterActivity,
                                             boolean isShowCategory) {
        return ToolSource.getTopicTags(isFromForum, isRVerify, isTopic, isVote,
                isGrowing, isQuestion, is_audience, is_hospital, isBBCard,
                isShowOuterActivity, isShowCategory);
    }

    /**
     * @param textView
     * @param lid
     * @return void
     * @Title: addTagText
     * @Description: 添加帖子Tag
     */
    public static void addTagText(TextView textView, int lid) {
        ToolString.addTagText(textView, lid);
    }

    /**
     * @param textView
     * @param lids
     * @return void
     * @Title: addTagText
     * @Description: 添加帖子Tag
     */
    public static void addTagText(TextView textView, List<Integer> lids) {
        ToolString.addTagText(textView, lids);
    }

    public static void addTagText(TextView tv, Drawable d) {
        ToolString.addTagText(tv, d);
    }

    public static void addTagText(Context context, TextView tv, int tagType) {
        ToolString.addTagText(context, tv, tagType);
    }

    public static SpannableString parseSpannableString(CharSequence source, Context context, Html.ImageGetter imageGetter) {
        return ToolString.parseSpannableString(source, context, imageGetter);
    }

    public static String formatPointNum(int num) {
        return ToolString.formatPointNum(num);
    }

    public static long getSoundFileSize(File file) throws Exception {
        return ToolFile.getSoundFileSize(file);
    }

    public static String timeStampFormatDate(String dPttern, long timestamp) {
        return ToolDate.timeStampFormatDate(dPttern, timestamp);
    }

    public static int inParseInt(String str) {
        return ToolOthers.inParseInt(str);
    }

    public static boolean checkUrl(String str) {
        return ToolString.checkUrl(str);
    }

    public static Drawable getSelectorDrawable(Drawable Normal, Drawable Pressed) {
        return ToolSource.getSelectorDrawable(Normal, Pressed);
    }

    /**
     * 创建点击背景选择器
     *
     * @return StateListDrawable 点击背景选择器
     */
    public static StateListDrawable getBgClickPressDrawable() {
        return ToolSource.getBgClickPressDrawable();
    }

    public static boolean isWifi(Context context) {
        return ToolPhoneInfo.isWifi(context);
    }

    public static Drawable getDrawableFromFile(Context context, String mResourceName, File dir) {
        return ToolSource.getDrawableFromFile(context, mResourceName, dir);
    }


    public static void saveBitmapToLmbang(Context context, Bitmap bitmap, String file_name) {
        ToolBitmap.saveBitmapToLmbang(context, bitmap, file_name);
    }

    /**
     * @param context
     * @param fileName 文件全路径
     * @Title: exportToGallery
     * @Description: 保存图片到系统相册
     */
    public static Uri exportToGallery(Context context, String fileName) {
        return ToolIntent.exportToGallery(context, fileName);
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return ToolAppInfo.isAppInstalled(context, pkg);
    }


    /**
     * 是否第一次安装
     *
     * @param ctx
     * @return
     */
    public static boolean isFirstInstall(Context ctx) {
        return ToolPhoneInfo.isFirstInstall(ctx);

    }

    /**
     * 判断activity是否在运行
     *
     * @param context
     * @return
     */
    public static boolean isActivityRuning(Activity context) {
        return ToolIntent.isActivityRuning(context);
    }

    /**
     * 拨打电话
     *
     * @param mContext
     * @param phone
     */
    public static void callPhone(Context mContext, String phone) {
        ToolIntent.callPhone(mContext, phone);
    }

    public static void setDrawable2ltrb(Context context, TextView tv,
                                        int drawable, int left, int top, int right, int bottom) {
        ToolSource.setDrawable2ltrb(context, tv, drawable, left, top, right, bottom);
    }

    public static void setDrawable2ltrb(Context context, TextView tv, int left, int top, int right, int bottom) {
        ToolSource.setDrawable2ltrb(context, tv, left, top, right, bottom);
    }

    /**
     * 获取当前系统时间
     *
     * @return
     */
    public static String getStringData() {
        return ToolDate.getStringData();
    }

    public static boolean isTheSameDate(Timestamp timestamp1,
                                        Timestamp timestamp2) {
        return ToolDate.isTheSameDate(timestamp1, timestamp2);
    }


    public static String query2Json(String query) {
        return ToolOthers.query2Json(query);
    }

    /**
     * 获得文件MD5
     *
     * @param path
     * @return
     * @throws Exception
     */
    public static String getFileHashByMD5(String path) throws Exception {
        return ToolCodes.getFileHashByMD5(path);
    }


    /**
     * 复制文字到剪贴板
     *
     * @param context
     * @param text
     */
    @SuppressWarnings("deprecation")
    public static void copyTextToClipboard(Context context, String text) {
        ToolWidget.copyTextToClipboard(context, text);
    }

    public static void displyLvIcon(Context context, String url, ImageView iv) {
        ToolBitmap.displyLvIcon(context, url, iv);

    }

    /**
     * Check if a file already exist.
     *
     * @param path
     * @return
     */
    public static boolean isFileExist(String path) {

        // new File(null) throws NullPointerException. File.exists is also true when the path is a
        // directory, not only a regular file.
        File f = new File(path);
        if (f.exists())
            return true;

        return false;
    }

    /***
     * 计算时间差，输出结果格式: {X年, X月, X天, 结束日期晚于开始日期时为1否则为0}
     *
     * @param startDate 开始年月日 endDate 结束年月日 xxxx-xx-xx
     * @return
     */
    public static int[] calAge(String startDate, String endDate) {
        // Both dates need at least three dash-separated parts, otherwise
        // ArrayIndexOutOfBoundsException is thrown; a null string throws NullPointerException.
        // Parts that do not parse as integers become 0 through stringToInt.
        String[] tmp = endDate.split("-");
        String endYearStr = tmp[0];
        String endMonthStr = tmp[1];
        String endDayStr = tmp[2];
        tmp = startDate.split("-");

        String startYearStr = tmp[0];
        String startMonthStr = tmp[1];
        String startDayStr = tmp[2];

        int endYear = stringToInt(endYearStr);
        int endMonth = stringToInt(endMonthStr);
        int endDay = stringToInt(endDayStr);
        // Padding month and day to two digits builds a yyyyMMdd integer. "2020-1-5" and
        // "2020-01-05" both give 20200105, so plain integer comparison orders the dates.
        int endDate2 = stringToInt(endYearStr + frontCompWithZore(endMonth, 2)
                + frontCompWithZore(endDay, 2));

        int statYear = stringToInt(startYearStr);
        int statMonth = stringToInt(startMonthStr);
        int statDay = stringToInt(startDayStr);
        int statDate2 = stringToInt(startYearStr
                + frontCompWithZore(statMonth, 2)
                + frontCompWithZore(statDay, 2));
        boolean isBorn = false;
        // 交换后 end 为较早的日期，stat 为较晚的日期
        if (endDate2 > statDate2) {
            int[] tempArr = new int[]{endYear, endMonth, endDay};

            endYear = statYear;
            endMonth = statMonth;
            endDay = statDay;

            statYear = tempArr[0];
            statMonth = tempArr[1];
            statDay = tempArr[2];

            int tempInt = endDate2;
            endDate2 = statDate2;
            statDate2 = tempInt;

            // isBorn records that the swap happened, meaning endDate was strictly later than
            // startDate. Equal dates leave it false and put 0 in the last slot.
            isBorn = true;
        }
        int num = 0;
        // Adding 10000 to a yyyyMMdd value moves it forward exactly one year. This loop counts
        // whole years from the earlier date without passing the later one. Example: 20200115
        // against 20220310 steps to 20210115 and then 20220115, giving num = 2 and endYear = 2022.
        while (endDate2 + 10000 <= statDate2) {
            endDate2 = endDate2 + 10000;
            endYear++;
            num++;
        }

        // The later date goes into getMD's end* parameters and the year-advanced earlier date into
        // its stat* parameters. Inside getMD, "end" therefore means the later date, the opposite
        // of the naming in this method.
        int[] md = getMD(statYear, statMonth, statDay, endYear, endMonth, endDay);
        // Worked example: calAge("2020-01-15", "2022-03-10") returns {2, 1, 23, 1}. That is two
        // years to 2022-01-15, one month to 2022-02-15, then 13 days to the end of February plus
        // 10 days into March.
        return new int[]{num, md[0], md[1], isBorn ? 1 : 0};

    }

    /**
     * Returns {months, days} from the earlier date (stat*) to the later date (end*). It expects
     * the two dates to be less than one year apart. statYear is used only to choose a month
     * length.
     */
    public static int[] getMD(int endYear, int endMonth, int endDay,
                              int statYear, int statMonth, int statDay) {

        // If the later date's month/day comes before the earlier date's in the calendar, the later
        // date lies in the following year. Adding 12 to its month keeps the MMdd comparison below
        // increasing, e.g. December 20 to February 5 compares 1220 with 1405.
        if (endMonth < statMonth || (endMonth == statMonth && endDay < statDay)) {
            endMonth = endMonth + 12;
        }
        int num = 0;

        // Each pass moves the earlier date forward one month while it does not pass the later one,
        // since MMdd + 100 is the same day one month on. With 1/15 against 3/10: 115 + 100 = 215
        // <= 310 counts one month, and 315 > 310 stops.
        while (stringToInt(frontCompWithZore(statMonth, 2)
                + frontCompWithZore(statDay, 2)) + 100 <= stringToInt(frontCompWithZore(
                endMonth, 2)
                + frontCompWithZore(endDay, 2))) {
            statMonth = statMonth + 1;
            num++;
        }

        // When the later date's day is not smaller, the remainder is a plain difference of days.
        if (statDay <= endDay) {
            statDay = endDay - statDay;
        } else {
            // After the month wrap above, statMonth can be past 12. It is folded back into 1-12
            // and the year advanced, so the length of the right month is looked up.
            if (statMonth > 12) {
                statYear = statYear + 1;
                statMonth = statMonth - 12;
            }

            int stateMonthDayCount = _getMothDay(statYear, statMonth);

            // Days left in the earlier date's month plus the days into the later month. From the
            // 15th of a 28-day February to the 10th this gives 10 + (28 - 15) = 23.
            statDay = endDay + (stateMonthDayCount - statDay);
        }
        // A negative day count comes out when statDay is larger than the month it is measured in,
        // for example day 31 against a 28-day month. Months are then turned into 31-day units, the
        // negative days added, and the total split back into months and days. One month with -2
        // days becomes 0 months and 29 days.
        if (statDay < 0) {
            num = num * 31;
            num = num + statDay;
            statDay = num % 31;

            num = (int) Math.floor((num * 1.0f) / 31.0f);


        }

        return new int[]{num, statDay};
    }

    public static int _getMothDay(int year, int month) {
        // Any month that is neither listed here nor 2, including 0 or 13, falls through to 30
        // days, so callers must pass 1-12.
        if (month == 1 || month == 3 || month == 5 || month == 10 || month == 12
                || month == 7 || month == 8) {// 大月31天

            return 31;
        } else if (month == 2) {
            // February's length depends only on year % 4 here: 2024 gives 29 and 2023 gives 28.
            if (year % 4 == 0) {// 闰年2月29天

                return 29;
            }
            return 28;
        } else {// 小月30天
            return 30;
        }

    }

    /**
     * Returns 0 for null or non-numeric input instead of throwing, after printing the stack trace.
     * Callers cannot tell a real "0" from a parse failure.
     */
    private static int stringToInt(String intstr) {
        int str = 0;

        try {
            str = Integer.parseInt(intstr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * 前面补0
     *
     * @param intValue
     *            要转成字符串的值
     * @param formatLen
     *            格式化长度
     * @return 返回的字符串
     */
    public static String frontCompWithZore(int intValue, int formatLen) {
        // Builds a format such as "%02d". Shorter values are left-padded with zeros (5 gives "05")
        // and longer ones are kept whole (123 gives "123"). A minus sign counts toward the width
        // (-5 gives "-5").
        String tempStr = String.format("%0" + formatLen + "d", intValue);
        return tempStr;
    }


}
