/*
 * Image view that forces its height to width × ratio once a nonzero ratio is set; a width of 400
 * with a ratio of 0.5 gives an exact height of 200. With a ratio of 0, the incoming height spec is
 * used unchanged.
 */
package com.lanravo.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class RatioImageView extends AppCompatImageView {

	private float ratio;

	public RatioImageView(Context context) {
		super(context);
	}

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		if (ratio != 0) {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width * ratio), View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * requestLayout makes the new ratio take effect on the next measure.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
	}
}
