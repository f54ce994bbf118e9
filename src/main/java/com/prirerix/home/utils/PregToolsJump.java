/*
 * Dispatches an integer jump type to the screen it opens, so callers can route by number alone.
 * The two shorter overloads fill in defaults or parse a JSON string, then call the full method.
 * The full method builds a shared Intent, reads login and feature values from PreferenceUtil, and
 * in a switch starts an activity directly, through a static starter, or through the app manager.
 * Many cases also send Umeng events or collected statistics, and notTrue, statValue, url and
 * weekBabyInfo matter only to the cases that read them.
 */
package com.prirerix.home.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prirerix.home.base.IPregManager;
import com.prirerix.home.entity.PregWeekBabyInfo;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.VaccineListAct;
import com.prirerix.home.main.assistedfood.AssistedFoodHomeActivity;
import com.prirerix.home.main.baby.hospital.SelectHospitalAct;
import com.prirerix.home.main.baby.postpartum.PPPostpartumRecoveryAct;
import com.prirerix.home.main.baike.PregBaikeActivity;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.common.genericTemplate.EatWhatAct;
import com.prirerix.home.main.common.genericTemplate.PregAlbumAct;
import com.prirerix.home.main.common.genericTemplate.PregCheckTimeListAct2;
import com.prirerix.home.main.common.genericTemplate.VideoListBabyAct;
import com.prirerix.home.main.common.genericTemplate.VideoListPregAct;
import com.prirerix.home.main.hospital.BookBuildStatusActivity;
import com.prirerix.home.main.hospital.DataController;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.main.hospital.high_risk.HighRiskResultActivity;
import com.prirerix.home.main.mmchange.PregThemeActivity;
import com.prirerix.home.main.preg.fetuschange.BabyHDPictureAct;
import com.prirerix.home.main.study.PregCourseActivity;
import com.prirerix.home.main.weeklytask.NewWeeklyTaskActivity;
import com.prirerix.home.music.MusicXmlyPrenatalDucateActivity;
import com.prirerix.home.nursing.NursingContentActivity;
import com.prirerix.home.quickening.FetalMovementMainAct;
import com.prirerix.home.subject.SubjectIndexAct;
import com.prirerix.home.uterinecontraction.UterineContractionCounterActivity;
import com.prirerix.home.weight.FetusEvaluateRecordAct;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.weight.activity.DietaryAdviceAct;
import com.prirerix.home.weight.activity.WeightBUltrasonicTeachActivity;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.lib_earlyedu.GrowUpMilestonesActivity;
import com.lanravo.lib_earlyedu.evaluation.EvaluationCenterActivity;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.HashMap;

public class PregToolsJump {
	
	/**
	 * Defaults the toast and music title to empty strings and notTrue to 1, and passes UMEventId
	 * on as statValue; with notTrue 1, case 4 opens the plain check list and case 14 opens the
	 * expert video list.
	 */
	public static void jump(Context context, int jumptype, String name, String url, PregWeekBabyInfo weekBabyInfo, String UMEventId) {
		jump(context, jumptype, name, url, weekBabyInfo, UMEventId, "", "", 1);
	}
	
	/**
	 * Turns jsonInfo into a PregWeekBabyInfo through GsonDealWith before delegating; among all the
	 * cases only 16 reads that object, so the parse matters just for the HD picture screen.
	 */
	public static void jump(Context context, int jumptype, String name, String url, String statValue, String notAvaliabledToast, String music_title,int notTrue,String jsonInfo) {
		PregWeekBabyInfo weekBabyInfo = GsonDealWith.parseStringData(jsonInfo, PregWeekBabyInfo.class);
		jump(context, jumptype, name, url, weekBabyInfo, statValue , notAvaliabledToast,  music_title, notTrue);
	}

