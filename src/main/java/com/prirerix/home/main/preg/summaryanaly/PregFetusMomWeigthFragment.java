/*
 * Shows the mother's weight summary and weight curve for one pregnancy week. The factory packs
 * status flags, a tip, the parcelable WeightData, the serialized WeightEvaluating and the week
 * into arguments. initData reads these back, fills the status texts and gain bars through
 * initMomInfo, then builds the curve. showDayCurve turns the real records into 295 daily points
 * from the conception day. setCurveMother pads those points with a blank week on each side, cuts a
 * 49-day window around the current week and hands it to the curve view after a delay. Clicks open
 * the full data screen, the curve screen, or a height and weight dialog.
 */
package com.prirerix.home.main.preg.summaryanaly;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrano.draw.View.Curve.CurveViewPointBean;
import com.velrano.draw.View.Curve.StaticCurveView;
import com.velrano.draw.utils.ComputeUtils;
import com.prirerix.home.R;
import com.prirerix.home.entity.WeightData;
import com.prirerix.home.entity.WeightDataPointBean;
import com.prirerix.home.entity.WeightEvaluating;
import com.prirerix.home.weight.activity.WeightAntenatalDataShowActivity;
import com.prirerix.home.weight.activity.WeightCurveMotherActivity;
import com.prirerix.home.weight.manager.SetHeightWeightDialog;
import com.prirerix.home.weight.manager.WeightAssessActivity;
import com.prirerix.home.widget.weight.others.EmojiProgress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 孕妈体重数据
 */
public class PregFetusMomWeigthFragment extends PregFetusCurveBaseFragment {

	private View weight_data_evaluate_open_mother_rang, curveParentView;
	private LinearLayout llMomRangeParent,ll_weight_num;
	private TextView tvMotherWeight, tvMotherState, tvMotherRange,
			tvPregBmi;
	private TextView tvMotherDescription;
	private StaticCurveView scCurveMother;
	private TextView tvOpenMotherFullScreen;
	private TextView tvOpenMotherTotalState,tvOpenMotherWeekState, txt_data_source,txt_mother_weight_tips;

	private EmojiProgress epTotalGain,epWeekGain;
	
	private WeightData mWeightData = null;
	/**
	 * Set by setCurveMother from whether any real records exist, and passed on when the curve is
	 * clicked.
	 */
	private boolean haveData;
	private int haveAntenatalData;//是否设置过孕前体重 0没有设置过 1 有设置过
	private int haveNowWeekRecord;//是否有最近一天的体重数据
	/**
	 * Clamped to 4..41 inside setCurveMother before the curve window is chosen.
	 */
	private int preg_week =0;
	private String mother_weight_tips ;//在无设置孕前体重和无最近一天体重数据时提示
	private int mother_weight_jump_status;//跳过状态 1为跳过  0为不跳过
	private FrameLayout fl_progress;//进度条+提示
    
