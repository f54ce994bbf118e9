/*
 * Binds the membership card row: a single image that, when the item has a card, logs a click event
 * and then opens the card's link. The image loader is chosen by whether the picture path counts as
 * a GIF.
 */
package com.prirerix.home.questions.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.questions.entities.ExpertQAMainBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

public class ExpertQAMainVipCardViewHolder {

    private ImageView iv;

    public ExpertQAMainVipCardViewHolder(BaseViewHolder helper) {
        iv = helper.getView(R.id.iv_image);
    }

    public void convertMemberCard(final ExpertQAMainBean.VipCardItem itemBean) {
        String image = "";
        final ExpertQAMainBean.VipCardItem.Bean vipCard = itemBean.vip_card;
        View.OnClickListener onClicklistener = null;
        // Without a card the image source stays empty and the listener stays null. Setting null
        // then clears any listener left from an earlier bind of this recycled view.
        if (vipCard != null) {
            image = vipCard.picture;
            onClicklistener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads itemBean.vip_card when the click happens; the status is "1" only when
                    // is_vip equals 1. Subtype "1" maps to "10", "2" to "11", and anything else to
                    // a blank. For example, subtype "2" with is_vip 1 logs "1|11| | | ".
                    String cpMemberStatus = (itemBean.vip_card != null && itemBean.vip_card.is_vip == 1) ? "1" : "0";
                    String cpRights = "1".equals(itemBean.module_subType) ? "10" : ("2".equals(itemBean.module_subType) ? "11" : " ");
                    String collectData = cpMemberStatus + "|" + cpRights + "| | | ";
                    ToolCollecteData.collectStringData(iv.getContext(), "21680", collectData);
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), vipCard.url);
                }
            };
        }
        // GIF paths go through the animated loader. Anything else, including the empty path, uses
        // the static loader.
        if (ToolString.isGif(image)) {
            //动态图片显示
            ImageLoaderNew.loadGif(iv, image, null);
        } else {
            ImageLoaderNew.loadStringRes(iv, image, DefaultImageLoadConfig.optionsPicNotDef());
        }
        iv.setOnClickListener(onClicklistener);
    }
}
