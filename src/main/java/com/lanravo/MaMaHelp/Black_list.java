/*
 * Shows the signed-in user's blacklist of members. It fetches the list from the server 25 rows at
 * a time, lets the user unblock a member, and opens a member's page when a row is tapped. onCreate
 * wires up the title bar, the pull-to-refresh list, the "load more" footer and the reload screen,
 * then runs the first fetch on executorService. getBlackList runs on a worker thread, posts the
 * request and fills the shared al list, then posts every view change back through runOnUiThread.
 * The adapter is built over that same al list, so new or removed rows appear once
 * notifyDataSetChanged runs. Unblocking removes the tapped row only after the server confirms it.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.ImageLoaderNew;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   黑名单
 *
 */
public class Black_list extends LmbBaseActivity {

	private ImageView back;
	private LMBPullToRefreshListView lv;
	/**
	 * One map per blacklisted member, with keys nickname, uid, face, bbtype, bbbirthday (a Long)
	 * and bbgender; getBlackList writes it and the adapter reads it.
	 */
	private ArrayList<HashMap<String,Object>> al = new ArrayList<HashMap<String,Object>>();
	/**
	 * Total row count reported by the server as data_count. Comparing it with al.size() decides
	 * whether the footer stays and whether a scroll to the bottom loads more.
	 */
	private static int row_count;
	private View moreView;
	private Local_black_list_Adapter juli_adapter;
	private ClickScreenToReload mClickScreenToReload;
	private RelativeLayout searchEditRl;
	/**
	 * Lets only one scroll-triggered load run at a time: it is set before the task is submitted
	 * and cleared on the worker thread once getBlackList returns.
	 */
	private Boolean isRefreshing = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setUnAutoShowReload();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.black_list);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("黑名单");
		back = getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
		back.setOnClickListener(this);

		mClickScreenToReload = getClickToReload();
		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
		// A pull gesture reloads from page 1 and replaces the current rows.
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());
		
		// Inflated against lv without attaching, so it gets list layout params. getBlackList adds
		// it as a footer only after a refresh that leaves rows still unloaded.
		moreView = LayoutInflater.from(this).inflate(R.layout.get_more,
				lv, false);
		moreView.findViewById(R.id.bt_load).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						loadMoreDate();
					}
				});
		
		searchEditRl = (RelativeLayout) findViewById(R.id.lay_group_search_more);
		searchEditRl.setOnClickListener(this);
		
		// Tapping the reload screen repeats the initial load: loading state plus a page-1 fetch
		// when online, otherwise the load-fail state.
		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

			@Override
			public void OnReloadClick(View v) {
				mClickScreenToReload.setVisibility(View.VISIBLE);
				if (Tools.isNetworkAvailable(Black_list.this)) {
					mClickScreenToReload.setLoading();
					executorService.execute(new Runnable() {

						@Override
						public void run() {
							getBlackList(true);
						}
					});
				} else {
					mClickScreenToReload.setloadfail();
				}
			}
		});

		mClickScreenToReload.setVisibility(View.VISIBLE);
		if (Tools.isNetworkAvailable(this)) {
			mClickScreenToReload.setLoading();
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					getBlackList(true);
				}
			});
		} else {
			mClickScreenToReload.setloadfail();
		}
	}
	
	/**
	 * Also invoked by updateMyBang. onRefreshComplete runs right after the task is queued, so the
	 * pull header closes at once while the fetch continues under the loading dialog.
	 */
	protected void OnReceiveData(String strText){
		showLoadingDialog(this);
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				getBlackList(true);
			}
		});
		lv.onRefreshComplete();	
	}
	
	private void loadMoreDate() {
		showLoadingDialog(this);
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				getBlackList(false);
			}
		});
		
	}

	
	/**
	 * Returns false on every path; results reach the user only through UI posts. Blocks on network
	 * I/O, so it must run off the UI thread. A true argument fetches page 1 and replaces al, and
	 * false appends the next page.
	 */
	private Boolean getBlackList(Boolean pulltoRefresh){
		
		
		try {
			if (! Tools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(Black_list.this, R.string.network_no_available,
								0).show();
						dismissLoading(Black_list.this);
					}
				});
				return false;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		
		// The page number comes from rows already held: top/25+1 maps 0 to page 1, 25 to page 2
		// and 50 to page 3; a refresh forces top to 0.
		int top=0;
		if (null!=al) {
			top=al.size();
		}
		if (pulltoRefresh) {
			top=0;
		}
		
		String Url = BaseDefine.host + "/user/member/blacklist";
		
		try {
			LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
			postParams.put("p", (top/25+1)+"");
			postParams.put("ps","25");
			
			String strResult = HttpRequest.sendPostRequestWithMd5(this, Url, postParams);
			JSONObject json = null;
			try {
				Logcat.v("strResult" + strResult);
				// A body that is not JSON shows a busy message, closes the dialog and ends the
				// fetch.
				json = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(Black_list.this, "网络繁忙,请稍后再试!", 0)
								.show();
						dismissLoading(Black_list.this);
					}
				});
				return false;
			}
			// A missing ret or msg makes getString throw, which the outer catch reports as a
			// toast.
			final String ret = json.getString("ret");
			final String msg = json.getString("msg");
			//成功获取	
			if (ret.equalsIgnoreCase("0")) {		
					row_count=json.getJSONObject("data").getInt("data_count");
					try {
						if (pulltoRefresh) {
							// Rows are cleared only on refresh, so load-more appends after what is
							// already shown.
							al.clear();
						}
						JSONArray jsonArray = json.getJSONObject("data").getJSONArray("data_list");
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each row is parsed on its own: a row lacking nickname, uid, face,
							// bbtype or a numeric bbbirthday throws and is skipped. bbgender uses
							// optString, so a missing value becomes an empty string.
							try {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String nickname = jsonObject.getString("nickname");
								String uid = jsonObject.getString("uid");
								String face = jsonObject.getString("face");
								String bbtype = jsonObject.getString("bbtype");
								Long bbbirthday = jsonObject.getLong("bbbirthday");
								String bbGender = jsonObject.optString("bbgender");
								
								HashMap<String, Object> m = new HashMap<String, Object>();
								m.put("nickname", nickname);
								m.put("uid", uid);
								m.put("face", face);
								m.put("bbtype", bbtype);
								m.put("bbbirthday", bbbirthday);			
								m.put("bbgender", bbGender);			
								
								al.add(m);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						runOnUiThread(new Runnable() {
							public void run() {
								//全新添加
								if (pulltoRefresh) {
									// Refresh builds a fresh adapter. Its getView binds every
									// field itself, so the from/to mapping passed here does not
									// drive the rows.
									juli_adapter = new Local_black_list_Adapter(Black_list.this, al, lv, R.layout.black_list_item,
											new String[] { "title" },new int[] { R.id.title_tv });
									lv.setAdapter(juli_adapter);
									dismissLoading(Black_list.this);
								}
								//刷新添加
								else {
									// Load-more keeps the existing adapter, which already points
									// at al.
									juli_adapter.notifyDataSetChanged();
								}
							}
						});				
						
						//控制点击更多的处理
						runOnUiThread(new Runnable() {
							public void run() {
								if (moreView != null) {
									// Example: with data_count 60, page 1 leaves 25 rows, so a
									// refresh adds the footer; after page 3, al holds 60 and the
									// footer is removed. It is never added during load-more.
									if (lv.getFooterViewsCount() > 0
											&& lv.getAdapter()!=null
											&& al.size() >= row_count) {
										lv.removeFooterView(moreView);
									} else if (lv.getFooterViewsCount() == 0
											&& pulltoRefresh
											&& al.size() < row_count) {
										lv.addFooterView(moreView);
									}
								}
							}
						});
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
			} 
			// 返回登录页面
			else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(Black_list.this,
								R.string.network_not_log_or_log_timeout,
								Toast.LENGTH_LONG).show();
					}

				});
				finish();
				Intent toLogin = new Intent(Black_list.this,
						Login.class);
				startActivity(toLogin);
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(Black_list.this, msg, Toast.LENGTH_LONG)
								.show();
						dismissLoading(Black_list.this);
					}
				});

			}
			// Runs after every branch that did not throw, so the dialog closes even after a
			// load-more or a server error.
			runOnUiThread(new Runnable() {
				public void run() {
					dismissLoading(Black_list.this);
				}
			});

		} catch (final Exception e) {
			// Shows the exception's message when it has one, otherwise a generic request-failed
			// string.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if(e.getMessage()!=null && e.getMessage().toString()!=null){
						LmbToast.makeText(Black_list.this,
								e.getMessage().toString(),
								Toast.LENGTH_LONG).show();
					}else{
						LmbToast.makeText(Black_list.this,
								R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
					dismissLoading(Black_list.this);
				}
			});

		}
		return false;
	}


	protected void onDestroy() {
		super.onDestroy();
		// Clears drawable callbacks across the whole view tree under rl as the activity is torn
		// down.
		unbindDrawables(findViewById(R.id.rl));
	}

	/**
	 * Walks depth-first: it detaches the background callback of each view, recurses into children,
	 * then empties each group. Any exception ends the walk silently instead of failing onDestroy.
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
		// Compared by identity against the views stored in onCreate.
		if (v == back) {
			finish();
		} else if (v == searchEditRl) {
			Intent intent = new Intent(Black_list.this, SearchBlack.class);
			startActivity(intent);
		}

	}



	@Override
	protected void initViews() {

	}

	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (null==al) {
				return;
			}
			// Fires when scrolling settles with the last item (the footer, if attached) visible. A
			// load starts only if rows remain and none is in flight.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (al.size() < row_count && !isRefreshing) {
					isRefreshing = true;
					showLoadingDialog(Black_list.this);
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							getBlackList(false);
							// getBlackList is synchronous on this worker thread, so clearing the
							// flag here marks the load as finished.
							isRefreshing = false;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismissLoading(Black_list.this);
								}
							});
						}
					});
				}
			}
		}

	}
	
	
	/**
	 * Posts act=1 for the given fuid to the black endpoint. On ret 0 it removes the row at
	 * position on the UI thread, and the other branches mirror getBlackList's handling.
	 */
	private void cancel_black(String fuid,int position){
		try {
			if (! Tools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(Black_list.this, R.string.network_no_available,
								0).show();
						dismissLoading(Black_list.this);
					}
				});
				return;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		String Url = BaseDefine.host + "/user/member/black";
		
		try {
			LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
			postParams.put("fuid", fuid);
			postParams.put("act", "1");
			String strResult = HttpRequest.sendPostRequestWithMd5(this, Url, postParams);
			JSONObject json = null;
			try {
				json = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(Black_list.this, "网络繁忙,请稍后再试!", 0)
								.show();
						dismissLoading(Black_list.this);
					}
				});
			}
			final String ret = json.getString("ret");
			final String msg = json.getString("msg");
			if (ret.equalsIgnoreCase("0")) {		
					runOnUiThread(new Runnable() {
						public void run() {
							// position is the index captured when the row was bound, and it is
							// removed from the activity's al.
							al.remove(position);
							juli_adapter.notifyDataSetChanged();
							dismissLoading(Black_list.this);
						}
					});				
					
			} else if (ret.equals("100001")) {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(Black_list.this,
								R.string.network_not_log_or_log_timeout,
								Toast.LENGTH_LONG).show();
					}

				});
				finish();
				Intent toLogin = new Intent(Black_list.this,
						Login.class);
				startActivity(toLogin);
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						LmbToast.makeText(Black_list.this, msg, Toast.LENGTH_LONG)
								.show();
						dismissLoading(Black_list.this);
					}
				});

			}

		} catch (final Exception e) {
			e.printStackTrace();
			
		}
	}
	
	private class Local_black_list_Adapter extends SimpleAdapter {
		/**
		 * Shadows the activity's field but holds the list passed in, which is that same al.
		 */
		private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
		private LayoutInflater mlayoutInflater;
		private Context mContext;
		@SuppressWarnings("unused")
		private LMBPullToRefreshListView lv;

		private Local_black_list_Adapter(Context context,
				List<? extends Map<String, ?>> data, final LMBPullToRefreshListView lv,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.al = data;
			this.mContext = context;
			this.lv = lv;
			mlayoutInflater = LayoutInflater.from(mContext);
			// An empty list shows the reload view's empty state; otherwise the overlay is hidden.
			// notifyDataSetChanged repeats this check, so unblocking the last row shows the empty
			// state.
			if (al == null || al.size() == 0) {
				mClickScreenToReload.setloadEmpty("");
			} else {
				mClickScreenToReload.setVisibility(View.GONE);
			}
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			
			if (al == null || al.size() == 0) {
				
				mClickScreenToReload.setloadEmpty("");
			} else {
				mClickScreenToReload.setVisibility(View.GONE);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Skin text colours are applied only when a row view is first inflated; recycled views
			// keep them.
			if (convertView == null) {
				view = mlayoutInflater.inflate(R.layout.black_list_item, parent,false);
				
				SkinUtil.setTextColor(view.findViewById(R.id.title_tv), "gray_2");
				SkinUtil.setTextColor(view.findViewById(R.id.baobaoBirthday_tv), "gray_9");
				
			}
			final String nickname = (String) al.get(position).get("nickname");
			final String uid = (String) al.get(position).get("uid");
			String face = (String) al.get(position).get("face");
			final String bbtype = (String)al.get(position).get("bbtype");
			final Long bbbirthday = (Long) al.get(position).get("bbbirthday");
			final String bbgenderStr = (String) this.al.get(position).get("bbgender");
			// An empty or absent bbgender counts as 0; any other value must be numeric, or
			// parseInt throws.
			final int bbgender = (bbgenderStr == null || "".equals(bbgenderStr))?0:Integer.parseInt(bbgenderStr);
			TextView tv = (TextView) view.findViewById(R.id.title_tv);
			TextView baobaoBirthdayTV = (TextView) view.findViewById(R.id.baobaoBirthday_tv);
			final ProgressBar progressbar=(ProgressBar) view.findViewById(R.id.ProgressBar);
			Button cancelBlackListBtn = (Button) view.findViewById(R.id.cancel_black_list_btn);
			final ImageView nanNVIcon = (ImageView) view.findViewById(R.id.type_iv);
			// The listener is replaced on every bind so it captures this row's uid and position.
			// Unblocking runs on a new plain thread rather than the executor.
			cancelBlackListBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showLoadingDialog(Black_list.this);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							cancel_black(uid,position);
						}
					}).start();
				}
			});
			tv.setText(nickname);
			
			// 婴儿出生时间
			if (bbtype.equals("3")) {
				if (bbbirthday > 0) {
					nanNVIcon.setVisibility(View.VISIBLE);
					if (bbgender == 0) {
						nanNVIcon.setBackgroundResource(R.drawable.nan_bao_bottom);
					}else if (bbgender == 1) {
						nanNVIcon.setBackgroundResource(R.drawable.nv_bao_bottom);
					}else{
						nanNVIcon.setBackgroundResource(R.drawable.nan_bao_bottom);
					}
					
					// 计算宝宝年龄
					String age = Tools.formatBaoBaoStampString(mContext, bbbirthday,false);
					baobaoBirthdayTV.setText(age);

				} else {
					baobaoBirthdayTV.setText("");
				}

			}
			// 孕期时间
			else if (bbtype.equals("2")) {
				if (bbbirthday>0) {
					
					baobaoBirthdayTV.setText("");
					
					// 孕期（0:孕早期，1:孕中期，2:孕晚期）
					int yunQi = Tools.getYunQi(mContext, bbbirthday, false);
					nanNVIcon.setVisibility(View.VISIBLE);
					switch (yunQi) {
					case 0: // 早期
						nanNVIcon.setBackgroundResource(R.drawable.yun_zao_qi);
						break;
					case 2: // 晚期
						nanNVIcon.setBackgroundResource(R.drawable.yun_wan_qi);
						break;
					case 1: // 中期
						nanNVIcon.setBackgroundResource(R.drawable.yun_zhong_qi);
						break;
					}
				}else{
					baobaoBirthdayTV.setText("");
				}
				

			} else if (bbtype.equals("1")) {
				nanNVIcon.setVisibility(View.VISIBLE);
				nanNVIcon.setBackgroundResource(R.drawable.bei_yun_bottom);
				baobaoBirthdayTV.setText("");
			} else if (bbtype.equals("4")) {
				nanNVIcon.setVisibility(View.VISIBLE);
				nanNVIcon.setBackgroundResource(R.drawable.wei_hun);
				baobaoBirthdayTV.setText("");
			} else {
				nanNVIcon.setVisibility(View.GONE);
				baobaoBirthdayTV.setText("");
			}
			
			ImageView iv = (ImageView) view.findViewById(R.id.member_touXiang);
			// A face URL that is empty or equals the bare host falls back to the default head and
			// hides the progress bar. The tag is set to uid in both cases.
			if (null != face && face.length() > 0 && !face.equals(BaseDefine.host)) {
				
				iv.setTag(uid);
				ImageLoaderNew.loadStringRes(iv, face);
				
			} else {
				iv.setTag(uid);
				iv.setImageResource(R.drawable.default_user_head);
				progressbar.setVisibility(View.GONE);
			}

			view.setOnClickListener(new View.OnClickListener() {
				
				
				
				@Override
				public void onClick(View v) {
					// Tapping a row opens that member's page, passing the uid and -1.
					MineActivity.startInstance(mContext, uid+"", -1);
					
				}
			});
			SkinUtil.injectSkin(view);
			return view;
		}

	}
	public class updateMyBang extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast with this action reloads the list from page 1.
			if(intent.getAction().equals("Refresh_my_bang_action")){
				OnReceiveData("");
			}
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics session matches the activity's
		// visible time.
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
}
