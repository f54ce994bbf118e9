/*
 * Shows the detail page for one knowledge id: a colored header with name, description and icon, an
 * optional baby-info guide, and module rows in PainSpotAdapter. onCreate reads the id, builds the
 * views and the collapsing title in initView, calls getData, then registers with RxBus so that a
 * vip_status_change event reruns getData. On a ret "0" response with data, the parsed PainSpotBean
 * is converted and pushed through setupTitle, setupBabyGuide and setupAdapter in that order; other
 * outcomes leave the reload widget showing. The base title bar is shown while loading and hidden
 * once content is up, leaving the layout's own TitleHeaderBar.
 */
package com.prirerix.home.main.painspot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.painspot.adapter.PainSpotAdapter;
import com.prirerix.home.main.painspot.entities.PainSpotBean;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.TitleHeaderBar;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 痛点搜索
 */
public class PainSpotActivity extends LmbBaseActivity implements View.OnClickListener {

    /**
     * Read from the "knowledgeId" extra; it is sent as knowledge_id and passed to the adapter
     * through setExtData.
     */
    private String mKnowledgeId;

    private TitleHeaderBar titleHeaderBar;

    private ClickScreenToReload mClickToReload;

    private PainSpotAdapter mPainSpotAdapter;

    /**
     * Assigned from every parsed response before ret is checked; setupContent reads it only after
     * the ret "0" and non-null checks pass.
     */
    private PainSpotBean mPainSpotBean;

    private TextView tvToolsBarSubTitle,tvToolsBarTitle;

    private ImageView ivToolsBarIcon;

    private View layoutBabyGuide;

    private ConstraintLayout clTop;

    public static void start(Context context, String knowledgeId, String from) {
        Intent intent = new Intent(context, PainSpotActivity.class);
        intent.putExtra("knowledgeId", knowledgeId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.activity_pain_spot);

        mKnowledgeId = getIntent().getStringExtra("knowledgeId");

        initView();
        getData();
        // Passing the activity as owner ties the subscription to its lifecycle.
        RxBus.getDefault().registerLifeOwner(this, this);
        ToolCollecteData.collectStringData(this,"21791",mKnowledgeId + "| | | | ");
    }

