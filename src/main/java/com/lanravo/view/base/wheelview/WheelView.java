/*
 * Draws a vertical picker straight onto its canvas. Item views come from the adapter when first
 * needed, are cached by index, are measured and laid out to one row each, and are drawn shifted
 * around the centre band with fading alpha. The row height comes from measuring item 0 once and
 * sizes the view to five rows. Drags add up in scrollOffset and move currentItem each time the
 * offset passes half a row, and a short tap moves to the tapped row. Every change goes through
 * setCurrentItem, which wraps on cyclic wheels and tells the listeners.
 */
package com.lanravo.view.base.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker that shows a few items of its adapter above and below the current one and scrolls
 * through them by dragging; the item in the middle band is the current one. Cyclic wheels go on
 * from the last item to the first. Changing listeners hear of every new current item.
 */
public class WheelView extends View {
    /**
     * Sets the view's height in rows. onDraw draws one more row on each side (offsets -3 to 3 when
     * this is 5), so rows sliding in during a drag are already painted.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean isCyclic;
    /**
     * Row height measured from item 0; 0 means it has not been measured yet.
     */
    private int itemHeight;
    /**
     * Drag distance in pixels not yet turned into whole-item steps; reset to 0 on release.
     */
    private float scrollOffset;
    private float lastY;
    /**
     * Where the touch began, used on release to tell a tap from a drag.
     */
    private float downY;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<View> items = new SparseArray<View>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setColor(0xffdddddd);
        // Divider lines are one dp thick.
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        // Cached views belong to the old adapter, and the row height is reset so the next measure
        // uses the new adapter's item 0.
        items.clear();
        itemHeight = 0;
        // Clamps without telling listeners: with 5 items and currentItem 8 this gives 4. With no
        // items, min gives -1 and max lifts it to 0.
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps into range: with 10 items, -1 becomes ((-1 % 10) + 10) % 10 = 9, and 12
            // becomes 2.
            index = ((index % count) + count) % count;
        }
        // Listeners hear only a real change, but the view is redrawn in any case.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private int count() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private View itemView(int index) {
        View view = items.get(index);
        if (view == null) {
            // Asked with no convertView, so each index owns its own view. A null result is not
            // cached and is asked for again on the next draw.
            view = viewAdapter.getItem(index, null, null);
            if (view != null) {
                items.put(index, view);
            }
        }
        return view;
    }

    private int itemHeight(int width) {
        // Measured once, at the given width and an unspecified height. When there are no items, or
        // item 0 gives null or a zero height, 40dp is used instead.
        if (itemHeight == 0 && count() > 0) {
            View view = itemView(0);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
        }
        return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A 40px row with 10px of padding asks for 40 * 5 + 10 = 210, which resolveSize then fits
        // to the parent's spec.
        int wanted = itemHeight(width) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        int width = getWidth();
        int h = itemHeight(width);
        // Top of the middle band. The two divider lines are drawn at this y and one row below it.
        int centreTop = (getHeight() - h) / 2;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!isCyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            View view = itemView(index);
            if (view == null) {
                continue;
            }
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, h);
            // With h 40, centreTop 80, offset -1 and scrollOffset 10, the row's top is 80 - 40 +
            // 10 = 50.
            float top = centreTop + i * h + scrollOffset;
            canvas.save();
            canvas.translate(0, top);
            // Fades by distance from the centre band, measured against three rows: with h 40 and a
            // top of 50, 30 / 120 = 0.25 gives alpha 0.75. Alpha never drops below 0.2.
            float distance = Math.abs(top - centreTop) / (float) (h * (VISIBLE_ITEMS / 2 + 1));
            view.setAlpha(Math.max(0.2f, 1f - distance));
            view.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centreTop, width, centreTop, linePaint);
        canvas.drawLine(0, centreTop + h, width, centreTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        int h = itemHeight(getWidth());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                // Keeps parent scroll containers from taking over the gesture while the wheel is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down moves to the previous item. Each step takes one row off the
                // offset, so the drawn rows stay put. A non-cyclic wheel stops at item 0, and past
                // that the offset keeps growing.
                while (scrollOffset > h / 2f && (isCyclic || currentItem > 0)) {
                    scrollOffset -= h;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset < -h / 2f && (isCyclic || currentItem < count() - 1)) {
                    scrollOffset += h;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch that moved less than a quarter row counts as a tap and steps by its
                // distance from the view's centre: with h 40, height 200 and y 150, round(50 / 40)
                // = 1 step forward.
                if (Math.abs(event.getY() - downY) < h / 4f) {
                    int steps = Math.round((event.getY() - getHeight() / 2f) / h);
                    if (steps != 0) {
                        setCurrentItem(currentItem + steps);
                    }
                }
                // Dropping the leftover offset snaps the wheel to its current item.
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
