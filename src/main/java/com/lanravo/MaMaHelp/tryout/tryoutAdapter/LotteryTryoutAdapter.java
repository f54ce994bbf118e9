/*
 * Fills RecyclerView rows with lottery tryout goods, using one inflated layout per entry. The list
 * passed to the constructor is kept as is, so any edit to it needs a notify call from its owner.
 * Each bind fills the picture, name, price, amount and status button, then sets a row click that
 * logs an event and opens the goods detail screen.
 */
package com.lanravo.MaMaHelp.tryout.tryoutAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct;
import com.lanravo.MaMaHelp.tryout.tryoutBean.LotteryTryoutGoods;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_tryoutcenter.R;

import java.util.List;

public class LotteryTryoutAdapter extends RecyclerView.Adapter {
    private List<LotteryTryoutGoods> my_tryout_list;
    private LayoutInflater mInflater;
    private Context mContext;
    private String actId;
    public LotteryTryoutAdapter(Context context, List<LotteryTryoutGoods> my_tryout_list, String actId) {
        this.actId = actId;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.my_tryout_list = my_tryout_list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = null;
        View view = mInflater.inflate(R.layout.lottery_tryout_glide_item, parent, false);
        holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final Holder holder1 = (Holder) holder;
        final LotteryTryoutGoods goods = my_tryout_list.get(i);
        ImageLoaderNew.loadStringRes(holder1.imageView, goods.goods_thumb, DefaultImageLoadConfig.optionsTopicGoods());
        holder1.textView1.setText(TextUtils.isEmpty(goods.goods_name) ? "" : goods.goods_name);
        holder1.textView2.setText(TextUtils.isEmpty(goods.goods_price) ? "" : goods.goods_price);
        holder1.textView3.setText(TextUtils.isEmpty(goods.amount) ? "" : goods.amount);
        holder1.button.setText(TextUtils.isEmpty(goods.status_msg) ? "" : goods.status_msg);
        // A status of 1 picks the first drawable. 0, a negative value or any other value gets the
        // second.
        holder1.button.setBackgroundResource(goods.status == 1 ? R.drawable.lmb_7630_fanpai_an_hong : R.drawable.lmb_7630_fanpai_an_hui);
        holder1.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payload joins try_id and exchange_id with '|' and pads three blank fields.
                // For try_id 12 and exchange_id 3 it is "12|3| | | ".
                BaseTools.collectStringData(mContext,"10440",goods.try_id+"|"+goods.exchange_id+"| | | ");
                TryOutGoodsDetailApplyTryOutAct.startThisAct(mContext, goods.try_id, goods.exchange_id, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly.
        return my_tryout_list.size();
    }

    private class Holder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView imageView;
        private TextView textView1, textView2, textView3, button;


        public Holder(View itemView) {
            super(itemView);
            view = itemView;
            imageView = itemView.findViewById(R.id.imageView);
            textView1 = itemView.findViewById(R.id.titleText);
            textView2 = itemView.findViewById(R.id.priceText);
            textView3 = itemView.findViewById(R.id.textView3);
            button = itemView.findViewById(R.id.button);
        }


    }
}
