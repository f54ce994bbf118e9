// Stands in for Android-PullToRefresh's internal.LoadingLayout: the header or footer row (an image and a label)
// that follows the pull through its states.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class LoadingLayout extends FrameLayout {

    protected final ImageView mHeaderImage;
    protected final TextView mHeaderText;
    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                         TypedArray attrs) {
        // The attrs array is ignored here, while the library reads its header colours, text styles
        // and drawable from it.
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        mHeaderImage = new ImageView(context);
        mHeaderText = new TextView(context);
        mHeaderText.setPadding(dp(8), 0, 0, 0);
        row.addView(mHeaderImage, new LinearLayout.LayoutParams(dp(30), dp(30)));
        row.addView(mHeaderText);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        int resId = getDefaultDrawableResId();
        if (resId != 0) {
            Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
            mHeaderImage.setImageDrawable(drawable);
            onLoadingDrawableSet(drawable);
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The row's height in pixels. */
    public int getContentSize() {
        // Fixed at 60dp here; the library measures its inner layout, by height or width as the
        // scroll direction says.
        return dp(60);
    }

    public void setPullLabel(CharSequence label) {
        mHeaderText.setText(label);
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        refreshingImpl();
    }

    public final void reset() {
        resetImpl();
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
