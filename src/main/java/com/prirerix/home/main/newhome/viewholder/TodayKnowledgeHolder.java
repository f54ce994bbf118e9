/*
 * Builds and fills the home-feed row for a TodayKnowledgeBean column, which shows a title, a
 * subtitle, an optional "more" link, one row per knowledge entry and one chip per tag. The static
 * handleView follows the adapter convertView pattern: a null view is inflated and given a new
 * TodayKnowledgeHolder in its tag, and a passed-in view reuses the holder from its tag. On each
 * call the entry list and the tag chips are cleared and rebuilt from the bean at the given
 * position. Tapping an entry opens a screen chosen by its type and records a collect event, and
 * type 3 and 4 entries also record an event each time they are bound.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.mmchange.ContentAggregateActivity;
import com.prirerix.home.main.mmchange.PregThemeActivity;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.MoreBean;
import com.prirerix.home.main.newhome.entitys.TodayKnowledgeBean;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.FlowLayout;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;

import java.util.List;

/**
 *
 * 今日学习
 */
public class TodayKnowledgeHolder extends BaseHolder{

    /**
     * Views are looked up once in the constructor and reused by every later handleView call on the
     * same recycled row.
     */
    private LinearLayout llList;
    private TextView tvTypeTitle;
    private TextView tvSubTitle;
    private TextView tvMore;
    private FlowLayout flTags;
    public TodayKnowledgeHolder(View itemView) {
        super(itemView);
        llList = (LinearLayout) itemView.findViewById(R.id.ll_list);
        tvTypeTitle = (TextView) itemView.findViewById(R.id.tv_type_title);
        tvSubTitle = (TextView) itemView.findViewById(R.id.tv_subhead);
        // The subtitle colour, size and margin are set in code when the holder is built, so they
        // override the layout's values for tv_subhead; setTextSize(float) takes scaled pixels, so
        // 12 means 12sp.
        tvSubTitle.setTextColor(SkinUtil.getColorByName("gray_9"));
        tvSubTitle.setTextSize(12);
        // The left margin is changed only when the parent gives MarginLayoutParams, and other
        // params types are left as they are; dp2px(8) gives 16px at density 2.
        if(tvSubTitle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)tvSubTitle.getLayoutParams()).leftMargin = SizeUtils.dp2px(8);
        }
        tvMore = (TextView) itemView.findViewById(R.id.tv_more);
        flTags = (FlowLayout) itemView.findViewById(R.id.fl_tags);
    }

    /**
     * Returns the passed view or a newly inflated one, and the adapter must use the returned view
     * as the row; position must be a valid index into listBeans.
     */
    public static View handleView(final LayoutInflater inflater, List<ColumnListBean> listBeans, int position, View view, ViewGroup parent) {
        if(view == null) {
            view  = inflater.inflate(R.layout.preg_home_today_knowledge_layout,parent,false);
            view.setTag(new TodayKnowledgeHolder(view));
        }

        // If the view's tag is not this holder type, or the bean at position is not a
        // TodayKnowledgeBean, the view is returned without being filled.
        if(view.getTag() instanceof TodayKnowledgeHolder) {
            TodayKnowledgeHolder holder = (TodayKnowledgeHolder) view.getTag();
            ColumnListBean bean = listBeans.get(position);
            if(bean instanceof TodayKnowledgeBean) {
                TodayKnowledgeBean knowledgeBean = (TodayKnowledgeBean) bean;
                holder.tvTypeTitle.setText(knowledgeBean.column_name);
                holder.tvSubTitle.setText(knowledgeBean.sub_column_name);
                // The link text is set only when more has a non-empty name, and the cast expects
                // more to hold a MoreBean.
                if (knowledgeBean.more != null && !StringUtils.isEmpty(((MoreBean) knowledgeBean.more).name)) {
                    holder.tvMore.setText(((MoreBean) knowledgeBean.more).name);
                    holder.tvMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppManagerWrapper.getInstance().getAppManger().startPregRepositoryAct(v.getContext());
                        }
                    });
                }
                if (knowledgeBean.list != null) {
                    if (knowledgeBean.list.knowledage != null) {
                        // Clearing first keeps a recycled row from piling up entry views left over
                        // from the position it showed before.
                        holder.llList.removeAllViews();
                        for (int i = 0; i < knowledgeBean.list.knowledage.size(); i++) {
                            // The index is copied into a final local so the click listener can
                            // report a 1-based position.
                            final int finalI = i;
                            final View item = inflater.inflate(R.layout.preg_home_today_konwledge_list_item, holder.llList, false);
                            TextView title = (TextView) item.findViewById(R.id.tv_title);
                            final TextView subTitle = (TextView) item.findViewById(R.id.sub_title);
                            RoundAngleImageView imageView = (RoundAngleImageView) item.findViewById(R.id.iv_image);
                            final ImageView video_icon = (ImageView) item.findViewById(R.id.iv_play_icon);
                            final View divider = (View) item.findViewById(R.id.divider);
                            // Only the last entry hides its divider; with 3 entries, indexes 0 and
                            // 1 show it and index 2 hides it.
                            if(i==knowledgeBean.list.knowledage.size()-1){
                                divider.setVisibility(View.GONE);
                            }else{
                                divider.setVisibility(View.VISIBLE);
                            }

                            final TodayKnowledgeBean.ListBean.KnowledgeBean knowledgeList = knowledgeBean.list.knowledage.get(i);
                            title.setText(knowledgeList.title);
                            subTitle.setText(knowledgeList.keywords);

                            // An entry with empty keywords has no subtitle line at all, not a
                            // blank one.
                            if (StringUtils.isEmpty(knowledgeList.keywords)) {
                                subTitle.setVisibility(View.GONE);
                            } else {
                                subTitle.setVisibility(View.VISIBLE);
                            }
                            // Without a picture the image and play icon are hidden, but the type
                            // check further down runs later and sets the play icon's final
                            // visibility.
                            if (StringUtils.isEmpty(knowledgeList.picture)) {
                                imageView.setVisibility(View.GONE);
                                video_icon.setVisibility(View.GONE);
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                                ImageLoaderNew.loadStringRes(imageView, knowledgeList.picture);
                            }
                            // The tag holds the index as text, for example "2" for the third
                            // entry; the type 1 click passes it as the position in its collect
                            // call.
                            item.setTag(i + "");
                            holder.llList.addView(item);
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dispatch by type: 1 opens the expert page by content_id, 2
                                    // opens video detail, 3 opens course details, and 4 opens an
                                    // episode player; any other type does nothing when tapped.
                                    if (knowledgeList.type == 1) {
                                        /*科学孕育*/
                                        ExpertIntroductionAct.startActivity(inflater.getContext(), knowledgeList.content_id);
                                        if (item.getTag() != null) {
                                            // Records the click with the row index string and the
                                            // entry id.
                                            CourseArticleCollectData.articleCollectStringData(inflater.getContext(), 1, (String) item.getTag(), knowledgeList.id);
                                        }
                                    } else if (knowledgeList.type == 2) {
                                        /*视频*/
                                        AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(inflater.getContext(), knowledgeList.content_id, "", "");
                                    /*订阅视频点击位置*/
                                        ToolCollecteData.collectStringData(inflater.getContext(), "21617", knowledgeList.content_id + "|" + (finalI+1) + "| | | ");
                                    } else if (knowledgeList.type == 3) {
                                        /*课程*/
                                        AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(inflater.getContext(), knowledgeList.course_id,9);
                                    /*首页课程item点击*/
                                        CourseArticleCollectData.courseCollectStringData(inflater.getContext(), 9, 1, knowledgeList.course_id, knowledgeList.title, knowledgeList.course_vip_status);
                                    }else if(knowledgeList.type==4){
                                        // A type 4 entry with an empty res_type does nothing; "1"
                                        // opens the video player, "2" the audio player, and any
                                        // other value does nothing.
                                        if(TextUtils.isEmpty(knowledgeList.res_type)){
                                            return;
                                        }
                                        if("1".equals(knowledgeList.res_type)){/*视频*/
                                            // Both players get the course_id and episode_id of the
                                            // entry.
                                            AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(inflater.getContext(),knowledgeList.course_id,knowledgeList.episode_id,false,0,9);
                                        }else if("2".equals(knowledgeList.res_type)){/*音频*/
                                            AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(inflater.getContext(),knowledgeList.course_id,knowledgeList.episode_id,false,0.0f,9);
                                        }

                                    }
                                }
                            });
                            // The play icon depends only on the type, so a type 2 entry shows it
                            // even when the picture is empty.
                            if (knowledgeList.type == 2) {
                                video_icon.setVisibility(View.VISIBLE);
                            }else {
                                video_icon.setVisibility(View.GONE);
                            }
                    /*课程统计（3-课程，4-课程单集）*/
                            if (knowledgeList.type == 3) {
                                // These events are sent while binding, so each rebind of the row
                                // sends them again; for course_id 88, title "A" and status 0 the
                                // course payload is "9|1|88|A|0", and episodes use "9|2|" followed
                                // by the episode_id.
                                ToolCollecteData.collectStringData(inflater.getContext(), "21571", "9|1|" + knowledgeList.course_id + "|" + knowledgeList.title + "|" + knowledgeList.course_vip_status);
                            } else if (knowledgeList.type == 4) {
                                ToolCollecteData.collectStringData(inflater.getContext(), "21571", "9|2|" + knowledgeList.episode_id + "|" + knowledgeList.title + "|" + knowledgeList.course_vip_status);
                            }
                        }
                    }

                    // Tag chips are rebuilt from scratch on each bind, the same way as the entry
                    // list.
                    if (knowledgeBean.list.tag != null) {
                        holder.flTags.removeAllViews();
                        final List<TodayKnowledgeBean.ListBean.TagBean> tag = knowledgeBean.list.tag;

                        for (int i = 0; i < tag.size(); i++) {
                            // Each chip is a TextView wrapped in a RelativeLayout; the wrapper's
                            // 10dp right and bottom padding spaces the chips inside the
                            // FlowLayout, and the wrapper takes the click.
                            RelativeLayout relativeLayout = new RelativeLayout(inflater.getContext());
                            TextView textView = new TextView(inflater.getContext());

                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            textView.setTextColor(inflater.getContext().getResources().getColor(R.color.gray_5));
                            textView.setBackgroundResource(R.drawable.ecfaff_bg_r360);
                            textView.setPadding(LocalDisplay.dp2px(12), LocalDisplay.dp2px(6), LocalDisplay.dp2px(12), LocalDisplay.dp2px(6));
                            textView.setText(tag.get(i).theme_name);
                            relativeLayout.setPadding(0, 0, LocalDisplay.dp2px(10), LocalDisplay.dp2px(10));
                            // id and type are copied into final locals so each chip's listener
                            // keeps its own values.
                            final String id = tag.get(i).id;
                            final int type = tag.get(i).type;
                            textView.setCompoundDrawablePadding(LocalDisplay.dp2px(5));
                            // Only the last chip gets a trailing arrow drawable, and every other
                            // chip gets no compound drawable.
                            if (i == tag.size() - 1) {
                                ToolSource.setDrawable2ltrb(inflater.getContext(), textView, 0, 0, R.drawable.pp_5300_home_arrow_icon, 0);
                            } else {
                                ToolSource.setDrawable2ltrb(inflater.getContext(), textView, 0, 0, 0, 0);
                            }
                            relativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Type 2 opens the theme screen with argument 2 and does not
                                    // use id; every other type opens the content aggregate screen
                                    // for id and sends "id| | | | ".
                                    if (type == 2) {
                                        PregThemeActivity.startPregThemeActivity(v.getContext(), 2);
                                    } else {
                                        ContentAggregateActivity.startContentAggregateActivity(inflater.getContext(), "", id);
                                        ToolCollecteData.collectStringData(inflater.getContext(), "21618", id + "| | | | ");
                                    }
                                }
                            });
                            relativeLayout.addView(textView);
                            holder.flTags.addView(relativeLayout);
                        }
                    }
                }
            }
        }
        return view;
    }

}
