/*
 * Binds play-history rows and sends two analytics events per row: an exposure event at most once
 * per adapter position until new data arrives, and a click event before the player opens. The
 * recordList of already-reported positions is the state shared between convert and setNewData. A
 * tap resumes the course in an audio or a video member screen, depending on the record's type.
 */
package com.prirerix.home.member.course.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.member.course.entitys.PlayRecordBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

public class PlayRecordAdapter extends BaseQuickAdapter<PlayRecordBean, BaseViewHolder> {

    /**
     * Adapter positions, stored as strings, whose exposure event has already been sent.
     */
    private List<String> recordList = new ArrayList<>();

    public PlayRecordAdapter() {
        super(R.layout.preg_course_list_item_play_record, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, final PlayRecordBean item) {
        ImageView iv_image = helper.getView(R.id.iv_image);

        ImageLoaderNew.loadStringRes(iv_image, item.img);

        helper.setText(R.id.tv_title, item.title);
        // Both times fall back to 0 when the string is null or not a whole number, because
        // Long.valueOf throws and the exception is swallowed.
        long totalTime = 0;
        try {
            totalTime = Long.valueOf(item.totalTime);
        } catch (Exception ignored) {
        }
        long playTime = 0;
        try {
            playTime = Long.valueOf(item.playTime);
        } catch (Exception ignored) {
        }
        helper.setText(R.id.tv_course_duration, item.timeDesc);
        helper.setText(R.id.tv_course_completion_degree, item.completionDegree);

        // Fraction played, kept at 0 when the total is 0 so there is no float division by zero;
        // playTime 30 and totalTime 120 give 0.25.
        final float progress = totalTime == 0 ? 0 : (playTime * 1.0f / totalTime);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 播放记录 item点击埋点
                ToolCollecteData.collectStringData(mContext, "21643", "19|2|" + item.singleCourseId + "| |" + item.course_vip_status);

                // Type 2 passes the fraction and type 1 passes the raw playTime string parsed to
                // an int; any other type only sends the click event.
                if (item.type == 2) {
                    AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(view.getContext(), item.courseId, item.singleCourseId, true, progress, 19);
                } else if (item.type == 1) {
                    AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(view.getContext(), item.courseId, item.singleCourseId, true, ToolOthers.inParseInt(item.playTime), 19);
                }
            }
        });

        // Checking and adding the position before sending makes each position report once, even
        // when the row is rebound while scrolling.
        if (!recordList.contains("" + helper.getAdapterPosition())) {
            recordList.add("" + helper.getAdapterPosition());
            // 播放记录 item曝光埋点，每个位置只上报一次
            ToolCollecteData.collectStringData(helper.itemView.getContext(), "21571", "19|2|" + item.singleCourseId + "| |" + item.course_vip_status);
        }
    }

    @Override
    public void setNewData(@Nullable List<PlayRecordBean> data) {
        super.setNewData(data);
        // Clearing after the new data is set lets every position report its exposure again for the
        // new list.
        recordList.clear();
    }
}
