/*
 * Shows one question-and-answer thread and lets its owner pay for it, re-ask it or refresh it, and
 * lets a non-owner pay to listen. onResume calls getData, QuestionCallBack stores the response in
 * mQuestionDetail, and setData renders the header, chat list, footer, status banner and bottom
 * buttons. A response is rendered only when its Gson JSON differs from preDetailJson, so repeated
 * identical reloads leave the screen alone. Payment goes from goPay to a pay-order request and
 * then to QAPayManager, whose result listener loads the detail again. Click handlers, callbacks
 * and lifecycle methods share two flags: isShowLoading makes the next request show a blocking
 * dialog, and isNeedRefresh skips one onResume reload.
 */
package com.prirerix.home.questions;

import android.app.Dialog;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.model.AudioItem;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.entity.ChatContent;
import com.prirerix.home.entity.ExpertInfo;
import com.prirerix.home.entity.QuestionDetail;
import com.prirerix.home.entity.StateInfo;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.member.course.pay.PayStatusManager;
import com.prirerix.home.questions.adapter.QuestionDetailAdapter;
import com.prirerix.home.questions.detail.ExpertInfoView;
import com.prirerix.home.questions.detail.QuestionDetailFootView;
import com.prirerix.home.questions.detail.RecommendQAView;
import com.prirerix.home.questions.entities.ExpertInfoBean;
import com.prirerix.home.questions.pay.PayBean;
import com.prirerix.home.questions.pay.QAPayCallForthListener;
import com.prirerix.home.questions.pay.QAPayManager;
import com.prirerix.home.questions.pay.QAPayResultListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.AndroidBug5497Workaround;
import com.lanravo.base.view.LmbLoadingDialog;
import com.lanravo.base.view.SoftKeyboardStateHelper;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.TitleHeaderBar;
import com.yalantis.ucrop.rxbus2.RxBus;

import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONObject;

public class QuestionDetailActivity extends LmbBaseActivity {
    /**
     * Intent extra keys. start writes all four; onCreate, initView and autoPopuPay read them back.
     */
    public static final String QUESTION_ID = "QUESTION_ID";
    public static final String IS_PAY = "IS_PAY";
    public static final String IS_AUTO_PLAY = "IS_AUTO_PLAY";
    public static final String SOURCE_FROM = "SOURCE_FROM";
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private QuestionDetailAdapter mAdapter;
    private ExpertInfoView expertInfoView;
    /**
     * Sent as diagnose_id for the detail and as id for payment, and used to name the audio cache
     * directory that onDestroy deletes.
     */
    private String mQuestionId;
    private QuestionDetail mQuestionDetail;
    /**
     * Gson serialisation of the last detail that was rendered without an exception;
     * QuestionCallBack compares each new response against it.
     */
    private String preDetailJson;
    private TextView tvStatus;
    private LinearLayout llRefresh;
    private RelativeLayout rlStatus;
    private LinearLayout llBottomView;
    private TextView tvQuickQuiz;
    private TextView tvAskAgain;
    /**
     * Set from the state info in setData and read afterwards by the banner, bottom bar, footer,
     * title bar, pay endpoint and analytics.
     */
    private boolean mIsOwner = false;
    /**
     * Created on first use by ownerStatusBar; mMillis holds the countdown deadline in
     * SystemClock.uptimeMillis terms.
     */
    private Handler mCountDownHandler;
    private long mMillis;
    private StateInfo mStateInfo;
    private RecommendQAView mRecommendQAView;
    private ClickScreenToReload clickScreenToReload;
    private String mSourceFrom; // 从哪个页面跳转过来的
    private boolean isPayed; //是否已自动弹出过支付
    /**
     * onResume resets this to true after checking it, so setting it false skips exactly one
     * reload, for example after opening an image or leaving for payment.
     */
    private boolean isNeedRefresh = true;

