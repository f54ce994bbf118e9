/*
 * Turns push-service messages into Android notifications and reports push tokens to the app's
 * server. refreshClientId saves a new client id in the default SharedPreferences and sends it to
 * three endpoints; their success flags are written back to the same preferences. showNotification
 * splits an "&"-separated key=value payload and reports it as collection data. It then picks a
 * target Intent from the type field and the client flag, wraps that Intent in one for
 * InvisibleActivity behind a PendingIntent, and hands a notification builder to an image-loading
 * target. The tracking fields it parses travel inside the target Intent and are read back by
 * collectPushStringData when the opened screen reports them.
 */
package com.lanravo.lib_message.getui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleLoaderListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.MaMaHelp.base.ActivityManager;
import com.lanravo.MaMaHelp.base.NotifyIntentParams;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.EventNoticeManager;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.datapacket.LanravoDataCaller;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.lib_message.MaMaHelp.InvisibleActivity;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolString;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推推送消息接受类
 */

public class GeXinSdkMessageReceive {
    /**
     * Eagerly created singleton. The mSp field initializer runs at that moment, so
     * AppManagerWrapper must already hold the application when this class is first loaded.
     */
    private static GeXinSdkMessageReceive instance = new GeXinSdkMessageReceive();
    /**
     * Reassigned from the passed context on every showNotification call and null before the first
     * call; the replacement logic near the end cancels through it.
     */
    private NotificationManager mNotifMan;
    /**
     * The application's default preferences. They hold the push token, the upload flags, the
     * aggregation switch "off_msg_ggregation" and the last notification id under "notifitionId".
     */
    private SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(AppManagerWrapper.getInstance()
            .getmApplication());
    /**
     * Tracking values from the most recent payload, keyed by the PUSH_*_KEY names.
     * showNotification clears and refills it each call, then attaches it to the target Intent
     * under PUSH_COLLECT_KEY.
     */
    private HashMap<String, String> colleactDataMap = new HashMap<>();
    /**
     * Fixed id given to type "30" notifications, so a newer one of that type takes the same slot
     * instead of stacking.
     */
    public static final int NOTIFITION_ID_USER_LV = 90005678;

    /**
     * Intent extra key under which the tracking map reaches the opened screen;
     * collectPushStringData reads the same key.
     */
    public static final String PUSH_COLLECT_KEY = "pushCollect";
    /**
     * Payload keys for tracking. showNotification matches each as "key=" at the start of a field
     * and stores the value under the bare key.
     */
    public static final String PUSH_ID_KEY = "p_id";
    public static final String PUSH_MSG_ID_KEY = "p_msg_id";
    public static final String PUSH_TIME_KEY = "p_time";
    public static final String PUSH_TYPE_KEY = "p_type";
    public static final String PUSH_CONTENT_TYPE_KEY = "p_content_type";

    public static GeXinSdkMessageReceive getInstance() {
        return instance;
    }

