/*
 * Shows the user's gold balance and task list. Each time the screen resumes, a background thread
 * posts to the task profile endpoint and parses the JSON into the nickname, avatar, level icon and
 * balance fields and a list of UserTask objects. It hands the list to the main-thread handler as
 * message 257, which fills the header and rebuilds the adapter; a failed load sends message 258,
 * which shows the error page. Progress overlays are shown before each load, and hideProgress hides
 * them 500 ms later. An optional "taskid" launch extra makes the matching task's detail screen
 * open once after a successful load.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.quatevex.weibo.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.manager.base.entity.Action;
import com.lanravo.MaMaHelp.ui.GenericActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.adapter.GoldMyAdapter;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.UserTask;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldMyActivity extends LmbBaseActivity implements View.OnClickListener {
	private final static String tag = "GoldMyActivity";
    /**
     * Static, so it is shared by every instance of this screen; the scroll listener sets it true
     * while the list is dragged or flung and false when the list settles.
     */
    public static  Boolean mBusy = false;
	public LMBPullToRefreshListView lv;
	public GoldMyAdapter goldMyAdapter;
	public Boolean isRefreshing = false;
	public LayoutInflater mInflater;
	public RelativeLayout errorPageRL;
	public TextView goldMyTV;
	public TextView nicknameTV;
	public Button showBtn;
	public ImageButton circleBtn;
	public LinearLayout progress_ll;
	public LinearLayout initProgressLL;

	public Animation mAnimation;
	Context context;

	public View headLayout;
	public ImageView touxiangIV;
	public List<UserTask> userTasks;

	/**
	 * The profile fields from here down to lvicon are written by getUserTask on the worker thread
	 * and read later by the 257 branch of the handler.
	 */
	public String face = "";
	public String nickname = "";
	public String goldNum = "";
	public String lvicon = null;
	private ImageView mLvIcon;
	private LinearLayout exchange_ll;

	/**
	 * Filled from the launch intent in onCreate, matched against each parsed task_id, and reset to
	 * "" after the detail screen has been opened automatically.
	 */
	public String taskid = "";
	public UserTask currUserTask = null;
	
	 public BroadcastReceiver mMainTabRefreshReceiver = null;

	/**
	 * Created in a field initializer while the activity is being built on the main thread, so the
	 * handler is bound to the main looper and can touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success: msg.obj carries the freshly parsed task list.
			case 257:

				try {
					errorPageRL.setVisibility(View.GONE);

					nicknameTV.setText(nickname);
			        if(!TextUtil.isEmpty(lvicon)){
			        	imageLoader.displayImage(lvicon, mLvIcon, OptionsManager.optionsUserLv);
			        }
					// The parsed value is cast to Integer and negatives are clamped on the next
					// line; for example, a balance that parses to -5 is shown as 0.
					int _goldNum = (Integer)Tools.parseSimpleObject(goldNum, 0);
					_goldNum = _goldNum<0?0:_goldNum;
					goldMyTV.setText(_goldNum + "");

			        touxiangIV.setTag(face);
			        imageLoader.displayImage(face, touxiangIV,OptionsManager.roundedOptions);

					if ((userTasks != null) && (!userTasks.isEmpty())) {
						userTasks.clear();
					}
					// A new adapter is built over this list on every successful load instead of
					// updating the old one.
					List<UserTask> userTasks = (List<UserTask>) msg.obj;
					goldMyAdapter = new GoldMyAdapter(GoldMyActivity.this, userTasks);

					// The footer count guards against stacking a second instruction footer when
					// the list is reloaded on resume, retry or pull-to-refresh.
					if (lv.getFooterViewsCount() <= 0) {
						// 增加Listview最下面的说明
						TextView tv = new TextView(GoldMyActivity.this);
						int padding = getResources().getDimensionPixelSize(R.dimen.gold_task_detail_instruction_text_padding);
						tv.setPadding(padding, padding, padding, padding);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gold_task_detail_instruction_text_size));
						tv.setText(getString(R.string.gold_task_detail_instruction_text));
						// Passing false for isSelectable keeps the instruction footer from
						// reacting to taps.
						lv.addFooterView(tv, null, false);
						// 必须在lv设置adapter之前
						SkinUtil.setTextColor(tv, "gray_9");
						SkinManager.getInstance().injectSkin(tv);
					}
					lv.setAdapter(goldMyAdapter);
					
					// Set only when getUserTask found a task whose task_id equals the taskid
					// extra; both values are cleared so later reloads don't reopen the detail
					// screen.
					if(!TextUtils.isEmpty(taskid) && currUserTask != null){
						Intent intent = new Intent(GoldMyActivity.this, GoldTaskDetailActivity.class);
						intent.putExtra("userTask", currUserTask);
						
						startActivity(intent);
						// 只自动打开一次任务详情
						taskid = "";
						currUserTask = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				hideProgress();
				break;
			// Failure: shows the error page, whose show button retries the load.
			case 258:
				errorPageRL.setVisibility(View.VISIBLE);
				hideProgress();
				break;
			}

		}
	};
	/**
	 * Used only by hideProgress to post the delayed hide.
	 */
	Handler x = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.gold_my);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("我的辣豆");
		
		SkinUtil.setTextColor((TextView) findViewById(R.id.init_show_tv), "gray_d5");

		// When the extra is absent, taskid stays "", which turns off the task matching and the
		// automatic opening.
		if(getIntent().hasExtra("taskid")){
			taskid = getIntent().getStringExtra("taskid");
		}
		initViews();
		initReceiver();
	}

	@Override
	protected void initViews() {

		errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);

		showBtn = (Button) findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);

		userTasks = new ArrayList<UserTask>();

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Returning true makes the loading overlay consume every touch, so the list under it can't
		// be used while a load is running; the initial overlay below does the same.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);

		initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		initProgressLL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;

			}
		});

		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
		// A pull-to-refresh runs the same load as onResume through OnReceiveData; the string
		// argument is ignored.
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                OnReceiveData("");
            }
        });

		lv.setOnScrollListener(new OnScrollListener());

		mInflater = LayoutInflater.from(this);
		// The header is added here, before the 257 branch sets any adapter on the list.
		headLayout = mInflater.inflate(R.layout.gold_my_head, null);
		lv.addHeaderView(headLayout);

		touxiangIV = (ImageView) headLayout.findViewById(R.id.touxiang_iv);
		touxiangIV.setOnClickListener(this);
		
		exchange_ll = (LinearLayout) headLayout.findViewById(R.id.exchange_ll);
		exchange_ll.setOnClickListener(this);
		nicknameTV = (TextView) headLayout.findViewById(R.id.nickname_tv);

		goldMyTV = (TextView) headLayout.findViewById(R.id.gold_my_tv);
		mLvIcon = (ImageView) headLayout.findViewById(R.id.iv_detail_level);
		
		SkinUtil.setTextColor(headLayout.findViewById(R.id.btnLookSpicyBeansDetail), "gray_2");
		SkinUtil.setTextColor(headLayout.findViewById(R.id.nickname_tv), "gray_2");
		SkinUtil.setTextColor(headLayout.findViewById(R.id.gold_my_tv), "red_1");
		SkinUtil.setTextColor(headLayout.findViewById(R.id.gold_tips_tv), "red_1");

		// The details button gets a bordered background in the skin colour "gray_9".
		headLayout.findViewById(R.id.btnLookSpicyBeansDetail).setBackgroundDrawable(BaseTools.getBorder(1, 3, SkinUtil.getColorByName("gray_9"), 0, 0, 0));
		SkinManager.getInstance().injectSkin(headLayout);
		Button btnLookSpicyBeansDetail = (Button) findViewById(R.id.btnLookSpicyBeansDetail);
		btnLookSpicyBeansDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Statistics events are recorded before the generic screen is opened with a
				// "SpicyBeansDetail" action and its title.
				if(Define.DACHU_OPEN){
					Tools.collectStringData(GoldMyActivity.this.context, "10001", "16| | |1");
				}
				Tools.collectStringData(GoldMyActivity.this.context, "10015", "170311");
					Intent intent = new Intent(GoldMyActivity.this, GenericActivity.class);
					Action action = new Action();
					action.type = "SpicyBeansDetail";
					intent.putExtra("android.intent.extra.ACTION", action);
					intent.putExtra("android.intent.extra.TITLE_NAME", "辣豆明细");
					startActivity(intent);
			}
		});
	}

	/**
	 * 下拉刷新时重新加载任务
	 */
	protected void OnReceiveData(String data) {
		// loadUserTask only starts a thread and returns at once, so the refresh indicator is
		// cleared here before the data arrives; the list is redrawn later when message 257 is
		// handled.
		loadUserTask();
		lv.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		// Avatar taps open the user's own profile, the exchange row opens the mall page, and the
		// error page's show button retries the load; other views go to the base class.
		if (v == touxiangIV) {
			Intent intent = new Intent(this, MineActivity.class);
			intent.putExtra("uid", Login.getUid(getApplicationContext()));
			startActivity(intent);
		} else if(v==exchange_ll){
			Tools.collectNumberData(context, "10005",   "49");
			Intent intent = new Intent(this, MallMainActivity.class);
			intent.putExtra("jump_url", "http://m.shop.example/gold/");
			intent.putExtra("title_name", "辣豆商城");
			intent.putExtra("JumpMallRefer", "GoldMyActivity");
			startActivity(intent);
		} else if (v == showBtn) {
			// The retry shows the loading overlay and spinner, and hideProgress hides them again
			// after the load ends.
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(this, circleBtn, mAnimation);
			loadUserTask();
		} else
			super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset keep the receiver from being unregistered twice.
		if(mMainTabRefreshReceiver != null){
			unregisterReceiver(this.mMainTabRefreshReceiver);
			mMainTabRefreshReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

        // Records this screen's name in the crash handler whenever it comes to the foreground.
        CrashHandler.current_classname = "GoldMyActivity";
		MobclickAgent.onResume(this);
		CmccDataStatistics.onStart(this);

		// Reloading here means the balance and tasks are fetched again each time the user comes
		// back, for example after closing a task detail screen.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		loadUserTask();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

		CmccDataStatistics.onStop(this);
	}

	/**
	 * Each call starts a new thread. Only a false result sends 258; the success path sends 257
	 * from inside getUserTask.
	 */
	public void loadUserTask() {
		new Thread() {
			public void run() {
				if (!getUserTask()) {
					Message msg = Message.obtain();
					msg.what = 258;
					handler.sendMessage(msg);
				}
			};
		}.start();

	}

	/**
	 * Returns true whenever ret is "0", even when "data" is missing or a task entry fails to
	 * parse; it returns false for no network, unparseable JSON, the not-logged-in code, other ret
	 * values and request exceptions.
	 */
	public boolean getUserTask() {
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(R.string.network_no_available);
			return false;
		}
		// The request is posted with an empty parameter map; the result string is parsed as JSON
		// below.
		String uriAPI = Define.host + "/task/profile";
		try {
			LinkedHashMap<String, String> par = new LinkedHashMap<String, String>();

			String strResult = HttpRequest.sendPostRequestWithMd5(this, uriAPI, par);
			Logcat.v(strResult + "strResult");

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				showShortToast(R.string.network_busy_wait);
				hideProgress();
				return false;
			}

			String ret = jsonObject.optString("ret");
			String msg = jsonObject.optString("msg");
			if ("0".equals(ret)) {
				try {
					JSONObject dataObject = jsonObject.optJSONObject("data");
					// With no "data" object the method returns true without sending message 257,
					// so the header and list keep their earlier contents.
					if (dataObject == null)
						return true;

					JSONObject userinfoObject = dataObject.optJSONObject("userinfo");
					// When "userinfo" is missing, the nickname, avatar, balance and level icon
					// keep the values from the previous load.
					if (userinfoObject != null) {
						nickname = userinfoObject.optString("nickname");
						face = userinfoObject.optString("face");
						goldNum = userinfoObject.optString("goldcoin");
						lvicon = userinfoObject.optString("lvicon");
					}

					JSONArray tasksArray = dataObject.optJSONArray("tasks");
					final List<UserTask> userTasksTemp = new ArrayList<UserTask>();
					if (tasksArray != null)
						for (int i = 0; i < tasksArray.length(); i++) {
							UserTask userTask = new UserTask();
							JSONObject temp_jsonObject = tasksArray.getJSONObject(i);

							userTask.addcoin = temp_jsonObject.optString("addcoin");
							userTask.but_disabled = temp_jsonObject.optString("but_disabled");
							userTask.but_goto = temp_jsonObject.optString("but_goto");
							userTask.but_param = temp_jsonObject.optString("but_param");
							userTask.but_text = temp_jsonObject.optString("but_text");
							userTask.desc = temp_jsonObject.optString("desc");
							userTask.done_num = temp_jsonObject.optString("done_num");
							userTask.limit_num = temp_jsonObject.optString("limit_num");
							userTask.task_id = temp_jsonObject.optString("task_id");
							userTask.title = temp_jsonObject.optString("title");
							// new_sign is read with optInt, so a missing or non-numeric value
							// becomes 0; the other task fields are read with optString, which
							// gives "" when a key is missing.
							userTask.new_sign = temp_jsonObject.optInt("new_sign");
							
							userTasksTemp.add(userTask);
							
							// If several tasks share the requested id, the last one in the array
							// becomes currUserTask.
							if(!TextUtils.isEmpty(taskid) && userTask.task_id.equals(taskid)){
								currUserTask = userTask;
							}
						}

					// The finished list goes to the handler as message 257, and the views are
					// filled on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Message mmsg = Message.obtain();
							mmsg.what = 257;
							mmsg.obj = userTasksTemp;
							handler.sendMessage(mmsg);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			} else if (ret.equals("100001")) {// 没有登录或者登录超时
				// An expired login sends the user to the Login screen and closes this one;
				// returning false also makes loadUserTask send 258.
				showLongToast(R.string.network_not_log_or_log_timeout);
				hideProgress();
				startActivity(new Intent(this, Login.class));
				finish();
				return false;
			} else {
				showLongToast(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showShortToast(R.string.network_request_faild);
		}
		hideProgress();
		return false;
	}

	/**
	 * Both overlays are hidden after a fixed 500 ms delay on handler x, so callers on any thread
	 * share one hide routine.
	 */
	private void hideProgress() {
		x.postDelayed(new Runnable() {

			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				initProgressLL.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
				initProgressLL.setVisibility(View.GONE);
			}
		}, 500);
	}

	/**
	 * The scroll listener only tracks whether the list is moving, using the static mBusy flag.
	 */
	class OnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			switch (scrollState) {
			// 停止滚动
			case OnScrollListener.SCROLL_STATE_IDLE:
				mBusy = false;
				break;
			// 正在滚动
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mBusy = true;
				break;
			// 惯性滑动
			case OnScrollListener.SCROLL_STATE_FLING:
				mBusy = true;
				break;
			}
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			if (goldMyAdapter != null) {
				// mBusy is also forced to false when the list is scrolled to the top, or when the
				// visible range runs past the adapter count, which can happen because the header
				// and footer are counted as visible children.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || (first + count) > goldMyAdapter.getCount() || first == 0) {
					mBusy = false;
					view.getFirstVisiblePosition();
					view.getLastVisiblePosition();
				}
			}
		}
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the go-to-home-page broadcast closes
	 * this screen.
	 */
	private void initReceiver(){
		this.mMainTabRefreshReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if("android.intent.action.GoToHomePageAction".equals(action)){
					GoldMyActivity.this.finish();
				}
			}
			
		};
		
		IntentFilter intent = new IntentFilter();
		intent.addAction("android.intent.action.GoToHomePageAction");
		registerReceiver(this.mMainTabRefreshReceiver, intent);
	}

}
