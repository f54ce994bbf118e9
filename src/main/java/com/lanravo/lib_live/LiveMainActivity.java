/*
 * Runs a live-stream room screen in one of three modes chosen by the "flag" extra: watching a live
 * stream, watching a replay, or broadcasting as the host. onCreate reads the intent and then asks
 * the server for room details (viewer modes) or launch data (host mode) on the inherited
 * executorService. The callback parses the JSON and adds a chat fragment plus either a player or a
 * camera fragment into two containers. The static fields flag, roomId and msgTemplateMap are
 * shared with other classes and overwritten by each instance. In replay, a seek bar listener,
 * mHandler and a delayed runnable keep the player's and chat panel's progress bars and time labels
 * in step, and red-packet rain is either scheduled from the response or polled by MyHandler at a
 * server-given interval.
 */
package com.lanravo.lib_live;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.quatevex.weibo.util.TextUtil;
import com.tencent.tauth.Tencent;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_live.Utils.LmbSensorManager;
import com.lanravo.lib_live.entity.CodeManager;
import com.lanravo.lib_live.entity.LikeIcon;
import com.lanravo.lib_live.entity.LiveImInfo;
import com.lanravo.lib_live.entity.LiveInfo;
import com.lanravo.lib_live.entity.LiveInitData;
import com.lanravo.lib_live.entity.LiveMsgTemplate;
import com.lanravo.lib_live.entity.LivePerset;
import com.lanravo.lib_live.entity.LiveShareInfo;
import com.lanravo.lib_live.entity.LiveViewUser;
import com.lanravo.lib_live.entity.RedPacket;
import com.lanravo.lib_live.redpacket.RedPacketController;
import com.lanravo.lib_live.view.LiveTopPanel;
import com.lanravo.lib_live.view.LmbLeftSwitcherView;
import com.lanravo.lib_live.view.RelativeLayoutFitSystemWindows;
import com.lanravo.lib_share.utils.ShareLiveMenu;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolOthers;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 直播间首页
 */
public class LiveMainActivity extends RedPacketController {

    /**
     * Created by the first successful info or launch response and reused afterwards; setProgress,
     * updatePausePlay and the seek code dereference it, so they expect that response to have
     * arrived.
     */
    private LiveIMFragment imFragment = null;
    /**
     * Only created in the viewer modes; in host mode it stays null and cameraFragment is used
     * instead.
     */
    public LivePlayerFragment playerFragment = null;
    private LiveCameraFragment cameraFragment = null;

    /**
     * Tags passed to the fragment transactions that put the chat, player and camera fragments into
     * their containers.
     */
    public static final String FRAGMENT_IM = "im";
    public static final String FRAGMENT_PLAYER = "play";
    public static final String FRAGMENT_CAMERA = "camera";

    public static final String FLAG_PLAYER = "player";         // 直播间前缀标志
    public static final String FLAG_PLAYBACK = "playback";     // 回播前缀标志
    public static final String FLAG_CAMERA = "camera";         // 主播前缀，区分直播间

    /**
     * May be empty when the screen is opened by room id; the info response then fills it from
     * live_info, and the host launch response overwrites it with data.live_id.
     */
    private String liveId = null;
    /**
     * Static, so the last created instance wins; the info response can also change it between
     * FLAG_PLAYER and FLAG_PLAYBACK based on the live status.
     */
    public static String flag = FLAG_PLAYER;
    /**
     * Static and read by other classes; it is filled from the response when the intent carried
     * only a live id.
     */
    public static String roomId;
    /**
     * Rebuilt from chatroom.custom_type_map whenever an info or launch response contains a
     * chatroom object.
     */
    public static Map<String, LiveMsgTemplate> msgTemplateMap;
    /**
     * The "livesp" preferences; only live_cover_key is read and written here, to remember that the
     * guide overlay was dismissed.
     */
    SharedPreferences sp = null;

    // 请求直播间详细信息
    public static final int REQ_TYPE_PLAYER = 1;
    // 请求主播信息
    public static final int REQ_TYPE_CAMERA = 2;
    // 关闭服务器中该用户的观看状态
    private static final int REQ_TYPE_FINISH_WATCH = 3;

    private RelativeLayout error_page_rl;
    private TextView error_tv;
    private View meng_c;
    /**
     * Visible while the end-live request runs; onBackPressed checks it so a second confirm dialog
     * is not opened during that request.
     */
    private ProgressBar pbEndLoading;

    //即刻红包雨时间频率
    private int immediatelyRate = -1;

    /**
     * Its share fields are filled by setShareData once a response supplies share info.
     */
    public ShareLiveMenu mShareLiveMenu;
    private Tencent mTencent;

    public ImageView mCloseImg;
    private RelativeLayoutFitSystemWindows relativeLayoutFitSystemWindows;
    private LmbLeftSwitcherView lmbSwitcherView;

    /**
     * Shared singleton; it is started only in host mode by startSensorListener but stopped
     * unconditionally in onDestroy.
     */
    private LmbSensorManager sensorManager;

    /**
     * Message id for the once-per-second replay progress refresh on mHandler.
     */
    public static final int SHOW_CHANGE_PROGRESS = 0xd5;
    /**
     * Last duration in milliseconds read by setProgress; the seek listener uses it to turn a 0 to
     * 1000 bar value into a position.
     */
    public long mDuration = 0;
    /**
     * Target position in milliseconds chosen by dragging; mLastSeekBarRunnable applies it.
     */
    public long mNewPosition;
    /**
     * True while the user holds the seek bar; it stops setProgress from moving the bar and halts
     * the refresh loop.
     */
    public boolean mDragging;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private String mFrom;
    /**
     * Guide overlay shown only in live player mode until its button is pressed, after which the
     * preference keeps it hidden.
     */
    private RelativeLayout coverlayer;
    private ImageView coverlayer_bt;


    /**
     * Only created when the info response sets auto_hongbao to "1"; otherwise it stays null and
     * onDestroy skips it.
     */
    private MyHandler myHandler;//即刻红包雨Handler

    /**
     * Static nested class so that pending delayed messages do not hold a strong reference to the
     * activity; the weak reference lets a destroyed activity be collected.
     */
    private static class MyHandler extends Handler {

        private WeakReference<LiveMainActivity> ref;  //持有对象为弱引用

