package com.lanravo.MaMaHelp.maindialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.domain.Banner;
import com.lanravo.lib_adv.utils.BrushAd;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The home screen's advertising pop-up (type 2 of the pop-up queue): the banner's picture over the
 * dimmed screen. A tap on the picture opens the banner's target (Tools.jumpAD) and counts the
 * click; the close button lets the queue show its next pop-up. The banner's exposure is counted
 * when the dialog is built.
 */
public class HomeAdDialog extends Dialog implements View.OnClickListener {

	private final Activity mActivity;
	private final Banner mBanner;
	private final ImageView mContentImg;
	private final ImageView mCloseImg;

	public HomeAdDialog(Activity activity, Banner banner) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		mActivity = activity;
		mBanner = banner;
		setCanceledOnTouchOutside(false);
		FrameLayout root = new FrameLayout(activity);
		root.setBackgroundDrawable(new ColorDrawable(0x99000000));
		mContentImg = new ImageView(activity);
		mContentImg.setAdjustViewBounds(true);
		root.addView(mContentImg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mCloseImg = new ImageView(activity);
		mCloseImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		mCloseImg.setColorFilter(Color.WHITE);
		root.addView(mCloseImg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setContentView(root);
		mContentImg.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);

		BrushAd.expoSureUrl(activity, mBanner.exposureurls);
		String picture = !TextUtils.isEmpty(mBanner.files) ? mBanner.files : mBanner.pic;
		ImageLoader.getInstance().displayImage(picture, mContentImg);
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseImg) {
			dismiss();
			MainDialogManager.getInstance().next();
		} else if (v == mContentImg) {
			Tools.jumpAD(mActivity, mBanner, mActivity, null);
			BrushAd.expoSureUrl(mActivity, mBanner.brushurls);
			dismiss();
		}
	}
}
