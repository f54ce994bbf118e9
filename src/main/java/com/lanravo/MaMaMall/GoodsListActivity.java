/*
 * onCreate reads the title and category id, builds the list and asks for the first page. loadPage
 * runs the request on the inherited executor, and the handler appends the results on the main
 * thread. Reaching the list end asks for the next page, and search() restarts paging with a
 * keyword. The loading and noMore flags keep at most one request running and stop paging once a
 * page comes back empty.
 */
package com.lanravo.MaMaMall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.manager.MallNetManager;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListInfo;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品列表: the goods of the category whose id is the "id" of the intent's Action
 * ("android.intent.extra.ACTION"), 20 a page, the next page loaded when the list is scrolled to
 * its end; the title is "android.intent.extra.TITLE_NAME". A tap opens the goods detail.
 */
public class GoodsListActivity extends LmbBaseActivity {
	private final ArrayList<GoodsListInfo> goodsList = new ArrayList<GoodsListInfo>();
	private GoodsAdapter adapter;
	/**
	 * Stays null when the extra is missing or is not an Action; then only a keyword can start
	 * loading.
	 */
	private String cid;
	/** The search keyword (GoodsListSearchActivity); it takes priority over cid. */
	protected String keyword;
	/**
	 * The next page to ask for, starting at 1. It advances only after a page arrives with at least
	 * one item.
	 */
	private int page = 1;
	/**
	 * True while a request runs, so scroll events during that time start no second request.
	 */
	private boolean loading;
	/**
	 * Set once a page comes back empty or failed, and cleared only by search().
	 */
	private boolean noMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		String title = getIntent().getStringExtra("android.intent.extra.TITLE_NAME");
		if (title != null) {
			getTitleHeaderBar().setTitle(title);
		}
		Serializable serializable = getIntent().getSerializableExtra("android.intent.extra.ACTION");
		if (serializable instanceof Action) {
			cid = ((Action) serializable).get("id");
		}
		initViews();
		loadPage();
	}

	@Override
	protected void initViews() {
		ListView listView = new ListView(this);
		getContentContainer().addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		adapter = new GoodsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GoodsListActivity.this, GoodsDetailActivity.class);
				intent.putExtra("mallrefer", "goodslist");
				intent.putExtra("goodsId", goodsList.get(position).goods_id);
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Each onScroll call with the last row visible asks for the next page, and
				// loadPage's guards drop the repeats. If the loaded rows do not fill the screen,
				// the next page is requested as soon as onScroll fires again.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage();
				}
			}
		});
	}

	/** Starts the list again from page 1 for the given keyword. */
	protected void search(String keyword) {
		this.keyword = keyword;
		// The old rows, page number and end flag are reset so the keyword's results start from
		// page 1.
		goodsList.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		noMore = false;
		loadPage();
	}

	private void loadPage() {
		if (loading || noMore || (cid == null && keyword == null)) {
			return;
		}
		loading = true;
		// The page is captured as text now, so the background task asks for the page current at
		// call time.
		final String p = String.valueOf(page);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<GoodsListInfo> result = null;
				try {
					result = MallNetManager.loadGoodsList(GoodsListActivity.this, cid, p, null, null, null, keyword, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when the call threw; the null result then counts as the last page, so
				// an error ends paging.
				handler.obtainMessage(0, result).sendToTarget();
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared first, whatever the result, so a later scroll can load again.
			loading = false;
			ArrayList<GoodsListInfo> result = (ArrayList<GoodsListInfo>) msg.obj;
			if (result == null || result.isEmpty()) {
				noMore = true;
				return;
			}
			// For example, page 1 arrives with items, page becomes 2, and the next end-of-list
			// scroll asks for page 2.
			page++;
			goodsList.addAll(result);
			adapter.notifyDataSetChanged();
		}
	};

	private class GoodsAdapter extends BaseAdapter {
		private final Context context;

		GoodsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is built once in code and then reused. Its parts are found by child
			// position: the image first, then a column with the name and the price.
			if (convertView == null) {
				int padding = BaseTools.dip2px(context, 8);
				LinearLayout row = new LinearLayout(context);
				row.setPadding(padding, padding, padding, padding);
				ImageView thumb = new ImageView(context);
				thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				int size = BaseTools.dip2px(context, 80);
				row.addView(thumb, new LinearLayout.LayoutParams(size, size));
				LinearLayout texts = new LinearLayout(context);
				texts.setOrientation(LinearLayout.VERTICAL);
				texts.setPadding(padding, 0, 0, 0);
				texts.addView(new TextView(context));
				TextView price = new TextView(context);
				price.setTextColor(0xffff5073);
				texts.addView(price);
				row.addView(texts);
				convertView = row;
			}
			GoodsListInfo info = goodsList.get(position);
			ViewGroup row = (ViewGroup) convertView;
			// Set on every call, recycled rows included, so a reused row's image view is given the
			// new url.
			ImageLoader.getInstance().displayImage(info.goods_thumb, (ImageView) row.getChildAt(0));
			ViewGroup texts = (ViewGroup) row.getChildAt(1);
			((TextView) texts.getChildAt(0)).setText(info.goods_name);
			((TextView) texts.getChildAt(1)).setText("￥" + info.shop_price);
			return convertView;
		}
	}
}