        private MyHandler(LiveMainActivity mActivity) {
            ref = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Once the activity has been collected the message is dropped and no new one is
            // queued, which ends the polling.
            LiveMainActivity mActivity = ref.get(); // 获取弱引用的引用
            if (mActivity == null) {
                return;
            }

            //做个轮询
            mActivity.requestImmediatelyHongBaoYu();
            // Reschedules itself at immediatelyRate milliseconds; for example rand_hongbao_time 30
            // gives 30000 ms between polls, while a rate of 0 stops after a single request.
            if (mActivity.immediatelyRate > 0) {
                sendEmptyMessageDelayed(0, mActivity.immediatelyRate);
            }
        }
    }

    // 直播间观看
    public static void startActivityPlayer(Context context, String liveId, String from) {
        // Opens viewer mode by live id; roomId is left out and filled from the server response.
        Intent intent = new Intent(context, LiveMainActivity.class);
        // 非 Activity 的 Context 启动时需要新任务栈
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // With an Activity context, CLEAR_TOP closes any activities stacked above an existing
            // instance of this screen in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("liveId", liveId);
        intent.putExtra("from", from);
        intent.putExtra("flag", FLAG_PLAYER);
        context.startActivity(intent);
    }

    // 直播间观看By RoomId
    public static void startActivityPlayerByRoomId(Context context, String roomId, String from) {
        // Viewer mode by room id; liveId stays null and requestLiveInfo sends the room_id so the
        // server can resolve the live.
        Intent intent = new Intent(context, LiveMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("roomId", roomId);
        intent.putExtra("from", from);
        intent.putExtra("flag", FLAG_PLAYER);
        context.startActivity(intent);
    }

    // 直播回播
    public static void startActivityPlayback(Context context, String liveId, String from) {
        // Replay mode; the info response may still switch flag back to FLAG_PLAYER when the live
        // status is not 0.
        Intent intent = new Intent(context, LiveMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("liveId", liveId);
        intent.putExtra("from", from);
        intent.putExtra("flag", FLAG_PLAYBACK);
        context.startActivity(intent);
    }

    // 直播推流
    public static void startActivity(Context context, String roomId) {
        // Host mode; no "from" extra is passed, so mFrom stays null in this mode.
        Intent intent = new Intent(context, LiveMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("roomId", roomId);
        intent.putExtra("flag", FLAG_CAMERA);
        context.startActivity(intent);

    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes first in
        // onCreate.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        /** Keep the screen on */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 不恢复已保存的 Fragment 状态
        if (savedInstanceState != null) {
            // Must run before super.onCreate, which is where the support FragmentManager restores
            // saved fragments; without it, restored fragments would sit beside the new ones added
            // after the request.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        // 暂停音乐播放
        Intent intent1 = new Intent("com.lanravo.music.service.pause");
        sendBroadcast(intent1);
        sp = getSharedPreferences("livesp", Context.MODE_PRIVATE);
        liveId = getIntent().getStringExtra("liveId");
        roomId = getIntent().getStringExtra("roomId");
        flag = getIntent().getStringExtra("flag");
        mFrom = getIntent().getStringExtra("from");
        // Requires a flag plus at least one of liveId or roomId; finish only schedules closing, so
        // the rest of onCreate still runs.
        if ((TextUtils.isEmpty(liveId) && TextUtils.isEmpty(roomId)) || TextUtils.isEmpty(flag)) {
            finish();
        }

        if (FLAG_PLAYER.equals(flag) || FLAG_PLAYBACK.equals(flag)) {
            // Viewer modes are locked to portrait; host mode is switched to landscape once its
            // launch response arrives.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.live_main);
        relativeLayoutFitSystemWindows = (RelativeLayoutFitSystemWindows) findViewById(R.id.rl_fit_system);
        relativeLayoutFitSystemWindows.setFitsSystemWindows(true);
        lmbSwitcherView = (LmbLeftSwitcherView) findViewById(R.id.lmbSwitcherView);
        mCloseImg = (ImageView) findViewById(R.id.close_img);
        mCloseImg.setOnClickListener(this);
        coverlayer = (RelativeLayout) findViewById(R.id.coverlayer);
        coverlayer_bt = (ImageView) findViewById(R.id.coverlayer_bt);
        coverlayer_bt.setOnClickListener(this);
        mContainer = (FrameLayout) findViewById(R.id.red_packet_container);
        error_page_rl = (RelativeLayout) findViewById(R.id.err_rl);
        error_tv = (TextView) findViewById(R.id.err_tv);
        meng_c = findViewById(R.id.meng_c);
        pbEndLoading = (ProgressBar) findViewById(R.id.pb_end_loading);
        // The overlay defaults to shown until the preference is written false by the coverlayer
        // button.
        if (sp.getBoolean("live_cover_key", true) && FLAG_PLAYER.equals(flag)) {
            coverlayer.setVisibility(View.VISIBLE);
        }

        // The Tencent SDK instance is handed to the share menu and is also fed results in
        // onActivityResult.
        mTencent = Tencent.createInstance("100317189", getApplicationContext());
        mShareLiveMenu = new ShareLiveMenu(LiveMainActivity.this, mTencent, 1013, liveId);
        sensorManager = LmbSensorManager.getInstance();

        // Mode 1 hides the chat input board and any other mode scrolls the chat to the bottom;
        // nothing happens before imFragment exists.
        lmbSwitcherView.setModeChangeListener(new LmbLeftSwitcherView.onModeChangeListener() {

            @Override
            public void onModeChange(int mode) {
                if (imFragment != null) {
                    imFragment.mode = mode;
                    if (mode == 1) {
                        imFragment.mLiveBottomPanel.hideInputBoard();
                    } else {
                        if (imFragment.mLiveChatContentPanel != null) {
                            imFragment.mLiveChatContentPanel.setSelectionBottom();
                        }
                    }
                }
            }
        });

        // 判断直播间标志（分为前端播放和主播端）
        if (FLAG_PLAYER.equals(flag) || FLAG_PLAYBACK.equals(flag)) {

            // 直播间回播标志
            if (FLAG_PLAYBACK.equals(flag)) {
                // In replay the switcher is told not to flip within a bottom strip of this height.
                int androidBottomHeight = (int) getResources().getDimension(R.dimen.un_enable_bottom_height);
                lmbSwitcherView.setUnEnableFlipBottom(true, androidBottomHeight);
            }

            // 请求直播间详细信息
            requestLiveInfo();
        } else if (FLAG_CAMERA.equals(flag)) {
            // Host mode uses the landscape mask background; setMengCengBg swaps it later when
            // orientation changes.
            meng_c.setBackgroundResource(R.drawable.zhibo_mengc_heng);
            requestCameraInfo();
        }
        // Runs for every mode; it only records something when mFrom is "8".
        collectTopicFromPush();
    }

    /**
     * Registered here and unregistered in onPause, so network changes are only handled while the
     * screen is in the foreground.
     */
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, intentFilter);
    }

    protected void onPause() {
        super.onPause();
        // The null check keeps this call from running with a receiver that onDestroy has already
        // cleared.
        if (myNetReceiver != null) {
            unregisterReceiver(myNetReceiver);//停止监听
        }
    }

    /**
     * 开启传感器监听
     */
    public void startSensorListener() {
        // Only host mode listens to the sensor; the results drive the landscape hint in
        // cameraFragment through SensorCallBack.
        if (FLAG_CAMERA.equals(flag)) {
            sensorManager.init(LiveMainActivity.this);
            sensorManager.setCallBack(new SensorCallBack());
            sensorManager.startListener();
        }
    }

    /**
     * Only logs; the activity keeps its state and fragments across this configuration change.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logcat.e("Live", "-----onConfigurationChanged---");
    }

    /**
     * In host mode without the error page, closing needs confirmation and ends the stream; viewers
     * tell the server they left and close; host mode showing the error page just closes.
     */
    public void onClick(View v) {
        if (v == mCloseImg) {
            if (LiveMainActivity.FLAG_CAMERA.equals(flag) && error_page_rl.getVisibility() != View.VISIBLE) {
                clickFinishBt();
            } else if (LiveMainActivity.FLAG_PLAYER.equals(flag) || LiveMainActivity.FLAG_PLAYBACK.equals(flag)) {
                postFinishWatch();
                finish();
            } else {
                finish();
            }
        } else if (v == coverlayer_bt) {
            // commit writes synchronously, so the overlay stays hidden on the next visit even if
            // the process dies right after.
            sp.edit().putBoolean("live_cover_key", false).commit();
            coverlayer.setVisibility(View.GONE);
        }
    }

    /**
     * True when the close button is hidden.
     */
    public boolean closeImageShowState() {
        return mCloseImg.getVisibility() == View.GONE;
    }

    /**
     * Empty override; views are found in onCreate instead.
     */
    protected void initViews() {
    }

    // 请求直播间详细信息
    private void requestLiveInfo() {
        // Sends both ids even though one may be null; LinkedHashMap keeps the parameters in
        // insertion order for the request.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("live_id", liveId);
        params.put("room_id", roomId);
        params.put("source_from", mFrom);
        String url = BaseDefine.host + "/live-index/info";

        // REQ_TYPE_PLAYER makes LiveRequestCallback build the viewer fragments from the response.
        executorService.execute(new LmbRequestRunabel(LiveMainActivity.this, REQ_TYPE_PLAYER, url, params, new LiveRequestCallback()));
    }

    /**
     * 即刻红包雨轮询
     */
    private void requestImmediatelyHongBaoYu() {

        ((GetRequest) OkGo.get(BaseDefine.host + "/live-hongbao/hongbaoinfo").
                params("mvc", "1").
                params("live_id", liveId)).
                execute(new StringCallback() {
                    // Only ret "0" with a non-null hongbao_info object starts an immediate rain;
                    // any other response is ignored, and MyHandler still schedules the next poll
                    // on its own.
                    @Override
                    public void onSuccess(String response, Call call, Response r) {
                        LmbRequestResult result = ToolOthers.getJsonResult(response, JSONObject.class);
                        if ("0".equals(result.ret) && result.data != null) {
                            RedPacket redPacket = RedPacket.parseJsonData(((JSONObject) result.data).optJSONObject("hongbao_info"));
                            if (redPacket != null) {
                                startHongBaoYuImmediately(liveId, redPacket);
                            }
                        }
                    }
                });
    }

    // 刷新直播间信息
    private void requestLiveInfo2() {
        // Same endpoint and parameters as requestLiveInfo, but type 10 with ReLiveCallback
        // refreshes the existing fragments instead of adding new ones; onActivityResult calls it
        // after a login.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("live_id", liveId);
        params.put("room_id", roomId);
        params.put("source_from", mFrom);
        String url = BaseDefine.host + "/live-index/info";

        executorService.execute(new LmbRequestRunabel(LiveMainActivity.this, 10, url, params, new ReLiveCallback()));
    }

    // 获取主播权限
    private void requestCameraInfo() {
        // Host mode sends only room_id to launchlive; the response carries live_id, stream
        // settings and chatroom data.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("room_id", roomId);
        String url = BaseDefine.host + "/live-index/launchlive";

        executorService.execute(new LmbRequestRunabel(LiveMainActivity.this, REQ_TYPE_CAMERA, url, params, new LiveRequestCallback()));

    }

    /**
     * An empty message is ignored; the work is posted to the UI thread so it can be called from
     * request threads, and flipping is disabled while the error page is up.
     */
    public void showLiveErr(final String err) {

        if (!TextUtils.isEmpty(err)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    error_page_rl.setVisibility(View.VISIBLE);
                    error_tv.setText(err);
                    lmbSwitcherView.setEnableFlip(false);
                }
            });
        }
    }

