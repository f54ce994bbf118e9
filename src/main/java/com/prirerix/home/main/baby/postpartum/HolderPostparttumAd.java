/*
 * Shows one advertisement banner on the postpartum screen. Each update with an ad whose type is
 * above 0 builds a fresh WeightAdvertisementView that replaces any earlier one; a null ad, or a
 * type of 0 or below, hides the container.
 */
package com.prirerix.home.main.baby.postpartum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusPostpartumBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class HolderPostparttumAd extends
		PostpartumBaseHolder<PPFetusPostpartumBean.Ad> {

	private final LinearLayout mAdvertisement;

	public HolderPostparttumAd(PPPostpartumRecoveryAct mActivity) {
		super(mActivity);
		mAdvertisement = (LinearLayout) mActivity
				.findViewById(R.id.pp_baby_main_advertisement);
	}

	@Override
	public void updateData(PPFetusPostpartumBean.Ad ad) {
		if (ad != null && ad.type > 0) {
			WeightAdvertisementView view = new WeightAdvertisementView(mActivity);
			view.setAdData(PPFetusPostpartumBean.Ad.convert(ad));
			// Height is 20/75 of the screen width in integer pixels: 1080 px wide gives 288 px
			// high.
			int height = LocalDisplay.SCREEN_WIDTH_PIXELS * 20 /75;
			view.setAdvLayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, height);
			view.setLayoutParams(new ViewGroup.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, height));
			view.setChangeListioner(new WeightAdvertisementView.ChangeListioner() {
				@Override
				public void onChange(View view) {
					// The view's change callback hides the whole container.
					mAdvertisement.setVisibility(View.GONE);
				}
			});
			view.setAdListener(new WeightAdvertisementView.ADListener() {
				@Override
				public void onclick(View v, int index, String url, List<String> params) {
					// Clicks log the banner index; exposures log the times count.
					ToolCollecteData.collectStringData(mActivity, "21481", (index + "| | | | "));
				}

				@Override
				public void onExposure(String url, int times, List<String> params) {
					ToolCollecteData.collectStringData(mActivity, "21482", (times + "| | | | "));
				}
			});
			mAdvertisement.removeAllViews();
			mAdvertisement.addView(view);
			mAdvertisement.setVisibility(View.VISIBLE);
		} else {
			mAdvertisement.setVisibility(View.GONE);
		}
	}
}
