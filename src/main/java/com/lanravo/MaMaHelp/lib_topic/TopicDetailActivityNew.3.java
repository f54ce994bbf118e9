package com.lanravo.MaMaHelp.lib_topic;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicCommentDataContoller;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_topic.ui.TopicContentView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.lib_topic.widget.TopicDyrenView;
import com.lanravo.lib_topic.widget.TopicPopupWindow;
import com.lanravo.lib_topic.widget.TopicTabView;
import com.lanravo.lib_topic.widget.TopicTouchTextView;
import com.lanravo.lib_topic.widget.ZanView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

public class TopicDetailActivityNew extends LmbBaseActivity implements AbsListView.OnScrollListener, TopicTabView.OnTopicTabChangeListener {
    private LayoutInflater mInflater;
    /** 帖子内容 */
    private TopicDetailModel mTopicDetailModel = new TopicDetailModel();
    private TopicCommentDataContoller mCommentDataContoller = new TopicCommentDataContoller();

    private LMBPullToRefreshListView mPtrListView;
    private String source_from;
    /** 底部布局 */
    private View mFootView;
    /**
     * 抢积分评论View
     */
    private ViewStub mQiangJiFenStub;
    /**
     * 第一次评论View
     */
    private ViewStub mFirstCommentStub;
    /**
     * 楼主尚未评论
     */
    private ViewStub mCommentEmptyStub;
    /**
     * 妈辣和你一样的人还喜欢view
     */
    private ViewStub mLamaLikeStub;
    /**
     * 商品推荐
     */
    private ViewStub mGoodsLayoutStub;
    private ViewStub mBangLayoutStub;
    /**
     * 顶部appLinkView
     */
    private ViewStub mLinkViewStub;
    /**
     * 顶部webView
     */
    private ViewStub mWebViewStub;
    private ViewStub mTryoutLayoutStub;
    /**
     * 专题商品
     */
    private ViewStub mSpecialGoodsStub;
    /**
     * 视频view
     */
    private ViewStub mVideoStub;
    private ViewStub mAdViewStub;
    /**
     * 热议解决方案
     */
    private ViewStub mSolutionViewStub;
    /**
     * 投票view
     */
    private ViewStub mVoteViewStub;
    /** 参与过哪些活动view */
    private ViewStub mJoinActivityStub;
    private ViewStub m6Types730VersionStub;
    private ViewStub mExpertStub;

    private HorizontalListView mZanUserList;
    private FlowLayout tag_FlowLayout;
    private ZanView head_zan_icon;
    private ImageView 	mFocusImg;               //关注按钮
    private TextView 	mHeadZanNum;
    //头布局
    private View 		mHeadView;
    private RelativeLayout mTopicImgLayout;
    private ImageView mTopicImg;
    private TopicTouchTextView mTopicContent;                   //正文
    /**
     * 长图标识
     */
    private ImageView mTopicLongImgTag;
    private TextView    mTopicTitle;            //标题
    private TextView    mTopicPublishTime;

    private TextView    mSortText1;
    private TextView    mSortText2;
    private LinearLayout zan_user_layout;
    private LinearLayout tag_layout;
    /** 楼主信息栏 */
    private LinearLayout mLordLayout;
    /** 点赞区域 */
    private RelativeLayout mHeadZanLayout;
    private RelativeLayout mReplyLayout;
    private LinearLayout mFromBangLayout;
    private TextView mFromBangText;
    private LinearLayout mQiangJiFenLayout;
    private LinearLayout mCommentEmptyLayouyt;
    private ImageView mLordHeadImg;
    private TopicDyrenView mLordDyrenView;
    private ImageView mLordRoleImg; //角色标图片
    private ImageView mLordVipMarkImg; //Ｖ标识
    private TextView mLordNickName;
    private TextView    mLordBBText;//宝宝信息
    private ImageView mLordLevelImg; //等级图标
	
	private ViewStub mMilesEvaCenterViewStub;
    private LinearLayout mTipsLayout;
    private TopicPopupWindow mSortPopupWindow;
    private int mSortPopupLocatoin_X = 0;
    private boolean isFrom0CommentList = false;
    private LinearLayout llShareModule;
    private LinearLayout llShareList;
    private TextView tvShareText;
    private TopicContentView topicContentView;
    private LinearLayout llNewLayout;
    private LinearLayout llOldLayout;
    
    
    private boolean isAddedSolvedIcon = false;

    private ViewStub mAskStub;

