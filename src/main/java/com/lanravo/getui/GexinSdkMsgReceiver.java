/*
 * Turns push broadcasts into either a posted notification or a server registration of the device's
 * push client id. For the payload action, onReceive decodes the bytes to text and passes it to
 * showNotification. showNotification reads the "&"-separated key=value parts into the type, id and
 * intent fields, sets sound and vibration from preferences, picks a destination activity by type,
 * and posts a notification whose tap opens InvisibleActivity with that destination wrapped inside.
 * For the client-id action, the id is committed to default SharedPreferences before background
 * threads run upload_device and update_user_info, which post signed forms and record success as
 * boolean flags. collectPushStringData later reads back the tracking map that showNotification
 * attached to the destination intent.
 */
package com.lanravo.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.App;
import com.lanravo.MaMaHelp.BangDetailActivity;
import com.lanravo.MaMaHelp.CustomerHttpClient;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.DressUpActivity;
import com.lanravo.MaMaHelp.FreshDetailActivity;
import com.lanravo.MaMaHelp.GoldMyActivity;
import com.lanravo.MaMaHelp.GroupChatActivity;
import com.lanravo.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.MaMaHelp.InvisibleActivity;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.MainTab;
import com.lanravo.MaMaHelp.MessageBoardActivity;
import com.lanravo.MaMaHelp.MicroDiaryDetailsActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.SendSecretSmsNew;
import com.lanravo.MaMaHelp.ShouCang;
import com.lanravo.MaMaHelp.SignInWebActivity;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.WebActivity;
import com.lanravo.MaMaHelp.tryout.TryOutGoodsDetailActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsGetSucessApplyTryOutAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsGetSucessSecondGrabAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutApplyListActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutSecGrabActivity;
import com.lanravo.MaMaMall.GoodsListActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.MaMaMall.MallOrderCommentList;
import com.lanravo.MaMaMall.MallOrderDetailActivity;
import com.lanravo.MaMaMall.MallSpecialStore;
import com.lanravo.MaMaMall.SecKillListActivity;
import com.lanravo.MaMaMall.ShoppingCarActivity;
import com.lanravo.MaMaMall.SpecialListActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.datapacket.LanravoDataCaller;
import com.lanravo.domain.DynamicBean;
import com.lanravo.mallLib.MaMaHelp.Mall.MallCouponActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;
import com.lanravo.utils.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 BroadcastReceiver, 编写重定向Receiver
 * 自定义接收消息内容并在Notitification上显示。
 */

public class GexinSdkMsgReceiver extends BroadcastReceiver {

    /**
     * Extra key under which showNotification attaches the tracking map to the destination intent
     * and collectPushStringData reads it back.
     */
    public static final String PUSH_COLLECT_KEY = "pushCollect";//推送收集数据Map key
    /**
     * Each of the p_ keys below is both the prefix matched in the payload (for example "p_id=7")
     * and the key stored in the tracking map.
     */
    public static final String PUSH_ID_KEY = "p_id";//推送的id
    public static final String PUSH_MSG_ID_KEY = "p_msg_id";//推送的消息id
    public static final String PUSH_TIME_KEY = "p_time";//推送的当前时间
    public static final String PUSH_TYPE_KEY = "p_type";//推送的类型
    public static final String PUSH_CONTENT_TYPE_KEY = "p_content_type";//推送的消息类型
    /**
     * Set on every onReceive; update_user_info reads it for the version name, so that static call
     * expects onReceive to have run at least once in the process.
     */
    private static Context mContext;
    /**
     * Title used for every notification posted by showNotification.
     */
    public static String NOTIF_TITLE = "辣妈帮";
    private NotificationManager mNotifMan;

    /**
     * Application object fetched in onReceive; showNotification reads and updates its pushSum,
     * isToNotice, gid and type fields.
     */
    private App app;
    /**
     * Assigned from the payload's id= part, URL-decoded; showNotification only writes it when such
     * a part exists.
     */
    private String id = null;
    /**
     * Assigned from the payload's type= part without decoding; it selects both the destination
     * activity and the aggregation and chat handling.
     */
    private String type = null;
    /**
     * Destination activity intent built by the type chain in showNotification, then wrapped inside
     * the InvisibleActivity intent.
     */
    private Intent intent = null;

