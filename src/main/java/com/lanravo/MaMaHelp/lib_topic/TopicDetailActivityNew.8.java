package com.lanravo.MaMaHelp.lib_topic;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_topic.ui.TopicContentView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_share.utils.ShareTopicMenu;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.TopicDetailAdapter;
import com.lanravo.lib_topic.adapter.TopicDetailLamaLikeAdapter;
import com.lanravo.lib_topic.gallery.GalleryImageActivity;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.TopicDyrenView;
import com.lanravo.lib_topic.widget.TopicTabView;
import com.lanravo.lib_topic.widget.TopicTouchTextView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import java.util.List;

/**
 * The topic detail screen. It shows the topic header, the author block and share row, and a paged
 * comment list that can jump to a given floor.
 */
public class TopicDetailActivityNew extends LmbBaseActivity implements AbsListView.OnScrollListener, TopicTabView.OnTopicTabChangeListener {
    private TopicContentView topicContentView;
    private LMBPullToRefreshListView mPtrListView;

    private RelativeLayout mReplyLayout;

    private ViewStub mAdViewStub;
    private ViewStub mVoteViewStub;
    private ViewStub mSolutionViewStub;
    private ViewStub mLamaLikeStub;

    private TextView reply_num_desc;
    private ImageView mFocusImg;

    private TextView mTopicTitle;
    private ImageView mTopicImg;
    private ImageView mTopicLongImgTag;
    private TopicTouchTextView mTopicContent;

    private LinearLayout llNewLayout;
    private LinearLayout llOldLayout;
    private LinearLayout llShareModule;
    private LinearLayout llShareList;
    private TextView tvShareText;

    private View mFootView;

    private TextView mFromBangText;
    private LinearLayout mFromBangLayout;
    private LinearLayout mLordLayout;
    private RelativeLayout mTopicImgLayout;
    private TextView mTopicPublishTime;


    private ViewStub mWebViewStub;
    private WrapContentListView likeListView;
    private TopicDetailLamaLikeAdapter tdLikeAdapter;
    private TextView mLordBBText;
    private ImageView mLordHeadImg;
    private ImageView mLordRoleImg;
    private ImageView mLordVipMarkImg;
    private TextView mLordNickName;
    public  ImageView ivTitleImg;
    public  TextView  tvTitleName;

    private TopicDetailAdapter mAdapter;

    public ImageView ivRoleimg;
    public ImageView ivVipMark;
    private ImageView mLordLevelImg;
    private TopicDyrenView mLordDyrenView;

    private TextView etReply;

    private TopicDetailModel.LamaLike mGuess_like = null;


    private ShareTopicMenu mShareTopicMenu;

