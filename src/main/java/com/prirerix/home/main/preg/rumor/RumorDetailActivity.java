/*
 * Shows the detail page for one rumor item. It fetches the item by id and binds a single parsed
 * response to the header (question, expert, verdict, answer statistics, ads), the comment section,
 * the next-item card, the share parameters and the favorite icon. getRumorDetail is the only
 * loader: it runs on create, on a new intent, from the error page's retry button and on each
 * reply-topic local broadcast, and every success rebinds everything from the rumorDetail field.
 * Click handlers and the favorite and comment callbacks read and change that same rumorDetail, so
 * most of them do nothing until a load has succeeded.
 */
package com.prirerix.home.main.preg.rumor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.article.PgcCommentItemView;
import com.prirerix.home.main.bean.PPFetusMainRumorCurrentBean;
import com.prirerix.home.main.bean.PPFetusShareBean;
import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;
import com.prirerix.home.main.expert.ExpertIndexActivity;
import com.prirerix.home.main.holderview.RumorHolderAlreadyAnswerView;
import com.prirerix.home.main.holderview.RumorHolderAnswerView;
import com.prirerix.home.main.holderview.RumorUnlockWeekStateView;
import com.prirerix.home.main.preg.mediamodule.CommentTopicController;
import com.prirerix.home.main.preg.mediamodule.FavoriteController;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.view.AdvertisementView;
import com.lanravo.lib_share.utils.ShareCommonMenu;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 谣言
 */
public class RumorDetailActivity extends BaseActivity implements CustomDataObservable.CustomObserver {
    /**
     * Header, question, expert and statistics views, all looked up once in initView before any
     * load starts.
     */
    TextView titleTv;
    ImageView back;
    ImageView rumor_detail_more;
    ImageView iv_collection;
    SeekBar rumor_answer_progress;
    RelativeLayout rumor_doctor_info_rl;
    WebView rumor_description;
    TextView rumor_lastterm_btn, rumor_answer_tip, rumor_answer_right_per, rumor_answer_wrong_per;
    TextView rumor_detail_question_tv, doctor_name_tv, doctor_position_tv;
    ImageView doctor_face_iv;
    ErrorPagerView error_page_ll;
    private AdvertisementView view_advertisement_view;
    private RelativeLayout rl_rumor_details_layout, rumor_list_title_layout;
    private ImageView iv_img_true_false, iv_result_face;
    //结果的容器
    private RelativeLayout ll_answer_layout;
    private LinearLayout ll_next_content;
    private LinearLayout mLl_next_rumor, mLl_comment_empty;
    //下一期的id
    private ArrayList<String> mRumorId = new ArrayList<String>();
    private ObservableScrollView mscroll;
    private PgcCommentItemView pgcCommentItemView;
    /**
     * Id taken from the "rumor_id" extra. It is sent as the request's "id" param and reused in
     * analytics strings and when creating a comment topic.
     */
    private String rumor_id;
    /**
     * Last parsed response. It is null until the first successful load and is replaced on every
     * reload, so the listeners always read the latest data.
     */
    private RumorDetail rumorDetail;
    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private RefreshPgcData refreshPgcData;
    private TextView txt_consultation_btn;
    private TextView mTxt_send_comment, mTxt_rumor_title, mTxt_all_rumor, txt_empty_msg;
    private ImageView mIv_qsf;

