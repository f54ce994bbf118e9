/*
 * Lets a signed-in user pick one of their on-sale Taobao goods, either to start a new topic or to
 * return to a reply screen. On create it looks up the saved Taobao nickname and token for the
 * current app user; with none, it opens Tao_Bao_Auth and, once the returned account passes a
 * seller check, saves it and loads. searchMyGoods runs on the executor, requests 25 rows per page
 * and appends them to the shared list al. Then, on the UI thread, it rebuilds or refreshes
 * GoodsAdapter and adds or removes the load-more footer. Later pages come from the footer button,
 * pull-to-refresh and scrolling to the bottom.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.api.TaobaoUtils;
import com.taobao.top.android.api.WebUtils;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.TaoBaoGoods;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.lib_topic.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolDate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the search button; list rows and the load-more button use
 * their own listeners.
 */
public class Select_TaoBao_Goods extends LmbBaseActivity implements
		OnClickListener {

	/**
	 * Request code for the Tao_Bao_Auth screen; onActivityResult reacts only to results carrying
	 * this code.
	 */
	private static final int tao_bao_auth = 22372;
	/**
	 * Loaded goods rows, each a map with pic_url, price, title and num_iid strings. The same list
	 * object is handed to GoodsAdapter, so searchMyGoods clears or appends to it in place, and its
	 * size is the offset for the next page.
	 */
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private GoodsAdapter adapter;
	private LMBPullToRefreshListView lv;
	private Button more_btn;
	private View moreView;
	private LinearLayout emptyLL;
	/**
	 * Total matching goods from the last successful response (total_results); compared with
	 * al.size() to decide whether more pages exist.
	 */
	private static int row_count;
	private TextView search_btn;
	private EditText search_edit;
	/**
	 * Set while a scroll-triggered page load runs, so reaching the bottom again does not start a
	 * second load.
	 */
	private Boolean isRefreshing = false;
	/**
	 * True while the list is touched or flung; image loads are skipped while it is set and are
	 * rerun by the scroll listener once scrolling stops.
	 */
	private static Boolean mBusy = false;
	/**
	 * Taobao account of the current app user, read from preferences in onCreate or set after
	 * authorization; searchMyGoods sends the nickname and token with every request.
	 */
	private String taobao_nickname;
	private String taobao_token;
	private String taobao_uid;
	/**
	 * Supplies the app key and secret used when signing each goods request.
	 */
	private TopAndroidClient client = TopAndroidClient
			.getAndroidClientByAppKey("YOUR_TAOBAO_APP_KEY");
    private Boolean isSearchMode = false; //是否是搜索模式

	@Override
	protected void initViews() {
	}

	/**
	 * Opens the picker in forSend mode; the bid and from extras are passed on to
	 * SendTopicTaobaoActivity when a row is tapped, and no result comes back.
	 */
	public static void startActivityForSendTopic(Context context, String bid,
			int from) {
		Intent intent = new Intent(context, Select_TaoBao_Goods.class);
		intent.putExtra("type", "forSend");
		intent.putExtra("from", from);
		intent.putExtra("bid", bid);
		context.startActivity(intent);
	}

	/**
	 * Opens the picker in forReply mode; tapping a row returns the goods fields as a RESULT_OK
	 * intent under the given requestCode.
	 */
	public static void startActivityForReplyTopic(Activity context, int requestCode) {
		Intent intent = new Intent(context, Select_TaoBao_Goods.class);
		intent.putExtra("type", "forReply");

		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, hence before super.onCreate
		// and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_taobao_goods);

		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("选择商品");

		// The view with id cancel is reused as the search button.
		search_btn = (TextView) findViewById(R.id.cancel);
		search_btn.setText("搜索");
		search_btn.setOnClickListener(this);
		SkinUtil.setTextColor(search_btn, "gray_5");
		search_edit = (EditText) findViewById(R.id.keyword);
		emptyLL = (LinearLayout) findViewById(R.id.empty_ll);
		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
		// Pulling down reloads page one with the current keyword.
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());
		// Load-more footer; searchMyGoods attaches it only when a first fetch leaves rows still to
		// load.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreDate();
			}
		});
		SkinUtil.setTextColor(search_edit, "gray_2");
		search_edit.setHintTextColor(SkinUtil.getColorByName("gray_9"));
		search_edit.setHint("输入关键字搜索宝贝");
		search_edit
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Both the Done and Search keyboard actions start a fresh keyword search;
						// other actions return false and fall through to default handling.
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_ACTION_SEARCH) {
							BaseTools.hideInputBoard(Select_TaoBao_Goods.this,
									search_edit);
							// The keyword is read on the UI thread before the work moves to the
							// executor.
							final String search_str = search_edit.getText()
									.toString();
							showLoadingDialog(Select_TaoBao_Goods.this);
							executorService.execute(new Runnable() {
								@Override
								public void run() {
									searchMyGoods(true, search_str);
									hideProgress();
								}
							});
							return true;
						}
						return false;
					}
				});
		// The stored value is a JSON object whose TaoBaoInfo array holds one entry per app user.
		// The default is an empty array, so a user with nothing saved gets no match and is sent to
		// authorization.
		boolean isGetTaoBaoSuccess = false;
		String info = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("TaoBaoInfo", "{\"TaoBaoInfo\":[]}");
		try {
			JSONObject json = new JSONObject(info);
			JSONArray jsonArray = json.getJSONArray("TaoBaoInfo");
			for (int i = 0; i < jsonArray.length(); i++) {
				String nick = ((JSONObject) jsonArray.get(i))
						.getString("taobao_nickname");
				String token = ((JSONObject) jsonArray.get(i))
						.getString("taobao_token");
				String uid = ((JSONObject) jsonArray.get(i))
						.getString("taobao_uid");
				// Only the entry whose uid equals the signed-in app user's uid is used; the loop
				// stops at the first match.
				if (((JSONObject) jsonArray.get(i)).getString("uid").equals(
						AppManagerWrapper.getInstance().getAppManger()
								.getUid(this))) {
					taobao_nickname = nick;
					taobao_token = token;
					taobao_uid = uid;
					isGetTaoBaoSuccess = true;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With saved credentials the first page loads at once; otherwise loading waits for
		// onActivityResult to accept an authorization.
		if (isGetTaoBaoSuccess) {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					searchMyGoods(true, search_edit.getText().toString());
				}
			});
		} else {
			startActivityForResult(new Intent(this, Tao_Bao_Auth.class),
					tao_bao_auth);
		}
		// The receiver registered here is unregistered in onDestroy.
		registerCloseReceiver("close_send_topic_activity_action");
		BaseTools.collectStringData(this, "10150");
	}

	/**
	 * Pull-to-refresh handler; the key argument is not read, and the edit box text is used
	 * instead. The header is reset right away while the search continues on the executor.
	 */
	protected void OnReceiveData(String key) {
		showLoadingDialog(this);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				searchMyGoods(true, search_edit.getText().toString());
			}
		});
		lv.onRefreshComplete();
	}

	/**
	 * Footer button path: fetches the page after the rows already in al.
	 */
	private void loadMoreDate() {
		showLoadingDialog(this);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				searchMyGoods(false, search_edit.getText().toString());
			}
		});
	}

	/**
	 * Can be called from any thread. The Handler is created inside the UI-thread runnable so it
	 * binds to the main looper, and the dialog closes 200 ms later.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissLoading(Select_TaoBao_Goods.this);
					}
				}, 200);
			}
		});
	}

	/**
	 * 获取淘宝在售商品数据
	 * 
	 * @param isFirstGet
	 *            是否是第一次获取数据
	 * @param q
	 *            搜索关键字
	 */
	private boolean searchMyGoods(final Boolean isFirstGet, String q) {
		// Runs on a worker thread. Without a network it only shows a toast and closes the dialog
		// on the UI thread, leaving the list as it was.
		if (!BaseTools.isNetworkAvailable(Select_TaoBao_Goods.this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LmbToast.makeText(Select_TaoBao_Goods.this,
							R.string.network_no_available, Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}

		// The offset for a follow-up page is the number of rows already loaded; a first fetch
		// starts from zero.
		Object obj_row_count = al != null ? al.size() : 0;
		int row_count2 = 0;
		if (null != obj_row_count) {
			row_count2 = (Integer) obj_row_count;
		}
		int start_row = 0;
		if (isFirstGet) {
			start_row = 0;
		} else {
			start_row = row_count2;
		}

		// A TreeMap keeps the request parameters ordered by key when they are handed to the
		// signer.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("method", "taobao.items.onsale.get");
		params.put("access_token", taobao_token);
		params.put("format", "json");
		params.put("v", "2.0");
		params.put("nick", taobao_nickname);
		params.put("q", q);
		params.put("fields", "num_iid,title,price,pic_url");
		// Pages hold 25 rows and page_no is 1-based. A first fetch asks for page 1; with 50 rows
		// loaded, a follow-up asks for 50 / 25 + 1 = 3.
		params.put("page_no", start_row / 25 + 1 + "");
		params.put("page_size", 25 + "");
		params.put("timestamp", ToolDate.getCurrTime("") + "");
		// The sign covers every parameter added so far, so it has to be added last; if signing
		// throws, sign stays null.
		if (client != null) {
			params.put("app_key", client.getAppKey());
			params.put("session", client.getAppSecret());
			String sign = null;
			try {
				sign = TaobaoUtils.signTopRequestNew(params,
						client.getAppSecret());
			} catch (IOException e) {
				e.printStackTrace();
			}
			params.put("sign", sign);
		}

		try {
			// Blocking POST with 3000 ms connect and read timeouts, which is why this method must
			// stay off the UI thread.
			String str = WebUtils.doPost(this,
					"https://eco.taobao.com/router/rest", params, null, null,
					3000, 3000);

			JSONObject json = new JSONObject(str);
			// An error response ends the call without touching the list. Codes 53 and 44 reopen
			// the authorization screen; any other code, 27 included, is ignored.
			if (json.has("error_response")) {
				int errCode = json.getJSONObject("error_response").getInt(
						"code");
				switch (errCode) {
				case 53:
					startActivityForResult(new Intent(this, Tao_Bao_Auth.class),
							tao_bao_auth);
					break;
				case 27:
					break;
				case 44:
					startActivityForResult(new Intent(this, Tao_Bao_Auth.class),
							tao_bao_auth);
					break;
				default:
					break;
				}
				return false;
			}

			// total_results is stored before the items are parsed, so the footer and scroll checks
			// compare against the new total.
			row_count = json.getJSONObject("items_onsale_get_response").getInt(
					"total_results");
			// A first fetch replaces the rows; a follow-up appends to them.
			if (isFirstGet) {
				al.clear();
			}
			// A response with no items object or no item array adds no rows, as when a keyword
			// matches nothing.
			if (json.getJSONObject("items_onsale_get_response").has("items")
					&& json.getJSONObject("items_onsale_get_response")
							.getJSONObject("items").has("item")) {
				JSONArray jsonArray = json
						.getJSONObject("items_onsale_get_response")
						.getJSONObject("items").getJSONArray("item");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json_item = jsonArray.getJSONObject(i);
					String pic_url = json_item.getString("pic_url");
					String price = json_item.getString("price");
					String title = json_item.getString("title");
					String num_iid = json_item.getString("num_iid");

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("pic_url", pic_url);
					map.put("price", price);
					map.put("title", title);
					map.put("num_iid", num_iid);
					al.add(map);
				}
			}
			// Adapter work happens on the UI thread. A first fetch builds a new adapter over al
			// and shows the empty view when the total is zero; later pages only notify the
			// existing adapter.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFirstGet) {
						adapter = new GoodsAdapter(Select_TaoBao_Goods.this,
								al, lv, R.layout.goods_list_item,
								new String[] { "title" },
								new int[] { R.id.title_tv });
						lv.setAdapter(adapter);
						if (row_count == 0) {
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
			// Footer upkeep: with 60 results, the first page leaves 25 < 60 rows, so the footer is
			// added; once a third page brings al to 60, it is removed. A follow-up fetch never
			// adds it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (moreView != null) {
						if (lv.getFooterViewsCount() > 0
								&& lv.getAdapter() != null
								&& al.size() >= row_count) {
							lv.removeFooterView(moreView);
						} else if (lv.getFooterViewsCount() == 0
								&& isFirstGet == true && al.size() < row_count) {
							lv.addFooterView(moreView);
						}
					}
				}
			});
		} catch (Exception e) {
			// Request and parse failures are only logged; the search-button and keyboard paths
			// close the dialog themselves through hideProgress after this returns.
			Log.d("淘宝认证", "ERROR:" + e.getMessage());
		}
		// Every path returns false, and no caller reads the result.
		return false;

	}

	@Override
	protected void onDestroy() {
		// Drops drawable callbacks and child views under the root layout, then unregisters the
		// close receiver registered in onCreate.
		super.onDestroy();
		unbindDrawables(findViewById(R.id.rl));
		unregisterReceiver(mCloseReceiver);
		System.gc();
	}

	/**
	 * Recurses depth-first: each background drawable's callback is cleared before a group's
	 * children are removed, and errors while removing views are swallowed.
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

		}
	}

	@Override
	public void onClick(View v) {
		// Search button: same flow as the keyboard action, a fresh page-one search for the typed
		// keyword.
		if (v == search_btn) {
			final String search_str = search_edit.getText().toString();
			showLoadingDialog(Select_TaoBao_Goods.this);
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					searchMyGoods(true, search_str);
					hideProgress();
				}
			});
		}
	}

	/**
	 * View holder kept in each row's tag, so recycled rows skip the findViewById calls.
	 */
	private static class Holder {
		public ImageView goods_pic_iv;
		public TextView title_tv, price_tv;
	}

	/**
	 * Binds goods rows to goods_list_item itself rather than through SimpleAdapter's from/to
	 * mapping, and handles row taps.
	 */
	private class GoodsAdapter extends SimpleAdapter {
		private LayoutInflater mlayoutInflater;
		/**
		 * Same list instance as the activity's al, so changes made in searchMyGoods show up after
		 * notifyDataSetChanged.
		 */
		private List<? extends Map<String, ?>> al;
		private Context mContext;
		private LMBPullToRefreshListView lv;

		public GoodsAdapter(Context context,
				List<? extends Map<String, ?>> data,
				LMBPullToRefreshListView lv, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			al = data;
			mContext = context;
			this.lv = lv;
			mlayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (al != null) {
				return al.size();
			} else {
				return 0;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			Holder holder;
			// New rows are inflated and skinned once; recycled rows reuse the holder from the tag.
			if (convertView == null) {
				holder = new Holder();
				view = mlayoutInflater.inflate(R.layout.goods_list_item,
						parent, false);
				holder.price_tv = (TextView) view.findViewById(R.id.price_tv);
				holder.title_tv = (TextView) view.findViewById(R.id.title_tv);
				holder.goods_pic_iv = (ImageView) view
						.findViewById(R.id.goods_pic_iv);
				SkinUtil.setTextColor(holder.title_tv, "gray_2");
				SkinUtil.setTextColor(holder.price_tv, "red_1");
				SkinUtil.injectSkin(view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}

			final String pic_url = (String) al.get(position).get("pic_url");
			final String price = (String) al.get(position).get("price");
			final String title = (String) al.get(position).get("title");
			final String num_iid = (String) al.get(position).get("num_iid");
			holder.title_tv.setText(title);
			holder.price_tv.setText(price);
			// Cache path built from the MD5 of the picture URL; it travels with the picked goods.
			String file_name = FileUtils.getDataDirPATH() + "/lmbang/pic/"
					+ MD5.md5(pic_url);
			final String file_name_f = file_name;
			final ImageView iv = holder.goods_pic_iv;
			// The image loads only for a non-empty URL that is not the bare host, and only while
			// the list is not scrolling. Otherwise the default picture is shown, and the scroll
			// listener loads the image later.
			if (pic_url != null && pic_url.length() > 0
					&& !pic_url.equals(BaseDefine.host) && mBusy == false) {
				// Tagging the image view with num_iid lets the load callback use findViewWithTag
				// to find whichever view currently shows this item.
				holder.goods_pic_iv.setTag(num_iid);
				imageLoader.loadImage(pic_url, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						ImageView imageView = (ImageView) lv
								.findViewWithTag(num_iid);
						if (imageView != null) {
							if (loadedImage != null) {
								imageView.setImageBitmap(loadedImage);
							} else {
								imageView
										.setImageResource(R.drawable.goods_default_pic);
							}
						}
						// The captured view is set as well, so the picture still lands when the
						// tag lookup finds nothing.
						if (loadedImage != null) {
							iv.setImageBitmap(loadedImage);
						} else {
							iv.setImageResource(R.drawable.goods_default_pic);
						}
					}
				});
			} else {
				holder.goods_pic_iv.setTag(num_iid);
				holder.goods_pic_iv
						.setImageResource(R.drawable.goods_default_pic);
			}
			// Row tap: forSend mode opens the topic sender with the goods and bid and keeps this
			// screen open; any other mode returns the fields as RESULT_OK and finishes.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String type = getIntent().getStringExtra("type");
					if ("forSend".equals(type)) {
						TaoBaoGoods goods = new TaoBaoGoods();
						goods.price = price;
						goods.title = title;
						goods.num_iid = num_iid;
						goods.file_name = file_name_f;
						goods.pic_url = pic_url;
						String bid = getIntent().getStringExtra("bid");
						// from defaults to -1 when the extra is missing.
						int from = getIntent().getIntExtra("from", -1);
						SendTopicTaobaoActivity.startInstance(
								Select_TaoBao_Goods.this, bid, goods, from);
					} else {
						Intent data = new Intent();
						data.putExtra("price", price);
						data.putExtra("title", title);
						data.putExtra("num_iid", num_iid);
						data.putExtra("file_name", file_name_f);
						data.putExtra("pic_url", pic_url);
						setResult(RESULT_OK, data);
						finish();
					}
				}
			});
			return view;
		}

	}

	/**
	 * Tracks scroll state for mBusy, loads images for visible rows once scrolling settles, and
	 * fetches the next page when the last position becomes visible.
	 */
	class MyOnScrollListener implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				mBusy = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mBusy = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				mBusy = true;
				break;
			}

			// Images are loaded for the visible rows when the list goes idle, when it is at the
			// top, or when the visible span runs past the adapter count.
			int firstVisViewIndex = view.getFirstVisiblePosition();
			final int visItemCount = view.getChildCount();
			if (adapter != null) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						|| visItemCount + firstVisViewIndex > adapter
								.getCount() || firstVisViewIndex == 0) {
					mBusy = false;
					int startIndex = view.getFirstVisiblePosition();
					int endIndex = view.getLastVisiblePosition();
					// Positions count the pull-to-refresh header as 0, so list position i shows al
					// row i - 1, and its child index is i - startIndex.
					for (int i = startIndex; i <= endIndex; i++) {
						// 跳过下拉刷新头部
						if (i < 1) {
							continue;
						}
						// 最后一项为“加载更多”时不加载图片
						if (i == endIndex) {
							if (view.getChildAt(i - startIndex).equals(
									moreView)) {
								break;
							}
						}
						// The bounds check keeps positions past the data, such as the footer, from
						// indexing al.
						if (i - 1 < al.size()) {
							String url = (String) (al.get(i - 1)
									.get("pic_url"));
							final String num_iid = (String) (al.get(i - 1)
									.get("num_iid"));
							final ImageView iv = (ImageView) view.getChildAt(
									i - startIndex).findViewById(
									R.id.goods_pic_iv);

							if (iv != null) {
								// Same load rule and tag lookup as in getView.
								if (url != null && url.length() > 0
										&& !url.equals(BaseDefine.host)
										&& mBusy == false) {
									iv.setTag(num_iid);
									imageLoader.loadImage(url,
											new SimpleImageLoadingListener() {
												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														Bitmap loadedImage) {
													super.onLoadingComplete(
															imageUri, view,
															loadedImage);
													ImageView imageView = (ImageView) lv
															.findViewWithTag(num_iid);
													if (imageView != null) {
														if (loadedImage != null) {
															imageView
																	.setImageBitmap(loadedImage);
														} else {
															imageView
																	.setImageResource(R.drawable.goods_default_pic);
														}
													}
													if (loadedImage != null) {
														iv.setImageBitmap(loadedImage);
													} else {
														iv.setImageResource(R.drawable.goods_default_pic);
													}
												}
											});
								} else {
									iv.setImageResource(R.drawable.goods_default_pic);
								}
							}
						}
					}
				}
			}

			if (al == null)
				return;
			// A page is fetched when the last list position is visible, fewer rows than
			// total_results are loaded, and no scroll-triggered load is running; isRefreshing is
			// cleared on the worker once the fetch returns.
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& al.size() < row_count && isRefreshing == false) {
				isRefreshing = true;
				showLoadingDialog(Select_TaoBao_Goods.this);
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						searchMyGoods(false, search_edit.getText().toString());
						isRefreshing = false;
					}
				});
			}
		}

		/**
		 * No per-scroll work; everything is done on scroll state changes.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the Tao_Bao_Auth screen are handled here.
		if (requestCode == tao_bao_auth) {
			if (resultCode == RESULT_OK) {
				// The seller check runs on the shared executor because it makes a blocking
				// request.
				BaseTools.getExecutorService().execute(new Runnable() {
					@Override
					public void run() {
						try {
							final String nick = data.getStringExtra("nick");
							final String userId = data
									.getStringExtra("userId");
							final String accessToken = data
									.getStringExtra("accessToken");
							// Asks taobao.user.seller.get for has_shop and consumer_protection,
							// using the newly issued token.
							Map<String, String> params = new HashMap<String, String>();
							params.put("method", "taobao.user.seller.get");
							params.put("access_token", accessToken);
							params.put("format", "json");
							params.put("v", "2.0");
							params.put("fields", "consumer_protection,has_shop");
							String str = WebUtils.doPost(
									Select_TaoBao_Goods.this,
									"https://eco.taobao.com/router/rest",
									params, null, null, 3000, 3000);
							JSONObject json = new JSONObject(str);
							boolean has_shop = json
									.getJSONObject("user_seller_get_response")
									.getJSONObject("user").getBoolean(
											"has_shop");
							boolean consumer_protection = json
									.getJSONObject("user_seller_get_response")
									.getJSONObject("user").getBoolean(
											"consumer_protection");
							// Both flags must be true. A user without a shop gets the no-shop
							// message even if the other flag is also false; a shop without
							// consumer protection gets the second message. Neither failure closes
							// the screen.
							if (has_shop && consumer_protection) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										LmbToast.makeText(
												Select_TaoBao_Goods.this, "认证成功",
												Toast.LENGTH_LONG).show();
										// Credentials are saved and copied into the fields before
										// searching, since searchMyGoods reads the fields.
										BaseTools
												.saveTaoBaoInfo(
														Select_TaoBao_Goods.this,
														nick, accessToken, userId); // 保存授权

										taobao_nickname = nick;
										taobao_token = accessToken;
										taobao_uid = userId;
										executorService
												.execute(new Runnable() {
													@Override
													public void run() {
														searchMyGoods(
																true,
																search_edit
																		.getText()
																		.toString());
													}
												});
									}
								});
							} else if (!has_shop) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										LmbToast.makeText(
												Select_TaoBao_Goods.this,
												"认证失败，该用户没有店铺",
												Toast.LENGTH_LONG).show();
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										LmbToast.makeText(
												Select_TaoBao_Goods.this,
												"认证失败，该用户没有参加消保",
												Toast.LENGTH_LONG).show();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				// A cancelled or failed authorization leaves no account to list goods for, so the
				// screen closes.
				LmbToast.makeText(Select_TaoBao_Goods.this, "认证失败",
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
}
