/*
 * Shows one course as a card with its image, title and a status line, and opens that course's
 * detail screen when the card is tapped. setData stores the two ids and the source for later,
 * fills the views and puts bean.course on the clickable layout as its tag. onClick reads that tag
 * back, so a tap before setData finds a null tag and does nothing.
 */
package com.prirerix.home.member.course.util;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

/**
 * 描述：会员课程目录视图
 */
public class CourseAllDetailsLayoutView extends ConstraintLayout implements View.OnClickListener {

    /**
     * 图片视图
     */
    private RoundAngleImageView mIv_course_img;
    /**
     * 课程标题
     */
    private TextView mTxt_all_text_title;
    /**
     * 课程标签
     */
    private TextView mTxt_all_text_course_num;

    private ConstraintLayout mCons_layout_view;

    /**
     * 当前课程分类的ID-用于数据统计使用
     */
    private String single_course_id;
    /**
     * 当前课程ID-用于数据统计使用
     */
    private String course_id;
    /**
     * 来源页面，跳转课程详情时传递
     */
    private int fromSource;


    public CourseAllDetailsLayoutView(Context context) {
        this(context, null);
    }

    public CourseAllDetailsLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseAllDetailsLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with this view as parent, so the findViewById calls below find
        // its children; they must come after this line.
        LayoutInflater.from(context).inflate(R.layout.course_all_details_view_layout, this);


        mIv_course_img = findViewById(R.id.iv_course_img);
        mTxt_all_text_title = findViewById(R.id.txt_all_text_title);
        mTxt_all_text_course_num = findViewById(R.id.txt_all_text_course_num);

        mCons_layout_view = findViewById(R.id.cons_layout_view);
        mCons_layout_view.setOnClickListener(this);
    }


    /**
     * The status line is update_status alone when course_num is null or empty; otherwise both are
     * joined, e.g. "Updated" and "12 lessons" give "Updated  |  12 lessons". The ids and
     * fromSource are kept only for the click handler.
     */
    public void setData(CourseVideoMemberBean.CourseDataBean bean , String single_course_id, String course_id, int fromSource, String course_num) {
        this.single_course_id = single_course_id;
        this.course_id = course_id;
        this.fromSource = fromSource;

        mTxt_all_text_title.setText(bean.title);
        if (TextUtils.isEmpty(course_num)) {
            mTxt_all_text_course_num.setText(bean.update_status);
        } else {
            mTxt_all_text_course_num.setText(String.format("%s  |  %s", bean.update_status, course_num));
        }
        // 注意：此处绑定了跳转的Tag
        mCons_layout_view.setTag(bean.course);
        ImageLoaderNew.loadStringRes(mIv_course_img, bean.image, DefaultImageLoadConfig.defConfigSmall());

    }


    @Override
    public void onClick(View v) {
        if (v == mCons_layout_view) {
            // The tag holds bean.course from setData, and the cast needs that value to be a
            // String.
            String course_url = (String) mCons_layout_view.getTag();
            if (course_url != null) {
                // The click is recorded before navigating: the two ids are joined with "|" and
                // followed by three blank fields, and an id that was never set is written as
                // "null" by string concatenation.
                ToolCollecteData.collectStringData(getContext(), "21658", single_course_id + "|" + course_id + "| | | ");

                AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(getContext(), course_url, fromSource);
            }
        }
    }
}
