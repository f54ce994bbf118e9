/*
 * A bottom-anchored dialog with a save-image action and a cancel action. The caller decides
 * whether an outside touch cancels it and supplies a listener for the save action. The views are
 * found and wired in onCreate, and both buttons dismiss the dialog.
 */
package com.lanravo.lib_topic.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.R;

/**
 * 圈子 话题 保存图片自定义弹框
 */
public class SaveImageDialog extends Dialog implements View.OnClickListener{

    private TextView tvSaveImage,mCancleText;
    private OnSaveImageClickListener mSaveImageClickListener;


    public SaveImageDialog(Context context, boolean isc, OnSaveImageClickListener dialogInterfaceImp) {
        super(context,R.style.attr_dialog);
        setCanceledOnTouchOutside(isc);
        // The listener may be null; onClick checks it before calling.
        mSaveImageClickListener = dialogInterfaceImp;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_image_layout);

        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Setting the width to the full screen width makes the bottom panel span edge to edge.
            // The window is null-checked first.
            lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
            window.setAttributes(lp);
        }


        tvSaveImage = (TextView) findViewById(R.id.tv_save_image);
        tvSaveImage.setOnClickListener(this);
        mCancleText = (TextView) findViewById(R.id.cancle);
        mCancleText.setOnClickListener(this);

    }



    @Override
    public void onClick(View view) {
        if (view == tvSaveImage) {
            if (mSaveImageClickListener != null) {
                // The listener runs before dismiss. Without a listener, the save click only closes
                // the dialog.
                mSaveImageClickListener.OnSaveImageClick();
            }
            dismiss();

        } else if (view == mCancleText) {
            dismiss();

        }
    }

    public interface OnSaveImageClickListener {

        void OnSaveImageClick();
    }
}
