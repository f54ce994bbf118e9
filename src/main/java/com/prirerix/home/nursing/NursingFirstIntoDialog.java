/*
 * Shows a full-screen guide dialog that the user cannot cancel, with an arrow image that bobs up
 * and down. The dialog closes when the arrow is tapped or when the user swipes up on the layout.
 * The constructor builds the dialog and wires both listeners to this object. show(type) records
 * the type, logs a display event and restarts the animation. Both ways of closing go through
 * dismiss(), which notifies the listener first when the last show call passed type 1.
 */
package com.prirerix.home.nursing;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirerix.home.R;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;

public class NursingFirstIntoDialog implements View.OnClickListener,View.OnTouchListener {

    private Dialog dialog;
    private RelativeLayout mLin_first_into_layout;
    private Context mContext;
    private ImageView mIv_up_and_down_arrow;
    //type为1时关闭弹窗会回调onDismiss
    private int type= 0;
    private float mPosY;
    private float mCurPosY;
    private NursingFirstIntoDialogInterface anInterface;


    public NursingFirstIntoDialog(Context mContext,NursingFirstIntoDialogInterface  anInterface){
        this.mContext = mContext;
        dialog = new Dialog(mContext,R.style.FirstInto_Dialog_Fullscreen);
        dialog.setContentView(R.layout.nursing_content_activity_first_into);
        // Back presses and outside taps do not close the dialog, so only the arrow tap and the
        // upward swipe reach dismiss().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.FirstInto_Dialog_Fullscreen_Animation);
        mLin_first_into_layout = (RelativeLayout) dialog.findViewById(R.id.lin_first_into_layout);
        mIv_up_and_down_arrow = (ImageView) dialog.findViewById(R.id.iv_up_and_down_arrow);
        mIv_up_and_down_arrow.setOnClickListener(this);
        mLin_first_into_layout.setOnTouchListener(this);
        this.anInterface = anInterface;
        mIv_up_and_down_arrow.clearAnimation();
        animationUpDown(mIv_up_and_down_arrow);
    }

    /**
     * 展示弹窗
     */
    public void show(int type) {
        // 收集弹窗展示数据
        BaseTools.collectStringData(mContext, "21356");

        this.type =type;
        dialog.show();
        mIv_up_and_down_arrow.clearAnimation();
        animationUpDown(mIv_up_and_down_arrow);
    }


    /**
     * 上下浮动动画
     */
    private void animationUpDown(View mImg_angle_head) {

        // The arrow starts 10dp below its place and moves up to it. With repeat count -1
        // (infinite) and REVERSE mode it travels back and forth, taking one second each way.
        TranslateAnimation mAnimation = new TranslateAnimation(0f, 0f, LocalDisplay.dp2px(10f), 0f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mImg_angle_head.setAnimation(mAnimation);
        mAnimation.startNow();
    }


    /**
     * 隐藏弹窗
     */
    public void dismiss() {
        // The callback runs before the dialog closes, and only when show was last called with type
        // 1.
        if ( type == 1) {
            if (anInterface != null) {
                anInterface.onDismiss();
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == mIv_up_and_down_arrow) {
            dismiss();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPosY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 上滑超过10dp时关闭
                if (mCurPosY - mPosY < 0 && (Math.abs(mCurPosY - mPosY) > LocalDisplay.dp2px(10f))) {
                    dismiss();
                }
                break;
        }
        // Returning true consumes every event, which keeps the layout receiving MOVE and UP after
        // DOWN.
        return true;
    }


    public  interface NursingFirstIntoDialogInterface{

        public void onDismiss();
    }
}
