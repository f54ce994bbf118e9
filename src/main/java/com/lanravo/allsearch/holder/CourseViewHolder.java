/*
 * Shows a course result as a card with a module title, thumbnail, title, expert lines and an
 * optional tag, plus up to two single-lesson slots. Taps on the card, the "more" label or a lesson
 * each open their own screen and send two kinds of report: a string event through ToolCollecteData
 * and a search click through SearchDefine. collectPv reports views of the course and of every
 * lesson in its list.
 */
package com.lanravo.allsearch.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.ImageLoaderNew;
import com.lanravo.allsearch.adapter.SearchResultAllAdapter;
import com.lanravo.allsearch.model.SearchResultAllModel;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.widget.drawable.ArrowDrawable;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

public class CourseViewHolder extends BaseViewHolder<SearchResultAllModel.CourseItem> implements ICollectHolder<SearchResultAllModel.CourseItem> {

    private TextView tv_module_title;
    private TextView tv_more;
    private ImageView iv_image;
    private TextView tv_title;
    private TextView tv_sub_1;
    private TextView tv_sub_2;
    private TextView tv_try_tag;
    private TextView[] single_courses_title;
    private TextView[] single_course_tags;
    private View[] single_courses;
    private OnTabSelectedClick onMoreClickListener;

    public void setOnMoreClickListener(OnTabSelectedClick onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public CourseViewHolder(Context context) {
        super(context, R.layout.lmb_all_search_course_item);
    }

    @Override
    public void updateViewData(final SearchResultAllModel.CourseItem model, int position, SearchResultAllAdapter adapter) {
        // A null model leaves the views as they were and only removes the row's click listener.
        if (model != null) {
            setCollectDataIds(10, "" + model.courseId);
            // A failure on the module title is ignored so the rest of the card still binds.
            try {
                textViewToHighLightAndeEmoji(tv_module_title, model.name);
            } catch (Exception e) {
            }
            ImageLoaderNew.loadStringRes(iv_image, model.thumb);
            textViewToHighLightAndeEmoji(tv_title, model.title);
            tv_sub_1.setText(model.expert_name);
            tv_sub_2.setText(model.expert_title);
            tv_try_tag.setText(model.tag_text);
            // The tag is hidden when its text is empty, so a recycled row does not show a stale
            // tag.
            tv_try_tag.setVisibility(TextUtils.isEmpty(model.tag_text) ? View.GONE : View.VISIBLE);

            int singleCourseCount = model.single_list == null ? 0 : model.single_list.size();
            // Exactly two slots are always rendered: with one lesson, slot 0 shows it and slot 1
            // gets null and is hidden; with three, the third is not shown.
            for (int i = 0; i < 2; i++) {
                renderSingleCourse(i, i < singleCourseCount ? model.single_list.get(i) : null, model.course_vip_status);
            }
            tv_more.setText("更多");

            ArrowDrawable arrowDrawable = new ArrowDrawable(Color.parseColor("#FFC2C2C2"), SizeUtils.dp2px(7), SizeUtils.dp2px(12));
            tv_more.setCompoundDrawables(null, null, arrowDrawable, null);
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the "tab_course" key to the registered listener, then reports the
                    // click with the placeholder id "-1" under source type 10.
                    onMoreClickListener.selectTab("tab_course");
                    String collectDataIds = SearchDefine.getCollectParam5(10, "-1");
                    SearchDefine.collectClick(v.getContext(), 1, page, pageIndex, collectDataIds);
                }
            });
            getmItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, String.valueOf(model.courseId), 20);
                    // The event payload joins fields with "|"; for course 55 with VIP status "1"
                    // it is "20|1|55| |1".
                    ToolCollecteData.collectStringData(context, "21643", "20|1|" + model.courseId + "| |" + model.course_vip_status);
                    SearchDefine.collectClick(view.getContext(), 1, page, pageIndex, getCollectDataIds());
                }
            });
        } else {
            getmItemView().setOnClickListener(null);
        }
    }


    @Override
    void initView(View mItemView) {
        tv_module_title = mItemView.findViewById(R.id.tv_module_title);
        tv_more = mItemView.findViewById(R.id.tv_more);
        iv_image = mItemView.findViewById(R.id.iv_image);
        tv_title = mItemView.findViewById(R.id.tv_title);
        tv_sub_1 = mItemView.findViewById(R.id.tv_sub_1);
        tv_sub_2 = mItemView.findViewById(R.id.tv_sub_2);
        tv_try_tag = mItemView.findViewById(R.id.tv_try_tag);
        // Index 0 and 1 of the three arrays match the two slot positions that renderSingleCourse
        // uses, so the arrays must stay the same length and order.
        single_courses = new View[]{
                mItemView.findViewById(R.id.single_course_1_container),
                mItemView.findViewById(R.id.single_course_2_container)
        };
        single_courses_title = new TextView[]{
                mItemView.findViewById(R.id.single_course_1),
                mItemView.findViewById(R.id.single_course_2)
        };
        single_course_tags = new TextView[]{
                mItemView.findViewById(R.id.single_course_1_tag),
                mItemView.findViewById(R.id.single_course_2_tag),
        };
        for (TextView title : single_courses_title) {
            SkinUtil.setTextColor(title, "gray_2");
        }
        SkinUtil.setTextColor(tv_module_title, "gray_2");
        SkinUtil.setTextColor(tv_more, "gray_9");
        SkinUtil.setTextColor(tv_title, "gray_2");
        SkinUtil.setTextColor(tv_sub_1, "gray_2");
        SkinUtil.setTextColor(tv_sub_2, "gray_9");
        SkinUtil.setBackgroundSelector(mItemView, "skin_bg_white_selector", "bg_white", "click_press");
        // injectSkin runs after the colors and selector are registered so that they apply to this
        // row.
        SkinUtil.injectSkin(mItemView);

    }

    /**
     * Binds slot i to one lesson, or hides the slot when the lesson is null; courseViStatus is
     * passed through into the click event.
     */
    private void renderSingleCourse(int i, final SearchResultAllModel.CourseItem.SingleCourse model, final String courseViStatus) {
        if (model == null) {
            single_courses[i].setVisibility(View.GONE);
            return;
        }
        single_courses[i].setVisibility(View.VISIBLE);
        // The tag is only shown and filled when is_try has text; an empty is_try leaves the tag
        // view unchanged.
        if (!TextUtils.isEmpty(model.is_try)) {
            single_course_tags[i].setVisibility(View.VISIBLE);
            single_course_tags[i].setText(model.is_try);
        }
        textViewToHighLightAndeEmoji(single_courses_title[i], model.title);
        single_courses[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // res_type 2 opens the audio player and 1 the video player, each with course and
                // lesson ids.
                if (model.res_type == 2) {
                    AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(context, String.valueOf(model.course_id), String.valueOf(model.single_course_id), false, 0F, 20);
                } else if (model.res_type == 1) {
                    AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(context, String.valueOf(model.course_id), String.valueOf(model.single_course_id), false, 0, 20);
                } else {
                    // Any other res_type returns before logging, so the tap opens nothing and no
                    // event or click is reported.
                    return;
                }
                ToolCollecteData.collectStringData(context, "21643", "20|2|" + model.single_course_id + "| |" + courseViStatus);
                String collectDataIds = SearchDefine.getCollectParam5(12, String.valueOf(model.single_course_id));
                SearchDefine.collectClick(v.getContext(), 1, page, pageIndex, collectDataIds);
            }
        });
    }

    @Override
    public void collectPv(SearchResultAllModel.CourseItem model) {
        // Type 0 reports the whole course, as "1" with courseId; any other type reports a lesson,
        // as "2" with singleCourseId.
        String mType = model.type == 0 ? "1" : "2";
        long mSourceId = model.type == 0 ? model.courseId : model.singleCourseId;
        //用户行为采集
        ToolCollecteData.collectStringData(context, "21571", "20|" + mType + "|" + mSourceId + "| |" + model.course_vip_status);
        // Each listed lesson is also reported as a tab view under source type 12 with its own
        // lesson id.
        if (model.single_list != null) {
            for (SearchResultAllModel.CourseItem.SingleCourse course : model.single_list) {
                String collectDataIds = SearchDefine.getCollectParam5(12, String.valueOf(course.single_course_id));
                SearchDefine.collectTabData(context, 1, page, pageIndex, collectDataIds);
            }
        }
    }
}
