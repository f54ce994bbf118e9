/*
 * Stretches the zoom ImageView: while the page is scrolled to its top, half the downward finger
 * travel since the first move is added to the picture's height recorded at first touch. On release
 * the height returns to that recorded value. Scroll changes reach the listener after ScrollView
 * has handled them.
 */
package com.lanravo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A scroll view whose header picture grows when the page is pulled down at its top, and springs
 * back when let go; the listener hears every scroll.
 */
public class HeadZoomScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private ImageView zoomView;
    /**
     * Taken once, at the first touch after the picture has a size; 0 until then, and no stretching
     * happens while it is 0.
     */
    private int zoomViewHeight;
    /**
     * -1 means unset, so the start is taken from the first move at the top, since the finger may
     * have gone down lower in the page.
     */
    private float downY = -1;
    private OnScrollListener onScrollListener;

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomView(ImageView zoomView) {
        this.zoomView = zoomView;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView != null) {
            if (zoomViewHeight == 0) {
                zoomViewHeight = zoomView.getHeight();
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        if (downY < 0) {
                            downY = ev.getY();
                        }
                        // Half the travel: a 300px picture dragged 80px gets 300 + 40 = 340px.
                        float pulled = (ev.getY() - downY) / 2;
                        if (pulled > 0 && zoomViewHeight > 0) {
                            setZoomHeight(zoomViewHeight + (int) pulled);
                            // The event is consumed so the ScrollView does not scroll while the
                            // picture stretches.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Reset so the next pull measures from its own first move.
                    downY = -1;
                    if (zoomViewHeight > 0) {
                        setZoomHeight(zoomViewHeight);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        // Changing the height through the layout params triggers a new layout, so the content
        // below moves with the picture.
        lp.height = height;
        zoomView.setLayoutParams(lp);
    }
}
