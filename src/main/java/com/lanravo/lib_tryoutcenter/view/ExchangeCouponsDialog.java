/*
 * Shows a dialog that outside touches cannot close, listing the coupons of an ApplyTicketBean in a
 * vertical RecyclerView, with the bean's top and bottom text above and below the list. The
 * caller's listener is set directly on the OK button, so what OK does, including whether the
 * dialog closes, is up to that listener; the cancel button only dismisses. The nested adapter
 * binds one coupon per row through the ItemViewCoupons holder, reading the same bean.list that the
 * constructor uses to size the list.
 */
package com.lanravo.lib_tryoutcenter.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.tryout.tryoutBean.ApplyTicketBean;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_tryoutcenter.R;

import java.util.List;

public class ExchangeCouponsDialog extends Dialog  implements View.OnClickListener {
    private TextView mTxt_title_text;
    private RecyclerView mRecyclerView;
    private TextView mTxt_with_coupons;
    private Button mBtn_dialog_cancel;
    private Button mBtn_dialog_ok;
    private ExchangeCouponsDialogAdapter mAdapter;

    /**
     * bean and bean.list must be non-null, since both are read without a check; an empty list
     * gives an empty RecyclerView.
     */
    public ExchangeCouponsDialog(@NonNull Context context, ApplyTicketBean bean, View.OnClickListener ok) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.exchange_coupons_dialog);
        mTxt_title_text = findViewById(R.id.txt_title_text);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTxt_with_coupons = findViewById(R.id.txt_with_coupons);
        mBtn_dialog_cancel = findViewById(R.id.btn_dialog_cancel);
        mBtn_dialog_ok = findViewById(R.id.btn_dialog_ok);

        mBtn_dialog_cancel.setOnClickListener(this);
        mBtn_dialog_ok.setOnClickListener(ok);

        mTxt_title_text.setText(bean.top_text);
        mTxt_with_coupons.setText(bean.bottom_text);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // With up to three coupons the RecyclerView keeps the size set in the layout file. From
        // four on it is fixed at 260 dp tall, so the rows scroll inside that box; for example,
        // five coupons take the same 260 dp as four.
        if (bean.list.size() > 3) {
            // more than three coupons: cap the list height
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LocalDisplay.dp2px(260));
            // The new params replace the layout file's params entirely, so the width, the height
            // and all four margins come from these values.
            layoutParams.setMargins(LocalDisplay.dp2px(30), LocalDisplay.dp2px(10), LocalDisplay.dp2px(30), 0);
            mRecyclerView.setLayoutParams(layoutParams);
        }

        mAdapter = new ExchangeCouponsDialogAdapter(context, bean.list);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtn_dialog_cancel) {
            dismiss();
        }
    }

    /**
     * A non-static inner class, so each adapter holds a reference to its dialog; it keeps the list
     * it was given itself, not a copy.
     */
    public class ExchangeCouponsDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<ApplyTicketBean.TicketListObj> beanList;
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        public ExchangeCouponsDialogAdapter(Context context, List<ApplyTicketBean.TicketListObj> list) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
            beanList = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewCoupons(mLayoutInflater.inflate(R.layout.exchange_coupons_dialog_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof ItemViewCoupons) {
                ItemViewCoupons itemViewCoupons = (ItemViewCoupons) viewHolder;
                ApplyTicketBean.TicketListObj bean = beanList.get(position);
                // All four row fields are set on each bind, so a recycled row shows the current
                // coupon's picture, name, date and class_title.
                ImageLoaderNew.loadStringRes(itemViewCoupons.mIv_coupon_pic, bean.pic, DefaultImageLoadConfig.defConfigSmall());
                itemViewCoupons.mIv_coupon_name.setText(bean.name);
                itemViewCoupons.mIv_coupon_date.setText(bean.date);
                itemViewCoupons.txt_coupon_price.setText(bean.class_title);
                // The color is applied only when present; Color.parseColor accepts forms such as
                // "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for anything it
                // cannot parse.
                if (!TextUtils.isEmpty(bean.color)) {
                    itemViewCoupons.txt_coupon_price.setTextColor(Color.parseColor(bean.color));
                }

            }
        }

        @Override
        public int getItemCount() {
            return beanList.size();
        }
    }

    /**
     * Static, so it holds no dialog reference; it looks up the four row views once, when the row
     * is created, so binding does not repeat findViewById.
     */
    private static class ItemViewCoupons extends RecyclerView.ViewHolder {
        private ImageView mIv_coupon_pic;
        private TextView mIv_coupon_name;
        private TextView txt_coupon_price;
        private TextView mIv_coupon_date;

        public ItemViewCoupons(View view) {
            super(view);
            mIv_coupon_pic = view.findViewById(R.id.iv_coupon_pic);
            mIv_coupon_name = view.findViewById(R.id.iv_coupon_name);
            txt_coupon_price = view.findViewById(R.id.txt_coupon_price);
            mIv_coupon_date = view.findViewById(R.id.iv_coupon_date);
        }
    }
}
