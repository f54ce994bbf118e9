/*
 * Shows the user's chat groups in two swipeable pages, the first backed by the private-group
 * fragment and the second by the open one, with two tab labels and a half-width cursor that slides
 * under the selected tab. Tab clicks move the pager, and onPageSelected recolours the labels and
 * animates the cursor. A receiver registered in onCreate and unregistered in onDestroy refreshes
 * both fragments when the action_modify_group_info broadcast arrives. The header also offers back,
 * starting a new group chat and a group search screen.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.utils.AnalyticsEvent;

import java.util.HashMap;

public class MyGroupActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private RelativeLayout mCursor;
	private TextView text1, text2;
	private RelativeLayout title_layout;
	private ImageView mBackView;
	/**
	 * Page whose tab is highlighted; onPageSelected compares the new page against it to pick the
	 * slide direction.
	 */
	private int currIndex = 0;
	private RefreshBroadcastReceiver mReceiver;
	/**
	 * Created with the activity and returned by MyPagerAdapter.getItem, and the receiver calls
	 * refresh on these same fields.
	 */
	private MyGroupFragment mMyGroupFragmentSecrete = MyGroupFragment.instanceGroupFragmentSecrete();// 私密
	private MyGroupFragment mMyGroupFragmentOpen = MyGroupFragment.instanceGroupFragmentOpen();// 公开
	/**
	 * Static, so the screen width is measured once and reused by later instances; 0 means not yet
	 * measured.
	 */
	private static int SCREEN_WIDTH = 0;
	private ViewPager mPager;
	private boolean isGoToFinish = false;

	public static void startInstance(Context context) {
		Intent mIntent = new Intent(context, MyGroupActivity.class);
		context.startActivity(mIntent);
	}
	
	/**
	 * 清空栈
	 * @param context
	 */
	public static void startInstanceClearTop(Context context) {
		Intent mIntent = new Intent(context, MyGroupActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward and finishes the
		// activities above it, instead of stacking a new copy.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group_activty);
		initViews();
		mReceiver = new RefreshBroadcastReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("action_modify_group_info");
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isGoToFinish) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep the receiver from being unregistered twice.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		mBackView = (ImageView) findViewById(R.id.back_img);
		mBackView.setOnClickListener(this);
		findViewById(R.id.tv_create_group).setOnClickListener(this);
		findViewById(R.id.lay_group_search_more).setOnClickListener(this);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setOnPageChangeListener(this);
		mPager.setOnClickListener(this);
		// Raises the title bar above its sibling views so the pager does not draw over it.
		title_layout.bringToFront();
		mCursor = (RelativeLayout) findViewById(R.id.cursor);
		if (SCREEN_WIDTH == 0) {
			SCREEN_WIDTH = Tools.getScreenSize(this).x;
		}
		// The cursor spans half the screen, one tab width; on a 1080-pixel-wide screen it is 540
		// wide.
		mCursor.getLayoutParams().width = SCREEN_WIDTH / 2;
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBackView) {
			finish();
		} else if (v.getId() == R.id.tv_create_group) {// 发起群聊
			// Opens the invite screen for a result and reports the click through two analytics
			// calls with the same event code.
			InviteFansToGroupActivity.startInstanceForResult(this, null, 0, 50, 50, true, true);
			Tools.collectStringData(this, "10087", " | | |2| ");
			HashMap<String, String> analyMap = new HashMap<String, String>();
			analyMap.put("StartGroup", "2");
			AnalyticsEvent.collectData_V7(this, "10087", analyMap);
		} else if(v.getId()==R.id.lay_group_search_more){//搜索群聊更多
			Intent mIntent = new Intent(this, GroupChatSearch.class);
			startActivity(mIntent);
		}else if (v == text1) {
			mPager.setCurrentItem(0);
		} else if (v == text2) {
			mPager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageSelected(int index) {
		Animation mAnimation = null;
		// Only a change between pages 0 and 1 animates, and reselecting the current page returns
		// before currIndex changes. Selecting page 1 on a 1080-wide screen slides the cursor from
		// 0 to 540.
		switch (index) {
		case 0:
			if (currIndex == 1) {
				mAnimation = new TranslateAnimation(SCREEN_WIDTH / 2, 0, 0, 0);
				text1.setTextColor(Color.parseColor("#fc6496"));
				text2.setTextColor(Color.parseColor("#333333"));
			} else {
				return;
			}
			break;
		case 1:
			if (currIndex == 0) {
				mAnimation = new TranslateAnimation(0, SCREEN_WIDTH / 2, 0, 0);
				text1.setTextColor(Color.parseColor("#333333"));
				text2.setTextColor(Color.parseColor("#fc6496"));
			} else {
				return;
			}
			break;
		}
		currIndex = index;
		// Fill-after keeps the cursor at its end position once the 300 ms animation ends, since
		// the animation does not move the view's layout.
		mAnimation.setFillAfter(true);
		mAnimation.setDuration(300);

		mCursor.startAnimation(mAnimation);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	private class RefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both fragments are refreshed, whichever page is showing.
			if ("action_modify_group_info".equals(intent.getAction())) {// 刷新数据
				if (mMyGroupFragmentSecrete != null) {
					mMyGroupFragmentSecrete.refresh();
				}
				if (mMyGroupFragmentOpen != null) {
					mMyGroupFragmentOpen.refresh();
				}
			}
		}
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Position 0 is the private-group page and 1 the open page, matching text1 and text2
			// and the cursor starting at the left.
			return position == 0 ? mMyGroupFragmentSecrete : mMyGroupFragmentOpen;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
