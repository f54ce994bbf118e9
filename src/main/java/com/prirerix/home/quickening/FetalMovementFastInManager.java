/*
 * Keeps one overlay window, shared through a lazily created singleton, that shows the stored
 * fetal-movement count and opens the quick-entry dialog when tapped. Each getManage(Activity) call
 * records the current activity's simple name. setState and addWindow then check overlay
 * permission, a stored login type, a foreground activity count above zero, the show flag and a
 * list of excluded screens. Depending on the result they refresh the existing label, add a new
 * window with a slide-in animation, or remove it. Touch handling separates taps from drags, moves
 * the window with the finger and animates it to the left edge on release.
 */
package com.prirerix.home.quickening;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.widget.view.DrawableTextView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseApplication;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolFloatWindowPermission;

public class FetalMovementFastInManager {
    /**
     * Simple class name of the activity last passed to getManage(Activity); the show checks
     * compare it with fixed screen names.
     */
    private static String mActivityName;
    private static int rand_rate = 10;
    private static FetalMovementFastInManager viewManage;

    private WindowManager windowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private View windowView;

    private DrawableTextView mNumView;
    private TextView mPop = null;
    /**
     * Default only; init replaces it with 25 dp, which the drag code subtracts from the raw y
     * coordinate.
     */
    private int statusHeight = 50;
    /**
     * Finger offset inside the view at ACTION_DOWN, kept during a drag so the view does not jump
     * under the finger.
     */
    private int dx = 0;
    private int dy = 0;
    private float downX = 0;
    private float downY = 0;
    /**
     * Last window position, written by the snap animation and used as the start position when the
     * window is added again; init replaces windowY's default.
     */
    private int windowX = 0;
    private int windowY = 300;
    /**
     * checkTime is the ACTION_DOWN time for the 200 ms tap limit; doubleCheck is the time of the
     * last accepted tap for the 3 s guard.
     */
    private long checkTime = 0L;
    private long doubleCheck = 0L;

    private boolean isBeingDrag;
    private ValueAnimator animator;

    /**
     * False until setState(true), so addWindow on its own removes rather than shows the overlay.
     */
    private boolean mShowWidow=false;
    /**
     * Tracks whether windowView is added to the window manager, so the same view is not added
     * twice or removed when absent.
     */
    private boolean isAttachedWindow=false;


    public static FetalMovementFastInManager getManage(Activity _activity) {
        // mActivityName is refreshed on every call, but the instance is created only once, from
        // the application context.
        mActivityName = _activity.getClass().getSimpleName();
        if (viewManage == null){
            viewManage=new FetalMovementFastInManager(_activity.getApplicationContext());
        }
        return viewManage;
    }


    private FetalMovementFastInManager(Context context) {
        init(context);
    }

    /**
     * Creates the instance if needed but leaves mActivityName unchanged.
     */
    public static FetalMovementFastInManager getManage() {
        if (viewManage == null) {
            viewManage = new FetalMovementFastInManager(AppManagerWrapper.getInstance().getmApplication().getApplicationContext());
        }
        return viewManage;
    }

