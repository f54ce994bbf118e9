/*
 * Shows weight history in two tabs, mother and baby, backed by two fragments that
 * FragmentController swaps inside one container. The optional "isBaby" extra picks the tab that
 * opens first. After that the radio group drives switching, and mIndex remembers the current tab
 * so the add button can open the matching entry screen. Tab switches and add taps are reported
 * through collectHistoryWeightData, and activity results are forwarded to one fragment or the
 * other by request code.
 */
package com.prirerix.home.weight.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.weight.FragmentController;
import com.prirerix.home.weight.fragment.WeightBabyHistoryBabyFragment;
import com.prirerix.home.weight.fragment.WeightBabyHistoryMotherFragment;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 宝宝体重数据
 */

public class WeightBabyHistoryActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    private RadioGroup mRadioGroup = null;
    private RadioButton mMother = null;
    private RadioButton mBaby = null;

    private ImageView mBackBtn;
    private ImageView mAddBtn;

    /**
     * Holds TYPE_MOTHER or TYPE_BABY, which count from 1; the controller's fragment index is
     * mIndex - 1.
     */
    private int mIndex = 1;
    private List<Fragment> mList = new ArrayList<>();
    private FragmentController mController = null;

    private WeightBabyHistoryMotherFragment mMotherFragment = null;
    private WeightBabyHistoryBabyFragment mBabyFragment = null;

    public static final int TYPE_MOTHER = 1;
    public static final int TYPE_BABY = 2;
    public static final String KEY_BABY = "baby";
    public static final String KEY_MOTHER = "mother";
    private boolean mIsBaby = false;


    public static void startInstance(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WeightBabyHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passing true opens the activity on the baby tab.
     */
    public static void startInstance(Context context, boolean isBaby) {
        Intent intent = new Intent();
        intent.setClass(context, WeightBabyHistoryActivity.class);
        intent.putExtra("isBaby", isBaby);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_weight_baby_data_act);
        initView();
        // Without the extra, mIsBaby stays false and the mother tab is shown.
        if (getIntent() != null) {
            if ( getIntent().hasExtra("isBaby")) {
                mIsBaby = getIntent().getBooleanExtra("isBaby", false);
            }
        }
        // The add order fixes mother at index 0 and baby at index 1, which matches mIndex - 1 and
        // the start index passed at construction.
        mMotherFragment = new WeightBabyHistoryMotherFragment();
        mList.add(mMotherFragment);
        mBabyFragment = new WeightBabyHistoryBabyFragment();
        mList.add(mBabyFragment);
        // The buttons are checked before the listener is attached below, so this initial selection
        // sends no analytics event and calls no changeFragment.
        if (mIsBaby) {
            mIndex = TYPE_BABY;
            mMother.setChecked(false);
            mBaby.setChecked(true);
        }else {
            mIndex = TYPE_MOTHER;
            mMother.setChecked(true);
            mBaby.setChecked(false);
        }
        // The last argument is the zero-based starting fragment, the same value as mIndex - 1.
        mController = new FragmentController(this, mList, R.id.weight_antenatal_data_show_content, false,mIsBaby ? 1 : 0 );
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    private void initView() {
        mBackBtn = (ImageView) findViewById(R.id.weight_antenatal_data_show_back);
        mAddBtn = (ImageView) findViewById(R.id.weight_antenatal_data_show_add);

        mRadioGroup = (RadioGroup) findViewById(R.id.weight_antenatal_data_show_btns);
        mMother = (RadioButton) findViewById(R.id.weight_antenatal_data_show_btn_left);
        mBaby = (RadioButton) findViewById(R.id.weight_antenatal_data_show_btn_right);

        mBackBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the left button is treated as the baby tab.
        if (checkedId == R.id.weight_antenatal_data_show_btn_left) {
            collectHistoryWeightData("1"); //反馈历史体重数据
            mIndex = TYPE_MOTHER;
        }else {
            collectHistoryWeightData("2"); //反馈历史宝宝体重数据
            mIndex = TYPE_BABY;
        }
        mController.changeFragment(mIndex - 1);
    }

    /**
     * Sends event YQ10099 with the code under key "toLSJL": "1" for the mother tab, "2" for the
     * baby tab, "3" for add. Nothing is sent when Tools.isEmpty reports the code empty.
     */
    protected void collectHistoryWeightData(String yqMid ){
        if (!Tools.isEmpty(yqMid)) {
            HashMap<String, String> mudle = new HashMap<>();
            mudle.put("toLSJL", yqMid);
            AnalyticsEvent.collectWeightData(this, "YQ10099", mudle);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            onBackPressed();
        } else if (v == mAddBtn) {
            collectHistoryWeightData("3"); //反馈新增体重
            // The entry screen depends on the current tab: the mother entry activity for the
            // mother tab, the growth entry screen for the baby tab.
            if (mIndex == TYPE_MOTHER) {
                WeightAntenatalDataEnteringMotherActivity.startInstance(this, 1);
            } else {
                PPMainLauncher.growthEnteringAct(this, 1, true);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 goes to the mother fragment; every other code goes to the baby fragment.
        if (requestCode == 1) {
            mMotherFragment.onActivityResult(requestCode, resultCode, data);
        }else {
            mBabyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