    /**
     * mHeadView must already be inflated. Every header view and stub is looked up from it, and the
     * stubs stay uninflated until they are shown.
     */
    private void initHeadView() {
        mFromBangLayout = (LinearLayout) mHeadView.findViewById(R.id.from_layout);
        mFromBangLayout.setOnClickListener(this);
        mFromBangText = (TextView) mHeadView.findViewById(R.id.from_text);

        mReplyLayout = (RelativeLayout) mHeadView.findViewById(R.id.reply_limit_lauyout);
        mReplyLayout.setOnClickListener(this);

        mLordLayout = (LinearLayout) mHeadView.findViewById(R.id.lord_layout);
        mLordHeadImg = (ImageView) mHeadView.findViewById(R.id.headImageView);
        mLordHeadImg.setOnClickListener(this);
        mLordRoleImg = (ImageView) mHeadView.findViewById(R.id.role_img);
        //V标
        mLordVipMarkImg = (ImageView) mHeadView.findViewById(R.id.iv_vip_mark);

        mLordNickName = (TextView)mHeadView.findViewById(R.id.name_text);
        mLordNickName.setOnClickListener(this);
        mLordBBText = (TextView) mHeadView.findViewById(R.id.baby_text);
        mLordBBText.setOnClickListener(this);
        //等级标
        mLordLevelImg = (ImageView) mHeadView.findViewById(R.id.iv_detail_level);

        mLordDyrenView=(TopicDyrenView) mHeadView.findViewById(R.id.dyrenView);
        mLordDyrenView.setOnClickListener(this);

        mFocusImg = (ImageView) mHeadView.findViewById(R.id.focus_btn);
        mFocusImg.setOnClickListener(this);
        mTopicTitle = (TextView)mHeadView.findViewById(R.id.topic_title_text);
        mTopicContent = (TopicTouchTextView) mHeadView.findViewById(R.id.topic_content_text);
        mTopicContent.setOnClickListener(this);

        mTopicImgLayout = (RelativeLayout)mHeadView.findViewById(R.id.topic_pic_layout);
        mTopicImg = (ImageView) mHeadView.findViewById(R.id.picture_view);
        mTopicLongImgTag = (ImageView) mHeadView.findViewById(R.id.iv_topic_long_pic_tip);

        mTopicPublishTime = (TextView) mHeadView.findViewById(R.id.publish_time);
        // The lord icon is always forced visible in this header.
        mHeadView.findViewById(R.id.lord_icon).setVisibility(View.VISIBLE);

        mHeadZanLayout = (RelativeLayout)mHeadView.findViewById(R.id.dianzan_layout);
        mHeadZanLayout.setOnClickListener(this);
        mZanUserList = (HorizontalListView) mHeadView.findViewById(R.id.horizontal_list);
        mZanUserList.setOnClickListener(this);
        zan_user_layout = (LinearLayout) mHeadView.findViewById(R.id.zan_user_layout);
        zan_user_layout.setOnClickListener(this);
        mHeadZanNum = (TextView)mHeadView.findViewById(R.id.zan_text);
        head_zan_icon = (ZanView) mHeadView.findViewById(R.id.head_zan_icon);
        tag_layout= (LinearLayout) mHeadView.findViewById(R.id.tag_layout);
        tag_FlowLayout= (FlowLayout) mHeadView.findViewById(R.id.tags_flowlayout);

        mLinkViewStub = (ViewStub) mHeadView.findViewById(R.id.linkViewStub);
        mWebViewStub = (ViewStub) mHeadView.findViewById(R.id.webViewStub);
        mGoodsLayoutStub = (ViewStub) mHeadView.findViewById(R.id.goodsStub);
        mBangLayoutStub = (ViewStub) mHeadView.findViewById(R.id.bangStub);
        mTryoutLayoutStub = (ViewStub) mHeadView.findViewById(R.id.tryoutStub);
        mSpecialGoodsStub = (ViewStub)mHeadView.findViewById(R.id.specialGoodsStub);
        mVideoStub = (ViewStub) mHeadView.findViewById(R.id.videoStub);
        mAdViewStub = (ViewStub) mHeadView.findViewById(R.id.ad_stub);
        mSolutionViewStub = (ViewStub)mHeadView.findViewById(R.id.solution_stub);
        mVoteViewStub = (ViewStub)mHeadView.findViewById(R.id.voteStub);
        mJoinActivityStub = (ViewStub)mHeadView.findViewById(R.id.join_activity);
        mExpertStub = (ViewStub)mHeadView.findViewById(R.id.topic_detail_header_expert_stub);
        m6Types730VersionStub = (ViewStub)mHeadView.findViewById(R.id.types_6_stub);
        mMilesEvaCenterViewStub = (ViewStub)mHeadView.findViewById(R.id.mile_evacenter_stub);

        topicContentView = (TopicContentView) mHeadView.findViewById(R.id.tcv_topic_content);
        llNewLayout = (LinearLayout) mHeadView.findViewById(R.id.ll_new_layout);
        llOldLayout = (LinearLayout) mHeadView.findViewById(R.id.ll_old_layout);
        llShareModule = (LinearLayout) mHeadView.findViewById(R.id.ll_share_module);
        llShareList = (LinearLayout) mHeadView.findViewById(R.id.ll_share_list);
        tvShareText = (TextView) mHeadView.findViewById(R.id.tv_share_text);
    }

