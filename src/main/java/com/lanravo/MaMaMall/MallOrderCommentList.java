package com.lanravo.MaMaMall;

import android.content.Intent;

import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;

import java.util.ArrayList;

/**
 * The ordered goods waiting for the user's comment (order state "4"); a row opens MallEvaluation
 * for the goods of its order.
 */
public class MallOrderCommentList extends MallOrderList {

	@Override
	protected String getListTitle() {
		return "待评价";
	}

	@Override
	protected String getStatus() {
		return "4";
	}

	@Override
	protected void onOrderClick(MallOrderGoods goods) {
		ArrayList<MallOrderGoods> goodsList = new ArrayList<MallOrderGoods>();
		for (MallOrderGoods g : orders) {
			if (goods.order_sn != null && goods.order_sn.equals(g.order_sn)) {
				goodsList.add(g);
			}
		}
		Intent intent = new Intent(this, MallEvaluation.class);
		intent.putExtra("order_sn", goods.order_sn);
		intent.putExtra("goods_list", goodsList.toArray());
		startActivity(intent);
	}
}
