/*
 * Draws a small weight curve from the newest six weight records. It also keeps the full record
 * list plus the min, target and max values for the full-size curve screen opened by the zoom
 * button. updateData clears and refills realCurveDatas and mWeights, which the click listener
 * passes on, so the big screen shows whatever the latest update stored. Plotting is posted 200 ms
 * later instead of being done at once.
 */
package com.prirerix.home.main.baby.postpartum;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrano.draw.View.Curve.CurveViewPointBean;
import com.velrano.draw.View.Curve.PostpartumCurveView;
import com.prirerix.home.R;
import com.prirerix.home.entity.WeightCurveData;
import com.prirerix.home.main.bean.PPFetusPostpartumBean;
import com.prirerix.home.utils.DateUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

public class HolderWeightCurve extends PostpartumBaseHolder<PPFetusPostpartumBean> {
    private final RelativeLayout rootView;
    private PostpartumCurveView curve = null;
    /**
     * Every weight record from the latest update, read by the zoom click listener.
     */
    private ArrayList<WeightCurveData> realCurveDatas = new ArrayList<>();
    /**
     * Holds three values in the order min, target, max.
     */
    private ArrayList<Float> mWeights = new ArrayList<>();
    private final ImageView ivZoomBig;
    private final TextView tvRangeTime;

    public HolderWeightCurve(final PPPostpartumRecoveryAct mActivity) {
        super(mActivity);
        rootView = (RelativeLayout) mActivity.findViewById(R.id.rl_curve_parent);
        curve = (PostpartumCurveView) rootView.findViewById(R.id.pcv_postpartum_small_curve);
        ivZoomBig = (ImageView) this.rootView.findViewById(R.id.iv_zoom_big);
        tvRangeTime = (TextView) this.rootView.findViewById(R.id.tv_curve_time_range);
        ivZoomBig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PregHomeTools.collectSDkStringData(mActivity, "21479", null);
                PPPostpartumBigCurveActivity.startInstance(mActivity, realCurveDatas, mWeights);
            }
        });
    }

    @Override
    public void updateData(PPFetusPostpartumBean data) {
        // A null bean leaves the previous lists, the label and the curve as they were.
        if (data == null) return;
        realCurveDatas.clear();
        mWeights.clear();
        List<WeightCurveData> weightDatas = null;
        if (!ToolOthers.isListEmpty(data.weightData)) {
            realCurveDatas.addAll(data.weightData);
            int size = data.weightData.size();
            // Only the newest six points are plotted. With ten records this is the subList view of
            // indices 4 to 9.
            if (size > 6) {
                weightDatas = data.weightData.subList(size - 6, size);
            } else {
                weightDatas = data.weightData;
            }
        }
        final List<CurveViewPointBean> mDataList = new ArrayList<>();
        if (!ToolOthers.isListEmpty(weightDatas)) {
            for (WeightCurveData weightData : weightDatas) {
                if (weightData != null) {
                    CurveViewPointBean bean = new CurveViewPointBean();
                    bean.tag = 0;
                    // A record without a time gets the placeholder label "00/00", and an empty
                    // weight plots as 0.
                    if (!ToolString.isEmpty(weightData.rtime)) {
                        bean.dateFormat = DateUtil.timeStampToString("MM/dd", weightData.rtime);
                    } else {
                        bean.dateFormat = "00/00";
                    }
                    if (ToolString.isEmpty(weightData.weight)) {
                        bean.value = 0;
                    } else {
                        bean.value = Float.valueOf(weightData.weight);
                    }
                    mDataList.add(bean);
                }
            }
            // The range label uses the first and last records of the plotted window, giving text
            // of the form (start-end).
            String startTime = PregHomeTools.timeStampToString("yyyy/MM/dd", weightDatas.get(0).rtime);
            String endTime = PregHomeTools.timeStampToString("yyyy/MM/dd", weightDatas.get(weightDatas.size() - 1).rtime);
            tvRangeTime.setText("(" + startTime + "-" + endTime + ")");
        } else {
            tvRangeTime.setText("");
        }
        // Non-positive bounds fall back to 120 and 30. Both are cast to int for setData, so 65.8
        // becomes 65.
        final float maxWeight = data.maxGain > 0 ? data.maxGain : 120;
        final float minWeight = data.minGain > 0 ? data.minGain : 30;
        final float targetValue = data.target_weight_curve;
        mWeights.add(minWeight);
        mWeights.add(targetValue);
        mWeights.add(maxWeight);

        // Handler() binds to the looper of the calling thread. The delayed task uses the final
        // point list and bounds captured in this call.
        Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                curve.setTargetWeight(targetValue);
                curve.setData("kg", (int) maxWeight, (int) minWeight, mDataList, null, null);

            }
        }, 200);
    }
}
