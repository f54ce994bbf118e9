/*
 * Searches users by the keyword passed in the launching intent, lists them 25 per page in a
 * pull-to-refresh list, and sends the current content to whichever user is tapped and confirmed.
 * Every network call blocks, so search() and share() run on new threads and hand toasts and view
 * changes back through runOnUiThread. The list al, the server total row_count and the isRefreshing
 * flag are shared between those threads and the UI callbacks. The progress overlay progress_ll is
 * shown before each request and hidden later by hideProgress().
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.PullToRefreshListView.OnRefreshListener;
import com.lanravo.mallLib.MaMaHelp.domain.ShareContent;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.widget.EmojiUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchShareUser extends BaseActivity implements OnClickListener {
	private String tag = "SearchShareUser";
	private ImageView back;
	private PullToRefreshListView lv;
	private SearchUserAdapter adapter;
	private String search_content;
	private int fontSize;
	private LinearLayout progress_ll;
	private View moreView;
	private Button more_btn;
	private ProgressBar pb;
	/**
	 * Static, so every instance of this activity shares it; it holds data_count from the last
	 * successful search and is compared with al.size() to decide whether more pages exist.
	 */
	private static int row_count = 0;
	/**
	 * Backing rows for the adapter, one map per user with the keys written in search(); worker
	 * threads append to it and the adapter reads it on the UI thread.
	 */
	ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	/** 是否正在加载更多 */
	private Boolean isRefreshing = false;
	private String share_tid; //主题贴tid
	private String share_cid; //父帖cid
	private int share_lou; //楼层号
	/**
	 * Defaults to 13 when the extra is absent; the row click dialog only has texts for 13 and 10.
	 */
	private int share_type; //表示是“求助”还是“分享”类型

	/**
	 * When non-null, share() first posts it as a message to the group-chat host.
	 */
	private ShareContent share_content = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here and again in onResume so the crash handler records this screen while it is in
		// front.
		CrashHandler.current_classname = tag;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		fontSize = Tools.dip2px(this, 18);
		setContentView(R.layout.search_topic);
		Intent intent = this.getIntent();
		if (intent != null) {
			if (intent.hasExtra("shareContent")) {
				this.share_content = (ShareContent) intent.getSerializableExtra("shareContent");
			}
			search_content = intent.getStringExtra("search_content");
			share_tid = intent.getStringExtra("tid");
			share_cid = intent.getStringExtra("cid");
			// A floor of 0 makes share() send cid "0" instead of share_cid.
			share_lou = intent.getIntExtra("floor", 0);
			share_type = intent.getIntExtra("type", 13);
		}
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		// Pulling down reloads from page one and replaces the current rows.
		lv.setonRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.VISIBLE);
		// Returning true consumes every touch, so the list underneath cannot be used while the
		// overlay is visible.
		progress_ll.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Footer with a load-more button; it is attached to the list only by search() when the
		// first page leaves rows still to fetch.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		pb = (ProgressBar) moreView.findViewById(R.id.pb);
		more_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMoreDate();
			}
		});
		// The first load runs off the UI thread because HttpRequest.sendPostRequest waits for the
		// response.
		new Thread(new Runnable() {
			public void run() {
				search(true);
			}
		}).start();
		Login.drawable_repeat(this, R.drawable.repeat_background, lv);
	}

	/**
	 * Restarts the search at page one; onRefreshComplete is called right away rather than after
	 * the thread finishes, so the overlay is what shows progress.
	 */
	protected void OnReceiveData(String s) {
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				search(true);
			}
		}).start();
		lv.onRefreshComplete();
	}

	/**
	 * Appends the next page to al from a worker thread.
	 */
	private void loadMoreDate() {
		new Thread(new Runnable() {
			public void run() {
				search(false);
			}
		}).start();
	}

	/**
	 * Callable from any thread: the Handler is created inside the UI-thread runnable, so the
	 * delayed hide also runs on the main looper, 200 ms later.
	 */
	private void hideProgress() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				Handler x = new Handler();
				x.postDelayed(new Runnable() {
					public void run() {
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	/**
	 * Blocking; call only from a worker thread. With first true it requests page one and clears al
	 * on success; otherwise it asks for the page after the rows already held and appends them.
	 */
	private Boolean search(Boolean first) {
		if (!Tools.isNetworkAvailable(SearchShareUser.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(SearchShareUser.this, R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return false;
		}
		// The page offset comes from rows already loaded; a fresh search resets it to zero.
		int count = 0;
		if (al != null) {
			count = al.size();
		}
		if (first) {
			count = 0;
		}
		String uriAPI = Define.host + "/find/";
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("s", search_content);
			hashMap.put("t", "3");
			// Example: with 50 rows held and first false, count is 50, so p is 50 / 25 + 1 = 3;
			// with first true p is 1.
			hashMap.put("p", (count / 25 + 1) + "");
			hashMap.put("ps", "25");
			String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(SearchShareUser.this, "网络繁忙,请稍后再试!", 0).show();
						hideProgress();
					}
				});
				return false;
			}
			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				final JSONObject data = jsonObject.getJSONObject("data");
				// Stored before the rows are parsed, so the footer and scroll checks compare
				// against the newest total.
				row_count = data.getInt("data_count");
				try {
					// Cleared only after a response with ret "0", so a failed refresh leaves the
					// old rows in place.
					if (first) {
						al.clear();
					}
					JSONArray array = data.getJSONArray("data_list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject mjsonObject = array.getJSONObject(i);
						String nickname = mjsonObject.getString("nickname");
						String uid = mjsonObject.getString("uid");
						String bangs = mjsonObject.getString("bangs");
						String favorites = mjsonObject.getString("favorites");
						String idolnum = mjsonObject.getString("idolnum");
						String fansnum = mjsonObject.getString("fansnum");
						String signature = mjsonObject.getString("signature");
						// Emoji tags are converted first, then the text is parsed as HTML with
						// emojiGetter as the image getter, and the resulting spanned text is
						// stored.
						signature = EmojiUtils.convertTag(this, signature);
						CharSequence signature_spanned = Html.fromHtml(signature, emojiGetter, null);
						String face = mjsonObject.getString("face");
						// Kept as boxed Integer and Long because getView casts them back to those
						// exact types.
						int bbtype = mjsonObject.getInt("bbtype");
						long bbbirthday = mjsonObject.getLong("bbbirthday");
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("nickname", nickname);
						map.put("uid", uid);
						map.put("bangs", bangs);
						map.put("favorites", favorites);
						map.put("idolnum", idolnum);
						map.put("fansnum", fansnum);
						map.put("face", face);
						map.put("bbtype", bbtype);
						map.put("bbbirthday", bbbirthday);
						map.put("signature", signature_spanned);
						al.add(map);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							if (first) {
								// The first page builds a new adapter over al; the title mapping
								// passed here is not used for binding, since getView fills each
								// row itself.
								adapter = new SearchUserAdapter(SearchShareUser.this,SearchShareUser.this, al, R.layout.share_list_item, new String[] { "title" }, new int[] { R.id.title_tv });
								lv.setAdapter(adapter);
								hideProgress();
							} else {
								adapter.notifyDataSetChanged();
								hideProgress();
							}
						}
					});
					// Example: row_count 60, first page gives 25 rows, no footer yet, so it is
					// added; after page three al holds 60, which is at least 60, so it is removed.
					runOnUiThread(new Runnable() {
						public void run() {
							if (moreView != null) {
								if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null && al.size() >= row_count) {
									lv.removeFooterView(moreView);
								} else if (lv.getFooterViewsCount() == 0 && first && al.size() < row_count) {
									lv.addFooterView(moreView);
								}
							}
						}
					});
				} catch (JSONException e) {
					// A bad field stops parsing; rows already appended stay in al and the server
					// msg is shown.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(SearchShareUser.this, msg, 1).show();
							hideProgress();
						}
					});
				}
			} else if (ret.equals("100001")) {
				// Code 100001 ends this screen and opens Login; finish and startActivity are
				// called from the worker thread here.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_3(SearchShareUser.this, R.string.network_not_log_or_log_timeout, 1).show();
					}
				});
				finish();
				Intent intent = new Intent(this, Login.class); 
				startActivity(intent);
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(SearchShareUser.this, msg, 1).show();
						hideProgress();
					}
				});
			}
		} catch (final Exception e) {
			// Any other failure, such as a network error or a missing JSON key, shows the
			// exception message, or a fixed string when it has none.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						Toast.makeText_2(SearchShareUser.this, e.getMessage().toString(), 1).show();
					} else {
						Toast.makeText_3(SearchShareUser.this, R.string.network_request_faild, 1).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	}

	/**
	 * Loads the next page when scrolling changes state with the last position visible, fewer than
	 * row_count rows held, and no load already running.
	 */
	class MyOnScrollListener implements OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (adapter != null) {
				int itemsLastIndex = view.getLastVisiblePosition();
				// getCount includes the footer, so this matches when the footer or the last row is
				// the last visible position.
				if (itemsLastIndex == view.getCount() - 1 && al.size() < row_count && !isRefreshing) {
					// Set on the UI thread and cleared on the worker after search returns, which
					// keeps repeated scroll events from starting parallel loads.
					isRefreshing = true;
					progress_ll.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						public void run() {
							search(false);
							isRefreshing = false;
							hideProgress();
						}
					}).start();
				}
			}
		}
	}

	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;
		CmccDataStatistics.onStart(this);
	}

	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Releases drawable callbacks and child views under the root layout so the views can be
	 * collected after the activity ends.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * Clears background callbacks depth-first, then removes the children; errors are swallowed
	 * because AdapterView subclasses throw from removeAllViews.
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

	/**
	 * 用于设置适配器
	 * */
	private class SearchUserAdapter extends SimpleAdapter {
		Activity mActivity;
		private Context mContext;
		private List<? extends Map<String, ?>> al;
		private LayoutInflater inflater;

		/**
		 * Keeps the same list it was given, which is al, so rows appended later show up after
		 * notifyDataSetChanged.
		 */
		public SearchUserAdapter(Activity activity, Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			al = data;
			this.mActivity = activity;
			this.mContext = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Caches a row's child views in the row's tag so a recycled row skips findViewById.
		 */
		class ViewHolder {
			ImageView member_touXiang;
			TextView name_tv;
			TextView baobao_month_tv;
		}

		/**
		 * Reuses convertView when the list offers one and rebinds every field, because a recycled
		 * row still shows its last user.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder hv;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.share_list_item, parent,false);
				hv = new ViewHolder();
				hv.member_touXiang = (ImageView) convertView.findViewById(R.id.member_touXiang);
				hv.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				hv.baobao_month_tv = (TextView) convertView.findViewById(R.id.baobao_month_tv);
				convertView.setTag(hv);
			} else {
				hv = (ViewHolder) convertView.getTag();
			}
			final String nickname = (String) al.get(position).get("nickname");
			hv.name_tv.setText(nickname);
			int bbtype = (Integer)al.get(position).get("bbtype");
			long bbbirthday = (Long)al.get(position).get("bbbirthday");
			final String face = (String) al.get(position).get("face");
			// search() never stores group_name, so group is null here and the tag string begins
			// with "null" followed by face.
			final String group = (String) al.get(position).get("group_name");
			final String uid = (String) al.get(position).get("uid");
			// 3 and 2 add a text formatted from bbbirthday only when it is positive; 1, 4 and 0
			// get fixed labels; any other value clears the field.
			if (bbtype == 3) {
				if (bbbirthday > 0) {
					hv.baobao_month_tv.setText("宝宝"+ Tools.formatBaoBaoStampString(mContext, bbbirthday, false));
				} else {
					hv.baobao_month_tv.setText("");
				}
			} else if (bbtype == 2) {
				if (bbbirthday > 0) {
					hv.baobao_month_tv.setText("怀孕"+ Tools.formatYuChangStampString(mContext, bbbirthday, false));
				} else {
					hv.baobao_month_tv.setText("");
				}
			} else if (bbtype == 1) {
				hv.baobao_month_tv.setText("备孕中");
			} else if (bbtype == 4) {
				hv.baobao_month_tv.setText("未婚");
			} else if (bbtype == 0) {
				hv.baobao_month_tv.setText("其他");
			} else {
				hv.baobao_month_tv.setText("");
			}
			// An empty face, or one equal to the bare host, gets the default head without loading.
			if (face != null && face.length() > 0 && !face.equals(Define.host)) {
				hv.member_touXiang.setTag(group+face);
				imageLoader.loadImage(face, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri,view,loadedImage);
						// Rows are recycled, so the callback looks up whichever view now carries
						// this tag before setting the bitmap.
						ImageView imageViewByTag = (ImageView)lv.findViewWithTag(group+face);
						if (imageViewByTag != null) {
							if(loadedImage!=null){
								imageViewByTag.setImageBitmap(loadedImage);
							}  else{
								imageViewByTag.setImageResource(R.drawable.default_user_head);
							}
						}
						if(loadedImage==null){
							hv.member_touXiang.setImageResource(R.drawable.default_user_head);
						} else{
							hv.member_touXiang.setImageBitmap(loadedImage);
						}
					}
				});
			} else {
				hv.member_touXiang.setTag(group+face); 
				hv.member_touXiang.setImageResource(R.drawable.default_user_head);
			}
			// Reattached on every bind so the dialog uses this row's nickname and uid, not those
			// of the row the view showed earlier.
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					// For any other share_type the dialog has no title, message or cancel button,
					// only the confirm button.
					if(share_type == 13){
						builder.setTitle("分享");
						builder.setMessage("您确定向"+ nickname + "分享该内容吗？");
						builder.setNegativeButton("取消分享", null);
					} else if(share_type == 10){
						builder.setTitle("求助");
						builder.setMessage("您确定向"+ nickname + "求助吗？");
						builder.setNegativeButton("取消", null);
					}
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							progress_ll.setVisibility(View.VISIBLE);
							// share() blocks, so it runs on a worker thread, and the overlay is
							// hidden when it returns.
							new Thread(new Runnable() {
								public void run() {
									share(uid);
									hideProgress();
								}
							}).start();
						}
					});
					builder.create().show();
				}
			});
			return convertView;
		}
	}
	/**
	 * 分享到某人
	 * @param uid
	 */
	private Boolean share(String uid){
		// Runs on a worker thread. With share_content set it first posts a group-chat message and
		// returns true on success; otherwise it reaches the topic share request below.
		if (!Tools.isNetworkAvailable(SearchShareUser.this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(SearchShareUser.this, R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return false;
		}

		//调用新的APP内分享
		if(share_content != null){
			// The payload nests three objects: the outer one carries gid and type, its data is the
			// chat message, and that message's ctt field holds the content object serialized as a
			// string.
			String uriAPI = Define.group_chat_host + "/msg/share";
			try{
				JSONObject jSONObject = new JSONObject();
				JSONObject mjSONObject = new JSONObject();

				JSONObject cttSONObject = new JSONObject();
				if (share_content != null) {
					try {
						cttSONObject.put("type", share_content.type);
						String id;
						// For type "14" the id is sent with the prefix "4:"; other types send the
						// id unchanged.
						if ("14".equals(share_content.type)) {
							id = "4:" + share_content.id;
						} else {
							id = share_content.id;
						}
						cttSONObject.put("id", id);
						cttSONObject.put("title", share_content.title);
						cttSONObject.put("desc", share_content.desc);
						cttSONObject.put("pic", share_content.pic);
						cttSONObject.put("width", share_content.width);
						cttSONObject.put("height", share_content.height);
						// A floor holding the literal text "null" is sent as an empty string.
						if ("null".equals(share_content.floor)) {
							cttSONObject.put("floor", "");
						} else {
							cttSONObject.put("floor", share_content.floor);
						}
						cttSONObject.put("from", "来自" + share_content.from);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}


				mjSONObject.put("mtype", "103");
				mjSONObject.put("text", "");
				mjSONObject.put("ctt", cttSONObject.toString());
				mjSONObject.put("uid", Login.getUid(this));
				mjSONObject.put("face", Login.getFace(this));
				mjSONObject.put("uname", Login.getNickname(this));
				// The client id is the current time in milliseconds, so each message gets a new
				// one.
				mjSONObject.put("cid", System.currentTimeMillis()+"");
				mjSONObject.put("gid", uid);
				jSONObject.put("gid", uid);
				jSONObject.put("type", "1");
				jSONObject.put("data", mjSONObject);

				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("msg", jSONObject.toString());
				hashMap.put("type", "2");

				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				Logcat.v("strResultstrResult" + strResult);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					showShortToast(R.string.network_busy_wait);
					return false;
				}
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				// Success finishes the screen and returns, so the topic share below is not sent.
				if ("0".equals(ret)) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(SearchShareUser.this, "分享成功", 0).show();
							hideProgress();
							SearchShareUser.this.finish();
						}
					});
					return true;
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(SearchShareUser.this, msg, 1).show();
						}
					});
				}
			} catch (ConnectTimeoutException e) {
				// A connect timeout shows its own message and then continues to the topic share
				// request.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(SearchShareUser.this, "请求超时", 1).show();
					}
				});
			} catch (UnknownHostException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(SearchShareUser.this, "网络繁忙,请稍后再试！", 0).show();
					}
				});
				// An unknown host returns here, so the topic share is skipped.
				return false;
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null && e.getMessage().toString() != null) {
							Toast.makeText_2(SearchShareUser.this, e.getMessage().toString(), 1).show();
						} else {
							Toast.makeText_3(SearchShareUser.this, R.string.network_request_faild, 1).show();
						}
					}
				});
			}
		}


		// Reached when share_content is null or when the group-chat attempt did not return.
		try {
			String uriAPI = Define.host + "/topic/share/user";
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			// Example: floor 0 sends cid "0", while floor 5 sends the cid from the intent along
			// with floor "5".
			if (share_lou == 0) {
				hashMap.put("cid", "0");
			} else {
				hashMap.put("cid", share_cid);
			}
			hashMap.put("tid", share_tid);
			hashMap.put("floor", share_lou + "");
			hashMap.put("uid", uid);
			hashMap.put("type", "13");
			String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
			JSONObject jsonObject;
			try {

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(SearchShareUser.this, "分享成功", 0).show();
						hideProgress();
						SearchShareUser.this.finish();
					}
				});

				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(SearchShareUser.this, "网络繁忙,请稍后再试!", 0).show();
						hideProgress();
					}
				});
				return false;
			}
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			if ("0".equals(ret)) {
				hideProgress();
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_3(SearchShareUser.this, R.string.network_not_log_or_log_timeout, 1).show();
					}
				});
				finish();
				Intent intent = new Intent(this, Login.class); 
				startActivity(intent);
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(SearchShareUser.this, msg, 1).show();
						hideProgress();
					}
				});
			}
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null) {
						Toast.makeText_2(SearchShareUser.this, e.getMessage().toString(), 1).show();
					} else {
						Toast.makeText_3(SearchShareUser.this, R.string.network_request_faild, 1).show();
					}
					hideProgress();
				}
			});
		}
		return false;
	}

	/**
	 * Left empty; views are set up in onCreate instead.
	 */
	@Override
	protected void initViews() {

	}
}
