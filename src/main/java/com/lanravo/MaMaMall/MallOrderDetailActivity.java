/*
 * Loads one order's goods with a signed GET on the executor thread, then the handler builds the
 * page on the main thread: a header with the order number and state, one text row per goods, and,
 * for state "4", a comment button. The state of the whole order is read from the first goods.
 */
package com.lanravo.MaMaMall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One order (extra "order_sn"): its goods (MallOrderGoods from the mall's "/api-user-order/detail")
 * with their price, number and state; an order waiting for a comment (state "4") offers
 * MallEvaluation for its goods.
 */
public class MallOrderDetailActivity extends LmbBaseActivity {
	/**
	 * Indexed by the numeric status: "4" gives 待评价, and index 0 is empty; the table covers 0 to
	 * 11.
	 */
	private static final String[] STATES = {"", "未付款", "待发货", "待收货", "待评价", "申请售后", "已取消", "已完成",
			"退款中", "已退款", "等待付款", "退换货"};
	private String orderSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("订单详情");
		orderSn = getIntent().getStringExtra("order_sn");
		// Without an order number no request is made.
		if (orderSn == null) {
			finish();
			return;
		}
		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("order_sn", orderSn);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<MallOrderGoods> goods = null;
				try {
					JSONObject json = new JSONObject(HttpRequest.sendGetRequestWithMd5(MallOrderDetailActivity.this,
							Define.mall_host + "/api-user-order/detail", params));
					// A ret other than "0" leaves goods null, which the handler shows as the empty
					// page.
					if ("0".equals(json.optString("ret"))) {
						goods = new Gson().fromJson(json.optString("data"), new TypeToken<ArrayList<MallOrderGoods>>() {
						}.getType());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Exactly one message is sent, carrying null on any failure.
				handler.obtainMessage(0, goods).sendToTarget();
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final ArrayList<MallOrderGoods> goods = (ArrayList<MallOrderGoods>) msg.obj;
			if (goods == null || goods.isEmpty()) {
				setLoadDataEmpty();
				return;
			}
			LinearLayout content = getContentContainer();
			TextView head = new TextView(MallOrderDetailActivity.this);
			head.setPadding(24, 24, 24, 24);
			// The first goods' status stands for the whole order.
			String status = goods.get(0).status;
			String state = "";
			try {
				// A status that is not a number, or out of range such as "12", throws and leaves
				// the state text empty.
				state = STATES[Integer.parseInt(status)];
			} catch (Exception e) {
			}
			head.setText("订单编号 " + orderSn + "  " + state);
			content.addView(head);
			for (MallOrderGoods g : goods) {
				TextView row = new TextView(MallOrderDetailActivity.this);
				row.setPadding(24, 12, 24, 12);
				row.setText(g.goods_name + (g.goods_attr == null ? "" : "  " + g.goods_attr) + "\n¥" + g.goods_price
						+ " x " + g.goods_number);
				content.addView(row);
			}
			if ("4".equals(status)) {
				Button comment = new Button(MallOrderDetailActivity.this);
				comment.setText("评价");
				comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MallOrderDetailActivity.this, MallEvaluation.class);
						intent.putExtra("order_sn", orderSn);
						// The button hands over the same goods list that this page shows.
						intent.putExtra("goods_list", goods.toArray());
						startActivity(intent);
					}
				});
				content.addView(comment);
			}
		}
	};
}
