/*
 * Binds order rows with a status icon, status text, pay time, course picture and name, and a label
 * and amount pair for the paid price. A tap opens the order's detail screen. Every field of item
 * is read without a null check, so items must be non-null.
 */
package com.prirerix.home.member.course.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.member.course.OrderDetailAct;
import com.prirerix.home.member.course.entitys.OrderBean;

import java.util.ArrayList;

public class OrderAdapter extends BaseQuickAdapter<OrderBean.OrderItemBean, BaseViewHolder> {

    public OrderAdapter() {
        super(R.layout.preg_course_list_item_order, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.OrderItemBean item) {
        ImageView iv_status = helper.getView(R.id.iv_status);

        // Statuses 1 and 4 share one icon and statuses 3 and 5 share another; any other status
        // sets no icon on this ImageView.
        if (item.status == 1) {
            iv_status.setImageResource(R.drawable.pp_5500_ffkc_chengg_icon);
        } else if (item.status == 2) {
            iv_status.setImageResource(R.drawable.pp_5500_ffkc_chengzhig_icon);
        } else if (item.status == 3) {
            //取消
            iv_status.setImageResource(R.drawable.pp_5500_ffkc_yiquxiao_icon);
        } else if (item.status == 5) {
            iv_status.setImageResource(R.drawable.pp_5500_ffkc_yiquxiao_icon);
        } else if (item.status == 4) {
            iv_status.setImageResource(R.drawable.pp_5500_ffkc_chengg_icon);
        }

        helper.setText(R.id.tv_status, item.statusStr);
        helper.setText(R.id.tv_time, item.payTime);

        ImageView iv_image = helper.getView(R.id.iv_image);
        ImageLoaderNew.loadStringRes(iv_image, item.pic);
        helper.setText(R.id.tv_title, item.courseName);

        // When priceStr is null, both price texts are set to empty strings rather than keeping a
        // previous row's values.
        String leftText = "";
        String rightText = "";
        if (item.priceStr != null) {
            leftText = item.priceStr.ltitle;
            rightText = item.priceStr.lprice;
        }
        helper.setText(R.id.tv_real_pay_left, leftText);
        helper.setText(R.id.tv_real_pay_right, rightText);

        // orderId is read when the tap happens, from the item captured at bind time.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailAct.start(v.getContext(), item.orderId);
            }
        });
    }
}
