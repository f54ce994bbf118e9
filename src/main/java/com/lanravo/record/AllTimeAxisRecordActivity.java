/*
 * Shows one user's or one baby's record timeline in a pull-to-zoom list and pages it through the
 * list endpoint, using the shared fields bbid, page_type, record_id, frist_record_id and
 * last_record_id as request parameters and cursors. Each response runs through resfeshListData,
 * which merges items into the single record_data_list owned by axisRecordAdapter and, on a first
 * page, rebuilds the header through resfeshHeaderData. On the logged-in user's own page, the
 * activity binds SendRecordService and gathers pending, failed and finished sends into
 * globalRecordInfos. These are drawn as up to three header rows and a compact status pill. Scroll
 * offsets rebuilt from recordSp drive the title bar fade, the floating year label and the
 * back-to-top button. Background work posts results to TimeAxisHandler as what 1, 2 or 3, and
 * EventManager events patch list items in place.
 */
package com.lanravo.record;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.MaMaHelp.base.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.RecordSceneBean.RecordSceneBeanListItem;
import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.RecordDraftDao;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.ClickScreenToReload.Reload;
import com.lanravo.base.widget.PopupWindowCustom;
import com.lanravo.lib_adv.utils.base.photo.CropOption;
import com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler;
import com.lanravo.lib_adv.utils.base.photo.SelectPhotoManager;
import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.lib_topic.model.RecordImgInfo;
import com.lanravo.mallLib.MaMaHelp.base.utils.BabyInfoPreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.record.SendRecordService.RecordBinder;
import com.lanravo.record.SendRecordService.RecordRefreshListener;
import com.lanravo.record.SendRecordService.RefreshSendSuccessListener;
import com.lanravo.record.adapters.AllTimeAxisRecordAdapter;
import com.lanravo.record.analy.img.LocalAnalyImgUpDBManager;
import com.lanravo.record.entity.AllTimeAxisRecordBean;
import com.lanravo.record.entity.AllTimeAxisRecordBean.NewestComment;
import com.lanravo.record.entity.AllTimeAxisRecordBean.NewestLikeUser;
import com.lanravo.record.entity.AllTimeAxisRecordBean.RecordAxisDataList;
import com.lanravo.record.entity.AllTimeAxisRecordBean.RecordChoiceList;
import com.lanravo.record.entity.RecordEventBean;
import com.lanravo.record.utils.EventManager;
import com.lanravo.record.utils.EventManager.Observer;
import com.lanravo.record.utils.RecordUtil;
import com.lanravo.record.views.AutoImagePagerView;
import com.lanravo.record.views.PullToZoomBase.OnPullZoomListener;
import com.lanravo.record.views.PullToZoomListView;
import com.lanravo.record.views.PullToZoomListView.OnPullZoomLoadingMoreListener;
import com.lanravo.record.views.PullToZoomListView.OnPullZoomLoadingPreviousPageListener;
import com.lanravo.record.views.RecordTimeAxtisFriendView;
import com.lanravo.record.views.SendRecordStateLayout;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.view.SqCardLine;
import com.lanravo.view.SqEdgeLine;
import com.lanravo.widget.TitleHeaderBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部印迹记录
 */
