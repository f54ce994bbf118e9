/*
 * Provides the shared base for fetal-movement counting screens, built on a countdown observer and
 * three preference values (start time, current count, last tap time). startRecord resets the
 * count, re-registers with the CountDownHandler singleton and starts FetalMovementService. Each
 * tick then arrives through onCountDown(float, long), which formats the time and forwards it to
 * the subclass's onCountDown(String, String). recordClick counts a tap only if enough time has
 * passed since the previous counted tap. stopRecord clears the stored state after the user
 * confirms. Two receivers turn refresh, delete and "exit_group" broadcasts into afterDataChange.
 */
package com.prirerix.home.quickening;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalravik.player.model.AudioItem;
import com.prirerix.home.FetalMovement.CountDownHandler;
import com.prirerix.home.FetalMovement.FetalMovementService;
import com.prirerix.home.FetalMovement.FetalMovementUtils;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;

abstract class FetalMovementMainController extends BaseActivity implements CountDownHandler.CountDownCallback{

    /**
     * These two constants are the only values mCurrentType takes. showBtnAnim sets it once its
     * slide animation reaches either end.
     */
    protected final int Type_Start = 0;
    protected final int Type_Stop = 1;
    protected int mCurrentType = Type_Stop;

    /**
     * While this animator runs, showBtnAnim ignores new requests. It is reset to null when the
     * slide reaches its end value.
     */
    private ValueAnimator mAnim =null;
    private RefreshDataReceiver mRefreshReceiver = null;
    private ExistGroupReceiver mExistGroupReceiver = null;
    private CountDownHandler handler = null;
    /**
     * Holds the title of the audio item read by getCurrentMusicInfo; it stays empty when no item
     * is present.
     */
    private String mMusicTitle = "";

    /**
     * preferenceUtil is inherited and must be set here before any record, tap or countdown method
     * reads it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceUtil =  PreferenceUtil.getInstance(this);
        handler = CountDownHandler.getInstance(this).addObserver(this);
        mRefreshReceiver = new RefreshDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Fetal_Movement_Action_Refresh");
        filter.addAction("Fetal_Movement_Action_Delete");
        // The refresh and delete actions come through a context-registered receiver, while
        // "exit_group" goes through LocalBroadcastManager. onDestroy unregisters each of them on
        // its own matching path.
        registerReceiver(mRefreshReceiver,filter);

        //自定义异步广播
        mExistGroupReceiver = new ExistGroupReceiver();
        IntentFilter existfilter = new IntentFilter();
        existfilter.addAction("exit_group");
        LocalBroadcastManager.getInstance(this).registerReceiver(mExistGroupReceiver, existfilter);

    }

    /**
     * The observer is added again here because a confirmed stopRecord removes it. The count is set
     * to 0 and the start time to now before the service is started.
     */
    protected void startRecord(){
        handler = CountDownHandler.getInstance(this).addObserver(this);
        preferenceUtil.saveLong("Key_Start_Time",System.currentTimeMillis());
        preferenceUtil.saveInt("Key_Current_num", 0);
        FetalMovementService.startInstance(this);
        getCurrentMusicInfo();
    }

