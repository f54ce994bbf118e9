package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

/**
 * One of today's hottest goods (a SpecialSelling.TodayHotGoods); tapping it opens its detail page.
 */
public class SpecialSellingHottestGoodsDataHolder extends DataHolder {

	public SpecialSellingHottestGoodsDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		TextView item = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		item.setPadding(padding, padding, padding, padding);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		onUpdateView(context, position, item, data);
		return item;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		final SpecialSelling.TodayHotGoods goods = (SpecialSelling.TodayHotGoods) data;
		((TextView) view).setText(goods.goods_id);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("mallrefer", "hot");
				intent.putExtra("goodsId", goods.goods_id);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getType() {
		return 12;
	}
}
