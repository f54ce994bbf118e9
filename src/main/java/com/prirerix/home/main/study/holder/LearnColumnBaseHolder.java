/*
 * Base for topic course rows: getInstance picks a concrete holder from the row type, and convert
 * stores the item, lets the subclass render it and may report an exposure event. onItemClick opens
 * the player or detail page for the stored item. Subclasses read their views from the shared
 * BaseViewHolder and format fields through a CourseUiExt.
 */
package com.prirerix.home.main.study.holder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.main.study.adapters.CourseUiExt;
import com.prirerix.home.main.study.entitys.CourseContentBean;
import com.prirerix.home.main.study.entitys.FeatureItemBean;
import com.prirerix.home.main.study.entitys.LearnCourseDataBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

/**
 * 专题
 * 根据专题的数据中属性的不同显示不同的ui
 */
public abstract class LearnColumnBaseHolder {

    public static LearnColumnBaseHolder getInstance(int type, BaseViewHolder baseViewHolder) {

        // Only the low eight bits of type choose the holder, so higher bits are ignored; for
        // example 257 (0x101) maps to case 1, and any low byte of 0 or above 6 throws.
        switch (type & 0b11111111) {
            case 1:
                return LearnColumnType1Holder.getInstance(baseViewHolder);
            case 2:
                return LearnColumnType2Holder.getInstance(baseViewHolder);
            case 3:
                return LearnColumnType3Holder.getInstance(baseViewHolder);
            case 4:
                return LearnColumnType4Holder.getInstance(baseViewHolder);
            case 5:
                return LearnColumnType5Holder.getInstance(baseViewHolder);
            case 6:
                return LearnColumnType6Holder.getInstance(baseViewHolder);
            default:
                throw new RuntimeException("专题类型不符");
        }
    }

    protected BaseViewHolder baseViewHolder; // 公共ui
    protected CourseUiExt courseUiExt = new CourseUiExt();
    /**
     * Item from the latest convert; onItemClick and collectData both read it and do nothing before
     * the first bind.
     */
    private FeatureItemBean uiModel;

    LearnColumnBaseHolder(BaseViewHolder baseViewHolder) {
        this.baseViewHolder = baseViewHolder;
    }

    /**
     * Stores the item for later taps and for collectData, renders it, then reports exposure only
     * when isAutoColumnCollect is true.
     */
    public void convert(FeatureItemBean ui, boolean isAutoColumnCollect) {
        uiModel = ui;
        render(uiModel);
        if(isAutoColumnCollect){
            collectData();
        }
    }

    protected void onItemClick() {
        if (uiModel != null && uiModel.data != null) {
            LearnCourseDataBean c = uiModel.data;
            // A single course jumps straight to its first episode and reports the tap with flag 1
            // and the episode id; res_type "1" opens the video player, "2" the audio player, and
            // any other value or an empty episode list opens nothing.
            if (courseUiExt.isSingleCourse(c)) { //单课去往播放页
                if(c.content != null
                        && c.content.episodes != null
                        && !c.content.episodes.isEmpty()){
                    CourseContentBean.EpisodesBean episode = c.content.episodes.get(0);
                    CourseArticleCollectData.courseCollectStringData(baseViewHolder.itemView.getContext(),12, 1,episode.id,uiModel.typeId,c.content.course_vip_status);
                    if("1".equals(episode.res_type)){
                        AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(
                                baseViewHolder.itemView.getContext(),
                                episode.course_id,
                                episode.id,
                                true,
                                0 ,
                                12);
                    }else if("2".equals(episode.res_type)){
                        AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(
                                baseViewHolder.itemView.getContext(),
                                episode.course_id,
                                episode.id,
                                false ,
                                0,
                                12);
                    }
                }
            } else { // 跳转到详情页
                // Other courses open the detail page by course id and report the tap with flag -1.
                AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(
                        baseViewHolder.itemView.getContext(),
                        c.content.id,
                        12);
                CourseArticleCollectData.courseCollectStringData(baseViewHolder.itemView.getContext(),12, -1, c.content.id,uiModel.typeId,c.content.course_vip_status);
            }
        }
    }

    protected abstract void render(FeatureItemBean ui);

    protected void collectData(){
        if (uiModel != null && uiModel.data != null) {
            LearnCourseDataBean c = uiModel.data;
            // resId is the first episode id for content_type "2", otherwise the course id; it
            // stays empty when that source is missing.
            String resId = "";
            if("2".equals(c.content_type)) { // 节课
                if(c.content != null
                        && c.content.episodes != null
                        && !c.content.episodes.isEmpty()){
                    CourseContentBean.EpisodesBean episode = c.content.episodes.get(0);
                    resId = episode.id;
                }
            }else if(c.content != null){
                resId = c.content.id;
            }
            // The event is sent only when content exists, as a pipe-joined string of 12, then 2
            // for a single course or 1 otherwise, resId, typeId and VIP status; e.g. a single
            // course with episode e9, typeId 3 and status 1 gives "12|2|e9|3|1".
            if(c.content != null){
                ToolCollecteData.collectStringData(baseViewHolder.itemView.getContext(),"21571","12|"
                        +  (courseUiExt.isSingleCourse(c) ? "2" : "1") + "|"+ resId + "|" + uiModel.typeId + "|" + c.content.course_vip_status);
            }
        }
    }
}
