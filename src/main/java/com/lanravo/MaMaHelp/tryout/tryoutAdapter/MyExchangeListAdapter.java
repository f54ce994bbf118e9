/*
 * Lists the user's exchanged goods as rows with a picture, a name, a price prefixed by ￥, a status
 * text and one action button. Whether tid is empty decides both the button's label, background and
 * text color and where its click goes. Empty opens the report editor with the try and exchange
 * ids. Non-empty opens the topic detail for that tid. A tap on the row layout opens the goods
 * detail screen.
 */
package com.lanravo.MaMaHelp.tryout.tryoutAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutReportEditActivity;
import com.lanravo.MaMaHelp.tryout.tryoutBean.MyExchangeListGoodsBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_tryoutcenter.R;

import java.util.List;

/**
 * 我的兑换列表
 */

public class MyExchangeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's own list, read on every bind and count, so changes to it need a notify
     * call.
     */
    private List<MyExchangeListGoodsBean.MyExchangeGoods> beanList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public MyExchangeListAdapter(Context mContext, List<MyExchangeListGoodsBean.MyExchangeGoods> list) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.beanList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Every position gets an ItemViewHeader, the only holder this adapter builds.
        viewHolder = new ItemViewHeader(mLayoutInflater.inflate(R.layout.my_exchange_list_layout_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This check always passes here, because onCreateViewHolder builds nothing else. It only
        // guards the cast.
        if (holder instanceof ItemViewHeader){
            ItemViewHeader itemViewHeader = (ItemViewHeader) holder;
            final MyExchangeListGoodsBean.MyExchangeGoods myExchange = beanList.get(position);
            ImageLoaderNew.loadStringRes(itemViewHeader.mIv_sq_img, myExchange.goods_thumb, DefaultImageLoadConfig.defConfigMidle());
            itemViewHeader.mTxt_product_title.setText(myExchange.goods_name);
            // For example, a goods_price of "29.9" shows as ￥29.9.
            itemViewHeader.mTxt_product_price.setText("￥" + myExchange.goods_price);
            itemViewHeader.mTxt_limited.setText(myExchange.exchange_status);
            // Each branch sets text, background and text color, so a recycled row never keeps the
            // other branch's style.
            if (TextUtils.isEmpty(myExchange.tid)) { // 是否写过试用报告
                itemViewHeader.mTxt_go_exchange.setText("填写试用报告");
                itemViewHeader.mTxt_go_exchange.setBackgroundResource(R.drawable.coupons_dialog_ok_bg);
                itemViewHeader.mTxt_go_exchange.setTextColor(Color.WHITE);
            }else {
                itemViewHeader.mTxt_go_exchange.setText("查看试用报告");
                itemViewHeader.mTxt_go_exchange.setBackgroundResource(R.drawable.common_red1_trans_bg_shape);
                itemViewHeader.mTxt_go_exchange.setTextColor(ContextCompat.getColor(mContext,R.color.red_1));
            }
            itemViewHeader.mTxt_go_exchange.setOnClickListener(new View.OnClickListener() { //填写或查看试用报告
                @Override
                public void onClick(View v) {
                    // tid is read again at click time from the final myExchange captured for this
                    // row. The action therefore follows the item's current tid.
                    if (TextUtils.isEmpty(myExchange.tid)){
                        Intent intent = new Intent(mContext, TryoutReportEditActivity.class);
                        intent.putExtra("tryoutid",myExchange.try_id);
                        // catid is always sent as the fixed string "2" from this list, together
                        // with tryoutid and exchange_id.
                        intent.putExtra("catid","2");
                        intent.putExtra("exchange_id",myExchange.exchange_id);
                        mContext.startActivity(intent);
                    }else {
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext,myExchange.tid,0);
                    }
                }
            });

            // The report button has its own listener above. This one covers the rl_exchange_layout
            // area and passes false as the last argument to the detail screen.
            itemViewHeader.rl_exchange_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击进入详情
                    TryOutGoodsDetailApplyTryOutAct.startThisAct(mContext, myExchange.try_id, myExchange.exchange_id, false);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because size is read without a check.
        return beanList.size();
    }


    /**
     * The holder is static, so it keeps no reference to the adapter. The row views are looked up
     * once per inflated layout.
     */
    private static class ItemViewHeader extends RecyclerView.ViewHolder {
        private TextView mTxt_go_exchange, //（是否写试用报告）待填写试用报告，查看试用报告
                mTxt_product_title, //商品title
                mTxt_product_price, // 商品价格
                mTxt_limited; // 兑换状态
        private ImageView mIv_sq_img;
        private RelativeLayout rl_exchange_layout; // 整个条目的点击范围

        public ItemViewHeader(View itemView) {
            super(itemView);
            rl_exchange_layout = itemView.findViewById(R.id.rl_exchange_layout);
            mIv_sq_img = itemView.findViewById(R.id.iv_sq_img);
            mTxt_product_title = itemView.findViewById(R.id.txt_product_title);
            mTxt_product_price = itemView.findViewById(R.id.txt_product_price);
            mTxt_limited = itemView.findViewById(R.id.txt_limited);
            mTxt_go_exchange = itemView.findViewById(R.id.txt_go_exchange);
        }
    }
}
