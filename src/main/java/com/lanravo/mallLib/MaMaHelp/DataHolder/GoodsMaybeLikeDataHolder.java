/*
 * Builds a vertical goods card from a picture, a name and a price, then fills it from either of
 * two goods types that carry the same three fields. onCreateView fixes the child order (picture 0,
 * name 1, price 2), which onUpdateView relies on when it reads the children by index.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailLike;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailOther;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A goods card of the detail's recommendations (猜你喜欢, 相似, 搭配): picture, name and price. Data is
 * a GoodsDetailLike or a GoodsDetailOther.
 */
public class GoodsMaybeLikeDataHolder extends DataHolder {

	public GoodsMaybeLikeDataHolder(Object goods, DisplayImageOptions options) {
		super(goods, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		// dp sizes become pixels through the screen density; the 100 dp picture height is 300 px
		// at density 3.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		ImageView picture = new ImageView(context);
		// CENTER_CROP fills the full-width, fixed-height box and crops whatever overflows.
		picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		card.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (100 * density)));
		TextView name = new TextView(context);
		// Long names wrap to at most two lines, so card heights stay close to one another.
		name.setMaxLines(2);
		card.addView(name);
		TextView price = new TextView(context);
		price.setTextColor(Color.parseColor("#ff5073"));
		card.addView(price);
		onUpdateView(context, position, card, data);
		return card;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		String thumb, name, price;
		// Any data that is not a GoodsDetailOther is cast to GoodsDetailLike, so only these two
		// types may be passed in.
		if (data instanceof GoodsDetailOther) {
			GoodsDetailOther other = (GoodsDetailOther) data;
			thumb = other.goods_thumb;
			name = other.goods_name;
			price = other.shop_price;
		} else {
			GoodsDetailLike like = (GoodsDetailLike) data;
			thumb = like.goods_thumb;
			name = like.goods_name;
			price = like.shop_price;
		}
		LinearLayout card = (LinearLayout) view;
		// The price gets a ￥ prefix, so a shop_price of "59.00" shows as "￥59.00".
		ImageLoader.getInstance().displayImage(thumb, (ImageView) card.getChildAt(0), getDisplayImageOptions()[0]);
		((TextView) card.getChildAt(1)).setText(name);
		((TextView) card.getChildAt(2)).setText("￥" + price);
	}
}
