/*
 * Binds each ExpiredSpicy record to an item_expired_spicy row, showing its amount and expiry text
 * in colours that depend on the expired flag.
 */
package com.welvirel.spicy;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ExpiredSpicyAdapter extends BaseQuickAdapter<ExpiredSpicy, BaseViewHolder> {

    public ExpiredSpicyAdapter() {
        super(R.layout.item_expired_spicy);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, ExpiredSpicy item) {

        helper.setText(R.id.tv_num, item.getAmount())
                .setText(R.id.tv_date_msg, item.getExpire_desc());

        // Expired records (flag exactly 1) get grey for both texts; every other value gets a red
        // amount and dark grey text. Both branches set colours explicitly because recycled rows
        // would otherwise keep a previous item's colours.
        if (item.getIs_expired() == 1) {
            int colorGray9 = ContextCompat.getColor(mContext, R.color.gray_9);
            helper.setTextColor(R.id.tv_num, colorGray9);
            helper.setTextColor(R.id.tv_date_msg, colorGray9);
        } else {
            helper.setTextColor(R.id.tv_num, ContextCompat.getColor(mContext, R.color.red_1));
            helper.setTextColor(R.id.tv_date_msg, ContextCompat.getColor(mContext, R.color.gray_2));
        }
    }
}
