/*
 * Drives a screen for editing a baby's nickname, round head picture and birthday (stored in
 * seconds), plus a link to the mother's pre-pregnancy height and weight. Opened with a bbid, it
 * loads the baby through the controller's getBabyInfo. Opened without one, it starts with today's
 * date. Taps all go through onClick: save calls saveBabyInfo, the head row picks and crops a photo
 * that is passed to onPhotoUpload, and the date and mother-info rows open other screens. The
 * controller calls back showBabyInfo, showBabyHead, changeBirthday and changeMotherState to
 * refresh the views. onBackPressed compares the current name|birthday|babyUrl against the
 * controller's mBabyInfoStr snapshot.
 */
package com.lanravo.MaMaHelp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.model.PhotoSelectorManager;
import com.prirerix.home.main.bean.PPBabyInfoDetailBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.weight.manager.SetHeightWeightDialog;
import com.prirerix.home.weight.manager.WeightAssessActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.SqSkinRelativeLayout;
import com.yalantis.ucrop.entity.LocalMedia;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChoicePregInfoActivity extends ChoicePregInfoController implements View.OnClickListener {
	private TextView mSaveBtn = null;
	private TextView mChangeState = null;
	private SqSkinRelativeLayout mBabyHeadLayout = null;
	private ImageView mBabyHead = null;
	private SqSkinRelativeLayout mBabyNameLayout = null;
	private ImageView mBabyNameClear = null;
	private EditText mBabyNameEdit = null;
	private SqSkinRelativeLayout mBabyDataLayout = null;
	private TextView mBabyData = null;
	private SqSkinRelativeLayout mBabyInfoLayout = null;
	private TextView mMotherState = null;
	
	/**
	 * Stays null until showBabyInfo runs after a successful load; the change-state and mother-info
	 * clicks check it before using bbtype or isAntenatalData.
	 */
	private PPBabyInfoDetailBean mBabyInfo = null;
	/**
	 * Seconds since the epoch. It is sent as a decimal string on save and multiplied by 1000 only
	 * when formatted for display.
	 */
	private long mBabyBirthday = 0;
	
	/**
	 * Passing a bbid opens the screen for an existing baby, which is then fetched from the server.
	 */
	public static void startActivity(Context context, String bbid){
		Intent intent = new Intent();
		intent.setClass(context, ChoicePregInfoActivity.class);
		intent.putExtra("bbid", bbid);
		context.startActivity(intent);
	}
	
	/**
	 * Sends no bbid extra, so onCreate skips the fetch and fills in today's date.
	 */
	public static void startActivity(Context context){
		Intent intent = new Intent();
		intent.setClass(context, ChoicePregInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any request runs, because the controller uses mActivity as the
		// context for uploads and broadcasts.
		mActivity = this;
		setContentView(R.layout.fm_choice_unbirth_info);
		
		initViews();
		Intent i = getIntent();
		if (i != null) {
			mBBID = i.getStringExtra("bbid");
			if(!BaseTools.isEmpty(mBBID)){
				getBabyInfo(mBBID);
			}else {
				SimpleDateFormat sd = new SimpleDateFormat("yyyy年MM月dd日");
				Date date = new Date();
				// Whole seconds, matching changeBirthday, which multiplies by 1000 before
				// formatting.
				mBabyBirthday = date.getTime() / 1000;
				
				mBabyData.setText(sd.format(date));
			}
		}
	}

	@Override
	protected void initViews() {
		mChangeState = (TextView) findViewById(R.id.fm_choice_unbirth_change);
		
		mBabyHeadLayout = (SqSkinRelativeLayout) findViewById(R.id.fm_choice_unbirth_head_layout);
		mBabyHead = (ImageView) findViewById(R.id.fm_choice_unbirth_head);
		
		mBabyNameLayout = (SqSkinRelativeLayout) findViewById(R.id.fm_choice_unbirth_name_layout);
		mBabyNameClear = (ImageView) findViewById(R.id.fm_choice_unbirth_name_clear);
		mBabyNameEdit = (EditText) findViewById(R.id.fm_choice_unbirth_name_edit);
		
		mBabyDataLayout = (SqSkinRelativeLayout) findViewById(R.id.fm_choice_unbirth_date_layout);
		mBabyData = (TextView) findViewById(R.id.fm_choice_unbirth_date);
		
		mBabyInfoLayout = (SqSkinRelativeLayout) findViewById(R.id.fm_choice_unbirth_info_layout);
		mMotherState = (TextView) findViewById(R.id.fm_choice_unbirth_info);
		
		mChangeState.setOnClickListener(this);
		mBabyHeadLayout.setOnClickListener(this);
		mBabyDataLayout.setOnClickListener(this);
		mBabyInfoLayout.setOnClickListener(this);
		mBabyNameLayout.setOnClickListener(this);
		mBabyNameClear.setOnClickListener(this);
		// Swaps the placeholder text in and out. On gaining focus, it shows the clear button,
		// left-aligns the text and removes the placeholder. On losing focus with an empty field,
		// it puts the placeholder back and right-aligns. Save treats the placeholder the same as
		// an empty name.
		mBabyNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					mBabyNameClear.setVisibility(View.VISIBLE);
					mBabyNameEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					
					if("必填".equals(mBabyNameEdit.getText().toString().trim())){
						mBabyNameEdit.getText().clear();
					}
				}else{
					mBabyNameClear.setVisibility(View.GONE);
					if(BaseTools.isEmpty(mBabyNameEdit.getText().toString().trim())){
						mBabyNameEdit.setText("必填");
					}
					mBabyNameEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				}
			}
		});
		
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("宝宝详情");
		// The returned view is kept so onClick can identify the save tap by reference.
		mSaveBtn = getTitleHeaderBar().showRightText("保存");
		mSaveBtn.setOnClickListener(this);
		
		SkinUtil.setTextColor(findViewById(R.id.fm_choice_unbirth_head_title), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.fm_choice_unbirth_name_title), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.fm_choice_unbirth_date_title), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.fm_choice_unbirth_info_title), "gray_2");
		SkinUtil.setTextColor(mChangeState, "gray_f");
		SkinUtil.setTextColor(mBabyNameEdit, "gray_5");
		SkinUtil.setDrawableRightAndColor(mBabyData, "lmb_7202_jiantou", 9, "gray_5");
		SkinUtil.setDrawableRightAndColor(mMotherState, "lmb_7202_jiantou", 9, "red_1");
	}
	
	@Override
	protected boolean backBtnClick() {
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Built in the same name|birthday|icon order as mBabyInfoStr. When no baby was loaded the
		// snapshot is "", and this string always contains "|", so the confirm dialog appears.
		String editInfo = mBabyNameEdit.getText().toString().trim() + "|" +
				  String.valueOf(mBabyBirthday) + "|" + babyUrl;
		if(!mBabyInfoStr.equals(editInfo)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("你修改的宝宝信息还未保存，确认返回吗?");
			builder.setTitle("提示信息");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// The checks run in order: network first, then a real name. The local
		// close.baby.info_dialog broadcast goes out before the request. saveBabyInfo then chooses
		// update or add depending on whether mBBID is empty.
		if(v == mSaveBtn){
			if (!BaseTools.isNetworkAvailable(this)) {
				showShortToast("连接失败，请检查网络~");
				return;
			}
			String babyName = mBabyNameEdit.getText().toString().trim();
			if("必填".equals(babyName) || TextUtils.isEmpty(babyName)){
				showShortToast("请输入宝宝昵称");
				return;
			}
			Intent intent = new Intent("close.baby.info_dialog");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			saveBabyInfo(mBBID, String.valueOf(mBabyBirthday), babyName);
		}else if(v == mChangeState){
			editTextHaveFocus(false);
			if(!BaseTools.isEmpty(mBBID) && mBabyInfo != null){
				// Needs both a bbid and loaded details, because bbtype comes from the fetched
				// bean.
				SetBabyInfoActivity.startBabyInfoActivity(mActivity, true, mBBID, "", false, true, "3", mBabyInfo.bbtype);
			}
		}else if(v == mBabyHeadLayout){
			editTextHaveFocus(false);
			// Configures a circular 200x200 crop with no GIFs and no compression, and limits the
			// selection to one photo. Only the cropped file path of the first result is uploaded.
			PhotoSelectorManager.getInstance()
					.setEnableCrop(true)
					.setCircularCut(true)
					.setCropH(200)
					.setCropW(200)
					.supportGif(false)
					.setCompress(false)
					.setCropMode(11)
					.selectPhoto(this,
							1, new PhotoSelectorManager.OnResultCallback() {
								@Override
								public void onResult(List<LocalMedia> resultList) {
									if (resultList != null && !resultList.isEmpty()) {
										String cutPath = resultList.get(0).getCutPath();
										if (!StringUtils.isEmpty(cutPath)) {
											onPhotoUpload(cutPath);
										}
									}
								}
							});
		}else if(v == mBabyNameLayout){
			editTextHaveFocus(true);
			mBabyNameEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}else if(v == mBabyNameClear){
			mBabyNameEdit.getText().clear();
		}else if(v == mBabyDataLayout){
			// The new date screen opens only after the user confirms, and it is handed the current
			// birthday in seconds.
			PregHomeTools.showConfirmDialog(this, "温馨提示", "为了给你最精准的健康分析及内容推荐，修改预产期，之前所记录的孕前健康数据将被清空，是否继续？",
					"继续", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							editTextHaveFocus(false);
							ChoiceStateAct.startBabySetFromChoiceStateAct(mActivity, mBBID, "2", "ITEM", ChoiceCalculateFragment.Only_Select_Data, "CHOICE_CALCULATE", mBabyBirthday);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}else if(v == mBabyInfoLayout){
			editTextHaveFocus(false);
			if(mBabyInfo == null){
				showShortToast("操作失败，没有可编辑的宝宝信息，请退出重新操作");
				return ;
			}
			// An isAntenatalData value of "0" means the mother's data is unset. The height/weight
			// dialog runs first, with CommonCache flagged for this baby. Its success marks the
			// data "1" locally and then opens the assessment. When the data is already set, the
			// assessment opens directly.
			if("0".equals(mBabyInfo.isAntenatalData)){
				CommonCache.isSetting = true;
				CommonCache.bbid = mBBID;
				SetHeightWeightDialog dialog = new SetHeightWeightDialog(this, "", "");
				dialog.setSetHeightWeightInter(new SetHeightWeightDialog.SetHeightWeightInter() {
					@Override
					public void setOnSuccess(String preHeight, String preWeight) {
						mBabyInfo.isAntenatalData = "1";
						mMotherState.setText("已设置");
						WeightAssessActivity.startWeightAssessActivity(ChoicePregInfoActivity.this);
					}

					@Override
					public void onDismissDialog() {
					}
				});
				dialog.show();
			}else{
				WeightAssessActivity.startWeightAssessActivity(this);
			}
		}
	}
	
	/**
	 * Focusing calls requestFocus, which fires the focus listener above and so also clears the
	 * placeholder. The hasFocus result is not used.
	 */
	private void editTextHaveFocus(boolean isFocus){
		if(isFocus){
			mBabyNameEdit.hasFocus();
			mBabyNameEdit.requestFocus();
			BaseTools.showInputBoard(mActivity);
		}else{
			mBabyNameEdit.clearFocus();
			BaseTools.hideInputBoard(mActivity);
		}
	}

	@Override
	protected void showBabyHead(String url) {
		imageLoader.displayImage(url, mBabyHead, babyHeaderOption);
	}

	@Override
	protected void showBabyInfo(PPBabyInfoDetailBean bean) {
		mBabyInfo = bean;
		// An empty bbbirthday keeps the previous value. A non-numeric value resets it to 0.
		if(!BaseTools.isEmpty(mBabyInfo.bbbirthday)){
			try {
				mBabyBirthday = Long.valueOf(mBabyInfo.bbbirthday);
			} catch (NumberFormatException e) {
				mBabyBirthday = 0;
			}
		}
		
		if(BaseTools.isEmpty(bean.bb_nickname)){
			mBabyNameEdit.setText("必填");
		}else{
			mBabyNameEdit.setText(bean.bb_nickname);
		}
		
		imageLoader.displayImage(bean.baby_icon, mBabyHead, babyHeaderOption);
		if(!BaseTools.isEmpty(bean.notice)){
			mChangeState.setVisibility(View.VISIBLE);
			mChangeState.setText(bean.notice);
		}else{
			mChangeState.setVisibility(View.GONE);
		}
		// Without a formatted date from the server, the date label keeps whatever text it already
		// had.
		if(!BaseTools.isEmpty(bean.bbbirthday_format)){
			mBabyData.setText(bean.bbbirthday_format);
		}
		if("0".equals(mBabyInfo.isAntenatalData)){
			mMotherState.setText("未设置");
		}else{
			mMotherState.setText("已设置");
		}
	}

	@Override
	protected void changeMotherState() {
		mMotherState.setText("已设置");
	}

	@Override
	protected void changeBirthday(Long birthday) {
		// Converts seconds to milliseconds for formatting, e.g. 1000000000 becomes 1000000000000
		// ms.
		mBabyBirthday = birthday;
		mBabyData.setText(BaseTools.getDate(mBabyBirthday * 1000, "yyyy年MM月dd日"));
	}
}
