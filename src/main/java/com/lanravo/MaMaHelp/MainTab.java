/*
 * Runs the app's five-tab main screen as a TabActivity, where each tab hosts its own activity, and
 * coordinates the work around it. onCreate builds the tabs through setupIntent and buildIndicator.
 * It also registers the broadcast receivers, the RxBus subscriber and the event notice listener,
 * and starts config, location, draft and permission work. onResume replays a parked level-upgrade
 * dialog and reloads public data, which drives the tab icon swap through configTabs,
 * isAllTabIconDownloaded and configTabIcon. Push extras, new intents, broadcasts and activity
 * results can all switch tabs, and currentindex keeps the last recorded index for statistics. A
 * weakly held handler runs a repeating red-point refresh and the two-press exit timer, and
 * onDestroy unregisters what onCreate registered.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.task.HttpRequestTaskManager;
import com.prirerix.home.base.FoundJumpUtils;
import com.prirerix.home.main.NewPregMainSubFragment;
import com.prirerix.home.utils.Common;
import com.mivaro.SuNingFacade;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.LmbFiveYears;
import com.lanravo.MaMaHelp.base.robot.RobotManager;
import com.lanravo.MaMaHelp.emoji.EmojiManager;
import com.lanravo.MaMaHelp.lib_home.HomeActivity;
import com.lanravo.MaMaHelp.lib_topic.SendTopicService;
import com.lanravo.MaMaHelp.maindialog.MainDialogManager;
import com.lanravo.MaMaHelp.model.MainDialogItem;
import com.lanravo.MaMaHelp.skin.downloader.SkinDownTools;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct;
import com.lanravo.MaMaHelp.ui.TranslucentDialogActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.EventNoticeManager;
import com.lanravo.base.IHandler;
import com.lanravo.base.PublicData;
import com.lanravo.base.db.DraftTableDao;
import com.lanravo.base.db.OpenHelper;
import com.lanravo.base.db.RecordDraftDao;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.db.TbTopicReadDBhandle;
import com.lanravo.base.domain.CoinsInfo;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.base.utils.MainTabIcon;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.base.view.AsyncImageLoader;
import com.lanravo.datapacket.LanravoDataCaller;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_adv.utils.PrivateTaskManager;
import com.lanravo.lib_message.MaMaHelp.NewsNoticeFansActivity;
import com.lanravo.lib_message.MaMaHelp.NewsNoticeGroupActivity;
import com.lanravo.lib_message.MaMaHelp.NewsNoticePraiseActivity;
import com.lanravo.lib_message.NewsActivity;
import com.lanravo.lib_message.getui.services.GeXinIntentService;
import com.lanravo.lib_message.getui.services.GexinPushService;
import com.lanravo.lib_share.utils.SinaWeiboTools;
import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.login.LoginUtilWX;
import com.lanravo.mallLib.MaMaHelp.base.utils.BabyInfoPreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.record.SendRecordService;
import com.lanravo.record.analy.img.ScanImgService;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.skin.utils.PrefUtils;
import com.lanravo.utils.IconChangeController;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolFloatWindowPermission;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.PermissionNotifyDialog;
import com.lanravo.widget.SystemStatusTool;
import com.yalantis.ucrop.rxbus2.RxBus;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the guide banner buttons and as an EventNoticeManager
 * listener, where event 1000 triggers a red-point reload.
 */
public class MainTab extends TabActivity implements View.OnClickListener ,EventNoticeManager.IEventNotice {
	private TabHost localTabHost;
	private TabWidget tabWidget;
	private SharedPreferences sp;
	/**
	 * Static so that other code can reach the home-tab dot; onDestroy nulls it so that no view is
	 * held after this activity is gone.
	 */
	public static ImageView mHomeTabRedPoint; // 主页签红点标识
	public ImageView mMineTabRedPoint;  //  我的页签红点标识
	public TextView mMsgRedPoint;  //   消息页签红点标识
	/**
	 * Set false in onResume and set back to true only in onDestroy.
	 */
	public static boolean isApplicationStop = true;
	private BackToLoginActivity mReceiver03;
	private Tencent mTencent;
	/**
	 * Shared background pool used for location persistence, draft migration, record resending and
	 * icon decoding.
	 */
	private ExecutorService executorService = BaseTools.getExecutorService();
	public ViewStub baby_info_guidance;
	/**
	 * Filled from the mine_user_baby_guide_View broadcast and passed on to BabyInfoActivity when
	 * the guide image is tapped.
	 */
	public String baby_describe = "";
	private RelativeLayout main_guide_rl;
	private TextView main_guide_tips_tv;
	private ImageView main_guide_oper_btn;
	private ImageView main_guide_close_iv;

	/**
	 * Records which guide banner is showing: 1 is password setup and 2 is phone binding. onClick
	 * reads it to pick the target screen, and closing the banner while it is 3 writes the
	 * LoginGuideShow preference.
	 */
	private int GuideTipsStep = 0;
	/**
	 * Local-broadcast action names; only MainReceiver, registered in regeiveMainReceiver, listens
	 * for them.
	 */
	private static final String ACTION_TOPIC_TIME_STATISTICS = "action_topic_time_statistics";
	private static final String ACTION_USER_HOME_UPGRADE = "action_user_home_upgrade";
	/**
	 * True when the tab icons must be rebuilt. configTabIcon skips its work while this is false
	 * and clears it only after all five selectors are applied; isAllTabIconDownloaded and the skin
	 * receiver set it back to true.
	 */
	private boolean isTabChange = true;
	private BroadcastReceiver mMainTabRefreshReceiver = null;
	/**
	 * Broadcast action handled by mMainTabRefreshReceiver; its int extra index selects the tab and
	 * is 0 when absent.
	 */
	public static final String GOTO_HOMEPAGE_ACTION = "android.intent.action.GoToHomePageAction";

