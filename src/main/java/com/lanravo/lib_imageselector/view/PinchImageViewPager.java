package com.lanravo.lib_imageselector.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pages through pictures; while the main (shown) picture is zoomed and can still move sideways,
 * a horizontal drag moves the picture instead of turning the page.
 */
public class PinchImageViewPager extends ViewPager {
    private PinchImageView mMainPinchImageView;

    public PinchImageViewPager(Context context) {
        super(context);
    }

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainPinchImageView(PinchImageView pinchImageView) {
        mMainPinchImageView = pinchImageView;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v == mMainPinchImageView && mMainPinchImageView.canScrollHorizontally(-dx)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
