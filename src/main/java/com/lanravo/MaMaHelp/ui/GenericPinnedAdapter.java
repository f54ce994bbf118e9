/*
 * List adapter that marks rows of a single view type as pinned section headers;
 * isItemViewTypePinned answers yes only for the type set with setItemViewPinnedType.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.Context;

import cn.lmbang.ui.adapterview.GenericAdapter;

import com.lanravo.MaMaHelp.ui.view.PinnedSectionListView;

public class GenericPinnedAdapter extends GenericAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
	
	/**
	 * This field is 0 until set, so view type 0 counts as pinned by default.
	 */
	private int mItemViewPinnedType;
	
	public GenericPinnedAdapter(Context context, int viewTypeCount) {
		super(context, viewTypeCount);
	}
	
	public void setItemViewPinnedType(int viewType){
		mItemViewPinnedType = viewType;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return mItemViewPinnedType == viewType;
	}

}
