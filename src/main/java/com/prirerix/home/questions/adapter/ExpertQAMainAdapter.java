/*
 * Shows a question-and-answer home feed built from eight row kinds, keyed by item type numbers 1
 * to 8, each tied to its own layout and helper object. When a row view is created, a helper
 * matching its layout is stored in the view's tag under R.id.tag. On each bind, that helper is
 * read back and the item is cast to the matching bean subclass before the helper fills the row.
 * Four lists remember which modules have already sent page-view data, so scrolling does not send
 * them again, and setNewData empties those lists. setQuestion_type should be called before
 * quick-answer rows are bound.
 */
package com.prirerix.home.questions.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.questions.adapter.viewholder.ExpertQAMainAdvViewHolder;
import com.prirerix.home.questions.adapter.viewholder.ExpertQAMainExpertLiveHolder;
import com.prirerix.home.questions.adapter.viewholder.ExpertQAMainExpertQAHolder;
import com.prirerix.home.questions.adapter.viewholder.ExpertQAMainFeaturesQAHolder;
import com.prirerix.home.questions.adapter.viewholder.ExpertQAMainFineQualityQAHolder;
import com.prirerix.home.questions.adapter.viewholder.ExpertQAMainFineQualityQATitleHolder;
import com.prirerix.home.questions.adapter.viewholder.ExpertQAMainQuickQAHolder;
import com.prirerix.home.questions.adapter.viewholder.ExpertQAMainVipCardViewHolder;
import com.prirerix.home.questions.adapter.viewholder.QAExpertsHolder;
import com.prirerix.home.questions.entities.ExpertQAMainBean;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class ExpertQAMainAdapter extends BaseMultiItemQuickAdapter<ExpertQAMainBean.ItemBean, BaseViewHolder> {


    /**
     * Passed to the features holder's collectPv on every type 6 bind, so the list's contents are
     * managed there; setNewData clears it.
     */
    private List<String> pvFeatureRecord = new ArrayList<>();
    /**
     * Passed the same way to the type 8 holder's collectPv, and also cleared by setNewData.
     */
    private List<String> pvRecord = new ArrayList<>();
    /**
     * Holds the module_subType values whose card view was already reported in convert, so each
     * subtype reports at most once per data set.
     */
    private List<String> memberCardPvFlag = new ArrayList<>();
    /**
     * Handed to the quick-answer holder together with the module title, and cleared along with the
     * other lists.
     */
    private List<String> quickQAPvFlag = new ArrayList<>();
    /**
     * Stays -1 until setQuestion_type runs; convert forwards it with "36" to each quick-answer row
     * on every bind.
     */
    private int question_type = -1 ;

    /**
     * One shared instance serves every type 4 row, so it is pointed at the row being bound before
     * its data is set.
     */
    private QAExpertsHolder qaExpertsHolder;

    public ExpertQAMainAdapter() {
        // Starts with an empty list; rows arrive through setNewData.
        super(new ArrayList<>());

        qaExpertsHolder = new QAExpertsHolder();

        // These numbers must match getItemType on the bean subclasses cast in convert, for example
        // 1 with AdItem and 8 with FineQualityQAItem.
        addItemType(1, R.layout.question_ad_item);
        addItemType(2, R.layout.question_anxin_card_item);
        addItemType(3, R.layout.question_quick_qa_item);
        addItemType(4, R.layout.question_expert_qa_item);
        addItemType(5, R.layout.question_expert_live_item_container);
        addItemType(6, R.layout.question_qa_features_item_container);
        addItemType(7, R.layout.question_fine_quality_qa_item_title);
        addItemType(8, R.layout.question_common_qa_item);

    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    @Override
    public void setNewData(@Nullable List<ExpertQAMainBean.ItemBean> data) {
        // The new data is installed first and the sent-flags are cleared after, so every module in
        // a fresh list reports again on its first bind.
        super.setNewData(data);

        pvFeatureRecord.clear();
        pvRecord.clear();
        memberCardPvFlag.clear();
        quickQAPvFlag.clear();
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        // convert reads back the helper stored here, so each new item type needs both an
        // addItemType call and a branch in this chain.
        BaseViewHolder viewHolder = super.createBaseViewHolder(parent, layoutResId);
        if (layoutResId == R.layout.question_ad_item) {
            viewHolder.itemView.setTag(R.id.tag, new ExpertQAMainAdvViewHolder(viewHolder));
        } else if (layoutResId == R.layout.question_anxin_card_item) {
            ExpertQAMainVipCardViewHolder vipCardViewHolder = new ExpertQAMainVipCardViewHolder(viewHolder);
            viewHolder.itemView.setTag(R.id.tag, vipCardViewHolder);
        } else if (layoutResId == R.layout.question_quick_qa_item) {
            viewHolder.itemView.setTag(R.id.tag, new ExpertQAMainQuickQAHolder(viewHolder));
        } else if (layoutResId == R.layout.question_expert_qa_item) {
            viewHolder.itemView.setTag(R.id.tag, new ExpertQAMainExpertQAHolder(viewHolder));
        } else if (layoutResId == R.layout.question_expert_live_item_container) {
            viewHolder.itemView.setTag(R.id.tag, new ExpertQAMainExpertLiveHolder(viewHolder));
        } else if (layoutResId == R.layout.question_qa_features_item_container) {
            viewHolder.itemView.setTag(R.id.tag, new ExpertQAMainFeaturesQAHolder(viewHolder));
        } else if (layoutResId == R.layout.question_fine_quality_qa_item_title) {
            viewHolder.itemView.setTag(R.id.tag, new ExpertQAMainFineQualityQATitleHolder(viewHolder));
        } else if (layoutResId == R.layout.question_common_qa_item) {
            viewHolder.itemView.setTag(R.id.tag, new ExpertQAMainFineQualityQAHolder(viewHolder));
        }

        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpertQAMainBean.ItemBean item) {
        // Each case number matches the type registered in the constructor; a type with no case
        // binds nothing.
        switch (item.getItemType()) {
            case 1:
                ExpertQAMainAdvViewHolder viewHolder = (ExpertQAMainAdvViewHolder)
                        helper.itemView.getTag(R.id.tag);
                viewHolder.convertAdv((ExpertQAMainBean.AdItem) item);
                break;
            case 2:
                ExpertQAMainBean.VipCardItem vipCardItem = (ExpertQAMainBean.VipCardItem) item;
                // 安心会员卡pv
                if (!memberCardPvFlag.contains(vipCardItem.module_subType)) {
                    // Worked example: vip_card.is_vip 1 with subtype "2" gives "1" and "11", and
                    // the final key is "1|11| | | ". A null vip_card gives "0", and any subtype
                    // other than "1" or "2" puts a space in the second slot.
                    String pvKey = vipCardItem.vip_card != null && vipCardItem.vip_card.is_vip == 1 ? "1" : "0";
                    String type = "1".equals(vipCardItem.module_subType)?"10" : "2".equals(vipCardItem.module_subType) ? "11" : " ";
                    pvKey = pvKey + "|" + type + "| | | ";
                    ToolCollecteData.collectStringData(helper.itemView.getContext(), "21679", pvKey);
                    // The subtype is recorded only after sending, so later rebinds of the same
                    // card skip the block.
                    memberCardPvFlag.add(vipCardItem.module_subType);
                }

                ExpertQAMainVipCardViewHolder vipCardViewHolder = (ExpertQAMainVipCardViewHolder)
                        helper.itemView.getTag(R.id.tag);
                vipCardViewHolder.convertMemberCard(vipCardItem);
                break;
            case 3:
                ExpertQAMainQuickQAHolder qaHolder = (ExpertQAMainQuickQAHolder) helper.itemView.getTag(R.id.tag);
                ExpertQAMainBean.QuickQAItem quickQAItem = (ExpertQAMainBean.QuickQAItem) item;
                qaHolder.convertQuickQA(quickQAItem);
                // The helper gets the type set through setQuestion_type, which is -1 if it was
                // never set.
                qaHolder.convertQuestionTypeFrom(question_type, "36");
                qaHolder.collectPv(quickQAPvFlag, quickQAItem.module_title);
                break;
            case 4:
                ExpertQAMainExpertQAHolder expertQAHolder = (ExpertQAMainExpertQAHolder)
                        helper.itemView.getTag(R.id.tag);
                // The root must be set before setData, because the one shared instance moves
                // between type 4 rows.
                qaExpertsHolder.setRoot(expertQAHolder);
                qaExpertsHolder.setData((ExpertQAMainBean.ExpertQAItem) item);
                break;
            case 5:
                ExpertQAMainExpertLiveHolder expertLiveHolder =
                        (ExpertQAMainExpertLiveHolder) helper.itemView.getTag(R.id.tag);
                ExpertQAMainBean.ExpertLiveItem expertLiveItem = (ExpertQAMainBean.ExpertLiveItem) item;
                expertLiveHolder.convertExpertLive(expertLiveItem);
                break;
            case 6:
                ExpertQAMainFeaturesQAHolder featuresQAHolder =
                        (ExpertQAMainFeaturesQAHolder) helper.itemView.getTag(R.id.tag);
                ExpertQAMainBean.FeaturesQAItem featuresQAItem =
                        (ExpertQAMainBean.FeaturesQAItem) item;
                featuresQAHolder.convertFeatures(featuresQAItem);
                featuresQAHolder.collectPv(pvFeatureRecord);
                break;
            case 7:
                ExpertQAMainFineQualityQATitleHolder titleHolder = (ExpertQAMainFineQualityQATitleHolder)
                        helper.itemView.getTag(R.id.tag);
                ExpertQAMainBean.FineQualityTitleQAItem titleQAItem = (ExpertQAMainBean.FineQualityTitleQAItem) item;

                titleHolder.convertFineQualityQaTitle(titleQAItem);
                break;
            case 8:
                ExpertQAMainFineQualityQAHolder fineQualityQAHolder =
                        (ExpertQAMainFineQualityQAHolder) helper.itemView.getTag(R.id.tag);
                ExpertQAMainBean.FineQualityQAItem fineQualityQAItem =
                        (ExpertQAMainBean.FineQualityQAItem) item;
                // The helper also gets the adapter's current total count from getItemCount.
                fineQualityQAHolder.convertFineQualityQaItem(fineQualityQAItem, getItemCount());
                fineQualityQAHolder.collectPv(pvRecord);
                break;
        }
    }
}
