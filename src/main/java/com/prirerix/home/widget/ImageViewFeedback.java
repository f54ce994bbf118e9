/*
 * Builds a floating question icon that opens a survey web page when tapped, can be dragged around
 * the screen, and reappears where the user last left it. addView creates one instance and adds its
 * view to a RelativeLayout. getFeedBackView creates the view once, places it from the two saved
 * coordinates in PreferenceUtil, and attaches a click listener and a touch listener. The touch
 * listener moves the view with the finger, clamped to screen bounds cached in static fields. On
 * release it slides the view to the nearer side edge and saves the new left and top margins. The
 * constructor must run first, because it sets preferenceUtil, which the placement code reads.
 */
package com.prirerix.home.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirerix.home.R;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.base.LocalDisplay;

/**
 * Holds drag state shared by the touch listener across the down, move and up events of one
 * gesture.
 */
public class ImageViewFeedback {
    private ImageView imgview;
    // ImageView 上次移动的X和Y坐标
    private int lastMoveX;
    private int lastMoveY;
    /**
     * Used to build the view, read preferences and start the web page activity.
     */
    private Activity context;
    // 拦截滑动事件
    private boolean isIntercept = false;
    // 手机屏幕的高宽 （单位）像素
    private static int mScreenHeight = -1;
    /**
     * Static and shared by every instance; -1 means the bounds have not been computed yet.
     */
    private static int mScreenWidth = -1;
    // 判断点击事件还是滑动事件
    private int startDownX;
    private int startDownY;
    /**
     * URL handed to the web page on click.
     */
    private String turnUrl;

    public ImageViewFeedback(Activity context, String turnUrl) {
        this.context = context;
        this.turnUrl = turnUrl;
        // Runs before the view exists, so the drag clamps already have bounds on the first
        // gesture.
        setScreenHW();
        preferenceUtil = PreferenceUtil.getInstance(context);
    }

    /**
     * Only the returned view escapes to the caller, so visibility is then toggled with the static
     * setViewVisible.
     */
    public static ImageView addView(Activity context, String url, RelativeLayout all_width_rl) {
        ImageViewFeedback imgfb = new ImageViewFeedback(context, url);
        ImageView feedBackView = imgfb.getFeedBackView();
        all_width_rl.addView(feedBackView);
        return feedBackView;
    }

    // 计算出屏幕的高宽
    private void setScreenHW() {
        // Computed once per process; for example, a 1920 px tall screen with a 72 px status bar
        // gives 1848.
        if (mScreenHeight < 0) {
            mScreenWidth = LocalDisplay.SCREEN_WIDTH_PIXELS;
            //State bar height should be discounted.
            mScreenHeight = LocalDisplay.SCREEN_HEIGHT_PIXELS - LocalDisplay.STATUS_BAR_HEIGHT;
        }
    }

