/*
 * Pager over grid views built beforehand, one per page. Pages are added to the ViewPager container
 * when instantiated and removed when destroyed, and the page view itself is used as the page key.
 * recycle() detaches listeners and adapters from every grid and empties the list.
 */
package com.obtetia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanravo.mallLib.base.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具箱
 */
public class ObtetiaToolPagerAdapter extends PagerAdapter {

	Context context;

	private List<MyGridView> gridviewList;



	public ObtetiaToolPagerAdapter(Context context, List<MyGridView> gridviewList) {
		super();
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

		// Removes the page view that instantiateItem returned, since that view is the key object.
		if (object != null) {
			((ViewPager) container).removeView((View) object);
		}

	}

	@Override
	public View instantiateItem(View container, int position) {
		((ViewPager) container).addView(gridviewList.get(position));
		// The view itself is returned as the key, which is why isViewFromObject compares by
		// identity.
		return gridviewList.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public MyGridView getItem(int position) {

		// Positions at or past the end give null instead of throwing.
		if (position < getCount()) {
			return gridviewList.get(position);
		}

		return null;

	}

	/**
	 * After this getCount() is 0, so the pager should be refreshed or dropped.
	 */
	public void recycle() {
		for (MyGridView girdView : gridviewList) {
			girdView.setOnItemClickListener(null);
			girdView.setAdapter(null);
		}
		gridviewList.clear();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy and recreate every page on each
		// notifyDataSetChanged.
		return PagerAdapter.POSITION_NONE;
	}

}
