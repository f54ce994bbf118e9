/*
 * Makes one full-size ImageView page and loads the holder's URL into it through Universal Image
 * Loader; a rebind loads the new URL into the same view.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the goods pictures viewer. Data is the picture URL; the picture is shown whole.
 */
public class GoodsDetailPicturesDataHolder extends DataHolder {

	public GoodsDetailPicturesDataHolder(String url, DisplayImageOptions options) {
		super(url, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_CENTER scales the picture to fit inside the view while keeping its aspect ratio, so
		// no part is cropped.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		onUpdateView(context, position, imageView, data);
		return imageView;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		// The data is the URL string, and the first entry of the holder's display options sets how
		// the image is loaded.
		ImageLoader.getInstance().displayImage((String) data, (ImageView) view, getDisplayImageOptions()[0]);
	}
}
