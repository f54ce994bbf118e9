/*
 * Backs a two-column grid of welfare banners, each drawn by a WelfareAdView that receives a width
 * computed once from the screen size. A null list becomes an empty one, so getCount never needs a
 * null check.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.model.WelfareBanner;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.WelfareAdView;

import java.util.ArrayList;
import java.util.List;

public class WelfareActiveGridAdapter extends BaseAdapter {

	private Context context;
	private List<WelfareBanner> activeList;
	private int itemWidth = -1;

	public WelfareActiveGridAdapter(Context context, List<WelfareBanner> ad) {
		this.context = context;
		// Needs context, which is set first, and runs before the list is stored.
		calculatePicHeight();
		setVedioList(ad);
	}
	
	private void setVedioList(List<WelfareBanner> activeList) {
		if (activeList == null) {
			this.activeList = new ArrayList<WelfareBanner>();
		} else {
			this.activeList = activeList;
		}
	}

	private void calculatePicHeight() {
		Point point = Tools.getScreenSize(context);
		// Two columns sharing the screen minus 25dp. With 1080 px and a 75 px margin, (1080 - 75)
		// / 2 = 502 in integer math, so adding 0.5f gives 502.5, which the cast turns back into
		// 502.
		itemWidth = (int) (((point.x - Tools.dip2px(context, 25)) / 2) + 0.5f);
	}

	@Override
	public int getCount() {
		return activeList.size();
	}

	@Override
	public WelfareBanner getItem(int position) {
		return activeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WelfareAdView adView;
		if (convertView == null) {
			adView = new WelfareAdView(context);
			// The width is applied only when the view is created; reused views keep it.
			adView.setItemMargin(itemWidth);
			convertView = adView;
		} else {
			adView = (WelfareAdView) convertView;
		}
		adView.setData(activeList.get(position), position);
		SkinUtil.injectSkin(convertView);
		return convertView;
	}
}
