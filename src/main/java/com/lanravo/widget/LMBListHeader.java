/*
 * Shows one skinned line of text as the refresh header of a SmartRefreshLayout, changing the text
 * as the layout reports new states and when the refresh ends. Only onStateChanged and onFinish do
 * any work. Every other RefreshHeader callback is empty, so dragging and animation draw nothing of
 * their own. setBackColor swaps the skinned page background for a fixed colour.
 */
package com.lanravo.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.skin.SkinUtil;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The pull-to-refresh header of the app's lists (the counterpart of LMBListFooter): a line of
 * text that follows the refresh: pull down, let go, refreshing.
 */
public class LMBListHeader extends LinearLayout implements RefreshHeader {
    /**
     * The only child. Its text is the header's only state, rewritten by onStateChanged and
     * onFinish.
     */
    private final TextView tipsView;

    public LMBListHeader(Context context) {
        this(context, null);
    }

    /**
     * Builds the view in code: centred text with equal padding above and below, so the header's
     * height is the text's height plus twice that padding. The starting text matches the
     * PullDownToRefresh text, so the header reads correctly before the first state change arrives.
     */
    public LMBListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        tipsView = new TextView(context);
        // 16dp turned into pixels and cast down to an int, e.g. 48 px at density 3.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        tipsView.setPadding(0, padding, 0, padding);
        tipsView.setText("下拉刷新");
        addView(tipsView);
        SkinUtil.setTextColor(tipsView, "gray_2");
        SkinUtil.setBackground(this, "page_backgroud");
        SkinUtil.injectSkin(this);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public LMBListHeader setBackColor(int color) {
        SkinUtil.clearSkin(this);
        setBackgroundColor(color);
        return this;
    }

    @NonNull
    @Override
    public View getView() {
        // The header is its own view, so the layout places this LinearLayout directly.
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content instead of staying fixed
        // behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /**
     * Shows the success or failure text. The returned 300 is the time in milliseconds the layout
     * keeps the header open, so the text can be read before it closes.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        tipsView.setText(success ? "刷新完成" : "刷新失败");
        return 300;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Refreshing and RefreshReleased share one text. Any other state, such as the finishing
        // states after onFinish has set its text, leaves the current text as it is.
        switch (newState) {
            case PullDownToRefresh:
                tipsView.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                tipsView.setText("松开刷新");
                break;
            case Refreshing:
            case RefreshReleased:
                tipsView.setText("正在刷新...");
                break;
            default:
                break;
        }
    }
}
