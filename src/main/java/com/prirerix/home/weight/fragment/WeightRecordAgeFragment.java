/*
 * Asks for the user's birthday as the last step of weight entry inside WeightRecordActivity.
 * dateChanged turns the picked date into epoch seconds and an age. onClick checks the date, then
 * shows a confirm dialog with weight, height and age. Confirming sends two requests in a chain:
 * first the birthday goes to the member update endpoint, and only if that returns "0" are height,
 * weight and bbid submitted. Success of the second request records that weight data exists and
 * moves the activity to index 2. setHeightAndWeight must be called before confirming, because the
 * fragment sets those values nowhere else.
 */
package com.prirerix.home.weight.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.utils.DateUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.SelectDateViewPlugin;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.weight.activity.WeightRecordActivity;
import com.prirerix.home.widget.weight.WeightRecordAgeDialog;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 录入体重界面
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class WeightRecordAgeFragment extends BaseFragment implements SelectDateViewPlugin.DateChangeListener {

	private TextView mAge;				// 年龄
	private Button mCommplete;			// 完成
	
	private String mHeight;
	private String mWeight;

	private WeightRecordActivity mEnteringActivity = null;

	// Despite its name, this holds the chosen birthday in seconds since the epoch
	// (getTime()/1000). It is sent as the constellation parameter.
	private long milliseconds = 0;

	// 是否选中日期
	private boolean isAge = false;

	// onClick rejects the click while no date is picked, and mAgeNum is set before isAge becomes
	// true, so this default never reaches the age check.
	private int mAgeNum = 16; // 设置生日时年龄小于16随便设置的值，不表明任何意思

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a WeightRecordActivity, because nextIndex is called on it later; any
		// other host makes this cast throw.
		mEnteringActivity = (WeightRecordActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.weight_record_age_fragment, null);
		initView(view);

		// 初始化时间选择视图
		new SelectDateViewPlugin(mEnteringActivity, view.findViewById(R.id.weight_record_age_fragment_select_date), this, "19700101");
		
		// Placeholder age, shown until a date is picked.
		mAge.setText("??");

		return view;
	}

	private void initView(View view) {
		mAge = (TextView) view.findViewById(R.id.weight_record_age_fragment_age);
		mCommplete = (Button) view.findViewById(R.id.weight_record_age_fragment_commplete);
		mCommplete.setOnClickListener(this);
	}

	public void setHeightAndWeight(String height, String weight) {
		mHeight = height;
		mWeight = weight;
	}

	@Override
	public void onClick(View v) {
		// The checks run in order (date picked, not later than now, age at least 16), and the
		// first one that fails shows a toast and stops.
		if (!isAge) {
			showShortToast("请选择您的生日");
			return;
		}
		// Both sides are divided by 1000, so the picked date is compared with the current time in
		// seconds.
		if(milliseconds > (DateUtil.getCurrentDateMill()/1000)) {
			showShortToast("请选择正确的时间");
			return;
		}
		
		if (mAgeNum < 16) {
			showShortToast("年龄不能小于16周岁");
			return;
		}
		
		WeightRecordAgeDialog dialog = new WeightRecordAgeDialog(getActivity());
		dialog.setContent(mWeight, mHeight, mAge.getText().toString());
		dialog.setListener(new WeightRecordAgeDialog.AgeDialogClickListener() {
			
			@Override
			public void onItemClick(int position) {
				// Only dialog position 1 starts the upload; any other choice just closes the
				// dialog.
				if(position == 1){
					updateConstellation(milliseconds);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 更新出生年月
	 */
	private void updateConstellation(long mill){
		showLoadingDialog();
		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Sends postype 2 together with the birthday in epoch seconds.
		params.put("postype", "2");
		params.put("constellation", mill+"");
		LmbRequestRunabel runnable = new LmbRequestRunabel(getActivity(), 1, PregDefine.host + "/user/member/update", 1,params, new LmbRequestCallBack() {
			@Override
			public void onStart(int requestType) {
			}
			
			@Override
			public void onSuccess(int requestType, String url,Map<String, String> headers, String result) {
				try {
					// Stops if the fragment was detached while the request was running, before it
					// touches preferences or the activity.
					if(!isAdded()){
						return ;
					}
					LmbRequestResult mResult = GsonDealWith.parseLmbResult(result);
					// The antenatal data is submitted only after the birthday update succeeds. Its
					// response comes back through this fragment's own onSuccess as request type 0.
					if("0".equals(mResult.ret)){
						
						final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						params.put("height", mHeight);
						params.put("weight", mWeight);
						// Takes bbid from CommonCache when that value is non-empty, and otherwise
						// from the stored preference "loginUser_bbid", defaulting to an empty
						// string.
						if (!TextUtil.isEmpty(CommonCache.bbid)) {
							params.put("bbid", CommonCache.bbid);
						} else {
							params.put("bbid", preferenceUtil.getString("loginUser_bbid", ""));
						}
						if (getActivity() == null) {
							return;
						}
						LmbRequestRunabel runable = new LmbRequestRunabel(getActivity(), 0, PregDefine.host + "/smartscale-user/submitAntenatalData", params, WeightRecordAgeFragment.this);
						requestData(runable);
					}else{
						showShortToast(mResult.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFault(int requestType, String url, String errorMessage) {
				showShortToast("呀！数据上传失败了！请检查网络连接^_^");
				dismissLoadingDialog();
			}
		});
		executorService.execute(runnable);
	}
	
	@Override
	public void onSuccess(int requestType, String url, Map<String, String> params, String response) {
		dismissLoadingDialog();
		LmbRequestResult result = GsonDealWith.parseLmbResult(response);
		if ("0".equals(result.ret)) {
			PregHomeTools.showIToast(mEnteringActivity, response);
			// Records that a weight entry exists before the activity moves on.
			preferenceUtil.saveBoolean(WeightPreferenceKeys.WeightHaveRecord, true);
			// 完成后跳转的类型
			mEnteringActivity.nextIndex(2);
		} else {
			showShortToast(result.msg);
		}
	}

	@Override
	public void onFault(int requestType, String url, String error) {
		showShortToast("呀！数据上传失败了！请检查网络连接^_^");
		dismissLoadingDialog();
	}

	@Override
	public void dateChanged(String year, String month, String day) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// The parts are joined as yyyyMMdd, so year "1990", month "05" and day "12" parse as
			// 19900512. A parse failure is caught and leaves the earlier selection untouched.
			Date date = sdf.parse((year + month + day).toString());
			milliseconds = date.getTime()/1000;
			
			mAgeNum = DateUtil.getAge(date);
			mAge.setText(String.valueOf(mAgeNum));
			isAge = true;
			// Switches the complete button to its enabled colour once a valid date is set.
			mCommplete.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.weight_btn_enable)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
