/*
 * Static helpers that route the app to its screens from three kinds of input: scheme links, ad
 * bundles carrying a typeId/typeValue pair, and server-resolved push types. They sit alongside
 * small utilities for device info, time formatting, JSON flattening, preferences and network
 * state. checkFromScheme either hands a link's pid to getSrcUrl or dispatches on the link's own
 * type parameter. getSrcUrl asks the server for a type and id and feeds them to jumpTarget.
 * JumpFromAD fills one shared intent through a chain of typeId checks and starts it at the end,
 * unless a branch launches its own screen and returns first. The only state kept between calls is
 * a DeviceInfo cached in a static field.
 */
package com.prirerix.home.utils;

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
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.DeviceInfo;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.VaccineListAct;
import com.prirerix.home.main.article.TemplateArticleDetailActivity;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.common.genericTemplate.EatWhatAct;
import com.prirerix.home.main.common.genericTemplate.NutritionTipsAct;
import com.prirerix.home.main.common.genericTemplate.PPMainModelLauncher;
import com.prirerix.home.main.common.genericTemplate.PregAlbumAct;
import com.prirerix.home.main.common.genericTemplate.PregCheckTimeListAct2;
import com.prirerix.home.main.common.genericTemplate.PregHotDetailAct;
import com.prirerix.home.main.weeklytask.NewWeeklyTaskActivity;
import com.prirerix.home.music.MusicXmlyPrenatalDucateActivity;
import com.prirerix.home.quickening.FetalMovementMainAct;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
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
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.datapacket.LanravoDataCaller;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.lib_live.LiveMainListActivity;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.utils.ToolIntent;
import com.lanravo.utils.ToolOthers;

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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公用工具函数类
 */
public class Common {
	