    /**
     * Entry point for a new or refreshed client id. The id is stored first, then sent to the
     * server by three asynchronous requests that do not wait for each other, so their completion
     * order is not fixed.
     */
    public void refreshClientId(String clientId) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString("geTuiPushToken", clientId);
        // Reset before the request, so the flag reads true only after update_user_info gets ret
        // "0" for this very token.
        editor.putBoolean("isPostPushToken", false);
        editor.apply();
        pushClientId(clientId);
        update_user_info(clientId);
        // Device registration is repeated on each refresh until one upload_device call succeeds
        // and sets "is_upload_device" to true; after that it is skipped for good.
        if (!Boolean.valueOf(mSp.getBoolean("is_upload_device", false))) {
            upload_device(clientId);
        }
    }


    /**
     * Must get a context that can return NOTIFICATION_SERVICE. Example:
     * "type=50&id=123&msg=hi%20there&p_id=9" yields type "50", id "123", msg "hi there" after URL
     * decoding, and a tracking map of {p_id=9}. Types "101" (lmbang flag) and "1007" (preg flag)
     * return early with only a broadcast. Live types 400 and 401 also return early while an
     * activity is in front.
     */
    public void showNotification(final Context context, String msgContent) {
        mNotifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When true, every push after the first shows a count message, and each new notification
        // cancels the one stored before it.
        boolean isOpenMsgAggregation = mSp.getBoolean("off_msg_ggregation", false);
        Intent mIntent = null;
        Logcat.dLog("msgContent = " + msgContent);

        String id = null;
        String type = null;
        String msg = null;
        String mchId = null;
        String title = null;
        String jumpTag = null;
        int notifitionId;
        // URL-encoded values carry any "&" as %26, so they survive this split and are decoded
        // further down; type, jumpTag, lv, url, bbid and the tracking keys are not decoded.
        String[] values = msgContent.split("&");
        // Default floor index for the topic-detail targets; the parsing loop only changes it for a
        // field starting with "&f=".
        String floorNum = "0";
        String uid = "";
        String level = "";
        String gradeImg = "";
        String realgradeImg = "";
        String push_time = "";
        String bb_id = "";
        String have_join_group = "";
        String gid = "";
        String pic = "";
        // Raw p_type value. Besides being collected, it picks the notify-params level for types 14
        // and 15.
        String mPushType = null;
        // Cleared so that tracking fields of an earlier push cannot reach this push's Intent.
        colleactDataMap.clear();
        // Each field is checked by every if-chain below in turn. A repeated key in the payload
        // overwrites the earlier value, so the last occurrence wins.
        for (String value : values) {
            if (value.startsWith("type=")) {
                type = value.replace("type=", "");
            }
            if (value.startsWith("jumpTag=")) {
                jumpTag = value.replace("jumpTag=", "");
            }
            // Keys in this chain are URL-decoded as UTF-8. UTF-8 is always supported, so the catch
            // is only a formality; a malformed escape makes URLDecoder throw
            // IllegalArgumentException, which this catch does not handle.
            try {
                if (value.startsWith("id=")) {
                    // "id=" is tested first, but "mchId=", "p_id=" and the other keys do not start
                    // with "id=", so this order shadows none of them.
                    id = URLDecoder.decode(value.replace("id=", ""), "UTF-8");
                } else if (value.startsWith("mchId=")) {
                    mchId = URLDecoder.decode(value.replace("mchId=", ""), "UTF-8");
                } else if (value.startsWith("msg=")) {
                    msg = URLDecoder.decode(value.replace("msg=", ""), "UTF-8");
                } else if (value.startsWith("grade_img=")) {
                    // grade_img and preg_grade_img write the same variable, so whichever comes
                    // later in the payload is kept.
                    gradeImg = URLDecoder.decode(value.replace("grade_img=", ""), "UTF-8");
                } else if (value.startsWith("preg_grade_img=")) {
                    gradeImg = URLDecoder.decode(value.replace("preg_grade_img=", ""), "UTF-8");
                } else if (value.startsWith("title=")) {
                    title = URLDecoder.decode(value.replace("title=", ""), "UTF-8");
                } else if (value.startsWith("image=")) {
                    pic = URLDecoder.decode(value.replace("image=", ""), "UTF-8");
                } else if (value.startsWith("group_id")) {
                    gid = URLDecoder.decode(value.replace("group_id=", ""), "UTF-8");
                } else if (value.startsWith("have_join_group")) {
                    have_join_group = URLDecoder.decode(value.replace("have_join_group=", ""), "UTF-8");
                } else if (value.startsWith("upgrade_info")) {
                    realgradeImg = URLDecoder.decode(value.replace("upgrade_info=", ""), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // lv, url and bbid are kept raw; url is decoded only later, in the preg branch of type
            // 30.
            if (value.startsWith("lv=")) {
                level = value.replace("lv=", "");
            } else if (value.startsWith("url=")) {
                uid = value.replace("url=", "");//点击后跳转的网页url
            } else if (value.startsWith("bbid=")) {
                bb_id = value.replace("bbid=", "");
            }
            if (value.startsWith("&f=")) {
                floorNum = value.replace("&f=", "");
            }
            // The same "p_time=" field also goes into the tracking map below. This copy is what
            // the live-stream targets 400 and 401 receive as "pushtime".
            if (value.startsWith("p_time=")) {
                push_time = value.replace("p_time=", "");
            }
            // Tracking values are stored without URL decoding, exactly as they appear in the
            // payload.
            if (value.startsWith(PUSH_ID_KEY + "=")) {
                String mPushId = value.replace(PUSH_ID_KEY + "=", "");
                colleactDataMap.put(PUSH_ID_KEY, mPushId);
            } else if (value.startsWith(PUSH_MSG_ID_KEY + "=")) {
                String mPushMsgId = value.replace(PUSH_MSG_ID_KEY + "=", "");
                colleactDataMap.put(PUSH_MSG_ID_KEY, mPushMsgId);
            } else if (value.startsWith(PUSH_TIME_KEY + "=")) {
                String mPushTime = value.replace(PUSH_TIME_KEY + "=", "");
                colleactDataMap.put(PUSH_TIME_KEY, mPushTime);
            } else if (value.startsWith(PUSH_TYPE_KEY + "=")) {
                mPushType = value.replace(PUSH_TYPE_KEY + "=", "");
                colleactDataMap.put(PUSH_TYPE_KEY, mPushType);
            } else if (value.startsWith(PUSH_CONTENT_TYPE_KEY + "=")) {
                String mPushContentType = value.replace(PUSH_CONTENT_TYPE_KEY + "=", "");
                colleactDataMap.put(PUSH_CONTENT_TYPE_KEY, mPushContentType);
            }
        }
        // Reports the whole payload, converted by ToolOthers.query2Json, as event "10197" with
        // four empty trailing columns. This runs before any type check, so pushes that return
        // early are reported too.
        ToolCollecteData.collectStringData(context, "10197", ToolOthers.query2Json(msgContent) + "| | | | ");

        // An extra device report, sent only when BaseDefine.DACHU_OPEN is set. A null or empty
        // local IP is sent as "".
        if (BaseDefine.DACHU_OPEN) {
            String ipAddress = ToolPhoneInfo.getLocalIpAddress(context);
            ipAddress = TextUtils.isEmpty(ipAddress) ? "" : ipAddress;
            LanravoDataCaller.getInstance().sendNumberDataToServer(context, "10001", "20", ipAddress, AppManagerWrapper
                    .getInstance().getAppManger().getUid(context), ToolPhoneInfo.getPhoneType(), ToolPhoneInfo
                    .getDeviceID(context), BaseDefine.CLIENT_FLAG, ToolAppInfo.getAppVersionName(context), "android",
                    ToolPhoneInfo.getPhoneOSVersion(), BaseDefine.getMarket());
        }

        // On the lmbang flag, type "101" only broadcasts the mobile-bind reminder. It returns
        // before pushSum is incremented, so it shows nothing and does not count toward
        // aggregation.
        if (type != null && type.equals("101") && BaseDefine.isClientFlag("lmbang")) {
            //绑定手机号
            showMobileBindRemind(context);
            return;
        }

        // pushSum lives on the application object, so it keeps counting across calls for the life
        // of the process. It feeds both the aggregated text and the notification id.
        AppManagerWrapper.getInstance().getmApplication().pushSum++;
        String showMsg;
        // Example: with aggregation on and pushSum now 3, the text is the count message with 3.
        // The first push (pushSum 1) always shows its own msg, even with aggregation on.
        if (AppManagerWrapper.getInstance().getmApplication().pushSum != 1 && isOpenMsgAggregation) {
            //收到多条消息
            showMsg = "您收到" + AppManagerWrapper.getInstance().getmApplication()
                    .pushSum + "条新消息";
        } else {
            // msg may be null here; the content choice further down falls back to the raw payload
            // in that case.
            showMsg = msg;
        }

        // Empty listener for the image loader. Bitmap delivery is handled by the
        // NotificationImgTarget set in the load config.
        SimpleLoaderListener listener = new SimpleLoaderListener() {

        };
        // From here the type string picks the target screen, mostly by class name in a
        // ComponentName. Many branches depend on the lmbang or preg client flag. Where no flag
        // condition matches, mIntent is either left null or created without a component.
        if ("14".equals(type) || "15".equals(type)) {//帖子推荐议吧
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew"));
            // An empty floor, or one that is not a number, ends up as 0; parse failures are only
            // logged.
            if (floorNum == null || "".equals(floorNum)) {
                floorNum = "0";
            }
            int f = 0;
            try {
                f = Integer.parseInt(floorNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIntent.putExtra("floorNum", f);
            mIntent.putExtra("tid", id);
            mIntent.putExtra("ref", "push");
            mIntent.putExtra("source_from", "12_26");
            // p_type "10" or "11" gives the notify params level 2 instead of 1; only the preg flag
            // also gets the "recommend" extra.
            if (!ToolString.isEmpty(mPushType) && ("10".equals(mPushType) || "11".equals(mPushType))) {
                if (BaseDefine.isClientFlag("preg")) {
                    mIntent.putExtra("recommend", true);
                }
                ActivityManager.buildNotifyIntentParams(mIntent, 2);
            } else {
                ActivityManager.buildNotifyIntentParams(mIntent, 1);
            }
        } else if ("16".equals(type)) { //签到提醒
            mIntent = new Intent();
            // The app manager fills in the sign-in screen's target on the given Intent instead of
            // this code.
            AppManagerWrapper.getInstance().getAppManger().setSignInWebActivity(context, mIntent);
            ActivityManager.buildNotifyIntentParams(mIntent, 1);
        } else if ("2".equals(type)) {//收到的评论、赞
            // This branch sets no notify params, so the generic level-1 call after the chain
            // provides them.
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.lib_message.MaMaHelp.ReceivedCommentsActivity"));
            mIntent.putExtra("ref", "push");
        } else if ("4".equals(type)) {//新的关注
            mIntent = new Intent();
            // If neither client flag matches, the Intent still exists but has no component; it
            // then carries only extras and notify params.
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.lib_message.MaMaHelp.NewsNoticeFansActivity"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
            }
            ActivityManager.buildNotifyIntentParams(mIntent, 2);
            mIntent.putExtra("pushtype", type);
            mIntent.putExtra("ref", "push");
        } else if ("5".equals(type)) {//邀请加入合集
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.lib_message.MaMaHelp.ReceivedCommentsActivity"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
                mIntent.putExtra("selectTab", 3);
            }
            mIntent.putExtra("ref", "push");
        } else if ("10".equals(type)) {//帖子被转发
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MainTab"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
            }
            mIntent.putExtra("pushtype", type);
            mIntent.putExtra("ref", "push");
        } else if ("13".equals(type)) {//心情转发
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MainTab"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
            }
            mIntent.putExtra("pushtype", type);
            mIntent.putExtra("ref", "push");
        } else if ("18".equals(type)) {//留言板,等级被提升,新的送星,收到评分,收到打赏
            // On the preg flag, this opens the main screen on tab 3 instead of a message-board
            // screen.
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MessageBoardActivity"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
                mIntent.putExtra("selectTab", 3);
            }
            mIntent.putExtra("ref", "push");
        } else if ("30".equals(type)) {
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MainTab"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("grade_img", realgradeImg);
                mIntent.putExtra("lv", level);
                AppManagerWrapper.getInstance().getAppManger().sendUserUpgradeAction(context, realgradeImg, level);
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("selectTab", 0);
                try {
                    // The url field is decoded only here. A decode failure is logged and the raw
                    // value is kept.
                    uid = URLDecoder.decode(uid, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logcat.dLog("grade_img " + gradeImg + " h5Url = " + uid);
                mIntent.putExtra("grade_img", gradeImg);
                mIntent.putExtra("h5Url", uid);
                AppManagerWrapper.getInstance().getAppManger().sendUserUpgradeAction(context, gradeImg, uid);
            }
        } else if ("31".equals(type)) {
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MineActivity"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.UserDetailAct"));
            }
            mIntent.putExtra("ref", "push");
            mIntent.putExtra("pushtype", type);
            mIntent.putExtra("uid", id);
        } else if ("50".equals(type)) {//悄悄话
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.lib_message.MaMaHelp.SendSecretSmsNew"));
            mIntent.putExtra("uid", id);
            mIntent.putExtra("ref", "push");
            mIntent.putExtra("chat", "2");
            mIntent.putExtra("from", "101");
            // buildParams on the returned notify params adds "startNewsIndex" = 1 next to level 2.
            ActivityManager.buildNotifyIntentParams(mIntent, 2).buildParams
                    ("startNewsIndex",
                    1);
            // Type 50 also sends its own collection event, "10194", when the push arrives.
            ToolCollecteData.collectStringData(context, "10194", "3| | | | ");
        } else if ("51".equals(type)) {//群聊天
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MainTab"));
                mIntent.putExtra("gid", id);
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("chat", "1");
                ActivityManager.buildNotifyIntentParams(mIntent, 2).buildParams
                        ("startNewsIndex",
                                1);
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("gid", id);
            }
        } else if ("52".equals(type)) {//管理群
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.lib_message.MaMaHelp.NewsNoticeGroupActivity"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
            }
            mIntent.putExtra("ref", "push");
            mIntent.putExtra("pushtype", type);
            ActivityManager.buildNotifyIntentParams(mIntent, 2);
        } else if ("53".equals(type)) {//群通知
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.lib_message.MaMaHelp.NewsNoticeGroupActivity"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
            }
            mIntent.putExtra("ref", "push");
            mIntent.putExtra("pushtype", type);
            ActivityManager.buildNotifyIntentParams(mIntent, 2);
        } else if ("68".equals(type)) {//随机抽中试用通知
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct"));
            mIntent.putExtra("ref", "push");
            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.putExtra("tryId", id);
        } else if ("69".equals(type) || "34".equals(type)) {//直接中试用品通知或者点赞通知
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity"));
            mIntent.putExtra("ref", "push");
            mIntent.putExtra("pushtype", type);
            mIntent.putExtra("pushid", id);
        } else if ("70".equals(type)) {
            // Types 70 to 74 build an Intent only on the preg flag. On any other flag mIntent
            // stays null, and tapping opens InvisibleActivity with a null jump Intent.
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.weeklytask.NewWeeklyTaskActivity"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("week", id);
            }
        } else if ("71".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.TaskDetailAct"));
                mIntent.putExtra("task_id", id);
                mIntent.putExtra("type", "self");
            }
        } else if ("72".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.PregAlbumDetailAct"));
                mIntent.putExtra("wid", id);
                mIntent.putExtra("uid", AppManagerWrapper.getInstance().getAppManger().getUid(context));
            }
        } else if ("73".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.PregHotDetailAct"));
                mIntent.putExtra("tagid", id);
            }
        } else if ("74".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.FoodDetailAct"));
                mIntent.putExtra("fid", id);
            }
        } else if ("75".equals(type)) {
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.ShouCang"));
                // On lmbang the favourites screen gets the current user's uid. On preg the id is a
                // topic id with the floor taken from floorNum, the same as type 14.
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("uid", AppManagerWrapper.getInstance().getAppManger().getUid(context));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew"));
                if (floorNum == null || "".equals(floorNum)) {
                    floorNum = "0";
                }
                int f = 0;
                try {
                    f = Integer.parseInt(floorNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mIntent.putExtra("floorNum", f);
                mIntent.putExtra("tid", id);
                mIntent.putExtra("ref", "push");
            }
        } else if ("100".equals(type)) {
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.DressUpActivity"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("dressUpBeanid", id);
                mIntent.putExtra("from", "secretmsg");
            }
        } else if ("102".equals(type)) {
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MainTab"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("gid", id);
            } else {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("gid", id);
            }
        } else if ("103".equals(type)) {
            //每日推荐妈妈圈
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MicroDiaryDetailsActivity"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("diary_id", id);
            }
            ActivityManager.buildNotifyIntentParams(mIntent, 1);
        } else if ("104".equals(type)) {
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew"));
                mIntent.putExtra("source_from", "12_26");
                if (!TextUtils.isEmpty(id)) {
                    // id may hold "tid,floor". For example, "123,5" gives tid "123" and floorNum
                    // 5, while "123" alone sets only tid. A comma at index 0 counts as no comma,
                    // because the check is > 0.
                    if (id.indexOf(",") > 0) {
                        String tid = id.subSequence(0, id.indexOf(",")).toString();
                        String floor = id.substring(id.indexOf(",") + 1);
                        mIntent.putExtra("tid", tid);
                        // An empty floor part is turned into "0" before parseSimpleObject is
                        // called with default 0.
                        mIntent.putExtra("floorNum", (Integer) ToolOthers.parseSimpleObject(TextUtils.isEmpty(floor) ? "0" : floor, 0));
                    } else {
                        mIntent.putExtra("tid", id);
                    }
                }
            }
        } else if ("107".equals(type)) {
            //广告帖子
            if (BaseDefine.isClientFlag("lmbang")) {
                // Explicit-class Intents are used where the target class is imported into this
                // module.
                mIntent = new Intent(context, BangDetailActivity.class);
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("bid", id);
            }
        } else if ("108".equals(type)) {
            //h5广告
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent = new Intent(context, WebActivity.class);
                mIntent.putExtra("type", "广告");
                mIntent.putExtra("url", id);
            }
        } else if ("120".equals(type)) {
            //1块钱试用
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("bid", id);
            }
        } else if ("121".equals(type)) {
            //1块钱试用
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutSecGrabActivity"));
                mIntent.putExtra("index", id);
            }
        } else if ("123".equals(type)) {
            //帖子信息
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.FreshDetailActivity"));
                DynamicBean bean = new DynamicBean();
                if (!TextUtils.isEmpty(id)) {
                    bean.likenum = "0";
                    // likenum is preset to "0", and the numeric id is parsed with Long.parseLong
                    // into the bean passed as "freshDetailVO".
                    bean.id = Long.parseLong(id);
                    mIntent.putExtra("freshDetailVO", bean);
                }
            }
            ActivityManager.buildNotifyIntentParams(mIntent, 1);
        } else if ("130".equals(type)) {
            //随机抽中申领
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutApplyListActivity"));
        } else if ("131".equals(type)) {
            //赠品申请试用的时候
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsGetSucessApplyTryOutAct"));
            mIntent.putExtra("tryoutGoodsId", id);
        } else if ("132".equals(type)) {
            //赠品加入二次抢购的时候
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsGetSucessSecondGrabAct"));
            mIntent.putExtra("goodsId", id);
        } else if ("200".equals(type)) {//点赞
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.lib_message.MaMaHelp.NewsNoticePraiseActivity"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
                mIntent.putExtra("selectTab", 3);
            }
            ActivityManager.buildNotifyIntentParams(mIntent, 2);
            mIntent.putExtra("ref", "push");
            mIntent.putExtra("pushtype", type);
        } else if ("205".equals(type)) {
            //每日推荐妈妈圈
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MicroDiaryDetailsActivity"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("diary_id", id);
            }
        } else if ("400".equals(type)) {//直播推送帖子和购物车
            // While any activity is in front (inFrontActivityCount > 0), live pushes go to the app
            // manager's window service with the id, type, text and push time. The method then
            // returns without a notification.
            if (AppManagerWrapper.getInstance().getmApplication().inFrontActivityCount > 0) {
                AppManagerWrapper.getInstance().getAppManger().startWindowsService(context, id, type, showMsg, push_time);
                return;
            }
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew"));
            mIntent.putExtra("tid", id);
            mIntent.putExtra("pushtime", push_time);
            mIntent.putExtra("source_from", "12_26");
        } else if ("401".equals(type)) {//直播推送直播间
            if (AppManagerWrapper.getInstance().getmApplication().inFrontActivityCount > 0) {
                AppManagerWrapper.getInstance().getAppManger().startWindowsService(context, id, type, showMsg, push_time);
                return;
            }
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.lib_live.LiveMainActivity"));
            // CLEAR_TOP finishes any activities above an existing LiveMainActivity, so that one
            // receives the room id.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("roomId", id);
            mIntent.putExtra("flag", "player");
            mIntent.putExtra("from", "8");
            mIntent.putExtra("pushtime", push_time);
        } else if ("550".equals(type)) {//倒计时
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.lib_earlyedu.GrowUpMilestonesActivity"));
            // Types 550 and 551 pass the raw bbid field; the id field is not used.
            mIntent.putExtra("bbid", bb_id);
        } else if ("551".equals(type)) {//早教测评
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.lib_earlyedu.evaluation.EvaluationCenterActivity"));
            mIntent.putExtra("bbid", bb_id);
        } else if ("552".equals(type)) {//专题详情
            // Type 552 needs a non-empty id; otherwise no target Intent is built.
            if (!TextUtils.isEmpty(id)) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.subject.SubjectDetailAct"));
                mIntent.putExtra("subject_id", id);
            }
        } else if ("76".equals(type)) {
            //孕期小贴士
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.DailyTipsAct"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("id", id);
            }
        } else if ("77".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                //产检医院详情页
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.baby.hospital.AboutHospitalAct"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("hospital_id", id);
            }
        } else if ("78".equals(type)) {
            //检查统计
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.PregCheckDetailAct2"));
            mIntent.putExtra("cid", id);
            // jumpTag and mchId are forwarded only when jumpTag is exactly "1" and mchId is
            // non-empty.
            if ("1".equals(jumpTag) && !TextUtils.isEmpty(mchId)) {
                mIntent.putExtra("jumpTag", jumpTag);
                mIntent.putExtra("mchId", mchId);
            }
            mIntent.putExtra("cid", id);
            mIntent.putExtra("flag", "statistics");
        } else if ("79".equals(type)) {
            //疫苗统计
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.VaccineDetailAct"));
            mIntent.putExtra("id", id);
            mIntent.putExtra("flag", "statistics");
        } else if ("80".equals(type)) {
            //议吧回复
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew"));
            mIntent.putExtra("push", "1");
            mIntent.putExtra("tid", id);
            // commId is a fixed int 4, and "push" is passed as the string "1" instead of the "ref"
            // extra.
            mIntent.putExtra("commId", 4);
        } else if ("81".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                //大白侠干货
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.lib_web.WebActivity"));
                mIntent.putExtra("url", id);
            }
        } else if ("82".equals(type)) {
            //一周事
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.weeklytask.NewWeeklyTaskActivity"));
                mIntent.putExtra("week", id);
            }
        } else if ("83".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                //本周吃什么推送消息跳转详情（计算周数的食物也跳转到本周详情）
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.FoodDetailAct"));
                mIntent.putExtra("fid", id);
            }
        } else if ("84".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                //本周吃什么推送消息跳转本周吃什么首页
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("selectTab", 0);
            }
        } else if ("85".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                //孕期相册首页
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.PregAlbumAct"));
                mIntent.putExtra("uid", AppManagerWrapper.getInstance().getAppManger().getUid(context));
            }
        } else if ("86".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                //优育英才B热文详情
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.PregHotDetailAct"));
                mIntent.putExtra("tagid", id);
            }
        } else if ("87".equals(type)) {
            //广告帖子
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent(context, BangDetailActivity.class);
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("bid", id);
            }
        } else if ("88".equals(type)) {
            //社区首页-社区首页
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("selectTab", 3);
                mIntent.putExtra("tab", 1);
            }
        } else if ("89".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.UserDetailAct"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("uid", id);
            }
        } else if ("90".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("gid", id);

            } else {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MainTab"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("gid", id);
            }
        } else if ("91".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                //入组失败--走故事spa
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.music.MusicXmlyPrenatalDucateActivity"));
            }
        } else if ("92".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                //孕期检查
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.PregCheckTimeListAct2"));
            }
        } else if ("93".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                //h5广告
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.lib_web.WebActivity"));
                mIntent.putExtra("url", id);
                mIntent.putExtra("flag", "wait_preg");
            }
        } else if ("94".equals(type)) {
            //孕期相册首页
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.PregAlbumAct"));
                mIntent.putExtra("uid", AppManagerWrapper.getInstance().getAppManger().getUid(context));
            }
        } else if ("95".equals(type)) {
            //营养摄入
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.NutritionTipsAct"));
                mIntent.putExtra("type", type);
            }
        } else if ("96".equals(type)) {
            //本周吃什么
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.EatWhatAct"));
                mIntent.putExtra("flag", "recipes");
            }
        } else if ("97".equals(type)) {
            //成品食谱
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.EatWhatAct"));
            }
        } else if ("110".equals(type) || "115".equals(type)) {
            //一周事
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.weeklytask.NewWeeklyTaskActivity"));
            mIntent.putExtra("ref", "push");
            mIntent.putExtra("pushtype", type);
            mIntent.putExtra("week", id);
        } else if ("111".equals(type)) {
            //胎动
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.quickening.FetalMovementMainAct"));
            mIntent.putExtra("type", type);
            // The same jumpTag/mchId rule as type 78, but this target gets the mchId under the key
            // "mch_id".
            if ("1".equals(jumpTag) && !TextUtils.isEmpty(mchId)) {
                mIntent.putExtra("jumpTag", jumpTag);
                if (mchId != null) {
                    mIntent.putExtra("mch_id", mchId);
                }
            }
        } else if ("112".equals(type)) {
            //孕期在线测评
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.lib_web.WebActivity"));
                mIntent.putExtra("flag", "evaluation");
                mIntent.putExtra("url", id);
                mIntent.putExtra("type", type);
                mIntent.putExtra("ref", "push");
            }
        } else if ("113".equals(type)) {
            //真正的专家咨询回答
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.ExpertIntroductionAct"));
                mIntent.putExtra("type", type);
                mIntent.putExtra("id", id);
            }
        } else if ("114".equals(type)) {
            //营养摄入
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.NutritionTipsAct"));
                mIntent.putExtra("type", type);
                mIntent.putExtra("week", id);
            }
        } else if ("500".equals(type)) {//周年庆提醒
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.weeklytask.NewWeeklyTaskActivity"));
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("week", id);
            }
        } else if ("1001".equals(type)) {
            //每周录入体重/产后恢复
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.weight.manager.WeightManagementActivity"));
        } else if ("1002".equals(type)) {
            //产检录入体重
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.weight.activity.WeightAntenatalDataEnteringBabyActivity"));
        } else if ("1003".equals(type)) {
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.baby.growth.PPBabyGrowthMainActivity"));
        } else if ("1004".equals(type)) {
            //孕期孕产妇体重计算器
            if (AppManagerWrapper.getInstance().getAppManger().isStateOfPregnancy(context)) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.weight.manager.WeightManagementActivity"));
            } else {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.baby.postpartum.PPPostpartumRecoveryAct"));
            }
        } else if ("1005".equals(type)) {//通用话题
            if (BaseDefine.isClientFlag("preg")) {
                mIntent = new Intent();
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew"));
                if (!TextUtils.isEmpty(id)) {
                    if (id.indexOf(",") > 0) {
                        String tid = id.subSequence(0, id.indexOf(",")).toString();
                        String floor = id.substring(id.indexOf(",") + 1);
                        mIntent.putExtra("tid", tid);
                        mIntent.putExtra("floorNum", (Integer) ToolOthers.parseSimpleObject(TextUtils.isEmpty(floor) ? "0" : floor, 0));
                    } else {
                        mIntent.putExtra("tid", id);
                    }
                }
            }
        } else if ("1006".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                if (BaseDefine.isClientFlag("preg")) {
                    mIntent = new Intent();
                    mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MySpicyDetailActivity"));
                } else {
                    mIntent = new Intent();
                    mIntent.setClassName(context, "com.lanravo.MaMaHelp.GoldMyActivity");
                }
                mIntent.putExtra("ref", "push");
                mIntent.putExtra("pushtype", type);
            }
        } else if ("1007".equals(type)) {
            if (BaseDefine.isClientFlag("preg")) {
                // On preg, type 1007 behaves like type 101 on lmbang: it broadcasts and returns.
                // Unlike 101, pushSum has already been incremented at this point.
                showMobileBindRemind(context);
                return;
            }
        } else if ("601".equals(type) || "602".equals(type) || "603".equals(type) || "604".equals(type)) {
            //任务池合集、精华、最新、见解
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MainTab"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
                mIntent.putExtra("selectTab", 3);
            }
            mIntent.putExtra("pushtype", type);
            mIntent.putExtra("ref", "push");
            // Types 601 to 604 also post notice 1000 through EventNoticeManager when the push
            // arrives, before any tap.
            EventNoticeManager.getNoticeManager().notice(1000);
        } else if ("605".equals(type)) {
            //作业
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MainTab"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
            }
            mIntent.putExtra("pushtype", type);
        } else if ("606".equals(type)) {
            //管理群-》群详情-群聊天
            if ("1".equals(have_join_group)) {
                mIntent = new Intent(context, GroupChatActivity.class);
                mIntent.putExtra("chat", "1");
            } else {
                mIntent = new Intent(context, GroupChatDetailMemberNew.class);
                mIntent.putExtra("pushtype", type);
            }
            mIntent.putExtra("ref", "push");
            mIntent.putExtra("receiverType", "606");
            mIntent.putExtra("gid", gid);
            // Notify params level 3; gid comes from the decoded group_id field, not from id.
            ActivityManager.buildNotifyIntentParams(mIntent, 3);
        } else if ("607".equals(type)) {
            //记录大图分享
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.record.RecordDetailsBigPicModeActivity"));
            mIntent.putExtra("record_id", id);
        } else if ("608".equals(type)) {
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.lanravo.record.AllTimeAxisRecordActivity"));
            mIntent.putExtra("uid", id);
        } else if ("609".equals(type)) {
            //辅食添加
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.assistedfood.AssistedFoodHomeActivity"));
            mIntent.putExtra("from", "");
        } else if ("610".equals(type)) {
            //10分钟育儿晨读
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.nursing.NursingContentActivity"));
            mIntent.putExtra("from", "");
        } else if ("700".equals(type)) {
            //孕期知识点宝典
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.common.genericTemplate.VideoListPregAct"));
        } else if ("701".equals(type)) {
            //宝宝知识点文章详情
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity"));
            mIntent.putExtra("content_id", id);
        } else if ("702".equals(type)) {
            //专家详情页
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.ExpertIntroductionAct"));
            mIntent.putExtra("id", id);
        } else if ("703".equals(type)) {
            // 直播自定义推送链接地址
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.pelmebex.MangoWebActivity"));
            mIntent.putExtra("url", id);
        } else if ("704".equals(type)) {
            // 专题推送跳转
            if (!TextUtils.isEmpty(id) && id.contains(":")) {
                // id is "style:courseId:singleCourseId". For example, "2:88:901" opens the audio
                // page for course 88, item 901. A style other than "1" or "2" opens course details
                // with only course_id. Any id without exactly three parts builds no Intent.
                String[] idArray = id.split(":");
                if (idArray.length == 3) {
                    String style = idArray[0];
                    String courseId = idArray[1];
                    String singleCourseId = idArray[2];
                    if (style.equals("1")) {
                        //视频
                        mIntent = new Intent();
                        mIntent.setComponent(new ComponentName(context, "com.prirerix.home.member.course.video.CourseVideoPlayMemberActivity"));
                        // 已存在的页面移到前台，直接执行onNewIntent
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        mIntent.putExtra("course_id", courseId);
                        mIntent.putExtra("single_course_id", singleCourseId);
                    } else if (style.equals("2")) {
                        //音频
                        mIntent = new Intent();
                        mIntent.setComponent(new ComponentName(context, "com.prirerix.home.member.course.audio.CourseMusicMemberActivity"));
                        // 已存在的页面移到前台，直接执行onNewIntent
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        mIntent.putExtra("course_id", courseId);
                        mIntent.putExtra("single_course_id", singleCourseId);
                    } else {
                        mIntent = new Intent();
                        mIntent.setComponent(new ComponentName(context, "com.prirerix.home.member.course.video.CourseDetailsActivity"));
                        mIntent.putExtra("course_id", courseId);
                    }
                }
            }
        } else if ("706".equals(type)) {
            //提问列表
            mIntent = new Intent();
            mIntent.setComponent(new ComponentName(context, "com.prirerix.home.questions.MineQAActivityNew"));
        } else if ("707".equals(type)) {
            //优惠是卡卷
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.member.course.CouponListAct"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
            }
            mIntent.putExtra("ref", "push");
            mIntent.putExtra("pushtype", type);
            mIntent.putExtra("pushid", id);
        } else if ("708".equals(type)) {//孕期学堂
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.study.PregLmbStudyActivity"));
                mIntent.putExtra("pushtype", type);
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
                mIntent.putExtra("selectTab", 2);
                mIntent.putExtra("pushtype", type);
                mIntent.putExtra("ref", "push");
            }
        } else if ("709".equals(type)) {//专题详情页
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.study.PregCourseActivity"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
            }
            mIntent.putExtra("ref", "push");
            mIntent.putExtra("pushtype", type);
            mIntent.putExtra("pushid", id);
        } else if ("710".equals(type)) {//孕期学堂
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.prirerix.home.main.study.PregLmbStudyActivity"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
                mIntent.putExtra("selectTab", 2);
            }
        } else {
            // Any other type, including a missing one (null), ends here: the flag's main screen
            // with type and id as extras.
            mIntent = new Intent();
            if (BaseDefine.isClientFlag("lmbang")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.MainTab"));
            } else if (BaseDefine.isClientFlag("preg")) {
                mIntent.setComponent(new ComponentName(context, "com.lanravo.pregnancypartner.MainAct"));
            }
            mIntent.putExtra("ref", "push");
            mIntent.putExtra("pushtype", type);
            mIntent.putExtra("pushid", id);
        }

        // The tracking map rides on the target Intent for collectPushStringData. Level-1 notify
        // params are added only when NotifyIntentParams.isIncluded reports that no branch set
        // them.
        if (mIntent != null) {
            mIntent.putExtra(PUSH_COLLECT_KEY, colleactDataMap);
            if (!NotifyIntentParams.isIncluded(mIntent)) {
                ActivityManager.buildNotifyIntentParams(mIntent, 1);
            }
        }

        // Every notification opens InvisibleActivity. It gets type, id, the raw payload and the
        // chosen target Intent (possibly null) under "InvisibleActivity_jump_intent".
        Intent mJumpIntent = new Intent(context, InvisibleActivity.class);
        mJumpIntent.putExtra("type", type);
        mJumpIntent.putExtra("id", id);
        mJumpIntent.putExtra("raw_text", msgContent);
        mJumpIntent.putExtra("InvisibleActivity_jump_intent", mIntent);
        long notifyTime = System.currentTimeMillis();
        // If msg is absent, the raw payload is shown; otherwise showMsg is shown (the message
        // itself or the aggregation count). If that is empty, the title is used, and an empty
        // title becomes a fixed name chosen by client flag.
        String content = (msg == null) ? msgContent : showMsg;
        if (ToolString.isEmpty(content)) {
            content = title;
        }
        if (ToolString.isEmpty(title)) {
            title = BaseDefine.isClientFlag("lmbang") ? "辣妈帮" : "孕期伴侣";
        }

        // The id is seconds since the epoch plus pushSum. For example, 1,700,000,000,123 ms with
        // pushSum 4 gives 1700000004. Pushes in the same second differ because pushSum grows with
        // each one, and the id is also the PendingIntent request code.
        notifitionId = (int) (notifyTime / 1000) + (AppManagerWrapper.getInstance().getmApplication().pushSum);
        PendingIntent mContentIntent = PendingIntent.getActivity(context, notifitionId, mJumpIntent, 0);

        //判断是否是android5.0或5.0以上版本
        int smallIconResId = R.drawable.icon;
        // API 21 and above get the flag-specific notification icons; older versions get the app
        // icons.
        if (Build.VERSION.SDK_INT >= 21) {
            smallIconResId = BaseDefine.isClientFlag("lmbang") ? R.drawable.lmb_notify_icon : R.drawable.pp_notify_icon;
        } else {
            smallIconResId = BaseDefine.isClientFlag("lmbang") ? R.drawable.icon : R.drawable.preg_icon;
        }
        // AutoCancel removes the notification on tap. BigTextStyle shows the full content, with
        // the same title, when the notification is expanded.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(smallIconResId)
                .setAutoCancel(true)
                .setWhen(notifyTime)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(mContentIntent);
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(content)
                .setBigContentTitle(title));
        // Replacement applies only when a type was parsed. With aggregation on, the last stored id
        // is cancelled and the new id is saved, so only the latest push stays visible.
        if (type != null) {
            if (isOpenMsgAggregation) {
                int oldId = mSp.getInt("notifitionId", -1);
                if (oldId != -1) {
                    if (mNotifMan != null) {
                        try {
                            mNotifMan.cancel(oldId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                SharedPreferences.Editor editor = mSp.edit();
                editor.putInt("notifitionId", notifitionId);
                editor.apply();
            } else {
                // With aggregation off, only types 50, 51 and 52 replace each other through the
                // shared "notifitionId" key; all other types stack.
                if ("50".equals(type) || "51".equals(type) || "52".equals(type)) {
                    int oldId = mSp.getInt("notifitionId", -1);
                    if (oldId != -1) {
                        mNotifMan.cancel(oldId);
                    }
                    SharedPreferences.Editor editor = mSp.edit();
                    editor.putInt("notifitionId", notifitionId);
                    editor.apply();
                }
            }
            if ("50".equals(type) || "51".equals(type) || "52".equals(type)) {
                //悄悄话、群聊天、管理群通知“@”
                AppManagerWrapper.getInstance().getmApplication().gid = id;
                if ("50".equals(type))
                    AppManagerWrapper.getInstance().getmApplication().type = "2";
                else if ("51".equals(type))
                    AppManagerWrapper.getInstance().getmApplication().type = "1";
                else if ("52".equals(type))
                    AppManagerWrapper.getInstance().getmApplication().type = "3";
                Intent intent = new Intent("refresh_one_msg_board");
                // Sent as a global broadcast through the context, unlike the local broadcast used
                // for the mobile-bind reminder.
                context.sendBroadcast(intent);

            }
            if ("30".equals(type)) {
                // Applied after the PendingIntent and the stored id were set up, so it only
                // changes the id handed to NotificationImgTarget.
                notifitionId = NOTIFITION_ID_USER_LV;
            }
        }
        // NotificationImgTarget receives the builder and the id and is set as the bitmap target
        // for loading pic. pic is "" when the payload has no image field.
        NotificationImgTarget imgTarget = new NotificationImgTarget(context, builder, notifitionId);
        ImageLoadConfig config = new ImageLoadConfig.Builder().setAsBitmap(true).setSimpleTarget(imgTarget).setForceBitmap(true).build();
        ImageLoaderNew.loadTarget(context.getApplicationContext(), pic, config, listener);
    }

    /**
     * Reports event "10019" from an Intent built by showNotification. The five tracking values are
     * joined with "|" and then str is added. A missing key prints as "null": {p_id=9, p_type=3}
     * with str "open" gives "9|null|null|3|null|open". It does nothing when the extra is absent or
     * empty.
     */
    public static void collectPushStringData(Context mContext, Intent mIntent, String str) {
        if (mContext != null && mIntent != null && mIntent.getSerializableExtra(GeXinSdkMessageReceive
                .PUSH_COLLECT_KEY) != null) {
            // The cast relies on the extra being the HashMap that showNotification stored under
            // PUSH_COLLECT_KEY.
            HashMap<String, String> data = (HashMap<String, String>)
                    mIntent.getSerializableExtra(GeXinSdkMessageReceive.PUSH_COLLECT_KEY);
            if (data != null && !data.isEmpty()) {
                String collectData = data.get(PUSH_ID_KEY) + "|";
                collectData += data.get(PUSH_MSG_ID_KEY) + "|";
                collectData += data.get(PUSH_TIME_KEY) + "|";
                collectData += data.get(PUSH_TYPE_KEY) + "|";
                collectData += data.get(PUSH_CONTENT_TYPE_KEY) + "|" + str;
                ToolCollecteData.collectStringData(mContext, "10019", collectData);
            }
        }
    }

    //绑定手机号
    private void showMobileBindRemind(Context mContext) {
        // A local broadcast, so only receivers registered with LocalBroadcastManager in this
        // process get it.
        Intent mobileBind = new Intent("mobile_bind_push_received");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mobileBind);
    }

    /**
     * Registers the token at "/common/device/new". Only a JSON reply with ret "0" sets
     * "is_upload_device", after which refreshClientId stops calling this. A non-JSON reply is
     * logged and ignored, and a failed request leaves the flag false, so the next refresh tries
     * again.
     */
    private void upload_device(final String token) {
        PostRequest request = OkGo.post(BaseDefine.host + "/common/device/new");
        request.params("token", token);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                JSONObject obj;
                try {
                    obj = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String ret = obj.optString("ret");
                if ("0".equals(ret)) {
                    SharedPreferences.Editor editor = mSp.edit();
                    editor.putBoolean("is_upload_device", true);
                    editor.apply();
                }
            }
        });

    }

    /**
     * Reports the token to "/tool-report/pushtoken" with mvc=1; the reply body is ignored and
     * nothing is stored.
     */
    private void pushClientId(String clientId) {
        GetRequest request = OkGo.get(BaseDefine.host + "/tool-report/pushtoken");
        request.params("mvc", "1");
        request.params("pushtoken", clientId);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
            }
        });
    }

    /**
     * Sends the token to "/user/member/update". ret "0" sets "isPostPushToken" true, undoing the
     * false written by refreshClientId. A non-JSON reply is dropped without logging.
     */
    private void update_user_info(String token) {
        PostRequest request = OkGo.post(BaseDefine.host + "/user/member/update");
        request.params("pushtoken", token);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                JSONObject obj;
                try {
                    obj = new JSONObject(s);
                } catch (JSONException e) {
                    return;
                }
                String ret = obj.optString("ret");
                if ("0".equals(ret)) {
                    SharedPreferences.Editor editor = mSp.edit();
                    editor.putBoolean("isPostPushToken", true);
                    editor.apply();
                }
            }
        });

    }
}
