/*
 * Turns a mostly vertical one-finger drag into a vertical translation of the touched view and
 * reports it to IStateListener. A drag starts only once the finger passes the touch slop and has
 * moved more than twice as far vertically as horizontally. Until then every event returns false,
 * so the view still receives it. downX, downY and dragging carry one gesture's state across events
 * and are reset on each ACTION_DOWN. A second finger ends the drag and springs the view back.
 */
package com.lanravo.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a big picture be dragged up or down with one finger to leave the screen: the picture
 * follows the finger (onMove with the distance), and when let go it leaves (onFinish) past a
 * quarter of the screen's height, else it springs back (onUp). Zooming with two fingers is left
 * to the view.
 */
public class SlideExitTouch implements View.OnTouchListener {

    public interface IStateListener {
        void onMove(int distance);

        void onUp();

        void onFinish();
    }

    private final int touchSlop;
    private final int exitDistance;
    private IStateListener stateListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlideExitTouch(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // For example, a 2340 px tall screen gives an exit distance of 585 px.
        exitDistance = context.getResources().getDisplayMetrics().heightPixels / 4;
    }

    public void setStateListener(IStateListener listener) {
        stateListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the view's own translation during the drag
                // does not shift the measured distance.
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                // Returning false leaves the down event to the view, so taps and zooming still
                // start there.
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragging) {
                    springBack(v);
                }
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    return false;
                }
                float dy = event.getRawY() - downY;
                float dx = event.getRawX() - downX;
                // With a slop of 24, dy 40 and dx 15 start a drag (40 > 24 and 40 > 30); dy 40 and
                // dx 25 do not, since 40 is not above 50.
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 2) {
                    dragging = true;
                }
                if (dragging) {
                    // The view follows the finger up or down by its distance from the down point.
                    v.setTranslationY(dy);
                    if (stateListener != null) {
                        stateListener.onMove((int) dy);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Decided by the release point only; with an exit distance of 585, a release 600
                // px away calls onFinish and leaves the view where it is. ACTION_CANCEL is treated
                // the same as a release.
                if (Math.abs(event.getRawY() - downY) > exitDistance) {
                    if (stateListener != null) {
                        stateListener.onFinish();
                    }
                } else {
                    springBack(v);
                }
                return true;
            default:
                return false;
        }
    }

    private void springBack(View v) {
        // Animates back to 0 over 200 ms; onUp is called as the animation starts, not when it
        // ends.
        ObjectAnimator.ofFloat(v, "translationY", v.getTranslationY(), 0).setDuration(200).start();
        if (stateListener != null) {
            stateListener.onUp();
        }
    }
}
