/*
 * Keeps one floating overlay window that shows while contraction recording is switched on.
 * setState stores the on/off flag, calls addWindowDelay to add or remove the view, and starts or
 * stops a 3600-tick, one-second countdown on MyHandler. When the countdown reaches zero it reports
 * the window state as false through AppManagerWrapper. addWindowDelay shows the view only with
 * overlay permission, a saved login type, a positive foreground activity count and a current
 * activity name outside a fixed list. The static mActivityName it checks is updated by
 * getViewManage(Activity). A touch listener tells a quick tap, which opens the counter screen,
 * from a drag, which moves the window and then animates it to the left edge.
 */
package com.prirerix.home.uterinecontraction;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prirerix.home.R;
import com.prirerix.home.widget.view.DrawableTextView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseApplication;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolFloatWindowPermission;

import java.lang.ref.WeakReference;

/**
 * 宫缩记录的后台悬浮框
 */

public class UterineContractionManager {
    /**
     * Single shared instance, created lazily by either getViewManage overload.
     */
    private static UterineContractionManager viewManage;
    /**
     * Simple class name from the last getViewManage(Activity) call; the no-argument overload
     * leaves it unchanged.
     */
    private static String mActivityName;

    //最外层嵌套布局
    private View windowView;
    /**
     * Receives the tap and drag handling from setEvent.
     */
    private DrawableTextView mNumView;
    private ImageView mIv_close_view = null;
    /**
     * One params object, written by both drag moves and the snap animation, and passed to
     * updateViewLayout.
     */
    private WindowManager.LayoutParams mWindowLayoutParams;
    private WindowManager windowManager;
    private MyHandler handler;
    /**
     * Replaced in init by 25dp in pixels; subtracted from raw touch Y to get the window's Y.
     */
    private int statusHeight = 50;//系统状态栏的高度
    private int dx = 0;//按下时触点在悬浮框内的x偏移
    private int dy = 0;//按下时触点在悬浮框内的y偏移
    /**
     * Raw screen coordinates at press, used for the 50-pixel drag threshold.
     */
    private float downX = 0f;
    private float downY = 0f;
    private int windowX = 0;//弹出框在x轴上的坐标
    /**
     * Replaced in init so the window starts near the bottom of the screen.
     */
    private int windowY = 300;//弹出框在y轴上的坐标
    private ValueAnimator animator;
    /**
     * Press time; a release within 200ms of it counts as a tap.
     */
    private long checkTime = 0;
    /**
     * Time of the last accepted tap; another tap within 3000ms of it is ignored.
     */
    private long doubleCheck = 0;
    /**
     * Desired visibility set by setState; addWindowDelay removes the window whenever it is false.
     */
    private boolean mShowWidow = false;
    /**
     * Seconds left; 3600 ticks at 1000ms each make the 60-minute limit.
     */
    private long timeCount = 3600;
    /**
     * Set only after addView succeeds and cleared after removeView, so neither call runs twice for
     * the same view.
     */
    private boolean isAttachedWindow = false;
    private boolean isBeingDrag = false;//是否正在拖拽悬浮框

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first requests
     * the manager.
     */
    private UterineContractionManager(Context context) {
        init(context);
        handler = new MyHandler(this);
    }


    /**
     * Holds the manager weakly and drops messages once it has been collected.
     */
    private static class MyHandler extends Handler {

        WeakReference<UterineContractionManager> ref;

