/*
 * Builds one full-size ad image page for a slider from an AdInfo, loading its picture
 * asynchronously through the shared ImageLoader and handling taps on it. The click handler reads
 * the AdInfo back from the view's tag and reports exposure through BrushAd. It then opens the ad
 * target from its type id and value, logs two analytics events, and finally notifies an optional
 * listener with the slot index and ad id.
 */
package com.prirerix.home.widget.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.bean.AdInfo;
import com.prirerix.home.utils.Common;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.BrushAd;

public class FoundAdvertisementItemView extends BaseSliderView {

	private Activity activity = null;
	private AdInfo item = null;
	private ImageLoader imageLoader = null;
	private FoundAdvertisementItemViewADListener adListener = null;
	/**
	 * Position of this page in the slider; it goes into the string tag, the click analytics
	 * payload and the listener callback.
	 */
	private int index;
	public FoundAdvertisementItemView(Activity activity, AdInfo item, int index) {
		super(activity);
		this.item = item;
		this.index = index;
		this.activity = activity;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView() {
		ImageView imgg = new ImageView(activity);
		ViewPager.LayoutParams param = new ViewPager.LayoutParams();
		param.height = ViewPager.LayoutParams.MATCH_PARENT;
		param.width = ViewPager.LayoutParams.MATCH_PARENT;
		imgg.setLayoutParams(param);
		imgg.setScaleType(ImageView.ScaleType.FIT_XY);
		String str = "";
		String tag = item.getAd_id();
		// A null or empty ad id becomes the empty string, so index 2 yields the tag "|2", while id
		// "a1" at index 2 yields "a1|2".
		tag = (TextUtils.isEmpty(tag))?str:tag;
		tag = tag+"|"+index;
		imgg.setTag(tag);
		String pic = item.getPic();
		// The image is loaded only when the URL is non-null, non-empty and not just
		// PregDefine.host.
		if (pic != null
				&& !"".equals(pic)
				&& !pic
						.equals(PregDefine.host)) {
			imageLoader.displayImage(
					item.getPic(), imgg,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(
								String imageUri,
								View view,
								Bitmap loadedImage) {
							if (loadedImage != null) {
								if (null != view) {
									Drawable drawable = new BitmapDrawable(
											loadedImage);
									view.setBackgroundDrawable(drawable);
								}
							}
						}
					});
		}

		// The click handler casts this tag back to AdInfo, so it must stay the item itself; it
		// replaces the string tag set above.
		imgg.setTag(item);
		imgg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdInfo info = (AdInfo)v.getTag();
				BrushAd.expoSureUrl(getContext(), info.brushurls);
				Bundle bundle = new Bundle();
				bundle.putString("typeId", info.getTypeid());
				bundle.putString("typeValue", info.getTypevalue());
				Common.JumpFromAD(activity, bundle);
				//点击
				BaseTools.collectStringData(activity,"20011", "3|"+info.getAd_id()+"|"+index+"|1| ");//广告点击率
				BaseTools.collectStringData(activity,"21387", info.getAd_id()+"| | | | ");
				if(adListener!=null)
					adListener.onclick(index,info.getAd_id());
			}
			
		});
		return imgg;
	}
	
	public void setFoundAdvertisementItemViewAdListener(FoundAdvertisementItemViewADListener listener){
		
		adListener = listener;
	}
	public interface FoundAdvertisementItemViewADListener{
		public void onclick(int index,String id);
	}
}