    /**
     * With FLAG_ACTIVITY_REORDER_TO_FRONT, an existing instance is brought forward instead of a
     * new one being stacked. The new id then arrives through onNewIntent rather than onCreate.
     */
    public static void startRumorDetailActivity(Context context, String id) {
        Intent intent = new Intent(context, RumorDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("rumor_id", id);
        context.startActivity(intent);
    }

    //收藏模块
    private FavoriteController favoriteController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_activity_rumor_detail);
        // Created before initView so the collection click listener built there always has a
        // controller to call.
        favoriteController = new FavoriteController();
        // Views and shareBase must exist before getRumorDetail, because its callbacks write to
        // error_page_ll, mscroll and shareBase.
        initView();
        //for pgcmodule
        refreshPgcData = new RefreshPgcData();
        // The action string must match the one RefreshPgcData.onReceive checks, or broadcasts are
        // delivered but ignored.
        IntentFilter filter = new IntentFilter("com.lanravo.MaMaHelp.replyTopic");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RumorDetailActivity.this);
        lbm.registerReceiver(refreshPgcData, filter);
        // 注册观察者
        CustomDataObservable.getEventManager().registerObserver(this);
        // Without the extra the activity finishes. finish() does not return early, so the
        // analytics call below still runs in that case.
        if (getIntent() != null && getIntent().getStringExtra("rumor_id") != null) {
            rumor_id = getIntent().getStringExtra("rumor_id");
            getRumorDetail();
        } else {
            showShortToast("没有传入有效值");
            RumorDetailActivity.this.finish();
        }
        ToolCollecteData.collectStringData(RumorDetailActivity.this,"21313","5| | | | ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() returns the new one; otherwise the old
        // rumor_id would be read again and reloaded.
        setIntent(intent);
        // An intent without the extra leaves the current page and rumor_id untouched.
        if (getIntent() != null && getIntent().getStringExtra("rumor_id") != null) {
            rumor_id = getIntent().getStringExtra("rumor_id");
            getRumorDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除观察者
        CustomDataObservable.getEventManager().unRegisterObserver(this);
        if (null != refreshPgcData) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RumorDetailActivity.this);
            lbm.unregisterReceiver(refreshPgcData);
        }
    }

    private void getRumorDetail() {
        // POSTs the id with mvc=1. The body is parsed into an LmbRequestResult, where ret "0"
        // marks success and msg carries the text shown otherwise.
        OkGo.post(PregDefine.host + "/preg-cutrumor/detail").params("id", rumor_id).params("mvc", "1").execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoadingDialog();
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                    if (result.ret.equals("0")) {
                        // A null result or a missing cutrumor shows the no-content page instead of
                        // binding. The bind steps run in order, and all of them depend on
                        // cutrumor.
                        rumorDetail = RumorDetail.paseJsonData((JSONObject) result.data);
                        if (rumorDetail != null && rumorDetail.cutrumor != null) {
                            bindHeadView();
                            bindPgcModule();
                            initNextRumor();
                            setShareParams(rumorDetail.cutrumor.shareinfo);
                            initCollectState();
                        } else {
                            error_page_ll.showNoContentError("没有往期谣言");
                        }
                        // Scrolls back to the top so a reloaded or newly navigated item starts at
                        // its header, not at the previous scroll position.
                        mscroll.setScrollY(0);
                    } else {
                        showShortToast(result.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // These run on every success-callback path, including a non-zero ret and a
                    // thrown exception.
                    dismissLoadingDialog();
                    error_page_ll.hideErrorPage();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
                // On a network error the collect and share icons are hidden and the no-network
                // page is shown; its button calls getRumorDetail again.
                iv_collection.setVisibility(View.GONE);
                rumor_detail_more.setVisibility(View.GONE);
                error_page_ll.showNotNetWorkError();
            }
        });
    }

    /**
     * Picks one of three card views for the next item. is_lock == 1 is checked first, so a locked
     * item that is also finished still gets the unlock-week card; an unlocked, unfinished item
     * gets the answerable card.
     */
    private void initNextRumor() {
        if (rumorDetail == null || rumorDetail.next_cutrumor == null) {
            mLl_next_rumor.setVisibility(View.GONE);
        } else {
            mRumorId.clear();
            mRumorId.add(rumorDetail.next_cutrumor.id);
            mLl_next_rumor.setVisibility(View.VISIBLE);
            // Needed because this runs after every load and every bus event; without it the cards
            // would pile up in the container.
            ll_next_content.removeAllViews();
            if (rumorDetail.next_cutrumor.is_lock == 1) {
                RumorUnlockWeekStateView view = new RumorUnlockWeekStateView(RumorDetailActivity.this);
                //判断是否锁住
                view.setData(rumorDetail.next_cutrumor);
                ll_next_content.addView(view);
            } else if (rumorDetail.next_cutrumor.is_finished == 1) {
                RumorHolderAlreadyAnswerView view = new RumorHolderAlreadyAnswerView(RumorDetailActivity.this, 3, 2, 0);
                //判断是否答过题
                view.setData(rumorDetail.next_cutrumor);
                ll_next_content.addView(view);
            } else {
                RumorHolderAnswerView view = new RumorHolderAnswerView(RumorDetailActivity.this, 2, 3, -1);
                // When the user answers on the card, the callback swaps it for the
                // already-answered card showing the returned bean. It also posts
                // UPDATE_DATAILS_MAIN_DATA on the shared bus so other observers can update their
                // copy.
                view.setData(rumorDetail.next_cutrumor, new RumorHolderAnswerView.RumorDoChoose() {
                    @Override
                    public void updateRumorDetailsData(PPFetusMainRumorCurrentBean childObjects) {
                        ll_next_content.removeAllViews();
                        RumorHolderAlreadyAnswerView view1 = new RumorHolderAlreadyAnswerView(RumorDetailActivity.this, 3, 2, 0);
                        view1.setData(childObjects);
                        CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_DATAILS_MAIN_DATA, childObjects);
                        ll_next_content.addView(view1);
                    }

                    @Override
                    public void updateMainIndexData(List<PPFetusMainRumorCurrentBean> data) {

                    }
                });
                ll_next_content.addView(view);
            }
        }

    }

    /**
     * Only has_collect equal to "1" shows the collected icon; null, "0" or any other value shows
     * the uncollected one.
     */
    private void initCollectState() {
        if (rumorDetail != null && rumorDetail.cutrumor != null && rumorDetail.cutrumor.has_collect != null
                && "1".equals(rumorDetail.cutrumor.has_collect)) {
            //就是收藏了
            iv_collection.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
        } else {
            iv_collection.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTxt_all_rumor) {
            ToolCollecteData.collectStringData(RumorDetailActivity.this, "21016", "2| | | | ");
            // mRumorId is empty when no next item was returned, so the tap is only recorded in
            // analytics.
            if (mRumorId.size() > 0) {
                LastRumorActivity.startLastRumorActivity(RumorDetailActivity.this, mRumorId, 0);
            }
        } else if (v == rumor_lastterm_btn) {
            //去提问
            questionExpert();
            ToolCollecteData.collectStringData(RumorDetailActivity.this, "21546", rumor_id + "| | | | ");
        } else if (v == txt_consultation_btn) {
            ToolCollecteData.collectStringData(RumorDetailActivity.this, "21547", "2|" + rumor_id + "| | | ");
            // Ignores the tap until a load has filled cutrumor.
            if (rumorDetail != null && rumorDetail.cutrumor != null)
                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(RumorDetailActivity.this, rumorDetail.cutrumor.expert_id);
        } else if (v == mIv_qsf || v == mTxt_send_comment) {
            submitComment();
        }
    }


    /**
     * is_question == 1 opens the page of this item's expert by expert_id; any other value opens
     * the general expert list with the fixed arguments -1, "" and "54".
     */
    private void questionExpert() {
        if (rumorDetail == null || rumorDetail.cutrumor == null) return;

        if (rumorDetail.cutrumor.is_question == 1) {
            AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(RumorDetailActivity.this, rumorDetail.cutrumor.expert_id);
        } else {
            AppManagerWrapper.getInstance().getAppManger().startExpertList(RumorDetailActivity.this, -1, "", "54");
        }
    }

    /**
     * Looks up every view and wires every listener. It must run before the first load, and it runs
     * only once, so listeners that read rumorDetail always see its current value rather than a
     * snapshot.
     */
    private void initView() {
        mscroll = (ObservableScrollView) findViewById(R.id.mscroll);
        view_advertisement_view = (AdvertisementView) findViewById(R.id.view_advertisement_view);
        rl_rumor_details_layout = (RelativeLayout) findViewById(R.id.rl_rumor_details_layout);
        rumor_detail_question_tv = (TextView) findViewById(R.id.rumor_detail_question_tv);
        doctor_face_iv = (ImageView) findViewById(R.id.doctor_face_iv);
        doctor_name_tv = (TextView) findViewById(R.id.doctor_name_tv);
        doctor_position_tv = (TextView) findViewById(R.id.doctor_position_tv);
        rumor_description = (WebView) findViewById(R.id.wb_rumor_description);
        rumor_answer_tip = (TextView) findViewById(R.id.rumor_answer_tip);
        rumor_answer_progress = (SeekBar) findViewById(R.id.rumor_answer_progress);
        rumor_answer_right_per = (TextView) findViewById(R.id.rumor_answer_right_per);
        rumor_lastterm_btn = (TextView) findViewById(R.id.rumor_lastterm_btn);
        rumor_answer_wrong_per = (TextView) findViewById(R.id.rumor_answer_wrong_per);
        rumor_doctor_info_rl = (RelativeLayout) findViewById(R.id.rumor_doctor_info_rl);
        pgcCommentItemView = (PgcCommentItemView) findViewById(R.id.pgc_commentItemView);
        pgcCommentItemView.setVisibilityTitle(View.GONE);
        // The share menu exists from here on, so the more button can open it even before a load.
        // setShareParams fills its fields later.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());//分享
        shareBase = new ShareCommonMenu(this, mTencent, -1);
        //错误页
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        back = (ImageView) findViewById(R.id.back_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTv = (TextView) findViewById(R.id.title_tv);
        rumor_detail_more = (ImageView) findViewById(R.id.rumor_detail_more);
        iv_img_true_false = (ImageView) findViewById(R.id.iv_img_true_false);
        iv_result_face = (ImageView) findViewById(R.id.iv_result_face);
        ll_answer_layout = (RelativeLayout) findViewById(R.id.ll_answer_layout);
        rumor_list_title_layout = (RelativeLayout) findViewById(R.id.rumor_list_title_layout);
        mTxt_rumor_title = (TextView) findViewById(R.id.txt_rumor_title);
        mTxt_send_comment = (TextView) findViewById(R.id.txt_send_comment);
        mLl_next_rumor = (LinearLayout) findViewById(R.id.ll_next_rumor);
        mTxt_all_rumor = (TextView) findViewById(R.id.txt_all_rumor);
        ll_next_content = (LinearLayout) findViewById(R.id.ll_next_content);
        txt_consultation_btn = (TextView) findViewById(R.id.txt_consultation_btn);
        mLl_comment_empty = (LinearLayout) findViewById(R.id.ll_comment_empty);
        mIv_qsf = (ImageView) findViewById(R.id.iv_qsf);
        txt_empty_msg = (TextView) findViewById(R.id.txt_empty_msg);
        //点击按钮后重新加载
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                getRumorDetail();
            }
        });
        mIv_qsf.setOnClickListener(this);
        mTxt_all_rumor.setOnClickListener(this);
        rumor_lastterm_btn.setOnClickListener(this);
        txt_consultation_btn.setOnClickListener(this);
        mTxt_send_comment.setOnClickListener(this);
        rumor_detail_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBase != null) {
                    ToolCollecteData.collectStringData(RumorDetailActivity.this, "21455", "5| | | | ");
                    shareBase.showDialog();
                }
            }
        });
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a successful load are ignored.
                if (rumorDetail == null || rumorDetail.cutrumor == null) return;
                ToolCollecteData.collectStringData(RumorDetailActivity.this, "21456", "5| | | | ");
                //收藏相关
                if ("0".equals(rumorDetail.cutrumor.has_collect)) {
                    // Adds the item to favorites by id and title with type "4"; the other
                    // arguments are empty strings.
                    favoriteController.favoriteAddNew(iv_collection, rumorDetail.cutrumor.id, rumorDetail.cutrumor.title, "", "4", "", new FavoriteController.FavoriteControllerCallBack<String>() {

                        @Override
                        public void onStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(String result) {
                            dismissLoadingDialog();
                            // The callback result "0" means success. The local flag is flipped
                            // too, so the next tap takes the remove path without a reload.
                            if ("0".equals(result)) {
                                //收藏成功
                                rumorDetail.cutrumor.has_collect = "1";
                                iv_collection.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                            } else {
                                Toast.makeText(RumorDetailActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            dismissLoadingDialog();
                            Toast.makeText(RumorDetailActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    favoriteController.removeFavorite(rumorDetail.cutrumor.id, "4", new FavoriteController.FavoriteControllerCallBack<String>() {
                        @Override
                        public void onStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(String result) {
                            dismissLoadingDialog();
                            if ("0".equals(result)) {
                                //取消收藏成功
                                rumorDetail.cutrumor.has_collect = "0";
                                iv_collection.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                            } else {
                                Toast.makeText(RumorDetailActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            dismissLoadingDialog();
                            Toast.makeText(RumorDetailActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Called only after onSuccess has checked that rumorDetail and cutrumor are non-null, so the
     * direct field reads below need no guard.
     */
    private void bindHeadView() {
        // The collection icon is shown only when the client flag "preg" is set; the share icon is
        // always shown once data loads.
        if (BaseDefine.isClientFlag("preg")) {
            iv_collection.setVisibility(View.VISIBLE);
        } else {
            iv_collection.setVisibility(View.GONE);
        }
        rumor_detail_more.setVisibility(View.VISIBLE);
        rl_rumor_details_layout.setVisibility(View.VISIBLE);
        rumor_detail_question_tv.setText(rumorDetail.cutrumor.title);
        if (!TextUtils.isEmpty(rumorDetail.cutrumor.expert_picture))
            imageLoader.displayImage(rumorDetail.cutrumor.expert_picture, doctor_face_iv, PregImageOption.expertFaceOptions);
        else
            doctor_face_iv.setImageResource(R.drawable.default_expert_face);
        doctor_face_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(RumorDetailActivity.this, "21317", "2|" + rumor_id + "| | | ");
                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(RumorDetailActivity.this, rumorDetail.cutrumor.expert_id);
            }
        });
        doctor_name_tv.setText(rumorDetail.cutrumor.expert_truename);
        doctor_position_tv.setText(rumorDetail.cutrumor.expert_position);
        if (rumorDetail.cutrumor.content != null)
            rumor_description.loadDataWithBaseURL(null, rumorDetail.cutrumor.content, "text/html", "utf-8", null);
        rumor_answer_tip.setText(!TextUtils.isEmpty(rumorDetail.cutrumor.answer_desc) ? rumorDetail.cutrumor.answer_desc : "");
        // do_answer 0 shows the wrong face, 1 the right face and 2 hides the result block. Any
        // other value leaves the block as the previous bind left it.
        if (rumorDetail.cutrumor.do_answer == 0) {//回答错误
            ll_answer_layout.setVisibility(View.VISIBLE);
            iv_result_face.setImageResource(R.drawable.pp_5200_yyfsj_wrong_face);
        } else if (rumorDetail.cutrumor.do_answer == 1) {//回答正确
            ll_answer_layout.setVisibility(View.VISIBLE);
            iv_result_face.setImageResource(R.drawable.pp_5200_yyfsj_right_face);
        } else if (rumorDetail.cutrumor.do_answer == 2) {//未回答
            ll_answer_layout.setVisibility(View.GONE);
        }
        // The percentage string is parsed as an integer. For example, "73" sets progress 73, the
        // right label to 73% and the wrong label to 100 - 73 = 27%. A non-numeric value throws
        // here, which onSuccess catches, so the later bind steps are skipped.
        rumor_answer_progress.setProgress(Integer.parseInt(rumorDetail.cutrumor.percentage));
        // Disabled so the bar only displays the ratio and cannot be dragged.
        rumor_answer_progress.setEnabled(false);
        rumor_answer_right_per.setText("答对率:" + rumorDetail.cutrumor.percentage + "%");
        rumor_answer_wrong_per.setText("答错率:" + (100 - Integer.parseInt(rumorDetail.cutrumor.percentage)) + "%");
        // Opens the expert page only when is_expert == 1; otherwise the tap does nothing.
        rumor_doctor_info_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rumorDetail != null && rumorDetail.cutrumor != null) {
                    if (rumorDetail.cutrumor.is_expert == 1) {
                        ExpertIndexActivity.startActivity(RumorDetailActivity.this, rumorDetail.cutrumor.expert_id);
                    }
                }
            }
        });
        if (rumorDetail != null && rumorDetail.cutrumor != null) {
            rumor_lastterm_btn.setText(rumorDetail.cutrumor.quest_button_name);
            // answer "1" shows the truth icon; any other value, including null, shows the rumour
            // icon.
            if ("1".equals(rumorDetail.cutrumor.answer)) {
                //真
                iv_img_true_false.setImageResource(R.drawable.pp_5200_yyxq_truth_icon);
            } else {
                //假
                iv_img_true_false.setImageResource(R.drawable.pp_5200_yyxq_rumour_icon);
            }
        }
        // The ad view is shown only when tools.ads has at least one entry, and hidden otherwise.
        if (rumorDetail != null && rumorDetail.tools != null && rumorDetail.tools.ads != null && rumorDetail.tools.ads.size() > 0) {
            view_advertisement_view.bindData(rumorDetail.tools.ads);
            view_advertisement_view.setVisibility(View.VISIBLE);
        } else {
            view_advertisement_view.setVisibility(View.GONE);
        }

    }

    //提交评论
    private void submitComment() {
        // Needs a loaded comment_list. The local copy is final so the anonymous callback can
        // update the same cached object.
        if (rumorDetail == null || rumorDetail.comment_list == null) return;
        final PgcCommentListBean comments = rumorDetail.comment_list;
        boolean isTouristLogin = AppManagerWrapper.getInstance().getAppManger().isTouristLogin(RumorDetailActivity.this);
        // Tourist users get login dialog type 73 and no comment flow.
        if (isTouristLogin) {// 游客状态
            mLoginDialog.setType(73).showDialog();
            return;
        }
        //收集统计
        ToolCollecteData.collectStringData(RumorDetailActivity.this, "21453", "5| | | | ");
        // When a topic already exists for this item, the reply screen opens directly with request
        // code 12. Otherwise a topic is created first through CommentTopicController with
        // rumor_id, "108" and attr_type as a string.
        if (comments.floor_host_info != null && !TextUtils.isEmpty(comments.floor_host_info.tid)) {
            //已有话题时直接进入回复话题页
            AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(RumorDetailActivity.this, comments.floor_host_info.tid, "", "", "", comments.floor_host_info.nick_name, "", "0", comments.floor_host_info.nick_name, "", "", -1, 12);
        } else {
            CommentTopicController.commentTopic(rumor_id, "108", comments.attr_type + "", "", "", "", new CommentTopicController.CommentTopicControllerInterface() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(JSONObject object) {
                    dismissLoadingDialog();
                    PgcCommentListBean.FloorHostInfo floorHostBean = PgcCommentListBean.FloorHostInfo.paseJsonData2(object);
                    // The new floor host info and has_topic = 1 are stored in the cached
                    // comment_list, so the next tap takes the direct reply path without creating
                    // another topic.
                    if (floorHostBean != null) {
                        comments.has_topic = 1;
                        comments.floor_host_info = floorHostBean;
                        AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(RumorDetailActivity.this, floorHostBean.tid, "", "", "", floorHostBean.nickname, "", "0", floorHostBean.nickname, "", "", -1, 12);
                    } else {
                        showShortToast("无法评论，请检查你的网络");
                    }
                }

                @Override
                public void onFail(String error) {
                    dismissLoadingDialog();
                    showShortToast("无法评论，请检查你的网络");
                }
            });
        }
    }

    /**
     * bindPgcModule 绑定pgcmodule信息
     */
    private void bindPgcModule() {
        // Fills the header texts only when comment_list exists. A null comment_list or an empty or
        // null list shows the empty-state block instead of the list.
        if (rumorDetail == null) return;
        final PgcCommentListBean comments = rumorDetail.comment_list;
        if (comments != null) {
            rumor_list_title_layout.setVisibility(View.VISIBLE);
            // Falls back to "我要评论" when button_name is empty.
            mTxt_send_comment.setText(TextUtils.isEmpty(comments.button_name) ? "我要评论" : comments.button_name);
            mTxt_rumor_title.setText(comments.title);
            txt_empty_msg.setText(!TextUtils.isEmpty(comments.empty_tips) ? comments.empty_tips : "");
        }
        if (comments == null || comments.list == null || comments.list.size() == 0) {
            //如果评论为空//显示提示文案
            mLl_comment_empty.setVisibility(View.VISIBLE);
            pgcCommentItemView.setVisibility(View.GONE);
            return;
        }
        pgcCommentItemView.setVisibility(View.VISIBLE);
        mLl_comment_empty.setVisibility(View.GONE);
        // is_show_other == 1 shows the "more" row in opaque color 0xff50d0c6. Tapping it opens the
        // topic detail only when a topic tid already exists.
        if (1 == comments.is_show_other) {
            pgcCommentItemView.setShowtMoreVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(comments.other_words)) {
                pgcCommentItemView.setMoreText(comments.other_words);
            }
            pgcCommentItemView.setMoreTextColor(0xff50d0c6);
            pgcCommentItemView.setMoreArrowImage(R.drawable.pp_v5020_article_detail_pgc_more_arrow);
            pgcCommentItemView.setPgcCommentItemViewMoreOnClickListener(new PgcCommentItemView.PgcCommentItemViewMoreOnClickListener() {
                @Override
                public void moreOnClickListener() {
                    if (comments.floor_host_info != null && !TextUtils.isEmpty(comments.floor_host_info.tid)) {
                        ToolCollecteData.collectStringData(RumorDetailActivity.this, "21454", "5| | | | ");
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(RumorDetailActivity.this, comments.floor_host_info.tid, -1);
                    }
                }
            });
        } else {
            pgcCommentItemView.setShowtMoreVisibility(View.GONE);
        }
        // The list is rebound on every load, so comments added through the reply screen appear
        // after the broadcast-triggered reload.
        pgcCommentItemView.setContentList(comments.list, "");
    }


    @Override
    public void receiveEvent(CustomDataObservable.EventTage event_tage, Object data) {
        if (event_tage == CustomDataObservable.EventTage.UPDATE_RUMOR_DATA && data != null) {
            PPFetusMainRumorCurrentBean bean = (PPFetusMainRumorCurrentBean) data;
            if (rumorDetail != null && rumorDetail.next_cutrumor != null
                    && bean != null) {
                rumorDetail.next_cutrumor = bean;
                initNextRumor();
            }
        }
    }

    /**
     * Reloads the whole detail whenever the reply-topic broadcast arrives, so the comment section
     * reflects the server state after the user replies.
     */
    private class RefreshPgcData extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            if (null != data && "com.lanravo.MaMaHelp.replyTopic".equals(data.getAction())) {
                getRumorDetail();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null share bean leaves the previous share fields unchanged. link is used as both shareId
     * and shareLink, and the content comes from content1.
     */
    private void setShareParams(PPFetusShareBean data) {
        if (data == null) {
            return;
        }
        shareBase.shareId = data.link;
        shareBase.shareLink = data.link;
        shareBase.shareThumb = data.thumb;
        shareBase.shareTitle = data.title;
        shareBase.shareContent = data.content1;
    }

    // qq/微信
    public ShareCommonMenu shareBase;
    private Tencent mTencent;

}
