package com.lanravo.MaMaHelp.lib_topic;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_topic.ui.TopicWebView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.model.ReplyTopicParam;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.TopicTabView;
import com.lanravo.lib_topic.widget.VoteProgressBar;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * Topic detail screen. The code here fills the vote block and the optional ad in the list header,
 * and can reload the header web view. Vote selections are kept in mVoteSelectItems until they are
 * submitted.
 */
public class TopicDetailActivityNew extends LmbBaseActivity implements AbsListView.OnScrollListener, TopicTabView.OnTopicTabChangeListener {
    public static boolean isRefreshActiveWebView = false;
    private String mTid;
    private ViewStub mAdViewStub;
    private ViewStub mWebViewStub;
    private TopicDetailModel mTopicDetailModel = new TopicDetailModel();

    private LayoutInflater mInflater;
    private AdvPagerView adViewPager = null;
    private View mHeadView;

    /**
     * Draws the vote block for a user who has not voted yet. The button starts grey with "立即投票"
     * and is set unclickable. Picking an option in clickItemSelectVote is what enables it.
     */
    private void initNoVotedView(final TopicDetailModel.TopicVoteDataInfo voting_info) {
        LinearLayout linearLayout = (LinearLayout) mHeadView.findViewById(R.id.vote_view);
        TextView tvVoteTitle = (TextView) linearLayout.findViewById(R.id.tv_vote_title);
        TextView tvMaxCount = (TextView) linearLayout.findViewById(R.id.tv_max_count);
        TextView tvEndTime = (TextView) linearLayout.findViewById(R.id.tv_end_time);
        TextView tvInTotal = (TextView) linearLayout.findViewById(R.id.tv_in_total);
        final Button mBtnVote = (Button) linearLayout.findViewById(R.id.btn_vote);

        mBtnVote.setVisibility(View.VISIBLE);
        if (SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_wxz") != null) {
            TopicUtils.setBackground(mBtnVote, SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_wxz"));
        } else {
            mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_wxz);
        }
        mBtnVote.setTextColor(SkinUtil.getColorByName("gray_f"));
        mBtnVote.setClickable(false);
        mBtnVote.setText("立即投票");
        linearLayout.findViewById(R.id.lay_recent_user).setVisibility(View.GONE);

        if (StringUtils.isEmpty(voting_info.title)) {
            tvVoteTitle.setVisibility(View.GONE);
        } else {
            tvVoteTitle.setVisibility(View.VISIBLE);
            tvVoteTitle.setText(voting_info.title);
        }

        tvMaxCount.setText(voting_info.max_count_text);
        tvEndTime.setText(voting_info.end_time_text);
        tvInTotal.setText(new StringBuilder(voting_info.total).append(" 人参与"));
        if (voting_info.options != null) {
            LinearLayout layVoteChice = (LinearLayout) linearLayout.findViewById(R.id.lay_vote_chice);
            // Rows are rebuilt on every call. Clearing first keeps repeated renders from stacking
            // duplicate rows.
            layVoteChice.removeAllViews();
            for (int i = 0; i < voting_info.options.size(); i++) {
                final TopicDetailModel.TopicVoteDataInfo.Options options = voting_info.options.get(i);
                View view = mInflater.inflate(R.layout.item_vote, layVoteChice, false);
                view.setTag(options);
                layVoteChice.addView(view);

                ImageView ivVotePic = (ImageView) view.findViewById(R.id.iv_vote_pic);
                ImageView ivVoteSelect = (ImageView) view.findViewById(R.id.iv_vote_select);
                TextView tvVoteContent = (TextView) view.findViewById(R.id.tv_vote_content);
                tvVoteContent.setText(options.text);
                if (!TextUtil.isEmpty(options.img)) {
                    ivVotePic.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(options.img, ivVotePic);
                }
                String uid = AppManagerWrapper.getInstance().getAppManger().getUid(this);
                // The topic author gets no select icons and so cannot pick options.
                if (mTopicDetailModel.uid.equals(uid)) {
                    ivVoteSelect.setVisibility(View.GONE);
                } else {
                    ivVoteSelect.setVisibility(View.VISIBLE);
                }
                // Must be a String, because clickItemSelectVote casts getTag() to String and sends
                // that value to the server.
                ivVoteSelect.setTag(options.val);
                ivVoteSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickItemSelectVote(mBtnVote, (ImageView) v, voting_info);
                    }
                });
                SkinUtil.setTextColor(view.findViewById(R.id.tv_vote_content), "gray_2");
                SkinUtil.setTextColor(view.findViewById(R.id.tv_option_count), "gray_9");
                SkinUtil.setTextColor(view.findViewById(R.id.tv_option_percent), "vote_text");

