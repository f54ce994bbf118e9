/*
 * Shows a grid of images from the supplied list, handing each item's _data string to the image
 * loader and showing one of two check-mark views according to a position-keyed map given through
 * setSelect. Each inflated cell keeps an ItemHolder in its tag so recycled cells skip the view
 * lookups.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratenix.ImageLoaderNew;
import com.lanravo.R;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.mallLib.MaMaHelp.base.domain.Images;

import java.util.HashMap;
import java.util.List;

public class BucketDetailAdapter extends BaseAdapter {

	private Context context;
	private List<Images> imagesList;
	/**
	 * Maps list positions to selection state; getView unboxes the entry for every position it
	 * draws, so setSelect must supply an entry for each position before the grid asks for views.
	 */
	private HashMap<Integer, Boolean> isSelected;

	public BucketDetailAdapter(Context context, List<Images> imagesList) {
		this.context = context;
		this.imagesList = imagesList;

	}

	public void setSelect(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	public int getCount() {
		return imagesList.size();
	}

	/**
	 * Returns the position itself, not the Images object; callers read the list they passed in.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Images image = imagesList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lmall_micro_diary_photos_gv_items, parent, false);
		}
		// A recycled view whose tag is not an ItemHolder gets a fresh holder, so the cast below
		// always succeeds.
		if (!(convertView.getTag() instanceof ItemHolder)) {
			ItemHolder iteHolder = new ItemHolder(convertView);
			convertView.setTag(iteHolder);
		}
		ItemHolder holder = (ItemHolder) convertView.getTag();
		if (image != null) {
			ImageLoaderNew.loadStringRes(holder.photo, image._data);
		} else {
			holder.photo.setVisibility(View.GONE);
			holder.photo_ok_press_iv.setVisibility(View.GONE);
			holder.photo_ok_iv.setVisibility(View.VISIBLE);
		}

		// Of the pressed and plain check-mark views, one is shown and the other hidden, chosen by
		// this position's selection entry.
		if (isSelected.get(position)) {
			holder.photo_ok_press_iv.setVisibility(View.VISIBLE);
			holder.photo_ok_iv.setVisibility(View.GONE);
		} else {
			holder.photo_ok_press_iv.setVisibility(View.GONE);
			holder.photo_ok_iv.setVisibility(View.VISIBLE);
		}

		return convertView;

	}

	public static class ItemHolder {
		ImageView photo;
		ImageView photo_ok_press_iv;
		ImageView photo_ok_iv;

		ItemHolder(View convertView) {
			photo = (ImageView) convertView.findViewById(R.id.photo);
			photo_ok_press_iv = (ImageView) convertView.findViewById(R.id.photo_ok_press_iv);
			photo_ok_iv = (ImageView) convertView.findViewById(R.id.photo_ok_iv);
		}

	}
}
