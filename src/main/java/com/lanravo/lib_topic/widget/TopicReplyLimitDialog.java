/*
 * Shows a confirmation dialog anchored to the bottom and as wide as the screen, with a sure button
 * and a cancel button. Sure calls the listener's OnAllUserCanReplyClick, when a listener was
 * given, and then closes; cancel and a touch outside only close.
 */
package com.lanravo.lib_topic.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

public class TopicReplyLimitDialog extends Dialog implements View.OnClickListener {

    private TextView mSureText, mCancleText;
    private Context mContext;
    private OnAllUserCanReplyClickListener mListener;

    public interface OnAllUserCanReplyClickListener{
        void OnAllUserCanReplyClick();
    }

    /**
     * The listener may be null, in which case sure just closes the dialog.
     */
    public TopicReplyLimitDialog(Context context, OnAllUserCanReplyClickListener listener) {
        super(context, R.style.attr_dialog);
        mContext = context;
        setCanceledOnTouchOutside(true);
        mListener = listener;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_reply_limit_dialog);
        // Gravity and width are applied in onCreate, after the content view is set. The width is
        // the screen's x size in pixels, so the dialog spans the full width.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = BaseTools.getScreenSize(getContext()).x;
            window.setAttributes(params);
        }
        mSureText = findViewById(R.id.sure);
        mSureText.setOnClickListener(this);
        mCancleText = findViewById(R.id.cancle);
        mCancleText.setOnClickListener(this);

        ColorDrawable disDrawable = new ColorDrawable(SkinUtil.getColorByName("bg_white"));
        ColorDrawable presDrawable = new ColorDrawable(SkinUtil.getColorByName("click_press"));

        Drawable sureDrawable = BaseTools.getSelectorDrawable(disDrawable, presDrawable);
        // Each button gets its own selector drawable, built from the skin colours bg_white and
        // click_press.
        Drawable cancleDrawable = BaseTools.getSelectorDrawable(disDrawable, presDrawable);

        mSureText.setBackgroundDrawable(sureDrawable);
        mCancleText.setBackgroundDrawable(cancleDrawable);

        mSureText.setTextColor(SkinUtil.getColorByName("red_1"));
        mCancleText.setTextColor(SkinUtil.getColorByName("gray_5"));
        SkinUtil.injectSkin(findViewById(R.id.content_layout));

    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing identity against the two stored views. Sure notifies
        // the listener before dismissing.
        if (v == mSureText) {
            if (mListener != null) {
                mListener.OnAllUserCanReplyClick();
            }
            dismiss();
        } else if (v == mCancleText) {
            dismiss();
        }
    }

    /**
     * Builds and shows a new dialog on each call; no reference to it is kept here.
     */
    public static void showTopicReplyLimitDialog(Context context, OnAllUserCanReplyClickListener listener) {
        new TopicReplyLimitDialog(context, listener).show();
    }
}
