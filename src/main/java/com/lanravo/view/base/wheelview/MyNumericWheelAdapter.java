package com.lanravo.view.base.wheelview;

import android.app.Activity;

/**
 * The quantity wheel of a goods' order: the numbers minValue..maxValue. The goods' selection
 * flag decides where the caller starts the wheel, not the numbers.
 */
public class MyNumericWheelAdapter extends NumericWheelAdapter {

    public MyNumericWheelAdapter(Activity activity, int minValue, Integer maxValue, String goodsSelect) {
        super(activity, minValue, maxValue);
    }
}
