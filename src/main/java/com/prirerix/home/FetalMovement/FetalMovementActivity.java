/*
 * Screen for a timed counting session plus a history list from the server. Tapping start saves the
 * start time and resets the count in preferences, then starts FetalMovementService. This activity
 * registers with the CountDownHandler singleton, and its callbacks switch the header between the
 * idle and running layouts. Taps on the running area add to Key_Current_num, allowing at most one
 * per FetalMovementUtils.SpliteTime. History loads 20 rows per page, reloads on a local broadcast,
 * and a long press deletes a row on the server.
 */
package com.prirerix.home.FetalMovement;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.quickening.FetalMovementMainAct;
import com.prirerix.home.utils.DateUtil;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.PullToRefreshListView;
import com.prirerix.home.widget.view.RoundProgressBar;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FetalMovementActivity extends BaseActivity implements CountDownHandler.CountDownCallback,AdapterView.OnItemLongClickListener{

	private LinearLayout mContener = null;
	private TextView mClickNum, mCountDownTime;
	private RoundProgressBar mProgressBar;
	private ImageView mHelpBtn, mFinishBtn, mStartBtn;
	private LinearLayout mTimeDataLayout;
	private PullToRefreshListView mHistoryList;
	private TextView mListNoDataText;

	private FetalMovementAdapter mAdapter;

	private List<FetalMovementBean> mDataList = new ArrayList<FetalMovementBean>();

	private RefreshDataReceiver mRefreshReceiver = null;

	/**
	 * Launches FetalMovementMainAct, not this class, with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public static void startInstance(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FetalMovementMainAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickening);
		PregHomeTools.collectSDkStringData(FetalMovementActivity.this, "21177", null);
		preferenceUtil = PreferenceUtil.getInstance(FetalMovementActivity.this);
		init();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mAdapter = new FetalMovementAdapter(FetalMovementActivity.this, dm.widthPixels);
		mHistoryList.setAdapter(mAdapter);
		mHistoryList.setOnItemLongClickListener(this);
		mHistoryList.setOnLoadingMoreListener(new PullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore(AbsListView view, int firstVisibleItem) {

				// Load-more advances the page first; onFault steps it back if the request fails.
				page++;
				doGetListData(2);
			}
		});
		doGetListData(1);
		// The handler field is reused in onDestroy and the stop dialog to unregister and stop.
		handler = CountDownHandler.getInstance(this).addObserver(this);
		mRefreshReceiver = new RefreshDataReceiver();
		IntentFilter mFilter = new IntentFilter();
		// Any broadcast with this action reloads history from page 1.
		mFilter.addAction("Fetal_Movement_Action");
		LocalBroadcastManager.getInstance(FetalMovementActivity.this).registerReceiver(mRefreshReceiver, mFilter);
	}

	private void init() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle(
				FetalMovementActivity.this.getResources().getString(R.string.quickening));
		mHelpBtn = getTitleHeaderBar().setRightImage(R.drawable.but_right_instruct_bg);
		mHistoryList = (PullToRefreshListView)findViewById(R.id.listQuickening);
		View topView = LayoutInflater.from(FetalMovementActivity.this).inflate(R.layout.quickening_up_view,
				null);
		mHistoryList.addHeaderView(topView);
		
		mProgressBar = (RoundProgressBar) topView.findViewById(R.id.roundProgressBar);
		mFinishBtn = (ImageView) topView.findViewById(R.id.butFinish);
		mStartBtn = (ImageView) topView.findViewById(R.id.imageStart);
		mTimeDataLayout = (LinearLayout) topView.findViewById(R.id.rlRunning);
		mClickNum = (TextView) topView.findViewById(R.id.textNum);
		mCountDownTime = (TextView) topView.findViewById(R.id.textTime);
		mClickNum.setTypeface(PregDefine.Bertholdtypeface);
		mCountDownTime.setTypeface(PregDefine.Bertholdtypeface);
		mListNoDataText = (TextView) topView.findViewById(R.id.textNoDataToast);
		String text = "您还没开始记录胎动<br>按<font color=#ffba00>\"开始记录\"</font>记录宝宝动态吧！</br>";
		mListNoDataText.setText(Html.fromHtml(text));
		mHelpBtn.setOnClickListener(FetalMovementActivity.this);
		mFinishBtn.setOnClickListener(FetalMovementActivity.this);
		mStartBtn.setOnClickListener(FetalMovementActivity.this);
		mTimeDataLayout.setOnClickListener(FetalMovementActivity.this);

	}

	private CountDownHandler handler = null;

	@Override
	public void onClick(View v) {
		if (v == mHelpBtn) {
			startActivity(new Intent(getApplicationContext(), HelpIllustrateActivity.class));
		} else if (v == mStartBtn) {
			PregHomeTools.collectSDkStringData(FetalMovementActivity.this, "21178", null);
			// Only saves the start time, resets the count and starts the service; the running
			// layout appears once onCountDown callbacks arrive.
			preferenceUtil.saveLong("Key_Start_Time", System.currentTimeMillis());
			preferenceUtil.saveInt("Key_Current_num", 0);
			FetalMovementService.startInstance(FetalMovementActivity.this);
		} else if (v == mFinishBtn) {
			PregHomeTools.collectSDkStringData(FetalMovementActivity.this, "21180", null);
			doShowStopDialog();
		} else if (v == mTimeDataLayout) {
			long lastTime = preferenceUtil.getLong("Key_Last_Time", 0);
			// Taps closer together than SpliteTime to the previous counted tap are rejected, and
			// the rejected tap does not reset Key_Last_Time.
			if (System.currentTimeMillis() - lastTime < FetalMovementUtils.SpliteTime) {
				PregHomeTools.collectSDkStringData(FetalMovementActivity.this, "21181", null);
				PregHomeTools.toastCustom(FetalMovementActivity.this, R.string.five_minite_toast);
			} else {
				PregHomeTools.collectSDkStringData(FetalMovementActivity.this, "21179", null);
				preferenceUtil.saveLong("Key_Last_Time", System.currentTimeMillis());
				int currCount = preferenceUtil.getInt("Key_Current_num", 0);
				currCount++;
				preferenceUtil.saveInt("Key_Current_num", currCount);
				// The count also lives in preferences, so onCountDown restores it on every tick.
				mClickNum.setText("" + currCount);
			}

		}
	}

	@Override
	public void onCountDown(float percent, long dtime) {
		mTimeDataLayout.setVisibility(View.VISIBLE);
		mFinishBtn.setVisibility(View.VISIBLE);
		mStartBtn.setVisibility(View.GONE);

		int curNum = preferenceUtil.getInt("Key_Current_num", 0);
		mClickNum.setText(curNum + "");

		// Progress is the elapsed share: with 30% of TotalTime left, percent is 0.3 and progress
		// is 70; 0 is shown as 1.
		int percentint = (int) ((1 - percent) * 100);
		if (percentint >= 0) {
			if (percentint == 0) {
				mProgressBar.setProgress(1);
			} else {
				mProgressBar.setProgress(percentint);
			}
			// Formats as mm:ss: 125000 ms gives 125 s, so 2 min 5 s, shown as "02:05".
			long second = dtime / 1000;
			long minite = second / 60;
			second = second % 60;
			String strMinite = minite + "";
			String strSecond = second + "";
			if(minite < 10) strMinite = "0" + minite;
			if(second < 10) strSecond = "0" + second;
			String t = strMinite + ":" + strSecond;
			mCountDownTime.setText(t);
		}

	}

	@Override
	public void onCountDownStart() {
	}

	@Override
	public void onCountDownFinished(long dtime) {
		// The handler clamps to 0 only when time ran out; an early stop reports a positive time
		// and leaves this layout as it is.
		if (dtime <= 0) {
			mTimeDataLayout.setVisibility(View.GONE);
			mFinishBtn.setVisibility(View.GONE);
			mStartBtn.setVisibility(View.VISIBLE);
			mClickNum.setText("0");
			mProgressBar.setProgress(0);
		}
	}

	@Override
	protected void onDestroy() {
		// The handler is a singleton, so without this it would keep a dead entry for this
		// activity.
		this.handler.removeObserver(this);
		if (mRefreshReceiver != null) {
			LocalBroadcastManager.getInstance(FetalMovementActivity.this).unregisterReceiver(mRefreshReceiver);
		}
		super.onDestroy();
	}

	private void doShowStopDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.warm_title);
		builder.setMessage(R.string.stop_dialog_msg);
		builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();

				preferenceUtil.saveInt("Key_Current_num", 0);
				// Zeroing the saved start makes a later start() treat the session as already over.
				preferenceUtil.saveLong("Key_Start_Time", 0);
				preferenceUtil.saveLong("Key_Last_Time", 0);

				// Removed before stop() so the MSG_END that stop() posts reaches only the other
				// observers, not this finishing activity.
				handler.removeObserver(FetalMovementActivity.this);
				handler.stop();
				finish();
			}
		});
		builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long itemId) {
		// itemId comes from FetalMovementAdapter.getItemId, which is the row index into the list,
		// so rows whose id lies outside mDataList are ignored.
		if (mDataList.size() > itemId && itemId >= 0) {
			PregHomeTools.showConfirmDialog(FetalMovementActivity.this, "提示", "是否删除此条记录？",
					"确定", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								int id = new Long (itemId).intValue();
						        String strId = String.valueOf(itemId);
						        int intId = Integer.parseInt(strId);
								if (mDataList != null && mDataList.size() > 0) {
									// The id is used directly as the index into mDataList.
									FetalMovementBean favorData = (FetalMovementBean) mDataList.get(id);
									if (favorData != null) {
										doDeleteQuickeningData(favorData.id);
									}
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}
	
	public class RefreshDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reset so the refresh asks for the first page.
			page = 1;
			doGetListData(1);
		}
	}
	
	/**
	 * One-based page number sent as "p"; load-more increments it.
	 */
	int page = 1;
	private void doGetListData(int flag){ 
		try {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("p", page+"");
			// Page size; a response with fewer rows than this ends load-more.
			params.put("ps", "20");
			executorService.execute(new LmbRequestRunabel(this, flag, BaseDefine.host
					+ "/preg/quickening/list", params, new LmbRequestCallBack() {
	
				@Override
				public void onSuccess(int flag, String message, Map<String, String> param,
						String content) {
					// A body of exactly "99" is shown as a busy-network toast instead of being
					// parsed.
					if ("99".equals(content)) {
						LmbToast.makeText(FetalMovementActivity.this, "网络繁忙,请稍后再试",
								Toast.LENGTH_LONG).show();
					} else {
						LmbRequestResult result = GsonParser.parseObjectListResult(content, FetalMovementBean.class);
						if (result.ret.equals("0")) {
							List<FetalMovementBean> list = (List<FetalMovementBean>) result.data;
							if (list != null && list.size() > 0) {
								// flag 1 is a refresh and replaces the list; flag 2 is load-more
								// and appends.
								if (flag == 1) {
									mDataList.clear();// 刷新数组数据要清空
								}
								mDataList.addAll(list);
								mAdapter.changeData(mDataList);//刷新列表
								mHistoryList.onRefreshComplete();
								// A full page of 20 leaves load-more enabled; a short page marks
								// it complete.
								if(list.size() < 20){
									mHistoryList.setOnLoadingMoreCompelete(true);
								}else{
									mHistoryList.setOnLoadingMoreCompelete(false);
								}
							} else {
								// An empty first page uses the no-argument form, while an empty
								// later page marks load-more complete.
								if (page == 1) {
									mHistoryList.setOnLoadingMoreCompelete();
								} else {
									mHistoryList.setOnLoadingMoreCompelete(true);
								}
							}
						} else {
							LmbToast.makeText(FetalMovementActivity.this, "获取失败", Toast.LENGTH_LONG).show();
						}
					}
				}
	
				@Override
				public void onStart(int flag) {
				}
	
				@Override
				public void onFault(int flag, String message, String content) {
					// Undoes the page increment made by load-more so the next attempt asks for the
					// same page.
					if(page > 1){
						page--;
					}
				}
			}));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void doDeleteQuickeningData(String dataid) { 
		
		// A record without an id is not sent for deletion.
		if(BaseTools.isEmpty(dataid)){
			return ;
		}
		
        try {
			
			LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
			mLinkedHashMap.put("id", "" + dataid);
			executorService.execute(new LmbRequestRunabel(FetalMovementActivity.this, 0, BaseDefine.host
					+ "/preg/quickening/del", mLinkedHashMap, new LmbRequestCallBack() {

				@Override
				public void onSuccess(int flag, String message, Map<String, String> param,
						String content) {
					if ("99".equals(content)) {
						LmbToast.makeText(FetalMovementActivity.this, "网络繁忙,请稍后再试",
								Toast.LENGTH_LONG).show();
					} else {
						try {
							JSONObject obj = new JSONObject(content);
							String ret = obj.optString("ret");
							if (ret.equals("0")) {
							    for (FetalMovementBean data : mDataList) {
								    // The deleted id is read back from the request params, so a
								    // response is matched to the row it was sent for.
								    if (data.id.equals(param.get("id"))) {
								    	
								    	// The deletion is reported before the row is removed,
								    	// while its fields are still at hand.
								    	collection(data.dttime, data.times, data.count);
							    		
							    		// The loop must break right after this remove; continuing
							    		// a for-each over a list that was just changed would throw
							    		// ConcurrentModificationException.
							    		mDataList.remove(data);
								    	if (mDataList.size() == 0) {
								    		// changeData ignores empty input, so the adapter's own
								    		// copy has to be cleared by hand when the last row
								    		// goes.
								    		mAdapter.getListData().clear();
								    		mAdapter.notifyDataSetChanged();
								    		mHistoryList.setOnLoadingMoreCompelete();
								    	}else{
								    		mAdapter.changeData(mDataList);
								    	}
								    	break;
								    }
		                        }
							} else {
								LmbToast.makeText(FetalMovementActivity.this, "删除失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onStart(int flag) {
				}

				@Override
				public void onFault(int flag, String message, String content) {
				}
			}));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除成功统计
	 * */
	private  void collection(String date,String times,String count){
		try{

			// The timestamp is formatted as "date|time" and split on the bar, keeping only the
			// date part.
			String dt[] = DateUtil.timeStampToString("yy-MM-dd|HH:mm:ss", date).split("\\|");
			List<String> list=new ArrayList<String>();
			list.add(dt[0]);
			list.add(times);
			list.add(count);
			String status="1";
			// Status from count: above 2 is "3", exactly 2 is "2", anything else "1"; e.g. "5"
			// gives "3". A non-numeric count throws, and the catch drops the report.
			if(Integer.valueOf(count)>2) status="3";
			else if (Integer.valueOf(count)==2)status="2";
			list.add(status);
			PregHomeTools.collectSDkStringData(FetalMovementActivity.this, "21182", list);

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
