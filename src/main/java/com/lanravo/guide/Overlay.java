package com.lanravo.guide;

import android.graphics.Color;

import com.lanravo.base.LocalDisplay;

/**
 * Overlay: Overlay is the style of the background
 */
public class Overlay {

	public static int Circle = 0;
	public static int Rectangle = 1;

	// whether the area in the hole is disabled be clicked
	public boolean mDisableClick;

	// color of the background except the hole
	public int mBackgroundColor;

	// Shape of the hole area
	public int mHoleStyle;

	// radius of the Circle hole
	public int mHoleRadius;

	/**
	 * Defaults: clicks in the hole disabled, translucent black background (alpha 0x55 of 0xFF), a
	 * circular hole, and radius 0 until set.
	 */
	public static Overlay OverlayDefault(){
	    return new Overlay();
    }

	private Overlay(){
	    this(true, Color.parseColor("#55000000"), Circle);
    }


	public Overlay(boolean disableClick, int backgroundColor, int holeStyle) {
		mDisableClick = disableClick;
		mBackgroundColor = backgroundColor;
		mHoleStyle = holeStyle;
	}

	public Overlay setBackgroundColor(int backgroundColor) {
		mBackgroundColor = backgroundColor;
		return this;
	}

	public Overlay disableClick(boolean disableClick) {
		mDisableClick = disableClick;
		return this;
	}

	public Overlay setHoleStyle(int style) {
		mHoleStyle = style;
		return this;
	}

	/**
	 * Takes the radius in dp and stores it in pixels, truncated: 20 at density 2.0 gives 40.
	 */
	public Overlay setHoleRadius(int radius) {
		mHoleRadius = (int) (radius * LocalDisplay.SCREEN_DENSITY);
		return this;
	}
}