	private static LanravoDataCaller wdcaller;
	/**
	 * Routes an activity that was opened by a link: a pid query parameter wins and is resolved on
	 * the server, then custom web URLs are offered to the full-screen web page, and only then is
	 * the numeric type parameter dispatched.
	 */
	public static void checkFromScheme(Activity ctx){

		Intent intent=ctx.getIntent();
        // No intent data means the activity was not opened from a link, so there is nothing to
        // route.
        if(intent == null || intent.getData() == null){
            return;
        }
        Uri uri=intent.getData();
		Log.d("Common","uri:"+uri);
		if(uri == null){
			return;
		}

		String src= uri.getQueryParameter("pid");
		if(!StringUtils.isEmpty(src)) {
			// preg://home/start?pid =xxx
			getSrcUrl(ctx, src);
			return;
		}
        String url=uri.toString();
        // When the full-screen web activity reports that it handled the whole URL, routing stops
        // here.
        if(FullScreenWebViewActivity.processCustomUrl(ctx, url)){
            return;
        }
		try {
			// Types 100 to 500 read their target from a second query parameter: tid, goodsid or
			// url; type 300 needs none. Any other type value does nothing.
			String type=uri.getQueryParameter("type");
				if("100".equals(type)){
					AppManagerWrapper
							.getInstance()
							.getAppManger()
							.startTopicDetail(ctx, uri.getQueryParameter("tid"),21);
				}else if("200".equals(type)){
					TryOutGoodsDetailApplyTryOutAct.startThisAct(ctx, uri.getQueryParameter("goodsid"), "",false);
				}else if("300".equals(type)) {
					AppManagerWrapper.getInstance().getAppManger().startMineQAActivityNew(ctx);
				}else if("400".equals(type)) {
					AppManagerWrapper.getInstance().getAppManger().startMangoActivity(ctx,uri.getQueryParameter("url"));

				}else if("500".equals(type)){
                    // Type 500 wraps another link in its url parameter; only that inner link's pid
                    // is used, and an empty url or missing pid ends routing silently.
                    String queryUrl=uri.getQueryParameter("url");
                    if(StringUtils.isEmpty(queryUrl)) {
                        return;
                    }
                    Uri queryUri=Uri.parse(queryUrl);
                    if (queryUri == null) {
                        return;
                    }
                    String srcUrl= queryUri.getQueryParameter("pid");
                    if(!StringUtils.isEmpty(srcUrl)) {
                        // preg://home/start?pid =xxx
                        getSrcUrl(ctx, srcUrl);
                        return;
                    }
                }
		} catch (Exception e) {
			// Failures while starting a screen are only printed, so a bad link leaves the current
			// activity as it is.
			e.printStackTrace();
		}

	}
	// 按广告类型跳转
	public static boolean JumpFromAD(Context ctx,Bundle bundle) {
		// Returns true when a screen was started or the ad type was consumed, and false for an
		// empty typeValue or any failure. Non-returning branches only fill intentjou, which is
		// started at the end of the method.
		try {
			PreferenceUtil sp = PreferenceUtil.getInstance(ctx);
			String typeid = bundle.getString("typeId");
			String typevalue = bundle.getString("typeValue");
			String key = null;
			String paramValue = null;
            String flag = "";
            if(bundle.containsKey("flag")) {
                flag = bundle.getString("flag");
            }
			// typeValue is split on its first colon only, so "22:190" gives key "22" and
			// paramValue "190", while "18:a:b" gives key "18" and paramValue "a:b". Without a
			// colon, key and paramValue stay null.
			if (!TextUtils.isEmpty(typevalue) && typevalue.contains(":")) {
				String[] values = typevalue.split(":", 2);
				key = values[0];
				paramValue = values[1];
			}

			// This check comes after the split on purpose: the split already guards against an
			// empty value, so doing it first is harmless.
			if (TextUtils.isEmpty(typevalue)) {
				return false;
			}

			// All intent-based branches write into this one intent; a later matching check could
			// overwrite its class, but typeId holds a single value, so at most one branch applies.
			Intent intentjou = new Intent();
			// Type 0 and type 1 do not return here; they fall through to the shared start at the
			// bottom of the method.
			if ("0".equals(typeid)) {
				// 跳转到网页广告
				intentjou.putExtra("url", typevalue);
                if(!TextUtils.isEmpty(flag)) {
                    intentjou.putExtra("flag", flag);
                }
				intentjou.setClass(ctx, WebActivity.class);
			}

			// 1查看话题详情
			if ("1".equals(typeid)) {
				intentjou.setClass(ctx, TopicDetailActivityNew.class);
				if(bundle.containsKey("from")) {
					intentjou.putExtra("from", bundle.getInt("from"));
				}
				if(bundle.containsKey("source_from")) {
					intentjou.putExtra("source_from", bundle.getString("source_from"));
				}

				// For a "key:value" typeValue the topic id is the part after the colon; otherwise
				// the whole typeValue is used as the id.
				if(!TextUtils.isEmpty(paramValue)) {
					intentjou.putExtra("tid",paramValue);
				} else {
					intentjou.putExtra("tid", typevalue);
				}

                if(!TextUtils.isEmpty(flag)) {
                    intentjou.putExtra("flag", flag);
                }
			}

			// 3民间网页
			if ("3".equals(typeid)) {
				if (TextUtils.isEmpty(typevalue)) {
					return false;
				}
				try {
					if (!typevalue.contains("http://")) {
						typevalue = "http://" + typevalue;
					}
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse(typevalue));
					ctx.startActivity(intent);
					return true;
				} catch (Exception e) {
					// If no app can view the URL, the intent falls back to the in-app WebActivity
					// and is started by the shared code at the end.
					e.printStackTrace();
					// 不是浏览器地址就由妈妈帮浏览器代开
					intentjou.putExtra("url", typevalue);
					intentjou.setClass(ctx, WebActivity.class);
				}
			}
			if ("4".equals(typeid)) {
				// key is null when typeValue has no colon; Integer.valueOf then throws, and the
				// outer catch turns that into a false result.
				switch (Integer.valueOf(key)) {
				case 22:
					intentjou.setClass(ctx, TryOutGoodsDetailActivity.class);
					intentjou.putExtra("goods_id",
							paramValue);
					intentjou.putExtra("tryId",
							paramValue);
					break;
				case 23:
					intentjou.setClass(ctx, TryoutIndexActivity.class);
					break;
				case 25:
					intentjou.setClass(ctx, TryoutSecGrabActivity.class);
					break;
				case 26:
					intentjou.setClass(ctx, TryoutApplyListActivity.class);
					break;
				case 27:
					intentjou.setClass(ctx, TryOutGoodsDetailSecondGrabAct.class);
					intentjou.putExtra("goodsid", paramValue);
					break;
				case 28:
					intentjou.setClass(ctx, TryOutGoodsDetailApplyTryOutAct.class);
					intentjou.putExtra("tryId", paramValue);
					break;
					case 29:
						intentjou.setClass(ctx, TryoutEssenceActivity.class);
						break;
					case 30:///u-tryapply-catlist/index/0:190:30
					// Here the whole typeValue is split again: "30:190:5" yields try_id "190" and
					// catid "5". Any other part count leaves the intent without a class.
					String[] urls = typevalue.split(":");
						if(urls != null && urls.length == 3){
							intentjou.setClass(ctx, TryoutReportListActivity.class);
							intentjou.putExtra("try_id",urls[1]);
							intentjou.putExtra("catid",urls[2]);
						}

						break;
				}

			}

			if ("5".equals(typeid)) {
				// Type 5 selects a module by the number before the colon. Cases 1 to 5 open a main
				// tab whose index depends on the client flag, then return true at once.
				int type = Integer.valueOf(key);
				switch (type) {
				case 1://发现模块

					// For the same case the tab index differs by client: case 1 opens index 2
					// under the "lmbang" flag and index 0 otherwise.
					if(BaseDefine.isClientFlag("lmbang")){
						IPregManager.launcher().startMainForIndex(ctx, 2);
					} else {
						IPregManager.launcher().startMainForIndex(ctx, 0);
						// Only in the non-lmbang branch, an ad shown from the splash screen also
						// broadcasts "finish_main_index_activity" locally.
						if("splash".equals(flag)) {
							LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("finish_main_index_activity"));
						}
					}

					return true;
				case 2://嘛嘛帮模块
                    if(!BaseDefine.isClientFlag("lmbang")) {
                        IPregManager.launcher().startMainForIndex(ctx,1);
                        if("splash".equals(flag)) {
							LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("finish_main_index_activity"));
						}
                    }
					return true;
				case 3:
					if(BaseDefine.isClientFlag("lmbang")){
						IPregManager.launcher().startMainForIndex(ctx, 0);
					} else {
						IPregManager.launcher().startMainForIndex(ctx, 2);
						if("splash".equals(flag)) {
							LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("finish_main_index_activity"));
						}
					}
					return true;

