/*
 * A list adapter that shows one goods row per LotusGoodsInfo: picture, name and a price prefixed
 * with "¥". Rows are recycled, with their child views cached in a ViewHolder stored as the row's
 * tag. The list passed to the constructor is kept by reference, so changes the caller makes to it
 * are what getCount and getView read.
 */
package com.lanravo.lib_topic.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.lib_topic.model.LotusGoodsListInfo;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;

import java.util.ArrayList;

/**
 * 选择商品adapter
 */
public class SelectLotusGoodsAdapter extends BaseAdapter {
	private Activity mActivity = null;
	/**
	 * The constructor replaces this initial list. It can become null if null is passed in, which
	 * is why getCount and getItem check for it.
	 */
	private ArrayList<LotusGoodsListInfo.LotusGoodsInfo> mLotusGoodsInfos = new ArrayList<LotusGoodsListInfo.LotusGoodsInfo>();
	
	public SelectLotusGoodsAdapter(Activity activity,ArrayList<LotusGoodsListInfo.LotusGoodsInfo> lotusGoodsInfos) {
		mActivity = activity;
		mLotusGoodsInfos = lotusGoodsInfos;
	}
	
	@Override
	public int getCount() {
		// Returning 0 for a null list means getView is never asked for a row in that case.
		return mLotusGoodsInfos == null ? 0 : mLotusGoodsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mLotusGoodsInfos == null ? null : mLotusGoodsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up child views only for a new row. A recycled row gets them back from
		// its tag.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.select_lotus_goods_item, null);
			holder = new ViewHolder();
			holder.lotus_goods_pic_iv = (ImageView) convertView.findViewById(R.id.lotus_goods_pic_iv);
			holder.lotus_goods_name = (TextView) convertView.findViewById(R.id.lotus_goods_name);
			holder.lotus_goods_price = (TextView) convertView.findViewById(R.id.lotus_goods_price);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		LotusGoodsListInfo.LotusGoodsInfo goodsInfo = mLotusGoodsInfos.get(position);
		if (goodsInfo != null) {
			if (!TextUtils.isEmpty(goodsInfo.product_picture)) {
				// imageLoader is not declared in this class. It comes from the BaseAdapter
				// superclass.
				imageLoader.displayImage(goodsInfo.product_picture, holder.lotus_goods_pic_iv,
						OptionsManager.options);
			}else {
				// Clearing the image is needed because a recycled row would otherwise keep the
				// previous item's picture.
				holder.lotus_goods_pic_iv.setImageDrawable(null);
			}
			
			holder.lotus_goods_name.setText(goodsInfo.product_name);
			// For example, a product_price of "59.9" is shown as "¥59.9".
			holder.lotus_goods_price.setText(new StringBuilder("¥").append(goodsInfo.product_price));
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView lotus_goods_pic_iv;
		TextView lotus_goods_name;
		TextView lotus_goods_price;
	}
}
