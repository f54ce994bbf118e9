/*
 * A FrameLayout that lets the user drag its RecyclerView child to the left once the list has
 * reached its last item, sliding in a second child that rests just past the right edge.
 * dispatchTouchEvent follows each gesture and shifts two working rects, contentRect and
 * rightItemRect. onLayout then places both children from those rects, which start as copies of
 * rest rects fixed on the first layout. On release, if the drag reached moveOverSize, the release
 * listener fires. recoverLayout then animates both rects back over ANIM_TIME and notifies the
 * recover listener; callers can also start that recovery through completeToUpload.
 */
package com.lanravo.base.view.recyclerview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 左拉加载更多布局
 * 子控件中至少有一个最好只有{@link RecyclerView}
 *
 */
public class PullToLeftViewGroup extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Duration in milliseconds of the recovery animation started by recoverLayout.
     */
    private static final long ANIM_TIME = 300;

    /**
     * 触摸事件上次的X坐标
     */
    private float currentX;

    /**
     * 触摸事件的起始坐标 (X坐标)
     */
    private float startX;

    /**
     * Y of ACTION_DOWN, used to measure vertical drift when deciding whether ancestors may take
     * the gesture.
     */
    private float startY;

    /**
     * 加载时的View(RecyclerView子控件)
     */
    private View childView;
    /**
     * 被滑动View
     */
    private View mMoveView;

    /**
     * Each listener may be null; every call site checks before invoking.
     */
    private OnPullListener mOnPullToLeftListener;
    private OnReleaseToLoadListener mOnReleaseToLoadListener;
    private OnRecoverLayoutListener mOnRecoverLayoutListener;

    /**
     * When false, both onInterceptTouchEvent and dispatchTouchEvent fall straight through to
     * FrameLayout, so no drag logic runs.
     */
    private boolean enablePullFlag = true;

    /**
     * Holds the latest recovery animation so it can be cancelled before a new one starts;
     * otherwise two animators would offset the same rects at once.
     */
    private ValueAnimator valueAnimator;

    /**
     * contentRect and rightItemRect are where the two children are laid out now; the Original
     * rects are their rest positions, computed once in onLayout and used to reset and clamp drags.
     */
    private Rect   contentRect = new Rect();
    private Rect   rightItemRect = new Rect();
    private Rect   contentOriginalRect = new Rect();
    private Rect   rightItemOriginalRect = new Rect();
    /**
     * Leftward distance in pixels of contentRect from its rest position, recomputed on every drag
     * step and compared with moveOverSize on release.
     */
    private int moveOffset = 0;
    /**
     * Release threshold in pixels; -1 means unset, and the first ACTION_MOVE replaces any
     * non-positive value with 80% of the sliding child's width (e.g. 200 px wide gives 160).
     */
    private int moveOverSize = -1;
    /**
     * 记录当前item是否已产生滑动
     */
    private boolean isMoved = false;

    public void setOnPullListener(OnPullListener listener) {
        this.mOnPullToLeftListener = listener;
    }

    public void setOnReleaseToLoadListener(OnReleaseToLoadListener listener) {
        this.mOnReleaseToLoadListener = listener;
    }

    public void setOnRecoverLayoutListener(OnRecoverLayoutListener listener) {
        mOnRecoverLayoutListener = listener;
    }

    /**
     * 拉动加载的接口回调
     */
    public interface OnPullListener {

        /**
         * 正在拉动
         * @param moveDistance 移动距离
         * @param moveOverDistance 移动触发回调释放操作值
         */
        void onPulling(int moveDistance, int moveOverDistance);
    }

    public interface OnReleaseToLoadListener {
        /**
         * 松手触发回调
         */
        void onReleaseFingerToUpload();
    }

    public interface OnRecoverLayoutListener {
        /**
         * 恢复布局完成
         */
        void onRecoverComplete();
    }

    public PullToLeftViewGroup(Context context) {
        this(context,null);
    }

    public PullToLeftViewGroup(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public PullToLeftViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets the disallow-intercept flag at construction; dispatchTouchEvent clears and re-sets it
     * per gesture.
     */
    private void init() {
        requestDisallowInterceptTouchEvent(true);
    }

    /**
     * A positive value is used as is; zero or a negative value is replaced on the next move by the
     * width-based default.
     */
    public void setMoveOverSize(int moveOverSize) {
        this.moveOverSize = moveOverSize;
    }

    /**
     * 加载完成(供使用者进行操作)
     */
    public void completeToUpload() {
        completeToUpload(0);
    }

    /**
     * 加载完成(供使用者进行操作)
     * 
     * @param delay
     *            延迟时间
     */
    public void completeToUpload(long delay) {
        // Recovery is posted to the view's message queue, so even a delay of 0 runs after the
        // current call returns.
        postDelayed(new Runnable() {
            public void run() {
                recoverLayout();
            }
        }, delay);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rest rects are computed only while empty, so later layouts reuse the dragged contentRect
        // instead of undoing it. The content is centred vertically: a 600 px tall group with a 400
        // px child gives halfY 300, top 100, bottom 500.
        if(contentOriginalRect.isEmpty()) {
            int halfY = (b - t) / 2;
            int height = childView.getMeasuredHeight();
            contentOriginalRect.set(l, halfY - height / 2, r, halfY + height / 2);
            contentRect.set(contentOriginalRect);
        }
        childView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);

        // The sliding child starts just outside the right edge, e.g. r 1080, left margin 20, width
        // 200, right margin 10 gives left 1100 and right 1310, so a leftward drag of its width
        // brings it into view.
        if(rightItemOriginalRect.isEmpty()) {
            int halfY = (b - t) / 2;
            int lMargin = 0, rMargin = 0;
            if(mMoveView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (LayoutParams) mMoveView.getLayoutParams();
                lMargin = lp.leftMargin;
                rMargin = lp.rightMargin;
            }
            int height = mMoveView.getMeasuredHeight();
            int width = mMoveView.getMeasuredWidth();
            rightItemOriginalRect.left = r + lMargin;
            rightItemOriginalRect.right = rightItemOriginalRect.left + width + rMargin;
            rightItemOriginalRect.top = halfY - height / 2;
            rightItemOriginalRect.bottom = halfY + height / 2;
            rightItemRect.set(rightItemOriginalRect);
        }
        mMoveView.layout(rightItemRect.left, rightItemRect.top, rightItemRect.right, rightItemRect.bottom);
    }

    /**
     * Exactly one RecyclerView child is required; a second one or none throws. The sliding child
     * is whatever sits at index 1, regardless of type.
     */
    @Override protected void onFinishInflate() {
        // 进行子控件查找
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View tempView = getChildAt(i);
                if (tempView instanceof RecyclerView) {
                    if (childView != null) {
                        throw new RuntimeException("只能存在一个RecyclerView");
                    } else {
                        childView = getChildAt(i);
                    }
                }
            }
        }
        if(mMoveView == null) {
            mMoveView = getChildAt(1);
        }
        if(childView == null) {
            throw new RuntimeException("子容器中必须有一个RecyclerView");
        }
        // Registered here and removed in onGlobalLayout, so it fires once and forces one extra
        // layout pass after the first global layout.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
        super.onFinishInflate();
    }

    /**
     * Removing the listener needs API 16, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) @Override public void onGlobalLayout() {
        requestLayout();
        this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Animates contentRect.left back to 0. Returns without notifying the recover listener when
     * there is nothing to move.
     */
    private void recoverLayout() {
        int target = 0;
        int dx = target - contentRect.left;
        if(dx == 0) {
            return;
        }
        if(valueAnimator != null) {
            valueAnimator.cancel();
        }
        // Each frame applies only the change since the previous animated value, so the total shift
        // equals dx. For example, left at -150 gives dx 150, and values 0, 40, 110, 150 shift by
        // 40, 70 and 40.
        valueAnimator = ValueAnimator.ofInt(0, dx);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int currentValue;
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                int offset = value - currentValue;
                currentValue = value;
                contentRect.offset(offset, 0);
                rightItemRect.offset(offset, 0);
                requestLayout();
            }
        });
        // Android calls onAnimationEnd after cancel as well, so a recovery interrupted by a newer
        // one still reports completion.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override public void onAnimationEnd(Animator animation) {
                if(mOnRecoverLayoutListener != null) {
                    mOnRecoverLayoutListener.onRecoverComplete();
                }
            }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        valueAnimator.setDuration(ANIM_TIME);
        valueAnimator.start();
    }

    /**
     * Treats the adapter's last item as a footer and allows pulling once the footer is the first
     * visible item or is completely visible. With 21 items, count is 20, so pulling starts when
     * position 20 is fully shown. A null adapter allows pulling and a null layout manager forbids
     * it. An empty adapter gives count -1, which the NO_POSITION (-1) result satisfies. The layout
     * manager must be a LinearLayoutManager or the cast throws.
     */
    private boolean isCanPullLeft() {
        RecyclerView.Adapter adapter = ((RecyclerView) childView).getAdapter();
        int footCount = 1;
        if(adapter == null)
            return true;
        int count = adapter.getItemCount() - footCount;
        LinearLayoutManager lm = (LinearLayoutManager) ((RecyclerView) childView).getLayoutManager();
        if(lm == null)
            return false;
        int findFirstVisibleItemPosition = lm.findFirstVisibleItemPosition();
        int findLastCompletelyVisibleItemPosition = lm.findLastCompletelyVisibleItemPosition();
        if (findFirstVisibleItemPosition == count || findLastCompletelyVisibleItemPosition >= count) {
            return true;
        }
        return false;
    }

    /**
     * Once a drag is under way, this group intercepts so children stop receiving the gesture; the
     * drag itself is handled in dispatchTouchEvent, which sees every event either way.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!enablePullFlag){
            return super.onInterceptTouchEvent(ev);
        }else {
            if(isMoved) {
                return true;
            }else {
                return super.onInterceptTouchEvent(ev);
            }
        }
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        if(!enablePullFlag) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
        // Records the gesture origin and lets ancestors intercept until movement shows which way
        // the finger is going.
        case MotionEvent.ACTION_DOWN:
            startX = event.getX();
            startY = event.getY();
            currentX = startX;
            requestDisallowInterceptTouchEvent(false);
            break;
        case MotionEvent.ACTION_MOVE:
            float y = event.getY();
            float x = event.getX();
            // 移动的距离
            int movedDX = (int) (x -currentX);
            currentX = x;
            int itemDX = (int) (x - startX);
            int itemWidth = mMoveView.getWidth();
            moveOverSize = moveOverSize > 0 ? moveOverSize : (int) (itemWidth * 0.8f);
            // While vertical drift stays under 50 dp, ancestors are kept from intercepting; beyond
            // that they may take the gesture.
            if(Math.abs(y - startY) < SizeUtils.dp2px(50)) {
                requestDisallowInterceptTouchEvent(true);
            }else {
                requestDisallowInterceptTouchEvent(false);
            }
            // Once isMoved is set, dragging continues even if the list no longer reports being at
            // its end.
            if(isCanPullLeft() || isMoved) {
                // 是否向左移动(非向右又未离开初始位置)
                if(itemDX > 0) {
                    startX = event.getX();
                    currentX = startX;
                    isMoved = false;
                    if(!contentRect.equals(contentOriginalRect) || !rightItemRect.equals(rightItemOriginalRect)) {
                        contentRect.set(contentOriginalRect);
                        rightItemRect.set(rightItemOriginalRect);
                        requestLayout();
                    }
                }else {
                    isMoved = true;
                    // dx is how far left of rest the content would be after this step. Beyond the
                    // sliding child's width it is clamped to exactly that width: width 200,
                    // current offset 180 and a step of -50 give dx 230, which is pinned to 200. A
                    // negative dx resets to rest.
                    int dx = contentOriginalRect.left - (contentRect.left + movedDX);
                    if(dx > itemWidth) {
                        contentRect.set(contentOriginalRect);
                        rightItemRect.set(rightItemOriginalRect);
                        movedDX = -itemWidth;
                    }else if(dx < 0) {
                        contentRect.set(contentOriginalRect);
                        rightItemRect.set(rightItemOriginalRect);
                        movedDX = 0;
                    }
                    contentRect.offset(movedDX, 0);
                    rightItemRect.offset(movedDX, 0);
                    requestLayout();
                    moveOffset = Math.abs(contentOriginalRect.left - contentRect.left);
                    if (mOnPullToLeftListener != null) {
                        mOnPullToLeftListener.onPulling(moveOffset, moveOverSize);
                    }
                }
            }else {
                // The list is not at its end and no drag is active, so the origin is rebased and
                // any leftover shift is undone.
                startX = event.getX();
                currentX = startX;
                isMoved = false;
                if(!contentRect.equals(contentOriginalRect) || !rightItemRect.equals(rightItemOriginalRect)) {
                    contentRect.set(contentOriginalRect);
                    rightItemRect.set(rightItemOriginalRect);
                    requestLayout();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Loading fires only if the last drag step reached the threshold, a drag happened in
            // this gesture, and a listener exists; ACTION_CANCEL counts as release too. A
            // threshold of 160 and an offset of 170 fires it.
            boolean releaseToLoadFlag = moveOffset >= moveOverSize && isMoved && mOnReleaseToLoadListener != null;
            if (releaseToLoadFlag) {
                mOnReleaseToLoadListener.onReleaseFingerToUpload();
            }
            // Animates back only when something is displaced; recoverLayout also exits when
            // contentRect.left is already 0.
            if(!contentRect.equals(contentOriginalRect) || !rightItemRect.equals(rightItemOriginalRect)) {
                recoverLayout();
            }
            isMoved = false;
            requestDisallowInterceptTouchEvent(false);
            break;
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * 设置是否支持拉动(当本页面不需要拉动加载时使用)
     */
    public void setEnablePullFlag(boolean enablePullFlag) {
        this.enablePullFlag = enablePullFlag;
    }

}