    private void initView() {
        clTop = findViewById(R.id.cl_top);
        tvToolsBarTitle = findViewById(R.id.tv_tools_bar_title);
        tvToolsBarSubTitle = findViewById(R.id.tv_tools_bar_sub_title);
        ivToolsBarIcon = findViewById(R.id.iv_tools_bar_icon);
        layoutBabyGuide = findViewById(R.id.layout_baby_guide);
        mClickToReload = getClickToReload();
        mClickToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });

        initTitle();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Keeps up to 20 off-screen rows bound before they return to the recycled pool, so
        // scrolling back to them skips rebinding.
        recyclerView.setItemViewCacheSize(20);
        mPainSpotAdapter = new PainSpotAdapter();
        recyclerView.setAdapter(mPainSpotAdapter);
    }

    /**
     * Delivered on the main thread, so getData can touch the reload widget directly; any other bus
     * id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipStatusChanged(BusData busData) {
        if ("vip_status_change".equals(busData.getId())) {
            getData();
        }
    }

    private void initTitle() {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        titleHeaderBar = (TitleHeaderBar) findViewById(R.id.thb_title_bar);
        titleHeaderBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView titleTextView = titleHeaderBar.getTitleTextView();
        final View titleBottomLine = titleHeaderBar.getTitleBottomLine();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades the title bar in as the app bar collapses: the scroll range is the app bar
                // height minus the title bar height, and percentage is the fraction of it
                // scrolled. E.g. heights of 600 and 150 give 450; an offset of -225 gives 0.5, a
                // background alpha of 127 and a half-transparent title; at -450 or beyond, the
                // alpha is capped at 255 and the view alphas at 1.
                float viewHeight = (float) (appBarLayout.getHeight() - titleHeaderBar.getHeight());
                float percentage = (Math.abs(verticalOffset)) / viewHeight;// 百分比
                int alpha = (int) (255 * percentage);
                titleHeaderBar.getBackground().setAlpha(alpha > 255 ? 255 : alpha);
                titleTextView.setAlpha(percentage >= 1 ? 1 : percentage);
                titleBottomLine.setAlpha(percentage >= 1 ? 1 : percentage);
            }
        });
    }

    private void getData() {
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            mClickToReload.setVisibility(View.VISIBLE);
            mClickToReload.setloadfail();
            return;
        }
        OkGo.get(BaseDefine.host + "/subject/subject/knowledgeDetail")
                .params("knowledge_id", mKnowledgeId)
                .execute(new PainSpotCallBack());
    }

    private class PainSpotCallBack extends StringCallback {
        @Override
        public void onBefore(BaseRequest request) {
            // The base activity's title bar is visible during loading and after errors, and
            // onSuccess hides it again once content is shown.
            getTitleHeaderBar().setVisibility(View.VISIBLE);
            mClickToReload.setVisibility(View.VISIBLE);
            mClickToReload.setLoading();
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!TextUtils.isEmpty(s)) {
                LmbRequestResult<PainSpotBean> result = GsonDealWith.parseLmbResult(
                        s, PainSpotBean.class
                );
                if (result != null) {
                    mPainSpotBean  = result.data;
                    if ("0".equals(result.ret)) {
                        // success
                        if (mPainSpotBean != null) {
                            // Runs on the parsed modules before setupContent, which then feeds the
                            // bean's list to the adapter.
                            mPainSpotBean.modulesToItemBeans(mPainSpotBean.modules);
                            setupContent();
                            getTitleHeaderBar().setVisibility(View.GONE);
                            mClickToReload.setVisibility(View.GONE);
                            return;
                        }
                    } else {
                        ToolWidget.showShortToast(PainSpotActivity.this, result.ret, result.msg);
                    }
                }
            }
            // Reached for an empty body, an unparsed result, a non-zero ret after its toast, or
            // ret "0" with no data.
            mClickToReload.setloadEmpty();
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            mClickToReload.setloadfail();
        }
    }

    private void setupContent() {
        setupTitle();
        setupBabyGuide();
        setupAdapter();
    }

    private void setupTitle(){
        PainSpotBean.KnowledgeInfoBean bean = mPainSpotBean.knowledgeInfoBean;
        if (bean != null){
            // -1 is opaque white as an ARGB int; Color.parseColor throws for a tone it cannot
            // read, and the catch below absorbs that.
            int color = -1;
            try {
                color = Color.parseColor(bean.tone);
            }catch (Exception e){
                // 颜色解析失败时保持白色
            }
            clTop.setBackgroundColor(color);
            titleHeaderBar.getTitleTextView().setText(bean.knowledge_name);
            tvToolsBarTitle.setText(bean.knowledge_name);
            tvToolsBarSubTitle.setText(bean.descr);
            ImageLoaderNew.loadStringRes(ivToolsBarIcon, bean.icon_url);
        }
    }

    private void setupBabyGuide(){
        // Only is_born equal to 1 shows the guide and routes its clicks to onClick.
        if (mPainSpotBean.is_born == 1){
            layoutBabyGuide.setVisibility(View.VISIBLE);
            layoutBabyGuide.setOnClickListener(this);
        }
    }

    private void setupAdapter(){
        // Empty strings go to the adapter when the response has no knowledge info.
        String subjectId = "";
        String invitatBangId = "";
        if (mPainSpotBean.knowledgeInfoBean != null){
            subjectId = mPainSpotBean.knowledgeInfoBean.subject_id;
            invitatBangId = mPainSpotBean.knowledgeInfoBean.module_invitat_bang_id;
        }
        mPainSpotAdapter.setExtData(mKnowledgeId,subjectId,invitatBangId);
        mPainSpotAdapter.setNewData(mPainSpotBean.list);
    }

    @Override
    public void onClick(View v) {
        // Base activity handling runs first for every click.
        super.onClick(v);
        if (v == layoutBabyGuide){
            ToolCollecteData.collectStringData(v.getContext(),"21384","11| | | | ");
            // Opens baby-info setup with the stored baby id, birthday and real pregnancy days from
            // preferences; the birthday is kept as a string and parsed to a long, defaulting to
            // "0".
            IPregManager.launcher().startSetBabyInfo(
                    this,
                    PreferenceUtil.getInstance(this).getString("loginUser_bbid", ""),
                    "",
                    Long.valueOf(PreferenceUtil.getInstance(this).getString("loginUser_bbbirthday", "0")),
                    PreferenceUtil.getInstance(this).getInt("realPregDays", 0)
            );
        }
    }
}
