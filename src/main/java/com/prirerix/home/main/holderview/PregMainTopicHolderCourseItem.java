/*
 * Shows one course entry in the topic list. bindData fills the title, guide text, picture and
 * column tag from the headline's data, sets a click listener on the whole item and logs an
 * exposure event. res_type chooses the click target: "1" opens the video player for the episode,
 * "2" the audio player, and any other or empty value the course details page. Both the click log
 * and the exposure log use the episode id for the first two cases and the course id otherwise.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.widget.weight.PregMainTitleAndContentView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

public class PregMainTopicHolderCourseItem extends MainItemHolderView implements View.OnClickListener {

    private PregMainTitleAndContentView titleAndContent;
    private TextView tvTag;
    private RoundAngleImageView rivPic;

    public PregMainTopicHolderCourseItem(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.preg_main_topic_holder_view_course_item, this);
        initUI(view);
    }

    @Override
    void initUI(View view) {
        titleAndContent = view.findViewById(R.id.title_and_content);
        tvTag = view.findViewById(R.id.tv_tag);
        rivPic = view.findViewById(R.id.riv_pic);
    }

    @Override
    public void bindData(Object object) {

        // Null input, another type, or missing data leaves the previous content and click listener
        // in place.
        if (object == null) {
            return;
        }
        if (!(object instanceof MainHotTopicBean.DataListHeadLine)) {
            return;
        }

        final MainHotTopicBean.DataListHeadLine headLine = (MainHotTopicBean.DataListHeadLine) object;
        if (headLine.data != null) {
            titleAndContent.setText(getContext(), headLine.data.title, headLine.data.guid_content, null);
           ImageLoaderNew.loadStringRes(rivPic,headLine.data.main_image);
            tvTag.setText(headLine.data.column_title);

            // The listener is set on the holder itself and replaced on each bind, so a tap uses
            // the most recently bound headLine.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(headLine.data.res_type)) {
                        if ("1".equals(headLine.data.res_type)) {
                            // Episode screens log with 1 and the episode id; the course details
                            // paths log with -1 and the course id.
                            CourseArticleCollectData.courseCollectStringData(getContext(), 11, 1, headLine.data.episode_id, "", headLine.data.course_vip_status);
                            //视频类型
                            AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(getContext(), headLine.data.course_id, headLine.data.episode_id, false, 0, 11);
                        } else if ("2".equals(headLine.data.res_type)) {
                            CourseArticleCollectData.courseCollectStringData(getContext(), 11, 1, headLine.data.episode_id, "", headLine.data.course_vip_status);

                            //音频类型
                            AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(getContext(), headLine.data.course_id, headLine.data.episode_id, false, 0.0F, 11);
                        } else {
                            CourseArticleCollectData.courseCollectStringData(getContext(), 11, -1, headLine.data.course_id, "", headLine.data.course_vip_status);
                            AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(getContext(), headLine.data.course_id, 11);
                        }
                    }else{
                        AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(getContext(), headLine.data.course_id, 11);
                        CourseArticleCollectData.courseCollectStringData(getContext(), 11, -1, headLine.data.course_id, "", headLine.data.course_vip_status);
                    }
                }
            });

            // Exposure is logged on every bind, so a row that is bound again logs again. Types "1"
            // and "2" send the same payload with the episode id; every other case sends a
            // different second field with the course id.
            if (!TextUtils.isEmpty(headLine.data.res_type)) {
                if ("1".equals(headLine.data.res_type)) {
                    ToolCollecteData.collectStringData(getContext(), "21571", "11|2|" + headLine.data.episode_id + "| |" + headLine.data.course_vip_status);
                } else if ("2".equals(headLine.data.res_type)) {
                    ToolCollecteData.collectStringData(getContext(), "21571", "11|2|" + headLine.data.episode_id + "| |" + headLine.data.course_vip_status);
                } else {
                    ToolCollecteData.collectStringData(getContext(), "21571", "11|1|" + headLine.data.course_id + "| |" + headLine.data.course_vip_status);

                }
            }else {
                ToolCollecteData.collectStringData(getContext(), "21571", "11|1|" + headLine.data.course_id + "| |" + headLine.data.course_vip_status);

            }

        }
    }
}
