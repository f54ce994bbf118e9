/*
 * Shows two lists on one screen behind a pair of tabs. Each list is a MineQAFragment in
 * content_fl, created with argument "type" 1 for the left tab or 2 for the right tab.
 * setTabSelection opens one transaction that hides any existing fragments, then either adds the
 * chosen fragment on first use or shows it again. Each fragment is therefore built once and keeps
 * its state while hidden. currentIndex records the visible tab and is what onClick checks to skip
 * re-selecting it; the screen starts on the left tab.
 */
package com.prirerix.home.helptopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.lanravo.utils.ToolCollecteData;

public class MineQAndAActivity extends BaseActivity {
	private TextView mTabLeft;

	private TextView mTabRight;

	private ImageView mBack;

	/**
	 * 0 while the left tab is shown, 1 while the right tab is shown; only btnClickAndChangeView
	 * writes it.
	 */
	private int currentIndex = 0;

	FragmentManager fragmentManager;

	private MineQAFragment qFragment;
	private MineQAFragment aFragment;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MineQAndAActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnAutoShowReload();
		setContentView(R.layout.activity_mine_q_a);
		getTitleHeaderBar().setVisibility(View.GONE);
		initViews();
		fragmentManager = getSupportFragmentManager();
		// Must come after initViews and the fragmentManager assignment, because selecting a tab
		// restyles the tab views and opens a transaction.
		setTabSelection(1);
	}

	@Override
	protected void initViews() {
		mTabLeft = (TextView) findViewById(R.id.main_act_left);
		mTabRight = (TextView) findViewById(R.id.main_act_right);
		mBack = (ImageView) findViewById(R.id.act_back_bt);
		mTabLeft.setOnClickListener(this);
		mTabRight.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mTabLeft) {
			// setTabSelection takes 1 or 2 while currentIndex holds 0 or 1, so tab 1 maps to index
			// 0 and tab 2 to index 1.
			if (currentIndex != 0) {//我的提问 tab 1
				setTabSelection(1);
			}
		} else if (v == mTabRight) {
			if (currentIndex != 1) {//我的回答 tab 2
				setTabSelection(2);
				// The event is reported only on an actual switch to the right tab, not on repeat
				// taps.
				ToolCollecteData.collectStringData(this, "21460");
			}
		} else if (v == mBack) {
			finish();
		}
	}

	/**
	 * 点击切换,样式变换
	 * @param index
	 */
	private void btnClickAndChangeView(int index) {
		currentIndex = index;
		if (index == 0) {
			mTabLeft.setBackgroundResource(R.drawable.weight_btn_shoudong);
			mTabRight.setBackgroundResource(R.drawable.weight_btn_zhineng);
			// -0x1 is 0xFFFFFFFF, opaque white, used for the selected tab's text while the other
			// tab gets the other color.
			mTabLeft.setTextColor(-0x1);
			mTabRight.setTextColor(0xff50d0c6);
			// The shown tab is made unclickable, so only the other tab reacts to taps.
			mTabLeft.setClickable(false);
			mTabRight.setClickable(true);
		} else {
			mTabLeft.setBackgroundResource(R.drawable.weight_btn_shoudong2);
			mTabRight.setBackgroundResource(R.drawable.weight_btn_zhineng2);
			mTabLeft.setTextColor(0xff50d0c6);
			mTabRight.setTextColor(-0x1);
			mTabLeft.setClickable(true);
			mTabRight.setClickable(false);
		}
	}

	/**
	 * 隐藏所有的Fragment,避免Fragment混乱。
	 */
	private void hideFragments(FragmentTransaction mFragmentTransaction) {
		// Both fragments are hidden first so that only the one shown or added afterward is
		// visible; a null fragment has not been added yet and needs no hiding.
		if (qFragment != null) {
			mFragmentTransaction.hide(qFragment);
		}
		if (aFragment != null) {
			mFragmentTransaction.hide(aFragment);
		}
	}

	/**
	 * 通过index来进行初始化加载
	 *
	 * @param index
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction mFragmentTransaction = fragmentManager
				.beginTransaction();

		// 隐藏所有Fragment
		hideFragments(mFragmentTransaction);
		// Any index other than 1 or 2 only hides both fragments and commits.
		switch (index) {
		case 2:
			btnClickAndChangeView(1);
			if (aFragment == null) {
				// 如果本Fragment为空,则进行初始化
				aFragment = new MineQAFragment();

				Bundle b1 = new Bundle();
				b1.putInt("type", 2);
				aFragment.setArguments(b1);

				// 添加到xml中定义的fragment
				mFragmentTransaction.add(R.id.content_fl, aFragment);
			} else {
				// 显示出来
				mFragmentTransaction.show(aFragment);
			}
			break;
		case 1:
			btnClickAndChangeView(0);
			if (qFragment == null) {
				// 如果本Fragment为空,则进行初始化
				qFragment = new MineQAFragment();
				Bundle b2 = new Bundle();
				b2.putInt("type", 1);
				qFragment.setArguments(b2);
				// 添加到xml中定义的fragment
				mFragmentTransaction.add(R.id.content_fl, qFragment);
			} else {
				// 显示出来
				mFragmentTransaction.show(qFragment);
			}
			break;
		}
		// 开启事务
		mFragmentTransaction.commit();
	}
}
