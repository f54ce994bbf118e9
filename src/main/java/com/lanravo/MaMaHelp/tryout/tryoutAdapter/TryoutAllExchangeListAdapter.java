/*
 * Binds exchangeable goods into RecyclerView rows, each showing a thumbnail, name, price, the
 * limited and remaining counts, and an exchange button. onCreateViewHolder makes an ItemViewHeader
 * from one layout for every view type, so the instanceof check in onBindViewHolder always passes.
 * The list passed to the constructor must be non-null; it is held by reference and getItemCount
 * reads its size, so callers that change it must notify the adapter. A tap on a row passes a
 * pipe-joined string to ToolCollecteData.collectStringData and then opens
 * TryOutGoodsDetailApplyTryOutAct with the goods id and exchange id.
 */
package com.lanravo.MaMaHelp.tryout.tryoutAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct;
import com.lanravo.MaMaHelp.tryout.tryoutBean.TryoutAllExchangeListGoodsBean;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class TryoutAllExchangeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference, not copied; each bind position indexes straight into it.
     */
    private List<TryoutAllExchangeListGoodsBean.ExchangeGoodsList> beanList;

    public TryoutAllExchangeListAdapter(Context context, List<TryoutAllExchangeListGoodsBean.ExchangeGoodsList> list) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.beanList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHeader myViewHolder = new ItemViewHeader(mLayoutInflater.inflate(R.layout.lmall_tryout_all_exchange_list_layout_item, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHeader) {
            ItemViewHeader itemViewHeader = (ItemViewHeader) holder;
            // Declared final so the click listener created below can capture this row's item.
            final TryoutAllExchangeListGoodsBean.ExchangeGoodsList exchangeGoodsList = beanList.get(position);
            ImageLoaderNew.loadStringRes(itemViewHeader.mIv_sq_img, exchangeGoodsList.goods_thumb, DefaultImageLoadConfig.defConfigMidle());
            itemViewHeader.mTxt_product_title.setText(exchangeGoodsList.goods_name);
            // The price string is shown as received, prefixed with the yuan sign.
            itemViewHeader.mTxt_product_price.setText("￥" + exchangeGoodsList.goods_price);
            // Example: amount 100 and remain 3 render as 限量100份  仅剩3份.
            itemViewHeader.mTxt_limited.setText("限量" + exchangeGoodsList.amount + "份" + "  仅剩" + exchangeGoodsList.remain + "份");
            int is_exchange = exchangeGoodsList.is_exchange;
            // Only 0 counts as not yet exchanged; any other value shows the 已兑换 label with the
            // lmb_7630_fanpai_an_hui drawable.
            if (is_exchange == 0) {
                itemViewHeader.mTxt_go_exchange.setText("去兑换");
                itemViewHeader.mTxt_go_exchange.setBackgroundResource(R.drawable.lmb_7630_fanpai_an_hong);
            } else {
                itemViewHeader.mTxt_go_exchange.setBackgroundResource(R.drawable.lmb_7630_fanpai_an_hui);
                itemViewHeader.mTxt_go_exchange.setText("已兑换");
            }
            // A new listener is set on each bind and replaces the one from the row's previous
            // item, so a reused row acts on its current item.
            itemViewHeader.rl_exchange_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: id 5 and exchange_id 9 send "5|9| | | " with the event code 10446.
                    ToolCollecteData.collectStringData(mContext,"10446",exchangeGoodsList.id+"|"+exchangeGoodsList.exchange_id+"| | | ");
                    // The final false argument is passed through to startThisAct unchanged.
                    TryOutGoodsDetailApplyTryOutAct.startThisAct(mContext,exchangeGoodsList.id, exchangeGoodsList.exchange_id, false);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; it looks up the row's views once per
     * inflated row.
     */
    private static class ItemViewHeader extends RecyclerView.ViewHolder {
        private RelativeLayout rl_exchange_layout;
        private ImageView mIv_sq_img;
        private TextView mTxt_product_title;
        private TextView mTxt_product_price;
        private TextView mTxt_limited;
        private TextView mTxt_go_exchange;

        public ItemViewHeader(View myListView) {
            super(myListView);
            rl_exchange_layout = (RelativeLayout) myListView.findViewById(R.id.rl_exchange_layout);
            mIv_sq_img = (ImageView) myListView.findViewById(R.id.iv_sq_img);
            mTxt_product_title = (TextView) myListView.findViewById(R.id.txt_product_title);
            mTxt_product_price = (TextView) myListView.findViewById(R.id.txt_product_price);
            mTxt_limited = (TextView) myListView.findViewById(R.id.txt_limited);
            mTxt_go_exchange = (TextView) myListView.findViewById(R.id.txt_go_exchange);
        }
    }
}
