/*
 * Lets the user pick one on-sale item from their own Taobao shop and returns it to the caller as
 * the activity result. Credentials come from the TaoBaoInfo preference entry for the logged-in
 * uid. searchMyGoods then calls taobao.items.onsale.get on a worker thread, appends 25-item pages
 * to al, and updates the list on the UI thread. Pull-to-refresh, the search button and a
 * successful authorization reload page 1, while the footer button and scrolling to the end fetch
 * the next page. When the API returns error code 44 or 53, Tao_Bao_Auth is started, and its result
 * is checked before the list is reloaded.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.api.WebUtils;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择淘宝商品(从淘宝店中)
 */
public class Select_TaoBao_Goods extends BaseActivity implements
		OnClickListener {
	/**
	 * Written to CrashHandler.current_classname in both onCreate and onResume, so the crash
	 * handler always names this screen while it is in front.
	 */
	private String tag = "Black_list";
	private EditText search_edit;
	private Button search_btn;
	private FrameLayout emptyLL;
	private RelativeLayout rl;
	private GoodsAdapter adapter;
	/**
	 * Backing rows for the list, each a map with the keys pic_url, price, title and num_iid; the
	 * worker thread fills it and the adapter reads the same instance.
	 */
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	/**
	 * The total_results value from the last successful response; it is static, so every instance
	 * of this activity shares it. It decides when the footer is shown and when scrolling loads
	 * more.
	 */
	private static int row_count = 0;
	private PullToRefreshListView lv;
	private View moreView;
	private Button more_btn;
	/**
	 * Set only by the scroll-triggered load, so the end-of-list check cannot start a second fetch
	 * while one is running.
	 */
	private Boolean isRefreshing = false;
	private static TopAndroidClient client = TopAndroidClient
			.getAndroidClientByAppKey("YOUR_TAOBAO_APP_KEY");
	/**
	 * These stay null when no saved entry matches the current uid; they are replaced after a
	 * successful authorization in onActivityResult.
	 */
	private String taobao_nickname, taobao_token, taobao_uid;
	/**
	 * True while the list is being dragged or flung; getView then shows the default picture
	 * instead of starting image loads.
	 */
	private static Boolean mBusy = false;
	private Boolean isSearchMode = false;
	/**
	 * Request code for Tao_Bao_Auth, matched in onActivityResult.
	 */
	private static final int tao_bao_auth = 22372;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setClickToReloadEnable(false);
		setContentView(R.layout.select_taobao_goods);
		setContentTitle("选择商品");
		search_btn = (Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		search_edit = (EditText) findViewById(R.id.search_edit);
		emptyLL = (FrameLayout) findViewById(R.id.empty_fl);
		rl = (RelativeLayout) findViewById(R.id.rl);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		// A pull reloads from page 1 with the current search text; the str argument is not used.
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());
		// A "load more" footer; searchMyGoods adds it or removes it depending on how many rows
		// remain.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreDate();
			}
		});
		// 读取淘宝信息
		String userInfo = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("TaoBaoInfo", "{\"TaoBaoInfo\":[]}");
		JSONObject jsobject;
		try {
			jsobject = new JSONObject(userInfo);
			JSONArray rawJson = jsobject.getJSONArray("TaoBaoInfo");
			// Takes the first entry whose uid matches Login.getUid. The default value holds an
			// empty array, so with nothing saved the loop does not run.
			for (int i = 0; i < rawJson.length(); i++) {
				String local_taobao_nickname = ((JSONObject) rawJson.get(i))
						.getString("taobao_nickname");
				String local_taobao_token = ((JSONObject) rawJson.get(i))
						.getString("taobao_token");
				String local_taobao_uid = ((JSONObject) rawJson.get(i))
						.getString("taobao_uid");
				String local_uid = ((JSONObject) rawJson.get(i))
						.getString("uid");
				if (local_uid.equals(Login.getUid(Select_TaoBao_Goods.this))) {
					taobao_nickname = local_taobao_nickname;
					taobao_token = local_taobao_token;
					taobao_uid = local_taobao_uid;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The first page is fetched off the UI thread because searchMyGoods does blocking network
		// I/O.
		new Thread(new Runnable() {
			public void run() {
				searchMyGoods(true, search_edit.getText().toString());
			}
		}).start();
		Login.drawable_repeat(this, R.drawable.repeat_background, rl);
	}

	/** 刷新 **/
	protected void OnReceiveData(String str) {
		showLoadingDialog(this);
		new Thread(new Runnable() {
			public void run() {
				searchMyGoods(true, search_edit.getText().toString());
			}
		}).start();
		// This runs right after the thread starts, so the pull header resets before the data
		// arrives; the loading dialog covers the wait.
		lv.onRefreshComplete();
	}

	/**
	 * Fetches the next page for the footer button; unlike the scroll path, it does not set
	 * isRefreshing.
	 */
	private void loadMoreDate() {
		showLoadingDialog(this);
		new Thread(new Runnable() {
			public void run() {
				searchMyGoods(false, search_edit.getText().toString());
			}
		}).start();
	}

	/**
	 * Dismisses the loading dialog 200 ms after a Handler created on the UI thread is posted, so
	 * any background thread may call this.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				Handler x = new Handler();
				x.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissLoading(Select_TaoBao_Goods.this);
					}
				}, 200);
			}
		});
	}

	/**
	 * 搜寻淘宝商品
	 * 
	 * @param isFirstGet 是否重新加载第一页
	 * @param q 搜索关键字
	 * @return 始终为 false
	 */
	private boolean searchMyGoods(Boolean isFirstGet, String q) {
		// 如果网络没有连接
		if (!Tools.isNetworkAvailable(Select_TaoBao_Goods.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(Select_TaoBao_Goods.this,
							R.string.network_no_available, 0)
							.show();
					hideProgress();
				}
			});
		} else {
			// The row count already held picks the next page. A first-page load forces it to 0, so
			// page_no is 1.
			int count = 0;
			if (al != null) {
				count = al.size();
			}
			if (isFirstGet) {
				count = 0;
			}
			Map<String, String> goods_param = new HashMap<String, String>();
			goods_param.put("method", "taobao.items.onsale.get");
			goods_param.put("access_token", taobao_token);
			goods_param.put("format", "json");
			goods_param.put("v", "2.0");
			goods_param.put("nick", taobao_nickname);
			goods_param.put("q", q);
			goods_param.put("fields", "num_iid,title,price,pic_url");
			// Integer division runs before the string concatenation; for example, 50 rows held
			// gives 50/25+1 = page 3.
			goods_param.put("page_no", count / 25 + 1 + "");
			goods_param.put("page_size", "25");
			try {
				// Blocking POST to the TOP REST router with connect and read timeouts of 3000
				// each.
				String responseJson = WebUtils.doPost(Select_TaoBao_Goods.this,
						"https://eco.taobao.com/router/rest", goods_param, null,
						null, 3000, 3000);
				JSONObject json = new JSONObject(responseJson);
				if (json.has("error_response")) {
					int error_code = json.getJSONObject("error_response").getInt(
									"code");
					// Both codes open Tao_Bao_Auth for a result; any other error code is ignored,
					// and the list stays as it was.
					switch (error_code) {
					case 44:
						Intent intent = new Intent(Select_TaoBao_Goods.this,
								Tao_Bao_Auth.class);
						startActivityForResult(intent, tao_bao_auth);
						break;
					case 53:
						Intent intent1 = new Intent(Select_TaoBao_Goods.this,
								Tao_Bao_Auth.class);
						startActivityForResult(intent1, tao_bao_auth);
						break;

					default:
						break;
					}
				} else {
					row_count = json.getJSONObject("items_onsale_get_response")
							.getInt("total_results");
					// The old rows are cleared only after a successful response, so a failed
					// first-page load keeps the previous list.
					if (isFirstGet) {
						al.clear();
					}
					// The items and item keys can be absent, for example when nothing matches the
					// query; row_count is still updated then.
					if (json.getJSONObject("items_onsale_get_response").has(
							"items")
							&& json.getJSONObject("items_onsale_get_response")
									.getJSONObject("items").has("item")) {
						JSONArray array = json.getJSONObject(
								"items_onsale_get_response").getJSONObject(
								"items").getJSONArray("item");
						// 遍历data中的json对象
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							String pic_url = jsonObject.getString("pic_url");// 商品图片
							String price = jsonObject.getString("price");// 商品价格
							String title = jsonObject.getString("title");// 商品标题
							String num_iid = jsonObject.getString("num_iid");// 商品id
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("pic_url", pic_url);
							map.put("price", price);
							map.put("title", title);
							map.put("num_iid", num_iid);
							al.add(map);
						}
					}
					// A first-page load builds a new adapter over the same al list; later pages
					// only notify the existing adapter.
					runOnUiThread(new Runnable() {
						public void run() {
							if (isFirstGet) {
								adapter = new GoodsAdapter(
										Select_TaoBao_Goods.this, al, lv,
										R.layout.goods_list_item,
										new String[] { "title" },
										new int[] { R.id.title_tv });
								lv.setAdapter(adapter);
								// The empty view appears only when the server reports zero results
								// for a first-page load.
								if (row_count == 0 && isFirstGet) {
									emptyLL.setVisibility(View.VISIBLE);
								} else {
									emptyLL.setVisibility(View.GONE);
								}
								hideProgress();
							} else {
								adapter.notifyDataSetChanged();
								hideProgress();
							}
						}
					});
					// Removes the footer once al holds all row_count rows; it is added only on a
					// first-page load that has more rows to fetch.
					runOnUiThread(new Runnable() {
						public void run() {
							if (moreView != null) {
								if (lv.getFooterViewsCount() > 0
										&& lv.getAdapter() != null
										&& (al.size() >= row_count)) {
									lv.removeFooterView(moreView);
								} else if (lv.getFooterViewsCount() == 0
										&& isFirstGet && al.size() < row_count) {
									lv.addFooterView(moreView);
								}
							}
						}
					});
				}
			} catch (Exception eg) {
				// Network, JSON and missing-key failures are only logged here.
				Log.d("淘宝认证", "ERROR:" + eg.getMessage());
			}
		}
		return false;
	}

	/** 释放内存 **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.rl));
		System.gc(); // 强制垃圾回收
	}

	/**
	 * Recursively detaches background drawable callbacks and removes all child views from the root
	 * down; any exception is ignored.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
			;
		}
	}

	protected void initViews() {
	}

	public void onClick(View v) {
		if (v == search_btn) {
			final String search_str = search_edit.getText().toString();
			showLoadingDialog(this);
			new Thread(new Runnable() {
				public void run() {
					searchMyGoods(true, search_str);
					hideProgress();
				}
			}).start();
		}
	}

	/**
	 * Binds each row by hand and loads its picture lazily; the image view is tagged with num_iid
	 * so the async callback can find the row that still shows that item.
	 */
	private class GoodsAdapter extends SimpleAdapter {

		private List<? extends Map<String, ?>> al;
		private Context mContext;
		private PullToRefreshListView lv;
		private LayoutInflater mlayoutInflater;

		public GoodsAdapter(Context context,
				List<? extends Map<String, ?>> data, PullToRefreshListView prl,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			al = data;
			mContext = context;
			lv = prl;
			mlayoutInflater = LayoutInflater.from(context);
		}

		/**
		 * Counts only data rows; the list's own header and footer are not included.
		 */
		public int getCount() {
			return al != null ? al.size() : 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Reuses a recycled row view when one is given and inflates goods_list_item otherwise.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mlayoutInflater.inflate(R.layout.goods_list_item,
						parent, false);
			}
			final String pic_url = (String) al.get(position).get("pic_url");// 商品图片
			final String price = (String) al.get(position).get("price");// 商品价格
			final String title = (String) al.get(position).get("title");// 商品标题
			final String num_iid = (String) al.get(position).get("num_iid");// 商品数字id

			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			TextView price_tv = (TextView) view.findViewById(R.id.price_tv);
			final ImageView goods_pic_iv = (ImageView) view
					.findViewById(R.id.goods_pic_iv);

			title_tv.setText(title);
			price_tv.setText(price);
			// Local path built from the data directory, Define.pic_path and the MD5 of pic_url; it
			// is only passed back in the result.
			final String file_name = FileUtils.getDataDirPATH()
					+ Define.pic_path + MD5.md5(pic_url);
			// The image is loaded only for a non-empty URL that differs from Define.host, and only
			// while the list is not scrolling; otherwise the default picture is shown.
			if (pic_url != null
					&& pic_url.length() > 0
					&& !pic_url.equals(Define.host)
					&& !Select_TaoBao_Goods.mBusy) {
				goods_pic_iv.setTag(num_iid);
				imageLoader.loadImage(pic_url, new SimpleImageLoadingListener() {
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);

						// Both the view found by tag and the captured view are updated, and the
						// default picture is used when loading yields no bitmap.
						ImageView imageViewByTag = (ImageView) lv
								.findViewWithTag(num_iid);
						if (imageViewByTag != null) {
							if (loadedImage != null) {
								imageViewByTag.setImageBitmap(loadedImage);
							} else {
								imageViewByTag
										.setImageResource(R.drawable.goods_default_pic);
							}
						}
						if (loadedImage == null) {
							goods_pic_iv.setImageResource(R.drawable.goods_default_pic);
						}else{
							goods_pic_iv.setImageBitmap(loadedImage);
						}
					}
				});
			} else {
				goods_pic_iv.setTag(num_iid);
				goods_pic_iv.setImageResource(R.drawable.goods_default_pic);
			}
			// Tapping a row returns RESULT_OK with price, title, num_iid, file_name and pic_url,
			// then closes this screen.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("price", price);
					intent.putExtra("title", title);
					intent.putExtra("num_iid", num_iid);
					intent.putExtra("file_name", file_name);
					intent.putExtra("pic_url", pic_url);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return view;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;
		CmccDataStatistics.onStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	/** 滚动条的相应事件 */
	class MyOnScrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Tracks the scroll state in mBusy; the block below may clear it again.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
				mBusy = false;
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滚动时
				mBusy = true;
				break;
			case OnScrollListener.SCROLL_STATE_FLING:// 猛的滑动
				mBusy = true;
				break;
			}
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			// Loads pictures for the visible rows when scrolling stops, when the view reaches past
			// the last data row, or when the top is visible.
			if (adapter != null
					&& (scrollState == 0
							|| first + count > adapter.getCount() || first == 0)) {
				mBusy = false;
				int firstVisibleItem = view.getFirstVisiblePosition();
				int lastVisibleItem = view.getLastVisiblePosition();
				for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
					// Position 0 is the pull-to-refresh header, so list position i maps to al
					// index i-1, and the child view index is i-firstVisibleItem.
					if (i < 1) {
						// 跳过列表头
						continue;
					}
					// Stops at the footer: if the last visible child is moreView, it has no
					// picture to load.
					if (i == lastVisibleItem
							&& view.getChildAt(i - firstVisibleItem).equals(
									moreView)) {
						break;
					}
					// Skips positions that lie past the rows loaded so far.
					if (al == null || (i - 1 >= al.size())) {
						continue;
					}
					// 获得Url
					final String pic_url = (String) al.get(i - 1).get("pic_url");// 商品图片
					final String num_iid = (String) al.get(i - 1).get("num_iid");// 商品id
					final ImageView goods_pic_iv = (ImageView) view.getChildAt(
							i - firstVisibleItem).findViewById(
							R.id.goods_pic_iv);
					if (goods_pic_iv == null) {
						continue;
					}
					// 加载图片
					if (pic_url != null
							&& pic_url.length() > 0
							&& !pic_url.equals(Define.host)
							&& !Select_TaoBao_Goods.mBusy) {
						goods_pic_iv.setTag(num_iid);
						imageLoader.loadImage(pic_url,
								new SimpleImageLoadingListener() {

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										ImageView imageViewByTag = (ImageView) lv
												.findViewWithTag(num_iid);
										if (imageViewByTag != null) {
											if (loadedImage != null) {
												imageViewByTag
														.setImageBitmap(loadedImage);
											} else {
												imageViewByTag
														.setImageResource(R.drawable.goods_default_pic);
											}
										}
										if (loadedImage == null) {
											goods_pic_iv.setImageResource(R.drawable.goods_default_pic);
										}else{
											goods_pic_iv.setImageBitmap(loadedImage);
										}
									}
								});
					} else {
						goods_pic_iv.setImageResource(R.drawable.goods_default_pic);
					}
				}
			}

			// When the last position is visible and fewer than row_count rows are held, the next
			// page is fetched; isRefreshing blocks repeats until the thread finishes.
			if (al != null && view.getLastVisiblePosition() == view.getCount()
					- 1 && al.size() < row_count && !isRefreshing) {
				isRefreshing = true;
				showLoadingDialog(Select_TaoBao_Goods.this);
				new Thread(new Runnable() {
					public void run() {
						searchMyGoods(false, search_edit.getText().toString());
						isRefreshing = false;
					}
				}).start();

			}
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 淘宝授权
		case tao_bao_auth:
			// On success, checks with taobao.user.seller.get that the account has a shop and
			// consumer protection before it saves or uses the new token.
			if (resultCode == RESULT_OK) {
				final String nick = data.getStringExtra("nick");
				final String userId = data.getStringExtra("userId");
				final String accessToken = data.getStringExtra("accessToken");
				Map<String, String> param = new HashMap<String, String>();
				param.put("method", "taobao.user.seller.get");
				param.put("access_token", accessToken);
				param.put("format", "json");
				param.put("v", "2.0");
				param.put("fields", "consumer_protection,has_shop");
				try {
					String responseJson = WebUtils.doPost(
							Select_TaoBao_Goods.this,
							"https://eco.taobao.com/router/rest", param, null,
							null, 3000, 3000);
					JSONObject json = new JSONObject(responseJson);
					Boolean has_shop = json.getJSONObject(
							"user_seller_get_response").getJSONObject("user")
							.getBoolean("has_shop");
					Boolean consumer_protection = json
							.getJSONObject("user_seller_get_response")
							.getJSONObject("user")
							.getBoolean("consumer_protection");
					// Only when both flags are true are the credentials saved, the fields updated
					// and page 1 reloaded; otherwise the toast names the first missing flag.
					if (has_shop && consumer_protection) {
						Toast.makeText_2(Select_TaoBao_Goods.this,
								"认证成功", 1).show();
						Tools.saveTaoBaoInfo(Select_TaoBao_Goods.this, nick,
								accessToken, userId);
						taobao_nickname = nick;
						taobao_token = accessToken;
						taobao_uid = userId;
						showLoadingDialog(Select_TaoBao_Goods.this);
						new Thread(new Runnable() {
							public void run() {
								searchMyGoods(true, search_edit.getText()
										.toString());
							}
						}).start();
					} else if (!has_shop) {
						Toast.makeText_2(Select_TaoBao_Goods.this,
								"认证失败，该用户没有店铺",
								1).show();
					} else if (!consumer_protection) {
						Toast.makeText_2(Select_TaoBao_Goods.this,
								"认证失败，该用户没有参加消保",
								1).show();
					}
					System.out.println(responseJson);
				} catch (Exception eg) {
					Log.d("淘宝认证", "ERROR:" + eg.getMessage());
				}
			}
			break;
		default:
			break;
		}
	}
}