    /**
     * Undoes showLiveErr from any thread by hiding the error page and re-enabling flipping.
     */
    public void hiddenLiveErr() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                error_page_rl.setVisibility(View.GONE);
                lmbSwitcherView.setEnableFlip(true);
            }
        });
    }

    /**
     * Handles both initial requests; type selects viewer parsing (REQ_TYPE_PLAYER) or host parsing
     * (REQ_TYPE_CAMERA).
     */
    private class LiveRequestCallback implements LmbRequestCallBack {


        public void onStart(int type) {

        }

        public void onSuccess(int type, String url, Map<String, String> param, String str) {
            if (type == REQ_TYPE_PLAYER) {
                LmbRequestResult result = null;
                // A body that cannot be parsed returns silently, leaving the screen without
                // fragments and the reload view unchanged.
                try {
                    result = BaseTools.getJsonResult(str, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                if (null != result && result.ret.equals("0")) {
                    // Copies server rates into the static LiveTopPanel field before any fragment
                    // is built, so the top panel reads the new value.
                    LiveTopPanel.FLUSH_USER_LIST_RATE = ((JSONObject) result.data).optInt("flush_user_list_rate");
                    // spec_pic_rate falls back to 10 when absent, while the other two rates fall
                    // back to 0 through optInt.
                    int picRate = ((JSONObject) result.data).optInt("spec_pic_rate", 10);
                    int clickCount = ((JSONObject) result.data).optInt("like_num_sync_rate");
                    final LiveInfo info = LiveInfo.paseJsonData(((JSONObject) result.data).optJSONObject("live_info"));

                    final LiveImInfo imInfo = LiveImInfo.paseJsonData(((JSONObject) result.data).optJSONObject("chatroom"));
                    final List<LiveViewUser> userList = LiveViewUser.paseJsonArr(((JSONObject) result.data).optJSONArray("view_users"));
                    final LivePerset presets = LivePerset.paseJsonData(((JSONObject) result.data).optJSONObject("live_preset"));
                    final LikeIcon icon = LikeIcon.paseJsonData(((JSONObject) result.data).optJSONObject("like_icon"));

                    // The server gives seconds and the handler needs milliseconds, e.g. 20 becomes
                    // 20000; info must be non-null at this point.
                    immediatelyRate = info.rand_hongbao_time * 1000;

                    // Either polling for immediate rain with MyHandler, or scheduling the listed
                    // packets against the server timestamp through the inherited
                    // setRedPacketDelayHandler.
                    if ("1".equals(info.auto_hongbao)) {
                        myHandler = new MyHandler(LiveMainActivity.this);
                        myHandler.sendEmptyMessageDelayed(0, immediatelyRate);
                    } else {
                        mPackets = RedPacket.parseJsonArr(((JSONObject) result.data).optJSONArray("hongbao_info"));
                        setRedPacketDelayHandler(liveId, Long.valueOf(result.timestamp));
                    }

                    // Fills whichever id the intent lacked so that later requests such as
                    // postFinishWatch and the share data carry both.
                    if (TextUtil.isEmpty(liveId)) {
                        liveId = info.live_id;
                    }

                    if (TextUtil.isEmpty(roomId)) {
                        roomId = info.room_id;
                    }
                    // The server status overrides the launch flag: status 0 means replay, so a
                    // screen opened with startActivityPlayer can end up playing back_stream_url.
                    if (info.status == 0) {
                        flag = FLAG_PLAYBACK;
                    } else {
                        flag = FLAG_PLAYER;
                    }
                    /**配置分享数据*/
                    setShareData(info.shareInfo);
                    /**配置消息模版信息*/
                    if (((JSONObject) result.data).has("chatroom")) {
                        // The template map is read from the chatroom's custom_type_map string, so
                        // it is skipped when no chatroom is sent.
                        msgTemplateMap = LiveMsgTemplate.paseTemplateMap(((JSONObject) result.data).optJSONObject("chatroom").optString("custom_type_map"));
                    }

                    // Replay, or a live whose chatroom status is 0, takes the first branch; any
                    // other non-null chatroom takes the second branch, which always uses
                    // stream_url; no chatroom on a live closes the screen.
                    if (FLAG_PLAYBACK.equals(flag) || (imInfo != null && imInfo.status == 0)) {
                        FragmentManager fm = getSupportFragmentManager();
                        // Existing fragments are reused, so a repeated callback does not create
                        // second instances, though it still adds them again.
                        if (playerFragment == null) playerFragment = new LivePlayerFragment();
                        if (imFragment == null) {
                            // IM聊天界面
                            imFragment = new LiveIMFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("LiveInfo", info);
                            bundle.putSerializable("LiveImInfo", imInfo);
                            LiveInitData liveInitData = new LiveInitData(userList, presets);
                            bundle.putSerializable("LiveInitData", liveInitData);
                            bundle.putSerializable("LikeIcon", icon);
                            bundle.putString("flag", flag);
                            bundle.putInt("spec_pic_rate", picRate);
                            imFragment.setArguments(bundle);
                            // like_num_sync_rate is passed so the chat fragment can start sending
                            // like counts to the server.
                            imFragment.startDianZanToServer(clickCount);
                        }

                        // 视频播放界面
                        Bundle bundle2 = new Bundle();
                        // Replay plays the recorded stream, and live uses stream_url; the flag is
                        // copied so the player knows which controls to show.
                        if (FLAG_PLAYBACK.equals(flag)) {
                            bundle2.putString("videoPath", info.back_stream_url);
                        } else {
                            bundle2.putString("videoPath", info.stream_url);
                        }
                        bundle2.putString("flag", flag);
                        bundle2.putSerializable("LiveInfo", info);
                        playerFragment.setArguments(bundle2);

                        // commitAllowingStateLoss avoids the IllegalStateException that commit
                        // throws when this callback arrives after the activity saved its state.
                        fm.beginTransaction().add(R.id.live_container_2, imFragment, FRAGMENT_IM).add(R.id.live_container_1, playerFragment, FRAGMENT_PLAYER).commitAllowingStateLoss();
                    } else if (imInfo != null) {
                        FragmentManager fm = getSupportFragmentManager();
                        Bundle bundle = null;

                        if (playerFragment == null) playerFragment = new LivePlayerFragment();
                        if (imFragment == null) {
                            // IM聊天界面
                            imFragment = new LiveIMFragment();
                            bundle = new Bundle();
                            bundle.putSerializable("LiveInfo", info);
                            bundle.putSerializable("LiveImInfo", imInfo);
                            LiveInitData liveInitData = new LiveInitData(userList, presets);
                            bundle.putSerializable("LiveInitData", liveInitData);
                            bundle.putSerializable("LikeIcon", icon);
                            bundle.putInt("spec_pic_rate", picRate);
                            bundle.putString("flag", flag);
                            imFragment.setArguments(bundle);
                            imFragment.startDianZanToServer(clickCount);
                        }

                        // 视频播放界面
                        bundle = new Bundle();
                        bundle.putString("videoPath", info.stream_url);
                        bundle.putSerializable("LiveInfo", info);
                        bundle.putString("flag", flag);
                        playerFragment.setArguments(bundle);
                        fm.beginTransaction().add(R.id.live_container_1, playerFragment, FRAGMENT_PLAYER).add(R.id.live_container_2, imFragment, FRAGMENT_IM).commitAllowingStateLoss();
                    } else {
                        // Reached for a live with no chatroom data; the user sees a short message
                        // and the screen closes.
                        LmbToast.makeText(LiveMainActivity.this, "信息错误", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // A non-zero ret shows the server's msg, or a generic text when msg is null,
                    // and then closes.
                    LmbToast.makeText(LiveMainActivity.this, result.msg != null ? result.msg : "错误", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (type == REQ_TYPE_CAMERA) {
                // Host branch; it parses raw JSON directly instead of going through BaseTools.
                JSONObject result = null;
                try {
                    result = new JSONObject(str);
                    // The empty success block falls through to the code below; any other ret, or
                    // missing data, closes the screen with the server message.
                    if ("0".equals(result.optString("ret")) && result.has("data")) {
                    } else {
                        String message = result.optString("msg");

                        LmbToast.makeText(LiveMainActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }


                    //直播间聊天信息
                    final FragmentManager fm = getSupportFragmentManager();
                    Bundle bundle = null;
                    if (imFragment == null) {
                        imFragment = new LiveIMFragment();
                    }

                    if (cameraFragment == null) {
                        cameraFragment = new LiveCameraFragment();
                    }

                    // The host broadcasts in landscape, so orientation and switcher background are
                    // changed together.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    lmbSwitcherView.setBackgroundResource(R.drawable.zhibo_ditu_heng);

                    LiveTopPanel.FLUSH_USER_LIST_RATE = result.optJSONObject("data").optInt("flush_user_list_rate");
                    int pic_rate = result.optJSONObject("data").optInt("spec_pic_rate", 10);
                    // Holds the data.stream object as a JSON string for the camera fragment, or an
                    // empty string when the response has no stream.
                    String j = "";
                    // The server's live_id replaces the intent value and is later sent by
                    // postFinishStreamInfo to end the live.
                    liveId = result.optJSONObject("data").optString("live_id");
                    if (result.optJSONObject("data").has("stream")) {
                        j = result.optJSONObject("data").optJSONObject("stream").toString();
                    }
                    final LiveImInfo imInfo;
                    final List<LiveViewUser> userList = LiveViewUser.paseJsonArr(result.optJSONObject("data").optJSONArray("view_users"));
                    final LikeIcon icon = LikeIcon.paseJsonData(result.optJSONObject("data").optJSONObject("like_icon"));
                    LivePerset preset = LivePerset.paseJsonData(result.optJSONObject("data").optJSONObject("live_preset"));
                    // Unlike the viewer branch, the host LiveInfo is parsed from data itself
                    // rather than from a live_info child.
                    LiveInfo info = LiveInfo.paseJsonData(result.optJSONObject("data"));
                    /**解析分享数据*/
                    LiveShareInfo shareInfo = LiveShareInfo.paseJsonData(result.optJSONObject("data").optJSONObject("shareInfo"));
                    /**配置分享数据*/
                    setShareData(shareInfo);
                    // Without a chatroom the chat fragment receives a null LiveImInfo.
                    if (result.optJSONObject("data").has("chatroom")) {
                        imInfo = LiveImInfo.paseJsonData(result.optJSONObject("data").optJSONObject("chatroom"));

                    } else {
                        imInfo = null;
                    }
                    /**配置消息模版信息*/
                    if (result.optJSONObject("data").has("chatroom")) {
                        msgTemplateMap = LiveMsgTemplate.paseTemplateMap(result.optJSONObject("data").optJSONObject("chatroom").optString("custom_type_map"));
                    }

                    bundle = new Bundle();
                    bundle.putSerializable("LiveInfo", info);
                    bundle.putSerializable("LiveImInfo", imInfo);
                    LiveInitData liveInitData = new LiveInitData(userList, preset);
                    bundle.putSerializable("LiveInitData", liveInitData);
                    bundle.putSerializable("LikeIcon", icon);
                    bundle.putString("flag", flag);
                    bundle.putInt("spec_pic_rate", pic_rate);


                    //主播端播放信息
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("stream_json_str", j);
                    bundle2.putSerializable("preset", preset);
                    // Arguments must be set before the transaction commits, because setArguments
                    // is only allowed before a fragment is attached.
                    imFragment.setArguments(bundle);
                    cameraFragment.setArguments(bundle2);
                    fm.beginTransaction().add(R.id.live_container_2, imFragment, FRAGMENT_IM).add(R.id.live_container_1, cameraFragment, FRAGMENT_CAMERA).commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Hides the inherited reload view after either type is handled, but not after the
            // early returns above.
            getClickToReload().setVisibility(View.GONE);
        }

        /**
         * Any network failure on the initial request shows a toast and closes the screen.
         */
        public void onFault(int type, String url, String message) {
            LmbToast.makeText(LiveMainActivity.this, "网络消化不良，请稍候再试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Refreshes a screen that already exists; view_users and live_preset are parsed but their
     * results are discarded.
     */
    private class ReLiveCallback implements LmbRequestCallBack {

        @Override
        public void onStart(int type) {

        }

        @Override
        public void onSuccess(int type, String url, Map<String, String> param, String str) {
            if (type == 10) {
                LmbRequestResult result = null;
                try {
                    result = BaseTools.getJsonResult(str, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                if (null != result && result.ret.equals("0")) {
                    LiveTopPanel.FLUSH_USER_LIST_RATE = ((JSONObject) result.data).optInt("flush_user_list_rate");
                    int picRate = ((JSONObject) result.data).optInt("spec_pic_rate", 10);
                    int clickCount = ((JSONObject) result.data).optInt("like_num_sync_rate");
                    final LiveInfo info = LiveInfo.paseJsonData(((JSONObject) result.data).optJSONObject("live_info"));

                    final LiveImInfo imInfo = LiveImInfo.paseJsonData(((JSONObject) result.data).optJSONObject("chatroom"));
                    LiveViewUser.paseJsonArr(((JSONObject) result.data).optJSONArray("view_users"));
                    LivePerset.paseJsonData(((JSONObject) result.data).optJSONObject("live_preset"));
                    /**配置分享数据*/
                    if (info != null) {
                        // Share data is only updated when live_info parsed to a non-null object.
                        setShareData(info.shareInfo);
                    }
                    /**配置消息模版信息*/
                    if (((JSONObject) result.data).has("chatroom")) {
                        msgTemplateMap = LiveMsgTemplate.paseTemplateMap(((JSONObject) result.data).optJSONObject("chatroom").optString("custom_type_map"));
                    }

                    if (imFragment != null) {
                        // Pushes the new live and chat info into the existing chat fragment and
                        // restarts like syncing with the new rate.
                        imFragment.reSetData(info, imInfo);
                        imFragment.setSpecialRate(picRate);
                        imFragment.startDianZanToServer(clickCount);
                    }

                } else {
                    // A non-zero ret closes the screen even though it was already showing.
                    LmbToast.makeText(LiveMainActivity.this, result.msg != null ? result.msg : "错误", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

        @Override
        public void onFault(int type, String url, String message) {

        }
    }

    /**
     * Neutral cancels; positive stops streaming and tells the server the live ended.
     */
    public void clickFinishBt() {
        new AlertDialog.Builder(LiveMainActivity.this).setTitle("结束直播").setMessage("确定要结束直播吗?").setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                postFinishStreamInfo();
            }
        }).create().show();
    }

    public void postFinishStreamInfo() {
        // Only host mode creates cameraFragment, so in viewer modes this returns at once.
        if (cameraFragment == null) return;
        // Streaming stops locally before the server request, so the broadcast ends even if the
        // request then fails.
        cameraFragment.stopStreaming();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("live_id", liveId);
        String url = BaseDefine.host + "/live-index/endlive";
        // Runs on its own thread rather than the executor, with ReqCallback handling the
        // REQ_TYPE_CAMERA reply.
        new Thread(new LmbRequestRunabel(LiveMainActivity.this, REQ_TYPE_CAMERA, url, params, new ReqCallback())).start();

    }

    /**
     * Shows pbEndLoading from start until success or failure, so onBackPressed can tell an end
     * request is in flight.
     */
    class ReqCallback implements LmbRequestCallBack {

        public void onStart(int type) {
            if (pbEndLoading != null) {
                pbEndLoading.setVisibility(View.VISIBLE);
            }
        }

        public void onSuccess(int type, String url, Map<String, String> param, String str) {
            if (pbEndLoading != null) {
                pbEndLoading.setVisibility(View.GONE);
            }
            if (type == REQ_TYPE_CAMERA) {
                LmbRequestResult result = null;
                try {
                    result = BaseTools.getJsonResult(str, JSONObject.class);
                } catch (Exception e) {
                    return;
                }

                // On success the end screen opens only when this activity is the top one;
                // otherwise this screen stays open.
                if (null != result && result.ret.equals("0")) {
                    String topActivityName = BaseTools.getTopActivityName(getApplicationContext());
                    if (topActivityName.equals("com.lanravo.lib_live.LiveMainActivity")) {
                        LiveAuthorEndLiveActivity.startEndActivity(LiveMainActivity.this, liveId, FLAG_CAMERA);
                        finish();
                    }
                } else {
                    // A non-zero ret closes without showing the end screen.
                    finish();
                }
            }
        }

        @Override
        public void onFault(int type, String url, String message) {
            if (pbEndLoading != null) {
                pbEndLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tells the server this viewer left; it is fire-and-forget, with a null callback on a new
     * thread.
     */
    public void postFinishWatch() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("live_id", liveId);
        String url = BaseDefine.host + "/live-index/reduceuser";
        new Thread(new LmbRequestRunabel(LiveMainActivity.this, REQ_TYPE_FINISH_WATCH, url, params, null)).start();
    }

    /**
     * Gives the chat fragment a chance to handle back first; in host mode a dialog replaces
     * closing unless the error page or the end request is showing; viewers close only when the
     * player fragment did not consume the press.
     */
    public void onBackPressed() {
        try {
            if (imFragment != null) {
                imFragment.performBack();
            }
            if (LiveMainActivity.FLAG_CAMERA.equals(flag) && error_page_rl.getVisibility() != View.VISIBLE && pbEndLoading.getVisibility() != View.VISIBLE) {
                clickFinishBt();
                return;
            } else if (LiveMainActivity.FLAG_PLAYER.equals(flag)) {

                if (playerFragment.onBackPress())
                    return;

                postFinishWatch();

            } else if (LiveMainActivity.FLAG_PLAYBACK.equals(flag)) {

                if (playerFragment.onBackPress())
                    return;

                postFinishWatch();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Adjusts the red-packet container: a top margin of 0 in landscape and 50dp in portrait.
     */
    public void changeScreenOritation(boolean is_transverse_screen) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        if (is_transverse_screen) {
            lp.topMargin = 0;
        } else {
            lp.topMargin = LocalDisplay.dp2px(50);
        }
        mContainer.requestLayout();
    }

    /**
     * Forwards the video view to the chat fragment; imFragment must already exist.
     */
    public void setPlaybackAction(PLVideoTextureView playback) {
        imFragment.setPlaybackAction(playback);
    }

    private void collectTopicFromPush() {
        try {
            // Records a push-open event with the push time from the intent and roomId when mFrom
            // is "8"; exceptions are swallowed, including the null mFrom of host mode.
            if (mFrom.equals("8")) {
                BaseTools.collectStringData(LiveMainActivity.this, "10140", getIntent().getStringExtra("pushtime") + "|1|" + roomId + "| | ");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Must run after flag is final, because shareId embeds the mode; e.g. live_id 55 in replay
     * with mFrom "3" gives "55#playback#3", while live mode uses room_id with "player".
     */
    private void setShareData(LiveShareInfo liveShareInfo) {
        if (liveShareInfo == null) return;
        //注意统计需要
        if (FLAG_PLAYBACK.equals(flag)) {
            mShareLiveMenu.shareId = liveShareInfo.live_id + "#" + "playback" + "#" + mFrom;
        } else {
            mShareLiveMenu.shareId = liveShareInfo.room_id + "#" + "player" + "#" + mFrom;
        }
        mShareLiveMenu.shareLink = liveShareInfo.url;
        mShareLiveMenu.shareTitle = liveShareInfo.title;
        mShareLiveMenu.shareThumb = liveShareInfo.thumb;
        mShareLiveMenu.shareContent = liveShareInfo.content;
        // The menu also gets the current liveId, flag and the two flag constants so it can record
        // shares by mode.
        mShareLiveMenu.collect_liveId = liveId;
        mShareLiveMenu.collect_flag = flag;
        mShareLiveMenu.LIVE_FLAG_PLAYER = FLAG_PLAYER;
        mShareLiveMenu.LIVE_FLAG_PLAYBACK = FLAG_PLAYBACK;
    }


    /**
     * Results other than request 900 go to the inherited login dialog first; if it does not
     * release them, no fragment sees them.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (900 != requestCode && mLoginDialog != null) {
            if (!mLoginDialog.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        if (imFragment != null) {
            //登录的话要重新get请求一次
            if (RESULT_OK == resultCode && requestCode == 900) {
                if (FLAG_PLAYER.equals(flag) || FLAG_PLAYBACK.equals(flag)) {
                    requestLiveInfo2();
                }
            }
            imFragment.onActivityResult(requestCode, resultCode, data);
        }

        try {
            // Lets the Tencent SDK finish a share or login flow; its exceptions are printed so the
            // steps below still run.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (playerFragment != null) {
            playerFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Request 4 returning CodeManager.RESULT_CLOSE closes the room and tells the server this
        // viewer left.
        if (requestCode == 4 && resultCode == CodeManager.RESULT_CLOSE) {
            postFinishWatch();
            finish();
        }
    }

    /**
     * Stops polling, flushes pending likes in live mode, then detaches handlers, listeners and
     * views before super.onDestroy.
     */
    protected void onDestroy() {
        if (myHandler != null) {
            myHandler.removeMessages(0);
        }
        if (FLAG_PLAYER.equals(flag) && imFragment != null) {
            imFragment.executionDianZanToServer();
        }

        // Drops queued progress refreshes and seek runnables so none runs on a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        sensorManager.stopListener();
        myNetReceiver = null;
        // Unhooks the chat panel's seek bar from mSeekListener before the listener field is
        // cleared.
        if (imFragment != null && imFragment.mLiveBottomPanel != null && imFragment.mLiveBottomPanel.mSeekBar != null) {
            imFragment.mLiveBottomPanel.mSeekBar.setOnSeekBarChangeListener(null);
        }
        mSeekListener = null;
        mLastSeekBarRunnable = null;

        lmbSwitcherView.setModeChangeListener(null);
        if (playerFragment != null) {
            if (playerFragment.mSeekBar != null) {
                playerFragment.mSeekBar.setOnSeekBarChangeListener(null);
            }

            if (playerFragment.mVideoView != null) {
                playerFragment.mVideoView.removeAllViews();
            }
        }

        relativeLayoutFitSystemWindows.setFitsSystemWindows(false);
        super.onDestroy();
    }

    /**
     * Lets fragments enable or disable flipping between the chat and clear modes.
     */
    public void canScrollScreen(boolean can) {
        lmbSwitcherView.setEnableFlip(can);
    }

    /**
     * Picks the landscape mask for transverse screens and the portrait mask otherwise.
     */
    public void setMengCengBg(boolean is_transverse_screen) {
        if (is_transverse_screen) {
            meng_c.setBackgroundResource(R.drawable.zhibo_mengc_heng);
        } else {
            meng_c.setBackgroundResource(R.drawable.zhibo_mengc);
        }
    }

    /**
     * Seek bars run from 0 to 1000; e.g. duration 120000 ms at progress 250 gives 30000 ms and the
     * label "00:30". The actual seek is debounced 400 ms, so only the last drag position is
     * applied.
     */
    public SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Changes made by setProgress arrive with fromuser false and are ignored, otherwise
            // the refresh would trigger a seek.
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Dragging a paused replay resumes playback.
            if (playerFragment.mVideoView != null && !playerFragment.mVideoView.isPlaying()) {
                playerFragment.mVideoView.start();
            }

            mNewPosition = (mDuration * progress) / 1000;
            String time = generateTime(mNewPosition);
            mHandler.removeCallbacks(mLastSeekBarRunnable);
            mHandler.postDelayed(mLastSeekBarRunnable, 400);
            playerFragment.mTvCurTime.setText(time);
            imFragment.mLiveBottomPanel.mTvCurTime.setText(time);

        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Removing queued refreshes stops the loop from moving the bar under the user's
            // finger.
            mDragging = true;
            mHandler.removeMessages(SHOW_CHANGE_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mHandler.removeMessages(SHOW_CHANGE_PROGRESS);
            mDragging = false;
            // The refresh loop restarts a second after the finger lifts, giving the debounced seek
            // time to run.
            mHandler.sendEmptyMessageDelayed(SHOW_CHANGE_PROGRESS, 1000);
        }
    };

    // 监听移动的时候
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_CHANGE_PROGRESS:
                    long pos = setProgress();
                    if (!mDragging) {
                        updatePausePlay();
                        msg = obtainMessage(SHOW_CHANGE_PROGRESS);
                        // For example pos 2300 ms gives a delay of 700 ms; setProgress returns 0
                        // when no video view exists, giving a full 1000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    /**
     * Applies mNewPosition after the 400 ms debounce; a target at or past the end is pulled back 1
     * ms, then both bars are set from the resulting position.
     */
    private Runnable mLastSeekBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerFragment.mVideoView == null) return;

            if (mNewPosition >= playerFragment.mVideoView.getDuration()) {
                playerFragment.mVideoView.seekTo(mNewPosition - 1);
            } else {
                playerFragment.mVideoView.seekTo(mNewPosition);
            }
            // Scales the position to the 0 to 1000 bar range, e.g. 60000 of 240000 ms gives 250.
            long p = (playerFragment.mVideoView.getCurrentPosition() * 1000) / playerFragment.mVideoView.getDuration();
            playerFragment.mSeekBar.setProgress((int) p);
            imFragment.mLiveBottomPanel.mSeekBar.setProgress((int) p);
        }
    };

    // 开始定时刷新进度
    public void startChangeProgress() {
        // Starts the progress loop after one second; each tick then reschedules itself while not
        // dragging.
        mHandler.sendEmptyMessageDelayed(SHOW_CHANGE_PROGRESS, 1 * 1000);
    }

    // 设置进度
    private long setProgress() {
        // Returns 0 without touching the views when there is no video view or the user is
        // dragging.
        if (playerFragment.mVideoView == null || mDragging) return 0;

        long position = playerFragment.mVideoView.getCurrentPosition();
        long duration = playerFragment.mVideoView.getDuration();

        if (playerFragment.mSeekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000 * position / duration;
                playerFragment.mSeekBar.setProgress((int) pos);
                if (imFragment.mLiveBottomPanel != null && imFragment.mLiveBottomPanel.mSeekBar != null) {
                    imFragment.mLiveBottomPanel.mSeekBar.setProgress((int) pos);
                }
            }
            int percent = playerFragment.mVideoView.getBufferPercentage();
            // Buffer percentage 0 to 100 times 10 matches the 0 to 1000 bar scale, so 40% becomes
            // 400.
            playerFragment.mSeekBar.setSecondaryProgress(percent * 10);
            if (imFragment.mLiveBottomPanel != null && imFragment.mLiveBottomPanel.mSeekBar != null) {
                imFragment.mLiveBottomPanel.mSeekBar.setSecondaryProgress(percent * 10);
            }
        }

        // Stored for the seek listener, which has no video view call of its own for the duration.
        mDuration = duration;
        playerFragment.mTvCurTime.setText(generateTime(position));
        playerFragment.mTvTotalTime.setText(generateTime(mDuration));
        imFragment.mLiveBottomPanel.mTvCurTime.setText(generateTime(position));
        imFragment.mLiveBottomPanel.mTvTotalTime.setText(generateTime(mDuration));
        return position;
    }

    // 更新播放与暂停
    private void updatePausePlay() {
        // Sets the start/pause icons on both the player and the chat panel from the current
        // playing state.
        if (playerFragment.mVideoView == null) return;
        if (playerFragment.mVideoView.isPlaying()) {
            playerFragment.mIvStartPause.setImageResource(R.drawable.zhibo_bofang);
            imFragment.mLiveBottomPanel.mIvStartPause.setImageResource(R.drawable.zhibo_bofang);
        } else {
            playerFragment.mIvStartPause.setImageResource(R.drawable.zhibo_zanting);
            imFragment.mLiveBottomPanel.mIvStartPause.setImageResource(R.drawable.zhibo_zanting);
        }
    }

    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss once there is a full hour; e.g. 3725000 gives
     * 01:02:05 and 65000 gives 01:05, and Locale.US keeps ASCII digits.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString() : String
                .format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Results 1 and 2 show the landscape hint in the camera fragment and 3 and 4 hide it; other
     * values change nothing.
     */
    private class SensorCallBack implements LmbSensorManager.LmbSensorResultCallBack {

        @Override
        public void onResult(int result) {
            try {
                if (cameraFragment == null) return;
                if (1 == result || 2 == result) {
                    // The view change is posted to the UI thread, since Android views must only be
                    // changed there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cameraFragment.setHengPingVisible(View.VISIBLE);
                        }
                    });
                } else if (3 == result || 4 == result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cameraFragment.setHengPingVisible(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the player fragment's view, so it only works in viewer modes after the fragments
     * exist.
     */
    public PLVideoTextureView getVideoView() {
        return playerFragment.mVideoView;
    }

    /**
     * On any available network, the network type goes to the camera fragment; with no network it
     * receives -1 and every mode shows a no-connection toast.
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {//检测网络环境是否改变的广播接收者
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    // 切换网络
                    if (cameraFragment != null) {
                        cameraFragment.onNetworkChanged(netInfo.getType());
                    }
                } else {
                    // 网络断开
                    if (cameraFragment != null) {
                        cameraFragment.onNetworkChanged(-1);
                    }
                    showShortToast(R.string.net_no_connect);
                }
            }
        }
    };

    /**
     * 统计点击关注主播数据
     *
     * @param toId 被关注人ID
     */
    public void collectAttentionAnchor(String toId) {
        // Live mode records "0" and replay "1" in the third pipe-separated field; host mode
        // records nothing.
        if (FLAG_PLAYER.equals(flag)) {
            BaseTools.collectStringData(LiveMainActivity.this, "10124", toId + "|" + liveId + "|" + "0" + "| | ");
        } else if (FLAG_PLAYBACK.equals(flag)) {
            BaseTools.collectStringData(LiveMainActivity.this, "10124", toId + "|" + liveId + "|" + "1" + "| | ");
        }
    }


    /**
     * 统计点击查看主播数据
     */
    public void collectCheckAnchor(String toId) {
        if (FLAG_PLAYER.equals(flag)) {
            BaseTools.collectStringData(LiveMainActivity.this, "10125", toId + "|" + liveId + "|" + "0" + "| | ");
        } else if (FLAG_PLAYBACK.equals(flag)) {
            BaseTools.collectStringData(LiveMainActivity.this, "10125", toId + "|" + liveId + "|" + "1" + "| | ");
        }
    }


    /**
     * 统计点击在线人数
     */
    public void collectOnlineCount(String type) {

        // Only live mode records this, passing the caller's type string in the third field.
        if (FLAG_PLAYER.equals(flag)) {
            BaseTools.collectStringData(LiveMainActivity.this, "10127", " |" + liveId + "|" + type + "| | ");
        }
    }

    /**
     * 统计点击全屏按钮
     */
    public void collectFullScreen() {
        // Same pattern as the anchor records: the first field is left blank and the third is "0"
        // for live or "1" for replay.
        if (FLAG_PLAYER.equals(flag)) {
            BaseTools.collectStringData(LiveMainActivity.this, "10129", " |" + liveId + "|"+"0"+"| | ");
        } else if (FLAG_PLAYBACK.equals(flag)) {
            BaseTools.collectStringData(LiveMainActivity.this, "10129", " |" + liveId + "|"+"1"+"| | ");
        }
    }
}
