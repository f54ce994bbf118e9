/*
 * A FrameLayout the user can drag inside its parent and tap. onTouchEvent claims the whole gesture
 * on ACTION_DOWN, arms dragging once a move passes dragDistance on either axis, then moves the
 * view by rewriting its left and top margins clamped to the parent's bounds; a release that never
 * moved the view counts as a click. setYOffset separately shifts a top- or bottom-gravity view
 * through its margin.
 */
package com.dalravik.player.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class AudioFloatView extends FrameLayout {

    private final static String TAG = "AudioManager";

    private float downX, downY;
    private boolean isDrag = false;
    private boolean movePositionFlag = false;
    /**
     * Threshold in pixels that the finger must pass, strictly, on either axis before moves start
     * repositioning the view.
     */
    private int dragDistance = Integer.MAX_VALUE;
    private int yOffset;

    public AudioFloatView(@NonNull Context context) {
        this(context, null);
    }

    public AudioFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public boolean isDrag() {
        return isDrag;
    }

    /**
     * Only FrameLayout.LayoutParams with gravity exactly TOP or BOTTOM are touched, and only while
     * that margin is non-negative: yOffset 50 under BOTTOM turns bottomMargin 0 into -50, and a
     * later call then changes only the stored field.
     */
    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
        if (getLayoutParams() instanceof LayoutParams) {
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            if (layoutParams.gravity == Gravity.BOTTOM) {
                if (layoutParams.bottomMargin >= 0) {
                    layoutParams.bottomMargin = -yOffset;
                }
            } else if (layoutParams.gravity == Gravity.TOP) {
                if (layoutParams.topMargin >= 0) {
                    layoutParams.topMargin = yOffset;
                }
            }
        }
    }

    public int getyOffset() {
        return yOffset;
    }

    public int getParentWidth() {
        ViewParent viewParent = getParent();
        if (viewParent instanceof View) {
            return ((View) viewParent).getWidth();
        }
        return 0;
    }

    public int getParentHeight() {
        ViewParent viewParent = getParent();
        if (viewParent instanceof View) {
            return ((View) viewParent).getHeight();
        }
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false so the event is not consumed here.
        if (this.isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDrag = false;
                    movePositionFlag = false;
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;

                    // the move that crosses the threshold only arms dragging; later moves reposition
                    if (!movePositionFlag) {
                        movePositionFlag = Math.abs(dx) > dragDistance || Math.abs(dy) > dragDistance;
                    } else {
                        int width = getWidth();
                        int height = getHeight();

                        int parentWidth = getParentWidth();
                        int parentHeight = getParentHeight();
                        isDrag = true;

                        // getX and getY are relative to this view, and the view moves under the
                        // finger, so dx is the finger's offset from the grab point; adding it to
                        // the current left keeps that grab point under the finger.
                        int l = (int) (getLeft() + dx);
                        int t = (int) (getTop() + dy);

                        // Clamp into the parent: with parent width 1080 and view width 200, l =
                        // 950 becomes 880 and l = -30 becomes 0. The lower bound is tested first,
                        // so a parent narrower than the view gives a negative x for any
                        // non-negative l.
                        int x = l < 0 ? 0 : (l > parentWidth - width ? (parentWidth - width) : l);
                        int y = t < 0 ? 0 : (t > parentHeight - height ? (parentHeight - height) : t);

                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                            marginLayoutParams.leftMargin = x;
                            marginLayoutParams.topMargin = y;
                            setLayoutParams(marginLayoutParams);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // A gesture that repositioned the view is not treated as a tap.
                    if (!isDrag) {
                        performClick();
                    }
                    setPressed(false);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    return true;
            }
            return true;
        }
        return false;
    }


    /**
     * Callback that computes a position array from the content size and the display size.
     */
    public interface FunPosition {
        @SuppressWarnings("ResourceType")
        int[] invoke(int contentWidth, int contentHeight, int displayWidth, int displayHeight);
    }

}