	/**
	 * 跳转到对应页面，根据type 在对应的case里
	 * @param context
	 * @param jumptype
	 * @param url
	 * @param weekBabyInfo 详见具体case
	 * @param statValue
	 * @param notAvaliabledToast
	 * @param music_title
     * @param notTrue 监测指标使用，值为2，跳转至监测时间列表
	 */
	public static void jump(Context context, int jumptype, String name, String url, PregWeekBabyInfo weekBabyInfo, String statValue, String notAvaliabledToast, String music_title,int notTrue){
		// Cases that call setClass or setComponent share this Intent and add their extras to it;
		// cases 14, 24 and 26 build their own, and the rest start screens by static methods,
		// leaving it unused.
		Intent intent = new Intent();
		// Used by cases 3, 23, 24 and 40; other cases call PreferenceUtil.getInstance again.
		PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance(context);
		// There is no default branch, so a jump type not listed here, such as 10 or 11, does
		// nothing and raises no error.
		switch (jumptype) {
			case 1: {
				// Case 21 opens the same screen with the same empty Intent, so both numbers behave
				// alike.
				intent.setClass(context, NewWeeklyTaskActivity.class);
				context.startActivity(intent);
				break;
			}
            case 2: {
                intent.setClass(context, EatWhatAct.class);
                // The jumpType extra is the only difference from case 22, which passes 2.
                intent.putExtra("jumpType", "1");
                context.startActivity(intent);
                break;
            }
            case 3: {
                intent.setClass(context, PregAlbumAct.class);
                // An empty uid is passed when no login uid is stored; toolsTypeId echoes the case
                // number, 3 here and 23 below.
                intent.putExtra("uid", mPreferenceUtil.getString("loginUser_uid", ""));
                intent.putExtra("toolsTypeId", "3");
                context.startActivity(intent);
                break;
            }
			case 4: {
				// Both branches start PregCheckTimeListAct2; notTrue 2 only adds jumpType 4, and
				// any other value, including the default 1, starts it with no extra.
				if(notTrue == 2){  //圈子监测指标
					intent.setClass(context,PregCheckTimeListAct2.class);
					intent.putExtra("jumpType", "4");
					context.startActivity(intent);
				} else {//更多监测指标
					intent.setClass(context, PregCheckTimeListAct2.class);
					context.startActivity(intent);
				}
				break;
			}
            case 5: {
                // The hospital id lives in the static DataController field: when set, the hospital
                // home opens directly, otherwise the user picks a hospital first. The first pipe
                // field of the 21585 record is 1 here and 2 in case 49.
                if(!StringUtils.isEmpty(DataController.hospitalId)){
                    HospitalHomeActivity.startActivity(context, DataController.hospitalId);
					// BaseTools and ToolCollecteData record separate codes, 21250 and 21585, for
					// the same visit.
					BaseTools.collectStringData(context, "21250", "2|"+DataController.hospitalId+"| | | ");
					ToolCollecteData.collectStringData(context, "21585", "1|"+DataController.hospitalId+"|3| | ");
				}else{
					BaseTools.collectStringData(context, "21250", "4| | | | ");
                    ToolCollecteData.collectStringData(context,"21585", "1| |3| | ");
                    intent.setClass(context, SelectHospitalAct.class);
                    context.startActivity(intent);
                }
				// Sent after either branch, so the Umeng event fires whether or not a hospital id
				// was set.
				HashMap<String, String> UMmap = new HashMap<String, String>();
				UMmap.put("toyysy", "1");
				MobclickAgent.onEvent(context, "YQ10051", UMmap);
                break;
            }
            case 6: {
                // A non-empty toast text replaces the launch with a toast of duration 0; the Umeng
                // event and statistic below still run in both branches.
                if(ToolString.isEmpty(notAvaliabledToast)){
                    FetalMovementMainAct.startInstance(context);
                }else{
                    LmbToast.makeText(context, notAvaliabledToast, 0).show();
                }
				HashMap<String, String> UMmap2 = new HashMap<String, String>();
				UMmap2.put("week", PregHomeTools.getUserInfoForUM(context).get("week"));
				UMmap2.put("toTDJS", "1");
				MobclickAgent.onEvent(context, "YQ10039", UMmap2);

				// statValue is recorded under 21238 as five pipe-separated fields whose first
				// field names the source: 3 here, so statValue abc gives 3|abc| | | ; cases 29,
				// 30, 32 to 34, 38 to 40, 44 and 45 use their own prefixes.
				if(!TextUtils.isEmpty(statValue)){
					BaseTools.collectStringData(context, "21238", "3|"+statValue+"| | | ");
				}
                break;
            }
			case 7: {
				// Any stored value other than 1, including the missing-key default 0, selects
				// type_music 2; case 24 repeats this logic on its own Intent.
				int isok = PreferenceUtil.getInstance(context).getInt("api_is_ok", 0);
				if(1 == isok){
					intent.putExtra("type_music", "1");
				}else{
					intent.putExtra("type_music", "2");
				}
				// An empty or null title leaves the extra absent rather than adding an empty one.
				if(!TextUtils.isEmpty(music_title)){
					intent.putExtra("music_title", music_title);
				}
				intent.setClass(context, MusicXmlyPrenatalDucateActivity.class);
				context.startActivity(intent);
	    		break;
			}
			//更多工具评估
	    	case 8://进入评估入口
				// Cases 8, 9 and 12 all load url in WebActivity and differ only in the flag extra
				// and the statistics sent; the 21133 count is only sent when the client flag is
				// preg.
				if(BaseDefine.isClientFlag("preg")){
					BaseTools.collectStringData(context, "21133");//流量统计
				}
	            intent.putExtra("flag", "evaluation");
				intent.putExtra("url", url);
				intent.setClass(context, WebActivity.class);
	            context.startActivity(intent);
	            break;
			case 9:
				ToolCollecteData.collectNumberData(context, "20016", "2");
				intent.putExtra("url", url);
				intent.putExtra("flag", "wait_preg");
				intent.setClass(context, WebActivity.class);
				context.startActivity(intent);
	    		break;
			case 12://宝宝发育评估入口
				intent.putExtra("url", url);
				intent.putExtra("flag", "bb_evaluation");
				intent.setClass(context, WebActivity.class);
				context.startActivity(intent);
	    		break;

            case 14: {
                HashMap<String, String> UMmap4 = new HashMap<String, String>();
                if (PregHomeTools
                        .isStateOfPregnancy(context)) {
                    UMmap4.put("ToVideoHomePage", "2");
                } else {
                    UMmap4.put("ToVideoHomePage", "1");
                }
                MobclickAgent.onEvent(context, "YQ10061", UMmap4);
				// notTrue 2 opens the pregnancy video list and 1 the expert list for the current
				// pregnancy state; any other value sends only the Umeng event.
				if(notTrue==2){
					Intent intent1 = new Intent(context, VideoListPregAct.class);
					context.startActivity(intent1);
				}else if(notTrue == 1){
					IPregManager.launcher().startExpertVideoListAct(context, PregHomeTools.isStateOfPregnancy(context));
				}

                break;
            }
            //购物清单列表进入
            case 15: {
                // The shopping list is addressed by class name within the app's own package
                // through ComponentName, so no class reference is needed; case 27 starts the same
                // screen with jumpType 2 and umFlag 2.
                intent.setComponent(new ComponentName(context.getPackageName(), "com.prirerix.home.main.preg.PregShoppingList"));
                intent.putExtra("jumpType", "1");
                intent.putExtra("toolsTypeId", "15");
                context.startActivity(intent);
                break;
            }
            //胎宝宝高清图片
            case 16:{
				// The screen needs weekBabyInfo, so a null one makes this case do nothing.
				if(weekBabyInfo!=null){
					BabyHDPictureAct.startInstance(context, weekBabyInfo);
				}
				break;
			}
			//锦囊主界面 周任务
            case 21: {
                intent.setClass(context, NewWeeklyTaskActivity.class);
                context.startActivity(intent);
                break;
            }
			//锦囊主界面 饮食回顾
            case 22: {
                intent.setClass(context, EatWhatAct.class);
                intent.putExtra("jumpType", "2");
                context.startActivity(intent);
                break;
            }
			//锦囊主界面 孕期相册
            case 23: {
                intent.setClass(context, PregAlbumAct.class);
                intent.putExtra("uid", mPreferenceUtil.getString("loginUser_uid", ""));
                intent.putExtra("toolsTypeId", "23");
                context.startActivity(intent);
                break;
            }
			//锦囊主界面 胎教音乐
            case 24: {
                int isok = mPreferenceUtil.getInt("api_is_ok", 0);
                Intent intent3 = new Intent(context, MusicXmlyPrenatalDucateActivity.class);
                if(1 == isok){
                    intent3.putExtra("type_music", "1");
                }else{
                    intent3.putExtra("type_music", "2");
                }
                if(!TextUtils.isEmpty(music_title)){
                    intent3.putExtra("music_title", music_title);
                }
                context.startActivity(intent3);
                break;
            }
			case 25: {
				HashMap<String, String> UMmap3 = new HashMap<String, String>();
				UMmap3.put("ToMamaHelp", "1");
				MobclickAgent.onEvent(context, "YQ10056", UMmap3);
				Common.jumpWelvirel(context,name);
				break;
			}
			case 26: {// 待孕
				// The vaccine list opens only while not in the pregnancy state; otherwise the case
				// does nothing.
				if(!PregHomeTools.isStateOfPregnancy(context)){
                    Intent intent1 = new Intent(context,VaccineListAct.class);
					context.startActivity(intent1);
				}
				break;
			}
			//购物清单列表进入
			case 27: {
                intent.setComponent(new ComponentName(context.getPackageName(), "com.prirerix.home.main.preg.PregShoppingList"));
				intent.putExtra("umFlag", "2");
                intent.putExtra("jumpType", "2");
                intent.putExtra("toolsTypeId", "27");
                context.startActivity(intent);
                break;
			}
			case 28:{
				AppManagerWrapper.getInstance().getAppManger().startLiveMainListActivity(context, "0");
				break;
			}
			case 29:{
				if(BaseDefine.isClientFlag("preg")){
					BaseTools.collectStringData(context, "21134");//流量统计
				}
				// The 21134 count goes first and only for the preg client flag, then the screen
				// opens and the 21238 statistic uses prefix 2.
				FetusEvaluateRecordAct.startInstance(context);
				
				if(!TextUtils.isEmpty(statValue)){
					BaseTools.collectStringData(context, "21238", "2|"+statValue+"| | | ");
				}
				break;
			}
			case 30:{
				PPMainLauncher.growthMainAct(context);
				if(!TextUtils.isEmpty(statValue)){
					ToolCollecteData.collectStringData(context, "21238", "5|"+statValue+"| | | ");
				}
				break;
			}
			case 31:{
				PPMainLauncher.babyDaySummarize(context);
				break;
			}
            case 32: {
                // The current baby id from preferences, empty when none is stored, selects whose
                // evaluation opens; case 33 passes it the same way along with 0.
                EvaluationCenterActivity.startEvaluationActivity(context, PreferenceUtil.getInstance(context).getString("loginUser_bbid", ""));
                if(!TextUtils.isEmpty(statValue)){
                    ToolCollecteData.collectStringData(context, "21238", "6|"+statValue+"| | | ");
                }
                break;
            }
            case 33: {
                GrowUpMilestonesActivity.startActivity(context, PreferenceUtil.getInstance(context).getString("loginUser_bbid", ""), "0");
                if(!TextUtils.isEmpty(statValue)){
                    ToolCollecteData.collectStringData(context, "21238", "7|"+statValue+"| | | ");
                }
                break;
            }
			case 34:{//免费试用
				AppManagerWrapper.getInstance().getAppManger().startTryoutIndexActivity(context,null);
				if(!TextUtils.isEmpty(statValue)){
					BaseTools.collectStringData(context, "21238", "1|"+statValue+"| | | ");
				}
				break;
			}
			case 35:{//能力评估
				AppManagerWrapper.getInstance().getAppManger().startTalentTabsActivity(context);
				break;
			}
			case 36:{//产后恢复
				PPPostpartumRecoveryAct.startInstance(context);
				break;
			}
			case 37:{//百科
				BaseTools.collectStringData(context, "21327");
				PregBaikeActivity.startActivity(context);
				break;
			}
			case 38:{//辅食宝典
				NursingContentActivity.startNursingContentActivity(context, "2");
				if(!TextUtils.isEmpty(statValue)){
					ToolCollecteData.collectStringData(context, "21238", "4|"+statValue+"| | | ");
				}
				break;
			}
			case 39:{//辅食预告
				AssistedFoodHomeActivity.startActivity(context, "2");
				if(!TextUtils.isEmpty(statValue)){
					ToolCollecteData.collectStringData(context, "21238", "8|"+statValue+"| | | ");
				}
				break;
			}
			case 40:{//体重管理
				// The screen opens before the record check below, so the early return that follows
				// can only suppress the statistic, never the launch.
				AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
				boolean haveRecord = mPreferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false);
				//孕期没有记录体重值，不在此处统计
				if(PregHomeTools.isStateOfPregnancy(context) && !haveRecord){
					return;
				}
				
				if(!TextUtils.isEmpty(statValue)){
					BaseTools.collectStringData(context, "21238", "1|"+statValue+"| | | ");
				}
				break;
			}

			case 41:{//产检知识
				BaseTools.collectStringData(context, "21185", "2| | | | ");
				WeightBUltrasonicTeachActivity.startInstance(context, 0);
				break;
			}

			case 42:{//小程序
				// Here statValue is passed as the second argument to startMiniProgram together
				// with url, instead of being recorded as a statistic.
				ShareFunctionUtil.startMiniProgram(context, statValue, url);
				break;
			}
			case 43:{//宫缩计数
				UterineContractionCounterActivity.startUterineContractionCounterActivity(context);
				break;
			}
			case 44: {//导乐服务
				// statValue is both the request argument for the screen and, when non-empty, the 9
				// prefixed statistic; case 45 does the same with prefix 10.
				BookBuildStatusActivity.startActivityForReq(context,statValue);
				if(!TextUtils.isEmpty(statValue)){
					ToolCollecteData.collectStringData(context, "21238", "9|"+statValue+"| | | ");
				}

				break;
			}

			case 45:{//高危筛查
				HighRiskResultActivity.startActivityFromRequest(context,statValue);
				if(!TextUtils.isEmpty(statValue)){
					ToolCollecteData.collectStringData(context, "21238", "10|"+statValue+"| | | ");
				}
				break;

			}

			case 46:{//有赞商城
				AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(context,url);
				break;
			}
			case 47:{//发布一条吐槽
				AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(context, url, "", "");
				break;
			}

			case 48: //宝宝视频列表
				intent.setClass(context, VideoListBabyAct.class);
				context.startActivity(intent);
				break;

			case 49: {
				// Same hospital check as case 5, without the Umeng event and without the 21250
				// record when a hospital id exists.
				if(!StringUtils.isEmpty(DataController.hospitalId)){
					HospitalHomeActivity.startActivity(context, DataController.hospitalId);
					ToolCollecteData.collectStringData(context, "21585", "2|"+DataController.hospitalId+"|3| | ");
				}else{
					BaseTools.collectStringData(context, "21250", "4| | | | ");
					ToolCollecteData.collectStringData(context,"21585", "2| |3| | ");
					intent.setClass(context, SelectHospitalAct.class);
					context.startActivity(intent);
				}
				break;
			}

			case 50:{//饮食指导
				DietaryAdviceAct.start(context);
				break;
			}
			case 51: {//果聊
				AppManagerWrapper.getInstance().getAppManger().startMangoActivity(context, url);
				break;
			}
			case 52: {
				// Uses the fetus week held in the static CommonCache field at call time.
				AppManagerWrapper.getInstance().getAppManger().startPPFetusSummaryAnalyMainAct(context, CommonCache.fetusWeeks);
				break;
			}
			case 53: {
				// Only the lmbang client flag opens the study screen; every other client opens
				// main at index 2.
				if("lmbang".equals(BaseDefine.CLIENT_FLAG)){
					AppManagerWrapper.getInstance().getAppManger().startPregLmbStudyActivity(context);
				}else{
					AppManagerWrapper.getInstance().getAppManger().startMainForIndex(context, 2);
				}
				break;
			}
			case 54: {
				PregCourseActivity.startActivity(context, "", "-1");
				break;
			}
			case 55: {
				// Case 60 makes this identical call, so 55 and 60 behave alike.
				AppManagerWrapper.getInstance().getAppManger().startExpertList(context, -1, "", "54");
				break;
			}
			case 56: {
				AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, url, -1);
				break;
			}
			case 57: {
				AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, url, -1);
				break;
			}
			case 58: {
				BaseTools.openUrlwithBrowsable(context, url);
				break;
			}
			case 59: {
				AppManagerWrapper.getInstance().getAppManger().startExpertQAMainAct(context,"4");
				break;
			}
			case 60: {
				AppManagerWrapper.getInstance().getAppManger().startExpertList(context, -1, "", "54");
				break;
			}
			case 61: {
				AppManagerWrapper.getInstance().getAppManger().startQAListAct(context, "");
				break;
			}
			case 62: {
				PregThemeActivity.startPregThemeActivity(context, -1);
				break;
			}
			case 63: {
				AppManagerWrapper.getInstance().getAppManger().startFetalHeartBluetoothActivity(context);
				break;
			}
			case 64: {
				// Concatenating with an empty string turns a null url into the text null instead
				// of passing null.
				ExpertIntroductionAct.startActivity(context, "" + url);
				break;
			}
			case 65: {
				AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(context, url, "");
				break;
			}

			case 66: {
				AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(context, url, "", "-1");
				break;
			}
			case 67: {
				// url 格式为 "id1:id2"，格式不符时忽略
				try {
					// For url 12:34 the call gets 12 and 34; a url without a colon throws an index
					// error and a null url a null pointer error, and both are swallowed so nothing
					// opens. Parts after a second colon are ignored.
					String[] data1 = url.split(":");
					AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(context, data1[0], data1[1], true, 0, -1);
				} catch (Exception e) {

				}
				break;
			}
			case 68: {
				// url 格式为 "id1:id2"，格式不符时忽略
				try {
					String[] data2 = url.split(":");
					// Same parsing as case 67; this call takes a float 0.0F where the video call
					// takes an int 0.
					AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(context, data2[0], data2[1], true, 0.0F, -1);
				} catch (Exception e) {

				}

				break;
			}
			case 69: {
				// Unlike case 40, this opens the weight screen with no statistics.
				AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
				break;
			}
			case 70: {
				SubjectIndexAct.start(context);
				break;
			}
			case 71: {//血压记录
				AppManagerWrapper.getInstance().getAppManger().startBloodPressureRecordActivity(context);
				break;
			}
			case 72: {//血糖记录
				AppManagerWrapper.getInstance().getAppManger().startBloodSugarRecordActivity(context);
				break;
			}
			case 73: {//发帖子
				AppManagerWrapper.getInstance().getAppManger().startSendTopicNormalActivity(context, "", -1);
				break;
			}
		}
	}
}
