/*
 * Owns a TextView added as the layout's first child and moves it through four states. The layout
 * passes touch events to onTouchEvent. The drag distance divided by RATIO sets the header's top
 * padding, sliding it in from -headContentHeight. Letting go past the full height enters
 * REFRESHING and calls the listener, and onRefreshComplete returns to DONE, which hides the header
 * again. setState both records the state and updates the text and padding.
 */
package com.lanravo.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanravo.skin.SkinUtil;

/**
 * The pull-to-refresh header at the top of a Pull2RefreshScrollableLayout: hidden (negative top
 * padding) until the layout hands it a pull down at its top; pulled far enough and let go it shows
 * "正在刷新..." and calls the refresh listener until onRefreshComplete.
 */
public class CommonHeadViewHold {
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    /** Finger travel per pixel of header shown. */
    private static final int RATIO = 3;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Height of the header in pixels. */
    public int headContentHeight;
    /** Set while the layout hands the current drag to the header. */
    public boolean isPull2Refresh;
    private final TextView headView;
    private int state = DONE;
    /**
     * -1 means no start point yet, so the first move takes its own y as the start when no down
     * event came first.
     */
    private float startY = -1;
    private OnRefreshListener listener;

    public CommonHeadViewHold(Context context, Pull2RefreshScrollableLayout layout) {
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER);
        // A 50dp header, kept in headContentHeight for the pull threshold and the hiding padding.
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        headView.setHeight(height);
        SkinUtil.setTextColor(headView, "gray_2");
        SkinUtil.setBackground(headView, "page_backgroud");
        headContentHeight = height;
        // Index 0 places the header above the layout's content.
        layout.addView(headView, 0);
        setState(DONE);
    }

    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While refreshing, drags are ignored, so the header stays fully shown.
                if (state == REFRESHING) {
                    break;
                }
                if (startY < 0) {
                    startY = ev.getY();
                }
                // With a 150px header, a 300px drag shows 100px (PULL_TO_REFRESH, padding -50),
                // and a 450px drag shows 150px (RELEASE_TO_REFRESH, padding 0).
                float shown = (ev.getY() - startY) / RATIO;
                if (shown <= 0) {
                    // Dragging back to or above the start hides the header.
                    setState(DONE);
                    break;
                }
                setState(shown >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                headView.setPadding(0, (int) (shown - headContentHeight), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // Only a release past the threshold starts a refresh. A release while REFRESHING
                // or DONE leaves the state as it is.
                if (state == RELEASE_TO_REFRESH) {
                    setState(REFRESHING);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (state == PULL_TO_REFRESH) {
                    setState(DONE);
                }
                break;
            default:
                break;
        }
    }

    public void onRefreshComplete() {
        setState(DONE);
    }

    private void setState(int newState) {
        state = newState;
        switch (newState) {
            case RELEASE_TO_REFRESH:
                headView.setText("松开刷新");
                break;
            case PULL_TO_REFRESH:
                headView.setText("下拉刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                // Zero top padding shows the whole header while refreshing.
                headView.setPadding(0, 0, 0, 0);
                break;
            default:
                // DONE hides the header behind a negative padding of its full height and leaves
                // the last text in place.
                headView.setPadding(0, -headContentHeight, 0, 0);
                headView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
