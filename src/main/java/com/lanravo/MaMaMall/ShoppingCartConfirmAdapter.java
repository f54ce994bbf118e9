/*
 * mData mixes ComposeItem headers and ComposeItemList orders; getView builds a new view for each
 * call and never reuses convertView. A settle button joins the order's goods into two strings and
 * runs MallNetManager.checkBuy on a new thread; mHandler receives the result. On ret "0" it opens
 * MallOrderConfirmActivity with result.data and broadcasts ACTION_CLOSE_DIALOG; another ret is
 * toasted, and a null result does nothing.
 */
package com.lanravo.MaMaMall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.domain.Compose;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.List;

/**
 * The rows of the cart's settlement dialog, when the chosen goods make more than one order: the
 * order types (Compose.ComposeItem) and under each its orders (Compose.ComposeItemList). An
 * order's button checks its goods with the server and opens the order confirmation with the
 * answer, then closes the dialog.
 */
public class ShoppingCartConfirmAdapter extends BaseAdapter {
	private final Activity mActivity;
	/**
	 * Every row that is not a ComposeItem is cast to ComposeItemList, so other types would throw.
	 */
	private final List<Object> mData;

	public ShoppingCartConfirmAdapter(Activity activity, List<Object> data) {
		mActivity = activity;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = mData.get(position);
		if (row instanceof Compose.ComposeItem) {
			TextView header = new TextView(mActivity);
			header.setPadding(24, 16, 24, 16);
			header.setBackgroundColor(Color.parseColor("#F2F2F2"));
			header.setText(((Compose.ComposeItem) row).type);
			return header;
		}
		// Captured final so the button's listener settles this very order.
		final Compose.ComposeItemList order = (Compose.ComposeItemList) row;
		LinearLayout item = new LinearLayout(mActivity);
		item.setPadding(24, 16, 24, 16);
		TextView text = new TextView(mActivity);
		text.setText("共" + order.total_num + "件  ¥" + order.total_price
				+ (order.promote_tag == null ? "" : "  " + order.promote_tag));
		item.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button settle = new Button(mActivity);
		settle.setText("去结算");
		settle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBuy(order);
			}
		});
		item.addView(settle);
		return item;
	}

	private void checkBuy(Compose.ComposeItemList order) {
		// An order without goods does nothing, which also keeps the trailing-comma trim below from
		// running on an empty builder.
		if (order.list == null || order.list.isEmpty()) {
			return;
		}
		// Same forms as the cart's own settlement: "p_id:quantity" pairs and the cart ids.
		StringBuilder goods = new StringBuilder();
		StringBuilder cartIds = new StringBuilder();
		for (Compose.ComposeItemChildList child : order.list) {
			// For p_ids 12 and 15 the builder reads "12:a,15:b," where a and b are the goods
			// numbers passed through Tools.subZeroAndDot.
			goods.append(child.p_id).append(':').append(Tools.subZeroAndDot(child.goods_number)).append(',');
			cartIds.append(child.cart_id).append(',');
		}
		// Drops the final comma, giving "12:a,15:b".
		final String goodsNum = goods.substring(0, goods.length() - 1);
		final String carts = cartIds.substring(0, cartIds.length() - 1);
		// The check runs off the UI thread; the handler gets the result back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.obtainMessage(1, MallNetManager.checkBuy(mActivity, goodsNum, carts)).sendToTarget();
			}
		}).start();
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralResult<String> result = (GeneralResult<String>) msg.obj;
			// Only ret "0" counts as passing; result.data then becomes the confirmation's "data"
			// extra.
			if (result != null && "0".equals(result.ret)) {
				Intent it = new Intent(mActivity, MallOrderConfirmActivity.class);
				it.putExtra("data", result.data);
				mActivity.startActivity(it);
				mActivity.sendBroadcast(new Intent(ShoppingCarFragment.ACTION_CLOSE_DIALOG));
			} else if (result != null) {
				Toast.makeText(mActivity, result.msg, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
