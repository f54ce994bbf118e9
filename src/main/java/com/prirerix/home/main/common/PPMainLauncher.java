/*
 * Gathers static helpers that open the home-module screens, so callers start a page without
 * knowing its activity class or extra keys. Most helpers call getIntent, which replaces the shared
 * jumpIntent with a fresh Intent aimed at a class, then add extras and flags and start it at once.
 * The rest delegate to a static start method on the target or build a local Intent. Screens that
 * return a result are opened with startActivityForResult and fixed request codes, so those helpers
 * need an Activity.
 */
package com.prirerix.home.main.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.ExpertIntroductionListAct;
import com.prirerix.home.main.VaccineListAct;
import com.prirerix.home.main.baby.daychange.PPBabyDaySummarizeActivity;
import com.prirerix.home.main.baby.growth.PPBabyGrowthAnalysisActivity;
import com.prirerix.home.main.baby.growth.PPBabyGrowthEnteringActivity;
import com.prirerix.home.main.baby.growth.PPBabyGrowthMainActivity;
import com.prirerix.home.main.baby.list.PPBabyListActivity;
import com.prirerix.home.main.baby.list.PPBabySetBabyInfoActivity;
import com.prirerix.home.main.baby.list.PPSelectBabyStateAct;
import com.prirerix.home.main.baby.postpartum.PPPostpartumRecoveryAct;
import com.prirerix.home.main.common.genericTemplate.PregAlbumAct;
import com.prirerix.home.main.preg.fetuschange.PPFetusWeekChangeActivity;
import com.prirerix.home.main.preg.rumor.LastRumorActivity;
import com.prirerix.home.main.preg.rumor.RumorDetailActivity;
import com.prirerix.home.main.weeklytask.NewWeeklyTaskActivity;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.weight.activity.WeightMainActivity;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.BaseTools;

import java.util.HashMap;

public class PPMainLauncher {
	/**
	 * Holds only the most recently built Intent. Each helper must call getIntent before touching
	 * it, or it would start the previous call's Intent with its extras and flags.
	 */
	private static Intent jumpIntent;
	private static void getIntent(Context context, Class<?> clazz) {
		jumpIntent = new Intent();
		jumpIntent.setClass(context, clazz);
	}

	/**谣言详情**/
	public static void intentRumorDetailActivity(Context mContext, String rumorId){
		// Returns before starting or logging when the context is null or the id is empty; rumorId
		// itself must be non-null because equals is called on it.
		if(mContext == null || rumorId.equals("")){
			return;
		}

		RumorDetailActivity.startRumorDetailActivity(mContext, rumorId);
		HashMap<String, String> rumorDetMap = new HashMap<>();
		rumorDetMap.put("rumor_id", rumorId);
		// Analytics event YQ10116 carries the id under the key rumor_id and is sent after the
		// start call.
		AnalyticsEvent.collectWeightData(mContext, "YQ10116", rumorDetMap);
	}

	/**谣言列表**/
    public static void intentLastRumorActivity(Context mContext){
        if(mContext == null){
            return;
        }

        // Builds a local Intent, so this helper leaves the shared jumpIntent untouched.
        Intent intent = new Intent();
        intent.setClass(mContext, LastRumorActivity.class);
        mContext.startActivity(intent);
    }

	/** 孕周本周任务 */
	public static void dayTaskList(Context context, String week) {
		getIntent(context, NewWeeklyTaskActivity.class);
		jumpIntent.putExtra("week", week);
		context.startActivity(jumpIntent);
	}
	
	/**宝宝每日总结*/
	public static void babyDaySummarize(Context context) {
		getIntent(context, PPBabyDaySummarizeActivity.class);
		context.startActivity(jumpIntent);

	}
	
	/**胎宝宝变化*/
	public static void fetusWeekChangeAct(Context context) {
		getIntent(context, PPFetusWeekChangeActivity.class);
		context.startActivity(jumpIntent);
	}
	
	/**宝宝生长记录详情
	 */
	public static void growthMainAct(Context context) {
		getIntent(context, PPBabyGrowthMainActivity.class);
		// With CLEAR_TOP, if a growth main screen is already in the task, the screens above it are
		// closed and that one is reused instead of a second copy being stacked.
		jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(jumpIntent);
	}
	
	/**宝宝生长记录详情
	 */
	public static void growthMainAct(Context context, String history_beanid) {
		getIntent(context, PPBabyGrowthMainActivity.class);
		jumpIntent.putExtra("history_beanid", history_beanid);
		// setFlags replaces any earlier flags; NEW_TASK lets this start work from a non-Activity
		// context, and history_beanid is the only extra.
		jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(jumpIntent);
	}
	/**
	 * 生长曲线
	 */
	public static void growthAnalysisAct(Context context, String bbid) {
		PPBabyGrowthAnalysisActivity.startInstance(context, bbid);
	}
	
