package com.lanravo.MaMaHelp.lib_topic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicCommentDataContoller;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicRoamController;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_topic.ui.TopicWebView;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.RecordCoin;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.view.RecordCoinToastView;
import com.lanravo.lib_share.utils.ShareTopicMenu;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.TopicDetailAdapter;
import com.lanravo.lib_topic.adapter.TopicZanImgAdapter;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.lib_topic.widget.TopicTabView;
import com.lanravo.lib_topic.widget.ZanView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;
import java.util.List;

public class TopicDetailActivityNew extends LmbBaseActivity implements AbsListView.OnScrollListener, TopicTabView.OnTopicTabChangeListener{

    private static int PAGE_SIZE = 20;

    private ViewStub mWebViewStub;//头部webView,活动链接跳转的界面
    private View mHeadView;
    private View mFootView;
    private LayoutInflater mInflater;
    private FlowLayout tag_FlowLayout;
    private LinearLayout tag_layout;

    private ViewStub mFirstCommentStub;
    private ViewStub mQiangJiFenStub;
    private TextView reply_num_desc;
    private TextView etReply;
    private LinearLayout tab_bottom;

    private TextView mTitleLikeNum;//标题点赞布局的点赞数
    private ImageView mTitleLikeIcon;//标题点赞布局的点赞小图标
    private RelativeLayout mTitleLikeLayout;//标题点赞布局

    private TextView mHeadZanNum; //头部点赞人数
    public TextView tvTitleName; //悬浮的标题
    private ZanView head_zan_icon;
    private ImageView mLordHeadImg;
    public ImageView ivTitleImg;
    private HorizontalListView mZanUserList;
    private TopicZanImgAdapter mTopicZanImgAdapter;
    private ShareTopicMenu mShareTopicMenu;
    private LinearLayout zan_user_layout,mTitleCenterParent;

    private LMBPullToRefreshListView mPtrListView;
    private TopicDetailAdapter mAdapter;
    private String mTid;
    private int mPageStart = 1;
    private int mSortType = 1;
    private boolean mIsNoMore = false;
    private TopicDetailModel mTopicDetailModel = new TopicDetailModel();
    private boolean isDelededCommentShow = true;
    private TopicCommentDataContoller mCommentDataContoller = new TopicCommentDataContoller();

    //WebView
    private TopicWebView webView;

