/*
 * Scrolls a row of text views horizontally across a HorizontalScrollView whose only child is a
 * LinearLayout. Strings build up through changeData. start then inflates one TextView per string
 * per repeat, measures the row, derives a duration from the view width plus the row length at a
 * fixed speed, and posts a runnable. The runnable builds one linear translationX animator on its
 * first run. Each time the animator ends, the parent is hidden and the runnable is posted again
 * after the split delay, until stop cancels the animator and clears the views.
 */
package com.lanravo.lib_live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.base.IHandler;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑马灯管理器
 * 使用方法:
 * 1.初始化一个 MarqueeController
 * MarqueeController mMarqueeController = new MarqueeController(activity, marqueeParent, width);
 * 2.追加文字
 * mMarqueeController.changeData(list);
 * 3.开启跑马灯
 * mMarqueeController.start(repeatCount, splitTime);
 */
public class MarqueeController implements IHandler.ICallBack {
    /**
     * Given in design units and converted to pixels with designedDP2px before it is used as a
     * divisor.
     */
    private final static float mSpeed = 120;//每秒钟移动的距离(设计尺寸)

    private HorizontalScrollView mParent = null;//最外层
    private LinearLayout mMarqueeLayout = null;//内容

    private LayoutInflater mInflater = null;
    private int mWidth = 0;//总宽
    /**
     * Measured pixel width of the whole row, which is also how far the row must travel past the
     * left edge.
     */
    private int mTotalLength = 0;//要跑马灯的全部文字的总长度
    /**
     * changeData only appends and never clears, so calling it repeatedly makes the list grow.
     */
    private List<String> mMarqueeList = new ArrayList<>();

    private IHandler<MarqueeController> mHandler = null;

    private ValueAnimator mAnimator = null;
    private TaskRunnable mRunnable = null;
    private long mSplitTime = 0;//每次跑完后的间隔(毫秒)
    /**
     * Animation length in milliseconds.
     */
    private long mDuration = 0;

    private MarqueeController(Context context, ViewGroup marqueeParent, int width, List<String> marqueeList) {
        // If this check fails, a toast is shown and the constructor returns with every view field
        // unset.
        if (marqueeParent == null
                || marqueeParent.getChildCount() != 1 || !(marqueeParent.getChildAt(0) instanceof LinearLayout)) {
            Toast.makeText(context, "当前的view只允许有一个子容器,并且是LinearLayout及其子类", Toast.LENGTH_SHORT).show();
            return;
        }

        // Any ViewGroup other than a HorizontalScrollView throws ClassCastException at this cast.
        mParent = (HorizontalScrollView) marqueeParent;
        mHandler = new IHandler<>(this);
        mInflater = LayoutInflater.from(context);
        mMarqueeLayout = (LinearLayout) marqueeParent.getChildAt(0);

        mWidth = width;

        mMarqueeLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Every touch is consumed, so the user cannot scroll the view by hand and only the
        // animation moves it.
        marqueeParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        changeData(marqueeList);
    }

    /**
     * @param marqueeParent 只能是 HorizontalScrollView类或其子类(最外层)
     * @param width         跑马灯容器的宽
     */
    public MarqueeController(Context context, ViewGroup marqueeParent, int width) {
        this(context, marqueeParent, width, null);
    }

    /**
     * Sets the top margin to 0 or 50dp, so the parent's layout params must be
     * RelativeLayout.LayoutParams.
     */
    public void changeAlignTop(boolean isAlignTop) {
        ((RelativeLayout.LayoutParams) mParent.getLayoutParams()).topMargin = isAlignTop ? 0 : LocalDisplay.dp2px(50);
        mParent.requestLayout();//解决如果需要刷新的情况
    }

    public MarqueeController changeData(List<String> marqueeList) {
        // A null or empty list is ignored.
        if (marqueeList != null && marqueeList.size() > 0) {
            this.mMarqueeList.addAll(marqueeList);
        }
        return this;
    }

    /**
     * With repeatCount 2 and the list ["a","b"], the row becomes a,b,a,b; a repeatCount of 0
     * leaves it empty with length 0.
     */
    private void initViews(int repeatCount) {
        mMarqueeLayout.removeAllViews();
        TextView tvMarquee;
        mTotalLength = 0;
        for (int idx = 0; idx < repeatCount; idx ++) {
            for (String marqueeMsg : mMarqueeList) {
                tvMarquee = (TextView) mInflater.inflate(R.layout.marquee_text_view, mMarqueeLayout, false);
                tvMarquee.setText(marqueeMsg);
                mMarqueeLayout.addView(tvMarquee);
            }
        }

        mMarqueeLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTotalLength = mMarqueeLayout.getMeasuredWidth();
    }

    private void initAnimator(long spliteTime) {
        // The cast truncates before the multiply by 1000, so the duration is whole seconds: with
        // width 1080, row 2520 and a speed of 360px, the result is 10000 ms, and a 9.7 s run gives
        // 9000 ms.
        mDuration = (long) ((mWidth * 1.0f + mTotalLength * 1.0f) / LocalDisplay.designedDP2px(mSpeed)) * 1000;
        mSplitTime = spliteTime * 1000;//秒转毫秒

        mRunnable = new TaskRunnable();
        mHandler.post(mRunnable);
    }

    private class TaskRunnable implements Runnable{
        @Override
        public void run() {
            // The animator is created once and then restarted on each later run.
            if (mAnimator == null) {
                // Runs from mWidth, just off the right edge, to -mTotalLength, where the row is
                // fully off the left edge.
                mAnimator = ObjectAnimator.ofFloat(mMarqueeLayout, "translationX",  mWidth, -mTotalLength);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.setRepeatMode(ValueAnimator.RESTART);
                mAnimator.setRepeatCount(0);
                mAnimator.setDuration(mDuration);
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mParent.setVisibility(View.INVISIBLE);
                        // The same instance is reposted, so removeCallbacks(mRunnable) in stop can
                        // remove the pending run.
                        mHandler.postDelayed(TaskRunnable.this, mSplitTime);
                    }
                });
            }
            mParent.setVisibility(View.VISIBLE);
            mAnimator.start();
        }
    }

    /**
     * @param duration  文字列表重复的次数
     * @param splitTime 每次跑完后的间隔(秒)
     */
    public void start(int duration, long splitTime) {
        // With no strings, nothing is built or started.
        if (mMarqueeList.size() < 1) {
            return;
        }

        // The duration argument is used as the repeat count.
        initViews(duration);
        initAnimator(splitTime);
    }

    public void stop() {
        if (mAnimator != null) {
            // Cancelling fires onAnimationEnd, which posts the runnable again; the removeCallbacks
            // below, which runs after this, removes that post.
            mAnimator.cancel();
            mAnimator = null;
        }

        mHandler.removeCallbacks(mRunnable);
        if (mMarqueeLayout != null) {
            mMarqueeLayout.removeAllViews();
        }
    }

    /**
     * No messages are handled here; the handler is only used for posting runnables.
     */
    @Override
    public void iHandleMessage(Message msg, String tag) {
    }

}
