/*
 * Pages through a list of image paths or URLs in a zoomable gallery. Each page is a
 * PregUrlTouchImageView whose bitmap is loaded asynchronously, and whichever page becomes primary
 * is handed to the PregGalleryViewPager as its current view.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.PregBasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.PregGalleryViewPager;
import ru.truba.touchgallery.TouchView.PregUrlTouchImageView;
import ru.truba.touchgallery.TouchView.TouchImageView;

/**
 * 查看多图，控制器.
 * 
 */
public class ManyPictureAdapter extends PregBasePagerAdapter {
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 构造函数
	 * @param context
	 * @param resources 资源列表
	 */
    public ManyPictureAdapter(Context context, List<String> resources) {
    	super(context, resources);
    }
   
    /**
     * Stores the primary page's TouchImageView in the pager's mCurrentView. The casts require the
     * container to be a PregGalleryViewPager and the page object to be the view returned by
     * instantiateItem.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ((PregGalleryViewPager)container).mCurrentView = ((PregUrlTouchImageView)object).getImageView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	PregUrlTouchImageView touchImageView = new PregUrlTouchImageView(mContext);
    	final TouchImageView imageView = touchImageView.getImageView();
    	imageView.setVisibility(View.VISIBLE);
    	// The progress bar is hidden from the start, so nothing is shown while the bitmap loads.
    	touchImageView.getProgressBar().setVisibility(View.GONE);
    	String url = mResources.get(position);    	
    	// 本地路径加上 file 前缀
    	if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
    		url = "file:///"+url;
    	}
		// Requests the image at 480 by 480 and sets the bitmap only in onSuccess.
		ImageLoaderNew.loadBitmap(mContext, url,480,480, new SimpleBitmapLoadingListener(){
			@Override
			public void onSuccess(Object object, Bitmap loadedImage) {
				super.onSuccess(object, loadedImage);
				imageView.setImageBitmap(loadedImage);
			}
		});
        touchImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The page is inserted at index 0 of the container, and the same object is returned as the
        // page key later passed to setPrimaryItem.
        container.addView(touchImageView, 0);
        return touchImageView;
    }
}
