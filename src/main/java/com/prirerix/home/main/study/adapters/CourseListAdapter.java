/*
 * Binds LearnCourseDataBean entries into course cards that share one layout, and handles taps on
 * them. A column id given at construction tags every click and exposure record. An entry whose
 * content_type is "2" is a single lesson represented by its first episode, and a tap plays that
 * episode as video or audio depending on res_type. Other entries open the course detail page.
 * Rendering goes through a shared CourseUiExt, and each adapter position sends its exposure string
 * under event "21571" at most once, until setNewData replaces the list and clears recordList.
 */
package com.prirerix.home.main.study.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.main.study.entitys.CourseContentBean;
import com.prirerix.home.main.study.entitys.LearnCourseDataBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表adapter
 */
public class CourseListAdapter extends BaseQuickAdapter<LearnCourseDataBean, BaseViewHolder> {

    private CourseUiExt courseUiExt = new CourseUiExt();
    /**
     * Column id copied into every click and exposure record this adapter sends.
     */
    private String columnId;
    /**
     * Adapter positions, stored as strings, whose exposure has already been sent for the current
     * list.
     */
    private List<String> recordList = new ArrayList<>();

    public CourseListAdapter(String columnId) {
        super(R.layout.preg_learn_list_item_type6, new ArrayList<>());

        this.columnId = columnId;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Context context = view.getContext();
                LearnCourseDataBean entity = getItem(position);
                if (entity == null) {
                    return;
                }
                // "2": 单节课程
                if ("2".equals(entity.content_type)) {
                    // A single lesson needs its first episode; without one the tap is ignored and
                    // nothing is logged.
                    if (entity.content == null || entity.content.episodes == null || entity.content.episodes.isEmpty()) {
                        return;
                    }
                    CourseContentBean.EpisodesBean episodesBean = entity.content.episodes.get(0);
                    // Logged before launching, with the episode id and 1, whereas the whole-course
                    // branch passes the course id and -1.
                    CourseArticleCollectData.courseCollectStringData(context, 13, 1,
                            episodesBean.id, columnId, entity.content.course_vip_status);

                    // "1": 视频, "2": 音频
                    if ("1".equals(episodesBean.res_type)) {
                        // Any other res_type opens nothing, although the click has already been
                        // logged above.
                        AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(context, episodesBean.course_id, episodesBean.id, false, 0, 13);
                    } else if ("2".equals(episodesBean.res_type)) {
                        AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(context, episodesBean.course_id, episodesBean.id, false, 0, 13);
                    }

                } else {
                    // Whole courses open the detail page by content id with source 13, and the
                    // click is logged afterwards.
                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, entity.content.id, 13);
                    CourseArticleCollectData.courseCollectStringData(context, 13, -1,
                            entity.content.id, columnId, entity.content.course_vip_status);
                }

            }
        });
    }

    @Override
    public void setNewData(@Nullable List<LearnCourseDataBean> data) {
        super.setNewData(data);
        // Cleared after the base class swaps in the new list, so positions recorded for the old
        // rows don't suppress reports for the new ones.
        recordList.clear();
    }

    @Override
    protected void convert(BaseViewHolder helper, LearnCourseDataBean item) {

        RoundAngleImageView rivPic = helper.getView(R.id.riv_pic);
        TextView tvTryTag = helper.getView(R.id.tv_try_tag);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvDesc = helper.getView(R.id.tv_desc);
        TextView tvInfo = helper.getView(R.id.tv_info);
        TextView tvPrice = helper.getView(R.id.tv_price);
        TextView tvSecondPrice = helper.getView(R.id.tv_second_price);

        courseUiExt.renderTitle(tvTitle, item);
        courseUiExt.renderDesc(tvTitle, tvDesc, item, true);
        courseUiExt.renderImage(rivPic, item);
        courseUiExt.renderInfo(tvInfo, item);
        courseUiExt.renderMainPriceInfo(tvPrice, item);
        courseUiExt.renderSecondPriceInfo(tvSecondPrice, item);
        courseUiExt.renderTryTag(tvTryTag, item);

        // Keyed by adapter position, not by item id. A row reports again only after setNewData,
        // and rows shifted by any other insert or remove are matched against the old positions.
        if (!recordList.contains(helper.getAdapterPosition() + "")) {
            // The position is marked before the content check below, so a row whose content is
            // null is never reported later in this list either.
            recordList.add(helper.getAdapterPosition() + "");
            // Stays empty for a single lesson with no episodes, giving a record such as
            // "13|2||9|0".
            String itemId = "";
            if ("2".equals(item.content_type)) {
                if (item.content != null && item.content.episodes != null && !item.content.episodes.isEmpty()) {
                    CourseContentBean.EpisodesBean episodesBean = item.content.episodes.get(0);
                    itemId = episodesBean.id;
                }
            } else {
                itemId = item.content.id;
            }

            if (item.content != null) {
                StringBuilder clSb = new StringBuilder();
                // For example, whole course 42 in column 9 with status 1 gives "13|1|42|9|1". A
                // single lesson reports 2 and its first episode id instead.
                clSb.append("13").append("|")
                        .append("2".equals(item.content_type) ? "2" : "1").append("|")
                        .append(itemId).append("|")
                        .append(columnId).append("|")
                        .append(item.content.course_vip_status);
                ToolCollecteData.collectStringData(helper.itemView.getContext(),
                        "21571",
                        clSb.toString());

            }
        }
    }
}
