/*
 * Shows an evaluation center screen for the baby named by the "bbid" intent extra. onCreate reads
 * the extras, binds views in initViews and wires listeners in intiEvent, then getInfo fetches data
 * with OkGo and fills the header, the age-range tab strip and the ad view. Picking a tab, or
 * returning to the activity, asks the embedded EvaluationCenterItemFragment to load the chosen age
 * range. A preg_days of zero or less opens SelectDataDialog, whose choice is sent by setPerDay and
 * then reloaded with getInfo. Scrolling moves the tab strip between two containers and fades in
 * the title bar background.
 */
package com.lanravo.lib_earlyedu.evaluation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.AdvertisementView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.EarlyEducationDefine;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.EvaluationCenterInfo;
import com.lanravo.lib_earlyedu.view.SelectDataDialog;
import com.lanravo.lib_earlyedu.view.SinglePagerSlidingTabStrip;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.TitleHeaderBar;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class EvaluationCenterActivity extends LmbBaseActivity implements View.OnClickListener, SuspendScrollView.OnScrollListener {


    private TextView tvReality, tvCorrect, tvGrade, tvExplain1, tvName, tvTitle;
    private LinearLayout llGrade, llTemp, llPage;
    private String bbid, age_id;
    private RelativeLayout rlWzy1, rlTitleBar, rlHead, rlTop;
    private SinglePagerSlidingTabStrip mTabIndicator;
    /**
     * Index of the selected age-range tab; stays -1 until the tab strip reports a selection, and
     * onResume skips its reload while it is negative.
     */
    private int currPosition = -1;

    /**
     * Taken from the layout in initViews and given bbid there; intiEvent and onResume call its
     * getInfo with an entry of centerInfo.age_range.
     */
    private EvaluationCenterItemFragment itemFragment;

    private TitleHeaderBar tbTitle;
    private ImageView ivBack, ivHead;
    private SuspendScrollView scrollView;

    private AdvertisementView mAdvView;
    private View line1, line2, bottom_line;
    /**
     * Recomputed on every scroll from rlTop's bottom edge, so it follows layout changes in the
     * header.
     */
    private int searchLayoutTop;
    /**
     * Null until getInfo parses a successful response; the tab listener and onResume check it
     * before indexing age_range.
     */
    private EvaluationCenterInfo centerInfo;
    /**
     * Makes onResume skip its first call, which follows onCreate directly, so the fragment reloads
     * only when the user comes back to this screen.
     */
    private boolean isFirst = true;
    private SelectDataDialog selectDataDialog;

    private ClickScreenToReload mClickScreenToReload;
    /**
     * Read from the "from" extra with a default of -1; only values above zero make onResume send
     * the collection event.
     */
    private int mFrom = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        bbid = getIntent().getStringExtra("bbid");
        // age_id stays null without this extra, and getInfo then selects the tab flagged as the
        // current time instead.
        if (getIntent().hasExtra("age_id"))
            age_id = getIntent().getStringExtra("age_id");
        mFrom = getIntent().getIntExtra("from", -1);
        // initViews must run first, because intiEvent sets listeners on the views it finds and on
        // the fragment it looks up.
        initViews();
        intiEvent();

        // For the "preg" client in pregnancy state a one-button dialog appears, and confirming it
        // opens main screen index 0 and finishes; getInfo below still runs either way.
        if (BaseDefine.isClientFlag("preg") && AppManagerWrapper.getInstance().getAppManger().isStateOfPregnancy(this)) {
            BaseTools.showOneButtonDialog(this, "该功能只能在育儿期状态下使用", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AppManagerWrapper.getInstance().getAppManger().startMainForIndex(EvaluationCenterActivity.this, 0);
                    finish();
                }
            });
        }

        getInfo();
    }

    /**
     * 启动测评中心
     *
     * @param context
     * @param bbid
     */
    public static void startEvaluationActivity(Context context, String bbid) {
        // Passing -1 as from means onResume sends no collection event for launches through this
        // overload.
        startEvaluationActivity(context, bbid, -1);
    }

    public static void startEvaluationActivity(Context context, String bbid, int from) {
        Intent intent = new Intent(context, EvaluationCenterActivity.class);
        intent.putExtra("bbid", bbid);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Puts no "from" extra, so mFrom keeps its -1 default, and a matching age_id makes getInfo
     * preselect that tab.
     */
    public static void startEvaluationActivity(Context context, String bbid, String age_id) {
        Intent intent = new Intent(context, EvaluationCenterActivity.class);
        intent.putExtra("bbid", bbid);
        intent.putExtra("age_id", age_id);
        context.startActivity(intent);
    }

    private void intiEvent() {
        // Stores the picked index first so onResume can reload the same range later; this call
        // passes false, while the onResume call passes true.
        mTabIndicator.setSelectLinstener(new SinglePagerSlidingTabStrip.OnSelectLinstener() {
            @Override
            public void select(int index) {
                currPosition = index;
                if (centerInfo != null && centerInfo.age_range != null)
                    itemFragment.getInfo(centerInfo.age_range.get(index), false);
            }
        });

        scrollView.setOnScrollListener(this);

        ivBack.setOnClickListener(this);
        tvCorrect.setOnClickListener(this);
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getInfo();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the selected range on each resume after the first, provided a tab was picked and
        // data has loaded.
        if (!isFirst && currPosition >= 0) {
            if (centerInfo != null && centerInfo.age_range != null)
                itemFragment.getInfo(centerInfo.age_range.get(currPosition), true);
        }
        isFirst = false;
        if (mFrom > 0) {
            // The payload is mFrom followed by empty separated fields; for example mFrom 3 gives
            // "3| | | | ".
            ToolCollecteData.collectStringData(EvaluationCenterActivity.this, "21450", mFrom + "| | | | ");
        }
    }

    /**
     * 获取总分数 若为空则隐藏
     *
     * @param scortStr
     */
    public void setAllScore(String scortStr) {
        // Only hides the grade row for a null or empty score; a non-empty score sets no text and
        // leaves the row's visibility as it was.
        if (TextUtils.isEmpty(scortStr)) {
            llGrade.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tvCorrect) {
            // The corrected-age label opens the correct_h5 page in the app's web view, and only
            // when that link is present.
            if (centerInfo != null && centerInfo.baby_info != null && !TextUtils.isEmpty(centerInfo.baby_info.correct_h5)) {
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, centerInfo.baby_info.correct_h5);
            }
        } else if (view == ivBack) {
            finish();
        }

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_evaluation_center);
        mAdvView = (AdvertisementView) findViewById(R.id.adv_view);
        mAdvView.setCanClose(true);
        mClickScreenToReload = getClickToReload();
        ivHead = (ImageView) findViewById(R.id.iv_head);
        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        mTabIndicator = (SinglePagerSlidingTabStrip) findViewById(R.id.pg_select);
        tvReality = (TextView) findViewById(R.id.tv_reality);
        tvCorrect = (TextView) findViewById(R.id.tv_correct);
        scrollView = (SuspendScrollView) findViewById(R.id.sv);
        rlWzy1 = (RelativeLayout) findViewById(R.id.rl_wzy1);
        tvExplain1 = (TextView) findViewById(R.id.tv_explain1);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvGrade = (TextView) findViewById(R.id.tv_grade);
        llTemp = (LinearLayout) findViewById(R.id.ll_temp);
        llPage = (LinearLayout) findViewById(R.id.ll_page);
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        llGrade = (LinearLayout) findViewById(R.id.ll_grade);
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        // Painted white and then set to alpha 0, so the title bar starts transparent over the
        // coloured top area; mutate keeps this alpha change off other users of the same drawable,
        // and onScroll raises it later.
        tbTitle.setBackgroundColor(0xffffffff);
        tbTitle.getBackground().mutate().setAlpha(0x00);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        line1 = (View) findViewById(R.id.line1);
        line2 = (View) findViewById(R.id.line2);
        bottom_line = (View) findViewById(R.id.bottom_line);
        itemFragment = (EvaluationCenterItemFragment) getSupportFragmentManager().findFragmentById(R.id.fm);
        itemFragment.setBbid(bbid);

        tvTitle.setText("测评中心");
        // The top area colour depends on the client flag: green for "lmbang", red otherwise.
        if (BaseDefine.isClientFlag("lmbang")) {
            rlTop.setBackgroundResource(R.color.green_1);
        } else {
            rlTop.setBackgroundResource(R.color.red_1);
        }
        // From KitKat on, the head is also pushed down by the status bar height; for example, a
        // 72px status bar and 44dp at density 3 (132px) give a top margin of 204px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlHead.getLayoutParams();
            layoutParams.topMargin = LocalDisplay.STATUS_BAR_HEIGHT + LocalDisplay.dp2px(44);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlHead.getLayoutParams();
            layoutParams.topMargin = LocalDisplay.dp2px(44);
        }
    }

    /**
     * Sends the week and day picked in SelectDataDialog. A ret of "0" reloads with getInfo, which
     * opens the dialog again if preg_days is still zero or less; any other ret shows the message
     * and finishes. A parse failure or null result returns silently and leaves the screen as it
     * is.
     */
    private void setPerDay(String week, String day) {
        GetRequest request = OkGo.get(BaseDefine.host + EarlyEducationDefine.updatePregDay);
        request.params("mvc", "1", new boolean[0]);
        request.params("bbid", bbid, new boolean[0]);
        request.params("week", week, new boolean[0]);
        request.params("day", day, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                    if (result == null) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }


                if ("0".equals(result.ret)) {
                    getInfo();
                } else {
                    showShortToast(result.msg);
                    finish();
                }
            }
        });
    }

    private void getInfo() {
        // The tag ties this request to the activity so onDestroy can cancel it.
        GetRequest request = OkGo.get(BaseDefine.host + EarlyEducationDefine.evaluate).tag(this);
        request.params("mvc", "1", new boolean[0]);
        request.params("bbid", bbid, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Shows the loading state before sending; with no network it switches to the
                // failed state at once, but the request is still executed.
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setLoading();
                if (!BaseTools.isNetworkAvailable(EvaluationCenterActivity.this)) {
                    mClickScreenToReload.setloadfail();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                // A parse exception shows the reload view, while a null result changes nothing and
                // leaves the loading view up.
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    mClickScreenToReload.setloadfail();
                    return;
                }
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        // On success the reload overlay and the unavailable panel are hidden and
                        // the content becomes visible before parsing, so a null centerInfo leaves
                        // the content area unfilled.
                        mClickScreenToReload.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        rlWzy1.setVisibility(View.GONE);
                        centerInfo = EvaluationCenterInfo.paseJsonData((JSONObject) result.data);
                        if (centerInfo != null) {

                            if (centerInfo.baby_info != null) {
                                imageLoader.displayImage(centerInfo.baby_info.face, ivHead, OptionsManager.roundedBBOptions);
                                tvReality.setText(centerInfo.baby_info.actual_age_tip + centerInfo.baby_info.actual_age);
                                if (!TextUtils.isEmpty(centerInfo.baby_info.correct_age)) {
                                    tvCorrect.setText(centerInfo.baby_info.correct_age_tip + centerInfo.baby_info.correct_age);
                                    tvCorrect.setVisibility(View.VISIBLE);
                                } else {
                                    tvCorrect.setVisibility(View.GONE);
                                }
                                tvName.setText(centerInfo.baby_info.nickname + "");

                                // With no valid pregnancy day the dialog asks for one and the
                                // method returns before tabs and ads are bound; cancel finishes
                                // the activity, and sure hands the choice to setPerDay.
                                if (centerInfo.baby_info.preg_days <= 0) {
                                    selectDataDialog = new SelectDataDialog(EvaluationCenterActivity.this)
                                            .setOnSelectCallback(new SelectDataDialog.OnSelectCallback() {
                                                @Override
                                                public void cancel(SelectDataDialog dialog) {
                                                    dialog.dismiss();
                                                    finish();
                                                }

                                                @Override
                                                public void sure(SelectDataDialog dialog, String week, String date) {
                                                    dialog.dismiss();
                                                    setPerDay(week, date);
                                                }
                                            });
                                    selectDataDialog.show();
                                    return;
                                }

                            }
                            // An explicit age_id is matched by id; otherwise the range with
                            // is_current_time equal to 1 is chosen. Neither loop breaks, so the
                            // last match wins, and no match leaves the strip at its own default
                            // position.
                            if (centerInfo.age_range != null) {
                                mTabIndicator.setDataList(centerInfo.age_range);
                                if (!TextUtils.isEmpty(age_id)) {
                                    for (int i = 0; i < centerInfo.age_range.size(); i++) {
                                        if (age_id.equals(centerInfo.age_range.get(i).id)) {
                                            mTabIndicator.setCurrentPosition(i);
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < centerInfo.age_range.size(); i++) {
                                        if (1 == centerInfo.age_range.get(i).is_current_time) {
                                            mTabIndicator.setCurrentPosition(i);
                                        }
                                    }
                                }

                            }
//                          广告图
                            if (centerInfo.tools != null && centerInfo.tools.ads != null && centerInfo.tools.ads.size() > 0) {
                                mAdvView.setVisibility(View.VISIBLE);
                                mAdvView.bindData(centerInfo.tools.ads);
                            } else {
                                mAdvView.setVisibility(View.GONE);
                            }
                        }
                    } else if ("1".equals(result.ret)) {
                        // ret "1" shows the failed state with the server message. ret "3" hides
                        // the content and shows rlWzy1 with the message, with the title bar forced
                        // opaque as in onScroll above half alpha. Any other ret changes nothing.
                        mClickScreenToReload.setloadfail();
                        showShortToast(result.msg);
                    } else if ("3".equals(result.ret)) {
                        mClickScreenToReload.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        rlWzy1.setVisibility(View.VISIBLE);
                        tvExplain1.setText(result.msg + "");
                        tbTitle.getBackground().mutate().setAlpha(0xff);
                        bottom_line.setVisibility(View.VISIBLE);
                        ivBack.setImageResource(R.drawable.button_back_hig);
                        tvTitle.setTextColor(0xff222222);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network or HTTP failures show the click-to-reload view, whose reload click calls
                // getInfo again.
                mClickScreenToReload.setloadfail();
            }
        });
    }

    @Override
    public void onScroll(int scrollY) {
        // The threshold is rlTop's bottom minus the 44dp title bar. Past it, the tab strip moves
        // into llTemp, otherwise back into llPage, at index 0 either way. The parent checks make
        // the move happen only when the threshold is crossed; for example, a bottom of 600px at
        // density 3 gives 600 − 132 = 468px.
        searchLayoutTop = rlTop.getBottom();
        if (scrollY >= searchLayoutTop - BaseTools.dip2px(this, 44)) {
            if (mTabIndicator.getParent() != llTemp) {
                llPage.removeView(mTabIndicator);
                llTemp.addView(mTabIndicator, 0);
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.GONE);
            }
        } else {
            if (mTabIndicator.getParent() != llPage) {
                llTemp.removeView(mTabIndicator);
                llPage.addView(mTabIndicator, 0);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }
        }

        // Negative overscroll still repositions the tab strip but stops before the alpha math.
        if (scrollY < 0) {
            return;
        }

        // Alpha grows linearly up to the threshold and is capped at 1 beyond it; with the 468px
        // threshold, scrollY 234 gives 0.5 and a background alpha of 127.
        float alpha = Math.min(1.0f, scrollY * 1.0f / (searchLayoutTop - BaseTools.dip2px(this, 44)));
        tbTitle.getBackground().mutate().setAlpha((int) (alpha * 255));

        // Up to half opacity the title stays white with the light back icon and no bottom line;
        // above half it switches to dark text, the dark back icon and a visible line.
        if (alpha <= .5f) {
            bottom_line.setVisibility(View.GONE);
            ivBack.setImageResource(R.drawable.back);
            tvTitle.setTextColor(Color.WHITE);
        } else {
            bottom_line.setVisibility(View.VISIBLE);
            ivBack.setImageResource(R.drawable.button_back_hig);
            tvTitle.setTextColor(0xff222222);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity, which is the getInfo request.
        OkGo.getInstance().cancelTag(this);
    }

}
