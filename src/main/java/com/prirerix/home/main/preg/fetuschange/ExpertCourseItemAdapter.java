/*
 * A ListView adapter for expert course rows. Each row shows the name, guidance, learner count,
 * trial text and image, and draws a rounded red outline on the trial button. For collecteId 6 or
 * 16 it also logs an exposure record. A row tap is logged through CourseArticleCollectData and
 * opens the video player, audio player or course details, chosen by res_type. The list is read
 * directly, so getCount fails if it is null.
 */
package com.prirerix.home.main.preg.fetuschange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.expert.ExpertTopInfoBean;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class ExpertCourseItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<ExpertTopInfoBean.ExpertCourseListBean> courseList;
    /**
     * Used as the extra slot in analytics records. getView replaces an empty value with a single
     * space, and later click records then carry that space.
     */
    private String idType;
    private int collecteId;


    public ExpertCourseItemAdapter(Context mContext, List<ExpertTopInfoBean.ExpertCourseListBean> courseList, int collecteId, String idType) {
        this.mContext = mContext;
        this.courseList = courseList;
        this.collecteId = collecteId;
        this.idType = idType;
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCourseHolder holder;
        // Recycled rows reuse the holder stored in the tag, which avoids repeated findViewById
        // calls.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expert_course_layout_item_module, null);
            holder = new ViewCourseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewCourseHolder) convertView.getTag();
        }
        ExpertTopInfoBean.ExpertCourseListBean courseListBean = courseList.get(position);
        holder.mTxt_module_detail.setText(courseListBean.name);
        holder.mTxt_module_lable.setText(courseListBean.guidance);
        holder.mTxt_module_num.setText(courseListBean.join_user_counts + "人正在学");
        holder.mTxt_free_trial.setText(courseListBean.preview_btn_text);
        //设置圆角
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(27));
        //设置边框宽度和颜色
        gradientDrawable.setStroke(SizeUtils.dp2px(0.5f), Color.parseColor("#F76045"));
        holder.mTxt_free_trial.setBackgroundDrawable(gradientDrawable);

        ImageLoaderNew.loadStringRes(
                holder.mIv_module_bg_img,
                courseListBean.image,
                DefaultImageLoadConfig.defConfigMidle());
        // Logged only for collecteId 6 or 16, and on every getView call, so a row scrolled back
        // into view is logged again.
        if (collecteId == 6
                || collecteId == 16) {
            int collDataType = 1;
            try {
                // collDataType becomes 2 only when the episode id parses to a positive int. A null
                // or non-numeric id throws, is caught, and leaves it at 1. For example, "12" gives
                // 2 with the episode id, and "0" gives 1 with the course id.
                if (Integer.parseInt(courseListBean.lmb_episode_id) > 0) {
                    collDataType = 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String typeId = "";
            if (collDataType == 2) {
                typeId += courseListBean.lmb_episode_id;
            } else {
                typeId = courseListBean.lmb_course_id;
            }

            if (StringUtils.isEmpty(idType)) {
                idType = " ";
            }

            // The record is collecteId|collDataType|typeId|idType|vip status, e.g. "6|2|12| |1"
            // when idType was empty.
            ToolCollecteData.collectStringData(mContext,"21571", collecteId + "|" + collDataType + "|" + typeId + "|"
                    + idType + "|" + courseListBean.course_vip_status);
        }

        // A fresh listener per bind captures this position's bean, so a recycled view opens the
        // course it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(courseListBean.res_type)) {
                    if ("1".equals(courseListBean.res_type)) {
                        CourseArticleCollectData.courseCollectStringData(mContext, collecteId, 1, courseListBean.lmb_episode_id, idType, courseListBean.course_vip_status);
                        AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(mContext, courseListBean.lmb_course_id, courseListBean.lmb_episode_id, false, 0, collecteId);
                    } else if ("2".equals(courseListBean.res_type)) {
                        CourseArticleCollectData.courseCollectStringData(mContext, collecteId, 1, courseListBean.lmb_episode_id, idType, courseListBean.course_vip_status);
                        AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(mContext, courseListBean.lmb_course_id, courseListBean.lmb_episode_id, false, 0, collecteId);
                    } else {
                        CourseArticleCollectData.courseCollectStringData(mContext, collecteId, -1, courseListBean.lmb_course_id, idType, courseListBean.course_vip_status);
                        AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(mContext, courseListBean.lmb_course_id, collecteId);
                    }
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(mContext, courseListBean.lmb_course_id, collecteId);
                    CourseArticleCollectData.courseCollectStringData(mContext, collecteId, -1, courseListBean.lmb_course_id, idType, courseListBean.course_vip_status);
                }

            }
        });


        return convertView;
    }

    private class ViewCourseHolder {

        private TextView mTxt_module_detail, mTxt_module_lable, mTxt_module_num, mTxt_free_trial;
        private RoundAngleImageView mIv_module_bg_img;

        public ViewCourseHolder(View itemView) {
            //item初始化
            mIv_module_bg_img = itemView.findViewById(R.id.iv_module_bg_img);

            mTxt_module_detail = itemView.findViewById(R.id.txt_module_detail);

            mTxt_module_lable = itemView.findViewById(R.id.txt_module_lable);

            mTxt_module_num = itemView.findViewById(R.id.txt_module_num);

            mTxt_free_trial = itemView.findViewById(R.id.txt_free_trial);
        }
    }
}
