/*
 * Copies an ad item's ad_list and ad_ext into a new AdvertisementBean on every convertAdv call and
 * passes it to the WeightAdvertisementView found in the row.
 */
package com.prirerix.home.questions.adapter.viewholder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.questions.entities.ExpertQAMainBean;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;

public class ExpertQAMainAdvViewHolder {

    private WeightAdvertisementView advView;

    public ExpertQAMainAdvViewHolder(BaseViewHolder holder) {
        advView = holder.getView(R.id.ad_view);
    }

    public void convertAdv(ExpertQAMainBean.AdItem item) {
        AdvertisementBean dataAdv = new AdvertisementBean();
        dataAdv.ad_list = item.ad_list;
        dataAdv.ad_ext = item.ad_ext;
        advView.setAdData(dataAdv);
    }
}