    /**
     * Playing state is passed to the subclass as 1 and paused as 0. Nothing is reported when there
     * is no current item.
     */
    protected void getCurrentMusicInfo(){
        AudioItem item = MusicPlayerTotalControl.getInstance(this).getCurrSoundNotifyList();
        if(item != null){
            mMusicTitle = item.getTitle();
            iXmplayerStateChange(item.getTitle(),MusicPlayerTotalControl.getInstance(this).isPlaying()?1:0);
        }
    }
    /**
     * Taps are throttled by the stored last-counted time. A tap inside
     * FetalMovementUtils.SpliteTime shows a warning and shakes the button, and only a tap outside
     * that window raises the stored count.
     */
    protected void recordClick(final TextView btn,final TextView countView){
        long lastTime = preferenceUtil.getLong("Key_Last_Time", 0);
        if(System.currentTimeMillis() - lastTime < FetalMovementUtils.SpliteTime){
            btn.setText(R.string.five_minite_toast);
            btn.setTextSize(16);

            // Shakes the button horizontally from +5dp to -5dp over 100ms. With a repeat count of
            // 3 it runs four times, about 400ms, and then restores the button label.
            TranslateAnimation anim =new TranslateAnimation(LocalDisplay.dp2px(5),-LocalDisplay.dp2px(5),0,0);
            anim.setDuration(100);
            anim.setRepeatCount(3);
            anim.setRepeatMode(Animation.RESTART);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    btn.setText("胎动+1");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            btn.startAnimation(anim);
        }else {

            // The last-tap time is saved before the count is raised. For example, a stored count
            // of 4 becomes 5, and both the preference and countView show "5".
            preferenceUtil.saveLong("Key_Last_Time", System.currentTimeMillis());
            int currentCount = preferenceUtil.getInt("Key_Current_num", 0);
            preferenceUtil.saveInt("Key_Current_num", ++currentCount);
            countView.setText(String.valueOf(currentCount));
            btn.setText("胎动+1");
            btn.setTextSize(18);
            // Shrinks the button to 80% around its centre over 100ms as tap feedback.
            btn.startAnimation(getScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 0.5f, 0.5f));
        }
    }

    /**
     * Only the positive button changes state; cancelling leaves the countdown and the stored
     * values untouched.
     */
    protected void stopRecord(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warm_title);
        builder.setMessage(R.string.stop_dialog_msg);
        builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                // All three keys return to 0, so after a stop the next tap is compared against a
                // last time of 0.
                preferenceUtil.saveInt("Key_Current_num", 0);
                preferenceUtil.saveLong("Key_Start_Time",0);
                preferenceUtil.saveLong("Key_Last_Time",0);
                // The observer is removed before the handler is stopped, so this screen gets no
                // further ticks. Afterwards afterStop lets the subclass update its UI and the
                // floating window state is cleared.
                handler.removeObserver(FetalMovementMainController.this);
                handler.stop();
                afterStop();
                AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(false);
            }
        });
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * 返回一个缩放动画
     * @param fromX  同ScaleAnimation参数
     *
     * */
    protected ScaleAnimation getScaleAnimation(float fromX, float toX,
                                               float fromY, float toY, float  pivotXValue, float pivotYValue){
        // Both pivots are relative to the view itself, so 0.5f/0.5f scales about the view's
        // centre.
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY,
                toY, Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF,
                pivotYValue);
        animation.setDuration(100);
        LinearInterpolator in = new LinearInterpolator();
        animation.setInterpolator(in);
        animation.start();
        return animation;
    }

    /**
     * Slides startBtn by animating its right margin between 0 and 56dp over 400ms, while
     * cross-fading normal and select in opposite directions. Both views are made visible first so
     * the fade can be seen.
     */
    protected void showBtnAnim(final boolean isStart, final View startBtn, final View stopBtn,final View normal, final View select) {
        if(mAnim != null && mAnim.isRunning()){
            return;
        }
        select.setVisibility(View.VISIBLE);
        normal.setVisibility(View.VISIBLE);
        if(isStart){
            mAnim = ValueAnimator.ofInt(0,LocalDisplay.dp2px(56));
        }else {
            mAnim = ValueAnimator.ofInt(LocalDisplay.dp2px(56),0);
        }
        mAnim.setRepeatCount(0);
        mAnim.setDuration(400);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                // startBtn's layout params must be FrameLayout.LayoutParams, or this cast throws
                // on the first frame.
                FrameLayout.LayoutParams paras = (FrameLayout.LayoutParams) startBtn.getLayoutParams();
                paras.rightMargin = currentValue;
                startBtn.requestLayout();
                if(isStart) {
                    normal.setAlpha(1-animation.getAnimatedFraction());
                    select.setAlpha(animation.getAnimatedFraction());
                }else {
                    normal.setAlpha(animation.getAnimatedFraction());
                    select.setAlpha(1 - animation.getAnimatedFraction());
                }
                // The end of the animation is detected here, from the animated value reaching its
                // bound, rather than with an end listener. At that point the final visibilities
                // are set, mCurrentType is updated and mAnim is released.
                if(isStart&&currentValue >= LocalDisplay.dp2px(56)){
                    select.setVisibility(View.VISIBLE);
                    normal.setVisibility(View.GONE);
                    mCurrentType = Type_Start;
                    mAnim = null;
                    startBtn.setClickable(true);
                    stopBtn.setClickable(true);
                }else if(!isStart&&currentValue <= 0){
                    mCurrentType = Type_Stop;
                    mAnim = null;
                    startBtn.setClickable(true);
                    select.setVisibility(View.GONE);
                    normal.setVisibility(View.VISIBLE);
                }

            }
        });
        mAnim.start();
    }



    @Override
    public void onCountDown(float percent, long totalTimeMillis) {
        int currentCount = preferenceUtil.getInt("Key_Current_num",0);
        int intPercent = (int) (100*(1-percent));
        String time =  "0";
        if(intPercent>=0) {
            long totalSeconds = totalTimeMillis / 1000;
            long min = totalSeconds / 60;
            long second = totalSeconds % 60;
            time = (min < 10 ? ("0" + min) : min) + ":" + (second < 10 ? ("0" + second) : second);
        }
        // The count comes from preferences rather than a field, so taps already saved by
        // recordClick appear on the next tick.
        onCountDown(String.valueOf(currentCount),time);
    }

    @Override
    public void onCountDownStart() {

    }

    @Override
    public void onCountDownFinished(long totalTimeMillis) {
        afterFinished(totalTimeMillis);
    }

    protected abstract void onCountDown(String recordCount, String time);
    protected abstract void afterFinished(long totalTimeMillis);
    protected abstract void afterStop();
    @Override
    protected void onDestroy() {
        // Unregistering here matters because CountDownHandler is a shared singleton and would
        // otherwise keep a callback into a destroyed activity.
        handler.removeObserver(this);
        if(mRefreshReceiver != null){
            unregisterReceiver(mRefreshReceiver);
        }
        if(mExistGroupReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mExistGroupReceiver);
        }
        super.onDestroy();
    }



    /**
     * Called on the main thread by both receivers below whenever stored records may have changed.
     */
    protected abstract void afterDataChange();
    public class RefreshDataReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            afterDataChange();
        }
    }

    public class ExistGroupReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            afterDataChange();
        }
    }

    protected abstract void iXmplayerStateChange(String musicTitle, int type);//0:暂停,1播放
    /**
     * Re-reads the current item instead of using the argument, so a null audioItem is handled the
     * same as any change.
     */
    public void onMusicChanged(@Nullable AudioItem audioItem) {
        getCurrentMusicInfo();
    }

}
