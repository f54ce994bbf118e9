/*
 * Draws adapter item views straight onto its canvas instead of adding them as children. onDraw
 * places rows around mSelectedPosition, shifted by mScrollOffset. Dragging adds the finger's
 * movement to mScrollOffset; each time that passes a full row height, the selection moves one step
 * and the offset gives back one row. On release, snap settles on the nearest row and animates the
 * offset to zero. Every position step goes through normalize, which either wraps around the ends
 * or returns -1.
 */
package com.prirerix.home.widget.time;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

/**
 * 竖向滚轮选择器：中间一行为选中项，上下各显示两项（透明度为 unselectedAlpha）。
 * 上下拖动选择，松手后停在最近的一项；scrollCycle 时首尾相连。
 */
public class WheelView extends TosAdapterView<Adapter> {

    private static final int VISIBLE_ITEMS = 5;

    /**
     * Item views cached per adapter position and passed back to getView as the convert view;
     * cleared when the adapter changes.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mScrollCycle = false;
    private float mUnselectedAlpha = 0.5f;
    /**
     * Height of one row, measured lazily from item 0; 0 means not yet measured.
     */
    private int mItemHeight;
    /**
     * Vertical pixel shift of all rows from their resting place. It is positive while the finger
     * has moved down, which brings earlier items toward the centre.
     */
    private float mScrollOffset;
    private float mLastY;
    private ValueAnimator mSnapAnimator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mViews.clear();
        mItemHeight = 0;
        mScrollOffset = 0;
        super.setAdapter(adapter);
    }

    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
        invalidate();
    }

    public void setUnselectedAlpha(float alpha) {
        mUnselectedAlpha = alpha;
        invalidate();
    }

    public void setSelection(int position, boolean animate) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        int index = normalize(position);
        if (index < 0) {
            return;
        }
        // Clears any partial drag so the chosen item rests exactly on the centre row.
        mScrollOffset = 0;
        selectionChanged(index);
        invalidate();
    }

    /** 超出范围时：首尾相连则折回，否则返回 -1 */
    private int normalize(int position) {
        int count = getCount();
        if (position >= 0 && position < count) {
            return position;
        }
        // With 10 items and cycling, -1 becomes ((-1 % 10) + 10) % 10 = 9 and 12 becomes 2. The
        // second modulo brings Java's negative remainder back into range.
        return mScrollCycle && count > 0 ? ((position % count) + count) % count : -1;
    }

    private View itemView(int position) {
        // Each position keeps its own cached view, so the cache grows with every distinct position
        // drawn.
        View view = mAdapter.getView(position, mViews.get(position), this);
        mViews.put(position, view);
        return view;
    }

    private int itemHeight(int width) {
        // Measures item 0 at the given width with unbounded height and keeps that height. If the
        // result is 0, the 40 dp fallback is used on every call; for example, 80 px at density 2.
        if (mItemHeight == 0 && getCount() > 0) {
            View view = itemView(0);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemHeight = view.getMeasuredHeight();
        }
        return mItemHeight > 0 ? mItemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Five rows plus padding, so 80 px rows ask for 400 px plus padding; resolveSize then
        // applies the parent's limit.
        int wanted = itemHeight(width) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int h = itemHeight(width);
        // Top of the centre row, which the two divider lines frame.
        int centreTop = (getHeight() - h) / 2;
        if (getCount() > 0) {
            // i runs from -3 to 3: the five visible rows plus one extra on each side, so rows
            // sliding in during a drag are already drawn.
            for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
                int index = normalize(mSelectedPosition + i);
                if (index < 0) {
                    continue;
                }
                View view = itemView(index);
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, h);
                float top = centreTop + i * h + mScrollOffset;
                canvas.save();
                canvas.translate(0, top);
                // A row is fully opaque only while its top is within half a row of the centre.
                // With h 80, a row shifted 39 px stays opaque; at 41 px it takes mUnselectedAlpha.
                view.setAlpha(Math.abs(top - centreTop) < h / 2f ? 1f : mUnselectedAlpha);
                view.draw(canvas);
                canvas.restore();
            }
        }
        canvas.drawLine(0, centreTop, width, centreTop, mLinePaint);
        canvas.drawLine(0, centreTop + h, width, centreTop + h, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) {
            return false;
        }
        int h = itemHeight(getWidth());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mSnapAnimator != null) {
                    mSnapAnimator.cancel();
                }
                mLastY = event.getY();
                // Stops scrolling parents from taking over the gesture once a drag starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // 每拖过一项就换一个选中项
                while (Math.abs(mScrollOffset) >= h) {
                    int step = mScrollOffset > 0 ? -1 : 1;
                    // At a non-cycling end normalize gives -1, so the offset is dropped and the
                    // drag stops at that item.
                    int next = normalize(mSelectedPosition + step);
                    if (next < 0) {
                        mScrollOffset = 0;
                        break;
                    }
                    // Example with h 80 and offset +170: step -1 brings the offset to 90, then to
                    // 10, and the selection moves back two items.
                    mScrollOffset += step * h;
                    selectionChanged(next);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snap(h);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** 停到最近的一项 */
    private void snap(int h) {
        float target = 0;
        // Past half a row, the selection takes one more step and the offset shifts by a row so the
        // rows stay where they are. For example, with h 80 an offset of 50 becomes -30 and then
        // animates to 0. At a non-cycling end the offset simply animates back.
        if (Math.abs(mScrollOffset) > h / 2f) {
            int step = mScrollOffset > 0 ? -1 : 1;
            int next = normalize(mSelectedPosition + step);
            if (next >= 0) {
                mScrollOffset += step * h;
                selectionChanged(next);
            }
        }
        // ACTION_DOWN cancels this animator, so a new drag starts from whatever offset it had
        // reached.
        mSnapAnimator = ValueAnimator.ofFloat(mScrollOffset, target);
        mSnapAnimator.setDuration(150);
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScrollOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSnapAnimator.start();
    }
}
