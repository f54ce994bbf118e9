/*
 * Shows the detail screen for one early-education task. On the first onResume it fetches the task
 * by id with an OkGo GET and parses the reply into TaskInfoDetail. setData then fills the header
 * media, tags, milestone row, step list, participants, game-show grid and the bottom action bar.
 * One StringCallback subclass, tagged with a request-type constant, sends detail loads to
 * respDataSuccess and finish-task calls to respCompletetTask. A successful finish updates the
 * local model, redraws the bottom bar and refetches. A receiver registered in onCreate and
 * unregistered in onDestroy keeps like flags and new topics in sync, and scroll position drives
 * the title bar's fade-in.
 */
package com.lanravo.lib_earlyedu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollView;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollViewCallbacks;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ScrollState;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_earlyedu.adapter.EduTaskImgAdapter;
import com.lanravo.lib_earlyedu.adapter.GameShowAdapter;
import com.lanravo.lib_earlyedu.adapter.MenberAdapter;
import com.lanravo.lib_earlyedu.adapter.TaskDetailAdapter;
import com.lanravo.lib_earlyedu.entity.TaskInfoDetail;
import com.lanravo.lib_earlyedu.view.TaskDialog;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.widget.LoopViewPager;
import com.lanravo.widget.TitleHeaderBar;

import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 任务详情
 */
public class EarlyEduTaskActivity extends VideoPlayerActivity implements View.OnClickListener, ObservableScrollViewCallbacks {
	/**
	 * Request-type tags handed to MyCallBack. GET_DATA_TYPE is used until one load succeeds and
	 * drives the full-screen reload view. REFRESH_DATA_TYPE is used after that and shows a loading
	 * dialog instead. COMPLETE_TASK_TYPE marks the finishTask call.
	 */
	private static final int GET_DATA_TYPE = 1;
	private static final int COMPLETE_TASK_TYPE = 2;
	private static final int REFRESH_DATA_TYPE = 3;
	private View mTitleBar;
	private ImageView mBackImg;
	private TitleHeaderBar tbTitle;
	private TextView tvTitle;
	private
	View vLine;

	private RelativeLayout mImageLayout;
	private LoopViewPager mImagePager;
	private TextView tvPageCount;
	private TextView tvPageIndex;

	private WrapContentListView mTaskDetailList;
	private TaskDetailAdapter mTaskDetailAdapter;

	private LinearLayout subContent;

	private RelativeLayout mVedioLayout;

	private FrameLayout mBottomBg;
	private RelativeLayout mBottomLayout;

	private ObservableScrollView mScrollView;

	private LinearLayout mContentLayout;

	private ClickScreenToReload mClickScreenToReload;

	/**
	 * Set true when the user starts dragging the banner (scroll state 1) and false when it settles
	 * (state 2). While it is true, the auto-advance skips setCurrentItem but still reschedules
	 * itself.
	 */
	private boolean mIsScrolling = false;

	/**
	 * Banner position shared by the page-change listener and AdHandler, so auto-advance continues
	 * from whatever page the user left it on.
	 */
	private int mCurrentIndex = 0;

	/**
	 * Drives banner auto-advance with a self-rescheduling message every Delatay ms (3000). It
	 * holds the activity only through a WeakReference, so the pending message does not keep the
	 * activity strongly reachable.
	 */
	private static class AdHandler extends Handler {
		public static int What = 100;
		public static int Delatay = 3000;
		private WeakReference<EarlyEduTaskActivity> mRef = null;

		public AdHandler(EarlyEduTaskActivity activity) {
			mRef = new WeakReference<EarlyEduTaskActivity>(activity);
		}

		@Override
		public void handleMessage (Message msg){
			if (msg.what == What) {
				// Worked example: with three pictures the index runs 1, 2, 3 and then 4. Because 4
				// exceeds the picture count, it resets to 0.
				mRef.get().mCurrentIndex++;
				int pageCount = 0;
				if(mRef.get().mTaskInfoDetail != null && mRef.get().mTaskInfoDetail.task_info != null && mRef.get().mTaskInfoDetail.task_info.task_pic_arr != null) {
					pageCount = mRef.get().mTaskInfoDetail.task_info.task_pic_arr.size();
				}
				if (mRef.get().mCurrentIndex > pageCount) {
					mRef.get().mCurrentIndex = 0;
				}
				if(!mRef.get().mIsScrolling)
					mRef.get().mImagePager.setCurrentItem(mRef.get().mCurrentIndex);
				// Rescheduling on every tick keeps the loop alive until onDestroy removes pending
				// What messages.
				sendEmptyMessageDelayed(What, Delatay);
			}
		}
	}

