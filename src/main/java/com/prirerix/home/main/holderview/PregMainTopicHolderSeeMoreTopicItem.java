/*
 * Shows one "see more" row whose text comes from a String model. Tapping the row records an
 * analytics string event and opens the main screen at a tab index chosen by the client flag. A
 * second event is recorded when the new-home-page flag is set. The constructor inflates the layout
 * into this view and then looks up the child views, so bindData only works on a constructed
 * instance.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;

/**
 * @Description:看更多热门话题
 */

public class PregMainTopicHolderSeeMoreTopicItem extends MainItemHolderView implements View.OnClickListener {

    private LinearLayout mLin_more_topic;
    private TextView txt_see_more_hot_topic;
    /**
     * This flag is read when the row is tapped, not when it is bound, so calling setNewHomePage
     * after bindData still affects the next tap.
     */
    private boolean isNewHomePage;
    private Context mContext;

    public PregMainTopicHolderSeeMoreTopicItem(Context context) {
        super(context);
        this.mContext = context;
        // Inflating with this view as the root attaches the layout's children to it, which is why
        // initUI can find them by id on this view.
        LayoutInflater.from(context).inflate(R.layout.preg_main_topic_holder_see_more_topic_item, this);
        initUI(this);
    }

    @Override
    void initUI(View view) {
        mLin_more_topic = (LinearLayout) findViewById(R.id.lin_more_topic);
        txt_see_more_hot_topic = (TextView) findViewById(R.id.txt_see_more_hot_topic);
    }

    @Override
    public void onClick(View v) {
    }

    public void setNewHomePage(boolean newHomePage) {
        isNewHomePage = newHomePage;
    }

    @Override
    public void bindData(Object model) {
        // A null or non-String model changes nothing, so the row keeps the text and listener from
        // any earlier bind.
        if (model != null){
            if (model instanceof String){
                String moreText = (String) model;
                txt_see_more_hot_topic.setText(moreText);
                // Each bind replaces the row's click listener, so only the latest binding responds
                // to taps.
                mLin_more_topic.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseTools.collectStringData(mActivity, "21394");
                        // The "preg" client opens index 1, and every other client opens index 0.
                        if (BaseDefine.isClientFlag("preg")) {
                            AppManagerWrapper.getInstance().getAppManger().startMainForIndex(mContext, 1);
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startMainForIndex(mContext, 0);
                        }
                        if (isNewHomePage) {
                            BaseTools.collectStringData(mActivity, "21604");
                        }
                    }
                });
            }
        }
    }
}
