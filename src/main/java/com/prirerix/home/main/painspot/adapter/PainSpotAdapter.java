/*
 * Binds a mixed list of page modules, each to its own row layout, and reports a collection event
 * the first time each module kind is bound. The constructor maps each ItemBean type constant to a
 * layout. convert switches on the row's view type, casts the item to the matching PainSpotBean
 * class, hands it to a static bindData helper, then calls collectedData. setExtData supplies the
 * ids that every helper and every collection call reads, so it needs to run before rows are bound.
 * The adapter starts with an empty data list.
 */
package com.prirerix.home.main.painspot.adapter;

import android.support.v4.util.ArraySet;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.painspot.entities.MonthCacheData;
import com.prirerix.home.main.painspot.entities.PainSpotBean;
import com.prirerix.home.main.painspot.viewholder.PainSpotCoursesViewHolder;
import com.prirerix.home.main.painspot.viewholder.PainSpotExpertViewHolder;
import com.prirerix.home.main.painspot.viewholder.PainSpotKnowledgeViewHolder;
import com.prirerix.home.main.painspot.viewholder.PainSpotMonthViewHolder;
import com.prirerix.home.main.painspot.viewholder.PainSpotMoreKnowledgeViewHolder;
import com.prirerix.home.main.painspot.viewholder.PainSpotTopicViewHolder;
import com.prirerix.home.main.subject.entities.SubjectBean;
import com.prirerix.home.main.subject.viewholder.SubjectAdViewHolder;
import com.prirerix.home.main.subject.viewholder.SubjectMoreViewHolder;
import com.lanravo.utils.ToolCollecteData;

import java.util.Set;

public class PainSpotAdapter extends BaseMultiItemQuickAdapter<PainSpotBean.ItemBean, BaseViewHolder> {

    private String mKnowledgeId;
    private String mSubjectId;
    private String mBangId;
    /**
     * One cache instance is passed to every month row bind, so whatever the month binder stores in
     * it is shared across all month rows of this adapter.
     */
    private MonthCacheData mMonthCacheData = new MonthCacheData();
    /**
     * Holds the event ids this adapter instance has already reported, so rebinding a row after
     * scrolling does not report its id again.
     */
    private Set<String> mCollectedDataCache =new ArraySet<>();

    /**
     * Registers one layout for each of the eight ItemBean types; convert below relies on the same
     * constants.
     */
    public PainSpotAdapter() {
        super(null);
        addItemType(PainSpotBean.ItemBean.TYPE_KNOWLEDGE, R.layout.pain_spot_knowledge_item);
        addItemType(PainSpotBean.ItemBean.TYPE_AD, R.layout.subject_ad_item);
        addItemType(PainSpotBean.ItemBean.TYPE_MONTH, R.layout.pain_spot_month_item);
        addItemType(PainSpotBean.ItemBean.TYPE_EXPERT, R.layout.pain_spot_expert_item);
        addItemType(PainSpotBean.ItemBean.TYPE_COURSES, R.layout.pain_spot_course_item);
        addItemType(PainSpotBean.ItemBean.TYPE_TOPIC, R.layout.pain_spot_topic_item);
        addItemType(PainSpotBean.ItemBean.TYPE_MORE_KNOWLEDGE, R.layout.pain_spot_more_knowledge_item);
        addItemType(PainSpotBean.ItemBean.TYPE_MORE_SUBJECT, R.layout.subject_more_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, PainSpotBean.ItemBean item) {
        // A view type outside the eight cases binds nothing and reports nothing.
        switch (holder.getItemViewType()) {
            case PainSpotBean.ItemBean.TYPE_KNOWLEDGE:
                PainSpotKnowledgeViewHolder.bindData(holder, mKnowledgeId, (PainSpotBean.KnowledgeItem) item);
                collectedData("21792");
                break;
            case PainSpotBean.ItemBean.TYPE_AD:
                SubjectAdViewHolder.bindData(holder, (PainSpotBean.AdItem) item, null);
                break;
            case PainSpotBean.ItemBean.TYPE_MONTH:
                PainSpotMonthViewHolder.bindData(holder, (PainSpotBean.MonthItem) item, mMonthCacheData, mKnowledgeId);
                collectedData("21795");
                break;
            case PainSpotBean.ItemBean.TYPE_EXPERT:
                PainSpotBean.ExpertItem expertItem = (PainSpotBean.ExpertItem) item;
                PainSpotExpertViewHolder.bindData(holder, expertItem, mKnowledgeId);
                PainSpotBean.ExpertItem.DataBeanXX data = expertItem.data;
                // An expert row with a non-empty diagnose list reports an extra id before the
                // general expert id, so one bind can record two events.
                if(data!=null && data.diagnose!=null && !data.diagnose.isEmpty())
                {
                    //有问答特色条目 需要上报曝光
                    collectedData("21799");
                }
                collectedData("21801");
                break;
            case PainSpotBean.ItemBean.TYPE_COURSES:
                PainSpotCoursesViewHolder.bindData(holder, (PainSpotBean.CoursesItem) item, mKnowledgeId);
                collectedData("21803");
                break;
            case PainSpotBean.ItemBean.TYPE_TOPIC:
                PainSpotTopicViewHolder.bindData(holder, mBangId, (PainSpotBean.TopicItem) item, mKnowledgeId);
                collectedData("21804");
                break;
            case PainSpotBean.ItemBean.TYPE_MORE_KNOWLEDGE:
                PainSpotMoreKnowledgeViewHolder.bindData(holder, mSubjectId, (PainSpotBean.MoreKnowledgeItem) item, mKnowledgeId);
                collectedData("21806");
                break;
            case PainSpotBean.ItemBean.TYPE_MORE_SUBJECT:
                // The cast works because PainSpotBean.MoreItem, the class parseListItem builds for
                // this type, extends SubjectBean.MoreItem.
                SubjectMoreViewHolder.bindData(holder, (SubjectBean.MoreItem) item, null,mKnowledgeId);
                collectedData("21808");
                break;
        }
    }

    /**
     * Reports eventId at most once per adapter. The id is added to the cache only after the
     * collection call, and any later call with the same id returns at the first check.
     */
    private void collectedData(String eventId) {
        if(mCollectedDataCache.contains(eventId))
        {
            //已经上报过
            return;
        }
        // The knowledge id is concatenated into the payload string, so if setExtData has not run
        // yet it appears as the text null.
        ToolCollecteData.collectStringData(mContext, eventId, mKnowledgeId + "| | | | ");
        mCollectedDataCache.add(eventId);
    }

    /**
     * Stores the ids that later binds and collection calls use; rows bound earlier keep their old
     * values until they are rebound.
     */
    public void setExtData(String knowledgeId, String subjectId, String bangId) {
        mKnowledgeId = knowledgeId;
        mSubjectId = subjectId;
        mBangId = bangId;
    }
}
