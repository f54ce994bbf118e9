/*
 * Pages through a list of image URLs, one zoomable PhotoView per page, with a progress bar shown
 * while each image loads. The constructor builds one DisplayImageOptions shared by all pages and
 * keeps the list it is given. instantiateItem inflates a page, starts the load with an
 * ImgLoadingListener bound to that page's views, and adds the page to the ViewPager. destroyItem
 * removes it again.
 */
package com.lanravo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 
 * package desc：晒图大图浏览
 * 
 */
public class DressUpDetailBigImgPagerAdapter extends PagerAdapter {
	
	/** log tag */
	private static final String TAG = "DressUpDetailBigImgAdapter";
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions options;
	
	Context context;
	
	private List<String> bigImgPathsList;
	
	public DressUpDetailBigImgPagerAdapter(Context context, List<String> bigImgPathsList) {
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		// While loading, for an empty URI and on failure, default_normal_pic is shown. The view is
		// cleared before each load. Images are cached on disk, scaled EXACTLY, decoded as RGB_565
		// (2 bytes per pixel instead of 4 for ARGB_8888), rotated per EXIF data and faded in over
		// 100 ms.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_normal_pic)
				.showImageForEmptyUri(R.drawable.default_normal_pic).showImageOnFail(R.drawable.default_normal_pic)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100))
				.build();
		setBigImgPathsList(bigImgPathsList);
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0. A non-null list is kept by
	 * reference, so later changes to it show up here.
	 */
	private void setBigImgPathsList(List<String> bigImgPathsList) {
		if (bigImgPathsList == null) {
			this.bigImgPathsList = new ArrayList<String>();
		} else {
			this.bigImgPathsList = bigImgPathsList;
		}
	}

	@Override
	public int getCount() {
		return this.bigImgPathsList.size();
	}

	@Override
	public void destroyItem(View container, int position, Object arg2) {
		if (null != arg2)
			((ViewPager) container).removeView((View) arg2);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
		// so all pages are rebuilt from the current list.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so an identity comparison is enough to
		// match a page to its view.
		return arg0 == arg1;
	}

	@Override
	public View instantiateItem(View container, int position) {
		View convertView = View.inflate(this.context, R.layout.dress_up_detail_big_img_items, null);
		PhotoView ivBigImg = (PhotoView) convertView.findViewById(R.id.iv_big_img_item);
		ProgressBar pbLoading = (ProgressBar) convertView.findViewById(R.id.pb_big_img_item);
		String url = this.bigImgPathsList.get(position);
		
		// The listener holds this page's own PhotoView and progress bar, so a callback for one
		// page never changes another.
		imageLoader.displayImage(url, ivBigImg, options, new ImgLoadingListener(ivBigImg, pbLoading));
		((ViewPager) container).addView(convertView, 0);
		return convertView;
	}
	
	/**
	 * Keeps the progress bar visible from the start of a load until the load completes, fails or
	 * is cancelled.
	 */
	class ImgLoadingListener implements ImageLoadingListener{
		
		private ProgressBar pbLoading;
		
		private PhotoView ivBigView;
		
		public ImgLoadingListener(){
			
		}
		
		public ImgLoadingListener(PhotoView ivBigView, ProgressBar pbLoading){
			this.pbLoading = pbLoading;
			this.ivBigView = ivBigView;
		}

		@Override
		public void onLoadingCancelled(String imageUrl, View view) {
			Logcat.d("onLoadingCancelled url = " + imageUrl);
			this.pbLoading.setVisibility(View.GONE);
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onLoadingComplete(String imageUrl, View view, Bitmap loadImg) {
			Logcat.d("onLoadingComplete = " + imageUrl);
			this.pbLoading.setVisibility(View.GONE);
			// On success the PhotoView gets RelativeLayout params that fill its parent before the
			// bitmap is set.
			this.ivBigView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			this.ivBigView.setImageBitmap(loadImg);
		}

		@Override
		public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
			Logcat.d("onLoadingFailed imageUrl = " + imageUrl);
			this.pbLoading.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingStarted(String imageUrl, View view) {
			Logcat.d(TAG, "onLoadingStarted imageUrl = " + imageUrl);
			this.pbLoading.setVisibility(View.VISIBLE);
		}
	}

}