    /**
     * An empty id shows a toast and starts nothing; hasShowPay is stored under IS_PAY and
     * voiceRemind under IS_AUTO_PLAY.
     */
    public static void start(Context context, String questionId, boolean hasShowPay,boolean voiceRemind, String sourceFrom) {
        if (TextUtils.isEmpty(questionId)) {
            ToastUtils.showLong("无效ID");
            return;
        }
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra(QUESTION_ID, questionId);
        intent.putExtra(IS_PAY, hasShowPay);
        intent.putExtra(IS_AUTO_PLAY, voiceRemind);
        intent.putExtra(SOURCE_FROM, sourceFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.activity_question_detail);
        mQuestionId = getIntent().getStringExtra(QUESTION_ID);
        mSourceFrom = getIntent().getStringExtra(SOURCE_FROM);
        initView();
        AndroidBug5497Workaround.assistActivity(this);
        // The helper watches the root view, and each keyboard opening scrolls the thread so that
        // its last item stays reachable.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getBaseRootView());
        SoftKeyboardStateHelper.SoftKeyboardStateListener listener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // The scroll is posted 100 ms later rather than run at once, so that it uses the
                // layout after the keyboard has changed the window size.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scroll();
                    }
                }, 100);
            }

            private void scroll() {
                // The offset is negative, so the last item's top sits above the list's top edge.
                // For example, 160 dp at density 3 is 480 px; with a 126 px navigation bar shown,
                // the call becomes scrollToPositionWithOffset(last, -606).
                int itemCount = mAdapter.getItemCount() - 1;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int bottomPadding = SizeUtils.dp2px(160);
                    if (LocalDisplay.checkNavigationBarShow(QuestionDetailActivity.this)) {
                        bottomPadding += LocalDisplay.getNavigationBarHeight(QuestionDetailActivity.this);
                    }
                    linearLayoutManager.scrollToPositionWithOffset(itemCount, -bottomPadding);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        };
        softKeyboardStateHelper.addSoftKeyboardStateListener(listener);
        // The helper keeps the listener, and the listener refers to this activity, so the listener
        // is removed on ON_DESTROY.
        getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    softKeyboardStateHelper.removeSoftKeyboardStateListener(listener);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate never loads data, so the first request also comes from here, since
        // isNeedRefresh starts out true.
        if (isNeedRefresh){
            getData(false);
        }
        isNeedRefresh = true;
    }

    private void initView() {
        TitleHeaderBar titleHeaderBar = getTitleHeaderBar();
        titleHeaderBar.setVisibility(View.VISIBLE);
        titleHeaderBar.setTitle(getString(R.string.question_detail));
        recyclerView = findViewById(R.id.recycler_view);
        // Gives only the item at the last adapter position 100 dp of space below it; every other
        // item gets no bottom offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                int count = 0;
                RecyclerView.Adapter adapter = parent.getAdapter();
                if (adapter != null){
                    count = adapter.getItemCount();
                }
                if (position == count-1){
                    outRect.bottom = LocalDisplay.dp2px(100);
                }else{
                    outRect.bottom = 0;
                }
            }
        });
        llBottomView = findViewById(R.id.ll_bottom_view);
        tvQuickQuiz = findViewById(R.id.tv_quick_quiz);
        tvAskAgain = findViewById(R.id.tv_ask_again);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        // The activity's own onClick handles this button; setupBottomView attaches a different
        // listener to tvAskAgain for each state.
        tvQuickQuiz.setOnClickListener(this);
        mAdapter = new QuestionDetailAdapter(mQuestionId);
        // pay goes through goPay as a user-started payment, clickImage skips the reload on the
        // next resume, and clickAudioInPaying reloads behind the blocking dialog.
        mAdapter.setClickBtnListener(new QuestionDetailAdapter.ClickBtnListener() {
            @Override
            public void pay() {
                goPay(true);
            }

            @Override
            public void needClickCollectData(String eventId, String subString) {
                collectData(eventId, subString);
            }

            @Override
            public void clickImage() {
                isNeedRefresh = false;
            }

            @Override
            public void clickAudioInPaying() {
                isShowLoading = true;
                getData(false);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Must come after mAdapter is created, because initHeader attaches the header through it.
        initHeader();
        clickScreenToReload = getClickToReload();
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData(false);
            }
        });
        // Pull-to-refresh passes true, so a failure ends the refresh animation instead of
        // switching to the reload screen.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(true);
            }
        });
        boolean isAutoPlay = getIntent().getBooleanExtra(IS_AUTO_PLAY,false);
        if (isAutoPlay){
            mAdapter.setAutoPlay();
        }
    }

    private void initHeader() {
        // The view is inflated without a parent, so the layout params are set by hand to make it
        // span the full width.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_question_detail_header, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvStatus = headerView.findViewById(R.id.tv_status);
        rlStatus = headerView.findViewById(R.id.rl_status);
        llRefresh = headerView.findViewById(R.id.ll_refresh);
        // Sets isShowLoading first so that the reload shows the non-cancelable dialog instead of
        // leaving the current content unchanged.
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowLoading = true;
                getData(false);
            }
        });
        expertInfoView = headerView.findViewById(R.id.layout_expert_infoView);
        mAdapter.setHeaderView(headerView);
    }

    /**
     * When offline, a pull-to-refresh just stops its animation, and any other load shows the
     * failed reload screen. In both cases isShowLoading is cleared, so a pending dialog request
     * does not carry over to a later call.
     */
    private void getData(boolean isRefresh) {
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            if (isRefresh) {
                smartRefreshLayout.finishRefresh();
            } else {
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
            }
            isShowLoading = false;
            return;
        }
        // The callback keeps isRefresh so that its success and error paths finish whichever
        // loading UI this call started.
        OkGo.get(BaseDefine.host + "/diagnose-main/detail")
                .params("mvc", 1)
                .params("diagnose_id", mQuestionId)
                .execute(new QuestionCallBack(isRefresh));

    }

    /**
     * Opens payment at most once per activity, and only when the launch asked for it and the state
     * is unpaid and not already paying. For example, with IS_PAY true, isNonPayment true and
     * isPaying false, it calls goPay(false) and sets isPayed, so later reloads skip it.
     */
    private void autoPopuPay() {
        boolean isPay = getIntent().getBooleanExtra(IS_PAY,false) && !isPayed ;
        boolean nowPaying = (mStateInfo != null && mStateInfo.isPaying());
        boolean isNonPayment = mStateInfo != null && mStateInfo.isNonPayment();
        if (isPay && isNonPayment && !nowPaying) {
            goPay(false);
            isPayed = true;
        }
    }

    /**
     * The state info is read first, because mIsOwner drives every setup call that follows; the
     * chat list is replaced as a whole by setNewData.
     */
    private void setData() {
        if (mQuestionDetail == null) {
            return;
        }
        mStateInfo = mQuestionDetail.getState_info();
        if (mStateInfo != null) {
            mIsOwner = mStateInfo.isOwner();
            // notifyChange broadcasts the button text when the state reports prepaid.
            if (mStateInfo.isPrepaid()){ // 已支付，通知支付状态变化
                notifyChange();
            }
        }
        expertInfoView.setData(mQuestionDetail.getExpert_info(), mIsOwner, mQuestionDetail.getBtn(),mQuestionDetail.getBurying_point());
        mAdapter.setIsOwnerAndStatusCode(mIsOwner, mStateInfo.getDetail_status_code(), mStateInfo.getIs_vip());
        mAdapter.setNewData(mQuestionDetail.getChat_content());

        setupTitleBar();
        setupStatus();
        setupBottomView();
        setupQuestionDetailFootView();

        // Owners are logged with the fixed-format event in collectData(); others go through the
        // two-argument overload, which logs only for non-owners.
        if (mIsOwner) {//问答的人是自己
            collectData();
        }else{
            collectData("21733" , null);
        }
    }

    private void setupTitleBar() {
        // Only owners get the right-hand title image; its click opens a private message to the
        // detail's customer service id.
        if (mIsOwner) {
            getTitleHeaderBar()
                    .setRightImage(R.drawable.pp_5600_yywd_top_kf)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mQuestionDetail != null) {
                                AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(v.getContext(), mQuestionDetail.getCustomer_service_id(), "", "-1");
                            }
                        }
                    });
        }
    }

    /**
     * Any running countdown is cancelled before the banner is rebuilt, so a reload never leaves
     * two tick runnables queued on the handler.
     */
    private void setupStatus() {
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacks(mRunnable);
        }
        if (mStateInfo == null) {
            rlStatus.setVisibility(View.GONE);
            return;
        }
        if (mIsOwner) {
            ownerStatusBar();
        } else {
            noOwnerStatusBar();
        }
    }

    private void noOwnerStatusBar() {
        // A non-owner sees the banner, with its refresh link, only for detail status "100004"; for
        // any other code it is hidden.
        if ("100004".equals(mStateInfo.getDetail_status_code())) {
            rlStatus.setBackgroundResource(R.color.color_FF5F4B);
            tvStatus.setTextColor(Color.WHITE);
            tvStatus.setText(mStateInfo.getStatus_msg());
            rlStatus.setVisibility(View.VISIBLE);
            llRefresh.setVisibility(View.VISIBLE);
        } else {
            rlStatus.setVisibility(View.GONE);
        }
    }

    /**
     * An owner always sees the banner with the server message. Status "0" gets a red background;
     * other statuses get white with gray text.
     */
    private void ownerStatusBar() {
        rlStatus.setVisibility(View.VISIBLE);
        llRefresh.setVisibility(View.GONE);
        tvStatus.setText(mStateInfo.getStatus_msg());
        if ("0".equals(mStateInfo.getStatus_code())) {
            rlStatus.setBackgroundResource(R.color.color_FF5F4B);
            tvStatus.setTextColor(Color.WHITE);
            if ("0".equals(mStateInfo.getDetail_status_code())) { // 待支付
                if (mCountDownHandler == null) {
                    mCountDownHandler = new Handler();
                }
                long countDownTime = mStateInfo.getCountdown_time();//待支付倒计时，单位是秒
                // A negative countdown starts no ticker and leaves the server message in place.
                if (countDownTime >= 0) {
                    // The deadline uses the uptime clock plus the countdown in seconds converted
                    // to milliseconds; for example, 900 s at uptime 50,000 ms gives mMillis =
                    // 950,000.
                    mMillis = SystemClock.uptimeMillis() + countDownTime * 1000;
                    mCountDownHandler.post(mRunnable);
                }
            }
        } else {
            rlStatus.setBackgroundResource(R.color.white);
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.gray_2));
        }
    }

    /**
     * Non-owners or a missing state hide the bar. Status "0" turns tvAskAgain into a pay button or
     * an order-refresh button, and statuses "5" to "8" show both buttons. Any other code hides the
     * bar.
     */
    private void setupBottomView() {
        if (!mIsOwner || mStateInfo == null) {
            llBottomView.setVisibility(View.GONE);
            return;
        }
        String statusCode = mStateInfo.getStatus_code();
        if ("0".equals(statusCode)) {
            tvQuickQuiz.setVisibility(View.GONE);
            tvAskAgain.setVisibility(View.VISIBLE);
            if ("0".equals(mStateInfo.getDetail_status_code())) { //待支付
                ExpertInfoBean.Ext ext = mQuestionDetail.getBtn();
                // Shows the price in the label when the detail's btn carries a non-empty price,
                // and a plain label otherwise.
                if (ext != null && !TextUtil.isEmpty(ext.price)) {
                    tvAskAgain.setText(String.format("立即支付￥%s", ext.price));
                } else {
                    tvAskAgain.setText("立即支付");
                }
                tvAskAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collectDataToPay();
                        goPay(true);
                    }
                });
            } else {
                // Status "0" with any detail code other than "0" gets the order-refresh button.
                payingBottomView();
            }
        } else if ("8".equals(statusCode) || "5".equals(statusCode)
                || "7".equals(statusCode) || "6".equals(statusCode)) {
            tvQuickQuiz.setVisibility(View.VISIBLE);
            if (mQuestionDetail.getBtn() != null) {
                //快速问答曝光
                AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsExposure(this, "41", mQuestionDetail.getBtn().question_type);
            }
            tvAskAgain.setVisibility(View.VISIBLE);
            String sourceFrom;
            // Status "7" or detail code "603" selects the first label and source "49"; every other
            // case here gets the second label and source "50". typeData is a final copy so that
            // the click listener can capture it.
            if ("7".equals(statusCode) || "603".equals(mStateInfo.getDetail_status_code())) {
                tvAskAgain.setText("再次提问");
                sourceFrom = "49";
            } else {
                tvAskAgain.setText("重新提问");
                sourceFrom = "50";
            }
            final String typeData = sourceFrom;
            final ExpertInfo expertInfo = mQuestionDetail.getExpert_info();
            if (expertInfo != null) {
                //再次提问、重新提问曝光
                AppManagerWrapper.getInstance().getAppManger().expertExposure(this, sourceFrom, ToolOthers.inParseInt(mQuestionDetail.getBurying_point()), expertInfo.getSection());
            }
            tvAskAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expertInfo != null) {
                        // If the expert can answer, the click is logged and the question form
                        // opens for that expert and section. Otherwise the expert list opens for
                        // the section with source "54". Without expert info, the click does
                        // nothing.
                        if (expertInfo.getCan_answer() == 1) {
                            //专家点击
                            AppManagerWrapper.getInstance().getAppManger().expertClick(QuestionDetailActivity.this, typeData, ToolOthers.inParseInt(mQuestionDetail.getBurying_point()), getSectionId());
                            AppManagerWrapper.getInstance().getAppManger().startProblemDescriptionActivity(QuestionDetailActivity.this, getSectionId(), expertInfo.getExpert_uid(), typeData);
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startExpertList(QuestionDetailActivity.this, -1, expertInfo.getSection(), "54");
                        }
                    }
                }
            });
        } else {
            llBottomView.setVisibility(View.GONE);
            return;
        }

        // Only the pay branch and the re-ask branch reach this line; the other cases have already
        // returned.
        llBottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the bar visible by itself as well, and its click reloads behind the blocking dialog, so
     * the server reports the new order state.
     */
    private void payingBottomView() {
        llBottomView.setVisibility(View.VISIBLE);
        tvQuickQuiz.setVisibility(View.GONE);
        tvAskAgain.setVisibility(View.VISIBLE);
        tvAskAgain.setText("刷新订单状态");
        tvAskAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowLoading = true;
                getData(false);
            }
        });
    }

    /**
     * Returns a single space when there is no expert info, so the analytics strings keep their
     * field layout.
     */
    private String getSectionId() {
        ExpertInfo expert_info = mQuestionDetail.getExpert_info();
        return expert_info != null ? expert_info.getSection() : " ";
    }

    /**
     * Footers are removed before one is added, so reloads never stack them. Non-owners reuse one
     * recommendation view; owners get a new foot view on each render.
     */
    private void setupQuestionDetailFootView() {
        if (!mIsOwner) {
            if (mRecommendQAView == null) {
                mRecommendQAView = new RecommendQAView(this);
            }
            mRecommendQAView.setData(mQuestionDetail.getRecommend());
            mAdapter.removeAllFooterView();
            mAdapter.setFooterView(mRecommendQAView);
        } else {
            QuestionDetailFootView questionDetailFootView = new QuestionDetailFootView(this);
            // After the foot view's request, ret "0" with data reloads the detail; any other
            // parsed result shows a toast with ret and msg.
            questionDetailFootView.setStringCallback(new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    showLoadingDialog(QuestionDetailActivity.this);
                }

                @Override
                public void onSuccess(String s, Call call, okhttp3.Response response) {
                    dismissLoading(QuestionDetailActivity.this);
                    if (!TextUtils.isEmpty(s)) {
                        LmbRequestResult<JSONObject> result = GsonDealWith.parseLmbResult(s, JSONObject.class);
                        if (result != null) {
                            if ("0".equals(result.ret) && result.data != null) {
                                getData(false);
                            } else {
                                ToolWidget.showShortToast(QuestionDetailActivity.this, result.ret, result.msg);
                            }
                        }
                    }
                }

                @Override
                public void onError(Call call, okhttp3.Response response, Exception e) {
                    super.onError(call, response, e);
                    dismissLoading(QuestionDetailActivity.this);
                }
            });
            questionDetailFootView.setData(mQuestionId, mQuestionDetail);
            mAdapter.removeAllFooterView();
            mAdapter.addFooterView(questionDetailFootView);
        }
    }

    private void goPay(final boolean isInitiative) {
        // Owners request a pay order for their question; non-owners request the listen order.
        // isInitiative is true for clicks and false for autoPopuPay, and it is passed on to
        // QAPayManager.
        String url = BaseDefine.host + (mIsOwner ? "/diagnose-question/pay" : "/diagnose-listen/submit");
        OkGo.get(url)
                .params("mvc", 1)
                .params("id", mQuestionId)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoadingDialog(QuestionDetailActivity.this);
                    }

                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        dismissLoading(QuestionDetailActivity.this);
                        LmbRequestResult<PayBean> result = GsonDealWith.parseLmbResult(s, PayBean.class);
                        // A response that cannot be parsed closes the dialog and does nothing
                        // else; a non-zero ret shows the server message.
                        if (result == null) {
                            return;
                        }
                        if ("0".equals(result.ret) && result.data != null) {
                            payResult(result.data, isInitiative);
                        } else {
                            Toast.makeText(QuestionDetailActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        dismissLoading(QuestionDetailActivity.this);
                    }
                });
    }

    private void payResult(PayBean payBean, boolean isInitiative) {
        // The pay response can arrive after the user has left, so no pay UI is opened on a
        // finishing activity.
        if (isFinishing()) {//用户已退出页面
            return;
        }
        if (payBean == null) {
            return;
        }
        final QAPayManager qaPayManager = new QAPayManager(this);
        qaPayManager.setPayBean(payBean);
        // Owners are tagged with source "54"; others carry the mSourceFrom they were launched
        // with.
        if (mIsOwner) {
            qaPayManager.setSourceFrom("54");
        } else {
            qaPayManager.setSourceFrom(mSourceFrom);
        }
        qaPayManager.setInitiative(isInitiative);
        qaPayManager.setQaPayResultListener(new QAPayResultListener() {
            // Success and failure both hide the pay UI and reload behind the dialog, so the screen
            // always shows the state the server reports after the attempt.
            @Override
            public void onSuccess() {
                isShowLoading = true;
                qaPayManager.hide();
                getData(false);
            }

            @Override
            public void onFailed() {
                isShowLoading = true;
                qaPayManager.hide();
                getData(false);
            }
        });
        qaPayManager.setCallForthListener(new QAPayCallForthListener() {
            @Override
            public void callForthStart() {
                // Clears isNeedRefresh so that returning from the external payment step neither
                // reloads in onResume nor stops the countdown in onStop.
                isNeedRefresh = false;
            }

            @Override
            public void callForthEnd() {

            }
        });
        qaPayManager.show();
    }

    /**
     * Takes the button text from the first chat entry whose user_type is "1". If there is none, or
     * the text is empty, nothing is sent; otherwise the same bundle goes to PayStatusManager and
     * to RxBus.
     */
    private void notifyChange() {
        String buttonMsg = null;
        for (ChatContent chatContent : mQuestionDetail.getChat_content()) {
            if ("1".equals(chatContent.getUser_type())) {
                buttonMsg = chatContent.getButton_msg();
                break;
            }
        }

        if (!TextUtils.isEmpty(buttonMsg)) {
            Bundle bundle = new Bundle();
            bundle.putString("key_id", mQuestionId);
            bundle.putString("key_status", "1");
            bundle.putString("key_type", "1");
            bundle.putString("btn_text", buttonMsg);
            PayStatusManager.getPayStatusManager().notifyChange(bundle);
            RxBus.getDefault().post(bundle);
        }
    }

    @Override
    public void finish() {
        super.finish();
        MediaBrowserManager mediaBrowserManager = GlobalAudioManager.getInstance().getMediaBrowserManager();
        AudioItem audio = mediaBrowserManager.getCurrentAudio().getValue();
        // Playback is stopped only when the current item's genre is "audio"; exceptions from the
        // transport controls are swallowed so that finishing goes ahead.
        if (audio != null && "audio".equalsIgnoreCase(audio.getGenre())) {
            try {
                mediaBrowserManager.getTransportControls().stop();
            }catch (Exception e){

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The audio cache for this question, under cacheDir/audio/<id>, is deleted on a single
        // background thread so the main thread does not wait for file I/O.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Void>() {
            @Nullable
            @Override
            public Void doInBackground() {
                String audioPath = getCacheDir() + "/audio/" + mQuestionId;
                FileUtils.delete(audioPath);
                return null;
            }

            @Override
            public void onSuccess(@Nullable Void result) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The countdown is stopped only when the next resume will reload; when isNeedRefresh is
        // false, onResume renders nothing new, so the ticker is left running.
        if (isNeedRefresh){
            if (mCountDownHandler != null) {
                mCountDownHandler.removeCallbacks(mRunnable);
            }
        }
        try {
            MediaBrowserManager mediaBrowserManager = GlobalAudioManager.getInstance().getMediaBrowserManager();
            AudioItem audio = mediaBrowserManager.getCurrentAudio().getValue();
            // Current audio of genre "audio" is paused rather than stopped, so it can go on after
            // the user comes back.
            if (audio != null && "audio".equalsIgnoreCase(audio.getGenre())) {
                mediaBrowserManager.getTransportControls().pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks once per second while time remains. At zero or below, it reloads the detail and stops;
     * the label is written on every tick in the mm:ss pattern.
     */
    private Runnable mRunnable = new Runnable() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

        @Override
        public void run() {

            long m = mMillis - SystemClock.uptimeMillis();
            if (m > 0) {
                mCountDownHandler.postDelayed(this, 1000);
            } else {
                getData(false);
                mCountDownHandler.removeCallbacks(this);
            }
            tvStatus.setText(String.format("%s %s", "待支付", TimeUtils.millis2String(m, dateFormat)));
        }
    };

    @Override
    public void onClick(View v) {
        // Only tvQuickQuiz uses the activity as its click listener. It logs the click when btn is
        // present and then opens quick_response_url in a web view.
        if (v == tvQuickQuiz) {
            if (mQuestionDetail.getBtn() != null) {
                //快速问答点击
                AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsClick(v.getContext(), "41", mQuestionDetail.getBtn().question_type);
            }
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), mQuestionDetail.getQuick_response_url());
        }
    }

    private void collectData() {
        // Fields are separated by '|', section and question id are joined by '_', and three blank
        // fields follow.
        ToolCollecteData.collectStringData(this, "21741", mQuestionDetail.getBurying_point() + "|" + getSectionId() + "_" + mQuestionId + "| | | ");
    }

    /**
     * Logs only for non-owners. subString is kept only for event "21734" and replaced by a space
     * otherwise; for example, source "3", point "12", section "5", id "99", event "21734" and sub
     * "a" give "3|12|5|99|a". Event "21717" replaces the whole payload with the source followed by
     * blank fields.
     */
    private void collectData(String eventId, String subString) {
        if (!mIsOwner) {
            String source = this.mSourceFrom + "|" + mQuestionDetail.getBurying_point() + "|" + getSectionId() + "|" + mQuestionId + "|";
            if (!"21734".equals(eventId)) {
                subString = " ";
            }
            source = source + subString;
            if ("21717".equals(eventId)){
                source = mSourceFrom + "| | | | ";
            }
            ToolCollecteData.collectStringData(this, eventId, source);
        }
    }

    private void collectDataToPay() {
        // Same field layout as collectData(), logged under the pay-click event.
        ToolCollecteData.collectStringData(this, "21737", mQuestionDetail.getBurying_point() + "|" + getSectionId() + "_" + mQuestionId + "| | | ");
    }

    /**
     * 等待框代码
     */
    public Dialog mQuestionDialog = null;

    /**
     * The dialog is created once and reused, made non-cancelable, and shown only if it is not
     * already showing. Exceptions from showing it are printed and not rethrown.
     */
    public void showQuestionDialogNotCancelable() {
        try {
            if (null == mQuestionDialog) {
                mQuestionDialog = LmbLoadingDialog.createLoadingDialog(this, null);
            }
            mQuestionDialog.setCancelable(false);
            if (!mQuestionDialog.isShowing()) {
                mQuestionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissQuestionLoading() {
        try {
            if (mQuestionDialog != null && mQuestionDialog.isShowing()) {
                mQuestionDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set true just before a getData call to ask for the blocking dialog;
     * QuestionCallBack.onBefore consumes it so only that one request uses it.
     */
    private boolean isShowLoading = false;

    private class QuestionCallBack extends StringCallback {

        private boolean mIsRefresh;

        public QuestionCallBack(boolean isRefresh) {
            mIsRefresh = isRefresh;
        }

        @Override
        public void onBefore(BaseRequest request) {
            // The full-screen loading view appears only for a non-refresh load before any detail
            // exists; later reloads keep the current content on screen.
            if (isShowLoading) {
                showQuestionDialogNotCancelable();
                isShowLoading = false;
            } else {
                if (!mIsRefresh && mQuestionDetail == null) {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setLoading();
                }
            }
        }

        @Override
        public void onSuccess(String s, Call call, okhttp3.Response response) {
            if (!TextUtils.isEmpty(s)) {
                LmbRequestResult<QuestionDetail> result = GsonDealWith.parseLmbResult(s, QuestionDetail.class);
                if (result != null) {
                    if ("0".equals(result.ret) && result.data != null) {
                        // The detail is stored even when unchanged, but the views are rebuilt only
                        // when its JSON differs from the last one rendered.
                        mQuestionDetail = result.data;
                        try {
                            String json = GsonUtils.toJson(mQuestionDetail);
                            if (!json.equals(preDetailJson)) {
                                setData();
                                // Owners jump to the newest message on normal loads; a
                                // pull-to-refresh keeps their scroll position.
                                if (mIsOwner && !mIsRefresh) {
                                    recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                }
                                autoPopuPay();
                                // Updated only after rendering succeeds, so if setData throws, the
                                // next identical response is rendered again.
                                preDetailJson = json;
                            }
                        } catch (Exception e) {

                        }
                        clickScreenToReload.setVisibility(View.GONE);
                        smartRefreshLayout.finishRefresh();
                        dismissQuestionLoading();
                        return;
                    } else {
                        ToolWidget.showShortToast(QuestionDetailActivity.this, result.ret, result.msg);
                    }
                }
            }
            // Reached for an empty body, an unparseable body or a non-zero ret. A normal load
            // shows the empty state; a refresh only stops its animation.
            if (!mIsRefresh) {
                clickScreenToReload.setloadEmpty();
            } else {
                smartRefreshLayout.finishRefresh();
            }
            dismissQuestionLoading();
        }

        @Override
        public void onError(Call call, okhttp3.Response response, Exception e) {
            // Network failures close the dialog, then show the failed reload screen, or end the
            // refresh animation for a pull-to-refresh.
            super.onError(call, response, e);
            dismissQuestionLoading();
            if (!mIsRefresh) {
                clickScreenToReload.setloadfail();
            } else {
                smartRefreshLayout.finishRefresh();
            }
        }
    }

}
