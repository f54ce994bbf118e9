/*
 * A dialog that inflates a loading layout when created and immediately starts the loading
 * animation resource on its circle button, running at constant speed and holding the last frame.
 */
package com.lanravo.mallLib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanravo.R;

/**
 * 自定义loading对话框
 */
@Deprecated
public class LaMaLoadingDialog extends Dialog {
    /**
     * Kept so onCreate can load the animation resource.
     */
    private Context context;
    ImageButton circleBtn;
    Animation mAnimation;
    TextView show_tv;

    public LaMaLoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_loadingdialog);
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        show_tv = (TextView) findViewById(R.id.show_tv);
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.lmall_loading_progress);

        startCircleLoading(context, circleBtn, mAnimation);
    }


    /**
     * 圆型旋转loading
     * 
     * @param context
     * @param cirleBtn
     *            :btn
     * @param animation
     *            :动画
     */
    private void startCircleLoading(Context context, ImageButton cirleBtn, Animation animation) {
        // Clearing and resetting first makes the animation restart from its beginning if called
        // again.
        try {
            cirleBtn.clearAnimation();
            animation.reset();
            // Keeps the view at the animation's final state instead of snapping back.
            animation.setFillAfter(true);
            animation.setInterpolator(new LinearInterpolator()); // 匀速
            cirleBtn.startAnimation(animation);
        } catch (Exception e) {
            // Any failure is only printed; the dialog still shows without animation.
            e.printStackTrace();
        }
    }
}
