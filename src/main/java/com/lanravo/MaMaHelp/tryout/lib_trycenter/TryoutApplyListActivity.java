/*
 * Shows the trial-application screen: a pull-to-refresh list of running trial goods, a header that
 * cycles through applicant declarations beside a countdown built from the response's end_time, and
 * a footer holding upcoming goods with remind buttons, mini-program goods and ended goods. Network
 * calls run on executorService; parsing swaps the shared lists through runOnUiThread and then
 * posts a result code to MyHandler, which performs every view update on the main thread. The
 * handler also drives two self-rescheduling loops: declaration polling every 30 seconds until the
 * first success, then a 3-second rotation through the fetched declarations. onDestroy cancels both
 * countdowns, drops queued messages and nulls the handler so late background results post nothing.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.tryout.tryoutBean.TryoutSmallProgramGoodsBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：申请试用列表
 */
public class TryoutApplyListActivity extends LmbBaseActivity implements View.OnClickListener {
    private static final String TAG = "TryoutApplyListActivity";
    /**
     * Page key reported by onResume through TryoutTools.collectTryoutPageStringData.
     */
    public static final String PAGE_NAME = "SYZX_APPLYLIST";
    public static int startItemIndex=-1;

    /**
     * Request code for which a RESULT_OK in onActivityResult reloads the goods list.
     */
    public static final int APPLY_TRYOUT_CODE = 10;
    /**
     * Request code used when an upcoming item's detail page is opened; its result carries
     * "iszeroremind", which restyles the remind button of the clicked row.
     */
    public static final int APPOINTMENT = 11;

    /**
     * Message codes handled by MyHandler. The *_OK and *_FAIL codes are posted from worker threads
     * after parsing. STARTING_UPDATE_TIME re-renders the running countdown, and REQ_DECLARE_SEND
     * triggers a declaration request.
     */
    private static final int REQ_GOODS_LIST_OK = 0x00;
    private static final int REQ_GOODS_LIST_FAIL = 0x01;
    protected static final int STARTING_UPDATE_TIME = 0x04;
    private static final int REQ_DECLARE_OK = 0x02;
    private static final int REQ_DECLARE_FAIL = 0x03;
    protected static final int REQ_DECLARE_SEND = 0x05;

    private LMBPullToRefreshListView lvApplyList;
    private View applyListItemHead;
    private View slideFootView;
    private TextView tvUnstartTimeDay;
    private TextView tvUnstartTimeHour;
    private TextView tvUnstartTimeMin;
    private TextView tvStartingTimeDay;
    private TextView tvStartingTimeHour;
    private TextView tvStartingTimeMin;
    private ImageView ivDeclareHead;
    private TextView tvDeclareContent;
    private RelativeLayout rlDeclareParent;
    private RelativeLayout rlDeclareAnimaChild;
    private Animation animationIn;
    /**
     * Epoch values copied from the list response's "start_time" and "end_time". They are read only
     * when the matching countdown is first created.
     */
    private long unstartGoodesTime;
    private long startingGoodsEndTime;
    private LinearLayout llUnstartParent;
    private LinearLayout llEndParent;
    private LinearLayout llUnstartGoodsParent;
    private LinearLayout llEndGoodsParent;
    TryOutApplyGoodsItem applyGoodsItem;
    /**
     * Remind flag shared by the whole activity ("0" not reminded, "1" reminded). It is overwritten
     * by each upcoming row as it is built, by the appointment callbacks and by onActivityResult,
     * and is read again when a remind button is clicked.
     */
    String isremind;
    /**
     * Remind button of the last upcoming row the user opened; onActivityResult restyles it when
     * the APPOINTMENT result returns.
     */
    TextView appointmentTextView;
    /**
     * Created lazily on the first successful load and cancelled in onDestroy; later loads reuse
     * the same instances.
     */
    private TimeStampCountDown unstartCountDown = null;
    private TimeStampCountDown startingCountDown = null;
    /**
     * unstartList and endList are filled from the "unstart" and "end" arrays and rendered into the
     * footer. applyDataList backs the adapter. All three are replaced in place on the UI thread,
     * so the adapter keeps the same list object.
     */
    private ArrayList<TryOutApplyGoodsItem> unstartList;
    private ArrayList<TryOutApplyGoodsItem> endList;
    private List<TryOutApplyGoodsItem> applyDataList;
    private List<TryOutApplyDeclareItem> applyDeclareItemList;
    private TryoutApplyListAdapter applyListAdapter;
    /**
     * Both delays are in seconds and are multiplied by 1000 before being posted. Declarations
     * rotate every 3000 ms, and declarations are polled every 30000 ms until the first success.
     */
    private int displayDelay = 3;
    private int queryDelay = 30;
    private ClickScreenToReload clickScreenToReload;
    private RefreshTryOutApplyListDataReceiver receiver;
    private Intent intent;
    /**
     * Index of the next declaration to display; it wraps to 0 after the last one.
     */
    private int declarePosition = 0;
    /**
     * Optional "tryId" extra; when set, setSelection scrolls to the matching running item after
     * each successful load.
     */
    private String tryGoodsId;
    /**
     * Parsed from "miniapp_data"; it is null or empty when the response has no mini-program goods,
     * and that hides the section.
     */
    private TryoutSmallProgramGoodsBean tryoutSmallProgramGoods;

    private LinearLayout ll_small_program_try_parent;
    private LinearLayout ll_small_program_apply_goods;
    private TextView txt_see_all;


    /**
     * Opens the list with a target trial id so the matching item is scrolled into view. A null
     * context does nothing.
     */
    public static void startTryoutApplyListAct(Context context, String tryId) {
        if (context != null) {
            Intent mIntent = new Intent(context, TryoutApplyListActivity.class);
            mIntent.putExtra("tryId", tryId);
            context.startActivity(mIntent);
        }

    }

