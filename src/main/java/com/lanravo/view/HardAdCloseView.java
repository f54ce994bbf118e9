/*
 * A close button for an ad that needs two taps. The first tap runs a 300 ms animation that widens
 * the inner text from 15dp to 60dp and swaps the icon for the text. A tap while expanded reports
 * onClose to the registered listener. close() runs the reverse animation back to the icon, but
 * only when the view is expanded and not already collapsing. The two boolean fields carry this
 * state between the click handler, the animator callbacks and close().
 */
package com.lanravo.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_home.R;
import com.lanravo.utils.ToolOthers;

public class HardAdCloseView extends LinearLayout {
    private ImageView imageView;
    private TextView textView;
    private RelativeLayout mContainer;
    /**
     * True while the collapsed icon is shown. It turns false only at the end of the expand
     * animation, so onClose can fire only once the view is fully expanded.
     */
    private boolean isShowImg = true;
    /**
     * Stays true from the start of the collapse animation until it ends or is cancelled, so
     * repeated close() calls start only one collapse.
     */
    private boolean isCloaseAnimating = false;
    private OnCloseClickListener mListener;

    public HardAdCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.anim_button_layout, this);
        mContainer = (RelativeLayout) findViewById(R.id.container);
        imageView = (ImageView) findViewById(R.id.imageView);
        textView = (TextView) findViewById(R.id.textView);
        setGravity(Gravity.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap expands the view. Later taps go to the listener, and nothing
                // happens if no listener is set.
                if (isShowImg) {
                    startShowTextAnim();
                } else {
                    if (mListener != null) {
                        mListener.onClose();
                    }
                }
            }
        });
    }

    public interface OnCloseClickListener {
        void onClose();
    }

    public void setOnCloseListener(OnCloseClickListener listener) {
        mListener = listener;
    }

    private void startShowTextAnim() {
        // When ToolOthers.isFastDoubleClick() returns true, no animation starts and the state
        // stays as it is.
        if (ToolOthers.isFastDoubleClick()) {
            return;
        }
        // ObjectAnimator calls this class's setWidth(int) on every frame, so the animated value
        // resizes the inner text view, not this layout.
        ObjectAnimator openAnim = ObjectAnimator.ofInt(this, "width", LocalDisplay.dp2px(15), LocalDisplay.dp2px(60));
        openAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                // The height is changed on the existing params object without setLayoutParams, so
                // it takes effect on the next layout pass, such as the one each setWidth frame
                // requests.
                mContainer.getLayoutParams().height = LocalDisplay.dp2px(18);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShowImg = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        openAnim.setDuration(300);
        openAnim.start();
    }

    private void startShowImgAnim() {
        if (ToolOthers.isFastDoubleClick()) {
            return;
        }
        ObjectAnimator openAnim = ObjectAnimator.ofInt(this, "width", LocalDisplay.dp2px(60), LocalDisplay.dp2px(15));
        openAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isCloaseAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The text and icon swap back only when the shrink finishes, so the text stays
                // visible while the view narrows.
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                isShowImg = true;
                mContainer.getLayoutParams().height = LocalDisplay.dp2px(15);
                isCloaseAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel clears only the animating flag, and isShowImg stays false, so a later
                // close() can try the collapse again.
                isCloaseAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        openAnim.setDuration(300);
        openAnim.start();
    }

    /**
     * This is the animated "width" property. It sets the inner text view's layout width in pixels
     * and reapplies the params so the change is laid out.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = width;
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing while the icon is shown or a collapse is running.
     */
    public void close() {
        if (!isShowImg && !isCloaseAnimating) {
            startShowImgAnim();
        }
    }


}