	/**
	 * 生长曲线
	 */
	public static void growthAnalysisAct(Context context, String bbid, int type) {
		PPBabyGrowthAnalysisActivity.startInstance(context, bbid, type);
	}
	
	/**宝宝生长数据录入*/
	public static void growthEnteringAct(Activity context, int type) {
		getIntent(context, PPBabyGrowthEnteringActivity.class);
		jumpIntent.putExtra("type", type);
		// Request code 2 marks a new entry, while growthEnteringActForEdit uses 1, so the caller's
		// onActivityResult can tell the two apart.
		context.startActivityForResult(jumpIntent, 2);
	}
	public static void growthEnteringAct(Activity context, int type, boolean isback) {
		getIntent(context, PPBabyGrowthEnteringActivity.class);
		jumpIntent.putExtra("type", type);
		jumpIntent.putExtra("isBack", isback);
		// isCalClickable is true for new entries and false in the edit path, where time and value
		// are passed in.
		jumpIntent.putExtra("isCalClickable", true);
		context.startActivityForResult(jumpIntent, 2);
	}
	
	/** 编辑宝宝的数据进入 */
	public static void growthEnteringActForEdit(Activity context, int type, String time, String data, boolean isBack) {
		getIntent(context, PPBabyGrowthEnteringActivity.class);
		jumpIntent.putExtra("type", type);
		jumpIntent.putExtra("time", time);
		jumpIntent.putExtra("value", data);
		jumpIntent.putExtra("isBack", isBack);
		jumpIntent.putExtra("isCalClickable", false);
		context.startActivityForResult(jumpIntent, 1);
	}
	/**产后恢复**/
	public static void startPostpartumAct(Context context) {
		PPPostpartumRecoveryAct.startInstance(context);
	}

	/**  专家介绍列表页 */
	public static void startExpertList(Context context,String num){
		// 点击统计
		BaseTools.collectStringData(context, "21019", " ");
		AnalyticsEvent.onEvent(context, "YQ10118");

		ExpertIntroductionListAct.startExpertIntroductionListAct(context,num,"0");
	}
	
	/** 进入专家介绍详情的请求码 */
	public static final int Expert_Detail_Open = 37152;
	/** 专家介绍详情页 */
	public static void startExpertDetail(Activity activity, String mId){
		getIntent(activity, ExpertIntroductionAct.class);
		jumpIntent.putExtra("id", mId);
		// Expert_Detail_Open (37152) is the request code the calling Activity matches in
		// onActivityResult.
		activity.startActivityForResult(jumpIntent, Expert_Detail_Open);

		HashMap<String, String> expertDet = new HashMap<>();
		expertDet.put("content_id", mId);

		AnalyticsEvent.collectWeightData(activity, "YQ10119", expertDet);
	}
	/**疫苗接种时间页**/
	public static void startVaccineTime(Context context){
		getIntent(context, VaccineListAct.class);
		context.startActivity(jumpIntent);
	}
	
	/**宝宝相册*/
	public static void startBabyAlbum(Context context, PreferenceUtil mPreferenceUtil) {
		getIntent(context, PregAlbumAct.class);
		// The uid is read from the preference key loginUser_uid and is an empty string when
		// nothing is stored.
		jumpIntent.putExtra("uid", mPreferenceUtil.getString("loginUser_uid", ""));
		context.startActivity(jumpIntent);
	}
	
	/**选择宝宝阶段:
	 * true -- 当没有宝宝时会自动生成一个宝宝建档，并进入主页
	 */
	public static void startSelectBabyStateAct(Context context, boolean isStartMainAct, String from) {
            startSelectBabyStateAct(context, isStartMainAct, from, null);
	}
	
	public static void startSelectBabyStateAct(Context context,
			boolean isStartMainAct, String from, String bbid) {
		
		// getIntent only resets jumpIntent here; the next setClass replaces PregAlbumAct, so
		// PPSelectBabyStateAct is what opens. The same pattern recurs in the baby list and baby
		// info helpers.
		getIntent(context, PregAlbumAct.class);
		jumpIntent.setClass(context, PPSelectBabyStateAct.class);
		jumpIntent.putExtra("isStartMainAct", isStartMainAct);
		jumpIntent.putExtra("from", from);
		// bbid is added only when non-null, so the four-argument overload called with null gives
		// an Intent without that key.
		if(bbid != null){
			jumpIntent.putExtra("bbid", bbid);
		}
		context.startActivity(jumpIntent);
	}
	
	/**宝宝列表*/
    public static void startBabyListAct(Context context) {
            startBabyListAct(context, null);
    }
    public static void startBabyListAct(Context context, String json) {
            getIntent(context, PregAlbumAct.class);
            // TextUtils.isEmpty is true for both null and "", so json is attached only when it has
            // content.
            if(!TextUtils.isEmpty(json)) {
                    jumpIntent.putExtra("json", json);
            }
            jumpIntent.setClass(context, PPBabyListActivity.class);
            // addFlags keeps the flags already present, and CLEAR_TOP reuses an existing baby list
            // screen instead of opening a duplicate.
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(jumpIntent);
    }
	
