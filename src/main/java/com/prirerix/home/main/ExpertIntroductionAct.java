package com.prirerix.home.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.ExpertIntroductionAnswer;
import com.prirerix.home.entity.ExpertIntroductionDetail;
import com.prirerix.home.entity.ExpertIntroductionMoreList;
import com.prirerix.home.entity.ExpertIntroductionShareInfo;
import com.prirerix.home.entity.ExpertIntroductionTags;
import com.prirerix.home.entity.ExpertIntroductionTips;
import com.prirerix.home.main.article.PgcCommentItemView;
import com.prirerix.home.main.article.PgcSendCommentButtonView;
import com.prirerix.home.main.article.RelevantKnowledgeItemView;
import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;
import com.prirerix.home.main.expert.ExpertIndexActivity;
import com.prirerix.home.main.preg.mediamodule.CommentTopicController;
import com.prirerix.home.main.preg.mediamodule.FavoriteController;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollView;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollViewCallbacks;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ScrollState;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.AdvertisementBean;
import com.lanravo.base.domain.CopyrightBean;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.ToolsBean;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.view.AdvertisementView;
import com.lanravo.base.view.CopyrightView;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_share.utils.ShareZaoJiao;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ObservableScrollViewCallbacks so the scroll view registered in initView reports each
 * position to onScrollChanged, which drives the bottom comment button.
 */
public class ExpertIntroductionAct extends BaseActivity implements ObservableScrollViewCallbacks {
    private ImageView ivBack, ivRight, ivShare;
    private TextView tvTitle;
    private TextView tvExpertName;
    private TextView tvDiscount;
    private TextView tvAsk;
    private TextView mTv_expert_ask;
    private TextView mTv_expert_title;
    private ImageView ivImage1;
    private TextView tvCardTitle1;
    private TextView tvCardDesc1;
    private ImageView ivImage2;
    private TextView tvCardTitle2;
    private TextView tvCardDesc2;
    private TextView tv_discount_right;
    private View v_item1;
    private View v_item2;
    private ImageView ivFace;
    private ConstraintLayout layoutExpert;
    /**
     * Detail from the latest successful response; it stays null until then, so addFavorite and the
     * share click check it before use.
     */
    ExpertIntroductionDetail expertIntroduction;
    private TextView txt_copyright, txtExpertText;
    private ObservableScrollView scrollView;
    private RelativeLayout expert_rl;
    private TextView expert_introduction_title_tv;
    private WebView expert_introduction_content_tv;
    private TextView expert_info_tv;
    private ClickScreenToReload clickScreenToReload;
    /**
     * Article id read from the "id" extra in onCreate, which may turn it to null; it is reused for
     * the detail request, favorites, feedback posts and the destroy broadcast.
     */
    private String id_2 = "";
    /**
     * Expert id copied from the detail in initUI; while it is null or empty the expert, face and
     * ask clicks skip navigation and only record statistics.
     */
    private String eid;

    private LinearLayout export_infor_ll;
    private TextView export_name;
    private TextView export_position;
    private PgcSendCommentButtonView mPgcAlbumSendComment;
    private PgcCommentItemView pgcCommentItemView;

    private CopyrightView cvCopyrightView;
    private AdvertisementView viewAdvertisementView;
    /**
     * Set from each detail response and flipped by the favorite callbacks only when the server
     * answers "0"; onClick reads it to choose between adding and removing the favorite.
     */
    private boolean has_collect;
    FavoriteController favoriteController;
    /**
     * View count from the last response, sent in the destroy broadcast; it stays null if no
     * response succeeded.
     */
    private String views_num;
    private FeedbackUserFullHelpView mFeedback_view;
    private RelevantKnowledgeItemView mKnowledge_view;
    /**
     * Scroll position from the previous onScrollChanged call, used to tell the scroll direction.
     */
    private int oldScrolY = 0;
    private RoundAngleImageView ivExpertFace;
    private Tencent mTencent;
    ShareZaoJiao fayuShare;
    /**
     * Last animation started on the comment button: 0 before any, 1 after slide-in, 2 after
     * slide-out; animBottomBt skips a request that matches it, so repeated scroll events don't
     * restart the same animation.
     */
    private int animationFlag = 0;
    /**
     * Touch slop in pixels, set in initView; scroll steps no larger than this are not treated as a
     * direction change.
     */
    private int slop = 0;
    /**
     * Question type from the detail response, passed along to every exposure and click report and
     * to the expert list screen.
     */
    private int question_type;
    boolean isStateOfPregnancy = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止显示列表加载加载错误页面
        setUnAutoShowReload();
        setContentView(R.layout.expert_introduction_act);
        initView();
        // If the intent lacks the "id" extra this is null, and the null id is sent as-is in the
        // request and broadcast.
        id_2 = getIntent().getStringExtra("id");
        isStateOfPregnancy = PregHomeTools.isStateOfPregnancy(this);
        // The reload overlay from the base class doubles as the loading and failure view in the
        // request callbacks, so it must be fetched before onResume runs.
        clickScreenToReload = getClickToReload();