	/**
	 * Creates the popup on first use and reuses it afterwards. A call while it is already showing
	 * does nothing, so repeated taps never stack popups.
	 */
	private void showSortPopup(View anchor) {
        if (null == mSortPopupWindow) {
            mSortPopupWindow = TopicPopupWindow.createSortPopup(mInflater, new TopicPopupWindow.OnPopupItemClickListener() {
                @Override
                public void onSorItemClick(TopicPopupWindow.ItemClickPosition position) {
                    //1 默认 2 最新 3 最热
                    int sort_type = 1;
                    if (position == TopicPopupWindow.ItemClickPosition.SORT_NEW) {
                        sort_type = 2;
                        // Both sort labels are updated together so the two places that show the
                        // current sort never disagree.
                        mSortText1.setText("最新");
                        mSortText2.setText("最新");
                        ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "10205", "3| | | | ");
                    }else if (position == TopicPopupWindow.ItemClickPosition.SORT_HOT){
                        sort_type = 3;
                        mSortText1.setText("最热");
                        mSortText2.setText("最热");
                        ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "10205", "2| | | | ");
                    }else {
                        mSortText1.setText("默认");
                        mSortText2.setText("默认");
                        ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "10205", "4| | | | ");
                    }
                    // The controller's sort type is stored before the request, so the new request
                    // and later pages use the same order.
                    mCommentDataContoller.setmCurrentAllType(sort_type);
                    //请求评论获取评论列表数据
                    getSortData(sort_type);
                }
            });
        }
        if (mSortPopupWindow.isShowing()) {
            return;
        }
        // Zero means the X position has not been worked out yet. It is computed once as screen
        // width minus 90dp and kept for every later show.
        if (0 == mSortPopupLocatoin_X) {
            mSortPopupLocatoin_X = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(90);
        }
        mSortPopupWindow.setFocusable(true);
        int[] location = new int[2] ;
        anchor.getLocationOnScreen(location);
        int popupLocatoin_Y = location[1];
        // This is the bottom edge the popup would reach if placed under the anchor. For example,
        // an anchor at y=1700 that is 100px tall, with a 300px popup, reaches 2100. On a 1920px
        // screen that overflows, so the popup flips above the anchor.
        int mEnoughHeight = popupLocatoin_Y + anchor.getHeight() + TopicPopupWindow.SORT_POPUP_HETIGHT;
        if (mEnoughHeight > LocalDisplay.SCREEN_HEIGHT_PIXELS) {
            // When flipped above, the popup overlaps the anchor by 6dp. It also uses the upward
            // background and animation so the arrow and motion match the direction.
            popupLocatoin_Y = popupLocatoin_Y - TopicPopupWindow.SORT_POPUP_HETIGHT + LocalDisplay.dp2px(6);
            mSortPopupWindow.getContentView().setBackgroundResource(R.drawable.bg_fc_paixu_2);
            mSortPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown2);
        }else {
            // When placed below, it starts 6dp above the anchor's bottom edge so the two overlap
            // slightly.
            popupLocatoin_Y = popupLocatoin_Y + anchor.getHeight() - LocalDisplay.dp2px(6);
            mSortPopupWindow.getContentView().setBackgroundResource(R.drawable.bg_fc_paixu);
            mSortPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown1);
        }

        mSortPopupWindow.showAtLocation(getContentContainer(), Gravity.NO_GRAVITY, mSortPopupLocatoin_X, popupLocatoin_Y);
    }
	
	/**
	 * The flag stops the seal icon from being added twice. Without it, each call would stack
	 * another ImageView into jiejueLayout. Nothing happens until the head view exists.
	 */
	private void addSolvedIcon() {
        if (null != mHeadView && !isAddedSolvedIcon) {
            RelativeLayout mTopicSolvedIconLayout = (RelativeLayout) mHeadView.findViewById(R.id.jiejueLayout);
        	ImageView mTopicSolvedIcon = new ImageView(this);
            RelativeLayout.LayoutParams mSolvedIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are 25dp from the top and 75dp from the right, anchored to the parent's
            // right edge.
            mSolvedIconParams.setMargins(0, LocalDisplay.dp2px(25), LocalDisplay.dp2px(75), 0);
            mSolvedIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mTopicSolvedIcon.setLayoutParams(mSolvedIconParams);
            mTopicSolvedIconLayout.addView(mTopicSolvedIcon);
            mTopicSolvedIcon.setImageResource(R.drawable.tzxq_wd_seal_lmb);
        	isAddedSolvedIcon = true;
		}
	}

    /**
     * 初始化问专家区域
     * @param ask
     */
    private void initAskLayout(String ask){
        // The ask area is used only when is_show_quick_response is exactly 1. Any other value
        // hides it and skips setup.
        if(1 != mTopicDetailModel.is_show_quick_response){
            mAskStub.setVisibility(View.GONE);
            return;
        }
        // The "don't show again" state is read from stored settings on every call, so a dismissal
        // from an earlier visit still applies.
        isNoShowAskAgain = TopicUtils.getIsNoShowAskAgain(this);
        if(isNoShowAskAgain || isAskInit)
            return;
        // Making the stub visible inflates its layout. The ask buttons below can only be found
        // after this step.
        mAskStub.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_ask_expert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 游客需先登录
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(3).showDialog();
                    }
                    return;
                }
                // Tourists are stopped above and shown the login dialog instead of reaching the
                // expert list.
                AppManagerWrapper.getInstance().getAppManger().startExpertList(TopicDetailActivityNew.this, -1, "", "20");
            }
        });
        findViewById(R.id.iv_ask_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAskStub.setVisibility(View.GONE);
                // Setting the flag here makes showHideAskView a no-op from now on. Saving it keeps
                // the area hidden on later openings.
                isNoShowAskAgain = true;
                TopicUtils.setDateNoShowAsk(TopicDetailActivityNew.this);
            }
        });
        // Listeners are attached only once. The area is then hidden straight away and appears only
        // when showHideAskView(true) is called.
        isAskInit = true;
        showHideAskView(false);
    }

    private boolean isNoShowAskAgain = false;
    private boolean isAskInit = false;
    /**
     * 显示or隐藏 求问区域
     * @param display
     */
    public void showHideAskView(boolean display){
        // Calls do nothing until initAskLayout has finished setup, and after the user has closed
        // the area.
        if(isNoShowAskAgain || !isAskInit){
            return;
        }
        Log.e("mAskStub.setVisibility","-----------------:" + display);
        mAskStub.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    /**
     * Hiding a stub that was never inflated leaves it uninflated, so this is cheap for tips that
     * never appeared.
     */
    private void hideAllFootTipsView() {
        //妈辣和你一样还喜欢
        mLamaLikeStub.setVisibility(View.GONE);
        //楼主还没评论
        mCommentEmptyStub.setVisibility(View.GONE);
        //第一次评论
        mFirstCommentStub.setVisibility(View.GONE);
        //抢积分
        mQiangJiFenStub.setVisibility(View.GONE);
    }

    /**
     * A null model counts as type 0. Type 0 hides the three comment tips but leaves the lama-like
     * stub as it is. Types other than 0, 1 and 2 change nothing.
     */
    private void showFootByType(){
        int guide_icon_type = 0;
        if(mTopicDetailModel!=null){
            guide_icon_type = mTopicDetailModel.guide_icon_type;
        }
        if(guide_icon_type == 0){
            //隐藏引导提示
            mCommentEmptyStub.setVisibility(View.GONE);
            mFirstCommentStub.setVisibility(View.GONE);
            mQiangJiFenStub.setVisibility(View.GONE);
        }else if(guide_icon_type == 1){//第一次评论提示
            showFirstCommentStub();
        }else if(guide_icon_type == 2){//抢积分评论提示
            showQiangJiFenStub();
        }
    }

    /**
     * 第一次评论提示
     */
    private void showFirstCommentStub() {
        // The stub must become visible first, because that inflates tips_layout into the foot
        // view. The lookup below would fail before that.
        mFirstCommentStub.setVisibility(View.VISIBLE);
        // The text, skin and click handler are set only the first time. A later change to
        // guide_icon_desc does not update the text shown.
        if(mTipsLayout == null){
            mTipsLayout = (LinearLayout) mFootView.findViewById(R.id.tips_layout);
            TextView text = (TextView) mTipsLayout.findViewById(R.id.first_comment_tips_text);
            String guideDesc = "";
            // An empty or missing description shows an empty tip rather than null.
            if (mTopicDetailModel != null && !StringUtils.isEmpty(mTopicDetailModel.guide_icon_desc)) {
                guideDesc = mTopicDetailModel.guide_icon_desc;
            }
            text.setText(guideDesc);
            SkinUtil.setBackgroundNinePatch(mTipsLayout, "tzxq_qjf_bg");
            SkinUtil.injectSkin(mTipsLayout);
            mTipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is read when the tip is clicked, not when it is set up. The guide
                    // is null if any link in topic.attr_info is missing.
                    String guide = mTopicDetailModel != null && mTopicDetailModel.topic != null &&
                            mTopicDetailModel.topic.attr_info != null ? mTopicDetailModel.topic.attr_info.guide : null;
                    // Tourists, or a model with no topic, get the login dialog instead of the
                    // reply page. If that dialog is null, the click does nothing.
                    if(!AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)
                            && mTopicDetailModel!=null && mTopicDetailModel.topic!=null){
                        TopicUtils.jumpReply(TopicDetailActivityNew.this, mTopicDetailModel, guide);
                    }else if (mLoginDialog != null){
                        mLoginDialog.setType(6).showDialog();
                    }
                }
            });
        }
        // This is re-evaluated on every show. It is true only when source_from equals "59".
        isFrom0CommentList = "59".equals(source_from);
        // Only one comment tip is shown at a time, so the other two stubs are hidden and the
        // list's own footer is hidden too.
        mCommentEmptyStub.setVisibility(View.GONE);
        mQiangJiFenStub.setVisibility(View.GONE);
        mPtrListView.hiddenFootView();
        SkinUtil.injectSkin(mTipsLayout);
    }

    /**
     * 抢积分评论提示
     */
    private void showQiangJiFenStub() {
        // Making the stub visible inflates qiangjifen_layout, which the lookup below depends on.
        mQiangJiFenStub.setVisibility(View.VISIBLE);
        // The setup runs once, as for the first-comment tip. The description text is fixed at the
        // first show.
        if(mQiangJiFenLayout == null){//抢积分提示view
            mQiangJiFenLayout = (LinearLayout) mFootView.findViewById(R.id.qiangjifen_layout);
            TextView text=(TextView) mQiangJiFenLayout.findViewById(R.id.qiangjifen_text);
            String guideDesc = "";
            if (mTopicDetailModel != null && !StringUtils.isEmpty(mTopicDetailModel.guide_icon_desc)) {
                guideDesc = mTopicDetailModel.guide_icon_desc;
            }
            text.setText(guideDesc);
            SkinUtil.setBackgroundNinePatch(mQiangJiFenLayout, "tzxq_qjf_bg");
            SkinUtil.injectSkin(mQiangJiFenLayout);
            mQiangJiFenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String guide = mTopicDetailModel != null && mTopicDetailModel.topic != null &&
                            mTopicDetailModel.topic.attr_info != null ? mTopicDetailModel.topic.attr_info.guide : null;
                    if(!AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)
                            && mTopicDetailModel!=null && mTopicDetailModel.topic!=null){
                        TopicUtils.jumpReply(TopicDetailActivityNew.this, mTopicDetailModel, guide);
                    }else if (mLoginDialog != null){
                        mLoginDialog.setType(6).showDialog();
                    }
                }
            });
        }
        View rightView = mFootView.findViewById(R.id.right_view);
        ViewGroup.LayoutParams params = rightView.getLayoutParams();
        // The right spacer is 10dp when the sort view is shown and 60dp otherwise. It is
        // recalculated on every show, since the sort view can change between calls.
        if(getIsShowSortView()){
            params.width = LocalDisplay.dp2px(10);
        }else {
            params.width = LocalDisplay.dp2px(60);
        }
        rightView.setLayoutParams(params);
        mCommentEmptyStub.setVisibility(View.GONE);
        mFirstCommentStub.setVisibility(View.GONE);
        mPtrListView.hiddenFootView();
        SkinUtil.injectSkin(mQiangJiFenLayout);
    }

    /**
     * 楼主还没评论
     */
    private void showLordCommentEmpty() {
        // Making the stub visible inflates comment_empty_layout, and the skin is injected only
        // once after that.
        mCommentEmptyStub.setVisibility(View.VISIBLE);
        if(mCommentEmptyLayouyt == null ){
            mCommentEmptyLayouyt = (LinearLayout) mFootView.findViewById(R.id.comment_empty_layout);
            SkinUtil.injectSkin(mCommentEmptyLayouyt);
        }
        // Only one comment tip is shown at a time, so the other two stubs are hidden and the
        // list's own footer is hidden too.
        mFirstCommentStub.setVisibility(View.GONE);
        mQiangJiFenStub.setVisibility(View.GONE);
        mPtrListView.hiddenFootView();
    }
}
