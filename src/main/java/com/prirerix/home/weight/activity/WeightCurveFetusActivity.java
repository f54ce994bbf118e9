/*
 * Draws a full-screen fetal weight curve from a WeightData passed as a Parcelable extra. onCreate
 * reads the data, centres the curve on the week of the newest real point, and prepares a two-point
 * prediction segment. A worker thread then expands the normal range, the real weights and the
 * prediction into point lists, one entry per day for 295 days from conception. When the thread
 * finishes it sends a message through MyHandler so showCurve draws on the main thread. Tapping a
 * curve point shows a popup with its value in grams.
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
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrano.draw.View.Base.IBaseScrollView;
import com.velrano.draw.View.Curve.CurveViewPointBean;
import com.velrano.draw.View.Curve.HorizontalBabyCurveView;
import com.velrano.draw.utils.ComputeUtils;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.entity.WeightData;
import com.prirerix.home.entity.WeightDataPointBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeightCurveFetusActivity extends BaseActivity implements IBaseScrollView.PointClickListener {

    private HorizontalBabyCurveView mCurve = null;

    private WeightData mCurveData = null;
    private PopupWindow pw = null;
    private TextView tv = null;

    /**
     * Times are handled in seconds: oneDay is 86,400 and oneWeek is 604,800.
     */
    private long oneDay = 24*3600;
    private long oneWeek = oneDay * 7;


    // 周数对应时间数据
    private List<CurveViewPointBean> mDayTopList = new ArrayList<>();
    /**
     * Upper and lower normal-range lines, both filled by ComputeUtils from normal_list on the
     * worker thread.
     */
    private List<CurveViewPointBean> mDayBottomList = new ArrayList<>();
    // 按日排列的实际体重点
    private List<CurveViewPointBean> mWeekCurvePointList = new ArrayList<>();
    // 周数对应的预测体重值
    private List<CurveViewPointBean> mDayCurveEffectList = new ArrayList<>();
    /**
     * Holds the newest real point and the predicted point at week 40; showDayEffectCurve spreads
     * these two over the daily grid.
     */
    private List<CurveViewPointBean> mDayCurveEffectListTemp = new ArrayList<>();


    /**
     * Scratch index groups shared by ComputeUtils calls; they are cleared before being reused for
     * the prediction list.
     */
    private List<List<Integer>> sub = new ArrayList<>();

    /**
     * Y-axis scale values copied from yList and handed to the curve view.
     */
    private List<Float> mUnit = new ArrayList<>();

    /**
     * Holds the boolean passed as nothingData to startInstance; true selects the curve_bg
     * background, false the flat grey no-data look.
     */
    private boolean haveData;
    private MyHandler mHandler = new MyHandler(this);

    public static void startInstance(Activity context, boolean nothingData, WeightData weightData){
        Intent intent = new Intent(context, WeightCurveFetusActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", weightData);
        bundle.putBoolean("haveData", nothingData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.weight_curve_full_baby);
        mCurve = (HorizontalBabyCurveView) findViewById(R.id.weight_curve_full_baby_curve);
        findViewById(R.id.weight_curve_full_baby_back).setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        mCurveData = bundle.getParcelable("data");
        haveData = bundle.getBoolean("haveData");
        initPopup();
        mCurve.setPointClickListener(this);


        // The last element of real_list is taken as the newest. Its week is computed with integer
        // division, so a point 20 days after conception gives 1,728,000 / 604,800 = 2.
        List<WeightDataPointBean> points = mCurveData.baby_detail_weight_data.real_list;
        if (points.size() > 0) {
            // 永远以最新点的周数
            long time = Long.valueOf(points.get(points.size() - 1).rtime);
            int index = (int) ((time - mCurveData.conceivedday)/oneWeek);
            mCurve.setCurrentValue(index);
        }

        initPopup();
        mUnit.addAll(mCurveData.baby_detail_weight_data.yList);

        // A prediction segment is built only when there is at least one real point and a positive
        // predict_weight.
        if (mCurveData.baby_detail_weight_data.real_list.size() > 0 && mCurveData.predict_weight > 0) {
            WeightDataPointBean dataPoint =
                    mCurveData.baby_detail_weight_data.real_list.get(mCurveData.baby_detail_weight_data.real_list.size() - 1);

            CurveViewPointBean point = new CurveViewPointBean();
            point.time = Long.valueOf(dataPoint.rtime);
            point.value = Float.valueOf(dataPoint.weight);

            mDayCurveEffectListTemp.add(point);
            CurveViewPointBean preditPoint = new CurveViewPointBean();
            // The predicted point sits at conception plus 40 weeks, which is day 280 and so lies
            // inside the 295-day grid.
            preditPoint.time = mCurveData.conceivedday + oneWeek * 40;
            preditPoint.value = mCurveData.predict_weight;
            mDayCurveEffectListTemp.add(preditPoint);
        }

        // The lists are filled off the main thread. dividePointIndex must run before
        // computeNoWeightPoint on the same sub, and drawing waits for message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 计算周数的点
                ComputeUtils.computDayTopAndBottomLinePoint(mCurveData.baby_detail_weight_data.normal_list, mDayTopList, mDayBottomList);
                showDayCurve(); // 日龄曲线数据换算
                ComputeUtils.dividePointIndex(sub, mWeekCurvePointList);
                ComputeUtils.computeNoWeightPoint(sub, mWeekCurvePointList);
                if (mDayCurveEffectListTemp.size() > 0) {
                    sub.clear();
                    showDayEffectCurve();  // 周数对应的预测点
                    ComputeUtils.dividePointIndex(sub, mDayCurveEffectList);
                    ComputeUtils.computeNoWeightPoint(sub, mDayCurveEffectList);
                }
                mHandler.sendEmptyMessage(0); // 主线程进行画曲线
            }
        }).start();

        if (haveData) {
            mCurve.setBackgroundDrawable(getResources().getDrawable(R.drawable.curve_bg));
        } else {
            mCurve.setBackgroundColor(0xFFF2F2F2);
            mCurve.setNothingDataColor();
        }
    }

    @SuppressLint("InflateParams")
    private void initPopup() {
        View filterView = LayoutInflater.from(this).inflate(R.layout.popup_curve_view, null);
        tv = (TextView) filterView.findViewById(R.id.popup_curve_point_text);
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_full_screen_popup));
        pw = new PopupWindow(filterView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void pointClick(int index, String value, float x, float y) {
        tv.setText(value + "g");

        int h = tv.getMeasuredHeight();
        int w = tv.getMeasuredWidth();

        int height = Math.max(h, 65);
        int width = Math.max(w, 95);

        if (pw != null) {
            int diff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
            pw.showAtLocation(mCurve, Gravity.NO_GRAVITY, (int) (x - width/2), (int) (y - height -diff ));
        }
    }

    /**
     * Only the back button registers this listener, so any click finishes the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Builds one point per day from conception. Day i gets the label i/7 plus unitX, so day 15 is
     * labelled week 2. A day takes a real weight with tag 0 only when some rtime equals exactly
     * conceivedday + i * 86,400; other days keep DefaultValue with tag -1, and a later match
     * overwrites an earlier one.
     */
    private void showDayCurve() {
        mWeekCurvePointList.clear();

        for (int i = 0; i < 295; i ++ ) {
            CurveViewPointBean bean = new CurveViewPointBean();
            bean.dateFormat =  (i/7) +  mCurveData.baby_detail_weight_data.unitX;
            bean.time = mCurveData.conceivedday + i * oneDay;
            bean.value = CurveViewPointBean.DefaultValue;
            bean.tag = -1;
            for (WeightDataPointBean vbean :mCurveData.baby_detail_weight_data.real_list) {
                long time = Long.valueOf(vbean.rtime);
                if (bean.time == time) {
                    // 找到该日期位置，改变数据
                    bean.value = Float.valueOf(vbean.weight);
                    bean.tag = 0;
                }
            }
            mWeekCurvePointList.add(bean);
        }


    }

    /**
     * Uses the same daily grid as showDayCurve but fills it from the two prediction points, and
     * returns at once when there are none.
     */
    private void showDayEffectCurve() {
        if (mDayCurveEffectListTemp.size() <= 0) return;
        mDayCurveEffectList.clear();

        for (int i = 0; i < 295; i ++ ) {
            CurveViewPointBean bean = new CurveViewPointBean();
            bean.dateFormat = (i/7) +  mCurveData.baby_detail_weight_data.unitX;
            bean.time = mCurveData.conceivedday + i * oneDay;
            bean.value = CurveViewPointBean.DefaultValue;
            bean.tag = -1;
            for (CurveViewPointBean vbean : mDayCurveEffectListTemp) {
                if (bean.time == vbean.time) {
                    // 找到该日期位置，改变数据
                    bean.value = vbean.value;
                    bean.tag = 0;
                }
            }
            mDayCurveEffectList.add(bean);
        }
    }

    /**
     * Runs on the main thread via MyHandler once the worker thread has filled every list.
     */
    public void showCurve() {
        mCurve.setData(mCurveData.baby_detail_weight_data.unitY, mUnit, mWeekCurvePointList, mDayTopList, mDayBottomList, mDayCurveEffectList);
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a finished activity in
     * memory; if the activity is gone nothing is drawn.
     */
    private static class MyHandler extends Handler {
        private WeakReference<WeightCurveFetusActivity> mP = null;
        public MyHandler(WeightCurveFetusActivity p) {
            mP = new WeakReference<WeightCurveFetusActivity>(p);
        }

        @Override
        public void handleMessage(Message msg) {
            WeightCurveFetusActivity activity = mP.get();
            if (activity != null) {
                activity.showCurve();
            }
        }
    }

}
