/*
 * Bottom action bar for a course page, with an optional tips line, a free-trial button and a
 * right-hand buy button whose layout, text colour and background depend on the button's type, its
 * is_try flag and a state value. setData must run first: it stores the button bean, mFrom and
 * fromSource, which onClick later reads to log an event and open the payment, video or audio
 * screen. Two layout params are built once in the constructor and swapped at bind time. mRl1 puts
 * the buy button beside the divider so the free button fits on its left, and mRl2 centres it
 * alone. A state of 2 or 3 turns the free button into an entry into the course.
 */
package com.prirerix.home.member.course.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.member.course.audio.CourseMusicMemberActivity;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;
import com.prirerix.home.member.course.pay.CoursePayActivity;
import com.prirerix.home.member.course.video.CourseVideoPlayMemberActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

/**
 * Description: 底部支付状态View
 */
public class CourseMusicButtonStateView extends RelativeLayout implements View.OnClickListener {


    private TextView mTv_top_tips;
    private TextView mTxt_free;
    private TextView mTxt_right_bottom_text;
    private LinearLayout mLl_right_layout;
    private TextView mTxt_right_strike;
    private View v_vertical_line;

    /**
     * Assigned only when setData gets a non-null button, so a later setData(null) hides the view
     * but leaves the previous bean in place for onClick.
     */
    private CourseVideoMemberBean.BottomButton bottom_button;
    /**
     * Passed on as an int to the player screens and as a String to CoursePayActivity.
     */
    private int                                fromSource;
    /**
     * A value of 1 makes the buy tap log event 21660, whose payload starts with single_course_id;
     * any other value logs 21652 with course_id only.
     */
    private int                                mFrom;
    private RelativeLayout.LayoutParams        mRl1;
    private RelativeLayout.LayoutParams        mRl2;

    public CourseMusicButtonStateView(Context context) {
        this(context, null);
    }

    public CourseMusicButtonStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseMusicButtonStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this as the parent, so the child lookups below search this view's own
        // children.
        LayoutInflater.from(context).inflate(R.layout.course_music_button_state_layout, this);
        mTv_top_tips = findViewById(R.id.tv_top_tips);
        mTxt_free = findViewById(R.id.txt_free);
        mTxt_right_bottom_text = findViewById(R.id.txt_right_bottom_text);
        mLl_right_layout = findViewById(R.id.ll_right_layout);
        mTxt_right_strike = findViewById(R.id.txt_right_strike);
        v_vertical_line = findViewById(R.id.v_vertical_line);

        // Both taps go to onClick, which tells them apart by comparing the view reference.
        mTxt_free.setOnClickListener(this);
        mLl_right_layout.setOnClickListener(this);

