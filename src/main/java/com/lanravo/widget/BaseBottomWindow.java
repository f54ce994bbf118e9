/*
 * Wraps a full-width PopupWindow that opens at the bottom of the activity's decor view and dims
 * the activity window while it shows. show() fades the window alpha from 1 to 0.6, and the dismiss
 * listener fades it back to 1. Because the fade-back hangs on dismissal, it also runs when the
 * popup dismisses itself. bindView sets the content.
 */
package com.lanravo.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralbero.activity.R;

public class BaseBottomWindow {
    private PopupWindow popupWindow;
    private Activity mActivity;

    public BaseBottomWindow(Activity activity) {
        if (activity == null)
            throw new NullPointerException("activity 不能为null");
        mActivity = activity;

        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Being focusable with a background drawable lets the popup take back presses and outside
        // touches and dismiss itself.
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.popupwind_animation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                activityAlphaAnim(0.6f, 1f);
            }
        });
    }

    public void show() {
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        activityAlphaAnim(1f, 0.6f);
    }

    public void bindView(View contentView) {
        popupWindow.setContentView(contentView);
    }

    public void hide() {
        // Dismissing only while showing avoids a second dismiss and a second fade-back.
        if (popupWindow.isShowing())
            popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Animates the activity window's alpha attribute over 200 ms, reapplying the layout params on
     * each frame.
     */
    private void activityAlphaAnim(float fromAlpha, float toAlpha) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = alpha;
                mActivity.getWindow().setAttributes(lp);
            }
        });

        valueAnimator.start();
    }
}