    /**恢复身材*
     * @param isStartMainAct 完成后是否再次启动主页，当在首页启动的话这个不要设置为true，否则主页出现两次重叠
     * @param switch_flag 是否需要切换宝宝(如果存在当前宝宝需要填true)。false-----恢复身材状态下录个人信息
     * */
    public static void startBabyInfoAct(Context context, boolean isStartMainAct, String bbId, String bbName, long pregBirthday,
    				int pregDays, boolean switch_flag) {
	    getIntent(context, PregAlbumAct.class);
	    jumpIntent.setClass(context, PPBabySetBabyInfoActivity.class);
	    // bbId and bbName become extras only when TextUtil.isEmpty reports them non-empty;
	    // otherwise the receiving screen gets no such key.
	    if(!TextUtil.isEmpty(bbId)) {
		    jumpIntent.putExtra("bbId", bbId);
	    }
	    if(!TextUtil.isEmpty(bbName)){
		    jumpIntent.putExtra("bbName", bbName);
	    }
	    
	    //预产期
	    jumpIntent.putExtra("pregBirthday", pregBirthday);
	    jumpIntent.putExtra("pregDays", pregDays);
	    
	    jumpIntent.putExtra("isStartMainAct", isStartMainAct);
	    
	    /**养宝宝提交完后需要再次发个接口切换宝宝*/
	    jumpIntent.putExtra("switch_flag", switch_flag);
	    
	    context.startActivity(jumpIntent);
    }
    
  /**提供给恢复身材宝典，开始录入个人信息*/
    public static void startBabyInfoAct(Context context, boolean isStartMainAct, String bbId, String bbName, long pregBirthday,
    				int pregDays) {
	    getIntent(context, PregAlbumAct.class);
	    jumpIntent.setClass(context, PPBabySetBabyInfoActivity.class);
	    if(!TextUtil.isEmpty(bbId)) {
		    jumpIntent.putExtra("bbId", bbId);
	    }
	    if(!TextUtil.isEmpty(bbName)){
		    jumpIntent.putExtra("bbName", bbName);
	    }
	    
	    //预产期
	    jumpIntent.putExtra("pregBirthday", pregBirthday);
	    jumpIntent.putExtra("pregDays", pregDays);
	    
	    // This overload never sets switch_flag, so the receiving screen sees no such extra.
	    jumpIntent.putExtra("isStartMainAct", isStartMainAct);
	    context.startActivity(jumpIntent);
    }
    
    /**恢复身材*
     * @param context
     * @param isStartMainAct 完成后是否再次启动主页，当在首页启动的话这个不要设置为true，否则主页出现两次重叠
     * @param bbId
     * @param bbName
     * @param preghDays 预产期前之后的天数
     * */
    public static void startBabyInfoAct(Context context, boolean isStartMainAct, String bbId, String bbName, String preghDays, String duedate) {
    		// null, "" and the literal text "null" all become "0" before parsing; for example,
    		// preghDays "null" with duedate "12" yields 0 and 12.
    		if ("".equals(preghDays) || "null".equals(preghDays) || preghDays == null) {
			preghDays = "0";
		}
    		if ("".equals(duedate) || "null".equals(duedate) || duedate == null) {
				duedate = "0";
			}
		// preghDays is parsed as the long pregBirthday argument and duedate as the int pregDays
		// argument. Any other non-numeric text makes valueOf throw NumberFormatException.
		startBabyInfoAct(context, isStartMainAct, bbId, bbName, Long.valueOf(preghDays).longValue(), Integer.valueOf(duedate).intValue());
    }
    
    //点击右滑切换宝宝
    public static void startBabyInfoAct(Context context, 
	    boolean isStartMainAct) {
	    // Because the literals are ints, this resolves to the long/int overload that omits
	    // switch_flag. It passes an empty id and name and zero birthday and days.
	    startBabyInfoAct(context, isStartMainAct, "", "", 0, 0);
    }
    
    /**进入称重-体重计界面
     * @param context 父页面 
     * @param isFromHome true 从首页进入时需要处理minBirthday为 0（备孕）30（怀孕）360（出生后）
     * @param isFromSetting true 是从设置哪里进入，不需要将体重提交到服务器，也不需要年龄性别的录入
     * **/
    public static void startFetusWeightEnteringBluetoothAct(Context context, boolean isFromHome, boolean isFromSetting) {
    		// Both flags pass straight through, and the last two arguments are fixed at 0.
    		WeightMainActivity.startInstance(context,isFromHome,isFromSetting,0,0);
	}
}
