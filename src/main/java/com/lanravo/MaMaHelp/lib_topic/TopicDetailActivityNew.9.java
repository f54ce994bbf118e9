package com.lanravo.MaMaHelp.lib_topic;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.MaMaHelp.base.BigTextDoubleClickListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.CustomURLSpan;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.TopicTabView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolEmoji;
import com.lanravo.utils.ToolString;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONObject;

public class TopicDetailActivityNew extends LmbBaseActivity implements AbsListView.OnScrollListener,
        TopicTabView.OnTopicTabChangeListener {

    private LayoutInflater mInflater;
    private RelativeLayout rlCoin;
    private TextView tvCoin;
    private TopicDetailModel mTopicDetailModel = new TopicDetailModel();
    /**
     * Picture width is the screen width less 30 dp, fixed once when the class loads. At 1080 px
     * and density 3 that is 1080 - 90 = 990 px.
     */
    private static final int PIC_WIDTH = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30.0F);
    private ImageView ivActivityTopic, ivCollection;
    private ViewStub mVoteViewStub, mVideoStub, mLinkViewStub;
    private View mHeadView;
    private ViewStub mMilesEvaCenterViewStub, mTryoutLayoutStub, mGoodsLayoutStub, mSpecialGoodsStub;
    private ViewStub mSolutionViewStub;
    private ViewStub mJoinActivityStub;
    private ViewStub mBangLayoutStub;
    private ViewStub m6Types730VersionStub;
    private ViewStub last_read_stub;
    private String mTid;
    private boolean isNeedReadRecordShow = false;
    private int readFloorRecord = 0;

    private void setActivityInfo(final TopicDetailModel.ActiveInfoBean activityInfo, TopicDetailModel.TaskCoinBean coinBean) {
        if (activityInfo != null) {
            // Hidden first so an unrecognised typeid leaves the icon hidden. A listener from an
            // earlier call is not removed, only hidden with the view.
            ivActivityTopic.setVisibility(View.GONE);
            if ("103".equals(activityInfo.typeid)) {
                ivActivityTopic.setVisibility(View.VISIBLE);
                String bid = "";
                if (mTopicDetailModel.topic != null && mTopicDetailModel.topic.bid != null) {
                    bid = mTopicDetailModel.topic.bid;
                }
                if (!StringUtils.isEmpty(activityInfo.icon)) {
                    ImageLoaderNew.loadStringRes(ivActivityTopic, activityInfo.icon);
                } else {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_ayhd);
                }
                // bid is fixed when the listener is set up and is "" if the topic or its bid is
                // null, while the title is read from the model at click time.
                final String finalBid = bid;

                ivActivityTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tourist logins get login dialog type 10 instead of the action; if no
                        // dialog exists the click does nothing.
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                            if (mLoginDialog != null) {
                                mLoginDialog.setType(10).showDialog();
                            }
                        } else {
                            if (mTopicDetailModel.topic != null) {
                                PublishNormalTopicAct.startInstanceJoinActivity(TopicDetailActivityNew.this, mTid,
                                        finalBid, activityInfo.titletag, mTopicDetailModel.topic.title, activityInfo.guide);
                            }
                        }
                    }
                });
            } else if ("104".equals(activityInfo.typeid)) {//跳转到回复页面
                ivActivityTopic.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(activityInfo.icon)) {
                    ImageLoaderNew.loadStringRes(ivActivityTopic, activityInfo.icon);
                } else {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_ayhd);
                }
                ivActivityTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                            if (mLoginDialog != null) {
                                mLoginDialog.setType(10).showDialog();
                            }
                        } else {
                            TopicUtils.jumpReply(TopicDetailActivityNew.this, mTopicDetailModel,
                                    activityInfo.guide, "3");
                        }
                    }
                });
            } else if ("24".equals(activityInfo.typeid) || "118".equals(activityInfo.typeid) || "119".equals(activityInfo.typeid)) {
                ivActivityTopic.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(activityInfo.icon)) {
                    ImageLoaderNew.loadStringRes(ivActivityTopic, activityInfo.icon);
                } else if ("24".equals(activityInfo.typeid)) {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_gxt);
                } else if ("118".equals(activityInfo.typeid)) {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_yqfd);
                } else if ("119".equals(activityInfo.typeid)) {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_jbb);
                }
                ivActivityTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                            if (mLoginDialog != null) {
                                mLoginDialog.setType(10).showDialog();
                            }
                        } else {
                            faDongFuifu(activityInfo.typeid);
                        }
                    }
                });
            } else if ("116".equals(activityInfo.typeid)) {
                ivActivityTopic.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(activityInfo.icon)) {
                    ImageLoaderNew.loadStringRes(ivActivityTopic, activityInfo.icon);
                } else {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_ayhd);
                }
                ivActivityTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                            if (mLoginDialog != null) {
                                mLoginDialog.setType(10).showDialog();
                            }
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startSendRecordActivity(TopicDetailActivityNew.this, "", "");
                        }
                    }
                });
            } else if ("250".equals(activityInfo.typeid)) {
                ivActivityTopic.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(activityInfo.icon)) {
                    ImageLoaderNew.loadStringRes(ivActivityTopic, activityInfo.icon);
                } else {
                    ivActivityTopic.setImageResource(R.drawable.lmb_7510_tzxq_btn_ayhd);
                }
                ivActivityTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                            if (mLoginDialog != null) {
                                mLoginDialog.setType(10).showDialog();
                            }
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startSendRecordActivity(TopicDetailActivityNew.this, "", "", 1);
                        }
                    }
                });
            }
        } else {
            ivActivityTopic.setVisibility(View.GONE);
        }
        // The coin badge needs a non-empty value other than the literal "0". Each time it is
        // shown, event 21685 is recorded.
        if (coinBean != null && !StringUtils.isEmpty(coinBean.coin) && !"0".equals(coinBean.coin)) {
            rlCoin.setVisibility(View.VISIBLE);
            tvCoin.setText(coinBean.coin);
            ToolCollecteData.collectStringData(this, "21685");
        } else {
            rlCoin.setVisibility(View.GONE);
        }
        // Coin and activity icon share one slot: the coin turns edge-on (0 to 90 degrees in 900
        // ms) and is hidden, while the icon swings in from -180 to 0 over 1800 ms, so only the
        // icon is left facing the user.
        if (ivActivityTopic.getVisibility() == View.VISIBLE && rlCoin.getVisibility() == View.VISIBLE) {
            ObjectAnimator animationCoin = ObjectAnimator.ofFloat(rlCoin, "rotationY", new float[]{0.0f, 90.0f});
            animationCoin.setInterpolator(new LinearInterpolator());
            animationCoin.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden only on a normal end; a cancelled animation leaves the coin visible
                    // at whatever angle it reached.
                    rlCoin.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animationCoin.setDuration(900);
            animationCoin.start();
            ObjectAnimator animationLeft = ObjectAnimator.ofFloat(ivActivityTopic, "rotationY", new float[]{-180.0f, 0.0f});
            animationLeft.setInterpolator(new LinearInterpolator());
            animationLeft.setDuration(1800);
            animationLeft.start();
        } else if (rlCoin.getVisibility() == View.VISIBLE) {
            ObjectAnimator animationCoin = ObjectAnimator.ofFloat(rlCoin, "rotationY", new float[]{0.0f, 360f});
            animationCoin.setInterpolator(new LinearInterpolator());
            animationCoin.setDuration(1800);
            animationCoin.start();
        }
        // The listener is attached even when the coin is hidden. Event 21686 is recorded before
        // the login check, so tourists are counted too.
        rlCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "21686");
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(10).showDialog();
                    }
                } else {
                    // A coin tap opens the reply page with an empty guide and source "-1".
                    TopicUtils.jumpReply(TopicDetailActivityNew.this, mTopicDetailModel, "", "-1");
                }
            }
        });
    }

    /**
     * Posts a quick reply for activity types 24, 118 and 119. "f" is "topic_" plus the type, e.g.
     * type 118 sends f=topic_118.
     */
    private void faDongFuifu(final String activityId) {
        PostRequest postRequest = OkGo.post(BaseDefine.host + "/topic/comment/new")
                .params("v", "4")
                .params("tid", getTid())
                .params("f", "topic_" + activityId)
                .params("typeid", activityId);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("ret");
                    // Only ret "0" counts as success. A success with no "data" object does nothing
                    // at all, not even a toast.
                    if ("0".equals(code)) {
                        if (jsonObject.optJSONObject("data") != null) {
                            int floorNum = jsonObject.optJSONObject("data").optInt("floornum", -1);
                            // floornum defaults to -1 when absent, and only a real floor (0 or
                            // more) opens the sort view and scrolls via afterComment.
                            if (floorNum > -1) {
                                setIsShowSortView(true);
                                Intent intent = new Intent();
                                intent.putExtra("new_floorNum", floorNum);
                                afterComment(intent);
                            }
                            JSONObject obj = jsonObject.optJSONObject("data").optJSONObject("tips");
                            if (obj != null) {
                                String msg = obj.optString("msg", "");
                                if (!TextUtils.isEmpty(msg)) {
                                    showShortToast(msg);
                                }
                            }
                            // Tip type per activity: 24 gives 9, 118 gives 7, 119 gives 8;
                            // anything else stays -1.
                            int tipsType = -1;
                            if ("24".equals(activityId)) {
                                tipsType = 9;
                            } else if ("118".equals(activityId)) {
                                tipsType = 7;
                            } else if ("119".equals(activityId)) {
                                tipsType = 8;
                            }
                            int tid = jsonObject.optJSONObject("data").optInt("tid", -1);
                            // Sent on every success with data, even when floornum or tid is
                            // missing; a missing tid goes out as -1.
                            Intent intent = new Intent("nursing_fa_dong_broadcast");
                            intent.putExtra("type", tipsType);
                            intent.putExtra("tid", tid);
                            LocalBroadcastManager.getInstance(TopicDetailActivityNew.this).sendBroadcast(intent);
                        }
                    } else {
                        // The server message is shown as is, so an empty "msg" produces an empty
                        // toast.
                        String msg = jsonObject.optString("msg", "");
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setFavImg(boolean isFavorite) {
        if (isFavorite) {
            // A skin drawable is preferred when the current skin has one; otherwise the bundled
            // image is used.
            if (SkinUtil.getdrawableByName("tzxq_ysc") != null) {
                ivCollection.setImageDrawable(SkinUtil.getdrawableByName("tzxq_ysc"));
                SkinUtil.setImageSrc(ivCollection, "tzxq_ysc");
            } else {
                ivCollection.setImageResource(R.drawable.tzxq_ysc);
            }
        } else {
            if (SkinUtil.getdrawableByName("tzxq_sc") != null) {
                ivCollection.setImageDrawable(SkinUtil.getdrawableByName("tzxq_sc"));
                SkinUtil.setImageSrc(ivCollection, "tzxq_sc");
            } else {
                ivCollection.setImageResource(R.drawable.tzxq_sc);
            }
        }
    }

    /**
     * Every optional head section is hidden first, so rebinding with a new type leaves no earlier
     * section showing. Setting GONE on a ViewStub does not inflate it. The vote and solution stubs
     * are not reset here.
     */
    private void setSkipTypeData(TopicDetailModel.TopicAttrInfo attrInfo) {
        mLinkViewStub.setVisibility(View.GONE);
        mGoodsLayoutStub.setVisibility(View.GONE);
        mTryoutLayoutStub.setVisibility(View.GONE);
        mSpecialGoodsStub.setVisibility(View.GONE);
        mVideoStub.setVisibility(View.GONE);
        mBangLayoutStub.setVisibility(View.GONE);
        mMilesEvaCenterViewStub.setVisibility(View.GONE);
        m6Types730VersionStub.setVisibility(View.GONE);
        mJoinActivityStub.setVisibility(View.GONE);
        if (attrInfo == null) {
            return;
        }
        switch (attrInfo.typeid) {
            case 1:
            case 20:
                TopicUtils.initGoods(this, attrInfo, mHeadView, mGoodsLayoutStub);
                break;
            case 2:
            case 3:
            case 5:
            case 6:
            case 10:
            case 15:
            case 100:
            case 106:
            case 108:
            case 109:
            case 110:
                // The stub is inflated here because initLink is given only the head view, not the
                // stub, so its views must exist first.
                mLinkViewStub.setVisibility(View.VISIBLE);
                TopicUtils.initLink(this, attrInfo, mHeadView, PIC_WIDTH);
                break;
            case 4:
            case 7:
            case 8:
                TopicUtils.initBangOrTopicData(this, attrInfo, mHeadView, mBangLayoutStub);
                AnalyticsEvent.collectTopicLinkClick(this, "8");
                break;
            case 9:
                TopicUtils.initVideo(this, attrInfo, mHeadView, mVideoStub, PIC_WIDTH);
                break;
            case 11:
                String mallType = attrInfo.mall_type;
                // A null or empty mall_type returns with every section still hidden.
                if (mallType == null || ToolString.isEmpty(mallType)) {
                    return;
                }
                if ("27".equals(mallType) || "28".equals(mallType)) {
                    TopicUtils.initTryout(this, attrInfo, mHeadView, mTryoutLayoutStub);
                } else if ("6".equals(mallType) || "4".equals(mallType)) {
                    TopicUtils.initGoods(this, attrInfo, mHeadView, mGoodsLayoutStub);
                } else if ("5".equals(mallType)) {
                    TopicUtils.initSpecialGoods(this, attrInfo, mHeadView, mSpecialGoodsStub, PIC_WIDTH);
                } else {
                    mLinkViewStub.setVisibility(View.VISIBLE);
                    TopicUtils.initLink(this, attrInfo, mHeadView, PIC_WIDTH);
                }
                break;
            case 550:
            case 551:
                TopicUtils.initMileEvaCenter(this, attrInfo, mHeadView, mMilesEvaCenterViewStub);
                break;
            // These types only refresh the activity icon and coin; the guard skips this when the
            // topic is not loaded.
            case 103:
            case 104:
                TopicDetailModel topicDetailModel = mTopicDetailModel;
                if (topicDetailModel != null && topicDetailModel.topic != null) {
                    setActivityInfo(mTopicDetailModel.topic.active_info, mTopicDetailModel.task_coin);
                }
                break;
            case 105:
                TopicUtils.init6Types730Version(this, attrInfo, mHeadView, m6Types730VersionStub);
                // -2 marks the head exposure as already collected
                if (!TopicUtils.collectList.contains(-2)) {
                    TopicUtils.collectList.add(Integer.valueOf(-2));
                    TopicUtils.collect730Type6ExposureHead(this, attrInfo.feature,
                            attrInfo.cur_tid + "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows are rebuilt from scratch on each call. A null or empty list leaves the solution stub as
     * it was.
     */
    private void initHeadSolution(boolean isHasPopAccept, List<TopicDetailModel.TopicHelpSolutionItem> topicHelpSolutionItemList) {
        //已经采纳
        if (isHasPopAccept) {
            addSolvedIcon();
        }

        if (topicHelpSolutionItemList != null && !topicHelpSolutionItemList.isEmpty()) {
            mSolutionViewStub.setVisibility(View.VISIBLE);
            LinearLayout solutionLayout = (LinearLayout) mHeadView.findViewById(R.id.sulotion_layout);
            // Cleared so repeated calls do not stack duplicate rows.
            solutionLayout.removeAllViews();
            for (TopicDetailModel.TopicHelpSolutionItem item : topicHelpSolutionItemList) {
                View childView = mInflater.inflate(R.layout.topic_accept_recommend_item, solutionLayout, false);

                TextView tvContent = (TextView) childView.findViewById(R.id.tv_solution_content);
                TextView tvName = (TextView) childView.findViewById(R.id.tv_solution_name);
                ImageView ivLevel = (ImageView) childView.findViewById(R.id.iv_solution_level);
                TextView tvDate = (TextView) childView.findViewById(R.id.tv_solution_date);
                TextView tvFloorNum = (TextView) childView.findViewById(R.id.tv_solution_num_page);

                tvContent.setOnClickListener(new BigTextDoubleClickListener(this, item.content));
                ToolEmoji.setEmojiTextViewHtml(tvContent, item.content);
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                // Each plain URLSpan is replaced by a CustomURLSpan over the same range. Positions
                // are read from the original text while the copy is edited, so removing spans does
                // not shift them.
                CharSequence text = tvContent.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) tvContent.getText();
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                    for (URLSpan url : urls) {
                        CustomURLSpan myurlspan = new CustomURLSpan(url.getURL());
                        ssb.setSpan(myurlspan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.removeSpan(url);
                    }
                    // Set after the movement method so the replaced links stay clickable.
                    tvContent.setText(ssb);
                }
                tvDate.setText(item.dateline_desc);
                imageLoader.displayImage(item.lvicon, ivLevel);
                tvName.setText(item.nickname);
                tvFloorNum.setText("来自" + item.floornum + "楼");
                // solve_type 1 selects one badge; every other value, including unknown ones, gets
                // the other.
                Drawable drawable = 1 == item.solve_type ? getResources().getDrawable(R.drawable.tzxq_qz_xbtj_lmb) : getResources().getDrawable(R.drawable.tzxq_qz_lzcn_lmb);
                TopicUtils.setTextviewLeftIcon(tvName, drawable);
                SkinUtil.injectSkin(childView);
                solutionLayout.addView(childView);
            }
            SkinUtil.injectSkin(solutionLayout);
        }
    }

    /**
     * The stub must be made visible, which inflates it, before its views can be found.
     */
    private void initLastReadView() {
        last_read_stub.setVisibility(View.VISIBLE);
        TextView tvReadPosition = (TextView) findViewById(R.id.tv_read_to_position);
        ImageView ivClose = (ImageView) findViewById(R.id.v_close_position);
        // The floor is passed as a string, e.g. readFloorRecord 12 fills the format argument with
        // "12".
        tvReadPosition.setText(String.format(getString(R.string.last_time_read_to_position), String.valueOf(readFloorRecord)));
        tvReadPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.collectTopicDetailClick(mInflater.getContext(), mTid, "33");
                jumpToFloorInDefaultSort(readFloorRecord);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the bar; it is not shown again unless the stub is made
                // visible once more.
                last_read_stub.setVisibility(View.GONE);
            }
        });
        // Cleared so the bar is set up only once per recorded position.
        isNeedReadRecordShow = false;
    }

    private void initVoteView(TopicDetailModel.TopicVoteDataInfo voting_info) {
        // Without vote data or options the stub is left untouched and no event is recorded.
        if (voting_info == null || voting_info.options == null) {
            return;
        }
        mVoteViewStub.setVisibility(View.VISIBLE);
        //投票
        AnalyticsEvent.collectTopicLinkClick(this, "11");
        // The topic's author always sees the results view. Others see it once they have voted or
        // the vote has closed, and the voting view otherwise.
        if (mTopicDetailModel.uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(this))) {
            initIsVotedView(voting_info);
        } else {
            if (voting_info.isVoted() || voting_info.isOutDate()) {
                initIsVotedView(voting_info);
            } else {
                initNoVotedView(voting_info);
            }
        }
    }
}
