/*
 * Shows an expandable list of people to share content with, then sends the share to the person the
 * user picks. Each fetch of up to 25 entries runs on a worker thread. It fills the shared groups
 * and childs collections, then posts footer and adapter updates to the UI thread. A first fetch
 * rebuilds the adapter, and later pages only notify it. Tapping a row stores its uid in myUid and
 * opens dialog 336; its ok button runs shareToGroup on a new thread. The result comes back to
 * handler as message 337 or 338, and canShare keeps a second send from starting before the first
 * ends.
 */
package com.lanravo.MaMaHelp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.domain.ShareContent;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.EmojiTextView;
import com.lanravo.utils.HttpRequest;
import com.lanravo.widget.EmojiUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the back button, the search field and the dialog's buttons, because the
 * activity registers itself and compares the clicked view by identity.
 */
public class Share_list extends BaseActivity implements OnClickListener {
	private String tag = "Share_list";
	ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	private Button back;
	private EditText search_edit;
	private RelativeLayout rl;
	private TextView bang_name;
	private ImageButton circleBtn;
	private LinearLayout progress_ll;
	private LinearLayout initProgressLL;
	private Animation mAnimation;
	private Boolean isRefreshing = false;
	private ExpandableListView expandableListView;
	/**
	 * Group titles in display order; the adapter holds this same list, so clearing or appending
	 * here changes what the list shows after the next notify or rebuild.
	 */
	public ArrayList<String> groups = new ArrayList<String>();
	private static int row_count = 0;
	/**
	 * Maps each title in groups to its rows; every row map holds uid, nickname, face, group_name,
	 * bbtype as Integer and bbbirthday as Long, and getChildView casts them back to those types.
	 */
	private HashMap<String, ArrayList<HashMap<String, Object>>> childs = new HashMap<String, ArrayList<HashMap<String, Object>>>();
	private View moreView;
	private Button more_btn;
	/**
	 * Page number sent as p; getShareList resets it to 1 for a first fetch and increments it
	 * before each later fetch, so the first load-more asks for page 2.
	 */
	private int current_page_no = 1;
	private Button cancel_btn;
	private Button ok_btn;
	private EditText contentET;
	private ImageView share_image;
	private EmojiTextView share_title_tv;
	/**
	 * Filled from the shareContent extra when present; when it stays null, shareToGroup sends an
	 * empty ctt object.
	 */
	private ShareContent share_content = null;
	private EmojiTextView share_content_tv;
	/**
	 * share_type and the three fields below come from the launching intent and are passed on
	 * unchanged to InputShareUser; share_type also picks the title, the recent group's name and
	 * the type parameter of the list request.
	 */
	private int share_type;
	private String share_cid;
	private String share_tid;
	private int share_lou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this screen's tag in a static field of CrashHandler; onResume stores it again, so
		// it names this screen after the user returns to it.
		CrashHandler.current_classname=tag;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_list);
		bang_name = (TextView) findViewById(R.id.bang_name);
		back = (Button) findViewById(R.id.back);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setOnClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.rl);
		back.setOnClickListener(this);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Consumes every touch while the overlay is visible, so taps don't reach the list
		// underneath during a request.
		progress_ll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		// Visible from the start and hidden only by hideProgress once the first list fetch ends.
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			if(intent.hasExtra("shareContent")){
				share_content = (ShareContent)intent.getSerializableExtra("shareContent");
			}
			share_tid = intent.getStringExtra("tid");
			share_cid = intent.getStringExtra("cid");
			share_lou = intent.getIntExtra("floor", 0);
			// Defaults to 13 when no type extra is given; a value other than 13 or 10 keeps the
			// title text from the layout.
			share_type = intent.getIntExtra("type", 13);
			if(share_type==13){
				bang_name.setText("分享给");
			}else if(share_type==10){
				bang_name.setText("求助于");
			}
		}

		// The load-more footer is attached only by getShareList, after a first fetch returns at
		// least 25 fans, and is removed once a page has fewer.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logcat.v("load   more ");
				loadMoreDate();
			}
		});
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		// onResume runs the same first-page fetch each time the screen comes back to the
		// foreground.
		getShareListData();
		Login.drawable_repeat(Share_list.this, R.drawable.repeat_background,rl);

	}

	/**
	 * Runs a first-page fetch on the pool, then hides both overlays whatever the outcome, because
	 * getShareList catches its own exceptions and returns normally.
	 */
	private void getShareListData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				getShareList(true);
				hideProgress();
			}
		});
	}

	@Override
	protected void initViews() {

	}

	protected void OnReceiveData(String str) {
		// The overlay and spinner are shown before the worker thread starts, so progress stays
		// visible until hideProgress runs after the reload.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(Share_list.this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getShareList(true);
				hideProgress();
			}
		}).start();

	}

	/**
	 * 查看更多
	 */
	private void loadMoreDate() {
		// Works like a refresh, except that getShareList(false) advances current_page_no and
		// appends the next page's fans to the existing groups instead of clearing them.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(Share_list.this, circleBtn, mAnimation);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getShareList(false);
				hideProgress();
			}
		}).start();
	}

	private void hideProgress() {
		// Posted to the UI thread because every caller runs on a worker thread; hiding an overlay
		// that is already gone has no effect.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				initProgressLL.destroyDrawingCache();

				progress_ll.setVisibility(View.GONE);
				initProgressLL.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Walks the root layout, clearing background drawable callbacks and removing child views,
		// so the drawables no longer point at this activity's views.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * Depth-first: each child is unbound before its parent group removes all its children; an
	 * exception in the walk stops it at that point without reaching onDestroy.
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
		if (v == back) {
			this.finish();
		} else if (v == search_edit) {
			// Passes every share parameter this screen received on to InputShareUser, started with
			// the new-task flag.
			Intent intent = new Intent(this, InputShareUser.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(share_content!=null){
				intent.putExtra("shareContent", share_content);
			}
			intent.putExtra("tid", share_tid);
			intent.putExtra("cid", share_cid);
			intent.putExtra("floor", share_lou);
			intent.putExtra("type", share_type);
			startActivity(intent);
		} else if (v == cancel_btn) {
			// removeDialog drops the managed dialog rather than just dismissing it, so
			// onCreateDialog builds fresh views on the next tap.
			removeDialog(336);
		} else if (v == ok_btn && canShare) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// shareToGroup blocks on the network, so it runs off the UI thread; the
					// outcome goes back through handler as 337 for success and 338 otherwise.
					if (shareToGroup("2", myUid)) {
						Message msg = Message.obtain();
						msg.what = 337;
						handler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = 338;
						handler.sendMessage(msg);
					}
				}
			}).start();
			canShare = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 on every return to the screen; the analytics session calls follow.
		getShareListData();
		MobclickAgent.onResume(this);
		CrashHandler.current_classname=tag;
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

	/**
	 * Fetches one page of 25 entries from /topic/share/historyuser and updates groups and childs
	 * on the calling worker thread, posting every view change to the UI thread. A first fetch
	 * clears both collections, reads historyuser_list into one recent group and fans_list into the
	 * fans group. A later fetch reads only fans. Every path returns false, and failures show a
	 * toast.
	 */
	private boolean getShareList(final Boolean isFirstGet) {
		// With no network no request is sent, and the lists keep their current content.
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(R.string.network_no_available);
		} else {
			String uriAPI = Define.host + "/topic/share/historyuser";

			try {
				// The counter changes before the request is sent; after a first fetch and two
				// load-mores it is 3.
				if (isFirstGet) {
					current_page_no = 1;
				} else
					current_page_no++;
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("p", current_page_no + "");
				// Page size 25 is the same threshold the footer check uses: a fans page of 25 or
				// more keeps or adds the load-more footer.
				hashMap.put("ps", "25");
				hashMap.put("type", share_type + "");

				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				Log.v("share", "返回数据  " + strResult);
				JSONObject jsonObject = null;
				// A reply that is not JSON shows a busy-network toast and ends the fetch before
				// groups or childs are touched.
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(Share_list.this, "网络繁忙,请稍后再试!", 0).show();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				// ret 0 means success, 100001 opens Login with a not-logged-in toast, and any
				// other value shows the server's msg.
				if (ret.equalsIgnoreCase("0")) {
					JSONObject temp_jsonObject;
					try {
						// Only a first fetch clears, so rows from load-more pages add to the fans
						// already listed.
						if (isFirstGet) {
							groups.clear();
							childs.clear();
						}

						if (isFirstGet) {
							JSONArray array_historyuser_list = jsonObject.getJSONObject("data")
									.getJSONArray("historyuser_list");
							for (int j = 0; j < array_historyuser_list.length(); j++) {
								temp_jsonObject = array_historyuser_list.getJSONObject(j);
								String uid = temp_jsonObject.getString("uid");
								String nickname = temp_jsonObject.getString("nickname");
								String face = temp_jsonObject.getString("face");
								int bbtype = temp_jsonObject.getInt("bbtype");
								long bbbirthday = temp_jsonObject.getLong("bbbirthday");
								// All recent entries share one group, whose title depends on
								// share_type; the first entry creates the group and its list, and
								// later ones append to it.
								String group_name = "最近分享";
								if (share_type == 13) {
									group_name = "最近分享";
								} else if (share_type == 10) {
									group_name = "最近求助";
								}

								if (groups.contains(group_name)) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("uid", uid);
									map.put("group_name", group_name);
									map.put("nickname", nickname);
									map.put("face", face);
									map.put("bbtype", bbtype);
									map.put("bbbirthday", bbbirthday);
									childs.get(group_name).add(map);
								} else {
									groups.add(group_name);
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("uid", uid);
									map.put("nickname", nickname);
									map.put("face", face);
									map.put("group_name", group_name);
									map.put("bbtype", bbtype);
									map.put("bbbirthday", bbbirthday);

									childs.put(group_name, new ArrayList<HashMap<String, Object>>());
									childs.get(group_name).add(map);
								}
							}
						}
						final JSONArray array_fans_list;
						// fans_list has a different shape per call: on a first fetch it is the
						// entry array itself, and on later pages the code takes its element at
						// index 1 as the entry array.
						if (isFirstGet) {
							array_fans_list = jsonObject.getJSONObject("data").getJSONArray("fans_list");
						} else {
							JSONArray listArray = jsonObject.getJSONObject("data").getJSONArray("fans_list");
							array_fans_list = listArray.getJSONArray(1);
						}

						for (int i = 0; i < array_fans_list.length(); i++) {
							temp_jsonObject = array_fans_list.getJSONObject(i);
							String uid = temp_jsonObject.getString("uid");
							String nickname = temp_jsonObject.getString("nickname");
							String face = temp_jsonObject.getString("face");
							int bbtype = temp_jsonObject.getInt("bbtype");
							long bbbirthday = temp_jsonObject.getLong("bbbirthday");
							String group_name = "粉丝";

							// The fans group is created by its first entry, so after a first fetch
							// it follows the recent group; a reply with no entries in either list
							// leaves groups empty.
							if (groups.contains(group_name)) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("uid", uid);
								map.put("group_name", group_name);
								map.put("nickname", nickname);
								map.put("face", face);
								map.put("bbtype", bbtype);
								map.put("bbbirthday", bbbirthday);
								childs.get(group_name).add(map);
							} else {
								groups.add(group_name);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("uid", uid);
								map.put("nickname", nickname);
								map.put("face", face);
								map.put("group_name", group_name);
								map.put("bbtype", bbtype);
								map.put("bbbirthday", bbbirthday);
								childs.put(group_name, new ArrayList<HashMap<String, Object>>());
								childs.get(group_name).add(map);
							}
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// This runnable is posted before the adapter runnable, so on a
								// first fetch the footer goes in before setAdapter. A first page
								// of 25 fans adds it, and a later page of 12 removes it.
								if (expandableListView.getFooterViewsCount() > 0
										&& expandableListView.getAdapter() != null && array_fans_list.length() < 25) {
									expandableListView.removeFooterView(moreView);
								} else if (expandableListView.getFooterViewsCount() == 0 && isFirstGet
										&& array_fans_list.length() >= 25) {
									expandableListView.addFooterView(moreView);

								}
							}
						});
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A first fetch builds a new adapter over the same groups and
								// childs objects and expands every group; the group click listener
								// returns true, so taps on a group header don't collapse it.
								if (isFirstGet) {
									treeViewAdapter = new ShareListViewAdapter1(Share_list.this, childs, groups,
											expandableListView, Share_list.this);
									expandableListView.setAdapter(treeViewAdapter);

									for (int i = 0; i < groups.size(); i++) {
										expandableListView.expandGroup(i);
										expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
											@Override
											public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,
													long arg3) {
												return true;
											}
										});
									}
								} else {
									treeViewAdapter.notifyDataSetChanged();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_3(Share_list.this, R.string.network_not_log_or_log_timeout, 1)
									.show();
							Intent intent = new Intent(Share_list.this, Login.class);
							Share_list.this.startActivity(intent);
						}
					});

				} else {
					showLongToast(msg);
				}
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (e1.getMessage() != null && e1.getMessage().toString() != null) {
							Toast.makeText_2(Share_list.this, e1.getMessage().toString(), 1).show();
						} else {
							Toast.makeText_3(Share_list.this, R.string.network_request_faild, 1).show();
						}

					}
				});
			}
		}
		return false;
	}

	/**
	 * Assigned on the UI thread by a first fetch and reused by later pages for
	 * notifyDataSetChanged.
	 */
	ShareListViewAdapter1 treeViewAdapter;

	/**
	 * Two-level adapter: groups come in order from mGroupData, and each group's children come from
	 * mData under the group title; both are the activity's own collections.
	 */
	private class ShareListViewAdapter1 extends BaseExpandableListAdapter {
		// 声明变量
		private Context mContext;
		private LayoutInflater inflater;
		private HashMap<String, ArrayList<HashMap<String, Object>>> mData;
		private ArrayList<String> mGroupData;
		private ExpandableListView mElv;
		private Share_list share_list;

		public ShareListViewAdapter1(Context mC, HashMap<String, ArrayList<HashMap<String, Object>>> data,
				ArrayList<String> groupData, ExpandableListView elv, Share_list share_list2) {
			// 初始化变量
			mContext = mC;
			inflater = LayoutInflater.from(mC);
			mData = data;
			mGroupData = groupData;
			mElv = elv;
			share_list = share_list2;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// 取得第二層子Item
			String groups = (String) getGroup(groupPosition);
			// Looks the group title up in mData; getChildrenCount returns 0 for a title with no
			// entry, so no child index is asked for in that case.
			return mData.get(groups).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Each child reports id 0; hasStableIds returns false, so these ids are not used to
			// match rows across data changes.
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// 產生第二層Item View
			ViewHolder hv;
			// Get View
			if (convertView == null) {
				// Inflate Layout View
				convertView = inflater.inflate(R.layout.share_list_item, parent, false);
				// Recycled rows reuse the views cached in the ViewHolder tag; every field is set
				// again below, so nothing from the previous user stays visible.
				hv = new ViewHolder();
				// Layout Element
				hv.member_touXiang = (ImageView) convertView.findViewById(R.id.member_touXiang);
				hv.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				hv.baobao_month_tv = (TextView) convertView.findViewById(R.id.baobao_month_tv);

				convertView.setTag(hv);
			} else {
				hv = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> currentItme = (HashMap<String, Object>) getChild(groupPosition, childPosition);
			String nickname = (String) currentItme.get("nickname");
			hv.name_tv.setText(nickname);
			final int bbtype = (Integer) currentItme.get("bbtype");
			long bbbirthday = (Long) currentItme.get("bbbirthday");
			final String face = (String) currentItme.get("face");
			final String group = (String) currentItme.get("group_name");
			final String uid = (String) currentItme.get("uid");

			// bbtype picks the status line. 3 and 2 format bbbirthday through two Tools helpers
			// with different prefixes and show nothing when the stamp is not positive. 1, 4 and 0
			// show fixed labels, and any other value clears the line.
			if (bbtype == 3) {
				if (bbbirthday > 0) {
					hv.baobao_month_tv.setText("宝宝" + Tools.formatBaoBaoStampString(mContext, bbbirthday, false));
				} else {
					hv.baobao_month_tv.setText("");
				}
			} else if (bbtype == 2) {
				if (bbbirthday > 0) {
					hv.baobao_month_tv.setText("怀孕" + Tools.formatYuChangStampString(mContext, bbbirthday, false));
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
			// 头像
			if (face != null && face.length() > 0 && !face.equals(Define.host)) {
				// The tag joins group and face, so the load callback can find this user's image
				// view, and the same face in both groups still gets two distinct tags.
				hv.member_touXiang.setTag(group + face);
				final ViewHolder holder = hv;
				imageLoader.loadImage(face, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Updates the first view in the list with this row's tag, then the
						// holder's image as well; a null bitmap falls back to the default head in
						// both.
						ImageView imageViewByTag = (ImageView) mElv.findViewWithTag(group + face);
						if (imageViewByTag != null) {
							if (loadedImage != null) {
								imageViewByTag.setImageBitmap(loadedImage);
							} else {
								imageViewByTag.setImageResource(R.drawable.default_user_head);
							}
						}
						if (loadedImage == null) {
							holder.member_touXiang.setImageResource(R.drawable.default_user_head);
						} else {
							holder.member_touXiang.setImageBitmap(loadedImage);
						}
					}
				});
			} else {
				hv.member_touXiang.setTag(group + face);
				hv.member_touXiang.setImageResource(R.drawable.default_user_head);
			}

			// Every bind sets a new listener that captures this row's uid; a tap stores it in
			// myUid, which shareToGroup sends as gid, and then opens dialog 336.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					myUid = uid;
					share_list.showDialog(336);
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String groups = (String) getGroup(groupPosition);

			// A title with no list in mData counts as 0 children, so the group header still draws.
			return mData.get(groups) != null ? mData.get(groups).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// 取得第一層View，為一個文字

			return mGroupData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mGroupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Get View
			View myView;
			// A new group view is inflated on each call; the title is also set as the tag of the
			// text view and of the root view.
			myView = inflater.inflate(R.layout.photo_wall_group_item, null);
			TextView textview = (TextView) myView.findViewById(R.id.name_tv);
			String groupName = (String) getGroup(groupPosition);
			textview.setText(groupName);
			textview.setTag(groupName);
			myView.setTag(groupName);
			myView.setBackgroundResource(R.drawable.sahre_user_group_background);

			return myView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolder {
			ImageView member_touXiang;
			TextView name_tv;
			TextView baobao_month_tv;
		}
	}

	class MyOnScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int arg1) {
			if (dataList != null && view.getLastVisiblePosition() == view.getCount() - 1 && dataList.size() < row_count
					&& !isRefreshing) {
				isRefreshing = true;
				progress_ll.setVisibility(View.VISIBLE);
				Tools.startCircleLoading(Share_list.this, circleBtn, mAnimation);
				new Thread(new Runnable() {
					@Override
					public void run() {
						getShareList(false);
						isRefreshing = false;
						hideProgress();
					}
				}).start();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		if (id == 336) {
			LayoutInflater inflate = getLayoutInflater();
			View layout = inflate.inflate(R.layout.share_to_group, null);
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(layout);
			dialog.setCancelable(true);
			share_title_tv = (EmojiTextView) layout.findViewById(R.id.share_title_tv);
			share_title_tv.setOnClickListener(this);
			// Title and description go through EmojiUtils.convertTag and then Html.fromHtml with
			// emojiGetter, so emoji tags become images; a null desc leaves the description view as
			// laid out.
			String title = EmojiUtils.convertTag(this, share_content.title);
			CharSequence title_spanned = Html.fromHtml(title, emojiGetter, null);
			share_title_tv.setText(title_spanned);

			share_content_tv = (EmojiTextView) layout.findViewById(R.id.share_content_tv);
			share_content_tv.setOnClickListener(this);
			Logcat.v("share_content.desc" + share_content.desc);
			if (share_content.desc != null) {
				String desc = EmojiUtils.convertTag(this, share_content.desc.trim());
				CharSequence desc_spanned = Html.fromHtml(desc, emojiGetter, null);
				share_content_tv.setText(desc_spanned);
			}
			String url = share_content.pic;
			share_image = (ImageView) layout.findViewById(R.id.share_image);
			share_image.setOnClickListener(this);
			// The picture is loaded only when its URL is non-empty and not the bare host, and it
			// is scaled by Tools.deflate to 95 by 95; otherwise the image view is hidden.
			if (url != null && !"".equals(url) && !url.equals(Define.host)) {
				share_image.setTag(url);
				imageLoader.loadImage(url, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (loadedImage != null) {
							share_image.setImageBitmap(Tools.deflate(loadedImage, 95, 95));
						} else {
							share_image.setImageResource(R.drawable.default_user_head);
						}
					}
				});
			} else {
				share_image.setVisibility(View.GONE);
			}
			// shareToGroup reads this field as the optional memo.
			contentET = (EditText) layout.findViewById(R.id.content);
			cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
			cancel_btn.setOnClickListener(this);
			ok_btn = (Button) layout.findViewById(R.id.ok_btn);
			ok_btn.setOnClickListener(this);

		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Five pooled threads for the first-page fetches started by onCreate and onResume; load-more
	 * and share requests start their own threads.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * uid of the last tapped row, set by the row click listener and read by the ok branch of
	 * onClick.
	 */
	private String myUid = "";
	private boolean canShare = true;
	/**
	 * Created on the UI thread, so handleMessage runs there: 337 shows a success toast, hides the
	 * overlay and closes the screen, and 338 lets the user share again and hides the overlay.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 337:
				Toast.makeText_2(Share_list.this, "分享成功！", 1).show();
				hideProgress();
				finish();
			case 338:
				canShare = true;
				hideProgress();
				break;
			}
		}
	};

	/**
	 * Sends one share message to uid through /msg/share on group_chat_host and returns true only
	 * when the reply has ret 0. It blocks on the request, so callers run it off the UI thread, and
	 * it posts the overlay and any toast to the UI thread itself.
	 */
	public boolean shareToGroup(String type, final String uid) {
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(R.string.network_no_available);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(Share_list.this, circleBtn, mAnimation);
				}
			});

			final String uriAPI = Define.group_chat_host + "/msg/share";
			try {
				// 发送请求
				JSONObject jSONObject = new JSONObject();
				JSONObject mjSONObject = new JSONObject();
				JSONObject cttSONObject = new JSONObject();
				// With no share_content, ctt is sent as the string of an empty JSON object.
				if(share_content!=null){
					try {
							cttSONObject.put("type", share_content.type);
							String id;
							// For content type 14 the id is sent with the prefix 4:, and other
							// types send the id unchanged.
							if("14".equals(share_content.type)){
								id = "4:"+share_content.id;
							}else{
								id = share_content.id;
							}
							cttSONObject.put("id", id);
							cttSONObject.put("title", share_content.title);
							cttSONObject.put("desc", share_content.desc);
							cttSONObject.put("pic", share_content.pic);
							cttSONObject.put("width", share_content.width);
							cttSONObject.put("height", share_content.height);
							// A floor holding the literal text null is sent as an empty string.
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
				// The message nests three levels: the share fields become a JSON string under ctt
				// inside data, sender details come from Login, cid is the current time in
				// milliseconds, and the whole object goes in the msg form field.
				mjSONObject.put("mtype", "103");
				mjSONObject.put("text", "");
				mjSONObject.put("ctt", cttSONObject.toString());
				mjSONObject.put("uid", Login.getUid(this));
				mjSONObject.put("face", Login.getFace(this));
				mjSONObject.put("uname", Login.getNickname(this));
				mjSONObject.put("cid", System.currentTimeMillis() + "");
				mjSONObject.put("gid", uid);
				jSONObject.put("gid", uid);
				jSONObject.put("type", "1");
				jSONObject.put("data", mjSONObject);
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("msg", jSONObject.toString());
				hashMap.put("type", type);
				try{
					// The memo is added only when the dialog's text is non-empty; if reading it
					// throws, the error is printed and the share is sent without a memo.
					if(contentET.getText().toString()!=null&&!"".equals(contentET.getText().toString())){
						hashMap.put("memo", contentET.getText().toString());
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
				Logcat.v("strResultstrResult" + strResult);

				JSONObject jsonObject = null;
				// A reply that is not JSON shows a busy toast and returns false.
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					showShortToast(R.string.network_busy_wait);
					return false;
				}
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				if (ret.equalsIgnoreCase("0")) {
					return true;
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText_2(Share_list.this, msg, 1).show();
						}
					});

				}
			} catch (final ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_2(Share_list.this, "请求超时", 1).show();
					}
				});
			} catch (final UnknownHostException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_2(Share_list.this, "网络繁忙,请稍后再试！", 0).show();
					}
				});
				return false;
			} catch (final Exception e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (e1.getMessage() != null && e1.getMessage().toString() != null) {
							Toast.makeText_2(Share_list.this, e1.getMessage().toString(), 1).show();
						} else {
							Toast.makeText_3(Share_list.this, R.string.network_request_faild, 1).show();
						}

					}
				});
			}
		}
		return false;

	}
}
