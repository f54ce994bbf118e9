/*
 * Shows the account's baby or state entries as animated tiles, and lets the user switch the
 * default entry, edit its state, or add a new one. Each time the screen resumes, getBabyList asks
 * the parent controller for data, and the controller hands the result back through showBabyList.
 * That method rebuilds every tile, starts the staggered pulse animations and syncs the saved
 * default bbid. The lists mSelectList and mSelectViews are filled in tile order, so index i in
 * each refers to the same entry. On leaving, onBackPressed broadcasts a refresh only if the
 * default's type changed and no switch was already announced.
 */
package com.lanravo.MaMaHelp;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.FetalMovement.FetalMovementUtils;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.MaMaHelp.model.BabyInfoListBean;
import com.lanravo.MaMaHelp.model.BabyInfoListBean.BabyInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.BabyInfoPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceBabyListActivity extends ChoiceBabyListController {
	private ImageView mClose = null;
	private LinearLayout mLinearLayout = null;
	/**
	 * Holds the entries from the last showBabyList call; it is cleared and refilled on every
	 * refresh.
	 */
	private List<BabyInfo> mList = new ArrayList<BabyInfo>();
	/**
	 * Selection tick views in tile order, passed to switchBaby so it can act on every tile's tick.
	 */
	private List<ImageView> mSelectList = new ArrayList<ImageView>();
	private List<RelativeLayout> mSelectViews = new ArrayList<RelativeLayout>();
	/**
	 * Pulse animators collected by getView and started together, each with its own delay, at the
	 * end of showBabyList.
	 */
	private List<ObjectAnimator> mAnimList = new ArrayList<ObjectAnimator>();
	private Integer babySize = 0;
	private Integer showLimit = 3;
	/**
	 * Type of the first default entry rendered in this activity instance; onBackPressed compares
	 * against it.
	 */
	private String babyType=""; 
	
	
	/**
	 * CLEAR_TOP removes any activities stacked above an existing instance, and NO_ANIMATION
	 * suppresses the system transition so the fade set in onCreate is the one seen.
	 */
	public static void startInstance(Context contaxt) {
		Intent intent = new Intent();
		intent.setClass(contaxt, ChoiceBabyListActivity.class);
		// intent activity Stack 相关
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		contaxt.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.fm_choice_baby_list);
		overridePendingTransition(R.anim.alpha_shade_fade_in, R.anim.alpha_shade_fade_out);
		setEditState(false);
		mLinearLayout = (LinearLayout) findViewById(R.id.fm_choice_baby_list);
		mClose = (ImageView) findViewById(R.id.fm_choice_baby_list_close);
		mClose.setOnClickListener(ChoiceBabyListActivity.this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched again on every resume, so tiles reflect entries added or edited in
		// screens launched from here.
		getBabyList(0);
	}
	
	
	@Override
	public void onClick(View v) {
		if(v == mClose) {
			onBackPressed();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		setEditState(false);
		// When showBabyList or a switch has already set isSwitchBaby, the refresh was broadcast
		// earlier and is skipped here. Otherwise a broadcast goes out only if the default's type
		// differs from babyType.
		if (!isSwitchBaby) {
			for (BabyInfo babyInfo : mList) {
				if (babyInfo.is_default==1) {
					if (!babyType.equals(babyInfo.bbtype)) {
						AppManagerWrapper.getInstance().getAppManger().setBBType(mActivity, babyInfo.bbtype);
						BabyInfoPreferenceUtil.getInstence(ChoiceBabyListActivity.this).saveBBGender(babyInfo.bbgender);
						Intent intent = new Intent("refresh_baby_status_info");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						sendBroadcast(intent);
						sendBroadcast(new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION));
					}
				}
			}
		}
		finish();
		overridePendingTransition(R.anim.alpha_shade_fade_in, R.anim.alpha_shade_fade_out);
	}
	
	
	
	@Override
	protected void showBabyList(BabyInfoListBean bean) {
		// All parallel lists and the container are reset together, so old tiles, ticks and
		// animators from a previous refresh are not kept or started again.
		mList.clear();
		mLinearLayout.removeAllViews();
		mSelectList.clear();
		mAnimList.clear();
		mSelectViews.clear();
		babySize = bean.babylist.size();
		showLimit = bean.show_limit;
		mList.addAll(bean.babylist);
		for(int i = 0; i < mList.size(); i++) {
			mLinearLayout.addView(getView(mList.get(i),true));
		}
		for(int i = 0; i < mAnimList.size(); i++) {
			// Start times are staggered by half a duration per tile: tile 0 starts at 0, tile 1 at
			// Anim_Duration/2, and tile 2 at Anim_Duration.
			mAnimList.get(i).setStartDelay(i * Anim_Duration / 2);
			mAnimList.get(i).start();
		}
		// The add tile is appended only while fewer than three entries exist.
		if (mList.size() < 3) {
			mLinearLayout.addView(getAddView());
		}

		//同步保存的bbid
		for (BabyInfo babyInfo : mList) {
			// For the default entry, a stored bbid that differs from it counts as a switch, but
			// only for types other than "3". Either way, the id and gender are stored afterwards.
			if (babyInfo.is_default==1) {
				String bbid = PreferenceUtil.getInstance(this).getString("loginUser_bbid", "");
				if (!bbid.equals(babyInfo.bbid) && !"3".equals(babyInfo.bbtype)){
					isSwitchBaby = true;
					AppManagerWrapper.getInstance().getAppManger().setBBType(mActivity, babyInfo.bbtype);
					Intent intent = new Intent("refresh_baby_status_info");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					sendBroadcast(intent);
					sendBroadcast(new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION));
				}
				PreferenceUtil.getInstance(this).saveString("loginUser_bbid", babyInfo.bbid);
				BabyInfoPreferenceUtil.getInstence(this).saveBBGender(babyInfo.bbgender);
			}
		}
	}
	
	
	/**
	 * Builds one tile and registers its tick, layout and, when anim is true, its pulse animator in
	 * the shared lists. A side effect is that a default entry also pushes its type to the app
	 * manager and records mLastId.
	 */
	private View getView(final BabyInfo bean, boolean anim) {
		final View convertView = LayoutInflater.from(this).inflate(R.layout.fm_choice_baby_list_item, null);
		final RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.fm_choice_baby_list_item);
		ImageView head = (ImageView) convertView.findViewById(R.id.fm_choice_baby_list_item_head);
		TextView name = (TextView) convertView.findViewById(R.id.fm_choice_baby_list_item_name);
		FrameLayout stateLayout = (FrameLayout) convertView.findViewById(R.id.fm_choice_baby_list_item_state);
		TextView stateText = (TextView) convertView.findViewById(R.id.fm_choice_baby_list_item_state_text);
		FrameLayout fr_state_layout = (FrameLayout) convertView.findViewById(R.id.fr_state_layout);
		final ImageView select = (ImageView) convertView.findViewById(R.id.fm_choice_baby_list_item_select);
		
		if ("3".equals(bean.bbtype)) {
			ImageLoader.getInstance().displayImage(bean.baby_icon,head, PregImageOption.roundeBabyBirthOptions);
		} else {
			//孕期，备孕
			ImageLoader.getInstance().displayImage(bean.baby_icon,head, PregImageOption.roundeBabyNotBirthOptions);
		}

		// A nickname longer than five characters is cut to five plus an ellipsis, for example
		// "ABCDEFGH" becomes "ABCDE...". A null nickname leaves the text untouched.
		if (bean.bb_nickname != null) {
			if (bean.bb_nickname.length() <= 5) {
				name.setText(bean.bb_nickname);
			} else {
				name.setText(bean.bb_nickname.substring(0, 5) + "...");
			}
		}
		
		float start = 1.0f,end = 1.1f;
		//状态标签的缩放动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		scaleAnimation.setDuration(500);
		scaleAnimation.setFillAfter(true);

		// The state label is shown only for the default entry, with non-empty quick text and a
		// type other than "1". In every other case stateLayout becomes null, so it gets no click
		// handler and bubbleAnim receives null.
		boolean isNoShow = !BaseTools.isEmpty(bean.bbtype_quick_txt)
				&& 1 == bean.is_default
				&& !"1".equals(bean.bbtype);

		if(isNoShow) {
			stateText.setText(bean.bbtype_quick_txt);
			fr_state_layout.setAnimation(scaleAnimation);
		} else  {
			stateLayout = null;
		}

		
		if (1 == bean.is_default) {// 选中状态

			AppManagerWrapper.getInstance().getAppManger().setBBType(mActivity,bean.bbtype);
			if (BaseTools.isEmpty(babyType)) {
				babyType = bean.bbtype;
			}
			select.setVisibility(View.VISIBLE);
			// The default tile is enlarged by 1.125 and pulses to 1.2375001, which is 1.125 × 1.1,
			// keeping the same 10% pulse as other tiles (1.0 to 1.1).
			start = 1.125f;
			end = 1.2375001f;
			layout.setScaleX(1.125f);
			layout.setScaleY(1.125f);
			mLastId = bean.bbid;
		} else {
			select.setVisibility(View.GONE);
		}

		mSelectList.add(select);
		mSelectViews.add(layout);
		
		head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mIsOnSwiching blocks repeat taps while a switch is pending. Tapping the current
				// default does nothing.
				if(!mIsOnSwiching && 1 != bean.is_default) {
					mIsOnSwiching = true;
					
					if (!BaseTools.isNetworkAvailable(mActivity)) {
						// The flag is cleared on early exits, here for no network and in the
						// dialog's "否" button, so later taps still work.
						mIsOnSwiching = false;
						showShortToast("连接失败，请检查网络~");
						return;
					}


					// A running fetal movement counter needs confirmation first, because switching
					// invalidates the current record.
					if (FetalMovementUtils.isCounterRunning(mActivity)) {
						PregHomeTools.showConfirmDialog(
								mActivity,
								"温馨提示",
								"胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换",
								"否", "是", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mIsOnSwiching = false;

									}
								},
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

											sendBroadcast(new Intent("baby_state_change"));
											switchBaby(bean, mSelectList);
											select.setVisibility(View.VISIBLE);
											bubbleAnim(convertView);

									}
								});

					}else{
						switchBaby(bean, mSelectList);
						select.setVisibility(View.VISIBLE);
						bubbleAnim(convertView);
					}


					
				}
				
			}
		});


		// 状态点击跳转
		if (stateLayout!= null) {
			stateLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type "1" reopens the state chooser in update mode, and type "2" opens the
					// info editor. The editor is gated by a confirm dialog only when this is the
					// default entry and the counter is running. Other types do nothing.
					if ("1".equals(bean.bbtype)) {
						//备孕
						ChoiceStateAct.startBabySetFromChoiceStateAct(mActivity,bean.bbid, "1", "UPDATE",BabyInfoActivity.BABY_SET, "CHOICE_CALCULATE",0);
					}else if("2".equals(bean.bbtype)){
						//孕期
						if(bean.is_default==1 && FetalMovementUtils.isCounterRunning(mActivity)){
							Tools.showConfirmDialog(mActivity, "胎动计数器正在运行中，切换宝宝会导致本次记录失效，\n是否继续切换?",
									"继续", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											mActivity.sendBroadcast(new Intent("baby_state_change"));
											SetBabyInfoActivity.startBabyInfoActivity(mActivity, true, bean.bbid,"", false, true, "3", "2");
										}
									}, false);
						}else{
							SetBabyInfoActivity.startBabyInfoActivity(mActivity, true, bean.bbid,"", false, true, "3", "2");
						}
					}
				}
				});


		}


			// Only tiles built with anim true get a pulse animator; showBabyList always passes
			// true.
			if (anim) {
				mAnimList.add(bubbleAnim(layout, stateLayout, start, end));
			}
			return convertView;

		}
	
	
	
	/**
	 * The add tile reuses the item layout with a fixed icon and label, and it has no selection
	 * tick.
	 */
	private View getAddView() {
		View convertView = LayoutInflater.from(this).inflate(R.layout.fm_choice_baby_list_item, null);
		ImageView head = (ImageView) convertView.findViewById(R.id.fm_choice_baby_list_item_head);
		TextView name = (TextView) convertView.findViewById(R.id.fm_choice_baby_list_item_name);
		ImageView select = (ImageView) convertView.findViewById(R.id.fm_choice_baby_list_item_select);
		name.setText("添加宝宝");
		select.setVisibility(View.GONE);
		head.setImageDrawable(getResources().getDrawable(R.drawable.pp_baby_list_change_item_add_icon));
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setEditState(true);
				List<String> stateList= getBabyInfoListState();
				 // Only the first matching branch runs. Type "4" anywhere blocks adding. Otherwise
				 // "1", "2", then "3" is checked, and the found type is passed to the chooser as
				 // long as babySize is below showLimit. For example, with 2 entries and a limit of
				 // 3 the chooser opens, and with 3 entries the limit dialog shows.
				 if (stateList.contains("4")) {
					 limitDialog("待字闺中不能添加新状态哦~请在原状态修改");
				}else if (stateList.contains("1")) {//备孕
					if (babySize<showLimit) {
						ChoiceStateAct.startBabySetFromChoiceStateAct(mActivity,"", "1", "ADD",BabyInfoActivity.BABY_SET, "STATE_FIRST_SELECT",0);
					}else{
						limitDialog("最多只能添加"+showLimit+"条状态信息哦~");
					}
				}else if (stateList.contains("2")){//孕期
					if (babySize<showLimit) {
						ChoiceStateAct.startBabySetFromChoiceStateAct(mActivity,"", "2", "ADD",BabyInfoActivity.BABY_SET, "STATE_FIRST_SELECT",0);
					}else{
						limitDialog("最多只能添加"+showLimit+"条状态信息哦~");
					}
				}else if (stateList.contains("3")){//宝宝
					if (babySize<showLimit) {
						ChoiceStateAct.startBabySetFromChoiceStateAct(mActivity,"", "3", "ADD",BabyInfoActivity.BABY_SET, "STATE_FIRST_SELECT",0);
					}else{
						limitDialog("最多只能添加"+showLimit+"条状态信息哦~");
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * A simple alert whose only button dismisses it.
	 */
	private void limitDialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(str);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 获取宝宝列表状态
	 */
	private List<String> getBabyInfoListState(){
		// Collects each entry's bbtype in list order, and returns null rather than an empty list
		// when there are no entries.
		List<String> str=null;
		if (null != mList && mList.size()>0) {
			str=new ArrayList<String>();
			for (BabyInfo babyInfo : mList) {
				str.add(babyInfo.bbtype);
			}
		}
		return str;
	}

}
