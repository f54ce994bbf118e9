/*
 * Supplies a load-more footer for SmartRefreshLayout, built from an inflated layout with two
 * panels: a loading panel and a "no more data" panel. setNoMoreData switches between the panels
 * and records the flag. While that flag is true, onFinish and onStateChanged leave the panels
 * alone. When the flag is false, those callbacks show the loading panel again. The skin background
 * is applied only for one client flag.
 */
package com.lanravo.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.lanravo.base.BaseDefine;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

public class LMBListFooter extends LinearLayout implements RefreshFooter {

    private RelativeLayout rl_footer_layout;
    private LinearLayout llLoadingParent;
    private Button btLoad;
    private RelativeLayout rlNoMoreParent;
    private TextView footLayoutNoMoreText;

    public LMBListFooter(Context context) {
        this(context, null);
    }

    public LMBListFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LMBListFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflates into this view itself, so the layout's children become direct content of the
        // footer, and assignViews can look them up.
        LayoutInflater.from(context).inflate(R.layout.lmb_list_footer, this);
        assignViews();
        // 用于处理皮肤颜色，请统一采用这种方案
        if ("lmbang".equals(BaseDefine.CLIENT_FLAG)) {
            SkinUtil.setBackground(this, "page_backgroud");
            SkinUtil.injectSkin(this);
        }
    }

    private void assignViews() {
        rl_footer_layout = (RelativeLayout) findViewById(R.id.rl_footer_layout);
        llLoadingParent = (LinearLayout) findViewById(R.id.ll_loading_parent);
        btLoad = (Button) findViewById(R.id.bt_load);
        rlNoMoreParent = (RelativeLayout) findViewById(R.id.rl_no_more_parent);
        footLayoutNoMoreText = (TextView) findViewById(R.id.foot_layout_no_more_text);
    }

    /**
     * 设置背景颜色
     * @param color
     * @return  LMBListFooter
     */
    public LMBListFooter setBackColor(int color) {
        rl_footer_layout.setTag(null);
        rl_footer_layout.setBackgroundColor(color);
        return this;
    }

    /**
     * Tracks the last state passed to setNoMoreData. It gates every later visibility change in
     * this footer.
     */
    protected boolean mNoMoreData = false;

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Panels change only on an actual change of state. Repeated calls with the same value do
        // nothing and always return true.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            Log.d("LMBListFoot", "noMoreData:" + noMoreData);
            if (noMoreData) {
                rlNoMoreParent.setVisibility(View.VISIBLE);
                llLoadingParent.setVisibility(View.GONE);
            } else {
                rlNoMoreParent.setVisibility(View.GONE);
                llLoadingParent.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move along with the content as it is pulled.
        return SpinnerStyle.Translate;//指定为平移，不能null
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Keeps the "no more data" panel in place. The returned 0 asks the refresh layout for no
        // extra delay before it closes the footer.
        if (mNoMoreData) {
            return 0;
        }
        // After a finished load with more data still available, the loading panel is reset, ready
        // for the next pull.
        llLoadingParent.setVisibility(View.VISIBLE);
        rlNoMoreParent.setVisibility(View.GONE);
        Log.d("LMBListFoot", "onFinish");
        return 0;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Any state change while no more data is flagged leaves the "no more" panel visible.
        if (mNoMoreData) {
            return;
        }
        // Makes sure the loading panel is showing for every state change while more data may still
        // come.
        llLoadingParent.setVisibility(View.VISIBLE);
        rlNoMoreParent.setVisibility(View.GONE);
        Log.d("LMBListFoot", "onStateChanged");
    }

}
