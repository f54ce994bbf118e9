/*
 * Shows a top category's advert picture as a full-width, fixed-height image row in the category
 * list.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.lanravo.mallLib.MaMaHelp.domain.GoodsCategory;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The advert picture (ad_pic) of a top category, above its sub-categories.
 */
public class MallCategoryBannerDataHolder extends DataHolder {

	public MallCategoryBannerDataHolder(GoodsCategory category) {
		super(category);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		ImageView imageView = new ImageView(context);
		// 90 dp tall; at density 2 this is 180 px.
		imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (90 * context.getResources().getDisplayMetrics().density)));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		onUpdateView(context, position, imageView, data);
		return imageView;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		// With no options passed, Universal Image Loader uses the default display options of its
		// configuration.
		ImageLoader.getInstance().displayImage(((GoodsCategory) data).ad_pic, (ImageView) view);
	}

	@Override
	public int getType() {
		// View type 2 differs from the child row's 1, so the banner and category rows report
		// different types.
		return 2;
	}
}
