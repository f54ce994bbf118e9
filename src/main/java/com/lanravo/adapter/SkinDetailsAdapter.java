/*
 * Shows the preview images of a skin and enlarges the selected one. setSelectItem stores the
 * chosen position and triggers a rebind. getView then gives that position a 343dp tall image while
 * the others get 320dp, all 193dp wide.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.R;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;

import java.util.List;

/**
 * 类说明：皮肤详情界面的图片适配器
 *
 */

public class SkinDetailsAdapter extends BaseAdapter{
	
	private Context context;

	private List<String> list;

	/**
	 * Starts at 0, so the first image is enlarged until another position is selected.
	 */
	private int selectItem;
	
	/**
	 * Shared by all instances. It caches in memory and on disk and shows the same large loading
	 * drawable while loading, on failure and for an empty URI.
	 */
	public static DisplayImageOptions optionsPicLarge=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.sq_loading_large).showImageOnLoading(R.drawable.sq_loading_large).showImageOnFail(R.drawable.sq_loading_large).build();
	
	public SkinDetailsAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list was given.
		return list != null ? list.get(position) : null;
	}

	/** 设置选中项
	 * @param selectItem 当前选中项
	 */
	public void setSelectItem(int selectItem) {
		// Selecting the current position again does nothing, avoiding a needless rebind of every
		// row.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(com.lanravo.MaMaHelp.R.layout.skin_details_item, null);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		hold.mImageView = (ImageView) convertView.findViewById(com.lanravo.MaMaHelp.R.id.iv_pric);
		// list is non-null here, because a null list makes getCount return 0 and no row is
		// requested.
		imageLoader.displayImage(list.get(position), hold.mImageView, optionsPicLarge);
		// dip2px converts dp to pixels for the device density, so the selected image is 23dp
		// taller than the others.
		if (selectItem == position) {
			hold.mImageView.setLayoutParams(new LinearLayout.LayoutParams(BaseTools.dip2px(context, 193.0F), BaseTools.dip2px(context, 343.0F)));
		} else {
			hold.mImageView.setLayoutParams(new LinearLayout.LayoutParams(BaseTools.dip2px(context, 193.0F), BaseTools.dip2px(context, 320.0F)));
		}
		
		return convertView;
	}
	
	private static class ViewHold {
		private ImageView mImageView;
	}

}
