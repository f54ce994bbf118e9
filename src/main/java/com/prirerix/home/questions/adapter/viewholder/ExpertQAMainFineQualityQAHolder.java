/*
 * Binds one quality question-and-answer row by delegating to a shared question view holder, and
 * reports its exposure once per id through a caller-owned list of ids already reported. The three
 * collect flags are switched off in the constructor, before any binding happens.
 */
package com.prirerix.home.questions.adapter.viewholder;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.prirerix.home.questions.entities.ExpertQAMainBean;

import java.util.List;

public class ExpertQAMainFineQualityQAHolder {

    private final CommonQAViewHolder qaViewHolder;

    public ExpertQAMainFineQualityQAHolder(BaseViewHolder helper) {
        qaViewHolder = CommonQAViewHolder.getHolder(helper.itemView, "2", null);
        qaViewHolder.setCollectIdFlag(false);
        qaViewHolder.setCollectStatusFlag(false);
        qaViewHolder.setCollectDepartmentFlag(false);
    }

    @SuppressLint("SetTextI18n")
    public void convertFineQualityQaItem(ExpertQAMainBean.FineQualityQAItem itemBean,
                                         int itemPosition) {
        qaViewHolder.convert(itemBean);
    }

    public void collectPv(List<String> collectedList) {
        ExpertQAFeaturesBean itemBean = qaViewHolder.getData();
        if (itemBean == null) return;

        // The caller shares this list across rows. An id already in it means the exposure was
        // sent, so a repeat call for that id does nothing.
        if (!collectedList.contains(itemBean.id)) {
            qaViewHolder.collectPv();
            collectedList.add(itemBean.id);
        }
    }
}
