/*
 * Binds the title row of the quality Q&A section: a fixed heading, a "more" link and a row of
 * clickable tag chips inside a flexbox. Chip views are reused across binds.
 * convertFineQualityQaTitle walks up to the larger of the old child count and the new tag count,
 * asking getOrCreateTagView for each slot. It fills and shows the slots that have a tag and hides
 * the rest. Each click logs an event code and opens the Q&A list screen; tag chips also pass their
 * office and tag ids.
 */
package com.prirerix.home.questions.adapter.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.prirerix.home.R;
import com.prirerix.home.questions.entities.ExpertQAMainBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

public class ExpertQAMainFineQualityQATitleHolder {

    private TextView tvTitle;
    private FlexboxLayout tagsContainer;
    private TextView tvMore;

    public ExpertQAMainFineQualityQATitleHolder(BaseViewHolder helper) {
        tagsContainer = helper.getView(R.id.tag_list);
        tvTitle = helper.getView(R.id.tv_title);
        tvMore = helper.getView(R.id.tv_more);
    }

    public void convertFineQualityQaTitle(ExpertQAMainBean.FineQualityTitleQAItem itemBean) {
        tvTitle.setText("优质问答");
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(v.getContext(), "21724");
                AppManagerWrapper.getInstance().getAppManger().startQAListAct(v.getContext(), "TODO");
            }
        });
        // For example, with 5 existing chips and 3 tags, max is 5. Indices 0 to 2 show the tags,
        // and 3 to 4 are hidden rather than removed, so a later bind with more tags can reuse
        // them.
        int oldChildCount = tagsContainer.getChildCount();
        int newChildCount = 0;
        // A null tag list counts as zero tags, which hides every existing chip.
        if (itemBean.tags != null) {
            newChildCount = itemBean.tags.size();
        }

        for (int index = 0, max = Math.max(newChildCount, oldChildCount);
             index < max;
             index++) {
            TextView tagView = getOrCreateTagView(tagsContainer, index);
            if (index < newChildCount) {
                tagView.setVisibility(View.VISIBLE);
                // Declared final so the click listener keeps this tag's ids rather than depending
                // on the loop index.
                final ExpertQAMainBean.FineQualityTitleQAItem.Tag tag = itemBean.tags.get(index);
                // A fresh outline is built on every bind. With these constant colors parsing
                // succeeds, so the fallback colors are not used.
                tagView.setBackgroundDrawable(getOrCreateTagDrawable("#FFCCCCCC"));
                tagView.setTextColor(getTextColor("#FF222222"));
                tagView.setText(tag.title);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolCollecteData.collectStringData(v.getContext(),
                                "21725", tag.tag_id + "|" + tag.office_id + "| | | ");
                        AppManagerWrapper.getInstance().getAppManger().startQAListAct(v.getContext(),
                                tag.office_id, tag.tag_id, "TODO");
                    }
                });
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the existing child at index when there is one; otherwise it creates a chip and
     * inserts it at index. The caller walks indices upward from 0, so a new view is only added
     * when index equals the child count, which keeps chips in order.
     */
    private TextView getOrCreateTagView(FlexboxLayout parent, int index) {
        if (parent.getChildCount() > index) {
            return (TextView) parent.getChildAt(index);
        }

        TextView result = new TextView(parent.getContext());
        // The single-argument setTextSize is in sp, and padding and margins are converted from dp,
        // so chips scale with the device.
        result.setTextSize(11);
        int horizontalPadding = SizeUtils.dp2px(14);
        int verticalPadding = SizeUtils.dp2px(6);
        result.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        layoutParams.bottomMargin = SizeUtils.dp2px(5);
        layoutParams.topMargin = SizeUtils.dp2px(5);
        parent.addView(result, index, layoutParams);

        return result;
    }

    /**
     * Parses a color string and falls back to a fixed default when parsing throws, which covers
     * malformed strings.
     */
    private int getTextColor(String textColor) {
        int result;
        try {
            result = Color.parseColor(textColor);
        } catch (Exception e) {
            result = Color.parseColor("#FFF76045");
        }
        return result;
    }

    /**
     * Creates a new rounded outline on each call, with a 14dp corner radius and a 0.5dp stroke. An
     * unparsable border string falls back to a fixed color.
     */
    private Drawable getOrCreateTagDrawable(String borderColor) {
        GradientDrawable result = new GradientDrawable();
        int cornerRadius = SizeUtils.dp2px(14);
        result.setCornerRadius(cornerRadius);

        int color;
        try {
            color = Color.parseColor(borderColor);
        } catch (Exception e) {
            color = Color.parseColor("#FFFFEEEB");
        }
        result.setStroke(SizeUtils.dp2px(0.5f), color);

        return result;
    }
}
