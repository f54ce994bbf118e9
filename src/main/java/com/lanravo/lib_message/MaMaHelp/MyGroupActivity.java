/*
 * Hosts two MyGroupFragment pages in a ViewPager under two tab labels with a sliding cursor, plus
 * title-bar actions for creating a group and opening group search. Tapping text1 or text2 switches
 * the page, and onPageSelected slides the half-width cursor and swaps the tab colours, tracking
 * the page in currIndex. A receiver registered in onCreate and unregistered in onDestroy refreshes
 * both fragments on "action_modify_group_info".
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_message.R;
import com.lanravo.skin.SkinUtil;

import java.util.HashMap;

/** 我的群 */
public class MyGroupActivity extends LmbBaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ImageView mBackView;
	private TextView mRightText;
	private RelativeLayout mCursor;
	private TextView text1, text2;
	private ViewPager mPager;

	/**
	 * Both fragments are created with the activity; MyPagerAdapter returns these same instances
	 * and the receiver refreshes them.
	 */
	private MyGroupFragment mMyGroupFragmentSecrete = MyGroupFragment.instanceGroupFragmentSecrete();
	private MyGroupFragment mMyGroupFragmentOpen = MyGroupFragment.instanceGroupFragmentOpen();

	/**
	 * Static, so it is measured once and shared by every instance; the cursor is half this width.
	 */
	private static int SCREEN_WIDTH;
	private RefreshBroadcastReceiver mReceiver;

	private boolean isGoToFinish = false;

	public static void startInstance(Context mContext) {
		mContext.startActivity(new Intent(mContext, MyGroupActivity.class));
	}

	/**
	 * 以清除栈顶的方式打开我的群页面
	 */
	public static void startInstanceClearTop(Context mContext) {
		Intent intent = new Intent(mContext, MyGroupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group_activty);
		initViews();

		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		mReceiver = new RefreshBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_modify_group_info");
		registerReceiver(mReceiver, filter);
		
		//皮肤
		SkinUtil.setTextColor(findViewById(R.id.mg_group_text01), "gray_d5");
		SkinUtil.setBackground(findViewById(R.id.cursor_line), "red_1");
		
		Drawable search_icon_draw = SkinUtil.getdrawableByName("search_icon_lmb");
		if(search_icon_draw != null){
			// setCompoundDrawables uses the drawable's own bounds, so without setBounds the search
			// icon would not be drawn.
			search_icon_draw.setBounds(0, 0, search_icon_draw.getMinimumWidth(), search_icon_draw.getMinimumHeight());
			((TextView)findViewById(R.id.mg_group_text01)).setCompoundDrawables(search_icon_draw, null, null, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isGoToFinish){
			MyGroupActivity.this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Set to null after unregistering, so a second onDestroy pass cannot unregister it again.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("我的群");//Activity 标题
		mRightText = getTitleHeaderBar().showRightText("创建群");
		mRightText.setOnClickListener(this);
		SkinUtil.setTextColor(mRightText, "bar_side_color");
		mBackView = getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
		mBackView.setOnClickListener(this);
		
		//搜索群
		SkinUtil.setBackground((LinearLayout)findViewById(R.id.lay_search_group), "page_backgroud");
		findViewById(R.id.lay_group_search_more).setOnClickListener(this);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		
		// The skin's nine-patch background is applied only when the skin supplies one.
		if(SkinUtil.getNinePatchDrawable("wdq_ssk_lmb") != null){
			SkinUtil.setBackgroundNinePatch(findViewById(R.id.lay_group_search_more), "wdq_ssk_lmb");
		}
		// Starting colours mark the first tab as selected, to match page 0 and currIndex 0.
		text1.setTextColor(SkinUtil.getColorByName("red_1"));
		text2.setTextColor(SkinUtil.getColorByName("gray_9"));

		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setOnPageChangeListener(this);
		mPager.setOnClickListener(this);

		mCursor = (RelativeLayout) findViewById(R.id.cursor);

		if (SCREEN_WIDTH == 0) {
			Point point = BaseTools.getScreenSize(this);
			SCREEN_WIDTH = point.x;
		}

		// The cursor's layout params are edited in place before the first layout, giving it half
		// the screen width, for example 540 on a 1080-pixel screen.
		android.view.ViewGroup.LayoutParams lp = mCursor.getLayoutParams();
		lp.width = SCREEN_WIDTH / 2;

		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Index 0 is the secret-group page; every other index returns the open-group page.
		 */
		@Override
		public Fragment getItem(int index) {
			if (index == 0) {
				return mMyGroupFragmentSecrete;
			} else {
				return mMyGroupFragmentOpen;
			}
		}

		@Override
		public int getCount() {
			return 2;
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBackView) {
			finish();
		} else if (v == mRightText) {
			// Opens the invite picker to start a group and logs two analytics events.
			InviteFansToGroupActivity.startInstanceForResult(this, null, 0, 50,50, true, true, "myGroup");// 我的页面跳到选择页面
			BaseTools.collectStringData(this, "10087", " | | |2| ");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("StartGroup", "2");
			AnalyticsEvent.collectData_V7(this, "10087", map);
		}else if(v.getId()==R.id.lay_group_search_more){
			startActivity(new Intent(this,GroupChatSearch.class));
		}
		 else if (v == text1) {
			mPager.setCurrentItem(0);
		} else if (v == text2) {
			mPager.setCurrentItem(1);
		}
	}

	/**
	 * Page the cursor is on; onPageSelected reads it to pick the animation direction, then updates
	 * it.
	 */
	private int currIndex = 0;// 当前页卡编号

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Moving from page 0 to page 1 on a 1080-pixel screen slides the cursor from x 0 to 540, and
	 * the reverse slides it back. fillAfter keeps it at its end position.
	 */
	@Override
	public void onPageSelected(int arg0) {
		Animation animation = null;
		switch (arg0) {
		case 0:
			// Re-selecting the page that is already current returns early, leaving currIndex and
			// the colours unchanged.
			if (currIndex != 1) {
				return;
			}
			animation = new TranslateAnimation(SCREEN_WIDTH / 2, 0, 0, 0);
			text1.setTextColor(SkinUtil.getColorByName("red_1"));
			text2.setTextColor(SkinUtil.getColorByName("gray_9"));
			break;
		case 1:
			if (currIndex != 0) {
				return;
			}
			animation = new TranslateAnimation(0, SCREEN_WIDTH / 2, 0, 0);
			text1.setTextColor(SkinUtil.getColorByName("gray_9"));
			text2.setTextColor(SkinUtil.getColorByName("red_1"));
			break;
		}

		currIndex = arg0;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		mCursor.startAnimation(animation);
	}

	/**
	 * Refreshes both pages after group details change, so each list shows the edited info.
	 */
	private class RefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_modify_group_info".equals(action)) {
				if (mMyGroupFragmentSecrete != null) {
					mMyGroupFragmentSecrete.refresh();// 修改群信息后刷新数据
				}
				
				if (mMyGroupFragmentOpen != null) {
					mMyGroupFragmentOpen.refresh();// 修改群信息后刷新数据
				}
			}
		}
	}

}
