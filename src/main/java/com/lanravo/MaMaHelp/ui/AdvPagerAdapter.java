/*
 * Slide adapter that adds nothing to SliderAdapter beyond taking a Context.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.Context;

import cn.lmbang.common.uimodule.slider.SliderAdapter;

public class AdvPagerAdapter extends SliderAdapter{
    public AdvPagerAdapter(Context context) {
        super(context);
    }
}