        private MyHandler(UterineContractionManager manager) {
            ref = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UterineContractionManager basePopView = ref.get();
            if (basePopView == null) {
                return;
            }

            try {
                switch (msg.what) {
                    case 2:
                        // 悬浮框60分钟自动消失
                        if (basePopView != null) {
                            // One tick per message; each tick schedules the next one until the
                            // count hits zero.
                            basePopView.timeCount--;
                            if (basePopView.timeCount == 0) {
                                removeMessages(2);
                                // Only the app-level window state is cleared here; mShowWidow and
                                // the view are left as they are.
                                AppManagerWrapper.getInstance().getAppManger().setUterineWindowState(false);
                            } else {
                                sendEmptyMessageDelayed(2, 1000);
                            }
                        }
                        break;
                    case 3:
                        // 加悬浮框
                        basePopView.addWindowDelay();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The name is recorded on every call, even when the instance already exists. The application
     * context is used so the singleton does not hold the activity.
     */
    public static UterineContractionManager getViewManage(Activity act) {
        mActivityName = act.getClass().getSimpleName();
        if (viewManage == null) {
            viewManage = new UterineContractionManager(act.getApplicationContext());
        }
        return viewManage;
    }

    public static UterineContractionManager getViewManage() {
        if (viewManage == null) {
            viewManage = new UterineContractionManager(AppManagerWrapper.getInstance().getmApplication().getApplicationContext());
        }
        return viewManage;
    }

    private void init(Context context) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusHeight = LocalDisplay.dp2px(25);
        // Screen height minus a bottom margin dimension gives the starting Y.
        windowY = LocalDisplay.SCREEN_HEIGHT_PIXELS - context.getResources().getDimensionPixelSize(R.dimen.uterine_contraction_bottom);

    }


    /**
     * Mutates and returns the start point, so each frame moves it by a fraction of the distance
     * still left. From x=400 toward 0, fraction 0.5 gives 200, and a following 0.6 gives 200 - 120
     * = 80.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class MyTypeEvaluator implements TypeEvaluator<PointF> {

        @Override
        public PointF evaluate(float v, PointF pointF, PointF t1) {
            pointF.x += (t1.x - pointF.x) * v;
            pointF.y += (t1.y - pointF.y) * v;
            return pointF;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void scroll(PointF first, PointF second) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofObject(new MyTypeEvaluator(), first, second);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                PointF pointF = (PointF) valueAnimator.getAnimatedValue();
                mWindowLayoutParams.x = (int) pointF.x;
                mWindowLayoutParams.y = (int) pointF.y;
                windowX = mWindowLayoutParams.x;
                windowY = mWindowLayoutParams.y;
                if (windowView != null) {
                    windowManager.updateViewLayout(windowView, mWindowLayoutParams);
                }
            }
        });
        animator.start();
    }


    /**
     * addWindowDelay runs first and removes the window when open is false. Turning on resets the
     * count to 3600 and queues the first tick. Returns the singleton for chaining.
     */
    public UterineContractionManager setState(boolean open) {
        this.mShowWidow = open;
        addWindowDelay();
        if (mShowWidow) {
            timeCount = 3600;
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            if (handler.hasMessages(2))
                handler.removeMessages(2);
        }
        return viewManage;
    }

    public boolean ismShowWidow() {
        return mShowWidow;
    }

    public void addWindow() {
        addWindowDelay();
    }

    private void addWindowDelay() {
        try {
            // Without overlay permission it returns without removing anything.
            if (!ToolFloatWindowPermission.isGranted()) {
                return;
            }

            int count = AppManagerWrapper.getInstance().getmApplication().inFrontActivityCount;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppManagerWrapper.getInstance().getmApplication());
            int loginType = -1;
            // If getInt throws because the value is stored in another type, or the string fallback
            // fails to parse, loginType stays -1 and the window is removed.
            try {
                loginType = sharedPreferences.getInt("loginType", -1);
                if (loginType == -1) {
                    String strLoginType = PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).getString("loginType", "-1");
                    loginType = Integer.valueOf(strLoginType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The window is wanted only when the flag is on, a login type is stored, the
            // foreground count is positive and the current screen is not in this list. Otherwise
            // it is removed.
            if (mShowWidow && loginType != -1 && count > 0 && !mActivityName.equals("SplashScreen") && !mActivityName.equals("SplashScreenActNew")
                    && !mActivityName.equals("Login") && !mActivityName.equals("LoginAct2") && !mActivityName.equals("PhoneFindPwdActivity")
                    && !mActivityName.equals("EmailFindPwdActivity") && !mActivityName.equals("SetBabyInfoActivity") && !mActivityName.equals("ChoiceStateAct")
                    && !mActivityName.equals("InterestGuideActivity") && !mActivityName.equals("LoadingActivity") && !mActivityName.equals("RegisteActivity")
                    && !mActivityName.equals("PublishVoteActivity") && !mActivityName.equals("PictureImageGridActivity") && !mActivityName.equals("PicturePreviewActivity")
                    && !mActivityName.equals("PhotoSelectorEmptyActivity") && !mActivityName.equals("PublishNormalTopicAct") && !mActivityName.equals("PhoneBindActivity")
                    && !mActivityName.equals("SendRecordActivity") && !mActivityName.equals("SendRecordActivity7550") && !mActivityName.equals("SendTopicExpertActivity")
                    && !mActivityName.equals("PhoneBindDoneActivity") && !mActivityName.equals("WhatUterineContractionActivity") && !mActivityName.equals("UterineContractionCounterActivity")
                    && !mActivityName.equals("UterineContractionHistoryRecordActivity")) {
            } else {
                removeWindow();
                return;
            }
            // An already built view is kept as it is; removeWindow clears windowView so that a
            // rebuild can follow.
            if (windowView != null && mNumView != null) {
                return;
            }

            if (isAttachedWindow) {
                return;
            }

            // Inflated from the application context with no parent, since it lives in a system
            // overlay window and not in an activity.
            windowView = LayoutInflater.from(AppManagerWrapper.getInstance().getmApplication()).inflate(R.layout.uterine_contraction_in_window, null);
            mNumView = windowView.findViewById(R.id.dt_bg);
            mIv_close_view = windowView.findViewById(R.id.iv_close_view);


            mIv_close_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication.showUterinePopup();
                }
            });

            // An unspecified measure gives the view's natural size, which becomes the window size.
            windowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mWindowLayoutParams = new WindowManager.LayoutParams();
            mWindowLayoutParams.width = windowView.getMeasuredWidth();
            mWindowLayoutParams.height = windowView.getMeasuredHeight();
            mWindowLayoutParams.format = PixelFormat.RGBA_8888;
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; earlier
            // versions use TYPE_PHONE.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // With START|TOP, x and y are offsets from the top-left corner, which the drag and
            // animation code assume.
            mWindowLayoutParams.gravity = Gravity.START | Gravity.TOP;
            mWindowLayoutParams.x = windowX;
            mWindowLayoutParams.y = windowY;
            // NOT_FOCUSABLE leaves key input with the app underneath; NOT_TOUCH_MODAL lets touches
            // outside the window pass through.
            mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowView.setLayoutParams(new WindowManager.LayoutParams(windowView.getMeasuredWidth(), windowView.getMeasuredHeight()));

            setEvent(mNumView);
            windowManager.addView(windowView, mWindowLayoutParams);
            windowView.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));

