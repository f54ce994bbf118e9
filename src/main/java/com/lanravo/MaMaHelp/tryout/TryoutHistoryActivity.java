/*
 * Shows the applicants for one tryout item, with a header describing the item. onCreate reads an
 * optional "tryid" string and an optional serialized day item from the intent. initViews then
 * starts the detail requests and sets up the list, and loadData fetches the applicants. Each
 * request runs on executorService and posts a Message to a Handler, which parses the JSON on the
 * main thread. updateBaseUIHandler builds the header's TryoutGoodsBaseInfo, and handler refills
 * arrayList, which backs the adapter.
 */
package com.lanravo.MaMaHelp.tryout;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @description 用来展示申请者 的列表
 *
 */
public class TryoutHistoryActivity extends MallTryoutBaseActivity {
	ListView pullToRefreshListView;
	TryoutHistoryAdapter adapter;

	TryoutGoodsBaseInfo tryoutGoodsBaseInfo;

	TryoutCenterDay.TryoutCenterDayItem dayItem;

	Dialog loadingDialog;

	String tryid;
	/**
	 * This Handler is created by a field initializer, so it is bound to the main looper. It acts
	 * only when what is 1; an empty response (what 0) is dropped without effect.
	 */
	private Handler updateBaseUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				String result = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(result);

					// The returned value is unused. The call matters only because it throws when
					// "ret" is absent, which skips the header.
					jsonObject.getString("ret");

					JSONObject object = jsonObject.getJSONObject("data");

					tryoutGoodsBaseInfo = new TryoutGoodsBaseInfo();

					tryoutGoodsBaseInfo.id = object.getString("id");
					tryoutGoodsBaseInfo.goods_id = object.getString("goods_id");
					tryoutGoodsBaseInfo.goods_name = object
							.getString("goods_name");
					tryoutGoodsBaseInfo.goods_thumb = object
							.getString("goods_thumb");
					tryoutGoodsBaseInfo.goods_price = object
							.getString("goods_price");
					// A non-numeric end_time throws NumberFormatException, which is caught below,
					// so initBaseViewSecond is not called.
					tryoutGoodsBaseInfo.end_time = Long.parseLong(object
							.getString("end_time"));
					tryoutGoodsBaseInfo.amount = object.optString("amount");
					tryoutGoodsBaseInfo.apply_nums = object
							.optString("apply_nums");
					tryoutGoodsBaseInfo.topic_number = object
							.optString("topic_number");

					JSONArray picArray = object.getJSONArray("goods_thumb");

					// If the goods_thumb array is empty, goods_thumb keeps the value read earlier
					// from the same key.
					if (picArray.length() > 0) {
						JSONObject object2 = picArray.getJSONObject(0);
						tryoutGoodsBaseInfo.goods_thumb = object2
								.getString("thumb");
					}

					initBaseViewSecond(tryoutGoodsBaseInfo);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.lmall_probationhistory);
		initTitle("申请记录");

		if (getIntent().getStringExtra("tryid") != null) {
			tryid = getIntent().getStringExtra("tryid");
		}

		if (getIntent().getSerializableExtra("tryoutcenterdayitem") != null) {
			dayItem = (TryoutCenterDay.TryoutCenterDayItem) getIntent().getSerializableExtra(
					"tryoutcenterdayitem");
		}

		// initViews must run before loadData, because loadData shows loadingDialog and initViews
		// is what creates it.
		initViews();

		loadData();
	}

	TextView countTextView;

	/**
	 * 根据id请求数据
	 * 
	 * @param tryoutid
	 */
	private void getGoodsInfo(final String tryoutid) {

		executorService.execute(new Runnable() {

			@Override
			public void run() {
				LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
				pms.put("id", tryoutid);
				String url = Define.mall_host + "/api-trycenter-goods/detail";
				String result = HttpRequest.sendGetRequestWithMd5(
						TryoutHistoryActivity.this, url, pms);
				Message msg = new Message();
				// An empty result is sent as what 0, which updateBaseUIHandler ignores.
				if (!StringUtils.isEmpty(result)) {
					msg.what = 1;
					msg.obj = result;

				} else {
					msg.what = 0;
				}
				updateBaseUIHandler.sendMessage(msg);
			}
		});
	}

	private void loadData() {
		loadingDialog.show();
		executorService.execute(new Runnable() {

			public void run() {

				Message message = new Message();

				try {
					LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

					hashMap.put("try_id", tryid);

					String en = Define.mall_host
							+ "/api-trycenter-goods/applyList";

					String result = HttpRequest.sendGetRequestWithMd5(
							TryoutHistoryActivity.this, en, hashMap);

					if (!StringUtils.isEmpty(result)) {

						JSONObject object = new JSONObject(result);

						String ret = object.getString("ret");

						// Only ret equal to "0" counts as success. Any other value, an empty
						// result or a parse failure sends what 0.
						if (ret.equals("0")) {
							message.what = 1;
							message.obj = result;
						} else {
							message.what = 0;
						}

					} else {
						message.what = 0;
					}
				} catch (Exception e) {
					message.what = 0;
					e.printStackTrace();
				}
				// The message is sent on every path, since all exceptions are caught above, so the
				// loading dialog is always dismissed.
				handler.sendMessage(message);

			}
		});

	}

	View empryView;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			loadingDialog.dismiss();

			switch (msg.what) {
			case 1:

				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);

					JSONArray array = object.getJSONArray("data");
					// The list is cleared and refilled in place, so the list object handed to the
					// adapter stays the same and repeated loads do not duplicate rows. If an entry
					// lacks a key, the rows added so far remain, but the count and the adapter are
					// not refreshed.
					arrayList.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object2 = array.getJSONObject(i);

						TryoutHistoryPerson item = new TryoutHistoryPerson();

						item.user_id = object2.getString("user_id");
						item.apply_time = object2.getString("apply_time");
						item.nickname = object2.getString("nickname");

						arrayList.add(item);
					}

					// For three applicants the text reads "( 3 )".
					countTextView.setText("( " + arrayList.size() + " )");
					// The empty view is attached only once a response has arrived, so it is not
					// shown while loading.
					pullToRefreshListView.setEmptyView(empryView);
					adapter.notifyDataSetChanged();
					pullToRefreshListView.invalidate();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 0:
				pullToRefreshListView.setEmptyView(empryView);
				adapter.notifyDataSetChanged();
				pullToRefreshListView.invalidate();
				break;
			}
		};
	};

	@Override
	protected void initViews() {

		// A day item fills the header at once from its own data and also requests the full detail.
		// When both extras are present, two detail requests are made.
		if (dayItem != null) {
			initBaseView(dayItem);
			getGoodsInfo(dayItem.id);
		}

		if (!StringUtils.isEmpty(tryid)) {
			getGoodsInfo(tryid);
		}

		countTextView = (TextView) findViewById(R.id.count_textView);

		loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后...");

		pullToRefreshListView = (ListView) findViewById(R.id.pullToRefreshListView1);
		empryView = findViewById(R.id.emptyView);

		adapter = new TryoutHistoryAdapter(getLayoutInflater(), arrayList,
				getApplicationContext());
		pullToRefreshListView.setAdapter(adapter);

		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private int page = 1;
	private int pageSize = 20;
	private ArrayList<TryoutHistoryPerson> arrayList = new ArrayList<TryoutHistoryPerson>();
}