    /**
     * Works on any ImageView, since it needs no instance state.
     */
    public static void setViewVisible(ImageView imageView, boolean isVisible) {
        if (!isVisible) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the cached view on later calls, so listeners are never attached twice.
     */
    private ImageView getFeedBackView() {
        if (null != imgview) {
            return imgview;
        }
        imgview = new ImageView(context);
        imgview.setClickable(true);
        imgview.setFocusable(true);
        imgview.setBackgroundResource(R.drawable.main_question_icon);
        setFeeBackParams(imgview);
        imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewAct.startInstance(context, "问卷调查", turnUrl);
            }
        });
        setFeedBackViewDragTouch(imgview);
        return imgview;
    }

    /**
     * Note the sense: true hides, the opposite of setViewVisible's flag; does nothing before the
     * view is created.
     */
    public void setImgVisible(boolean isHidden) {
        if (null == imgview) {
            return;
        }
        if (isHidden) {
            imgview.setVisibility(View.GONE);
        } else {
            imgview.setVisibility(View.VISIBLE);
        }
    }

    private void setFeeBackParams(View imgFeedBack) {
        int startX = preferenceUtil.getInt("feedbackviewX", 0);
        int startY = preferenceUtil.getInt("feedbackviewY", 0);
        // (0,0) means nothing saved yet: bottom-right corner, 20 px from the right and 218 px from
        // the bottom. A view saved at the top-left corner also reads as (0,0) and returns here.
        if (startX == 0 && startY == 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 20, 218);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imgFeedBack.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Saved values are plain left and top margins with no alignment rules, so the view
            // sits at that offset inside the parent.
            layoutParams.setMargins(startX, startY, 0, 0);
            imgFeedBack.setLayoutParams(layoutParams);
        }
    }



    /**
     * Assigned in the constructor; stores the feedbackviewX and feedbackviewY keys.
     */
    protected PreferenceUtil preferenceUtil;

    private void setFeedBackViewDragTouch(final ImageView imgFeedBack) {
        imgFeedBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent even) {
                switch (even.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Reset on every new gesture, so a previous drag cannot swallow this tap's
                        // click.
                        isIntercept = false;//default
                        // 触控第一次落下时，记录当前触控点在屏幕中的坐标
                        lastMoveX = (int) even.getRawX();
                        lastMoveY = (int) even.getRawY();
                        // 记录初始落点
                        startDownX = lastMoveX;
                        startDownY = lastMoveY;
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        int ea = (int) even.getRawX();
                        int eb = (int) even.getRawY();
                        // Delta since the previous event: last 300, now 310 gives dx = 10, moving
                        // a left edge of 100 to 110.
                        int dx = ea - lastMoveX;
                        int dy = eb - lastMoveY;
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        // Each clamp keeps the size: with width 120 on a 1080 px screen, a right
                        // edge of 1100 becomes 1080 and the left edge 960.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }

                        if (right > mScreenWidth) {
                            right = mScreenWidth;
                            left = right - v.getWidth();
                        }

                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }

                        if (bottom > mScreenHeight) {
                            bottom = mScreenHeight;
                            top = bottom - v.getHeight();
                        }
                        // Moves the view directly without changing its layout params, so a later
                        // layout pass would put it back; ACTION_UP therefore writes margins.
                        v.layout(left, top, right, bottom);
                        // 将当前的位置信息进行记录
                        lastMoveX = (int) even.getRawX();
                        lastMoveY = (int) even.getRawY();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        int x = (int) even.getRawX();
                        int y = (int) even.getRawY();
                        // 拖动距离很短，认为是点击
                        int distanceX = Math.abs(x - startDownX);
                        int distanceY = Math.abs(y - startDownY);
                        // Within 5 px on both axes counts as a tap: moving 3 and 4 is a click,
                        // moving 6 and 0 is a drag.
                        if (5 >= distanceX && 5 >= distanceY) {
                            isIntercept = false;//点击,将点击事件交给其他控件
                        } else {
                            isIntercept = true;//滑动
                            //返回左侧或右侧动画
                        }
                        // Turns the dragged position into top-left margins and drops the default
                        // bottom and right rules, so the position survives re-layout.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        imgFeedBack.setLayoutParams(layoutParams);
                        // Picks the nearer side edge: on a 1080 px screen, left 400 is below 540,
                        // so the view slides left by 400.
                        if (v.getLeft() < LocalDisplay.SCREEN_WIDTH_PIXELS / 2) {
                            //TranslateAnimation 不产生新view
                            TranslateAnimation animation = new TranslateAnimation(0, -v.getLeft(), 0, 0);
                            animation.setDuration(300);
                            animation.setRepeatCount(0);
                            animation.setFillAfter(true);
                            animation.setRepeatMode(0);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Cleared first; otherwise the kept translation would be drawn
                                    // on top of the new margins, doubling the shift.
                                    v.clearAnimation();
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.setMargins(0, v.getTop(), 0, 0);
                                    v.setLayoutParams(layoutParams);
                                    v.postInvalidateOnAnimation();
                                    // Read back by setFeeBackParams the next time the view is
                                    // created.
                                    preferenceUtil.saveInt("feedbackviewX", 0);
                                    preferenceUtil.saveInt("feedbackviewY", v.getTop());
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                            });
                            v.startAnimation(animation);
                        } else {
                            // Moves the right edge flush with the screen: 1080 - 700 - 120 = 260,
                            // ending at left 960.
                            TranslateAnimation animation = new TranslateAnimation(0, LocalDisplay.SCREEN_WIDTH_PIXELS - v.getLeft() - v.getWidth(), 0, 0);
                            animation.setDuration(300);
                            animation.setRepeatCount(0);
                            animation.setRepeatMode(0);
                            animation.setFillAfter(true);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    v.clearAnimation();
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.setMargins(LocalDisplay.SCREEN_WIDTH_PIXELS - v.getWidth(), v.getTop(), 0, 0);
                                    v.setLayoutParams(layoutParams);
                                    v.postInvalidateOnAnimation();
                                    preferenceUtil.saveInt("feedbackviewX", LocalDisplay.SCREEN_WIDTH_PIXELS - v.getWidth());
                                    preferenceUtil.saveInt("feedbackviewY", v.getTop());
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                            });
                            v.startAnimation(animation);
                        }
                        break;
                    }
                }
                // Down and move return false, so the view's own click detection still sees the
                // gesture; returning true on a drag's up consumes it, so onClick does not fire.
                return isIntercept;
            }
        });
    }

}