        // 40dp-high params placed RIGHT_OF the divider with margins of 20dp and 15dp, used
        // whenever the free button and divider are visible.
        mRl1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(40));
        mRl1.setMargins(LocalDisplay.dp2px(20), 0, LocalDisplay.dp2px(15), 0);
        mRl1.addRule(RelativeLayout.RIGHT_OF, R.id.v_vertical_line);
        mRl1.addRule(RelativeLayout.CENTER_VERTICAL);

        // Same height but with no RIGHT_OF rule and 38dp on both sides, so the buy button spans
        // the bar alone when the free button and divider are hidden.
        mRl2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(40));
        mRl2.setMargins(LocalDisplay.dp2px(38), 0, LocalDisplay.dp2px(38), 0);
        mRl2.addRule(RelativeLayout.CENTER_VERTICAL);

    }

    public void setData(String topTips, CourseVideoMemberBean.BottomButton bottom_button, int from,
                        int fromSource, int state) {
        mFrom = from;
        this.fromSource = fromSource;
        // An empty or null tips string hides the line and clears its text, so a recycled bar shows
        // no old tips.
        if (!TextUtils.isEmpty(topTips)) {
            mTv_top_tips.setVisibility(VISIBLE);
            mTv_top_tips.setText(topTips);
        } else {
            mTv_top_tips.setVisibility(View.GONE);
            mTv_top_tips.setText("");
        }

        if (bottom_button != null) {
            this.bottom_button = bottom_button;
            setVisibility(VISIBLE);
            mTxt_right_bottom_text.setText(bottom_button.text);
            mTxt_right_strike.setText(bottom_button.origin_price);
            mTxt_right_strike.getPaint().setAntiAlias(true);//抗锯齿
            // setFlags replaces every paint flag with anti-aliasing plus strike-through, which
            // draws origin_price crossed out. The setAntiAlias call above is therefore superseded
            // by this line.
            mTxt_right_strike.getPaint().setFlags(  Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            // The label follows the same rule onClick uses: try_type "1" gets the video-trial
            // wording, and any other value, null included, gets the audio-trial wording.
            if ("1".equals(bottom_button.try_type)) {
                mTxt_free.setText("免费试看");
            } else {
                mTxt_free.setText("免费试听");
            }
            // Types 1 and 2 differ only in background drawable: both have white text, a hidden
            // struck price, and is_try decides between the side-by-side and the centred layout.
            if (bottom_button.type == 1) {
                mTxt_right_strike.setVisibility(GONE);
                mTxt_right_bottom_text.setTextColor(0xFFFFFFFF);
                if (bottom_button.is_try == 1) { // 试听课
                    mLl_right_layout.setLayoutParams(mRl1);
                    mTxt_free.setVisibility(VISIBLE);
                    v_vertical_line.setVisibility(VISIBLE);
                } else {
                    mLl_right_layout.setLayoutParams(mRl2);
                    mTxt_free.setVisibility(GONE);
                    v_vertical_line.setVisibility(GONE);
                }
                mLl_right_layout.setBackgroundResource(R.drawable.f03131_bg_r360);
            } else if (bottom_button.type == 2) {
                mTxt_right_strike.setVisibility(GONE);
                mTxt_right_bottom_text.setTextColor(0xFFFFFFFF);
                if (bottom_button.is_try == 1) { // 试听课
                    mLl_right_layout.setLayoutParams(mRl1);
                    mTxt_free.setVisibility(VISIBLE);
                    v_vertical_line.setVisibility(VISIBLE);
                } else {
                    mLl_right_layout.setLayoutParams(mRl2);
                    mTxt_free.setVisibility(GONE);
                    v_vertical_line.setVisibility(GONE);
                }
                mLl_right_layout.setBackgroundResource(R.drawable.f76045_bg_r360);
            } else if (bottom_button.type == 3) {
                mLl_right_layout.setLayoutParams(mRl2);
                mTxt_free.setVisibility(GONE);
                v_vertical_line.setVisibility(GONE);
                mTxt_right_strike.setVisibility(GONE);
                mTxt_right_bottom_text.setTextColor(0xFF222222);
                mLl_right_layout.setBackgroundResource(R.drawable.fce3c0_bg_r360);
            } else if (bottom_button.type == 4) {
                // For type 4 the struck original price shows only when origin_price is non-empty.
                if (!TextUtils.isEmpty(bottom_button.origin_price)) {
                    mTxt_right_strike.setVisibility(VISIBLE);
                } else {
                    mTxt_right_strike.setVisibility(GONE);
                }
                // The is_try branch just below sets the free button's final visibility, replacing
                // this value.
                mTxt_free.setVisibility(VISIBLE);
                mTxt_right_bottom_text.setTextColor(0xFF222222);
                if (bottom_button.is_try == 1) { // 试听课
                    mLl_right_layout.setLayoutParams(mRl1);
                    mTxt_free.setVisibility(VISIBLE);
                    v_vertical_line.setVisibility(VISIBLE);
                } else {
                    mLl_right_layout.setLayoutParams(mRl2);
                    mTxt_free.setVisibility(GONE);
                    v_vertical_line.setVisibility(GONE);
                }

                mLl_right_layout.setBackgroundResource(R.drawable.fce3c0_bg_r360);
            } else {
                // Any other type hides the whole bar, but the state check below still runs and can
                // change the child views.
                setVisibility(GONE);
            }

            // States 2 and 3 override the type layout: the free button is forced visible beside
            // the divider and labelled "enter course" with an icon.
            if (state == 2 || state == 3) {
                mLl_right_layout.setLayoutParams(mRl1);
                mTxt_free.setVisibility(VISIBLE);
                mTxt_free.setText("进入课程");
                Drawable left = ContextCompat.getDrawable(getContext(), R.drawable.pp_5720_bfxq_gm_kcrk);
                if (left != null) {
                    // setCompoundDrawables draws a drawable only within its bounds, so they are
                    // set to the drawable's minimum size first.
                    left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                    mTxt_free.setCompoundDrawables(left, null, null, null);
                }
                v_vertical_line.setVisibility(VISIBLE);
                // This replaces the listener set in the constructor, so from then on taps on this
                // TextView open course details with -1 instead of reaching onClick.
                mTxt_free.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(v.getContext(), bottom_button.course_id, -1);
                    }
                });
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLl_right_layout) {
            // Payment opens only for types 1, 2 and 4, and only after setData has stored a
            // non-null bean.
            if (bottom_button != null && (bottom_button.type == 2 || bottom_button.type == 1 || bottom_button.type == 4)) {
                if (mFrom == 1) { // 单课
                    // Pipe-separated payload with blank slots, here single_course_id|course_id
                    // followed by three blanks.
                    ToolCollecteData.collectStringData(getContext(), "21660", bottom_button.single_course_id + "|" + bottom_button.course_id + "| | | ");
                } else {
                    ToolCollecteData.collectStringData(getContext(), "21652", bottom_button.course_id + "| | | | ");
                }
                CoursePayActivity.startActivity(getContext(), bottom_button.course_id, String.valueOf(fromSource));
            }
        } else if (v == mTxt_free) {
            if (bottom_button != null) {
                // Logs course_id|single_course_id|try_type, then opens the video player when
                // try_type is "1" and the audio player otherwise, both with the same flags plus
                // fromSource.
                ToolCollecteData.collectStringData(getContext(), "21651", bottom_button.course_id + "|" + bottom_button.single_course_id + "|" + bottom_button.try_type + "| | ");
                if ("1".equals(bottom_button.try_type)) {
                    CourseVideoPlayMemberActivity.startCourseVideoPlayMemberActivity(getContext(), bottom_button.course_id, bottom_button.single_course_id, true, 0, fromSource, 1);
                } else {
                    CourseMusicMemberActivity.startCourseMusicMemberActivity(getContext(), bottom_button.course_id, bottom_button.single_course_id, true, 0,fromSource,1);
                }
            }
        }
    }


}
