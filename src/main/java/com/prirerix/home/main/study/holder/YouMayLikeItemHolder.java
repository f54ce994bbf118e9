/*
 * Binds a "you may like" course row and records collect data for it. Unlike the column holders it
 * stands alone, holding its own BaseViewHolder and CourseUiExt. getInstance caches it on the row
 * view, so convert runs again on the same object on each rebind. convert fills the row from the
 * item's CourseContentBean and wires a tap that opens course details and records the tap. It
 * records two further collect events only when the caller reports the item as not yet collected.
 */
package com.prirerix.home.main.study.holder;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.main.study.adapters.CourseUiExt;
import com.prirerix.home.main.study.entitys.CourseContentBean;
import com.prirerix.home.main.study.entitys.YouMayLikeItemBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

public class YouMayLikeItemHolder {
    private BaseViewHolder baseViewHolder;

    /**
     * Each holder owns a separate CourseUiExt instance, whereas the column holders use a
     * courseUiExt field they inherit.
     */
    private CourseUiExt courseUiExt = new CourseUiExt();

    public static YouMayLikeItemHolder getInstance(BaseViewHolder baseViewHolder) {
        Object tag = baseViewHolder.itemView.getTag(R.id.tag_1);
        if (!(tag instanceof YouMayLikeItemHolder)) {
            // This logs each time a new holder is created for a row view, which happens only on
            // that view's first bind or after its tag held another type.
            Log.e("test=============", "getInstance: xxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            tag = new YouMayLikeItemHolder(baseViewHolder);
            baseViewHolder.itemView.setTag(R.id.tag_1, tag);
        }
        return (YouMayLikeItemHolder) tag;
    }

    private YouMayLikeItemHolder(BaseViewHolder baseViewHolder) {
        this.baseViewHolder = baseViewHolder;
    }

    /**
     * collected is decided by the caller; this method only reads it to choose whether the two
     * collect calls below run.
     */
    public void convert(YouMayLikeItemBean item, boolean collected) {
        final CourseContentBean dataBean = item.data;
        ImageView picImageView = baseViewHolder.getView(R.id.riv_pic);
        TextView tvTryTag = baseViewHolder.getView(R.id.tv_try_tag);
        TextView titleTextView = baseViewHolder.getView(R.id.tv_title);
        TextView tv_desc = baseViewHolder.getView(R.id.tv_desc);
        TextView infoTextView = baseViewHolder.getView(R.id.tv_info);
        TextView tvLearnCount = baseViewHolder.getView(R.id.tv_learn_count);
        TextView tvPrice = baseViewHolder.getView(R.id.tv_price);
        TextView tvSecondPrice = baseViewHolder.getView(R.id.tv_second_price);

        // With no content bean, no view is filled and no listener is set, and no collect event is
        // recorded.
        if (dataBean != null) {
            courseUiExt.renderTitle(titleTextView, dataBean);
            courseUiExt.renderDesc(titleTextView, tv_desc, dataBean, true);
            courseUiExt.renderImage(picImageView, dataBean);
            courseUiExt.renderInfo(infoTextView, dataBean);
            courseUiExt.renderMainPriceInfo(tvPrice, dataBean);
            courseUiExt.renderSecondPriceInfo(tvSecondPrice, dataBean);
            courseUiExt.renderTryTag(tvTryTag, dataBean);
            courseUiExt.renderLearnCount(tvLearnCount, dataBean);

            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap opens details for the course id and records the tap. The same value
                    // 14 is passed to both calls, along with the course's VIP status.
                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(baseViewHolder.itemView.getContext(),
                            dataBean.id, 14);
                    CourseArticleCollectData.courseCollectStringData(baseViewHolder.itemView.getContext(), 14, -1, dataBean.id, "", dataBean.course_vip_status);
                }
            });

            // The two payloads are pipe-separated strings built from the course id and VIP status.
            // For example, id 77 makes the first one "77| | | | ".
            if(!collected){
                ToolCollecteData.collectStringData(baseViewHolder.itemView.getContext(), "21635", dataBean.id + "| | | | ");
                ToolCollecteData.collectStringData(baseViewHolder.itemView.getContext(), "21571", "14|1|"+dataBean.id+"| |"+dataBean.course_vip_status);
            }
        }
    }
}
