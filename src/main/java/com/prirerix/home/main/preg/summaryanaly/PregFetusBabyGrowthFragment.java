/*
 * Shows the fetus's size information and, after week 8, a static weight curve. instanceFragment
 * packs the curve data, the size info and the week into arguments. onCreateView reads the week,
 * finds the views, hooks the clicks, then fills the text and builds the curve points. Clicks open
 * the full-screen data page or the full-screen curve. It uses oneWeek, mActivity and the analytics
 * helper from PregFetusCurveBaseFragment.
 */
package com.prirerix.home.main.preg.summaryanaly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrano.draw.View.Curve.CurveViewPointBean;
import com.velrano.draw.View.Curve.StaticCurveFetusView;
import com.velrano.draw.utils.ComputeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.entity.WeightData;
import com.prirerix.home.entity.WeightDataPointBean;
import com.prirerix.home.entity.WeightEvaluating;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.activity.WeightAntenatalDataShowActivity;
import com.prirerix.home.weight.activity.WeightCurveFetusActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝生长Fragment
 */
public class PregFetusBabyGrowthFragment extends PregFetusCurveBaseFragment {

	/** 页面组件 */
	private TextView tvWeightValue,tvUnit,tvPredictedDay,tvContent,tvGrowthTitle,mOpenBabyFullScreen;

    private ImageView ivHeadPic;

	/** 宝宝生长数据 */
	private WeightData mCurveBabyData = null;
	/** 宝宝曲线 */
	private StaticCurveFetusView mCurveBaby;
	/** 是否画线 */
	private boolean haveData;

