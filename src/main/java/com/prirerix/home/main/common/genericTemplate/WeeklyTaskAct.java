/*
 * Shows one week of tasks in two lists, not yet done and done, and each list merges the server's
 * own tasks with ad tasks. Above them sits an ad banner that advances on its own. On every resume
 * the activity requests the week's tasks and the ads. The task response fills the shared lists,
 * then message 0 on handler clears and rebuilds both containers. Ticking an open task opens a
 * confirmation dialog. Confirming marks an ad task done only on the device, while other tasks go
 * to the server and the week is fetched again; broadcasts, the week picker and the add-task result
 * also trigger a fetch.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lmbang.common.uimodule.slider.SliderAdapter;
import cn.lmbang.common.uimodule.slider.Tricks.InfinitePagerAdapter;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.GestationalageWeekAdapter;
import com.prirerix.home.main.adapter.LoadingAdapter;
import com.prirerix.home.main.bean.ADTaskDetailItem;
import com.prirerix.home.main.bean.AdInfo;
import com.prirerix.home.main.bean.AnalyzeAdJson;
import com.prirerix.home.main.bean.WeeklyTask;
import com.prirerix.home.main.preg.UpdateWeeklyTaskReceiver;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.SharePersistent;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.MyViewPager;
import com.prirerix.home.widget.view.FoundAdvertisementItemView;
import com.quatevex.weibo.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyTaskAct extends BaseActivity {
	/**
	 * Request code for AddTaskAct; onActivityResult refetches only when this code comes back with
	 * RESULT_OK.
	 */
	private static final int ADD_TASK_SUCCES = 100;
	private ErrorPagerView error_page_ll;
	private ImageView backBtn;
	private MyViewPager img_iv;
	private LinearLayout dot_ll;
	private RelativeLayout viewpager_rl;
	private PagerAdapter adapter2;
	/**
	 * Open and done server tasks. The onStart of getWeeklyTask replaces both with new empty lists
	 * and onSuccess fills them, so they are null until the first task request starts.
	 */
	private ArrayList<WeeklyTask> undo;
	private ArrayList<WeeklyTask> do_task;
	private ImageView weekly_task_add_iv;
	String do_num = "0";
	/**
	 * Sent as the "week" request parameter, where an empty value means the current week. It is
	 * overwritten by the server's "week" on every successful fetch, and also by the picker, the
	 * add-task result and the refresh broadcast.
	 */
	String week = "";
	String picture = "";
	String ad_id = "";
	String url = "";
	String typeid = "";
	String tid = "";
	String text = "";
	private LinearLayout no_complete_ll;
	private LinearLayout complete_ll;
	private LinearLayout progress_ll;
	private Context mContext;
	/**
	 * true_week is computed from the stored birthday. select_week starts equal to it and then
	 * follows the picker, or goes back to true_week on "back to current week".
	 */
	private int true_week = 0;
	private int select_week = 0;// 选择的周数
	/**
	 * Filled from the ad response; adLists is cleared and refilled in place, so the banner code
	 * always reads this same list object.
	 */
	HashMap<String, Object> hashMapAd = new HashMap<String, Object>();
	ArrayList<AdInfo> adLists = new ArrayList<AdInfo>();
	private LayoutInflater mInflater;
	private TextView complete_num_tv;
	private TextView no_complete_num_tv;
	private RelativeLayout no_complete_rl;
	private RelativeLayout complete_rl;
	private RelativeLayout guide_rl;
	private Button back_current_week_btn;
	private ImageView week_iv;
	private GridView week_gridview;
	private ScrollView scrollView;
	private GestationalageWeekAdapter weekAdapter;
	private PreferenceUtil preferenceUtil;
	private AlertDialog dlg;
	/**
	 * Registered in onCreate for three actions and unregistered in onDestroy.
	 */
	RefreshWeekTaskt mReceiver01;
	/**
	 * Holds one dot per ad, but only when there is more than one ad; with a single ad it stays
	 * empty.
	 */
	private List<ImageView> dotList;
	private RelativeLayout week_rl;
	private RelativeLayout mRl_quickening;
	private ImageView txt_quickening_img;
	private TextView mTxt_quickening_text;
	private TextView mTxt_quickening_number;
	/**
	 * Set when the task response contains a "quickening" object; onResume logs event 21496 again
	 * whenever it is set.
	 */
	private JSONObject quickeningObj;
	private int mScreenWidth;
	ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();

	@Override
	public void onBackPressed() {
		// Sends the titles of the open server tasks (not ad tasks) in the "weekTask" extra. No
		// broadcast is sent when that list is null or empty, and the activity finishes in every
		// case.
		ArrayList<String> taskTitleList = new ArrayList<String>();
		if (undo != null && undo.size() > 0) {
			for (WeeklyTask task : undo) {
				taskTitleList.add(task.getTitle());
			}
			Intent intent = new Intent(UpdateWeeklyTaskReceiver.WeeklyTaskAction);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("weekTask", taskTitleList);
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}
		finish();
	}

	/**
	 * Appends one row for each open ad task first, then one for each open server task, to
	 * no_complete_ll. The caller clears the container before calling. Tapping a row opens its
	 * detail screen; tapping the tick opens the confirmation dialog.
	 */
	private void setUnCompleteTask() {
		int count = unDoAdList.size();
		for (int i = 0; i < count; i++) {
			final ADTaskDetailItem item = unDoAdList.get(i);
			RelativeLayout taskItemView = (RelativeLayout) mInflater.inflate(R.layout.weekly_task_item, null);
			TextView title_tv = (TextView) taskItemView.findViewById(R.id.content_tv);
			TextView join_num_tv = (TextView) taskItemView.findViewById(R.id.join_num_tv);
			final ImageView round_tick_iv = (ImageView) taskItemView.findViewById(R.id.round_tick_iv);
			// The join count with its "人" suffix is set only when non-empty; otherwise the
			// layout's own text stays.
			if (!TextUtils.isEmpty(item.joins)) {
				join_num_tv.setText(item.joins + "人");
			}
			title_tv.setText(item.title);
			final String adId = item.id;

			taskItemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AdvertisementTaskDetailAct.startInstance(mContext, adId, week);
				}
			});
			// The index into unDoAdList; showTaskDialog removes the item at this index when an ad
			// task is confirmed.
			final int position = i;
			final String id = item.id;
			round_tick_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tick turns selected at once; the dialog's exit button turns it back to
					// normal.
					round_tick_iv.setBackgroundResource(R.drawable.round_tick_select);
					showTaskDialog(true, position, id, "", "adComplete", round_tick_iv);
				}
			});
			no_complete_ll.addView(taskItemView);
		}
		int count2 = undo.size();
		for (int i = 0; i < count2; i++) {
			RelativeLayout taskItemView = (RelativeLayout) mInflater.inflate(R.layout.weekly_task_item, null);
			TextView title_tv = (TextView) taskItemView.findViewById(R.id.content_tv);
			TextView join_num_tv = (TextView) taskItemView.findViewById(R.id.join_num_tv);
			final ImageView round_tick_iv = (ImageView) taskItemView.findViewById(R.id.round_tick_iv);
			View slip_view = taskItemView.findViewById(R.id.slip_view);
			title_tv.setText(undo.get(i).getTitle());
			if (!TextUtils.isEmpty(undo.get(i).getJoins())) {
				join_num_tv.setText(undo.get(i).getJoins() + "人");
			}
			// Hides the divider under the last server-task row only; ad rows always keep theirs.
			if (i == undo.size() - 1) {
				slip_view.setVisibility(View.GONE);
			}
			final String task_id = undo.get(i).getTask_id();
			final String type = undo.get(i).getType();
			final String is_do = undo.get(i).getIs_do();
			taskItemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Analytics event YQ10029 gets the user info map with six keys removed and
					// "toTask" set to "2".
					HashMap<String, String> userInfo = PregHomeTools.getUserInfoForUM(WeeklyTaskAct.this);
					userInfo.remove("login");
					userInfo.remove("nick");
					userInfo.remove("head");
					userInfo.remove("city");
					userInfo.remove("fans");
					userInfo.remove("follow");
					userInfo.put("toTask", "2");
					MobclickAgent.onEvent(WeeklyTaskAct.this, "YQ10029", userInfo);
					Intent intent = new Intent();
					intent.setClass(WeeklyTaskAct.this, TaskDetailAct.class);
					intent.putExtra("task_id", task_id);
					intent.putExtra("type", type);
					intent.putExtra("is_do", is_do);
					startActivity(intent);
				}
			});
			final int position = i;
			round_tick_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					round_tick_iv.setBackgroundResource(R.drawable.round_tick_select);
					// Opens the dialog 200 ms after the tick changes. The runnable reads undo
					// again, because a fetch finishing in that window replaces the list.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (undo != null && undo.size() > 0) {
								if (undo != null && undo.size() > 0) {
									// Stops if the list shrank so that the captured position no
									// longer exists.
									if (position<undo.size()) {
										// Type "week" maps to flag "system", which confirms
										// through completeSystemTask; any other type maps to
										// "myself" and completeMySelfTask.
										if ("week".equals(undo.get(position).getType())) {
											showTaskDialog(false, position, null, undo.get(position).getTask_id(), "system", round_tick_iv);
										} else {
											showTaskDialog(false, position, null, undo.get(position).getTask_id(), "myself", round_tick_iv);
										}
									}
								}
							}
						}
					}, 200);

				}
			});
			no_complete_ll.addView(taskItemView);
		}
	}

	/**
	 * Builds the done rows, ad tasks first and then server tasks, into complete_ll. Ad rows open
	 * the ad detail screen; server rows open TaskDetailAct with the same extras as open rows.
	 */
	protected void setCompletedTask() {
		int count = doAdList.size();
		for (int i = 0; i < count; i++) {
			ADTaskDetailItem item = doAdList.get(i);
			RelativeLayout taskItemView = (RelativeLayout) mInflater.inflate(R.layout.weekly_task_item, null);
			TextView title_tv = (TextView) taskItemView.findViewById(R.id.title_tv);
			TextView join_num_tv = (TextView) taskItemView.findViewById(R.id.join_num_tv);
			ImageView round_tick_iv = (ImageView) taskItemView.findViewById(R.id.round_tick_iv);
			// Done rows hide the tick, so they cannot be confirmed again.
			round_tick_iv.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(item.joins)) {
				join_num_tv.setText(item.joins + "人");
			}
			title_tv.setText(item.title);
			final String adId = item.id;
			taskItemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AdvertisementTaskDetailAct.startInstance(mContext, adId, week);
				}
			});
			complete_ll.addView(taskItemView);
		}
		int count2 = do_task.size();
		for (int i = 0; i < count2; i++) {
			RelativeLayout taskItemView = (RelativeLayout) mInflater.inflate(R.layout.weekly_task_item, null);
			TextView title_tv = (TextView) taskItemView.findViewById(R.id.title_tv);
			TextView join_num_tv = (TextView) taskItemView.findViewById(R.id.join_num_tv);
			ImageView round_tick_iv = (ImageView) taskItemView.findViewById(R.id.round_tick_iv);
			View slip_view = taskItemView.findViewById(R.id.slip_view);
			round_tick_iv.setVisibility(View.GONE);
			if (i == do_task.size() - 1) {
				slip_view.setVisibility(View.GONE);
			}
			title_tv.setText(do_task.get(i).getTitle());
			if (!TextUtils.isEmpty(do_task.get(i).getJoins())) {
				join_num_tv.setText(do_task.get(i).getJoins() + "人");
			}
			final String task_id = do_task.get(i).getTask_id();
			final String type = do_task.get(i).getType();
			final String is_do = do_task.get(i).getIs_do();
			taskItemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> userInfo = PregHomeTools.getUserInfoForUM(WeeklyTaskAct.this);
					userInfo.remove("login");
					userInfo.remove("nick");
					userInfo.remove("head");
					userInfo.remove("city");
					userInfo.remove("fans");
					userInfo.remove("follow");
					userInfo.put("toTask", "2");
					MobclickAgent.onEvent(WeeklyTaskAct.this, "YQ10029", userInfo);
					Intent intent = new Intent();
					intent.setClass(WeeklyTaskAct.this, TaskDetailAct.class);
					intent.putExtra("task_id", task_id);
					intent.putExtra("type", type);
					intent.putExtra("is_do", is_do);
					startActivity(intent);
				}
			});
			complete_ll.addView(taskItemView);
		}

	}

	/**
	 * initView must run before initData, because initData hides weekly_task_add_iv, which initView
	 * looks up. The layout inflater is set here, before onResume starts the first fetch whose
	 * rendering uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekly_task_act);
		initView();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mContext = this;
		// All three actions reach RefreshWeekTaskt, which fetches the tasks again.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_week_task");
		intentFilter.addAction("Fetal_Movement_Action_Refresh");
		intentFilter.addAction("Fetal_Movement_Action_Delete");
		mReceiver01 = new RefreshWeekTaskt();
		registerReceiver(mReceiver01, intentFilter);
		initData();
		mInflater = LayoutInflater.from(this);
		// A non-empty "type" extra is reported through Common.statistics.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
			Common.statistics(this, getIntent().getStringExtra("type"), "0");
		}
	}
	/**
	 * 获取广告数据
	 */
	private void getAdDate() {
		// Requests the banner ads with pid 28. On ret "0" the list is refilled and the banner is
		// shown only if it has at least one ad; any other ret, or a parse exception, hides the
		// banner. The finally block always hides the loading overlay, and a failed request shows
		// the network error page.
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("pid", "28");
		LmbRequestRunabel lmbRequestRunabel = new LmbRequestRunabel(WeeklyTaskAct.this, 1, PregDefine.host + "/preg/ad/adshow", 1, param, new LmbRequestCallBack() {

			@Override
			public void onSuccess(int statusCode, String url, Map<String, String> headerMap, String sucessValue) {
				try {
					JSONObject jsonObject = new JSONObject(sucessValue);
					String ret = jsonObject.optString("ret");
					String msg = jsonObject.optString("msg");
					if ("0".equalsIgnoreCase(ret)) {
						JSONObject data = jsonObject.optJSONObject("data");
						AnalyzeAdJson analyzeAdJson = new AnalyzeAdJson(data);
						hashMapAd = analyzeAdJson.analyze();
						adLists.clear();
						// Assumes analyze() puts an ArrayList of AdInfo under the "adLists" key;
						// anything else throws and is handled by the catch, which hides the
						// banner.
						adLists.addAll((ArrayList<AdInfo>) hashMapAd.get("adLists"));
						if (adLists.size() < 1) {
							viewpager_rl.setVisibility(View.GONE);
						} else {
							viewpager_rl.setVisibility(View.VISIBLE);
							initBanner();
						}
					} else {
						showShortToast(msg);
						viewpager_rl.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					viewpager_rl.setVisibility(View.GONE);
				} finally {
					progress_ll.setVisibility(View.GONE);
				}
			}

			@Override
			public void onStart(int flag) {
				progress_ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFault(int statusCode, String url, String errorValue) {
				progress_ll.setVisibility(View.GONE);
				showShortToast(R.string.request_failed);
				error_page_ll.showNotNetWorkError();
			}
		});
		executorService.execute(lmbRequestRunabel);
	}
	/**
	 * Builds the dots and the pager adapter, then starts auto-advance. With several ads the dots
	 * make dot_ll non-empty, so later ad responses return at the dot check and nothing is rebuilt.
	 * With one ad no dot is added, so later calls go on, but the adapter check skips any rebuild.
	 */
	protected void initBanner() {
		if (adLists == null || adLists.size() < 1) {
			viewpager_rl.setVisibility(View.GONE);
			return;
		}
		int childCount = dot_ll.getChildCount();
		if (childCount > 0) {
			return;
		}
		// Each dot is 5 dp square with a 5 dp left margin; the first one starts selected.
		int dotSize = LocalDisplay.dp2px(5);
		dot_ll.removeAllViews();
		dotList = new ArrayList<ImageView>();
		for (int i = 0; i < adLists.size(); i++) {
			ImageView images = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.leftMargin = dotSize;
			images.setLayoutParams(params);
			if (i == 0) {
				images.setBackgroundResource(R.drawable.dot_select);
			} else {
				images.setBackgroundResource(R.drawable.dot_normal);
			}
			if (adLists.size() > 1) {
				dotList.add(images);
				dot_ll.addView(images);
			}
		}
		if (img_iv.getAdapter() == null) {
			// A single ad goes into a one-page LoadingAdapter. Several ads are added to a
			// SliderAdapter and wrapped in an InfinitePagerAdapter.
			if (adLists.size() == 1) {
				FoundAdvertisementItemView slider = new FoundAdvertisementItemView(this, adLists.get(0), 0);
				ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
				imageViewList.add((ImageView) slider.getView());
				img_iv.setAdapter(new LoadingAdapter(imageViewList));
			} else {
				SliderAdapter smb = new SliderAdapter(img_iv.getContext());
				int i = 0;
				for (AdInfo adInfo : adLists) {
					FoundAdvertisementItemView slider = new FoundAdvertisementItemView(this, adInfo, i);
					smb.addSlider(slider);
					i++;
				}
				InfinitePagerAdapter samb = new InfinitePagerAdapter(smb);
				img_iv.setAdapter(samb);
				// Starts the pager at adLists.size() * 100 - 1; with 3 ads that is item 299. The
				// page listener is attached only afterwards, so this jump does not move the dots.
				img_iv.setCurrentItem(adLists.size() * 100 - 1);
			}
			if (adLists!=null && adLists.size()>0) {
				// Reports the first ad's exposure URLs once, when the adapter is first set.
				BrushAd.expoSureUrl(this, adLists.get(0).exposureurls);
			}
			
		}
		// Message 1 on mhandler moves the pager on by one page after 5 seconds.
		mhandler.sendEmptyMessageDelayed(1, 5000);
		img_iv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int oldPosition = 0;

			@Override
			public void onPageSelected(int arg0) {

				// Cancels the pending auto-advance, reports exposure only when the page index is
				// below the ad count, then moves the dot highlight and schedules the next advance.
				// Example with 3 dots: page 301 selects dot 301 % 3 = 1, and the previous page 300
				// resets dot 0.
				if (dotList != null || dotList.size() != 0) {
					mhandler.removeMessages(1);
					try {
						if (adLists != null && adLists.size() > 0 && arg0 < adLists.size()) {
							BrushAd.expoSureUrl(WeeklyTaskAct.this, adLists.get(arg0).exposureurls);
						}
						if (dotList.size() > 0 && arg0 % dotList.size() < dotList.size()) {
							currentItem = arg0;
							dotList.get(arg0 % dotList.size()).setBackgroundResource(R.drawable.dot_select);
							dotList.get(oldPosition % dotList.size()).setBackgroundResource(R.drawable.dot_normal);
							oldPosition = arg0;
							mhandler.sendEmptyMessageDelayed(1, 5000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {// 状态改变时调用。
			}
		});
	}
	private int currentItem = 0;
	/**
	 * Moves the pager to the next page and wraps to 0 past the adapter's count. It does nothing
	 * when the count is 1 or less, so a single ad never scrolls. It repeats only because
	 * onPageSelected schedules the next message.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (img_iv == null) {
				return;
			}
			int currentItem = img_iv.getCurrentItem();
			final int totalCount = img_iv.getAdapter().getCount();
			if (totalCount <= 1) {
				return;
			}
			currentItem++;
			if (currentItem >= totalCount) {
				currentItem = 0;
			}

			img_iv.setCurrentItem(currentItem);

		};
	};
	/**
	 * Takes an optional "week" extra and computes the current week from the birthday saved under
	 * "loginUser_bbbirthday", defaulting to "0".
	 */
	private void initData() {
		if (getIntent().hasExtra("week")) {
			week = getIntent().getStringExtra("week");
		}
		preferenceUtil = PreferenceUtil.getInstance(this);
		true_week = PregHomeTools.calculateCurWeekCanNegative(preferenceUtil.getString("loginUser_bbbirthday", "0"));
		select_week = true_week;
		String pregWeek = PregHomeTools.calculatePregWeek(preferenceUtil.getString("loginUser_bbbirthday", "0"));
		// Hides the add-task button when the week label is either of the two status strings
		// checked here, the week is 40, the week is negative, or the user is not in the pregnancy
		// state.
		if ("备孕中".equals(pregWeek) || "宝宝已出生".equals(pregWeek) || true_week == 40 || select_week < 0 || !PregHomeTools.isStateOfPregnancy(WeeklyTaskAct.this)) {
			weekly_task_add_iv.setVisibility(View.GONE);
		}
	}

//	未完成的广告任务列表
	private List<ADTaskDetailItem> unDoAdList = new ArrayList<ADTaskDetailItem>();
//	已完成的广告任务列表
	private List<ADTaskDetailItem> doAdList = new ArrayList<ADTaskDetailItem>();
	/**
	 * 初始化view
	 */
	private void initView() {
		// Looks up the views and wires their listeners. Back, add, week icon, back-to-current-week
		// and the quickening card are all routed to this activity's onClick.
		dot_ll = (LinearLayout) findViewById(R.id.dot_ll);
		viewpager_rl = (RelativeLayout) findViewById(R.id.viewpager_rl);
		week_gridview = (GridView) findViewById(R.id.week_gridview);
		week_rl = (RelativeLayout) findViewById(R.id.week_rl);
		week_iv = (ImageView) findViewById(R.id.week_iv);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		backBtn = (ImageView) findViewById(R.id.weekly_task_act_back);
		img_iv = (MyViewPager) findViewById(R.id.img_iv);
		weekly_task_add_iv = (ImageView) findViewById(R.id.weekly_task_add_iv);
		no_complete_ll = (LinearLayout) findViewById(R.id.no_complete_ll);
		complete_ll = (LinearLayout) findViewById(R.id.complete_ll);
		complete_num_tv = (TextView) findViewById(R.id.complete_num_tv);
		no_complete_num_tv = (TextView) findViewById(R.id.no_complete_num_tv);
		no_complete_rl = (RelativeLayout) findViewById(R.id.no_complete_rl);
		complete_rl = (RelativeLayout) findViewById(R.id.complete_rl);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		guide_rl = (RelativeLayout) findViewById(R.id.guide_rl);
		back_current_week_btn = (Button) findViewById(R.id.back_current_week_btn);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		mRl_quickening = (RelativeLayout) findViewById(R.id.rl_quickening);
		mTxt_quickening_text = (TextView) findViewById(R.id.txt_quickening_text);
		mTxt_quickening_number = (TextView) findViewById(R.id.txt_quickening_number);
		txt_quickening_img = (ImageView) findViewById(R.id.txt_quickening_img);
		mRl_quickening.setOnClickListener(this);
		// The loading overlay consumes every touch, so nothing under it can be tapped while a
		// request runs.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Touching the picker overlay outside the grid closes it, and the touch is consumed.
		week_rl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				week_rl.setVisibility(View.GONE);
				return true;
			}
		});
		week_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				week_rl.setVisibility(View.GONE);
				// The grid position is used directly as the week number: position 12 requests week
				// "12".
				week = String.valueOf(position);
				select_week = position;
				getWeeklyTask(week);
			}

		});
		// The retry button on the error page fetches both the tasks and the ads again.
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

			@Override
			public void onButtonClickListener() {
				getWeeklyTask(week);
				getAdDate();
			}
		});
		// Touching the guide closes it and saves "sp_guide_task", so handler never shows it again.
		guide_rl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				guide_rl.setVisibility(View.GONE);
				preferenceUtil.saveBoolean("sp_guide_task", true);
				return true;
			}
		});
		backBtn.setOnClickListener(this);
		weekly_task_add_iv.setOnClickListener(this);
		week_iv.setOnClickListener(this);
		back_current_week_btn.setOnClickListener(this);
	}

	/**
	 * Uses the view clicked to tell the buttons apart. Add opens AddTaskAct for a result, passing
	 * the current week.
	 */
	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			onBackPressed();
		} else if (v == weekly_task_add_iv) {
			Intent intent = new Intent();
			intent.putExtra("week", week);
			intent.setClass(this, AddTaskAct.class);
			startActivityForResult(intent, ADD_TASK_SUCCES);
		} else if (v == week_iv) {
			if (week_rl.getVisibility() == View.VISIBLE) {
				week_rl.setVisibility(View.GONE);
			} else {
				week_rl.setVisibility(View.VISIBLE);
				// The picker lists 52 weeks, or 41 in the pregnancy state. The adapter is created
				// once, and each later opening updates the highlighted week and refreshes it.
				int maxWeek = 52;
				if (PregHomeTools.isStateOfPregnancy(WeeklyTaskAct.this)) {
					maxWeek = 41;
				}
				if (weekAdapter == null) {
					weekAdapter = new GestationalageWeekAdapter(WeeklyTaskAct.this, "WeeklyTaskAct", maxWeek);
					weekAdapter.setOldWeek(week);
					week_gridview.setAdapter(weekAdapter);
				} else {
					weekAdapter.setOldWeek(week);
					weekAdapter.notifyDataSetChanged();
				}
			}
		} else if (v == back_current_week_btn) {
			week_rl.setVisibility(View.GONE);
			// An empty week parameter asks for the current week; the response then writes the
			// actual week back into the field.
			week = "";
			select_week = true_week;
			getWeeklyTask(week);
		} else if (v == mRl_quickening) {
			ToolCollecteData.collectStringData(WeeklyTaskAct.this, "21497");
			AppManagerWrapper.getInstance().getAppManger().startFetalMovementActivity(this);
		}
	}

	/**
	 * Fetches both tasks and ads every time the activity returns to the foreground, including its
	 * first start.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getWeeklyTask(week);
		getAdDate();
		if (quickeningObj != null) {
			ToolCollecteData.collectStringData(WeeklyTaskAct.this, "21496");
		}
	}

	/**
	 * onStart hides the error page, shows the overlay and replaces both task lists. onSuccess
	 * parses "undo", "do", "adlist" and "quickening", then posts message 0 to handler to rebuild
	 * the lists. A ret other than "0" only shows msg, so the screen keeps the rows it already had.
	 */
	private void getWeeklyTask(final String week) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("week", week);
		LmbRequestRunabel lmbRequestRunabel = new LmbRequestRunabel(WeeklyTaskAct.this, 1, PregDefine.host + "/preg/task/index", 1, param, new LmbRequestCallBack() {

			@Override
			public void onSuccess(int statusCode, String url, Map<String, String> headerMap, String sucessValue) {
				try {
					JSONObject jsonObject = new JSONObject(sucessValue);
					String ret = jsonObject.optString("ret");
					String msg = jsonObject.optString("msg");
					if ("0".equals(ret)) {
						JSONObject data = jsonObject.optJSONObject("data");
						do_num = data.optString("do_num");
						// The parameter hides the field of the same name, so the server's week is
						// written through WeeklyTaskAct.this.
						WeeklyTaskAct.this.week = data.optString("week");
						JSONArray undo_Array = data.optJSONArray("undo");
						if (undo_Array != null) {
							for (int i = 0; i < undo_Array.length(); i++) {
								JSONObject undo_Object = undo_Array.optJSONObject(i);
								String id = undo_Object.optString("id");
								String title = undo_Object.optString("title");
								String joins = undo_Object.optString("joins");
								undo_Object.optString("derection");
								String is_do = undo_Object.optString("is_do");
								String type = undo_Object.optString("type");
								String task_id = undo_Object.optString("task_id");
								WeeklyTask weelyTask = new WeeklyTask(id, title, task_id, type, joins, is_do);
								undo.add(weelyTask);
							}
						}
						JSONArray do_Array = data.optJSONArray("do");
						if (do_Array != null) {
							for (int i = 0, len = do_Array.length(); i < len; i++) {
								JSONObject do_Object = do_Array.optJSONObject(i);
								String id = do_Object.optString("id");
								String title = do_Object.optString("title");
								String joins = do_Object.optString("joins");
								String is_do = do_Object.optString("is_do");
								String type = do_Object.optString("type");
								String task_id = do_Object.optString("task_id");
								WeeklyTask weelyTask = new WeeklyTask(id, title, task_id, type, joins, is_do);
								do_task.add(weelyTask);
							}
						}
						JSONArray adArray = data.optJSONArray("adlist");
						ArrayList<ADTaskDetailItem> mItemList = null;
						// The ad tasks are split again only when "adlist" is present; if it is
						// absent, doAdList and unDoAdList keep their previous contents.
						if (adArray != null) {
							mItemList = new ArrayList<ADTaskDetailItem>();
							for (int i = 0; i < adArray.length(); i++) {
								ADTaskDetailItem adTaskDetailItem = new ADTaskDetailItem();
								JSONObject ads = adArray.optJSONObject(i);
								adTaskDetailItem.id = ads.optString("id");
								adTaskDetailItem.title = ads.optString("title");
								adTaskDetailItem.desc = ads.optString("desc");
								adTaskDetailItem.url = ads.optString("url");
								adTaskDetailItem.joins = ads.optString("joins");
								mItemList.add(adTaskDetailItem);
							}
							splitUndoOrDoAd(mItemList);
						}
						// The quickening card is shown only when this object exists. An empty name
						// or desc shows as empty text, and an empty icon falls back to a bundled
						// drawable.
						quickeningObj = data.optJSONObject("quickening");
						if (quickeningObj != null) {
							ToolCollecteData.collectStringData(WeeklyTaskAct.this, "21496");
							mRl_quickening.setVisibility(View.VISIBLE);
							String quickening_title = quickeningObj.optString("name");
							String quickening_text = quickeningObj.optString("desc");
							String quickening_img = quickeningObj.optString("icon");
							mTxt_quickening_text.setText(TextUtils.isEmpty(quickening_title)?"":quickening_title);
							mTxt_quickening_number.setText(TextUtils.isEmpty(quickening_text)?"":quickening_text);
							if (!TextUtil.isEmpty(quickening_img)) {
								ImageLoaderNew.loadStringRes(txt_quickening_img, quickening_img);
							} else {
								txt_quickening_img.setImageResource(R.drawable.pp_v5032_mzrw_td_rk_icon);
							}

						} else {
							mRl_quickening.setVisibility(View.GONE);
						}
						try {
							ToolCollecteData.collectStringData(WeeklyTaskAct.this, "20003", "4" + "|" + ad_id + "|" + "0" + "|" + "0");
						} catch (Exception e) {

						}
						// Rendering goes through message 0 on handler, after the lists are filled.
						Message dismissMsg = handler.obtainMessage();
						dismissMsg.what = 0;
						handler.sendMessage(dismissMsg);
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
			public void onStart(int flag) {
				error_page_ll.hideErrorPage();
				progress_ll.setVisibility(View.VISIBLE);
				do_task = new ArrayList<WeeklyTask>();
				undo = new ArrayList<WeeklyTask>();
			}

			@Override
			public void onFault(int statusCode, String url, String errorValue) {
				progress_ll.setVisibility(View.GONE);
				showShortToast(R.string.request_failed);
				error_page_ll.showNotNetWorkError();
			}
		});
		executorService.execute(lmbRequestRunabel);
	}

	/**
	 * Whether an ad task is done is stored only on the device. An id flagged in SharePersistent
	 * goes to doAdList, all others to unDoAdList, and the server's order is kept within each list.
	 */
	private void splitUndoOrDoAd(List<ADTaskDetailItem> adTaskDetailItemList) {
		doAdList.clear();
		unDoAdList.clear();

		for (ADTaskDetailItem adTaskDetailItem : adTaskDetailItemList) {

			if (SharePersistent.getInstance().getAdTaskPerference(mContext, adTaskDetailItem.id)) {
				doAdList.add(adTaskDetailItem);
			} else {
				unDoAdList.add(adTaskDetailItem);
			}
		}
	}

	/**
	 * Clears and rebuilds both containers, putting a centered placeholder text in a container that
	 * has no tasks. It then sets the headers, where the done count is do_task plus doAdList. The
	 * guide is shown only when it was never dismissed, the client flag is "preg" and the add
	 * button is visible. Last it shows scrollView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			error_page_ll.hideErrorPage();
			no_complete_ll.removeAllViews();
			if (unDoAdList.size() > 0 || undo.size() > 0) {
				setUnCompleteTask();
			} else {
				TextView textView = new TextView(WeeklyTaskAct.this);
				textView.setText("好厉害，本周任务妥妥的完成啦");
				textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.setPadding(0, LocalDisplay.dp2px(20), 0, LocalDisplay.dp2px(20));
				textView.setTextColor(getResources().getColor(R.color.text_color_mid));
				textView.setTextSize(16);
				textView.setGravity(Gravity.CENTER);
				no_complete_ll.addView(textView);
			}
			complete_ll.removeAllViews();
			if (doAdList.size() > 0 || do_task.size() > 0) {
				setCompletedTask();
			} else {
				TextView textView = new TextView(WeeklyTaskAct.this);
				textView.setText("您还没有已完成的任务哦，加油哦");
				textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.setPadding(0, LocalDisplay.dp2px(20), 0, LocalDisplay.dp2px(20));
				textView.setTextColor(getResources().getColor(R.color.text_color_mid));
				textView.setTextSize(16);
				textView.setGravity(Gravity.CENTER);
				complete_ll.addView(textView);
			}
			if (PregHomeTools.isStateOfPregnancy(WeeklyTaskAct.this)) {
				// The header puts the current week field inside the label, for example week "12".
				no_complete_num_tv.setText("孕" + week + "周准妈妈任务");
			} else {
				no_complete_num_tv.setText("辣妈本周待完成");
			}
			complete_num_tv.setText("赞，本周完成了" + (do_task.size() + doAdList.size()) + "个任务");
			if (!preferenceUtil.getBoolean("sp_guide_task", false)) {
				if ("preg".equals(BaseDefine.CLIENT_FLAG) && weekly_task_add_iv.getVisibility() == View.VISIBLE) {
					guide_rl.setVisibility(View.VISIBLE);
				} else {
					guide_rl.setVisibility(View.GONE);
				}
			} else {
				guide_rl.setVisibility(View.GONE);
			}
			scrollView.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Closes any dialog still open so only one exists, then builds a new one from the task_dialog
	 * layout. The analytics event id depends on the client flag, and ad tasks log "|1" on exit or
	 * "|2" on continue. Continue then follows flag: "adComplete", "myself", or any other value,
	 * which goes to completeSystemTask.
	 */
	private void showTaskDialog(final boolean isAD, final int position, final String id, final String task_id, final String flag, final ImageView imageView) {
		if (dlg != null) {
			dlg.dismiss();
			dlg = null;
		}
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow(); // 得到对话框的窗口
		window.setContentView(R.layout.task_dialog);
		Button exit_btn = (Button) window.findViewById(R.id.exit_btn);
		Button continue_btn = (Button) window.findViewById(R.id.continue_btn);
		final String eventId = "lmbang".equals(BaseDefine.CLIENT_FLAG) ? "10429" : "21529";
		exit_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isAD) {
					if (!TextUtils.isEmpty(id)) {// 广告任务
						ToolCollecteData.collectStringData(WeeklyTaskAct.this, eventId, id + "|1" + "| | | ");
					}
				}
				imageView.setBackgroundResource(R.drawable.round_tick_normal);
				dlg.cancel();
			}
		});
		continue_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAD) {
					if (!TextUtils.isEmpty(id)) {// 广告任务
						ToolCollecteData.collectStringData(WeeklyTaskAct.this, eventId, id + "|2" + "| | | ");
					}
				}
				dlg.cancel();
				if ("adComplete".equals(flag)) {
					// An ad task is completed without a request: it is removed at position, saved
					// as done, put at the top of doAdList, and the screen is rebuilt through
					// message 0.
					ADTaskDetailItem adTaskDetailItem = unDoAdList.remove(position);
					SharePersistent.getInstance().saveAdTaskPerference(mContext, adTaskDetailItem.id);
					doAdList.add(0, adTaskDetailItem);
					handler.sendEmptyMessage(0);
				} else if ("myself".equals(flag)) {// 完成自定义任务
					completeMySelfTask(task_id, position);
				} else {
					completeSystemTask(task_id, position);
				}
			}
		});
	}

	/**
	 * Marks a self-added task done through doSelf. On ret "0" it fetches the week again,
	 * broadcasts "refresh_gestationalage" and refreshes the home screen; any other ret shows msg.
	 */
	private void completeMySelfTask(final String task_id, final int position) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("task_id", task_id);
		LmbRequestRunabel lmbRequestRunabel = new LmbRequestRunabel(WeeklyTaskAct.this, 1, PregDefine.host + "/preg/task/doSelf", 1, param, new LmbRequestCallBack() {

			@Override
			public void onSuccess(int statusCode, String url, Map<String, String> headerMap, String sucessValue) {
				try {
					JSONObject jsonObject = new JSONObject(sucessValue);
					String ret = jsonObject.optString("ret");
					String msg = jsonObject.optString("msg");
					if ("0".equals(ret)) {
						getWeeklyTask(week);
						sendBroadcast(new Intent("refresh_gestationalage"));
						AppManagerWrapper.getInstance().getAppManger().refreshPregHome(WeeklyTaskAct.this);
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
			public void onStart(int flag) {
				progress_ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFault(int statusCode, String url, String errorValue) {
				progress_ll.setVisibility(View.GONE);
				showShortToast(R.string.request_failed);
			}
		});
		executorService.execute(lmbRequestRunabel);
	}

	/**
	 * Marks a weekly task done through doWeek. On ret "0" it fetches the week again and refreshes
	 * the home screen, but sends no broadcast, and a non-zero ret shows no message.
	 */
	private void completeSystemTask(final String task_id, final int position) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("task_id", task_id);
		LmbRequestRunabel lmbRequestRunabel = new LmbRequestRunabel(WeeklyTaskAct.this, 1, PregDefine.host + "/preg/task/doWeek", 1, param, new LmbRequestCallBack() {

			@Override
			public void onSuccess(int statusCode, String url, Map<String, String> headerMap, String sucessValue) {
				try {
					JSONObject jsonObject = new JSONObject(sucessValue);
					String ret = jsonObject.optString("ret");
					jsonObject.optString("msg");
					if ("0".equals(ret)) {
						getWeeklyTask(week);
						AppManagerWrapper.getInstance().getAppManger().refreshPregHome(WeeklyTaskAct.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					progress_ll.setVisibility(View.GONE);
				}
			}

			@Override
			public void onStart(int flag) {
				progress_ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFault(int statusCode, String url, String errorValue) {
				progress_ll.setVisibility(View.GONE);
				showShortToast(R.string.request_failed);
			}
		});
		executorService.execute(lmbRequestRunabel);
	}

	/**
	 * Acts only on RESULT_OK for ADD_TASK_SUCCES. When result data is present, its "week" extra
	 * replaces the field before the fetch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent Data) {
		super.onActivityResult(requestCode, resultCode, Data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case ADD_TASK_SUCCES:
			if(Data!=null){
				week = Data.getStringExtra("week");
			}
			getWeeklyTask(week);
			break;
		default:
			break;
		}
	}

	/**
	 * Unregisters the receiver and drops the pending banner advance, so message 1 no longer fires
	 * after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver01 != null) {
			unregisterReceiver(mReceiver01);
		}
		if (mhandler != null) {
			mhandler.removeMessages(1);
			mhandler.removeCallbacks(null);
		}

	}

	/**
	 * Receives all three actions registered in onCreate.
	 */
	class RefreshWeekTaskt extends BroadcastReceiver {

		/**
		 * An optional "week" extra changes the week to show; the week's tasks are fetched again in
		 * every case.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("week")) {
				week = bundle.getString("week");
			}
			getWeeklyTask(week);
		}
	}
}