    /**
     * Dispatches on the int extra "action"; any exception in either branch is printed and
     * swallowed, so a malformed broadcast posts nothing and uploads nothing.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            mContext = context;
            Logcat.d("GexinSdkDemo", "onReceive() action=" + bundle.getInt("action"));
            // The notification manager and app are captured before the switch because
            // showNotification uses both fields.
            mNotifMan = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            app = (App) mContext.getApplicationContext();
            if (bundle != null) {
                Logcat.dLog("bundle = " + bundle.toString());
            }
            switch (bundle.getInt("action")) {
                // Payload branch: the byte array is turned into text and shown; a missing payload
                // does nothing.
                case 10001:
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");

                    if (payload != null) {
                        // new String(byte[]) decodes with the platform default charset, not an
                        // explicit UTF-8.
                        String data = new String(payload);
                        showNotification(context, data);
                        Logcat.d("GexinSdkDemo", "Got Payload:" + data);
                    }
                    break;
                // Client-id branch: stores a changed id and starts background uploads.
                case 10002:
                    // 获取ClientID(CID)
                    final String cid = bundle.getString("clientid");
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                    // The default is "", so the first non-null id received always counts as
                    // changed.
                    String oldToken = sp.getString("geTuiPushToken", "");
                    // Only a non-null id that differs from the stored one is saved;
                    // isPostPushToken is reset to false so it stays false until update_user_info
                    // gets ret "0".
                    if (cid != null && !oldToken.equals(cid)) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("geTuiPushToken", cid);
                        editor.putBoolean("isPostPushToken", false);
                        // commit() writes synchronously before the thread starts, so
                        // update_user_info, which reads the token from preferences rather than
                        // taking it as an argument, sees the new value.
                        editor.commit();
                        // 上传到服务器
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                update_user_info(mContext);
                            }
                        }).start();
                    }
                    // Checked independently of the token change: the device upload repeats on
                    // every client-id broadcast until a server reply sets is_upload_device to
                    // true.
                    Boolean is_upload_device = sp.getBoolean("is_upload_device", false);
                    if (!is_upload_device) {
                        // 上传到服务器
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Passes the raw cid from the extras; unlike the token branch,
                                // this path does not check it for null.
                                upload_device(context, cid);
                            }
                        }).start();

                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts channel, os, imei, token and client_flag with an MD5 sign to Define.host +
     * "/common/device/new" when a network is available. It returns false on every path, so callers
     * learn about success only through the is_upload_device preference.
     */
    private boolean upload_device(Context context, String cid) {
        if (Tools.isNetworkAvailable(context)) {

            DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
            HttpPost httpRequest = new HttpPost(Define.host + "/common/device/new");

            // 设置超时
            httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60 * 1000);
            // Both the socket read timeout and the connect timeout are set to 60 000 ms on the
            // client's params before the request.
            httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);
            try {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("channel", BaseDefine.getMarket()));
                params.add(new BasicNameValuePair("os", "android"));
                String imei = Tools.getIMEI(context);
                params.add(new BasicNameValuePair("imei", imei));
                params.add(new BasicNameValuePair("token", cid));
                params.add(new BasicNameValuePair("client_flag", "lmbang"));
                // The sign text lists the same five fields as the form, in alphabetical key order,
                // then appends key=myKey. For example
                // "channel=C&client_flag=lmbang&imei=I&os=android&token=T&key=K". Its MD5 is sent
                // as the sign field, and myKey itself is not sent.
                StringBuilder sb = new StringBuilder();
                sb.append("channel=").append(BaseDefine.getMarket()).append("&").append("client_flag=lmbang&").append("imei=")
                        .append(imei).append("&");
                sb.append("os=android&").append("token=").append(cid);
                sb.append("&").append("key=").append(HttpRequest.myKey);
                String sign = MD5.md5(sb.toString());
                params.add(new BasicNameValuePair("sign", sign));
                // The form body is URL-encoded as UTF-8.
                httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                // Cookies from BaseTools.getCookie are attached to the request.
                httpclient.setCookieStore(BaseTools.getCookie(mContext));
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                try {
                    // Only a JSON reply whose "ret" is the string "0" marks the device as
                    // uploaded; any other ret or a non-JSON body leaves the flag false, so the
                    // next client-id broadcast tries again.
                    JSONObject jsonObject = new JSONObject(strResult);
                    String ret = jsonObject.optString("ret");
                    if ("0".equals(ret)) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("is_upload_device", true);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    // 返回内容不是 JSON 时忽略
                }

            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Posts the stored push token with OS, app version, device model and OS version to Define.host
     * + "/user/member/update". On ret "0" it sets isPostPushToken to true, pairing with onReceive,
     * which resets it to false on each new token.
     */
    public static void update_user_info(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The token comes from preferences, defaulting to "" when none has been committed.
        String pushtoken = sp.getString("geTuiPushToken", "");
        if (Tools.isNetworkAvailable(context)) {

            DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
            HttpPost httpRequest = new HttpPost(Define.host + "/user/member/update");

            // 设置超时
            httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60 * 1000);
            httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);
            try {

                // Seconds since the epoch as text; for example 123456789 ms becomes "123456".
                String timestamp = System.currentTimeMillis() / 1000 + "";
                // The version name is read through the static mContext, not through the context
                // argument.
                String versionName = Tools.getAppVersionName(mContext);
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("pushtoken", pushtoken));
                params.add(new BasicNameValuePair("os", "android"));
                params.add(new BasicNameValuePair("client_flag", "lmbang"));
                params.add(new BasicNameValuePair("timestamp", timestamp));
                params.add(new BasicNameValuePair("client_ver", versionName));
                // The model string goes through BaseTools.replaceUrl both here and in the sign
                // table, so the form value and the signed value match.
                params.add(new BasicNameValuePair("vendor", BaseTools.replaceUrl(Build.MODEL)));
                params.add(new BasicNameValuePair("osver", Build.VERSION.RELEASE));
                // Mirrors the seven form fields for signing. Hashtable.put throws
                // NullPointerException on a null value, which the outer catch swallows, so no
                // request is sent in that case.
                Hashtable<String, String> t = new Hashtable<String, String>();
                t.put("pushtoken", pushtoken);
                t.put("os", "android");
                t.put("timestamp", timestamp);
                t.put("client_flag", "lmbang");
                t.put("client_ver", versionName);
                t.put("vendor", BaseTools.replaceUrl(Build.MODEL));
                t.put("osver", Build.VERSION.RELEASE);
                // The entry order comes from Tools.getSortedHashtableByKey and fixes the order of
                // pairs in the sign text.
                Map.Entry[] set = Tools.getSortedHashtableByKey(t);
                String md5 = "";
                // Builds "k=v&" for each entry, leaving a trailing "&" so "key=" can be appended
                // directly. For example, entries a=1 and b=2 with key K give "a=1&b=2&key=K"
                // before hashing.
                for (int i = 0; i < set.length; i++) {
                    md5 += set[i].getKey().toString() + "=" + set[i].getValue().toString() + "&";
                }
                String sign = MD5.md5(md5 + "key=" + HttpRequest.myKey);
                params.add(new BasicNameValuePair("sign", sign));
                httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                httpclient.setCookieStore(BaseTools.getCookie(context));
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    String ret = jsonObject.optString("ret");
                    // Success is recorded only for ret "0"; network failures and other replies
                    // leave isPostPushToken unchanged.
                    if ("0".equals(ret)) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isPostPushToken", true);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    // 返回内容不是 JSON 时忽略
                }

            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds and posts one notification from the payload text. In order, it sets sound and
     * vibration, parses the key=value parts, sends an optional statistic, and then handles type
     * "101" or picks a destination by type. The destination is wrapped for InvisibleActivity, the
     * previous notification may be cancelled, and the notification is posted.
     */
    private void showNotification(Context context, String text) {
        Notification n = new Notification();

        // Lights are requested, and FLAG_AUTO_CANCEL removes the notification once the user taps
        // it.
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        Boolean push_night_mode = sp.getBoolean("push_night_mode", false);// 免打扰模式
        // off_sound and off_vibrate default to true when never set; the other flags default to
        // false.
        boolean offSound = sp.getBoolean("off_sound", true);// 是否开启铃声
        boolean offVibrate = sp.getBoolean("off_vibrate", true);// 是否开启震动
        boolean offMsgGgregation = sp.getBoolean("off_msg_ggregation", false);// 是否开启消息聚合
        boolean group_voice = sp.getBoolean("group_voice", false);// 是否开启群组消息
        boolean group_txt = sp.getBoolean("group_txt", false);// 是否开启群组文字消息提醒
        // With night mode on, sound and vibration are applied only when the 24-hour "HH" hour is
        // in [10, 23). For example, at hour 9 or 23 the notification gets neither default sound
        // nor vibration, while at hour 10 it does.
        if (push_night_mode) {
            Date date = new Date();
            SimpleDateFormat dateformat = new SimpleDateFormat("HH");
            int hour = Integer.parseInt(dateformat.format(date));
            if (hour >= 10 && hour < 23) {
                // Default sound is skipped only when both off_sound and group_voice are true; if
                // either is false, DEFAULT_SOUND is assigned.
                if (offSound && group_voice) {
                    // 不处理
                } else {
                    // 默认铃声
                    n.defaults = Notification.DEFAULT_SOUND;
                }
                if (!offVibrate) {
                    // Pattern in milliseconds: start after 0, vibrate 100, pause 200, vibrate 300.
                    // It is only set when off_vibrate is false.
                    long[] vibrate = { 0, 100, 200, 300 };
                    n.vibrate = vibrate;
                }
            }
        } else {
            // Same sound and vibration rules as the night branch, without the hour window.
            if (offSound && group_voice) {
                // 不处理
            } else {
                // 默认铃声
                n.defaults = Notification.DEFAULT_SOUND;
            }
            if (!offVibrate) {
                long[] vibrate = { 0, 100, 200, 300 };
                n.vibrate = vibrate;
            }
        }
        Logcat.dLog("msgContent = " + text);
        String msgContent = text;
        // Floor number for topic pushes; it stays "0" when the payload has no f= part.
        String f = "0";// 楼层
        String name = null;
        // The payload is split on "&", so a value containing "&" must arrive URL-encoded. For
        // example "type=14&id=12&msg=hi&f=5" gives type "14", id "12", name "hi" and f "5". Only
        // id and msg are URL-decoded as UTF-8; type and f are used as received.
        String[] text_array = msgContent.split("&");
        HashMap<String, String> colleactDataMap = new HashMap<String, String>();// 收集数据需要
        for (int i = 0; i < text_array.length; i++) {
            if (text_array[i].startsWith("type=")) {
                type = text_array[i].replace("type=", "");
            }
            if (text_array[i].startsWith("id=")) {
                try {
                    id = URLDecoder.decode(text_array[i].replace("id=", ""), "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
            if (text_array[i].startsWith("msg=")) {
                try {
                    name = URLDecoder.decode(text_array[i].replace("msg=", ""), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (text_array[i].startsWith("f=")) {
                f = text_array[i].replace("f=", "");
            }
            // Tracking parts are stored raw, without decoding. Because startsWith checks from the
            // first character, "p_id=7" and "p_type=1" never match the id= or type= checks above.
            if (text_array[i].startsWith(PUSH_ID_KEY + "=")) {
                colleactDataMap.put(PUSH_ID_KEY, text_array[i].replace(PUSH_ID_KEY + "=", ""));
            } else if (text_array[i].startsWith(PUSH_MSG_ID_KEY + "=")) {
                colleactDataMap.put(PUSH_MSG_ID_KEY, text_array[i].replace(PUSH_MSG_ID_KEY + "=", ""));
            } else if (text_array[i].startsWith(PUSH_TIME_KEY + "=")) {
                colleactDataMap.put(PUSH_TIME_KEY, text_array[i].replace(PUSH_TIME_KEY + "=", ""));
            } else if (text_array[i].startsWith(PUSH_TYPE_KEY + "=")) {
                colleactDataMap.put(PUSH_TYPE_KEY, text_array[i].replace(PUSH_TYPE_KEY + "=", ""));
            } else if (text_array[i].startsWith(PUSH_CONTENT_TYPE_KEY + "=")) {
                colleactDataMap.put(PUSH_CONTENT_TYPE_KEY, text_array[i].replace(PUSH_CONTENT_TYPE_KEY + "=", ""));
            }
        }
        // One millisecond timestamp feeds the notification time, the PendingIntent request code
        // and the notification id.
        long curTime = System.currentTimeMillis();

        n.icon = R.drawable.icon;
        n.when = curTime;
        // When Define.DACHU_OPEN is set, a statistic with fixed codes and device details is sent
        // for every payload, including type "101".
        if (Define.DACHU_OPEN) {
            // 大出统计
            LanravoDataCaller.getInstance().sendNumberDataToServer(context, "10001", "20", Tools.getLocalIpAddress(),
                    Login.getUid(context), Tools.getPhoneType(), Tools.getDeviceID(context), "lmbang", Tools.getAppVersionName(context),
                    "android", Tools.getPhoneOSVersion(), BaseDefine.getMarket());
        }
        // Type "101" only broadcasts the mobile-bind action. No notification is posted and pushSum
        // is not incremented.
        if (type != null && type.equals("101")) {
            showMobileBindRemind(context);
        } else {
            // pushSum counts pushes on the app object. When aggregation is on and this is not the
            // first push, the text becomes a count; for example the third push reads "您收到3条新消息".
            app.pushSum = app.pushSum + 1;
            String push_text = name;
            if (app.pushSum != 1 && offMsgGgregation) {
                push_text = "您收到" + app.pushSum + "条新消息";

            }

            // Each branch below builds the destination for one type value; most add ref "push" and
            // pushtype so the target screen can tell it was opened from a push.
            if ("14".equals(type) || "15".equals(type)) {// 帖子通知
                intent = new Intent(mContext, TopicDetailActivity.class);
                int intFloor = 0;
                // An empty f becomes "0", and a non-numeric f such as "abc" fails the parse inside
                // the try, leaving intFloor at 0.
                if (Tools.isEmpty(f)) {
                    f = "0";
                }
                try {
                    intFloor = Integer.parseInt(f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("floorNum", intFloor);
                intent.putExtra("tid", id);
                intent.putExtra("ref", "push");

            } else if ("16".equals(type)) {// 签到
                intent = new Intent(mContext, SignInWebActivity.class);
                intent.putExtra("ref", "push");
            } else if ("2".equals(type)) {// 私信通知
                intent = new Intent(mContext, MainTab.class);
                intent.putExtra("pushtype", type);
                intent.putExtra("ref", "push");
            } else if ("4".equals(type)) {// 通知
                // Types 4 and 13 also set app.isToNotice before opening MainTab.
                app.isToNotice = true;
                intent = new Intent(mContext, MainTab.class);
                intent.putExtra("pushtype", type);
                intent.putExtra("ref", "push");
            } else if ("5".equals(type)) {// 粉丝
                intent = new Intent(mContext, MainTab.class);
                intent.putExtra("pushtype", type);
                intent.putExtra("ref", "push");
            } else if ("10".equals(type)) {// 优惠券
                intent = new Intent(mContext, MainTab.class);
                intent.putExtra("pushtype", type);
                intent.putExtra("ref", "push");
            } else if ("13".equals(type)) {// 优惠券
                app.isToNotice = true;
                intent = new Intent(mContext, MainTab.class);
                intent.putExtra("pushtype", type);
                intent.putExtra("ref", "push");
            } else if ("18".equals(type)) {// 留言板
                intent = new Intent(mContext, MessageBoardActivity.class);
                intent.putExtra("ref", "push");
            } else if ("30".equals(type)) {// 商城订单(商城消息)
                intent = new Intent(mContext, MainTab.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("order_sn", id);
            } else if ("31".equals(type)) {// 商城个人中心(登陆信息)
                intent = new Intent(mContext, MineActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("uid", id);
            } else if ("50".equals(type)) {// 1对1聊天
                intent = new Intent(mContext, SendSecretSmsNew.class);
                intent.putExtra("uid", id);
                intent.putExtra("ref", "push");
                intent.putExtra("chat", "2");// 最下方私信
            } else if ("51".equals(type)) {// 群组聊天
                // When the group_txt preference is true, this returns before any notification is
                // built or posted.
                if (group_txt) {
                    // 关闭群组文字提醒时不显示
                    return;
                }
                intent = new Intent(mContext, GroupChatActivity.class);
                intent.putExtra("gid", id);
                intent.putExtra("ref", "push");
                intent.putExtra("chat", "1");// 最下方群聊
            } else if ("52".equals(type)) {// 1对1聊天
                intent = new Intent(mContext, MainTab.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
            } else if ("53".equals(type)) {// 群组聊天
                intent = new Intent(mContext, MainTab.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
            } else if ("60".equals(type)) {// 辣妈商城首页
                intent = new Intent(mContext, MallMainActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
            } else if ("61".equals(type)) {// action
                intent = new Intent(mContext, GoodsListActivity.class);
                // The id is passed inside an Action under the key "id", with a title taken from
                // the goodslist_please_input_keyword string resource.
                Action action = new Action();
                action.put("id", id);
                intent.putExtra("android.intent.extra.TITLE_NAME", context.getResources().getString(R.string.goodslist_please_input_keyword));
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
            } else if ("62".equals(type)) {// 辣妈商城専题
                intent = new Intent(mContext, MallSpecialStore.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("special_id", id);
            } else if ("63".equals(type)) {// 商城商品
                intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
            } else if ("64".equals(type)) {// 页面专题
                intent = new Intent(mContext, SpecialListActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("id", id);
            } else if ("65".equals(type)) {// 秒杀专题
                intent = new Intent(mContext, SecKillListActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("id", id);
            } else if ("66".equals(type)) {// 商城订单详情页面
                intent = new Intent(mContext, MallOrderDetailActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("order_sn", id);
            } else if ("67".equals(type)) {// 商城订单列表页面
                intent = new Intent(mContext, MallOrderList.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("id", id);
            } else if ("68".equals(type)) {// 免费试用申请详情页面
                intent = new Intent(mContext, TryOutGoodsDetailActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("tid", id);
            } else if ("69".equals(type)) {// 免费试用首页
                intent = new Intent(mContext, TryoutIndexActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
            } else if ("70".equals(type)) {// 商城购物车
                intent = new Intent(mContext, ShoppingCarActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
            } else if ("71".equals(type)) {// 待评价商品
                intent = new Intent(mContext, MallOrderCommentList.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("order_sn", id);
            } else if ("72".equals(type)) {// 已评价商品
                intent = new Intent(mContext, MallOrderCommentList.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("order_sn", id);
            } else if ("73".equals(type)) {// 查看物流
                intent = new Intent(mContext, MallOrderDetailActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("order_sn", id);
            } else if ("74".equals(type)) {// 优惠券
                intent = new Intent(mContext, MallCouponActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("order_sn", id);
            } else if ("75".equals(type)) {// 收藏
                intent = new Intent(mContext, ShouCang.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                // The uid comes from Login.getUid, not from the payload id.
                intent.putExtra("uid", Login.getUid(mContext));

            } else if ("100".equals(type)) {// 佩戴
                intent = new Intent(mContext, DressUpActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("dressUpBeanid", id);
                intent.putExtra("from", "secretmsg");
            } else if ("102".equals(type)) {// 群成员被踢
                intent = new Intent(mContext, GroupChatDetailMemberNew.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("gid", id);
            } else if ("103".equals(type)) {// 微日记
                intent = new Intent(mContext, MicroDiaryDetailsActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("diary_id", id);
            } else if ("104".equals(type)) {// @信息
                // This branch adds neither ref nor pushtype, and with an empty id no tid is added
                // at all.
                intent = new Intent(mContext, TopicDetailActivity.class);
                if (!TextUtils.isEmpty(id)) {
                    // id 形如 "帖子id:楼层"
                    if (id.indexOf(":") > 0) {
                        String _tid = (String) id.subSequence(0, id.indexOf(":"));
                        String _floor = (String) id.substring(id.indexOf(":") + 1);
                        intent.putExtra("tid", _tid);
                        if (Tools.isEmpty(_floor)) {
                            _floor = "0";
                        }
                        // Tools.parseSimpleObject is given 0 as the fallback, and its result is
                        // cast to Integer for the floorNum extra.
                        Integer floorNum = (Integer) Tools.parseSimpleObject(_floor, 0);
                        intent.putExtra("floorNum", floorNum);
                    } else {
                        intent.putExtra("tid", id);
                    }
                }

            } else if ("105".equals(type)) {// 金币
                intent = new Intent(mContext, GoldMyActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
            } else if ("106".equals(type)) {// 金币
                intent = new Intent(mContext, GoldMyActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("taskid", id);
            } else if ("107".equals(type)) {// 同帮爱好跳转
                intent = new Intent(mContext, BangDetailActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("bid", id);
            } else if ("108".equals(type)) {// 开机广告
                // The decoded id is used as the page URL.
                intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("type", "广告");
                intent.putExtra("url", id);
            } else if ("120".equals(type)) {// 力荐
                intent = new Intent(mContext, TryoutIndexActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("bid", id);
            } else if ("121".equals(type)) {// 1点0分第二波试用
                intent = new Intent(mContext, TryoutSecGrabActivity.class);
                intent.putExtra("index", id);
            } else if ("123".equals(type)) {// 微信加好友
                intent = new Intent(mContext, FreshDetailActivity.class);
                DynamicBean dynamicBean = new DynamicBean();
                // Long.parseLong throws on a non-numeric id; the exception leaves showNotification
                // and is swallowed in onReceive, so no notification is posted.
                if (!TextUtils.isEmpty(id)) {
                    dynamicBean.likenum = "0";
                    dynamicBean.id = Long.parseLong(id);
                    intent.putExtra("freshDetailVO", dynamicBean);
                }
            } else if ("130".equals(type)) {// 众测列表页面
                intent = new Intent(mContext, TryoutApplyListActivity.class);
            } else if ("131".equals(type)) {// 第一次抢成功，提交试用信息
                intent = new Intent(mContext, TryOutGoodsGetSucessApplyTryOutAct.class);
                intent.putExtra("tryoutGoodsId", id);
            } else if ("132".equals(type)) {// 第二次抢成功，提交试用信息
                intent = new Intent(mContext, TryOutGoodsGetSucessSecondGrabAct.class);
                intent.putExtra("goodsId", id);
            } else if ("200".equals(type)) {// 首页
                intent = new Intent(mContext, MainTab.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
            } else if ("205".equals(type)) {// 微日记
                intent = new Intent(mContext, MicroDiaryDetailsActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("diary_id", id);
            } else {// 首页
                intent = new Intent(mContext, MainTab.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
            }
            // Attached under the same string as PUSH_COLLECT_KEY, so collectPushStringData can
            // read the map from whatever intent the target activity receives.
            intent.putExtra("pushCollect", colleactDataMap);
            Logcat.dLog("colleactDataMap = " + colleactDataMap.toString());
            // The tap always opens InvisibleActivity, which gets type, id and the destination
            // intent under InvisibleActivity_jump_intent.
            Intent jumpIntent = new Intent(mContext, InvisibleActivity.class);
            jumpIntent.putExtra("type", type);
            jumpIntent.putExtra("id", id);
            jumpIntent.putExtra("InvisibleActivity_jump_intent", intent);
            // The cast binds before the division, so the truncated int millisecond value is
            // divided by 1000, unlike myTime below. PendingIntent matching ignores extras, so a
            // request code that changes with the time keeps this notification's extras from being
            // merged with earlier ones.
            PendingIntent pi = PendingIntent.getActivity(mContext, (int) curTime / 1000, jumpIntent, 0);
            // With no msg= part, name is null and the raw payload text is shown instead of
            // push_text.
            if (name != null) {
                n.setLatestEventInfo(mContext, NOTIF_TITLE, push_text, pi);
            } else {
                n.setLatestEventInfo(mContext, NOTIF_TITLE, text, pi);
            }
            // Seconds since the epoch as an int; it is stored as notifitionId and matches the id
            // passed to notify at the end, so a later push can cancel this one.
            int myTime = (int) (curTime / 1000);

            // A null type skips both the cancel-previous logic and the chat handling.
            if (type != null) {
                // With aggregation on, the previously stored notification is cancelled and this
                // one's id is stored, so only the latest push stays visible.
                if (offMsgGgregation) {
                    int notifitionId = sp.getInt("notifitionId", -1);
                    if (notifitionId != -1 && mNotifMan != null) {
                        try {
                            mNotifMan.cancel(notifitionId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("notifitionId", myTime);
                    editor.commit();
                } else if ("50".equals(type) || "51".equals(type) || "52".equals(type)) {
                    // 聚合，需要实时删除上条
                    int notifitionId = sp.getInt("notifitionId", -1);
                    if (notifitionId != -1) {
                        mNotifMan.cancel(notifitionId);
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("notifitionId", myTime);
                    editor.commit();
                }
                // Chat pushes record the id in app.gid and map the type onto app.type (50 to "2",
                // 51 to "1", 52 to "3"), then broadcast refresh_one_msg_board.
                if ("50".equals(type) || "51".equals(type) || "52".equals(type)) {// 私信
                    app.gid = id;

                    if ("50".equals(type)) {
                        app.type = "2";
                    } else if ("51".equals(type)) {
                        app.type = "1";
                    } else if ("52".equals(type)) {
                        app.type = "3";
                    }
                    mContext.sendBroadcast(new Intent("refresh_one_msg_board"));
                }
            }
            // Posted with the id in seconds; two pushes within the same second share an id, so the
            // second replaces the first.
            mNotifMan.notify((int) (curTime / 1000), n);
        }
    }

    /**
     * Builds one tracking record from the map that showNotification attached to the intent and
     * sends it through Tools.collectStringData with the fixed code "10019". Nothing is sent when
     * the context, the intent or the map is null or empty.
     */
    public static void collectPushStringData(Context context, Intent collectIntent, String operateId) {
        if (context != null && collectIntent != null && collectIntent.getSerializableExtra(PUSH_COLLECT_KEY) != null) {
            // Unchecked cast of the serialized extra back to the HashMap put there by
            // showNotification.
            HashMap<String, String> colleactDataMap = (HashMap<String, String>) collectIntent.getSerializableExtra(PUSH_COLLECT_KEY);
            Logcat.dLog("colleactDataMap.isEmpty = " + String.valueOf(colleactDataMap == null));
            if (colleactDataMap != null && !colleactDataMap.isEmpty()) {
                Logcat.dLog("colleactDataMap = " + colleactDataMap.toString());
                StringBuilder sbBillId = new StringBuilder();
                // Joins the five tracking values and operateId with "|", in a fixed order. For
                // example p_id 7, p_msg_id 8, p_time 9, p_type 1, p_content_type 2 and operateId
                // "x" give "7|8|9|1|2|x", and a missing key appears as "null".
                sbBillId.append(colleactDataMap.get(PUSH_ID_KEY)).append("|").append(colleactDataMap.get(PUSH_MSG_ID_KEY)).append("|")
                        .append(colleactDataMap.get(PUSH_TIME_KEY)).append("|").append(colleactDataMap.get(PUSH_TYPE_KEY)).append("|")
                        .append(colleactDataMap.get(PUSH_CONTENT_TYPE_KEY)).append("|").append(operateId);
                Tools.collectStringData(context, "10019", sbBillId.toString());
            }
        }
    }

    /**
     * Sends the mobile_bind_push_received broadcast with no extras; only type "101" payloads reach
     * this method.
     */
    private void showMobileBindRemind(Context context) {
        Intent intent = new Intent("mobile_bind_push_received");
        context.sendBroadcast(intent);
    }
}
