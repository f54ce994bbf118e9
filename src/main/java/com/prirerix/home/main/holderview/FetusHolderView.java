/*
 * Shows the pregnancy status header: the fetus icon, the due-date countdown, the weight, the week
 * label and an optional face decoration, all taken from PPFetusMainBean.preg_info. bindData stores
 * both the bean and its preg_info in fields that onClick reads later, so clicks depend on an
 * earlier successful bind. A click opens the week-change screen, the weight record screen, a web
 * page, or the birth-info flow. The birth-info flow either shows bubble content or starts baby
 * setup, asking for confirmation first when a preference flag is set. Both bindData and onClick
 * only print exceptions, so a failing step silently skips the steps after it.
 */
package com.prirerix.home.main.holderview;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.bean.PPFetusMainFetusInfoBean;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.FetusEvaluateRecordAct;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.widget.view.GifView;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

public class FetusHolderView extends MainItemHolderView {
	private ConstraintLayout ppHolderFetusLayout;
	private ImageView mFetusIcon = null;
	private ImageView mFetusBubble = null;
	private TextView mFetusWeightContent = null;
	private TextView mFetusTip = null;
	private TextView mFetusDateContent = null;
	private TextView mFetusDateUnit = null;
	private TextView mFetusDescription = null;
	private TextView mFetusChangeBtn = null;
	private PPFetusMainBean mMainBean = null;
	private PPFetusMainFetusInfoBean mFetusInfo = null;
	
	private ConstraintLayout rl_fetus_weight_content;
	
	private ImageView mBabyDecorate = null;
	
	private GifView mBabyDecorateGif = null;
	private TextView txt_week_baby;
	private TextView txt_click_birth;
	
	private ImageView iv_up_jiantou;

	public FetusHolderView(Context context) {
		super(context);
		View convertView=LayoutInflater.from(context).inflate(R.layout.pp_holder_fetus,this);
		
		initUI(convertView);
        String mData="1| | | | ";
        // Reports a collection event each time a holder instance is created.
        ToolCollecteData.collectStringData(mActivity,"21399",mData);
	}

