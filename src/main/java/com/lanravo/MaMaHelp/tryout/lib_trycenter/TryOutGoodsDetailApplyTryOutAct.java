/*
 * Shows one trial product's detail page and runs every action on it: applying, booking a reminder,
 * commenting, sharing, and step tasks with screenshot uploads. getDatasApplyTryOut fetches the
 * detail on an executor thread and parses it into tryoutGoodsDetail, taskMini and conditionList.
 * It then posts message 0 to MyHandler, which rebuilds the whole screen on the main thread from
 * the status code and the time window. The same handler runs the banner's auto-advance loop
 * (TYPE_START), and message 2 hands an uploaded screenshot's address on to uploadUrl. onClick acts
 * on state the last refresh left behind (btn_status, goodState, wechat_number, seePicStr), and a
 * posted comment, a finished upload or a RESULT_OK return from the apply or share screens triggers
 * getDatasApplyTryOut(true) again.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;
import cn.lmbang.common.uimodule.slider.SliderAdapter;
import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;
import cn.lmbang.common.uimodule.slider.Tricks.InfinitePagerAdapter;

import com.google.gson.Gson;
import com.luck.picture.lib.model.PhotoSelectorManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatevex.weibo.util.TextUtil;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.GeneralBigPicModeActivity;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.tryout.TryOutMyViewGroup;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.tryout.tryoutAdapter.TryOutGoodsDetailsCommentAdapter;
import com.lanravo.MaMaHelp.tryout.tryoutController.CountDownHandler;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.AdPagerAdapter;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.SpannableStringUtils;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_share.utils.ShareWxMenu;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.lib_tryoutcenter.view.LamaScrollView;
import com.lanravo.lib_tryoutcenter.view.TryoutDetailsTaskUserList;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.BannerViewPager;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.mallLib.base.view.MyListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试用申请界面
 */
public class TryOutGoodsDetailApplyTryOutAct extends LmbBaseActivity implements CountDownHandler.CountDownCallback {
    private ImageView btnBack;
    /**
     * Message code that MyHandler treats as the banner auto-advance tick; any other code takes the
     * data branch. It only has to differ from 0, 1 and 2, the data codes handleMessage switches
     * on.
     */
    private static final int TYPE_START = 9999;
    private BannerViewPager viewpager;
    /**
     * Created in initView before the first fetch, because both the fetch thread and the upload
     * thread post their results through it.
     */
    private MyHandler handler;
    /**
     * Written on the executor thread by getDatasApplyTryOut and read on the main thread by the
     * handler and the click handlers; it stays null until the first successful fetch.
     */
    private TryoutGoodsDetailParser tryoutGoodsDetail;
    /**
     * timeStamp is the server timestamp string from the last detail response; the handler parses
     * it as the current time, in seconds, when it places the page in its time window.
     */
    private String tryoutGoodsId,timeStamp;
    /**
     * Banner auto-advance delay in milliseconds, used by the TYPE_START loop and again when any
     * page change restarts the timer.
     */
    private int timer = 3000;
    private RadioGroup llPoint;
    /**
     * Created with this activity as its callback, so ticks arrive in onCountDown and the end
     * arrives in onCountDownFinished; the handler calls stop before each start, so a refresh
     * replaces a running countdown instead of adding a second one.
     */
    private CountDownHandler mCountDownHandler = new CountDownHandler(this);
    private TextView remain_tv, remain_num_tv, old_price_tv, looked_num, commitment_num, count_down_time,
            see_goods, apply_num_tv, sucess_user_title_tv, goods_name_tv, click_more_tv, count_down_time_not_start_tv, process_tv;
    private EditText comments_et;
    private LinearLayout goods_detail_content_ll, apply_condition_ll, user_look_more_ll,apply_sucess_user_title_ll;
    private ImageView iv_tryout_seond_step, mBusinessLoadMore;
    private RelativeLayout click_more_ll, business_registration, old_price_rl;
    /**
     * goodState is the parsed status code that picks the bottom bar layout; onLine is 0, 1 or 2
     * for before start, running and ended, set in the handler by comparing nowTime with startTime
     * and endTime.
     */
    private int goodState,onLine;
    /**
     * These times are server values in seconds: the handler and onCountDownFinished multiply their
     * differences by 1000 before starting the millisecond countdown.
     */
    private long endTime;
    private long nowTime;
    /**
     * Copy of taskMini.btn_status from the last refresh. onClick branches on it for both task
     * buttons: 1 opens the share menu, 3 picks a screenshot, 4 shows the uploaded one, and 2 does
     * nothing.
     */
    private int btn_status;
    private long startTime;
    private MyGridView gridView;
    /**
     * Rebuilt on each refresh that has successful users; it holds the same list object as
     * sucessList, so clearing and refilling that list changes what the grid shows.
     */
    private UserAdapter userAdapter;
    private Button commit_btn;
    private LamaScrollView scrollView1;
    private LayoutInflater inflater;
    private LinearLayout lay_tryout_second_step_ll;
    private MyListView detail_reply_lv;
    private TryOutMyViewGroup my_group;
    private LinearLayout user_comment_all_ll;
    private TryOutGoodsDetailsCommentAdapter commentAdapter;
    private TextView goods_detail_tv;
    private TextView more_commitment_tv;
    private TextView comment_user_num_tv;
    private String wechat_number;
    private TextView mTxt_xiaobian_weixin, mTxt_copy, mTxt_task_desc, mTxt_ok_go;
    private ImageView mIv_img_icon;
    private LinearLayout mLl_task_layout;
    /**
     * Parsed from the response's task object, or null when there is none; a non-null value turns
     * on the step-task card and fills the status-30 panel text.
     */
    private TryoutGoodsDetailTaskMini taskMini;
    private TryoutDetailsTaskUserList user_header_layout;
    private ProgressBar mProgressbar_send;
    private RelativeLayout mRl_apply_status_layout;
    private TextView mTxt_exchange_title, mTxt_exchange_desc, mTxt_exchange_apply_tryout;
    private ImageView mIv_sucess_arrow;
    private ImageView mIv_img_bottom_icon;
    private TextView mTxt_bottom_copy;
    private RelativeLayout mRl_bottom_tips_layout;
    private TextView mTxt_bottom_red_text;
    private TextView mTxt_day_text;
    private View vertical_line_view;
    private TextView mTxt_exchange_num;
    private ProgressBar mProgressbar_bottom_send;
    private ImageView ivShare;

    /**
     * Screenshot URL from the last refresh, shown full screen when btn_status is 4; if it is
     * empty, that tap does nothing.
     */
    private String seePicStr;
    /**
     * Request code shared by the share dialog, the native apply screen and the web apply screen; a
     * RESULT_OK return under it makes onActivityResult grey out the apply button and refresh.
     */
    private int JUMPTOPRONOUNCE = 1003;
    private Tencent mTencent;
    private LinearLayout mLl_bottom_status_layout;
    private ImageView ivFreePay;
    private SmartRefreshLayout refresh_root;
    /**
     * Set once the handler finishes its first message. Until then onResume skips collectData and
     * the handler sends it instead, so the detail event goes out once per load or resume rather
     * than twice on first open.
     */
    private boolean isLoad = false;
    private ClickScreenToReload clickScreenToReload1;
    private Intent intent;
    private Activity activity;
    private TextView mTxt_apply_btn;
    /**
     * Set only when the launch intent carries it. A non-empty value switches the page into
     * exchange mode: it hides the process link, adds exchange_id to the detail and apply requests,
     * and shows exchange counts in place of view and comment counts.
     */
    private String exchange_id;
    private TextView details_tv;

    /**
     * Rebuilt on every fetch from the condition object's lv, doren, fansnum and baby_age strings,
     * in that order, skipping empty ones; the handler turns each entry into a coloured tag.
     */
    private ArrayList<String> conditionList;
    //成功申请用户
    private ArrayList<TryoutGoodsDetailParser.SuccessUsers> sucessList = new ArrayList<TryoutGoodsDetailParser.SuccessUsers>();
    WebView webView;
    /**
     * Static, so startThisAct can set it before the new activity exists; getLocation reads it
     * after a load and clears it, so the scroll to the comments happens once per such start.
     */
    private static boolean isScroll;