    /**
     * The displayed picture width is the screen width minus 30dp. On a 1080px screen at density 3
     * that is 1080 - 90 = 990px.
     */
    private static final int PIC_WIDTH = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30);
    /**
     * Comments come from the server in pages of this size. All the page and position arithmetic
     * depends on it.
     */
    private static int PAGE_SIZE = 20;
    private boolean mIsNoMore = false;

    private TopicDetailModel mTopicDetailModel = new TopicDetailModel();
    private String mTid;

    /**
     * mPageStart is the page number of the first loaded comment, and mCurrPage is the page most
     * recently requested.
     */
    private int mPageStart = 1;
    private int mCurrPage = mPageStart;
    private int mSortType = 1;

    private int mSelectedPosition = 0;

    private void onPageData(TopicDetailModel model, int floor) {
        dismissLoading(this);
        if (model == null) {
            return;
        }
        initSortView(model);
        // 评论条数描述
        reply_num_desc.setText(!StringUtils.isEmpty(model.comment_count_desc) ? model.comment_count_desc : "");
        if (mTopicDetailModel != null) {
            mTopicDetailModel.comment_count = model.comment_count;
            mTopicDetailModel.comment_count_desc = model.comment_count_desc;
        }
        mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);//设置加载更多结束
        if (mIsNoMore) {
            setRecommendData();
        } else {
            hideAllFootTipsView();
        }

        int currIndex = mCurrPage - 1;
        int dataSize = mAdapter.getCommentDatas().size();
        int pageCount = dataSize / PAGE_SIZE + (dataSize % PAGE_SIZE == 0 ? 0 : 1);
        int lastIndex = (mPageStart + pageCount - 1); // 最后一条数据的页数
        // pageCount rounds up, so 45 loaded comments give 2 + 1 = 3 pages. With mPageStart 1,
        // lastIndex is 3, and only a request for page 5 (currIndex 4) is appended. Any other page
        // replaces the list, and that page becomes the new mPageStart.
        if (currIndex - lastIndex == 1) { // 紧接在已加载页之后，追加数据
            mAdapter.addDatas(model.comment_list);
        } else {
            mAdapter.changeCommentsData(mSortType, model.comment_list);
            // In sort type 4 the footer is not shown when the list is replaced.
            if (mSortType != 4 && mIsNoMore) {
                showFootByType();
            }
            mPageStart = currIndex;
        }
        if (floor > 0) { // 定位到指定楼层
            // Turns a floor number into a list position relative to the first loaded page. For
            // floor 45 with mPageStart 3: 44 - 40 = 4, then the normal comment start and the fixed
            // offset of 2 are added. The same offset is used in the other branch.
            mSelectedPosition = (floor - 1) - (mPageStart - 1) * PAGE_SIZE + mAdapter.getNormalCommentStartPosition() + 1 + 1;
        } else {
            mSelectedPosition = (currIndex - mPageStart) * PAGE_SIZE + mAdapter.getNormalCommentStartPosition() + 1 + 1;
        }
        setSelection(mSelectedPosition);

        try {
            // A position equal to getCount() + 1 means the target lies at the end of what is
            // loaded, so the next page is fetched at once while more data exists.
            if (!mIsNoMore && mSelectedPosition == mAdapter.getCount() + 1) {
                getTopicCommentByLoadMore();
            }
        } catch (Exception e) {
            // Failures of the follow-up load are swallowed, and their trace is printed only in
            // debug builds.
            if (BaseDefine.DEBUG){
                e.printStackTrace();
            }
        }

    }

    private void onCommentData(TopicDetailModel model) {

        dismissLoading(this);
        // An empty or missing page changes nothing: the count text, the footer and the selection
        // are all left as they were.
        if (model == null || model.comment_list == null || model.comment_list.isEmpty()) {
            return;
        }

        // 评论条数描述
        reply_num_desc.setText(!StringUtils.isEmpty(model.comment_count_desc) ? model.comment_count_desc : "");
        if (mTopicDetailModel != null) {
            mTopicDetailModel.comment_count = model.comment_count;
            mTopicDetailModel.comment_count_desc = model.comment_count_desc;
        }

        mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);//设置加载更多结束
        if (mIsNoMore) {
            setRecommendData();
        }

        List<TopicDetailModel.TopicCommentsItem> srcList = model.comment_list;
        int dataSize = mAdapter.getCommentDatas().size();  //当前数量
        int pageCount = dataSize / PAGE_SIZE + (dataSize % PAGE_SIZE == 0 ? 0 : 1);  //当前页数=总条数/每页数据  多余数据页加1
        int lastIndex = (mPageStart + pageCount - 1);   // 最后一条数据的页数
        // Page 2 always rebuilds the list from page 1 with this data, whatever was loaded before.
        // The selection then moves to the last row only if comments remain.
        if (mCurrPage == 2){
            mPageStart = 1;
            mAdapter.changeCommentsData(mSortType, srcList);
            //可以设置选中列表最后一项
            if (!mAdapter.isCommentEmpty()){
                mSelectedPosition = mAdapter.getCount() - 1;
                setSelection(mSelectedPosition);
            }
        }else if (lastIndex == mCurrPage - 1) { // 紧接在已加载页之后，追加数据
            mAdapter.addDatas(srcList);
            //可以设置选中列表最后一项
            mSelectedPosition = mAdapter.getCount() - 1;
            setSelection(mSelectedPosition);
        } else {
            // 从后往前找到与新数据第一条相同的评论，从该位置起覆盖或追加
            TopicDetailModel.TopicCommentsItem overlapItem = srcList.get(0);
            // This is the adapter's own list, so the set and add calls below change the adapter's
            // data in place.
            List<TopicDetailModel.TopicCommentsItem> destList = mAdapter.getCommentDatas();
            int overlapIndex = -1;
            for (int i = destList.size() - 1; i >= 0; i--) {
                if (destList.get(i).id.equals(overlapItem.id)) {
                    overlapIndex = i;
                    break;
                }
            }
            if (overlapIndex >= 0) {
                for (int i = 0; i < srcList.size(); i++) {
                    if (destList.size() > overlapIndex + i){
                        destList.set(overlapIndex + i, srcList.get(i));
                    }else{
                        destList.add( srcList.get(i));
                    }
                }
            } else {
                // With no overlap, the incoming page is simply appended after what is loaded.
                mAdapter.addDatas(srcList);
            }

            mSelectedPosition = mAdapter.getCount() - 1;
            setSelection(mSelectedPosition);
        }
        if (mIsNoMore) {
            showFootByType();
        }
    }



    private void setRecommendData() {

        getSuNingAdData();
        if (mGuess_like != null && mGuess_like.is_show == 1 && mGuess_like.list != null && !mGuess_like.list.isEmpty()) {
            // Making the stub visible inflates its layout into the footer. The list lookup below
            // only finds lama_like_list after this has happened.
            mLamaLikeStub.setVisibility(View.VISIBLE);
            if (likeListView == null) {
                likeListView = (WrapContentListView) mFootView.findViewById(R.id.lama_like_list);
            }
            // The adapter is created once and later calls only swap its data, so repeated "no
            // more" pages reuse the same list.
            if (null == tdLikeAdapter) {
                tdLikeAdapter = new TopicDetailLamaLikeAdapter(this, mGuess_like.list, mTid);
                likeListView.setAdapter(tdLikeAdapter);
            } else {
                tdLikeAdapter.changeData(mGuess_like.list, mTid);
            }
            SkinUtil.injectSkin((LinearLayout) mFootView.findViewById(R.id.lama_like_layout));
        } else {
            mLamaLikeStub.setVisibility(View.GONE);
        }
    }

    private void setHeadAndBottomData(TopicDetailModel model) {
        if (model != null && model.topic != null) {
            String bid = "";
            TopicDetailModel.TopicUserInfo user_info = null;
            TopicDetailModel.TopicInfo topic = model.topic;
            user_info = topic.user_info;
            //问答的话，如果未解决，显示：“问题解决前，仅楼主和专家可回复”
            String BottomCommentGuideDesc = "回复楼主：";
            // For typeid "15", an unsolved question overrides any server guide text and hides the
            // comment count. Otherwise a non-empty comment_guide replaces the default prompt.
            if ("15".equals(topic.typeid) && topic.is_solve == 0){
                reply_num_desc.setVisibility(View.GONE);
                BottomCommentGuideDesc = "问题解决前，仅楼主和专家可回复";
            } else if (!StringUtils.isEmpty(model.comment_guide)){
                BottomCommentGuideDesc = model.comment_guide;
                reply_num_desc.setVisibility(View.GONE);
            }
            etReply.setText(BottomCommentGuideDesc);
            // 评论条数描述
           reply_num_desc.setText(!StringUtils.isEmpty(model.comment_count_desc) ? model.comment_count_desc : "");

            // 是否被收藏
            setFavImg(model.isfav == 1);
            // Keeps the board id the page was opened with, or null when none was passed. The "from
            // board" banner shows only when the topic belongs to a different board than that one.
            if (getIntent().hasExtra("bid")) {
                bid = getIntent().getStringExtra("bid");
            } else {
                bid = null;
            }

            if (topic.bname != null && !TextUtils.isEmpty(model.topic.bid) && !model.topic.bid.equals(bid)) {
                mFromBangLayout.setVisibility(View.VISIBLE);
                mFromBangText.setText(topic.bname);
            } else {
                mFromBangLayout.setVisibility(View.GONE);
            }
             //动态内容，设置楼层跳转回调
            if (topic.topic_content != null){
                topicContentView.bindData(topic,ToolPhoneInfo.isWifi(this));
                topicContentView.setCanComment(mTopicDetailModel.is_can_comment == 1 || TopicUtils.isMyself(this,mTopicDetailModel.uid));
                topicContentView.setOnEventCallBack(new TopicContentView.OnEventCallBack() {
                    @Override
                    public void jumpToFloor(int floorNum){
                        jumpToFloorInDefaultSort(floorNum);
                    }
                });
            }

            // The reply bar needs both the server flag and a local check that the topic's uid is
            // the current user.
            if (model.is_myself == 1 && TopicUtils.isMyself(this, model.uid)) {
                mReplyLayout.setVisibility(View.VISIBLE);
            } else {
                mReplyLayout.setVisibility(View.GONE);
            }


            // 楼主信息部分
            if (user_info != null) {
                mLordLayout.setVisibility(View.VISIBLE);
                // 用户头像
                imageLoader.displayImage(user_info.face, mLordHeadImg, OptionsManager.roundedOptions);
                imageLoader.displayImage(user_info.face, ivTitleImg, OptionsManager.roundedOptions);
                String vip_icon = user_info.vip_icon;
                String auth_icon = user_info.auth_icon;
                // 是否显示认证标识及Vip标识
                if (user_info.is_vip == 1 && !TextUtils.isEmpty(vip_icon)) {
                    mLordRoleImg.setVisibility(View.GONE);
                    ivRoleimg.setVisibility(View.GONE);
                    mLordVipMarkImg.setVisibility(View.VISIBLE);
                    ivVipMark.setVisibility(View.VISIBLE);
                    ImageLoaderNew.loadStringRes(mLordVipMarkImg, vip_icon, DefaultImageLoadConfig.optionsUserLv());
                    ImageLoaderNew.loadStringRes(ivVipMark, vip_icon, DefaultImageLoadConfig.defConfigBuilder().build());
                } else {
                    int visitvisibility = TextUtils.isEmpty(auth_icon) ? View.GONE : View.VISIBLE;
                    mLordRoleImg.setVisibility(visitvisibility);
                    ivRoleimg.setVisibility(visitvisibility);
                    mLordVipMarkImg.setVisibility(View.GONE);
                    ivVipMark.setVisibility(View.GONE);
                    ImageLoaderNew.loadStringRes(mLordRoleImg, auth_icon, DefaultImageLoadConfig.optionsUserLv());
                    ImageLoaderNew.loadStringRes(ivRoleimg, auth_icon, DefaultImageLoadConfig.optionsUserLv());
                }
                //昵称
                String nickname = "";
                if (!StringUtils.isEmpty(user_info.nickname)) {
                    nickname = user_info.nickname;
                }
                setEmojiTextView(mLordNickName, nickname);
                setEmojiTextView(tvTitleName, nickname);

                mLordNickName.requestLayout();
                // 等级图标
                ToolBitmap.displyLvIcon(this, user_info.lvicon, mLordLevelImg);
                // 达人
                mLordDyrenView.setData(imageLoader, user_info.doyen);
                //宝宝信息
                mLordBBText.setText(!StringUtils.isEmpty(user_info.birth_desc) ? user_info.birth_desc : "");
                // 是否是关注
                if (TopicUtils.isMyself(this, mTopicDetailModel.topic.user_info.uid)) {
                    mFocusImg.setVisibility(View.GONE);
                } else {
                    mFocusImg.setVisibility(StringUtils.isEmpty(user_info.uid) ? View.GONE : View.VISIBLE);

                    if (user_info.is_focused != 1) {
                        // A skin drawable may be missing, so each state falls back to the bundled
                        // resource before the selector is built.
                        Drawable nomarlDrawable = SkinUtil.getdrawableByName("btn_tzxq_gz");
                        //排除空指针，给一个默认值
                        if (nomarlDrawable == null) {
                            nomarlDrawable = getResources().getDrawable(R.drawable.btn_tzxq_gz);
                        }
                        Drawable pressedDrawable = SkinUtil.getdrawableByName("btn_tzxq_gz_pre");
                        if (pressedDrawable == null) {
                            pressedDrawable = getResources().getDrawable(R.drawable.btn_tzxq_gz_pre);
                        }
                        Drawable focusDrawa = ToolSource.getSelectorDrawable(nomarlDrawable, pressedDrawable);
                        mFocusImg.setImageDrawable(focusDrawa);

                        SkinUtil.setSrcSelector(mFocusImg, "topic_focus_selector", "btn_tzxq_gz", "btn_tzxq_gz_pre");
                    } else {
                        Drawable nomarlDrawable = SkinUtil.getdrawableByName("btn_tzxq_ygz");
                        if (nomarlDrawable == null) {
                            nomarlDrawable = getResources().getDrawable(R.drawable.btn_tzxq_ygz);
                        }
                        Drawable pressedDrawable = SkinUtil.getdrawableByName("btn_tzxq_ygz_pre");
                        if (pressedDrawable == null) {
                            pressedDrawable = getResources().getDrawable(R.drawable.btn_tzxq_ygz_pre);
                        }
                        Drawable unFocusDrawa = ToolSource.getSelectorDrawable(nomarlDrawable, pressedDrawable);
                        mFocusImg.setImageDrawable(unFocusDrawa);
                        SkinUtil.setSrcSelector(mFocusImg, "topic_focused_selector", "btn_tzxq_ygz", "btn_tzxq_ygz_pre");// 已关注
                    }
                }
            } else {
                mLordLayout.setVisibility(View.GONE);
            }

            setActivityInfo(topic.active_info, model.task_coin);
            // 标题
            setEmojiTextView(mTopicTitle, !StringUtils.isEmpty(topic.title) ? topic.title : "");
            if (topic.type_img != null)
                ToolString.addTagText(mTopicTitle, topic.type_img.getTipIcon());
            // 内容
            setEmojiTextView(mTopicContent, !StringUtils.isEmpty(topic.content) ? topic.content : "", false);
            // 图片
            String pictureUrl;
            int pic_width;
            int pic_height;
            // Long pictures use their own URL and size fields, and the tag marks them. The click
            // handler below re-checks is_long_pic at click time to pick the matching URL.
            if (1 == topic.is_long_pic) {
                mTopicLongImgTag.setVisibility(View.VISIBLE);
                pictureUrl = topic.long_picture;
                pic_width = topic.long_picture_width;
                pic_height = topic.long_picture_height;
            } else {
                mTopicLongImgTag.setVisibility(View.GONE);
                pictureUrl = topic.picture;
                pic_width = topic.width;
                pic_height = topic.height;
            }
            if (ToolString.isEmpty(pictureUrl)) {
                mTopicImgLayout.setVisibility(View.GONE);
            } else {
                mTopicImgLayout.setVisibility(View.VISIBLE);
                TopicUtils.setTopicPicBaseOnParent(imageLoader, pictureUrl, PIC_WIDTH, mTopicImg, pic_width, pic_height);
                mTopicImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (topic.is_long_pic == 0) {
                            GalleryImageActivity.startActivityForResult(TopicDetailActivityNew.this,
                                    topic.typeid, topic.id, "0", topic.picture, 10,
                                    mTopicDetailModel.comment_guide);
                        } else {
                            GalleryImageActivity.startActivityForResult(TopicDetailActivityNew.this,
                                    topic.typeid, topic.id, "0", topic.long_picture, 10,
                                    mTopicDetailModel.comment_guide);
                        }
                    }
                });
            }

            // content_type 1 selects the new layout, and any other value selects the old one.
            if (topic.content_type == 1) {
                llNewLayout.setVisibility(View.VISIBLE);
                llOldLayout.setVisibility(View.GONE);
            } else {
                llNewLayout.setVisibility(View.GONE);
                llOldLayout.setVisibility(View.VISIBLE);
            }

            setSkipTypeData(topic.attr_info);
            // All optional header sections are hidden first, so when data is bound again only
            // those matching the current typeid and data come back.
            mWebViewStub.setVisibility(View.GONE);
            mAdViewStub.setVisibility(View.GONE);
            mSolutionViewStub.setVisibility(View.GONE);
            mVoteViewStub.setVisibility(View.GONE);
            // typeids "17" and "18" get the web header, and "21" and "15" get the solution header.
            if ("17".equals(topic.typeid) || "18".equals(topic.typeid)) {
                initHeadWebView(mTopicDetailModel.activity);
            }

            // From here on bid holds the topic's own board, which is what the ad header receives.
            bid = model.topic.bid;

            if ("21".equals(topic.typeid) || "15".equals(topic.typeid)) {
                boolean is_solve = topic.is_solve == 1;
                initHeadSolution(is_solve, model.solved_comment);
            }
            initVoteView(topic.voting_info);
            // 广告
            initHeadAd(bid, model.ad_info);
            mTopicPublishTime.setText(!StringUtils.isEmpty(topic.dateline_desc) ? topic.dateline_desc : "");
            //标签
            initTagsView(model.tags);
            setHeadZanData();
            //设置分享列表
            setShareList(model);
        }
    }

    private void setShareList(TopicDetailModel model) {
        if (model != null && model.share_info != null && model.share_info.main_floor!= null &&  model.share_info.main_floor.channels!= null && !model.share_info.main_floor.channels.isEmpty() ){
            llShareModule.setVisibility(View.VISIBLE);
            // Cleared on every bind so repeated calls do not stack duplicate share items.
            llShareList.removeAllViews();
            tvShareText.setText(model.share_info.main_floor.header);
            // The module stays visible only if WeChat or QQ is installed, which overrides the
            // VISIBLE set just above.
            if (ToolAppInfo.isInstallWX(this) || ToolAppInfo.isInstallQQ(this)){
                llShareModule.setVisibility(View.VISIBLE);
            }else{
                llShareModule.setVisibility(View.GONE);
            }

            for (int j = 0; j < model.share_info.main_floor.channels.size(); j++) {
                final TopicDetailModel.TopicShareInfoBean.MainFloorBean.ChannelsBean channelsBean = model.share_info.main_floor.channels.get(j);
                int allW = llShareModule.getWidth();
                // Each item is sized to a quarter of the module's current width.
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(allW / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The item is inflated without attaching it, so a skipped channel is never added
                // to the row.
                View view = LayoutInflater.from(this).inflate(R.layout.topic_share_item, llShareList, false);
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_share_item_icon);
                TextView tvText = (TextView) view.findViewById(R.id.tv_share_item_name);
                ImageLoaderNew.loadStringRes(ivIcon,channelsBean.icon);
                tvText.setText(channelsBean.text);
                // Channels whose app is not installed are skipped. The "more" channel is always
                // kept.
                if (("wechat_friends".equals(channelsBean.name) || "wechat_moments".equals(channelsBean.name)) && (!ToolAppInfo.isInstallWX(this))){
                    continue;
                }
                if ("qq".equals(channelsBean.name) && (!ToolAppInfo.isInstallQQ(this))){
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("wechat_friends".equals(channelsBean.name)){
                            if (mShareTopicMenu != null){
                                mShareTopicMenu.shareToWxFriendImmediate();
                            }
                            // The event payload is the topic id, then the channel code (1 for
                            // WeChat friends, 2 for moments, 3 for QQ, 4 for more), then empty
                            // fields.
                            ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "21566",mTid + "|1| | | ");
                        }else if ("wechat_moments".equals(channelsBean.name)){
                            if (mShareTopicMenu != null){
                                mShareTopicMenu.shareToWxCircle();
                            }
                            ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "21566",mTid + "|2| | | ");
                        }else if ("qq".equals(channelsBean.name)){
                            if (mShareTopicMenu != null){
                                mShareTopicMenu.shareToQQ();
                            }
                            ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "21566",mTid + "|3| | | ");
                        }else if ("more".equals(channelsBean.name)){
                            if (mShareTopicMenu != null){
                                mShareTopicMenu.show();
                            }
                            ToolCollecteData.collectStringData(TopicDetailActivityNew.this, "21566",mTid + "|4| | | ");
                        }
                    }
                });
                llShareList.addView(view, childParams);
            }
        }else{
            llShareModule.setVisibility(View.GONE);
        }
    }


}
