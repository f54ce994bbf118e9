/*
 * Renders a topic course in the list-style layout, filling image, title, description, info, learn
 * count, prices and tags through the shared CourseUiExt. Row taps go to the base click handling.
 */
package com.prirerix.home.main.study.holder;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.study.entitys.FeatureItemBean;
import com.prirerix.home.main.study.entitys.LearnCourseDataBean;
import com.lanravo.base.view.RoundAngleImageView;

/**
 * 列表的ui布局
 *      1 名字
 *      2 简述
 *      3 信息
 *      4 学习人数
 *      5 主要/第二价格
 *      6 标签
 */
public class LearnColumnType1Holder extends LearnColumnBaseHolder {
    /**
     * Private so that instances come only from getInstance, which keeps one per row view.
     */
    private LearnColumnType1Holder(BaseViewHolder baseViewHolder) {
        super(baseViewHolder);
    }

    /**
     * Returns the holder cached under tag_1 on the row view, replacing whatever else sits there,
     * so a recycled row reuses its holder across binds.
     */
    public static LearnColumnType1Holder getInstance(BaseViewHolder baseViewHolder) {
        Object tag = baseViewHolder.itemView.getTag(R.id.tag_1);
        if (!(tag instanceof LearnColumnType1Holder)) {
            tag = new LearnColumnType1Holder(baseViewHolder);
            baseViewHolder.itemView.setTag(R.id.tag_1, tag);
        }
        return (LearnColumnType1Holder) tag;
    }

    @Override
    protected void render(FeatureItemBean ui) {
        // Views are looked up on every render rather than cached, since the holder stores only the
        // BaseViewHolder.
        LearnCourseDataBean c = ui.data;
        RoundAngleImageView ivImage = baseViewHolder.getView(R.id.iv_course_image);
        TextView tvTitle = baseViewHolder.getView(R.id.tv_title);
        TextView tvDesc = baseViewHolder.getView(R.id.tv_desc);
        TextView tvInfo = baseViewHolder.getView(R.id.tv_info);
        TextView tvTag = baseViewHolder.getView(R.id.tv_tag);
        TextView tvTryTag = baseViewHolder.getView(R.id.tv_try_tag);
        TextView tvMainPrice = baseViewHolder.getView(R.id.tv_price);
        TextView tvSecondPrice = baseViewHolder.getView(R.id.tv_second_price);
        TextView tvLearnCount = baseViewHolder.getView(R.id.tv_learn_count);

        courseUiExt.renderImage(ivImage, c);
        courseUiExt.renderTitle(tvTitle, c);
        courseUiExt.renderDesc(tvTitle, tvDesc, c, true);
        courseUiExt.renderInfo(tvInfo, c);
        courseUiExt.renderMainPriceInfo(tvMainPrice, c);
        courseUiExt.renderSecondPriceInfo(tvSecondPrice, c);
        courseUiExt.renderLearnCount(tvLearnCount, c);
        courseUiExt.renderTag(tvTag, c);
        courseUiExt.renderTryTag(tvTryTag, c);

        // The listener is set on each bind, but it calls onItemClick, which reads the item stored
        // by the latest convert, so a tap always acts on the current item.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
    }
}
