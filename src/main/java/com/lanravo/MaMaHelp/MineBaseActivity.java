/*
 * Base screen for a user's personal center. It reads the target uid, plus an optional source code
 * for statistics, from the intent and nests an AchievementFragment for that uid. When the fragment
 * reports a change through changeDataFramFragment, the mine layout is shown or hidden. The static
 * startInstance helpers route uids in the expert list to ExpertIndexActivity and all others to
 * MineActivity. That list is cached in the static EXPERT_UIDS array and mirrored in preferences
 * under "expert_uids". Subclasses supply showHeader.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prirerix.home.main.expert.ExpertIndexActivity;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

/**
 * 我的中心界面
 */
public abstract class MineBaseActivity extends LmbBaseActivity implements MineUpdateActivityFromFragment {
	/*-----------------------------------------------------UI Param----------------------------------------------*/
	public FrameLayout 			mMineLayout;
	/*-----------------------------------------------------DataParam----------------------------------------------*/
	/** 成就fragment*/
	private AchievementFragment mAchievement = null;
	
	/** 简单优化:让专家的UID缓存起来,就避免频繁的访问sharefrence*/
	public static String[] EXPERT_UIDS;
	
	/** 用户ID*/
	public String 				mUid = "";		
	/** 当前显示 - 个人中心*/
	public static final int		INDEX_CENTER = 0;
	/** 当前显示 - 成就*/
	public static final int		INDEX_ACHIEVEMENT = 1;
		
	/**
	 * Splits the comma-separated string into EXPERT_UIDS and saves the raw string, both on a new
	 * thread, so the cache changes only some time after this returns. Example: "12,34" becomes
	 * {"12","34"}. Null or empty input changes nothing.
	 */
	public static void configExpertUIDs(final Context context, final String uids, int n) {
		if (TextUtils.isEmpty(uids))
			return;
		
		new Thread() {
			public void run() {
				super.run();
				EXPERT_UIDS = uids.split(",");
				PreferenceUtil.getInstance(context).saveString("expert_uids", uids);
			}
		}.start();
	}
	
	/**
	 * On first use the cache is loaded from preferences. configExpertUIDs fills it on another
	 * thread, so the check below can still see null right after that load, and the uid is then
	 * treated as a non-expert. Empty entries and an empty uid never match.
	 */
	private static boolean isExpert(Context context, String uid) {
		if(EXPERT_UIDS == null) {
			String uids = PreferenceUtil.getInstance(context).getString(context, "expert_uids", null);
			if(uids == null) {
				return false;
			} else {
				configExpertUIDs(context, uids, 1);
			}
		}
		if(EXPERT_UIDS == null)
			return false;
		for(String euid : EXPERT_UIDS) {
			if(!TextUtils.isEmpty(euid) && !TextUtils.isEmpty(uid) && euid.equals(uid)) {
				return true;
			}
		}
		return false;
	}
	
	public static void startInstance(Context ac, String uid,int from) {
		if (StringUtils.isEmpty(uid)) {
			return;
		}
		if (isExpert(ac, uid)) {
			ExpertIndexActivity.startActivity(ac, uid);
			return;
		}
		Intent intent = new Intent(ac, MineActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("from", from);
		ac.startActivity(intent);
		
	}
	
	/** As startInstance(Context, String, int), with no source to count (from -1). */
	public static void startInstance(Context ac, String uid) {
		startInstance(ac, uid, -1);
	}

	/**
	 * Same routing as the other overloads, but a non-expert page is opened for a result under
	 * requestCode.
	 */
	public static void startInstance(Activity ac, String uid, int requestCode,int from) {
		if (isExpert(ac, uid)) {
			ExpertIndexActivity.startActivity(ac, uid);
			return;
		}
		Intent intent = new Intent(ac, MineActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("from", from);
		ac.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** 如果需要自己决定加载界面时*/
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_center_freg);
		SkinUtil.injectSkin(this.findViewById(R.id.base_root));
		
		if (getIntent()!=null) {
			Intent intent = getIntent();
	        if(intent != null){
	        	String uid = intent.getStringExtra("uid");
	        	if(!Tools.isEmpty(uid)){
	        		this.mUid = uid;
	        	}
	        	// from is -1 when absent, so only callers passing 0 or more log event 10193.
	        	// Example: from 30 logs "30| | | | ".
	        	int from = intent.getIntExtra("from", -1);
	        	if (from>=0) {
	        		ToolCollecteData.collectStringData(this, "10193",from+"| | | | ");
				}
	        	
	        }
		}

        
		//成就插件嵌套进来
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// mUid is set above, before the fragment is created, so the fragment gets the intent's
		// uid, or "" when none was given.
		mAchievement = AchievementFragment.getFragment(this.mUid);
		fragmentTransaction.add(R.id.mine_center_freg_content_achieve, mAchievement);
		fragmentTransaction.commit();
		
		mMineLayout = (FrameLayout) findViewById(R.id.mine_center_freg_content_mine);
	}
	
	/** 显示Header*/
	public abstract void showHeader();

	@Override
	public void changeDataFramFragment(int changeType,Object... objs){
		
		// Change types other than these two are ignored, and objs is never read.
		if(INDEX_CENTER == changeType){
			mMineLayout.setVisibility(View.INVISIBLE);
		} else if(INDEX_ACHIEVEMENT == changeType){
			mMineLayout.setVisibility(View.VISIBLE);
			showHeader();
		}
		
	}

	@Override
	protected void initViews() {
		
		
	}
	
	/** 加载成就页面*/
	public void loadAchiveData(){
		if(mAchievement != null){
			mAchievement.initData();
		}
	}

	
	/**
	 * 按键回调处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the mine layout is hidden, Back makes it visible again through the achievement
		// branch instead of leaving the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && mMineLayout.getVisibility() != View.VISIBLE){
			 //恢复回其他界面
			changeDataFramFragment(INDEX_ACHIEVEMENT,new Object());
			return true;
		} 
		return super.onKeyDown(keyCode, event);
		
	}
	
	
	
}
