/*
 * Binds each expert in a Q&A search result into a horizontally scrolled card with an avatar, name,
 * description and an optional ask button. The enclosing view holder writes page and pageIndex
 * before it hands in new data, and both click handlers read these fields at click time for click
 * statistics. The ask button's border and text colours come from hex strings in the data. When a
 * string cannot be parsed, a fixed fallback colour is used.
 */
package com.lanravo.adapter.qa;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.domain.QAInfoData;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;

public class SearchResultQAExpertAdapter extends BaseQuickAdapter<QAInfoData.QAExpertData.Expert, BaseViewHolder> {

    public SearchResultQAExpertAdapter() {
        super(R.layout.item_search_qa_item_expert_item);
    }

    /**
     * Set by SearchResultQAExpertViewHolder on each bind and read only when a click is reported.
     */
    public int page;
    public int pageIndex;

    @Override
    protected void convert(BaseViewHolder holder, QAInfoData.QAExpertData.Expert expert) {
        ImageView iv_avatar = holder.getView(R.id.iv_avatar);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_info = holder.getView(R.id.tv_info);
        TextView tv_question = holder.getView(R.id.tv_question);
        // tag_1 remembers the icon last loaded into this recycled avatar view, so rebinding the
        // same expert skips a reload; a first or different icon triggers a load and updates the
        // tag.
        Object tag = iv_avatar.getTag(R.id.tag_1);
        if (tag == null || !tag.equals(expert.icon)) {
            ImageLoaderNew.loadStringRes(iv_avatar, expert.icon, DefaultImageLoadConfig.roundedOptions());
            iv_avatar.setTag(R.id.tag_1, expert.icon);
        }
        tv_name.setText(expert.name);
        tv_info.setText(expert.personal_description);

        QAInfoData.QAExpertData.Expert.Ext submit_btn = expert.submit_btn;
        // Without submit_btn the button is hidden and its old listener is removed, since the view
        // may be recycled from an expert that had a button.
        if (submit_btn == null) {
            tv_question.setVisibility(View.GONE);
            tv_question.setOnClickListener(null);
        } else {
            tv_question.setVisibility(View.VISIBLE);
            tv_question.setBackgroundDrawable(getOrCreateDrawable(submit_btn.border_hexColor));
            tv_question.setTextColor(getTextColor(submit_btn.text_hexColor));
            tv_question.setText(submit_btn.submit_desc);
            final int question_type = submit_btn.question_type;
            // Exposure is reported on every bind of an expert that has a button, so scrolling that
            // card back into view reports it again.
            AppManagerWrapper.getInstance().getAppManger()
                    .expertExposure(tv_question.getContext(), "-1", question_type, expert.section);
            tv_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger()
                            .expertClick(v.getContext(), "-1", question_type, expert.section);
                    AppManagerWrapper.getInstance().getAppManger()
                            .startProblemDescriptionActivity(v.getContext(), expert.section,
                                    expert.expert_id, "-1");
                    String info = SearchDefine.getCollectParam5(17, expert.expert_id + "_" + question_type);
                    SearchDefine.collectClick(v.getContext(), 11, page, pageIndex, info);
                }
            });
        }
        // Tapping anywhere else on the card opens the expert's index page and reports the same
        // collect code, with only the expert id as info.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().
                        startExpertIndexActivity(holder.itemView.getContext(), expert.expert_id);
                String info = SearchDefine.getCollectParam5(17, expert.expert_id);
                SearchDefine.collectClick(v.getContext(), 11, page, pageIndex, info);
            }
        });
    }

    /**
     * Builds a new rounded outline on every call: a 0.5 dp stroke with 14 dp corners in the parsed
     * colour. Any exception from parsing, such as one from a malformed string, selects the
     * fallback colour so the bind does not fail.
     */
    private Drawable getOrCreateDrawable(String hexColor) {
        GradientDrawable drawable = new GradientDrawable();
        int borderWidth = SizeUtils.dp2px(0.5f);
        int borderRadius = SizeUtils.dp2px(14f);
        int borderColor;
        try {
            borderColor = Color.parseColor(hexColor);
        } catch (Exception e) {
            borderColor = Color.parseColor("#FFFFEEEB");
        }
        drawable.setStroke(borderWidth, borderColor);
        drawable.setCornerRadius(borderRadius);
        return drawable;
    }

    /**
     * Follows the same parse-with-fallback rule as the border, but with its own fallback colour.
     */
    private int getTextColor(String hexColor) {
        int textColor;
        try {
            textColor = Color.parseColor(hexColor);
        } catch (Exception e) {
            textColor = Color.parseColor("#FFF76045");
        }
        return textColor;
    }
}
