/*
 * Shows a paged list of experience posts for one food, chosen by the "fid" extra, and lets the
 * user post, like, unlike and delete entries. Each action sends a request through
 * LmbRequestRunabel on executorService. Each callback parses a JSON reply in which ret "0" means
 * success; any other ret shows msg as a toast. exp_list is the shared model: a first fetch
 * replaces it and the handler builds a new adapter over it, while later pages append to it and
 * only notify. Like, unlike and delete work on exp_list by the position they receive and then
 * notify the adapter. A "refresh_food_detail" broadcast goes out on leaving after a like, and
 * after an add or delete when fewer than two entries remain.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.FoodExperienceAdapter;
import com.prirerix.home.main.bean.PregExperience;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.utils.AndroidBug5497Workaround;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 饮食宝典---经验分享二级页面
 */
public class FoodExperienceListAct extends BaseActivity implements View.OnClickListener {
	private Button send_btn;
	private EditText content_et;
	private PullToRefreshListView lv;
	private LinearLayout progress_ll;
	/**
	 * Page number sent as "p". It is reset to 1 on a first fetch and incremented before each
	 * further page.
	 */
	private int p = 1;
	private String fid = "";
	private ArrayList<PregExperience> exp_list;
	private FoodExperienceAdapter adapter;
	private TextView hint_tv;
	private boolean isRefreshing = false;
	private ErrorPagerView error_page_ll;// 异常报错页面
	/**
	 * Message 0 follows a first fetch: an empty list shows the no-content page, otherwise a new
	 * adapter is set over the fresh exp_list. Message 1 follows a later page and only notifies,
	 * because the new items were appended to the list the adapter already holds.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (exp_list.size() == 0) {
					error_page_ll.showNoContentError(R.string.no_food_exp_error);
				} else {
					error_page_ll.hideErrorPage();
					adapter = new FoodExperienceAdapter(exp_list, FoodExperienceListAct.this,
							FoodExperienceListAct.this);
					lv.setAdapter(adapter);
				}
				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	/**
	 * Set once any like succeeds and never cleared. Both back paths read it to decide whether to
	 * send the refresh broadcast.
	 */
	private boolean isLike = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preg_experience_list_act);
		AndroidBug5497Workaround.assistActivity(this);
		initView();
		// Without the extra, fid stays "" and is sent in every request as it is.
		if (getIntent().hasExtra("fid")) {
			fid = getIntent().getStringExtra("fid");
		}

		// Passing true resets the page to 1 and starts from an empty list.
		getFoodExperienceList(true);
	}

	@Override
	protected boolean backBtnClick() {
		// Logs the same analytics event as onBackPressed: the user info map minus four keys, plus
		// FoodID and toFood. Here the broadcast is sent before the event, while onBackPressed
		// sends it after.
		if (isLike) {
			Intent liveBoardCastIntent = new Intent("refresh_food_detail");
			sendBroadcast(liveBoardCastIntent);
		}

		// 友盟添加统计事件
		HashMap<String, String> values = PregHomeTools.getUserInfoForUM(this);
		values.remove("login");
		values.remove("nick");
		values.remove("head");
		values.remove("city");
		values.put("FoodID", fid);
		values.put("toFood", "6");
		MobclickAgent.onEvent(this, "YQ10019", values);
		return super.backBtnClick();
	}

	@Override
	public void onClick(View v) {
		if (v == send_btn) {
			String content = content_et.getText().toString();
			// The length check alone already rules out the empty string. Text made only of spaces
			// still passes and is posted.
			if (content.length() >= 1 && !"".equals(content)) {
				addExperience(fid, content);
				BaseTools.hideInputBoard(this);
			} else {
				showShortToast("请输入内容");
			}
		}
	}

	/**
	 * When isfirstGet is true, p becomes 1 and exp_list is replaced before the request is queued.
	 * Otherwise p is incremented, for example from 1 to 2 on the first scroll to the bottom.
	 * Parsed items are appended to whichever list exp_list holds when the reply arrives.
	 */
	private void getFoodExperienceList(final boolean isfirstGet) {
		if (isfirstGet) {
			p = 1;
			exp_list = new ArrayList<PregExperience>();
		} else {
			p++;
		}
		String url = PregDefine.host + "/preg/food/listExp";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p + "");
		// Page size 25. MyOnScrollListener uses the same number to judge whether the last page was
		// full.
		params.put("ps", 25 + "");
		params.put("fid", fid);
		executorService.execute(new LmbRequestRunabel(FoodExperienceListAct.this, 1, url, 1, params,
				new LmbRequestCallBack() {

					@Override
					public void onStart(int requestCode) {
						error_page_ll.hideErrorPage();
						progress_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int requestCode, String url, Map<String, String> params,
							String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							String ret = jsonObject.optString("ret");
							String msg = jsonObject.optString("msg");
							if ("0".equals(ret)) {
								// If data or list is absent, the opt calls return null and the
								// next dereference throws. The catch below handles it, and no
								// message reaches the handler.
								JSONArray array = jsonObject.optJSONObject("data").optJSONArray("list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jo = array.optJSONObject(i);
									String experience_id = jo.optString("experience_id");
									String tagid = jo.optString("tagid");
									String content = jo.optString("content");
									String like_num = jo.optString("like_num");
									String dateline = jo.optString("dateline");
									String nickname = jo.optString("nickname");
									String face = jo.optString("face");
									String is_myself = jo.optString("is_myself");
									String is_like = jo.optString("is_like");
									String uid = jo.optString("uid");
									String localauth = jo.optString("localauth");
									// Every field is kept as a string. A missing key becomes ""
									// because optString is used.
									PregExperience exp = new PregExperience(experience_id, tagid, content, like_num,
											dateline, nickname, face, is_myself, is_like, uid, localauth);
									exp_list.add(exp);
								}
								Message msg2 = handler.obtainMessage();
								// Picks message 0 (rebuild the adapter or show the empty page) for
								// a first fetch and 1 (notify only) for a later page.
								msg2.what = isfirstGet ? 0 : 1;
								handler.sendMessage(msg2);
							} else {
								showShortToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Hides the progress overlay whether parsing succeeded, the server
							// refused, or an exception was caught.
							progress_ll.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFault(int requestCode, String url, String msg) {
						progress_ll.setVisibility(View.GONE);
						showShortToast(R.string.request_failed);
						// A failed request also covers the list with the network error page, whose
						// retry button reloads page 1.
						error_page_ll.showNotNetWorkError();
					}
				}));
	}

	private void addExperience(String fid, String content) {
		String url = PregDefine.host + "/preg/food/addExp";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("fid", fid);
		params.put("content", content);
		executorService.execute(new LmbRequestRunabel(FoodExperienceListAct.this, 1, url, 1, params,
				new LmbRequestCallBack() {

					@Override
					public void onStart(int requestCode) {
						progress_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int requestCode, String url, Map<String, String> params,
							String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							String ret = jsonObject.optString("ret");
							String msg = jsonObject.optString("msg");
							if ("0".equals(ret)) {
								// 友盟添加统计事件
								HashMap<String, String> values = PregHomeTools.getUserInfoForUM(FoodExperienceListAct.this);
								values.remove("login");
								values.remove("nick");
								values.remove("head");
								values.remove("city");
								values.put("FoodID", FoodExperienceListAct.this.fid);
								MobclickAgent.onEvent(FoodExperienceListAct.this, "YQ10021", values);

								content_et.setText("");
								showShortToast("感谢您的分享");
								// Reloads from page 1 so the new post appears in the order the
								// server returns.
								getFoodExperienceList(true);
								// The call above swaps exp_list for a new list before its request
								// is queued, so this size check reads that new list, not the one
								// shown before posting.
								if (exp_list.size() < 2) {
									Intent liveBoardCastIntent = new Intent("refresh_food_detail");
									sendBroadcast(liveBoardCastIntent);
								}
							} else {
								showShortToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							progress_ll.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFault(int requestCode, String url, String msg) {
						progress_ll.setVisibility(View.GONE);
						showShortToast(R.string.request_failed);
					}
				}));
	}

	/**
	 * On success marks the item at position as liked and raises its count by one, for example
	 * like_num "12" becomes "13". It also sets isLike so the detail screen is told to refresh on
	 * exit. A like_num that is not numeric makes Integer.valueOf throw, and the exception is
	 * caught.
	 */
	public void foodExperienceLike(String id, final int position) {
		String url = PregDefine.host + "/preg/food/like";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		executorService.execute(new LmbRequestRunabel(FoodExperienceListAct.this, 1, url, 1, params,
				new LmbRequestCallBack() {

					@Override
					public void onStart(int requestCode) {
						progress_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int requestCode, String url, Map<String, String> params,
							String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							String ret = jsonObject.optString("ret");
							String msg = jsonObject.optString("msg");
							if ("0".equals(ret)) {
								exp_list.get(position).setIs_like("1");
								Integer likenum = Integer.valueOf(exp_list.get(position).getLike_num());
								Integer newlikenum = likenum + 1;
								exp_list.get(position).setLike_num(newlikenum + "");
								adapter.notifyDataSetChanged();
								isLike = true;
							} else {
								showShortToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							progress_ll.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFault(int requestCode, String url, String msg) {
						progress_ll.setVisibility(View.GONE);
						showShortToast(R.string.request_failed);
					}
				}));
	}

	/**
	 * Mirror of foodExperienceLike: on success sets is_like to "0" and lowers the count by one,
	 * for example "13" becomes "12". It leaves isLike unchanged.
	 */
	public void foodExperiencecancleLike(String id, final int position) {
		String url = PregDefine.host + "/preg/food/cancelLike";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		executorService.execute(new LmbRequestRunabel(FoodExperienceListAct.this, 1, url, 1, params,
				new LmbRequestCallBack() {

					@Override
					public void onStart(int requestCode) {
						progress_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int requestCode, String url, Map<String, String> params,
							String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							String ret = jsonObject.optString("ret");
							String msg = jsonObject.optString("msg");
							if ("0".equals(ret)) {
								exp_list.get(position).setIs_like("0");
								Integer likenum = Integer.valueOf(exp_list.get(position).getLike_num());
								Integer newlikenum = likenum - 1;
								exp_list.get(position).setLike_num(newlikenum + "");
								adapter.notifyDataSetChanged();
							} else {
								showShortToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							progress_ll.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFault(int requestCode, String url, String msg) {
						progress_ll.setVisibility(View.GONE);
						showShortToast(R.string.request_failed);
					}
				}));
	}

	private void initView() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("饮食经验");
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		send_btn = (Button) findViewById(R.id.send_btn);
		hint_tv = (TextView) findViewById(R.id.hint_tv);
		content_et = (EditText) findViewById(R.id.content_et);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		send_btn.setOnClickListener(this);
		// onRefreshComplete runs right after the fetch is queued, not when its reply arrives.
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getFoodExperienceList(true);
				lv.onRefreshComplete();
			}
		});

		lv.setOnScrollListener(new MyOnScrollListener());
		// Returning true consumes every touch on the progress overlay, so views beneath it cannot
		// be tapped while it is visible.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		content_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 140, for example five characters gives "5/140".
				// This counter does not cap the length; it only displays it.
				hint_tv.setText(s.length() + "" + "/140");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The error page retry starts over from page 1.
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

			@Override
			public void onButtonClickListener() {
				getFoodExperienceList(true);
			}
		});
	}

	/**
	 * Loads the next page when the scroll state changes while the last row is visible and the list
	 * size is a multiple of 25, which means the last page came back full. Examples: 50 items
	 * requests page 3, and 37 items requests nothing. An empty list also passes, since 0 % 25 is
	 * 0.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (exp_list != null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (exp_list.size() % 25 == 0 && !isRefreshing) {
					// The flag is set and cleared around a call that only queues the request.
					isRefreshing = true;
					getFoodExperienceList(false);
					isRefreshing = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	}

	/**
	 * On success removes the entry at position and notifies the adapter. When fewer than two
	 * entries remain, it broadcasts the refresh. When none remain, it also shows the no-content
	 * page.
	 */
	public void pregExperienceDelect(String experience_id, final int position) {
		String url = PregDefine.host + "/preg/food/delExp";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", experience_id);
		executorService.execute(new LmbRequestRunabel(FoodExperienceListAct.this, 1, url, 1, params,
				new LmbRequestCallBack() {

					@Override
					public void onStart(int requestCode) {
						progress_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int requestCode, String url, Map<String, String> params,
							String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							String ret = jsonObject.optString("ret");
							String msg = jsonObject.optString("msg");
							if ("0".equals(ret)) {
								// position must still match the current exp_list. A reload between
								// the tap and the reply can shift indexes.
								exp_list.remove(position);
								adapter.notifyDataSetChanged();
								// 删除
								if (exp_list.size() < 2) {
									Intent liveBoardCastIntent = new Intent("refresh_food_detail");
									sendBroadcast(liveBoardCastIntent);
									if (PregHomeTools.isListEmpty(exp_list)) {
										error_page_ll.showNoContentError(R.string.no_food_exp_error);
									}
								}
							} else {
								showShortToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							progress_ll.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFault(int requestCode, String url, String msg) {
						progress_ll.setVisibility(View.GONE);
						showShortToast(R.string.request_failed);
					}
				}));
	}

	/**
	 * Logs the same event and sends the same broadcast as backBtnClick, but in the opposite order,
	 * before the default back handling.
	 */
	@Override
	public void onBackPressed() {
		// 友盟添加统计事件
		HashMap<String, String> values = PregHomeTools.getUserInfoForUM(this);
		values.remove("login");
		values.remove("nick");
		values.remove("head");
		values.remove("city");
		values.put("FoodID", fid);
		values.put("toFood", "6");
		MobclickAgent.onEvent(this, "YQ10019", values);
		if (isLike) {
			Intent liveBoardCastIntent = new Intent("refresh_food_detail");
			sendBroadcast(liveBoardCastIntent);
		}
		super.onBackPressed();
	}

}
