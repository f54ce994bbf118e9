/*
 * Builds one row for a SpecialSelling.TodayHotGoods: a square thumbnail, then the name with the
 * price on a second line, and a tap that opens GoodsDetailActivity for that goods. onCreateView
 * only lays out the empty views and stores them in a ViewHolder tag. It then calls onUpdateView,
 * which is the only place that fills them, so a new row and a recycled row are bound the same way.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

/**
 * One of today's hottest goods (a SpecialSelling.TodayHotGoods): picture, name and price; tapping it
 * opens its detail page.
 */
public class SpecialSellingHottestGoodsDataHolder extends DataHolder {

	public SpecialSellingHottestGoodsDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		LinearLayout item = new LinearLayout(context);
		// 12dp in pixels; this one value sets the row padding, the thumbnail size and the gap
		// before the text.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		item.setPadding(padding, padding, padding, padding);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		ImageView thumb = new ImageView(context);
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The thumbnail is a square eight times the padding, i.e. 96dp per side.
		item.addView(thumb, new LinearLayout.LayoutParams(padding * 8, padding * 8));
		TextView text = new TextView(context);
		text.setPadding(padding, 0, 0, 0);
		item.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
		// onUpdateView reads this holder back as getParams(), so the order here fixes its indexes:
		// thumbnail at 0, text at 1.
		item.setTag(new ViewHolder(thumb, text));
		onUpdateView(context, position, item, data);
		return item;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		final SpecialSelling.TodayHotGoods goods = (SpecialSelling.TodayHotGoods) data;
		View[] views = ((ViewHolder) view.getTag()).getParams();
		// Uses the first display options given to the constructor.
		ImageLoader.getInstance().displayImage(goods.goods_thumb, (ImageView) views[0], getDisplayImageOptions()[0]);
		((TextView) views[1]).setText(goods.goods_name + "\n¥" + goods.shop_price);
		// The listener is set again on every bind, so a recycled row opens the goods it shows now
		// and not the one it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				// The detail page is told the goods came from the hot list, along with its
				// goods_id.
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
