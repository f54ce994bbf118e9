/*
 * Shows a special's goods as a paged list that grows as the user scrolls. onCreate reads the id
 * and title from the intent, builds the list and asks for page 1. After that, the scroll listener
 * asks for the next page whenever the last row comes into view. loadPage runs the request on
 * executorService and passes the parsed list to handler. On the main thread, handler appends it to
 * goods, the list the adapter reads, and advances page. The loading and noMore flags keep at most
 * one request running and stop paging after a short page.
 */
package com.lanravo.MaMaMall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.mallLib.Mall.adapter.MallSpecialAdapter;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.base.utils.FinalBitmap;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.domain.MallCategory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The goods of one special (extra "id", its name in "title"), two to a row as MallSpecialAdapter
 * shows them, 20 to a page, the next page loaded at the end of the list. The goods come from
 * the mall's "/api-special/goods" for the id, as a "data" list of goods.
 */
public class SpecialListActivity extends LmbBaseActivity {
	private final ArrayList<MallCategory> goods = new ArrayList<MallCategory>();
	private MallSpecialAdapter adapter;
	private String id;
	/**
	 * The next page to request, counting from 1; it grows only when a reply brings goods.
	 */
	private int page = 1;
	/**
	 * True from the moment a request is sent until its reply, or its failure, reaches handler.
	 */
	private boolean loading;
	/**
	 * Set once and never cleared, so after one short, empty or failed reply no further page is
	 * requested.
	 */
	private boolean noMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			getTitleHeaderBar().setTitle(title);
		}
		// Read before loadPage, which sends nothing while the id is null or empty.
		id = getSpecialId();
		initViews();
		loadPage();
	}

	/** The special whose goods are shown. */
	protected String getSpecialId() {
		return getIntent().getStringExtra("id");
	}

	/** The mall API that lists the special's goods. */
	protected String getGoodsApi() {
		return "/api-special/goods";
	}

	@Override
	protected void initViews() {
		ListView listView = new ListView(this);
		getContentContainer().addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		adapter = new MallSpecialAdapter(this, goods, FinalBitmap.create(this),
				getResources().getDisplayMetrics().widthPixels / 2);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible, e.g. first 10 plus 6 visible with 16 in
				// total; the size check skips the empty list while page 1 is still loading, and
				// repeated calls are dropped by loading.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage();
				}
			}
		});
	}

	private void loadPage() {
		if (loading || noMore || TextUtils.isEmpty(id)) {
			return;
		}
		loading = true;
		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		// p is the page number and ps the page size; the 20 here must match the 20 that handler
		// compares against.
		params.put("p", String.valueOf(page));
		params.put("ps", "20");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<MallCategory> result = null;
				try {
					String str = HttpRequest.sendGetRequestWithMd5(SpecialListActivity.this,
							Define.mall_host + getGoodsApi(), params);
					JSONObject json = new JSONObject(str);
					// Only ret "0" is parsed; any other ret, or an exception, leaves result null.
					if ("0".equals(json.optString("ret"))) {
						result = new Gson().fromJson(json.optString("data"),
								new TypeToken<ArrayList<MallCategory>>() {
								}.getType());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The null result of a failure is posted too, so loading is always cleared on the
				// main thread.
				handler.obtainMessage(0, result).sendToTarget();
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading = false;
			ArrayList<MallCategory> result = (ArrayList<MallCategory>) msg.obj;
			// A page of 12 goods is shown and also ends paging; a null result sets noMore as well,
			// so scrolling does not retry.
			if (result == null || result.size() < 20) {
				noMore = true;
			}
			if (result != null && !result.isEmpty()) {
				page++;
				goods.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}
	};
}
