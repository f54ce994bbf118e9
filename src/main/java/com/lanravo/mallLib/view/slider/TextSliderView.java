/*
 * A slider page whose view is inflated fresh on each getView call, tagged with a caller-supplied
 * object and index, wired to the base class's events and filled with the image at getUrl() through
 * Universal Image Loader. While loading and after a failure it shows a centered placeholder
 * drawable; on success it stretches the loaded bitmap to fill the view.
 */
package com.lanravo.mallLib.view.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.R;

public class TextSliderView extends BaseSliderView {
	/**
	 * Stored on the inflated root under tag_first so whoever handles the view can read it back.
	 */
	private Object tag;
	/**
	 * Stored under tag_second alongside tag.
	 */
	private int index = 0;

	public TextSliderView(Context context, Object tag, int index) {
		super(context);
		this.tag = tag;
		this.index = index;
	}

	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.lmall_slider_render_type_text, null);
		// Tags go on the root view, not the image, so readers must look them up on the root.
		v.setTag(R.id.tag_first, this.tag);
		v.setTag(R.id.tag_second, index);
		ImageView target = (ImageView) v
				.findViewById(R.id.daimajia_slider_image);
		bindEventAndShow(v, target);
		ImageLoader.getInstance().displayImage(getUrl(), target, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);

				ImageView imageView = (ImageView) view;
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setImageResource(R.drawable.lmall_goodspicloadinglit);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				ImageView imageView = (ImageView) view;
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setImageResource(R.drawable.lmall_goodspicloadinglit);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// A null or zero-width bitmap leaves the placeholder in place.
				if (loadedImage != null && loadedImage.getWidth() > 0) {
					ImageView imageView = (ImageView) view;
					// FIT_XY stretches the image to the view's bounds, ignoring aspect ratio.
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageBitmap(loadedImage);
				}

			}
		});
		return v;
	}
}
