/*
 * Single tool entry on a course page, drawn in one of two styles chosen by tool_type. "1" shows an
 * icon with text, and any other value shows only a picture. setData stores the tool that onClick
 * later reads. A tap shows the tool's tips as a toast when there are any, and otherwise hands
 * typeid, url and babyInfo to PregToolsJump.
 */
package com.prirerix.home.member.course.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;
import com.prirerix.home.utils.PregToolsJump;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolOthers;

/**
 * Description: 工具layout
 */
public class CourseToolsLayoutView extends RelativeLayout implements View.OnClickListener {


    private RelativeLayout      mRl_item1_layout;
    private ImageView           mIv_tool_icon;
    private TextView            mTxt_tool_text;
    private RoundAngleImageView mIv_bg_icon;

    private CourseVideoMemberBean.CourseToolsBean mTool;

    public CourseToolsLayoutView(Context context) {
        this(context, null);
    }

    public CourseToolsLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseToolsLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.course_tools_view_layout, this);
        mRl_item1_layout = findViewById(R.id.rl_item1_layout);
        mIv_tool_icon = findViewById(R.id.iv_tool_icon);
        mTxt_tool_text = findViewById(R.id.txt_tool_text);
        mIv_bg_icon = findViewById(R.id.iv_bg_icon);

        // Both styles route to the same onClick, since only one of them is visible at a time.
        mRl_item1_layout.setOnClickListener(this);
        mIv_bg_icon.setOnClickListener(this);

    }

    public void setData(CourseVideoMemberBean.CourseToolsBean tool) {
        if (tool != null) {
            setVisibility(VISIBLE);
            mTool = tool;
            // equals is called on tool_type, so a non-null tool must carry a non-null tool_type.
            if (mTool.tool_type.equals("1")) {
                mRl_item1_layout.setVisibility(View.VISIBLE);
                mIv_bg_icon.setVisibility(View.GONE);
                ImageLoaderNew.loadStringRes(mIv_tool_icon, mTool.icon, DefaultImageLoadConfig.defConfigSmall());
                mTxt_tool_text.setText(mTool.text);
            } else {
                mIv_bg_icon.setVisibility(View.VISIBLE);
                mRl_item1_layout.setVisibility(View.GONE);
                ImageLoaderNew.loadStringRes(mIv_bg_icon, mTool.picture, DefaultImageLoadConfig.defConfigMidle());
            }

        } else {
            // A null tool hides the view but keeps the previously stored mTool.
            setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Reads mTool without a null check, so setData must have received a non-null tool before
        // the first tap.
        if (v == mRl_item1_layout || v == mIv_bg_icon) {
            // Non-empty tips block navigation entirely. The jump runs only when tips is empty, so
            // the tips it receives is always empty or null.
            if (!TextUtils.isEmpty(mTool.tips)) {
                Toast.makeText(getContext(), mTool.tips, Toast.LENGTH_SHORT).show();
            } else {
                // typeid is converted with ToolOthers.inParseInt, and babyInfo is passed as its
                // toString result or as null when absent.
                PregToolsJump.jump(getContext(),
                        ToolOthers.inParseInt(mTool.typeid), mTool.url,
                        "", "", mTool.tips, "",
                        2, (mTool.babyInfo == null) ? null : mTool.babyInfo.toString());
            }
        }
    }
}
