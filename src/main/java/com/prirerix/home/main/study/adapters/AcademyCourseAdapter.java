/*
 * Shows a list mixing section headers and course cards. Rows of item type 1 put the entry's name
 * into a header title. Rows of type 2 fill a card from the entry's contentBean through a shared
 * CourseUiExt, then send an exposure string under event "21571". A tap on a row with content opens
 * the course detail page for contentBean.id and records the click; both calls are tagged with 15
 * and carry the row's academy_id and course_vip_status. The adapter starts empty and relies on
 * entries whose item types are 1 or 2.
 */
package com.prirerix.home.main.study.adapters;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.main.study.entitys.AcademyCourseTypeBean;
import com.prirerix.home.main.study.entitys.CourseContentBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

/**
 * 课程列表adapter
 */
public class AcademyCourseAdapter extends BaseMultiItemQuickAdapter<AcademyCourseTypeBean, BaseViewHolder> {

    /**
     * Shared renderer that keeps no per-row state, so one instance serves every bound row.
     */
    private CourseUiExt courseUiExt = new CourseUiExt();

    public AcademyCourseAdapter() {
        // Starts with an empty list; rows arrive later through the base adapter's data methods.
        super(new ArrayList());

        // 1: 标题, 2: 课程
        addItemType(1, R.layout.preg_learn_course_header);
        // These keys must match the item type each AcademyCourseTypeBean reports, because convert
        // switches on the same two values.
        addItemType(2, R.layout.preg_learn_list_item_type6);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AcademyCourseTypeBean entity = getItem(position);
                // Rows without a contentBean have no course id to open, so taps on them are
                // ignored and nothing is logged.
                if (entity == null || entity.contentBean == null) {
                    return;
                }
                AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(mContext,
                        entity.contentBean.id, 15);
                // Logged after launching, passing -1 as CourseListAdapter does for whole courses,
                // with the academy id and VIP status taken from the row entry rather than the
                // course.
                CourseArticleCollectData.courseCollectStringData(mContext, 15, -1,
                        entity.contentBean.id, entity.academy_id, entity.course_vip_status);
            }
        });

    }

    @Override
    protected void convert(BaseViewHolder helper, AcademyCourseTypeBean entity) {
        switch (helper.getItemViewType()) {
            case 1:
                TextView tvHeaderTitle = helper.getView(R.id.tv_header_title);
                tvHeaderTitle.setText(entity.name);
                break;
            case 2:
                CourseContentBean item = entity.contentBean;
                if (item == null) {
                    // A course row without content returns early and keeps whatever the recycled
                    // views showed when they were last bound.
                    return;
                }
                RoundAngleImageView rivPic = helper.getView(R.id.riv_pic);
                TextView tvTryTag = helper.getView(R.id.tv_try_tag);
                TextView tvTitle = helper.getView(R.id.tv_title);
                TextView tvDesc = helper.getView(R.id.tv_desc);
                TextView tvInfo = helper.getView(R.id.tv_info);
                TextView tvPrice = helper.getView(R.id.tv_price);
                TextView tvSecondPrice = helper.getView(R.id.tv_second_price);
                TextView tvLearnCount = helper.getView(R.id.tv_learn_count);

                courseUiExt.renderTitle(tvTitle, item);
                // Must follow renderTitle: renderDesc measures the title's line count to decide
                // whether the description shows.
                courseUiExt.renderDesc(tvTitle, tvDesc, item, true);
                courseUiExt.renderImage(rivPic, item);
                courseUiExt.renderInfo(tvInfo, item);
                courseUiExt.renderMainPriceInfo(tvPrice, item);
                courseUiExt.renderSecondPriceInfo(tvSecondPrice, item);
                courseUiExt.renderTryTag(tvTryTag, item);
                courseUiExt.renderLearnCount(tvLearnCount, item);

                // For example, course id 42, academy 7 and status 0 give "15|1|42|7|0". No
                // positions are recorded here, so this is sent on every bind of the row, including
                // rebinding after scrolling.
                StringBuilder clSb = new StringBuilder();
                clSb.append("15").append("|")
                        .append("1").append("|")
                        .append(item.id).append("|")
                        .append(entity.academy_id).append("|")
                        .append(entity.course_vip_status);
                ToolCollecteData.collectStringData(helper.itemView.getContext(),
                        "21571",
                        clSb.toString());
                break;

        }

    }
}