                SkinUtil.setBackground(view.findViewById(R.id.item_bg), "vote2");

                SkinUtil.injectSkin(view);
            }
        }
        mBtnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDoVote(voting_info);
            }
        });
        SkinUtil.injectSkin(linearLayout);
    }

    /**
     * Draws the result view, with counts, percentages and the user's own picks. The author always
     * gets a grey, unclickable button whose text depends on whether the vote has ended. Other
     * users get "参与讨论" while the vote is open and "投票已结束" after it closes.
     */
    private void initIsVotedView(final TopicDetailModel.TopicVoteDataInfo voting_info) {
        LinearLayout linearLayout = (LinearLayout) mHeadView.findViewById(R.id.vote_view);
        TextView tvVoteTitle = (TextView) linearLayout.findViewById(R.id.tv_vote_title);
        TextView tvMaxCount = (TextView) linearLayout.findViewById(R.id.tv_max_count);
        TextView tvEndTime = (TextView) linearLayout.findViewById(R.id.tv_end_time);
        TextView tvInTotal = (TextView) linearLayout.findViewById(R.id.tv_in_total);
        final Button mBtnVote = (Button) linearLayout.findViewById(R.id.btn_vote);
        String uid = AppManagerWrapper.getInstance().getAppManger().getUid(this);
        if (mTopicDetailModel.uid.equals(uid)) {
            if (SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_bkdj") != null) {
                TopicUtils.setBackground(mBtnVote, SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_bkdj"));
            } else {
                mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_bkdj);
            }
            mBtnVote.setTextColor(SkinUtil.getColorByName("gray_9"));
            mBtnVote.setClickable(false);
            if (!voting_info.isOutDate()) {
                mBtnVote.setText("投票进行中");

            } else {
                mBtnVote.setText("投票已结束");
            }
        } else {
            if (!voting_info.isOutDate()) {
                if (SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_kdj") != null) {
                    TopicUtils.setBackground(mBtnVote, SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_kdj"));
                } else {
                    mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_kdj);
                }
                mBtnVote.setTextColor(SkinUtil.getColorByName("gray_f"));
                mBtnVote.setClickable(false);
                mBtnVote.setText("参与讨论");
            } else {
                if (SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_bkdj") != null) {
                    TopicUtils.setBackground(mBtnVote, SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_bkdj"));
                } else {
                    mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_bkdj);
                }
                mBtnVote.setClickable(false);
                mBtnVote.setTextColor(SkinUtil.getColorByName("gray_9"));
                mBtnVote.setText("投票已结束");
            }
        }

        if (StringUtils.isEmpty(voting_info.title)) {
            tvVoteTitle.setVisibility(View.GONE);
        } else {
            tvVoteTitle.setVisibility(View.VISIBLE);
            tvVoteTitle.setText(voting_info.title);
        }

        tvMaxCount.setText(voting_info.max_count_text);
        tvEndTime.setText(voting_info.end_time_text);
        tvInTotal.setText(new StringBuilder(voting_info.total).append(" 人参与"));
        if (voting_info.options != null) {
            LinearLayout layVoteChice = (LinearLayout) linearLayout.findViewById(R.id.lay_vote_chice);
            layVoteChice.removeAllViews();
            for (int i = 0; i < voting_info.options.size(); i++) {
                TopicDetailModel.TopicVoteDataInfo.Options options = voting_info.options.get(i);
                View view = mInflater.inflate(R.layout.item_vote, layVoteChice, false);
                view.setTag(options);
                layVoteChice.addView(view);

                ImageView ivVotePic = (ImageView) view.findViewById(R.id.iv_vote_pic);
                TextView tvVoteContent = (TextView) view.findViewById(R.id.tv_vote_content);
                // Selection icons are hidden here so a finished vote cannot be re-picked. The
                // result row replaces them.
                view.findViewById(R.id.iv_vote_select).setVisibility(View.GONE);
                VoteProgressBar pbVote = (VoteProgressBar) view.findViewById(R.id.pb_vote);

                view.findViewById(R.id.lay_vote_select_result).setVisibility(View.VISIBLE);
                ImageView ivVoteIsSelect = (ImageView) view.findViewById(R.id.iv_vote_is_select);
                TextView tvOptionCount = (TextView) view.findViewById(R.id.tv_option_count);
                TextView tvOptionPercent = (TextView) view.findViewById(R.id.tv_option_percent);

                tvVoteContent.setText(options.text);
                pbVote.setProgress(options.percent);
                tvOptionCount.setText(new StringBuilder(options.count).append(" 票"));
                // The same percent drives both the bar and the label. For example, 37 gives the
                // text "37%".
                tvOptionPercent.setText("" + options.percent + "%");

                if (!TextUtil.isEmpty(options.img)) {
                    ivVotePic.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(options.img, ivVotePic);
                }
                // Only options flagged 1 get the "you chose this" mark.
                if (1 == options.is_selected) {
                    ivVoteIsSelect.setVisibility(View.VISIBLE);
                }

                SkinUtil.setTextColor(view.findViewById(R.id.tv_vote_content), "gray_2");
                SkinUtil.setTextColor(view.findViewById(R.id.tv_option_count), "gray_9");
                SkinUtil.setTextColor(view.findViewById(R.id.tv_option_percent), "vote_text");

                SkinUtil.setBackground(view.findViewById(R.id.item_bg), "vote2");

                SkinUtil.injectSkin(view);
            }

        }
        SkinUtil.injectSkin(linearLayout);

        mBtnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDoVote(voting_info);

            }
        });
    }

    /**
     * Single-select mode only. This is the icon that currently shows the selection, so it can be
     * reset when another option is tapped. It is null when nothing is selected.
     */
    private ImageView mOldSingleImg;
    /**
     * Option vals in the order they were tapped. clickDoVote joins them with commas for the
     * request.
     */
    private ArrayList<String> mVoteSelectItems = new ArrayList<>();

    /**
     * Handles a tap on an option's select icon. In multi-select mode a tap toggles that option,
     * and adding one is refused with max_count_text once the list already holds max_count entries.
     * For example, with max_count 2 and two options picked, a third tap only shows the toast. In
     * single-select mode, tapping the picked option clears it and tapping another one replaces it.
     * In both modes the button ends up clickable only when at least one option is picked.
     */
    private void clickItemSelectVote(Button mBtnVote, ImageView ivVoteSelect, TopicDetailModel.TopicVoteDataInfo voting_info) {
        boolean isSingleSelection = voting_info.isSingleSelection();
        int max_count = voting_info.max_count;
        String max_count_text = voting_info.max_count_text;
        String tag = (String) ivVoteSelect.getTag();
        if (!isSingleSelection) {
            boolean contain = false;
            for (String item : mVoteSelectItems) {
                if (item.equals(tag)) {
                    contain = true;
                    break;
                }
            }
            if (contain) {
                mVoteSelectItems.remove(tag);
                ivVoteSelect.setImageResource(R.drawable.vote_normal);
            } else {
                // This check runs before every add, so in multi-select mode the list never grows
                // past max_count.
                if (max_count == mVoteSelectItems.size()) {
                    showShortToast(max_count_text);
                } else {
                    mVoteSelectItems.add(tag);
                    if (SkinUtil.getdrawableByName("vote_select") != null) {
                        ivVoteSelect.setImageDrawable(SkinUtil.getdrawableByName("vote_select"));
                    } else {
                        ivVoteSelect.setImageResource(R.drawable.vote_select);
                    }
                }
            }
        } else {
            // A tap counts as deselection only when the tapped option is the single current pick.
            if (mVoteSelectItems.size() == 1 && tag.equals(mVoteSelectItems.get(0))) {
                mVoteSelectItems.remove(tag);
                ivVoteSelect.setImageResource(R.drawable.vote_normal);
                mOldSingleImg = null;
            } else {
                // Drop the previous pick before adding the new one, so single-select mode holds at
                // most one val.
                if (mOldSingleImg != null) {
                    String oldtag = (String) mOldSingleImg.getTag();
                    mVoteSelectItems.remove(oldtag);
                    mOldSingleImg.setImageResource(R.drawable.vote_normal);
                }
                mVoteSelectItems.add(tag);
                if (SkinUtil.getdrawableByName("vote_select") != null) {
                    ivVoteSelect.setImageDrawable(SkinUtil.getdrawableByName("vote_select"));
                } else {
                    ivVoteSelect.setImageResource(R.drawable.vote_select);
                }
                mOldSingleImg = ivVoteSelect;
            }
        }
        mBtnVote.setText("立即投票");
        mBtnVote.setTextColor(SkinUtil.getColorByName("gray_f"));
        if (mVoteSelectItems.isEmpty()) {
            mBtnVote.setClickable(false);
            if (SkinUtil.getdrawableByName("lmb_7510_tzxq_btn_kdj") != null) {
                TopicUtils.setBackground(mBtnVote, SkinUtil.getdrawableByName("lmb_7510_tzxq_btn_wxz"));
            } else {
                mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_wxz);
            }
        } else {
            mBtnVote.setClickable(true);
            if (SkinUtil.getdrawableByName("lmb_7510_tzxq_btn_kdj") != null) {
                TopicUtils.setBackground(mBtnVote, SkinUtil.getdrawableByName("lmb_7510_tzxq_btn_kdj"));
            } else {
                mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_kdj);
            }
        }
    }

    /**
     * Tourists only get the login dialog. The author's tap does nothing. A non-author who has
     * already voted, while the vote is open, goes to the reply screen with voting_info.topic_text
     * prefilled and request code 12. A non-author who has not voted submits the picked options.
     */
    private void clickDoVote(TopicDetailModel.TopicVoteDataInfo voting_info) {
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
            if (mLoginDialog!=null) {
                mLoginDialog.setType(11).showDialog();
            }
            return;
        }
        if (voting_info == null) {
            return;
        }
        String uid = AppManagerWrapper.getInstance().getAppManger().getUid(this);
        if (mTopicDetailModel.uid.equals(uid)) {
            //是楼主
        } else {
            if (voting_info.isVoted()) {
                if (!voting_info.isOutDate()) {
                    // The reply screen needs bang, topic and topic.voting_info. If any of them is
                    // missing, the tap silently does nothing.
                    if (mTopicDetailModel != null && mTopicDetailModel.bang != null && mTopicDetailModel.topic != null && mTopicDetailModel.topic.voting_info != null) {
                        String bid = mTopicDetailModel.bang.bid;
                        String tId = mTopicDetailModel.topic.id;
                        String tTitle = mTopicDetailModel.topic.title;
                        String tType = mTopicDetailModel.topic.typeid;
                        String tPic = mTopicDetailModel.topic.picture;
                        String tNick = mTopicDetailModel.topic.user_info != null ? mTopicDetailModel.topic.user_info.nickname : "";
                        ReplyTopicParam replyTopicParam = new ReplyTopicParam();
                        replyTopicParam.setTid(tId).settTitle(tTitle).settTypeid(tType).setcContent(voting_info.topic_text).settPicture(tPic).settNickName(tNick).setBid(bid).setSource_from("4");
                        ReplyTopicActivity.startActForResult(this, replyTopicParam, 12);
                    }
                }
            } else {
                // This stat is recorded before the expiry and selection checks, so it is logged
                // even when no request follows.
                ToolCollecteData.collectStringData(this, "10294", mTid + "| | | | ");
                if (!voting_info.isOutDate()) {
                    if (mVoteSelectItems.size() == 0) {
                        showShortToast("请选择投票选项");
                    } else {
                        // Comma-joined vals. For example, ["3","5"] becomes "3,5", with no
                        // trailing comma.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < mVoteSelectItems.size(); i++) {
                            sb.append(mVoteSelectItems.get(i));
                            if (i < mVoteSelectItems.size() - 1) {
                                sb.append(",");
                            }
                        }
                        actionReqVoteResult(uid, mTid, "0", sb.toString());
                    }
                }
            }
        }
    }

    /**
     * Sends the chosen options. With no network it only shows a toast and sends nothing. The
     * loading dialog opens in onBefore and is dismissed in both onSuccess and onError.
     */
    private void actionReqVoteResult(String uid, String tid, String cid, final String options) {
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast(R.string.network_request_faild);
            return;
        }

        OkGo.get(BaseDefine.host + "/topic-vote/result")
                .params("mvc", "1")
                .params("uid", uid)
                .params("tid", tid)
                .params("cid", cid)
                .params("options", options)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog(TopicDetailActivityNew.this);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Dismissed before parsing, so the early returns below do not leave the
                        // dialog up.
                        dismissLoading(TopicDetailActivityNew.this);
                        LmbRequestResult data = null;
                        try {
                            // Parse failures are swallowed. The user then sees no message and the
                            // view stays as it was.
                            data = ToolOthers.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (data == null) {
                            return;
                        }
                        // "0" redraws the block as voted from the returned data. "1004" and "1010"
                        // show the server message and still redraw when data is present. Any other
                        // code shows only the message.
                        if ("0".equals(data.ret)) {
                            // The cast relies on getJsonResult having been asked for JSONObject
                            // data.
                            TopicDetailModel.TopicVoteDataInfo voting_info = TopicDetailModel.TopicVoteDataInfo.pasJsonData((JSONObject) data.data);
                            //投票后
                            initIsVotedView(voting_info);
                        } else if ("1004".equals(data.ret) || "1010".equals(data.ret)) {
                            if (data.msg != null) {
                                showShortToast(data.msg);
                            }
                            if (data.data == null) {
                                return;
                            }
                            TopicDetailModel.TopicVoteDataInfo voting_info = TopicDetailModel.TopicVoteDataInfo.pasJsonData((JSONObject) data.data);
                            //投票后
                            initIsVotedView(voting_info);
                        } else if (data.msg != null) {
                            showShortToast(data.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissLoading(TopicDetailActivityNew.this);
                    }
                });
    }

    /**
     * Shows the header ad only when adItem is present and is_show is 1.
     */
    private void initHeadAd(final String bid, final TopicDetailModel.TopicDetailADItem adItem) {
        if (null == adItem || 1 != adItem.is_show) {
            return;
        }
        // Making the stub visible inflates it. The banner views below cannot be found in mHeadView
        // until this has run.
        mAdViewStub.setVisibility(View.VISIBLE);
        final LinearLayout bannerParent = (LinearLayout) mHeadView.findViewById(R.id.rl_banner_parent1);

        adViewPager = (AdvPagerView) mHeadView.findViewById(R.id.vp_topic_detail_ad);
        // If the pager is missing, this returns with the stub already shown but no URL or
        // listeners set.
        if (null == adViewPager) {
            return;
        }
        adViewPager.setAdSize(2);
        adViewPager.hasClose(true);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        params.put("mvc", "1");
        params.put("pid", "" + adItem.ad_id);
        try {
            // bid is inserted without quotes. For example, bid 123 gives {"bid":123}, which is
            // encoded as %7B%22bid%22%3A123%7D. If encoding throws, ext_data is simply left out.
            params.put("ext_data", URLEncoder.encode("{\"bid\":" + bid + "}", "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adViewPager.setUrl(BaseDefine.host + "/ad-lmb/adshow", params);
        adViewPager.setOnCloseListener(new AdvPagerView.OnCloseListener() {
            @Override
            public void onAdClose() {
                // After inflation the stub passes this call on to the inflated layout, so closing
                // hides the whole ad block.
                mAdViewStub.setVisibility(View.GONE);
            }
        });
        adViewPager.setAdListener(new AdvPagerView.AdListener() {
            @Override
            public void onClick(int position, Banner banner) {
                // position is 0-based and the stat is 1-based. The first banner is reported as
                // "1|pid|id| | ".
                ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "10292", (position + 1) + "|" + banner.pid + "|" + banner.id + "| | ");
            }

            @Override
            public void onExposure(int position, Banner banner) {
                ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "10291", (position + 1) + "|" + banner.pid + "|" + banner.id + "| | ");
            }
        });

        SkinUtil.injectSkin(bannerParent);
    }

    /**
     * Consumes the one-shot static flag. It is cleared even when no web view is showing, so a
     * pending refresh is dropped in that case.
     */
    public void refreshActiveWV() {
        if (isRefreshActiveWebView) {
            isRefreshActiveWebView = false;
            // A visible stub means it has been inflated, and only then can webView be found in the
            // header.
            if (mWebViewStub != null && mWebViewStub.getVisibility() == View.VISIBLE) {
                TopicWebView webView = (TopicWebView) mHeadView.findViewById(R.id.webView);
                webView.reload();
            }
        }
    }
}
