/*
 * Displays a full-screen weight curve from the records and weight scale passed in through
 * startInstance. onCreate expands the records into a daily point list with one real point in every
 * seventh slot, hands it to ComputeUtils to split into intervals and fill gaps, sets the current
 * position, and 200 ms later sets the maximum and the data on the curve.
 */
package com.prirerix.home.main.baby.postpartum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velrano.draw.View.Base.IBaseCurveView;
import com.velrano.draw.View.Base.IBaseScrollView;
import com.velrano.draw.View.Curve.CurveViewPointBean;
import com.velrano.draw.View.Curve.PostpartumBigCurveView;
import com.velrano.draw.utils.ComputeUtils;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.entity.WeightCurveData;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

/**
 * 大的体重管理曲线
 *
 */

public class PPPostpartumBigCurveActivity extends BaseActivity implements IBaseScrollView.PointClickListener {
    IBaseCurveView curve = null;
    List<List<Integer>> sub = new ArrayList<>();
    //真实数据
    List<WeightCurveData> mRealDataList = null;
    List<CurveViewPointBean> pointDataList = new ArrayList<>();
    //体重指数
    ArrayList<Float> mWeights = null;

    /**
     * Both lists travel as Serializable extras and are read back by the same keys in onCreate.
     */
    public static void startInstance(Context context, ArrayList<WeightCurveData> mDataList, ArrayList<Float> mWeights) {
        Intent intent = new Intent(context, PPPostpartumBigCurveActivity.class);
        intent.putExtra("mDataList", mDataList);
        intent.putExtra("mWeights", mWeights);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpartum_big_curve_activity);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("体重管理曲线");
        curve = (PostpartumBigCurveView) findViewById(R.id.postpartum_big_curve);
        Intent intent = getIntent();
        if (intent != null) {
            mRealDataList = (List<WeightCurveData>) intent.getSerializableExtra("mDataList");
            mWeights = (ArrayList<Float>) intent.getSerializableExtra("mWeights");
        }
        // Without passed weights a fixed three-value scale is used so setData always gets a list.
        if (mWeights == null) {
            mWeights = new ArrayList<>();
            mWeights.add(30.0f);
            mWeights.add(0.0f);
            mWeights.add(120.0f);
        }
        if (mRealDataList != null) {
            int pregDays = mRealDataList.size();
            // n records give (n−1)*7+1 slots: for n=3 that is 15 slots, real at 0, 7 and 14; for
            // n=0 the bound is −6, so no points are made.
            for (int i = 0; i < (pregDays - 1) * 7 + 1; i++) {
                CurveViewPointBean point = new CurveViewPointBean();
                // Slots between records keep value -100000 and tag 1 so the later ComputeUtils
                // step can tell them from real points with tag 0.
                point.value = -100000.0f;
                point.tag = 1;
                if (i % 7 == 0) {
                    WeightCurveData data = mRealDataList.get(i / 7);
                    point.dateFormat = PregHomeTools.timeStampToString("yy/MM/dd", data.rtime);
                    point.tag = 0;
                    // An empty weight string is plotted as 0.
                    if (ToolString.isEmpty(data.weight)) {
                        point.value = 0;
                    } else {
                        point.value = Float.valueOf(data.weight);
                    }
                    pointDataList.add(point);
                } else {
                    pointDataList.add(point);
                }
            }
            if (!ToolOthers.isListEmpty(pointDataList)) {
                //将点分割区间
                ComputeUtils.dividePointIndex(sub, pointDataList);
                //计算没有体重数据的点
                ComputeUtils.computeNoWeightPoint(sub, pointDataList);

                // Fewer than three records start the curve at index 0; otherwise at the last
                // record, e.g. 5 records give 4.
                if (pregDays < 3) {
                    curve.setCurrentValue(0);
                } else {
                    curve.setCurrentValue((pregDays - 1));
                }

            }
        }
        // The maximum index and the data are applied 200 ms after onCreate, with setMaxValue
        // before setData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRealDataList != null) {
                    curve.setMaxValue(mRealDataList.size() - 1);
                }
                curve.setData("kg", mWeights, pointDataList, null, null);
            }
        }, 200);
    }

    @Override
    public void pointClick(int index, String name, float y, float x) {

    }
}
