/*
 * Binds a course entry for a fourth column style into a recycled row. The shared courseUiExt
 * helper fills the image, title, description, author info, open-course button text, main and
 * second price and trial tag from the same LearnCourseDataBean. The holder is cached on the row
 * view, and a tap on the row goes to the inherited onItemClick.
 */
package com.prirerix.home.main.study.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.study.entitys.FeatureItemBean;
import com.prirerix.home.main.study.entitys.LearnCourseDataBean;

public class LearnColumnType4Holder extends LearnColumnBaseHolder{
    private LearnColumnType4Holder(BaseViewHolder baseViewHolder) {
        super(baseViewHolder);
    }

    /**
     * Uses the same caching rule as the other column holders: the R.id.tag_1 slot is reused only
     * when it already holds this class, otherwise a new holder replaces it.
     */
    public static LearnColumnType4Holder getInstance(BaseViewHolder baseViewHolder) {
        Object tag = baseViewHolder.itemView.getTag(R.id.tag_1);
        if (!(tag instanceof LearnColumnType4Holder)) {
            tag = new LearnColumnType4Holder(baseViewHolder);
            baseViewHolder.itemView.setTag(R.id.tag_1, tag);
        }
        return (LearnColumnType4Holder) tag;
    }

    @Override
    protected void render(FeatureItemBean featureItemBean) {
        final LearnCourseDataBean dataBean = featureItemBean.data;

        final ImageView imageView = baseViewHolder.getView(R.id.iv_course_image);
        final TextView title = baseViewHolder.getView(R.id.tv_course_title);
        final TextView desc = baseViewHolder.getView(R.id.tv_desc);
        final TextView author = baseViewHolder.getView(R.id.tv_course_author);
        final TextView openCourse = baseViewHolder.getView(R.id.btn_open_course);
        TextView tvPrice = baseViewHolder.getView(R.id.tv_price);
        TextView tvSecondPrice = baseViewHolder.getView(R.id.tv_second_price);
        TextView tvTryTag = baseViewHolder.getView(R.id.tv_try_tag);


        courseUiExt.renderImage(imageView, dataBean);
        courseUiExt.renderTitle(title, dataBean);
        // renderDesc receives the title view as well as the description view. This style passes
        // false, while the limited and expert course styles pass true.
        courseUiExt.renderDesc(title, desc, dataBean, false);
        courseUiExt.renderInfo(author, dataBean);
        // The button variant 1 is shared with the limited course row; the expert row passes 2.
        courseUiExt.renderBtnText(openCourse, dataBean, 1);
        courseUiExt.renderMainPriceInfo(tvPrice, dataBean);
        courseUiExt.renderSecondPriceInfo(tvSecondPrice, dataBean);
        courseUiExt.renderTryTag(tvTryTag, dataBean);

        // The listener is set again on each bind so taps reach onItemClick for the current
        // binding.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
    }
}
