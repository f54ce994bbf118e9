/*
 * A singleton that shows a draggable floating icon in a system overlay window and polls a server
 * for whether, and for which live room, to show it. The handler's message 2 loop requests the
 * config every rand_rate seconds, but only while isFront is true. Each response updates isShow,
 * liveId and the icon, then calls addWindow with the last recorded activity name. addWindowDelay
 * checks permission, login type and an activity blacklist before adding or removing the view.
 * Initially isShow and isFront are both false, so the first addWindow call reaches removeWindow.
 * That call sets isFront from the foreground activity count, which lets polling begin.
 */
package com.lanravo.lib_live.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.lib_live.R;
import com.lanravo.lib_live.entity.LiveOperation;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolFloatWindowPermission;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ShortcutViewManage {
    public static final String LIVE_SHORT_CUT_CLICK = "com.lanravo.broadcast.live_shortcut_click";
    /**
     * Held weakly and built with the application context. removeWindow sets this to null, and
     * addWindow creates a new ImageView when the reference is null or cleared.
     */
    private WeakReference<ImageView> iv = new WeakReference<>(new ImageView(AppManagerWrapper.getInstance().getmApplication()));
    /**
     * dx/dy are the touch offset inside the icon at ACTION_DOWN. downX/downY are the raw screen
     * position, used to tell a tap from a drag.
     */
    private int dx = 0;
    private int dy = 0;
    private float downX = 0;
    private float downY = 0;
    /**
     * The last window position, written by the snap animation and reused by addWindowDelay when
     * the view is re-added. windowY is replaced in the constructor.
     */
    private int windowX = 0;
    private int windowY = 300;
    /**
     * checkTime is the press time of the current touch. doubleCheck is the time of the last
     * accepted tap, so taps within 3000 ms of it are ignored.
     */
    private long checkTime =0;
    private long doubleCheck =0;
    private boolean isShow =false;
    private Bitmap bitmap;
    private ImageLoader imageLoader;
    private String mActivityName = null;
    /**
     * Seconds between config polls, starting at 10 and replaced by each successful response.
     */
    private int rand_rate =10;
    /**
     * Gates the polling request. addWindowDelay sets it when attaching, and removeWindow
     * recomputes it from the foreground activity count.
     */
    private boolean isFront =false;
    private String liveId;
    /**
     * True only after addView succeeded. It prevents a second addView for the same view and guards
     * removeView.
     */
    private boolean isAttachedWindow = false;
    private WindowManager windowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private MyHandler handler;
    /**
     * Reaches the manager through a weak reference. Message 2 is the polling tick and message 3
     * retries addWindowDelay. Case 3 falls through to the empty default.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ShortcutViewManage> ref;

        private MyHandler(ShortcutViewManage manage) {
            this.ref = new WeakReference<>(manage);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShortcutViewManage manage = ref.get();
            if (manage == null)
                return;
            try{
                switch (msg.what) {
                    case 2:
                        if (ToolPhoneInfo.isNetworkAvailable(AppManagerWrapper.getInstance().getmApplication()) && manage.isFront) {
                            manage.requestLiveOperation();
                        }
                        // Re-posted whether or not a request was sent, so the loop keeps running.
                        // The request is asynchronous, so this delay uses rand_rate from before
                        // its response. For example, rand_rate 30 gives 30000 ms, and 0 re-posts
                        // with no delay.
                        sendEmptyMessageDelayed(2, manage.rand_rate * 1000);
                        break;
                    case 3:
                        manage.addWindowDelay();
                    default:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The current snap animation. scroll cancels it if it is still running before starting a new
     * one.
     */
    private ValueAnimator animator;

    /**
     * The holder class creates the single instance the first time getManage is called.
     */
    private static class SingletonHolder {
        public static ShortcutViewManage instance = new ShortcutViewManage();
    }
    private ShortcutViewManage() {
        imageLoader = ImageLoader.getInstance();
        windowManager = (WindowManager) AppManagerWrapper.getInstance().getmApplication().getSystemService(
                Context.WINDOW_SERVICE);
        // The initial y is the screen height minus the tab bar height, so the icon's top edge
        // starts at the tab bar. The first poll is posted 10 s after construction.
        windowY = LocalDisplay.SCREEN_HEIGHT_PIXELS - AppManagerWrapper.getInstance().getmApplication().getResources().getDimensionPixelSize(R.dimen.tab_height);
        handler = new MyHandler(this);
        handler.sendEmptyMessageDelayed(2, rand_rate*1000);
    }

    /**
     * Sends a GET with mvc=1. On ret "0" with a parsable payload it updates the state and
     * re-evaluates the window. On any other ret, or on a parse exception, it removes the window.
     */
    private void requestLiveOperation(){
        OkGo.get(BaseDefine.host + "/live-index/liveoperation")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        try {
                            LmbRequestResult result = ToolOthers.getJsonResult(response, JSONObject.class);
                            if (result != null && result.ret.equals("0")) {
                                LiveOperation liveOperation = LiveOperation.parseJsonData((JSONObject) result.data);
                                if (liveOperation != null) {
                                    // Only is_show == 1 allows display. Any other value makes the
                                    // addWindow call below remove the window.
                                    isShow = liveOperation.is_show == 1;
                                    rand_rate = liveOperation.rand_rate;
                                    if(liveOperation.live_info != null) {
                                        liveId = liveOperation.live_info.live_id;
                                    }
                                    // Re-runs the visibility checks with the new isShow. If no
                                    // activity name was ever recorded, addWindowDelay returns at
                                    // once.
                                    addWindow(mActivityName);
                                    if(liveOperation.operation_icon != null){
                                        imageLoader.loadImage(liveOperation.operation_icon.pic, new SimpleImageLoadingListener(){
                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                super.onLoadingComplete(imageUri, view, loadedImage);
                                                if(loadedImage != null) {
                                                    // Kept in the field so later re-adds use the
                                                    // downloaded icon instead of the default drawable.
                                                    bitmap = loadedImage;
                                                    if (iv != null && iv.get() != null) {
                                                        iv.get().setImageBitmap(bitmap);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                removeWindow();
                            }
                        } catch (Exception e) {
                            removeWindow();
                        }
                    }
                });
    }

    public static ShortcutViewManage getManage(){
        return SingletonHolder.instance;
    }

    /**
     * Moves startValue in place and returns it, so each frame covers a fraction of the remaining
     * distance rather than interpolating linearly. For example, with x from 0 to 100, fraction 0.5
     * gives 50, then fraction 0.6 gives 50 + 50 × 0.6 = 80. Fraction 1 lands exactly on the end.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class MyTypeEvaluator implements TypeEvaluator<PointF> {
        @Override
        public PointF evaluate(float fraction, PointF startValue,
                               PointF endValue) {
            startValue.x += (endValue.x - startValue.x) *fraction;
            float y = startValue.y + fraction * (endValue.y -startValue.y);
            startValue.y = y;
            return startValue;
        }

    }
    /**
     * Animates the window origin over 500 ms. Each frame writes the layout params and
     * windowX/windowY, so a later re-add starts from the snapped spot.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void scroll(PointF start,PointF end){
        if(animator != null){
            if(animator.isRunning()){
                animator.cancel();
                animator = null;
            }
        }
        animator = ValueAnimator.ofObject(new MyTypeEvaluator(), start, end);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                mWindowLayoutParams.x = (int) point.x;
                mWindowLayoutParams.y = (int) point.y;
                windowX = mWindowLayoutParams.x;
                windowY = mWindowLayoutParams.y;
                if(iv != null && iv.get() != null) {
                    windowManager.updateViewLayout(iv.get(), mWindowLayoutParams);
                }
            }
        });
        animator.start();
    }
    /**
     * Callers pass the current activity's simple name. It is stored even when the checks then hide
     * the icon, so poll responses can re-evaluate against it.
     */
    public void addWindow(String activityName){
        mActivityName = activityName;
        if(iv == null || iv.get() == null){
            iv = new WeakReference<>(new ImageView(AppManagerWrapper.getInstance().getmApplication()));
        }
        addWindowDelay();
    }
    /**
     * The checks run in this order: a recorded name, overlay permission, login type, the "preg"
     * client rule, the show flag and blacklist, and finally whether the view is already attached.
     * Failing the rule-based checks removes the window. Failing the name or permission check only
     * returns.
     */
    private synchronized void addWindowDelay(){
        if(mActivityName == null){
            return;
        }
        if (!ToolFloatWindowPermission.isGranted()) {
            return;
        }
        try{
            int inFrontActivityCount = AppManagerWrapper.getInstance().getmApplication().inFrontActivityCount;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppManagerWrapper.getInstance().getmApplication());
            // A missing "loginType" (-1) counts as logged out. The "preg" client falls back to a
            // string preference. A non-numeric value there makes Integer.valueOf throw, which the
            // catch below handles.
            int loginType = preferences.getInt("loginType", -1);
            if (loginType == -1 && BaseDefine.CLIENT_FLAG.equals("preg")){
                loginType = Integer.valueOf(PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).getString("loginType", "-1"));
            }
            // For the "preg" client the icon is shown only on "MainAct".
            if(BaseDefine.CLIENT_FLAG.equals("preg") && !mActivityName.equals("MainAct")){
                removeWindow();
                return;
            }
            // Hidden when the server says not to show, when logged out, when no activity is in
            // front, and on the live room, splash, login, registration, onboarding and publishing
            // screens listed here.
            if(!this.isShow
                    || loginType == -1
                    || inFrontActivityCount <= 0
                    || TextUtils.isEmpty(mActivityName)
                    || mActivityName.equals("LiveMainActivity")
                    || mActivityName.equals("SplashScreen")
                    || mActivityName.equals("SplashScreenActNew")
                    || mActivityName.equals("Login")
                    || mActivityName.equals("LoginAct2")
                    || mActivityName.equals("PhoneFindPwdActivity")
                    || mActivityName.equals("EmailFindPwdActivity")
                    || mActivityName.equals("SetBabyInfoActivity")
                    || mActivityName.equals("ChoiceStateAct")
                    || mActivityName.equals("InterestGuideActivity")
                    || mActivityName.equals("LoadingActivity")
                    || mActivityName.equals("RegisteActivity")
                    || mActivityName.equals("PublishVoteActivity")
                    || mActivityName.equals("PictureImageGridActivity")
                    || mActivityName.equals("PicturePreviewActivity")
                    || mActivityName.equals("PhotoSelectorEmptyActivity")
                    || mActivityName.equals("PublishNormalTopicAct")
                    || mActivityName.equals("SendRecordActivity")
                    || mActivityName.equals("SendRecordActivity7550")
                    || mActivityName.equals("PhoneBindActivity")
                    || mActivityName.equals("PhoneBindDoneActivity")
                    ){
                removeWindow();
                return;
            }

            // Adding the same view twice would throw, so an attached icon is left in place.
            if(isAttachedWindow){
                return;
            }
            // Enables the polling request from the handler loop.
            isFront =true;
            int iconPx = AppManagerWrapper.getInstance().getmApplication().getResources().getDimensionPixelSize(R.dimen.global_icon);
            mWindowLayoutParams = new WindowManager.LayoutParams();
            mWindowLayoutParams.width = iconPx;
            mWindowLayoutParams.height = iconPx;
            // 设置效果为背景透明.
            mWindowLayoutParams.format = PixelFormat.RGBA_8888;
            // TYPE_APPLICATION_OVERLAY is required from Android O onward. Older versions use
            // TYPE_SYSTEM_ALERT.
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
                mWindowLayoutParams.type =WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else{
                mWindowLayoutParams.type =WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // With top-left gravity, x/y are offsets from the screen's top-left corner, restored
            // from windowX/windowY.
            mWindowLayoutParams.gravity = Gravity.TOP | Gravity.START;
            mWindowLayoutParams.x = windowX;
            mWindowLayoutParams.y = windowY;

            // 设置flags.不可聚焦,且不拦截悬浮窗以外的触摸事件.
            mWindowLayoutParams.flags =WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Falls back to the bundled drawable only when no downloaded icon has been stored.
            if(bitmap == null){
                bitmap = BitmapFactory.decodeResource(AppManagerWrapper.getInstance().getmApplication().getResources(),
                        R.drawable.zhibo_1);
            }
            iv.get().setLayoutParams(new WindowManager.LayoutParams(iconPx, iconPx));
            iv.get().setImageBitmap(bitmap);
            setEvent(iv.get());
            windowManager.addView(iv.get(), mWindowLayoutParams);
            // Set only after addView returns, so a failed add leaves the flag false.
            isAttachedWindow =true;
        }catch (Exception e){
            // Drops the view so the next addWindow builds a fresh one.
            e.printStackTrace();
            if(windowManager != null && iv != null && iv.get() != null && isAttachedWindow){
                windowManager.removeView(iv.get());
                isAttachedWindow = false;
            }
            iv = null;
        }
    }

    /**
     * 移除悬浮窗口
     */
    public void removeWindow(){
        // Removes the view only if it is attached. It then clears iv in every case, so the next
        // addWindow must create a new view.
        try {

            if(isAttachedWindow){
                windowManager.removeView(iv.get());
                isAttachedWindow =false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv = null;
        // Polling keeps running while any activity is in front, so a later response can bring the
        // icon back.
        isFront = AppManagerWrapper.getInstance().getmApplication().inFrontActivityCount > 0;
    }

    /**
     * A touch follows the order DOWN, MOVE, UP. UP both detects a tap and snaps the icon to the
     * nearest screen edge.
     */
    private void setEvent(final View iv_shortcut){
        View.OnTouchListener onTouchListener =new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        dx = (int) event.getX();
                        dy = (int) event.getY();
                        downX =event.getRawX();
                        downY =event.getRawY();
                        checkTime =System.currentTimeMillis();
                        // Returning true at DOWN is what makes the view receive the following MOVE
                        // and UP events.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Keeps the finger on the same point of the icon. For example, an offset
                        // of (20, 30), a raw position of (500, 900) and a status bar of 60 give x
                        // = 480, y = 810.
                        mWindowLayoutParams.x = (int) (event.getRawX() -dx);
                        mWindowLayoutParams.y = (int) (event.getRawY() - LocalDisplay.STATUS_BAR_HEIGHT -dy );
                        if(iv != null && iv.get() != null) {
                            windowManager.updateViewLayout(iv.get(), mWindowLayoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // a short tap (not repeated within 3s) opens the live room
                        if((System.currentTimeMillis() - doubleCheck) > 3000){
                            // A tap is a release within 200 ms of the press, moved less than 50 px
                            // on each axis. Nothing opens until liveId has come from the server.
                            if((System.currentTimeMillis() -checkTime) < 200 && Math.abs(event.getRawX() -downX) < 50 && Math.abs(event.getRawY() -downY) < 50){
                                doubleCheck =System.currentTimeMillis();
                                if(liveId != null) {
                                    // A local broadcast is sent with the live id before the player
                                    // activity is started with source "10".
                                    Intent intent = new Intent(LIVE_SHORT_CUT_CLICK);
                                    intent.putExtra("liveid", liveId);
                                    LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
                                    LiveMainActivity.startActivityPlayer(view.getContext(), liveId, "10");
                                }
                            }
                        }

                        // snap the icon to the nearest screen edge
                        float X =event.getRawX();

                        // Uses the finger's release point, not the window origin. The screen
                        // quadrant it falls in picks two candidate edges, and the nearer one wins.
                        // A release exactly on a half-width or half-height line matches no
                        // quadrant and does not snap.
                        float Y =event.getRawY() -LocalDisplay.STATUS_BAR_HEIGHT;
                        if(X > LocalDisplay.SCREEN_WIDTH_PIXELS/2 && Y < LocalDisplay.SCREEN_HEIGHT_PIXELS/2){
                            // Top-right quadrant: the distance to the right edge is compared with
                            // the distance to the top. For example, width 1080, X = 1000, Y = 300
                            // gives 80 < 300, so the icon slides to x = 1080.
                            if((LocalDisplay.SCREEN_WIDTH_PIXELS -X) > Y){
                                if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
                                    scroll(new PointF(mWindowLayoutParams.x, mWindowLayoutParams.y), new PointF(mWindowLayoutParams.x,0));
                                }
                            }else{
                                if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
                                    scroll(new PointF(mWindowLayoutParams.x, mWindowLayoutParams.y), new PointF(LocalDisplay.SCREEN_WIDTH_PIXELS,mWindowLayoutParams.y));
                                }
                            }
                        }
                        if(X < LocalDisplay.SCREEN_WIDTH_PIXELS/2 && Y < LocalDisplay.SCREEN_HEIGHT_PIXELS/2){
                            // Top-left quadrant: X is the distance to the left edge and Y the
                            // distance to the top, and the icon goes to the smaller one.
                            if(X >Y){
                                if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
                                    scroll(new PointF(mWindowLayoutParams.x, mWindowLayoutParams.y), new PointF(mWindowLayoutParams.x,0));
                                }
                            }else{
                                if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
                                    scroll(new PointF(mWindowLayoutParams.x, mWindowLayoutParams.y), new PointF(0,mWindowLayoutParams.y));
                                }
                            }
                        }
                        if(X < LocalDisplay.SCREEN_WIDTH_PIXELS/2 && Y > LocalDisplay.SCREEN_HEIGHT_PIXELS/2){
                            // Bottom-left quadrant: the bottom target adds the status bar height
                            // back onto the screen height.
                            if(X >(LocalDisplay.SCREEN_HEIGHT_PIXELS -Y)){
                                if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
                                    scroll(new PointF(mWindowLayoutParams.x, mWindowLayoutParams.y), new PointF(mWindowLayoutParams.x,LocalDisplay.SCREEN_HEIGHT_PIXELS+LocalDisplay.STATUS_BAR_HEIGHT));
                                }
                            }else{
                                if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
                                    scroll(new PointF(mWindowLayoutParams.x, mWindowLayoutParams.y), new PointF(0,mWindowLayoutParams.y));
                                }
                            }
                        }
                        if(X > LocalDisplay.SCREEN_WIDTH_PIXELS/2 && Y > LocalDisplay.SCREEN_HEIGHT_PIXELS/2){
                            // Bottom-right quadrant: the distances to the right and bottom edges
                            // are compared, and the icon goes to the nearer one.
                            if((LocalDisplay.SCREEN_WIDTH_PIXELS -X) >(LocalDisplay.SCREEN_HEIGHT_PIXELS -Y)){
                                if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
                                    scroll(new PointF(mWindowLayoutParams.x, mWindowLayoutParams.y), new PointF(mWindowLayoutParams.x,LocalDisplay.SCREEN_HEIGHT_PIXELS+LocalDisplay.STATUS_BAR_HEIGHT));
                                }
                            }else{
                                if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
                                    scroll(new PointF(mWindowLayoutParams.x, mWindowLayoutParams.y), new PointF(LocalDisplay.SCREEN_WIDTH_PIXELS,mWindowLayoutParams.y));
                                }
                            }
                        }
                        break;

                }
                // MOVE and UP return false, so the view's other touch handling still sees these
                // events.
                return false;
            }
        };

        iv_shortcut.setOnTouchListener(onTouchListener);
    }
}
