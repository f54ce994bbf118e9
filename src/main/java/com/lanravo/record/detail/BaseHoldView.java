/*
 * Base for record detail list rows: the constructor inflates the given layout, tags its root with
 * this holder and calls initView, after which updateViewData binds one comment item at a position.
 */
package com.lanravo.record.detail;

import android.view.View;

import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.record.RecordDetailActivity;

public abstract class BaseHoldView {

	protected RecordDetailActivity activity;
	private View mItemView;
	
	public BaseHoldView(RecordDetailActivity activity, int layoutResId){
		this.activity = activity;
		mItemView = View.inflate(activity, layoutResId, null);
		mItemView.setTag(this);
		// This runs inside the constructor, before any subclass constructor body or field
		// initializer, so overrides may use only the state set above.
		initView(mItemView);
	}

	public View getmItemView(){
		return mItemView;
	};
	/**
	 * 初始化Item中的视图
	 */
	abstract void initView(View view);
	
	public abstract void updateViewData(TopicDetailModel.TopicCommentsItem item, int position);
	
 
	
}
