/*
 * Pager adapter that shows one GalleryImageItemFragment for each GalleryImageBean in its own
 * copied list.
 */
package com.lanravo.lib_topic.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends FragmentStatePagerAdapter{	
	ArrayList<GalleryImageBean> sourceList = new ArrayList<GalleryImageBean>();
	/**
	 * Holds the last position passed to getItem, which the pager calls when it creates a fragment.
	 * It may therefore be a preloaded neighbour rather than the visible page, and it is -1 until
	 * the first call.
	 */
	private int mCurrentPosition = -1;
	public GalleryImageAdapter(FragmentManager fm, List<GalleryImageBean> mDataList) {
		super(fm);
		if (mDataList!=null && mDataList.size()>0) {
			sourceList.clear();
			sourceList.addAll(mDataList);
		}
	}
	
	public void changeDataList(List<GalleryImageBean> mDataList){
		// A null or empty list is ignored, which keeps the old images and skips the refresh.
		if (mDataList!=null && mDataList.size()>0) {
			sourceList.clear();
			sourceList.addAll(mDataList);
			notifyDataSetChanged();
		}
	}
	
	public int getCurrentPosition(){
		return mCurrentPosition;
	}

	@Override
	public Fragment getItem(int position) {
		GalleryImageItemFragment fragment = GalleryImageItemFragment.getInstance(sourceList.get(position),true);
		mCurrentPosition = position;
		return fragment;
	}

	@Override
	public int getCount() {
		return sourceList.size();
	}
}
