/*
 * Pages a ViewPager through ready-made grid views. Each page object is the view itself:
 * instantiateItem adds it and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it. getItemPosition always answers POSITION_NONE, so every notifyDataSetChanged rebuilds
 * all pages. recycle detaches the listener and adapter from each grid and empties the list; since
 * that list is the one passed in, the caller's list empties too.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanravo.mallLib.base.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class WelfareCategoryPagerAdapter extends PagerAdapter {

	Context context;
	private List<MyGridView> gridviewList;

	public WelfareCategoryPagerAdapter(Context context, List<MyGridView> gridviewList) {
		this.context = context;
		setGridviewList(gridviewList);
	}

	private void setGridviewList(List<MyGridView> gridviewList) {
		if (gridviewList == null) {
			this.gridviewList = new ArrayList<MyGridView>();
		} else {
			this.gridviewList = gridviewList;
		}
	}

	@Override
	public int getCount() {
		return gridviewList.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		if (object != null) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public View instantiateItem(View container, int position) {
		((ViewPager) container).addView(gridviewList.get(position));
		return gridviewList.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public MyGridView getItem(int index) {
		// An index at or past the count gives null.
		if (index < getCount()) {
			return gridviewList.get(index);
		}
		return null;
	}

	public void recycle() {
		for (MyGridView gridView : gridviewList) {
			gridView.setOnItemClickListener(null);
			gridView.setAdapter(null);
		}
		gridviewList.clear();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
