/*
 * Shows a mother's pregnancy weight history as two horizontally scrolling curves, one point per
 * day, switched by a radio group. onCreate reads the WeightData parcel and flag passed by
 * startInstance and marks the latest recorded day and week as current. A background thread then
 * builds the day points (showDayCurve), the top and bottom reference lines and the week list, and
 * posts message 0 to MyHandler, which calls showCurve on the main thread. Both curves share one
 * unit list and one pair of reference lines, and tapping a point on either opens the same weight
 * popup.
 */
package com.prirerix.home.weight.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrano.draw.View.Base.IBaseScrollView;
import com.velrano.draw.View.Curve.CurveViewPointBean;
import com.velrano.draw.View.Curve.HorizontalCurveView;
import com.velrano.draw.utils.ComputeUtils;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.entity.WeightData;
import com.prirerix.home.entity.WeightDataPointBean;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.DateUtil;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeightCurveMotherActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, IBaseScrollView.PointClickListener {
	
	protected HorizontalCurveView mDayCurve;
	protected HorizontalCurveView mWeekCurve;
	
	private WeightData mCurveData = null;
	
	private RadioGroup mRadioGroup = null;
	private PopupWindow pw = null;
	private TextView tv = null;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	
	/**
	 * Durations in seconds, the unit the code uses for rtime and conceivedday; one week is
	 * 604,800.
	 */
	private long oneWeek = 86400 * 7;
	private long oneDay = 86400;
	
	/**
	 * Upper and lower reference lines computed from normal_list and given to both curves.
	 */
	private List<CurveViewPointBean> mDayTopList = new ArrayList<CurveViewPointBean>();
	private List<CurveViewPointBean> mDayBottomList = new ArrayList<CurveViewPointBean>();
	
	/**
	 * Day points are filled by showDayCurve; week points are copies of them with week labels.
	 */
	private List<CurveViewPointBean> mDayCurvePointList = new ArrayList<CurveViewPointBean>();
	private List<CurveViewPointBean> mWeekCurvePointList = new ArrayList<CurveViewPointBean>();
	/**
	 * Index groups filled by ComputeUtils.dividePointIndex and then read by computeNoWeightPoint.
	 */
	private List<List<Integer>> sub = new ArrayList<List<Integer>>();
	
	private List<Float> mUnit = new ArrayList<Float>();
	/**
	 * Created with the activity on the main thread, so messages sent from the worker thread run
	 * showCurve there.
	 */
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * Defaults to true when the extra is absent; false switches both curves to the grey no-data
	 * look.
	 */
	private boolean isHaveData = true;
	/**
	 * The data goes in as the parcelable extra "data" and the flag as "isHaveData", the keys
	 * onCreate reads back.
	 */
	public static void startInstance(Activity context, boolean datas, WeightData weightData) {
		Intent intent = new Intent(context, WeightCurveMotherActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", weightData);
		intent.putExtras(bundle);
		intent.putExtra("isHaveData", datas);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_curve_full_mother);
		
		initView();
		
		mRadioGroup.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		mCurveData = intent.getParcelableExtra("data");
		isHaveData = intent.getBooleanExtra("isHaveData", true);
		// Without detail data nothing is drawn and the popup is never created.
		if(mCurveData.mother_detail_weight_data == null)
			return;
		
		List<WeightDataPointBean> mDataList = mCurveData.mother_detail_weight_data.real_list;
		
		if(mDataList.size() > 0) {
			// Elapsed time from conceivedday to the last record, divided down; a difference of
			// 1,296,000 seconds gives week 2 here and day 15 below.
			int week = (int)((Long.valueOf(mDataList.get(mDataList.size() - 1).rtime) - mCurveData.conceivedday) / oneWeek);
			mWeekCurve.setCurrentValue(week);
			
			int day = (int)((Long.valueOf(mDataList.get(mDataList.size() - 1).rtime) - mCurveData.conceivedday) / oneDay);
			mDayCurve.setCurrentValue(day);
		}
		
		initPopup();
		
		mUnit.addAll(mCurveData.mother_detail_weight_data.yList);
		
		// Curve data is built off the main thread; nothing is drawn until the handler receives
		// message 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ComputeUtils.computDayTopAndBottomLinePoint(mCurveData.mother_detail_weight_data.normal_list, mDayTopList, mDayBottomList);
		
				showDayCurve();
				
				// Runs after showDayCurve because both calls read the finished day list.
				ComputeUtils.dividePointIndex(sub, mDayCurvePointList);
				ComputeUtils.computeNoWeightPoint(sub, mDayCurvePointList);
				
				// Every day point is copied, not sampled; integer division gives seven consecutive
				// days one label, so indices 7 to 13 all get "1" followed by unitX.
				for (int i = 0; i < mDayCurvePointList.size();) {
					CurveViewPointBean bean = new CurveViewPointBean();
					bean.dateFormat = i / 7 + mCurveData.mother_detail_weight_data.unitX;
					bean.time = mDayCurvePointList.get(i).time;
					bean.value = mDayCurvePointList.get(i).value;
					bean.tag = mDayCurvePointList.get(i).tag;
					
					mWeekCurvePointList.add(bean);
					i++;
				}
				mHandler.sendEmptyMessage(0);
			}
		}).start();
		if (isHaveData){
			mDayCurve.setBackgroundDrawable(getResources().getDrawable(R.drawable.curve_bg));
			mWeekCurve.setBackgroundDrawable(getResources().getDrawable(R.drawable.curve_bg));
		}else{
			// A fixed light grey background plus the views' no-data colour when the caller reports
			// no records.
			mDayCurve.setBackgroundColor(0xffF2F2F2);
			mWeekCurve.setBackgroundColor(0xffF2F2F2);
			mDayCurve.setNothingDataColor();
			mWeekCurve.setNothingDataColor();
		}
	}
	
	private void initView() {
		 mRadioGroup = (RadioGroup) findViewById(R.id.weight_curve_full_mother_radio_group);
		 mRadioButton1 = (RadioButton)findViewById(R.id.weight_curve_full_mother_radio_1);
		 mRadioButton2 = (RadioButton)findViewById(R.id.weight_curve_full_mother_radio_2);
		 mDayCurve = (HorizontalCurveView)findViewById(R.id.weight_curve_full_mother_day);
		 mWeekCurve = (HorizontalCurveView)findViewById(R.id.weight_curve_full_mother_week);
		 
		 mRadioGroup.setOnCheckedChangeListener(this);
		
		 // Back button clicks reach onClick, which finishes the activity.
		 findViewById(R.id.weight_curve_full_mother_back).setOnClickListener(this);
		 
		 mDayCurve.setPointClickListener(this);
		 mWeekCurve.setPointClickListener(this);
	}
	
	@SuppressLint("InflateParams")
	private void initPopup() {
		// Inflated without a parent, hence the lint suppression; the popup wraps its content.
		View vw = LayoutInflater.from(this).inflate(R.layout.popup_curve_view, null);
		tv = (TextView) vw.findViewById(R.id.popup_curve_point_text);
		tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_full_screen_popup));
		pw = new PopupWindow(vw, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// A non-null background lets the popup close on outside touches and back presses on older
		// platform versions.
		pw.setBackgroundDrawable(new BitmapDrawable());
	}
	
	@Override
	public void pointClick(int index, String weight, float x, float y) {
		tv.setText(weight + "kg");
		int height = tv.getMeasuredHeight();
		int width = tv.getMeasuredWidth();
		
		// Measured sizes can be 0 before the text is laid out, so floors of 65 and 95 pixels
		// apply.
		height = Math.max(height, 65);
		width = Math.max(width, 95);
		
		if (pw != null) {
			int distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, this.getResources().getDisplayMetrics());
			// Centred on the point and raised above it: x 300 and width 95 give left 253; y 500,
			// height 65 and 4 dp as 8 px at density 2 give top 427. mDayCurve only supplies the
			// window, so this also serves the week curve.
			pw.showAtLocation(mDayCurve, Gravity.NO_GRAVITY, (int) (x - width / 2), (int) (y - height - distance));
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.weight_curve_full_mother_radio_2) {
			mRadioButton1.setChecked(false);
			mRadioButton2.setChecked(true);
			mRadioButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_full_screen_left_normal));
			mRadioButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_full_screen_right_select));
			mRadioButton1.setTextColor(getResources().getColor(R.color.text_color_999));
			mRadioButton2.setTextColor(getResources().getColor(R.color.white));
			mDayCurve.setVisibility(View.VISIBLE);
			mWeekCurve.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(1);
			collectWeightCurveData("1");
		} else {
			mRadioButton1.setChecked(true);
			mRadioButton2.setChecked(false);
			mRadioButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_full_screen_left_select));
			mRadioButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_full_screen_right_normal));
			mRadioButton1.setTextColor(getResources().getColor(R.color.white));
			mRadioButton2.setTextColor(getResources().getColor(R.color.text_color_999));
			mDayCurve.setVisibility(View.GONE);
			mWeekCurve.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(0);
			collectWeightCurveData("2");
		}
	}
	
	/**
	 * Logs only for a non-empty type, under the key toZZDT.
	 */
	protected void collectWeightCurveData(String type) {
		if(!Tools.isEmpty(type)) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("toZZDT", type);
		AnalyticsEvent.collectWeightData(this, "YQ10098", map);
		}
	}

	@Override
	public void onClick(View view) {
		finish();
	}
	
	
	/**
	 * Builds 295 daily points starting at conceivedday.
	 */
	private void showDayCurve() {
		
		// A day-0 point from antenatal_weight is inserted when real_list is empty or its first
		// record is not at conceivedday, and that weight is a positive number. It changes
		// real_list itself, after onCreate has already read the last record.
		if((mCurveData.mother_detail_weight_data.real_list.size() <= 0 
				|| (mCurveData.mother_detail_weight_data.real_list.size() > 0 
					&& Long.valueOf(mCurveData.mother_detail_weight_data.real_list.get(0).rtime) != mCurveData.conceivedday))
				&& !StringUtils.isEmpty(mCurveData.antenatal_weight) 
				&& Float.valueOf(mCurveData.antenatal_weight) > 0) {
			
			WeightDataPointBean bean = new WeightDataPointBean();
			bean.weight = mCurveData.antenatal_weight;
			bean.rtime = String.valueOf(mCurveData.conceivedday);
			bean.day = 0;
			bean.week = 0;
			mCurveData.mother_detail_weight_data.real_list.add(0, bean);
		}
		
		mDayCurvePointList.clear();
		
		for (int i = 0; i < 295; i++) {
			CurveViewPointBean bean = new CurveViewPointBean();
			// A label like "03-05" loses only the month's leading zero, becoming "3-05".
			String dateString = DateUtil.timeStampToString("MM-dd", String.valueOf(mCurveData.conceivedday + oneDay * i));
			if(dateString.startsWith("0")){
				dateString = dateString.substring(1, dateString.length());
			}
			
			bean.dateFormat = dateString;
			
			bean.time = mCurveData.conceivedday + oneDay * i;
			// Days without a record keep DefaultValue and tag -1; tag 0 marks a recorded weight.
			bean.value = CurveViewPointBean.DefaultValue;
			bean.tag = -1;
			
			// Matching needs exact timestamp equality, so a record not at conceivedday plus whole
			// days is never plotted; if several match, the last one wins.
			for (WeightDataPointBean node : mCurveData.mother_detail_weight_data.real_list) {
				if(bean.time == Long.valueOf(node.rtime)) {
					bean.value = Float.valueOf(node.weight);
					bean.tag = 0;
				}
			}
			
			mDayCurvePointList.add(bean);
		}
	}
	
	/**
	 * Holds the activity only weakly, so queued messages don't keep a finished activity in memory.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<WeightCurveMotherActivity> mP = null;

		public MyHandler(WeightCurveMotherActivity activity) {
			mP = new WeakReference<WeightCurveMotherActivity>(activity);
		};

		@Override
		public void handleMessage(Message msg) {
			mP.get().showCurve(msg.what);
		}
	}
	
	/**
	 * 0 feeds the week curve and any other value the day curve; both get the same unitY, scale and
	 * reference lines.
	 */
	public void showCurve(int type) {
		if(type == 0){
			mWeekCurve.setData(mCurveData.mother_detail_weight_data.unitY, mUnit, mWeekCurvePointList, mDayTopList, mDayBottomList);
		} else {
			mDayCurve.setData(mCurveData.mother_detail_weight_data.unitY, mUnit, mDayCurvePointList, mDayTopList, mDayBottomList);
		}
	}
}
