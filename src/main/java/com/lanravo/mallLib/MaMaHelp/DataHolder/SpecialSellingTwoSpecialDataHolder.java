/*
 * Lays out the SpecialSellingTop banners in one row, each as wide as the others, and a tap on a
 * banner follows its jump_type and jump_link through GotoPageUtil. onCreateView sets the row's
 * height once, from the list it is given. onUpdateView rebuilds the images from the list each time
 * it is called.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lmbang.ui.adapterview.DataHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.utils.GotoPageUtil;

import java.util.ArrayList;

/**
 * The special banners side by side (SpecialSelling.SpecialSellingTop); each opens its jump.
 */
public class SpecialSellingTwoSpecialDataHolder extends DataHolder {

	public SpecialSellingTwoSpecialDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		LinearLayout item = new LinearLayout(context);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		ArrayList<SpecialSelling.SpecialSellingTop> tops = (ArrayList<SpecialSelling.SpecialSellingTop>) data;
		// A quarter of the screen width, e.g. 270px on a 1080px-wide screen; an empty list gives
		// height 0, which hides the row. A later bind does not change this height, even when the
		// list it gets is empty or not.
		item.setLayoutParams(new AbsListView.LayoutParams(-1, tops.isEmpty() ? 0 : width / 4));
		onUpdateView(context, position, item, data);
		return item;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		LinearLayout item = (LinearLayout) view;
		// Clears the images of the last bind, so that rebinding does not pile new banners beside
		// the old ones.
		item.removeAllViews();
		for (final SpecialSelling.SpecialSellingTop top : (ArrayList<SpecialSelling.SpecialSellingTop>) data) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(top.banner, image, getDisplayImageOptions()[0]);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GotoPageUtil.mallGotoPage(context, top.jump_type, top.jump_link, null);
				}
			});
			// Width 0 with weight 1: n banners split the width evenly, e.g. two on 1080px get
			// 540px each.
			item.addView(image, new LinearLayout.LayoutParams(0, -1, 1));
		}
	}

	@Override
	public int getType() {
		return 7;
	}
}
