/*
 * Base for dial-plate views: creates the shared Rotater at construction, then has it derive its
 * circle geometry and angles from the computed size once measuring finishes.
 */
package com.prirerix.home.widget.weight.plate;

import android.content.Context;
import android.util.AttributeSet;

import com.prirerix.home.widget.weight.BaseDrawView;

public abstract class BasePlateView extends BaseDrawView {
	protected Rotater mRotater = null;

	public BasePlateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mRotater = new Rotater();
	}

	@Override
	protected void onMeasureComplete() {
		mRotater.computeAttributes(mComputeWidth, mComputeHeight);
	}

}
