/*
 * Binds food rows: the picture goes through ImageLoaderNew and the name goes into the title. The
 * pregid code then picks the icon background, the label text and the label color in
 * setBitmapAndTextColor.
 */
package com.prirerix.home.main.painspot.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.painspot.entities.PainSpotBean;
import com.lanravo.base.view.RoundAngleImageView;

public class EatAdapter extends BaseQuickAdapter<PainSpotBean.MonthItem.DataBean.FoodBean.ListBeanX, BaseViewHolder> {
    public EatAdapter() {
        super(R.layout.item_pain_spot_eat);
    }

    @Override
    protected void convert(BaseViewHolder helper, PainSpotBean.MonthItem.DataBean.FoodBean.ListBeanX item) {
        ImageLoaderNew.loadStringRes((RoundAngleImageView) helper.getView(R.id.iv_pic), item.picture);
        helper.setText(R.id.tv_title, item.name);
        // The second view must be a TextView, because setBitmapAndTextColor casts it.
        setBitmapAndTextColor(item.pregid, helper.getView(R.id.iv_icon), helper.getView(R.id.tv_desc));
    }

    /**
     * 1.能吃  2.不能吃  3.慎吃
     */
    private void setBitmapAndTextColor(String code, View view, View view2) {
        // Codes are compared as strings with the literal first, so a null pregid is safe. Any
        // value other than "1", "2" or "3" leaves the icon and label exactly as the reused row
        // last had them.
        if ("1".equals(code)) {
            view.setBackgroundResource(R.drawable.pp_5700_zt_yzc_nc);
            ((TextView) view2).setTextColor(Color.parseColor("#63C76A"));
            ((TextView) view2).setText("能吃");
        } else if ("2".equals(code)) {
            view.setBackgroundResource(R.drawable.pp_5700_zt_yzc_bnc);
            ((TextView) view2).setTextColor(Color.parseColor("#F76045"));
            ((TextView) view2).setText("不能吃");
        } else if ("3".equals(code)) {
            view.setBackgroundResource(R.drawable.pp_5700_zt_yzc_sc);
            ((TextView) view2).setTextColor(Color.parseColor("#FF9700"));
            ((TextView) view2).setText("慎吃");
        }
    }
}
