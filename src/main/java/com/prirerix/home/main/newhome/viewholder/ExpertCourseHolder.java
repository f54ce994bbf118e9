/*
 * Binds the home page expert course column: a title, an optional "more" label and a horizontal row
 * of course cards built from ExpertCourseBean. handleView creates and tags a holder for a new row
 * view. On each bind it clears the row and inflates one card per list item, setting image, reading
 * count, button text and title. Each card also gets a click handler that opens the matching course
 * screen, and an exposure record is sent at once. Scrolling past the end of the row and tapping
 * "more" both open PregCourseActivity with the same fixed arguments.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.ExpertCourseBean;
import com.prirerix.home.main.newhome.entitys.MoreBean;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.main.study.PregCourseActivity;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.view.HorizontalScrollMoreView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

/**
 * 专家课堂展示
 */

public class ExpertCourseHolder extends BaseHolder {
    private TextView tvTypeTitle;
    private TextView tvMore;
    private LinearLayout llList;
    private HorizontalScrollMoreView hsmv;

    public ExpertCourseHolder(View contentView) {
        super(contentView);
        llList = (LinearLayout) contentView.findViewById(R.id.ll_list);
        tvTypeTitle = (TextView) contentView.findViewById(R.id.tv_type_title);
        tvMore = (TextView) contentView.findViewById(R.id.tv_more);
        hsmv = (HorizontalScrollMoreView) contentView.findViewById(R.id.hsmv);
    }

    public static View handleView(final LayoutInflater inflater, List<ColumnListBean> list, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.preg_home_experts_course_layout, parent, false);
            convertView.setTag(new ExpertCourseHolder(convertView));
        }
        // Views tagged with another holder type skip binding and are returned unchanged.
        Object tag = convertView.getTag();
        if (tag instanceof ExpertCourseHolder) {
            ExpertCourseHolder expertCourseHolder1 = (ExpertCourseHolder) convertView.getTag();
            ColumnListBean columnListBean = list.get(position);
            if (columnListBean instanceof ExpertCourseBean) {
                final ExpertCourseBean bean = (ExpertCourseBean) columnListBean;
                expertCourseHolder1.tvTypeTitle.setText(bean.column_name);
                // The "more" label keeps its earlier text when the bean has no name for it.
                if (bean.more != null && !StringUtils.isEmpty(((MoreBean) bean.more).name)) {
                    expertCourseHolder1.tvMore.setText(((MoreBean) bean.more).name);
                }

                if (bean.list != null) {
                    // Cards are rebuilt from scratch on every bind so items from a previous bind
                    // do not linger; a null list leaves the old cards.
                    expertCourseHolder1.llList.removeAllViews();
                    for (int i = 0; i < bean.list.size(); i++) {
                        final ExpertCourseBean.ListBean listBean = bean.list.get(i);
                        // Inflating against the row with attachToRoot false gives the card layout
                        // params from its XML before addView attaches it.
                        View view = inflater.inflate(R.layout.preg_home_experts_course_list_item, expertCourseHolder1.llList, false);
                        RoundAngleImageView roundAngleImageView = (RoundAngleImageView) view.findViewById(R.id.riv_pic);
                        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                        TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
                        TextView tvBtnName = (TextView) view.findViewById(R.id.tv_btn_name);
                        ImageLoaderNew.loadStringRes(roundAngleImageView, listBean.main_image);
                        tvNum.setText(listBean.reading_num);
                        // An empty play_tips falls back to the default button label.
                        if(StringUtils.isEmpty(listBean.play_tips)){
                            tvBtnName.setText("去试听");
                        }else{
                            tvBtnName.setText(listBean.play_tips);
                        }
                        tvTitle.setText(listBean.title);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Routes on res_type: "1" opens the video player and "2" the audio
                                // player, both with course_id and the item id. Any other value, or
                                // an empty one, opens the course details page for course_id. The
                                // collection call before each uses the item id with -1 for "1" or
                                // "2", and course_id with 1 otherwise. For example, res_type "2"
                                // calls startCourseMusicMemberActivity(context, course_id, id,
                                // false, 0, 10).
                                if(!TextUtils.isEmpty(listBean.res_type)){
                                    if("1".equals(listBean.res_type)){
                                        CourseArticleCollectData.courseCollectStringData(inflater.getContext(), 10, -1, listBean.id,listBean.title,listBean.course_vip_status);
                                        AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(inflater.getContext(), listBean.course_id, listBean.id, false,0, 10);
                                    }else if("2".equals(listBean.res_type)){
                                        CourseArticleCollectData.courseCollectStringData(inflater.getContext(), 10, -1, listBean.id,listBean.title,listBean.course_vip_status);
                                        AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(inflater.getContext(), listBean.course_id, listBean.id, false, 0,10);
                                    }else{
                                        CourseArticleCollectData.courseCollectStringData(inflater.getContext(), 10, 1, listBean.course_id,listBean.title,listBean.course_vip_status);
                                        AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(inflater.getContext(), listBean.course_id,10);
                                    }
                                }else{
                                    CourseArticleCollectData.courseCollectStringData(inflater.getContext(), 10, 1, listBean.course_id,listBean.title,listBean.course_vip_status);
                                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(inflater.getContext(), listBean.course_id,10);
                                }
                            }
                        });
                        // The exposure record is sent at bind time, so every rebind sends it again
                        // for each card. The payload is "10|2|id|title|vip" for res_type "1" or
                        // "2" and "10|1|course_id|title|vip" otherwise. For example, id "5", title
                        // "T" and status "1" give "10|2|5|T|1".
                        if(!TextUtils.isEmpty(listBean.res_type)){
                            if("1".equals(listBean.res_type)){
                                ToolCollecteData.collectStringData(inflater.getContext(), "21571", "10|2|"+listBean.id+"|"+listBean.title+"|"+listBean.course_vip_status);
                            }else if("2".equals(listBean.res_type)){
                                ToolCollecteData.collectStringData(inflater.getContext(), "21571", "10|2|"+listBean.id+"|"+listBean.title+"|"+listBean.course_vip_status);
                            }else{
                                ToolCollecteData.collectStringData(inflater.getContext(), "21571", "10|1|"+listBean.course_id+"|"+listBean.title+"|"+listBean.course_vip_status);
                            }
                        }else{
                            ToolCollecteData.collectStringData(inflater.getContext(), "21571", "10|1|"+listBean.course_id+"|"+listBean.title+"|"+listBean.course_vip_status);
                        }
                        expertCourseHolder1.llList.addView(view);
                    }
                }
                // Scrolling past the end of the row opens PregCourseActivity with the same
                // arguments as the "more" tap, but records no collection event.
                expertCourseHolder1.hsmv.setLoadingMoreListener(new HorizontalScrollMoreView.HorizontalLoadingMoreListener() {
                    @Override
                    public void loadingMore() {
                        PregCourseActivity.startActivity(inflater.getContext(), "", "2");
                    }
                });
                // This listener is replaced on every bind; it opens the same screen as loadingMore
                // and also sends a collection record with a fixed payload.
                expertCourseHolder1.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PregCourseActivity.startActivity(inflater.getContext(), "", "2");
                        ToolCollecteData.collectStringData(inflater.getContext(), "21599", "3| | | | ");
                    }
                });
            }
        }
        return convertView;
    }
}