	private AdHandler mHandler = null;

	private RelativeLayout mMilestone_layout;
	private TextView mMilestone_num;
	private TextView mAbilityText;
	private TextView mKindText;
	private TextView mTaskStageText;
    private TextView tvMilestone;

	private TextView mTaskNameText;

	private TextView props_text;

	private HorizontalListView mMenberList;
	private MenberAdapter mMenberAdapter;
	private TextView player_num;
	private LinearLayout menbers_layout;

	private WrapContentGridView  mGameShowGrid;
	private GameShowAdapter mGameShowAdapter;

	private ImageView mFinishImg;

	private TaskInfoDetail mTaskInfoDetail;

	private String mTaskId;
	private TextView botton_text;
	private ImageView icon_xiangji;
	private Button btn_complete;
	private String milestone_id;
	private View mTitleBarBgView;

	private ImageView empty_head_img;

	/**
	 * Extras task_id and from are read back in onCreate; from only feeds the 21301 analytics
	 * event.
	 */
	public static void startActivity(Context context,String task_id,String from){
		Intent intent = new Intent(context, EarlyEduTaskActivity.class);
		intent.putExtra("task_id",task_id);
		intent.putExtra("from",from);
		context.startActivity(intent);
	}

	/**
	 * The resultCode argument is passed to startActivityForResult as the request code. The caller
	 * later receives RESULT_OK if a task was finished here, because both back paths set it when
	 * isFinishTask is true.
	 */
	public static void startActivityForResult(Activity context,String task_id,int resultCode,String from){
		Intent intent = new Intent(context, EarlyEduTaskActivity.class);
		intent.putExtra("task_id",task_id);
		intent.putExtra("from",from);
		context.startActivityForResult(intent,resultCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.early_edu_task);
		mVedioLayout = (RelativeLayout) findViewById(R.id.vedio_layout);
		// The video container is handed to the base player before initViews, so setVedioData can
		// later play into it.
		addVedioView(mVedioLayout);
		initViews();
		mTaskId = getIntent().getStringExtra("task_id");
		// The receiver handles like updates and new-topic refreshes. It must be unregistered in
		// onDestroy, which the null check there guards.
		mLikeBroadcast = new LikeBroadcast();
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.lanravo.topic.likeAction");
		filter.addAction("com.lanravo.send_gameshow_action");
		filter.addAction("com.lanravo.lib_bang.MaMaHelp.newTopic");
		registerReceiver(mLikeBroadcast, filter);
		// The entry source is logged only when present and not "0".
		if(getIntent().hasExtra("from")){
			from = getIntent().getStringExtra("from");
			if(!"0".equals(from)){
				BaseTools.collectStringData(this,"21301",from+"| | | | ");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only on the first resume. Later data changes arrive through the reload click, the
		// broadcast receiver, onActivityResult or task completion instead.
		if(mFirstRequest) {
			getTastDetailDatas();
			mFirstRequest = false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner loop. The handler exists only if a banner with more than one picture
		// was built.
		if(mHandler != null){
			mHandler.removeMessages(AdHandler.What);
		}
		if(mLikeBroadcast != null){
			unregisterReceiver(mLikeBroadcast);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		mClickScreenToReload = getClickToReload();
		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View arg0) {
				// Retries through the same method, which picks the request type from whether a
				// load has succeeded yet.
				getTastDetailDatas();
			}
		});
		mTitleBar = findViewById(R.id.title_bar);
		tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
		mTitleBarBgView = findViewById(R.id.title_bar_bg);

		mBackImg = (ImageView) findViewById(R.id.back_img);

		// Returning true consumes every touch on the title bar, so taps on it never fall through
		// to the scroll content underneath.
		mTitleBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mFinishImg = (ImageView) findViewById(R.id.complete_flag);
        tvMilestone = (TextView) findViewById(R.id.tv_milestone);

		mBackImg.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.title_text);
		// The bar background and title start fully transparent; onScrollChanged raises both as the
		// page scrolls.
		tbTitle.setBackgroundColor(getResources().getColor(R.color.bar_bg_color));

		tvTitle.setAlpha(0f);

		tbTitle.getBackground().setAlpha(0);
		vLine = findViewById(R.id.v_line);
		vLine.setVisibility(View.GONE);
		mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
		mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		mBottomBg = (FrameLayout) findViewById(R.id.bottom_layout_bg);
		mBottomLayout.setOnClickListener(this);
		mScrollView = (ObservableScrollView) findViewById(R.id.scrollView);
		mScrollView.setScrollViewCallbacks(this);
		mImagePager = (LoopViewPager) findViewById(R.id.image_pager);
		tvPageCount = (TextView) findViewById(R.id.tv_page_count);
		tvPageIndex = (TextView) findViewById(R.id.tv_page_index);

		mTaskDetailList = (WrapContentListView) findViewById(R.id.task_detailList);

		mMenberList = (HorizontalListView) findViewById(R.id.player_list);

		mGameShowGrid = (WrapContentGridView) findViewById(R.id.game_show_grid);

		mImageLayout = (RelativeLayout) findViewById(R.id.image_layout);

		menbers_layout = (LinearLayout) findViewById(R.id.menbers_layout);
		mTaskNameText = (TextView) findViewById(R.id.task_name);
		mTaskStageText = (TextView) findViewById(R.id.task_stage_text);
		mKindText = (TextView) findViewById(R.id.kind_text);
		player_num = (TextView) findViewById(R.id.player_num);
		mMilestone_num = (TextView) findViewById(R.id.milestone_num);
		mAbilityText = (TextView) findViewById(R.id.ability_text);
		props_text = (TextView) findViewById(R.id.props_text);

		botton_text = (TextView)findViewById(R.id.botton_text);
		icon_xiangji = (ImageView)findViewById(R.id.icon_xiangji);
		empty_head_img = (ImageView)findViewById(R.id.empty_head_img);
		mMilestone_layout = (RelativeLayout)findViewById(R.id.milestone_layout);
		mMilestone_layout.setOnClickListener(this);
		subContent = (LinearLayout)findViewById(R.id.subContent);

		Drawable bg = BaseTools.getBorder(1,
				BaseTools.dip2px(this, 2), Color.parseColor("#cccccc"), 0, 0, 0);
		mTaskStageText.setBackgroundDrawable(bg);
		btn_complete = (Button)findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(this);
	}