    /**
     * Opens the list without a target id. FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at
     * the top of the task instead of stacking a new one.
     */
    public static void startTryoutApplyListAct(Context context) {
        if (context != null) {
            Intent mIntent = new Intent(context, TryoutApplyListActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(mIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the base class sees the setting during its own creation.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_tryout_apply_list_layout);
        // The handler must exist before initData, which posts REQ_DECLARE_SEND immediately. It is
        // built on the main thread, so every message it handles runs there.
        mHandler = new MyHandler(this);
        initViews();
        initListener();
        initData();
    }

    /**
     * isDeclareGet becomes true after the first successful declaration result, and after that no
     * further declaration message is dispatched. isPullToRefresh marks a load started by the pull
     * gesture and blocks overlapping pull loads.
     */
    private boolean isDeclareGet = false;
    protected boolean isPullToRefresh = false;

    /**
     * Registers the refresh receiver, reads the target id, binds an empty adapter, then starts the
     * list load and the declaration polling loop in that order.
     */
    private void initData() {
        IntentFilter filter = new IntentFilter("REFRESHADAPTER");
        receiver = new RefreshTryOutApplyListDataReceiver();
        // Any local broadcast with action "REFRESHADAPTER" reloads the goods list; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        intent = getIntent();
        tryGoodsId = intent.getStringExtra("tryId");
        applyDataList = new ArrayList<TryOutApplyGoodsItem>();
        applyListAdapter = new TryoutApplyListAdapter(this, applyDataList);
        lvApplyList.setAdapter(applyListAdapter);
        requestApplyListGoods();

        // A zero delay runs the first declaration request on the next main-loop turn. The
        // REQ_DECLARE_SEND case then reschedules itself every queryDelay seconds.
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(REQ_DECLARE_SEND, 0);
    }

    /**
     * Reloads the goods list for each matching local broadcast. The loaded data flows through the
     * same REQ_GOODS_LIST_OK path as the first load.
     */
    private class RefreshTryOutApplyListDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && intent.getAction().equals("REFRESHADAPTER")) {
                requestApplyListGoods();
            }
        }
    }

    /**
     * Sets up the title, shows the loading state, and adds the declaration/countdown header and
     * the three-section footer to the list. The reload click restarts both the list load and a
     * declaration request.
     */
    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("申请试用");
        clickScreenToReload = getClickToReload();
        clickScreenToReload.setVisibility(View.VISIBLE);
        clickScreenToReload.setLoading();

        lvApplyList = (LMBPullToRefreshListView) findViewById(R.id.lv_apply_list);
        applyListItemHead = View.inflate(this, R.layout.lmall_tryout_apply_list_item_head, null);
        lvApplyList.addHeaderView(applyListItemHead);
        initApplyListHead();
        slideFootView = View.inflate(this, R.layout.lmall_tryout_apply_slide_foot, null);
        lvApplyList.addFooterView(slideFootView);
        initSlideFootView(slideFootView);

        // Shown after a failed list load. A tap repeats the list request and posts another
        // REQ_DECLARE_SEND, which adds a further 30-second polling chain.
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View view) {
                requestApplyListGoods();
                if (mHandler != null)
                    mHandler.sendEmptyMessageDelayed(REQ_DECLARE_SEND, 0);
            }
        });
    }

    /**
     * Binds the header's running-countdown fields and its declaration views: the avatar, the text,
     * and the parent and child that animate.
     */
    private void initApplyListHead() {
        tvStartingTimeDay = (TextView) applyListItemHead.findViewById(R.id.tv_time_day);
        tvStartingTimeHour = (TextView) applyListItemHead.findViewById(R.id.tv_time_hour);
        tvStartingTimeMin = (TextView) applyListItemHead.findViewById(R.id.tv_time_min);
        ivDeclareHead = (ImageView) applyListItemHead.findViewById(R.id.iv_head_pic);
        tvDeclareContent = (TextView) applyListItemHead.findViewById(R.id.tv_declare_content);
        rlDeclareParent = (RelativeLayout) applyListItemHead.findViewById(R.id.rl_tryout_declare_parent);
        rlDeclareAnimaChild = (RelativeLayout) applyListItemHead.findViewById(R.id.rl_tryout_declare_anim_child);
    }

    /**
     * Binds the footer: the upcoming-goods section with its countdown, the mini-program section
     * and the ended-goods section. unstartList and endList are created here, so they exist before
     * any load completes.
     */
    private void initSlideFootView(View slideFootView) {
        tvUnstartTimeDay = (TextView) slideFootView.findViewById(R.id.tv_unstart_time_hour);
        tvUnstartTimeHour = (TextView) slideFootView.findViewById(R.id.tv_unstart_time_min);
        tvUnstartTimeMin = (TextView) slideFootView.findViewById(R.id.tv_unstart_time_sec);
        llUnstartParent = (LinearLayout) slideFootView.findViewById(R.id.ll_unstart_parent);
        ll_small_program_try_parent = (LinearLayout) slideFootView.findViewById(R.id.ll_small_program_try_out);
        unstartList = new ArrayList<TryOutApplyGoodsItem>();
        llEndParent = (LinearLayout) slideFootView.findViewById(R.id.ll_end_parent);
        endList = new ArrayList<TryOutApplyGoodsItem>();
        llEndGoodsParent = (LinearLayout) slideFootView.findViewById(R.id.ll_end_apply_goods_slide);
        llUnstartGoodsParent = (LinearLayout) slideFootView.findViewById(R.id.ll_unstart_apply_goods_slide);

        ll_small_program_apply_goods = slideFootView.findViewById(R.id.ll_small_program_apply_goods);
        txt_see_all = slideFootView.findViewById(R.id.txt_see_all);

    }

    private void initListener() {
        initLvApplyListener();
    }

    private void initLvApplyListener() {
        lvApplyList.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Ignores further pull gestures while a pull load is still running. The flag is
                // cleared in setOnRefreshComplete on either the OK or the FAIL path.
                if (!isPullToRefresh) {
                    isPullToRefresh = true;
                    requestApplyListGoods();
                }
            }
        });
    }


    /**
     * Finds the first running item whose tryoutId equals the target id and scrolls the list to it.
     * The list position is the data index plus 2; for example, index 5 scrolls to position 7.
     * Matches at index 0 to 3 cause no scroll.
     */
    @SuppressLint("NewApi")
    private void setSelection() {
        // Nothing happens without a target id or before any running goods are loaded.
        if (ToolString.isEmpty(tryGoodsId))
            return;
        if (applyDataList.isEmpty())
            return;

        int index = -1;
        int length = applyDataList.size();
        for (int i = 0; i < length; i++) {
            TryOutApplyGoodsItem item = applyDataList.get(i);
            if (item != null && !TextUtils.isEmpty(item.tryoutId)) {
                if (tryGoodsId.equals(item.tryoutId)) {
                    index = i;
                    break;
                }
            }
        }
        if (-1 != index && index > 3) {
            lvApplyList.smoothScrollToPositionFromTop(index + 2, 0);
        }
    }

    /**
     * Ends the pull-to-refresh animation only for loads started by the pull gesture. Loads from a
     * broadcast, a reload or an activity result leave the list state alone.
     */
    protected void setOnRefreshComplete() {
        if (isPullToRefresh) {
            isPullToRefresh = false;
            lvApplyList.onRefreshComplete();
        }
    }

    /**
     * Runs on the main thread after a successful load. It hides the empty footer sections,
     * refreshes the adapter, and rebuilds the upcoming, mini-program and ended rows in that order.
     */
    protected void updateAdapter() {
        if (unstartList.isEmpty()) {
            llUnstartParent.setVisibility(View.GONE);
        }

        if (endList.isEmpty()) {
            llEndParent.setVisibility(View.GONE);
        }


        // The mini-program section is hidden when the bean, its goods_list, or the list's contents
        // are missing.
        if (tryoutSmallProgramGoods == null || tryoutSmallProgramGoods.goods_list == null || tryoutSmallProgramGoods.goods_list.size() == 0) {
            ll_small_program_try_parent.setVisibility(View.GONE);
        }

        applyListAdapter.notifyDataSetChanged();
        addUnstartGoodsItem();

        addSmallProgramGoods();

        addEndGoodsItem();


    }

    /**
     * Builds one row per mini-program good inside the horizontal container. Each row carries a 10
     * dp right margin except the last, so with 3 goods the margins are 10, 10 and 0 dp. A tap logs
     * event "10436" with the good's id and opens that good's detail_url in the mini-program.
     */
    private void addSmallProgramGoods() {
        // Old rows are cleared first so repeated loads do not duplicate goods, even when the new
        // list turns out to be empty.
        ll_small_program_apply_goods.removeAllViews();
        if (tryoutSmallProgramGoods == null || tryoutSmallProgramGoods.goods_list == null || tryoutSmallProgramGoods.goods_list.size() == 0) {
            return;
        }

        int size = tryoutSmallProgramGoods.goods_list.size();
        for (int i = 0; i < size; i++) {
            final TryoutSmallProgramGoodsBean.SmallProGoodsList smallProGoodsList = tryoutSmallProgramGoods.goods_list.get(i);
            View inflate = getLayoutInflater().inflate(R.layout.lmall_tryout_apply_slide_small_program_foot_item, null);
            ImageView iv_goods_pic = inflate.findViewById(R.id.iv_goods_pic);
            TextView txt_goods_title = inflate.findViewById(R.id.txt_goods_title);
            TextView txt_goods_price = inflate.findViewById(R.id.txt_goods_price);
            ImageLoaderNew.loadStringRes(iv_goods_pic, smallProGoodsList.goods_thumb, DefaultImageLoadConfig.defConfigMidle());
            txt_goods_title.setText(smallProGoodsList.goods_name);
            txt_goods_price.setText("价值：￥" + smallProGoodsList.goods_price);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == size - 1) {
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = LocalDisplay.dp2px(10.0F);
            }

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToolCollecteData.collectStringData(TryoutApplyListActivity.this, "10436", smallProGoodsList.id + "|2| | | ");
                    ShareFunctionUtil.startMiniProgram(TryoutApplyListActivity.this, tryoutSmallProgramGoods.miniapp_id,smallProGoodsList.detail_url);
                }
            });

            ll_small_program_apply_goods.addView(inflate, layoutParams);


        }

        // "See all" opens the bean's list_url in the same mini-program. The listener is set again
        // on every rebuild and replaces the earlier one.
        txt_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolCollecteData.collectStringData(TryoutApplyListActivity.this, "10436", " |2| | | ");
                ShareFunctionUtil.startMiniProgram(TryoutApplyListActivity.this, tryoutSmallProgramGoods.miniapp_id,tryoutSmallProgramGoods.list_url);
            }
        });


    }


    /**
     * Rebuilds the ended-goods rows from endList. Each row shows the limited quantity ("限量N份"),
     * hides the remind button, and opens a read-only detail page on tap.
     */
    private void addEndGoodsItem() {
        if (endList.size() == 0)
            return;
        int length = endList.size();
        llEndGoodsParent.removeAllViews();
        for (int i = 0; i < length; i++) {
            TryOutApplyGoodsItem goodsItem = endList.get(i);
            if (null != goodsItem) {
                View item = getLayoutInflater().inflate(R.layout.lmall_tryout_apply_slide_foot_item, null);
                TextView applyRemindBtn = (TextView) item.findViewById(R.id.applyRemindBtn);
                TextView tvGoodsName = (TextView) item.findViewById(R.id.tv_goods_name);
                TextView tvGoodsPrice = (TextView) item.findViewById(R.id.tv_goods_price);
                TextView tvGoodsFree = (TextView) item.findViewById(R.id.tv_goods_free);
                ImageView ivGoodsPic = (ImageView) item.findViewById(R.id.iv_goods_pic);
                // The name falls back to "" when empty. Price and amount are concatenated as they
                // came from the JSON, so a missing "amount" shows as "限量份".
                tvGoodsName.setText(!TextUtils.isEmpty(goodsItem.goodsName) ? goodsItem.goodsName : "");
                tvGoodsPrice.setText("￥" + goodsItem.goodsPrice);
                tvGoodsFree.setText("限量" + goodsItem.applyLimitedTotal + "份");
                ImageLoaderNew.loadStringRes(ivGoodsPic, goodsItem.goodsPicPath,
                        DefaultImageLoadConfig.defConfigMidle());

                setSlideListener(item, false, i);

                tvGoodsFree.setVisibility(View.VISIBLE);
                applyRemindBtn.setVisibility(View.GONE);

                ImageView iv_goods_free_buy = (ImageView) item.findViewById(R.id.iv_goods_free_buy);
                // The extra badge is shown only when "isneedbuy" is exactly "1".
                if ("1".equals(goodsItem.isNeedBuy)) {
                    iv_goods_free_buy.setVisibility(View.VISIBLE);
                } else {
                    iv_goods_free_buy.setVisibility(View.GONE);
                }

                llEndGoodsParent.addView(item);

            }
        }
    }

    /**
     * Rebuilds the upcoming-goods rows. Each row shows either try_price (for type "3") or
     * goods_price, hides the quantity and the end marker, and shows a remind button. The button's
     * style comes from the row's "iszeroremind" value, and a tap books or cancels a reminder.
     */
    private void addUnstartGoodsItem() {
        if (unstartList.size() == 0)
            return;
        int length = unstartList.size();
        llUnstartGoodsParent.removeAllViews();
        for (int i = 0; i < length; i++) {
            // applyGoodsItem is an activity field reassigned on each pass, so the local try_id
            // below fixes the id each row's click handler will send.
            applyGoodsItem = unstartList.get(i);

            View item = getLayoutInflater().inflate(R.layout.lmall_tryout_apply_slide_foot_item, null);
            final TextView applyRemindBtn = (TextView) item.findViewById(R.id.applyRemindBtn);
            TextView tvGoodsName = (TextView) item.findViewById(R.id.tv_goods_name);
            TextView tvGoodsPrice = (TextView) item.findViewById(R.id.tv_goods_price);
            TextView tvGoodsFree = (TextView) item.findViewById(R.id.tv_goods_free);
            ImageView ivGoodsPic = (ImageView) item.findViewById(R.id.iv_goods_pic);
            ImageView ivGoodsPicEnd = (ImageView) item.findViewById(R.id.iv_goods_pic_end);
            tvGoodsName.setText(applyGoodsItem != null && !TextUtils.isEmpty(applyGoodsItem.goodsName) ? applyGoodsItem.goodsName : "");
            if (null != applyGoodsItem) {
                // Type "3" items show try_price instead of goods_price; for example, type "3" with
                // try_price "9.9" shows "￥9.9".
                if ("3".equals(applyGoodsItem.type)) {
                    tvGoodsPrice.setText("￥" + applyGoodsItem.try_price);
                } else {
                    tvGoodsPrice.setText("￥" + applyGoodsItem.goodsPrice);
                }
            }
            if (null != applyGoodsItem) {
                tvGoodsFree.setText("限量" + applyGoodsItem.applyLimitedTotal + "份");
            }
            ivGoodsPicEnd.setVisibility(View.GONE);

            if (null != applyGoodsItem) {
                ImageLoaderNew.loadStringRes(ivGoodsPic, applyGoodsItem.goodsPicPath,
                        DefaultImageLoadConfig.defConfigMidle());
            }

            // Row taps are wired by position, so the listener reads unstartList at click time and
            // opens that item's detail page.
            setSlideListener(item, true, i);
            tvGoodsFree.setVisibility(View.GONE);
            applyRemindBtn.setVisibility(View.VISIBLE);

            ImageView iv_goods_free_buy = (ImageView) item.findViewById(R.id.iv_goods_free_buy);
            if (null != applyGoodsItem) {
                if ("1".equals(applyGoodsItem.isNeedBuy)) {
                    iv_goods_free_buy.setVisibility(View.VISIBLE);
                } else {
                    iv_goods_free_buy.setVisibility(View.GONE);
                }
            }

            llUnstartGoodsParent.addView(item);
            if (null != applyGoodsItem) {
                // try_id is final and captured per row, so each button sends the id of its own
                // item.
                final String try_id = applyGoodsItem.tryoutId;
                isremind = applyGoodsItem.isremind;
                if (TextUtils.isEmpty(isremind))
                    return;
                // "0" gets the white "预约提醒" style and "1" gets the gray "已预约" style; any other
                // non-empty value leaves the layout's default look.
                applyRemindBtn.setTag(isremind);
                if ("0".equals(isremind)) {
                    setAppointmentStatue(applyRemindBtn);
                }
                if ("1".equals(isremind)) {
                    hasAppointmentStatue(applyRemindBtn);
                }
                // Chooses between booking and cancelling from the value isremind holds when the
                // click happens. appointment and unAppointment change that value on success.
                applyRemindBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if ("0".equals(isremind)) {
                            AnalyticsEvent.applyListAnalyticsEvent(TryoutApplyListActivity.this,"5");
                            appointment(v, try_id);
                        } else if ("1".equals(isremind)) {
                            unAppointment(v, try_id);
                        }
                    }
                });
            }
        }
    }


    /**
     * Books a reminder with a GET to /trycenter-zero/buyremind?try_id=…. When "ret" is "0", the
     * tapped view switches to the gray "已预约" style. Otherwise the server's "msg" is toasted if
     * present, and an empty body, a parse exception or a network error shows "预约提醒失败".
     */
    private void appointment(final View v, String tryId) {
        GetRequest stringGetRequest = (GetRequest) OkGo.get(BaseDefine.host + "/trycenter-zero/buyremind").params("try_id", tryId);
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        String msg, ret;
                        ret = jsonObject.optString("ret");

                        if (!TextUtils.isEmpty(ret) && "0".equals(ret)) {
                            // Flips the shared flag so the next click on a reminded button goes to
                            // unAppointment.
                            isremind = "1";
                            ((TextView) v).setText("已预约");
                            ((TextView) v).setTextColor(getResources().getColor(R.color.lmall_tryout_gray3));
                            v.setBackgroundResource(R.drawable.lmall_tryout_btn_apply_remind_end);


                        } else {
                            msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg))
                                showShortToast(msg);
                        }
                    } else {
                        showShortToast("预约提醒失败");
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
     * Cancels a reminder with a GET to /trycenter-zero/delremind?try_id=…, mirroring appointment.
     * On "ret" "0" it resets the flag to "0" and restores the white "预约提醒" style; other outcomes
     * toast "msg" or "取消预约提醒失败".
     */
    private void unAppointment(final View v, String tryId) {
        GetRequest stringGetRequest = (GetRequest) OkGo.get(BaseDefine.host + "/trycenter-zero/delremind").params("try_id", tryId);

        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        String ret;
                        String msg;
                        ret = jsonObject.optString("ret");
                        if (!TextUtils.isEmpty(ret) && "0".equals(ret)) {
                            isremind = "0";
                            ((TextView) v).setText("预约提醒");
                            v.setBackgroundResource(R.drawable.lmall_tryout_btn_apply_remind);
                            ((TextView) v).setTextColor(getResources().getColor(android.R.color.white));

                        } else {
                            msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg))
                                showShortToast(msg);
                        }
                    } else {
                        showShortToast("取消预约提醒失败");
                    }
                } catch (final JSONException e) {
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
     * Gray, disabled-looking "已预约" style; appointment's success branch applies the same look.
     */
    private void hasAppointmentStatue(TextView tv) {
        tv.setText("已预约");
        tv.setTextColor(getResources().getColor(R.color.lmall_tryout_gray3));
        tv.setBackgroundResource(R.drawable.lmall_tryout_btn_apply_remind_end);
    }

    /**
     * White "预约提醒" style used for items not yet reminded.
     */
    private void setAppointmentStatue(TextView tv) {
        tv.setText("预约提醒");
        tv.setTextColor(getResources().getColor(android.R.color.white));
        tv.setBackgroundResource(R.drawable.lmall_tryout_btn_apply_remind);
    }

    /**
     * Attaches a row click by position. Upcoming rows log event "10436" with "|3|" and open the
     * detail page for a result, so the returned remind state can restyle that row. Ended rows log
     * "|4|" and open the detail page with false as the last argument, without waiting for a
     * result.
     */
    private void setSlideListener(View item, boolean isUnstart, final int position) {
        if (isUnstart) {
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(TryoutApplyListActivity.this,"10436", unstartList.get(position).tryoutId+"|3| | | ");

                    AnalyticsEvent.applyListAnalyticsEvent(TryoutApplyListActivity.this,"3");

                    TryoutTools.collectTryoutBtnStringData(TryoutApplyListActivity.this,"SYZX_APPLYLIST",null,"SYZXB_APPLYLIST_DETAIL_ONWAY");
                    Intent intent = new Intent(TryoutApplyListActivity.this, TryOutGoodsDetailApplyTryOutAct.class);
                    intent.putExtra("tryId", unstartList.get(position).tryoutId);
                    startActivityForResult(intent, APPOINTMENT);
                    // Kept so onActivityResult can restyle this row's button when the detail page
                    // returns RESULT_OK.
                    appointmentTextView = (TextView) v.findViewById(R.id.applyRemindBtn);
                }
            });
        } else {
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(TryoutApplyListActivity.this,"10436", endList.get(position).tryoutId+"|4| | | ");
                    AnalyticsEvent.applyListAnalyticsEvent(TryoutApplyListActivity.this,"4");
                    TryoutTools.collectTryoutBtnStringData(TryoutApplyListActivity.this,"SYZX_APPLYLIST",null,"SYZXB_APPLYLIST_DETAIL_OVER");
                    TryOutGoodsDetailApplyTryOutAct.startThisAct(TryoutApplyListActivity.this, endList.get(position).tryoutId, "", false);
                }
            });
        }
    }

    /**
     * Shows one declaration: the avatar through the inherited image loader with rounded options,
     * and the text message. It fades the child in each time. A null item hides the declaration
     * block.
     */
    protected void updateDeclareView(TryOutApplyDeclareItem declareItem) {
        if (null != declareItem) {
            rlDeclareParent.setVisibility(View.VISIBLE);
            showDeclareAnim();
            imageLoader.displayImage(declareItem.userPicPath, ivDeclareHead, OptionsManager.roundedOptions, null);
            tvDeclareContent.setText(declareItem.textMsg);
        } else {
            rlDeclareParent.setVisibility(View.GONE);
        }
    }

    private void showDeclareAnim() {
        // The fade-in animation is loaded once from the application context and reused for every
        // rotation.
        if (null == animationIn) {
            animationIn = AnimationUtils.loadAnimation(AppManagerWrapper.getInstance().getmApplication(),
                    R.anim.lmall_tryout_fadeint);
        }
        rlDeclareAnimaChild.setVisibility(View.VISIBLE);
        rlDeclareAnimaChild.startAnimation(animationIn);

    }

    /**
     * Renders the upcoming-section countdown as day, hour and minute. The timer is created from
     * start_time on first use, and "00" is shown in all three fields once it reports that it has
     * ended.
     */
    private void updateUnstartTimeView() {
        if (null == unstartCountDown) {
            unstartCountDown = new TimeStampCountDown(unstartGoodesTime, mHandler);
            startingCountDown.setUserPromisMinUpdate(true);
        }
        if (unstartCountDown.isEndCountDown()) {
            tvUnstartTimeDay.setText("00");
            tvUnstartTimeHour.setText("00");
            tvUnstartTimeMin.setText("00");
        } else {
            tvUnstartTimeDay.setText(unstartCountDown.getMday() + "");
            tvUnstartTimeHour.setText(unstartCountDown.getMhour() + "");
            tvUnstartTimeMin.setText(unstartCountDown.getMmin() + "");
        }
    }

    /**
     * Renders the header countdown from end_time. The timer is created once with
     * STARTING_UPDATE_TIME as its message code, and the handler calls this method again for each
     * such message.
     */
    private void updateStartingTimeView() {
        if (null == startingCountDown) {
            startingCountDown = new TimeStampCountDown(startingGoodsEndTime, mHandler, STARTING_UPDATE_TIME);
            startingCountDown.setUserPromisMinUpdate(true);
        }
        // A finished countdown shows "00" in all three fields instead of the timer's values.
        if (startingCountDown.isEndCountDown()) {
            tvStartingTimeDay.setText("00");
            tvStartingTimeHour.setText("00");
            tvStartingTimeMin.setText("00");

        } else {
            tvStartingTimeDay.setText(startingCountDown.getMday() + "");
            tvStartingTimeHour.setText(startingCountDown.getMhour() + "");
            tvStartingTimeMin.setText(startingCountDown.getMmin() + "");
        }
    }

    /**
     * Toasts msg.obj only when it is a String; a null or non-string payload is ignored.
     */
    private void showTips(Object obj) {
        if (null != obj && obj instanceof String) {
            showShortToast((String) obj);
        }
    }


    /**
     * Main-thread dispatcher for load results, countdown ticks and the two declaration loops. It
     * holds the activity weakly, so queued delayed messages do not keep a destroyed activity
     * alive; a cleared reference drops the message.
     */
    private static class MyHandler extends Handler {
        private WeakReference<TryoutApplyListActivity> ref;

        private MyHandler(TryoutApplyListActivity activity) {
            ref = new WeakReference<TryoutApplyListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TryoutApplyListActivity activity = ref.get();
            if (null == activity)
                return;
            switch (msg.what) {
                // Success path: hide the reload view, show the list, then rebuild the rows before
                // setSelection so the scroll target exists. Countdowns start only after end_time
                // and start_time have been stored.
                case REQ_GOODS_LIST_OK:
                    activity.clickScreenToReload.setVisibility(View.GONE);
                    activity.lvApplyList.setVisibility(View.VISIBLE);
                    activity.dismissLoading(activity);
                    activity.updateAdapter();
                    activity.setSelection();
                    activity.updateStartingTimeView();
                    activity.updateUnstartTimeView();
                    activity.setOnRefreshComplete();
                    break;
                // Failure path: toast the message, end any pull animation and switch the reload
                // view to its empty state with a tap-to-retry.
                case REQ_GOODS_LIST_FAIL:
                    activity.showTips(msg.obj);
                    activity.dismissLoading(activity);
                    activity.setOnRefreshComplete();
                    activity.clickScreenToReload.setVisibility(View.VISIBLE);
                    activity.clickScreenToReload.setloadEmpty();
                    break;
                case STARTING_UPDATE_TIME:
                    activity.updateStartingTimeView();
                    break;
                // One rotation step: show the item at declarePosition, advance the index, and wrap
                // it at the list size. With 3 items the sequence is 0, 1, 2, 0 and so on. If the
                // list has shrunk below declarePosition, the method returns without rescheduling,
                // and the rotation stops.
                case REQ_DECLARE_OK:
                    if (activity.applyDeclareItemList == null)
                        return;
                    if (activity.declarePosition >= activity.applyDeclareItemList.size())
                        return;
                    activity.updateDeclareView(activity.applyDeclareItemList.get(activity.declarePosition));
                    activity.declarePosition++;
                    if (activity.declarePosition == activity.applyDeclareItemList.size())
                        activity.declarePosition = 0;
                    // Reposts itself every displayDelay seconds, which is 3000 ms.
                    this.sendEmptyMessageDelayed(REQ_DECLARE_OK, activity.displayDelay * 1000);
                    break;
                case REQ_DECLARE_FAIL:
                    activity.showTips(msg.obj);
                    break;
                // Each tick starts a declaration request and queues the next one 30000 ms later.
                // The first successful response removes that queued tick, which ends the polling.
                case REQ_DECLARE_SEND:
                    activity.requestApplyDeclare();
                    this.sendEmptyMessageDelayed(REQ_DECLARE_SEND, activity.queryDelay * 1000);
                    break;
                // tick of the countdown created without an explicit message code
                case 100:
                    // Renders the upcoming-section countdown on each of its timer ticks.
                    activity.updateUnstartTimeView();
                    break;
            }
        }
    }

    /**
     * Set to null in onDestroy; every background sender checks for null, so results arriving after
     * destruction post nothing.
     */
    private MyHandler mHandler;

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Loads the goods list on the inherited executorService. Parsing runs in finally, so a thrown
     * request still reaches the failure path with a null result.
     */
    private void requestApplyListGoods() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String url = BaseDefine.host + "/trycenter-zero/list";
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                // Fixed query parameter sent with the signed GET to /trycenter-zero/list.
                params.put("mvc", "1");

                try {
                    result = HttpRequest.sendGetRequestWithMd5NEW(TryoutApplyListActivity.this,
                            url, params);
                    Logcat.d(TAG, "reqGoodsListResult = " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    parseReqGoodsListResult(result);
                }

            }
        });
    }

    /**
     * Runs on the worker thread. An empty body posts "请求结果为空". When "ret" is 0, the times, the
     * three goods arrays and the mini-program bean are stored, then REQ_GOODS_LIST_OK is posted. A
     * non-zero ret posts the server "msg". Any JSON error posts "请求结果异常".
     */
    protected void parseReqGoodsListResult(String resultString) {
        if (ToolString.isEmpty(resultString)) {
            Message msg = new Message();
            msg.what = REQ_GOODS_LIST_FAIL;
            msg.obj = "请求结果为空";
            if (mHandler != null)
                mHandler.sendMessage(msg);
            return;
        }

        try {
            JSONObject resultObject = new JSONObject(resultString);
            // optInt returns 0 when "ret" is absent. A body such as {} is therefore treated as
            // success, but getJSONObject("data") then throws and the catch posts the failure.
            int ret = resultObject.optInt("ret");
            String msgString = resultObject.optString("msg");
            Message msg = new Message();

            if (0 == ret) {
                JSONObject dataObject = resultObject.getJSONObject("data");
                startingGoodsEndTime = dataObject.optLong("end_time");
                unstartGoodesTime = dataObject.optLong("start_time");
                // getJSONArray throws when "list", "unstart" or "end" is missing. The whole load
                // then fails, though list swaps already posted by earlier steps still run.
                parseStartingData(dataObject.getJSONArray("list"));
                parseUnstartGoodsResult(dataObject.getJSONArray("unstart"));
                parseEndedGoodsResult(dataObject.getJSONArray("end"));
                // optJSONObject yields null for a missing "miniapp_data", and updateAdapter
                // handles that by hiding the section.
                tryoutSmallProgramGoods = TryoutSmallProgramGoodsBean.paseJsonData(dataObject.optJSONObject("miniapp_data"));
                msg.what = REQ_GOODS_LIST_OK;
                msg.obj = msgString;
            } else {
                msg.what = REQ_GOODS_LIST_FAIL;
                msg.obj = msgString;
            }
            // runOnUiThread posted the list swaps earlier to the same main looper. The OK message
            // is therefore queued after them, and the handler renders the new data.
            if (mHandler != null)
                mHandler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            // The failure message is posted even if some lists were already swapped before the
            // exception.
            Message msg = new Message();
            msg.what = REQ_GOODS_LIST_FAIL;
            msg.obj = "请求结果异常";
            if (mHandler != null)
                mHandler.sendMessage(msg);
        }

    }

    /**
     * Parses the "list" array and replaces applyDataList in place on the UI thread, so the adapter
     * observes the same list object.
     */
    private void parseStartingData(JSONArray startingArray) throws Exception {
        if (null == startingArray)
            return;

        final List<TryOutApplyGoodsItem> goodsList = parseGoodsListResult(startingArray);
        if (null == goodsList)
            return;

        // The swap is posted to the main thread because the adapter reads applyDataList there.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                applyDataList.clear();
                applyDataList.addAll(goodsList);
            }
        });

    }

    /**
     * Parses the "unstart" array and replaces unstartList on the UI thread before the OK message
     * is handled.
     */
    private void parseUnstartGoodsResult(JSONArray unstartArray) throws Exception {
        if (null == unstartArray)
            return;

        final List<TryOutApplyGoodsItem> goodsList = parseGoodsListResult(unstartArray);

        if (null == goodsList)
            return;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                unstartList.clear();
                unstartList.addAll(goodsList);
            }
        });
    }

    /**
     * Parses the "end" array and replaces endList on the UI thread before the OK message is
     * handled.
     */
    private void parseEndedGoodsResult(JSONArray endedArray) throws Exception {
        if (null == endedArray)
            return;

        final List<TryOutApplyGoodsItem> goodsList = parseGoodsListResult(endedArray);

        if (null == goodsList)
            return;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                endList.clear();
                endList.addAll(goodsList);
            }
        });
    }

    /**
     * Maps each JSON object into a TryOutApplyGoodsItem. Missing string keys become "", and
     * missing numeric keys become 0. An empty array gives an empty list, and the caller's swap
     * then clears the old items.
     */
    private List<TryOutApplyGoodsItem> parseGoodsListResult(JSONArray goodsArray) throws Exception {
        if (null == goodsArray)
            return null;
        int length = goodsArray.length();
        List<TryOutApplyGoodsItem> goodsList = new ArrayList<TryOutApplyGoodsItem>();
        for (int i = 0; i < length; i++) {
            TryOutApplyGoodsItem item = new TryOutApplyGoodsItem();
            // getJSONObject throws if an element is not an object, and that fails the entire list
            // load.
            JSONObject itemObject = goodsArray.getJSONObject(i);
            item.tryoutId = itemObject.optString("id");
            item.type = itemObject.optString("type");
            item.goodsName = itemObject.optString("goods_name");
            item.goodsPicPath = itemObject.optString("goods_thumb");
            item.goodsPrice = itemObject.optString("goods_price");
            // Epoch values copied as they are; this method never compares them with the device
            // clock.
            item.endTime = itemObject.optLong("end_time");
            item.startTime = itemObject.optLong("start_time");
            item.try_price = itemObject.optString("try_price");
            item.appliedNums = itemObject.optString("apply_nums");
            item.applyLimitedTotal = itemObject.optString("amount");
            item.applyLevel = itemObject.optInt("lv");
            item.applyStatus = itemObject.optString("is_apply");
            item.showTips = itemObject.optInt("is_msg");
            item.applyDoren = itemObject.optString("doren");
            item.fansNum = itemObject.optInt("fansnum");
            item.isNeedBuy = itemObject.optString("isneedbuy");
            item.isremind = itemObject.optString("iszeroremind");
            item.try_goods_type = itemObject.optString("try_goods_type");
            item.goods_link = itemObject.optString("goods_link");

            goodsList.add(item);
        }
        return goodsList;
    }

    /**
     * Fetches applicant declarations on the executor with a signed GET to
     * /trycenter-goods/getdeclaration. Parsing runs in finally, so a thrown request reaches
     * parseDeclareResult with null, which returns without posting anything.
     */
    private void requestApplyDeclare() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                String result = null;
                String url = BaseDefine.host + "/trycenter-goods/getdeclaration";
                LinkedHashMap params = new LinkedHashMap();
                // Current time in whole seconds; for example, 12345678 ms is sent as "12345".
                params.put("time", (System.currentTimeMillis() / 1000) + "");

                try {
                    result = HttpRequest.sendGetRequestWithMd5NEW(TryoutApplyListActivity.this,
                            url, params);
                    Logcat.d(TAG, "declareResult = " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    parseDeclareResult(result);
                }

            }
        });
    }

    /**
     * Runs on the worker thread. With "ret" 0 it refills applyDeclareItemList from data.list, and
     * only the first such success is dispatched to the handler as REQ_DECLARE_OK. Later successes
     * only refresh the list, which the running rotation reads on its next step.
     */
    private void parseDeclareResult(String declareResultString) {
        if (!ToolString.isEmpty(declareResultString)) {
            try {
                JSONObject resultObject = new JSONObject(declareResultString);
                // "data" is required even when ret is non-zero; a body without it lands in the
                // catch and posts "请求结果异常".
                JSONObject dataObjct = resultObject.getJSONObject("data");
                int ret = resultObject.optInt("ret");
                String msg = resultObject.optString("msg");
                Message declareMessage = new Message();

                if (0 == ret) {
                    JSONArray dataArray = dataObjct.getJSONArray("list");
                    if (null == applyDeclareItemList) {
                        applyDeclareItemList = new ArrayList<TryOutApplyDeclareItem>();
                    }
                    int length = dataArray.length();
                    // An empty "list" keeps the previous declarations, so the rotation continues
                    // with the old items instead of going blank.
                    if (length > 0) {
                        applyDeclareItemList.clear();
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject itemObject = dataArray.getJSONObject(i);
                        TryOutApplyDeclareItem declareItem = new TryOutApplyDeclareItem();
                        declareItem.userId = itemObject.optString("uid");
                        declareItem.userPicPath = itemObject.optString("face");
                        declareItem.textMsg = itemObject.optString("declaration");
                        declareItem.userName = itemObject.optString("nickname");
                        applyDeclareItemList.add(declareItem);
                    }
                    declareMessage.what = REQ_DECLARE_OK;
                } else {
                    declareMessage.what = REQ_DECLARE_FAIL;
                }
                declareMessage.obj = msg;

                // The first success cancels the queued polling tick and starts the rotation. After
                // that, isDeclareGet blocks further OK messages, so only one rotation chain runs.
                if (!isDeclareGet && declareMessage.what == REQ_DECLARE_OK) {
                    if (mHandler != null) {
                        mHandler.removeMessages(REQ_DECLARE_SEND);
                        mHandler.sendMessage(declareMessage);
                    }
                    isDeclareGet = true;
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Exceptions are reported on every call, including calls after the first success.
                Message msg = new Message();
                msg.what = REQ_DECLARE_FAIL;
                msg.obj = "请求结果异常";
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Handles only RESULT_OK. APPLY_TRYOUT_CODE reloads the list. APPOINTMENT copies the returned
     * "iszeroremind" into isremind and restyles the remembered button: "0" sets the remind style
     * and "1" the booked style.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // Reloads the list so the apply status shown in the rows reflects the result.
            case APPLY_TRYOUT_CODE:
                requestApplyListGoods();
                break;
            case APPOINTMENT:
                isremind = data.getStringExtra("iszeroremind");
                if ("0".equals(isremind)) {
                    setAppointmentStatue(appointmentTextView);
                }
                if ("1".equals(isremind)) {
                    hasAppointmentStatue(appointmentTextView);
                }
                break;
        }
    }

    /**
     * Cancels both countdown timers, removes every message code queued on the handler, and
     * unregisters the refresh receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != unstartCountDown)
            unstartCountDown.cancelTimer();
        if (null != startingCountDown)
            startingCountDown.cancelTimer();
        if (null != mHandler) {
            mHandler.removeMessages(REQ_GOODS_LIST_OK);
            mHandler.removeMessages(REQ_GOODS_LIST_FAIL);
            mHandler.removeMessages(REQ_DECLARE_OK);
            mHandler.removeMessages(REQ_DECLARE_FAIL);
            mHandler.removeMessages(STARTING_UPDATE_TIME);
            mHandler.removeMessages(REQ_DECLARE_SEND);
            // Nulling the handler makes pending worker threads skip posting, because each send
            // checks for null first.
            mHandler = null;
        }

        if (null != receiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * Logs the page view with PAGE_NAME and event "10435" on every resume, before calling
     * super.onResume.
     */
    @Override
    protected void onResume() {
        TryoutTools.collectTryoutPageStringData(this,PAGE_NAME, null, null);
        ToolCollecteData.collectStringData(this, "10435");
        super.onResume();

    }
}
