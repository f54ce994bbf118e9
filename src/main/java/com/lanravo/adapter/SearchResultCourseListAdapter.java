/*
 * Backs a search-results list of courses, where each row shows a thumbnail, title, optional tag,
 * two price lines and up to three sub-lesson entries. addData appends non-empty batches, and
 * clearAllData resets the items and the set of positions already reported. Binding a row wires
 * click handlers that open the course, or a sub-lesson player, and report click statistics. It
 * also reports show-position data for the course and for each bound sub-lesson, and sends a
 * separate exposure statistic at most once per position until the next clear.
 */
package com.lanravo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.ui.CourseUiExt;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.domain.CourseInfoData;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolEmoji;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索课程结果页面adapter
 */

public class SearchResultCourseListAdapter extends SearchBaseResultAdapter {
    private ArrayList<CourseInfoData.CourseInfo> mCoursetInfos = new ArrayList<CourseInfoData.CourseInfo>();
    private LmbBaseActivity mActivity;
    /**
     * Positions, as strings, that have already sent statistic 21571. It is cleared with the data,
     * so a new search reports again.
     */
    private List<String> recordPosition = new ArrayList<String>();

    public SearchResultCourseListAdapter(LmbBaseActivity activity) {
        mActivity = activity;
    }

    public void addData(List<CourseInfoData.CourseInfo> datas) {
        // Null or empty batches are skipped without a refresh.
        if (datas != null && !datas.isEmpty()) {
            mCoursetInfos.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clearAllData() {
        mCoursetInfos.clear();
        recordPosition.clear();
        super.clearAllData();
    }

    @Override
    public int getCount() {
        return BaseTools.isListEmpty(mCoursetInfos) ? 0 : mCoursetInfos.size();
    }

    @Override
    public Object getItem(int position) {
        if (mCoursetInfos != null) {
            return mCoursetInfos.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The list is never null here, so the id is always the position.
        if (mCoursetInfos != null) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching keeps the root's layout params.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_search_course, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tagTry = (TextView) convertView.findViewById(R.id.try_tag);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvSecondPrice = (TextView) convertView.findViewById(R.id.tv_second_price);
            // Three fixed sub-lesson slots, each paired by index with a tag view in the next
            // array; sub-lessons beyond three are never shown.
            holder.tvSingleCourse = new TextView[]{(TextView)convertView.findViewById(R.id.single_course_1), (TextView)convertView.findViewById(R.id.single_course_2), (TextView)convertView.findViewById(R.id.single_course_3)};
            holder.tvSingleCourseTag = new TextView[]{(TextView)convertView.findViewById(R.id.single_course_1_tag), (TextView)convertView.findViewById(R.id.single_course_2_tag), (TextView)convertView.findViewById(R.id.single_course_3_tag)};
            SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            SkinUtil.injectSkin(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CourseInfoData.CourseInfo courseInfo = mCoursetInfos.get(position);
        // For a null entry the recycled view keeps its old content; only its click listener is
        // cleared.
        if (courseInfo != null) {
            ImageLoaderNew.loadStringRes(holder.ivImage, courseInfo.thumb);
            try {
                // Emoji rendering failures are swallowed, leaving whatever text the recycled view
                // had.
                ToolEmoji.setEmojiTextView(holder.tvTitle, courseInfo.title, false);
            }catch (Exception ignored){}

            if (TextUtils.isEmpty(courseInfo.tag_text)){
                holder.tagTry.setVisibility(View.GONE);
            }else{
                holder.tagTry.setVisibility(View.VISIBLE);
                holder.tagTry.setText(courseInfo.tag_text);
            }

            // is_vip and is_discount count as true only when equal to 1; layout of the price text
            // is left to CourseUiExt.
            boolean vip = courseInfo.is_vip == 1;
            String btn_text = courseInfo.btn_text;
            boolean discount = courseInfo.is_discount == 1;
            String vip_price = courseInfo.vip_price;
            String price_text = courseInfo.price_text;
            CourseUiExt.renderMainPriceInfo(holder.tvPrice, vip, btn_text);
            CourseUiExt.renderSecondPriceInfo(holder.tvSecondPrice, discount, vip, vip_price, price_text);
            // Example: with two sub-lessons, slots 0 and 1 become visible and slot 2 is gone; with
            // a null list all three are hidden.
            final int singleCourseCount = courseInfo.single_list == null ? 0 : courseInfo.single_list.size();
            for (int i = 0; i < holder.tvSingleCourse.length; i++) {
                holder.tvSingleCourse[i].setVisibility(singleCourseCount > i ? View.VISIBLE : View.GONE);
            }
            // All tags are hidden first so a recycled row does not keep an earlier tag; a tag is
            // shown again only when is_try is non-empty.
            for (TextView item:holder.tvSingleCourseTag) {
                item.setVisibility(View.GONE);
            }
            if (singleCourseCount > 0) {
                // Bounded by both sizes, so a list of five binds only the first three.
                for (int i = 0; i < courseInfo.single_list.size() && i < holder.tvSingleCourse.length; i++) {
                    final CourseInfoData.SingleCourse singleCourse = courseInfo.single_list.get(i);
                    View.OnClickListener singleCourseClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // res_type 2 calls startCourseMusicMemberActivity and 1 calls
                            // startCourseVideoPlayMemberActivity; any other value opens nothing
                            // but still sends the statistics.
                            int type = singleCourse.res_type;
                            if (2 == type) {
                                AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(v.getContext(), String.valueOf(courseInfo.courseId), String.valueOf(singleCourse.single_course_id), false, 0.0F, 21);
                            } else if (1 == type) {
                                AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(v.getContext(), String.valueOf(courseInfo.courseId), String.valueOf(singleCourse.single_course_id), false, 0, 21);
                            }
                            //单课点击统计
                            ToolCollecteData.collectStringData(v.getContext(), "21643",
                                    "21|2|" + singleCourse.single_course_id + "| |" + courseInfo.course_vip_status);

                            String collectParam5 = SearchDefine.getCollectParam5(12, String.valueOf(singleCourse.single_course_id));
                            // Sub-lesson clicks build the parameter with code 12 but report under
                            // category 10 with the row's position, the same as the course itself.
                            collectClickData(v.getContext(), 10, position, collectParam5);
                        }
                    };
                    TextView singleTextView = holder.tvSingleCourse[i];
                    TextView singleTextViewTag = holder.tvSingleCourseTag[i];

                    // The title and its tag share one handler, so tapping either opens the same
                    // sub-lesson.
                    singleTextView.setOnClickListener(singleCourseClick);
                    singleTextViewTag.setOnClickListener(singleCourseClick);

                    try {
                        ToolEmoji.setEmojiTextView(singleTextView, singleCourse.title, false);
                    }catch (Exception ignored){}
                    if (!TextUtils.isEmpty(singleCourse.is_try)){
                        singleTextViewTag.setVisibility(View.VISIBLE);
                        singleTextViewTag.setText(singleCourse.is_try);
                    }

                    //曝光位置收集;
                    String collectParam5 = SearchDefine.getCollectParam5(12, String.valueOf(singleCourse.single_course_id));
                    // A show-position event goes out for each bound sub-lesson on every bind.
                    collectShowPositionData(mActivity, 10, position, collectParam5);
                }

            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(v.getContext(), String.valueOf(courseInfo.courseId), 21);
                    //主课点击统计
                    ToolCollecteData.collectStringData(v.getContext(), "21643",
                            "21|1|" + courseInfo.courseId + "| |" + courseInfo.course_vip_status);

                    String collectParam5 = SearchDefine.getCollectParam5(10, String.valueOf(courseInfo.courseId));
                    collectClickData(v.getContext(), 10, position, collectParam5);
                }
            });

            // The course's own show-position event is sent on every bind, unlike the one-time
            // exposure below.
            String collectParam5 = SearchDefine.getCollectParam5(10, String.valueOf(courseInfo.courseId));
            collectShowPositionData(mActivity, 10, position, collectParam5);
            // Type 0 reports flag 1 with courseId; any other type reports flag 2 with
            // singleCourseId.
            if (!recordPosition.contains("" + position)) {
                recordPosition.add("" + position);
                ToolCollecteData.collectStringData(mActivity, "21571",
                        "21|" + ((courseInfo.type == 0) ? 1 : 2) + "|" +
                                ((courseInfo.type == 0) ? courseInfo.courseId : courseInfo.singleCourseId) + "| |" + courseInfo.course_vip_status);
            }
        } else {
            // Removes the listener so a recycled row with a null entry cannot open the previous
            // course.
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Cached view references for a row, stored as the view's tag.
     */
    private static class ViewHolder {
        private TextView tvTitle;
        private ImageView ivImage;
        private TextView tvPrice;
        private TextView tvSecondPrice;
        private TextView tagTry;
        private TextView[] tvSingleCourse;
        private TextView[] tvSingleCourseTag;
    }

}
