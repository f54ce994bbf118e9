/*
 * Pages through the user's mall orders: loadPage fetches one page on executorService, and handler
 * adds it to orders on the main thread. loading allows one request at a time, noMore stops all
 * requests after a short or failed page, and page advances only when a page brings rows.
 * Subclasses narrow the list through getStatus, rename it through getListTitle and change what a
 * tap does through onOrderClick.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaMall.MallOrderDetailActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The user's mall orders, one row per ordered goods (MallOrderGoods from the mall's
 * "/api-user-order/list", 20 to a page, the next page at the end of the list): name, price,
 * number and state. A row opens its order.
 */
public class MallOrderList extends LmbBaseActivity {
	/**
	 * Indexed by the numeric status code the server sends; entry 0 is blank.
	 */
	private static final String[] STATES = {"", "未付款", "待发货", "待收货", "待评价", "申请售后", "已取消", "已完成",
			"退款中", "已退款", "等待付款", "退换货"};
	/**
	 * Backs the adapter directly, so each page is added here and the list is refreshed with
	 * notifyDataSetChanged.
	 */
	protected final ArrayList<MallOrderGoods> orders = new ArrayList<MallOrderGoods>();
	private ArrayAdapter<MallOrderGoods> adapter;
	private int page = 1;
	/**
	 * True from the start of a request until handler gets its answer, so scrolling cannot start a
	 * second request meanwhile.
	 */
	private boolean loading;
	/**
	 * Set once a page fails or comes back with fewer than 20 rows; nothing clears it, so no later
	 * page is asked for.
	 */
	private boolean noMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle(getListTitle());
		initViews();
		loadPage();
	}

	protected String getListTitle() {
		return "我的订单";
	}

	/** The order state asked for ("4" waiting for a comment), or null for all orders. */
	protected String getStatus() {
		return null;
	}

	/** Opens the order of the row. */
	protected void onOrderClick(MallOrderGoods goods) {
		Intent intent = new Intent(this, MallOrderDetailActivity.class);
		intent.putExtra("order_sn", goods.order_sn);
		startActivity(intent);
	}

	/**
	 * Maps a status code to its label, e.g. "3" gives 待收货; null, non-numeric, negative or above 11
	 * give an empty text through the caught exception.
	 */
	static String stateName(String status) {
		try {
			return STATES[Integer.parseInt(status)];
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void initViews() {
		ListView listView = new ListView(this);
		getContentContainer().addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		adapter = new ArrayAdapter<MallOrderGoods>(this, android.R.layout.simple_list_item_1, orders) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				MallOrderGoods goods = getItem(position);
				view.setText(goods.goods_name + "\n¥" + goods.goods_price + " x " + goods.goods_number + "  "
						+ stateName(goods.status));
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onOrderClick(orders.get(position));
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires again and again while the last row is in view; loadPage's flags keep it to
				// one request at a time.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage();
				}
			}
		});
	}

	private void loadPage() {
		if (loading || noMore) {
			return;
		}
		loading = true;
		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Pages start at 1; ps must stay 20 to match the short-page test in handler.
		params.put("p", String.valueOf(page));
		params.put("ps", "20");
		if (getStatus() != null) {
			params.put("status", getStatus());
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<MallOrderGoods> result = null;
				try {
					JSONObject json = new JSONObject(HttpRequest.sendGetRequestWithMd5(MallOrderList.this,
							Define.mall_host + "/api-user-order/list", params));
					if ("0".equals(json.optString("ret"))) {
						result = new Gson().fromJson(json.optString("data"),
								new TypeToken<ArrayList<MallOrderGoods>>() {
								}.getType());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent on failure too, with null, so handler always clears loading.
				handler.obtainMessage(0, result).sendToTarget();
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading = false;
			ArrayList<MallOrderGoods> result = (ArrayList<MallOrderGoods>) msg.obj;
			// A failure or a page of 0 to 19 rows ends paging; e.g. 20 rows, then 7 rows, make two
			// pages and stop.
			if (result == null || result.size() < 20) {
				noMore = true;
			}
			if (result != null && !result.isEmpty()) {
				page++;
				orders.addAll(result);
				adapter.notifyDataSetChanged();
			} else if (orders.isEmpty()) {
				setLoadDataEmpty();
			}
		}
	};
}