        // The "type" extra is optional and is reported only when non-empty; startActivity below
        // never sets it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            Common.statistics(this, getIntent().getStringExtra("type"), "0");
        }
        favoriteController = new FavoriteController();
        ToolCollecteData.collectStringData(this, "20012", "1");
        // The Tencent instance is handed to the share helper, and onActivityResult forwards
        // results to Tencent so that share flow can finish.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        fayuShare = new ShareZaoJiao(this, mTencent, -1, "");
        ToolCollecteData.collectStringData(this, "21313", "4| | | | ");
        // Tapping the failure overlay repeats the same detail request with the same id.
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                getExperIntroductionById(id_2);
            }
        });

    }

    /**
     * Looks up and caches every view the other methods write to, and registers this activity as
     * click listener for the clickable ones, so onClick can dispatch by identity.
     */
    private void initView() {
        slop = ViewConfiguration.getTouchSlop();
        export_infor_ll = findViewById(R.id.export_infor_ll);
        viewAdvertisementView = findViewById(R.id.view_advertisement_view);
        cvCopyrightView = findViewById(R.id.cv_copyright_view);
        export_name = (TextView) findViewById(R.id.export_name);
        export_position = (TextView) findViewById(R.id.export_position);
        // The base title bar is hidden because this layout carries its own back, star and share
        // buttons.
        getTitleHeaderBar().setVisibility(View.GONE);
        ivBack = (ImageView) findViewById(R.id.back_btn);
        ivBack.setOnClickListener(this);
        ivRight = (ImageView) findViewById(R.id.star_img);
        ivRight.setOnClickListener(this);
        ivShare = (ImageView) findViewById(R.id.share_btn);
        ivShare.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.expert_detail_title);
        tvTitle.setText("文章详情");
        ivExpertFace = (RoundAngleImageView) findViewById(R.id.iv_expert_face);
        tvExpertName = (TextView) findViewById(R.id.tv_expert_name);
        mTv_expert_ask = (TextView) findViewById(R.id.tv_expert_ask);
        mTv_expert_title = (TextView) findViewById(R.id.tv_expert_title);
        ivFace = (ImageView) findViewById(R.id.iv_face);
        ivFace.setOnClickListener(this);
        tvAsk = (TextView) findViewById(R.id.tv_ask);
        tvAsk.setOnClickListener(this);
        mTv_expert_ask.setOnClickListener(this);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        scrollView.setScrollViewCallbacks(this);
        expert_introduction_title_tv = (TextView) findViewById(R.id.expert_introduction_title_tv);
        expert_introduction_content_tv = (WebView) findViewById(R.id.expert_introduction_content_tv);
        expert_info_tv = (TextView) findViewById(R.id.expert_info_tv);

        ivRight.setOnClickListener(this);
        txtExpertText = findViewById(R.id.txt_expert_text);
        layoutExpert = (ConstraintLayout) findViewById(R.id.layout_expert);
        //折扣
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tv_discount_right = (TextView) findViewById(R.id.tv_discount_right);
        //答案元素
        ivImage1 = (ImageView) findViewById(R.id.iv_image1);
        tvCardTitle1 = (TextView) findViewById(R.id.tv_card_title1);
        tvCardDesc1 = (TextView) findViewById(R.id.tv_card_desc1);
        ivImage2 = (ImageView) findViewById(R.id.iv_image2);
        tvCardTitle2 = (TextView) findViewById(R.id.tv_card_title2);
        tvCardDesc2 = (TextView) findViewById(R.id.tv_card_desc2);
        v_item1 = (View) findViewById(R.id.v_item1);
        v_item2 = (View) findViewById(R.id.v_item2);
        v_item1.setOnClickListener(this);
        v_item2.setOnClickListener(this);

        // The favorite star is shown only when the client flag "preg" is set; otherwise it is
        // gone.
        if (BaseDefine.isClientFlag("preg")) {
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.GONE);
        }
        expert_rl = findViewById(R.id.expert_rl);
        mFeedback_view = findViewById(R.id.feedback_view);
        mKnowledge_view = findViewById(R.id.knowledge_view);
        pgcCommentItemView = findViewById(R.id.pgc_commentItemView);
        mPgcAlbumSendComment = findViewById(R.id.pgc_send_comment_album_article_button_view);
        txt_copyright = findViewById(R.id.txt_copyright);
        expert_rl.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent("com.mainexpert.num.refresh");
        intent.putExtra("id", id_2);
        intent.putExtra("num", views_num);
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getExperIntroductionById(id_2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The flag is changed only in the favorite callbacks, so the tap chooses based on the last
        // confirmed server state.
        if (v == ivRight) {
            if (has_collect) {
                cancelFavorite(id_2);
            } else {
                addFavorite(id_2);
                BaseTools.collectStringData(this, "21259");
            }
            ToolCollecteData.collectStringData(this, "21456", "4| | | | ");
        } else if (v == expert_rl) {
            if (!TextUtils.isEmpty(eid)) {
                ExpertIndexActivity.startActivity(this, eid);
            }
            ToolCollecteData.collectStringData(this, "21261");
        } else if (ivBack == v) {
            finish();
        } else if (ivShare == v) {
            // Sharing needs a loaded detail that carried share_info; before that the tap does
            // nothing. The H5 url serves as both share id and link, and the bbid falls back to a
            // single space when no user is stored.
            if (fayuShare != null && expertIntroduction != null && expertIntroduction.getShareInfo() != null) {
                ToolCollecteData.collectStringData(this, "21455", "4| | | | ");
                ExpertIntroductionShareInfo shareInfo = expertIntroduction.getShareInfo();
                fayuShare.shareId = shareInfo.h5_url;
                fayuShare.shareLink = shareInfo.h5_url;
                fayuShare.shareTitle = shareInfo.title;
                fayuShare.shareThumb = shareInfo.icon;
                fayuShare.shareContent = shareInfo.desc;
                fayuShare.bbid = PreferenceUtil.getInstance(this).getString("loginUser_bbid", " ");
                fayuShare.wxminiapps_support = shareInfo.wxminiapps_support;
                fayuShare.wxminiapps_args = shareInfo.wxminiapps_args;
                fayuShare.showDialog();
            }
        } else if (tvAsk == v || mTv_expert_ask == v) {
            if (!TextUtils.isEmpty(eid)) {
                String actionCode = "46";
                if (v == tvAsk) {
                    actionCode = "45";
                }
                AppManagerWrapper.getInstance().getAppManger().expertClick(this, actionCode, question_type, "");
                AppManagerWrapper.getInstance().getAppManger().startProblemDescriptionActivity(this, "", eid, actionCode);
            }
            ToolCollecteData.collectStringData(this, "21547", "1" + "|" + id_2 + "| | | ");
        } else if (ivFace == v) {
            if (!TextUtils.isEmpty(eid)) {
                ExpertIndexActivity.startActivity(this, eid);
            }
            ToolCollecteData.collectStringData(this, "21317", "1|" + id_2 + "| | | ");
        } else if (v_item2 == v) {
            if (v_item2.getTag() != null) {
                AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsClick(this, "61", question_type);
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), (String) v_item2.getTag());
            } else {
                AppManagerWrapper.getInstance().getAppManger().expertClick(this, "29", question_type, "");
                AppManagerWrapper.getInstance().getAppManger().startExpertList(this, question_type, "", "29");
            }
        } else if (v_item1 == v) {
            if (v_item1.getTag() != null) {
                AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsClick(this, "61", question_type);
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), (String) v_item1.getTag());
            } else {
                AppManagerWrapper.getInstance().getAppManger().expertClick(this, "29", question_type, "");
                AppManagerWrapper.getInstance().getAppManger().startExpertList(this, question_type, "", "29");
            }
        }
    }

    /**
     * Launch helper that passes only the "id" extra.
     */
    public static void startActivity(Context act, String id) {
        Intent intent = new Intent();
        intent.setClass(act, ExpertIntroductionAct.class);
        intent.putExtra("id", id);
        act.startActivity(intent);
    }

    @Override
    protected boolean backBtnClick() {
        onBackPressed();
        return super.backBtnClick();
    }


    /**
     * 取消收藏
     *
     * @param content_id
     */
    private void cancelFavorite(String content_id) {
        favoriteController.removeFavorite(content_id, "30", new FavoriteController.FavoriteControllerCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String resultEntity) {
                if ("0".equals(resultEntity)) {
                    ivRight.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                    has_collect = false;
                } else {
                    ToolWidget.showShortToast(ExpertIntroductionAct.this, "取消收藏失败,请检查网络");
                }
            }

            @Override
            public void onFail(String msg) {
                ToolWidget.showShortToast(ExpertIntroductionAct.this, "取消收藏失败,请检查网络");
            }
        });
    }

    /**
     * 添加收藏
     *
     * @param content_id
     */
    private void addFavorite(String content_id) {
        // The detail must be loaded because its title is sent with the favorite; before the first
        // response the tap is ignored.
        if (expertIntroduction == null) return;
        favoriteController.favoriteAddNew(content_id,
                expertIntroduction.getTitle(), "",
                "30", "", new FavoriteController.FavoriteControllerCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String resultEntity) {
                        // Result "0" is success: the filled star is shown, animated and recorded
                        // in has_collect; any other value keeps the old state and shows a toast.
                        if ("0".equals(resultEntity)) {
                            ivRight.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                            FavoriteController.runAnimi(ivRight);
                            has_collect = true;
                        } else {
                            ToolWidget.showShortToast(ExpertIntroductionAct.this, "收藏失败,请检查网络");
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ToolWidget.showShortToast(ExpertIntroductionAct.this, "收藏失败,请检查网络");
                    }
                });
    }

    /**
     * 获取专家文章详情
     *
     * @param id 专家文章id
     */
    private void getExperIntroductionById(final String id) {
        PostRequest postRequest = (PostRequest) OkGo.post(PregDefine.host + "/preg/expert/detail")
                .params("id", id);

        postRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                clickScreenToReload.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // ret is compared to "0" ignoring case; msg is read but not shown.
                    String ret = jsonObject.optString("ret");
                    String msg = jsonObject.optString("msg");
                    if ("0".equalsIgnoreCase(ret)) {
                        // A missing data or info node, or a missing ads array, makes the following
                        // calls throw, which the outer catch turns into the failure overlay.
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject info = data.optJSONObject("info");
                        String idStr = info.optString("id");
                        String title = info.optString("title");
                        String content = info.optString("content");
                        // This local eid shadows the field; the field is only set later when
                        // initUI reads it back from the detail.
                        String eid = info.optString("eid");
                        String ename = info.optString("ename");
                        String epic = info.optString("epic");
                        String eintroduce = info.optString("eintroduce");
                        String eposition = info.optString("eposition");
                        int canAsk = info.optInt("can_ask");
                        // Overwrites the favorite flag before initUI so the star icon reflects the
                        // server state on each reload.
                        has_collect = info.optBoolean("has_collect");
                        views_num = info.optString("views_num");
                        question_type = info.optInt("question_type");
                        JSONArray ads = data.optJSONArray("ads");
                        // Each ad becomes a map with eight fixed keys; optString turns missing
                        // keys into empty strings, so every map has all keys.
                        ArrayList<HashMap<String, String>> adsList = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < ads.length(); i++) {
                            JSONObject ad = ads.optJSONObject(i);
                            String ad_picture = ad.optString("picture");
                            String ad_id = ad.optString("id");
                            String ad_text = ad.optString("text");
                            String ad_typeid = ad.optString("typeid");
                            String ad_tid = ad.optString("tid");
                            String ad_type = ad.optString("type");
                            String ad_url = ad.optString("url");
                            String ad_ad_id = ad.optString("ad_id");

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("picture", ad_picture);
                            map.put("id", ad_id);
                            map.put("text", ad_text);
                            map.put("typeid", ad_typeid);
                            map.put("tid", ad_tid);
                            map.put("type", ad_type);
                            map.put("url", ad_url);
                            map.put("ad_id", ad_ad_id);
                            adsList.add(map);
                        }

                        //工具所需要的数据对象
                        ToolsBean toolsBean = null;
                        JSONObject tools = data.optJSONObject("tools");
                        if (tools != null) {
                            try {
                                toolsBean = GsonDealWith.getGson().fromJson(tools.toString(), ToolsBean.class);
                            } catch (Exception e) {
                                toolsBean = null;
                            }
                        }

                        expertIntroduction = new ExpertIntroductionDetail(idStr, title, content, eid, ename, epic, eintroduce
                                , eposition, has_collect, null, adsList, toolsBean);
                        // can_ask is set after construction; initUI reads it to pick between the
                        // ask row and the fallback block.
                        expertIntroduction.can_ask = canAsk;

                        //解析评论
                        JSONObject comment_info = data.optJSONObject("comment_info");
                        // Comments are attached only when present, and initUI binds the comment
                        // module only when this bean is set.
                        if (comment_info != null) {
                            PgcCommentListBean pgcCommentListBean = PgcCommentListBean.paseJsonData(comment_info);
                            expertIntroduction.setPgcCommentListBean(pgcCommentListBean);
                        }

                        //解析分享信息
                        JSONObject shareInfoJson = data.optJSONObject("share_info");
                        if (shareInfoJson != null) {
                            ExpertIntroductionShareInfo shareInfo = new ExpertIntroductionShareInfo();
                            shareInfo.parserJson(shareInfoJson);
                            expertIntroduction.setShareInfo(shareInfo);
                        }
                        // The header and body render before tips, knowledge and quick-consult data
                        // are parsed, so a throw in those later steps leaves the article visible
                        // while the failure overlay is shown over it.
                        initUI(expertIntroduction);

                        //解析反馈文章数据
                        JSONObject tips = data.optJSONObject("tips");
                        setTipsView(tips);
                        //解析中部附属内容
                        JSONArray tags = data.optJSONArray("tags");
                        JSONArray more_list = data.optJSONArray("more_list");
                        setKnowledgeView(tags, more_list);
                        //解析文章中快捷问诊相关数据
                        JSONArray answer = data.optJSONArray("answer");
                        setAnswerView(answer);
                    } else {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadfail();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
            }
        });
    }


    /**
     * 反馈文章传递数据
     *
     * @param digg      反馈类型
     * @param remarks   选中的标签
     * @param lableName 统计用的标签名
     */
    private void tipsHelp(final String digg, String remarks, final String lableName) {
        GetRequest postRequest = (GetRequest) OkGo.get(PregDefine.host + "/preg/expert/adddigg")
                .params("id", id_2)
                .params("content_type", "7")
                .params("digg", digg)
                .params("tag_remark", remarks);

        postRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // lableName is the joined tag ids; for example digg "1" with ids "3, 5" records
                // "1|1|3, 5| | ", and with no ids "1|1| | | ".
                if (!TextUtils.isEmpty(lableName)) {
                    ToolCollecteData.collectStringData(ExpertIntroductionAct.this, "21619", 1 + "|" + digg + "|" + lableName + "| | ");
                } else {
                    ToolCollecteData.collectStringData(ExpertIntroductionAct.this, "21619", 1 + "|" + digg + "| | | ");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    private void setTipsView(JSONObject object) {
        if (object == null) {
            mFeedback_view.setVisibility(View.GONE);
        } else {
            final ExpertIntroductionTips expertTips = ExpertIntroductionTips.paseJsonData(object);
            txt_copyright.setText(expertTips.statement);
            if (expertTips != null && expertTips.btns != null && expertTips.btns.size() > 0) {
                mFeedback_view.setVisibility(View.VISIBLE);
                mFeedback_view.setData(expertTips.btns);
                mFeedback_view.setLeftRightOnClicklpm(new FeedbackUserFullHelpView.LeftRightOnClicklpm() {
                    @Override
                    public void onLeft(ExpertIntroductionTips.BtnsTips left) {
                        // A left button with id 2 opens the tag dialog with type "1"; a right one
                        // with id 2 opens it with type "2"; any other id is sent directly as the
                        // digg value with empty tags.
                        if (left.id == 2) {
                            showItemDialogChose("1", expertTips.tag, expertTips.msg);
                        } else {
                            tipsHelp(left.id + "", "", "");
                        }
                    }

                    @Override
                    public void onRight(ExpertIntroductionTips.BtnsTips right) {
                        if (right.id == 2) {
                            showItemDialogChose(right.id + "", expertTips.tag, expertTips.msg);
                        } else {
                            tipsHelp(right.id + "", "", "");
                        }
                    }
                });
            } else {
                mFeedback_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the bottom dialog of feedback tags; on confirmation it posts the feedback and
     * broadcasts UPDATE_EXPERT_FEED_BACK_ICON with the same type.
     */
    private void showItemDialogChose(final String type, List<ExpertIntroductionTips.TagsBean> tagsBeans, String msg) {
        ExpertFeedBackBottomDialog customDialog = new ExpertFeedBackBottomDialog(this, new ExpertFeedBackBottomDialog.ItemOnChoseClickView() {
            @Override
            public void chose(List<String> tags, List<String> ids) {
                // List.toString gives "[a, b]", and stripping the brackets leaves "a, b"; any
                // brackets inside an element are removed too.
                String tag = tags.toString().replace("[", "").replace("]", "");
                String id = ids.toString().replace("[", "").replace("]", "");
                tipsHelp(type, tag, id);
                CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_EXPERT_FEED_BACK_ICON, type);
            }
        });
        customDialog.setItems(tagsBeans, msg);
        customDialog.show();
    }

    /**
     * The knowledge view is hidden only when both arrays are null or empty; otherwise each part is
     * bound only if it parses to a non-empty list.
     */
    private void setKnowledgeView(JSONArray array, JSONArray more_list) {
        if ((array == null || array.length() == 0) && (more_list == null || more_list.length() == 0)) {
            mKnowledge_view.setVisibility(View.GONE);
        } else {
            mKnowledge_view.setVisibility(View.VISIBLE);
            if (array != null && array.length() > 0) {
                List<ExpertIntroductionTags> list = ExpertIntroductionTags.paseJsonData(array);
                if (list != null && list.size() > 0) {
                    mKnowledge_view.setTagsData(list);
                }
            }
            if (more_list != null && more_list.length() > 0) {
                List<ExpertIntroductionMoreList> list = ExpertIntroductionMoreList.paseJsonData(more_list);
                if (list != null && list.size() > 0) {
                    mKnowledge_view.setMoreData(list);
                }
            }
        }
    }

    /**
     * Fills the two quick-consult cards only when at least two answers parse; only the first two
     * are used, and with fewer the cards and their tags keep their previous state.
     */
    private void setAnswerView(JSONArray answer) {
        if (answer != null && answer.length() != 0) {
            List<ExpertIntroductionAnswer> datas = ExpertIntroductionAnswer.paseJsonData(answer);
            if (datas != null && datas.size() > 0 && datas.size() >= 2) {
                //展示
                ExpertIntroductionAnswer ex = datas.get(0);
                ImageLoaderNew.loadStringRes(ivImage1, ex.icon, DefaultImageLoadConfig.optionsPicSmallCircle());
                tvCardTitle1.setText(ex.title);
                tvCardDesc1.setText(ex.sub_title);
                if (TextUtils.isEmpty(ex.discount)) {
                    tvDiscount.setVisibility(View.GONE);
                } else {
                    tvDiscount.setVisibility(View.VISIBLE);
                    tvDiscount.setText(ex.discount);
                    // The discount badge gets a left-to-right orange gradient instead of a fixed
                    // background.
                    GradientDrawable gradientDrawable = new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[]{Color.parseColor("#FFFF9700"),
                                    Color.parseColor("#FFFF6600")});

                    // 8dp is converted to pixels so the corner radius matches on every screen
                    // density.
                    int px = SizeUtils.dp2px(8);
                    // Radii go in x/y pairs for top-left, top-right, bottom-right and bottom-left,
                    // so this rounds top-left and bottom-right; the right card's badge uses the
                    // mirrored pattern.
                    gradientDrawable.setCornerRadii(new float[]{px, px, 0, 0, px, px, 0, 0});
                    tvDiscount.setBackgroundDrawable(gradientDrawable);
                }

                if (!TextUtils.isEmpty(ex.link)) {
                    // The tag is cleared when there is no link, so onClick falls back to the
                    // expert list instead of opening a stale link.
                    v_item1.setTag(ex.link);
                } else {
                    v_item1.setTag(null);
                }

                ExpertIntroductionAnswer ex2 = datas.get(1);
                ImageLoaderNew.loadStringRes(ivImage2, ex2.icon, DefaultImageLoadConfig.optionsPicSmallCircle());
                tvCardTitle2.setText(ex2.title);
                tvCardDesc2.setText(ex2.sub_title);

                if (TextUtils.isEmpty(ex2.discount)) {
                    tv_discount_right.setVisibility(View.GONE);
                } else {
                    tv_discount_right.setVisibility(View.VISIBLE);
                    tv_discount_right.setText(ex2.discount);
                    GradientDrawable gradientDrawable = new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[]{Color.parseColor("#FFFF9700"),
                                    Color.parseColor("#FFFF6600")});

                    int px = SizeUtils.dp2px(8);
                    gradientDrawable.setCornerRadii(new float[]{0, 0, px, px, 0, 0, px, px});
                    tv_discount_right.setBackgroundDrawable(gradientDrawable);
                }

                if (!TextUtils.isEmpty(ex2.link)) {
                    v_item2.setTag(ex2.link);
                } else {
                    v_item2.setTag(null);
                }
                // Exposure is reported only once both cards have been filled.
                AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsExposure(this, "61", question_type);
            }
        }
    }

    private void initUI(final ExpertIntroductionDetail expertIntroduction) {
        if (expertIntroduction == null) return;
        eid = expertIntroduction.getEid();
        // Only the filled star is applied here; the empty star comes from the layout or from
        // cancelFavorite.
        if (has_collect) {
            ivRight.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
        }
        scrollView.setVisibility(View.VISIBLE);
        if (expertIntroduction.getHas_collect()) {
            ivRight.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
        }
        expert_introduction_title_tv.setText(expertIntroduction.getTitle());
        if (!StringUtils.isEmpty(expertIntroduction.getContent())) {
            // The article HTML loads with a null base URL as UTF-8 text/html; an empty body leaves
            // the WebView untouched.
            expert_introduction_content_tv.loadDataWithBaseURL(null, expertIntroduction.getContent(), "text/html", "utf-8", null);
        }

        // With no expert id the expert header and info are hidden and the fallback text block is
        // shown instead, which also triggers exposure "29" further down.
        if (TextUtils.isEmpty(expertIntroduction.getEid())) {
            expert_rl.setVisibility(View.GONE);
            export_infor_ll.setVisibility(View.GONE);
            txtExpertText.setVisibility(View.VISIBLE);
            layoutExpert.setVisibility(View.VISIBLE);
        } else {
            AppManagerWrapper.getInstance().getAppManger().expertExposure(this, "45", question_type, "");
            AppManagerWrapper.getInstance().getAppManger().expertExposure(this, "46", question_type, "");
            expert_rl.setVisibility(View.VISIBLE);
            export_infor_ll.setVisibility(View.VISIBLE);
            mTv_expert_title.setText(expertIntroduction.getEposition());
            tvExpertName.setText(expertIntroduction.getEname());
            export_name.setText(expertIntroduction.getEname());
            export_position.setText(expertIntroduction.getEposition());
            if (!TextUtils.isEmpty(expertIntroduction.getEintroduce())) {
                expert_info_tv.setText(PregHomeTools.stringFilter(expertIntroduction.getEintroduce()));
            }
            if (!TextUtils.isEmpty(expertIntroduction.getEpic())) {
                ImageLoaderNew.loadStringRes(ivExpertFace, expertIntroduction.getEpic(), DefaultImageLoadConfig.optionsPicSmallCircle());
                ImageLoaderNew.loadStringRes(ivFace, expertIntroduction.getEpic(), DefaultImageLoadConfig.optionsPicSmallCircle());
                ivFace.setVisibility(View.VISIBLE);
            } else {
                ivFace.setVisibility(View.GONE);
            }
            // can_ask of 1 shows the ask row and hides the fallback block; any other value does
            // the reverse.
            if (expertIntroduction.can_ask == 1) {
                expert_rl.setVisibility(View.VISIBLE);
                txtExpertText.setVisibility(View.GONE);
                layoutExpert.setVisibility(View.GONE);
            } else {
                expert_rl.setVisibility(View.GONE);
                txtExpertText.setVisibility(View.VISIBLE);
                layoutExpert.setVisibility(View.VISIBLE);
            }
        }

        if (expertIntroduction.getPgcCommentListBean() != null) {
            bindPGCModule();
        }

        // Exposure "29" follows the fallback block's visibility, so it is reported whether the
        // block was shown for a missing expert or for can_ask not being 1.
        if (txtExpertText.getVisibility() == View.VISIBLE) {
            AppManagerWrapper.getInstance().getAppManger().expertExposure(this, "29", question_type, "");
        }

        //解析广告以及版权展示
        ToolsBean toolsBean = expertIntroduction.getTools();
        if (toolsBean != null) {
            List<AdvertisementBean> ads = toolsBean.ads;
            if (ads != null && !ads.isEmpty()) {
                viewAdvertisementView.bindData(ads);
                viewAdvertisementView.setVisibility(View.VISIBLE);
            } else {
                viewAdvertisementView.setVisibility(View.GONE);
            }

            CopyrightBean copyright = toolsBean.partners;
            if (copyright != null) {
                cvCopyrightView.bindData(copyright);
                cvCopyrightView.setVisibility(View.VISIBLE);
            } else {
                cvCopyrightView.setVisibility(View.GONE);
            }
        } else {
            cvCopyrightView.setVisibility(View.GONE);
            viewAdvertisementView.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the comment send button and comment list from the detail's comment bean; a null bean
     * hides both.
     */
    private void bindPGCModule() {
        final PgcCommentListBean pgcCommentListBean = expertIntroduction.getPgcCommentListBean();
        if (pgcCommentListBean == null) {
            mPgcAlbumSendComment.setVisibility(View.GONE);
            pgcCommentItemView.setVisibility(View.GONE);
        } else {
            mPgcAlbumSendComment.setVisibility(View.VISIBLE);
            // Uses the server's button label, falling back to the default label when it is empty.
            mPgcAlbumSendComment.setSendBtnText(TextUtils.isEmpty(pgcCommentListBean.button_name) ? "我要评论" : pgcCommentListBean.button_name);
            mPgcAlbumSendComment.setPgcSendCommentOnClickListener(new PgcSendCommentButtonView.PgcSendCommentOnClickListener() {
                @Override
                public void pgcSendCommentClick() {
                    // Tourist users get the login dialog of type 73 and never reach the comment
                    // flow.
                    if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(ExpertIntroductionAct.this)) {
                        mLoginDialog.setType(73).showDialog();
                        return;
                    }
                    ToolCollecteData.collectStringData(ExpertIntroductionAct.this, "21453", "4| | | | ");
                    // An existing floor-host topic lets the reply screen open straight away with
                    // its tid and nickname.
                    if (pgcCommentListBean.floor_host_info != null && !TextUtils.isEmpty(pgcCommentListBean.floor_host_info.tid)) {
                        AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(ExpertIntroductionAct.this,
                                pgcCommentListBean.floor_host_info.tid,
                                "", "", "",
                                pgcCommentListBean.floor_host_info.nickname,
                                "", "0",
                                pgcCommentListBean.floor_host_info.nickname,
                                "", "", -1,
                                12);

                    } else {
                        //先生成帖子
                        CommentTopicController.commentTopic(id_2, "108", pgcCommentListBean.attr_type + "", "", "", "", new CommentTopicController.CommentTopicControllerInterface() {
                            @Override
                            public void onStart() {
                                showLoadingDialog();
                            }

                            // The created topic's floor-host info is parsed; null means the reply
                            // could not be set up, so the user gets a network toast.
                            @Override
                            public void onSuccess(JSONObject data) {
                                dismissLoadingDialog();
                                PgcCommentListBean.FloorHostInfo floorHostInfo = PgcCommentListBean.FloorHostInfo.paseJsonData2(data);
                                if (floorHostInfo != null) {
                                    // Storing the new topic in the bean makes later taps take the
                                    // direct reply path instead of creating another topic.
                                    pgcCommentListBean.has_topic = 1;
                                    pgcCommentListBean.floor_host_info = floorHostInfo;
                                    AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(ExpertIntroductionAct.this,
                                            floorHostInfo.tid,
                                            "", "", "",
                                            floorHostInfo.nickname,
                                            "", "0",
                                            floorHostInfo.nickname,
                                            "", "", -1, 12);
                                } else {
                                    showShortToast("无法评论，请检查你的网络");
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                dismissLoadingDialog();
                                showShortToast("无法评论，请检查你的网络");
                            }
                        });
                    }

                }
            });
            // An empty comment list hides only the list; the send button stays visible.
            if (pgcCommentListBean.list == null || pgcCommentListBean.list.size() == 0) {
                pgcCommentItemView.setVisibility(View.GONE);
            } else {
                // is_show_other of 1 adds a "more" link whose tap opens the topic detail, but only
                // when a topic id is known.
                if (1 == pgcCommentListBean.is_show_other) {
                    pgcCommentItemView.setShowtMoreVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(pgcCommentListBean.other_words)) {
                        pgcCommentItemView.setMoreText(pgcCommentListBean.other_words);
                    }
                    pgcCommentItemView.setMoreTextColor(0xFF50D0C6);
                    pgcCommentItemView.setMoreArrowImage(R.drawable.pp_v5020_article_detail_pgc_more_arrow);
                    pgcCommentItemView.setPgcCommentItemViewMoreOnClickListener(new PgcCommentItemView.PgcCommentItemViewMoreOnClickListener() {
                        @Override
                        public void moreOnClickListener() {
                            if (!TextUtils.isEmpty(pgcCommentListBean.floor_host_info.tid)) {
                                ToolCollecteData.collectStringData(ExpertIntroductionAct.this, "21454", "4| | | | ");
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(ExpertIntroductionAct.this, pgcCommentListBean.floor_host_info.tid, -1);
                            }
                        }
                    });
                } else {
                    pgcCommentItemView.setShowtMoreVisibility(View.GONE);
                }
                pgcCommentItemView.setKeywordTitle("", pgcCommentListBean.title);
                pgcCommentItemView.setVisibility(View.VISIBLE);
                pgcCommentItemView.setContentList(pgcCommentListBean.list, "");
            }

        }
    }

    /**
     * 动画方式显示隐藏底部评论按钮
     */
    private void animBottomBt(boolean show) {
        if (show) {
            if (animationFlag != 1) {
                animationFlag = 1;
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mPgcAlbumSendComment, "translationY", mPgcAlbumSendComment.getHeight(), 0);
                objectAnimator.setDuration(300);
                objectAnimator.start();
            }
        } else {
            if (animationFlag != 2) {
                animationFlag = 2;
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mPgcAlbumSendComment, "translationY", 0, mPgcAlbumSendComment.getHeight());
                objectAnimator.setDuration(300);
                objectAnimator.start();
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Direction only counts while dragging and when the step since the last event exceeds the
        // slop; for example with slop 8, moving from 100 to 120 hides the button and moving from
        // 120 to 100 shows it.
        if (dragging) {
            if (Math.abs(scrollY - oldScrolY) > slop) {
                if (scrollY > oldScrolY) {
                    animBottomBt(false);
                } else if (scrollY < oldScrolY) {
                    animBottomBt(true);
                }
            }
        }
        // Every scroll event cancels the pending re-show, so the delayed message fires only once
        // scrolling has stopped for a full second.
        scrollHandler.removeMessages(1);

        // Near the end the button is shown at once; for example with content 3000, view 1800 and
        // button 100 pixels tall, any scrollY of 1150 or more counts as the end.
        if (scrollView.getChildAt(0).getHeight() - scrollView.getHeight() - mPgcAlbumSendComment.getHeight() / 2 <= scrollY) {
            animBottomBt(true);
        } else {
            scrollHandler.sendEmptyMessageDelayed(1, 1000);
        }
        // Saved on every event, so the slop test compares consecutive events rather than distance
        // from the start of the drag.
        oldScrolY = scrollY;
    }

    /**
     * Required by the scroll callback interface; touch down needs no handling here.
     */
    @Override
    public void onDownMotionEvent() {

    }

    /**
     * Required by the scroll callback interface; showing the button after scrolling stops is
     * handled by the delayed message instead.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Created during activity construction, so it runs on the main thread; any message it gets, in
     * practice only what=1 from onScrollChanged, slides the comment button back in.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //滑动停止 1秒后显示
            animBottomBt(true);
        }
    };
}
