/*
 * Advertisement pager adapter that passes its context to SliderAdapter and adds no behavior.
 */
package com.lanravo.MaMaHelp.lib_adv.ui;

import android.content.Context;

import cn.lmbang.common.uimodule.slider.SliderAdapter;

public class AdvPagerAdapter extends SliderAdapter {

	public AdvPagerAdapter(Context context) {
		super(context);
	}
}
