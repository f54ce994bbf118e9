/*
 * Shows a list of image URLs as square thumbnails sized for four per row, capped at maxImgNum
 * items. getView creates an ImageView with a computed size on first use, and each bind loads the
 * URL into it.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesImageAdapter extends BaseAdapter {

	private Activity mContext = null;
	private List<String> mImages = new ArrayList<String>();
	private LayoutInflater mInflater = null;
	/**
	 * Overwritten by the constructor, so the default applies only to code that never goes through
	 * it.
	 */
	private int maxImgNum = 8;

	public MyFavoritesImageAdapter(Activity context,List<String>images,int maxNum) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.maxImgNum  = maxNum;
		if(images != null){
			mImages.clear();
			mImages.addAll(images);
		}
	}


	public void updateByAddAll(List<String>images){
		// Null or empty input is ignored, so the old images stay on screen.
		if(images != null && images.size() > 0){
			mImages.clear();
			mImages.addAll(images);
			notifyDataSetChanged();
		}
	}

	
	@Override
	public int getCount() {
		// At most maxImgNum cells; for example 10 URLs with a limit of 8 show 8.
		return mImages != null && mImages.size() > maxImgNum ? maxImgNum:mImages.size();
	}

	@Override
	public String getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		final String  pic = getItem(position);

		if (convertView == null) {
			imageView = new ImageView(mContext);
			convertView = imageView;
			WindowManager wm = mContext.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			// With a 1080px screen at density 3: (1080 - 90 - 27) / 4 = 240px per square cell.
			int ImgWidth = (width - Tools.dip2px(mContext, 30) - Tools.dip2px(mContext, 3) * 3) / 4;
			imageView.setLayoutParams(new AbsListView.LayoutParams(ImgWidth, ImgWidth));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}

		imageLoader.displayImage(pic, imageView, OptionsManager.optionsPicMidle);

		return convertView;
	}

}
