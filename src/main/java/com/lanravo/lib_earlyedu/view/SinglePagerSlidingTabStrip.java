/*
 * Builds one EvaluationTab per AgeStage in a horizontal LinearLayout inside the scroll view and
 * keeps the selected index in currentPosition. Taps go through setCurrentPosition, so marking,
 * scrolling and the listener call share one path.
 */
package com.lanravo.lib_earlyedu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lanravo.lib_earlyedu.entity.AgeStage;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling strip of age-stage tabs (EvaluationTab), one selected at a time. Selecting a tab,
 * by a tap or by setCurrentPosition, marks it, scrolls it into view and tells the listener.
 */
public class SinglePagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * The scroll view's only child; tabs are added in data order, so a child index equals its list
	 * index.
	 */
	private LinearLayout tabsContainer;
	private List<AgeStage> dataList = new ArrayList<AgeStage>();
	private int currentPosition = 0;
	private OnSelectLinstener selectLinstener;

	public SinglePagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public SinglePagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SinglePagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setDataList(List<AgeStage> list) {
		// The list is kept, not copied; null becomes an empty list, so later bounds checks need no
		// null test.
		dataList = list == null ? new ArrayList<AgeStage>() : list;
		tabsContainer.removeAllViews();
		for (int i = 0; i < dataList.size(); i++) {
			final int position = i;
			AgeStage stage = dataList.get(i);
			EvaluationTab tab = new EvaluationTab(getContext());
			tab.ageRangeBean = stage;
			tab.tvTabTitle.setText(stage.name);
			tab.ivJy.setVisibility(stage.is_lock == 1 ? View.VISIBLE : View.GONE);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentPosition(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// The old selection survives a new list when it is still in range, else falls back to the
		// first tab; the listener is not called here.
		if (currentPosition >= dataList.size()) {
			currentPosition = 0;
		}
		updateTabs();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int position) {
		// Out-of-range positions are ignored without calling the listener; selecting the current
		// tab again still scrolls and notifies.
		if (position < 0 || position >= dataList.size()) {
			return;
		}
		currentPosition = position;
		updateTabs();
		final View tab = tabsContainer.getChildAt(position);
		// Posted so the scroll runs after layout, when tab positions and widths are known. The
		// target centres the tab: with a 300 px strip and a 100 px tab at left 400, scrollX = 400
		// - (300 - 100) / 2 = 300.
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
		if (selectLinstener != null) {
			selectLinstener.select(position);
		}
	}

	private void updateTabs() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setSelected(i == currentPosition);
		}
	}

	public void setSelectLinstener(OnSelectLinstener selectLinstener) {
		this.selectLinstener = selectLinstener;
	}

	public interface OnSelectLinstener {
		void select(int position);
	}
}