	/**
	 * Until the first successful load, fetches are GET_DATA_TYPE and use the full-screen loading
	 * view. After that they are REFRESH_DATA_TYPE with a dialog. The uid is sent along with the
	 * task id.
	 */
	private void getTastDetailDatas() {
		String url = BaseDefine.host + "/zaojiao-milestone/taskinfo";
		int type = 0;
		if(isOneceGetDataFinishedWithSuccess){
			type = REFRESH_DATA_TYPE;
		}else{
			type = GET_DATA_TYPE;
		}
		GetRequest request = OkGo.get(url).params("mvc", "1")
				.params("taskid", mTaskId)
				.params("uid", AppManagerWrapper.getInstance().getAppManger().getUid(this));
		request.execute(new MyCallBack(type));
	}

	/**
	 * isOneceGetDataFinishedWithSuccess is set in respDataSuccess. mFirstRequest gates onResume.
	 * isFinishTask decides whether back navigation returns RESULT_OK.
	 */
	private boolean isOneceGetDataFinishedWithSuccess = false;
	private boolean mFirstRequest = true;
	private boolean isFinishTask = false;


	private class MyCallBack extends StringCallback {
		public MyCallBack(int type){
			this.type = type;
		}

		private int type = 0;

		/**
		 * A first load shows the loading view and switches straight to the failure state with a
		 * fixed title when offline. An offline refresh shows no dialog at all. A finish call shows
		 * a dialog the user cannot cancel.
		 */
		public void onBefore(BaseRequest request) {
			super.onBefore(request);
			if(type == GET_DATA_TYPE){
				mClickScreenToReload.setVisibility(View.VISIBLE);
				mClickScreenToReload.setLoading();
				if (!BaseTools.isNetworkAvailable(EarlyEduTaskActivity.this)) {
					getTitleHeaderBar().setVisibility(View.VISIBLE);
					getTitleHeaderBar().setTitle("任务详情");
					mClickScreenToReload.setloadfail();
				}
			}else if(type == REFRESH_DATA_TYPE){
				if (!BaseTools.isNetworkAvailable(EarlyEduTaskActivity.this)) {
					return;
				}else{
					showLoadingDialog(EarlyEduTaskActivity.this);
				}
			}else if(type == COMPLETE_TASK_TYPE){
				 showLoadingDialogNotCancelable(EarlyEduTaskActivity.this , null);
			}
		}
		@Override
		public void onSuccess(String s, Call call, Response response) {
			// Both load types share the same parser, so a refresh replaces mTaskInfoDetail
			// wholesale.
			if(type == GET_DATA_TYPE || type == REFRESH_DATA_TYPE){
				respDataSuccess(s);
			}else if(type == COMPLETE_TASK_TYPE){
				respCompletetTask(s);
			}
		}