    private void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusHeight = LocalDisplay.dp2px(25);
        // The initial y places the window the fetal_movement_bottom dimension above the bottom
        // edge. Example: a 1920 px screen and a 300 px dimension give y = 1620.
        windowY = LocalDisplay.SCREEN_HEIGHT_PIXELS - context.getResources().getDimensionPixelSize(R.dimen.fetal_movement_bottom);
    }


    private class MyTypeEvaluator implements TypeEvaluator<PointF> {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            // Linear interpolation that writes the result into startValue and returns that same
            // object rather than a new PointF.
            float x = startValue.x + (endValue.x - startValue.x) * fraction;
            float y = startValue.y + (endValue.y - startValue.y) * fraction;
            startValue.x = x;
            startValue.y = y;
            return startValue;
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void scroll(PointF start, PointF end) {
        // Cancelling first keeps two animators from writing the window position at the same time.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofObject(new MyTypeEvaluator(), start, end);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();

                // Each frame moves the window and saves the position, so a later re-add starts
                // where the snap ended.
                mWindowLayoutParams.x = (int) p.x;
                mWindowLayoutParams.y = (int) p.y;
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
     * 设置悬浮窗状态
     * @param ShowWidow
     * @return
     */
    public FetalMovementFastInManager setState(boolean ShowWidow)
    {
        // Stores the flag and re-runs the checks at once; returning the singleton allows chained
        // calls.
        this.mShowWidow=ShowWidow;
        addWindowDelay();
        return viewManage;
    }

    public void addWindow() {
        addWindowDelay();
    }

    private void  addWindowDelay()
    {
        try {

            // Without overlay permission nothing is added or removed.
            if(!ToolFloatWindowPermission.isGranted())
            {
                return;
            }

            int activityCount = AppManagerWrapper.getInstance().getmApplication().inFrontActivityCount;

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppManagerWrapper.getInstance().getmApplication());
            int loginType = -1;
            // The integer preference is read first; if it is absent, the string stored through
            // PreferenceUtil is parsed. A parse failure is caught and leaves -1, which hides the
            // window.
            try {
                loginType = sharedPreferences.getInt("loginType", -1);
                if(loginType==-1)
                {
                    PreferenceUtil checkContentlogin = PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication());
                    String loginTypestr = checkContentlogin.getString("loginType", "-1");
                    loginType=Integer.valueOf(loginTypestr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any failed condition removes the window; the listed names are screens on which the
            // overlay is not shown.
            if(mShowWidow == false||loginType==-1||activityCount<=0||mActivityName.equals("SplashScreen")||mActivityName.equals("SplashScreenActNew")||mActivityName.equals("Login")
                    || mActivityName.equals("LoginAct2") || mActivityName.equals("PhoneFindPwdActivity") || mActivityName.equals("EmailFindPwdActivity")
                    || mActivityName.equals("SetBabyInfoActivity") || mActivityName.equals("ChoiceStateAct") || mActivityName.equals("InterestGuideActivity")
                    || mActivityName.equals("LoadingActivity") || mActivityName.equals("RegisteActivity") || mActivityName.equals("PublishVoteActivity")
                    || mActivityName.equals("PictureImageGridActivity") || mActivityName.equals("PicturePreviewActivity") || mActivityName.equals("PhotoSelectorEmptyActivity")
                    || mActivityName.equals("PublishNormalTopicAct") || mActivityName.equals("PhoneBindActivity") || mActivityName.equals("SendRecordActivity") ||
                    mActivityName.equals("SendRecordActivity7550") || mActivityName.equals("SendTopicExpertActivity") || mActivityName.equals("PhoneBindDoneActivity"))
            {
                removeWindow();
                return;
            }

            int num = PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).getInt("Key_Current_num", 0);
            // An existing window only has its label refreshed with the current count; no new view
            // is created.
            if (windowView != null && mNumView != null) {
                mNumView.setText("胎动"+num +"次");
                return;
            } else {
                // A view still recorded as attached, for example after removeView failed in
                // removeWindow, blocks adding a second one.
                if(isAttachedWindow == true)
                {
                    return;
                }
            }

            windowView = LayoutInflater.from(AppManagerWrapper.getInstance().getmApplication()).inflate(R.layout.fetal_movement_fast_in_window, null);
            mNumView = (DrawableTextView) windowView.findViewById(R.id.fetal_movement_fast_in_window_text);
            mPop = (TextView) windowView.findViewById(R.id.fetal_movement_fast_in_window_pop);
            // Hides the guide bubble if it has been shown before.
            boolean isShown = PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).getBoolean("SHOW_FETAL_MOVEMENT_POP_GUIDE", false);
            if (isShown) {
                mPop.setVisibility(View.GONE);
            }
            mNumView.setText("胎动"+num +"次");
            // Unspecified measure specs give the layout's natural size, which becomes the window
            // size below.
            windowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            mWindowLayoutParams = new WindowManager.LayoutParams();
            mWindowLayoutParams.width = windowView.getMeasuredWidth();
            mWindowLayoutParams.height = windowView.getMeasuredHeight();
            mWindowLayoutParams.format = PixelFormat.RGBA_8888;

            // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                //noinspection deprecation
                mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // With START and TOP gravity, x and y are offsets from the top-left corner.
            mWindowLayoutParams.gravity = Gravity.START | Gravity.TOP;
            mWindowLayoutParams.x = windowX;
            mWindowLayoutParams.y = windowY;
            // Not focusable and not touch-modal, so key input and touches outside the overlay
            // still reach the app beneath it.
            mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowView.setLayoutParams(new WindowManager.LayoutParams(windowView.getMeasuredWidth(), windowView.getMeasuredHeight()));

            setEvent(mNumView);
            windowManager.addView(windowView, mWindowLayoutParams);
            // Set only after addView returns; if addView throws, the flag stays false and the
            // catch block drops the view.
            isAttachedWindow=true;

            windowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Slides the content in from one view width off the left edge to 0 over 400 ms.
            ValueAnimator animator = ObjectAnimator.ofFloat(windowView, "translationX", -windowView.getMeasuredWidth(), 0);
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        Float s = (Float) animation.getAnimatedValue();
                        boolean isShown = PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).getBoolean("SHOW_FETAL_MOVEMENT_POP_GUIDE", false);
                        // intValue truncates toward zero, so this can hold on several frames near
                        // the end. Saving the flag first makes later frames skip it, so the bubble
                        // shows once for 5 s.
                        if (Math.abs(s.intValue()) == 0 && !isShown) {
                            PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).saveBoolean("SHOW_FETAL_MOVEMENT_POP_GUIDE", true);
                            mPop.setVisibility(View.VISIBLE);
                            mPop.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPop.setVisibility(View.GONE);
                                }
                            }, 5000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.start();

        }catch (Exception ex)
        {
            ex.printStackTrace();
            // On failure the view is detached if it was attached, then dropped so the next call
            // inflates a fresh one.
            if(windowManager!=null&&windowView!=null)
            {
                if(isAttachedWindow == true)
                {
                    windowManager.removeView(windowView);
                    isAttachedWindow=false;
                }
            }
            windowView=null;
        }
    }

    public void removeWindow() {
        try {
            if(isAttachedWindow == true) {
                windowManager.removeView(windowView);
                isAttachedWindow=false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when removeView fails, so the next add inflates a new view; the attached
        // flag then stays true if removal failed.
        windowView = null;
    }

    public void showUpdateDialog(Intent intent) {
        int activityCount = AppManagerWrapper.getInstance().getmApplication().inFrontActivityCount;
        PreferenceUtil checkContent;
        int loginType = PreferenceManager.getDefaultSharedPreferences(AppManagerWrapper.getInstance().getmApplication()).getInt("loginType", -1);
        if (loginType == -1) {
            checkContent = PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication());
            String loginTypestr = checkContent.getString("loginType", "-1");
            loginType = Integer.valueOf(loginTypestr);
        }

        // The upload dialog needs a stored login type, a foreground activity and a current screen
        // other than the three listed compose screens.
        if (loginType != -1 && activityCount > 0 &&
                !(mActivityName.equals("PublishNormalTopicAct") || mActivityName.equals("SendRecordActivity")
                        || mActivityName.equals("SendTopicExpertActivity"))) {
            BaseApplication.showFetalMovementUploadDialog(intent);
        }
    }

    private void setEvent(final View v) {
        v.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true on ACTION_DOWN keeps this listener receiving the MOVE and UP
                    // events of the gesture.
                    case MotionEvent.ACTION_DOWN:
                        dx = (int) event.getX();
                        dy = (int) event.getY();

                        downX = event.getRawX();
                        downY = event.getRawY();
                        checkTime = System.currentTimeMillis();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // A drag starts once either axis moves 50 px or more from the DOWN point,
                        // and it stays on until UP.
                        if (Math.abs(event.getRawX() - downX) >= 50 || Math.abs(event.getRawY() - downY) >= 50) {
                            isBeingDrag = true;
                        }
                        if (isBeingDrag) {
                            // Keeps the finger's offset inside the view: raw x 300 with dx 40
                            // gives x = 260; y also subtracts statusHeight.
                            mWindowLayoutParams.x = (int) (event.getRawX() - dx);
                            mWindowLayoutParams.y = (int) (event.getRawY() - statusHeight - dy);

                            if (windowView != null) {
                                windowManager.updateViewLayout(windowView, mWindowLayoutParams);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // A tap needs no drag, less than 200 ms between DOWN and UP, and more than
                        // 3 s since the last accepted tap.
                        if (!isBeingDrag && System.currentTimeMillis() - doubleCheck > 3000 && System.currentTimeMillis() - checkTime < 200) {
                            // 单击，3秒内不重复响应
                            doubleCheck = System.currentTimeMillis();
                            ToolCollecteData.collectStringData(AppManagerWrapper.getInstance().getmApplication(), "21500");
                            // The overlay is removed before the dialog opens; mPop still refers to
                            // the bubble of the removed view.
                            removeWindow();
                            BaseApplication.showFetalMovementFastInDialog();
                            mPop.setVisibility(View.GONE);
                        }

                        // After a drag the window animates from its release point to x = 0 at the
                        // same y.
                        if (isBeingDrag) {
                            float curX = event.getRawY() - statusHeight;
                            if (curX < LocalDisplay.SCREEN_HEIGHT_PIXELS / 2) {
                                scroll(new PointF(mWindowLayoutParams.x, mWindowLayoutParams.y), new PointF(0, mWindowLayoutParams.y));
                            } else if (curX >= LocalDisplay.SCREEN_HEIGHT_PIXELS / 2) {
                                scroll(new PointF(mWindowLayoutParams.x, mWindowLayoutParams.y), new PointF(0, mWindowLayoutParams.y));
                            }
                        }
                        // Reset only after both checks, so the tap test above sees this gesture's
                        // drag state.
                        isBeingDrag = false;
                        break;
                }
                // MOVE and UP are not consumed, so the view's own handling still receives them.
                return false;
            }
        });
    }

}
