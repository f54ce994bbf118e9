/*
 * Binds a featured-topic block. It shows the module title only for index 0, picks one of three
 * colour themes from index modulo 3, and shows a "more" action when subject_more is 1. It fills up
 * to three Q&A rows, each through a CommonQAViewHolder cached on that row's view. The colour
 * arrays are parallel and indexed by the same resIndex. collectPv logs a page view for each bound
 * row once per id, using a cache the caller shares.
 */
package com.prirerix.home.questions.adapter.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.questions.ExpertQAFeaturesActivity;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.prirerix.home.questions.entities.ExpertQAMainBean;
import com.lanravo.base.widget.drawable.ArrowDrawable;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class ExpertQAMainFeaturesQAHolder {
    private int[] featureTitleBgRes = {
            R.drawable.pp_5600_yywd_topic_bg_red,
            R.drawable.pp_5600_yywd_topic_bg_yellow,
            R.drawable.pp_5600_yywd_topic_bg_blue};
    private int[] featureTitleTextColors = {
            Color.parseColor("#FFF76045"),
            Color.parseColor("#FFFF9F48"),
            Color.parseColor("#FF7092E0")};
    /**
     * Filled once in the constructor, with one arrow drawable for each text colour, so each bind
     * reuses them.
     */
    private Drawable[] featureAllBg = new Drawable[featureTitleTextColors.length];

    private TextView moduleTitle;
    private ImageView ivTopTitle;
    private TextView tvTitle;
    private TextView btnMore;
    private View[] views;

    public ExpertQAMainFeaturesQAHolder(BaseViewHolder holder) {
        moduleTitle = holder.getView(R.id.tv_module_title);
        tvTitle = holder.getView(R.id.tv_title);
        btnMore = holder.getView(R.id.btn_more);
        ivTopTitle = holder.getView(R.id.iv_top_title);
        views = new View[]{holder.getView(R.id.qa_ll_1), holder.getView(R.id.qa_ll_2), holder.getView(R.id.qa_ll_3)};

        for (int i = 0; i < featureTitleTextColors.length; i++) {
            ArrowDrawable drawable = new ArrowDrawable(featureTitleTextColors[i]);
            // Bounds are set here because setCompoundDrawables draws with whatever bounds the
            // drawable already has.
            drawable.setBounds(0, 0, SizeUtils.dp2px(5), SizeUtils.dp2px(9));
            featureAllBg[i] = drawable;
        }
    }

    @SuppressLint("SetTextI18n")
    public void convertFeatures(final ExpertQAMainBean.FeaturesQAItem itemBean) {
        if (itemBean.index == 0) {
            moduleTitle.setVisibility(View.VISIBLE);
            moduleTitle.setText(itemBean.module_title);
        } else {
            moduleTitle.setVisibility(View.GONE);
        }

        // Cycles through the three themes. For example, index 4 gives 4 % 3 = 1, the second
        // background and colour.
        final int resIndex = itemBean.index % featureTitleBgRes.length;

        ivTopTitle.setImageResource(featureTitleBgRes[resIndex]);
        tvTitle.setTextColor(featureTitleTextColors[resIndex]);
        btnMore.setTextColor(featureTitleTextColors[resIndex]);

        tvTitle.setText(itemBean.subject_title);
        // Any value other than 1 hides the button and clears the header click, so a reused view
        // does not open a previous subject. The click passes resIndex and "-1" to
        // ExpertQAFeaturesActivity.start.
        if (itemBean.subject_more == 1) {
            btnMore.setText(itemBean.subject_more_title);
            btnMore.setVisibility(View.VISIBLE);
            ivTopTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(v.getContext(), "21723", itemBean.subject_id + "| | | | ");
                    ExpertQAFeaturesActivity.start(v.getContext(), resIndex, itemBean.subject_id, "-1");
                }
            });
        } else {
            btnMore.setVisibility(View.GONE);
            ivTopTitle.setOnClickListener(null);
        }
        btnMore.setCompoundDrawablePadding(SizeUtils.dp2px(4));
        btnMore.setCompoundDrawables(null, null, featureAllBg[resIndex], null);

        // Rows beyond the list size are hidden, and items beyond the three rows are not shown. The
        // divider is drawn on every visible row but the last, so with 2 items row 0 has a divider,
        // row 1 has none, and row 2 is gone.
        int size = itemBean.list != null ? itemBean.list.size() : 0;
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (i < size) {
                ExpertQAMainBean.FeaturesQAItem.QAItem item = itemBean.list.get(i);
                view.setVisibility(View.VISIBLE);
                // "1" is stored as the source only when this view first creates its holder. The id
                // and status flags are cleared before convert so that the tracking strings leave
                // those fields blank.
                CommonQAViewHolder commonQAViewHolder = CommonQAViewHolder.getHolder(view, "1", null);
                commonQAViewHolder.setCollectIdFlag(false);
                commonQAViewHolder.setCollectStatusFlag(false);
                commonQAViewHolder.convert(item, i < (size - 1));
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also clears the department flag. A row is skipped if it has never been bound or if its id is
     * already in collectIdCache. The id is added after logging, so later calls with the same cache
     * skip that row.
     */
    public void collectPv(List<String> collectIdCache) {
        for (View view : views) {
            CommonQAViewHolder holder = CommonQAViewHolder.getHolder(view, "1", null);
            holder.setCollectIdFlag(false);
            holder.setCollectStatusFlag(false);
            holder.setCollectDepartmentFlag(false);
            ExpertQAFeaturesBean data = holder.getData();
            if (data != null && !collectIdCache.contains(data.id)) {
                holder.collectPv();
                collectIdCache.add(data.id);
            }
        }
    }
}
