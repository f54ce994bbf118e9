/*
 * Turns a tapped banner into navigation and wraps many helpers behind one static entry point.
 * jumpAD reads the banner's type string and its colon-separated url, then opens a web page, an
 * external app, or one of many in-app screens, mostly through AppManagerWrapper. Most other
 * methods pass their arguments straight on to ToolString, ToolDate, ToolBitmap, ToolWidget,
 * ToolPhoneInfo, BaseTools and similar helpers and return their result. A few do the work here
 * instead: saving a JPEG copy, opening location settings, reading the status bar height,
 * restarting a loading animation, applying skin colours and backgrounds, and measuring or deleting
 * files. The class has no fields, so calls share no state and may come in any order.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.skin.SkinUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Map;
import com.baidu.location.BDLocation;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.weeklytask.NewWeeklyTaskActivity;
import com.prirerix.home.quickening.FetalMovementMainAct;
import com.prirerix.home.utils.PreferenceUtil;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.lib_home.DynamicAllFeedActivity;
import com.lanravo.MaMaHelp.lib_home.HomeActivity;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.MaMaHelp.lib_web.ui.BaseWebView;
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
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.Banner;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.lib_live.LiveMainListActivity;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolCodes;
import com.lanravo.utils.ToolCookie;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolFile;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;

import java.util.HashMap;
import java.util.List;

import org.apache.http.client.CookieStore;

public class Tools {

	/**
	 * Opens the screen a banner points to. It does nothing when context or banner is null, and
	 * also when the type matches no branch. The banner's url often holds several values joined by
	 * ':', such as "id:flag", and each branch splits it its own way. The hashMap argument is never
	 * read: branches that need a map build a new one. Activity is only used by type "1", to decide
	 * whether exposure URLs are reported.
	 */
	public static void jumpAD(final Context context,final Banner banner,final Activity activity, HashMap<String,Object> hashMap) {
		if (context==null)
			return;
		if (banner == null) {
			return;
		}
		String title = banner.title;
		String type = banner.type;
		String tid = banner.tid;
		String url = banner.url;
		// Types "0" and "2" are web links. URLs that FullScreenWebViewActivity recognises open
		// there; any other URL goes to BaseWebView with the page title. Exceptions are logged and
		// the tap does nothing.
		if ("0".equals(type) || "2".equals(type)) {
			try {
				if (FullScreenWebViewActivity.isFullScreen(url)){
					Intent intent = new Intent();
					intent.setClass(context, FullScreenWebViewActivity.class);
					// The full-screen activity reads the address from the "urlStr" extra.
					intent.putExtra("urlStr", url);
					context.startActivity(intent);

				}
				else{
					// This replaces the hashMap argument with a fresh map, so entries the caller
					// put in are not passed to BaseWebView; only the empty "type", the url and the
					// title are.
					hashMap=new HashMap<String,Object>();
					hashMap.put("type", "");
					hashMap.put("url", url);
					hashMap.put("title", title);
					BaseWebView.startBy(context, hashMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("1".equals(type)) {
			// Type "1" is a topic. In the "lmbang" client it opens natively. In any other client,
			// a topic web page URL is built from banner.id and opened in BaseWebView. In that case
			// tid is not used.
			if(BaseDefine.CLIENT_FLAG.equals("lmbang")){
				// Exposure tracking URLs are sent only when the banner sits on a
				// BangDetailActivity or HomeActivity screen. Other hosts open the topic without
				// reporting.
				if(activity!=null&&(activity instanceof BangDetailActivity || activity instanceof HomeActivity) ){
					BrushAd.expoSureUrl(activity, banner.brushurls);
				}

				// A positive mFrom is passed on as the source. Zero or a negative value is sent as
				// 0.
				if(banner.mFrom > 0){
					AppManagerWrapper.getInstance()
							.getAppManger()
							.startTopicDetail(context, tid,
									banner.mFrom);
				}else {
					AppManagerWrapper.getInstance().getAppManger()
							.startTopicDetail(context, tid,
									0);

				}
			}else{
				HashMap<String,Object> hashMap2=new HashMap<String,Object>();
				hashMap2.put("url","http://www.topics.example/topic/id-"+ banner.id + ".html");
				BaseWebView.startBy(context, hashMap2);
			}

		} else if ("3".equals(type)) {
			// 外部打开失败时改用内置网页打开
			try {
				// An empty url skips the launch, so nothing opens and the fallback below is not
				// reached.
				if (!isEmpty(url)) {
					// The url is trimmed before parsing, so leading or trailing spaces from the
					// server do not break the Uri. ACTION_VIEW lets the system choose an app. If
					// no app can handle it, startActivity throws and the catch block runs.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url
							.trim()));
					context.startActivity(i);
				}
			} catch (Exception e) {
				hashMap=new HashMap<String,Object>();
				hashMap.put("type", "");
				hashMap.put("url", url);
				hashMap.put("title", title);
				BaseWebView.startBy(context, hashMap);
			}
		} else if ("9".equals(type)) {//进入到视频播放界面，

            String from = "";
            if (context instanceof GestateMainActivity){
                from = "";
            } else if (context instanceof DynamicAllFeedActivity) {
                from = "";
            } else {
                from = "";
            }
            // Type "9" opens a video. Its url is either a plain feed id or "feedId:flag".
            if (TextUtils.isEmpty(banner.url)){
                return;
            }
            // Example: "555:1" gives feed 555 with flag "1", which opens the pregnancy video
            // detail screen. "555:0" opens VideoDetailAct for feed 555. A url with no colon, such
            // as "555", is passed to VideoDetailAct whole.
            if (banner.url.contains(":")) {
                String[] spliteFeedId = banner.url.split(":");
                // split drops trailing empty parts, so "555:" gives a single element and the
                // method returns without opening anything.
                if (spliteFeedId.length < 2){
                    return;
                }
                String feedId = spliteFeedId[0];
                if ("1".equals(spliteFeedId[1])){
                    AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(context, feedId, null, 0, null);
                } else {
                    VideoDetailAct.openAct(context, feedId, from);
                }
            } else {
                VideoDetailAct.openAct(context, banner.url, from);
            }
        } else if ("10".equals(type)) {
		    String from = "";
			if (context instanceof GestateMainActivity){
				from = "";
			} else if (context instanceof DynamicAllFeedActivity) {
				from = "";
			} else {
				from = "";
			}
            // Type "10" passes the whole url to the template detail screen as its identifier.
            AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(context,banner.url);
		} else if ("4".equals(type)) {//试用频道跳转

			try {
				// Type "4" is the try-out channel. Its url is "tryType:goodsId" or, for "30",
				// "tryType:goodsId:categoryId". A url without enough parts throws
				// ArrayIndexOutOfBoundsException inside this try; it is only logged and nothing
				// opens.
				if (url != null && !"".equals(url)) {
					String[] splits = url.split(":");
					String fTtype = splits[0];//试用类型
					String goods_id = splits[1];//商品id
					if ("22".equals(fTtype)) {//试用频道，活动详情页
						Intent intent = new Intent(context, TryOutGoodsDetailActivity.class);

						intent.putExtra("", goods_id);
						context.startActivity(intent);
					} else if ("23".equals(fTtype)) {//试用频道，普通试用页

						Intent intent = new Intent(context, TryoutIndexActivity.class);
						// SINGLE_TOP reuses the channel screen when it is already on top of the
						// stack instead of stacking a second copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					} else if ("25".equals(fTtype)) {

						Intent intent = new Intent(context, TryoutSecGrabActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					} else if ("26".equals(fTtype)) {//试用频道，我的试用

						Intent intent = new Intent(context, TryoutApplyListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					} else if ("27".equals(fTtype)) {//试用频道，限时秒杀页

						Intent intent = new Intent(context, TryOutGoodsDetailSecondGrabAct.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// This screen reads the goods id under the "goodsid" key, while the other
						// try-out screens here get it under an empty key.
						intent.putExtra("goodsid", goods_id);
						context.startActivity(intent);
					} else if ("28".equals(fTtype)) {//试用频道，申领试用页

						Intent intent = new Intent(context, TryOutGoodsDetailApplyTryOutAct.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("", goods_id);
						context.startActivity(intent);
					} else if ("29".equals(fTtype)) {//试用频道，进入试用精华
						TryoutEssenceActivity.launchActivity(context);
					} else if ("30".equals(fTtype)) {//试用频道，进入试用报告
						// Only type "30" needs a third part. Example: "30:88:5" opens the report
						// list for goods 88 in category 5.
						String classifyId = splits[2];//分类id
						Intent intent = new Intent(context, TryoutReportListActivity.class);
						// This branch uses NEW_TASK, unlike the SINGLE_TOP used by the other
						// try-out screens.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("", goods_id);
						intent.putExtra("catid", classifyId);
						context.startActivity(intent);
					} else if ("31".equals(fTtype)) {//试用频道，进入搜索页


					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else if ("5".equals(type)||"8".equals(type)) {
			// Types "5" and "8" both open MineActivity with the raw url and -1.
			MineActivity.startInstance(context, url, -1);
		} else if ("6".equals(type)) {//此类型进入，话题详情
			// Type "6" keeps only the second part of "x:subjectId". Example: "a:123" opens subject
			// 123, and a url with no colon opens nothing.
			String[] splits = null;
			if (url != null) {
				splits = url.split(":");
			}
			if (url != null && splits.length >= 2) {
				AppManagerWrapper.getInstance().getAppManger().
						startSubjectDetailAct(context,splits[1]);
			}
		} else if ("7".equals(type)){
			// 直播类型跳转
			if(!TextUtil.isEmpty(url)&&url.contains(":")){
				// Example: "2:room7" gives liveType "2" and liveName "room7", which opens the live
				// player for room7. The types run 1 = course list, 2 = live, 3 = playback, 4 =
				// player by room id.
				String[] str=url.split(":");
				String liveType=str[0];
				String liveName=str[1];
				if("1".equals(liveType)) {
					//1公开课分类列表
					LiveMainListActivity.startActivity(context,liveName);
				}else if("2".equals(liveType)){
					//2公开课直播
					LiveMainActivity.startActivityPlayer(context,liveName, "7");
				}else if("3".equals(liveType)){
					//3公开课回放
					LiveMainActivity.startActivityPlayback(context,liveName, "7");
				}else if("4".equals(liveType)){
					// Type "4" treats the second part as a room id. All three LiveMainActivity
					// calls pass "7" as the source.
					LiveMainActivity.startActivityPlayerByRoomId(context, liveName, "7");
				}
			}
		}else if ("12".equals(type)){
			//type为12时，跳评测页面
			String typeValue = ToolString.getParameter(url,"typevalue");
			// getParameter reads the "typevalue" query parameter from the url. A missing or empty
			// value is replaced with "" so the screen never gets null.
			typeValue = !TextUtils.isEmpty(typeValue) ? typeValue : "";
			AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(context,typeValue);
		}else if ("13".equals(type)){
			//type为13时，跳成长里程碑页面
			String typeValue = ToolString.getParameter(url,"typevalue");
			typeValue = !TextUtils.isEmpty(typeValue) ? typeValue : "";
			AppManagerWrapper.getInstance().getAppManger().startGrowUpMilestonesActivity(context,typeValue,"");
		}
		else if ("14".equals(type)){
			//早教详情页
			String typeValue = ToolString.getParameter(url,"typevalue");
			typeValue = !TextUtils.isEmpty(typeValue) ? typeValue : "";
			// The parsed typeValue is not passed here: the early-education screen gets the whole
			// url.
			AppManagerWrapper.getInstance().getAppManger().startEarlyEduTaskActivity(context,
					url,"");
		}
		else if ("15".equals(type)){//进入一级id对应的二级id列表。
			// Type "15" expects "firstId:secondId" and passes both parts. Fewer than two parts
			// opens nothing.
			String[] splits = null;
			if (url != null) {
				splits = url.split(":");
			}
			if (url != null && splits.length >= 2) {
				AppManagerWrapper.getInstance().getAppManger().
						startBangInnerVideoList(context,splits[0],splits[1]);
			}
		}
		else if ("16".equals(type)){//进入视频详情
			// Type "16" needs three parts. Example: "1:2:3" passes "1", "2" and "3" in that order.
			String[] splits = null;
			if (url != null) {
				splits = url.split(":");
			}
			if (url != null && splits.length >= 3) {
				AppManagerWrapper.getInstance().getAppManger().
						startBangInnerVideoDetail(context, splits[0], splits[1], splits[2]);
			}
		}else if("17".equals(type) && !ToolString.isEmpty(url)){
			// Type "17" uses the whole url as the subject id. With an empty url, no branch of this
			// chain runs.
			AppManagerWrapper.getInstance().getAppManger().startSubjectDetailAct(context, url);
		}

		// A new if-chain starts here, but the type strings differ from those above, so at most one
		// branch runs for a given banner.
		if ("18".equals(type)){
			String[] split = null;
			if (url != null){
				split = url.split(":");
			}
			// Example: "1:abc" opens record abc in big-picture mode, and "2:abc" opens the full
			// timeline for abc. Any other first part does nothing.
			if (split != null && split.length > 1){
				if ("1".equals(split[0])){
					AppManagerWrapper.getInstance().getAppManger().startRecordDetailsBigPicModeActivity(context, split[1], null);
				}
				else if ("2".equals(split[0])){
					AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(context, split[1]);
				}
			}

		}
		else if ("19".equals(type)){
			/**
			 * 进辅食首页面
			 */
			AppManagerWrapper.getInstance().getAppManger().startAssistedFoodHomeActivity(context);
		}else if("20".equals(type)){//跳转小程序
			// Type "20" opens a mini program from "username:path". Example: "gh_x:pages/a" gives
			// username "gh_x" and path "pages/a". A url with no colon gives a null path, and an
			// empty username skips the launch.
			String username = null;
			String path = null;
			if (!TextUtils.isEmpty(url)){
				String[] split = url.split(":");
				if (split.length > 0) {
					username = split[0];
				}
				if(split.length > 1){
					path = split[1];
				}
			}
			if (!TextUtils.isEmpty(username)){
				ShareFunctionUtil.startMiniProgram(context, username, path);
			}
		} else if ("123".equals(type)) {//有赞
			AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(context,url);
		}  else if ("124".equals(type)) {//芒果App跳转
			AppManagerWrapper.getInstance().getAppManger().startMangoActivity(context,url);
		} else if ("126".equals(type)) {//课程介绍详情
			AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context,url, -1);
		} else if ("127".equals(type)){//孕储任务
			AppManagerWrapper.getInstance().getAppManger().startWeeklyTask(context);
		} else if ("128".equals(type)){//答疑特色
			AppManagerWrapper.getInstance().getAppManger().startQAFeaturesAct(context , url, "TODO");
		} else if ("129".equals(type)){//专家详情
			AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(context,url);
		} else if ("130".equals(type)){
			try {
				// Type "130" passes the parts in swapped order. "a:b" sends "b" first and "a"
				// second, plus the fixed "54". A null url or one with no colon throws, and the
				// catch ignores it.
				String []splits=url.split(":");
				AppManagerWrapper.getInstance().getAppManger().startProblemDescriptionActivity(context, splits[1], splits[0], "54");
			}catch (Exception e){}
		} else if ("131".equals(type)){//群聊
			AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(context,url,"","-1");
		} else if ("132".equals(type)){//话题主页面
			AppManagerWrapper.getInstance().getAppManger().startSubjectActivity(context,url,"-1");
		} else if ("133".equals(type)){
			AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
		} else if ("134".equals(type)){
			AppManagerWrapper.getInstance().getAppManger().startUterineContractionCounterActivity(context);
		} else if ("135".equals(type)){//进入一周一行首页
			NewWeeklyTaskActivity.startActivity(context);
		} else if ("136".equals(type)){//胎动记录
			FetalMovementMainAct.startInstance(context);
		} else if ("137".equals(type)){
			//儿童成长首页面
			PPMainLauncher.growthMainAct(context);
		} else if ("138".equals(type)) {
			//评测
			String baby = PreferenceUtil.getInstance(context).getString("loginUser_bbid", "-1");
			AppManagerWrapper.getInstance().getAppManger().
					startEvaluationActivity(context,baby);
		} else if ("139".equals(type)) {
			AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(context, url, "-1");
		}else if ("140".equals(type)) {
			AppManagerWrapper.getInstance().getAppManger().startGrowUpMilestonesActivity(context, url, "-1");
		}else if ("141".equals(type)){
			AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
		}else if ("142".equals(type)){
			try {
				// Types "142" and "143" expect "first:second" and pass both parts in order.
				// Malformed or null urls are ignored by the empty catch.
				String[] splits=url.split(":");
				AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(context, splits[0], splits[1], true, 0, -1);
			}catch (Exception e){}
		}else if ("143".equals(type)){
			try {
				String[] splits=url.split(":");
				AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(context, splits[0], splits[1], true, 0.0F, -1);
			}catch (Exception e){}
		}else if ("151".equals(type)) {
			// Appending "" turns a null url into the text "null" before it is passed on.
			ExpertIntroductionAct.startActivity(context, url+"");
		}
	}
	
	public static void clearCookie(Context context) {
		ToolCookie.clearCookie(context);
	}
	
	public static CookieStore getCookie(Context context) {
		// Passes null as ToolCookie's second argument.
		return ToolCookie.getCookie(context, null);
	}
	
	public static boolean isNetworkAvailable(Context context) {
		return ToolPhoneInfo.isNetworkAvailable(context);
	}
	
	public static Point getScreenSize(Context context) {
		return LocalDisplay.getScreenSize(context);
	}
	
	public static int getGBKStringBytesLenth(String s1) {
		return ToolString.getGBKStringBytesLenth(s1);
	}
	
	public static void showLongToast(Activity context,String s) {
		ToolWidget.showLongToast(context,s);
	}
	
	public static void showLongToast(Activity context,int s) {
		ToolWidget.showLongToast(context,s);
	}
	
	public static void showShortToast(Activity context,String s) {
		ToolWidget.showShortToast(context,s);
	}
	
	public static void showShortToast(Activity context,int s) {
		ToolWidget.showShortToast(context,s);
	}
	
	/** a dialog without title: the message and one button with the text strText */
	public static void showOneButtonDialog(Context context, String message, int strText, DialogInterface.OnClickListener listener) {
		// The title is passed as null, and the button label is a string resource id.
		BaseTools.showOneButtonDialog(context, null, message, strText, listener);
	}

	public static void showOneButtonDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		ToolWidget.showOneButtonDialog(context,title,message,listener);
	}
	
	public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener, String string, DialogInterface.OnClickListener listener2, boolean b) {
		ToolWidget.showConfirmDialog(context,title,message,listener,string,listener2,b);
	}

	public static void showConfirmDialog(Context context, String title, int message, DialogInterface.OnClickListener listener, boolean b) {
		ToolWidget.showConfirmDialog(context,title,message,listener,b);
	}
	
	public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener, boolean b) {
		ToolWidget.showConfirmDialog(context,title,message,listener,b);
	}
	
	public static void initAppVersionName(Context context) {
		ToolAppInfo.getVersionName(context);
	}
	
	public static String getPhoneOSVersion() {
		return ToolPhoneInfo.getPhoneOSVersion();
	}
	
	public static void showInputBoard(Context context, View view) {
		ToolSoftInput.showInputBoard(context, view);
	}
	
	public static void hideInputBoard(Context context, View view) {
		ToolSoftInput.hideInputBoard(context, view);
	}
	
	public static void hideInputBoard(Activity activity) {
		ToolSoftInput.hideInputBoard(activity);
	}
	
	public static void hideSoftInputFromWindow(Context context, View view) {
		ToolSoftInput.hideSoftInputFromWindow(context, view);
	}
	
	public static boolean checkEmail(String str) {
		return ToolString.checkEmail(str);
	}
	
	public static int getFitSample(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		return ToolBitmap.getFitSample(srcWidth, srcHeight, dstWidth, dstHeight);
	}
	
	public static String saveBitmapAndGetPath2(Context context, String path, Uri uri) {
		return ToolBitmap.saveBitmapAndGetPath2(context, path, uri);
	}
	
	public static String getPath(Context context, Uri uri) {
		return ToolFile.getPath(context, uri);
	}
	
	public static String encode(String str) {
		return ToolCodes.encode(str);
	}
	
	public static String saveBitmapAndGetPath(Context context, String destPath, Uri uri) {
		return BaseTools.saveBitmapAndGetPath(context, destPath, uri);
	}

	/** saves the picture at srcPath as a JPEG at destPath; the new path, or null when it can't be read or written */
	public static String saveBitmapAndGetPath(Context context, String srcPath, String destPath) {
		// decodeFile is called without sampling options, so the whole picture is loaded at full
		// resolution. It returns null for a missing or unreadable file, and the method then
		// returns null without creating destPath.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
		if (bitmap == null) {
			return null;
		}
		try {
			FileOutputStream out = new FileOutputStream(destPath);
			// Quality 90 out of 100 re-encodes the picture as JPEG whatever the source format was,
			// so any transparency is lost.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return destPath;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while opening, writing or closing the output returns null, so callers
			// must check for null before using the path.
			return null;
		}
	}

	public static String getFullDateFromStampString(Context context, long stamp) {
		return ToolDate.getFullDateFromStampString(context, stamp);
	}

	public static String saveBitmapAndGetPath(Context context, String path) {
		return ToolBitmap.saveBitmapAndGetPath(context, path);
	}

	public static Bitmap saveBitmapAndGetPath2(Context context, String path) {
		return ToolBitmap.saveBitmapAndGetPath2(context, path);
	}
	
	public static String getPlaceByLocation(Context context, BDLocation bdLocation) {
		return ToolPhoneInfo.getPlaceByLocation(context, bdLocation);
	}
	
	public static void copyAssets(Context context, final String fileName, final String path) {
		ToolSource.copyAssets(fileName, Define.app_share_url, OptionsManager.options);
	}
	
	public static int formatNowTime(Context context) {
		return ToolDate.formatNowTime(context);
	}
	
	public static String getDiffByTimeStampString(long stamp) {
		return ToolDate.getDiffByTimeStampString(stamp);
	}
	
	public static int getFullDateFromStampString(long stamp) {
		return ToolDate.getFullDateFromStampString(stamp);
	}
	
	public static String formatBaoBaoStampString(Context context, long stamp, boolean b) {
		return ToolDate.formatBaoBaoStampString(context, stamp, b);
	}
	
	public static String formatMomStampString(Context context, long stamp, boolean b) {
		return ToolDate.formatMomStampString(context, stamp, b);
	}
	
	public static int getYunQi(Context context, long stamp, boolean b) {
		return ToolDate.getYunQi(context, stamp, b);
	}
	
	public static String formatYuChangStampString(Context context, long stamp, boolean b) {
		return ToolDate.formatYuChangStampString(context, stamp, b);
	}
	
	public static Bitmap compressBitmap(String string) {
		return ToolBitmap.compressBitmap(string);
	}
	
	@Deprecated
	public static int dip2px(Context context, float dp) {
		// The context is not used; the conversion is left entirely to LocalDisplay.
		return LocalDisplay.dp2px(dp);
	}
	
	public static Bitmap deflate(Bitmap bitmap, int width, int height) {
		return ToolBitmap.deflate(bitmap, width, height);
	}
	
	public static String secondsToString(int seconds) {
		return ToolDate.secondsToString(seconds);
	}
	
	public static boolean hasSD() {
		return ToolPhoneInfo.hasSD();
	}
	
	public static boolean isEmulator() {
		return ToolPhoneInfo.isEmulator();
	}
	
	public static int getAstro(int month, int day) {
		return ToolDate.getAstro(month, day);
	}
	
	public static final void scoreTipsAnimation(Context mContext , View view) {
		ToolWidget.scoreTipsAnimation(mContext, view);
	}
	
	public static final void scoreTipsAnimation(Context mContext, View view, ToolWidget.AnimationExeListener listener) {
		ToolWidget.scoreTipsAnimation(mContext, view, listener);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T parseSimpleObject(Object value, T defaultValue) {
		// The cast is unchecked. If ToolOthers returns a value of another type, a
		// ClassCastException shows up later, where the caller uses the result as T.
		return (T) ToolOthers.parseSimpleObject(value, defaultValue);
	}
	
	public static boolean isPhoneNO(String phone) {
		return ToolPhoneInfo.isPhoneNO(phone);
	}
	
	public static Object getSharedPreferences(Context context, String key, Object defaultValue) {
		return ToolOthers.getSharedPreferences(context, key, defaultValue);
	}
	
	public static boolean isEmpty(String str) {
		return ToolString.isEmpty(str);
	}
	
	public static boolean isListEmpty(List<?> list) {
		return ToolOthers.isListEmpty(list);
	}

	public static void collectNumberData(Context context, String key, String value) {
		BaseTools.collectNumberData(context, key, value);
	}

	public static void collectStringData(Context context, String key, String value) {
		BaseTools.collectStringData(context, key, value);
	}

	public static void dataStatV7(Context context, String typeIds, String categoryId, String operTypes, String operResult) {
		BaseTools.dataStatV7(context, typeIds, categoryId, operTypes, operResult);
	}

	public static void dataStatV7(Context context, String typeId, HashMap<String, String> logParam, String categoryId) {
		BaseTools.dataStatV7(context, typeId, logParam, categoryId);
	}

	public static void setTextView(TextView view, String text) {
		BaseTools.setTextView(view, text);
	}

	public static void viewUri(Context context, String uriStr) {
		BaseTools.viewUri(context, uriStr);
	}

	public static double distanceByLngLat(double longitude1, double latitude1, double longitude2, double latitude2) {
		return BaseTools.distanceByLngLat(longitude1, latitude1, longitude2, latitude2);
	}

	public static SpannableStringBuilder parseSpannableString(SpannableStringBuilder builder, CharSequence source, Context context,
			Html.ImageGetter imageGetter, String href, int spannerType, int color) {
		return BaseTools.parseSpannableString(builder, source, context, imageGetter, href, spannerType, color);
	}

	public static String getAppVersionName(Context context) {
		return ToolAppInfo.getAppVersionName(context);
	}

	public static String getVersionName(Context context) {
		return BaseTools.getVersionName(context);
	}

	public static String getLocalIpAddress() {
		return ToolAppInfo.getLocalIpAddress();
	}

	public static String getPhoneType() {
		return BaseTools.getPhoneType();
	}

	public static String getDeviceID(Context context) {
		return BaseTools.getDeviceID(context);
	}

	public static String getIMEI(Context context) {
		return BaseTools.getIMEI(context);
	}

	public static String getNetworkType(Context context) {
		return BaseTools.getNetworkType(context);
	}

	public static String getSDPath(Context context) {
		return BaseTools.getSDPath(context);
	}

	public static boolean isOPen(Context context) {
		return BaseTools.isOPen(context);
	}

	/** opens the system's location settings, where the user can switch GPS on */
	public static void openGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Starting an activity from a context that is not an Activity needs NEW_TASK; without it
		// Android throws. Activities keep their own task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void emulate(Context context) {
		BaseTools.emulate(context);
	}

	public static boolean isFastDoubleClick() {
		return BaseTools.isFastDoubleClick();
	}

	public static String getDate(long millis, String pattern) {
		return BaseTools.getDate(millis, pattern);
	}

	public static String formatTimeStampString2(Context context, long timeStamp, boolean time) {
		return BaseTools.formatTimeStampString2(context, timeStamp, time);
	}

	public static String countDownTime(long time) {
		return BaseTools.countDownTime(time);
	}

	public static String convertNtoBr(String text) {
		return BaseTools.convertNtoBr(text);
	}

	public static String parseMaxCount(String count, int limit) {
		return ToolString.parseMaxCount(count, limit);
	}

	public static int parseColor(String color) {
		return BaseTools.parseColor(color);
	}

	public static Map.Entry[] getSortedHashtableByKey(Hashtable table) {
		return BaseTools.getSortedHashtableByKey(table);
	}

	public static <T> LmbRequestResult<T> getJsonResult(String resultString, Class<T> tClass) {
		return BaseTools.getJsonResult(resultString, tClass);
	}

	public static void saveCookie(Context context, CookieStore cookieStore) {
		BaseTools.saveCookie(context, cookieStore);
	}

	public static Bitmap adDeflate(Bitmap bitmap, int width, int height) {
		return BaseTools.adDeflate(bitmap, width, height);
	}

	public static int getFitSample1(int width, int height, int maxWidth, int maxHeight) {
		return BaseTools.getFitSample1(width, height, maxWidth, maxHeight);
	}

	public static Bitmap parseBitmap(String path) {
		return BaseTools.parseBitmap(path);
	}

	public static void rotateImg(String url, float angle) {
		BaseTools.rotateImg(url, angle);
	}

	public static void notifyScanFile(Context context, Uri uri) {
		BaseTools.notifyScanFile(context, uri);
	}

	public static void destroyWebView(WebView webView) {
		BaseTools.destroyWebView(webView);
	}

	public static int[] getLocation(View view) {
		return BaseTools.getLocation(view);
	}

	public static int getStatusBarHeight(Context context) {
		// Looks the system dimension up by name. getIdentifier returns 0 when it is absent, and
		// then the height is reported as 0 instead of throwing Resources.NotFoundException.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** starts the given spin animation on the loading button, from its start */
	public static void startCircleLoading(Context context, ImageButton button, Animation animation) {
		// The context is not used. A null button or animation makes this a no-op.
		if (button == null || animation == null) {
			return;
		}
		// Clearing the old animation and resetting this one makes a repeated call restart the spin
		// from its first frame rather than resume mid-turn.
		button.clearAnimation();
		animation.reset();
		button.startAnimation(animation);
	}

	/** sets each text view's colour to the skin colour of the same index */
	public static void changSkinTextColor(Context context, TextView[] views, String[] colorNames) {
		if (views == null || colorNames == null) {
			return;
		}
		// The loop stops at the shorter array. Example: 3 views and 2 colour names colour only the
		// first two views. Null entries in views are skipped, and colorNames[i] goes to SkinUtil
		// as given.
		for (int i = 0; i < views.length && i < colorNames.length; i++) {
			if (views[i] != null) {
				SkinUtil.setTextColor(views[i], colorNames[i]);
			}
		}
	}

	/**
	 * Gives each view its background of the same index. The pressed/normal pictures of an old
	 * file skin (normalPaths, pressedPaths) are no longer kept: BaseActivity.getCurrentSkinPath is
	 * null, so the given drawables are used.
	 */
	public static void setSelectorUseForViewBath(Context context, View[] views, Drawable[] draws, String[] normalPaths, String[] pressedPaths) {
		if (views == null || draws == null) {
			return;
		}
		// Pairs views and drawables by index, up to the shorter array. A null drawable removes
		// that view's background.
		for (int i = 0; i < views.length && i < draws.length; i++) {
			if (views[i] != null) {
				views[i].setBackgroundDrawable(draws[i]);
			}
		}
	}

	/** the size in bytes of a file, or of all files under a folder */
	public static long getFileSize(File file) {
		// A null or missing file counts as 0 bytes.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		// Folders are summed recursively. Example: a folder with files of 10 and 20 bytes and a
		// subfolder holding 5 bytes gives 35. Folder entries add nothing of their own.
		long size = 0;
		File[] children = file.listFiles();
		// listFiles returns null when the folder cannot be read, and that folder then adds 0.
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/** deletes a folder with everything in it; true when it is gone */
	public static boolean deleteDirectory(String path) {
		// A path that does not exist counts as already deleted and returns true.
		File dir = new File(path);
		if (!dir.exists()) {
			return true;
		}
		File[] children = dir.listFiles();
		// For a regular file, listFiles returns null, so the loop is skipped and the file itself
		// is deleted below.
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// Results of the nested deletes are ignored. If any child remains, the final
					// delete of this folder fails, because File.delete cannot remove a folder that
					// is not empty, and the method returns false.
					deleteDirectory(child.getPath());
				} else {
					child.delete();
				}
			}
		}
		return dir.delete();
	}
}
