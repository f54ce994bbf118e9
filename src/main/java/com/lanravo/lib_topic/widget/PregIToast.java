/*
 * Shows a short animated notice with an icon and text over the current activity. showToast builds
 * a fresh PregIToast per call. It then applies optional custom resources, the add or minus style
 * and the text. Finally it adds the inflated layout, centered, to the activity's content
 * FrameLayout and plays the animation. When the animation ends the view removes itself and drops
 * its root reference, so each instance is shown once.
 */
package com.lanravo.lib_topic.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

/**
 * 任务提示弹窗
 ***/
@SuppressLint("InflateParams")
public final class PregIToast {

    private View mRootView = null;
    private RelativeLayout mContentView = null;
    private TextView mText = null;
    private RelativeLayout mTextBg = null;
    private ImageView mIcon = null;
    /**
     * Custom resources come in the order {add background, add icon, minus background, minus icon}.
     * Null means the skin defaults are used.
     */
    private int[] mRes = null;
    private ObjectAnimator mShowAnim = null;
    private ObjectAnimator mHideAnim = null;
    private ObjectAnimator mHideAphaAnim = null;
    private AnimatorSet mSetAnim = null;
    private Activity mActivity = null;
    private FrameLayout.LayoutParams mParams;

    /**
     * toast的样式,加减
     *
     * @see #ADD
     * @see #MINUS
     */
    public enum Toast_Type {
        ADD, MINUS
    }

    /**
     * activity 上下文
     *
     * @param activity
     */
    private PregIToast(Activity activity) {
        mActivity = activity;
        mRootView = LayoutInflater.from(mActivity).inflate(
                R.layout.preg_i_toast_view, null);
        mContentView = (RelativeLayout) mRootView
                .findViewById(R.id.i_toast_view_root);
        mText = (TextView) mRootView
                .findViewById(R.id.i_toast_view_text);
        mTextBg = (RelativeLayout) mRootView
                .findViewById(R.id.i_toast_view_text_bg);
        mIcon = (ImageView) mRootView
                .findViewById(R.id.i_toast_view_icon);
        initParams();

        // Slides up from 30 px below into place over 800 ms.
        mShowAnim = ObjectAnimator.ofFloat(mContentView, "translationY", 30,
                0);
        mShowAnim.setDuration(800);
        mShowAnim.setInterpolator(new DecelerateInterpolator());

        mHideAnim = ObjectAnimator.ofFloat(mContentView, "translationY", 0,
                -125);
        mHideAnim.setDuration(1000);
        mHideAnim.setInterpolator(new DecelerateInterpolator());
        mHideAphaAnim = ObjectAnimator.ofFloat(mContentView, "alpha", 1, 0);
        mHideAphaAnim.setDuration(1000);
        mHideAphaAnim.setInterpolator(new DecelerateInterpolator());
        mSetAnim = new AnimatorSet();
        // The hide slide and the fade start together once the show slide ends: 0 to -125 px and
        // alpha 1 to 0 over 1000 ms. The whole sequence lasts about 1.8 seconds.
        mSetAnim.play(mHideAnim).after(mShowAnim).with(mHideAphaAnim);
        mSetAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mRootView != null) {
                    // The parent check skips removeView when the view is not attached.
                    if (mRootView.getParent() != null) {
                        ((FrameLayout) mActivity
                                .findViewById(android.R.id.content))
                                .removeView(mRootView);
                    }
                    mRootView = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * @param activity
     * @param info 文字信息
     * @param type 样式
     * @param resources 自定义资源：{加textbg,加icon,减textbg,减icon}
     */
    public static void showToast(Activity activity, String info,
                                 Toast_Type type, @Nullable int[] resources) {
        PregIToast toast = new PregIToast(activity);
        // setResource has to run before setType, because setType reads mRes to choose between the
        // custom ids and the skin.
        if (resources != null) {
            toast.setResource(resources);
        }
        toast.setType(type);
        toast.setText(info);
        toast.show();
    }

    private void initParams() {
        mParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mParams.gravity = Gravity.CENTER;
    }

    /**
     * A view can have only one parent, so any existing attachment is removed before addView. The
     * content view is cast to FrameLayout to match the FrameLayout.LayoutParams.
     */
    private void show() {
        if (mRootView.getParent() != null) {
            ((FrameLayout) mActivity.findViewById(android.R.id.content))
                    .removeView(mRootView);
        }
        ((FrameLayout) mActivity.findViewById(android.R.id.content)).addView(
                mRootView, mParams);
        mSetAnim.start();
    }

    private void setResource(int[] res) {
        mRes = res;
    }

    /**
     * A null type matches neither branch and leaves the inflated layout's own background and icon.
     */
    private void setType(Toast_Type type) {
        if (type == Toast_Type.ADD) {
            // With custom resources, the array needs at least two entries for ADD and four for
            // MINUS, or the index goes out of range.
            if (mRes != null) {
                mTextBg.setBackgroundResource(mRes[0]);
                mIcon.setImageResource(mRes[1]);
            } else {
                Drawable drawable = SkinUtil
                        .getNinePatchDrawable("ts_add_bg");
                // The background is replaced only when the skin supplies the nine-patch, otherwise
                // the layout's own background stays. The icon is set either way.
                if (drawable != null) {
                    SkinUtil.setBackgroundNinePatch(mTextBg, "ts_add_bg");
                }
                SkinUtil.setImageSrc(mIcon, "ts_add_icon");
            }
        } else if (type == Toast_Type.MINUS) {
            if (mRes != null) {
                mTextBg.setBackgroundResource(mRes[2]);
                mIcon.setImageResource(mRes[3]);
            } else {
                Drawable drawable = SkinUtil
                        .getNinePatchDrawable("ts_cancel_bg");
                if (drawable != null) {
                    SkinUtil.setBackgroundNinePatch(mTextBg, "ts_cancel_bg");
                }
                SkinUtil.setImageSrc(mIcon, "ts_cancel_icon");
            }
        }
    }

    private void setText(String text) {
        mText.setText(text);
    }
}
