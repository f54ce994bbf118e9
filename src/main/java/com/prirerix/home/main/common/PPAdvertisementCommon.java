/*
 * Static helpers whose main job is turning an advertisement bundle (typeId, typeValue, optional
 * tid, mFrom and flag) into a screen launch. JumpFromAD either starts a target itself and returns,
 * or fills one shared Intent that is checked for a handling activity and started at the end of the
 * method. The other methods are independent utilities for statistics requests, launching another
 * package, JSON-to-map conversion, time formatting, display metrics, shared preferences and
 * network state. The only state kept between calls is a device-info object cached in a static
 * field on first use.
 */
package com.prirerix.home.main.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.entity.DeviceInfo;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.VaccineListAct;
import com.prirerix.home.main.article.TemplateArticleDetailActivity;
import com.prirerix.home.main.common.genericTemplate.EatWhatAct;
import com.prirerix.home.main.common.genericTemplate.NutritionTipsAct;
import com.prirerix.home.main.common.genericTemplate.PPMainModelLauncher;
import com.prirerix.home.main.common.genericTemplate.PregAlbumAct;
import com.prirerix.home.main.common.genericTemplate.PregCheckTimeListAct2;
import com.prirerix.home.main.common.genericTemplate.PregHotDetailAct;
import com.prirerix.home.main.weeklytask.NewWeeklyTaskActivity;
import com.prirerix.home.music.MusicXmlyPrenatalDucateActivity;
import com.prirerix.home.quickening.FetalMovementMainAct;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailSecondGrabAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutApplyListActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutEssenceActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutReportListActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutSecGrabActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.datapacket.LanravoDataCaller;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.lib_live.LiveMainListActivity;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolIntent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so there is nothing to instantiate and callers use the class name
 * directly.
 */
public class PPAdvertisementCommon {
    private static LanravoDataCaller wdcaller = null;
    /**
     * Built lazily by getDeviceInfo and then reused for the life of the process; no method here
     * resets it.
     */
    private static DeviceInfo deviceInfo;