    /**
     * Binds every view, applies skin colours and click listeners, and wires both reload paths. It
     * must run before initData and the first fetch, because both use the views and the handler
     * created here.
     */
    private void initView() {
        handler = new MyHandler(this);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        inflater = LayoutInflater.from(this);
        mBusinessLoadMore = (ImageView) findViewById(R.id.mBusinessLoadMore);
        user_look_more_ll = (LinearLayout) findViewById(R.id.user_look_more_ll);
        vertical_line_view = findViewById(R.id.vertical_line_view);
        ivFreePay = (ImageView) findViewById(R.id.iv_detail_free_pay);
        scrollView1 = (LamaScrollView) findViewById(R.id.scrollView1);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        apply_condition_ll = (LinearLayout) findViewById(R.id.apply_condition_ll);
        more_commitment_tv = (TextView) findViewById(R.id.more_commitment_tv);
        sucess_user_title_tv = (TextView) findViewById(R.id.sucess_user_title_tv);
        process_tv = (TextView) findViewById(R.id.process_tv);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        mLl_bottom_status_layout = (LinearLayout) findViewById(R.id.ll_bottom_status_layout);
        mTxt_apply_btn = (TextView) findViewById(R.id.txt_apply_btn);

        btnBack.setBackgroundResource(R.drawable.lmall_tryout_new_goods_back_normal);
        ivShare.setBackgroundResource(R.drawable.lmall_tryout_new_goods_share_normal);
        refresh_root = (SmartRefreshLayout) findViewById(R.id.refresh_root);
        // 设置头部
        viewpager = (BannerViewPager) findViewById(R.id.viewpager);
        llPoint = (RadioGroup) findViewById(R.id.llPoint);
        count_down_time_not_start_tv = (TextView) findViewById(R.id.count_down_time_not_start_tv);
        goods_name_tv = (TextView) findViewById(R.id.goods_name_tv);
        remain_tv = (TextView) findViewById(R.id.remain_tv);
        remain_num_tv = (TextView) findViewById(R.id.remain_num_tv);
        old_price_rl = (RelativeLayout) findViewById(R.id.old_price_rl);
        old_price_tv = (TextView) findViewById(R.id.old_price_tv);
        count_down_time = (TextView) findViewById(R.id.count_down_time);
        see_goods = (TextView) findViewById(R.id.see_goods);
        looked_num = (TextView) findViewById(R.id.looked_num);
        commitment_num = (TextView) findViewById(R.id.commitment_num);
        apply_num_tv = (TextView) findViewById(R.id.apply_num_tv);
        lay_tryout_second_step_ll = (LinearLayout) findViewById(R.id.lay_tryout_second_step_ll);
        click_more_ll = (RelativeLayout) findViewById(R.id.click_more_ll);
        business_registration = (RelativeLayout) findViewById(R.id.lay_business_registration);
        iv_tryout_seond_step = (ImageView) findViewById(R.id.iv_tryout_seond_step);
        my_group = (TryOutMyViewGroup) findViewById(R.id.my_group);
        user_comment_all_ll = (LinearLayout) findViewById(R.id.user_comment_all_ll);
        comment_user_num_tv = (TextView) findViewById(R.id.comment_user_num_tv);
        detail_reply_lv = (MyListView) findViewById(R.id.detail_reply_lv);
        comments_et = (EditText) findViewById(R.id.comments_et);
        commit_btn = (Button) findViewById(R.id.commit_btn);
        apply_sucess_user_title_ll = (LinearLayout) findViewById(R.id.apply_sucess_user_title_ll);
        gridView = (MyGridView) findViewById(R.id.gridView);
        goods_detail_content_ll = (LinearLayout) findViewById(R.id.goods_detail_content_ll);
        goods_detail_tv = (TextView) findViewById(R.id.goods_detail_tv);
        click_more_tv = (TextView) findViewById(R.id.click_more_tv);
        clickScreenToReload1 = (ClickScreenToReload) findViewById(R.id.clickScreenToReload1);
        //设置皮肤颜色
        see_goods.setTextColor(SkinUtil.getColorByName("red_1"));
        commit_btn.setTextColor(SkinUtil.getColorByName("red_1"));
        remain_tv.setTextColor(SkinUtil.getColorByName("red_1"));
        remain_num_tv.setTextColor(SkinUtil.getColorByName("red_1"));
        count_down_time.setTextColor(SkinUtil.getColorByName("red_1"));
        mTxt_apply_btn.setBackgroundColor(SkinUtil.getColorByName("red_1"));


        //分阶段
        mLl_task_layout = (LinearLayout) findViewById(R.id.ll_task_layout);
        mIv_img_icon = (ImageView) findViewById(R.id.iv_img_icon);
        mTxt_xiaobian_weixin = (TextView) findViewById(R.id.txt_xiaobian_weixin);
        mTxt_copy = (TextView) findViewById(R.id.txt_copy);
        mTxt_task_desc = (TextView) findViewById(R.id.txt_task_desc);
        user_header_layout = (TryoutDetailsTaskUserList) findViewById(R.id.user_header_layout);
        mTxt_ok_go = (TextView) findViewById(R.id.txt_ok_go);
        mProgressbar_send = (ProgressBar) findViewById(R.id.progressbar_send);
        mTxt_copy.setOnClickListener(this);
        mTxt_ok_go.setOnClickListener(this);
        //兑换申请中
        mRl_apply_status_layout = (RelativeLayout) findViewById(R.id.rl_apply_status_layout);
        mTxt_exchange_title = (TextView) findViewById(R.id.txt_exchange_title);
        mTxt_exchange_desc = (TextView) findViewById(R.id.txt_exchange_desc);
        mTxt_exchange_apply_tryout = (TextView) findViewById(R.id.txt_exchange_apply_tryout);
        mIv_sucess_arrow = (ImageView) findViewById(R.id.iv_sucess_arrow);
        mIv_img_bottom_icon = (ImageView) findViewById(R.id.iv_img_bottom_icon);
        mTxt_bottom_copy = (TextView) findViewById(R.id.txt_bottom_copy);
        mRl_bottom_tips_layout = (RelativeLayout) findViewById(R.id.rl_bottom_tips_layout);
        mTxt_bottom_red_text = (TextView) findViewById(R.id.txt_bottom_red_text);
        mTxt_day_text = (TextView) findViewById(R.id.txt_day_text);
        mTxt_exchange_num = (TextView) findViewById(R.id.txt_exchange_num);
        mProgressbar_bottom_send = (ProgressBar) findViewById(R.id.progressbar_bottom_send);
        details_tv = (TextView) findViewById(R.id.details_tv);

        mTxt_exchange_apply_tryout.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        more_commitment_tv.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        see_goods.setOnClickListener(this);
        refresh_root.setEnableFooterFollowWhenLoadFinished(false);
        commit_btn.setOnClickListener(this);
        user_look_more_ll.setOnClickListener(this);
        details_tv.setOnClickListener(this);
        click_more_ll.setOnClickListener(this);
        business_registration.setOnClickListener(this);
        mTxt_apply_btn.setOnClickListener(this);
        mRl_apply_status_layout.setOnClickListener(this);
        mTxt_bottom_copy.setOnClickListener(this);
        // Sets the banner height to the screen width minus 60 dp, so a 1080-pixel-wide screen at
        // density 3 gets 1080 − 180 = 900 pixels. The params object is changed in place before the
        // first layout pass.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
        lp.height = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(60);
        // Retry from the error screen repeats the full-screen load (pullToFresh false), while a
        // pull gesture refreshes with the content left visible (pullToFresh true).
        clickScreenToReload1.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getDatasApplyTryOut(false);
            }
        });
        refresh_root.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDatasApplyTryOut(true);
            }
        });
    }

    /**
     * 打开试用详情页
     *
     * @param activity
     * @param tryId
     */
    public static void startThisAct(Context activity, String tryId,String exchange_id,boolean isScroll) {
        if (TextUtils.isEmpty(tryId) || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TryOutGoodsDetailApplyTryOutAct.class);
        intent.putExtra("tryId", tryId);
        intent.putExtra("exchange_id", exchange_id);
        activity.startActivity(intent);

        TryOutGoodsDetailApplyTryOutAct.isScroll = isScroll;
    }

    /**
     * 打开试用详情页
     *
     * @param activity
     * @param tryId
     */
    public static void startActivity(Context activity, String tryId) {
        Intent intent = new Intent(activity, TryOutGoodsDetailApplyTryOutAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tryId", tryId);
        activity.startActivity(intent);
    }

    /**
     * Called at the end of every handled data message. When isScroll is set, it posts the scroll
     * so it runs after the rebuilt views are laid out, scrolls to the comment block's on-screen
     * position, and clears the flag so later refreshes stay where they are.
     */
    protected void getLocation() {
        if (isScroll) {
            scrollView1.post(new Runnable() {
                @Override
                public void run() {
                    int[] a = new int[2];
                    user_comment_all_ll.getLocationOnScreen(a);
                    int x = a[0];
                    int y = a[1];
                    scrollView1.scrollTo(x, y);

                    isScroll = false;
                }
            });
        }
    }

    /**
     * Order matters: initView creates the handler and the views, initData reads the trial id and
     * exchange id that the request needs, and only then does the first full-screen load start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.lmall_tryout_goods_detail_apply_act);
        initView();
        initData();
        getDatasApplyTryOut(false);
    }

    /**
     * 显示已预约提醒
     */
    private void hasAppointmentRemainer() {
        mTxt_apply_btn.setText("已预约");
        mTxt_apply_btn.setBackgroundColor(0xffe8e8e9);
        mTxt_apply_btn.setTextColor(0xffaaaaaa);
    }

    /**
     * 显示预约提醒
     */
    private void appointmentRemainer() {
        mTxt_apply_btn.setText("预约提醒");
        mTxt_apply_btn.setBackgroundColor(0xff88e2d6);
        mTxt_apply_btn.setTextColor(0xffffffff);
    }


    /**
     * Reads the trial id and the optional exchange id from the launch intent. exchange_id stays
     * null when the extra is absent, which TextUtils.isEmpty treats as empty, so the process link
     * is then shown.
     */
    private void initData() {
        intent = getIntent();
        if (intent != null) {
            tryoutGoodsId = intent.getStringExtra("tryId");
            if (intent.hasExtra("exchange_id")) {
                exchange_id = intent.getStringExtra("exchange_id");
            }
        }
        if (!TextUtils.isEmpty(exchange_id)) {
            details_tv.setVisibility(View.GONE);
        } else {
            details_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches by comparing the tapped view with the bound fields; most branches also send an
     * analytics event with a fixed code after the action they belong to.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnBack) {
            finish();
        } else if (v == details_tv) {
            intentTryoutStep();
        } else if (v == business_registration) {
            //商家报名
            intentBusinessRegistration();
        } else if (v == user_look_more_ll) {
            //更多试用用户
            openOrCollapeUserFace();
            AnalyticsEvent.applyDetailAnalyticsEventNew(activity, "8");
        } else if (v == click_more_ll) {
            //查看更多
            intentGoodsDetail();
            AnalyticsEvent.applyDetailAnalyticsEventNew(activity, "9");
            TryoutTools.collectTryoutBtnStringDataWithSource(this, "SYZXB_APPLYDETAIL", null, "CHECKGOODS", "1");
        } else if (v == see_goods) {
            intentGoodsDetail();
            AnalyticsEvent.secondGrabDetailAnalyticsEvent(activity, "7");
            TryoutTools.collectTryoutBtnStringDataWithSource(this, "SYZXB_APPLYDETAIL", null, "CHECKGOODS", "1");
        } else if (v == commit_btn) {
            //发表评论方法
            String content = EmojiUtils.convertTag5(comments_et.getText().toString(), TryOutGoodsDetailApplyTryOutAct.this);
            content = content.trim();
            if (!TextUtils.isEmpty(content)) {
                commit(content);
            } else {
                showShortToast("输入框不能为空");
            }
        } else if (v == ivShare) {//分享按钮
            showShareDialog();
            AnalyticsEvent.applyDetailAnalyticsEventNew(activity, "11");
        } else if (v == more_commitment_tv) {
            //更多承诺
            if (!TextUtils.isEmpty(tryoutGoodsDetail.tid)) {
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(activity, tryoutGoodsDetail.tid, 0, 21);
            }
            AnalyticsEvent.applyDetailAnalyticsEventNew(activity, "6");
        } else if (v == mTxt_copy || v == mTxt_bottom_copy) {
            //复制
            if (!TextUtils.isEmpty(wechat_number)) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, wechat_number);
                cmb.setPrimaryClip(clip);
                LmbToast.makeText(TryOutGoodsDetailApplyTryOutAct.this, "复制成功", Toast.LENGTH_LONG).show();
            } else {
                LmbToast.makeText(TryOutGoodsDetailApplyTryOutAct.this, "小编微信为空", Toast.LENGTH_LONG).show();
            }
        } else if (v == mTxt_ok_go) {
            //任务按钮
            int curStatus = btn_status;
            if (curStatus > 0) {
                ToolCollecteData.collectStringData(this, "10448", tryoutGoodsId + "|" + curStatus + "|1| | ");
            }
            if (btn_status == 1) {
                showShareMenu();
            } else if (btn_status == 2) {

            } else if (btn_status == 3) {
                //上传截图
                showPicDialog();
            } else if (btn_status == 4) {
                //查看截图
                if (TextUtils.isEmpty(seePicStr)) {
                    return;
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(seePicStr);
                    GeneralBigPicModeActivity.startGeneralBigPicModeActivity(this, list, 0);
                }
            }
        } else if (v == mTxt_exchange_apply_tryout) {
            //任务按钮
            int curStatus = btn_status;
            if (curStatus > 0) {
                ToolCollecteData.collectStringData(this, "10448", tryoutGoodsId + "|" + curStatus + "|2| | ");
            }
            if (btn_status == 1) {
                showShareMenu();
            } else if (btn_status == 2) {
            } else if (btn_status == 3) {
                //上传截图
                showPicDialog();
            } else if (btn_status == 4) {
                //查看截图
                if (TextUtils.isEmpty(seePicStr)) {
                    return;
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(seePicStr);
                    GeneralBigPicModeActivity.startGeneralBigPicModeActivity(this, list, 0);
                }
            } else {
                ToolCollecteData.collectStringData(this, "10450", tryoutGoodsId + "|" + goodState + "|" + exchange_id + "| | ");
                TryoutApplyListActivity.startTryoutApplyListAct(activity);
            }
        } else if (v == mTxt_apply_btn) {
            //申请
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                mLoginDialog.setType(47).showDialog();
                return;
            }
            // Status 3 toggles a reminder instead of applying. The button is made unclickable here
            // and clickable again by appointment or unAppointment once the server returns ret 0,
            // which blocks repeat taps while the request runs.
            if (tryoutGoodsDetail.status.equals("3")) {
                v.setClickable(false);
                if (tryoutGoodsDetail.iszeroremind.equals("0")) {
                    //未预约
                    appointment(v);
                    AnalyticsEvent.applyDetailAnalyticsEvent(activity, "8");
                } else if (tryoutGoodsDetail.iszeroremind.equals("1")) {
                    //已预约
                    unAppointment(v);
                }
            } else {//申请试用
                // Any other status goes straight to apply, which picks the native or the web form
                // from the server reply.
                apply();
                AnalyticsEvent.applyDetailAnalyticsEvent(this, "1");
            }

        } else if (v == mRl_apply_status_layout) {
            //申请情况
            if (goodState == 10) {
                //申请成功
                Intent intent = new Intent(this, TryOutGoodsGetSucessApplyTryOutAct.class);
                intent.putExtra("tryoutGoodsId", tryoutGoodsId);
                startActivity(intent);
            }
            AnalyticsEvent.applyDetailAnalyticsEvent(this, "4");
            AnalyticsEvent.applySucessAnalyticsEvent(this, "2");
        }
    }

    /**
     * Shares the trial to a friend through ShareWxMenu, using the server's share icon, URL and
     * text. The share title is cut to its first 200 characters, so a 250-character text sends
     * characters 0 to 199. Any exception while building or sending the share is printed and
     * swallowed, so the tap then shows nothing.
     */
    public void showShareMenu() {
        String iconUrl = "";
        String shareUrl = "";
        if (tryoutGoodsDetail != null) {
            iconUrl = tryoutGoodsDetail.share_icon;
            shareUrl = "";
            if (!TextUtils.isEmpty(tryoutGoodsDetail.share_url)) {
                shareUrl = tryoutGoodsDetail.share_url;
            }
        }
        try {
            String title = tryoutGoodsDetail.share_text;
            String shareTitle = tryoutGoodsDetail.share_text;
            if (!TextUtils.isEmpty(shareTitle) && shareTitle.length() > 200) {
                shareTitle = shareTitle.substring(0, 200);
            }
            ShareWxMenu.shareToWxFriendImmediate(TryOutGoodsDetailApplyTryOutAct.this, tryoutGoodsId, title, shareTitle, iconUrl, "", shareUrl,
                    1024, tryoutGoodsId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick one picture: no GIFs, at most 10 × 1024 × 1024 = 10,485,760 bytes,
     * compressed. Only a result of exactly one item with a non-empty path starts an upload; that
     * hides both task buttons and shows both progress bars.
     */
    private void showPicDialog() {
        PhotoSelectorManager.getInstance()
                .setGifMaxCount(0)
                .picMaxSize(10 * 1024 * 1024)
                .setCompress(true)
                .selectPhoto(this, 1, new PhotoSelectorManager.OnResultCallback() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result != null && result.size() > 0) {
                            if (result.size() == 1) {
                                final String path = result.get(0).getPath();
                                if (!TextUtils.isEmpty(path)) {
                                    mTxt_ok_go.setVisibility(View.GONE);
                                    mTxt_exchange_apply_tryout.setVisibility(View.GONE);
                                    mProgressbar_send.setVisibility(View.VISIBLE);
                                    mProgressbar_bottom_send.setVisibility(View.VISIBLE);
                                    // uploadPic blocks on the network, so it runs on the executor.
                                    // Its result, which may be empty, comes back to the main
                                    // thread as handler message 2 because views may only be
                                    // touched there.
                                    executorService.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            String originalStr = uploadPic(path);
                                            Message message = handler.obtainMessage();
                                            message.obj = originalStr;
                                            message.what = 2;
                                            handler.sendMessage(message);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Second upload step: sends the stored picture address for this trial to the server. On ret 0
     * it restores the buttons and refreshes in place, so btn_status and the screenshot URL update.
     * A parse failure or a network error restores the buttons and shows the failure toast.
     */
    private void uploadUrl(String original) {
        GetRequest request = OkGo.get(BaseDefine.host + "/trycenter-goods/upload");
        request.params("mvc", "1", new boolean[0]);
        request.params("pic", original, new boolean[0]);
        request.params("id", tryoutGoodsId, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                    if ("0".equals(result.ret)) {
                        mProgressbar_send.setVisibility(View.GONE);
                        mProgressbar_bottom_send.setVisibility(View.GONE);
                        mTxt_exchange_apply_tryout.setVisibility(View.VISIBLE);
                        mTxt_ok_go.setVisibility(View.VISIBLE);
                        getDatasApplyTryOut(true);
                        LmbToast.makeText(TryOutGoodsDetailApplyTryOutAct.this, "上传成功", Toast.LENGTH_LONG).show();
                    } else {
                        LmbToast.makeText(TryOutGoodsDetailApplyTryOutAct.this, "上传失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    mProgressbar_send.setVisibility(View.GONE);
                    mProgressbar_bottom_send.setVisibility(View.GONE);
                    mTxt_exchange_apply_tryout.setVisibility(View.VISIBLE);
                    mTxt_ok_go.setVisibility(View.VISIBLE);
                    LmbToast.makeText(TryOutGoodsDetailApplyTryOutAct.this, "上传失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mProgressbar_send.setVisibility(View.GONE);
                mProgressbar_bottom_send.setVisibility(View.GONE);
                mTxt_exchange_apply_tryout.setVisibility(View.VISIBLE);
                mTxt_ok_go.setVisibility(View.VISIBLE);
                LmbToast.makeText(TryOutGoodsDetailApplyTryOutAct.this, "上传失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Blocking multipart POST of the picture file under category topic, with 60-second connect,
     * read and write timeouts. It returns the original field of the first element of the returned
     * data array, or an empty string when the path is empty, the file is missing, the reply is
     * empty, ret is not 0, the array is empty, or anything throws.
     */
    private String uploadPic(String path) {
        File pictureFile = null;
        if (!ToolString.isEmpty(path)) {
            pictureFile = new File(path);
        }
        String original = "";
        if (pictureFile != null && pictureFile.exists()) {
            PostRequest request = OkGo.post(BaseDefine.host + BaseDefine.upload_picture);
            request.params("file", pictureFile);
            request.params("category", "topic", new boolean[0]);
            request.connTimeOut(60 * 1000);
            request.readTimeOut(60 * 1000);
            request.writeTimeOut(60 * 1000);

            try {
                Response response = request.execute();
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String bodyString = body.string();
                        if (!TextUtils.isEmpty(bodyString)) {
                            LmbRequestResult result = ToolOthers.getJsonResult(bodyString, JSONArray.class);
                            if ("0".equals(result.ret) && result.data != null && ((JSONArray) result.data).length() > 0) {
                                original = ((JSONArray) result.data).optJSONObject(0).optString("original");
                            }
                        }
                        // Closing the body releases the response's connection once its text has
                        // been read.
                        body.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return original;
    }

    /**
     * Opens the app's general share dialog with the goods name, the share URL and the first
     * thumbnail, or an empty image URL when there is none; it does nothing before the first load.
     * The result comes back under JUMPTOPRONOUNCE.
     */
    private void showShareDialog() {
        if (tryoutGoodsDetail == null) {
            return;
        }
        String imgUrl = "";
        if (tryoutGoodsDetail.goods_thumb != null && tryoutGoodsDetail.goods_thumb.size() > 0) {
            imgUrl = tryoutGoodsDetail.goods_thumb.get(0).picture;
        }
        AppManagerWrapper.getInstance().getAppManger().shareMasterDialog(this, mTencent, tryoutGoodsDetail.goods_name,
                tryoutGoodsDetail.share_url, imgUrl,
                "11", JUMPTOPRONOUNCE, tryoutGoodsId
        );
    }

    /**
     * Every result first goes to Tencent so its share callbacks can complete; exceptions there are
     * printed and ignored so the check below still runs. A RESULT_OK under JUMPTOPRONOUNCE, used
     * by the share dialog and both apply screens, shows the apply button in grey, hides the status
     * panel and refreshes in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestCode == JUMPTOPRONOUNCE && resultCode == Activity.RESULT_OK) {
            mTxt_apply_btn.setVisibility(View.VISIBLE);
            mRl_apply_status_layout.setVisibility(View.GONE);
            // The refresh is asynchronous, so the grey colours set next stay until the handler
            // rebuilds the bottom bar from the new status.
            getDatasApplyTryOut(true);
            mTxt_apply_btn.setTextColor(0xff888888);
            mTxt_apply_btn.setBackgroundColor(0xffeeeded);
        }
    }

    /**
     * 发表评论方法
     */
    private void commit(String commentStr) {
        showLoadingDialog(this);
        PostRequest request = OkGo.post(BaseDefine.host + "/topic/comment/new");
        request.params("tid", tryoutGoodsDetail.tid, new boolean[0]);
        request.params("content", commentStr, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response r) {
                dismissLoading(TryOutGoodsDetailApplyTryOutAct.this);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ret = jsonObject.optString("ret");
                    String msg = jsonObject.optString("msg");
                    if (ret.equals("0")) {
                        comments_et.setText("");
                        showShortToast("评论成功");
                        getDatasApplyTryOut(true);
                        AnalyticsEvent.applyDetailAnalyticsEventNew(activity, "5");
                    } else {
                        showShortToast(msg);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoading(TryOutGoodsDetailApplyTryOutAct.this);
                showShortToast("评论失败");
            }
        });
    }

    /**
     * 申请成功用户头像的展开或收起
     */
    private synchronized void openOrCollapeUserFace() {
        ValueAnimator animator;
        if (!userAdapter.getIsShowAll()) {
            animator = ObjectAnimator.ofFloat(mBusinessLoadMore, "rotation",
                    0.0F, 90.0F);
        } else {
            animator = ObjectAnimator.ofFloat(mBusinessLoadMore, "rotation",
                    90.0F, 0.0F);
        }
        animator.setDuration(500);
        animator.start();
        userAdapter.isShowAll();
    }

    /**
     * Fetches and parses the detail off the main thread, then hands it to MyHandler as message 0.
     * pullToFresh false first covers the content with the loading screen; true keeps the content
     * visible under the pull header. tryoutGoodsDetail, taskMini, conditionList and timeStamp are
     * written on the executor thread and read by the handler after the message is sent.
     */
    private void getDatasApplyTryOut(final boolean pullToFresh) {
        if (!pullToFresh) {
            clickScreenToReload1.setVisibility(View.VISIBLE);
            clickScreenToReload1.setLoading();
            refresh_root.setVisibility(View.GONE);
            mLl_bottom_status_layout.setVisibility(View.GONE);
        }
        getTitleHeaderBar().setVisibility(View.GONE);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // LinkedHashMap keeps id, mvc and the optional exchange_id in insertion order
                    // when they are passed to HttpRequest.sendGetRequestWithMd5NEW.
                    LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();
                    para.put("id", tryoutGoodsId);
                    para.put("mvc", "1");
                    if (!TextUtils.isEmpty(exchange_id)) {
                        para.put("exchange_id", exchange_id);
                    }
                    String resultJson = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsDetailApplyTryOutAct.this, BaseDefine.host + "/trycenter-goods/detail", para);
                    // A null or empty response sets the reload view to its failure state and
                    // returns without sending a message, so the handler's refresh-finishing steps
                    // do not run.
                    if (resultJson == null || "".equals(resultJson)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clickScreenToReload1.setloadfail();
                            }
                        });
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(resultJson);
                    String ret = jsonObject.optString("ret");
                    String msg = jsonObject.optString("msg");
                    timeStamp = jsonObject.optString("timestamp");
                    // Only ret 0 with a non-null data object counts as success; anything else
                    // shows the failure screen together with the title bar, so the back button is
                    // reachable.
                    if ("0".equals(ret) && jsonObject.has("data")
                            && jsonObject.optJSONObject("data") != null) {
                        //解析数据
                        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                        JSONObject condition = dataJsonObject.optJSONObject("condition");
                        conditionList = new ArrayList<>();
                        String lv = condition.optString("lv");
                        if (!TextUtils.isEmpty(lv)) {
                            conditionList.add(lv);
                        }
                        String doren = condition.optString("doren");
                        if (!TextUtils.isEmpty(doren)) {
                            conditionList.add(doren);
                        }
                        String fansnum = condition.optString("fansnum");
                        if (!TextUtils.isEmpty(fansnum)) {
                            conditionList.add(fansnum);
                        }
                        String babyAge = condition.optString("baby_age");
                        if (!TextUtils.isEmpty(babyAge)) {
                            conditionList.add(babyAge);
                        }

                        // task is parsed only when it is a JSON object. An absent key or a value
                        // of any other type clears taskMini, so a previous refresh's task card is
                        // removed.
                        if (dataJsonObject.has("task") && dataJsonObject.get("task") instanceof JSONObject) {
                            taskMini = TryoutGoodsDetailTaskMini.paseJsonData(dataJsonObject.optJSONObject("task"));
                        } else {
                            taskMini = null;
                        }
                        String data = dataJsonObject.toString();
                        Gson gson = new Gson();
                        // Gson maps the same data object again into TryoutGoodsDetailParser;
                        // taskMini and conditionList come from the hand parsing above.
                        tryoutGoodsDetail = gson.fromJson(data, TryoutGoodsDetailParser.class);
                        Message msgMessage = handler.obtainMessage();
                        msgMessage.obj = tryoutGoodsDetail;
                        msgMessage.what = 0;
                        Bundle bundle = new Bundle();
                        // The handler only checks that this key exists, not its value, so every
                        // message 0 finishes the refresh layout, including the first full-screen
                        // load.
                        bundle.putBoolean("pullToFresh", pullToFresh);
                        msgMessage.setData(bundle);
                        handler.sendMessage(msgMessage);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //显示连接失败页面
                                clickScreenToReload1.setVisibility(View.VISIBLE);
                                getTitleHeaderBar().setVisibility(View.VISIBLE);
                                clickScreenToReload1.setloadfail();
                            }
                        });
                    }
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //显示连接失败页面
                            clickScreenToReload1.setVisibility(View.VISIBLE);
                            getTitleHeaderBar().setVisibility(View.VISIBLE);
                            clickScreenToReload1.setloadfail();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Main-thread handler for the banner tick and the three data messages. It reaches the activity
     * only through a WeakReference, so delayed ticks left in the queue do not keep a finished
     * activity alive; once the reference is cleared, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<TryOutGoodsDetailApplyTryOutAct> ref;

        private MyHandler(TryOutGoodsDetailApplyTryOutAct activity) {
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TryOutGoodsDetailApplyTryOutAct activity = ref.get();
            if (activity == null) {
                return;
            }
            // Auto-advance: moves to the next virtual page and queues the next tick timer
            // milliseconds later, so the loop keeps itself going while the activity is alive.
            if (msg.what == TYPE_START) {
                //自动轮播到下一页
                int nextItem = activity.viewpager.getCurrentItem() + 1;
                activity.viewpager.setCurrentItem(nextItem);
                sendEmptyMessageDelayed(TYPE_START, activity.timer);
            } else {
                Bundle dataBundle = msg.getData();
                if (dataBundle != null && dataBundle.containsKey("pullToFresh")) {
                    activity.refresh_root.finishRefresh();
                    activity.refresh_root.finishLoadMoreWithNoMoreData();
                    activity.refresh_root.setNoMoreData(true);
                }
                // The first data message sends the detail event; after that onResume sends it.
                if (!activity.isLoad) {
                    activity.collectData();
                }
                // Restores the activity as the bottom task button's listener before each rebuild,
                // because statuses 100 to 105 give it their own listener and a later status would
                // otherwise keep that one.
                activity.mTxt_exchange_apply_tryout.setOnClickListener(activity);
                switch (msg.what) {
                    case 0:
                        //刷新页面的数据
                        TryoutGoodsDetailParser result = (TryoutGoodsDetailParser) msg.obj;
                        // An empty status shows an invalid-goods toast, hides the reload view, and
                        // returns before the rest of the rebuild, including the common steps after
                        // the switch.
                        if (TextUtils.isEmpty(result.status)) {
                            activity.showShortToast("商品已失效");
                            activity.clickScreenToReload1.setVisibility(View.GONE);
                            activity.clickScreenToReload1.setloadEnd();
                            return;
                        }
                        // status, end_time, timestamp and start_time are parsed straight into the
                        // fields that the countdown and the rest of the rebuild use, so they must
                        // be numeric strings.
                        activity.goodState = Integer.parseInt(result.status);//当前状态码
                        activity.endTime = Long.parseLong(result.end_time);// 结束时间
                        activity.nowTime = Long.parseLong(activity.timeStamp);// 当前时段
                        activity.startTime = Long.parseLong(result.start_time);// 开始时段
                        // Places the page in its time window: with start 1000, end 5000 and now
                        // 3000, only the third test matches and onLine becomes 1. When now equals
                        // start or end exactly, no test matches and onLine keeps its previous
                        // value.
                        if (activity.nowTime < activity.startTime) {
                            activity.onLine = 0;  //预告
                        }
                        if (activity.nowTime > activity.endTime) {
                            activity.onLine = 2;  //下线或者是已结束
                        }
                        if (activity.nowTime > activity.startTime && activity.nowTime < activity.endTime) {
                            activity.onLine = 1;  //正在线上
                        }

                        // Restarts the countdown in milliseconds to the next boundary: in case 0,
                        // start 1000 and now 940 give 60 seconds, so 60000 ms ticking every 1000
                        // ms. Case 2 hides both countdown labels; otherwise onCountDown shows the
                        // label that matches onLine.
                        switch (activity.onLine) {
                            case 0:
                                //预告
                                long time = activity.startTime - activity.nowTime;
                                activity.mCountDownHandler.stop();
                                activity.mCountDownHandler.start(1000 * time, 1000);
                                break;
                            case 1:
                                //正在线上
                                long times = activity.endTime - activity.nowTime;
                                activity.mCountDownHandler.stop();
                                activity.mCountDownHandler.start(1000 * times, 1000);
                                break;
                            case 2:
                                //下线或者是已结束
                                activity.count_down_time.setVisibility(View.GONE);
                                activity.count_down_time_not_start_tv.setVisibility(View.GONE);
                                break;
                        }
                        // status_msg supplies the panel text: the first entry becomes titletext,
                        // and the later ones are joined with newlines, with none after the last,
                        // so A, B, C gives title A and description B, newline, C. An empty entry
                        // returns from handleMessage at once, skipping everything after the loop.
                        StringBuffer statTemp = new StringBuffer("");
                        String titletext = null;
                        if (activity.tryoutGoodsDetail.status_msg != null && activity.tryoutGoodsDetail.status_msg.size() > 0) {
                            for (int i = 0; i < activity.tryoutGoodsDetail.status_msg.size(); i++) {
                                String statusString = activity.tryoutGoodsDetail.status_msg.get(i);
                                if (TextUtils.isEmpty(statusString)) {
                                    return;
                                }
                                if (i == 0) {
                                    titletext = statusString;
                                } else if (i != activity.tryoutGoodsDetail.status_msg.size() - 1) {
                                    statTemp.append(statusString + "\n");
                                } else {
                                    statTemp.append(statusString);
                                }

                            }
                        }
                        if (TextUtils.isEmpty(activity.tryoutGoodsDetail.tid)) {
                            activity.more_commitment_tv.setVisibility(View.GONE);
                        } else {
                            activity.more_commitment_tv.setVisibility(View.VISIBLE);
                        }
                        String text = statTemp.toString();

                        // A blank title or description leaves the previous text in place rather
                        // than clearing it.
                        if (!TextUtils.isEmpty(titletext)) {
                            activity.mTxt_exchange_title.setText(titletext);
                        }
                        if (!TextUtils.isEmpty(text)) {
                            activity.mTxt_exchange_desc.setText(text);
                        }
                        /**
                         * 根据状态设置不同的颜色和按钮显示状态
                         */
                        switch (activity.goodState) {
                            // Statuses 1 and 31 show the apply button labelled with titletext and
                            // hide the panel; a tap runs apply.
                            case 1:
                            case 31:
                                activity.mTxt_apply_btn.setVisibility(View.VISIBLE);
                                activity.mRl_apply_status_layout.setVisibility(View.GONE);
                                activity.mTxt_apply_btn.setText(titletext);
                                break;
                            // Statuses 4, 7 and 20 show the panel with its arrow and no task
                            // button. Colours are not set here, so they stay as the layout or a
                            // previous status left them.
                            case 4:
                            case 7:
                            case 20:
                                activity.mTxt_apply_btn.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setVisibility(View.VISIBLE);
                                activity.mTxt_exchange_apply_tryout.setVisibility(View.GONE);
                                activity.mIv_sucess_arrow.setVisibility(View.VISIBLE);
                                activity.mIv_img_bottom_icon.setVisibility(View.GONE);
                                activity.mTxt_bottom_copy.setVisibility(View.GONE);
                                activity.mRl_bottom_tips_layout.setVisibility(View.GONE);
                                break;
                            // These statuses show a grey panel with grey text and no arrow, task
                            // button, copy button or tip row.
                            case 5:
                            case 8:
                            case 9:
                            case 21:
                            case 25:
                                activity.mTxt_apply_btn.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setVisibility(View.VISIBLE);
                                activity.mTxt_exchange_apply_tryout.setVisibility(View.GONE);
                                activity.mIv_sucess_arrow.setVisibility(View.GONE);
                                activity.mIv_img_bottom_icon.setVisibility(View.GONE);
                                activity.mTxt_bottom_copy.setVisibility(View.GONE);
                                activity.mRl_bottom_tips_layout.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setBackgroundColor(0xffeeeded);
                                activity.mTxt_exchange_title.setTextColor(0xff888888);
                                activity.mTxt_exchange_desc.setTextColor(0xff888888);
                                break;
                            // Status 2 shows the panel with a red title and grey description,
                            // without arrow or buttons.
                            case 2:
                                activity.mTxt_apply_btn.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setVisibility(View.VISIBLE);
                                activity.mTxt_exchange_apply_tryout.setVisibility(View.GONE);
                                activity.mIv_sucess_arrow.setVisibility(View.GONE);
                                activity.mIv_img_bottom_icon.setVisibility(View.GONE);
                                activity.mTxt_bottom_copy.setVisibility(View.GONE);
                                activity.mRl_bottom_tips_layout.setVisibility(View.GONE);
                                activity.mTxt_exchange_title.setTextColor(activity.getResources().getColor(R.color.red_1));
                                activity.mTxt_exchange_desc.setTextColor(activity.getResources().getColor(R.color.gray_9));
                                break;
                            // Status 3 labels the button with titletext, then recolours it by
                            // iszeroremind: 0 gives the booking look and 1 the booked look. An
                            // empty iszeroremind returns from handleMessage here, before the
                            // banner and the rest of the page are filled.
                            case 3:
                                //申请
                                activity.mTxt_apply_btn.setVisibility(View.VISIBLE);
                                activity.mRl_apply_status_layout.setVisibility(View.GONE);
                                activity.mTxt_apply_btn.setText(titletext);
                                if (TextUtils.isEmpty(activity.tryoutGoodsDetail.iszeroremind)) {
                                    return;
                                }
                                if (activity.tryoutGoodsDetail.iszeroremind.equals("0")) {
                                    //未添加提醒
                                    activity.appointmentRemainer();
                                } else if (activity.tryoutGoodsDetail.iszeroremind.equals("1")) {
                                    //已添加提醒
                                    activity.hasAppointmentRemainer();
                                }
                                break;
                            // Status 6 shows a grey apply button with titletext and hides the
                            // original-price row; a tap still reaches the apply branch of onClick.
                            case 6:
                                activity.mTxt_apply_btn.setVisibility(View.VISIBLE);
                                activity.mRl_apply_status_layout.setVisibility(View.GONE);
                                activity.old_price_rl.setVisibility(View.GONE);
                                activity.mTxt_apply_btn.setBackgroundColor(0xffaaaaaa);
                                activity.mTxt_apply_btn.setText(titletext);
                                break;
                            // Status 10 paints the panel red with white text and shows the arrow;
                            // onClick opens the success page for this status when the panel is
                            // tapped.
                            case 10:
                                activity.mTxt_apply_btn.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setVisibility(View.VISIBLE);
                                activity.mTxt_exchange_apply_tryout.setVisibility(View.GONE);
                                activity.mIv_sucess_arrow.setVisibility(View.VISIBLE);
                                activity.mIv_img_bottom_icon.setVisibility(View.GONE);
                                activity.mTxt_bottom_copy.setVisibility(View.GONE);
                                activity.mRl_bottom_tips_layout.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setBackgroundColor(activity.getResources().getColor(R.color.red_1));
                                activity.mTxt_exchange_title.setTextColor(0xffffffff);
                                activity.mTxt_exchange_desc.setTextColor(0xffffffff);
                                break;
                            // Status 30 is the step-task state. The panel shows the task title cut
                            // to 14 characters plus an ellipsis (a 20-character title shows its
                            // first 14), the task description, and the bottom task button labelled
                            // and styled by taskMini.btn_status. The tip row shows titletext, and
                            // the copy button appears only for task_type 2. Without taskMini the
                            // panel keeps its status_msg text.
                            case 30:
                            {
                                activity.mTxt_apply_btn.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setVisibility(View.VISIBLE);
                                activity.mRl_bottom_tips_layout.setVisibility(View.VISIBLE);
                                activity.mTxt_exchange_apply_tryout.setVisibility(View.VISIBLE);
                                activity.mTxt_bottom_red_text.setText(titletext);
                                //分步骤试用
                                if (activity.taskMini != null) {
                                    if (!TextUtils.isEmpty(activity.taskMini.task_title)) {
                                        if (activity.taskMini.task_title.length() > 14) {
                                            String str = activity.taskMini.task_title.substring(0, 14) + "...";
                                            activity.mTxt_exchange_title.setText(str);
                                        } else {
                                            activity.mTxt_exchange_title.setText(activity.taskMini.task_title);
                                        }
                                    } else {
                                        activity.mTxt_exchange_title.setText("");
                                    }
                                    activity.mTxt_exchange_desc.setText(activity.taskMini.task_desc);
                                    if (activity.taskMini.btn_status == 1) {
                                        activity.mTxt_exchange_apply_tryout.setText("去邀请");
                                        activity.mTxt_exchange_apply_tryout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.coupons_dialog_ok_bg));
                                        activity.mTxt_exchange_apply_tryout.setTextColor(0xffffffff);
                                    } else if (activity.taskMini.btn_status == 3) {
                                        activity.mTxt_exchange_apply_tryout.setText("上传截图");
                                        activity.mTxt_exchange_apply_tryout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.coupons_dialog_ok_bg));
                                        activity.mTxt_exchange_apply_tryout.setTextColor(0xffffffff);
                                    } else if (activity.taskMini.btn_status == 4) {
                                        activity.mTxt_exchange_apply_tryout.setText("查看截图");
                                        activity.mTxt_exchange_apply_tryout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.common_red1_trans_bg_shape));
                                        activity.mTxt_exchange_apply_tryout.setTextColor(activity.getResources().getColor(R.color.red_1));
                                    } else if (activity.taskMini.btn_status == 2) {
                                        activity.mTxt_exchange_apply_tryout.setText("已完成");
                                        activity.mTxt_exchange_apply_tryout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.coupons_dialog_ok_bg));
                                        activity.mTxt_exchange_apply_tryout.setTextColor(0xffffffff);
                                    }
                                    activity.mIv_img_bottom_icon.setVisibility(View.VISIBLE);
                                    if ("1".equals(activity.taskMini.task_type)) {
                                        //朋友型
                                        activity.mTxt_bottom_copy.setVisibility(View.GONE);
                                    } else if ("2".equals(activity.taskMini.task_type)) {
                                        //官方微信
                                        activity.mTxt_bottom_copy.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            break;
                            // Status 32 shows the panel with a red title and grey description and
                            // no buttons, arrow or tip row.
                            case 32:
                            {
                                activity.mTxt_apply_btn.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setVisibility(View.VISIBLE);
                                activity.mTxt_exchange_apply_tryout.setVisibility(View.GONE);
                                activity.mRl_bottom_tips_layout.setVisibility(View.GONE);
                                activity.mIv_sucess_arrow.setVisibility(View.GONE);
                                activity.mIv_img_bottom_icon.setVisibility(View.GONE);
                                activity.mTxt_bottom_copy.setVisibility(View.GONE);
                                activity.mTxt_exchange_title.setTextColor(activity.getResources().getColor(R.color.red_1));
                                activity.mTxt_exchange_desc.setTextColor(0xff999999);
                            }
                            break;
                            // Statuses 33 and 34 show the panel with a dark title, a grey
                            // description and the bottom task button, which keeps the activity's
                            // onClick.
                            case 33:
                            case 34:
                            {
                                activity.mTxt_apply_btn.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setVisibility(View.VISIBLE);
                                activity.mTxt_exchange_apply_tryout.setVisibility(View.VISIBLE);
                                activity.mRl_bottom_tips_layout.setVisibility(View.GONE);
                                activity.mTxt_exchange_title.setTextColor(0xff222222);
                                activity.mTxt_exchange_desc.setTextColor(0xff999999);
                                activity.mIv_sucess_arrow.setVisibility(View.GONE);
                                activity.mIv_img_bottom_icon.setVisibility(View.GONE);
                                activity.mTxt_bottom_copy.setVisibility(View.GONE);
                            }
                            break;
                            // Statuses 100 to 105 paint the panel red with white text; 100, 102
                            // and 103 also show the bottom button with the server's btn_text. A
                            // tap on the panel or the button opens the success page for 100, 102,
                            // 104 and 105, and the report editor with request code 11 for 103;
                            // this listener replaces the panel's usual onClick handling.
                            case 102:
                            case 103:
                            case 104:
                            case 105:
                            case 100: {
                                activity.mTxt_apply_btn.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setVisibility(View.VISIBLE);
                                activity.mTxt_exchange_apply_tryout.setVisibility(View.GONE);
                                activity.mIv_sucess_arrow.setVisibility(View.GONE);
                                activity.mIv_img_bottom_icon.setVisibility(View.GONE);
                                activity.mTxt_bottom_copy.setVisibility(View.GONE);
                                activity.mRl_bottom_tips_layout.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setBackgroundColor(activity.getResources().getColor(R.color.red_1));
                                activity.mTxt_exchange_title.setTextColor(0xffffffff);
                                activity.mTxt_exchange_desc.setTextColor(0xffffffff);
                                if (activity.goodState == 100 || activity.goodState == 103 || activity.goodState == 102) {
                                    activity.mTxt_exchange_apply_tryout.setVisibility(View.VISIBLE);
                                    activity.mTxt_exchange_apply_tryout.setBackgroundResource(R.drawable.ffffff_border_r360);
                                    if (activity.tryoutGoodsDetail != null) {
                                        activity.mTxt_exchange_apply_tryout.setText(activity.tryoutGoodsDetail.btn_text);
                                    }
                                } else {
                                    activity.mTxt_exchange_apply_tryout.setVisibility(View.GONE);
                                }
                                View.OnClickListener v = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (activity.goodState == 100 || activity.goodState == 102 || activity.goodState == 104 || activity.goodState == 105) {
                                            TryCenterApplySuccessActivity.startActivity(activity, activity.tryoutGoodsId);
                                        } else if (activity.goodState == 103) {
                                            Intent intent = new Intent(activity, TryoutReportEditActivity.class);
                                            intent.putExtra("tryoutid", activity.tryoutGoodsId);
                                            intent.putExtra("catid", "2");
                                            activity.startActivityForResult(intent, 11);
                                        }
                                    }
                                };
                                activity.mTxt_exchange_apply_tryout.setOnClickListener(v);
                                activity.mRl_apply_status_layout.setOnClickListener(v);
                            }
                            break;
                            // Status 101 uses a light grey panel with white text and shows the
                            // bottom button with btn_text; both the panel and the button open the
                            // success page.
                            case 101: {
                                activity.mTxt_apply_btn.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setVisibility(View.VISIBLE);
                                activity.mTxt_exchange_apply_tryout.setVisibility(View.VISIBLE);
                                activity.mIv_sucess_arrow.setVisibility(View.GONE);
                                activity.mIv_img_bottom_icon.setVisibility(View.GONE);
                                activity.mTxt_bottom_copy.setVisibility(View.GONE);
                                activity.mRl_bottom_tips_layout.setVisibility(View.GONE);
                                activity.mRl_apply_status_layout.setBackgroundColor(0xffcccccc);
                                activity.mTxt_exchange_title.setTextColor(0xffffffff);
                                activity.mTxt_exchange_desc.setTextColor(0xffffffff);
                                activity.mTxt_exchange_apply_tryout.setBackgroundResource(R.drawable.ffffff_border_r360);
                                if (activity.tryoutGoodsDetail != null) {
                                    activity.mTxt_exchange_apply_tryout.setText(activity.tryoutGoodsDetail.btn_text);
                                }
                                View.OnClickListener v = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TryCenterApplySuccessActivity.startActivity(activity, activity.tryoutGoodsId);
                                    }
                                };
                                activity.mTxt_exchange_apply_tryout.setOnClickListener(v);
                                activity.mRl_apply_status_layout.setOnClickListener(v);
                            }
                            break;
                        }

                        // Rebuilds the banner and its dots from this data and queues an immediate
                        // tick.
                        activity.iniBanner(result);
                        //设置免费领取
                        if ("1".equals(result.isneedbuy)) {
                            activity.ivFreePay.setVisibility(View.VISIBLE);
                        } else {
                            activity.ivFreePay.setVisibility(View.GONE);
                        }
                        //分享按钮
                        if (result.is_show != null && result.is_show.equals("1")) {
                            activity.ivShare.setVisibility(View.VISIBLE);
                        } else {
                            activity.ivShare.setVisibility(View.GONE);
                        }
                        activity.goods_name_tv.setText(result.goods_name);
                        //申请人数
                        if (TextUtils.isEmpty(result.apply_nums) || Integer.parseInt(result.apply_nums) <= 0) {
                            activity.apply_num_tv.setVisibility(View.GONE);
                        } else {
                            activity.apply_num_tv.setText(("已有" + result.apply_nums) + "人申请");
                        }
                        if (!TextUtils.isEmpty(result.see_text)) {
                            activity.see_goods.setText(result.see_text);
                        }
                        // Both branches show the limited quantity with its unit; before the start
                        // (onLine 0) the apply count is also hidden.
                        switch (activity.onLine) {
                            case 0:
                                activity.remain_tv.setText("限量");
                                activity.remain_num_tv.setText(result.amount + "份");
                                activity.apply_num_tv.setVisibility(View.GONE);
                                break;
                            case 1:
                            case 2:
                                activity.remain_tv.setText("限量");
                                activity.remain_num_tv.setText(result.amount + "份");
                                break;
                        }
                        activity.old_price_tv.setText("¥" + result.goods_price);
                        // A count of exactly "0" hides the label with INVISIBLE, which keeps its
                        // space in the row; any other value is shown with its unit.
                        if ("0".equals(result.see)) {
                            activity.looked_num.setVisibility(View.INVISIBLE);
                        } else {
                            activity.looked_num.setVisibility(View.VISIBLE);
                            activity.looked_num.setText(result.see + "次");
                        }
                        if ("0".equals(result.reply_num)) {
                            activity.commitment_num.setVisibility(View.INVISIBLE);
                        } else {
                            activity.commitment_num.setVisibility(View.VISIBLE);
                            activity.commitment_num.setText(result.reply_num + "条");
                        }

                        //设置图片显示
                        if (!TextUtils.isEmpty(result.apply_flow)) {//申请流程图
                            // Loads the apply-flow image and, once it is decoded, sizes the view
                            // to the screen width minus 30 dp at the bitmap's aspect ratio. A
                            // 750×1500 bitmap on a 1080-pixel screen at density 3 gets a height of
                            // (1080 − 90) × 1500 / 750 = 1980 pixels.
                            activity.imageLoader.displayImage(result.apply_flow, activity.iv_tryout_seond_step, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    if (bitmap != null) {
                                        activity.iv_tryout_seond_step.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        activity.iv_tryout_seond_step.setImageBitmap(bitmap);
                                        int height = bitmap.getHeight();
                                        int width = bitmap.getWidth();
                                        int padding = LocalDisplay.dp2px(30);
                                        height = (LocalDisplay.SCREEN_WIDTH_PIXELS - padding) * height / width;
                                        width = LinearLayout.LayoutParams.MATCH_PARENT;
                                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.iv_tryout_seond_step.getLayoutParams();
                                        lp.height = height;
                                        lp.width = width;
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        } else {
                            activity.lay_tryout_second_step_ll.setVisibility(View.GONE);
                        }

                        // Exchange mode replaces the view and comment counts with an exchange line
                        // that shows the total and remaining amounts in red, turns remain_tv into
                        // a value line, and hides the price row and the apply count; the exchange
                        // line is hidden when either amount is empty.
                        if (!TextUtils.isEmpty(activity.exchange_id)) {
                            activity.mTxt_exchange_num.setVisibility(View.VISIBLE);
                            activity.looked_num.setVisibility(View.GONE);
                            activity.commitment_num.setVisibility(View.GONE);
                            //显示兑换数量
                            if (TextUtils.isEmpty(result.amount) || TextUtils.isEmpty(result.remain)) {
                                activity.mTxt_exchange_num.setVisibility(View.GONE);//隐藏
                            } else {
                                activity.mTxt_exchange_num.setText(SpannableStringUtils.getBuilder("限量", activity)
                                        .append(result.amount).setForegroundColor(activity.getResources().getColor(R.color.red_1))
                                        .append("份   仅剩").append(result.remain)
                                        .setForegroundColor(activity.getResources().getColor(R.color.red_1))
                                        .append("份").create());
                            }
                            activity.remain_tv.setText(SpannableStringUtils.getBuilder("价值：", activity)
                                    .setForegroundColor(activity.getResources().getColor(R.color.gray_9))
                                    .append("￥" + result.goods_price).setForegroundColor(activity.getResources().getColor(R.color.red_1))
                                    .create());  //兑换价值
                            activity.remain_tv.setVisibility(View.VISIBLE);
                            activity.remain_num_tv.setVisibility(View.GONE);
                            activity.old_price_rl.setVisibility(View.GONE);
                            activity.apply_num_tv.setVisibility(View.GONE);
                        } else {
                            activity.mTxt_exchange_num.setVisibility(View.GONE);
                        }
                        //分阶段数据显示
                        if (activity.taskMini != null) {
                            activity.mLl_task_layout.setVisibility(View.VISIBLE);
                            activity.btn_status = activity.taskMini.btn_status;
                            activity.seePicStr = activity.taskMini.pic;
                            activity.wechat_number = activity.taskMini.wechat_number;
                            if (activity.taskMini.btn_status == 1) {
                                activity.mTxt_ok_go.setText("去邀请");
                                activity.mTxt_ok_go.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.coupons_dialog_ok_bg));
                                activity.mTxt_ok_go.setTextColor(0xffffffff);
                            } else if (activity.taskMini.btn_status == 2) {
                                activity.mTxt_ok_go.setText("已完成");
                                activity.mTxt_ok_go.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.coupons_dialog_ok_bg));
                                activity.mTxt_ok_go.setTextColor(0xffffffff);
                            } else if (activity.taskMini.btn_status == 3) {
                                activity.mTxt_ok_go.setText("上传截图");
                                activity.mTxt_ok_go.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.coupons_dialog_ok_bg));
                                activity.mTxt_ok_go.setTextColor(0xffffffff);
                            } else if (activity.taskMini.btn_status == 4) {
                                activity.mTxt_ok_go.setText("查看截图");
                                activity.mTxt_ok_go.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.common_red1_trans_bg_shape));
                                activity.mTxt_ok_go.setTextColor(activity.getResources().getColor(R.color.red_1));
                            }
                            if (!TextUtils.isEmpty(activity.taskMini.task_title)) {
                                if (activity.taskMini.task_title.length() > 14) {
                                    String str = activity.taskMini.task_title.substring(0, 14) + "...";
                                    activity.mTxt_xiaobian_weixin.setText(str);
                                } else {
                                    activity.mTxt_xiaobian_weixin.setText(activity.taskMini.task_title);
                                }
                            } else {
                                activity.mTxt_xiaobian_weixin.setText("");
                            }
                            // task_type 1 with users shows their avatars at 30 dp with the
                            // assistance count and more flag, and schedule_desc replaces the
                            // title; without users it shows the icon and description instead.
                            // task_type 2 shows the icon, the description and the copy button.
                            if ("1".equals(activity.taskMini.task_type)) {
                                //朋友型
                                if ((activity.taskMini.user_list != null && activity.taskMini.user_list.size() > 0)) {
                                    activity.user_header_layout.setVisibility(View.VISIBLE);
                                    activity.mIv_img_icon.setVisibility(View.GONE);
                                    activity.mTxt_copy.setVisibility(View.GONE);
                                    activity.mTxt_task_desc.setVisibility(View.GONE);
                                    List<String> userList = new ArrayList<>();
                                    for (int i = 0, size = activity.taskMini.user_list.size(); i < size; i++) {
                                        TryoutGoodsDetailTaskMini.TaskUserListBean users = activity.taskMini.user_list.get(i);
                                        userList.add(users.face);
                                    }
                                    activity.user_header_layout.setUserList(
                                            userList,
                                            LocalDisplay.dp2px(30),
                                            activity.taskMini.assistance_number,
                                            activity.taskMini.is_more
                                    );
                                    activity.mTxt_xiaobian_weixin.setText(activity.taskMini.schedule_desc);
                                } else {
                                    activity.mIv_img_icon.setVisibility(View.VISIBLE);
                                    activity.mTxt_task_desc.setVisibility(View.VISIBLE);
                                    activity.user_header_layout.setVisibility(View.GONE);
                                    activity.mTxt_copy.setVisibility(View.GONE);
                                    activity.mTxt_task_desc.setText(activity.taskMini.task_desc);
                                }
                            } else if ("2".equals(activity.taskMini.task_type)) {
                                //官方微信
                                activity.user_header_layout.setVisibility(View.GONE);
                                activity.mIv_img_icon.setVisibility(View.VISIBLE);
                                activity.mTxt_task_desc.setVisibility(View.VISIBLE);
                                activity.mTxt_copy.setVisibility(View.VISIBLE);
                                activity.mTxt_task_desc.setText(activity.taskMini.task_desc);
                            }
                        } else {
                            activity.mLl_task_layout.setVisibility(View.GONE);
                        }

                        // Condition tags are rebuilt from scratch, and their background cycles
                        // through four drawables by (i + 1) % 4: the first tag gets tag1, the
                        // fourth tag4 and the fifth tag1 again. With no conditions the whole
                        // section is hidden.
                        activity.my_group.removeAllViews();
                        if (activity.conditionList != null && activity.conditionList.size() > 0) {
                            for (int i = 0, size = activity.conditionList.size(); i < size; i++) {
                                String tag = activity.conditionList.get(i);
                                TextView tv = new TextView(activity);
                                tv.setText(tag);
                                tv.setTextColor(0xffffffff);
                                tv.setTextSize(LocalDisplay.dp2px(5));
                                activity.my_group.addView(tv);

                                int postion = i + 1;
                                switch (postion % 4) {
                                    case 1:
                                        tv.setBackgroundResource(R.drawable.lmall_tryout_tag1);
                                        break;
                                    case 2:
                                        tv.setBackgroundResource(R.drawable.lmall_tryout_tag2);
                                        break;
                                    case 3:
                                        tv.setBackgroundResource(R.drawable.lmall_tryout_tag3);
                                        break;
                                    case 0:
                                        tv.setBackgroundResource(R.drawable.lmall_tryout_tag4);
                                        break;
                                }
                            }
                        } else {
                            activity.apply_condition_ll.setVisibility(View.GONE);
                        }
                        //设置评论反馈
                        activity.comments_et.setHint(result.comment_text);

                        // The comment header adds the count only when reply_num is not "0"; for
                        // example, 12 gives the label followed by 12 and its unit. The list
                        // adapter is replaced only when there are replies, so an empty reply list
                        // leaves the old adapter in place.
                        if (result.reply_content != null && result.reply_content.size() > 0) {
                            //设置评论数
                            String commentStr = "评论";
                            if (!"0".equals(result.reply_num)) {
                                commentStr += (result.reply_num + "条");
                            }
                            activity.comment_user_num_tv.setText(commentStr);
                            activity.commentAdapter = new TryOutGoodsDetailsCommentAdapter(activity, result.reply_content);
                            activity.detail_reply_lv.setAdapter(activity.commentAdapter);
                        } else {
                            activity.comment_user_num_tv.setText("评论");
                        }
                        // The header count is amount minus is_remind, for example 50 − 8 = 42;
                        // when either value is null or non-numeric, Integer.valueOf throws
                        // NumberFormatException and the list size is shown instead. More than 20
                        // users shows the expand row, which matches UserAdapter's 20-item
                        // collapsed limit.
                        if (result.successUsers != null && result.successUsers.size() > 0) {
                            try {
                                int count = Integer.valueOf(result.amount) - Integer.valueOf(result.is_remind);
                                activity.sucess_user_title_tv.setText("申请成功用户" + String.valueOf(count) + "人");
                            } catch (NumberFormatException e) {
                                activity.sucess_user_title_tv.setText("申请成功用户" + (result.successUsers.size()) + "人");
                            }
                            activity.sucessList.clear();
                            activity.sucessList.addAll(result.successUsers);
                            if (activity.sucessList.size() > 20) {
                                activity.user_look_more_ll.setVisibility(View.VISIBLE);
                            } else {
                                activity.user_look_more_ll.setVisibility(View.GONE);
                            }
                            activity.userAdapter = new UserAdapter(activity, activity.sucessList);
                            activity.gridView.setAdapter(activity.userAdapter);

                        } else {
                            activity.apply_sucess_user_title_ll.setVisibility(View.GONE);
                        }
                        activity.click_more_tv.setText(result.click_text);//设置查看更多文案
                        activity.process_tv.setText(result.text_flow);

                        // The divider is hidden when neither neighbour next to it is visible.
                        if (activity.see_goods.getVisibility() == View.GONE && activity.count_down_time.getVisibility() == View.GONE) {
                            activity.vertical_line_view.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(result.goods_sub_name)) {//描述
                            activity.goods_detail_tv.setText(result.goods_sub_name);
                        }
                        // Type 3 shows its description image in the WebView, and other types load
                        // h5url there; both hide the native description block.
                        if (result.type.equals("3")) {
                            activity.goods_detail_content_ll.setVisibility(View.GONE);
                            //特殊商品加载图片详情
                            if (!TextUtils.isEmpty(result.goods_des_img)) {
                                activity.initSecondDetail(result.goods_des_img);
                            }
                        } else {

                            activity.goods_detail_content_ll.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(activity.tryoutGoodsDetail.h5url)) {
                                activity.initSecondDetail(activity.tryoutGoodsDetail.h5url);
                            }
                        }
                        break;
                    // Expects a HashMap with string values under status and msg; status "1" opens
                    // the success page and shows msg.
                    case 1: {
                        HashMap statusMap = (HashMap) msg.obj;
                        if (((String) statusMap.get("status")).equals("1")) {
                            Intent intent = new Intent(activity, TryOutGoodsGetSucessApplyTryOutAct.class);
                            intent.putExtra("tryoutGoodsId", activity.tryoutGoodsId);
                            activity.startActivity(intent);
                            activity.showShortToast((String) statusMap.get("msg"));
                        }
                    }
                    break;
                    // An empty address from uploadPic is dropped here, so no second upload request
                    // is made.
                    case 2: {
                        //截图上传完成后提交地址
                        String original = (String) msg.obj;
                        if (!TextUtils.isEmpty(original)) {
                            activity.uploadUrl(original);
                        }
                    }
                    break;
                }
                // Common finish for every data message: hides the reload view, shows the content
                // and bottom bar, runs any pending scroll to the comments, and marks the page as
                // loaded.
                activity.clickScreenToReload1.setVisibility(View.GONE);
                activity.clickScreenToReload1.setloadEnd();
                activity.refresh_root.setVisibility(View.VISIBLE);
                activity.mLl_bottom_status_layout.setVisibility(View.VISIBLE);
                activity.getLocation();
                activity.isLoad = true;
            }
        }
    }


    /**
     * 商品图片轮播
     */
    private void iniBanner(TryoutGoodsDetailParser result) {
        final ArrayList<TryoutGoodsDetailParser.GoodsThumb> data = result.goods_thumb;
        llPoint.removeAllViews();
        // An empty goods_thumb list falls into the slider branch and gets no dots.
        if (data.size() == 1) {
            llPoint.setVisibility(View.GONE);
            ImageView iv = new ImageView(TryOutGoodsDetailApplyTryOutAct.this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(data.get(0).picture, iv, OptionsManager.optionsPicMidle, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }
            });
            iv.setTag(data.get(0));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看商品详情
                    intentGoodsDetail();
                }
            });
            ArrayList<ImageView> adViews = new ArrayList<ImageView>();
            adViews.add(iv);
            AdPagerAdapter mBroatCastBannerAdapter = new AdPagerAdapter(adViews);
            viewpager.setAdapter(mBroatCastBannerAdapter);

        } else {
            SliderAdapter sliderAdapter = new SliderAdapter(TryOutGoodsDetailApplyTryOutAct.this);
            for (TryoutGoodsDetailParser.GoodsThumb s : data) {
                TryOutGoodsPagerItem slider = new TryOutGoodsPagerItem(this, s);
                sliderAdapter.addSlider(slider);
            }
            InfinitePagerAdapter mAdPagerAdapter = new InfinitePagerAdapter(sliderAdapter);
            viewpager.setAdapter(mAdPagerAdapter);

        }
        addDotLayout(data);
        viewpager.setCurrentItem(data.size() * 100 - 1);
        viewpager.addOnPageChangeListener(new PagerChangerListener());
        handler.sendEmptyMessage(TYPE_START);
    }

    /**
     * 添加轮播指示点
     */
    private void addDotLayout(ArrayList<TryoutGoodsDetailParser.GoodsThumb> data) {
        int length = data.size();
        for (int i = 0; i < length; i++) {
            RadioButton radiobutton = new RadioButton(TryOutGoodsDetailApplyTryOutAct.this);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            radiobutton.setButtonDrawable(getResources().getDrawable(R.drawable.try_goods_dian_selector_lmb));
            llPoint.addView(radiobutton, params);
        }
    }

    /**
     * Checks the dot for a virtual page index by taking the index modulo the dot count: with 3
     * dots, page 299 selects dot 2 and page 300 selects dot 0. Indices below 2 and an empty dot
     * group are ignored.
     */
    private void changRadioButton(int ids) {
        if (ids < 2) {
            return;
        }
        int childCount = llPoint.getChildCount();
        if (childCount == 0) {
            return;
        }
        ((RadioButton) llPoint.getChildAt(ids % childCount)).setChecked(true);

    }

    /**
     * Cancels the reminder. On ret 0 it restores the booking look, re-enables the button, records
     * iszeroremind "0" and reports it through setMyResult. Another ret shows msg if there is one;
     * a parse or network failure shows a cancel-failure toast.
     */
    private void unAppointment(final View v) {
        GetRequest request = OkGo.get(BaseDefine.host + "/trycenter-zero/delremind");
        request.params("try_id", tryoutGoodsId, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response r) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String ret = jsonObject.optString("ret");
                    if ("0".equals(ret)) {
                        appointmentRemainer();//已取消提醒
                        v.setClickable(true);
                        tryoutGoodsDetail.iszeroremind = "0";
                        setMyResult();
                    } else {
                        String msg = jsonObject.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            showShortToast(msg);
                        }
                    }
                } catch (JSONException e) {
                    showShortToast("取消预约提醒失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showShortToast("取消预约提醒失败");
            }
        });
    }

    /**
     * Books the reminder. On ret 0 it shows the booked look, re-enables the button, records
     * iszeroremind "1" and reports it through setMyResult. Another ret shows msg if there is one;
     * a parse or network failure shows a booking-failure toast.
     */
    private void appointment(final View v) {
        GetRequest request = OkGo.get(BaseDefine.host + "/trycenter-zero/buyremind");
        request.params("try_id", tryoutGoodsId, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response r) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String ret = jsonObject.optString("ret");
                    if ("0".equals(ret)) {
                        hasAppointmentRemainer();//已添加提醒
                        v.setClickable(true);
                        tryoutGoodsDetail.iszeroremind = "1";
                        setMyResult();
                    } else {
                        String msg = jsonObject.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            showShortToast(msg);
                        }
                    }

                } catch (Exception e) {
                    showShortToast("预约提醒失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                showShortToast("预约提醒失败");
            }
        });
    }

    /**
     * Asks the mall host to start an application. On ret 0 with data, ext_data may carry
     * tips_words_num and, when its type is h5 in any letter case, a type_value URL. Without that
     * URL the native form opens with the goods and address objects; with it the web form gets them
     * as JSON strings. Both use JUMPTOPRONOUNCE, so a completed application refreshes this page.
     */
    private void apply() {
        GetRequest okGo = OkGo.get(BaseDefine.mall_host + "/api-trycenter-goods/apply");
        okGo.params("id", tryoutGoodsId, new boolean[0]);
        if (!TextUtils.isEmpty(exchange_id)) {
            okGo.params("exchange_id", exchange_id, new boolean[0]);
        }
        okGo.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response r) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ret = jsonObject.optString("ret");
                    String msg = jsonObject.optString("msg");
                    if (ret.equals("0")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            return;
                        }
                        JSONObject extDataJsonObject = data.optJSONObject("ext_data");
                        int tips_words_num = 0;
                        String type_value = null;
                        if (extDataJsonObject != null) {
                            tips_words_num = extDataJsonObject.optInt("tips_words_num");
                            String type = extDataJsonObject.optString("type");
                            if ("h5".equalsIgnoreCase(type)) {
                                type_value = extDataJsonObject.optString("type_value");
                            }
                        }
                        String ticket = data.optString("ticket");
                        if (TextUtil.isEmpty(type_value)) {
                            JSONObject addrJson = data.optJSONObject("address");
                            JSONObject goodsJson = data.optJSONObject("goods");

                            ApplyTryoutGoodsActivity.startActivityForResult(activity, tips_words_num, goodsJson, addrJson, ticket, exchange_id, JUMPTOPRONOUNCE);
                        } else {
                            String goods_result = data.optString("goods");
                            String address_result = data.optString("address");
                            WebActivity.startInstance(activity, tips_words_num, type_value, goods_result, address_result, ticket, JUMPTOPRONOUNCE);
                        }
                    } else {
                        // A non-zero ret shows the server's msg; a parse error or network error
                        // shows nothing.
                        showShortToast(msg);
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
     * Sets the latest reminder flag as RESULT_OK data for the screen that opened this one; each
     * call replaces the previous result.
     */
    protected void setMyResult() {
        Intent intent = new Intent();
        intent.putExtra("iszeroremind", tryoutGoodsDetail.iszeroremind);
        setResult(RESULT_OK, intent);
    }

    /**
     * One slider page per thumbnail: a full-page image that opens the goods detail when tapped.
     */
    private class TryOutGoodsPagerItem extends BaseSliderView {
        private TryoutGoodsDetailParser.GoodsThumb mBanner;

        private TryOutGoodsPagerItem(Context context, TryoutGoodsDetailParser.GoodsThumb mBanner) {
            super(context);
            this.mBanner = mBanner;
        }

        @Override
        public View getView() {
            // A new ImageView is built on each call, loaded through the shared ImageLoader.
            ImageView target = new ImageView(mContext);
            target.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(mBanner.picture,
                    target, OptionsManager.optionsPicMidle);
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看商品详情
                    intentGoodsDetail();
                }
            });
            return target;
        }
    }

    /**
     * 设置页面切换监听事件
     */
    private class PagerChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Any page change, whether a swipe or an auto-advance, clears queued ticks and
            // schedules one for timer milliseconds later, so after a manual swipe the next move
            // waits a full 3000 ms.
            handler.removeMessages(TYPE_START);//重新开始自动轮播计时
            handler.sendEmptyMessageDelayed(TYPE_START, timer);
            changRadioButton(arg0);
        }
    }


    /**
     * Opens the apply-process page, the about URL, in the in-app web view; it does nothing before
     * the first load.
     */
    private void intentTryoutStep() {//跳转到试用中心申请流程
        if (this.tryoutGoodsDetail == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("url", this.tryoutGoodsDetail.about);
        intent.putExtra("title", "申请流程");
        AppManagerWrapper.getInstance().getAppManger().startInsideWebView(activity, intent);
        AnalyticsEvent.applyDetailAnalyticsEvent(this, "2");
    }


    /**
     * Only type "3" goods open anything: their goods_link in the in-app web view, with two
     * analytics events. For other types, and before the first load, taps on the banner or the
     * see-goods links do nothing.
     */
    public void intentGoodsDetail() {//查看商品详情
        if (this.tryoutGoodsDetail == null) {
            return;
        }
        if ("3".equals(this.tryoutGoodsDetail.type)) {
            AnalyticsEvent.collectGoodDetailData7_0(activity, "4");
            // 特殊商品
            Intent intent = new Intent();
            intent.putExtra("url", this.tryoutGoodsDetail.goods_link);
            intent.putExtra("title", "商品详情");
            AppManagerWrapper.getInstance().getAppManger().startInsideWebView(activity, intent);
            AnalyticsEvent.applyDetailAnalyticsEvent(activity, "7");
        }
    }

    /**
     * Reconfigures the page's single WebView and loads content: JavaScript on, zoom and extra
     * windows off, and the cache cleared on each call. The progress bar hides once progress
     * reaches its maximum. Type 3 wraps h5url, here an image address, in a full-width img tag
     * loaded as HTML; other types load h5url as a page. An empty h5url hides both the WebView and
     * the bar.
     */
    @JavascriptInterface
    private void initSecondDetail(final String h5url) {
        final ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.pb);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.clearCache(true);
        //自适应内容
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                if (newProgress == mProgressBar.getMax()) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("http://taobao//")) {
                    url = url.replace("http://taobao//", "http://");
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        if (tryoutGoodsDetail.type.equals("3")) {//如果是特殊商品直接加载图片
            if (StringUtils.isEmpty(h5url)) {
                webView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            } else {
                String head = "<img style=\"width:100%;height:auto\" src='";
                String tail = "'/>";
                head = head + h5url + tail;
                webView.loadDataWithBaseURL(null, head, "text/html", "utf-8", null);
                webView.setVisibility(View.VISIBLE);
            }
        } else {//其他商品加载链接
            if (StringUtils.isEmpty(h5url)) {
                webView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            } else {
                webView.loadUrl(h5url);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the business sign-up URL in the in-app web view; it does nothing before the first
     * load.
     */
    private void intentBusinessRegistration() {// 跳转到商家报名
        if (this.tryoutGoodsDetail == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("url", this.tryoutGoodsDetail.business);
        intent.putExtra("title", "商家报名");
        AppManagerWrapper.getInstance().getAppManger().startInsideWebView(activity, intent);
        AnalyticsEvent.secondGrabDetailAnalyticsEvent(activity, "6");
    }

    /**
     * Sends the page-view event on every resume and, once data has loaded, the detail event from
     * collectData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TryoutTools.collectTryoutPageStringData(this, "SYZX_APPLYLIST_DETAIL", null, null);
        if (isLoad) {
            collectData();
        }
    }

    /**
     * Sends event 10447 with a mode code in its second field: 3 in exchange mode, otherwise 1 when
     * a task exists and 2 when none does.
     */
    private void collectData() {
        if (!TextUtils.isEmpty(exchange_id)) {
            //兑换详情
            ToolCollecteData.collectStringData(this, "10447", tryoutGoodsId + "|3| | | ");
        } else {
            if (taskMini != null) {
                ToolCollecteData.collectStringData(this, "10447", tryoutGoodsId + "|1| | | ");
            } else {
                ToolCollecteData.collectStringData(this, "10447", tryoutGoodsId + "|2| | | ");
            }
        }
    }

    /**
     * Turns each tick into text with BaseTools.countDownTime, and empty text skips the update.
     * Before the start only the not-started label is shown; while running only the running label
     * is shown, and status 30 also copies the text into the tip row's day label.
     */
    @Override
    public void onCountDown(int countDownId, long countDownInterval) {
        String countDownText = BaseTools.countDownTime(countDownInterval);
        if (TextUtils.isEmpty(countDownText)) {
            return;
        }
        if (onLine == 0) {
            //即将开始
            count_down_time.setVisibility(View.GONE);
            count_down_time_not_start_tv.setVisibility(View.VISIBLE);
            count_down_time_not_start_tv.setText(countDownText);
        }
        if (onLine == 1) {
            //正在线上
            count_down_time.setVisibility(View.VISIBLE);
            count_down_time_not_start_tv.setVisibility(View.GONE);
            count_down_time.setText(countDownText);
            if (goodState == 30) {
                //有分步骤的
                mTxt_day_text.setText(countDownText);
            }
        }
    }

    /**
     * Order matters: the running check comes first, so switching from before-start to running in
     * the same call does not hide the label. At the start boundary, the countdown restarts for the
     * whole window of end minus start seconds: 1000 to 4600 gives 3,600,000 ms.
     */
    @Override
    public void onCountDownFinished(long countDownId) {
        if (onLine == 1) {
            //正在线上
            count_down_time.setVisibility(View.GONE);
        }
        if (onLine == 0) {
            onLine = 1;
            //即将开始倒计时结束后，赋值为正在线上，并重新启动倒计时
            long time = Long.parseLong(tryoutGoodsDetail.end_time) - Long.parseLong(tryoutGoodsDetail.start_time);
            mCountDownHandler.start(1000 * time, 1000);
        }
    }

    /**
     * Detaches the banner's page listeners and sends a local REFRESHADAPTER broadcast so receivers
     * registered for it can refresh.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewpager.clearOnPageChangeListeners();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("REFRESHADAPTER"));
    }


    /**
     * Grid adapter for the avatars of successful users, limited to 20 items until the expand row
     * toggles it.
     */
    private static class UserAdapter extends BaseAdapter {

        private Context mContext;
        private List<TryoutGoodsDetailParser.SuccessUsers> list;
        private LayoutInflater mInflater;
        private boolean isShowAll = false;

        private UserAdapter(Context context, List<TryoutGoodsDetailParser.SuccessUsers> list) {
            this.mContext = context;
            this.list = list;
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Despite its name, flips the expanded state and redraws the grid.
         */
        private void isShowAll() {
            isShowAll = !isShowAll;
            notifyDataSetChanged();
        }

        private boolean getIsShowAll() {
            return isShowAll;
        }

        @Override
        public int getCount() {
            // 35 users give 20 items collapsed and 35 expanded; 12 users give 12 either way.
            return list.size() > 20 ? (isShowAll ? list.size() : 20) : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TryoutGoodsDetailParser.SuccessUsers users = list.get(position);
            // Each call inflates a new item, sized as a 30 dp square, whose tap opens that user's
            // page by uid.
            convertView = mInflater.inflate(R.layout.lmall_tryout_user, null);
            final ImageView user_face_iv = (ImageView) convertView.findViewById(R.id.user_face_iv);
            ImageLoader.getInstance().displayImage(users.face, user_face_iv, OptionsManager.roundedOptions);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(UserAdapter.this.mContext,
                            null, users.uid, 23);
                }
            });
            final int left = LocalDisplay.dp2px(30);
            convertView.setLayoutParams(new AbsListView.LayoutParams(left, left));

            return convertView;
        }
    }

}
