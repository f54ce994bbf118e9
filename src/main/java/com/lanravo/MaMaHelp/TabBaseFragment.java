/*
 * Abstract tab fragment that places subclass content inside a kept RelativeLayout, with an
 * optional ClickScreenToReload overlay drawn above it. onCreateView inflates the container once
 * and rebuilds its children on every call through onCreateContentView, which asks subclasses for
 * content via onCreateViewComplete. The loading, failure and empty helpers act on the overlay and
 * do nothing when it is absent. onAttach loads the stored longitude, latitude and city.
 * setBigImageView scales a loaded picture to fit its view.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.db.SharePersistent;
import com.lanravo.widget.ClickScreenToReload;

public abstract class TabBaseFragment extends BaseFragment {
	/**
	 * Read in onAttach from SharePersistent under "lon", "lat" and "city", and kept as stored
	 * strings.
	 */
	protected String mLongitude, mLatitude, mCity;
	public ClickScreenToReload clickToReload;
	private RelativeLayout mViewContainer;
	/**
	 * One third of the screen width. setBigImageView keeps the natural width of pictures narrower
	 * than this.
	 */
	private int screenWidthThirdOne;
	private boolean mClickToReloadEnable = true;

	/**
	 * Checked only when onCreateContentView runs. When false, no new overlay is created there.
	 */
	public void setClickToReloadEnable(boolean flag) {
		mClickToReloadEnable = flag;
	}

	public TabBaseFragment() {
		screenWidthThirdOne = Tools.getScreenSize(activity).x / 3;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		mLongitude = SharePersistent.getInstance().getPerference(activity, "lon");
		mLatitude = SharePersistent.getInstance().getPerference(activity, "lat");
		mCity = SharePersistent.getInstance().getPerference(activity, "city");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The container is inflated only once and is reused on later view creation; onDestroyView
		// detaches it so it can be returned again.
		if (mViewContainer == null) {
			View containerView = inflater.inflate(R.layout.mam_base_main, null);
			mViewContainer = (RelativeLayout) containerView.findViewById(R.id.base_container);
		}
		onCreateContentView(inflater, savedInstanceState);
		return mViewContainer;
	}

	public void onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		if (mViewContainer != null) {
			// Old children are removed first. Content and overlay both fill the container, and the
			// overlay is added last so it draws on top.
			mViewContainer.removeAllViews();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (mClickToReloadEnable) {
				clickToReload = new ClickScreenToReload(activity);
				clickToReload.setVisibility(View.GONE);
			}
			final View viewContent = onCreateViewComplete(inflater, mViewContainer, savedInstanceState);
			if (viewContent != null) {
				mViewContainer.addView(viewContent, lp);
			}
			if (clickToReload != null) {
				mViewContainer.addView(clickToReload, lp);
			}
		}
	}

	/**
	 * Subclasses return their content here. Returning null leaves only the overlay in the
	 * container.
	 */
	public abstract View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching from the old parent matters, because ViewGroup.addView throws
		// IllegalStateException when a child already has a parent and this container is returned
		// again next time.
		ViewGroup parent = (ViewGroup) mViewContainer.getParent();
		if (parent != null) {
			mViewContainer.removeAllViewsInLayout();
			parent.removeView(mViewContainer);
		}
	}

	protected void setReloadVisiable() {
		if (clickToReload != null) {
			clickToReload.setVisibility(View.VISIBLE);
			clickToReload.setloadfail();
		}
	}

	public void setLoadDataEmpty() {
		if (clickToReload != null) {
			clickToReload.setVisibility(View.VISIBLE);
			clickToReload.setloadEmpty();
		}
	}

	public void setErrorTips(String msg) {
		if (clickToReload != null) {
			clickToReload.setErrorTips(msg);
		}
	}

	public void setShowButtonGone() {
		if (clickToReload != null) {
			clickToReload.setShowButtonGone();
		}
	}

	protected void setLoadingVisiable() {
		if (clickToReload != null) {
			clickToReload.setVisibility(View.VISIBLE);
			clickToReload.setLoading();
		}
	}

	protected void setClickToReloadGone() {
		if (clickToReload != null) {
			clickToReload.setVisibility(View.GONE);
		}
	}

	protected void setReloadListener(ClickScreenToReload.Reload reloadListener) {
		if (clickToReload != null) {
			clickToReload.setReloadClick(reloadListener);
		}
	}

	protected void setBigImageView(final String picUrl, final ImageView ivPic) {
		imageLoader.displayImage(picUrl, ivPic, options565, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				if (loadedImage != null) {
					// Posted so that the view's measured width is available after layout.
					ivPic.post(new Runnable() {

						@Override
						public void run() {
							int ivMeasureWidth = ivPic.getMeasuredWidth();
							ViewGroup.LayoutParams params = ivPic.getLayoutParams();
							int bmWidth = loadedImage.getWidth();
							// Example with a 1080-pixel screen, where the threshold is 360. A
							// bitmap 300 wide keeps width 300 and wraps its height. An 800×600
							// bitmap in a view measured at 1000 gets width 1000 and height
							// 600*1000/800 = 750. An unmeasured view (width 0) keeps its params.
							if (bmWidth < screenWidthThirdOne) {
								params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
								params.width = bmWidth;
							} else {
								if (ivMeasureWidth > 0) {
									params.height = loadedImage.getHeight() * ivMeasureWidth / bmWidth;
									params.width = ivMeasureWidth;
								}
							}
							ivPic.setBackgroundDrawable(null);
							ivPic.setImageDrawable(new BitmapDrawable(loadedImage));
						}
					});
				} else {
					// A null bitmap, like a failed load, shows the default_user_head background
					// with no image.
					ivPic.setImageDrawable(null);
					ivPic.setBackgroundResource(R.drawable.default_user_head);

				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ivPic.setImageDrawable(null);
				ivPic.setBackgroundResource(R.drawable.default_user_head);
			}
		});
	}
}