	/**
	 * Sends topic viewing time as a local broadcast. MainReceiver turns it into a request that
	 * adds the current time as out_time, so nothing is reported unless this activity's receiver is
	 * registered.
	 */
	public static void sendTopicShowTime(Context ctx,String tid, long inTime, String typeId) {
		Intent intent = new Intent(ACTION_TOPIC_TIME_STATISTICS);
		intent.putExtra("tid", tid);
		intent.putExtra("in_time", inTime);
		intent.putExtra("type_id",typeId);
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	}
	/**
	 * Local broadcast carrying the grade JSON string. MainReceiver parses grade_img into a
	 * LevelUpgradeItem and hands it to setUserLv; it does not read the lv extra.
	 */
	public static void sendUserUpgradeAction(Context context,String grade_img,String lv) {
		Intent intent = new Intent(ACTION_USER_HOME_UPGRADE);
		intent.putExtra("grade_img", grade_img);
		intent.putExtra("lv", lv);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Holds at most one pending upgrade dialog while the app is not in action. onResume shows it
	 * and clears the field, and a newer call overwrites an older one that was never shown.
	 */
	public static MainDialogItem.LevelUpgradeItem mLevelUpgradeItem;
	/**
	 * Shows the level-upgrade dialog activity at once when the app is in action; otherwise it
	 * parks the item in the static field for the next onResume.
	 */
	public static void setUserLv(Context context,MainDialogItem.LevelUpgradeItem mLevelUpgradeItem) {
		if (ToolAppInfo.isAppInAction(context)) {
			TranslucentDialogActivity.startAct(context, mLevelUpgradeItem);
		}else {
			MainTab.mLevelUpgradeItem =  mLevelUpgradeItem;
		}
	}

	/**
	 * Handles a new intent delivered to the running tab screen. A saved jump_type of 100, 200, 500
	 * or 1000 with a non-empty jump_id opens its target and returns at once, which skips tab
	 * selection, push handling and the icon refresh below. Any other value, or an empty id, falls
	 * through to that code.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String jump_type = PreferenceUtil.getInstance(this).getString(this,"jump_type","");
		String jump_id = PreferenceUtil.getInstance(this).getString(this,"jump_id","");
		if (!TextUtils.isEmpty(jump_type)) {
			if ("100".equals(jump_type) && !TextUtils.isEmpty(jump_id)){
				AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, jump_id, 21);
				return;
			}else if ("200".equals(jump_type) && !TextUtils.isEmpty(jump_id)){
				TryOutGoodsDetailApplyTryOutAct.startThisAct(this,jump_id,"",false);
				return;
			}else if ("500".equals(jump_type) && !TextUtils.isEmpty(jump_id)){
				Common.getSrcUrl(this,jump_id);
				return;
			}else if ("1000".equals(jump_type) && !TextUtils.isEmpty(jump_id)){
				Common.getSrcUrl(this,jump_id);
				return;
			}
		}
		// Each step below may switch tabs, so when several extras are present the last one to act
		// wins. For example, mallback=findmallback followed by index=4 leaves tab 4 selected.
		try {
			actionPushNotification(intent);
			if (!StringUtils.isEmpty(intent.getStringExtra("mallback"))) {
				mallback = intent.getStringExtra("mallback");
				if (mallback.equals("findmallback")) {
					getTabHost().setCurrentTab(2);
					currentindex = 2;
				} else if (mallback.equals("mallback")) {
					getTabHost().setCurrentTab(0);
					currentindex = 0;
				}
			}
			if(!StringUtils.isEmail(intent.getStringExtra("share"))){
				if("share_gohome".equals(intent.getStringExtra("share"))){
					getTabHost().setCurrentTab(0);
					currentindex = 0;
				}
			}
			// The index value is used directly as the tab position through setIndicate and is
			// recorded as currentindex.
			if (intent.hasExtra("index")) {
				int index = intent.getIntExtra("index", 0);
				setIndicate(index);
				currentindex = index;
			}
			// slideform first forwards slide_notify or slide_message as a global broadcast, then
			// picks the tab. mainpage goes to 0, message goes to 1 and also sends slide_message2,
			// and any other value, including the two slide_ values, goes to 1.
			if (intent.hasExtra("slideform")) {
				if (intent.getStringExtra("slideform")!=null) {
					slidetoTab = intent.getStringExtra("slideform");
					if(slidetoTab!=null&&slidetoTab.equals("slide_notify")){
						sendBroadcast(new Intent("slide_notify"));
					}else if(slidetoTab!=null&&slidetoTab.equals("slide_message")){
						sendBroadcast(new Intent("slide_message"));
					}

					TabHost tabHost = getTabHost();
					if (tabHost != null) {
						if("mainpage".equals(slidetoTab)){
							tabHost.setCurrentTab(0);
							currentindex = 0;
						}else if("message".equals(slidetoTab)){
							tabHost.setCurrentTab(1);
							sendBroadcast(new Intent("slide_message2"));
						}else{
							tabHost.setCurrentTab(1);
							currentindex = 1;
						}
					}
				}
			}else{
				// Runs only without slideform: type "20" opens the topic named by tid with source
				// code 21, the same path onCreate takes for its launch intent.
				try {
					if (intent.getExtras() != null) {
						if (intent.hasExtra("type") && "20".equals(intent.getStringExtra("type"))) {
							String tid = intent.getStringExtra("tid");
							AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, tid, 21);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Refreshes the third tab's icon after every new intent that got past the jump_type check.
		IconChangeController.changeIcon(MainTab.this,isOperation,(ImageView)tabLayout3.findViewById(R.id.iv_tab_icon));
	}

	/**
	 * Posts the fixed recommendation text with Define.app_share_fileName through SinaWeiboTools.
	 * It is called from the background thread started in showShareWeiboDilaog.
	 */
	private void upload() {
		SinaWeiboTools.upload(
				this,
				"亲爱的辣妈，在辣妈帮的这些日子，如果您遇到了志同道合的辣妈，解决了一些育儿问题，或是看到了很多有趣的帖子，把辣妈帮推荐给您的微博粉丝吧，一起分享交流。 http://t.cn/RPPjImg",
				Define.app_share_fileName);
	}
	

	/**
	 * Last mallback extra received by onNewIntent.
	 */
	String mallback;
	/**
	 * Static copy of the last slideform extra, written by both onCreate and onNewIntent.
	 */
	public static String slidetoTab = "";
	/**
	 * Message codes for MyHandler: KEY_AUTO_REFRESH drives the red-point loop, and WHAT_QUIT ends
	 * the exit window.
	 */
	private static final int KEY_AUTO_REFRESH = 10001;
	private static final int WHAT_QUIT = 1;
	/**
	 * Holds the activity only through a WeakReference, so delayed messages that wait for seconds
	 * do not keep a destroyed MainTab alive. Messages that arrive after it has been collected are
	 * dropped.
	 */
	private static class MyHandler extends Handler{
		private WeakReference<MainTab> mainTabRef;

		private MyHandler(MainTab mainTab) {
			mainTabRef = new WeakReference<MainTab>(mainTab);
		}

		@Override
		public void handleMessage(Message msg) {
			MainTab main = null;
			if(mainTabRef != null ){
				main = mainTabRef.get();
			}
			if(main == null ){
				return ;
			}
			switch (msg.what){
				// Arrives three seconds after the first back press and closes the exit window, so
				// the next press warns again.
				case WHAT_QUIT:
					main.isRealExit = false;
					break;
				// Fires event 1000, which onNotice turns into initTabRedPoint, then schedules
				// itself again. removeMessages keeps a single pending refresh, even though
				// onCreate and every getPublicData response each send one. With
				// fix_time.time_interval of 30 the next run is 30 * 1000 = 30000 ms later. When
				// fix_time is null or is_open is not 1, the loop stops after this run.
				case KEY_AUTO_REFRESH:
					EventNoticeManager.getNoticeManager().notice(1000);
					removeMessages(KEY_AUTO_REFRESH);
					if (PublicData.fix_time != null && PublicData.fix_time.is_open == 1) {
						sendMessageDelayed(obtainMessage(KEY_AUTO_REFRESH), (long) (PublicData.fix_time.time_interval * 1000));
					}
					break;
			}

		}
	}

	private MyHandler mHandler;

	/**
	 * Must run before getConfig and the area_string check in onCreate, because both read sp and sp
	 * is assigned only here. It marks the first load as done, copies the cookie into the mall
	 * library, creates the database helper and the Tencent object, and sends close actions to any
	 * listening activities.
	 */
	private void setBase() {
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("load_isfrist", false);
		editor.apply();
		com.lanravo.mallLib.MaMaHelp.utils.Tools.saveCookie(getApplicationContext(), Tools.getCookie(getApplicationContext()));
		OpenHelper.createDataBaseHelper(this);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		sendBroadcast(new Intent("close_fastset_activity_action"));
		sendBroadcast(new Intent("close_choice_state_activity_action"));
		sendBroadcast(new Intent("close_activity_action"));
	}

	/**
	 * Binds the guide banner and the baby-info stub; the guide show methods and onClick use these
	 * fields, so this must run before them.
	 */
	private void initView() {
		main_guide_rl = (RelativeLayout) findViewById(R.id.main_guide_rl);
		main_guide_tips_tv = (TextView) findViewById(R.id.main_guide_tips_tv);

		main_guide_oper_btn = (ImageView) findViewById(R.id.main_guide_oper_btn);
		main_guide_oper_btn.setOnClickListener(this);

		main_guide_close_iv = (ImageView) findViewById(R.id.main_guide_close_iv);
		main_guide_close_iv.setOnClickListener(this);

		baby_info_guidance = (ViewStub) findViewById(R.id.baby_info_guidance);
		rlAdBrush = (RelativeLayout) findViewById(R.id.rl_ad_brush);
	}

	private void getEmojiInfo() {
		EmojiManager.getEmojiInfo(this,executorService);
	}

	/**
	 * Requests one position. A successful non-null fix is kept in location, and its longitude,
	 * latitude and city are saved as strings on the executor; a failure or a null location leaves
	 * the stored values unchanged.
	 */
	private void getPostion(final Context context) {
		BaiduMapLocation.getInstance().getPosition(context, new LMLocationListener() {
			
			@Override
			public void getLocationSuccess(BDLocation location) {
				if(location==null){
					return;
				}
				MainTab.this.location = location;
				final String lon = String.valueOf(MainTab.this.location
						.getLongitude());
				final String lat = String.valueOf(MainTab.this.location
						.getLatitude());
				final String city = String.valueOf(MainTab.this.location
						.getCity());
				executorService.execute(new Runnable() {
					
					@Override
					public void run() {
						SharePersistent.getInstance().savePerference(context,
								"lon", lon);
						SharePersistent.getInstance().savePerference(context,
								"lat", lat);
						SharePersistent.getInstance().savePerference(context,
								"city", city);
					}
				});
			}

			@Override
			public void getLocationFail(BDLocation location) {

			}
		});
	}
	
	/**
	 * Last successful fix from getPostion.
	 */
	private BDLocation location;

	/**
	 * Number of bottom tabs; the icon arrays and the icon list checks use it as their size.
	 */
	private static final int TAB_COUNT = 5;
	/**
	 * Tags passed to newTabSpec. setupIntent adds them in the order bangDongTai, fujin, guanZhu,
	 * guangChang, woDe, so these are tabs 0 to 4, and onTabChanged switches on them.
	 */
	public static final String TAB_TAG_bangDongTai = "我的帮";
	public static final String TAB_TAG_fujin = "分享";
	public static final String TAB_TAG_guangChang = "广场";
	public static final String TAB_TAG_woDe = "我的";
	public static final String TAB_TAG_guanZhu = "关注";

	/**
	 * Indicator views filled by buildIndicator. configTabIcon, configTabs, showPopupWindow and the
	 * icon refresh calls look up iv_tab_icon in them, so they stay null until setupIntent has run.
	 */
	LinearLayout tabLayout1,tabLayout2,tabLayout3,tabLayout4,tabLayout5;

	/**
	 * Cached icon files for each tab: [i][0] is the normal picture and [i][1] the selected one.
	 * isAllTabIconDownloaded fills them and configTabIcon reads them.
	 */
	private File[][] tabIcons = new File[TAB_COUNT][2];

	/**
	 * Order matters here. setContentView comes before any findViewById, setBase before getConfig,
	 * initView before the guide banners, and setupIntent before the tabWidget child listeners,
	 * since tabWidget is assigned in setupIntent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		SystemStatusTool.setStatusBarLightMode(MainTab.this, !SkinManager.getInstance().isNightMode());
		setContentView(R.layout.main_tab);

		LoginUtilWX.clearInstance();

		FoundJumpUtils.startFetalMovementAlarm(this);
		
		SkinUtil.setBackground(findViewById(R.id.rl_maintab_parent), "page_backgroud");

		// Applies skin attributes to the whole tree one second later, after the tabs and their
		// views exist.
		new IHandler(null).postDelayed(new Runnable() {
			@Override
			public void run() {
				SkinUtil.injectSkin(findViewById(R.id.rl_maintab_parent));
			}
		}, 1000);

		//需要先判断手机是否绑定
		if(!Login.isBindPhone(this)){
			// A phone that is not yet bound goes through bindPhoneControl with source "1";
			// onTabChanged repeats the same check on every tab switch.
			AppManagerWrapper.getInstance().getAppManger().bindPhoneControl(this,"1");
		}

		// Replaces each row with a fresh pair of nulls, so isAllTabIconDownloaded finds two slots
		// for every tab.
		for (int i = 0; tabIcons!=null&&i < tabIcons.length; i++) {
			tabIcons[i] = new File[] { null, null };
		}

		// Location is requested four seconds after creation rather than during it.
		new IHandler(null).postDelayed(new Runnable() {

			@Override
			public void run() {
				getPostion(MainTab.this);
			}
		}, 4000);

		//注册并启动个推服务
		PushManager.getInstance().initialize(this.getApplicationContext(), GexinPushService.class);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeXinIntentService.class);

		setBase();

		getConfig();
		// Region data is fetched only when no area_string has been saved yet.
		if (!sp.contains("area_string")) {//第一次加载
			MallNetManager.getRegion();
		} 
		getEmojiInfo();

		initView();

		// Registers the local receiver for topic time, upgrade and fetal movement actions; it
		// stays registered until onDestroy.
		regeiveMainReceiver();
		addOrderDialogInterceptor();
		// Must exist before the delayed posts and the first KEY_AUTO_REFRESH message below.
		mHandler = new MyHandler(this);

		confirmPassword();
		setupIntent();

		mHomeTabRedPoint = (ImageView) findViewById(R.id.home_red_point);
		mMineTabRedPoint = (ImageView) findViewById(R.id.mine_red_point);
		mMsgRedPoint = (TextView) findViewById(R.id.msg_red_point);

		// Replaces the default click on tab 0. A tap while it is already selected sends the
		// refresh broadcasts instead of doing nothing; otherwise it simply selects the tab.
		tabWidget.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(localTabHost.getCurrentTab() == 0 ){
					Intent intent = new Intent("double_click_refresh");
					sendBroadcast(intent);
					LocalBroadcastManager.getInstance(MainTab.this).sendBroadcast(new Intent("refresh_scene_recommend"));

				}else{
					localTabHost.setCurrentTab(0);
				}

			}
		});


		// Tab 2 sends ChangeBabyDecorate before switching, and a tap on it while it is selected
		// does nothing.
		tabWidget.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(localTabHost.getCurrentTab() != 2){
					LocalBroadcastManager.getInstance(MainTab.this).sendBroadcast(new Intent(NewPregMainSubFragment.ChangeBabyDecorate));
					localTabHost.setCurrentTab(2);
				}

			}
		});

		//自定义事件
		if(currentindex>-1){

			// The saved birthday is in milliseconds and is reported in seconds. For example,
			// 1500000000000 ms becomes 1500000000, giving an extra like type|1500000000. The index
			// is reported 1-based, so currentindex 0 is sent as "1".
			long birthdayMilis = Long.valueOf(BabyInfoPreferenceUtil.getInstence(this).getBBbirthday());
			long birthdaySecond = birthdayMilis / 1000l;
			String extParame1 = Login.getType(this)+"|"+birthdaySecond ;
			ToolCollecteData.dataStatV7(MainTab.this, "10049", "index_5tab", String.valueOf(currentindex +1 ), extParame1 +"| |"+ String.valueOf(currentindex +1 )+"| ");

		}
		// A launch intent of type "20" opens the topic in tid at once, before the tab selection
		// below.
		if (getIntent()!=null){
			if (getIntent().getExtras()!=null){
				if (getIntent().hasExtra("type")&&"20".equals(getIntent().getStringExtra("type"))){
					String tid = getIntent().getStringExtra("tid");
					AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, tid, 21);
				}
			}
		}
		// When startMainIndex is present it picks the starting tab and the push extras are
		// ignored; otherwise the push extras are handled as in onNewIntent.
		if (getIntent().hasExtra("startMainIndex")) {
			int index = getIntent().getIntExtra("startMainIndex", 0);
			currentindex = index;
			setIndicate(index);
		}else{
			actionPushNotification(getIntent());
		}
		//是否有从登录页面进入
		if (getIntent().hasExtra("from")){
			// Applies only after coming from Login. Without a bound phone the bind banner shows.
			// With a bound phone, a visitor who is not a tourist gets the password check, and a -1
			// reply to that check shows the password banner.
			String from = getIntent().getStringExtra("from");
			if(!TextUtils.isEmpty(from)){
				if (from.equals("Login")){
					//根据绑定手机号判断绑定手机
					String phoneNum = Login.getBindPhone(this);
					if (TextUtils.isEmpty(phoneNum)){
						showGuidePhoneBind();
					}else{
						//进入判断是否设置过登录密码
						boolean isvisitorlogin = Login.isVisitorLogin(MainTab.this);
						boolean istourlogin = Login.isTouristLogin(MainTab.this);
						if (isvisitorlogin && !istourlogin) {
							queryIsSetPwd();
						}
					}
				}
			}
		}
		initReceiver();


		// With login type 2 and a cookie, asks the server whether to prompt for app sharing, using
		// type "0".
		if(BaseTools.getCookie(getApplicationContext())!=null&&Login.getLoginType(this)==2){
			appShare("0");
		}
		initBroadCastReceiver();

		if (getIntent() != null) {
			// A slideform of message selects tab 1 and sends slide_message2 one second later
			// instead of at once.
			if (getIntent().hasExtra("slideform")) {
				slidetoTab = getIntent().getStringExtra("slideform");
				if ("message".equals(slidetoTab)) {
					localTabHost.setCurrentTab(1);
				    mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent("slide_message2");
							sendBroadcast(intent);
						}
					},1000);
				}
			}
		}
		SkinManager.getInstance().register(this);
		// Maps the skin mode to a statistics code: 1 to "1", 2 to "999" and 3 to "4". Any other
		// mode sends an empty first field.
		int mSkinMode = SkinManager.getInstance().getSkinMode();
		String extMode = "";
		switch (mSkinMode) {
			case 1:
				extMode = "1";
				break;
			case 2:
				extMode = "999";
				break;
			case 3:
				extMode = "4";
				break;
		}
		ToolCollecteData.collectStringData(MainTab.this, "10213", extMode+"| | | | ");
		ScoreConfigUtil.initConfigData(MainTab.this, executorService);
		PrivateTaskManager.getInstance().init(this);

		// Draft table migration and read-record cleanup run off the main thread.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				DraftTableDao.getInstance().copyOld2New(MainTab.this);
				TbTopicReadDBhandle dbhandle = new TbTopicReadDBhandle(MainTab.this);
				dbhandle.deleteData(MainTab.this);
			}
		});
		// Same jump_type dispatch as onNewIntent, but here it does not return, so the rest of
		// onCreate still runs.
		String jump_type = PreferenceUtil.getInstance(this).getString(this,"jump_type","");
		String jump_id = PreferenceUtil.getInstance(this).getString(this,"jump_id","");
		if (!TextUtils.isEmpty(jump_type)) {
			if ("100".equals(jump_type) && !TextUtils.isEmpty(jump_id)){
				AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, jump_id, 21);
			}else if ("200".equals(jump_type) && !TextUtils.isEmpty(jump_id)){
				TryOutGoodsDetailApplyTryOutAct.startThisAct(this,jump_id,"",false);
			}else if ("500".equals(jump_type) && !TextUtils.isEmpty(jump_id)){
				Common.getSrcUrl(this,jump_id);
			}else if ("1000".equals(jump_type) && !TextUtils.isEmpty(jump_id)){
				Common.getSrcUrl(this,jump_id);
			}
		}
		Login.update_user_info(this);
		// Refreshes the third tab's icon two seconds after creation, using whatever isOperation
		// holds at that moment.
		new IHandler(null).postDelayed(new Runnable() {
			@Override
			public void run() {
				IconChangeController.changeIcon(MainTab.this,isOperation,(ImageView)tabLayout3.findViewById(R.id.iv_tab_icon));
			}
		},2000);
		// Starts the red-point loop. The message is handled after onCreate returns, so the
		// register call below is already in place when event 1000 fires.
		if( mHandler != null ){
			mHandler.sendMessage(mHandler.obtainMessage(KEY_AUTO_REFRESH));
		}

		EventNoticeManager.getNoticeManager().register(this);
		// Unsent record drafts are retried five seconds after creation.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				uploadRecord();
			}
		},5000);
		PreferenceUtil preferences = PreferenceUtil.getInstance(this);
		// Counts main-screen creations. Only the second one, when the stored count goes from 1 to
		// 2, asks for the floating window permission and starts the fetal movement service if it
		// is granted; later counts never ask again.
		int number = preferences.getInt("KEY_HOME_SHOW_NUM",0);
		number+=1;
		preferences.saveInt("KEY_HOME_SHOW_NUM",number);
		if (number ==2){
			ToolFloatWindowPermission.requestFloatWindowPermission(AppManagerWrapper.getInstance().getmApplication())
					.setPermissionCallback(new ToolFloatWindowPermission.PermissionCallback() {
						@Override
						public void onGranted(boolean granted) {
							if (granted){
								AppManagerWrapper.getInstance().getAppManger().startFetalMovementService(MainTab.this);
							}
						}
					}).request();

		}
		BrushAd.getInstance().actionInterface(this,rlAdBrush,"main");
		try {
			// Reports 1 when notifications are enabled, and 0 when they are not or when the check
			// throws.
			String notify = isNotificationEnabled(this) ? "1" : "0";
			ToolCollecteData.collectStringData(MainTab.this, "21694", notify+"| | | | ");
		}catch (Exception e){
			e.printStackTrace();
		}
		RxBus.getDefault().register(this);
		// The device info notice dialog shows once, because the flag is saved as false right after
		// the dialog is shown.
		boolean isShowDialog = PreferenceUtil.getInstance(this).getBoolean("SHOW_PERMISSION_DIALOG",true);

		if (isShowDialog){
			PermissionNotifyDialog notifyDialog = new PermissionNotifyDialog(this);
			List<HashMap<String,String>> dataList = new ArrayList<>();
			HashMap<String,String> map = new HashMap<>();
			map.put("title","设备信息权限");
			map.put("subTitle","保障账户信息安全，以及提供更优体验");
			dataList.add(map);
			notifyDialog.showListData(dataList);

			PreferenceUtil.getInstance(this).saveBoolean("SHOW_PERMISSION_DIALOG",false);
		}
	}

	/**
	 * Falls back to false when the compat check throws.
	 */
	private boolean isNotificationEnabled(Context context) {
		boolean isOpened = false;
		try {
			isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOpened;
	}

	/**
	 * Asks the server about the app share prompt with type t: "0" from onCreate and "2" from the
	 * dialog's later button. ret 0 with isshare 0 may show the dialog, and isshare 1 stores
	 * isshareAPP as true. ret 100001 sends the user to Login and closes this screen; any other
	 * code shows msg as a toast.
	 */
	private void appShare(final String type) {
		GetRequest builder = OkGo.get(BaseDefine.host + "/user/member/appshare")
				.params("t", type);
		builder.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				// A response that cannot be parsed only shows a busy toast.
				JSONObject jsonbj=null;
				try{
					jsonbj=new JSONObject(s);
				}catch(JSONException e){
					LmbToast.makeText(MainTab.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
					return ;
				}
				String ret = jsonbj.optString("ret");
				String msg =  jsonbj.optString("msg");
				if (ret.equalsIgnoreCase("0")){
					JSONObject dataJson =  jsonbj.optJSONObject("data");
					if (dataJson == null){
						return;
					}
					int isshare = dataJson.optInt("isshare");
					int nextdate = dataJson.optInt("nextdate");
					if(isshare == 0){
						int currentTime = Tools.formatNowTime(MainTab.this);
						int nextTime =  Tools.getFullDateFromStampString(nextdate);
						// A nextdate of 0 shows the dialog in this branch. Otherwise both dates
						// are converted through Tools, and a next date equal to or before the
						// current one shows it.
						if(nextdate == 0 || nextTime <= currentTime){
							showShareWeiboDilaog();
						}

					}
					else if (isshare == 1){
						SharedPreferences.Editor edit = sp.edit();
						edit.putBoolean("isshareAPP", true);
						edit.apply();
					}

				}else if (ret.equals("100001")) {
					LmbToast.makeText(MainTab.this,R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
					finish();
					Intent intent = new Intent(MainTab.this, Login.class);
					startActivity(intent);
				}else{
					LmbToast.makeText(MainTab.this,msg,Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * Builds a dialog that cannot be cancelled. The positive button (later) reports type "2" back
	 * through appShare, and the negative button uploads the share post on a new thread, but only
	 * for login type 2.
	 */
	private void showShareWeiboDilaog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("分享到微博");
		builder.setMessage("亲爱的辣妈，在辣妈帮的这些日子，如果您遇到了志同道合的辣妈，解决了一些育儿问题，或是看到了很多有趣的帖子，把辣妈帮推荐给您的微博粉丝吧，一起分享交流。");
		builder.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				appShare("2");

			}
		});
		builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						int loginType = Login.getLoginType(MainTab.this);
						if (loginType == 2) {
							upload();
						}
					}
				}).start();
			}
		});
		try {

			// Back and outside taps cannot dismiss it, so one of the two buttons must be chosen; a
			// failure to show is only logged.
			builder.setCancelable(false);
			builder.create().show();
		} catch (Exception e2) {
			e2.printStackTrace();

		}
	}


	/**
	 * Resends drafts whose status is 0 or 1, walking the list from its last entry to its first,
	 * and leaves other statuses alone. It runs on the executor because it queries the database.
	 */
	private void uploadRecord() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				List<RecordDbInfo> records = RecordDraftDao.getInstance()
						.queryAll(MainTab.this);
				if (records == null || records.isEmpty()){
					return;
				}
				for(int i = records.size()-1;i>=0;i--){
					RecordDbInfo dbInfo = records.get(i);
					if (dbInfo.status == 0
							|| dbInfo.status == 1) {
						SendRecordService.sendRecord(MainTab.this,dbInfo);
					}
				}
			}
		});
	}

	private void addOrderDialogInterceptor() {
		// Dialogs of type 6 from MainDialogManager are handed to setUserLv along with their level
		// item.
		MainDialogManager.getInstance().addInterceptListener(6, new MainDialogManager.MainDialogListener() {
			@Override
			public void show(MainDialogItem dialog) {
				MainTab.setUserLv(MainTab.this, dialog.levelItem);
			}
		});
	}

	/**
	 * Reads ref and pushtype from the push extras. 2, 5 and 601 to 604 select tab 1; 4, 200, 52
	 * and 53 open the fans, praise and group notice screens. 30 parses the grade_img JSON into a
	 * level dialog, 605 opens phone binding with source "3", and 51, 90 and 102 check group
	 * membership for gid. Any exception, such as bad JSON, is logged and the remaining steps are
	 * skipped.
	 */
	private void actionPushNotification(Intent intent){
		try {
			if (intent != null && intent.getExtras() != null) {
				//判断推送类型
				String push_ref = intent.getStringExtra("ref");
				String pushtype = intent.getStringExtra("pushtype");
				// Runs before the type switch, so a push with ref push first selects tab 1 before
				// any type-specific target opens.
				setPushIndicate(push_ref,pushtype);

				if("2".equals(pushtype) || "5".equals(pushtype)){
					getTabHost().setCurrentTab(1);
					currentindex = 1;
				}else if("4".equals(pushtype)){//新增粉丝提醒
					NewsNoticeFansActivity.startInstance(this);
				}
				else if("200".equals(pushtype)){//新增赞提醒--消息--赞
					NewsNoticePraiseActivity.startInstance(this);
				}else if("52".equals(pushtype) || "53".equals(pushtype)){//小组通知
					NewsNoticeGroupActivity.startInstance(this);
				}else if("30".equals(pushtype)){
					String levelInfo = intent.getStringExtra("grade_img");
					MainDialogItem.LevelUpgradeItem levelUpgradeItem = new MainDialogItem.LevelUpgradeItem();
					levelUpgradeItem.upgrade_info = MainDialogItem.LevelUpgradeItem.UpgradeInfoBean.paseJsonData(new JSONObject(levelInfo));
					setUserLv(MainTab.this,levelUpgradeItem);
				}else if("601".equals(pushtype)  ||
						"602".equals(pushtype) ||
						"603".equals(pushtype) ||
						"604".equals(pushtype)){
					getTabHost().setCurrentTab(1);
					currentindex = 1;
				}else if("605".equals(pushtype)){
					AppManagerWrapper.getInstance().getAppManger().bindPhoneControl(this,"3");
				}else if("51".equals(pushtype) || "90".equals(pushtype) || "102".equals(pushtype)){
					String gid = intent.getStringExtra("gid");
					Common.isJoinGroup(this, gid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on every onResume. On ret 0 it saves the home title, H5 parameters, topic title limit,
	 * expert refresh settings and tab list, then configures the tab icons. On any other result or
	 * a network error, configTabs gets null and the skin icons return. Each successful callback
	 * re-arms the red-point loop.
	 */
	private void getPublicData(){
		GetRequest builder = OkGo.get(BaseDefine.host + "/tool-cnf/getPublicData")
				.params("mvc", "1");
		builder.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {

				LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);

				if(result !=null && "0".equals(result.ret) && result.data !=null){
					LmbFiveYears.saveData(((JSONObject) result.data).optJSONObject("lmbang_home_title"));

					JSONArray addH5Parames = ((JSONObject) result.data).optJSONArray("add_h5_parameter");
					int title_num = ((JSONObject) result.data).optInt("blog_title_length");
					PreferenceUtil.getInstance(MainTab.this).saveInt("topic_title_limit",title_num);
					SuNingFacade.getInstance(MainTab.this).saveData(addH5Parames);

					JSONArray tab_list = ((JSONObject) result.data).optJSONArray("tab_list");
					AppManagerWrapper.getInstance().getAppManger().pasePublicData((JSONObject) result.data);
					//专家组刷新相关
					JSONObject expert = ((JSONObject) result.data).optJSONObject("expert");
					// Missing expert data becomes is_refresh 0 and null uids.
					int is_refresh =expert!=null? expert.optInt("is_refresh"):0;
					String uids = expert!=null? expert.optString("uids"):null;

					MineActivity.configExpertUIDs(MainTab.this,uids,is_refresh);

					List<MainTabIcon> icons = MainTabIcon.paseJsonArray(tab_list);
					configTabs(icons);

					// On Wi-Fi, with capture_enable 0 and outside debug builds, OkGo is switched
					// to use no proxy.
					if(ToolPhoneInfo.isWifi(MainTab.this) && PublicData.capture_enable==0 && !BaseDefine.DEBUG){
						OkGo.getInstance().proxy(Proxy.NO_PROXY);
					}

					int get_device_num = PublicData.get_device_num;

				}else{
					configTabs(null);
				}
				if( mHandler != null ){
					mHandler.sendMessage(mHandler.obtainMessage(KEY_AUTO_REFRESH));
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				configTabs(null);
			}
		});

	}

	/**
	 * Stores the list, including null, then with at least five entries asks for storage permission
	 * and uses only the first five. Custom icons apply only once all ten files are cached; until
	 * then downloads are started and nothing changes, so a later call, such as the next onResume,
	 * applies them. Night skin keeps the built-in icons through IconChangeController. A null list
	 * or fewer than five entries restores the skin icons on every tab.
	 */
	private void configTabs(final List<MainTabIcon> icons) {
		MainTabIcon.saveDataToPreference(MainTab.this,icons);

		if(icons != null && icons.size() >= TAB_COUNT ){

			PermissionUtils.permission("android.permission-group.STORAGE").callback(new PermissionUtils.FullCallback() {
				@Override
				public void onGranted(List<String> permissionsGranted) {
					List<MainTabIcon> list = icons.subList(0,TAB_COUNT);
					if(isAllTabIconDownloaded(list)){
						PrefUtils pref = new PrefUtils(MainTab.this);
						if(!pref.getNightSkinPref()){
							configTabIcon();
						}else{
							IconChangeController.changeIcon(MainTab.this,isOperation,(ImageView)tabLayout3.findViewById(R.id.iv_tab_icon));
						}
					}
				}

				@Override
				public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
					LmbToast.makeText(MainTab.this,R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
				}
			}).request();
		}else{
			// forceChange receives null for any tab that has not been built yet.
			SkinUtil.forceChange(tabLayout1 == null ? null : tabLayout1.findViewById(R.id.iv_tab_icon));
			SkinUtil.forceChange(tabLayout2 == null ? null : tabLayout2.findViewById(R.id.iv_tab_icon));
			SkinUtil.forceChange(tabLayout3 == null ? null : tabLayout3.findViewById(R.id.iv_tab_icon));
			SkinUtil.forceChange(tabLayout4 == null ? null : tabLayout4.findViewById(R.id.iv_tab_icon));
			SkinUtil.forceChange(tabLayout5 == null ? null : tabLayout5.findViewById(R.id.iv_tab_icon));
			IconChangeController.changeIcon(MainTab.this,isOperation,(ImageView)tabLayout3.findViewById(R.id.iv_tab_icon));
		}
	}

	/**
	 * A push tagged with ref push clears the application's pushSum and selects tab 1, except
	 * pushtype 30, which only shows the level dialog.
	 */
	private void setPushIndicate(String push_ref,String pushtype) {
		if ("push".equals(push_ref)) {
			AppManagerWrapper.getInstance().getmApplication().pushSum = 0;
			if(!"30".equals(pushtype)){
				setIndicate(1);
			}
		}
	}

	/**
	 * Fetches the unread message total and the check-in flag. The mine dot shows when is_checkin
	 * is 0. The message badge hides at 0 or below and otherwise shows the count, with anything
	 * above 99 shown as 99+ (150 becomes 99+). The raw data is then passed on as event 1001.
	 */
	private void initTabRedPoint(){
		GetRequest builder = OkGo.get(BaseDefine.group_chat_host+"/msg/menu");
		builder.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
				if(result !=null && "0".equals(result.ret) && result.data !=null){
					int total = ((JSONObject) result.data).optInt("unread_total");
					int sign = ((JSONObject) result.data).optInt("is_checkin");
					mMineTabRedPoint.setVisibility(sign == 0?View.VISIBLE:View.GONE);
					mMsgRedPoint.setVisibility(total <= 0?View.GONE:View.VISIBLE);
					if (total > 99){
						mMsgRedPoint.setText(new StringBuilder("99+"));
					}else {
						mMsgRedPoint.setText(String.valueOf(total));
					}
					EventNoticeManager.getNoticeManager().notice(1001,new EventNoticeManager.EventEntity(result.data));

				}
			}
		});
	}

	/**
	 * Registers three global receivers; onDestroy unregisters each one through its field.
	 */
	private void initBroadCastReceiver() {

		IntentFilter intFilter03 = new IntentFilter("Back_To_Login_Activity");
		mReceiver03 = new BackToLoginActivity();
		registerReceiver(mReceiver03, intFilter03);

		IntentFilter slideToMainPage = new IntentFilter("slide_mainpage");
		mReceiver07 = new slideToMainPage();
		registerReceiver(mReceiver07, slideToMainPage);

		IntentFilter mineBabyView = new IntentFilter("mine_user_baby_guide_View");
		mineBabyGuideView = new MineBabyGuideView();
		registerReceiver(mineBabyGuideView, mineBabyView);
	}


	/*
	 * 收到广播后退回到登录页面
	 */

	public class BackToLoginActivity extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Opens Login and then finishes this screen when Back_To_Login_Activity arrives.
			if (intent.getAction().equals("Back_To_Login_Activity")) {
				Intent backtologin = new Intent(MainTab.this, Login.class);
				startActivity(backtologin);
				MainTab.this.finish();
			}
		}
	}
	/**
	 * Receiver for slide_mainpage; it selects tab 2 and records that index.
	 */
	public class slideToMainPage extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null && intent.getAction().equals("slide_mainpage")) {
				getTabHost().setCurrentTab(2);
				currentindex = 2;
			}
		}
	}

	private MineBabyGuideView mineBabyGuideView;
	/**
	 * Receiver that sends statistic 10134 with value 1, keeps baby_describe and shows the baby
	 * guide overlay.
	 */
	public class MineBabyGuideView extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null && intent.getAction().equals("mine_user_baby_guide_View")) {
				ToolCollecteData.collectStringData(MainTab.this, "10134", "1| | | | ");
				baby_describe = intent.getStringExtra("baby_describe");
				showBabyGuide();
			}
		}
	}

	/**
	 * With IsProtectLockOn set, the password screen starts as a new task on top of this screen
	 * when it is created.
	 */
	private void confirmPassword() {
		if (Boolean.valueOf(sp.getBoolean("IsProtectLockOn", false))) {
			Intent intent = new Intent(this, ConfirmPasswordActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}


	// 切换不同tab
	public void setIndicate(int index) {
		// Does nothing until setupIntent has assigned localTabHost.
		if (null != localTabHost) {
			localTabHost.setCurrentTab(index);
		}
	}


	/**
	 * Inflates the indicator for tab position 0 to 4, stores it in the matching tabLayout field
	 * and gives its icon a skin selector with normal and highlighted names. It is inflated against
	 * tabWidget without attaching, because TabHost adds it when the tab spec is added. Any
	 * position outside 0 to 4 returns null.
	 */
	private LinearLayout buildIndicator(int position) {
		ImageView imageView = null;
		LinearLayout linearLayout;
		switch (position){

			case 0:
				tabLayout1 = (LinearLayout) LayoutInflater.from(MainTab.this).inflate(
						R.layout.main_tab_indicator_1, tabWidget, false);
				linearLayout = tabLayout1;
				imageView = (ImageView)linearLayout.findViewById(R.id.iv_tab_icon);
				SkinUtil.setBackgroundSelector(imageView,"main_tab_indicator_select_1","tab_icon_1_nor","tab_icon_1_hig");
				break;
			case 1:
				tabLayout2 = (LinearLayout) LayoutInflater.from(MainTab.this).inflate(
						R.layout.main_tab_indicator_2, tabWidget, false);
				linearLayout = tabLayout2;
				imageView = (ImageView)linearLayout.findViewById(R.id.iv_tab_icon);
				SkinUtil.setBackgroundSelector(imageView,"main_tab_indicator_select_2","tab_icon_2_nor","tab_icon_2_hig");
				break;
			case 2:
				tabLayout3 = (LinearLayout) LayoutInflater.from(MainTab.this).inflate(
						R.layout.main_tab_indicator_3, tabWidget, false);
				linearLayout = tabLayout3;
				imageView = (ImageView)linearLayout.findViewById(R.id.iv_tab_icon);
				SkinUtil.setBackgroundSelector(imageView,"main_tab_indicator_select_3","tab_icon_3_nor","tab_icon_3_hig");
				break;
			case 3:
				tabLayout4 = (LinearLayout) LayoutInflater.from(MainTab.this).inflate(
						R.layout.main_tab_indicator_4, tabWidget, false);
				linearLayout = tabLayout4;
				imageView = (ImageView)linearLayout.findViewById(R.id.iv_tab_icon);
				SkinUtil.setBackgroundSelector(imageView,"main_tab_indicator_select_4","tab_icon_4_nor","tab_icon_4_hig");
				break;
			case 4:
				tabLayout5 = (LinearLayout) LayoutInflater.from(MainTab.this).inflate(
						R.layout.main_tab_indicator_5, tabWidget, false);
				linearLayout = tabLayout5;
				imageView = (ImageView)linearLayout.findViewById(R.id.iv_tab_icon);
				SkinUtil.setBackgroundSelector(imageView,"main_tab_indicator_select_5","tab_icon_5_nor","tab_icon_5_hig");
				
				break;
			default:
				linearLayout = null;
				break;
		}

		SkinUtil.injectSkin(imageView);
		SkinUtil.injectSkin(linearLayout);

		return linearLayout;

	}

	/**
	 * Builds the five tabs in a fixed order, each running its own activity: HomeActivity,
	 * NewsActivity, GestateMainActivity, WelfareActivity and MineTab. It passes pushCollect and
	 * startNewsIndex from the launch intent to the first two, sends a login-type event and
	 * installs the tab change listener.
	 */
	private void setupIntent() {
		this.localTabHost = getTabHost();
		tabWidget = getTabWidget();

		Intent bangTaiIntent = new Intent(MainTab.this, HomeActivity.class);
		// The skin's bottom_background drawable is used when present; without it the tab bar uses
		// the bg_white colour.
		Drawable rl_backgroud = SkinUtil.getdrawableByName("bottom_background");
		if (rl_backgroud != null) {
			ToolSource.setBackground(tabWidget, rl_backgroud);
		} else {
			tabWidget.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
		}
		SkinUtil.setBackground(findViewById(R.id.tab_line), "card_edge");

		bangTaiIntent.putExtra("pushCollect", getIntent().getSerializableExtra("pushCollect"));
		//第一个
		localTabHost.addTab(localTabHost.newTabSpec(TAB_TAG_bangDongTai)
				.setIndicator(buildIndicator(0)).setContent(bangTaiIntent));



		Intent fujinIntent = new Intent(MainTab.this, NewsActivity.class);
		// startNewsIndex is 0 when the launch intent lacks it.
		fujinIntent.putExtra("startNewsIndex", getIntent().getIntExtra("startNewsIndex", 0));
		//第二个
		localTabHost.addTab(localTabHost.newTabSpec(TAB_TAG_fujin)
				.setIndicator(buildIndicator(1)).setContent(fujinIntent));




		//第三个
		Intent guangzhuIntent = new Intent(MainTab.this, GestateMainActivity.class);
		localTabHost.addTab(localTabHost.newTabSpec(TAB_TAG_guanZhu)
				.setIndicator(buildIndicator(2)).setContent(guangzhuIntent));


		//第四个
		Intent guangchangIntent = new Intent(MainTab.this, WelfareActivity.class);
		localTabHost.addTab(localTabHost.newTabSpec(TAB_TAG_guangChang)
				.setIndicator(buildIndicator(3)).setContent(guangchangIntent));

		//第五个
		Intent woDeIntent = new Intent(MainTab.this, MineTab.class);
		localTabHost.addTab(localTabHost.newTabSpec(TAB_TAG_woDe)
				.setIndicator(buildIndicator(4)).setContent(woDeIntent));


		//统计用户登录类型--umeng统计
		HashMap<String,String> map = Login.getUserInfoForUM(MainTab.this);
		// The event map is sent as 20001 with BAC removed and BAA set to 1.
		map.remove("BAC");
		map.put("BAA", "1");
		MobclickAgent.onEvent(MainTab.this, "20001",map);

		// TabHost calls this whenever the current tab changes, including changes made by code
		// through setCurrentTab.
		localTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String arg0) {
				// currentindex still holds the previous selection here, because the switch below
				// updates it, so event 1002 fires when leaving the tab recorded as 2.
				if(currentindex==2){
					EventNoticeManager.getNoticeManager().notice(1002);
				}

				if(!Login.isBindPhone(MainTab.this)){
					AppManagerWrapper.getInstance().getAppManger().bindPhoneControl(MainTab.this,"1");
				}
				// Every tab change also reloads the red points.
				initTabRedPoint();

				long birthdayMilis = Long.valueOf(BabyInfoPreferenceUtil.getInstence(
						MainTab.this).getBBbirthday());
				long birthdaySecond = birthdayMilis / 1000l;
				String extParame1 = Login.getType(MainTab.this) + "|" + birthdaySecond;

				// Each case records a currentindex and a 1-based statistics value, both as written
				// in that case. For example, the guanZhu tag sets currentindex to 1 and reports 3.
				switch (arg0) {

					case TAB_TAG_bangDongTai:
					currentindex = 0;
					LocalBroadcastManager.getInstance(MainTab.this).sendBroadcast(new Intent("refresh_fail_record_topic_data"));
					ToolCollecteData.dataStatV7(MainTab.this, "10049", "index_5tab", "1", extParame1 +"| |"+"1"+"| ");

					break;

				case TAB_TAG_woDe:

					currentindex = 4;

					ToolCollecteData.dataStatV7(MainTab.this, "10049", "index_5tab", "5" , extParame1 +"| |"+"5"+"| ");

					// Switching to the mine tab closes the coin popup.
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					break;
				case TAB_TAG_guanZhu:

					sendBroadcast(new Intent("refresh_msg_board"));
					sendBroadcast(new Intent("refresh_guang_zhu_tab"));

					currentindex = 1;
					ToolCollecteData.dataStatV7(MainTab.this, "10049", "index_5tab", "3", extParame1 +"| |"+"3"+"| ");
					break;
				case TAB_TAG_fujin:

					sendBroadcast(new Intent("Refresh_Find_Mall"));

					currentindex = 2;

					ToolCollecteData.dataStatV7(MainTab.this, "10049", "index_5tab", "2", extParame1 +"| |"+"2"+"| ");

					break;
				case TAB_TAG_guangChang:

					currentindex = 3;
					ToolCollecteData.dataStatV7(MainTab.this, "10049", "index_5tab", "4", extParame1 +"| |"+"4"+"| ");

					break;

				default:
					break;

				}
			}
		});
	}

	/**
	 * RxBus subscriber that runs on the main thread. A CoinsInfo with both tips and link shows the
	 * popup above the fifth tab, and a tap on the popup opens link in the web view. Otherwise any
	 * popup that is showing is closed, and exceptions are swallowed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showPopEvent(final CoinsInfo info) {
		try {
			if (info != null && !TextUtils.isEmpty(info.tips) && !TextUtils.isEmpty(info.link)) {
				showPopupWindow(info);
				final String link = info.link;
				popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), link);
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});
			} else {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}

	private PopupWindow popupWindow;

	/**
	 * Each call builds a new popup 45 dp tall and replaces the field. Its left edge sits at the
	 * horizontal centre of the fifth tab and its top 45 dp above that tab's top; for a tab at x
	 * 864 with width 216, the popup starts at x 972.
	 */
	private void showPopupWindow(CoinsInfo info) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.mine_pop_container_layout, null, false);
		TextView textView = (TextView) contentView.findViewById(R.id.tv_text);
		textView.setText(info.tips);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(45), false);
		int[] location = new int[2];
		tabLayout5.getLocationOnScreen(location);
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(tabLayout5, Gravity.NO_GRAVITY, (location[0] + tabLayout5.getWidth() / 2), (location[1] - SizeUtils.dp2px(45)));
		}
	}


	private RelativeLayout rlAdBrush;

	@Override
	public void onClick(View v) {
		// Step 1 opens password setup and step 2 opens phone binding. Both hide the banner and
		// send statistic 10027, with 2 or 1 respectively.
		if (v == main_guide_oper_btn) {
			switch (GuideTipsStep) {
				case 1:
					ToolCollecteData.collectNumberData(MainTab.this, "10027", "2");
					main_guide_rl.setVisibility(View.GONE);
					Intent setIntent = new Intent();
					setIntent.setClass(MainTab.this, SettingLoginPwdActivity.class);
					startActivity(setIntent);
					break;
				case 2:
					ToolCollecteData.collectNumberData(MainTab.this, "10027", "1");
					main_guide_rl.setVisibility(View.GONE);
					Intent bindIntent = new Intent();
					bindIntent.setClass(MainTab.this, PhoneBindActivity.class);
					startActivity(bindIntent);
					break;
			}
		} else if (v == main_guide_close_iv) {
			// Closing always hides the banner, and step 3 also stores uid_true under
			// LoginGuideShow.
			main_guide_rl.setVisibility(View.GONE);
			if (GuideTipsStep == 3) {
				ToolOthers.putSharedPreferences(MainTab.this,"LoginGuideShow",Login.getUid(MainTab.this)+"_true");
			}
		}
	}

	/**
	 * Tears down what onCreate set up: RxBus, receivers, skin and event registrations, and the
	 * handler. Clearing the handler's queue stops the auto-refresh loop and any pending exit
	 * reset.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.getDefault().unregister(this);
		// Clears the static view reference.
		mHomeTabRedPoint = null;
		try {

			isApplicationStop = true;
			if (mReceiver03 != null) {
				unregisterReceiver(mReceiver03);
				mReceiver03 = null;
			}
			if (mReceiver07 != null) {
				unregisterReceiver(mReceiver07);
				mReceiver07 = null;
			}
			if (mMainTabRefreshReceiver != null) {
				unregisterReceiver(mMainTabRefreshReceiver);
				mMainTabRefreshReceiver = null;
			}
			if (mineBabyGuideView != null) {
				unregisterReceiver(mineBabyGuideView);
				mineBabyGuideView = null;
			}
			if(skinBroadCast!=null){
				unregisterReceiver(skinBroadCast);
				skinBroadCast = null;
			}
			if (mMainReceiver != null) {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mMainReceiver);
				mMainReceiver = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		SkinManager.getInstance().unregister(this);

		SendTopicService.stopService(this);
		if (mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		EventNoticeManager.getNoticeManager().unRegister(this);
		
		AsyncImageLoader.getInstence(this).recycle();
		ToolOthers.recycleTecent(mTencent);
        BaiduMapLocation.getInstance().getPosition(this, null);
	}

	/*
	* 拦截返回键，根据返回键真实触发行为定义执行内容
	* */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back never reaches the default handling here; exitApp decides between showing a warning
		// and exiting.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Marks the app as active, resumes the robot cycle and, with a cookie, asks other screens to
	 * refresh follow and unread data. A level item parked by setUserLv is shown once and cleared,
	 * and public data and tab icons reload on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		RobotManager.getInstance().continueCycle();
		
		isApplicationStop = false;
		if(BaseTools.getCookie(getApplicationContext())!=null){
			sendBroadcast(new Intent("mamahelp_refresh_guang_zhu_action"));
			sendBroadcast(new Intent("refresh_user_unread_action"));
			sendBroadcast(new Intent("refresh_not_pay_unread"));
		}
		if (mLevelUpgradeItem != null) {
			setUserLv(this,mLevelUpgradeItem);
			mLevelUpgradeItem = null;
		}
		SkinManager.getInstance().checkUserChanged();
		getPublicData();
		ScanImgService.startService(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 with RESULT_OK selects tab 4, and request 101 with RESULT_OK selects tab 1;
		// any other result leaves the tab unchanged.
		switch (requestCode) {
			case 100:
				if(resultCode==RESULT_OK){
					// 当前Tab 跳到 我的
					localTabHost.setCurrentTab(4);
				}
				break;
			case 101:
				if (resultCode == RESULT_OK) {
					localTabHost.setCurrentTab(1);
				}
				break;
			default:
				break;

		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		RobotManager.getInstance().pauseCycle();
	}
	
	/**
	 * Raw Y of the last ACTION_DOWN, kept for the swipe check on ACTION_UP.
	 */
	int lastDown = 0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if( ev.getAction() == MotionEvent.ACTION_DOWN ){
			Log.d("MainTab","ev.getRawY():ACTION_DOWN:"+ev.getRawY());
			lastDown = (int)ev.getRawY();
		}else if( ev.getAction() == MotionEvent.ACTION_UP ){
			Log.d("MainTab","ev.getRawY():ACTION_UP:"+ev.getRawY());
			// An upward move of more than 600 px closes the popup. Down at 1500 and up at 800
			// gives 700, which closes it, while a move of 500 does not; the event is still
			// dispatched normally.
			if( (lastDown - ev.getRawY()) > 600 ){
				if (popupWindow!=null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Skipped when there is no network. It sends the saved last_modify, which is empty at first,
	 * and on ret 0 stores the returned flags and URLs, including the new last_modify for the next
	 * request. Missing keys are saved as empty strings, except isBreedBaike, which defaults to
	 * "0". ret 100001 sends the user to Login.
	 */
	private void getConfig(){
		if(!Tools.isNetworkAvailable(this)){
			return;
		}
		GetRequest builder = OkGo.get(BaseDefine.host+"/lmbang/config")
				.params("last_modify", sp.getString("last_modify", ""));
		builder.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				JSONObject jsonObject = null;
				try{
					jsonObject = new JSONObject(s);
				}catch(JSONException e){
					LmbToast.makeText(MainTab.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
					return ;
				}
				String ret = jsonObject.optString("ret");
				if("0".equalsIgnoreCase(ret)){
					if(jsonObject.has("data")){
						JSONObject object = jsonObject.optJSONObject("data");
						if (object == null){
							return;
						}
						String brandShoppingURL = object.optString("brandShoppingURL");
						String checkUserNotFildIntervalTime = object.optString("checkUserNotFildIntervalTime");
						String last_modify = object.optString("last_modify");

						String isShowScoreDetail = object.optString("isShowScoreDetail");
						String isShowGoldModule = object.optString("isShowGoldModule");
						String paymentInfo = object.optString("paymentInfo");
						String isRrecommendApp = object.optString("isRrecommendApp");
						String isShowLaMaMall = object.optString("isShowLaMaMall");
						String toolbox = object.optString("toolbox","");
						String brand_home = object.optString("brand_home","");
						String lamarecommend = object.optString("lamarecommend");
						String isOpenTryoutCenterEntrance = object.optString("isOpenTryoutCenterEntrance","");
						String lamaRecomendAdURL = object.optString("lamaRecomendAdURL","");
						String hehuaURL = object.optString("hehuaURL","");
						String breedBaiKe = object.optString("isBreedBaike","0");
						String score_skip_url = object.optString("score_skip_url");
						String bbang_tuan = object.optString("bbang_tuan");
                  		String lamago = object.optString("lamago","");

						SharedPreferences.Editor editor = sp.edit();
						editor.putString("lamago",lamago);
						editor.putString("brand_home", brand_home);
						editor.putString("toolbox", toolbox);
						editor.putString("lamarecommend", lamarecommend);
						editor.putString("isRrecommendApp", isRrecommendApp);
						editor.putString("brandShoppingURL", brandShoppingURL);
						editor.putString("checkUserNotFildIntervalTime", checkUserNotFildIntervalTime);
						editor.putString("last_modify", last_modify);

						editor.putString("isShowScoreDetail", isShowScoreDetail);
						editor.putString("isShowGoldModule", isShowGoldModule);
						editor.putString("paymentInfo", paymentInfo);
						editor.putString("isShowLaMaMall", isShowLaMaMall);
						//试用中心入口判断
						editor.putString("isOpenTryoutCenterEntrance", isOpenTryoutCenterEntrance);
						editor.putString("lamaRecomendAdURL", lamaRecomendAdURL);
						editor.putString("hehuaURL", hehuaURL);
						//======怀孕百科入口
						editor.putString("breedBaiKe", breedBaiKe);
						//======积分跳转地址
						editor.putString("score_skip_url",score_skip_url);
						//======帮小团
						editor.putString("bbang_tuan",bbang_tuan);
						editor.apply();
					}
				}else if (ret.equals("100001")) {
					LmbToast.makeText(MainTab.this,R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
					finish();
					Intent intent = new Intent(MainTab.this, Login.class);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Registers the go-to-home receiver and the skin change receiver; the skin receiver is a field
	 * created with the instance, so it already exists here.
	 */
	private void initReceiver() {

		mMainTabRefreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				int index = intent.getIntExtra("index", 0);
				if (GOTO_HOMEPAGE_ACTION.equals(action)) {
					setIndicate(index);
					currentindex = index;
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(GOTO_HOMEPAGE_ACTION);
		registerReceiver(mMainTabRefreshReceiver, filter);

		IntentFilter skinFilter = new IntentFilter(SkinBroadCast1);
		registerReceiver(skinBroadCast,skinFilter);
	}

	/**
	 * Checks whether the user has set a password. ret -1 shows the password banner, and empty or
	 * unparsable replies are ignored.
	 */
	private void queryIsSetPwd() {
		GetRequest builder = OkGo.get(BaseDefine.host + "/user-member/checkModifyPwd")
				.params("uuid", Login.getUid(getApplicationContext()));
		builder.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				if(!StringUtils.isEmpty(s)){
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(s);
					} catch (JSONException e) {
						return;
					}
					String ret = jsonObject.optString("ret");
					if (!TextUtils.isEmpty(ret) && ret.equals("-1")) {
						showGuidePwdSet();
					}
				}
			}
		});
	}

	/**
	 * Shows the step 1 banner; onClick opens SettingLoginPwdActivity from its button.
	 */
	private void showGuidePwdSet() {
		GuideTipsStep = 1;
		main_guide_rl.setVisibility(View.VISIBLE);
		main_guide_tips_tv.setText("设定登录密码,保障帐号安全");
		main_guide_oper_btn.setVisibility(View.VISIBLE);
		main_guide_oper_btn.setBackgroundResource(R.drawable.btn_guide_set);
	}

	/**
	 * Shows the step 2 banner; onClick opens PhoneBindActivity from its button.
	 */
	private void showGuidePhoneBind() {
		GuideTipsStep = 2;
		main_guide_rl.setVisibility(View.VISIBLE);
		main_guide_tips_tv.setText("绑定手机,保障帐号安全");
		main_guide_oper_btn.setVisibility(View.VISIBLE);
		main_guide_oper_btn.setBackgroundResource(R.drawable.btn_guide_bind);
	}

	/**
	 * Clears all cached slots first and returns false if any row is not a two-element array. A
	 * null list, or one not exactly five long, leaves the slots empty and returns false. For each
	 * tab, the normal and selected files must exist and be non-empty; a missing one starts its
	 * download, sets isTabChange and makes the result false, while files that are found are still
	 * stored. If only tab 3's selected picture is missing, nine slots are filled and false is
	 * returned.
	 */
	private boolean isAllTabIconDownloaded(List<MainTabIcon> icons){

		for(int i=0;i<tabIcons.length;i++){
			File[] files = tabIcons[i];
			if(files == null || files.length != 2){
				return false;
			}else{
				files[0] = null;
				files[1] = null;
			}
		}

		if(icons == null || icons.size() != TAB_COUNT ){
			isTabChange = true;
			for(int i=0;i<tabIcons.length;i++){
				tabIcons[i][0] = null;
				tabIcons[i][1] = null;
			}
			return false;
		}

		boolean hasAllDownload = true;
		for(int i=0;i<icons.size();i++){

			MainTabIcon tabIcon = icons.get(i);
			File tabFile = MainTabIcon.getCacheFile(this,tabIcon.tab_pic);
			File tabSelectFile = MainTabIcon.getCacheFile(this, tabIcon.tab_select_pic);

			if(tabFile == null || !tabFile.exists() || tabFile.length() == 0){
				MainTabIcon.downloadImage(this,tabIcon.tab_pic);
				isTabChange = true;
				hasAllDownload = false;
			}else{
				tabIcons[i][0] = tabFile;
			}

			if(tabSelectFile == null || !tabSelectFile.exists() || tabSelectFile.length() == 0){
				MainTabIcon.downloadImage(this,tabIcon.tab_select_pic);
				isTabChange = true;
				hasAllDownload = false;
			}else{
				tabIcons[i][1] = tabSelectFile;
			}
		}

		return hasAllDownload;
	}

	/**
	 * Does nothing unless isTabChange is set, and stops if any indicator is missing. It decodes
	 * all ten pictures on the executor into selector drawables and stops without touching the
	 * views if any picture fails to decode. Otherwise the UI thread sets all five backgrounds
	 * together, clears isTabChange and sets isOperation.
	 */
	private void configTabIcon(){

		if(!isTabChange){
			return ;
		}

		final View[] tabViews = {
				tabLayout1 == null?null:tabLayout1.findViewById(R.id.iv_tab_icon),
				tabLayout2 == null?null:tabLayout2.findViewById(R.id.iv_tab_icon),
				tabLayout3 == null?null:tabLayout3.findViewById(R.id.iv_tab_icon),
				tabLayout4 == null?null:tabLayout4.findViewById(R.id.iv_tab_icon),
				tabLayout5 == null?null:tabLayout5.findViewById(R.id.iv_tab_icon)};

		for(View v : tabViews){
			if(v == null){
				return;
			}
		}

		// Filled by the worker and read on the UI thread only after every slot has been set.
		final Drawable[] selectors = new Drawable[TAB_COUNT];

		// 在后台解码图标并生成选择器，完成后回到主线程设置
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				for(int i=0;i<selectors.length;i++){

					if(tabViews[i] == null){
						return;
					}

					Bitmap normal = MainTabIcon.decodeImageFromFile(tabIcons[i][0]);
					Bitmap press = MainTabIcon.decodeImageFromFile(tabIcons[i][1]);

					if(normal == null || press == null ){
						return;
					}else{
						BitmapDrawable normalDrawable = new BitmapDrawable(getResources(),normal);
						BitmapDrawable pressDrawable = new BitmapDrawable(getResources(),press);

						selectors[i] = ToolSource.getSelectorDrawable(normalDrawable,pressDrawable);
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for(int i=0;i<tabViews.length;i++){
							ToolSource.setBackground(tabViews[i],selectors[i]);
						}
						isTabChange = false;
						isOperation = true;
					}
				});
			}
		});


	}

	/**
	 * Created with the instance, registered in regeiveMainReceiver on the local broadcast manager
	 * and removed in onDestroy.
	 */
	private MainReceiver mMainReceiver = new MainReceiver();
	/**
	 * Becomes true once configTabIcon has applied custom icons, and is passed to every
	 * IconChangeController.changeIcon call.
	 */
	private boolean isOperation = false;
	private void regeiveMainReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_TOPIC_TIME_STATISTICS);
		filter.addAction(ACTION_USER_HOME_UPGRADE);
		filter.addAction("Fetal_Movement_Action");
		LocalBroadcastManager.getInstance(this).registerReceiver(mMainReceiver, filter);
	}


	/**
	 * Dispatches the three local actions. Topic time goes to reqTopicShowTime, upgrade JSON goes
	 * to setUserLv with bad JSON only logged, and fetal movement goes to the app manager's window
	 * state and update dialog.
	 */
	private class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_TOPIC_TIME_STATISTICS.equals(intent.getAction())) {
				String tid = intent.getStringExtra("tid");
				long in_time = intent.getLongExtra("in_time", 0);
				String typeId = intent.getStringExtra("type_id");
				reqTopicShowTime(tid,in_time,typeId);
			}else if(ACTION_USER_HOME_UPGRADE.equals(intent.getAction())){
				String  grade_img = intent.getStringExtra("grade_img");
				try {
					JSONObject object = new JSONObject(grade_img);
					MainDialogItem.LevelUpgradeItem levelUpgradeItem = new MainDialogItem.LevelUpgradeItem();
					levelUpgradeItem.upgrade_info = MainDialogItem.LevelUpgradeItem.UpgradeInfoBean.paseJsonData(object);
					setUserLv(context,levelUpgradeItem);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if ("Fetal_Movement_Action".equals(intent.getAction())){
				AppManagerWrapper.getInstance().getAppManger().setFetalMovementWindowState(false);
				AppManagerWrapper.getInstance().getAppManger().showFetalMovementUpdateDialog(intent);
			}

		}
	}

	/**
	 * Reports the topic with the broadcast's in_time and the current milliseconds as out_time; the
	 * reply is not used.
	 */
	private void reqTopicShowTime(String tid, long in_time, String typeId) {

		GetRequest builder = OkGo.get(BaseDefine.host + "/topic-detail/out")
				.params("mvc", "1")
				.params("tid", tid)
				.params("in_time", in_time+"")
				.params("out_time", System.currentTimeMillis()+"")
				.params("typeid",typeId);
		builder.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {

			}
		});
	}

	/**
	 * Loads the skin list and, on Wi-Fi, looks only for the user's current skin. If
	 * verifVersionSkin accepts that skin, its zip is downloaded, and the search stops at the first
	 * matching name.
	 */
	private void getSkinVersion() {
		GetRequest builder = OkGo.get(BaseDefine.host + "/user-main/getnewskin");
		builder.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				if(!StringUtils.isEmpty(s)){
					try {
						ArrayList<DressUpBean> skins = DressUpBean.parseData(s);
						if(skins != null && skins.size() > 0 && ToolPhoneInfo.isWifi(MainTab.this)){
							String currentSkin = new PrefUtils(MainTab.this).getCurrentUserSkin();
							Iterator<DressUpBean> iterator = skins.iterator();
							while (iterator.hasNext()) {
								DressUpBean bean = iterator.next();
								// 只检查当前使用的皮肤是否有新版本
								if(!TextUtils.isEmpty(currentSkin) && currentSkin.equals(bean.skin_name)){
									if(SkinDownTools.verifVersionSkin(MainTab.this, bean)){
										SkinDownTools.getInstance(MainTab.this).downLoad(bean.zip_file, bean);
									}
									return;
								}
							}
						}
					} catch (Exception e) {
						if (BaseDefine.DEBUG) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * True during the three seconds after the first back press.
	 */
	private boolean isRealExit = false;
	/**
	 * Last tab index recorded by the various tab switches; read by the statistics in onCreate and
	 * by the listener's event 1002 check.
	 */
	private int currentindex = 0;

	slideToMainPage mReceiver07;


	private SkinBroadCast skinBroadCast = new SkinBroadCast();
	private static final String SkinBroadCast1 = "com.lanravo.skinchange";
	/**
	 * On a skin change, updates the status bar mode, image options and tab bar background, then
	 * forces an icon rebuild. Night skin, no stored icons or incomplete downloads fall back to
	 * IconChangeController; otherwise configTabIcon applies the stored icons.
	 */
	private class SkinBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			SystemStatusTool.setStatusBarLightMode(MainTab.this, !SkinManager.getInstance().isNightMode());
			OptionsManager.setSkinImageOption();
			Drawable rl_backgroud = SkinUtil.getdrawableByName("bottom_background");
			if (rl_backgroud!=null){
				ToolSource.setBackground(tabWidget, rl_backgroud);
			}else{
				tabWidget.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
			}

			isTabChange = true;
			List<MainTabIcon> icons = MainTabIcon.getDataFromPreference(context);
			PrefUtils pref = new PrefUtils(MainTab.this);
			if(pref.getNightSkinPref() || icons == null || !isAllTabIconDownloaded(icons)){
				IconChangeController.changeIcon(MainTab.this,isOperation,(ImageView)tabLayout3.findViewById(R.id.iv_tab_icon));

			}else{
				configTabIcon();
			}

		}
	}

	/**
	 * The first back press shows a toast and schedules WHAT_QUIT in 3000 ms. A second press before
	 * then stops HTTP tasks, releases music and exits. Once the handler is gone after onDestroy,
	 * the first press exits at once.
	 */
	private void exitApp() {
		if (!isRealExit && mHandler != null) {
			isRealExit = true;
			ToolWidget.showShortToast(this, "再点一次退出辣妈帮");
			mHandler.sendEmptyMessageDelayed(WHAT_QUIT, 3000);
		} else {
			HttpRequestTaskManager.getInstance().setStop();
			AppManagerWrapper.getInstance().getAppManger().releaseMusic(this);
			processExitApp(this);
		}

	}

	/**
	 * Closes the database helper if one exists, stops the data and image scan services, then
	 * finishes this activity.
	 */
	private void processExitApp(Activity ctx) {
		OpenHelper openHelper = OpenHelper.getInstance();
		if (openHelper != null) {
			openHelper.close();
		}
		LanravoDataCaller.getInstance().stopDataService(ctx);
		AppManagerWrapper.getInstance().getAppManger().stopScanImgService(ctx);
		ctx.finish();
	}

	@Override
	public void onNotice(int eventId, EventNoticeManager.EventEntity entity) {
		if( eventId == 1000 ){
			initTabRedPoint();
		}
	}

	/**
	 * Making the stub visible inflates it, which is why the close, background and layout views can
	 * only be found afterwards. The background layout consumes every touch so that taps do not
	 * reach the tabs below, and the image opens BabyInfoActivity with baby_describe and hides the
	 * overlay.
	 */
	private void showBabyGuide() {
		baby_info_guidance.setVisibility(View.VISIBLE);
		ImageView iv_baby_close = (ImageView) findViewById(R.id.iv_baby_close);
		ImageView iv_baby_bg = (ImageView) findViewById(R.id.iv_baby_bg);
		iv_baby_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				baby_info_guidance.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.bg_layout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		iv_baby_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToolCollecteData.collectStringData(MainTab.this, "10134", "2| | | | ");
				Intent intent = new Intent(MainTab.this, BabyInfoActivity.class);
				intent.putExtra("baby_describe",baby_describe);
				startActivity(intent);
				baby_info_guidance.setVisibility(View.GONE);
			}
		});

	}

}
