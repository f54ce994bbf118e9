/*
 * Sets up the head's advertising views: a weighted ad view that is sized from the screen width and
 * reports exposures, and the holder's ad pager, which is pointed at the ad endpoint.
 */
package com.obtetia.head;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.prirerix.home.main.ObtetiaMainFragment;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.BrushAd;

import java.util.LinkedHashMap;
import java.util.List;

public class ObtetiaOtherUtil {

	public static void addObtetiaAdView(ObtetiaHeadHolder holder,AdvertisementBean addata){
		final Context context = ((ObtetiaMainFragment)holder.obtetiaAct).activity;
		final WeightAdvertisementView advView = new WeightAdvertisementView(context);
		advView.setAdData(addata);
		// Keeps a 750:240 ratio; a 1080px-wide screen gives 1080*240/750 = 345 after integer
		// division.
		int adHeight = LocalDisplay.SCREEN_WIDTH_PIXELS* 240/750 ;
		advView.setAdvLayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS,adHeight);
		advView.setLayoutParams(new AbsListView.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS,adHeight));
		// Clicks are ignored and exposures only forward their tracking URLs to BrushAd.
		advView.setAdListener(new WeightAdvertisementView.ADListener() {
			@Override
			public void onclick(View v, int index, String adid,List<String> clickLinks) {
			}
			@Override
			public void onExposure(String adid,  int index,List<String> exposureUrls) {
				BrushAd.expoSureUrl(context, exposureUrls);
			}
		});
	}
	
	public static void addObtetiaAdView(ObtetiaHeadHolder holder){
		final AdvPagerView apv = holder.apv;
		apv.setAdSize(6);
		apv.setDotAlign(2);
		apv.hasClose(false);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The pager fetches its ads from the host's adshow path using these two query values.
		params.put("mvc", ""+1);
		params.put("pid", "225");
		apv.setUrl(BaseDefine.host + "/ad-lmb/adshow", params);
	}
}
