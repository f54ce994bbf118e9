/*
 * Hosts two member tabs in a ViewPager, both for the bang id taken from the "id" intent extra. The
 * first tab uses the default order and the second orders by distance. Tapping a header or swiping
 * calls setTagPosition, which recolors the headers and slides the indicator under the chosen one.
 * Selecting a page also calls the fragment's bindView, so the location tab loads only when first
 * shown. The pager adapter records the fragments it creates so the page listener can reach them.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.view.ViewHelper;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;

import java.util.ArrayList;

public class BangMembersActivity extends BaseActivity {
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.order_score)
	private TextView order_score;
	@ViewInject(R.id.order_location)
	private TextView order_location;
	@ViewInject(R.id.iv_tab_indicator)
	private ImageView iv_tab_indicator;
	@ViewInject(R.id.back_button)
	private Button back_button;
	@ViewInject(R.id.pager)
	private ViewPager mPager;
	private MemberPagerViewAdapter mPagerAdapter;
	private String bid;

	/**
	 * This handler is used only to delay the first indicator placement; its message handling does
	 * nothing.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {

		};
	};
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setClickToReloadEnable(false);
		setContentView(R.layout.bang_member_activity);
		ViewInjectUtils.inject(this);
		bid = this.getIntent().getStringExtra("id");
		initViews();
	}

	@Override
	protected void initViews() {
		tvName.setText("帮成员");
		mPagerAdapter = new MemberPagerViewAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				setTagPosition(index);
				BangMemberFragment bf = (BangMemberFragment) mPagerAdapter
						.getItemAt(index);
				bf.bindView();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The delay gives layout time to run, so that getLeft and getRight return real positions
		// instead of the zeros they report before layout.
		mHander.postDelayed(new Runnable() {

			@Override
			public void run() {
				setTagPosition(0);
			}
		}, 100);

	}

	@Override
	@ViewOnClick({ R.id.order_score, R.id.order_location })
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.order_score:
			setTagPosition(0);
			mPager.setCurrentItem(0);
			break;
		case R.id.order_location:
			setTagPosition(1);
			mPager.setCurrentItem(1);
			break;

		default:
			break;
		}

	}

	/**
	 * The target offset is the chosen header's center minus the indicator's untranslated center.
	 * For example, a header spanning 100 to 300 (center 200) and an indicator spanning 20 to 60
	 * (center 40) give 160. translationX then animates from its current value to that offset over
	 * 200 ms, so repeated calls land on the same spot.
	 */
	private void setTagPosition(int i) {
		int t_center;
		if (i == 0) {
			t_center = (order_score.getRight() + order_score.getLeft()) / 2;
			order_score.setTextColor(getResources().getColor(R.color.red_1));
			order_location.setTextColor(getResources()
					.getColor(R.color.gray_7));

		} else {
			t_center = (order_location.getRight() + order_location.getLeft()) / 2;
			order_score.setTextColor(getResources().getColor(R.color.gray_7));
			order_location
					.setTextColor(getResources().getColor(R.color.red_1));
		}
		int tab_center = (iv_tab_indicator.getRight() + iv_tab_indicator
				.getLeft()) / 2;

		final float d = t_center - tab_center;

		ValueAnimator valueAnimator = ValueAnimator.ofFloat(
				ViewHelper.getTranslationX(iv_tab_indicator), d).setDuration(
				200);
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float trans_ = (Float) (animation.getAnimatedValue());
						ViewHelper.setTranslationX(iv_tab_indicator, trans_);
					}
				});
		valueAnimator.start();

	}

	/**
	 * getItem appends each fragment it creates to list in creation order, and getItemAt returns
	 * null for an index not yet created. List indexes therefore match pager positions only while
	 * pages are created as 0 then 1.
	 */
	private class MemberPagerViewAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> list = new ArrayList<Fragment>();
		private FragmentManager fm;

		public MemberPagerViewAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public Fragment getItemAt(int i) {
			return i < list.size() ? list.get(i) : null;
		}

		@Override
		public Fragment getItem(int i) {
			// Position 0 gets only "bid" and loads at once. Any other position also sets
			// "location" to true, so it orders by distance and waits for bindView.
			if (i == 0) {
				BangMemberFragment memberLocal = new BangMemberFragment();
				Bundle args = new Bundle();
				args.putString("bid", BangMembersActivity.this.bid);
				memberLocal.setArguments(args);
				list.add(memberLocal);
				return memberLocal;
			} else {
				BangMemberFragment memberLocal = new BangMemberFragment();
				Bundle args = new Bundle();
				args.putString("bid", BangMembersActivity.this.bid);
				args.putBoolean("location", true);
				memberLocal.setArguments(args);
				list.add(memberLocal);
				return memberLocal;
			}
		}

		@Override
		public int getCount() {
			// The count is fixed at two tabs, matching the two headers handled in onClick.
			return 2;
		}

	}

}