    /**
     * 广告跳转
     */
    public static boolean JumpFromAD(Context context, Bundle mBundle) {
        // Returns true once a launch call has been made and false when input is missing, parsing
        // fails or no activity matches the intent. Any exception thrown below, for example
        // Integer.valueOf on a null selfTypeValue when typeValue has no colon, lands in the outer
        // catch and gives false.
        try {

            PreferenceUtil mPreferenceUtil = PreferenceUtil
                    .getInstance(context);
            String typeId = mBundle.getString("typeId");// 跳转类型
            String typeValue = mBundle.getString("typeValue");// 跳转参数
            // mFrom defaults to -1 when absent and is only forwarded to the topic-detail launch.
            int mFrom = mBundle.getInt("mFrom", -1);
            // 来源标记
            String flag = "";
            if (mBundle.containsKey("flag")) {
                flag = mBundle.getString("flag");
            }

            String tid = null;
            String selfTypeValue = null;
            // A typeValue with a colon is split once: "22:123" gives selfTypeValue "22" and tid
            // "123", while "30:5:7" gives "30" and "5:7", so tid can itself hold colons that later
            // branches split again.
            if (!TextUtils.isEmpty(typeValue) &&typeValue.contains(":")) {

                String[] strs = typeValue.split(":", 2);
                selfTypeValue = strs[0];
                tid = strs[1];

            } else if ("19".equals(typeId)) {

            } else if ("1".equals(typeId) && mBundle.containsKey("tid")) {
                // Only typeId 1 without a colon in typeValue reads tid here; branch 1 below reads
                // the bundle tid again, so a bundle tid always wins over one parsed from
                // typeValue.
                tid = mBundle.getString("tid");
            }

            // Branches that only set a class and extras on this intent fall through to the
            // availability check and launch at the end; branches that start something themselves
            // return early.
            Intent intent = new Intent();

            if ("0".equals(typeId)) { // 网页
                if (!TextUtils.isEmpty(flag)) {
                    intent.putExtra("flag", flag);
                }
                WebViewAct.startInstance(context, typeValue);
                return true;
            } else if ("1".equals(typeId)) { // 帖子详情

                if (mBundle.containsKey("tid")) {
                    tid = mBundle.getString("tid");
                }

                // There is no return after this launch, so the method's result comes from the
                // final availability check on the still-empty intent.
                AppManagerWrapper.getInstance().getAppManger()
                        .startTopicDetail(context, tid, mFrom);
            } else if ("2".equals(typeId)) {

            } else if ("3".equals(typeId)) {// 第三方类型

                if (TextUtils.isEmpty(typeValue)) {
                    return false;
                }
                try {
                    // If parsing or starting the view intent throws, the URL is handed to
                    // WebActivity through the shared intent, which is then launched at the end of
                    // the method.
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(typeValue));
                    context.startActivity(intent2);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    intent.putExtra("url", typeValue);
                    intent.setClass(context, WebActivity.class);
                }

            } else if ("4".equals(typeId)) {
                // 试用中心
                int selfTypeValueInt = Integer.valueOf(selfTypeValue);
                // selfTypeValue selects the try-out screen and tid supplies its id; codes not
                // listed leave the intent without a class.
                switch (selfTypeValueInt) {

                    case 22:
                        intent.setClass(context,
                                TryOutGoodsDetailActivity.class);
                        // The same tid is sent under both goods_id and tryId.
                        intent.putExtra("goods_id", tid);
                        intent.putExtra("tryId", tid);
                        break;
                    case 23:
                        intent.setClass(context, TryoutIndexActivity.class);
                        break;
                    case 25:
                        intent.setClass(context, TryoutSecGrabActivity.class);
                        break;
                    case 26:
                        intent.setClass(context, TryoutApplyListActivity.class);
                        break;
                    case 27:
                        intent.setClass(context, TryOutGoodsDetailSecondGrabAct.class);
                        intent.putExtra("goodsid", tid);
                        break;
                    case 28:
                        intent.setClass(context, TryOutGoodsDetailApplyTryOutAct.class);
                        intent.putExtra("tryId", tid);
                        break;
                    case 29:
                        intent.setClass(context, TryoutEssenceActivity.class);
                        break;
                    case 30:
                        // This case re-splits the whole typeValue instead of using tid: "30:5:7"
                        // gives try_id "5" and catid "7"; any other part count leaves the intent
                        // without a class.
                        String[] split = typeValue.split(":");
                        if (split != null && split.length == 3) {
                            intent.setClass(context, TryoutReportListActivity.class);
                            intent.putExtra("try_id", split[1]);
                            intent.putExtra("catid", split[2]);
                        }
                        break;
                    default:
                        break;
                }
            } else if ("5".equals(typeId)) {
                int selfTypeValueInt = Integer.valueOf(selfTypeValue);
                // Codes 1 to 5 open a tab of the main screen and return true. The tab index
                // depends on the client flag: code 1 opens tab 0 under "preg" but tab 2 under
                // "lmbang", code 3 opens 2 or 0, code 4 opens 3 or 1, and code 5 opens tab 4
                // either way.
                switch (selfTypeValueInt) {
                    case 1:
                        if (BaseDefine.isClientFlag("preg")) {
                            IPregManager.launcher().startMainForIndex(context, 0);
                            if ("splash".equals(flag)) {
                                // Sent only when the jump carries the "splash" flag, and only
                                // after the main screen has been started.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_main_index_activity"));
                            }

                        } else if (BaseDefine.isClientFlag("lmbang")) {
                            IPregManager.launcher().startMainForIndex(context, 2);
                        }
                        return true;
                    case 2:
                        if (BaseDefine.isClientFlag("preg")) {
                            IPregManager.launcher().startMainForIndex(context, 1);
                            if ("splash".equals(flag)) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_main_index_activity"));
                            }

                        }
                        return true;
                    case 3:
                        if (BaseDefine.isClientFlag("preg")) {
                            IPregManager.launcher().startMainForIndex(context, 2);
                            if ("splash".equals(flag)) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_main_index_activity"));
                            }

                        } else if (BaseDefine.isClientFlag("lmbang")) {
                            IPregManager.launcher().startMainForIndex(context, 0);
                        }
                        return true;
                    case 4:
                        if (BaseDefine.isClientFlag("preg")) {
                            IPregManager.launcher().startMainForIndex(context, 3);
                            if ("splash".equals(flag)) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_main_index_activity"));
                            }
                        } else if (BaseDefine.isClientFlag("lmbang")) {
                            IPregManager.launcher().startMainForIndex(context, 1);
                        }

