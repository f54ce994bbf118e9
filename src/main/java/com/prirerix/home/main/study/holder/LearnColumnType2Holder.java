/*
 * Renders a topic course with an expert line and a rotating strip of recommendation messages. It
 * uses the shared CourseUiExt for the common fields and the base class for tap handling.
 */
package com.prirerix.home.main.study.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.study.entitys.FeatureItemBean;
import com.prirerix.home.main.study.entitys.LearnCourseDataBean;

/**
 * 列表的ui布局
 *      1 名字
 *      2 简述
 *      3 专家信息
 *      4 主要/第二价格
 *      5 标签
 *      6 广播
 */
public class LearnColumnType2Holder extends LearnColumnBaseHolder {

    /**
     * Private constructor; instances come from getInstance, one per row view.
     */
    private LearnColumnType2Holder(BaseViewHolder baseViewHolder) {
        super(baseViewHolder);
    }

    /**
     * Same tag_1 caching as the other column holders: an existing holder of this type is reused,
     * and anything else on the tag is replaced.
     */
    public static LearnColumnType2Holder getInstance(BaseViewHolder baseViewHolder) {
        Object tag = baseViewHolder.itemView.getTag(R.id.tag_1);
        if (!(tag instanceof LearnColumnType2Holder)) {
            tag = new LearnColumnType2Holder(baseViewHolder);
            baseViewHolder.itemView.setTag(R.id.tag_1, tag);
        }
        return (LearnColumnType2Holder) tag;
    }

    @Override
    protected void render(FeatureItemBean ui) {
        LearnCourseDataBean c = ui.data;
        ImageView ivImage = baseViewHolder.getView(R.id.iv_pic);
        TextView tvTitle = baseViewHolder.getView(R.id.tv_title);
        TextView tvDesc = baseViewHolder.getView(R.id.tv_desc);
        TextView tvExpert = baseViewHolder.getView(R.id.tv_expert);
        TextView tvMainPrice = baseViewHolder.getView(R.id.tv_price);
        TextView tvSecondPrice = baseViewHolder.getView(R.id.tv_second_price);
        TextView tvTag = baseViewHolder.getView(R.id.tv_tag);
        TextView tvTryTag = baseViewHolder.getView(R.id.tv_try_tag);
        ViewFlipper vfCarousel = baseViewHolder.getView(R.id.vf_carousel);

        courseUiExt.renderTitle(tvTitle, c);
        courseUiExt.renderDesc(tvTitle, tvDesc, c, true);
        courseUiExt.renderImage(ivImage, c);
        // The expert line is filled by the same renderInfo used for the info line of the
        // list-style layout.
        courseUiExt.renderInfo(tvExpert, c);
        courseUiExt.renderMainPriceInfo(tvMainPrice, c);
        courseUiExt.renderSecondPriceInfo(tvSecondPrice, c);
        courseUiExt.renderTag(tvTag, c);
        courseUiExt.renderTryTag(tvTryTag, c);

        // 轮播广播
        if (c.recommend_arr != null) {
            // Old children are removed first because the flipper belongs to a recycled row and
            // would otherwise keep the previous course's messages.
            vfCarousel.removeAllViews();
            int size = c.recommend_arr.size();

            for (int index = 0; index < size; index++) {
                LearnCourseDataBean.RecommendArrBean recommend = c.recommend_arr.get(index);
                // Each entry inflates one row from learn_column_recommend_layout with a small
                // round avatar and its text; attachToRoot is false because addView attaches it
                // below.
                View childView = LayoutInflater.from(baseViewHolder.itemView.getContext()).inflate(R.layout.learn_column_recommend_layout, vfCarousel, false);
                ImageView ivFace = childView.findViewById(R.id.iv_face);
                TextView tvText = childView.findViewById(R.id.tv_text);
                ImageLoaderNew.loadStringRes(ivFace, recommend.face, DefaultImageLoadConfig.optionsPicSmallCircle());
                tvText.setText(recommend.text);
                vfCarousel.addView(childView);
            }

            // With zero or one message, auto start is turned off and any running flip is stopped,
            // so a reused row does not keep cycling; two or more start flipping.
            if (vfCarousel.getChildCount() <= 1) {
                vfCarousel.setAutoStart(false);
                vfCarousel.stopFlipping();
            } else {
                vfCarousel.setAutoStart(true);
                vfCarousel.startFlipping();
            }
        }

        // Taps go through onItemClick, which acts on the item stored by the latest convert.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
    }
}
