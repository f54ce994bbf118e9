/*
 * Binds an expert-course row. The shared courseUiExt helper fills the image, title, description,
 * expert name, open-course button and learn count from the item's LearnCourseDataBean, and a row
 * tap goes to the inherited onItemClick. Unlike the other column styles here, it renders no price
 * or trial tag and passes 2 as the button variant.
 */
package com.prirerix.home.main.study.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.study.entitys.FeatureItemBean;
import com.prirerix.home.main.study.entitys.LearnCourseDataBean;

/**
 * 专家课程
 */

public class LearnColumnType6Holder extends LearnColumnBaseHolder {
    private LearnColumnType6Holder(BaseViewHolder baseViewHolder) {
        super(baseViewHolder);
    }

    /**
     * The holder is cached on the row view under R.id.tag_1 and replaced only when that tag does
     * not already hold this class.
     */
    public static LearnColumnType6Holder getInstance(BaseViewHolder baseViewHolder) {
        Object tag = baseViewHolder.itemView.getTag(R.id.tag_1);
        if (!(tag instanceof LearnColumnType6Holder)) {
            tag = new LearnColumnType6Holder(baseViewHolder);
            baseViewHolder.itemView.setTag(R.id.tag_1, tag);
        }
        return (LearnColumnType6Holder) tag;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void render(FeatureItemBean featureItemBean) {
        final LearnCourseDataBean dataBean =  featureItemBean.data;
        final ImageView imageView = baseViewHolder.getView(R.id.iv_course_image);
        final TextView title = baseViewHolder.getView(R.id.tv_course_title);
        final TextView desc = baseViewHolder.getView(R.id.tv_desc);
        final TextView author = baseViewHolder.getView(R.id.tv_course_author);
        final TextView learnCount = baseViewHolder.getView(R.id.tv_learn_count);
        final TextView openCourse = baseViewHolder.getView(R.id.btn_open_course);

        courseUiExt.renderImage(imageView, dataBean);
        courseUiExt.renderTitle(title, dataBean);
        courseUiExt.renderDesc(title, desc, dataBean, true);
        // The author line uses renderExpert, whereas the type 3 and type 4 rows fill theirs with
        // renderInfo.
        courseUiExt.renderExpert(author, dataBean);
        courseUiExt.renderBtnText(openCourse, dataBean, 2);
        courseUiExt.renderLearnCount(learnCount, dataBean);

        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
    }
}