				case 4:
					if(BaseDefine.isClientFlag("lmbang")){
						IPregManager.launcher().startMainForIndex(ctx, 1);
					} else {
						IPregManager.launcher().startMainForIndex(ctx, 3);
						if("splash".equals(flag)) {
							LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("finish_main_index_activity"));
						}
					}
					return true;

				case 5:
					if(BaseDefine.isClientFlag("lmbang")){
						IPregManager.launcher().startMainForIndex(ctx, 4);
					} else {
						IPregManager.launcher().startMainForIndex(ctx, 4);
						if("splash".equals(flag)) {
							LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("finish_main_index_activity"));
						}
					}
					return true;

				case 6:

					intentjou.setClass(ctx, NewWeeklyTaskActivity.class);

					break;
				case 7:
					intentjou.putExtra("uid", sp.getString("loginUser_uid", ""));
					intentjou.setClass(ctx, PregAlbumAct.class);
					break;
				case 8:
					IPregManager.launcher().startFeedBackAct(ctx);
					return true;
				case 9:
					if(BaseDefine.isClientFlag("lmbang")){
						// Under the "lmbang" flag, cases 9, 10, 12 and 13 set no class and break,
						// so the shared start at the end receives an intent with no target.
						break;
					}
					intentjou.putExtra("url", paramValue);
					intentjou.putExtra("flag","wait_preg");
					intentjou.setClass(ctx, WebActivity.class);
					break;
				case 10:
					if(BaseDefine.isClientFlag("lmbang")){
						break;
					}
					intentjou.putExtra("tagid", paramValue);
					intentjou.setClass(ctx, PregHotDetailAct.class);
					break;
				case 12:
					if(BaseDefine.isClientFlag("lmbang")){
						break;
					}
					intentjou.putExtra("week", paramValue);
					intentjou.setClass(ctx, NutritionTipsAct.class);
					break;
				case 13:
					if(BaseDefine.isClientFlag("lmbang")){
						break;
					}
					intentjou.putExtra("week", paramValue);
					intentjou.putExtra("flag", "recipes");
					intentjou.setClass(ctx, EatWhatAct.class);
					break;
				case 14:
					intentjou.putExtra("week", paramValue);
					intentjou.setClass(ctx, EatWhatAct.class);
					break;
				case 15:
					// The preference "api_is_ok" equal to 1 selects music type "1"; any other
					// stored value, or none (default 0), selects "2".
					if (1 == PreferenceUtil.getInstance(ctx).getInt("api_is_ok",
							0)) {
						intentjou.putExtra("type_music", "1");
					} else {
						intentjou.putExtra("type_music", "2");
					}
					intentjou.setClass(ctx, MusicXmlyPrenatalDucateActivity.class);
					break;
				case 16:
					// The same ad code opens the check-up schedule during pregnancy and the
					// vaccine list otherwise.
					if (PregHomeTools.isStateOfPregnancy(ctx)) {
						intentjou.setClass(ctx, PregCheckTimeListAct2.class);

					} else {
						intentjou.setClass(ctx, VaccineListAct.class);

					}
					break;
				case 17:
					AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(ctx,paramValue,"","");
					return true;
				case 18:
					// paramValue is the rest after the first colon. It needs at least five
					// colon-separated parts, and parts 2, 0 and 4 are passed on: "a:b:c:d:e" sends
					// "c", "a", "e". With fewer parts, nothing opens but true is still returned.
					if(paramValue != null && paramValue.contains(":")){
						String[] param = paramValue.split(":");
						if(param.length >= 5){
							TemplateArticleDetailActivity.startTemplateDetailActivity(ctx,param[2],param[0],param[4]);
						}
						return true;
					}
					break;
					case 19:
						if(paramValue != null && paramValue.contains(":")){
							String[] param = paramValue.split(":");
							PPMainModelLauncher.startVideoDetail(ctx,param[2],param[0],param[4]);
							return true;
						}
						break;
					case 20:
						// The stored baby birthday is parsed with Long.valueOf; an empty or
						// non-numeric value throws, and the outer catch makes the method return
						// false.
						PPMainLauncher.startBabyInfoAct(ctx,true,
								PreferenceUtil.getInstance(ctx).getString("loginUser_bbid", ""),"",
								 Long.valueOf(PreferenceUtil.getInstance(ctx).getString("loginUser_bbbirthday","")),
								PreferenceUtil.getInstance(ctx).getInt("realPregDays", 0));
						return true;
					case 21:
						if(!TextUtils.isEmpty(paramValue)) {
							AppManagerWrapper.getInstance().getAppManger().startSubjectDetailAct(ctx, paramValue);
						}
						return true;
				}

			}

			if ("6".equals(typeid)) {
				AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(ctx,paramValue,"");
				return true;
			}

			if ("7".equals(typeid)) {
				if("1".equals(key)) {
					LiveMainListActivity.startActivity(ctx,paramValue);
					return true;
				} else if("2".equals(key)) {
					// Live ads pass paramValue as the room or video id and tag the source as
					// "ads_" plus the whole typeValue, e.g. "ads_2:77" for typeValue "2:77".
					LiveMainActivity.startActivityPlayer(ctx,paramValue,"ads_" + typevalue);
					return true;
				} else if("3".equals(key)) {
					LiveMainActivity.startActivityPlayback(ctx,paramValue,"ads_" + typevalue);
					return true;
				} else if("4".equals(key)) {
					LiveMainActivity.startActivityPlayerByRoomId(ctx,paramValue,"ads_" + typevalue);
					return true;
				}
			}

			if ("15".equals(typeid)) {
				String params[] = null;
				if(typevalue != null) {
					params = typevalue.split(":");
				}
				// The length test is on the string, not on the part count. Type 15 always returns
				// true, even when nothing was started.
				if(typevalue != null && typevalue.length() >= 2) {
					AppManagerWrapper
							.getInstance()
							.getAppManger()
							.startBangInnerVideoList(ctx,params[0], params[1]);
				}
				return true;
			}
			
			if ("16".equals(typeid)) {
				String params[] = null;
				if(typevalue != null) {
					params = typevalue.split(":");
				}
				if(typevalue != null && typevalue.length() >= 3) {
					AppManagerWrapper
							.getInstance()
							.getAppManger()
							.startBangInnerVideoDetail(ctx, params[0], params[1], params[2]);
				}
				return true;
			}

			// Type 18 expects "mode:id": mode "1" opens one record in big-picture mode and mode
			// "2" opens the whole timeline. Any other mode does nothing but still returns true.
			if ("18".equals(typeid)) {
				String[] params = null;
				if(typevalue != null) {
					params = typevalue.split(":");
				}
				if(params != null && params.length > 1) {
					if("1".equals(params[0])) {
						AppManagerWrapper
								.getInstance()
								.getAppManger()
								.startRecordDetailsBigPicModeActivity(ctx, params[1],null);
					} else if("2".equals(params[0])) {
						AppManagerWrapper
								.getInstance()
								.getAppManger()
								.startAllTimeAxisRecordActivity(ctx, params[1]);
					}
				}
				return true;
			}

			// 点击宝宝辅食跳转
			if ("19".equals(typeid)) {
				AppManagerWrapper.getInstance().getAppManger().startAssistedFoodHomeActivity(ctx);
				return true;
			}
			// 通过appId和path跳转到微信小程序，path可为空
			if ("20".equals(typeid)) {
				// typeValue is "appId" or "appId:path"; path stays null when absent, and without
				// an appId the mini program is skipped but true is still returned.
				String appId = null;
				String path = null;
				if (!TextUtils.isEmpty(typevalue)) {
					String[] split = typevalue.split(":");
					if (split.length > 0) {
						appId = split[0];
					}
					if (split.length > 1) {
						path = split[1];
					}
				}
				if (!TextUtils.isEmpty(appId)) {
					ShareFunctionUtil.startMiniProgram(ctx, appId, path);
				}
				return true;
			}

			if ("5003".equals(typeid)) {
				// Codes 5003 and 123 open the same web page, and codes 124 and 5004 open the same
				// mango page, each passing typeValue unchanged.
				AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(ctx, typevalue);
				return true;
			}

			if ("123".equals(typeid)) {
				AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(ctx, typevalue);
				return true;
			}

			if ("124".equals(typeid)) {
				AppManagerWrapper.getInstance().getAppManger().startMangoActivity(ctx, typevalue);
				return true;
			}
			
			if ("5004".equals(typeid)) {
				AppManagerWrapper.getInstance().getAppManger().startMangoActivity(ctx, typevalue);
				return true;
			}

			if ("126".equals(typeid)) {//启动通用课程详情
				AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(ctx, typevalue , -1);
				return true;
			}

			if ("127".equals(typeid)) {//每周作业
				 AppManagerWrapper.getInstance().getAppManger().startWeeklyTask(ctx);
				return true;
			}

			if ("128".equals(typeid)) {
				AppManagerWrapper.getInstance().getAppManger().startQAFeaturesAct(ctx, typevalue, "TODO");
				return true;
			}

			if ("129".equals(typeid)) {//启动通用主编首页
				AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(ctx, typevalue);
				return true;
			}

			if ("130".equals(typeid)) {//问题描述页，typevalue格式为 a:b
				try {
					// typeValue "a:b" is passed in reverse order, so "b" goes first and "a"
					// second; a value without a colon throws inside this try, which swallows it
					// and still returns true.
					String[] values = typevalue.split(":");
					AppManagerWrapper.getInstance().getAppManger().startProblemDescriptionActivity(ctx, values[1], values[0], "54");
				} catch (Exception e) {
				}
				return true;
			}

			if ("131".equals(typeid)) {//启动普通群页面
				// Whether the group page or the chat opens is decided later by the server reply to
				// isJoinGroup; this returns before that reply arrives.
				isJoinGroup(ctx, typevalue);//启动群首页
				return true;
			}
			// 启动通用专题活动
			if ("132".equals(typeid)) {
				AppManagerWrapper.getInstance().getAppManger().startSubjectActivity(ctx, typevalue,"-1");
				return true;
			}
			//启动宝宝体重管理

			if("133".equals(typeid)){

				AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(ctx);

				return true;

			}

			if("134".equals(typeid)){//宫缩计时器
				AppManagerWrapper.getInstance().getAppManger().startUterineContractionCounterActivity(ctx);

				return true;

			}

			if ("135".equals(typeid)){//每周作业
				NewWeeklyTaskActivity.startActivity(ctx);
				return  true;

			}

			if ("136".equals(typeid)){//胎动详情
				FetalMovementMainAct.startInstance(ctx);
				return  true;

			}
			if ("137".equals(typeid)){//生长发育信息
				PPMainLauncher.growthMainAct(ctx);
				return  true;

			}
			if ("138".equals(typeid)){//生长发育评测
				String bbid = PreferenceUtil.getInstance(ctx).getString("loginUser_bbid","-1");
				AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(ctx, bbid);
				return true;

			}
			if ("139".equals(typeid)){//话题详情
				AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(ctx,typevalue,"-1");
				return true;

			}
			if ("140".equals(typeid)){//生长新手任务页
				AppManagerWrapper.getInstance().getAppManger().startGrowUpMilestonesActivity(ctx,typevalue,"-1");
				return true;

			}
			if ("141".equals(typeid)){//体重管理
				AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(ctx);
				return true;
			}
			if ("142".equals(typeid)){//视频课程播放页
				try {
					// Course types 142 and 143 need "courseId:singleId"; a missing second part
					// throws and makes these branches return false instead of true.
					String[] values = typevalue.split(":");
					AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(ctx, values[0], values[1], true, 0, -1);
					return true;
				} catch (Exception e) {
					return false;
				}
			}
			if("143".equals(typeid)){//音频课程播放页
				try {
					String[] values = typevalue.split(":");
					AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(ctx, values[0], values[1], true, 0.0F, -1);
					return true;
				} catch (Exception e) {
					return false;
				}
			}
			//专家介绍
			if("151".equals(typeid)){
				ExpertIntroductionAct.startActivity(ctx,""+typevalue);
				return true;
			}
			
			try {
				// Inside an activity the start uses request code 5000 so the caller can receive a
				// result; other contexts start normally.
				if (ctx instanceof Activity){
					((Activity)ctx).startActivityForResult(intentjou,5000);
				} else {
					ctx.startActivity(intentjou);
				}
				return true;
			} catch (Exception e) {
				// When no branch set a target, the bare intent still reaches this point; any
				// exception from starting it is printed and the method returns false.
				e.printStackTrace();
			}
		} catch (Exception e) {
			// Any exception thrown earlier while reading the bundle or parsing a key ends the
			// method with false.
			return false;
		}
		return false;
	}

	/**
	 * 启动模板json统计接口
	 * @param ctx
	 * @param info
	 * @param pageType 页面类型 1页面展现，2 页面消失
	 */
	public static void statistics(Context ctx , String info , String pageType){
		// Sends pid and page type (1 shown, 2 hidden) to the statistics endpoint by running a
		// LmbRequestRunabel on a newly created pool of five threads.
		ExecutorService executor = Executors.newFixedThreadPool(5);
		LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
		maps.put("pid", info);
		maps.put("type",pageType);
		LmbRequestRunabel runabel = new LmbRequestRunabel(ctx, 1, PregDefine.host + "/preg/statistics/index",
				maps, null);
		executor.execute(runabel);

	}

	/** 跳转到妈妈帮 */
	public static void jumpWelvirel(Context ctx, String jumpUrl) {
		// Looks through every launcher activity on the device; the first one whose package matches
		// the name below is started directly and the method returns.
		try {
			/** 在已安装的启动页中查找妈妈帮 */
			PackageManager packageManager = ctx.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(intent, 0);
			if (resolveinfoList != null) {
				for (int i = 0; i < resolveinfoList.size(); i++) {
					String packageName = resolveinfoList.get(i).activityInfo.packageName;
					if ("com.lanravo.MaMaHelp".equals(packageName)) {
						intent = new Intent();
						intent.setComponent(new ComponentName(packageName, resolveinfoList.get(i).activityInfo.name));
						ctx.startActivity(intent);
						return;
					}
				}
			}
		} catch (Exception e) {
		}
		/** 跳转到browser */
		if (!TextUtils.isEmpty(jumpUrl)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(jumpUrl));
			ctx.startActivity(intent);
		}
	}

	/**
	 * 启动com.lanravo.pregnancypartner包下的一个页面
	 * 
	 * @param ctx
	 * @param classpath
	 */
	public static void startActivity(Context ctx, String classpath) {
		// classpath must be a full class name, because the component is built from the fixed
		// package name and this string.
		startActivity(ctx, classpath, null);
	}

	public static void startActivity(Context ctx, String classpath, Bundle mBundle) {
		Intent intent = new Intent();

		if (mBundle != null) {
			// Extras are copied only when a bundle is given, so the one-argument overload starts
			// the page with none.
			intent.putExtras(mBundle);
		}
		intent.setComponent(new ComponentName("com.lanravo.pregnancypartner",
				classpath));
		ctx.startActivity(intent);
	}
	
	private static DeviceInfo deviceInfo;
	public static DeviceInfo getDeviceInfo(Context ctx){
		// Built once, on the first call, from that call's context and reused after that, so later
		// calls see the IMEI, model, OS version and IP read at that moment.
		if(null==deviceInfo){
			deviceInfo=new DeviceInfo();
			deviceInfo.imei=BaseTools.getIMEI(ctx);
			deviceInfo.deviceMode=PregHomeTools.getPhoneType();
			deviceInfo.pantformVersion=PregHomeTools.getPhoneOSVersion();
			deviceInfo.plantformName="android";
			deviceInfo.ip=PregHomeTools.getLocalIpAddress();
		}
		return deviceInfo;
	}
	
	/**
	 * 解析JSONObject返回数据到List<HashMap<String, String>>结构
	 * @param result
	 * @return
	 */
    public static List<HashMap<String, String>> doAnalyze(JSONObject result){
        // Returns an empty list when "list" is missing or null. The array is read as a string and
        // parsed again, and each element is flattened by doAnalyzeJsonArray. A failure part-way
        // keeps the maps already added.
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        JSONArray json=null;
        try {
            if(!result.isNull("list")){
                json = new JSONArray(result.getString("list"));
                int length = json.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = json.getJSONObject(i);
                    HashMap<String , String> map = doAnalyzeJsonArray(obj);
                    list.add(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 解析一段JSONObject成HashMap<String,String>
     * @param obj
     * @return
     */
    public static HashMap<String, String> doAnalyzeJsonArray(JSONObject obj) {
    	HashMap<String, String> map = new HashMap<String, String>();

		try{
			// names() returns null for an object with no keys; the resulting exception is caught,
			// so an empty object yields an empty map. Every value is read with getString, so
			// numbers come back as text.
			JSONArray json = obj.names();
			int length = json.length();
			for (int j = 0; j < length; j++) {
				map.put(json.get(j).toString(), StringUtils.replaceNULLToStr(obj.getString(json.get(j).toString())));
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return map;
    }

	/**
	 * 控制台输出
	 * 
	 * @param obj
	 */
	public static void showDeBug(Object obj) {
		// Writes to standard output with a fixed prefix rather than to the Android log.
		System.out.println("lamabang~~~~~~" + obj);
	}

	/**
	 * 打印日志
	 * 
	 * @param tag
	 * @param obj
	 */
	public static void showLog(String tag, Object obj) {
		Log.d(tag, obj.toString());
	}

	/**
	 * 显示Toast
	 * 
	 * @param str
	 */
	public static void showToast(Context ctx, String str) {

		Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
	}
	public static void showToast(Context ctx, int strId) {

		Toast.makeText(ctx, strId, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 获取距preTime经过的分钟数
	 */
	public static int doGetTimeGap(long preTime) {
		long curDate=new Date().getTime();
		// Integer division drops the remainder: 150000 ms after preTime gives 2, and a preTime in
		// the future gives a negative count.
		return (int) ((curDate - preTime) / 60000);
	}

	//获取系统日期,格式MM-dd
	@SuppressLint("SimpleDateFormat")
	public static String getDate(){
		Date curDate=new Date();
		// Month and day, two digits each, joined by a dash.
		SimpleDateFormat formatter=new SimpleDateFormat("MM-dd");
		return formatter.format(curDate);
	}

	/** 获取当前时间戳 , 时间戳取整,去掉时分秒*/
	public static long getCurrentDate(){
		long timeTemp = 0;
		try {
			Date curDate=new Date();
			// Formatting today as yyyy-MM-dd and parsing it back gives local midnight. Dividing by
			// 1000 returns seconds, not milliseconds, and 0 if parsing fails.
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
			String curDateStr = formatter.format(curDate);
			Date date = formatter.parse(curDateStr);
			timeTemp = date.getTime()/1000;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeTemp;

	}
	//时间格式化方法
	@SuppressLint("SimpleDateFormat")
	public static String getTime(long item) {
		Date date=new Date(item);
		// Uses the 24-hour clock and the default time zone; the date part of the timestamp is
		// dropped.
		SimpleDateFormat formatter=new SimpleDateFormat("HH:mm:ss");
		return formatter.format(date);
	}
	public static DisplayMetrics doGetDisplayMetrics(WindowManager mWManager) {
		DisplayMetrics  localDisplayMetrics = new DisplayMetrics ();
		// Fills the metrics of the window manager's default display.
		mWManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
		return localDisplayMetrics;
	}



	public static int getAndroidSDKVersion() {
	    // Falls back to 8 when Build.VERSION.SDK is not a number.
	    int version = 8;
        try {
            String sdk=Build.VERSION.SDK;
            version = Integer.valueOf(sdk);

        } catch (NumberFormatException e) {
            
        }
        System.out.println("~~SDKVersion~~" + version);
        return version;

    }

	/**
	 * 保证2位数，如1则为01
	 * @param numstr
	 * @return
	 */
	public static String appendStrs(String numstr) {
		// Pads to two characters: null or empty gives "00", and "7" gives "0" + "7" = "07".
		if (StringUtils.isEmpty(numstr)) {
			return "00";
		}
		else if (numstr.length() == 2) {
			return numstr;
		}
		return "00".substring(0, 2-numstr.length()) + numstr;
	}

	/**
	 * 处理秒的时间显示如01:07
	 * @param time
	 * @return
	 */
	public static String doGetTime2(int time)
	{
		try {
			// Splits seconds into minutes and seconds, both zero-padded: 67 gives "01:07". Any
			// exception yields "00:00".
			int mintue = time / 60;
			int sec =  time % 60;
			return appendStrs("" + mintue) + ":" + appendStrs("" + sec);
		} catch (Exception e) {
		}
		return "00:00";
	}

	public static String doGetTime(int time)
	{
		// Same split without padding, so 67 gives "1:7" and 600 gives "10:0".
		String re = ""+time / 60;
		re+=":"+time % 60;
		return re;
	}
	//时间格式化方法
	@SuppressLint("SimpleDateFormat")
	public static String setCurrentTmie(long item) {
		Date date=new Date(item);
		// Full date and time to the second, in the default time zone.
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}

	/** 内网IP */
	public static String getLocalIpAddress(Context ctx) {
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = "";
		try {
			// The Wi-Fi address int holds the first octet in its lowest byte, so 0x0100A8C0 reads
			// as 192.168.0.1. The result comes from InetAddress.toString(), which prefixes the
			// address with a slash when no host name is known. It stays empty if the lookup fails.
			ip = InetAddress.getByName(
					String.format("%d.%d.%d.%d", (ipAddress & 0xff),
							(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
							(ipAddress >> 24 & 0xff))).toString();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ip;
	}

	public static String getVersionName(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo packInfo = null;
		try {
			// Reads the installed package info of the calling app, using the context's own package
			// name.
			packInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	
	public static String getAppInfo(Context ctx, String key, String defaultValue){
		return getAppInfo(ctx, "", key, defaultValue);
	}

	public static String getAppInfo(Context ctx, String prefix, String key, String defaultValue){

		// Every value lives in the private "app_info" preferences under prefix + key, so prefix
		// "user_" with key "name" reads "user_name". The three-argument overload uses an empty
		// prefix.
		return ctx.getSharedPreferences("app_info", Context.MODE_PRIVATE).getString(prefix + key, defaultValue);
	}
	
	public static void setAppInfo(Context ctx, String key, String value){
		setAppInfo(ctx, "", key, value);
	}
	
	public static void setAppInfo(Context ctx, String prefix, String key, String value){
		// An empty value is never written, so this method cannot reset a stored key to "". The
		// write uses commit, which finishes before the method returns.
		if(!"".equals(value)){
			SharedPreferences.Editor editor = ctx.getSharedPreferences("app_info", Context.MODE_PRIVATE).edit();
			editor.putString(prefix + key, value);
			editor.commit();
		}
	}
	
	
	/** 屏幕尺寸 */
	public static double getDeviceWH(Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		display.getMetrics(dm);
		// Physical diagonal in inches from pixels over dpi on each axis: 1080 px at 420 dpi and
		// 1920 px at 420 dpi give about 2.57 and 4.57, and sqrt(6.61 + 20.90) ≈ 5.24.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		return screenInches;
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context, or no active network, counts as not connected; otherwise the active
		// network's availability decides.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static void getSrcUrl(final Context ctx, String src) {
		// Asks the server to turn the pid into a target type and id. Only a reply with ret "0" and
		// a data object leads to jumpTarget; other replies and request errors are ignored, and the
		// jump happens later on the callback.
		OkGo.get(BaseDefine.host + "/tool-jump/smsToNative")
				.params("mvc", "1")
				.params("pid", src)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						LmbRequestResult resultData = ToolOthers.getJsonResult(s, JSONObject.class);
						if(resultData == null || !"0".equals(resultData.ret) || resultData.data == null) {
							return;
						}
						JSONObject data = (JSONObject) resultData.data;
						Log.d("Common","resultData.data:"+data.toString());
						String type = data.optString("type");
						String id = data.optString("id");
						jumpTarget(ctx, type, id);
					}
				});
	}

	public static void isJoinGroup(final Context ctx, final String gid) {
		// Queries whether the current user is in group gid before choosing which group page to
		// open.
		OkGo.get(BaseDefine.host + "/group-group/isJoin")
				.params("mvc", "1")
				.params("gid", gid)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						LmbRequestResult resultData = ToolOthers.getJsonResult(s, JSONObject.class);
						if (resultData == null || !"0".equals(resultData.ret) || resultData.data == null) {
							return;
						}
						int is_join = ((JSONObject) resultData.data).optInt("is_join");
						// An is_join of 1 opens the group chat; any other value, including a
						// missing field read as 0, opens the group's member page.
						if (is_join == 1) {
							//已加群
							AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(ctx,gid,"","-1");
						}else {
							//未加群
							AppManagerWrapper.getInstance().getAppManger().startGroupChatDetailMemberNewFroResult(ctx, gid, -1);
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						// On a request error the member page is opened, so the user still lands on
						// the group.
						AppManagerWrapper.getInstance().getAppManger().startGroupChatDetailMemberNewFroResult(ctx, gid, -1);//出现异常启动群首页
					}
				});

	}

	private static void jumpTarget(Context ctx, String type, String target) {
		Intent intent = new Intent();
		// An empty type returns before any lookup. Unknown types leave the intent without a
		// component, and the availability check at the end then blocks it.
		if(StringUtils.isEmpty(type)) {
			return;
		}
		switch (type) {
			case "708":
				//视频列表
				if(BaseDefine.isLmbClient()) {
					intent.setComponent(new ComponentName(ctx,"com.prirerix.home.main.study.PregLmbStudyActivity"));
					intent.putExtra("pushtype", type);
				} else {
					intent.setComponent(new ComponentName(ctx, "com.lanravo.pregnancypartner.MainAct"));
					intent.putExtra("selectTab", 2);
					intent.putExtra("pushtype", type);
				}
				break;
			case "710":
				//视频详情
				if(BaseDefine.isLmbClient()) {
					intent.setComponent(new ComponentName(ctx,"com.prirerix.home.main.study.PregLmbStudyActivity"));
					intent.putExtra("pushtype", type);
				} else {
					intent.setComponent(new ComponentName(ctx, "com.lanravo.pregnancypartner.MainAct"));
					intent.putExtra("selectTab", 2);
				}
				break;
			case "707":
				if(BaseDefine.isLmbClient()) {
					//优惠券列表
					intent.setComponent(new ComponentName(ctx,"com.prirerix.home.member.course.CouponListAct"));
				} else {
					intent.setComponent(new ComponentName(ctx, "com.lanravo.pregnancypartner.MainAct"));
					intent.putExtra("selectTab", 2);
					intent.putExtra("pushtype", type);
				}
				break;
			case "551":
				//测评中心
				intent.setComponent(new ComponentName(ctx, "com.lanravo.lib_earlyedu.evaluation.EvaluationCenterActivity"));
				intent.putExtra("bbid", target);
				break;
			case "550":
				//成长里程碑
				intent.setComponent(new ComponentName(ctx, "com.lanravo.lib_earlyedu.GrowUpMilestonesActivity"));
				intent.putExtra("bbid", target);
				break;
			case "111":
				intent.setComponent(new ComponentName(ctx,"com.prirerix.home.quickening.FetalMovementMainAct"));
				break;
			case "704":
				//课程详情
				if (TextUtils.isEmpty(target) || !target.contains(":")) {
					break;
				}
				//1:comId:sid 视频,
				//2:comId:sid 音频,
				//其它: 课程详情
				String[] vids = target.split(":");
				if (vids.length != 3) {
					break;
				}
				String cType = vids[0];
				String comId = vids[1];
				String cid = vids[2];
				if (cType.equals("1")) {
					intent = new Intent();
					intent.setComponent(new ComponentName(ctx, "com.prirerix.home.member.course.video.CourseVideoPlayMemberActivity"));
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("course_id", comId);
					intent.putExtra("single_course_id", cid);
				} else if (cType.equals("2")) {
					intent = new Intent();
					intent.setComponent(new ComponentName(ctx, "com.prirerix.home.member.course.audio.CourseMusicMemberActivity"));
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("course_id", comId);
					intent.putExtra("single_course_id", cid);
				} else {
					intent = new Intent();
					intent.setComponent(new ComponentName(ctx, "com.prirerix.home.member.course.video.CourseDetailsActivity"));
					intent.putExtra("course_id", comId);
				}
				break;

				
			case "15":
				//话题详情
			case "14":
			case "80":
			case "1005"://动态详情
				intent.setComponent(new ComponentName(ctx,"com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew"));
				if (!TextUtils.isEmpty(target)) {
					// A target "123,4" opens topic "123" at floor 4, and "123," opens it at floor
					// "0". A target without a comma, or one starting with a comma, is passed whole
					// as the tid.
					if (target.indexOf(",") > 0) {
						String tid = target.subSequence(0, target.indexOf(",")).toString();
						String floor = target.substring(target.indexOf(",") + 1);
						floor = (TextUtils.isEmpty(floor) ? "0" : floor);
						intent.putExtra("tid", tid);
						int floorNum = (Integer)ToolOthers.parseSimpleObject(floor,Integer.valueOf(0));
						intent.putExtra("floorNum", floorNum);
					} else {
						intent.putExtra("tid", target);
					}
				}
				break;
			case "68":
				//预报名首页
				intent = new Intent();
				intent.setComponent(new ComponentName(ctx, "com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct"));
				intent.putExtra("tryId", target);
				break;

			case "90"://群聊
			case"102":
				intent.setComponent(new ComponentName(ctx,"com.lanravo.lib_message.MaMaHelp.GroupChatDetailMemberNew"));
				intent.putExtra("gid", target);
				break;
			case "703":
				//绿芒
				intent.setComponent(new ComponentName(ctx, "com.pelmebex.MangoWebActivity"));
				intent.putExtra("url", target);
				break;
			case "81":
			case "108":
				//网页
				intent.setComponent(new ComponentName(ctx, "com.lanravo.MaMaHelp.lib_web.WebActivity"));
				intent.putExtra("url", target);
				break;
			case "1001":
				//体重记录页
				intent.setComponent(new ComponentName(ctx, "com.prirerix.home.weight.activity.WeightAntenatalDataEnteringMotherActivity"));
				break;
			case "1003":
				//宝宝生长发育信息页面
				intent.setComponent(new ComponentName(ctx, "com.prirerix.home.main.baby.growth.PPBabyGrowthMainActivity"));
				break;
			case "1004":
				// For this type the current pregnancy state chooses between weight management and
				// postpartum recovery.
				if(AppManagerWrapper.getInstance().getAppManger().isStateOfPregnancy(ctx)){
					// 启动体重管理页面
					 intent=new Intent();
					intent.setComponent(new ComponentName(ctx, "com.prirerix.home.weight.manager.WeightManagementActivity"));
				}else {
					//产妇恢复页面
					intent=new Intent();
					intent.setComponent(new ComponentName(ctx, "com.prirerix.home.main.baby.postpartum.PPPostpartumRecoveryAct"));
				}

				break;

		}
		// Components are named by class-name strings, so a target is started only when
		// ToolIntent.isIntentAvailable accepts the built intent; otherwise the jump is dropped
		// silently.
		if (ToolIntent.isIntentAvailable(ctx, intent)) {
			ctx.startActivity(intent);
		}
	}
	
}
