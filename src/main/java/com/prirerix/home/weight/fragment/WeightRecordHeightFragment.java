/*
 * Collects pre-pregnancy weight on a rotating dial and height on a ruler, then hands both to the
 * host WeightRecordActivity. The onRotate and onTranslate listeners set isWeight and isHeight as
 * the user moves each control, and btnState keeps the Next button's color and text in step with
 * these flags. Next saves the values to preferences, passes them to the host and advances it to
 * index 1. When a previous record exists, both controls are preset from preferences and both flags
 * start true.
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
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.weight.activity.WeightRecordActivity;
import com.prirerix.home.widget.weight.MathUtil;
import com.prirerix.home.widget.weight.plate.TouchDialPlateView;
import com.prirerix.home.widget.weight.ruler.BaseRulerView;
import com.prirerix.home.widget.weight.ruler.RulerView;

@SuppressLint("InflateParams")
public class WeightRecordHeightFragment extends BaseFragment implements TouchDialPlateView.OnRotateListener, BaseRulerView.OnTranslateListener {

    private RulerView mRuler;
    private TouchDialPlateView mPlate;
    private TextView mCurrentValue;
    private Button mNext;

    /**
     * Changed only by onRotate; this is the weight saved when Next is pressed.
     */
    private float mWeight = 48;

    /**
     * Each becomes true when its control is moved or a previous record exists; Next proceeds only
     * when both are true.
     */
    private boolean isWeight = false;
    private boolean isHeight = false;

    private WeightRecordActivity mEnteringActivity = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a WeightRecordActivity; any other activity makes this cast throw
        // ClassCastException.
        mEnteringActivity = (WeightRecordActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weight_record_height_fragment, null);

        mRuler = (RulerView) view.findViewById(R.id.weight_record_heigh_fragment_ruler);
        mPlate = (TouchDialPlateView) view.findViewById(R.id.weight_record_heigh_fragment_plate);
        mCurrentValue = (TextView) view.findViewById(R.id.weight_record_heigh_fragment_current_value);
        mNext = (Button) view.findViewById(R.id.weight_record_heigh_fragment_next);

        mNext.setOnClickListener(this);

        mRuler.setTranslateListener(this);
        mPlate.setRotateListener(this);

        // With a stored record, the controls and height text take the saved strings, defaulting to
        // "50.0" and "160.0". Without one, the controls start at 50 and 160 but the text shows
        // "???" until the ruler moves.
        if (preferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)) {
            String weight = preferenceUtil.getString(WeightPreferenceKeys.Weight_Recorde_Weight, "50.0");
            mPlate.setCurrentValue(Float.valueOf(weight), false);
            String Heigh = preferenceUtil.getString(WeightPreferenceKeys.Weight_Recorde_Heigh, "160.0");
            mRuler.setCurrentValue(Float.valueOf(Heigh));
            mCurrentValue.setText(Heigh);
            isWeight = true;
            isHeight = true;
        } else {
            mPlate.setCurrentValue(50, true);
            mRuler.setCurrentValue(160);
            mCurrentValue.setText("???");
        }

        // Sets the initial button look from the flags chosen above.
        btnState();

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.weight_record_heigh_fragment_next) {
            // Weight goes to both the measurement and record keys; height is saved as the text
            // shown, for example "160".
            if (isWeight && isHeight) {
                preferenceUtil.saveString(WeightPreferenceKeys.Weight_Measure_Data, String.valueOf(mWeight));
                preferenceUtil.saveString(WeightPreferenceKeys.Weight_Recorde_Weight, String.valueOf(mWeight));
                preferenceUtil.saveString(WeightPreferenceKeys.Weight_Recorde_Heigh, mCurrentValue.getText().toString());
                mEnteringActivity.setHeightAndWeight(mCurrentValue.getText().toString(), String.valueOf(mWeight));
                mEnteringActivity.nextIndex(1);
            } else if (!isWeight) {
                showShortToast("请滑动秤盘选择您的体重");
            } else if (!isHeight) {
                showShortToast("请滑动刻度尺选择您的身高");
            }
        }
    }

    @Override
    public void onTranslate(float dx, float value) {
        // The ruler value is converted by MathUtil.getDecimal to an int, so the height text shows
        // a whole number.
        int temp = MathUtil.getDecimal(value);
        mCurrentValue.setText(String.valueOf(temp));
        isHeight = true;
        btnState();
    }

    @Override
    public void onRotate(float weight) {
        mWeight = weight;
        isWeight = true;
        btnState();
    }

    /**
     * Enabled color and "下一步" when both are set; otherwise disabled color, prompting for weight
     * before height.
     */
    private void btnState() {
        if (isWeight && isHeight) {
            mNext.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.weight_btn_enable)));
            mNext.setText("下一步");
        } else {
            mNext.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.weight_btn_disable)));
            if (!isWeight) {
                mNext.setText("请设置孕前体重");
            } else if (!isHeight) {
                mNext.setText("请设置孕前身高");
            }
        }
    }

}
