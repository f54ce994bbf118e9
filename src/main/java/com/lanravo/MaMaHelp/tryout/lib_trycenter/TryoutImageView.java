package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.widget.ImageView;

/**
 * One picture of TryoutGallery, made with the size of its decoded bitmap and shown whole,
 * centred on the screen.
 */
public class TryoutImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;

	public TryoutImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		setScaleType(ScaleType.FIT_CENTER);
	}
}