            // Set only once addView has returned without throwing.
            isAttachedWindow = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Detaches the view if it was attached and clears windowView, so the next call builds
            // it again.
            if (windowManager != null && windowView != null && isAttachedWindow) {
                windowManager.removeView(windowView);
                isAttachedWindow = false;
            }
            windowView = null;
        }
    }

    public void removeWindow() {
        try {
            if (isAttachedWindow) {
                windowManager.removeView(windowView);
                isAttachedWindow = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when nothing was attached, which lets the next addWindowDelay pass the
        // check that the view already exists.
        windowView = null;
    }

    private void setEvent(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touch offset inside the view, so the view does not jump under the finger
                        // while dragging.
                        dx = (int) motionEvent.getX();
                        dy = (int) motionEvent.getY();
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        checkTime = System.currentTimeMillis();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Movement of 50 pixels or more on either axis starts a drag, which then
                        // lasts until release.
                        if (Math.abs(motionEvent.getRawX() - downX) >= 50 || Math.abs(motionEvent.getRawY() - downY) >= 50) {
                            isBeingDrag = true;
                        }
                        if (isBeingDrag) {
                            // For raw (300, 900), offsets (20, 30) and a 75px status height, the
                            // window moves to x=280 and y=795.
                            mWindowLayoutParams.x = (int) (motionEvent.getRawX() - dx);
                            mWindowLayoutParams.y = (int) (motionEvent.getRawY() - statusHeight - dy);
                            if (windowView != null) {
                                windowManager.updateViewLayout(windowView, mWindowLayoutParams);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isBeingDrag) {
                            // A tap needs a press shorter than 200ms and more than 3000ms since
                            // the last accepted tap. It detaches the window and then starts the
                            // counter screen from the application context.
                            if (System.currentTimeMillis() - doubleCheck > 3000 && System.currentTimeMillis() - checkTime < 200) {
                                doubleCheck = System.currentTimeMillis();
                                removeWindow();
                                UterineContractionCounterActivity.startUterineContractionCounterActivity(AppManagerWrapper.getInstance().getmApplication());
                            }
                        }
                        if (isBeingDrag) {
                            // Both branches animate to x=0 at the current y, so after a drag the
                            // window always snaps to the left edge.
                            float y = motionEvent.getRawY() - statusHeight;
                            if (y < LocalDisplay.SCREEN_HEIGHT_PIXELS / 2) {
                                scroll(new PointF(mWindowLayoutParams.x, mWindowLayoutParams.y), new PointF(0, mWindowLayoutParams.y));
                            } else if (y >= LocalDisplay.SCREEN_HEIGHT_PIXELS / 2) {
                                scroll(new PointF(mWindowLayoutParams.x, mWindowLayoutParams.y), new PointF(0, mWindowLayoutParams.y));
                            }
                        }
                        isBeingDrag = false;
                        break;
                }
                // ACTION_DOWN returns true above so the view keeps receiving the move and up
                // events of the gesture.
                return false;
            }
        });
    }
}