    @JavascriptInterface
    private void initHeadWebView(TopicDetailModel.TopicDetailActive webInfo) {
        if (null != webInfo && !StringUtils.isEmpty(webInfo.activity_link)) {
            mWebViewStub.setVisibility(View.VISIBLE);
            webView = (TopicWebView) mHeadView.findViewById(R.id.webView);
            String url = FullScreenWebViewActivity.addCookie2Url(this, webInfo.activity_link);
            webView.loadUrl(url);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(true); // 支持缩放
            settings.setTextZoom(100);
            //设置useragent
            settings.setUserAgentString(FullScreenWebViewActivity.getWebViewUserAgent(this));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //游客登录时，拦截登录和注册链接，改为弹出登录框
                    if (!ToolString.isEmpty(url)) {
                        if (url.contains("typeid=7001")) {
                            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                                if (mLoginDialog != null) {
                                    mLoginDialog.setType(12).showDialog();
                                }
                                return true;
                            }
                        } else if (url.contains("typeid=1000")) {
                            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicDetailActivityNew.this)) {
                                if (mLoginDialog != null) {
                                    mLoginDialog.setType(13).showDialog();
                                }
                                return true;
                            }
                        }
                    }
                    //处理协议
                    if (FullScreenWebViewActivity.processCustomUrl(TopicDetailActivityNew.this, url)) {
                        return true;
                    } else {
                        String newUrl = FullScreenWebViewActivity.addCookie2Url(TopicDetailActivityNew.this, url);
                        view.loadUrl(newUrl);
                        if (newUrl.contains("http://taobao//")) {
                            newUrl = newUrl.replace("http://taobao//", "http://");
                        }
                        return super.shouldOverrideUrlLoading(view, newUrl);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });

        }
    }

    /**
     * 展示话题的tag标签
     *
     * @param tag_info
     */
    private void initTagsView(List<TopicDetailModel.TopicTagItem> tag_info) {
        if (tag_info == null || tag_info.size() == 0) {
            tag_layout.setVisibility(View.GONE);
        } else {
            tag_FlowLayout.removeAllViews();
            boolean noReal = true;
            for (int i = 0; i < tag_info.size(); i++) {
                final TopicDetailModel.TopicTagItem item = tag_info.get(i);
                if (item == null || item.name == null || TextUtils.isEmpty(item.name)) {
                    continue;
                }
                TextView label = (TextView) mInflater.inflate(R.layout.topic_detail_tag_text, tag_FlowLayout, false);
                label.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                label.setText(item.name);
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsEvent.collectTopicDetailClick(TopicDetailActivityNew.this, mTid, "15");
                        if (item.isBangTag) {
                            AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(TopicDetailActivityNew.this, item.id, "3_10");
                        } else {
                            Intent in = new Intent();
                            in.putExtra("tagId", item.id);
                            in.putExtra("title", item.name);
                            in.putExtra("fromName", "topic");
                            AppManagerWrapper.getInstance().getAppManger().startKnowledgeLabelDetailActivity(TopicDetailActivityNew.this, in);
                        }
                    }
                });
                tag_FlowLayout.addView(label);
                noReal = false;
                SkinUtil.injectSkin(label);
            }
            if (noReal) {
                tag_layout.setVisibility(View.GONE);
            } else {
                tag_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    //同步删除回帖
    public void syncDeleteComment(String cid) {
        mCommentDataContoller.syncDeleteComment(cid);
    }

    /** 人群漫游的操作层 */
    public TopicRoamController mRoamController;

    /**
     * 显示人群漫游
     */
    public void showRoamController() {
        if (null == mRoamController) {
            mRoamController = new TopicRoamController(this, getContentContainer());
        }
        mRoamController.show();
    }

    /**
     * 获取热帖
     * @return
     */
    public List<TopicDetailModel.TopicCommentsItem> getHotList() {
        return mTopicDetailModel != null ? mTopicDetailModel.hot_comment_list : null;
    }

    /**
     * 弹窗提示，确定后结束当前页面
     *
     * @param message
     */
    private void finishActivityDialog(String message) {
        ToolWidget.showOneButtonDialog(TopicDetailActivityNew.this, message, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
    }

    private boolean isShowSortView = false;

    /**
     * 设置是否展示排序view
     * @param isShowSortView
     */
    public void setIsShowSortView(boolean isShowSortView) {
        this.isShowSortView = isShowSortView;
    }

    public boolean getIsShowSortView() {
        return this.isShowSortView;
    }

    /**
     * 是否展示热帖
     * @return
     */
    public boolean isShowHotList(){
        if(getHotList() == null || getHotList().isEmpty()){
            return false;
        }
        if(!isDelededCommentShow()){
            for(TopicDetailModel.TopicCommentsItem hotItem : getHotList()){
                if(hotItem.visible ==1){
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 回帖完毕之后处理帖子信息
     *
     * @param data
     */
    private void afterComment(Intent data) {
        if (mTopicDetailModel != null) {
            mTopicDetailModel.comment_count += 1;
            mTopicDetailModel.comment_count_desc = "已有" + mTopicDetailModel.comment_count + "条回复";
            reply_num_desc.setText(mTopicDetailModel.comment_count_desc);
            if (mTopicDetailModel.topic != null && (!"15".equals(mTopicDetailModel.topic.typeid) || mTopicDetailModel.topic.is_solve == 1)) {
                etReply.setText("回复楼主：");
                if (mTopicDetailModel.comment_count <= 0) {
                    reply_num_desc.setVisibility(View.GONE);
                } else {
                    reply_num_desc.setVisibility(View.VISIBLE);
                }
            }
            if (!TopicUtils.isMyself(this, mTopicDetailModel.uid)) {
                mTopicDetailModel.guide_icon_type = 0;
                if (mFirstCommentStub.getVisibility() == View.VISIBLE) {
                    mFirstCommentStub.setVisibility(View.GONE);
                }
                if (mQiangJiFenStub.getVisibility() == View.VISIBLE) {
                    mQiangJiFenStub.setVisibility(View.GONE);
                }
            }
        }

        if (data != null) {
            int newFloorNum = data.getIntExtra("new_floorNum", 0);
            if (newFloorNum > 0) {
                if (mSortType == 2) {
                    requestTopicDetailAfterComment(1);
                    mCommentDataContoller.clear();
                } else if (mSortType == 4 && !TopicUtils.isMyself(this, mTopicDetailModel.uid)) {
                    mCommentDataContoller.clear();
                    if (!mAdapter.isCommentEmpty()) {
                        mPtrListView.setOnLoadingMoreCompelete(mIsNoMore);
                    }
                    return;
                } else {
                    int totolFloorNum = newFloorNum;
                    if (mTopicDetailModel != null && mSortType != 1) {
                        totolFloorNum = mTopicDetailModel.comment_count + 1;
                    }
                    int commentSize = mAdapter.getCommentDatas().size();
                    int base = commentSize % PAGE_SIZE == 0 ? 0 : 1;
                    int currentMaxPage = mPageStart + commentSize / PAGE_SIZE + base - 1;
                    int maxPage = totolFloorNum / PAGE_SIZE + (totolFloorNum % PAGE_SIZE != 0 ? 1 : 0);
                    if (currentMaxPage == 0 || (maxPage <= currentMaxPage)) {
                        requestTopicDetailAfterComment(maxPage);
                    }

                    mCommentDataContoller.clear();
                }
            }
        }
    }

    /**
     * 设置头部点赞信息
     */
    private void setHeadZanData() {
        if (null == mTopicDetailModel  || mTopicDetailModel.topic == null) {
            zan_user_layout.setVisibility(View.GONE);
            mTitleLikeNum.setVisibility(View.INVISIBLE);
            mTitleLikeLayout.setVisibility(View.GONE);
            zan_user_layout.setVisibility(View.GONE);
            return;
        }else{
            mTitleLikeLayout.setVisibility(View.VISIBLE);
        }

        TopicDetailModel.TopicInfo topic = mTopicDetailModel.topic;
        head_zan_icon.setImageResource(topic.is_like == 1 ? R.drawable.lord_like22 : R.drawable.lord_unlike25);
        Drawable drawable = SkinUtil.getdrawableByName(topic.is_like == 1 ? "lmb_7520_tzxq_icon_yizan" : "lmb_7520_tzxq_icon_zan");
        if (drawable != null) {
            mTitleLikeIcon.setImageDrawable(drawable);
            SkinUtil.setImageSrc(mTitleLikeIcon, topic.is_like == 1 ? "lmb_7520_tzxq_icon_yizan" : "lmb_7520_tzxq_icon_zan");
        } else {
            if (BaseDefine.isClientFlag("preg")) {
                mTitleLikeIcon.setImageResource(topic.is_like == 1 ? R.drawable.lmb_7520_tzxq_icon_yizan : R.drawable.lmb_7520_tzxq_icon_zan);
            } else {
                mTitleLikeIcon.setImageResource(topic.is_like == 1 ? R.drawable.lmb_7520_tzxq_icon_yizan : R.drawable.lmb_7520_tzxq_icon_zan);
            }
        }

        if (StringUtils.isEmpty(topic.like_num) || "0".equals(topic.like_num)) { // 无人点赞
            mTitleLikeNum.setVisibility(View.INVISIBLE);
            zan_user_layout.setVisibility(View.GONE);
        } else {
            mTitleLikeNum.setVisibility(View.VISIBLE);
            zan_user_layout.setVisibility(View.VISIBLE);
            mTitleLikeNum.setText(StringUtils.isEmpty(topic.like_num) ? "" : topic.like_num);
            mHeadZanNum.setText(StringUtils.isEmpty(topic.like_num_desc) ? "" : topic.like_num_desc);
            if (null == mTopicZanImgAdapter) {
                mTopicZanImgAdapter = new TopicZanImgAdapter(this, topic.newest_like_user, mTid, mZanUserList);
                mZanUserList.setAdapter(mTopicZanImgAdapter);
            } else {
                mTopicZanImgAdapter.changeDatas(topic.newest_like_user);
            }
        }
    }


    /** 启动用户头像动画 */
    private void setUserPhotoAnim(){
        mPtrListView.setOnScrollChangedListener1(new LMBPullToRefreshListView.OnScrollChangedListener1() {

            boolean isUp = false;
            int[] currPhotoPos = new int[2];
            final ImageView ivPhoto = mLordHeadImg;
            final int titleH = LocalDisplay.dp2px(44);//标题头平时的高度
            int centerTitlePos[] = new int[2];

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                ivPhoto.getLocationOnScreen(currPhotoPos);
                ivTitleImg.getLocationOnScreen(centerTitlePos);
                int shrinkImgHeightHalf = ivPhoto.getHeight() / 2; //头像高度的一半
                if (currPhotoPos[1] - centerTitlePos[1] <= (titleH - shrinkImgHeightHalf) && !isUp) {//UP
                    isUp = true;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mTitleCenterParent, "alpha", 0, 0.1f,0.3f,0.5f,1);
                    animator.setDuration(600);
                    animator.start();

                    tvTitleName.setOnClickListener(TopicDetailActivityNew.this);
                    ivTitleImg.setOnClickListener(TopicDetailActivityNew.this);

                } else if (currPhotoPos[1] - centerTitlePos[1] >= (titleH - shrinkImgHeightHalf) && isUp) {//Down
                    isUp = false;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mTitleCenterParent, "alpha", 1, 0.5f,0.3f,0.1f,0);
                    animator.setDuration(600);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            tvTitleName.setOnClickListener(null);
                            ivTitleImg.setOnClickListener(null);
                        }
                    });
                }

            }
        });
    }

    /** 皮肤切换广播 */
    private class SkinBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            SkinUtil.forceChange(mHeadView);
            SkinUtil.forceChange(mFootView);
            SkinUtil.forceChange(mPtrListView);

            if(SkinUtil.getdrawableByName("tab") != null){
                TopicUtils.setBackground(tab_bottom, SkinUtil.getdrawableByName("tab"));
                SkinUtil.setBackground(tab_bottom, "tab");
            }else{
                tab_bottom.setBackgroundColor( SkinUtil.getColorByName("bg_white"));
                SkinUtil.setBackground(tab_bottom, "bg_white");
            }

            if (mShareTopicMenu != null) {
                mShareTopicMenu.forceChangeSkin();
            }
        }
    }

    /** 参加活动的广播，当前帖子匹配时重新请求详情 */
    private class JoinBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.lanravo.MaMaHelp.joinActivity".equals(intent.getAction()) && mTid.equals(intent.getStringExtra("tid"))){
                getTopicDetailFirst();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recordCoinChanged(final RecordCoin recordCoin) {
        //用户积分变动通知
        if (recordCoin.getType() == 2) {
            new RecordCoinToastView(this).show(getTitleHeaderBar(), recordCoin.getTask(), recordCoin.getType());
            getCoinConf();
        }
    }


    /**
     * 请求积分配置，成功后通知首页更新
     */
    private void getCoinConf() {
        HomeAbGroupController.getCoinConf(new HomeAbGroupController.HomeAbGroupControllerCallBack<HomeAbGroupController.CoinConfBean>() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onError(HomeAbGroupController.CoinConfBean response) {
            }

            @Override
            public void onSuccess(HomeAbGroupController.CoinConfBean response) {
                CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_HOME_SEND_TOPIC_RIGHT, null);
            }

            @Override
            public void onAfter() {
            }
        });
    }
}
