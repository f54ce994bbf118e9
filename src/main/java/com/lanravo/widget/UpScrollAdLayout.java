/*
 * Shows a splash ad layer that responds to an upward swipe or a tap. The layout intercepts every
 * touch, and its touch listener turns a long enough upward drag, or a short tap on the flipper
 * button, into onScrollAdOrClickAd. A short tap on the timer area becomes onClickSkip.
 * isActionCallback keeps a swipe that already fired from also counting as a tap. setJumpBtn fills
 * the flipper with two labeled buttons and starts a delayed bounce.
 */
package com.lanravo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.ralbero.activity.R;

public class UpScrollAdLayout extends RelativeLayout {
    private static final String TAG = "UpScrollAdLayout";
    private ImageView ivGif;
    private ViewFlipper vf;
    private LinearLayout adTimer;

    public UpScrollAdLayout(Context context) {
        this(context, null);
    }

    public UpScrollAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpScrollAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.splash_ad_layout_up_scroll, this);
        ivGif = (ImageView) findViewById(R.id.iv_gif);
        vf = (ViewFlipper) findViewById(R.id.vf);
        adTimer = (LinearLayout) findViewById(R.id.adv_timer);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Each DOWN resets the gesture state; returning true keeps the listener
                        // receiving the rest of the gesture.
                        downY = event.getY();
                        isActionCallback = false;
                        downTime = System.currentTimeMillis();
                        return true;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // Fires once the finger is more than 300 px above where it went down, e.g.
                        // down at 900 and moved to 590. isActionCallback stops later moves and the
                        // UP from firing again.
                        if (downY - event.getY() > 300) {
                            if (!isActionCallback) {
                                if (actionCallback != null) {
                                    actionCallback.onScrollAdOrClickAd(UpScrollAdLayout.this);
                                }
                                isActionCallback = true;
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // A tap counts only when UP arrives less than 300 ms after DOWN. Hit tests
                        // use each child's getX/getY and size, and a flipper hit goes through
                        // performClick to the click listener below.
                        if (System.currentTimeMillis() - downTime < 300) {
                            if (!isActionCallback) {
                                if (event.getY() > vf.getY() && event.getY() < vf.getY() + vf.getHeight() && event.getX() > vf.getX() && event.getX() < vf.getX() + vf.getWidth()) {
                                    performClick();
                                    isActionCallback = true;
                                }
                                if (event.getY() > adTimer.getY() && event.getY() < adTimer.getY() + adTimer.getHeight()
                                        && event.getX() > adTimer.getX() && event.getX() < adTimer.getX() + adTimer.getWidth()
                                        && actionCallback != null) {
                                    actionCallback.onClickSkip(UpScrollAdLayout.this);
                                }
                            }
                        }
                        break;
                    }
                }

                return false;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached through performClick from the touch listener; it reports a tap the same
                // way as a swipe.
                Log.d(TAG, "onTouchEvent: onClick");
                if (actionCallback != null) {
                    actionCallback.onScrollAdOrClickAd(UpScrollAdLayout.this);
                }
            }
        });
    }

    public void setJumpBtn(String jumpTv) {
        // Each call adds two more children. After 500 ms, child 1 (the red one from the first
        // call) is shown with the enter and exit animations, and the flipper then bounces 15 px
        // down and back twice over 800 ms.
        vf.addView(getAnimView(R.drawable.gray_bg_r360_alpha, jumpTv));
        vf.addView(getAnimView(R.drawable.red_bg_r360_alpha, jumpTv));
        vf.setOutAnimation(getContext(), R.anim.ad_anim_exit);
        vf.setInAnimation(getContext(), R.anim.ad_anim_enter);
        vf.setFlipInterval(300);
        vf.postDelayed(new Runnable() {
            @Override
            public void run() {
                vf.setDisplayedChild(1);
                //声明位移动画
                TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 15);
                //设置动画，CycleInterpolator为周期，这里参数为2表示整个动画执行2次
                ta.setInterpolator(new CycleInterpolator(2));
                //设置动画持续时长
                ta.setDuration(800);
                //开始动画
                vf.startAnimation(ta);
            }
        }, 500);
        ImageLoaderNew.loadGif(ivGif, R.drawable.ad_arrows, DefaultImageLoadConfig.defConfig(), null);
    }

    private View getAnimView(int bg, String jumpTv) {
        TextView bt = new TextView(getContext());
        // Empty or null text gives the default prompt; other text gets " >" appended, e.g. "Go"
        // becomes "Go >".
        if (TextUtils.isEmpty(jumpTv)) {
            jumpTv = "向上滑动或点击按钮 >";
        } else {
            jumpTv += " >";
        }
        bt.setText(jumpTv);
        bt.setTextColor(getResources().getColor(R.color.white));
        bt.setGravity(Gravity.CENTER);
        // The size 18 is in sp, the default unit of setTextSize(float).
        bt.setTextSize(18);
        bt.setBackgroundResource(bg);
        return bt;
    }

    public void setActionCallback(AdActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    private float downY = 0;
    private boolean isActionCallback = false;
    private long downTime = 0;
    private AdActionCallback actionCallback;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming every touch keeps children, including the flipper and timer, from handling
        // them, so all input goes to this view's touch listener.
        return true;
    }

    public interface AdActionCallback {
        void onScrollAdOrClickAd(View view);

        void onClickSkip(View view);
    }
}
