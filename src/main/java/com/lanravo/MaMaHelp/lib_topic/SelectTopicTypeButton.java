/*
 * Wraps one tab view found under a root view: a title whose top icon comes from the skin or from a
 * bundled drawable, plus a right-hand indicator image. Selection is a plain flag, shown only
 * through that indicator.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

public class SelectTopicTypeButton {
    public TextView mTitle;
    public ImageView mRight;
    private boolean mSelected = false;
    private Activity mContext;

    public SelectTopicTypeButton(Activity mContext, View root) {
        this.mContext = mContext;
        mTitle = (TextView) root.findViewById(R.id.select_topic_type_home_page_check_btn_text);
        mRight = (ImageView) root.findViewById(R.id.select_topic_type_home_page_check_btn_right);
        SkinUtil.setImageSrc(mRight, "select_topic_type_home_page_right");
    }

    /**
     * Uses the skin drawable named by nightkey when the skin has one, otherwise the bundled
     * defaultKey resource. It then hides the indicator and clears the selected flag.
     */
    public void setImageNormal(String nightkey, int defaultKey) {
        if (SkinUtil.getdrawableByName(nightkey) != null) {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, SkinUtil.getdrawableByName(nightkey), null, null);
        } else {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(defaultKey), null, null);
        }
        mRight.setVisibility(View.GONE);
        mSelected = false;
    }

    /**
     * Selection is shown only by making the indicator visible; the title icon stays as
     * setImageNormal set it.
     */
    public void setImageSelect(int syft_topic_selected) {
        mRight.setVisibility(View.VISIBLE);
        mSelected = true;
    }

    /**
     * The activity reads this flag to decide search type and Next routing.
     */
    public boolean isSelected() {
        return mSelected;
    }
}
