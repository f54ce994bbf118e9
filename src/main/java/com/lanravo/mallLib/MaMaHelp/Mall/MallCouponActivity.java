/*
 * Shows the signed-in user's mall coupons in a plain list. onCreate builds the list, then fetches
 * and parses the coupon list on executorService, off the main thread, because HttpRequest blocks.
 * The result goes back through handler to the main thread. There it is appended to coupons, the
 * list the adapter reads from, or the empty page is shown. A tapped coupon with a non-empty
 * jump_link opens it through GotoPageUtil.
 */
package com.lanravo.mallLib.MaMaHelp.Mall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.domain.CouponList;
import com.lanravo.mallLib.utils.GotoPageUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The user's mall coupons (CouponList from the mall's "/api-user-coupon/list"): title, worth,
 * validity and state (1 valid, 2 used, 3 expired); a coupon with a jump opens it.
 */
public class MallCouponActivity extends LmbBaseActivity {
	/**
	 * The same list backs the adapter, so addAll followed by notifyDataSetChanged is enough to
	 * show new coupons.
	 */
	private final ArrayList<CouponList.Item> coupons = new ArrayList<CouponList.Item>();
	private ArrayAdapter<CouponList.Item> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("我的优惠券");
		initViews();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Stays null when the request or the JSON parse throws, or when HttpRequest
				// answers null; the message is still sent, so the handler shows the empty page
				// instead of leaving the screen blank.
				CouponList list = null;
				try {
					String str = HttpRequest.sendGetRequestWithMd5(MallCouponActivity.this,
							Define.mall_host + "/api-user-coupon/list", new LinkedHashMap<String, String>());
					list = new Gson().fromJson(str, CouponList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.obtainMessage(0, list).sendToTarget();
			}
		});
	}

	@Override
	protected void initViews() {
		ListView listView = new ListView(this);
		getContentContainer().addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		adapter = new ArrayAdapter<CouponList.Item>(this, android.R.layout.simple_list_item_1, coupons) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				CouponList.Item item = getItem(position);
				// Any status other than "1" or "2", including null, is shown as expired.
				String state = "1".equals(item.status) ? "可使用" : "2".equals(item.status) ? "已使用" : "已过期";
				view.setText(item.title + "  ¥" + item.worth + "\n" + item.valid_time + "  " + state);
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight to coupons, since the list has no header rows.
				CouponList.Item item = coupons.get(position);
				if (!TextUtils.isEmpty(item.jump_link)) {
					GotoPageUtil.mallGotoPage(MallCouponActivity.this, item.jump_type, item.jump_link, null);
				}
			}
		});
	}

	/**
	 * Handler created with no Looper argument, so it uses the looper of the thread that builds the
	 * activity; handleMessage touches the adapter, which must happen on that thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CouponList list = (CouponList) msg.obj;
			// Only a reply with ret "0" and a non-null data.list counts as success; a successful
			// but empty list adds nothing and does not show the empty page.
			if (list != null && "0".equals(list.ret) && list.data != null && list.data.list != null) {
				coupons.addAll(list.data.list);
				adapter.notifyDataSetChanged();
			} else {
				setLoadDataEmpty();
			}
		}
	};
}
