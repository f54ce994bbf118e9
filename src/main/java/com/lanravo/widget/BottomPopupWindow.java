/*
 * Shows a full-screen transparent PopupWindow whose root RelativeLayout holds a content view
 * pinned to the bottom. The shown state is the content view's visibility, not the popup's. show()
 * opens the popup, slides the content up and fades a black scrim in on the root. hide() fades the
 * scrim out and slides the content down, and the popup is dismissed only when that slide ends.
 * Taps on the root hide it unless setClickOutsideHideEnable turned that off, and the back key on
 * the root also hides it.
 */
package com.lanravo.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class BottomPopupWindow {
    public Activity mActivity;
    private PopupWindow popupWindow;
    private RelativeLayout parentView;
    private View contentView;
    //是否能点击外部关闭
    private boolean outsideHideEnable = true;
    /**
     * Starts one own height below the resting place and slides up to it.
     */
    private TranslateAnimation mShowAction;

    /**
     * Slides down by its own height; the listener below dismisses the popup when it ends.
     */
    private TranslateAnimation mHiddenAction;

    public BottomPopupWindow(Activity activity) {
        if (activity == null)
            throw new NullPointerException("activity 不能为null");
        mActivity = activity;

        //初始化PopupWindow
        initPopupWindow();
        //初始化ContentView
        initContentView(activity);
        //初始化显示/隐藏动画
        initAnim();
    }

    /**
     * The popup fills the screen so the root can take taps anywhere; its drawable is fully
     * transparent because the scrim is the root's own background colour.
     */
    private void initPopupWindow() {
        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
    }

    private void initContentView(Context context) {
        parentView = new RelativeLayout(context);
        parentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Returns false, so the back key event is not consumed after the hide starts.
        parentView.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hide();
                }
                return false;
            }
        });

        parentView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (outsideHideEnable)
                    hide();
            }
        });

        popupWindow.setContentView(parentView);
    }

    public void setClickOutsideHideEnable(boolean enable) {
        this.outsideHideEnable = enable;
    }

    private void initAnim() {
        //显示动画
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0f);
        // Both slides last 200 ms, the same as the scrim fade.
        mShowAction.setDuration(200);

        //隐藏动画
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(200);

        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            // Dismissal waits for the slide-down so the content stays on screen while it moves
            // out.
            @Override public void onAnimationEnd(Animation animation) {
                popupWindow.dismiss();
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The popup is shown on every call, but the slide and fade run only while the content is GONE,
     * so a repeat call does not restart them.
     */
    public void show() {
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        if (contentView != null && contentView.getVisibility() == View.GONE) {
            activityAlphaAnim(0f, 0.6f);
            contentView.setVisibility(View.VISIBLE);
            contentView.startAnimation(mShowAction);
        }
    }

    /**
     * Content starts GONE so the first show() plays the entry animation; each call adds another
     * child to the root, and the field keeps only the latest one.
     */
    public void bindView(View contentView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentView.setVisibility(View.GONE);
        parentView.addView(contentView, params);
        this.contentView = contentView;
    }

    public void bindView(View contentView, int offset) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentView.setVisibility(View.GONE);
        // Top padding on the root keeps offset pixels at the top free of the content.
        parentView.setPadding(0, offset, 0, 0);
        parentView.addView(contentView, params);
        this.contentView = contentView;
    }

    /**
     * Only visible content starts the exit, so a hide during the exit is ignored; with no content
     * bound, the popup stays open.
     */
    public void hide() {
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            activityAlphaAnim(0.6f, 0);
            contentView.setVisibility(View.GONE);
            contentView.startAnimation(mHiddenAction);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Sets the root's background to black with alpha alpha * 255 on each frame, so 0.6 gives 153.
     */
    private void activityAlphaAnim(float fromAlpha, float toAlpha) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                if (parentView != null) {
                    parentView.setBackgroundColor(Color.argb((int)(alpha * 255), 0x00, 0x00, 0x00));
                }
            }
        });

        valueAnimator.start();
    }
}
