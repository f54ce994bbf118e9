/*
 * Draws a postpartum weight curve in a StationaryChartView from a WeightCurveFetus passed in the
 * arguments. newInstance stores the data under "curveData", and onCreateView binds the views and
 * listeners and then schedules initData, which reads the argument back and builds the chart.
 * setCurvePostpartum takes the baby's birthday from preferences, gets the week span from
 * base-class helpers, builds one point per day plus the normal band, and passes them to the chart.
 * setHistoryRecordListener reveals the history link and forwards its taps.
 */
package com.prirerix.home.main.baby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.WeightCurveData;
import com.prirerix.home.entity.WeightCurveFetus;
import com.prirerix.home.main.preg.summaryanaly.PregFetusCurveBaseFragment;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.weight.curve.CurveViewPointBean;
import com.prirerix.home.widget.weight.curve.StationaryChartView;

import java.util.ArrayList;
import java.util.List;

public class PregPostpartumCurveFragment extends PregFetusCurveBaseFragment {

    private StationaryChartView scvCurvePostpartum;
    private TextView tvHistoryRecord;
    /**
     * Holds the data last given to the chart. It stays null while the argument is missing.
     */
    private WeightCurveFetus postpartumData = null;
    /**
     * Receives history-link taps. Taps are ignored while it is null.
     */
    private HistoryRecordListener recordListener = null;

    interface HistoryRecordListener {
        public void onClick();
    }

    /**
     * 产后显示曲线数据
     */
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pp_fetus_postpartum_weight_fragment, null);
        initViews(view);
        initListener();

        // initData is posted with a 200 ms delay on the looper of the thread calling onCreateView,
        // so the chart is filled after the view has been returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 200);

        return view;
    }

    /**
     * Arguments are set only for non-null data.
     */
    public static PregPostpartumCurveFragment newInstance(WeightCurveFetus mData) {
        PregPostpartumCurveFragment myFragment = new PregPostpartumCurveFragment();
        if (mData != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("curveData", mData);
            myFragment.setArguments(bundle);
        }
        return myFragment;
    }

    private void initData() {
        // Reads back the value that newInstance stored under "curveData".
        initPostpartumCurveData(getArguments().getParcelable("curveData"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    private void initListener() {
        scvCurvePostpartum.setOnClickListener(this);
        tvHistoryRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and only taps on the history link reach
        // recordListener.
        super.onClick(v);
        if (v == tvHistoryRecord) {
            if (recordListener != null) {
                recordListener.onClick();
            }
        }
    }

    private void initPostpartumCurveData(Parcelable parcelable) {
        if (parcelable != null) {
            postpartumData = (WeightCurveFetus) parcelable;
            setCurvePostpartum(postpartumData);
        }
    }

    private void initViews(View view) {
        scvCurvePostpartum = (StationaryChartView) view.findViewById(R.id.scv_postpartum_curve);
        tvHistoryRecord = (TextView) view.findViewById(R.id.tv_history_record);
    }

    private void setCurvePostpartum(WeightCurveFetus data) {
        List<CurveViewPointBean> curveList = null;

        List<CurveViewPointBean> upperNormalPoint = null;
        List<CurveViewPointBean> lowerNormalPoint = null;
        // The birthday is kept as a numeric string, and an empty or unparsable value becomes 0, so
        // times are then measured from 0.
        String bbbirthday = preferenceUtil.getString("loginUser_bbbirthday", "");
        long birthday = 0;
        if (!TextUtils.isEmpty(bbbirthday)) {
            try {
                birthday = Long.valueOf(bbbirthday);
            } catch (Exception e) {
                birthday = 0;
            }
        }
        int totalWeek = 0;
        int weekNum = 0;


        // The condition reduces to: data is non-null and has at least one weight record.
        if (data != null && (data == null || (data.weightData != null)) && data.weightData.size() > 0) {
            // The span runs from the birthday to the rtime of the last record in weightData.
            long total = Long.valueOf(data.weightData.get(data.weightData.size() - 1).rtime) - birthday;
            // The helper returns two values, the total week count at index 0 and the axis count
            // passed to setDatas at index 1.
            int[] arr = computeWeekAndContainNum(birthday, total, false);
            totalWeek = arr[0];
            weekNum = arr[1];
            curveList = computeDataCerve(totalWeek, birthday, data.weightData);
            // computeNormal returns the upper band at index 0 and the lower band at index 1.
            Object[] objNormals = computeNormal(totalWeek, birthday, data.BMIEstimateWeightData);
            upperNormalPoint = (List<CurveViewPointBean>) objNormals[0];
            lowerNormalPoint = (List<CurveViewPointBean>) objNormals[1];
            scvCurvePostpartum.setUnitXStr("周");
            scvCurvePostpartum.setDatas(false, data.maxGain, data.minGain, weekNum, curveList, upperNormalPoint, lowerNormalPoint);
        } else {
            //没有体重记录时只显示默认的正常区间
            Object[] objNormals = computeNormal(44, birthday, data.BMIEstimateWeightData);
            upperNormalPoint = (List<CurveViewPointBean>) objNormals[0];//正常区间
            lowerNormalPoint = (List<CurveViewPointBean>) objNormals[1];//正常区间
            scvCurvePostpartum.setUnitXStr("周");
            // With no records, the chart gets 11 as its axis count and a null curve list, with the
            // band computed for 44 weeks.
            scvCurvePostpartum.setDatas(false, data.maxGain, data.minGain, 11, null, upperNormalPoint, lowerNormalPoint);
        }
    }

    /**
     * Builds one leading default point plus total*7 daily points. For example, total = 2 gives 1 +
     * 14 = 15 entries.
     */
    protected List<CurveViewPointBean> computeDataCerve(int total, long birthday,
                                                        List<WeightCurveData> weightData) {
        List<CurveViewPointBean> list = new ArrayList<>();
        CurveViewPointBean zeroBean = new CurveViewPointBean();
        list.add(zeroBean);

        for (int i = 0; i < total * 7; i++) {   //画的点根据周数乘以7画点，增大画点密度，使曲线更圆滑
            CurveViewPointBean item = new CurveViewPointBean();
            // "-10000" marks a day that has no matching record.
            item.weight = -10000 + "";
            //每个点对应从宝宝生日起的第 i 天，没有记录的点不带体重信息
            item.time = i * oneDay + birthday;
            for (WeightCurveData weightItem : weightData) {
                // Only a record whose rtime exactly equals birthday + i*oneDay is placed. If
                // several records match the same day, the last one wins.
                if (Long.valueOf(weightItem.rtime).longValue() == item.time) {
                    // Gain is preferred, and the raw weight is used only when gain is empty.
                    if (PregHomeTools.isEmpty(weightItem.gain)) {
                        item.weight = String.valueOf(Float.valueOf(weightItem.weight));
                    } else {
                        item.weight = String.valueOf(Float.valueOf(weightItem.gain));
                    }
                }
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Must be called after onCreateView, since it changes tvHistoryRecord, which is bound there.
     */
    public void setHistoryRecordListener(HistoryRecordListener recordListener) {
        this.recordListener = recordListener;
        tvHistoryRecord.setVisibility(View.VISIBLE);
    }
}
