/*
 * Fills a grid of ad cells and pads the data so the cell count reaches a multiple of four, up to
 * twelve. changeData pads the list and copies it into mGrid. getView inflates a new cell on every
 * call, shows the cell's text and icon, and reports each exposure URL once per adapter instance,
 * tracking them in rmExPosureurls.
 */
package com.lanravo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.model.GestateAdGrid;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class GestateAdGridAdapter extends BaseAdapter {
	private Activity mContex = null;
	private List<GestateAdGrid> mGrid = new ArrayList<GestateAdGrid>();
	/**
	 * Exposure URLs already reported. The list is never cleared, so a URL reported once is not
	 * reported again, even after changeData replaces the data.
	 */
	private ArrayList<String> rmExPosureurls = new ArrayList<String>();

	public GestateAdGridAdapter(Activity context) {
		this.mContex = context;
	}

	public void changeData(List<GestateAdGrid> list) {
		if (list != null) {
			this.mGrid.clear();

			// Padding appends new GestateAdGrid objects to the caller's list itself. Example: 6
			// items become 8, 2 become 4 and 10 become 12. Exactly 4 or 8 items, or 12 and more,
			// are left as they are.
			int size = list.size();
			if (size < 4) {
				while (list.size() < 4) {
					list.add(new GestateAdGrid());
				}
			} else if (size > 4 && size < 8) {
				while (list.size() < 8) {
					list.add(new GestateAdGrid());
				}
			} else if (size > 8 && size < 12) {
				while (list.size() < 12) {
					list.add(new GestateAdGrid());
				}
			}

			this.mGrid.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mGrid.size();
	}

	@Override
	public GestateAdGrid getItem(int position) {
		return mGrid.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContex).inflate(
				R.layout.gestate_main_header_ad_grid_item, null);
		GestateAdGrid bean = getItem(pos);
		TextView adGridName = (TextView) convertView
				.findViewById(R.id.gestate_main_header_ad_grid_item_text);
		ImageView adGridIcon = (ImageView) convertView
				.findViewById(com.lanravo.R.id.icon);
		
		
		if (!Tools.isEmpty(bean.text)) {
			adGridName.setText(bean.text);
		}
		// Exposure is reported only for cells whose pic is non-empty, and only when the URL is
		// both non-empty and not yet in rmExPosureurls.
		if (!TextUtils.isEmpty(bean.pic)) {
			imageLoader.displayImage(bean.pic, adGridIcon, optionsImage);
			if (!TextUtils.isEmpty(bean.exposureurl) && !rmExPosureurls.contains(bean.exposureurl)) {
				BrushAd.expoSureUrl(mContex, bean.exposureurl);
				rmExPosureurls.add(bean.exposureurl);
			}
		}
		SkinUtil.setTextColor(adGridName, "gray_9");

		SkinUtil.injectSkin(convertView);
		return convertView;
	}

	/**
	 * Shared by every instance; images are cached in memory and on disk.
	 */
	public static DisplayImageOptions optionsImage = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
}