		@Override
		public void onError(Call call, Response response, Exception e) {
			super.onError(call, response, e);
			dismissLoading(EarlyEduTaskActivity.this);
			if(type == GET_DATA_TYPE || type == REFRESH_DATA_TYPE){
				getTitleHeaderBar().setVisibility(View.VISIBLE);
				getTitleHeaderBar().setTitle("任务详情");
				mClickScreenToReload.setloadfail();
				mClickScreenToReload.setErrorTips(getString(R.string.net_no_connect));
			}else if(type == COMPLETE_TASK_TYPE){
				showShortToast(R.string.network_request_faild);
			}
		}
	}

	/**
	 * Sends the finishTask request with the task id only. Its reply goes to respCompletetTask
	 * through COMPLETE_TASK_TYPE.
	 */
	private void completeTask(){
		if(!BaseTools.isNetworkAvailable(this)){
			showShortToast("网络连接失败");
		}
		String url = BaseDefine.host + "/zaojiao-milestone/finishTask";
		int type = COMPLETE_TASK_TYPE;
		GetRequest request = OkGo.get(url).params("mvc", "1")
				.params("taskid", mTaskId);
		request.execute(new MyCallBack(type));
	}

	/**
	 * A null body or unparsable JSON shows the empty state. A ret of "0" hides the header and
	 * reload view, parses the data and calls setData. Any other ret toasts the server message and
	 * closes the screen, and that holds for refreshes too.
	 */
	private void respDataSuccess(String responseString){
		dismissLoading(this);
		if (responseString == null) {
			getTitleHeaderBar().setVisibility(View.VISIBLE);
			getTitleHeaderBar().setTitle("任务详情");
			mClickScreenToReload.setloadEmpty();
			return;
		}
		LmbRequestResult result = null;
		try {
			result = BaseTools.getJsonResult(responseString, JSONObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == null) {
			getTitleHeaderBar().setVisibility(View.VISIBLE);
			getTitleHeaderBar().setTitle("任务详情");
			mClickScreenToReload.setloadEmpty();
			return;
		}

		if (result != null && "0".equals(result.ret)) {
			getTitleHeaderBar().setVisibility(View.GONE);
			mClickScreenToReload.setVisibility(View.GONE);
			mTaskInfoDetail = TaskInfoDetail.parseJsonData((JSONObject)result.data);
			isOneceGetDataFinishedWithSuccess = true;
			setData();
		} else {
			BaseTools.showShortToast(this, result.ret, result.msg);
			finish();
		}

	}

	/**
	 * On ret "0" the local model is marked finished (status 1, is_finish 1) so the bottom bar
	 * switches to the upload prompt before the refetch returns. The reply's progress then picks
	 * the follow-up.
	 */
	private void respCompletetTask(String responseString){
		dismissLoading(this);
		if (responseString == null) {
			showShortToast(R.string.network_request_faild);
			return;
		}
		LmbRequestResult result = null;
		try {
			result = BaseTools.getJsonResult(responseString, JSONObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == null) {
			showShortToast(R.string.network_request_faild);
			return;
		}

		if (result != null && "0".equals(result.ret)) {
			isFinishTask = true;
			mTaskInfoDetail.task_finish.status = 1;
			mTaskInfoDetail.task_info.is_finish = 1;
			milestone_id = mTaskInfoDetail.task_info.milestone_id;
			mFinishImg.setVisibility(mTaskInfoDetail.task_info.is_finish == 1 ? View.VISIBLE : View.GONE);
			setBottonState();
			getTastDetailDatas();
			if(result.data != null) {
				// optInt yields 0 for a missing key, so a reply without progress takes the
				// single-task branch.
				Integer mileStoneId = ((JSONObject) result.data).optInt("milestone_id");
				int progress = Integer.valueOf(((JSONObject) result.data).optInt("progress"));
				String msg = "";
				// A progress of exactly 100 means the milestone is complete. In that case a local
				// broadcast asks other screens to refresh and the milestone dialog opens.
				if (100 == progress) {

					//完成一个里程碑
					LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_milest_detail"));
					new MilpostTaskDetailsDialog("" + mileStoneId, "1").show(getSupportFragmentManager(), "MilpostTaskDetailsDialog");
				} else {
					//完成一个任务
					if (((JSONObject) result.data).optString("msg") != null) {
						msg = ((JSONObject) result.data).optString("msg");
					}

					final String dialogMsg = msg;
					// The task dialog opens 300 ms later, after the refetch has been issued. Its
					// button leads to publishing a baby show.
					mBottomLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							new TaskDialog(EarlyEduTaskActivity.this, dialogMsg, new TaskDialog.OnCompleteClickListener() {
								@Override
								public void onCompleteClick() {
									startSendTopic();
								}
							}).show();
						}
					}, 300L);
					AppManagerWrapper.getInstance().getAppManger().refreshPregHome(this);
				}
			}
		} else {
			BaseTools.showShortToast(this, result.ret, result.msg);
		}
	}

	/**
	 *  mTaskInfoDetail.task_finish.status; 需要处理的状态  0:待完成  1:待上传  2：已完成
	 *  mTaskInfoDetail.task_info.is_finish = 0  代表任务未完成 ，不可点击去上传精彩类型的宝宝秀
	 *  mTaskInfoDetail.task_info.is_finish = 1 代表任务完成，可点击去上传精彩精彩类型的宝宝秀
	 */

	private void setData() {
		// Header media priority is a video URL first, then the picture list, otherwise the
		// placeholder image. Exactly one of the three views stays visible.
		TaskInfoDetail.TaskInfo taskInfo = mTaskInfoDetail.task_info;
		milestone_id = mTaskInfoDetail.task_info.milestone_id;
		if (taskInfo != null) {
			if (!StringUtils.isEmpty(taskInfo.task_vedio)) {
				mVedioLayout.setVisibility(View.VISIBLE);
				empty_head_img.setVisibility(View.GONE);
				mImageLayout.setVisibility(View.GONE);
				setVedioData(mTaskInfoDetail.task_info.task_vedio ,mTaskInfoDetail.task_info.task_head_pic);
			} else if (taskInfo.task_pic_arr != null && taskInfo.task_pic_arr.size() > 0) {
				mImageLayout.setVisibility(View.VISIBLE);
				empty_head_img.setVisibility(View.GONE);
				mVedioLayout.setVisibility(View.GONE);
				initImageBanner(taskInfo.task_pic_arr);
			}else{
				empty_head_img.setVisibility(View.VISIBLE);
				mImageLayout.setVisibility(View.GONE);
				mVedioLayout.setVisibility(View.GONE);
			}
			mTaskNameText.setText(StringUtils.isEmpty(taskInfo.task_name) ? "" : taskInfo.task_name);
			// The stage tag is hidden when age_stage is missing or its name is empty.
			mTaskStageText.setVisibility((taskInfo.age_stage == null || StringUtils.isEmpty(taskInfo.age_stage.name)) ? View.GONE : View.VISIBLE);
			mTaskStageText.setText((taskInfo.age_stage == null || StringUtils.isEmpty(taskInfo.age_stage.name)) ? "" : taskInfo.age_stage.name );
			// The kind tag stays visible whenever an ability object exists, even with a null name,
			// in which case its text is empty.
			mKindText.setVisibility((taskInfo.ability == null ) ? View.GONE : View.VISIBLE);
			mKindText.setText((taskInfo.ability == null || taskInfo.ability.name == null) ? "" :  taskInfo.ability.name);

			// The braceless if covers the whole try. A malformed color string makes
			// Color.parseColor throw, which is caught and leaves the default text color and
			// border.
			if(taskInfo.ability != null && taskInfo.ability.color != null)
			try {
				int bgcolor = Color.parseColor(taskInfo.ability.color);
				mKindText.setTextColor(bgcolor);

				Drawable bg = BaseTools.getBorder(1,
						BaseTools.dip2px(this, 2), bgcolor, 0, 0, 0);
				mKindText.setBackgroundDrawable(bg);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			mFinishImg.setVisibility(taskInfo.is_finish == 1 ?  View.VISIBLE : View.GONE);

			if (taskInfo.milestone == null) {
				mMilestone_layout.setVisibility(View.GONE);
			} else {
				mAbilityText.setText(StringUtils.isEmpty(taskInfo.milestone.title) ? "" : taskInfo.milestone.title);

				// A missing task count shows as "0". For example, all_task_num "5" renders "5个任务".
				String milestone_num = StringUtils.isEmpty(taskInfo.milestone.all_task_num) ? "0" : taskInfo.milestone.all_task_num;
				mMilestone_num.setText(milestone_num + "个任务");

				Drawable drawable;
				if(1 == taskInfo.milestone.is_finish){
					drawable = getResources().getDrawable(R.drawable.icon_lcb_yidac);
				}else{
					drawable = getResources().getDrawable(R.drawable.icon_lcb_wdc);
				}
				// setCompoundDrawables draws using the drawable's own bounds, so they must be set
				// first or the icon would not show.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvMilestone.setCompoundDrawables(drawable,null,null,null);
			}

			String props_title = "";
			props_title = StringUtils.isEmpty(taskInfo.prop_title) ? "" : taskInfo.prop_title;
			props_text.setText("道具: "+props_title);
			props_text.setVisibility(StringUtils.isEmpty(props_title) ? View.GONE : View.VISIBLE);

			// Adapters are created on the first load and fed new lists through changeDatas on
			// later refreshes.
			if(taskInfo.task_info_arr != null && !taskInfo.task_info_arr.isEmpty()){
				mTaskDetailList.setVisibility(View.VISIBLE);
				if(mTaskDetailAdapter == null){
					mTaskDetailAdapter = new TaskDetailAdapter(this,taskInfo.task_info_arr);
					mTaskDetailList.setAdapter(mTaskDetailAdapter);
				}else{
					mTaskDetailAdapter.changeDatas(taskInfo.task_info_arr);
				}
			}else{
				mTaskDetailList.setVisibility(View.GONE);
			}
		}


		// The participants and game-show section is considered when either has content. Each part
		// then sets its own visibility.
		if ((mTaskInfoDetail.baby_join != null && mTaskInfoDetail.baby_join.total_num > 0) ||
				mTaskInfoDetail.game_show != null && !mTaskInfoDetail.game_show.isEmpty()) {
			if(mTaskInfoDetail.baby_join != null && mTaskInfoDetail.baby_join.total_num > 0){
				player_num.setText(mTaskInfoDetail.baby_join.total_num + "宝宝参与");
				if(mMenberAdapter == null){
					mMenberAdapter = new MenberAdapter(this,mTaskInfoDetail.baby_join.list);
					mMenberList.setAdapter(mMenberAdapter);
					menbers_layout.setVisibility(View.VISIBLE);
					subContent.setVisibility(View.VISIBLE);
				}else{
					mMenberAdapter.changeDatas(mTaskInfoDetail.baby_join.list);
				}
				// A tap logs event 21299 with the topic id and opens the topic detail for the game
				// show at the tapped position.
				mGameShowGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						BaseTools.collectStringData(EarlyEduTaskActivity.this, "21299", mTaskInfoDetail.game_show.get(i).tid + "| | | | ");
						AppManagerWrapper.getInstance().getAppManger().startTopicDetail(EarlyEduTaskActivity.this, mTaskInfoDetail.game_show.get(i).tid, 44);
					}
				});

			}else{
				menbers_layout.setVisibility(View.GONE);
				subContent.setVisibility(View.GONE);
			}
			if(mTaskInfoDetail.game_show != null && mTaskInfoDetail.game_show.size() > 0){
				// The ability id comes from task_info.bid and falls back to an empty string.
				String ability_id = (mTaskInfoDetail.task_info != null && mTaskInfoDetail.task_info.bid != null) ? mTaskInfoDetail.task_info.bid : "";
				if(mGameShowAdapter == null){
					mGameShowAdapter = new GameShowAdapter(this,mTaskInfoDetail.game_show,ability_id);
					mGameShowGrid.setAdapter(mGameShowAdapter);
					mGameShowGrid.setVisibility(View.VISIBLE);
					subContent.setVisibility(View.VISIBLE);
				}else{
					mGameShowAdapter.changeDatas(mTaskInfoDetail.game_show);
				}
			}else{
				subContent.setVisibility(View.GONE);
				mGameShowGrid.setVisibility(View.GONE);
			}

		} else {
			subContent.setVisibility(View.GONE);
			menbers_layout.setVisibility(View.GONE);
		}

		setBottonState();
	}

	/**
	 * Maps task_finish.status to the bottom bar. Null or unknown values hide the bar. Status 0
	 * shows the complete button. Status 1 shows the upload prompt with a camera icon. Status 2
	 * shows the view-show prompt.
	 */
	private void setBottonState(){
		if(mTaskInfoDetail.task_finish == null){
			mBottomBg.setVisibility(View.GONE);
		}else if(mTaskInfoDetail.task_finish.status == 0){
			btn_complete.setVisibility(View.VISIBLE);
		}else if(mTaskInfoDetail.task_finish.status == 1){
			btn_complete.setVisibility(View.GONE);
			botton_text.setText("上传我的宝宝秀");
			icon_xiangji.setVisibility(View.VISIBLE);
			// While the video is full screen, the bar stays hidden; otherwise it is shown.
			if(isFullScreen){
				mBottomBg.setVisibility(View.GONE);
			}else{
				mBottomBg.setVisibility(View.VISIBLE);
			}
			// In the upload state the background depends on is_finish, which the finish reply sets
			// to 1 locally.
			if(mTaskInfoDetail.task_info.is_finish == 1){
				mBottomLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_baby_show_bg_pressed));
			}else{
				mBottomLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_baby_show_bg_normal));
			}
		}else if(mTaskInfoDetail.task_finish.status == 2){
			btn_complete.setVisibility(View.GONE);
			botton_text.setText("查看宝宝游戏秀");
			icon_xiangji.setVisibility(View.GONE);
			mBottomLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_baby_show_bg_pressed));

			if(isFullScreen){
				mBottomBg.setVisibility(View.GONE);
			}else{
				mBottomBg.setVisibility(View.VISIBLE);
			}
		}else{
			mBottomBg.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the picture banner, sized from the screen width. Multiplying before dividing keeps
	 * integer precision: a 1080 px wide screen gives 1080 * 442 / 750 = 636 px of height.
	 */
	private void initImageBanner(List<String> list) {

		if(list == null || list.isEmpty())
			return;
		int width = 442, height = 750;
		Point point = BaseTools.getScreenSize(this);
		int w = point.x;

		int h = w * width / height;

		mImageLayout.getLayoutParams().height = h;
		mImageLayout.invalidate();

		EduTaskImgAdapter adapter = new EduTaskImgAdapter(this, list);
		mImagePager.setAdapter(adapter);

		tvPageIndex.setText("1");
		tvPageCount.setText("" + list.size());
		// A single picture disables swiping, hides the page indicator and starts no auto-advance.
		if(list.size()<= 1){
			mImagePager.setScanScroll(false);
			findViewById(R.id.lay_index).setVisibility(View.GONE);
		}else{
			mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					mCurrentIndex = position;
					// The indicator is 1-based, so page 0 shows "1".
					tvPageIndex.setText((position + 1) + "");
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					switch (state) {
						case 0: // 什么都没做就停了
						{
							break;
						}
						case 1: // 刚开始滑，或者刚开始滑又放手着
						{
							mIsScrolling = true;
							break;
						}
						case 2: // 自然沉降
						{
							mIsScrolling = false;
							break;
						}
					}
				}
			});
			if(mHandler  == null){
				mHandler = new AdHandler(this);
			}
			// The first tick arrives after 3000 ms; each tick then schedules the next.
			mHandler.sendEmptyMessageDelayed(AdHandler.What, AdHandler.Delatay);
		}
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// Scroll is converted to dp and fades the bar in linearly over 0 to 190 dp. For example,
		// 95 dp gives background alpha (int)(255 * 0.5) = 127 and title alpha 0.5. Past 190 dp the
		// bar is opaque and the divider line appears.
		int topBg_alphaF = BaseTools.px2dip(this, scrollY);
		if (topBg_alphaF <= 190) {
			if(topBg_alphaF < 0){
				tbTitle.getBackground().setAlpha(0);
				tvTitle.setAlpha(0);
			}else{
				tbTitle.getBackground().setAlpha((int) (255 * ((float) topBg_alphaF / 190)));

				tvTitle.setAlpha(((float) topBg_alphaF / 190));
			}
			vLine.setVisibility(View.GONE);
		} else {
			tbTitle.getBackground().setAlpha(255);

			tvTitle.setAlpha(1f);
			vLine.setVisibility(View.VISIBLE);
		}

		mScrollY = scrollY;
	}

	private int mScrollY;

	/**
	 * Required by ObservableScrollViewCallbacks; no action is needed on touch down or up.
	 */
	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	private LikeBroadcast mLikeBroadcast;

	/**
	 * A like action updates is_like on the game show whose topic id matches tid. Only 0 or 1 are
	 * applied, so the default 8 for a missing extra changes nothing. A new-topic action triggers a
	 * refetch.
	 */
	private class LikeBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if ("com.lanravo.topic.likeAction".equals(intent.getAction())) {
				String tid = intent.getStringExtra("tid");
				int isLiked = intent.getIntExtra("islike", 8);
				if(mTaskInfoDetail == null || mTaskInfoDetail.task_info == null || mTaskInfoDetail.task_info.task_info_arr == null){
					return;
				}
				// The loop stops at the first match, so only one item changes per broadcast.
				for(TaskInfoDetail.GameShow item:mTaskInfoDetail.game_show){
					if(item.topic_info != null && tid != null && tid.equals(item.topic_info.id)){
						if (isLiked >= 0 && isLiked <= 1) {
							item.topic_info.is_like = isLiked;
						}
						break;
					}
				}
				if (mGameShowAdapter != null) {
					mGameShowAdapter.notifyDataSetChanged();
				}
			} else if ("com.lanravo.lib_bang.MaMaHelp.newTopic".equals(intent.getAction())) {
				getTastDetailDatas();
			}
		}
	}

	/**
	 * super.onClick runs first, then rapid repeat taps are dropped.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(BaseTools.isFastDoubleClick())
			return;
		if (v == mBackImg) {
			if (isFinishTask) {
				this.setResult(RESULT_OK);
			}
			finish();
		} else if (v == mBottomLayout) {
			if(mTaskInfoDetail == null || mTaskInfoDetail.task_finish == null ){
				return;
			}
			// In states 0 and 1, publishing is allowed only once the task itself is finished;
			// otherwise a prompt asks the user to finish first.
			if(mTaskInfoDetail.task_finish.status == 1 || mTaskInfoDetail.task_finish.status == 0){
				//是否完成任务
				if(mTaskInfoDetail.task_info.is_finish == 1){
					BaseTools.collectStringData(this, "21296", " | | | | ");
					startSendTopic();
				}else{
					LmbToast.makeText(this,"请先完成任务",Toast.LENGTH_LONG).show();
				}
			}else if(mTaskInfoDetail.task_finish.status == 2){
				BaseTools.collectStringData(this, "21297", " | | | | ");
				// Opens the user's own uploaded show, but only when the reply carried its topic
				// id.
				if(!StringUtils.isEmpty(mTaskInfoDetail.task_finish.tid))
					AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this,mTaskInfoDetail.task_finish.tid,21);
			}

		} else if (v == mMilestone_layout) {
			BaseTools.collectStringData(this, "21298", milestone_id + "| | | | ");
			//点击获取里程碑详情
			new MilpostTaskDetailsDialog(milestone_id, "1").show(getSupportFragmentManager(), "MilpostTaskDetailsDialog");
		} else if (v == btn_complete) {
			BaseTools.collectStringData(this, "21295", mTaskId + "| | | | ");
			// Tourist accounts get the login dialog instead of a finish request.
			if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)){
				mLoginDialog.setType(35).showDialog();
				return;
			}
			// The finish request is sent only from the not-yet-done state 0.
			if(mTaskInfoDetail.task_finish.status == 0 ){
				completeTask();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the back image: a finished task returns RESULT_OK so the caller can
		// refresh.
		if (isFinishTask) {
			this.setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {

			// A RESULT_OK for request code 800 marks the task finished for the caller. A result
			// from the game-topic publish screen refetches the detail.
			if(800 == requestCode){
				isFinishTask = true;
			}else if(requestCode == PublishNormalTopicAct.GameRequestCode){
				getTastDetailDatas();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Publishing needs bid, bbid and id to be non-empty; otherwise it toasts "参数错误". topic_title
	 * is passed along as the task name.
	 */
	private void startSendTopic() {
		if(mTaskInfoDetail == null || mTaskInfoDetail.task_info == null){
			return;
		}
		String ability_id = mTaskInfoDetail.task_info.bid;
		String topic_root_id = mTaskInfoDetail.task_info.bbid;
		String topic_id = mTaskInfoDetail.task_info.id;
		String task_name = mTaskInfoDetail.task_info.topic_title;
		if (!StringUtils.isEmpty(ability_id) && !StringUtils.isEmpty(topic_root_id) && !StringUtils.isEmpty(topic_id)) {
			PublishNormalTopicAct.startInstanceGame(this, ability_id, topic_root_id, topic_id, task_name, 22);
		} else {
			showShortToast("参数错误");
		}
	}

	private String from;
	@Override
	public void changeLandScreen() {
		mBottomBg.setVisibility(View.GONE);
		mTitleBar.setVisibility(View.GONE);
		mContentLayout.setVisibility(View.GONE);
		mScrollView.scrollTo(0,0);

	}

	@Override
	public void changePortraitScreen() {
		// Portrait restores all three views.
		mBottomBg.setVisibility(View.VISIBLE);
		mTitleBar.setVisibility(View.VISIBLE);
		mContentLayout.setVisibility(View.VISIBLE);
	}
}