	/**
	 * 初始化界面
	 * @param convertView
	 */
	@Override
	void initUI(View convertView) {
		ppHolderFetusLayout=(ConstraintLayout) findViewById(R.id.pp_holder_fetus_layout);
		mFetusIcon = (ImageView) findViewById(R.id.pp_holder_fetus_image);
		mFetusBubble = (ImageView) findViewById(R.id.pp_holder_fetus_bubble);
		iv_up_jiantou = (ImageView) findViewById(R.id.iv_up_jiantou);
		txt_click_birth = (TextView) findViewById(R.id.txt_click_birth);
		mBabyDecorate = (ImageView) convertView.findViewById(R.id.pp_holder_fetus_decorate);
		mBabyDecorateGif = (GifView) convertView.findViewById(R.id.pp_holder_fetus_decorate_gif);
		txt_week_baby = (TextView) convertView.findViewById(R.id.txt_week_baby);

		mFetusWeightContent = (TextView) findViewById(R.id.pp_holder_fetus_weight_content);
		mFetusTip = (TextView) findViewById(R.id.pp_holder_fetus_date_title);
		mFetusDateContent = (TextView) findViewById(R.id.pp_holder_fetus_date_content);
		mFetusDateUnit = (TextView) findViewById(R.id.pp_holder_fetus_date_unit);
		mFetusDescription = (TextView) findViewById(R.id.pp_holder_fetus_description);
		mFetusChangeBtn = (TextView) findViewById(R.id.pp_holder_fetus_change_btn);
		rl_fetus_weight_content = (ConstraintLayout) findViewById(R.id.rl_fetus_weight_content);
		mFetusDescription.setOnClickListener(this);
		rl_fetus_weight_content.setOnClickListener(this);
		mFetusBubble.setOnClickListener(this);
		txt_click_birth.setOnClickListener(this);
		// On KitKat and later, the top padding is the status bar height plus 44dp. Earlier
		// versions get only 44dp. The bottom padding is 15dp in both cases.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			ppHolderFetusLayout.setPadding(0,LocalDisplay.STATUS_BAR_HEIGHT+LocalDisplay.dp2px(44),0,LocalDisplay.dp2px(15));
		}else{
			ppHolderFetusLayout.setPadding(0,LocalDisplay.dp2px(44),0,LocalDisplay.dp2px(15));
		}
	}

	@Override
	public void bindData(Object object) {
		// The cast and the field reads sit inside the try block. A wrong type, or a null
		// preg_info, aborts the rest of the bind and leaves the views partly updated.
		try {
			mMainBean = (PPFetusMainBean) object;
			mFetusInfo = mMainBean.preg_info;
			ImageLoaderNew.loadStringRes(mFetusIcon, mFetusInfo.baby_icon);
			// Each call starts a new animator on the bubble.
			bubbleAnim();

			mFetusDescription.setText(mFetusInfo.personateFetusAdviceDesc);
			mFetusDateUnit.setText(mFetusInfo.day_dw);
			if (!TextUtils.isEmpty(mFetusInfo.tip)) {
				mFetusTip.setText(mFetusInfo.tip);
			}else {
				mFetusTip.setText("距离预产期");
			}
			mFetusDateContent.setText(mFetusInfo.babyExpectedDays);
			if(!TextUtils.isEmpty(mFetusInfo.weight)){
				mFetusWeightContent.setText(mFetusInfo.weight);
			}else{
				mFetusWeightContent.setText("");
			}
			txt_week_baby.setText(mFetusInfo.cur_preg);

			// An empty week counts as 0. A non-numeric week throws NumberFormatException, which
			// the catch absorbs, so the arrow, labels and decoration below are not updated.
			int week = ToolString.isEmpty(mFetusInfo.week)?0:Integer.valueOf(mFetusInfo.week);
			// For example, week 38 shows the arrow and the link, and the button text comes from
			// preg_bubble_tips when present. Week 41 shows the fixed text. Week 20 hides both
			// views and does not touch the button text.
			if(week>=37){
				iv_up_jiantou.setVisibility(View.VISIBLE);
				txt_click_birth.setVisibility(View.VISIBLE);
				if (week<40){
					if (mMainBean.preg_bubble_tips != null){
						mFetusChangeBtn.setText(mMainBean.preg_bubble_tips.bubble_tips_title);
					}else {
						mFetusChangeBtn.setText("宝宝已出生？ 点击去填写宝宝出生信息");
					}
				}else {
					mFetusChangeBtn.setText("宝宝已出生？ 点击去填写宝宝出生信息");
				}
			}else{
				iv_up_jiantou.setVisibility(View.GONE);
				txt_click_birth.setVisibility(View.GONE);
			}
			// Returning early leaves both decoration views with their previous visibility and
			// content.
			if(ToolString.isEmpty(mFetusInfo.baby_face_decorate)){
				return;
			}
			// A URL ending in "gif" goes to the GifView and the static image is hidden. Any other
			// URL is loaded into the ImageView with no placeholder or error drawable, so nothing
			// shows while it loads or if it fails.
			if(mFetusInfo.baby_face_decorate.endsWith("gif")){
				mBabyDecorate.setVisibility(View.GONE);
				mBabyDecorateGif.setVisibility(View.VISIBLE);
				mBabyDecorateGif.setMovieResourceUrl(mFetusInfo.baby_face_decorate);
			}else{
				mBabyDecorate.setVisibility(View.VISIBLE);
				mBabyDecorateGif.setVisibility(View.GONE);
				ImageLoadConfig config = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
						.setPlaceHolderDrawable(null)
						.setErrorDrawable(null).build();
				ImageLoaderNew.loadStringRes(mBabyDecorate,mFetusInfo.baby_face_decorate,config,null);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * The bubble scales from 1.0 to 1.1 and back to 1.0 over 2000 ms at a linear rate, restarting
	 * endlessly.
	 */
	private void bubbleAnim(){

		PropertyValuesHolder PvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f , 1.0f);
		PropertyValuesHolder PvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f, 1.0f);
		ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(mFetusBubble, PvhX, PvhY);
		oa.setDuration(2000);
		oa.setRepeatMode(ValueAnimator.RESTART);
		oa.setRepeatCount(ValueAnimator.INFINITE);
		oa.setInterpolator(new LinearInterpolator());
		oa.start();
	}

	@Override
	public void onClick(View view) {

		try {
			if (view == mFetusDescription){
				collectHomeData("YQ10104","21005");
				PPMainLauncher.fetusWeekChangeAct(mActivity);
			}else if (view == rl_fetus_weight_content){
				collectHomeData("YQ10103","21004");
				// Any value other than "0", including null, counts as having a record. The flag is
				// saved before the record screen starts. A null smartscale_info or motherData
				// throws, and the catch absorbs it, so the screen does not open.
				boolean isSuccess = !"0".equals(mMainBean.smartscale_info.motherData.isAntenatalData);
				PreferenceUtil.getInstance(mActivity).saveBoolean(WeightPreferenceKeys.WeightHaveRecord,isSuccess);
				FetusEvaluateRecordAct.startInstance(mActivity);
			}else if (view == mFetusBubble){
				// Only URLs beginning with "http" are opened, which also covers "https".
				if (!TextUtil.isEmpty(mFetusInfo.act_url) && mFetusInfo.act_url.startsWith("http")){
					WebViewAct.startInstance(mActivity,mFetusInfo.act_url);
				}
			} else if (view == txt_click_birth){
				// The empty branch falls through to the setup flow below when week is empty, at
				// least 40, or there are no tips. Otherwise bubble_type 2 opens a web view, 1
				// opens the video player, and any other type does nothing. In all three of those
				// cases the return skips setup. For example, week 38 with type 1 plays the video,
				// while week 40 goes to setup.
				if (ToolString.isEmpty(mFetusInfo.week) || Integer.valueOf(mFetusInfo.week) >= 40 || mMainBean.preg_bubble_tips == null){

				}else {
					if (2 == mMainBean.preg_bubble_tips.bubble_type) {
						AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mActivity, mMainBean.preg_bubble_tips.bubble_url);
					} else if (1 == mMainBean.preg_bubble_tips.bubble_type) {
						VideoPlayerDetailActivity.startVideoPlayerDetailActivity(mActivity, mMainBean.preg_bubble_tips.bubble_url, "0");
					}
					return;
				}
				//否则要保持之前的流程
				if(!PreferenceUtil.getInstance(mActivity).getBoolean("is_counter_running", false))
				{
					// Reached when the "is_counter_running" flag is false or missing. Setup then
					// starts straight away with the stored bbid, which defaults to an empty
					// string.
					BaseTools.collectStringData(mActivity,"21002"," | | |"+ PreferenceUtil.getInstance(mActivity).getString("loginUser_bbid", "")+"| ");
					// Passes conceivedDate plus a fixed offset, together with days, into the
					// baby-info setup.
					IPregManager.launcher().startSetBabyInfo(mActivity,PreferenceUtil.getInstance(mActivity).getString("loginUser_bbid",""),"",mFetusInfo.conceivedDate+24192000L,mFetusInfo.days);
					ToolCollecteData.collectStringData(mActivity,"21384","5| | | | ");
					String mData = "6| | | | ";
					ToolCollecteData.collectStringData(mActivity, "21473",mData);

				}
				else
				{
					// While the counter flag is true, the user must confirm first. The negative
					// button does nothing.
					PregHomeTools.showConfirmDialog(mActivity, "温馨提示", "胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换",
							"否", "是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The broadcast goes out first. The same collection calls and
									// setup launch as in the direct path then follow, in a
									// slightly different order.
									mActivity.sendBroadcast(new Intent("baby_state_change"));
									BaseTools.collectStringData(mActivity,"21002"," | | |"+ PreferenceUtil.getInstance(mActivity).getString("loginUser_bbid", "")+"| ");
									String mData = "6| | | | ";
									ToolCollecteData.collectStringData(mActivity, "21473",mData);
									IPregManager.launcher().startSetBabyInfo(mActivity, PreferenceUtil.getInstance(mActivity).getString("loginUser_bbid", ""), ""
											, mFetusInfo.conceivedDate + 24192000L, mFetusInfo.days);
									ToolCollecteData.collectStringData(mActivity,"21384","5| | | | ");
								}
							});
				}
			}
		}catch (Exception e){
			// Errors are only printed, so a failing click gives no feedback.
			e.printStackTrace();
		}


	}

	/**
	 * 数据收集
	 */
	private void collectHomeData(String analyticsEventId,String nId){
		// Sends the event id to AnalyticsEvent and the numeric id to SDK collection with no
		// payload.
		AnalyticsEvent.onEvent(mActivity, analyticsEventId);
		PregHomeTools.collectSDkStringData(mActivity,nId,null);
	}

}