                        return true;
                    case 5:
                        if (BaseDefine.isClientFlag("lmbang")) {
                            IPregManager.launcher().startMainForIndex(context, 4);
                        } else {
                            IPregManager.launcher().startMainForIndex(context, 4);
                            if ("splash".equals(flag)) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_main_index_activity"));
                            }
                        }
                        return true;
                    case 6: // 每周任务
                        intent.setClass(context, NewWeeklyTaskActivity.class);
                        break;
                    case 7: // 到相册预览页
                        intent.putExtra("uid",
                                mPreferenceUtil.getString("loginUser_uid", ""));
                        intent.setClass(context, PregAlbumAct.class);
                        break;
                    case 8: // 意见反馈
                        IPregManager.launcher().startFeedBackAct(context);
                        return true;
                    case 9: // web
                        if (BaseDefine.isClientFlag("preg")) {
                            // The cast needs context to be an Activity; any other context throws
                            // ClassCastException, which the outer catch turns into false.
                            WebViewAct.startInstance((Activity) context,
                                    typeValue);
                            return true;
                        }
                    case 10: // 话题列表
                        if (BaseDefine.isClientFlag("preg")) {
                            intent.putExtra("tagid", tid);
                            intent.setClass(context, PregHotDetailAct.class);
                        }
                        break;
                    case 12: // 营养小贴士
                        if (BaseDefine.isClientFlag("preg")) {
                            intent.putExtra("week", tid);
                            intent.setClass(context,
                                    NutritionTipsAct.class);
                        }
                        break;
                    case 13: // 食谱
                        if (BaseDefine.isClientFlag("preg")) {
                            intent.putExtra("week", tid);
                            intent.putExtra("flag", "recipes");
                            intent.setClass(context, EatWhatAct.class);
                        }
                        break;
                    case 14: // 能不能吃
                        intent.putExtra("week", tid);
                        intent.setClass(context, EatWhatAct.class);
                        break;
                    case 15: // 胎教音乐
                        // type_music is "1" only when the stored api_is_ok value equals 1; a
                        // missing value reads as 0 and gives "2".
                        if (1 == PreferenceUtil.getInstance(context).getInt("api_is_ok", 0)) {
                            intent.putExtra("type_music", "1");
                        } else {
                            intent.putExtra("type_music", "2");
                        }
                        intent.setClass(context,
                                MusicXmlyPrenatalDucateActivity.class);
                        break;
                    case 16: // 孕期产检，否则疫苗列表
                        if (PregHomeTools.isStateOfPregnancy(context)) {
                            intent.setClass(context, PregCheckTimeListAct2.class);
                        } else {
                            intent.setClass(context, VaccineListAct.class);
                        }
                        break;
                    case 17: // 视频详情
                        AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(context, tid, "", "");
                        return true;
                    case 18: // 文章详情
                        // tid holds the rest of typeValue after the first colon, so "18:a:b:c:d:e"
                        // gives tid "a:b:c:d:e" and passes parts 2, 0 and 4 ("c", "a", "e"). Fewer
                        // than five parts launch nothing. The detail screen starts itself, so the
                        // break reaches the final check with an empty intent.
                        if (tid != null && tid.contains(":")) {
                            String[] split = tid.split(":");
                            if (split.length >= 5) {
                                TemplateArticleDetailActivity.startTemplateDetailActivity(context, split[2], split[0], split[4]);
                            }
                        }
                        break;
                    case 19: // 视频详情
                        if (tid != null && tid.contains(":")) {
                            String[] split = tid.split(":");
                            // Takes the same parts 2, 0 and 4 as case 18 but without a length
                            // check; fewer than five parts throw and the outer catch returns
                            // false.
                            PPMainModelLauncher.startVideoDetail(context, split[2], split[0], split[4]);
                        }
                        break;
                    case 20: // 宝宝资料
                        // The stored birthday string must parse as a long; an empty or non-numeric
                        // value makes Long.valueOf throw before the launch, so the method returns
                        // false.
                        PPMainLauncher.startBabyInfoAct(context, true, PreferenceUtil.getInstance(context).getString("loginUser_bbid", ""), "", Long.valueOf(PreferenceUtil.getInstance(context).getString("loginUser_bbbirthday", "")), PreferenceUtil.getInstance(context).getInt("realPregDays", 0));
                        break;
                    case 21: // 专题详情
                        // An empty tid skips the launch, but true is still returned.
                        if (!TextUtils.isEmpty(tid)) {
                            AppManagerWrapper.getInstance().getAppManger().startSubjectDetailAct(context, tid);
                        }
                        return true;
                }
            } else if ("6".equals(typeId)) {// 圈子详情
                AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(context, tid, "");
                return true;
            } else if ("7".equals(typeId)) { // 直播
                // selfTypeValue picks the live screen, and the full typeValue including its colon
                // is appended to "ads_" as the source tag: "2:88" sends tid "88" and tag
                // "ads_2:88". Any other selfTypeValue falls through to the final check.
                if ("1".equals(selfTypeValue)) {//列表
                    LiveMainListActivity.startActivity(context, tid);
                    return true;
                } else if ("2".equals(selfTypeValue)) {//播放
                    LiveMainActivity.startActivityPlayer(context, tid, "ads_" + typeValue);
                    return true;
                } else if ("3".equals(selfTypeValue)) {//回看
                    LiveMainActivity.startActivityPlayback(context, tid, "ads_" + typeValue);
                    return true;
                } else if ("4".equals(selfTypeValue)) {//直播播放 RoomId
                    LiveMainActivity.startActivityPlayerByRoomId(context, tid, "ads_" + typeValue);
                    return true;
                }
            } else if ("15".equals(typeId)) {//部落视频列表
                String[] split = null;
                if (typeValue != null) {
                    split = typeValue.split(":");
                }

                // typeValue "a:b" launches with a and b; fewer than two parts start nothing, yet
                // true is returned.
                if (split != null && split.length >= 2) {
                    AppManagerWrapper.getInstance().getAppManger().startBangInnerVideoList(context, split[0], split[1]);
                }
                return true;
            } else if ("16".equals(typeId)) {//部落视频详情
                String[] split = null;
                if (typeValue != null) {
                    split = typeValue.split(":");
                }

                // Needs at least three colon-separated parts; otherwise nothing starts and true is
                // still returned.
                if (split != null && split.length >= 3) {
                    AppManagerWrapper.getInstance().getAppManger().startBangInnerVideoDetail(context, split[0], split[1], split[2]);
                }
                return true;
            } else if ("18".equals(typeId)) { //1: 记录详情 2: 时间轴记录

                String[] split = null;
                if (typeValue != null) {
                    split = typeValue.split(":");
                }

                // The first part selects record detail ("1") or timeline ("2") and the second is
                // the id; any other selector still returns true.
                if (split != null && split.length > 1) {
                    if ("1".equals(split[0])) {
                        AppManagerWrapper.getInstance().getAppManger().startRecordDetailsBigPicModeActivity(context, split[1], null);
                    } else if ("2".equals(split[0])) {
                        AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(context, split[1]);
                    }
                }
                return true;
            } else if ("19".equals(typeId)) { ///辅食
                AppManagerWrapper.getInstance().getAppManger().startAssistedFoodHomeActivity(context);
                return true;
            } else if ("20".equals(typeId)) { ///小程序
                String id = null;
                String url = null;
                // The first part is the mini program id and the second, if present, its path; with
                // no id nothing starts, and this branch continues to the final check either way.
                if (!TextUtils.isEmpty(typeValue)) {
                    String[] split = typeValue.split(":");
                    if (split.length > 0) {
                        id = split[0];
                    }
                    if (split.length > 1) {
                        url = split[1];
                    }
                }
                if (!TextUtils.isEmpty(id)) {
                    ShareFunctionUtil.startMiniProgram(context, id, url);
                }
            } else if ("123".equals(typeId)) {
                AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(context, typeValue);
                return true;
            } else if ("124".equals(typeId)) {
                AppManagerWrapper.getInstance().getAppManger().startMangoActivity(context, typeValue);
                return true;
            } else if ("126".equals(typeId)) {//跳转至课程详情页
                // A data-collection event is recorded before the course screen opens, with
                // typeValue as the third pipe-separated field.
                ToolCollecteData.collectStringData(context, "21643", "25|1|" + typeValue + "| | ");

                AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, typeValue,
                        25);

                return true;
            } else if ("127".equals(typeId)) {//跳转至每周任务页面
                AppManagerWrapper.getInstance().getAppManger().startWeeklyTask(context);
                return true;
            }else if ("128".equals(typeId)) {//特色问答页面
                AppManagerWrapper.getInstance().getAppManger().startQAFeaturesAct(context, typeValue,"TODO");
                return true;
            }else if ("129".equals(typeId)) {//专家主页
                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(context, typeValue);
                return true;
            }else if ("130".equals(typeId)) {//问题描述
                try {
                    String[] split = typeValue.split(":");
                    // "a:b" is passed as b then a; without a colon the index access throws, the
                    // catch swallows it, and true is returned.
                    AppManagerWrapper.getInstance().getAppManger().startProblemDescriptionActivity(context, split[1], split[0], "54");
                } catch (Exception e) {
                }
                return true;
            }else if ("131".equals(typeId)) {//部落圈自动入群
                Common.isJoinGroup(context,typeValue);
                return true;
            }else if ("132".equals(typeId)) {//专题詳情
                AppManagerWrapper.getInstance().getAppManger().startSubjectActivity(context, typeValue, "-1");
                return true;
            }else if ("133".equals(typeId)) {//孕期称重记录
                AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
                return true;
            }else if ("134".equals(typeId)) {//规律宫缩计数
                AppManagerWrapper.getInstance().getAppManger().startUterineContractionCounterActivity(context);
                return true;
            }else if ("135".equals(typeId)) { //每周任务
                NewWeeklyTaskActivity.startActivity(context);
                return true;
            }else if ("136".equals(typeId)) { //胎动记录
                FetalMovementMainAct.startInstance(context);
                return true;
            }else if ("137".equals(typeId)) { //成长记录
                PPMainLauncher.growthMainAct(context);
                return true;
            }else if ("138".equals(typeId)) { //测评
                // Uses the stored baby id, defaulting to "-1", rather than typeValue.
                String typeId1 = PreferenceUtil.getInstance(context).getString("loginUser_bbid", "-1");
                AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(context, typeId1);
                return true;
            }else if ("139".equals(typeId)) {//部落详情
                AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(context, typeValue, "-1");
                return true;
            }else if ("140".equals(typeId)) {//成长里程碑
                AppManagerWrapper.getInstance().getAppManger().startGrowUpMilestonesActivity(context, typeValue, "-1");
                return true;
            }else if ("141".equals(typeId)) {//体重管理
                AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
                return true;
            }else if ("142".equals(typeId)) {//会员课程视频
                try {
                    String[] split = typeValue.split(":");
                    // Needs "x:y"; with fewer parts the exception is caught and false is returned.
                    AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(context, split[0], split[1], true, 0, -1);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }else if ("143".equals(typeId)) {//会员课程音频
                try {
                    String[] split = typeValue.split(":");
                    AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(context, split[0], split[1], true, 0.0F, -1);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }else if ("151".equals(typeId)) {//专家介绍
                ExpertIntroductionAct.startActivity(context,""+typeValue);
                return true;
            }
            // Reached by branches that only filled the intent and by those that launched or did
            // nothing without returning.
            if (!ToolIntent.isIntentAvailable(context, intent))// 系统中没有相应的activity
            {
                return false;
            }

            try {
                // From an Activity the launch uses request code 5000 so that Activity can receive
                // a result; other contexts use plain startActivity.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 5000);
                } else {
                    context.startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } catch (Exception e) {
            return false;
        }

    }

    public static void statistics(Context context, String id, String type) { // 统计
        ExecutorService executor = Executors.newFixedThreadPool(5);
        // LinkedHashMap keeps pid before type in the request parameters.
        LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
        maps.put("pid", id);
        maps.put("type", type);
        // The request runs on the executor, so this method returns before it finishes and reports
        // no outcome to the caller.
        executor.execute(new LmbRequestRunabel(context, 1, PregDefine.host
                + "/preg/statistics/index", maps, null));
    }


    /**
     * Starts the first launcher activity of package "com.lanravo.MaMaHelp". If it is not installed
     * or the lookup throws, it opens url in a viewer instead; an empty url does nothing.
     */
    public static void jumpWelvirel(Context mContext, String url) {
        try {
            PackageManager pm = mContext.getPackageManager();
            Intent localIntent = new Intent("android.intent.action.MAIN", null);
            localIntent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> packages = pm.queryIntentActivities(localIntent, 0);
            String pkg;
            if (null != packages) {
                // Stops at the first launcher activity whose package matches and returns before
                // the URL fallback.
                for (int i = 0; i < packages.size(); i++) {
                    pkg = packages.get(i).activityInfo.packageName;
                    if ("com.lanravo.MaMaHelp".equals(pkg)) {
                        Intent intent = new Intent();
                        ComponentName cn = new ComponentName(pkg, packages.get(i).activityInfo.name);
                        intent.setComponent(cn);
                        mContext.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
        // 未找到应用时打开链接
        if (!TextUtils.isEmpty(url)) {
            // This start is outside the try, so a URL that no installed app can view throws to the
            // caller.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        }
    }

    public static void startActivity(Context mContext, String cls) {
        // Passes a null bundle, so no extras are added.
        startActivity(mContext, cls, null);
    }

    /**
     * Targets class cls inside package "com.lanravo.pregnancypartner", so cls must be a full class
     * name. The extras are added only when the bundle is non-null.
     */
    public static void startActivity(Context mContext, String cls, Bundle mBundle) {
        ComponentName mComponentName = new ComponentName("com.lanravo.pregnancypartner", cls);
        Intent mIntent = new Intent();
        if (null != mBundle) {
            mIntent.putExtras(mBundle);
        }
        mIntent.setComponent(mComponentName);
        mContext.startActivity(mIntent);
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        // The first call fills the cache from this context; later calls return the same object
        // unchanged, whatever context they pass.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.imei = BaseTools
                    .getIMEI(context);
            deviceInfo.deviceMode = PregHomeTools.getPhoneType();
            deviceInfo.pantformVersion = PregHomeTools
                    .getPhoneOSVersion();
            deviceInfo.plantformName = "android";

            deviceInfo.ip = PregHomeTools
                    .getLocalIpAddress();
        }
        return deviceInfo;
    }

    /**
     * 将JSONObject对象转为List对象
     *
     * @param jsonObject
     */
    public static List<HashMap<String, String>> doAnalyze(
            JSONObject jsonObject) {
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            // A missing "list" key or a JSON null value returns the empty list.
            if (jsonObject.isNull("list")) {
                return list;
            }

            // getString turns the stored array into text and JSONArray parses it again, so both an
            // array and array text are accepted.
            JSONArray json = new JSONArray(jsonObject.getString("list"));
            int intFor = json.length();
            JSONObject jsonTem = null;
            HashMap<String, String> map = null;
            for (int i = 0; i < intFor; i++) {
                jsonTem = json.getJSONObject(i);
                map = doAnalyzeJsonArray(jsonTem);
                list.add(map);
            }
        } catch (Exception e) {
            // An element that is not an object stops the loop; rows already added are still
            // returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 将JSONObject转为HashMap
     *
     * @param jSon
     */
    public static HashMap<String, String> doAnalyzeJsonArray(JSONObject jSon) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try {

            // names() returns null for an object with no keys, so the length call throws and the
            // catch returns an empty map.
            JSONArray jsonArr = jSon.names();
            int intFor = jsonArr.length();
            for (int i = 0; i < intFor; i++) {

                // Every value, whatever its JSON type, is stored as its string form after passing
                // through replaceNULLToStr.
                hashMap.put(jsonArr.get(i).toString(), StringUtils.replaceNULLToStr(jSon.getString(jsonArr.get(i).toString())));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    public static void showDeBug(Object obj) {
        System.out.println("lamabang~~~~~~" + obj);
    }

    public static void showLog(String tag, Object obj) {
        // obj must be non-null because toString is called on it.
        Log.d(tag, obj.toString());
    }

    public static void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int id) {
        // id is a string resource id, resolved by Toast.
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }

    public static int doGetTimeGap(long seconds) {
        // The argument is subtracted from current epoch milliseconds and the gap is returned in
        // whole minutes: a time 150000 ms ago gives 2, and a future time gives a negative value.
        int second = (int) ((new Date().getTime() - seconds) / (1000 * 60));
        return second;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDate() {
        Date date = new Date();
        // Month and day of the current date, two digits each, in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(date);
    }

    public static long getCurrentDate() {


        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long time = 0;
        try {
            // Formatting and then parsing drops the time of day, giving local midnight of today in
            // seconds since the epoch; 0 is returned if parsing fails.
            time = format.parse(format.format(date)).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTime(long time) {
        Date date = new Date(time);
        // time is taken as epoch milliseconds and shown as a 24-hour time of day in the default
        // zone; the date part is discarded.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }

    public static DisplayMetrics doGetDisplayMetrics(WindowManager mWindowManager) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics;
    }

    public static int getAndroidSDKVersion() {
        // 8 is returned when Build.VERSION.SDK does not parse as an integer.
        int version = 8;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        System.out.println("~~SDKVersion~~" + version);
        return version;
    }

    public static String appendStrs(String str) {
        // Pads to two characters: "7" becomes "07", a string StringUtils.isEmpty accepts gives
        // "00", and a string longer than two makes substring throw.
        if (StringUtils.isEmpty(str)) {
            return "00";
        }

        if (str.length() == 2) {
            return str;
        } else {
            String len = "00";
            len = len.substring(0, 2 - str.length());
            return len + str;
        }
    }

    public static String doGetTime2(int total) {
        try {
            String timeStr = "00:00";
            // 125 seconds gives 2 minutes and 5 seconds, "02:05"; 6000 seconds or more gives
            // three-digit minutes, appendStrs throws and the catch returns "00:00".
            int seconds = total % 60;
            int minute = total / 60;
            timeStr = appendStrs(minute + "");
            timeStr += ":" + appendStrs(seconds + "");
            return timeStr;
        } catch (Exception e) {
            return "00:00";
        }
    }

    public static String doGetTime(int total) {

        // No padding is applied: 65 gives "1:5".
        int seconds = total % 60;
        int minute = total / 60;
        String time = minute + ":" + seconds;
        return time;
    }

    @SuppressLint("SimpleDateFormat")
    public static String setCurrentTmie(long time) {
        Date date = new Date(time);
        // time is epoch milliseconds, formatted as a full 24-hour timestamp in the default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 获取本地局域网IP地址
     */
    public static String getLocalIpAddress(Context context) {
        // 获取wifi服务
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getIpAddress packs IPv4 with the first octet in the lowest byte, so the shifts read
        // octets from low to high; InetAddress.toString on a literal address has an empty host
        // part, so the result starts with "/".
        int ipAddress = wifiInfo.getIpAddress();
        try {
            return InetAddress.getByName(
                    String.format("%d.%d.%d.%d", (ipAddress & 0xff),
                            (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
                            (ipAddress >> 24 & 0xff))).toString();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return "";
        }
    }

    // 获取版本名
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Looks up the calling app's own package to read its versionName.
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }


    //获取应用信息
    public static String getAppInfo(Context context, String prefixes, String defaultValue) {
        // Uses an empty fileName, so the key is prefixes alone.
        return getAppInfo(context, "", prefixes, defaultValue);
    }

    public static String getAppInfo(Context context, String fileName, String prefixes, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        // The key is fileName followed by prefixes, read from the private "app_info" preferences
        // file, with defaultValue when absent.
        return sp.getString(fileName + prefixes, defaultValue);
    }

    public static void setAppInfo(Context context, String prefixes, String value) {
        setAppInfo(context, "", prefixes, value);
    }

    public static void setAppInfo(Context context, String fileName, String prefixes, String value) {
        // An empty value is never written, so an existing entry cannot be cleared here; commit
        // writes synchronously before returning.
        if (!"".equals(value)) {
            SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(prefixes, value);
            editor.commit();
        }
    }


    public static double getDeviceWH(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Pixels divided by physical dots per inch give inches per side, and the diagonal is their
        // Pythagorean sum: 1080x1920 at 432 dpi gives 2.5 and about 4.44 inches, about 5.1
        // overall.
        float width = dm.widthPixels / dm.xdpi;
        float height = dm.heightPixels / dm.ydpi;
        double screenInches = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));// 屏幕尺寸
        return screenInches;
    }

    /**
     * 判断当前是否有网络连接
     */
    public static boolean isNetworkConnected(Context mContext) {
        // A null context or no active network returns false; otherwise the active network's
        // isAvailable decides.
        if (mContext != null) {
            ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


}
