/*
 * Loads a list of recommended users from the server, shows them in a pull-to-refresh list with
 * every entry pre-selected, and posts the selected uids to follow them. loadTalentList and
 * reqFocusOnTalent run their HTTP calls on executorService and report back by sending message
 * codes to handler. The handler handles those codes on the main thread. For a load, it moves
 * parsed rows from tempTalentRecommends into talentRecommends, marks them in isSelected, and
 * creates or refreshes the adapter. The OK button turns isSelected into the comma-separated myUid
 * before reqFocusOnTalent sends it. A successful follow, or cancel, broadcasts three close actions
 * and opens MainTab.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.adapter.RecommendTalentAdapter;
import com.lanravo.domain.TalentRecommend;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendTalentActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Written to CrashHandler.current_classname in both onCreate and onResume.
	 */
	private String tag = "TalentRecommendActivity";
	/**
	 * Comma-separated uids built by onClick from the selected rows and posted as the "uid"
	 * parameter, e.g. selected uids 12 and 34 give "12,34".
	 */
	private String myUid = "";

	
	
	/**
	 * Full-screen overlay shown while a request runs; its touch listener consumes touches so the
	 * list underneath cannot be used.
	 */
	private LinearLayout progress_ll;
	private ImageButton circleBtn;
	private Animation mAnimation;

	private Button okBtn;
	private Button cancelBtn;
	private ImageView backIV;
	private PullToRefreshListView lv;
	
	/**
	 * True only for the first load; handler case 257 uses it to decide between creating the
	 * adapter and notifying it.
	 */
	private boolean isFirstGetContent;
	
	/**
	 * List the adapter displays; it is the same object passed to RecommendTalentAdapter, so it is
	 * mutated in place.
	 */
	private List<TalentRecommend> talentRecommends;
	private RecommendTalentAdapter recommendTalentAdapter;
	/**
	 * Filled by the worker thread during loadTalentList and copied into talentRecommends when case
	 * 257 runs.
	 */
	private List<TalentRecommend> tempTalentRecommends;
	
	/**
	 * Maps each parsed uid to whether it is selected; handler case 257 sets every loaded uid to
	 * true, and onClick reads it for the OK button.
	 */
	public HashMap<Long, Boolean> isSelected;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler. current_classname = tag;
		setContentView(R.layout.recommend_talent);
		initViews();
		// Set before loadTalentList so the first 257 message builds the adapter instead of
		// notifying a null one.
		isFirstGetContent = true;
		loadTalentList();
		
	}
	@Override
	protected void initViews() {
		isSelected = new HashMap<Long, Boolean>();
		talentRecommends = new ArrayList<TalentRecommend>();
		tempTalentRecommends = new ArrayList<TalentRecommend>();
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		// 只为了屏蔽touch事件
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		
		backIV =(ImageView)findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);
		okBtn = (Button)findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);
		
		
		cancelBtn = (Button)findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		
		
		lv  = (PullToRefreshListView)findViewById(R.id.lv);
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The command argument is not read by OnReceiveData.
				OnReceiveData("");
			}
		});
		
		
	}
	
	
	/**
	 * Clears both lists and sets isFirstGetContent to false so the next 257 message only notifies
	 * the existing adapter.
	 */
	protected void OnReceiveData(String command) {
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		isFirstGetContent = false;
		talentRecommends.clear();
		tempTalentRecommends.clear();
		loadTalentList();
		// Called as soon as the request is queued, so the pull header closes before the new data
		// arrives.
		lv.onRefreshComplete();
	}

	
	
	
	/**
	 * The follow result codes (10 and 11) differ from 257 and 258, which loadTalentList sends.
	 */
	protected static final int FOCUS_TALENT_OK = 0x000a;
	protected static final int FOCUS_TALENT_FAIL = 0x000b;
	/**
	 * A Handler built without a Looper binds to the thread creating the activity, the main thread,
	 * so every case here may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent when loadTalentList ended without success; it only removes the overlay.
			case 258:
				hideProgress();
				break;
			case 257:
				
				// Rows that arrived are appended to the displayed list. If none arrived, the OK
				// button is dimmed to alpha 100 of 255 and made unclickable.
				if (null != tempTalentRecommends && tempTalentRecommends.size()!=0 ) {
					for (int i=0;i<tempTalentRecommends.size();i++) {
						talentRecommends.add(tempTalentRecommends.get(i));
					}
					tempTalentRecommends.clear();
				} else {
					okBtn.getBackground().setAlpha(100);
					okBtn.setClickable(false);
				}

				// Pre-selects every row, so OK follows all of them unless the selection changes. A
				// non-numeric uid throws, and the catch skips marking the rows after it.
				try {
					for (int i=0; i<talentRecommends.size();i++) {
						isSelected.put(Long.parseLong(talentRecommends.get(i).uid), true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The adapter is built once around talentRecommends; later reloads change that
				// list and only call notifyDataSetChanged.
				if (isFirstGetContent) {
					recommendTalentAdapter = new RecommendTalentAdapter(RecommendTalentActivity.this, RecommendTalentActivity.this, talentRecommends);
					lv.setAdapter(recommendTalentAdapter);
				} else {
					if(talentRecommends != null)
						recommendTalentAdapter.notifyDataSetChanged();
				}
				// 去掉进度框
				hideProgress();
				break;
			case FOCUS_TALENT_OK:
				// Closes other screens via broadcasts, then opens MainTab with needTuiJian false
				// and finishes this one.
				sendBroadcast(new Intent("close_fastset_activity_action"));
				sendBroadcast(new Intent("close_choice_state_activity_action"));
				sendBroadcast(new Intent("close_activity_action"));
				
				Toast.makeText_2(RecommendTalentActivity.this, "关注成功", 1).show();
				
				Intent i = new Intent(RecommendTalentActivity.this, MainTab.class);
				i.putExtra("needTuiJian", false);
				startActivity(i);
				finish();
				break;
			case FOCUS_TALENT_FAIL:
				Toast.makeText_2(RecommendTalentActivity.this, "关注失败", 1).show();
				break;
			}

		}
	};

	/**
	 * 去掉进度框
	 */
	private void hideProgress() {
		// Can be called from worker threads: it hops to the UI thread, then waits 200 ms before
		// hiding the overlay.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						progress_ll .destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	/**
	 * With ret null nothing happens, not even hiding the overlay. Code "100001" opens Login and
	 * finishes. Any other code shows tipsMsg if non-null. Local failures pass " " so they reach
	 * the tip branch.
	 */
	private void doReqFailed(String ret, final String tipsMsg) {
		if (ret != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ret.equals("100001")) {
						 showLongToast(R.string.network_not_log_or_log_timeout);
						 startActivity(new Intent(RecommendTalentActivity.this, Login.class));
						finish();
					} else {
						if (tipsMsg != null)
							showLongToast(tipsMsg);
					}
				}
			});
			// Runs for both branches, after the UI runnable has been queued.
			hideProgress();
		}
	}

	public void loadTalentList() {
		// Without network no message is sent to handler; doReqFailed shows the tip and hides the
		// overlay.
		if (!Tools.isNetworkAvailable(this)) {
			doReqFailed(" ", getResources().getString(R.string.network_no_available));
			return;
		}
		if(null != tempTalentRecommends)
			tempTalentRecommends.clear();

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Stays 258 unless the whole response parses. Every early return still passes
				// through finally, so failures send 258.
				int handlerType = 258;
				// 拼接请求地址
				String uriAPI = Define.host + "/plaza/daren/getrec";
				try {
					String strResult = null;
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					strResult = HttpRequest.sendPostRequest(RecommendTalentActivity.this, uriAPI, params);
					
					
					Logcat.v(strResult+ "strResult");
					// 转化为Json格式对象
					JSONObject jsonObject = new JSONObject(strResult);
					// getString throws JSONException when "ret" or "msg" is missing, which leads
					// to the network_busy_wait tip.
					String ret = jsonObject.getString("ret");
					
					String msg = jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0"))// 操作成功
					// 返回结果成功
					{
						// 转化部分的Json格式对象
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp_jsonObject = jsonArray.getJSONObject(i);
							TalentRecommend talentRecommend = new TalentRecommend();
							talentRecommend.bbbirthday = temp_jsonObject.optString("bbbirthday");
							talentRecommend.bbtype = temp_jsonObject.optString("bbtype");
							talentRecommend.distance = temp_jsonObject.optString("distance");
							talentRecommend.doyen =  temp_jsonObject.optString("doyen");
							String doyeninfo = "";
							
							try {
								// optJSONArray yields null when the key is absent; the resulting
								// exception is caught and doyeninfo stays empty. ["a","b"] joins
								// to "a,b".
								JSONArray doyeninfoArray = temp_jsonObject.optJSONArray("doyeninfo");
								for (int j=0; j< doyeninfoArray.length(); j++) {
									if ("".equals(doyeninfo)) {
										doyeninfo = doyeninfoArray.optString(j);
									} else {
										doyeninfo += "," + doyeninfoArray.optString(j);
									}
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							talentRecommend.doyeninfo = doyeninfo;
							talentRecommend.face = temp_jsonObject.optString("face");
							talentRecommend.nickname = temp_jsonObject.optString("nickname");
							talentRecommend.uid = temp_jsonObject.optString("uid");
							tempTalentRecommends.add(talentRecommend);
						}
						// The overlay is also hidden again by handler case 257.
						hideProgress();
						// 表示OK了
						handlerType = 257;
					} else {
						// 返回结果失败，获取缺省提示信息
						doReqFailed(ret, msg);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					doReqFailed(" ", getResources().getString(R.string.network_busy_wait));
					return;
				} catch (Exception e) {
					// 其他异常
					e.printStackTrace();
					doReqFailed(" ", getResources().getString(R.string.network_request_faild));
					return;
				} finally {
					// finally also runs after the return statements above, so exactly one message
					// is sent per request that reached this runnable.
					handler.sendEmptyMessage(handlerType);
				}
			}
		});
	}
	
	
	/**
	 * Posts myUid to the follow endpoint. handlerType defaults to FOCUS_TALENT_FAIL, so every
	 * failure path shows the failure toast in addition to doReqFailed's message.
	 */
	public void reqFocusOnTalent() {
		if (!Tools.isNetworkAvailable(this)) {
			doReqFailed(" ", getResources().getString(R.string.network_no_available));
			return;
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				int handlerType = FOCUS_TALENT_FAIL;
				// 拼接请求地址
				String uriAPI = Define.host + "/haoyou/new/multiple";
				try {
					String strResult = "";
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("uid", myUid);
					strResult =HttpRequest.sendPostRequest(RecommendTalentActivity.this, uriAPI, params);
					
					Logcat.v(strResult+ "strResult");
					// 转化部分的Json格式对象
					JSONObject jsonObject = new JSONObject(strResult);
					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0")) {
						handlerType = FOCUS_TALENT_OK;
					} else {
						// 返回结果失败，获取缺省提示信息
						doReqFailed(ret, msg);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					doReqFailed(" ", getResources().getString(R.string.network_busy_wait));
					return;
				} catch (Exception e) {
					// 其他异常
					e.printStackTrace();
					doReqFailed(" ", getResources().getString(R.string.network_request_faild));
					return;
				} finally {
					handler.sendEmptyMessage(handlerType);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == backIV) {
			finish();
		} else if (v == okBtn) {
			// The overlay is hidden again through doReqFailed on failure; on success the activity
			// finishes.
			progress_ll.setVisibility(View.VISIBLE);
			
			try {
				int count = 0;
				// Collects uids whose isSelected value is true into myUid and counts them for
				// AnalyticsEvent.talentPage. An exception is caught, and reqFocusOnTalent still
				// runs with whatever myUid holds.
				for (int i=0;i<talentRecommends.size();i++) {
					long uid = Long.parseLong(talentRecommends.get(i).uid);
					if (isSelected.get(uid)) {
						count++;
						if ("".equals(myUid)) {
							myUid = uid +"";
						} else {
							myUid = myUid + ","+uid;
						}
					}
				}
				AnalyticsEvent.talentPage(RecommendTalentActivity.this,count);// 用户关注达人的数量
			} catch (Exception e) {
				e.printStackTrace();
			}
			reqFocusOnTalent();
			
		} else if (v == cancelBtn) {
			// Cancel reports the fixed value 7 rather than a count.
			AnalyticsEvent.talentPage(RecommendTalentActivity.this,7);
			
			sendBroadcast(new Intent("close_fastset_activity_action"));
			sendBroadcast(new Intent("close_choice_state_activity_action"));
			sendBroadcast(new Intent("close_activity_action"));
			
			Intent i = new Intent(this, MainTab.class);
			i.putExtra("needTuiJian", false);
			startActivity(i);
			finish();
		} else {
			// Views other than the three handled here, such as circleBtn, go to BaseActivity.
			super.onClick(v);
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent.onPause pairs with the onResume call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler. current_classname = tag;
		MobclickAgent.onResume(this);
		// Paired with CmccDataStatistics.onStop in onStop.
		CmccDataStatistics.onStart(this);
	}
	
	

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}
}
