/*
 * Base list-row holder: it inflates a layout, tags the root with itself, and lets subclasses bind
 * data.
 */
package com.obtetia.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.obtetia.adapter.PregObtetiaAdapter;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;

/**
 * ViewHolder基类
 * 
 */

public abstract class BaseViewHolder<T> {

	private View mItemView;
	protected Context context;
	private SparseArray<View> views = new SparseArray<View>();

	public BaseViewHolder(Context context,int contentView) {
		this.context = context;
		// The layout is inflated without a parent, so its root layout params are not taken from
		// any container.
		mItemView = View.inflate(context, contentView,
				null);
		mItemView.setTag(this);
		// This runs inside the superclass constructor, before subclass field initializers, so
		// fields assigned in initView must have no initializers.
		initView(mItemView);
	}

	abstract void initView(View item);

	public abstract void updateViewData(T t, int pos,PregObtetiaAdapter adapter);

	public View getView(int id) {
		// Lookups are cached per id; an id that is not found caches null and is searched again
		// each time.
		View childView = views.get(id);
		if (childView == null) {
			childView = mItemView.findViewById(id);
			views.put(id, childView);
		}
		return childView;
	}

	public View getmItemView() {
		return mItemView;
	}
	
	/**
	 * The context must be an LmbBaseActivity, or this cast throws.
	 */
	protected void textViewToHighLightAndeEmoji(TextView textView,String string){
		((LmbBaseActivity)context).setEmojiTextView(textView, string, false);
	}
}
