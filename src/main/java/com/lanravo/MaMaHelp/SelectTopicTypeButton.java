/*
 * Wraps one tab of the type selector, injecting its title and right-side indicator from the given
 * root view. setImageNormal and setImageSelect set the title's top drawable, hide or show the
 * indicator, and update the flag that isSelected returns.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;

public class SelectTopicTypeButton {

	private Activity mContext;
	private boolean mSelected = false;// false未选中，true选中
	@ViewInject(R.id.select_topic_type_home_page_check_btn_text)
	public TextView mTitle;
	@ViewInject(R.id.select_topic_type_home_page_check_btn_right)
	public ImageView mRight;

	public SelectTopicTypeButton(Activity c, View rootView) {
		this.mContext = c;
		// Injection must run before either setter, because both use mTitle and mRight.
		ViewInjectUtils.inject(this, rootView);
	}

	/**
	 * 将mTitle设置为正常状态的img
	 */
	public void setImageNormal(int drawable) {
		mTitle.setCompoundDrawablesWithIntrinsicBounds(null, mContext
				.getResources().getDrawable(drawable), null, null);
		mRight.setVisibility(View.GONE);
		mSelected = false;
	}

	/**
	 * 将mTitle设置为选中状态的img
	 */
	public void setImageSelect(int drawable) {
		mTitle.setCompoundDrawablesWithIntrinsicBounds(null, mContext
				.getResources().getDrawable(drawable), null, null);
		mRight.setVisibility(View.VISIBLE);
		mSelected = true;
	}

	public boolean isSelected() {
		return mSelected;
	}
}
