/*
 * Binds expert cards: avatar, name, title and, when a button config (btn) exists, a styled
 * question button and an optional struck-through price. Binding logs an exposure event and tapping
 * logs a click event. Fast-answer experts log with code "56" and open itemBean.link in a web view;
 * all others report through the app manager with "59" and open the problem description screen. The
 * knowledge id from setKnowledgeId fills only the fast-answer event strings.
 */
package com.prirerix.home.main.painspot.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.painspot.entities.ExpertsBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

public class ExpertAdapter extends BaseQuickAdapter<ExpertsBean, BaseViewHolder> {

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    /**
     * Used only in the "56" event strings; if it is unset, String.format writes "null".
     */
    private String knowledgeId;

    public ExpertAdapter() {
        super(R.layout.item_pain_spot_expert);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ExpertsBean itemBean) {

        ImageLoaderNew.loadStringRes((ImageView) helper.getView(R.id.riv_pic), itemBean.face);
        helper.setText(R.id.tv_title, itemBean.name).setText(R.id.tv_sub_title, itemBean.professional);

        final ExpertsBean.Ext ext = itemBean.btn;
        final TextView questionBtn = (TextView) helper.getView(R.id.tv_question);
        TextView cardDescBtn = (TextView) helper.getView(R.id.btn_card_desc);

        // Exposure is logged on every bind, so scrolling a row back into view logs it again.
        if (ext != null) {
            if (itemBean.isFastAnswer) {
                // For question_type "2" and knowledgeId "7", this yields "56|2|7| | ".
                ToolCollecteData.collectStringData(helper.itemView.getContext(), "21705",
                        String.format("%s|%s|%s| | ", "56", ext.question_type, knowledgeId));
            } else {
                AppManagerWrapper.getInstance().getAppManger()
                        .expertExposure(helper.itemView.getContext(), "59", ext.question_type, itemBean.office_id);
            }
        }
        // Clearing the listener stops a reused row from keeping the previous expert's click action
        // when this item has no button.
        if (ext == null) {
            questionBtn.setVisibility(View.GONE);
            questionBtn.setOnClickListener(null);
            cardDescBtn.setVisibility(View.GONE);
        } else {
            questionBtn.setVisibility(View.VISIBLE);
            questionBtn.setBackgroundDrawable(getOrCreateDrawable(ext.border_hexColor));
            questionBtn.setTextColor(getTextColor(ext.text_hexColor));
            questionBtn.setText(ext.submit_desc);
            questionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemBean.isFastAnswer) {
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), itemBean.link);
                        // Logged with the adapter's mContext rather than the clicked view's
                        // context.
                        ToolCollecteData.collectStringData(mContext, "21706", String.format("%s|%s|%s| | ", "56", ext.question_type, knowledgeId));
                    } else {
                        AppManagerWrapper.getInstance().getAppManger()
                                .expertClick(v.getContext(), "59", ext.question_type, itemBean.office_id);
                        AppManagerWrapper.getInstance().getAppManger()
                                .startProblemDescriptionActivity(v.getContext(),
                                        itemBean.office_id, itemBean.expert_uid, "59");
                    }
                }
            });
            // The paint flag is cleared on the other branch because reused TextViews keep their
            // strike-through flag.
            if (!TextUtils.isEmpty(ext.price_desc)) {
                cardDescBtn.setVisibility(View.VISIBLE);
                cardDescBtn.setText(ext.price_desc);
                cardDescBtn.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                cardDescBtn.setVisibility(View.GONE);
                cardDescBtn.setPaintFlags(cardDescBtn.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * Builds a new outline drawable on every call, with a 0.5dp stroke and 14dp corners. If
     * parsing the color throws, for example on a malformed or null string, it falls back to a
     * fixed light color.
     */
    private static Drawable getOrCreateDrawable(String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int strokeWidth = SizeUtils.dp2px(0.5F);
        int cornerRadius = SizeUtils.dp2px(14F);
        int col;
        try {
            col = Color.parseColor(color);
        } catch (Exception e) {
            col = Color.parseColor("#FFFFEEEB");
        }
        gradientDrawable.setStroke(strokeWidth, col);
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }

    /**
     * Same fallback pattern as the border: any parse failure gives a fixed red-orange text color.
     */
    private static int getTextColor(String textColor) {
        int col;
        try {
            col = Color.parseColor(textColor);
        } catch (Exception e) {
            col = Color.parseColor("#FFF76045");
        }
        return col;
    }
}