public class AllTimeAxisRecordActivity extends LmbBaseActivity implements
		OnClickListener, RefreshSendSuccessListener , RecordRefreshListener, PhotoReadyHandler, Observer {

	/**
	 * The fields below are mostly views bound once in initView or initSendStatusView; header ones
	 * come from the list's header and zoom views rather than the activity layout.
	 */
	private TitleHeaderBar tbTitle;
	private ClickScreenToReload clickScreenToReload;
	private ImageView mIv_time_axis_back;// 返回
	private ImageView mIv_send_record; // 发布
	private ImageView mIv_album; // 相册
	private ProgressBar circleProgressBar;
	private TextView mTxt_select_baby_name;// 头部
	private TextView mTxt_record_num;// 记录条数头部
	private ImageView mIv_pull_icon; // 下拉箭头

	private RelativeLayout rl_layout_pull_icon; // 下拉点击范围
	private RelativeLayout rl_layout_title_names;// 标题点击范围

	private PullToZoomListView listView; // 时光轴内容的ListView
	private LinearLayout lin_header_state_layout; //listview 头部的布局
	private LinearLayout header_state_layout_content; //listview 头部的布局
	
	private TextView txt_leave_behind_record;
	private RelativeLayout rl_time_axis_content_layout;
	private ImageView mIv_record_talent;
	private ImageView mIv_record_talent_new;
	private RelativeLayout mRl_user_name_content_old;
	private RelativeLayout mRl_user_name_content_new;
	private RelativeLayout mLl_send_state_more;
	private TextView ll_send_arrow;

	/**
	 * The one list instance handed to axisRecordAdapter in initView; all paging code changes it in
	 * place, so the adapter only sees updates as long as this reference is never replaced.
	 */
	public ArrayList<RecordAxisDataList> record_data_list;
	private AllTimeAxisRecordAdapter axisRecordAdapter;

	/**
	 * Keyed by list position, including header rows; each entry holds the height and top of that
	 * position from the last time it was the first visible child, and getScrollY sums these
	 * heights to estimate how far the list has scrolled.
	 */
	private SparseArray recordSp = new SparseArray(0);// 记录各Item的Top值和高度，用于计算滚动距离

	private RelativeLayout content_relativeLayout;
	private SqCardLine sq_line1;

	private RecordTimeAxtisFriendView r_time_friend; // 微信活动好友头像

	/**
	 * Latest firstVisibleItem reported by onScroll; getScrollY reads it after onScroll stores it.
	 */
	private int mCurrentfirstVisibleItem = 0;

	/**
	 * Copied from each response in resfeshListData; 1 means the loaded page starts the timeline,
	 * which turns on the zoom header and lets back-to-top just jump to position 0 instead of
	 * reloading.
	 */
	private int is_first_page = 1;// 是不是首页
	/**
	 * Copied from each response; 1 enables the background-change dialog and opens the recommend
	 * list, 0 picks the shorter recommend layout and the prefilled publish flow in onClick.
	 */
	private int is_myself;// 是不是自己的主页
	/**
	 * 下拉头部展开、隐藏的Popupwindow
	 */
	private PopupWindowCustom popupwindow;

	/**
	 * True once the scroll estimate passes 255 px and the title bar is fully opaque;
	 * gonePopoContentView, the baby-list toggle and resfeshLeftStatus read it to decide the title
	 * bar and status pill state.
	 */
	private boolean isScroll = false;

	private ListView list_baby; // 下拉列表item
	/**
	 * Request parameters for getRecordTimeAxis: bbid "-1" or "0" is treated as no specific baby
	 * elsewhere in this class; page_type is "0" first load, "1" load more, "2" previous page, "3"
	 * jump to record_id; frist_record_id and last_record_id are the cursors used by the
	 * previous-page and load-more listeners.
	 */
	private String bbid = "-1", record_id = "0", page_type = "0",
			frist_record_id = "0", last_record_id = "0";

	private ImageView bg_list_imageView, iv_back_go_top;// 背景图片，返回顶部

	private ImageView mIv_talent_animation;

	private SendRecordStateLayout mNetPromptStub; //发送记录拖动到顶部的那个

	private String record_doyen_url; // 印迹达人

	private View sendStateView;
	private SendRecordStateLayout net_header_prompt_stub;
	/**
	 * Send records shown in the header state list and the status pill; filled by handler message 2
	 * and by the service callbacks, and trimmed as sends finish or are dismissed.
	 */
	private List<RecordDbInfo> globalRecordInfos = new ArrayList<RecordDbInfo>();
	private LinearLayout mLl_send_state_list;
	/**
	 * Failed records the user closed in this session; onResfreshRecordStatus drops later service
	 * updates whose db_id matches one of these.
	 */
	private List<RecordDbInfo> deleteRecordInfos = new ArrayList<RecordDbInfo>();
	private RelativeLayout mRl_title_bar;
	private ImageView mIv_user_type_grade;
	private RelativeLayout mRl_state_level;
	private ImageView mIv_send_state;
	private TextView mTxt_send_state_text;
	private TextView txt_year_text;

	private ViewStub v_loca_record;
	private ViewStub v_empty_view;
    private ImageView mIv_record_user_header;
    private ImageView mIv_user_type_grade_new;
    private TextView mIv_user_baby_age;
    private TextView mIv_user_baby_age_new;
    private ImageView mIv_user_lv;

	private AutoImagePagerView view_pager_img;
	private List<RecordSceneBeanListItem> scanningMySelf;
	
	/**
	 * Owner of the timeline; read from the intent, then replaced by userinfo.uid from each
	 * first-page response, and compared with the logged-in uid to enable own-page features.
	 */
	private String uid = "";

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start the screen; no bbid or
	 * record_id extra is set, so the first request uses bbid "-1" and page_type "0".
	 */
	public static void startAllRecordActivity(Context context,String uid) {
		Intent home = new Intent(context, AllTimeAxisRecordActivity.class);
		home.putExtra("uid", uid);
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(home);
	}
	
	/**
	 * 启动默认宝宝的印记
	 * @param context
	 * @param uid
	 * @param bbid
	 */
	public static void startAllRecordActivity(Context context,String uid,String bbid) {
		// Unlike the overload above, no NEW_TASK flag is added, so callers are expected to pass an
		// Activity context.
		Intent home = new Intent(context, AllTimeAxisRecordActivity.class);
		home.putExtra("uid", uid);
		home.putExtra("bbid", bbid);
		context.startActivity(home);
	}
	/**
	 * 指定印迹定位印迹，将定位的印迹置于顶部
	 * @param context
	 * @param uid
	 * @param record_id
	 */
	public static void startLocationAllTimeAxisRecordActivity(Context context,String uid,String record_id) {
		// initView and onNewIntent turn a record_id other than "0" into page_type "3", so the
		// first response is the page around that record and slidePosition scrolls to it.
		Intent home = new Intent(context, AllTimeAxisRecordActivity.class);
		home.putExtra("uid", uid);// 主页使用者的uid
		home.putExtra("record_id", record_id);
		context.startActivity(home);
	}

	/**
	 * initView has to run before the first request because it copies uid, bbid, record_id and
	 * page_type from the intent. The send service is bound only when the page belongs to the
	 * logged-in user, so other users' timelines never get send status. The observer registered
	 * here is removed in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_record_activity);
		initView();
		getRecordTimeAxis();
		if(uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(AllTimeAxisRecordActivity.this))){
			startServiceGetData();
		}
		EventManager.getEventManager().registerObserver(this);
	}

	/**
	 * Compares the old uid with the logged-in user before the new extras replace it. If the
	 * previous page belonged to someone else, bbid is reset to "-1" so their baby id is not
	 * reused; on the user's own page an intent without a bbid keeps the current one. The extras
	 * are then read the same way initView reads them, and the timeline is requested again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if(!uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(AllTimeAxisRecordActivity.this))){
			bbid = "-1";
		}
		if(getIntent() != null){
			uid = getIntent().getStringExtra("uid");
			if(getIntent().hasExtra("bbid")){
				bbid = getIntent().getStringExtra("bbid");
			}
			if(getIntent().hasExtra("record_id")){
				record_id = getIntent().getStringExtra("record_id");
				if(!"0".equals(record_id)){
					page_type = "3";
				}
			}else{
				page_type = "0";
				record_id = "0";
			}
		}
		getRecordTimeAxis();
	}


	/**
	 * Reads the launch extras, sets a 16:9 crop with a 750x320 output for background photos, and
	 * binds views. Listeners are attached to the activity title, the list header and the zoom
	 * view. It then wires the pull, scroll, load-more and previous-page callbacks. The adapter is
	 * created last, over the record_data_list instance that later code mutates.
	 */
	private void initView() {
	     if(getIntent() != null){
	            uid = getIntent().getStringExtra("uid");
	            if(getIntent().hasExtra("bbid")){
	                bbid = getIntent().getStringExtra("bbid");
	            }
	            if(getIntent().hasExtra("record_id")){
	                record_id = getIntent().getStringExtra("record_id");
	                if(!"0".equals(record_id)){
	                    page_type = "3";
	                }
	            }else{
	                page_type = "0";
	                record_id = "0";
	            }
	        }
		// Registers this activity with the shared photo manager; onDestroy clears it again so the
		// manager stops calling back into a finished activity.
		selectPhotoManager.setPhotoReadyHandler(this);
		if (mSelectBgOption == null) {
			mSelectBgOption = new CropOption();
			mSelectBgOption.aspectX =16;
			mSelectBgOption.aspectY =9;
			mSelectBgOption.outputX =750;
			mSelectBgOption.outputY =320;
		}
		selectPhotoManager.setCropOption(mSelectBgOption);
		analyImgUpDBManager = new LocalAnalyImgUpDBManager(AllTimeAxisRecordActivity.this);
		controller = new RecommendCloseSceneController();
		mRl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
		tbTitle.setTitleBgColor(getResources().getColor(R.color.bar_bg_color));
		// mutate() keeps the alpha change on this drawable instance instead of on a drawable that
		// may be shared through resources; alpha 0 lets the zoom image show through until the user
		// scrolls.
		tbTitle.getBackground().mutate().setAlpha(0); // 一开始打开页面的时候显示全透明

        clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        clickScreenToReload.setVisibility(View.VISIBLE);
		mIv_time_axis_back = (ImageView) findViewById(R.id.iv_time_axis_back);
		mIv_send_record = (ImageView) findViewById(R.id.iv_send_record);
		circleProgressBar = (ProgressBar) findViewById(R.id.pull_circle_progressBar);
		mIv_album = (ImageView) findViewById(R.id.iv_album);
		mTxt_select_baby_name = (TextView) findViewById(R.id.txt_select_baby_name);
		mTxt_record_num = (TextView) findViewById(R.id.txt_record_num);
		mIv_pull_icon = (ImageView) findViewById(R.id.iv_pull_icon);
		
		rl_layout_pull_icon = (RelativeLayout) findViewById(R.id.rl_layout_pull_icon);
		rl_layout_title_names = (RelativeLayout) findViewById(R.id.rl_layout_title_names);

		listView = (PullToZoomListView) findViewById(R.id.all_list);

		content_relativeLayout = (RelativeLayout) findViewById(R.id.content_relativeLayout);

		sq_line1 = (SqCardLine) findViewById(R.id.sq_line1);

		iv_back_go_top = (ImageView) findViewById(R.id.iv_back_go_top);

		SkinUtil.setImageSrc(iv_back_go_top, SkinImg.lmb_7550_sjz_hddb);
		SkinUtil.setBackground(content_relativeLayout, "page_backgroud");

		mRl_state_level = (RelativeLayout) findViewById(R.id.rl_state_level);
		mIv_send_state = (ImageView) findViewById(R.id.iv_send_state);
		mTxt_send_state_text = (TextView) findViewById(R.id.txt_send_state_text);
		iv_send_arrow = (ImageView) findViewById(R.id.iv_send_arrow);
		SkinUtil.setBackgroundNinePatch(mRl_state_level, "lmb_7520_jl_sczt_bg");

		mNetPromptStub = (SendRecordStateLayout) findViewById(R.id.net_prompt_stub);

		txt_year_text = (TextView) findViewById(R.id.txt_year_text);

		SkinUtil.setBackground(txt_year_text, "page_backgroud");
		
		// ViewOnTouchListener returns true, so touches on these overlays are consumed and do not
		// reach the list scrolling beneath them.
		mRl_title_bar.setOnTouchListener(new ViewOnTouchListener());
		txt_year_text.setOnTouchListener(new ViewOnTouchListener());
		mNetPromptStub.setOnTouchListener(new ViewOnTouchListener());
		sq_line1.setVisibility(View.GONE);

		// Starts in the over-image style: white text and light icons at full opacity, matching the
		// transparent bar set above.
		alphaTitleBar(true, 1);

		mRl_user_name_content_old = (RelativeLayout) listView.getHeaderView().findViewById(R.id.rl_user_name_content_old);
		mIv_record_user_header = (ImageView) listView.getHeaderView().findViewById(R.id.iv_record_user_header);
		mIv_user_lv = (ImageView) listView.getHeaderView().findViewById(R.id.iv_user_lv);
		mTxt_user_nickname = (TextView) listView.getHeaderView().findViewById(R.id.txt_user_nickname);
		mIv_user_baby_age = (TextView) listView.getHeaderView().findViewById(R.id.txt_baby_date);
		mIv_user_type_grade = (ImageView) listView.getHeaderView().findViewById(R.id.iv_user_type_grade);
		mIv_talent_animation = (ImageView) listView.getHeaderView().findViewById(R.id.iv_talent_animation);
		mIv_record_talent = (ImageView) listView.getHeaderView().findViewById(R.id.iv_record_talent);

		mRl_user_name_content_new = (RelativeLayout) listView.getHeaderView().findViewById(R.id.rl_user_name_content_new);
		mTxt_user_nickname_new = (TextView) listView.getHeaderView().findViewById(R.id.txt_user_nickname_new);
		 mIv_user_baby_age_new = (TextView) listView.getHeaderView().findViewById(R.id.iv_user_baby_age);
		mIv_record_talent_new = (ImageView) listView.getHeaderView().findViewById(R.id.iv_record_talent_new);
		r_time_friend = (RecordTimeAxtisFriendView) listView.getHeaderView().findViewById(R.id.r_time_friend);
		mIv_user_type_grade_new = (ImageView) listView.getHeaderView().findViewById(R.id.iv_user_type_grade_new);

		bg_list_imageView = (ImageView) listView.getZoomView().findViewById(R.id.bg_list_imageView);
		
		initSendStatusView();

		mRl_state_level.setOnClickListener(this);
		mIv_record_talent.setOnClickListener(this);
		mIv_record_talent_new.setOnClickListener(this);
		mIv_record_user_header.setOnClickListener(this);
		mTxt_user_nickname.setOnClickListener(this);
		bg_list_imageView.setOnClickListener(this);
		mIv_send_record.setOnClickListener(this);
		mIv_album.setOnClickListener(this);
		mIv_time_axis_back.setOnClickListener(this);
		rl_layout_pull_icon.setOnClickListener(this);
		rl_layout_title_names.setOnClickListener(this);
		iv_back_go_top.setOnClickListener(this);

		// Releasing a pull on the zoom header reloads from the first page, but only with a
		// network; the spinner shown here is hidden again in the success callback of
		// getRecordTimeAxis.
		listView.setOnPullZoomListener(new OnPullZoomListener() {

			@Override
			public void onPullZooming(int newScrollValue) {
			}

			@Override

			public void onPullZoomEnd() {
				if (!ToolPhoneInfo.isNetworkAvailable(AllTimeAxisRecordActivity.this)) {
					return;
				}
				circleProgressBar.setVisibility(View.VISIBLE);
				initFristParameter();
				getRecordTimeAxis();
			}
		});

		listView.setOnScrollListenerExtra(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// 获取滚动的Top值和ViewItem的高度
				mCurrentfirstVisibleItem = firstVisibleItem;
				// Records where the first visible row sits so that getScrollY can add up the
				// heights of rows above it; a position only gets an entry once it has been first
				// visible.
				View firstView = view.getChildAt(0);
				if (firstView != null) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
					if (itemRecod == null) {
						itemRecod = new ItemRecod();
					}
					itemRecod.height = firstView.getHeight();
					itemRecod.top = firstView.getTop();
					recordSp.append(firstVisibleItem, itemRecod);
				}

				// Scroll estimate drives the title bar. From 0 to 100 px it stays in the white
				// style at full alpha. From 101 to 255 it switches to the dark style with alpha
				// scrollY/255, for example 200 gives about 0.78, and the background alpha equals
				// scrollY. Above 255 the bar is opaque, the divider shows and isScroll becomes
				// true. A negative estimate leaves the bar as it was.
				int scrollY = getScrollY();
				scrollHeight = scrollY;
				if (scrollY >= 0 && scrollY <= 255) {

					if (scrollY <= 100) {
						alphaTitleBar(true, 1);
					} else {
						alphaTitleBar(false, scrollY / 255f);
					}
					
					tbTitle.getBackground().mutate().setAlpha(scrollY);
					sq_line1.setVisibility(View.GONE);
					isScroll = false;
					// Near the top the send status pill slides out, because the same states are
					// visible in the header rows there.
					if(mRl_state_level.getVisibility() == View.VISIBLE){
						leftToRightStatusAnim(mRl_state_level);						
					}
				} else if (scrollY > 255) {
					alphaTitleBar(false, 1);
					tbTitle.getBackground().mutate().setAlpha(255);
					sq_line1.setVisibility(View.VISIBLE);
					isScroll = true;
					// Only on the user's own page and only when there are send records is the pill
					// recomputed, so it can slide in after the header rows scroll away.
					if(uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(AllTimeAxisRecordActivity.this))){
						if (globalRecordInfos.size() > 0) {
							resfeshLeftStatus();
						}
					}
				}
				// Called on every scroll because showPrompt decides the floating prompt's
				// visibility from scrollHeight, which has just changed.
				showPrompt(pausedType);
				scrollSuspension(firstVisibleItem);
			}
		});
		// 加载更多
		listView.setLoadingMoreEnable(new OnPullZoomLoadingMoreListener() {

			@Override
			public void onLoadingMore(AbsListView view, int newScrollValue) {
				// Load more asks for the page after the last record of the most recently appended
				// page.
				page_type = "1";
				record_id = last_record_id;
				getRecordTimeAxis();
			}
			
			@Override
			public void onScrollState(AbsListView view, int scrollState) {
				// Back-to-top slides in once the scroll estimate exceeds one screen height and the
				// list is idle or being dragged; otherwise it slides out. The visibility checks
				// stop the animation from restarting on every state change.
				if (scrollHeight > LocalDisplay.SCREEN_HEIGHT_PIXELS && (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)) {
					// 滚动超过一屏，显示返回顶部
					if(iv_back_go_top.getVisibility() == View.GONE){
						rightToLeftStatusAnim(iv_back_go_top);
					}
				} else {
					if(iv_back_go_top.getVisibility() == View.VISIBLE){
						leftToRightStatusAnim(iv_back_go_top);
					}
				}
			}
		});

		// 加载上一页
		listView.setLoadHeaderView(new OnPullZoomLoadingPreviousPageListener() {

			@Override
			public void onLoadingPreviousPage(AbsListView view, int newScrollValue) {
				if (!ToolPhoneInfo.isNetworkAvailable(AllTimeAxisRecordActivity.this)) {
					return;
				}
				// Previous page asks for records before the first id of the earliest loaded page;
				// the loading header is hidden again in resfeshListData.
				page_type = "2";
				record_id = frist_record_id;
				getRecordTimeAxis();
				listView.hiddenHeaderPreviousPageView(View.VISIBLE);
			}
		});

		// Reload after an error always restarts from the first page with the current bbid and uid.
		clickScreenToReload.setReloadClick(new Reload() {
			@Override
			public void OnReloadClick(View v) {
				initFristParameter();
				getRecordTimeAxis();
			}
		});

		// Header is 160 dp tall at full screen width; showPrompt uses the same 160 dp as its
		// threshold for the floating prompt.
		AbsListView.LayoutParams localObject = new AbsListView.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.dp2px( 160));

		listView.setHeaderLayoutParams(localObject);
		listView.setZoomEnabled(true);
		listView.setParallax(false);

		// 初始化下拉的的View
		initPopupWindowView();

		record_data_list = new ArrayList<RecordAxisDataList>();
		axisRecordAdapter = new AllTimeAxisRecordAdapter(this, record_data_list);
		listView.setAdapter(axisRecordAdapter);
	}
	
	/**
	 * Finds the first loaded item whose record_id matches and selects it. The selection is offset
	 * by the list header count, for example match index 4 with 2 headers selects position 6. It is
	 * posted so it runs after the adapter has laid out the new data. No match or an empty list
	 * leaves the position unchanged.
	 */
	private void slidePosition(String item_id) {
        if (record_data_list == null || record_data_list.size() <= 0) {
            return;
        }
        if (!TextUtils.isEmpty(item_id)) {
            for (int j = 0, m = record_data_list.size(); j < m; j++) {
                if (item_id.equals(record_data_list.get(j).record_id)) {
                    final int k = j;
                    listView.post(new Runnable() {
                        public void run() {
                            ((ListView) listView.getPullRootView()).setSelection(k + ((ListView) listView.getPullRootView()).getHeaderViewsCount());
                        }
                    });

                    break;
                }
            }
        }
    }

    /**
     * Service callback after a send completes. It removes the header entry with the same
     * record_id, compared with ==, and redraws the send rows. Breaking right after remove keeps
     * the for-each loop from iterating a changed list.
     */
    @Override
    public void onRefreshSendSuccess(RecordDbInfo recordInfo) {
    	if (recordInfo == null) {
    		return;
    	}
		if (recordInfo != null && globalRecordInfos.size() > 0) {
		Log.e("globalRecordInfos", "globalRecordInfos===" + globalRecordInfos);
			for (RecordDbInfo info : globalRecordInfos) {
				if (info.record_id == recordInfo.record_id) {
					globalRecordInfos.remove(info);
					break;
				}
			}
	    }
    	resfreshSendStatusData();
	}

	/**
	 * Shows the floating year label for the row at the top. realItemPos removes the header rows,
	 * for example firstVisibleItem 5 with 2 headers gives 3. The method then walks back through
	 * items 3, 2, 1 and 0 to the nearest one whose type is 1. It shows age_desc when a specific
	 * baby is selected and year otherwise. An empty text keeps the previous label. Headers at the
	 * top, or no type-1 item, hide it.
	 */
	private void scrollSuspension(int firstVisibleItem) {
		int realItemPos = (firstVisibleItem - ((ListView) listView.getPullRootView()).getHeaderViewsCount());
		if (realItemPos < 0) {
			txt_year_text.setVisibility(View.GONE);
			return;
		}
		if (realItemPos < axisRecordAdapter.getCount()) {
			for (int i = realItemPos; i >= 0; i--) {
				RecordAxisDataList item = ((RecordAxisDataList) axisRecordAdapter.getItem(i));
				if (item != null && item.type == 1) {
					txt_year_text.setVisibility(View.VISIBLE);
					txt_year_text.setTextColor(SkinUtil.getColorByName("gray_5"));
					if(!"-1".equals(bbid) && !"0".equals(bbid)){
						if (!TextUtils.isEmpty(item.age_desc)) {
							txt_year_text.setText(item.age_desc);
						}
					}else {
						if (!TextUtils.isEmpty(item.year)) {
							txt_year_text.setText(item.year);
						}
					}
					return;
				}
			}
		}
		txt_year_text.setVisibility(View.GONE);
	}
	
    /**
     * Cleared while the success message is shown after a send, so a tap on the pill then does
     * nothing; resfeshLeftStatus sets it back.
     */
    private boolean isLeftSendStateOnClick = true;
	/**
	 * Counts send records by status: 0 waiting, 1 uploading, 2 failed, 3 succeeded. If any has
	 * succeeded the pill is hidden, because onResfreshRecordStatus shows success itself. Otherwise
	 * the label picks uploading, then failed, then waiting. For example 2 uploading and 1 failed
	 * shows the uploading count 2. The pill only slides in when the page is scrolled past 255 px
	 * and it is currently gone.
	 */
	private void resfeshLeftStatus() {
		isLeftSendStateOnClick = true;
	    int success_num = 0;
		int upload_num = 0;
		int be_faile_num = 0;
		int wait_upload_num = 0;
		for (RecordDbInfo info : globalRecordInfos) {
			if (info.status == 1) { // 上传中 1
				upload_num++;
			} else if (info.status == 2) { // 失败 2
				be_faile_num++;
			} else if (info.status == 0) { // 等待上传 0
				wait_upload_num++;
			} else if (info.status == 3) { // 成功 3
				success_num++;
			}
		} 
		if(success_num == 0){
			if (isScroll && mRl_state_level.getVisibility() == View.GONE) {
				rightToLeftStatusAnim(mRl_state_level);
			}
			if (upload_num != 0) {
				mIv_send_state.setImageResource(R.drawable.lmb_7520_jl_sctp_icon_sc);
				mTxt_send_state_text.setTextColor(SkinUtil.getColorByName("gray_2"));
				mTxt_send_state_text.setText("上传中(" + upload_num+ ")");
				iv_send_arrow.setVisibility(View.VISIBLE);
			} else if (be_faile_num != 0) {
				mIv_send_state.setImageResource(R.drawable.lmb_7520_jl_sctp_icon_scsb);
				mTxt_send_state_text.setTextColor(0xffe93333);
				mTxt_send_state_text.setText("发布失败(" + be_faile_num + ")");
				iv_send_arrow.setVisibility(View.VISIBLE);
			} else if (wait_upload_num != 0) {
				mIv_send_state.setImageResource(R.drawable.lmb_7520_jl_sctp_icon_ddsc);
				mTxt_send_state_text.setTextColor(SkinUtil.getColorByName("gray_2"));
				mTxt_send_state_text.setText("等待上传(" + wait_upload_num + ")");
				iv_send_arrow.setVisibility(View.VISIBLE);
			}
		}else{
			mRl_state_level.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the header that resfeshListData adds to the list on first pages. It holds the
	 * send-state rows, the local recommend stub and the empty-state stub. The arrow prefers the
	 * skin's drawable and falls back to the bundled one. Stubs and the more row start hidden until
	 * data arrives.
	 */
	private void initSendStatusView() {
		sendStateView = View.inflate(this,R.layout.time_axis_record_header_send_state_layout, null);

		lin_header_state_layout = (LinearLayout) sendStateView.findViewById(R.id.lin_header_state_layout);
		header_state_layout_content = (LinearLayout) sendStateView.findViewById(R.id.header_state_layout_content);
		lin_header_state_layout.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
		v_loca_record = (ViewStub) sendStateView.findViewById(R.id.v_loca_record);
		net_header_prompt_stub = (SendRecordStateLayout) sendStateView.findViewById(R.id.net_header_prompt_stub);
		v_empty_view = (ViewStub) sendStateView.findViewById(R.id.v_empty_view);
		
		mLl_send_state_list = (LinearLayout) sendStateView.findViewById(R.id.ll_send_state_list);
		mLl_send_state_more = (RelativeLayout) sendStateView.findViewById(R.id.ll_send_state_more);
		ll_send_arrow = (TextView) sendStateView.findViewById(R.id.ll_send_arrow);
		mLl_send_state_list.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
		mLl_send_state_more.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
        if (SkinUtil.getdrawableByName("lmb_7520_jl_sctp_jt") != null) {
            ll_send_arrow.setCompoundDrawablesWithIntrinsicBounds(null, null,SkinUtil.getdrawableByName("lmb_7520_jl_sctp_jt"), null);
        } else {
            ll_send_arrow.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.lmb_7520_jl_sctp_jt), null);
        }
		v_loca_record.setVisibility(View.GONE);
		//默认第一次进入没有缓存数据，将空图片隐藏起来，有了缓存数据后，根据listview 的数据是否有记录来显示
		v_empty_view.setVisibility(View.GONE);
		//默认优先隐藏查看更多
		mLl_send_state_more.setVisibility(View.GONE);
	}

	/**
	 * Full-screen popup that holds the baby list; its adapter is set in resfeshHeaderData. A touch
	 * on the content dismisses it through gonePopoContentView so the title bar is restored.
	 * Returning false lets the touch continue to the views inside.
	 */
	public void initPopupWindowView() {

		View contentView = LayoutInflater.from(this).inflate(R.layout.time_axis_top_baby_album_pull_list, null, false);
		list_baby = (ListView) contentView.findViewById(R.id.list_baby);
		 popupwindow = new PopupWindowCustom(contentView,LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS);
		 contentView.setOnTouchListener(new OnTouchListener () {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    gonePopoContentView();
                }
                return false;
            }           
        });
     }

    /**
     * Routes timeline events to in-place updates. Delete events remove the record, a like event
     * passes links as likeOpt (positive likes, negative unlikes), a reply event passes replyOpt 1
     * with the text, and a status change toggles is_open.
     */
    @Override
    public void receiveEvent(EventManager.EventTage tage, Object object) {
        if (tage == EventManager.EventTage.DelRecord || tage == EventManager.EventTage.DelRecordAndPic) {
            if (object instanceof String) {
                delRecord((String) object);
            }
        } else if (tage == EventManager.EventTage.RecordLinkOpt) {
            if (object instanceof RecordEventBean) {
                RecordEventBean eventBean = (RecordEventBean) object;
                optRecord(eventBean.recordId, eventBean.links, 0, eventBean.replyContent);
            }
        } else if (tage == EventManager.EventTage.RecordRelpyOpt) {
            if (object instanceof RecordEventBean) {
                RecordEventBean eventBean = (RecordEventBean) object;
                optRecord(eventBean.recordId, 0, 1, eventBean.replyContent);
            }
        } else if (tage == EventManager.EventTage.RecordStatusChange && object instanceof String) {
            recordStatusChange((String) object);
        }
    }

    /**
     * Runs on the executor. Scene items with fewer than three picture hashes are queued for
     * closing in stringIdBuilder as "id,". For the others, each hash is resolved to a local path
     * and kept only if the file exists; at least three must remain or the item is queued too. For
     * example 4 hashes with 2 files found queues it. The kept items go to the handler as message
     * 3. A null or empty input posts nothing.
     */
    public void parseHashDataAsyncTask(final int scene_num, final List<RecordSceneBeanListItem> paramsList) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// 根据图片hash查找本地图片，不足3张的场景记录下来待关闭
				List<RecordSceneBeanListItem> beanList = null;
				if (paramsList != null && paramsList.size() > 0) {
					beanList = new ArrayList<RecordSceneBeanListItem>();
					for (RecordSceneBeanListItem item : paramsList) {
						if(item.pic_list == null || item.pic_list.size() < 3){
							stringIdBuilder.append(item.id + ",");
							continue;
						}
						for (String string : item.pic_list) {
							String filePath = analyImgUpDBManager.findImgPathByHash(string);
							if (!TextUtils.isEmpty(filePath) && BaseTools.isFileExist(filePath)) {
								item.hash_pase_pic_list.add(filePath);
							}
						}
						if(item.hash_pase_pic_list.size() >= 3){
							beanList.add(item);
						}else{
							stringIdBuilder.append(item.id + ",");
						}
					}
					Message msg = new Message();
					msg.obj = beanList;
					msg.what = 3;
					msg.arg1 = scene_num;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

    /**
     * Sends the queued scene ids to be closed. The trailing comma is cut, so "5,9," becomes "5,9".
     * The callbacks ignore the outcome. The builder is not cleared here; resfeshHeaderData clears
     * it before the next parse.
     */
    private void autoDeleteScene() {
        if (stringIdBuilder.length() == 0) {
            return;
        }
        String deleteId = stringIdBuilder.substring(0, stringIdBuilder.length() - 1);
        controller.recordSceneClose(deleteId, "1", "1", new RecommendCloseSceneController.CloseSceneControllerCallBack() {

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

	/**
	 * 展示本地推荐的记录，表示有数据
	 */
	private void initLocaRecommendRecord(List<RecordSceneBeanListItem> beanList) {
		// Making the ViewStub visible inflates it, which is what lets the findViewById calls below
		// find the recommend views. Only a single scene is shown; more than one hides the stub
		// again. The owner gets an 80 dp row with description and arrow, other viewers a 60 dp row
		// with a button. The pager is bound to the local file paths found by
		// parseHashDataAsyncTask.
		v_loca_record.setVisibility(View.VISIBLE);
		if(beanList.size() == 1){
			final RecordSceneBeanListItem item = beanList.get(0);			
			
			rl_time_axis_content_layout = (RelativeLayout) sendStateView.findViewById(R.id.rl_time_axis_content_layout);
			txt_leave_behind_record = (TextView) sendStateView.findViewById(R.id.txt_leave_behind_record);
			ImageView iv_record_arrow = (ImageView) sendStateView.findViewById(R.id.iv_record_arrow);
			TextView txt_record_title = (TextView) sendStateView.findViewById(R.id.txt_record_title);
			TextView txt_recommend_upload_record = (TextView) sendStateView.findViewById(R.id.txt_recommend_upload_record);
			ImageView iv_record_bg = (ImageView) sendStateView.findViewById(R.id.iv_record_bg);
			SqEdgeLine sq_line_record = (SqEdgeLine)sendStateView.findViewById(R.id.sq_line_record);
			sq_line_record.setBackgroundColor(SkinUtil.getColorByName("card_edge"));
			iv_record_bg.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_tjtpbj));
			rl_time_axis_content_layout.setOnClickListener(this);
			txt_leave_behind_record.setOnClickListener(this);
			ToolSource.setBackground(txt_leave_behind_record, ToolSource.getBorder(1, 360, SkinUtil.getColorByName("red_1"), SkinUtil.getColorByName("bg_white"), 0, 0));
            rl_time_axis_content_layout.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
            if(is_myself == 0){
                if(rl_time_axis_content_layout.getLayoutParams() != null){
                    rl_time_axis_content_layout.getLayoutParams().height = LocalDisplay.dp2px(60);
                }
                txt_leave_behind_record.setVisibility(View.VISIBLE);
                iv_record_arrow.setVisibility(View.GONE);
                txt_recommend_upload_record.setVisibility(View.GONE);
            }else{
                if(rl_time_axis_content_layout.getLayoutParams() != null){
                    rl_time_axis_content_layout.getLayoutParams().height = LocalDisplay.dp2px(80);
                }
                txt_leave_behind_record.setVisibility(View.GONE);
                iv_record_arrow.setVisibility(View.VISIBLE);
                txt_recommend_upload_record.setVisibility(View.VISIBLE);
                iv_record_arrow.setImageDrawable(SkinUtil.getdrawableByName("lmb_7520_jl_jt_more"));
                txt_recommend_upload_record.setTextColor(SkinUtil.getColorByName("gray_9"));
                txt_recommend_upload_record.setText(!TextUtils.isEmpty(item.desc) ? item.desc : "推荐上传的印迹");
            }
            txt_record_title.setTextColor(SkinUtil.getColorByName("gray_2"));
            txt_record_title.setText(!TextUtils.isEmpty(item.explain_desc) ? item.explain_desc : "");
			
			
			if(item.hash_pase_pic_list != null && item.hash_pase_pic_list.size() > 0){
				view_pager_img = (AutoImagePagerView) sendStateView.findViewById(R.id.view_pager_img);
				ArrayList<String> stringPicList = new ArrayList<String>();
				for (int i = 0, len = item.hash_pase_pic_list.size(); i < len; i++) {
					stringPicList.add(item.hash_pase_pic_list.get(i).toString());
				}
				view_pager_img.bindData(stringPicList);
			}
        }else{
            v_loca_record.setVisibility(View.GONE);
        }
		
	}

	/**
	 * Receives results from background work on the main thread: 1 is an uploaded background URL, 2
	 * the merged draft records, 3 the recommend scenes.
	 */
	private final TimeAxisHandler mHandler = new TimeAxisHandler(this);

	/**
	 * Static with a weak reference, so queued messages do not keep a finished activity alive;
	 * messages arriving after it is collected are dropped.
	 */
	private static class TimeAxisHandler extends Handler {
		private final WeakReference<AllTimeAxisRecordActivity> mActivity;

		public TimeAxisHandler(AllTimeAxisRecordActivity activity) {
			mActivity = new WeakReference<AllTimeAxisRecordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AllTimeAxisRecordActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			if (msg.what == 1) {
				String url = (String) msg.obj;
				if (!TextUtils.isEmpty(url)) {
					activity.setBgBackGround(url);
				}
            } else if (msg.what == 2) {
                // Records the user already closed as failed are skipped through the preference key
                // fail_id_<db_id>_<uid>, the same key the delete button writes. The rest are
                // appended to the success records initSendData added first.
                List<RecordDbInfo> list = (List<RecordDbInfo>) msg.obj;
                if (list != null && list.size() > 0) {
                    List<RecordDbInfo> tempList = new ArrayList<RecordDbInfo>();
                    for(RecordDbInfo recordInfo : list){
                        // 已被用户删除的失败记录不再显示
                        if(PreferenceUtil.getInstance(activity).getBoolean("fail_id_" + recordInfo.db_id + "_" + AppManagerWrapper.getInstance().getAppManger().getUid(activity),false)  
                                && (recordInfo.status == 2)){
                            continue;
                        }
                        tempList.add(recordInfo);
                    }
                    activity.globalRecordInfos.addAll(tempList);
                }
                activity.resfreshSendStatusData();
            } else if( msg.what == 3){
				// Keeps the scenes for the recommend click in onClick, then closes whatever
				// parseHashDataAsyncTask queued, whether or not any scene was usable.
				List<RecordSceneBeanListItem> beanList = (List<RecordSceneBeanListItem>) msg.obj;
				if (beanList != null && beanList.size() > 0){
					activity.scanningMySelf = beanList;
					activity.initLocaRecommendRecord(activity.scanningMySelf);
				}else{
					activity.v_loca_record.setVisibility(View.GONE);
				}
				activity.autoDeleteScene();
            }
        }
    }

    /**
     * Redraws the send state area from globalRecordInfos. The pill is refreshed, the more row
     * appears above three records, and duplicates are dropped. Rows are built from the end of the
     * list, so the latest entries show first, and building stops at three children. For example
     * five records show indices 4, 3 and 2. An empty list clears the rows and hides more.
     */
    private void resfreshSendStatusData(){
    	if(globalRecordInfos != null && globalRecordInfos.size() > 0){
            resfeshLeftStatus();
    		if(globalRecordInfos.size() > 3){
    			//显示查看更多按钮
    			mLl_send_state_more.setVisibility(View.VISIBLE);
    			mLl_send_state_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AppManagerWrapper.getInstance().getAppManger().startDraftListActivity(AllTimeAxisRecordActivity.this, 1);
					}
				});
    		}else{
    			mLl_send_state_more.setVisibility(View.GONE);
    		}
            mLl_send_state_list.removeAllViews();
            clearRepeat();
            for (int j = globalRecordInfos.size() - 1; j >= 0; j--) {
                if(mLl_send_state_list.getChildCount() == 3){
                    break;
                }
                final RecordDbInfo record = globalRecordInfos.get(j);
                final View itemView = LayoutInflater.from(this).inflate(R.layout.time_axis_header_send_state_item, null);

                RelativeLayout sq_rl_content = (RelativeLayout) itemView.findViewById(R.id.sq_rl_content);
                ImageView iv_send_record_img = (ImageView) itemView.findViewById(R.id.iv_send_record_img);
                TextView txt_send_state = (TextView) itemView.findViewById(R.id.txt_send_state);
                ImageView iv_record_retry = (ImageView) itemView.findViewById(R.id.iv_record_retry);
                ImageView iv_record_delete = (ImageView) itemView.findViewById(R.id.iv_record_delete);
                ProgressBar progressbar_send = (ProgressBar) itemView.findViewById(R.id.progressbar_send);
                ImageView iv_send_success_img = (ImageView) itemView.findViewById(R.id.iv_send_success_img);
                iv_record_retry.setImageDrawable(SkinUtil.getdrawableByName("lmb_7520_jl_fbsb_btn_sx"));
                
                // The thumbnail is the first image's local path; records without images keep the
                // layout's default image.
                if(record.mImages != null && record.mImages.size() > 0){
                    ImageLoaderNew.loadStringRes(iv_send_record_img, record.mImages.get(0).path, DefaultImageLoadConfig.defConfigMidle(),null);
                }
                
                if (record.status == 2) {
                    txt_send_state.setText("发布失败");
                    txt_send_state.setTextColor(0xffe93333);
                    iv_record_retry.setVisibility(View.VISIBLE);
                    
                    iv_record_delete.setVisibility(View.VISIBLE);
                    iv_record_delete.setImageDrawable(SkinUtil.getdrawableByName("lmb_7520_jl_fbsb_btn_gb"));
                    
                    progressbar_send.setVisibility(View.GONE);
                    iv_send_success_img.setVisibility(View.GONE);
                    
                } else if (record.status == 1) {
                    txt_send_state.setText("正在发布");
                    txt_send_state.setTextColor(SkinUtil.getColorByName("gray_9"));
                    iv_record_retry.setVisibility(View.GONE);
                    iv_record_delete.setVisibility(View.GONE);
                    progressbar_send.setVisibility(View.VISIBLE);
                    iv_send_success_img.setVisibility(View.GONE);
                    
                } else if (record.status == 0) {

                    // A waiting record also says whether Wi-Fi is down.
                    if (!ToolPhoneInfo.isWiFiNetworkAvailable(AllTimeAxisRecordActivity.this)) {
                        txt_send_state.setText("等待发布,WIFI已断开");

                    } else {
                        txt_send_state.setText("等待发布");
                    }
                    txt_send_state.setTextColor(SkinUtil.getColorByName("gray_9"));
                    iv_record_retry.setVisibility(View.GONE);
                    iv_record_delete.setVisibility(View.GONE);
                    progressbar_send.setVisibility(View.GONE);
                    iv_send_success_img.setVisibility(View.GONE);
                } else if (record.status == 3) {
                    txt_send_state.setTextColor(SkinUtil.getColorByName("gray_9"));
                    txt_send_state.setText("发布成功，点击查看");
                    iv_record_retry.setVisibility(View.GONE);
                    progressbar_send.setVisibility(View.GONE);
                    
                    iv_record_delete.setVisibility(View.VISIBLE);
                    iv_send_success_img.setVisibility(View.VISIBLE);
                    iv_record_delete.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_fbzt_xxjt));
                }

                // Tapping a finished record drops it from the header and reloads around it with
                // page_type "3". Any other state opens the draft list.
                sq_rl_content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (record.status == 3) {
                            record_id = "" + record.record_id;
                            page_type = "3";
                            globalRecordInfos.remove(record);
                            getRecordTimeAxis();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startDraftListActivity(AllTimeAxisRecordActivity.this, 1);
                        }
                        resfreshSendStatusData();
                    }
                });

                iv_record_retry.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry puts the record back to waiting and resets every image except
                        // those whose uploadState is 2 and that already have a pic, so finished
                        // uploads are not repeated, then hands it back to the service.
                        record.status = 0;
                        if (record.mImages != null) {
                            for (RecordImgInfo img : record.mImages) {
                                if (img.uploadState == 2
                                        && !TextUtils.isEmpty(img.pic)) {
                                    continue;
                                }
                                img.uploadState = 0;
                            }
                        }

                        SendRecordService.sendRecord(
                                AllTimeAxisRecordActivity.this, record);
                    }
                });

                iv_record_delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closing a failed record remembers it in deleteRecordInfos and in a
                        // per-user preference so later service updates and draft loads skip it.
                        // Closing a finished one jumps to it like a row tap.
                        if(record.status == 2){
                            deleteRecordInfos.add(record);
                            PreferenceUtil.getInstance(AllTimeAxisRecordActivity.this).saveBoolean("fail_id_" + record.db_id + "_" + AppManagerWrapper.getInstance().getAppManger().getUid(AllTimeAxisRecordActivity.this),true);
                            globalRecordInfos.remove(record);
                        }else if(record.status == 3){
                            record_id = "" + record.record_id;
                            page_type = "3";
                            globalRecordInfos.remove(record);
                            getRecordTimeAxis();
                        }
                        resfreshSendStatusData();
                    }
                });
                SkinUtil.injectSkin(itemView);
                mLl_send_state_list.addView(itemView);
            }
        }else{
            mLl_send_state_more.setVisibility(View.GONE);
            mLl_send_state_list.removeAllViews();
        }
    }

	/**
	 * Removes duplicates while keeping the first occurrence and its order, using
	 * RecordDbInfo.equals through contains.
	 */
	private void clearRepeat(){
        if(globalRecordInfos.size() > 0){
            List<RecordDbInfo> tempList = new ArrayList<RecordDbInfo>();
            for(RecordDbInfo bean : globalRecordInfos){
                if(!tempList.contains(bean)){
                    tempList.add(bean);
                }
            }
            globalRecordInfos.clear();
            globalRecordInfos.addAll(tempList);
        }
	}
	
	/**
	 * Dismisses the baby popup and rotates the arrow back from 180 to 0 degrees. If the list is
	 * near the top, the bar returns to transparent with white icons; if scrolled, it stays opaque.
	 */
	private void gonePopoContentView() {
		popupwindow.dismiss();
		mIv_pull_icon.startAnimation(getRotateAnimation(180, 0));
		if (sq_line1.getVisibility() == View.VISIBLE && isScroll == false) {
			alphaTitleBar(true, 1);
			tbTitle.getBackground().mutate().setAlpha(0);
			sq_line1.setVisibility(View.GONE);
		} else if (sq_line1.getVisibility() == View.VISIBLE && isScroll == true) {
			alphaTitleBar(false, 1);
			tbTitle.getBackground().mutate().setAlpha(255);
			sq_line1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set in startServiceGetData; onDestroy unbinds only if it was created, which happens only on
	 * the user's own page.
	 */
	private ServiceConnection mServiceConnection;
	private RecordBinder mBinder;


	/**
	 * Service progress callback. It is ignored for a closed failed record, another user's page, a
	 * record in deleteRecordInfos or db_id 0. For a known db_id, status 3 marks success, and
	 * status 4 removes it. Other changes copy the new status and redraw. An unknown record is
	 * appended unless its status is 3 or 4.
	 */
	@Override
	public synchronized void onResfreshRecordStatus(RecordDbInfo record) {
		boolean isDeletedFail = PreferenceUtil.getInstance(this).getBoolean("fail_id_" + record.db_id + "_" + AppManagerWrapper.getInstance().getAppManger().getUid(this),false); 
		if(isDeletedFail && (record.status == 2)){
			return;
		}
		if(!uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(AllTimeAxisRecordActivity.this))){
			return;
		}
		if(deleteRecordInfos.size() > 0){
			for(RecordDbInfo recordInfo : deleteRecordInfos){
				if(record.db_id == recordInfo.db_id){
					return;
				}
			}
		}
		if (record.db_id == 0) {
			return;
		}
			if (globalRecordInfos != null && globalRecordInfos.size() > 0) {
				boolean isHasCurrinfo = false;
				for (RecordDbInfo info : globalRecordInfos) {

					// On success while scrolled, the pill shows the success text for 2 seconds and
					// cannot be tapped, then slides out. The timeline then reloads from the first
					// page with bbid "-1"; near the top that reload happens at once.
					if (info.db_id == record.db_id && record.status == 3) {
						info.status = record.status;
						isLeftSendStateOnClick = false;
						if (isScroll) {
							mIv_send_state.setImageResource(R.drawable.lmb_7520_jl_sctp_icon_fbcg);
							mTxt_send_state_text.setTextColor(SkinUtil.getColorByName("gray_2"));
							mTxt_send_state_text.setText("发布成功");
							iv_send_arrow.setVisibility(View.GONE);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (mRl_state_level.getVisibility() == View.VISIBLE) {
										leftToRightStatusAnim(mRl_state_level);
									}
									bbid = "-1";
									initFristParameter();
									resfreshSendStatusData();
									getRecordTimeAxis();
								}
							}, 2000);
						} else {
							bbid = "-1";
							initFristParameter();
							resfreshSendStatusData();
							getRecordTimeAxis();
						}
						return;
					}
					
					if (info.db_id == record.db_id && record.status == 4) {
						globalRecordInfos.remove(info);
						resfreshSendStatusData();
						return;
					}
					
					if (info.db_id == record.db_id && info.status != record.status) {
						info.status = record.status;
						resfreshSendStatusData();
						return;
					}
					
					if (info.db_id == record.db_id) {
						isHasCurrinfo = true;
						continue;
					}
				}
				// A record seen for the first time is added only while it is still pending or
				// failed.
				if(!isHasCurrinfo && record.status != 3 && record.status != 4){
					globalRecordInfos.add(record);
				}
			} else if(record.status != 3 && record.status != 4){
				globalRecordInfos.add(record);
			}
			resfreshSendStatusData();
		
	}

	@Override
	public void onResfreshImgStatus(RecordImgInfo record) {
	}
	
	/**
	 * Resets paging to a fresh first load; bbid is not touched, so callers that change the baby
	 * set it themselves.
	 */
	private void initFristParameter() {
		page_type = "0";
		record_id = "0";
		frist_record_id = "0";
		last_record_id = "0";
	}
	
    /**
     * Last pause type from the service, kept so onScroll can reapply it through showPrompt.
     */
    private int pausedType = 0;
	@Override
	public void onRecordPaused(int pausedType) {
		this.pausedType = pausedType;
		showPrompt(pausedType);
	}
	
	/**
	 * Other users' pages hide both prompts. On the own page the floating prompt only gets the type
	 * once scrolled past the 160 dp header and is hidden otherwise, while the one inside the
	 * header always receives it.
	 */
	private void showPrompt(int promptType){
		if (!uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(AllTimeAxisRecordActivity.this))) {
			mNetPromptStub.setVisibility(View.GONE);
			net_header_prompt_stub.setVisibility(View.GONE);
		} else {
			if(scrollHeight > LocalDisplay.dp2px(160)){
				mNetPromptStub.setPrompt(promptType);
			}else{
				mNetPromptStub.setVisibility(View.GONE);
			}
			net_header_prompt_stub.setPrompt(promptType);
		}
	}

	/**
	 * Releases what this activity registered. It unbinds the service and removes both listeners
	 * from the binder. It clears the handler on the shared photo manager, stops the pager's timer
	 * and unregisters the event observer.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mServiceConnection != null){
			unbindService(mServiceConnection);
		}
		if(mBinder != null){
			mBinder.removeRefreshListener(this);
			mBinder.removeRefreshSendSuccessListener();
		}
		
		if(selectPhotoManager != null){
			selectPhotoManager.setPhotoReadyHandler(null);
		}
		if(view_pager_img != null){
			view_pager_img.onDismissHandlerTime();
		}
		EventManager.getEventManager().unRegisterObserver(this);
	}

	/**
	 * 刷新头部导航条，印迹达人，背景图片，和宝宝信息
	 * 
	 * @param data
	 */
	private void resfeshHeaderData(AllTimeAxisRecordBean data) {

		// A first page without userinfo counts as an error. Otherwise it fills the header, the
		// owner controls and the baby list, and starts the recommend parse. The pending close ids
		// are cleared first so only this response's scenes are queued. When babyinfo is present
		// its face and nickname replace the user's, and the grade icons are hidden.
		if (data.userinfo == null) {
			showError();
			return;
		}
		if(stringIdBuilder.length() > 0){
		    stringIdBuilder.delete(0, stringIdBuilder.length());
		}
		if (data.weixin_share_info != null && 1 == data.weixin_share_info.is_open) {
			mRl_user_name_content_old.setVisibility(View.GONE);
			mRl_user_name_content_new.setVisibility(View.VISIBLE);
			r_time_friend.setData(data.weixin_share_info.pic_list);
		} else {
			mRl_user_name_content_old.setVisibility(View.VISIBLE);
			mRl_user_name_content_new.setVisibility(View.GONE);
		}
		record_doyen_url = data.record_doyen_url;
		// 背景图片
		if (data.background_picture != null) {
			// The tag holds the last loaded URL, so the same background is not reloaded on every
			// refresh.
			if (bg_list_imageView.getTag() == null || !bg_list_imageView.getTag()  .equals(data.background_picture.bpic)) {
				ImageLoaderNew.loadStringRes(bg_list_imageView, data.background_picture.bpic, DefaultImageLoadConfig.defConfig(), null);
				bg_list_imageView.setTag(data.background_picture.bpic);
			}
		}
		if (data.userinfo != null) {
			// uid is taken from the response, so later own-page checks use the server's owner id.
			uid = data.userinfo.uid;// 主页使用者的uid
			ImageLoaderNew.loadStringRes(mIv_record_user_header, data.userinfo.face, DefaultImageLoadConfig.roundedOptions(), null);
			mIv_record_user_header.setTag(data.userinfo.face);
			EmojiLoadTools.getInstance(this).setEmojiTextView(mTxt_user_nickname, data.userinfo.nickname);
			EmojiLoadTools.getInstance(this).setEmojiTextView(mTxt_user_nickname_new, data.userinfo.nickname);
			if(!TextUtils.isEmpty(data.userinfo.lvicon)){
				mIv_user_type_grade.setVisibility(View.VISIBLE);
				mIv_user_type_grade_new.setVisibility(View.VISIBLE);
				ToolBitmap.displyLvIcon(AllTimeAxisRecordActivity.this, data.userinfo.lvicon, mIv_user_type_grade);
				ToolBitmap.displyLvIcon(AllTimeAxisRecordActivity.this, data.userinfo.lvicon, mIv_user_type_grade_new);
			}else{
				mIv_user_type_grade.setVisibility(View.GONE);
				mIv_user_type_grade_new.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(data.userinfo.user_identity_icon)){
				mIv_user_lv.setVisibility(View.VISIBLE);
				ImageLoaderNew.loadStringRes(mIv_user_lv, data.userinfo.user_identity_icon);
			}else{
				mIv_user_lv.setVisibility(View.GONE);
			}
			mIv_user_baby_age.setVisibility(View.GONE);
			mIv_user_baby_age_new.setVisibility(View.GONE);
		}

		if (data.babyinfo != null) {
			mIv_user_baby_age.setVisibility(View.VISIBLE);
			mIv_user_baby_age_new.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(data.babyinfo.bbtype_describe)) {
				mIv_user_baby_age.setText(data.babyinfo.bbtype_describe);
				mIv_user_baby_age_new.setText(data.babyinfo.bbtype_describe);
			} else {
				mIv_user_baby_age.setText("");
				mIv_user_baby_age_new.setText("");
				mIv_user_baby_age.setVisibility(View.GONE);
				mIv_user_baby_age_new.setVisibility(View.GONE);
			}
			ImageLoaderNew.loadStringRes(mIv_record_user_header, data.babyinfo.face, new DefaultImageLoadConfig().roundedOptions(), null);
			mIv_record_user_header.setTag(data.babyinfo.face);
			EmojiLoadTools.getInstance(this).setEmojiTextView(mTxt_user_nickname, data.babyinfo.bb_nickname);
			EmojiLoadTools.getInstance(this).setEmojiTextView(mTxt_user_nickname_new, data.babyinfo.bb_nickname);
			mIv_user_type_grade.setVisibility(View.GONE);
			mIv_user_type_grade_new.setVisibility(View.GONE);
		}else{
            mIv_user_baby_age.setText("");
            mIv_user_baby_age_new.setText("");
            mIv_user_baby_age.setVisibility(View.GONE);
            mIv_user_baby_age_new.setVisibility(View.GONE);
        }

		if (1 == data.is_myself) {
			//宝宝相册
			mIv_album.setVisibility(View.VISIBLE);
			//印记达人
			mIv_record_talent.setVisibility(View.VISIBLE);
			mIv_record_talent_new.setVisibility(View.VISIBLE);
			if (1 == data.record_doyen) { //印记达人
				mIv_record_talent.setImageResource(R.drawable.lmb_7550_sjz_yjdr);
				mIv_record_talent_new.setImageResource(R.drawable.lmb_7550_sjz_yjdr);
				mIv_talent_animation.setVisibility(View.VISIBLE);
				// The talent dialog is shown while the per-user preference value is still 0.
				if(PreferenceUtil.getInstance(AllTimeAxisRecordActivity.this).getInt("is_record_talent_dialog_" + AppManagerWrapper.getInstance().getAppManger().getUid(AllTimeAxisRecordActivity.this),0) == 0){
					RecordTalentDialog dialog = new RecordTalentDialog(AllTimeAxisRecordActivity.this);
					dialog.show();	
				}
				setSignState(true);
			} else {
				mIv_record_talent.setImageResource(R.drawable.lmb_7550_sjz_dndl);
				mIv_record_talent_new.setImageResource(R.drawable.lmb_7550_sjz_dndl);
				mIv_talent_animation.setVisibility(View.GONE);
			}
		} else {
			mIv_album.setVisibility(View.GONE);
			if (1 == data.record_doyen) {
				mIv_record_talent.setImageResource(R.drawable.lmb_7550_sjz_yjdr);
				mIv_record_talent_new.setImageResource(R.drawable.lmb_7550_sjz_yjdr);
				mIv_talent_animation.setVisibility(View.VISIBLE);
				mIv_record_talent.setVisibility(View.VISIBLE);
				mIv_record_talent_new.setVisibility(View.VISIBLE);
				setSignState(true);
			}else{
				mIv_talent_animation.setVisibility(View.GONE);
				mIv_record_talent.setVisibility(View.GONE);
				mIv_record_talent_new.setVisibility(View.GONE);
			}
		}

		// 宝宝列表
		if (data.record_choice_list != null && data.record_choice_list.size() > 0) {
			// The pull arrow shows only with more than one choice; onClick ignores taps on the
			// title while it is hidden.
			if(data.record_choice_list.size() > 1){
				mIv_pull_icon.setVisibility(View.VISIBLE);
			}else{
				mIv_pull_icon.setVisibility(View.GONE);
			}
			for (RecordChoiceList item : data.record_choice_list) {
				if (1 == item.is_current) {
					mTxt_select_baby_name.setText(item.name);
					mTxt_record_num.setText(item.count_desc);
					break;
				}
			}
			TopBabyListAdapter adapter = new TopBabyListAdapter(data.record_choice_list);
			list_baby.setAdapter(adapter);
		}
		// 印迹导流来解析数据;
        if(data.scene_data != null && data.scene_data.list != null && data.scene_data.list.size() > 0){
        	parseHashDataAsyncTask(data.scene_data.scene_num,	data.scene_data.list);
        }else{
            v_loca_record.setVisibility(View.GONE);
        }
	}

	/**
	 * 根据头部，刷新listView
	 */
	private void resfeshListData(AllTimeAxisRecordBean data) {
        // On a first page, the zoom header and send-state header are shown; the remove-then-add
        // keeps the send-state header from being added twice. On a later page that is not load
        // more, or a last page reached by a jump, it switches to the plain bar with a
        // previous-page header. Otherwise the header state stays. Load more on a later page, for
        // example, changes neither.
        is_first_page = data.is_first_page;
        is_myself = data.is_myself;
        if(is_first_page == 1){
            getTitleHeaderBar().setVisibility(View.GONE);
            mRl_title_bar.setVisibility(View.VISIBLE);
            tbTitle.setVisibility(View.VISIBLE);
            listView.setHideHeader(false);
            listView.setHeaderPrevious(false);
            header_state_layout_content.setVisibility(View.VISIBLE);
            if(sendStateView != null){
                listView.getPullRootView().removeHeaderView(sendStateView);
                listView.getPullRootView().addHeaderView(sendStateView);
            }
        }else if(!(data.is_last_page == 1) && !"1".equals(page_type) || ((data.is_last_page == 1) && "3".equals(page_type))){
            getTitleHeaderBar().setVisibility(View.VISIBLE);
            mRl_title_bar.setVisibility(View.GONE);
            tbTitle.setVisibility(View.GONE);
            listView.setHideHeader(true);
            listView.setHeaderPrevious(true);
           header_state_layout_content.setVisibility(View.GONE);
        }
        listView.hiddenHeaderPreviousPageView(View.GONE);

        // On a first page only types "2" (prepend) and "0"/"3" (replace) change the list, then the
        // list jumps to the top. On later pages "3" clears first, "2" prepends and anything else
        // appends.
        if (is_first_page == 1) {
            resfeshHeaderData(data);
            if (data.record_data_list != null && data.record_data_list.size() > 0) {
                if ("2".equals(page_type)) {
                    record_data_list.addAll(0, data.record_data_list);
                } else if ("0".equals(page_type) || "3".equals(page_type)) {
                    record_data_list.clear();
                    record_data_list.addAll(data.record_data_list);
                }
                axisRecordAdapter.firstLoadData(bbid, data.is_myself);
            }
            ((ListView) listView.getPullRootView()).setSelection(0);
        }else{
            if (data.record_data_list != null && data.record_data_list.size() > 0) {
                if("3".equals(page_type)){
                    record_data_list.clear();
                }
                
                if("2".equals(page_type)){
                    record_data_list.addAll(0, data.record_data_list);
                }else{  
                    record_data_list.addAll(data.record_data_list);
                }
                axisRecordAdapter.notifyDataSetChanged();
            }
        }
        
        // After a previous page is prepended the selection moves down by the number of new items,
        // for example 20 new items select position 20, keeping the reader near the rows that were
        // on screen.
        if ("2".equals(page_type) && is_first_page == 0) {
            ((ListView) listView.getPullRootView()).setSelection(data.record_data_list.size());
        }
        
        // Cursors after each response: a jump sets both ends from the new page, first load and
        // load more set only last_record_id, and previous page sets only frist_record_id.
        if("3".equals(page_type)){
            //打开指定的位置items
            slidePosition(record_id);
            if(data.record_data_list != null && data.record_data_list.size() > 0){
                last_record_id = data.record_data_list.get(data.record_data_list.size() - 1).record_id;  
                frist_record_id = data.record_data_list.get(0).record_id;  
            }
        }else if("1".equals(page_type) || "0".equals(page_type)){
            //更多
            if(data.record_data_list != null && data.record_data_list.size() > 0){
                last_record_id = data.record_data_list.get(data.record_data_list.size() - 1).record_id;  
            }
        }else if("2".equals(page_type)){
            if(data.record_data_list != null && data.record_data_list.size() > 0){
                frist_record_id = data.record_data_list.get(0).record_id;  
            }
        }

        if (data.is_last_page == 1) {
            listView.setOnLoadingMoreCompelete(true);
            listView.setNoMoreText("没有更多印迹");
        } else {
            listView.setOnLoadingMoreCompelete(false);
        }
        // A first page that is not the owner's and has no records clears the list, shows the empty
        // view and turns off load more.
        if (1 == is_first_page && data.is_myself == 0) {
            if (data.record_data_list == null || data.record_data_list.size() == 0) {
                v_empty_view.setVisibility(View.VISIBLE);
                record_data_list.clear();
                axisRecordAdapter.notifyDataSetChanged();
                if(iv_back_go_top.getVisibility() == View.VISIBLE){
                    leftToRightStatusAnim(iv_back_go_top);
                }
                //发布记录，还没有印迹信息
                ImageView iv_not_empty = (ImageView) sendStateView.findViewById(R.id.iv_not_empty);
                TextView txt_not_send_imprinting = (TextView) sendStateView.findViewById(R.id.txt_not_send_imprinting);
                iv_not_empty.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
                txt_not_send_imprinting.setTextColor(SkinUtil.getColorByName("gray_9"));
                listView.setOnLoadingMoreCompelete(true);
                listView.hiddenFootView();
            } else {
                v_empty_view.setVisibility(View.GONE);
            }
        } else {
            v_empty_view.setVisibility(View.GONE);
        }
        if (1 == is_first_page && 1 == data.is_myself) {
            // 宝宝选择引导
            if(data.record_choice_list.size() > 1){
            	AppManagerWrapper.getInstance().getAppManger().showGuidView(AllTimeAxisRecordActivity.this, 113, mTxt_select_baby_name);
			}
        }
        // The publish button slides in once, on the first response that marks the page as the
        // owner's.
        if(isFirstLoad){
        	if(1 == data.is_myself){
        		isFirstLoad = false;
        		btnTranslate(mIv_send_record);
        	}
        }
	}
	
	 /**
	  * Slides the view up from one own-height below its place over 300 ms, after making it
	  * visible.
	  */
	 public void btnTranslate(View mIv_send_record){  
         TranslateAnimation mTranslateAnim = new TranslateAnimation(  
        		 Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);  
         mTranslateAnim.setDuration( 300);//动画持续时间  
         mIv_send_record.setVisibility(View.VISIBLE);
         mIv_send_record.setAnimation(mTranslateAnim);  
	}  
	/**
	 * 从右向左滑入显示
	 *
	 */
	private void rightToLeftStatusAnim(View v ){
		// Makes the view visible and slides it in from one own-width to the right over 300 ms.
		TranslateAnimation mTranslateAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,	1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,	0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mTranslateAnim.setDuration( 300);//动画持续时间  
		v.setVisibility( View.VISIBLE);
		v.setAnimation(mTranslateAnim);
	}
	/**
	 * 从左向右滑出隐藏
	 *
	 */
	private void leftToRightStatusAnim(View v ){
		// Hides the view at once and attaches a 300 ms slide to the right by its own width.
		TranslateAnimation mTranslateAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,	0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,	0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mTranslateAnim.setDuration( 300);//动画持续时间  
		v.setVisibility( View.GONE);
		v.setAnimation(mTranslateAnim);
	}


	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Header avatar or name: with a specific baby the avatar's tag, set to the face URL in
		// resfeshHeaderData, opens as a large image; otherwise the owner's profile opens.
		if (v == mIv_send_record) { // 发布印迹
			AppManagerWrapper.getInstance().getAppManger().startSendRecordActivity(this, "47", "47");
		} else if (v == mIv_album) { // 宝宝相册
			MyAlbumActivity.startActivity(this);
		} else if (v == mIv_time_axis_back) { // 返回
			finish();
		} else if (v == mIv_record_user_header || v == mTxt_user_nickname) { //用户头产或者宝宝头像  
			if(!"0".equals(bbid) && !"-1".equals(bbid) ){
				// 宝宝头像大图
				if(mIv_record_user_header.getTag() != null){
					DressUpBean bean = new DressUpBean();
					bean.pic = new ArrayList<String>();
					bean.pic.add((String) mIv_record_user_header.getTag());
					DressUpDetailBigImgActivity.startInstance(AllTimeAxisRecordActivity.this, bean, 0);
				}
			} else {
				// 个人主页
				AppManagerWrapper.getInstance().getAppManger().startUserActivity(this, null, uid, -1);
			}
		} else if (v == rl_time_axis_content_layout||v == txt_leave_behind_record) { //印迹推荐
			// The owner opens the recommend list. Other viewers publish from the first usable
			// scene with its pictures, text and ids prefilled. The stored baby id is passed only
			// when a specific baby is selected.
			if (1 == is_myself) { // 是我
				RecommendRecordListActivity.startRecommendRecordListActivity(this);
			} else if(scanningMySelf != null && scanningMySelf.size() > 0){
				// 其他人页面，点击去发布，带入photo和text
				List<String> pic_list = scanningMySelf.get(0).pic_list;
				String text = scanningMySelf.get(0).explain_default;
				String tag_id = scanningMySelf.get(0).id;
				String baby_id = "";
				String record_ability = scanningMySelf.get(0).s_id;
				if(!"-1".equals(bbid) && !"0".equals(bbid)){
					baby_id = BabyInfoPreferenceUtil.getInstence(this).getBabyId();
				}
				AppManagerWrapper.getInstance().getAppManger().recommendOpenSendRecordActivity(this,pic_list,text,baby_id,"",tag_id,record_ability, "57", "57");
			}
		} else if ((v == mIv_record_talent || v == mIv_record_talent_new)) {
			// 跳转印迹达人页面
			if(!TextUtils.isEmpty( record_doyen_url)){
				AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, record_doyen_url);
			}
			
		} else if(((v == rl_layout_title_names) || (v == rl_layout_pull_icon))) {
			// 宝宝列表popup
			if (popupwindow == null ) {
				return;
			}
			if(mIv_pull_icon.getVisibility() == View.GONE){
                return;
            }
			// Logs a statistics event whose third field is "1" on the own page and "2" otherwise.
			ToolCollecteData.collectStringData(this, "10338", " | |" + ((uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(this))) ? "1" : "2") + "| | ");
			// While the bar is transparent it is made opaque before the popup toggles; closing the
			// popup near the top turns it back to transparent.
			if (sq_line1.getVisibility() == View.GONE && isScroll == false) {
				alphaTitleBar(false, 1);
				sq_line1.setVisibility(View.VISIBLE);
				tbTitle.getBackground().mutate().setAlpha(255);
			}
			if (popupwindow.isShowing()) {
				popupwindow.dismiss();
				mIv_pull_icon.startAnimation(getRotateAnimation(180, 0));
				if (sq_line1.getVisibility() == View.VISIBLE && isScroll == false) {
					alphaTitleBar(true, 1);
					tbTitle.getBackground().mutate().setAlpha(0);
					sq_line1.setVisibility(View.GONE);
				} else if (sq_line1.getVisibility() == View.VISIBLE && isScroll == true) {
					alphaTitleBar(false, 1);
					tbTitle.getBackground().mutate().setAlpha(255);
					sq_line1.setVisibility(View.VISIBLE);
				}
			} else {
				popupwindow.showAsDropDown(mRl_title_bar);
				mIv_pull_icon.startAnimation(getRotateAnimation(0, 180));
			}
		} else if (v == bg_list_imageView) {
			// Background change is offered only to the owner; the chosen photo comes back through
			// onActivityResult and onPhotoReady.
			if(is_myself == 1){
			// 更换背景图片
			ButtomDialog dialog = new ButtomDialog(this);
			dialog.show();
			}
		} else if (v == mRl_state_level) { // 发布状态，进入草稿列表
            // Disabled during the success message after a send; see onResfreshRecordStatus.
            if(!isLeftSendStateOnClick){
                return;
            }
                    AppManagerWrapper.getInstance().getAppManger().startDraftListActivity(this,1);
		}else if(v == iv_back_go_top){
			// On a first page back-to-top just scrolls; on a later page it reloads from the first
			// page before scrolling.
			if(is_first_page == 1){
				((ListView) listView.getPullRootView()).setSelection(0);
			}else{
				initFristParameter();
				getRecordTimeAxis();
				((ListView) listView.getPullRootView()).setSelection(0);
			}
			if(iv_back_go_top.getVisibility() == View.VISIBLE){
				leftToRightStatusAnim(iv_back_go_top);
			}
		}
		
	}

	/**
	 * 刷新时间轴的内容，使用当前的 bbid、record_id 和 page_type；
	 * page_type：0:第一次加载，1:列表下部加载更多，2:加载上一页，3:定位到指定印迹
	 */
	private void getRecordTimeAxis() {
		// Requests the timeline with the current uid, bbid, page_type and record_id. On success it
		// hides the loaders and dismisses the baby popup. It then parses the response and hands it
		// to resfeshListData when ret is "0". Other codes and parse exceptions show the empty
		// error state. A network error shows the reload screen with the no-connection tip.
		OkGo.<String>get(BaseDefine.host + "/record-timeaxis/list").params("mvc", "1").params("to_uid", uid).params("bbid", bbid).params("page_type", page_type).params("record_id", record_id).execute(new StringCallback() {
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
			}

			@Override
			public void onSuccess(String s, Call call, Response response) {
				dismissLoading(AllTimeAxisRecordActivity.this);
				circleProgressBar.setVisibility(View.GONE);
				clickScreenToReload.setVisibility(View.GONE);
				getTitleHeaderBar().setVisibility(View.GONE);
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
				try {
					final LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(s, JSONObject.class);
					if ("0".equals(result.ret)) {
						AllTimeAxisRecordBean data = AllTimeAxisRecordBean.paseJsonData(result.data);

						resfeshListData(data);
					} else {
						showError();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showError();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
				dismissLoading(AllTimeAxisRecordActivity.this);
				getTitleHeaderBar().setVisibility(View.VISIBLE);
				clickScreenToReload.setVisibility(View.VISIBLE);
				clickScreenToReload.setloadfail();
				clickScreenToReload.setErrorTips(getString(R.string.net_no_connect));
			}
		});
	}

	/**
	 * Shows the default title bar and the empty state; its reload click restarts from the first
	 * page.
	 */
	private void showError() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		clickScreenToReload.setVisibility(View.VISIBLE);
		clickScreenToReload.setloadEmpty();
	}

	/**
	 * 更改背景
	 * @param bpic
	 */
	private void setBgBackGround(final String bpic) {
		// Saves the uploaded URL as the background and shows it once ret is "0"; errors and bad
		// responses are ignored, so the old image stays.
		OkGo.<String>post(BaseDefine.host + "/record-timeaxis/setbpic").params("mvc", "1").params("background_img", bpic).execute(new StringCallback() {
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
			}

			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					final LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(s, JSONObject.class);
					if ("0".equals(result.ret)) {
						ImageLoaderNew.loadStringRes(bg_list_imageView, bpic, DefaultImageLoadConfig.defConfig(), null);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
			}
		});
	}
	
	/**
	 * Makes the publish button slide in once for the owner; see the end of resfeshListData.
	 */
	private boolean isFirstLoad = true;
	/**
	 * 绑定发布服务，获取正在发布的记录
	 */
	private void startServiceGetData(){
		// Binds SendRecordService, creating it if needed. Once connected, it registers this
		// activity for status and send-success callbacks and asks the service to check its paused
		// state. It then loads the records to show. mBinder is cleared if the service disconnects.
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mBinder = null;
				RecordUtil.showLog("RecordDraftFragment与服务解绑");
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mBinder = (SendRecordService.RecordBinder) service;
				mBinder.addRefreshListener(AllTimeAxisRecordActivity.this);
				mBinder.addRefreshSendSuccessListener(AllTimeAxisRecordActivity.this);
				mBinder.checkIsPaused();
				RecordUtil.showLog("RecordDraftFragment服务绑定成功");
				initSendData();
			}
		};
		Intent startIntent = new Intent(this, SendRecordService.class);
		bindService(startIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Starts from an empty list with the service's recent successes, then merges drafts with the
	 * records the service is handling off the main thread.
	 */
	private void initSendData() {
			globalRecordInfos.clear();
		// 查询缓存的数据
        List<RecordDbInfo> sendDatas = null;
		if (mBinder != null) {
			sendDatas = mBinder.getHandlingDatas();
            List<RecordDbInfo> tempSuccess = mBinder.getTempSendSuccess();
			globalRecordInfos.addAll(tempSuccess);
        }
		getDraftDatas(sendDatas);
	}
	
	/**
	 * Runs on the executor. Each stored draft that the service is also handling is replaced by the
	 * service's object, which gets the stored createTime. A draft not handled by the service that
	 * is not already failed is marked failed, since nothing is sending it. The result is posted as
	 * message 2 even when null or empty, so the rows still redraw.
	 */
	private void getDraftDatas(final List<RecordDbInfo> serService) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// 查询缓存的数据
				List<RecordDbInfo> allDatas = RecordDraftDao.getInstance().queryAll(AllTimeAxisRecordActivity.this);
				if (allDatas != null && allDatas.size() > 0) {
					for (int i = 0; i < allDatas.size(); i++) {
						RecordDbInfo info = allDatas.get(i);
                        boolean exits = false;
						if (serService != null && serService.size() > 0 && allDatas.size() > 0) {
							for (RecordDbInfo recordInfo : serService) {
								if (info.db_id == recordInfo.db_id) {
									recordInfo.createTime = info.createTime;
									allDatas.set(i, recordInfo);
									exits = true;
								}
							}
						}
                        if((info.status != 2) && !exits){
                            // 把数据库中保存的未发布成功的记录设置为失败状态
                            info.status = 2;									
                        }
					}
				}
                Message msg = new Message();
                msg.what = 2;
                msg.obj = allDatas;
                mHandler.sendMessage(msg);
			}
		});
		
	}


	/**
	 * true selects white text and light icons for the transparent bar, false the skin's colors and
	 * dark icons with bundled fallbacks; the alpha applies to all five title views.
	 */
	private void alphaTitleBar(boolean flag, float alpha) {
		if (flag) {
			mTxt_select_baby_name.setTextColor(0xffffffff);
			mTxt_record_num.setTextColor(0xffffffff);
			mIv_time_axis_back.setImageResource(R.drawable.back);
			mIv_pull_icon.setImageResource(R.drawable.lmb_7520_jl_btn_jtzs);
			mIv_album.setImageResource(R.drawable.lmb_7520_jl_btn_xc);
		} else {
			mTxt_select_baby_name.setTextColor(SkinUtil.getColorByName("bar_title_color"));
			mTxt_record_num.setTextColor(SkinUtil.getColorByName("bar_side_left_normal_color"));
			mIv_time_axis_back.setImageResource(R.drawable.button_back_hig);
			if(SkinUtil.getdrawableByName("lmb_7520_jl_btn_jtzs_gray") != null){
				mIv_pull_icon.setImageDrawable(SkinUtil.getdrawableByName("lmb_7520_jl_btn_jtzs_gray"));
			}else{
				mIv_pull_icon.setImageResource(R.drawable.lmb_7520_jl_btn_jtzs_gray);
			}
			if(SkinUtil.getdrawableByName("lmb_7520_jl_btn_xc_black") != null){
				mIv_album.setImageDrawable(SkinUtil.getdrawableByName("lmb_7520_jl_btn_xc_black"));
			}else{
				mIv_album.setImageResource(R.drawable.lmb_7520_jl_btn_xc_black);
			}
		}
		mTxt_select_baby_name.setAlpha(alpha);
		mTxt_record_num.setAlpha(alpha);
		mIv_time_axis_back.setAlpha(alpha);
		mIv_pull_icon.setAlpha(alpha);
		mIv_album.setAlpha(alpha);
	}

	/**
	 * Rotates around the view's center over 300 ms; fillAfter keeps the final angle, so the arrow
	 * stays flipped while the popup is open.
	 */
	private RotateAnimation getRotateAnimation(float fromDegrees, float toDegrees) {
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.start();
		return rotateAnimation;
	}

	private int scrollHeight;

	/**
	 * Estimates the list scroll offset by adding the stored heights of positions before the first
	 * visible one, then subtracting its top. For example heights 480 and 300 with a top of -40
	 * give 820. Positions never recorded add 0, and a missing first entry counts as top 0.
	 */
	private int getScrollY() {
		int height = 0;
		ItemRecod itemRecod = null;
		for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
			itemRecod = (ItemRecod) recordSp.get(i);
			if (itemRecod != null) {
				height += ((ItemRecod) recordSp.get(i)).height;
			}
		}
		itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);

		return height - (itemRecod == null ? new ItemRecod() : itemRecod).top;
	}


	/**
	 * Shows or hides the talent badge and starts or stops its frame animation when the background
	 * is an AnimationDrawable.
	 */
	private void setSignState(boolean isRecordTalent) {
		mIv_talent_animation.setVisibility(isRecordTalent ? View.VISIBLE : View.GONE);
		AnimationDrawable ad = (AnimationDrawable) mIv_talent_animation.getBackground();
		if (ad != null && isRecordTalent) {
			ad.start();
		} else if (ad != null && !isRecordTalent) {
			ad.stop();
		}
	}

	/**
	 * Height and top of one list position, stored in recordSp.
	 */
	private class ItemRecod {
		int height = 0;
		int top = 0;
	}

	/**
	 * Lists the selectable babies in the title popup, reusing item views through a ViewHolder in
	 * the tag.
	 */
	private class TopBabyListAdapter extends BaseAdapter {

		private ArrayList<RecordChoiceList> record_choice_list;

		public TopBabyListAdapter(ArrayList<RecordChoiceList> record_choice_list) {
			this.record_choice_list = record_choice_list;
		}

		@Override
		public int getCount() {
			return record_choice_list.size();
		}

		@Override
		public Object getItem(int position) {
			return record_choice_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(AllTimeAxisRecordActivity.this, R.layout.time_axis_top_baby_album_pull_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RecordChoiceList recordChoiceList = record_choice_list.get(position);
			ImageLoaderNew.loadStringRes(holder.mIv_baby_icon, recordChoiceList.picture, DefaultImageLoadConfig.defConfigMidle(), null);
			holder.mTv_baby_name.setText(recordChoiceList.name);
			holder.mTv_baby_record_num.setText(recordChoiceList.count_desc);
			// popuwindow 的绑定事件popuwindow;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a network, or on a tap of the current baby, the popup just closes.
					// Otherwise the popup closes with the title restored, a loading dialog shows,
					// and bbid switches. The timeline then reloads from the first page and jumps
					// to the top.
					if (!ToolPhoneInfo.isNetworkAvailable(AllTimeAxisRecordActivity.this)) {
						popupwindow.dismiss();
						return;
					}
					if (bbid.equals(recordChoiceList.bbid)) {// 如果相等那么就不刷新;
						popupwindow.dismiss();
						return;
					}
					if (popupwindow != null && popupwindow.isShowing()) {
						gonePopoContentView();
					}
					showLoadingDialog(AllTimeAxisRecordActivity.this);
					bbid = recordChoiceList.bbid;
					initFristParameter();
					getRecordTimeAxis();//切换宝宝
					//第一个位置;
					((ListView) listView.getPullRootView()).setSelection(0);
				}
			});
			SkinUtil.injectSkin(convertView);
			return convertView;
		}

		private class ViewHolder {
			private ImageView mIv_baby_icon; // 头像
			private TextView mTv_baby_name;// 名字
			private TextView mTv_baby_record_num; // 条数

			private ViewHolder(View convertView) {
				mIv_baby_icon = (ImageView) convertView.findViewById(R.id.iv_baby_icon);
				mTv_baby_name = (TextView) convertView.findViewById(R.id.tv_baby_name);
				mTv_baby_record_num = (TextView) convertView.findViewById(R.id.tv_baby_record_num);
			}
		}
	}

	/**
	 * Bottom sheet for changing the background: full screen width, cancelable by touching outside,
	 * and any click dismisses it.
	 */
	private class ButtomDialog extends Dialog implements View.OnClickListener {

		public ButtomDialog(Context paramContext) {
			super(paramContext, R.style.attr_dialog);
			this.setCanceledOnTouchOutside(true);
		}

		private Button mBtn_modify_bg;
		private Button mBtn_cancel;
		private LinearLayout mSelect_pic_ll;

		@Override
		protected void onCreate(Bundle paramBundle) {
			super.onCreate(paramBundle);
			this.setContentView(R.layout.record_bottom_select_pic_dialog);
			Window window = getWindow();
			if (window != null) {
				window.setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams params = window.getAttributes();
				if (params != null) {
					params.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
					window.setAttributes(params);
				}
			}
			this.setCancelable(true);

			mSelect_pic_ll = (LinearLayout) this.findViewById(R.id.select_pic_ll);
			mBtn_modify_bg = (Button) this.findViewById(R.id.btn_modify_bg);
			mBtn_cancel = (Button) this.findViewById(R.id.btn_cancel);

			mBtn_modify_bg.setOnClickListener(this);

			mBtn_cancel.setOnClickListener(this);

			mSelect_pic_ll.setOnClickListener(this);
			
			mSelect_pic_ll.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
			mBtn_modify_bg.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
			mBtn_cancel.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
			mBtn_modify_bg.setTextColor(SkinUtil.getColorByName("gray_2"));
			mBtn_cancel.setTextColor(SkinUtil.getColorByName("gray_9"));
		}

		@Override
		public void onClick(View paramView) {
			// Only the modify button opens the album; the crop option set in initView applies to
			// the picked photo.
			if (paramView == mBtn_modify_bg) {
				selectPhotoManager.startToAlbum(AllTimeAxisRecordActivity.this);
			}
			dismiss();
		}
	}
    /**
     * Shared instance; this activity registers itself as its photo handler in initView.
     */
    private SelectPhotoManager selectPhotoManager = SelectPhotoManager.getInstance();
    private CropOption mSelectBgOption = null;
    /**
     * Comma-terminated scene ids waiting to be closed by autoDeleteScene.
     */
    private StringBuilder stringIdBuilder = new StringBuilder();
    private RecommendCloseSceneController controller;
    private LocalAnalyImgUpDBManager analyImgUpDBManager;

	/**
	 * Forwarded so the photo manager can finish the album and crop flow and call back through the
	 * handler set in initView.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		selectPhotoManager.onActivityResult(AllTimeAxisRecordActivity.this, requestCode, resultCode, data);
	}

	/**
	 * Upload runs on the executor because uploadImage blocks on the request; the URL goes to the
	 * handler as message 1, which ignores an empty one.
	 */
	@Override
	public void onPhotoReady(int type, final String imgPath) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String currPicUrl = uploadImage(imgPath);
                Message msg = new Message();
                msg.obj = currPicUrl;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });
	}
    
	/**
	 * 上传图片
	 * @param imgPath
	 * @return
	 */
	private String uploadImage(String imgPath){
	    // Uploads the file with a blocking POST and 60 second timeouts. It returns the "original"
	    // field of the first array element when ret is "0". A missing file, an empty body or any
	    // exception returns "".
	    File file = null;
        if (!ToolString.isEmpty(imgPath)) {
            file = new File(imgPath);
        }
        String currPicUrl = "";
        if(file != null && file.exists()){
            PostRequest postRequest = OkGo.<String>post(BaseDefine.host + BaseDefine.upload_picture);
            postRequest.params("file", file);
            postRequest.params("category", "topic");
            postRequest.connTimeOut(1000 * 60);
            postRequest.readTimeOut(1000 * 60);
            postRequest.writeTimeOut(1000 * 60);
            try {
                Response response = postRequest.execute();
                if(response != null){
                    ResponseBody responseBody = response.body();
                    if(responseBody != null){
                        String jsonData = responseBody.string();
                        if (!TextUtils.isEmpty(jsonData)) {
                            LmbRequestResult<JSONArray> result = ToolOthers.getJsonResult(jsonData, JSONArray.class);
                            if ("0".equals(result.ret)) {
                                if (result.data != null && result.data.length() > 0) {
                                    JSONObject jsonObject = result.data.optJSONObject(0);
                                    currPicUrl = jsonObject.optString("original");
                                }
                            }
                        }
                        responseBody.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currPicUrl;
	}

	/**
	 * 删除印迹后移除列表中对应的数据，列表为空时重新加载
	 */
	private void delRecord(String recordId) {
		// Removes the first item with the same record_id. If items remain the adapter is notified;
		// an emptied list resets to bbid "-1" and reloads the first page.
		if (record_data_list != null && record_data_list.size() > 0) {
			for (RecordAxisDataList item : record_data_list) {
				if (recordId.equals(item.record_id)) {
					record_data_list.remove(item);
					break;
				}
			}
		}
		if (record_data_list != null && record_data_list.size() != 0) {
			axisRecordAdapter.notifyDataSetChanged();
		} else {
			bbid = "-1";
			initFristParameter();
			getRecordTimeAxis();
		}
	}

	/**
	 * 切换印迹的公开状态
	 */
	private void recordStatusChange(String recordId) {
		// Flips is_open on the first matching item: "1" becomes "0" and any other value becomes
		// "1".
		if (record_data_list == null || record_data_list.size() <= 0) {
			return;
		}
		for (int j = 0, m = record_data_list.size(); j < m; j++) {
			RecordAxisDataList item = record_data_list.get(j);
			if (!recordId.equals(item.record_id)) {
				continue;
			}
			if ("1".equals(item.is_open)) {
				item.is_open = "0";
			} else {
				item.is_open = "1";
			}
			break;
		}
		axisRecordAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新印迹的点赞和评论
	 * @param likeOpt 大于0点赞，小于0取消点赞
	 * @param replyOpt 大于0新增评论
	 */
	private void optRecord(String recordId, int likeOpt, int replyOpt, String content) {
		// Applies a like or reply locally to the first matching item. A reply adds one to comments
		// and replaces the newest comments with the new one. A like adds one, for example "12"
		// becomes "13", and prepends the user, named "我" on the own page. An unlike subtracts one
		// and removes the user's first entry. A non-numeric count throws and leaves the update
		// partial, but the adapter is still notified.
		if (record_data_list == null || record_data_list.size() <= 0) {
			return;
		}
		String loginUid = AppManagerWrapper.getInstance().getAppManger().getUid(this);
		String nickname = AppManagerWrapper.getInstance().getAppManger().getNickname(this);
		for (int j = 0, m = record_data_list.size(); j < m; j++) {
			RecordAxisDataList item = record_data_list.get(j);
			if (!recordId.equals(item.record_id)) {
				continue;
			}
			try {
				if (replyOpt > 0) {
					item.comments = "" + (Integer.parseInt(item.comments) + 1);
					NewestComment comment = new NewestComment();
					comment.content = content;
					comment.uid = loginUid;
					comment.nick_name = nickname;
					if (item.newest_comment_list != null && item.newest_comment_list.size() > 0) {
						item.newest_comment_list.clear();
						item.newest_comment_list.add(comment);
					} else {
						item.newest_comment_list = new ArrayList<NewestComment>();
						item.newest_comment_list.add(comment);
					}
				}
				if (likeOpt > 0) {
					item.likenum = "" + (Integer.parseInt(item.likenum) + 1);
					item.is_like = 1;
					NewestLikeUser likeUser = new NewestLikeUser();
					likeUser.uid = loginUid;
					if (is_myself == 1) {
						likeUser.nick_name = "我";
					} else {
						likeUser.nick_name = nickname;
					}
					if (item.newest_like_user_list != null && item.newest_like_user_list.size() > 0) {
						item.newest_like_user_list.add(0, likeUser);
					} else {
						item.newest_like_user_list = new ArrayList<NewestLikeUser>();
						item.newest_like_user_list.add(likeUser);
					}
				} else if (likeOpt < 0) {
					item.likenum = "" + (Integer.parseInt(item.likenum) - 1);
					item.is_like = 0;
					if (item.newest_like_user_list != null && item.newest_like_user_list.size() > 0) {
						for (NewestLikeUser likeUser : item.newest_like_user_list) {
							if (loginUid.equals(likeUser.uid)) {
								item.newest_like_user_list.remove(likeUser);
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		axisRecordAdapter.notifyDataSetChanged();
	}

	/**
	 * Consumes every touch so the overlays it is attached to do not pass touches through.
	 */
	private class  ViewOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch( View v, MotionEvent event ){
			return true;
		}
	}
	private TextView mTxt_user_nickname_new;
	private TextView mTxt_user_nickname;
	private ImageView iv_send_arrow;
}
