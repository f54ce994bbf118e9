/*
 * Shows lotus goods as rows of picture, name and price. Recycled rows are reused through a
 * ViewHolder kept in each view's tag. The list is held by reference from the caller, and getCount
 * and getItem treat a null list as empty.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.LotusGoodsListInfo.LotusGoodsInfo;

import java.util.ArrayList;

public class SelectLotusGoodsAdapter extends BaseAdapter{

	private Activity mActivity = null;
	/**
	 * The constructor replaces this initial list with the caller's list.
	 */
	private ArrayList<LotusGoodsInfo> mLotusGoodsInfos = new ArrayList<LotusGoodsInfo>();
	public SelectLotusGoodsAdapter(Activity activity , ArrayList<LotusGoodsInfo> lotusGoodsInfos) {
		mActivity = activity;
		mLotusGoodsInfos = lotusGoodsInfos;
	}
	@Override
	public int getCount() {
		return mLotusGoodsInfos == null? 0 : mLotusGoodsInfos.size();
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
		ViewHolder viewHolder;
		View view;
		if(convertView == null){
			View.inflate(mActivity, R.layout.focus_and_fans_item, null);
			viewHolder = new ViewHolder();
			// Rows come from select_lotus_goods_item; the holder caches its three child views so
			// recycled rows skip findViewById.
			view = View.inflate(mActivity, R.layout.select_lotus_goods_item, null);
			viewHolder.lotus_goods_pic_iv = (ImageView) view.findViewById(R.id.lotus_goods_pic_iv);
			viewHolder.lotus_goods_name = (TextView) view.findViewById(R.id.lotus_goods_name);
			viewHolder.lotus_goods_price = (TextView) view.findViewById(R.id.lotus_goods_price);
			view.setTag(viewHolder);
		}
		else{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		LotusGoodsInfo info = mLotusGoodsInfos.get(position);
		// A null entry leaves a recycled row showing whatever it held before.
		if(info != null){
			if(!TextUtils.isEmpty(info.product_picture)){
				imageLoader.displayImage(info.product_picture, viewHolder.lotus_goods_pic_iv, options);
			}
			else{
				// Clearing the drawable keeps a recycled row from showing the previous item's
				// picture when this item has no picture URL.
				viewHolder.lotus_goods_pic_iv.setImageDrawable(null);
			}
			viewHolder.lotus_goods_name.setText(info.product_name);
			// The price is shown as-is after a yuan sign; for example "12.5" becomes "¥12.5".
			viewHolder.lotus_goods_price.setText("¥" + info.product_price);
		}
		return view;
	}
	static class ViewHolder{
		ImageView lotus_goods_pic_iv;
		TextView lotus_goods_name;
		TextView lotus_goods_price;
	}

}
