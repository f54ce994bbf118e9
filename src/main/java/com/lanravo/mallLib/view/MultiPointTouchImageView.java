package com.lanravo.mallLib.view;

import android.content.Context;
import android.view.ViewGroup;

import uk.co.senab.photoview.PhotoView;

/**
 * A picture viewer that zooms with two fingers (or a double tap) and pans while zoomed, sized to
 * the given area: PhotoView, made with the width and height it fills.
 */
public class MultiPointTouchImageView extends PhotoView {

	public MultiPointTouchImageView(Context context, int width, int height) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
	}
}
