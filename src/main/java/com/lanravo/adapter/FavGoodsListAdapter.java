/*
 * Lists favourite goods, each row showing a thumbnail, a name and a price. getView reuses rows
 * through a ViewHolder kept in the tag and fills them in initFavGoodsData. A long press on a row
 * is forwarded to the caller's OnItemLongClickListener with that row's goods_id.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.FavoriteGoodsInfo;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;

import java.util.List;

/**
 * 我的收藏商品
 */
public class FavGoodsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<FavoriteGoodsInfo> goodsList;
    /**
     * Must be non-null, since every long press calls it without a check.
     */
    private OnItemLongClickListener mListener;

    public FavGoodsListAdapter(Context context, List<FavoriteGoodsInfo> data, OnItemLongClickListener mListener){
        this.mContext = context;
        this.goodsList = data;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return null == goodsList ? 0 : goodsList.size();
    }

    @Override
    public FavoriteGoodsInfo getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_fav_goods_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Skin colours are applied only when a row is inflated; recycled rows keep them, so
            // rebinding does not repeat this work.
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_fav_goods_name), "gray_2");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_fav_goods_price), "red_1");
            SkinUtil.injectSkin(convertView);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        initFavGoodsData(position, holder);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Set on every bind, so the captured position always matches the item now shown in this
        // recycled row.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mListener.onItemLongClick(goodsList.get(position).goods_id);
                // Returning false leaves the long press unconsumed, so the platform may still
                // deliver a normal click afterwards.
                return false;
            }
        });
        return convertView;
    }

    private void initFavGoodsData(int position, ViewHolder holder) {
        FavoriteGoodsInfo info = goodsList.get(position);
        holder.tvGoodsName.setText(info.goods_name);
        // Prefixes the fullwidth yuan sign, so a shop_price of 59.00 shows as ￥59.00.
        holder.tvGoodsPrice.setText("\uffe5" + info.shop_price);

        // Loads the thumbnail through the inherited imageLoader with OptionsManager.options565.
        imageLoader.displayImage(info.goods_thumb, holder.ivGoodsPic, OptionsManager.options565);
    }

    static class ViewHolder{
        ImageView ivGoodsPic;
        TextView tvGoodsName, tvGoodsPrice;

        public ViewHolder(View v){
            ivGoodsPic = (ImageView) v.findViewById(R.id.iv_fav_goods_pic);
            tvGoodsName = (TextView) v.findViewById(R.id.tv_fav_goods_name);
            tvGoodsPrice = (TextView) v.findViewById(R.id.tv_fav_goods_price);
        }
    }

    /**
     * Implemented by the owner to act on a long-pressed goods item, identified only by its
     * goods_id string.
     */
    public interface OnItemLongClickListener{
        void onItemLongClick(String goodsId);
    }
}
