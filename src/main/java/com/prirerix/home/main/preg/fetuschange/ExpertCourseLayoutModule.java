/*
 * A vertical LinearLayout holding a title bar and a wrap-content list of expert courses. Each
 * setData call with a non-empty list sets the title and attaches a new ExpertCourseItemAdapter
 * that does the row binding and analytics.
 */
package com.prirerix.home.main.preg.fetuschange;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.expert.ExpertTopInfoBean;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;

import java.util.List;

/**
 * description: 专家课程
 */
public class ExpertCourseLayoutModule extends LinearLayout {


    private TextView mTxt_module_title;

    private WrapContentListView mWclv_content_list;
    private ExpertCourseItemAdapter itemAdapter;

    private LinearLayout ll_course_title;

    /**
     * 上下文
     */
    private Context mContext;


    public ExpertCourseLayoutModule(Context context) {
        this(context, null);
    }

    public ExpertCourseLayoutModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
        inflate(context, R.layout.expert_course_layout_module, this);
        initView();
    }

    public void setData(String title, List<ExpertTopInfoBean.ExpertCourseListBean> courseList, int collecteId, String idType){
        // A null or empty list returns early, so any title and adapter from an earlier call stay
        // in place.
        if (null == courseList || courseList.size() == 0){
            return;
        }
        mTxt_module_title.setText(title);
        // collecteId and idType pass straight to the adapter, which decides from them whether to
        // log exposure and what to record on taps.
        itemAdapter = new ExpertCourseItemAdapter(mContext, courseList, collecteId, idType);
        mWclv_content_list.setAdapter(itemAdapter);
    }
    public void initView(){
        mTxt_module_title = findViewById(R.id.txt_module_title);
        mWclv_content_list = findViewById(R.id.wclv_content_list);

        ll_course_title = findViewById(R.id.ll_course_title);
    }

    /**
     * Hides or shows only the title bar row; the list stays visible either way.
     */
    public void setShowTitleBar(boolean flag){
        ll_course_title.setVisibility(flag ? VISIBLE : GONE);
    }


}
