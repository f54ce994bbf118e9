/*
 * Builds the horizontal interest tab strip from parsed tab items and moves the selection through
 * it. parseHorizonTabs stores the tab list on the holder, addTabs inflates one view per item and
 * selects the first one, and a tab click can then call setSelectTab followed by scrollToPosition.
 * The holder's tvCurrTab and ivCurrTabIndicator are the shared selection state that these methods
 * read and replace.
 */
package com.obtetia.head;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.ObtetiaMainFragment;
import com.prirerix.home.utils.PregHomeTools;
import com.obtetia.head.bean.ObtetiaTabItem;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds and updates the horizontal interest tab strip held by an ObtetiaHeadHolder; the selection
 * lives in the holder's tvCurrTab and ivCurrTabIndicator.
 */
public class ObtetiaInterestTabUtil {

	/**
	 * 屏幕宽度的一半
	 */
	static int screenHalfW = (int)(LocalDisplay.SCREEN_WIDTH_PIXELS / 2);
	
	/**
	 * Greys the previous title, hides its indicator and records the new pair as current, then
	 * highlights the new title. The new indicator is left hidden here; scrollToPosition shows it
	 * after scrolling. If there is no current tab or any argument is null, it returns early and
	 * the old selection stays untouched.
	 */
	public static void setSelectTab(final ObtetiaHeadHolder holder, final TextView view, final ImageView iv_tab) {
		final TextView oldTextView = holder.tvCurrTab;
		if (oldTextView == null || view == null || iv_tab == null || holder.ivCurrTabIndicator == null) {
			return;
		}
		oldTextView.setTextColor(oldTextView.getResources().getColor(R.color.text_color_555));
		holder.ivCurrTabIndicator.setVisibility(View.INVISIBLE);
		holder.tvCurrTab = view;
		holder.ivCurrTabIndicator = iv_tab;
		view.setTextColor(view.getResources().getColor(R.color.text_color_50d0c6));
	}
	
	/**
	 * The indicator is read from the holder now, so setSelectTab must run first or the old
	 * indicator would be shown again.
	 */
	public static void scrollToPosition(final ObtetiaHeadHolder holder, final View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		final HorizontalScrollView scrollView = holder.scrollView;
		final ImageView ivSelectIndicator = holder.ivCurrTabIndicator;
		scrollView.post(new Runnable() {
			public void run() {
				// Centres the tab on screen. For example, with a 1080px screen (screenHalfW 540),
				// a tab at x=900 that is 100px wide scrolls by 900-540+50 = 410. Posting the
				// scroll defers it until the queued layout pass has run.
				scrollView.scrollBy(location[0] - screenHalfW+view.getWidth()/2, 0);
				if (ivSelectIndicator != null){
					ivSelectIndicator.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public static void resetScrollView(ObtetiaHeadHolder holder) {
		final HorizontalScrollView scrollView = holder.scrollView;
		scrollView.post(new Runnable() {
			public void run() {
				// Posted for the same reason as in scrollToPosition, so the reset is not undone by
				// a layout that is still pending.
				scrollView.scrollTo(0, 0);
			}
		});
	}
	
	/**
	 * 创建一个标签textview
	 * @param mContext 上下文
	 * @param tabEntity 标签数据
	 * @param layoutParams TextView的布局设置
	 * @return
	 */
	private static TextView createTabTextView(Context mContext, ObtetiaTabItem tabEntity, LinearLayout.LayoutParams layoutParams) {
		// Titles start grey at 15sp and centred; layoutParams may be null, and then the view keeps
		// no params until it is added to a parent.
		TextView textView = new TextView(mContext);
		textView.setText(tabEntity.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		textView.setTextColor(mContext.getResources().getColor(R.color.text_color_555));
		textView.setGravity(Gravity.CENTER);
		if (layoutParams != null) {
			textView.setLayoutParams(layoutParams);
		}
		return textView;
	}
	
	/**
	 * 顶部横向滚动标签添加tabs
	 * @return
	 */
	@SuppressLint("ResourceAsColor")
	public static boolean addTabs(ObtetiaHeadHolder holder){
		List<ObtetiaTabItem> allTitleTabList = holder.allTitleTabList;
		LinearLayout llTabContainer = holder.llTabContainer;
		// A null or empty list hides the whole strip and reports false, leaving any earlier tab
		// views in place.
		if (PregHomeTools.isListEmpty(allTitleTabList)){
			llTabContainer.setVisibility(View.GONE);
			return false;
		}
		llTabContainer.setVisibility(View.VISIBLE);
		// Rebuilding from scratch keeps tabViewList index-aligned with allTitleTabList on repeated
		// calls.
		llTabContainer.removeAllViews();
		final int count = allTitleTabList.size();
		if (holder.tabViewList == null) {
			holder.tabViewList = new ArrayList<TextView>(count);;
		} else {
			holder.tabViewList.clear();
		}
 		LinearLayout.LayoutParams lp;
 		// The first tab has no margins and each later tab gets a 26dp left gap.
 		int tab_distance = LocalDisplay.dp2px(26);//相邻tab间距26dp
		for (int i = 0; i < count; i++) {
			final ObtetiaTabItem item = allTitleTabList.get(i);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			if (i != 0) {
				lp.leftMargin = tab_distance;
				lp.rightMargin = 0;
			} else {
				lp.leftMargin = 0;
				lp.rightMargin = 0;
			}
			// holder.obtetiaAct must be an ObtetiaMainFragment, or this cast throws. The view is
			// inflated without attaching; its layout params come from addView.
			View tabContainer = LayoutInflater.from(((ObtetiaMainFragment)holder.obtetiaAct).activity).inflate(R.layout.pp_obtetia_tab_item, llTabContainer, false);
			TextView tvTitle = (TextView)tabContainer.findViewById(R.id.tv_tab_title);
			tvTitle.setText(item.title);
			tabContainer.setOnClickListener(new ObtetiaHeadHolder.TabOnClickListener(holder,item));
			holder.tabViewList.add(tvTitle);
			if(i==0){
				//默认选择第一个
				ObtetiaHeadHolder.tabCurrIndex = item.tabIndex;
				holder.tvCurrTab = tvTitle;
				holder.ivCurrTabIndicator = (ImageView)tabContainer.findViewById(R.id.iv_tab_indicator);
				holder.ivCurrTabIndicator.setVisibility(View.VISIBLE);
				tvTitle.setTextColor(holder.obtetiaAct.getResources().getColor(R.color.text_color_50d0c6));
			}
			llTabContainer.addView(tabContainer, lp);
		}
		return true;
	}
	
	public static boolean parseHorizonTabs(JSONObject json, ObtetiaHeadHolder holder){
		// The list is null when json is null, so the holder's list can become null here.
		holder.allTitleTabList = ObtetiaTabItem.parseTabList(json);
		if(ToolOthers.isListEmpty(holder.allTitleTabList)) {
			return false;
		} else {
			return true;
		}
	}


}