	/** 产检孕周 */
	private int mPreWeek = 0;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View babyGrowthView = inflater.inflate(R.layout.pp_fetus_baby_growth_fragment, null);
		// Read before initViews, because the week decides whether the curve section is made
		// visible.
		mPreWeek = getArguments().getInt("preWeek");
		initViews(babyGrowthView);
		initListener();
		initData();
		return babyGrowthView;
	}

	/**
	 *	实例化PregFetusBabyGrowthFragment
	 * @param mCurveBabyData		体重曲线图数据
	 * @param babyData				宝宝大小信息
	 * @param preg_week				孕周
	 * */
	public static PregFetusBabyGrowthFragment instanceFragment(WeightData mCurveBabyData, WeightEvaluating babyData, int preg_week) {
		PregFetusBabyGrowthFragment mFetusBabyGrowthFragment = new PregFetusBabyGrowthFragment();
		// Arguments are attached only when curve data is non-null. The size info and week travel
		// in the same bundle.
		if(mCurveBabyData != null){
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("babyCurveData", mCurveBabyData);
			mBundle.putSerializable("babyData", babyData);
			mBundle.putInt("preWeek", preg_week);
			mFetusBabyGrowthFragment.setArguments(mBundle);
		}
		return mFetusBabyGrowthFragment;
	}

	/**
	 * 初始化数据
	 * */
	private void initData() {
		Bundle mBundle = getArguments();
		initBabyInfo(mBundle.getSerializable("babyData"));
		/**当孕周大于8周时，才会取图片宝宝的生长发育数据画图*/
		if(mPreWeek > 8){
			initBabyCurveData(mBundle.getParcelable("babyCurveData"));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * 初始化监听
	 * */
	private void initListener() {
		/**宝宝曲线全屏键*/
		mOpenBabyFullScreen.setOnClickListener(this);
		// Both views send their clicks to this fragment's onClick.
		mCurveBaby.setOnClickListener(this);
	}

	/**
	 * 设置宝宝曲线数据
	 * */
	private void initBabyCurveData(Parcelable curveData) {
		if(curveData != null){
			mCurveBabyData = (WeightData) curveData;
			setCurveBaby();
		}
	}

    /**
     * 设置宝宝信息
     * */
    private void initBabyInfo(Serializable serializable) {
	    if(serializable != null){
		    WeightEvaluating WeightEvaluatingData = (WeightEvaluating)serializable;
	        try {
                // Used only as a number test: a parsable fetusWeight shows the unit label. Text
                // that does not parse, or a null value (Float.valueOf throws
                // NullPointerException), hides the label.
                Float.valueOf(WeightEvaluatingData.fetusWeight);
		        tvUnit.setVisibility(View.VISIBLE);
	        } catch (Exception e) {
		        tvUnit.setVisibility(View.GONE);
            }

            tvWeightValue.setText(WeightEvaluatingData.fetusWeight);
		    tvGrowthTitle.setText(WeightEvaluatingData.fetusWeightTip);
		    tvPredictedDay.setText(WeightEvaluatingData.babyExpectedDays);
		    // The advice line is hidden when the description is empty, so no blank row remains.
		    if (PregHomeTools.isEmpty(WeightEvaluatingData.babyAdviceDesc)) {
			    tvContent.setVisibility(View.GONE);
		    } else {
			    tvContent.setVisibility(View.VISIBLE);
			    tvContent.setText(WeightEvaluatingData.babyAdviceDesc);
		    }

		    ImageLoaderNew.loadStringRes(ivHeadPic,  WeightEvaluatingData.babyIcon, DefaultImageLoadConfig.defConfigSmall());
	    }
    }

	/**
	 * 初始化页面布局组件
	 * */
	private void initViews(View mGrowthView) {
        /**设置宝宝大小图片*/
        ivHeadPic = (ImageView) mGrowthView.findViewById(R.id.iv_baby_growth_head);
		/**宝宝体重信息*/
		tvWeightValue = (TextView) mGrowthView.findViewById(R.id.tv_baby_growth_weight_value);
		tvUnit = (TextView) mGrowthView.findViewById(R.id.tv_baby_growth_unit);
		tvPredictedDay = (TextView) mGrowthView.findViewById(R.id.tv_baby_growth_predicte_day);
		tvContent = (TextView) mGrowthView.findViewById(R.id.tv_baby_growth_content);
		tvGrowthTitle = (TextView) mGrowthView.findViewById(R.id.tv_baby_growth_weight_title);
		mOpenBabyFullScreen = (TextView) mGrowthView.findViewById(R.id.weight_data_evaluate_open_baby_full_screen);
		/**宝宝曲线*/
		mCurveBaby = (StaticCurveFetusView)mGrowthView.findViewById(R.id.weight_data_fragment_curve_baby);
		/**当孕周大于8周时显示曲线*/
		if(mPreWeek > 8){
			mGrowthView.findViewById(R.id.weight_data_evaluate_open_baby_layout).setVisibility(View.VISIBLE);
			mGrowthView.findViewById(R.id.include_evaluate_open_baby_view).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mOpenBabyFullScreen) {// 宝宝全屏键
			WeightAntenatalDataShowActivity.startInstance(getActivity(), 2);
		} else if (v == mCurveBaby) {// 打开曲线图全屏模式
			// Logs YQ10135 / 21036 before launching. At week 8 or below, mCurveBabyData is still
			// null and haveData is false when passed on.
			collectAllScreenData("YQ10135", "21036");
			WeightCurveFetusActivity.startInstance(mActivity, haveData, mCurveBabyData);
		}
	}

	/**
	 * 设置宝宝生长曲线
	 * */
	private void setCurveBaby() {
		// Builds 42 weekly points starting at conceivedday, spaced by oneWeek (seconds). Each
		// point starts with DefaultValue and tag -1. A real_list entry whose week equals the index
		// sets value and tag 0; for week 12, it matches i=12, time conception + 12*604800. Weeks
		// outside 0–41 never match, and a later duplicate week overwrites an earlier one.
		long conception = mCurveBabyData.conceivedday;
		List<CurveViewPointBean> middleList = new ArrayList<CurveViewPointBean>();
		for (int i = 0; i < 42; i++) {
			CurveViewPointBean temp = new CurveViewPointBean();
			temp.value = CurveViewPointBean.DefaultValue;
			temp.time = conception + i * oneWeek;
			temp.tag = -1;
			if (mCurveBabyData.baby_weight_data.real_list != null) {
				for (WeightDataPointBean bean : mCurveBabyData.baby_weight_data.real_list) {
					if (conception + bean.week * oneWeek == temp.time) {
						// The weight must parse as a float; a non-numeric weight throws here, and
						// nothing in this method catches it.
						temp.value = Float.valueOf(bean.weight);
						temp.tag = 0;
					}
				}
			}
			middleList.add(temp);
		}

		// The background and line colours depend on whether any real point exists. haveData
		// records the result for the full-screen view.
		if (mCurveBabyData.baby_weight_data.real_list != null && mCurveBabyData.baby_weight_data.real_list.size() != 0) {
			mCurveBaby.setBackgroundDrawable(getResources().getDrawable(R.drawable.curve_bg));
			mCurveBaby.setHaveDataColor();
			haveData = true;
		} else {
			mCurveBaby.setBackgroundColor(0xfff2f2f2);
			mCurveBaby.setNothingDataColor();
			haveData = false;
		}

		ArrayList<CurveViewPointBean> topList = new ArrayList<CurveViewPointBean>();
		ArrayList<CurveViewPointBean> bottomList = new ArrayList<CurveViewPointBean>();
		if (mCurveBabyData.baby_weight_data.normal_list != null) {
			// ComputeUtils fills the upper and lower normal-range lines. Without normal_list, both
			// lists stay empty.
			ComputeUtils.computWeekTopAndBottomLinePoint(mCurveBabyData.baby_weight_data.normal_list, topList, bottomList);
		}

		// Predicted weight is passed only when it is positive; 0 or less skips the prediction
		// marker.
		if (mCurveBabyData.predict_weight > 0) {
			mCurveBaby.setPredictWeight(mCurveBabyData.baby_weight_data.maxY, mCurveBabyData.baby_weight_data.minY, mCurveBabyData.predict_weight);
		}
		mCurveBaby.setData(mCurveBabyData.baby_weight_data.unitY, mCurveBabyData.baby_weight_data.maxY, mCurveBabyData.baby_weight_data.minY, middleList,
				topList, bottomList);

	}
}
