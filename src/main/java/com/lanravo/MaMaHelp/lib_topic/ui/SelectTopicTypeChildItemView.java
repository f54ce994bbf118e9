/*
 * Shows one menu item, an icon with a caption, from an inflated layout. Callers create it, call
 * setItemData to fill it, and may call setImageLayout to reset the icon's sizing.
 */
package com.lanravo.MaMaHelp.lib_topic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.lib_topic.R;

public class SelectTopicTypeChildItemView extends RelativeLayout{
	private ImageView mIv_item_icon;
	private TextView mTxt_item_text;		//文字按钮

	public SelectTopicTypeChildItemView(Context context) {
		this(context,null);
	}

	public SelectTopicTypeChildItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.select_topic_type_child_item,this);
		mIv_item_icon = (ImageView) findViewById(R.id.iv_item_icon);
		mTxt_item_text = (TextView) findViewById(R.id.txt_item_text);
	}


	/**
	 * Sets the caption and the icon together, so both must be supplied on each call.
	 */
	public void setItemData(String text,int imageResId){
		mTxt_item_text.setText(text);
		mIv_item_icon.setImageResource(imageResId);
	}

	/**
	 * Replaces the icon's layout params with fresh wrap-content RelativeLayout params, which drops
	 * any rules or margins the XML gave the icon.
	 */
	public void setImageLayout() {
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mIv_item_icon.setLayoutParams(layoutParams);
	}
}
