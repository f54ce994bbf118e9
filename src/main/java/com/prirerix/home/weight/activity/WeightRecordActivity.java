/*
 * Walks the user through three weight-record steps held as fragments: height at index 0, age at 1
 * and an assessment at 2. mProgressIndex tracks the step on screen, and every change to it updates
 * both the pointer view and the FragmentController together. nextIndex jumps to any step, while
 * back moves from step 1 to step 0 and leaves the screen from step 0 or 2. setHeightAndWeight
 * hands height and weight on to the age step.
 */
package com.prirerix.home.weight.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.weight.FragmentController;
import com.prirerix.home.weight.fragment.WeightRecordAgeFragment;
import com.prirerix.home.weight.fragment.WeightRecordAssessFragment;
import com.prirerix.home.weight.fragment.WeightRecordHeightFragment;
import com.prirerix.home.widget.weight.PointerIndexView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName WeightRecordActivity
 * @Description 准备孕录入体重
 */
@SuppressWarnings("all")
public class WeightRecordActivity extends BaseActivity {

	private Context mContext;

	/**
	 * The order of this list sets the step indexes used by nextIndex and onBackPressed.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private FragmentController mController = null;

	private WeightRecordAgeFragment mAgeFragment = null;

	private ImageView mBack, mHelp;

	private int mProgressIndex = 0;

	private PointerIndexView mIndex;

	public static void startInstance(Activity activity, int requesCode) {
		Intent intent = new Intent();
		intent.setClass(activity, WeightRecordActivity.class);
		activity.startActivityForResult(intent, requesCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_record_acti);
		initView();
		mContext = this;
		mFragments.add(new WeightRecordHeightFragment());
		mFragments.add(mAgeFragment = new WeightRecordAgeFragment());
		mFragments.add(WeightRecordAssessFragment.newInstance());
		mController = new FragmentController(this, mFragments,
				R.id.weight_record_entering_fragments, true, 0);
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.weight_record_entering_back);
		mHelp = (ImageView) findViewById(R.id.weight_record_entering_help);
		mIndex = (PointerIndexView) findViewById(R.id.weight_record_entering_index);
		mBack.setOnClickListener(this);
		mHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			onBackPressed();
		} else if (v == mHelp) {
			// The page opens only when cached H5 info exists and has a non-empty
			// smartscale_protocol; otherwise a toast is shown instead.
			if (PreferenceUtil.getInstance(mContext).getWeightH5(mContext) == null || TextUtils.isEmpty(PreferenceUtil.getInstance(mContext).getWeightH5(mContext).smartscale_protocol)) {
				showShortToast("无法获取服务协议信息");
			}else {
				WebViewAct.startInstance(this, "称重说明", PreferenceUtil
						.getInstance(mContext).getWeightH5(mContext).smartscale_explain);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// From step 0 or 2, back leaves the screen, except at step 2 while CommonCache.isSetting
		// is true, where back is ignored. From step 1, the index goes from 1 to 0, and the pointer
		// and the fragment follow.
		if (mProgressIndex == 0 || mProgressIndex == 2) {
			if (CommonCache.isSetting && mProgressIndex == 2) {
				return;
			}
			finish();
		} else if (mProgressIndex > 0) {
			--mProgressIndex;
			mIndex.setCurrentIndex(mProgressIndex);
			mController.changeFragment(mProgressIndex);
		}
	}

	public void nextIndex(int index) {
		// Asking for the current index does nothing, so neither the help icon nor the fragment is
		// touched.
		if (mProgressIndex == index) {
			return;
		}
		// The help icon is visible and clickable only on step 2.
		if (index == 2) {
			mHelp.setVisibility(View.VISIBLE);
			mHelp.setClickable(true);
		} else {
			mHelp.setVisibility(View.INVISIBLE);
			mHelp.setClickable(false);
		}
		mProgressIndex = index;
		mIndex.setCurrentIndex(mProgressIndex);
		mController.changeFragment(mProgressIndex);
	}

	public void setHeightAndWeight(String height, String weight) {
		// mAgeFragment is set in onCreate, so the values are dropped only if this runs before
		// onCreate.
		if (mAgeFragment != null) {
			mAgeFragment.setHeightAndWeight(height, weight);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
