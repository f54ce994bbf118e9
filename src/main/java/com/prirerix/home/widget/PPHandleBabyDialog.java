/*
 * A bottom sheet dialog with three text buttons. Its panel slides up from below the screen when
 * shown and slides back down before the dialog closes. The first two buttons pass SET_CURRENT or
 * DELETE, with the bean given to setData, to the listener from the constructor. The third button
 * and the backdrop only start the hide animation. The backdrop cannot be clicked while the panel
 * is moving, so a tap during the slide cannot start a second hide.
 */
package com.prirerix.home.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPBabyListBean;

/**
 * 管理宝宝弹窗
 */

public class PPHandleBabyDialog extends Dialog implements View.OnClickListener {
	/**
	 * Screen metrics are read once in the constructor. Their width sizes the window and their
	 * height is the distance both animations travel.
	 */
	private DisplayMetrics mDm = null;

	private ObjectAnimator mShowAnim = null;
	private ObjectAnimator mHideAnim = null;
	private static final int mAnimDuration = 400;

	private LinearLayout mPictureView = null;
	private View mBackground = null;

	private TextView mAlbum = null;
	private TextView mCamera = null;
	private TextView mCancel = null;

	private OnBabyItemLongClickListener mListener = null;

	private Activity mActivity = null;

	private PPBabyListBean mBean = null;

	public enum ITEM {
		SET_CURRENT, DELETE, CANCEL
	}

	/**
	 * The layout must be set before initView looks up its views. The metrics must be filled before
	 * setWindowSize and initAnim read them.
	 */
	public PPHandleBabyDialog(Activity activiyt, OnBabyItemLongClickListener listener) {
		super(activiyt, R.style.weight_nutrition_trip_dialog_style);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weight_data_evaluate_select_dialog);

		mActivity = activiyt;

		mListener = listener;

		mDm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDm);

		initView();

		setWindowSize();

		setCanceledOnTouchOutside(true);

		initAnim();
	}

	private void initView() {
		mPictureView = (LinearLayout) findViewById(R.id.select_pic_layout);
		mBackground = findViewById(R.id.select_pic_background);
		mAlbum = (TextView) findViewById(R.id.select_pic_from_album_btn);
		mCamera = (TextView) findViewById(R.id.select_pic_from_camera_btn);
		mCancel = (TextView) findViewById(R.id.cancel_select_pic_btn);

		mBackground.setOnClickListener(this);
		// Stays unclickable until the show animation ends, so a tap on the backdrop while the
		// panel is still sliding in is ignored.
		mBackground.setClickable(false);
		mAlbum.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	/**
	 * Hides the first button, the one that reports SET_CURRENT.
	 */
	public void setCurrentDisable() {
		mAlbum.setVisibility(View.GONE);
	}

	public void setTexts(String albumText, String cameraText, String cancelText) {
		mAlbum.setText(albumText);
		mCamera.setText(cameraText);
		mCancel.setText(cancelText);
	}

	/**
	 * Returns this so the call can be chained before show. A null bean is handed to the listener
	 * as it is.
	 */
	public PPHandleBabyDialog setData(PPBabyListBean bean) {
		mBean = bean;
		return this;
	}

	private void setWindowSize() {
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);

		WindowManager.LayoutParams pubshAddParam = window.getAttributes();
		pubshAddParam.x = 0;
		pubshAddParam.y = 0;

		Rect rect = new Rect();
		View view = window.getDecorView();
		view.getWindowVisibleDisplayFrame(rect);

		// Only the width is forced here, to the full screen width.
		pubshAddParam.width = mDm.widthPixels;
		window.setAttributes(pubshAddParam);
	}

	private void initAnim() {
		// The panel starts one screen height below its place (for example 1920 px down on a 1920
		// px tall screen) and moves to 0 over 400 ms.
		mShowAnim = ObjectAnimator.ofFloat(mPictureView, "translationY", mDm.heightPixels, 0);
		mShowAnim.setDuration(mAnimDuration);
		mShowAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mBackground.setClickable(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		mHideAnim = ObjectAnimator.ofFloat(mPictureView, "translationY", 0, mDm.heightPixels);
		mHideAnim.setDuration(mAnimDuration);
		mHideAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Dismisses only after the panel has left the screen, so every hideDialog call
				// plays the slide first.
				mBackground.setClickable(true);
				dismiss();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * Every click, including the third button and the backdrop, ends in hideDialog. Only the first
	 * two also call the listener, and they do so before the hide starts.
	 */
	@Override
	public void onClick(View view) {
		if (view == mAlbum) {
			mListener.onBabySelect(ITEM.SET_CURRENT, mBean);
		} else if (view == mCamera) {
			mListener.onBabySelect(ITEM.DELETE, mBean);
		}

		hideDialog();
	}

	@Override
	public void show() {
		super.show();
		mShowAnim.start();
	}

	public void hideDialog() {
		// Blocks further backdrop taps until the dialog is gone.
		mBackground.setClickable(false);
		mHideAnim.start();
	}

	public interface OnBabyItemLongClickListener {
		public void onBabySelect(ITEM item, PPBabyListBean bean);
	}
}
