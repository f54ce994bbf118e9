/*
 * A layout that stacks an image view filling it and a small loading spinner centred on top, and
 * loads a URL into the image through the shared ImageLoader with a fixed option set. The spinner
 * appears when loading starts and hides on failure, on cancellation or when a usable result
 * arrives. One loader puts the bitmap into the view as it is. The other also resizes the image
 * view to the layout's current width, scaling the height to keep the bitmap's aspect ratio.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.LocalDisplay;

public class PictureImageView extends RelativeLayout {

	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private Context mContext;

	public PictureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		init();
	}

	public PictureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}

	public PictureImageView(Context context) {
		super(context);
		mContext=context;
		init();
	}

	/**
	 * The image is added first and the spinner second, so the spinner is drawn over the image at
	 * the centre.
	 */
	protected void init() {
		mImageView = new ImageView(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		params.addRule(CENTER_IN_PARENT);
		mImageView.setLayoutParams(params);
		addView(mImageView);
		
		mProgressBar = new ProgressBar(mContext);
		mProgressBar.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.loading_picture));
		 // The spinner is a fixed 15 dp square, converted to pixels for the current screen.
		 LayoutParams params2 = new LayoutParams(LocalDisplay.dp2px(15), LocalDisplay.dp2px(15));
		 params2.addRule(CENTER_IN_PARENT);
		 mProgressBar.setLayoutParams(params2);
		 addView(mProgressBar);
	}

	/**
	 * w and h are not read. The image keeps the match-parent size and centre-crop scaling set in
	 * init.
	 */
	public void setUrl(String url,int w,int h) {
		ImageLoader.getInstance().displayImage(url , mImageView, PregImageOption.albumDefaultPic9Options, new ImageLoadingListener() {
					
					 @Override
				    public void onLoadingStarted(String imageUri, View view) {
						 
						 mProgressBar.setVisibility(View.VISIBLE);
				    }
					 
				    @Override
				    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				    	mProgressBar.setVisibility(View.GONE);
				    }
				    @Override
				    public void onLoadingComplete(final String imageUri, final View view, Bitmap loadedImage) {
				   
				    	// With no bitmap or no URI the callback returns before touching the
				    	// spinner or the image.
				    	if(loadedImage==null|| imageUri==null){
				    		return;
				    	}
						mProgressBar.setVisibility(View.GONE);
						
				    	mImageView.setImageBitmap(loadedImage);
				    	
				    }

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						mProgressBar.setVisibility(View.GONE);
					}
		});
		
	}
	
	/**
	 * 宽度为控件宽度，高度等比例
	 * @param url
	 */
	public void setUrl(String url){
		ImageLoader.getInstance().displayImage(url , mImageView, PregImageOption.albumDefaultPic9Options, new ImageLoadingListener() {
			 @Override
		    public void onLoadingStarted(String imageUri, View view) {
				 mProgressBar.setVisibility(View.VISIBLE);
		    }
			 
		    @Override
		    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		    	mProgressBar.setVisibility(View.GONE);
		    }
		    @Override
		    public void onLoadingComplete(final String imageUri, final View view, Bitmap loadedImage) {
		   
		    	if(loadedImage==null|| imageUri==null){
		    		return;
		    	}
		    	
		    	int mOrginWidth=loadedImage.getWidth();
		    	int mOrginHeight=loadedImage.getHeight();
		    	
		    	// The target width is this layout's own width at the moment loading completes.
		    	int mMaxImageSize=getWidth();
		    	
				mProgressBar.setVisibility(View.GONE);
				
		    	mImageView.setImageBitmap(loadedImage);
		    	mImageView.getLayoutParams().width =  mMaxImageSize;
		    	// Integer arithmetic, multiplied before dividing. A 600 px view and an 800 x 333
		    	// bitmap give 600 * 333 / 800 = 249 px, with the fraction dropped.
		    	mImageView.getLayoutParams().height = mMaxImageSize * mOrginHeight / mOrginWidth;
		    	// Needed so the changed layout params take effect.
		    	mImageView.requestLayout();
		    }
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				mProgressBar.setVisibility(View.GONE);
				
			}
			});
	}
}
