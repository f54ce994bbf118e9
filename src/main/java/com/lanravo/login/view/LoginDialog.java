/*
 * Shows a login prompt dialog whose content panel slides up from below the screen and slides back
 * down before dismissing. Taps on the close button or the backdrop only hide it. Login and
 * register first open the matching screen, tagged with the current source code, and then hide it.
 * In tourist login it also builds a third-party authorization panel and registers that panel's
 * WeChat receiver, so the host activity must call activityOnDestroy and forward onActivityResult.
 * Skin colors are reapplied on every showDialog.
 */
package com.lanravo.login.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.login.LoginForAuthorizationView;
import com.lanravo.login.LoginFromSource;
import com.lanravo.login.LoginFromType;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.SqSkinRelativeLayout;
import com.ralbero.activity.R;

/***
 * 登陆对话框
 */
public class LoginDialog extends Dialog implements View.OnClickListener, LoginForAuthorizationView.AuthorizationClickListener {
	/**
	 * Screen size is read once in the constructor; its width sizes the window and its height is
	 * the slide distance.
	 */
	private DisplayMetrics mDm = null;
	private ObjectAnimator mShowAnim = null;
	private ObjectAnimator mHideAnim = null;
	private Activity mActivity = null;

	private SqSkinRelativeLayout mContentView = null;
	private View mBackView = null;
	private TextView mTitle = null;
	private ImageView mClose = null;
	private TextView mLogin = null;
	private TextView mRegister = null;
	private LoginForAuthorizationView authorizationView = null;
	private static final int mAnimDuration = 400;
	/**
	 * Stays -1 until setType is called; onClick uses it only when there is no authorization view.
	 */
	private int mLoginFromSource = -1;

	public LoginDialog(@NonNull Activity activity) {
		super(activity, R.style.login_dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_dialog_view);
		mActivity = activity;
		mDm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDm);
		initView();
		setWindowSize();
		setCanceledOnTouchOutside(true);
		initAnim();
	}

	/**
	 * The source is always stored, but the title and the authorization view are updated only when
	 * that view exists; otherwise the title stays as the layout set it.
	 */
	public LoginDialog setType(int fromSource) {
		mLoginFromSource = fromSource;
		if (authorizationView == null) {
			return this;
		}
		authorizationView.setLoginFromSource(fromSource);
		String title = LoginFromSource.getTitle(fromSource);
		setTitle(title);
		return this;
	}

	public LoginDialog setTitle(String title) {
		mTitle.setText(title);
		return this;
	}

	private void initView() {
		mBackView = findViewById(R.id.login_dialog_view_bg);
		mContentView = (SqSkinRelativeLayout) findViewById(R.id.login_dialog_view_content);
		mTitle = (TextView) findViewById(R.id.login_dialog_view_title);
		mClose = (ImageView) findViewById(R.id.login_dialog_view_close);
		mLogin = (TextView) findViewById(R.id.login_dialog_view_phone);
		mRegister = (TextView) findViewById(R.id.login_dialog_view_register);
		// The authorization panel exists only for tourist login, so every later use of
		// authorizationView checks for null.
		if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
			authorizationView = new LoginForAuthorizationView(mActivity);
			authorizationView.initView(findViewById(R.id.login_third_view_plugin));
			authorizationView.setAuthorizeListener(this);
			authorizationView.registerWXReceiver();
		}
		mBackView.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		// Gives the content panel its own listener, so taps inside it reach onClick, which ignores
		// them instead of closing the dialog.
		mContentView.setOnClickListener(this);
		SkinUtil.injectSkin(mContentView);
	}

	private void setWindowSize() {
		Window dialogWindow = getWindow();
		// Color 0 is fully transparent, so only the layout's own backdrop shows, stretched to the
		// full screen width.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.x = 0;
		params.y = 0;
		Rect rect = new Rect();
		View view = dialogWindow.getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		params.width = mDm.widthPixels;
		dialogWindow.setAttributes(params);
	}

	private void initAnim() {
		// 显示动画
		mShowAnim = ObjectAnimator.ofFloat(mContentView, "translationY", mDm.heightPixels, 0);
		mShowAnim.setDuration(mAnimDuration);
		mShowAnim.addListener(new AnimEndListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
				mBackView.setClickable(true);
			}
		});

		// 隐藏动画
		mHideAnim = ObjectAnimator.ofFloat(mContentView, "translationY", 0, mDm.heightPixels);
		mHideAnim.setDuration(mAnimDuration);
		mHideAnim.addListener(new AnimEndListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
				mBackView.setClickable(true);
				// Dismiss waits until the slide-out has ended; calling it at once would remove the
				// window before the panel moves.
				dismiss();
			}
		});
	}

	/*** 显示 */
	public void showDialog() {
		// Skin colors are applied before each show, so a skin change since the last showing is
		// picked up.
		changeSkin();
		super.show();
		mShowAnim.start();
	}

	private void changeSkin() {
		mContentView.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
		mTitle.setTextColor(SkinUtil.getColorByName("gray_5"));
		mLogin.setTextColor(SkinUtil.getColorByName("gray_5"));
		mRegister.setTextColor(SkinUtil.getColorByName("red_1"));
		mClose.setImageDrawable(SkinUtil.getdrawableByName("lmb_7500_login_gb"));
		if (authorizationView != null) {
			authorizationView.mLineRight.setBackgroundColor(SkinUtil.getColorByName("card_line"));
			authorizationView.mLineLeft.setBackgroundColor(SkinUtil.getColorByName("card_line"));
			authorizationView.setLineTitleColorAndAlpha();
		}
	}

	/*** 隐藏 */
	public void hideDialog() {
		mHideAnim.start();
	}

	/*** activity销毁的时候需要销毁微信广播 */
	public void activityOnDestroy() {
		if (authorizationView == null) {
			return;
		}
		authorizationView.unregisterWXReceiver();
	}

	/**
	 * 判断处理结果穿透到外部的intent
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no authorization panel, every result is reported as passing through.
		if (authorizationView == null) {
			return true;
		}
		return authorizationView.isPassthroughIntent(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		if (view == mContentView) {
			return;
		}
		// When the authorization view exists, its own source wins over the stored one.
		int fromSource = -1;
		if (authorizationView == null)  {
			fromSource = mLoginFromSource;
		}else {
			fromSource = authorizationView.getLoginFromSource();
		}
		if (view == mClose || view == mBackView) {
			// 关闭时只隐藏对话框
		} else if (view == mLogin) {// 登录
			AppManagerWrapper.getInstance().getAppManger().startLoginWithFromAndCode(mActivity, LoginFromType.LOGIN_FROM_VISITOR.value(), fromSource);
		} else if (view == mRegister) {// 注册
			AppManagerWrapper.getInstance().getAppManger().startRegisterWithFromAndCode(mActivity, LoginFromType.REGISTER_FROM_VISITOR.value(), fromSource);
		}
		// Every tap that gets this far, including login and register, ends by sliding the dialog
		// away.
		hideDialog();
	}

	@Override
	public void authorizationClick(int from) {
		// Any third-party choice hides the dialog; the from value is not used here.
		hideDialog();
	}

	/**
	 * An empty Animator.AnimatorListener, so the listeners in initAnim only need to override
	 * onAnimationEnd.
	 */
	private class AnimEndListener implements Animator.AnimatorListener {

		public AnimEndListener() {
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	}
}
