/*
 * Wraps each subclass's content in one RelativeLayout container that is kept across view
 * recreation. onCreateView makes the container once, and onCreateContentView clears it and adds
 * the view returned by onCreateViewComplete at full size. onDestroyView detaches the container
 * from its parent so it can be returned again.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanravo.MaMaHelp.base.LmbBaseFragment;

public abstract class BangTabBaseFragment extends LmbBaseFragment
{
	private RelativeLayout mViewContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container outlives onDestroyView, so a recreated view reuses it instead of building
		// a new one.
		if (mViewContainer == null) {
			mViewContainer = new RelativeLayout(getActivity());
		}
		onCreateContentView(inflater, savedInstanceState);
		return mViewContainer;
	 }
	public void onCreateContentView(LayoutInflater inflater,
			Bundle savedInstanceState) 
	{
		if(mViewContainer != null){
			mViewContainer.removeAllViews();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
			
			View view = onCreateViewComplete(inflater, mViewContainer, savedInstanceState);
			if(view != null){
				 mViewContainer.addView(view, params);
			}
		}
	}

	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		ViewGroup vp = (ViewGroup)mViewContainer.getParent();
		if (vp != null) 
		{
			mViewContainer.removeAllViewsInLayout();
			vp.removeView(mViewContainer);
		}
	}
	public abstract View onCreateViewComplete(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
	
}
