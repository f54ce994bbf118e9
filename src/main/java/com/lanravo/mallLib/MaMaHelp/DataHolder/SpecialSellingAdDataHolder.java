package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;
import cn.lmbang.ui.adapterview.DataHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.view.slider.SliderLayout;
import com.lanravo.mallLib.view.slider.TextSliderView;

import java.util.ArrayList;

/**
 * The banner slider at the top of the special-selling page; data is the list of
 * SpecialSelling.SpecialSellingAd banners. mDemoSlider is the slider last built, which the page
 * starts and stops as it shows and hides.
 */
public class SpecialSellingAdDataHolder extends DataHolder {
	public SliderLayout mDemoSlider;

	public SpecialSellingAdDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		mDemoSlider = new SliderLayout(context);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		mDemoSlider.setLayoutParams(new AbsListView.LayoutParams(-1, width * 2 / 5));
		ArrayList<SpecialSelling.SpecialSellingAd> banners = (ArrayList<SpecialSelling.SpecialSellingAd>) data;
		int index = 0;
		for (SpecialSelling.SpecialSellingAd ad : banners) {
			TextSliderView slider = new TextSliderView(context, ad, index++);
			slider.image(ad.ad_img).setScaleType(BaseSliderView.ScaleType.Fit);
			mDemoSlider.addSlider(slider);
		}
		// A single banner has nothing to cycle to.
		if (banners.size() == 1) {
			mDemoSlider.stopAutoCycle();
		}
		mDemoSlider.setDuration(3200);
		return mDemoSlider;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
	}

	@Override
	public int getType() {
		return 4;
	}
}
