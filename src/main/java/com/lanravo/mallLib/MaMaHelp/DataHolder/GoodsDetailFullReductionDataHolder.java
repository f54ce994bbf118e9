/*
 * Builds a promotion row of a pink tag and a text, then fills it from whichever of two payloads
 * the holder was built with. onCreateView adds the two children in a fixed order, and onUpdateView
 * reads them back by index.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail;

/**
 * A promotion line of the goods detail (促销): a PromoteItem (e.g. 满减) with its title, or the
 * coupons of the goods (优惠券) as one line.
 */
public class GoodsDetailFullReductionDataHolder extends DataHolder {
	public GoodsDetailFullReductionDataHolder(String goodsId, GoodsDetail.PromoteItem promoteItem) {
		super(promoteItem);
	}

	/**
	 * The coupon array becomes the holder's data; onUpdateView tells the two kinds apart by type
	 * alone.
	 */
	public GoodsDetailFullReductionDataHolder(String goodsId, String[] coupons) {
		super(coupons);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// 6 dp turned into pixels; at density 2 it is 12 px, used above and below the row and as
		// the gap to the right of the tag.
		int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
		row.setPadding(0, padding, 0, padding);
		TextView tag = new TextView(context);
		tag.setTextColor(Color.parseColor("#ff5073"));
		tag.setPadding(0, 0, padding, 0);
		row.addView(tag);
		row.addView(new TextView(context));
		onUpdateView(context, position, row, data);
		return row;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		LinearLayout row = (LinearLayout) view;
		TextView tag = (TextView) row.getChildAt(0);
		TextView text = (TextView) row.getChildAt(1);
		// Any data that is not a PromoteItem is cast to the coupon array; coupons {"A", "B"} show
		// as "A  B", joined with two spaces.
		if (data instanceof GoodsDetail.PromoteItem) {
			tag.setText("促销");
			text.setText(((GoodsDetail.PromoteItem) data).title);
		} else {
			tag.setText("优惠券");
			text.setText(TextUtils.join("  ", (String[]) data));
		}
	}
}