	@Override
	@SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            View mView = inflater.inflate(R.layout.pp_fetus_mom_weight_fragment,null);
            initViews(mView);
            initData();
            return mView;
    }
	
	/**
	 * Arguments are only attached when weight data is non-null; otherwise the fragment is returned
	 * bare.
	 */
	public static PregFetusMomWeigthFragment instanceFragment(int mother_weight_jump_status,int haveAntenatalData,int haveNowWeekRecord,String mother_weight_tips,
			 WeightData mWeightData,WeightEvaluating momData,int preg_week){
		PregFetusMomWeigthFragment fragment = new PregFetusMomWeigthFragment();
		if(null != mWeightData){
			Bundle data = new Bundle();
			data.putInt("haveAntenatalData", haveAntenatalData);
			data.putInt("haveNowWeekRecord", haveNowWeekRecord);
			data.putString("mother_weight_tips", mother_weight_tips);
			data.putParcelable("weight", mWeightData);
			data.putInt("preg_week", preg_week);
			data.putInt("mother_weight_jump_status", mother_weight_jump_status);
			data.putSerializable("momData", momData);
			fragment.setArguments(data);
    	}
		return fragment;
	}

    private void initData() {
    	Bundle data = getArguments();
		haveAntenatalData = data.getInt("haveAntenatalData");
		haveNowWeekRecord = data.getInt("haveNowWeekRecord", 0);
		mother_weight_tips = data.getString("mother_weight_tips");
		mWeightData = data.getParcelable("weight");
		preg_week = data.getInt("preg_week");
		mother_weight_jump_status = data.getInt("mother_weight_jump_status");
        //孕妈数据
	initMomInfo(data.getSerializable("momData"));
        setCurveMother();
        
        txt_data_source.setText(mWeightData.mother_data_source);
    }

    /**
     * 设置孕妈体重曲线
     */
    private void setCurveMother() {
		// pointList holds the daily weights; topList and bottomList hold the upper and lower band
		// lines. All three are aligned by index.
		List<CurveViewPointBean> pointList = new ArrayList<CurveViewPointBean>();
		List<CurveViewPointBean> topList = new ArrayList<CurveViewPointBean>();
		List<CurveViewPointBean> bottomList = new ArrayList<CurveViewPointBean>();

		// These are final because the delayed Runnable below captures them.
		final List<CurveViewPointBean> realList = new ArrayList<CurveViewPointBean>();
		final List<CurveViewPointBean> topDetail = new ArrayList<CurveViewPointBean>();
		final List<CurveViewPointBean> bottomDetail = new ArrayList<CurveViewPointBean>();

		ArrayList<List<Integer>> allItemPoint = new ArrayList<List<Integer>>();
		
		// Without normal_list the band lists stay empty here and end up holding only the padding
		// points.
		if( mWeightData.mother_detail_weight_data.normal_list != null)
			ComputeUtils.computDayTopAndBottomLinePoint(mWeightData.mother_detail_weight_data.normal_list, topList,
			bottomList);
		// Replaces pointList's contents with 295 daily points starting at the conception day.
		showDayCurve(pointList);
		ComputeUtils.dividePointIndex(allItemPoint, pointList);
		ComputeUtils.computeNoWeightPoint(allItemPoint, pointList);

		List<CurveViewPointBean> fakeList = new ArrayList<CurveViewPointBean>();

		// 给数据添加一周空点,因为有空点不画无数据线
		for (int i = 0; i < 7; i++) {
			// The same seven objects are inserted at both ends of all three lists, so these points
			// are shared between them.
			CurveViewPointBean cp = new CurveViewPointBean();
			cp.value = CurveViewPointBean.DefaultValue;
			cp.dateFormat = "-1周";
			fakeList.add(cp);
		}

		pointList.addAll(0, fakeList);
		topList.addAll(0, fakeList);
		bottomList.addAll(0, fakeList);

		// 末尾同样加一周空点
		pointList.addAll(fakeList);
		topList.addAll(fakeList);
		bottomList.addAll(fakeList);

		// 孕周限制在4到41周之间，再截取7周的点
		if(preg_week<4)
			preg_week = 4;
		else if(preg_week>41)
			preg_week = 41;
		
		// After the leading padding, index 7 is conception day, so start is day (preg_week-5)*7.
		// The 49 points then cover weeks preg_week-5 through preg_week+1. Example: preg_week 20
		// gives start 112, which is day 105, showing weeks 15 to 21. Week 4 gives start 0,
		// beginning inside the blank padding. Week 41 gives start 259, ending at index 307 of the
		// 309 points.
		int start = 7 + (preg_week - 5) *7;
		
		for(int i = start; i < start + 49; i++){
			//如果从孕40+周开始数，这样取点会取不到点
			if( i >= 0 && i < pointList.size()){
				realList.add(pointList.get(i));
				// The band lists are checked separately, because without normal_list they hold
				// only 14 padding points. The detail lists can then be shorter than realList.
				if( i < topList.size())
					topDetail.add(topList.get(i));
				
				if( i < bottomList.size())
					bottomDetail.add(bottomList.get(i));
			}
		}
		
		// Whether any real record exists picks between the empty-state colours and the curve
		// background. It also sets haveData.
		if(mWeightData.mother_detail_weight_data.real_list == null || mWeightData.mother_detail_weight_data.real_list.size() == 0){
			haveData = false;
			scCurveMother.setBackgroundColor(0xFFF2F2F2);
			scCurveMother.setNothingDataColor();
			weight_data_evaluate_open_mother_rang.setBackgroundColor(0xFFECECEC);
		}else{
			haveData = true;
			scCurveMother.setBackgroundDrawable(getResources().getDrawable(R.drawable.curve_bg));
			scCurveMother.setHaveDataColor();
			weight_data_evaluate_open_mother_rang.setBackgroundColor(0xFFE6FBF8);
		}
		List<Float> yList = mWeightData.mother_detail_weight_data.yList;
		// The last yList entry is taken as the maximum and the first as the minimum, so yList is
		// expected in ascending order. The casts truncate, so 65.8 becomes 65. An empty yList
		// throws here.
		final int MaxValue = (int) yList.get(yList.size()-1).floatValue();
		final int MinValue = (int) yList.get(0).floatValue();
		
		// The data reaches the view 300 ms later via its own post queue, and the Runnable reads
		// mWeightData at run time.
		scCurveMother.postDelayed(new Runnable() {
			@Override
			public void run() {
				scCurveMother.setData(mWeightData.mother_detail_weight_data.unitY,MaxValue,
						MinValue, realList,
						topDetail, bottomDetail);
			}
		}, 300);
	}

	/**
	 * 组装每天的体重点
	 * 
	 * @param pointList
	 */
	private void showDayCurve(List<CurveViewPointBean> pointList) {
		try {
			List<WeightDataPointBean> dayList = new ArrayList<WeightDataPointBean>();

			// 装每天的数据值
			// 先加入曲线前一点的数据
			if (mWeightData.mother_detail_weight_data.real_list.size() > 0) {
				dayList.add(mWeightData.mother_detail_weight_data.real_list.get(0));
			}
			for (int i = 0; i < 42; i++) {
				int week = i;
				int index = -1;
				// Starts at 1 because entry 0 was already added unconditionally above.
				for (int j = 1; j < mWeightData.mother_detail_weight_data.real_list.size(); j++) {
					int realWeek = (int) (((Long.valueOf(mWeightData.mother_detail_weight_data.real_list
							.get(j).rtime) - mWeightData.conceivedday) / oneWeek));
					if (realWeek == week) {
						index = j;
					}
				}
				// Weeks without a matching record add nothing, so dayList holds at most one point
				// per week plus the first entry.
				if (-1 != index) {
					dayList.add(mWeightData.mother_detail_weight_data.real_list.get(index));
				}
			}

			pointList.clear();
			// 加第一周, *42
			for (int i = 0; i < 295; i++) {
				CurveViewPointBean fp = new CurveViewPointBean();

				// An integer week label: day 10 gives "1周", day 294 gives "42周".
				fp.dateFormat = (i / 7) + "周";

				fp.time = mWeightData.conceivedday + (long) i * oneDay;

				fp.value = CurveViewPointBean.DefaultValue;
				fp.tag = -1;
				for (WeightDataPointBean curPoint : dayList) {
					// Exact millisecond equality: only records whose rtime falls exactly on
					// conceivedday plus a whole number of oneDay steps are plotted.
					if (fp.time == Long.valueOf(curPoint.rtime)) {
						fp.value = Float.valueOf(curPoint.weight);
						// Tag 0 marks a real weight; -1 with DefaultValue marks a day with no
						// record.
						fp.tag = 0;
					}
				}

				pointList.add(fp);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initMomInfo(Serializable momSerializable) {
		// A jump status of 1 hides the weight number row whether or not evaluation data exists.
		int jump_status = mother_weight_jump_status;
		if(jump_status == 1){
			ll_weight_num.setVisibility(View.GONE);
		}else{
			ll_weight_num.setVisibility(View.VISIBLE);
		}
		if (null != momSerializable) {
			WeightEvaluating momData = (WeightEvaluating) momSerializable;

			if(!TextUtils.isEmpty(momData.motherAdviceDesc)){
				tvMotherDescription.setVisibility(View.VISIBLE);
				tvMotherDescription.setText(Html.fromHtml(momData.motherAdviceDesc));
			}else{
				tvMotherDescription.setVisibility(View.GONE);
			}
			
			if(-1 == momData.bmiBodyType || 3 == momData.bmiBodyType){//这两种体型不显示参考范围，只显示孕前BMI
				curveParentView.setVisibility(View.GONE);
				tvMotherState.setVisibility(View.GONE);
				llMomRangeParent.setVisibility(View.GONE);
				tvPregBmi.setVisibility(View.VISIBLE);
				tvPregBmi.setText("孕前BMI : "+momData.bmi);
			}else{
				curveParentView.setVisibility(View.VISIBLE);
				tvMotherState.setVisibility(View.VISIBLE);
				tvPregBmi.setVisibility(View.GONE);
				llMomRangeParent.setVisibility(View.VISIBLE);
			}
			tvMotherWeight.setText(momData.lastWeight);
			tvMotherRange.setText(momData.theoryMmWeightRange);
			
			String totalStatus = momData.totalGainStatus;
			// This runs after the body-type branch, so a non-empty status makes the state label
			// visible again even for body types -1 and 3. A status outside "-1", "0" and "1" shows
			// the label with unchanged text.
			if (!TextUtils.isEmpty(totalStatus)) {
				tvMotherState.setVisibility(View.VISIBLE);
				if ("-1".equals(totalStatus)) {
					tvMotherState.setBackgroundResource(R.drawable.weight_state_lower);
					tvMotherState.setText("偏低");
				} else if ("0".equals(totalStatus)) {
					tvMotherState.setBackgroundResource(R.drawable.weight_state_normal);
					tvMotherState.setText("正常");
				} else if ("1".equals(totalStatus)) {
					tvMotherState.setBackgroundResource(R.drawable.weight_state_lower);
					tvMotherState.setText("偏高");
				}
			} else {
				tvMotherState.setVisibility(View.GONE);
			}
			
			// The expanded labels are only recoloured for the three known codes; any other value
			// leaves them as they were.
			if ("-1".equals(totalStatus)) {
				tvOpenMotherTotalState.setTextColor(getResources().getColor(R.color.weight_text_oringe));
				tvOpenMotherTotalState.setText("偏低");
			} else if ("0".equals(totalStatus)) {
				tvOpenMotherTotalState.setTextColor(getResources().getColor(R.color.weight_text_color));
				tvOpenMotherTotalState.setText("正常");
			} else if ("1".equals(totalStatus)) {
				tvOpenMotherTotalState.setTextColor(getResources().getColor(R.color.weight_text_oringe));
				tvOpenMotherTotalState.setText("偏高");
			}
			String weekStatus = momData.weekGainStatus;
			if ("-1".equals(weekStatus)) {
				tvOpenMotherWeekState.setTextColor(getResources().getColor(R.color.weight_text_oringe));
				tvOpenMotherWeekState.setText("过缓");
			} else if ("0".equals(weekStatus)) {
				tvOpenMotherWeekState.setTextColor(getResources().getColor(R.color.weight_text_color));
				tvOpenMotherWeekState.setText("正常");
			} else if ("1".equals(weekStatus)) {
				tvOpenMotherWeekState.setTextColor(getResources().getColor(R.color.weight_text_oringe));
				tvOpenMotherWeekState.setText("过快");
			}
			
			// With no tip, both gain bars are filled from the evaluation data. With a tip, the
			// bars and state labels are hidden and the tip text is shown instead.
			if(TextUtils.isEmpty(mother_weight_tips)){
				fl_progress.setVisibility(View.VISIBLE);
				tvOpenMotherTotalState.setVisibility(View.VISIBLE);
				tvOpenMotherWeekState.setVisibility(View.VISIBLE);
				txt_mother_weight_tips.setVisibility(View.GONE);
				
				epTotalGain.setData(totalStatus, momData.totalGain,
						momData.pregLowerGainWeight, momData.pregUpperGainWeight);
				epWeekGain.setData(weekStatus, momData.weekGainWeight,
						momData.weekLowerGainWeight, momData.weekUpperGainWeight);
			}else{
				txt_mother_weight_tips.setVisibility(View.VISIBLE);
				fl_progress.setVisibility(View.GONE);
				
				tvOpenMotherTotalState.setVisibility(View.GONE);
				tvOpenMotherWeekState.setVisibility(View.GONE);
				txt_mother_weight_tips.setText(mother_weight_tips);
				if(haveAntenatalData == 0 && haveNowWeekRecord == 1){//未设置孕前体重并且有体重记录时字体高亮并且整个条目可点击
					txt_mother_weight_tips.setTextColor(0xFF50D0C6);
					// The trailing arrow icon appears only in the highlighted case, matching the
					// only case in which onClick acts on the tip.
					txt_mother_weight_tips.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pp_5800_jkzb_yqxx_jt,0);
				}else{
					txt_mother_weight_tips.setTextColor(0xFF999999);
					txt_mother_weight_tips.setCompoundDrawablesWithIntrinsicBounds(0, 0,0,0);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v == tvOpenMotherFullScreen) {
			WeightAntenatalDataShowActivity.startInstance(getActivity(), 1);
		} else if (v == scCurveMother) {
			collectAllScreenData("YQ10134", "21035");
			WeightCurveMotherActivity.startInstance(mActivity, haveData, mWeightData);
		}else if(v == txt_mother_weight_tips ){
			if(haveAntenatalData == 0 && haveNowWeekRecord == 1 && getContext() != null){//未设置孕前体重并且有体重记录时点击
				// On successful entry the weight assessment screen opens; dismissing does nothing.
				SetHeightWeightDialog dialog = new SetHeightWeightDialog(getContext(), "","");
				dialog.setSetHeightWeightInter(new SetHeightWeightDialog.SetHeightWeightInter() {
					
					@Override
					public void setOnSuccess(String preg_height, String preg_weight) {
						WeightAssessActivity.startWeightAssessActivity(getContext());
					}
					
					@Override
					public void onDismissDialog() {
						
					}
				});
				dialog.show();
			}
		}

	}
	
	/**
	 * Binds every view that initData and initMomInfo write to, so it must run before initData, as
	 * onCreateView does.
	 */
	private void initViews(View mView) {

		weight_data_evaluate_open_mother_rang = mView
				.findViewById(R.id.weight_data_evaluate_open_mother_rang);
		tvMotherWeight = (TextView) mView
				.findViewById(R.id.weight_data_fragment_mother_weight);
		tvMotherState = (TextView) mView
				.findViewById(R.id.weight_data_fragment_mother_state);
		tvMotherRange = (TextView) mView
				.findViewById(R.id.weight_data_fragment_mother_weight_range);
		
		tvMotherDescription = (TextView) mView.findViewById(R.id.weight_data_fragment_mother_description);
		
		scCurveMother = (StaticCurveView) mView
				.findViewById(R.id.weight_data_fragment_curve_mother);
		//展开
		
		tvOpenMotherFullScreen = (TextView) mView
				.findViewById(R.id.weight_data_evaluate_open_mother_full_screen);
		tvOpenMotherTotalState = (TextView) mView
				.findViewById(R.id.weight_data_evaluate_open_total_state);
		epTotalGain = (EmojiProgress) mView
				.findViewById(R.id.weight_data_fragment_total_gain);
		tvOpenMotherWeekState = (TextView) mView
				.findViewById(R.id.weight_data_evaluate_open_week_state);
		epWeekGain = (EmojiProgress) mView
				.findViewById(R.id.weight_data_fragment_week_gain);
		llMomRangeParent = (LinearLayout) mView.findViewById(R.id.ll_mother_weight_range_parent);
		tvPregBmi = (TextView) mView.findViewById(R.id.tv_weight_pre_bmi);
		curveParentView = mView.findViewById(R.id.weight_data_evaluate_open_mother_layout);
		//隐藏孕妈信息栏
		mView.findViewById(R.id.rl_mom_info_parent).setVisibility(View.GONE);
		ll_weight_num = (LinearLayout) mView.findViewById(R.id.ll_weight_num);
		
		// Both gain bars draw with the same range drawable.
		epTotalGain.setDrawProgress(R.drawable.zengzhong_range);
		epWeekGain.setDrawProgress(R.drawable.zengzhong_range);
		
		txt_data_source = (TextView) mView.findViewById(R.id.txt_data_source);
		txt_mother_weight_tips = (TextView) mView.findViewById(R.id.txt_mother_weight_tips);
		
		fl_progress = (FrameLayout) mView.findViewById(R.id.fl_progress);
		
		
		// All three listeners point to this fragment's onClick, which tells the views apart by
		// identity.
		txt_mother_weight_tips.setOnClickListener(this);
		tvOpenMotherFullScreen.setOnClickListener(this);
		scCurveMother.setOnClickListener(this);
		
	}
}
