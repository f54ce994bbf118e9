/*
 * Shows one topic's detail screen: a static launcher turns a topic id and a numeric entry point
 * into an intent, and the activity hosts three tab fragments (all, lord, pic) in one container,
 * switching them by hiding and showing so each is built at most once. It also times how long the
 * topic stays on screen: onResume stamps a start time, and the stay is reported through
 * sendTopicShowTime with a type code on stop, on close or on a broadcast. Two flags keep one exit
 * from being reported twice. A share menu, an ad view and short animated tip banners for
 * favourite, like and delete complete the screen.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatevex.weibo.util.TextUtil;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_adv.utils.PrivateTaskManager;
import com.lanravo.lib_share.utils.ShareTopicMenu;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

import java.util.HashMap;

public class TopicDetailActivity extends LmbBaseActivity {

	private static String TAG_ALL_FRAGMENT = "allFragment";
	private static String TAG_LORD_FRAGMENT = "lordFragment";
	private static String TAG_PIC_FRAGMENT = "picFragment";
	
	private TextView tvTabAll;
	private TextView tvTabLord;
	private TextView tvTabPic;
	
	private ImageView ivBack;
	private ImageView ivShare;
	/**
	 * Index of the selected tab: 0 all, 1 lord, 2 pic. It starts at 0 to match the fragment added
	 * in initData.
	 */
	private int currIndex = 0;
	private String tid;
	private String source_from;
	private int floorNum;
	private FragmentManager fragmentManager;
	private TopicDetailBaseFragment currentTabFragment;
	private BrushAd brushAd =new BrushAd();
	/**
	 * Wall-clock milliseconds when the current stay began; postTopicTime sends it as the start of
	 * the stay.
	 */
	private long mInTopicTime = 0 ;
	/**
	 * When false, the next onResume keeps the old start time instead of restamping it, then resets
	 * this flag to true.
	 */
	private boolean isToUpdateInTime = true ;
	/**
	 * Whether onStop should still report with type "10". It is re-armed on every resume and
	 * cleared by any report of another type.
	 */
	private boolean isNeedPostStopType = true ;
	private View mTsAddView;
	private View mTsCancelView;
	private TextView mTsAddTv;
	private TextView mTsCancelTv;
	private Tencent mTencent;
	public ShareTopicMenu topicMenu;
	
	/**
	 * Shortcut that opens at floor 0.
	 */
	public static void startTopicDetailAct(Context context, String tid,int from){
		startTopicDetailAct(context, tid, 0,from);
	}
	
	public static void startTopicDetailAct(Context context, String tid,int floorNum,int from){
		// Stays empty for any from value without a case below, e.g. 0, 3, 9, 12 or 21.
		String source_from="";
		
		switch (from) {
		case 1:
			source_from="1_2";
			break;
		case 2:
			source_from="4_4";
			break;
		case 4:
			source_from="4_5";
			break;
		case 5:
			source_from="8_15";
			break;
		case 6:
			source_from="8_16";
			break;
		case 7:
			source_from="8_17";
			break;
		case 8:
			source_from="9_18";
			break;
		case 10:
			source_from="4_8";
			break;
		case 11:
			source_from="7_12";
			break;
		case 13:
			source_from="11_21";
			break;
		case 14:
			source_from="7_13";
			break;
		case 15:
			source_from="5_22";
			break;
		case 16:
			source_from="5_23";
			break;
		case 17:
			source_from="5_24";
			break;
		case 18:
			source_from="5_25";
			break;
		case 19:
			source_from="1_1";
			break;
		case 20:
			source_from="12_26";
			break;
		case 22:
			source_from="4_3";
			break;
		case 23:
			source_from="4_6";
			break;
		case 24:
			source_from="4_7";
			break;
		case 25:
			source_from="10_19";
			break;
		case 26:
			source_from="10_20";
			break;
		case 27:
			source_from="3_9";
			break;
		case 28:
			source_from="3_10";
			break;
		case 29:
			source_from="3_11";
			break;
		case 30:
			source_from="7_14";
			break;
		case 31:
			source_from="8_27";
			break;
		case 32:
			source_from="8_28";
			break;
		default:
			break;
		}
		
		// This runs after the switch, so source_from is keyed on the caller's original value while
		// the extra gets a folded one: 27-29 become 3, 30 becomes 4, and anything else above 21
		// becomes 21. For example, 25 gives "10_19" with from 21, and 28 gives "3_10" with from 3.
		if(from == 27
				|| from == 28
				|| from == 29){
			from =3 ;
		}else if(from == 30){
			from = 4 ; 
		}else if(from > 21 ){
			from = 21;
		}
		
		// Nothing is started when the context is null or the topic id is empty, and the caller
		// gets no signal.
		if(context!=null && !BaseTools.isEmpty(tid)){
			Intent intent = new Intent(context, TopicDetailActivity.class);
			intent.putExtra("tid", tid);
			intent.putExtra("floorNum", floorNum);
			intent.putExtra("source_from", source_from);
			intent.putExtra("from",from);
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_detail_act);
		
		// The same SDK instance is shared with the share menu and receives every activity result
		// other than request 12.
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
		topicMenu = new ShareTopicMenu(this, mTencent);
		
		// Views come first, because initListener attaches handlers to the header icons and tabs
		// that initViews looks up; initData then adds the first fragment.
		initViews();
		initListener();
		initData(savedInstanceState);

		RelativeLayout ad_view = (RelativeLayout) findViewById(R.id.ad_view);
		brushAd.actionInterface(this, ad_view, "topic");
		
		//inti BroadCast
		registerTopicReceiver();
	
	}
	
	@Override
	protected void initViews(){
		//标题栏
		getTitleHeaderBar().setCustomizedCenterView(R.layout.sq_topic_head);
		ivBack = getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
		SkinUtil.setImageSrc(ivBack, "button_back_hig");
		ivShare = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("tzxq_more"));
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		
		// tab bar
		tvTabAll = (TextView)findViewById(R.id.tv_topic_detail_tab_all);
		tvTabLord = (TextView)findViewById(R.id.tv_topic_detail_tab_lord);
		tvTabPic = (TextView)findViewById(R.id.tv_topic_detail_tab_pic);
		
		// The all tab starts highlighted to agree with currIndex 0; later changes go through
		// setSelectTabColor.
		tvTabAll.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
		tvTabLord.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
		tvTabPic.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
		
		// All three indicator lines get the same color; changeIndicator decides which one shows,
		// through visibility alone.
		SkinUtil.setBackground(findViewById(R.id.line_indicator_tab_all), "indicator_tab_color");
		SkinUtil.setBackground(findViewById(R.id.line_indicator_tab_lord), "indicator_tab_color");
		SkinUtil.setBackground(findViewById(R.id.line_indicator_tab_pic), "indicator_tab_color");
		
		mTsAddView = findViewById(R.id.lay_ts_add);
		mTsCancelView = findViewById(R.id.lay_ts_cancel);
		mTsAddTv = (TextView) findViewById(R.id.tv_ts_add);
		mTsCancelTv = (TextView) findViewById(R.id.tv_ts_cancel);
		RelativeLayout rl_toast_add_bg = (RelativeLayout)findViewById(R.id.rl_toast_add_bg);
		RelativeLayout rl_toast_cancel_bg  = (RelativeLayout)findViewById(R.id.rl_toast_cancel_bg);
		
		ImageView iv_ts_add_icon = (ImageView)findViewById(R.id.iv_ts_add_icon);
		ImageView iv_ts_cancel_icon = (ImageView)findViewById(R.id.iv_ts_cancel_icon);
		// Skinned nine-patch backgrounds are applied only when the skin provides them; otherwise
		// the layout's own background stays.
		if (SkinUtil.getNinePatchDrawable("ts_add_bg") != null){
			SkinUtil.setBackgroundNinePatch(rl_toast_add_bg, "ts_add_bg");
		}
		if (SkinUtil.getNinePatchDrawable("ts_cancel_bg") != null){
			SkinUtil.setBackgroundNinePatch(rl_toast_cancel_bg, "ts_cancel_bg");
		}
		SkinUtil.setImageSrc(iv_ts_add_icon, "ts_add_icon");
		SkinUtil.setImageSrc(iv_ts_cancel_icon, "ts_cancel_icon");
		
	}

	private void initData(Bundle savedInstanceState){
		Intent intent = getIntent();
		// These are the extras written by startTopicDetailAct; floorNum defaults to 0 when absent.
		tid = intent.getStringExtra("tid");
		source_from = intent.getStringExtra("source_from");
		floorNum = intent.getIntExtra("floorNum", 0);
		
		fragmentManager = getSupportFragmentManager();
		
		// Only the all fragment is created up front, and it becomes currentTabFragment, which
		// switchFragment hides on the first tab change.
		currentTabFragment = TopicDetailAllFragment.newInstance(tid, floorNum, "", source_from);
		fragmentManager.beginTransaction().add(R.id.fl_topic_detail_tab_container, currentTabFragment, TAG_ALL_FRAGMENT).commit();
		
		//帖子来源统计
		collectTopicFromData();
		
	}
	
	private void collectTopicFromData(){
		// Sends the folded from value, not source_from, together with the topic id to both
		// analytics calls. Any exception is swallowed, so a failing report never reaches onCreate.
		try {
			int from = getIntent().getIntExtra("from", 0);
			BaseTools.collectStringData(this, "10063", " |"+tid+"| |"+from+"| ");
			
			HashMap<String, String> analyMap = new HashMap<String,String>() ;
			analyMap.put("Post_ID", tid);
			analyMap.put("Topic_to", from+"");

			AnalyticsEvent.collectData_V7(this, "10063", analyMap);
		} catch (Exception e) {
		}
	}
	
	private void initListener() {
		// The header icons route to this activity's onClick; each tab gets a listener holding its
		// fixed index 0, 1 or 2.
		ivShare.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		
		tvTabAll.setOnClickListener(new TopicDetailTabClickListener(0));
		tvTabLord.setOnClickListener(new TopicDetailTabClickListener(1));
		tvTabPic.setOnClickListener(new TopicDetailTabClickListener(2));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the stay timer unless an earlier exit asked to keep it, and re-arms the stop
		// report for this visible period.
		updateInTime();
		isNeedPostStopType = true;
		
		int tidInt = 0 ;
		
		// A null or non-numeric tid leaves tidInt at 0 instead of failing the resume.
		try {
			tidInt = Integer.parseInt(tid);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		PrivateTaskManager.getInstance().showTaskUI(this,  6, tidInt);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Reports with type "10" only if no other report has happened since the last resume.
		if(isNeedPostStopType){
			postTopicTime(this, "10");
		}
		
	}
	
	private void updateInTime() {
		// Skipping one restamp consumes the false flag, so only the very next resume keeps the old
		// start time.
		if (isToUpdateInTime) {
			this.mInTopicTime = System.currentTimeMillis();
		} else {
			isToUpdateInTime = true;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if(v == ivBack){
			closeActivity();
		}else if(v == ivShare){
			showTopicMenu();
		}
	}

	
	@Override
	public void onBackPressed() {
		closeActivity();
		super.onBackPressed();
	}

	private void closeActivity(){
		// Reporting type "1" already clears isNeedPostStopType. The next call also stops a later
		// resume from restamping, so the onStop that follows finish posts nothing more.
		postTopicTime(this, "1");
		setNotPostStopAndNotUpdateTime(this);
		finish();
	}
	
	private void showTopicMenu(){
		// The menu reads the topic id from shareId, so it is set just before each show.
		topicMenu.shareId=tid;
		topicMenu.showDialog();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the ad setup and receiver registration done in onCreate.
		brushAd.destroyWebView(this);
		if(mTopicReceiver!=null){
			unregisterReceiver(mTopicReceiver);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// For request code 12, the extras "floornum" and "new_floorNum" (both 0 when data is null)
		// go to the visible fragment's reqRefreshDataAfterReply. Any other code is forwarded to
		// the SDK instance.
		switch (requestCode) {
         case 12:
        	 if (currentTabFragment!=null) {
 				int floorNum = 0;
 				int new_floorNum = 0;
 				if(data!=null){
 					floorNum = data.getIntExtra("floornum", 0);
 					new_floorNum = data.getIntExtra("new_floorNum", 0);
 				}
 				
 				currentTabFragment.reqRefreshDataAfterReply(floorNum, new_floorNum);				
			 }
             break;
     	default:
     		if(mTencent != null){
     			mTencent.onActivityResult(requestCode, resultCode, data);
     		}
     		break;
		 }
			 
	}
	
	
	
	/*
	 * fragment 切换页面
	 */
	public class TopicDetailTabClickListener implements View.OnClickListener {

		/**
		 * Fixed at construction: 0 all, 1 lord, 2 pic.
		 */
		private int tabIndex ;
		
		public TopicDetailTabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// Clicking the already-selected tab does nothing. Otherwise the color, the indicator
			// and the fragment change before currIndex is updated.
			if(tabIndex != currIndex){
				setSelectTabColor((TextView)v);
				changeIndicator(tabIndex);
				switchFragment(tabIndex);
				currIndex = tabIndex;
			}
		}

	}
	
	private void  setSelectTabColor(TextView tvSelectedTab){
		tvTabAll.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
		tvTabLord.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
		tvTabPic.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
		tvSelectedTab.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
	}
	
	/* 改变indicator状态 */
	private void changeIndicator(int index) {
		// Shows only the line under the chosen tab; an index outside 0..2 changes nothing.
		switch (index) {
		case 0:
			findViewById(R.id.line_indicator_tab_all).setVisibility(View.VISIBLE);
			findViewById(R.id.line_indicator_tab_lord).setVisibility(View.GONE);
			findViewById(R.id.line_indicator_tab_pic).setVisibility(View.GONE);
			break;
		case 1:
			findViewById(R.id.line_indicator_tab_all).setVisibility(View.GONE);
			findViewById(R.id.line_indicator_tab_lord).setVisibility(View.VISIBLE);
			findViewById(R.id.line_indicator_tab_pic).setVisibility(View.GONE);
			break;
		case 2:
			findViewById(R.id.line_indicator_tab_all).setVisibility(View.GONE);
			findViewById(R.id.line_indicator_tab_lord).setVisibility(View.GONE);
			findViewById(R.id.line_indicator_tab_pic).setVisibility(View.VISIBLE);
			break;
		}

	}

	private void switchFragment(int tabIndex){
		// Each switch uses one transaction with fade animations. The outgoing fragment is hidden
		// rather than removed, so it keeps its view and state.
		FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		
		//ALL
		if(tabIndex == 0){
			// Each tab's fragment is looked up by its tag and created only on the first visit;
			// later visits just show it.
			TopicDetailAllFragment allFragment = (TopicDetailAllFragment)fragmentManager.findFragmentByTag(TAG_ALL_FRAGMENT);
			if(allFragment == null){
				allFragment = TopicDetailAllFragment.newInstance(tid, floorNum,"", source_from);
				transaction.hide(currentTabFragment).add(R.id.fl_topic_detail_tab_container, allFragment, TAG_ALL_FRAGMENT).commit();
			}else{
				transaction.hide(currentTabFragment).show(allFragment).commit();
			}
			
			currentTabFragment = allFragment;
			AnalyticsEvent.collectTopicDetailClick(this, tid, "19");
		}
		//LORD
		else if(1 == tabIndex){
			TopicDetailLordFragment lordFragment = (TopicDetailLordFragment)fragmentManager.findFragmentByTag(TAG_LORD_FRAGMENT);
			if(lordFragment == null){
				lordFragment = TopicDetailLordFragment.newInstance(tid, "", source_from);
				transaction.hide(currentTabFragment).add(R.id.fl_topic_detail_tab_container, lordFragment, TAG_LORD_FRAGMENT).commit();
			}else{
				transaction.hide(currentTabFragment).show(lordFragment).commit();
			}
			
			currentTabFragment = lordFragment;
			AnalyticsEvent.collectTopicDetailClick(this, tid, "20");
		}
		//PIC
		else{
			// Reached for any index other than 0 and 1, so this branch acts as the pic tab.
			TopicDetailPicFragment picFragment = (TopicDetailPicFragment)fragmentManager.findFragmentByTag(TAG_PIC_FRAGMENT);
			if(picFragment == null){
				picFragment = TopicDetailPicFragment.newInstance(tid, "", source_from);
				transaction.hide(currentTabFragment).add(R.id.fl_topic_detail_tab_container, picFragment, TAG_PIC_FRAGMENT).commit();
			}else{
				transaction.hide(currentTabFragment).show(picFragment).commit();
			}
			
			currentTabFragment = picFragment;
			AnalyticsEvent.collectTopicDetailClick(this, tid, "21");
		}
		// Runs on whichever fragment is now current, since the branch above has just reassigned
		// currentTabFragment.
		currentTabFragment.changeIvFavorite();
		
	}

	

	public void hideTitleAndBottom() {
		findViewById(R.id.rl_title_parent).setVisibility(View.GONE);
		ivShare.setVisibility(View.GONE);
	}

	public String getTid(){
		return tid;
	}
	
	/**
	 * These static helpers take a plain Context, and each does nothing unless that context is a
	 * TopicDetailActivity.
	 */
	public static void setToUpdateTime(Context mContext) {
		if (mContext != null && mContext instanceof TopicDetailActivity) {
			((TopicDetailActivity)mContext).isToUpdateInTime = true ;
		}
	}
	
	/**
	 * Disables both the onStop report and the next start-time restamp.
	 */
	public static void setNotPostStopAndNotUpdateTime(Context mContext) {
		if (mContext != null && mContext instanceof TopicDetailActivity) {
			((TopicDetailActivity)mContext).isNeedPostStopType = false;
			((TopicDetailActivity)mContext).isToUpdateInTime = false ;
		}
	}
	
	/**
	 * Sends the topic id, the stored start time and the type code. Every type except "10" also
	 * disarms the onStop report, so a type "8" report from the broadcast is not followed by a "10"
	 * on the next stop unless a resume happens in between.
	 */
	public static void postTopicTime(Context context, String out_type){
		if (context != null && context instanceof TopicDetailActivity) {
			AppManagerWrapper.getInstance().getAppManger().sendTopicShowTime(context, ((TopicDetailActivity)context).getTid(),
					((TopicDetailActivity)context).mInTopicTime, out_type);
			if(!"10".equals(out_type)){
				((TopicDetailActivity)context).isNeedPostStopType = false;
			}
		}
	}
	
	/**
	 * Banner text comes from ScoreConfigUtil. The add view is used for favourite and like, and the
	 * cancel view for unfavourite, unlike and delete.
	 */
	public void startAddFavAdinm(){
		mTsAddTv.setText(ScoreConfigUtil.getAddFav(this));
		scoreTipsAnim(mTsAddView);
	}

	public void startCancelFavAdinm(){
		mTsCancelTv.setText(ScoreConfigUtil.getCancelFav(this));
		scoreTipsAnim(mTsCancelView);
	}

	public void startDeleteCommentAdnim(String del_msg){
		// A non-empty caller message wins over the configured default; showLikeAnim follows the
		// same rule.
		String s = TextUtil.isEmpty(del_msg)?ScoreConfigUtil.getDelComment(this):del_msg;
		mTsCancelTv.setText(s);
		scoreTipsAnim(mTsCancelView);
	}

	public void showLikeAnim(boolean is_like,String msg) {
		if(is_like){
			String s = TextUtil.isEmpty(msg) ? ScoreConfigUtil.getDoLike(this):msg;
			mTsAddTv.setText(s);
			scoreTipsAnim(mTsAddView);
		}else{
			String s = TextUtil.isEmpty(msg) ?ScoreConfigUtil.getCancelLike(this):msg;
			mTsCancelTv.setText(s);
			scoreTipsAnim(mTsCancelView);
		}
	}
	
	private void  scoreTipsAnim(final View  view){
		// The banner is made visible for the animation and hidden again when the animation ends.
		view.setVisibility(View.VISIBLE);
		Animation an = AnimationUtils.loadAnimation(this,R.anim.score_tips_topic);
		view.startAnimation(an);
		an.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 帖子相关广播
	 */
	private BroadcastReceiver mTopicReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Both actions go through the static helpers, which ignore the context unless it is
			// this activity.
			if("action_topic_not_post_stop_and_not_update_time".equals(intent.getAction())){
				//不上报时长，不记录时长开始时间
				TopicDetailActivity.setNotPostStopAndNotUpdateTime(context);
			}else if("action_topic_post_time_type_home".equals(intent.getAction())){
				//上报时长，标签为8
				TopicDetailActivity.postTopicTime(context, "8");
			}
			
		}
	};
	
	private void registerTopicReceiver(){
		// Registered in onCreate and unregistered in onDestroy, so these broadcasts reach the
		// screen for its whole life, including while it is stopped.
		IntentFilter inifilter = new IntentFilter();
		//不上报时长，不更新记录时长开始时间
		inifilter.addAction("action_topic_not_post_stop_and_not_update_time");
		//上报时长，标签为8
		inifilter.addAction("action_topic_post_time_type_home");
		registerReceiver(mTopicReceiver, inifilter);
	}
}
