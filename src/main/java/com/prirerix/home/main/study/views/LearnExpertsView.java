/*
 * Inflates a fixed layout into itself and exposes its child views as public fields, so callers
 * fill in text, images and pager content directly. Every constructor chains to the three-argument
 * one, which inflates and then looks up the children, so the fields are set by the time
 * construction returns. A caller may also register a callback that fires when the view leaves its
 * window.
 */
package com.prirerix.home.main.study.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;

public class LearnExpertsView extends RelativeLayout {

    public RelativeLayout rlQuickAsk;
    public ImageView ivIcon;
    public TextView tvTitle;
    public TextView tvDiscount;
    public TextView tvTxt1;
    public TextView tvTxt2;
    public TextView tvAction;
    public TextView tvExpertTitle;
    public TextView tvExpertSubTitle;
    public TextView tvAsksTitle;
    public TextView tvModuleTitle;
    public TextView tvMore;
    public ViewPager vpExperts;
    public LinearLayout llExperts;

    /**
     * Looks each child up by id in the tree inflated into this view. It must run after inflation,
     * or every lookup returns null.
     */
    public void assignViews() {
        tvModuleTitle = (TextView) findViewById(R.id.tv_module_title);
        tvMore = findViewById(R.id.tv_more);
        vpExperts = findViewById(R.id.vp_experts);
        rlQuickAsk = findViewById(R.id.rl_quick_ask);
        ivIcon = findViewById(R.id.iv_icon);
        tvTitle = findViewById(R.id.tv_title);
        tvDiscount = findViewById(R.id.tv_discount);
        tvTxt1 = findViewById(R.id.tv_txt1);
        tvTxt2 = findViewById(R.id.tv_txt2);
        tvAction = findViewById(R.id.tv_action);
        tvExpertTitle = findViewById(R.id.tv_expert_title);
        tvExpertSubTitle = findViewById(R.id.tv_expert_sub_title);
        tvAsksTitle = findViewById(R.id.tv_asks_title);
        llExperts = findViewById(R.id.ll_experts);

    }


    public LearnExpertsView(Context context) {
        this(context, null);
    }

    public LearnExpertsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnExpertsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the layout's views as children of this view, which is
        // what lets assignViews find them by id.
        LayoutInflater.from(context).inflate(R.layout.learn_expert_layout, this);
        assignViews();
    }

    /**
     * Package-private, so only code in this package can implement it and register it through the
     * setter below.
     */
    interface ViewDetachedFromWindow {
        /**
         * 当View从Window中移除时调用
         */
        void onDetached();
    }

    private ViewDetachedFromWindow viewDetachedFromWindow;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With no callback registered, detaching only runs the framework's own handling.
        if (viewDetachedFromWindow != null) {
            viewDetachedFromWindow.onDetached();
        }
    }

    /**
     * Returns this so the call can be chained after construction. Passing null clears the
     * callback.
     */
    public LearnExpertsView setViewDetachedFromWindow(ViewDetachedFromWindow viewDetachedFromWindow) {
        this.viewDetachedFromWindow = viewDetachedFromWindow;
        return this;
    }
}
