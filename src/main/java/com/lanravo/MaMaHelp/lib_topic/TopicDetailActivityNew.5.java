package com.lanravo.MaMaHelp.lib_topic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.view.RecordCoinToastView;
import com.lanravo.lib_share.utils.ShareTopicMenu;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.TopicDefine;
import com.lanravo.lib_topic.adapter.TopicDetailAdapter;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.TopicDyrenView;
import com.lanravo.lib_topic.widget.TopicPopupWindow;
import com.lanravo.lib_topic.widget.TopicReplyLimitDialog;
import com.lanravo.lib_topic.widget.TopicTabView;
import com.lanravo.lib_topic.widget.TopicTouchTextView;
import com.lanravo.lib_topic.widget.ZanView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.ReportManager;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONObject;

public class TopicDetailActivityNew extends LmbBaseActivity implements AbsListView.OnScrollListener,
        TopicTabView.OnTopicTabChangeListener {

    /**
     * This is the page size shared by the floor-to-page conversion and the position math in the
     * page picker. Changing it shifts both.
     */
    private static int PAGE_SIZE = 20;
    private LayoutInflater mInflater;

    public TextView tvTitleName;
    public ImageView ivTitleImg;

    //title
    private ImageView mReturnView;
    private RelativeLayout mTitleLikeLayout;
    private ImageView mTitleLikeIcon;
    private ImageView mTitleMoreImg;
    private RelativeLayout mReplyLayout;

    private ImageView mFocusImg;

    private TopicDetailAdapter mAdapter;
    private ShareTopicMenu mShareTopicMenu;

    //点赞布局部分
    private HorizontalListView mZanUserList;
    private RelativeLayout mHeadZanLayout;//顶部层主的点赞布局
    private LinearLayout zan_user_layout;//底部点赞布局

    private String mTid;

    private int mMaxPage = 1;
    /**
     * This is the first page held in the adapter's comment list. The page picker uses it to map a
     * page to a list position.
     */
    private int mPageStart = 1;
    /**
     * This is the current sort, passed to calculateReadingFloorNum when the page picker opens.
     */
    private int mSortType = 1;
    private TopicDetailModel mTopicDetailModel = new TopicDetailModel();
    /**
     * This is the list position last scrolled to from the page picker.
     */
    private int mSelectedPosition = 0;

    private LinearLayout mSortLayout1;
    private LinearLayout mSortLayout2;
    private LinearLayout etReplyLayout;
    private TopicTouchTextView mTopicContent;
    private LinearLayout mFromBangLayout;

    private ReportManager reportManager;

    //层主相关
    private ImageView mLordHeadImg;
    private TextView mLordBBText;
    private TextView mLordNickName;
    private TopicDyrenView mLordDyrenView;

    //帖子点赞动画view对象
    private ZanView head_zan_icon;
    //收藏
    private ImageView ivCollection;
    private RelativeLayout rlCollection;
    //改变页码
    private ImageView ivPage;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every branch is skipped for a click that ToolOthers.isFastDoubleClick() reports as a
        // fast repeat. super.onClick has already run.
        if (!ToolOthers.isFastDoubleClick()) {
            if (v == mReturnView) {
                finish();
            } else if (tvTitleName == v || ivTitleImg == v) {
                if (mTopicDetailModel != null && mTopicDetailModel.topic != null
                        && mTopicDetailModel.topic.user_info != null) {
                    if (mTopicDetailModel.topic.user_info.auth_type == 2) {//马达人
                        AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(this,
                                mTopicDetailModel.topic.user_info.uid);
                    } else {//非马达人
                        AppManagerWrapper.getInstance().getAppManger().startUserActivity(this,
                                null, mTopicDetailModel.topic.user_info.uid, 1);
                    }
                }
            } else if (v == mTopicContent) {
                if (mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    return;
                }
                showHostTextActionDialog(mTopicContent);
            } else if (v == mTitleLikeLayout) {
                //点赞
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "34");
                // Tourists and a missing topic both return here, even when mLoginDialog is null
                // and nothing is shown. The network check comes after, so a tourist never sees the
                // network toast.
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)
                        || mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(7).showDialog();
                    }
                    return;
                }
                if(!ToolPhoneInfo.isNetworkAvailable(this)){
                    showShortToast(R.string.network_request_faild);
                    return;
                }
                // is_like set to 1 means the topic is already liked. Any other value is treated as
                // not liked and plays the animation.
                if (mTopicDetailModel.topic.is_like != 1) {
                    ToolCollecteData.collectStringData(this, "10206", mTid + "|0|2| | ");
                    // A skin drawable takes priority. Both client flags fall back to the same
                    // built-in icon.
                    if (SkinUtil.getdrawableByName("lmb_7520_tzxq_icon_yizan") != null) {
                        mTitleLikeIcon.setImageDrawable(
                                SkinUtil.getdrawableByName("lmb_7520_tzxq_icon_yizan"));

                    } else {
                        if (BaseDefine.isClientFlag("preg")) {
                            mTitleLikeIcon.setImageResource(R.drawable.lmb_7520_tzxq_icon_yizan);

                        } else {
                            mTitleLikeIcon.setImageResource(R.drawable.lmb_7520_tzxq_icon_yizan);
                        }
                    }
                    ValueAnimator va = TopicUtils.getBigImageLikeAnimation2(mTitleLikeIcon);
                    // The like request is sent only after the enlarge animation finishes. is_like
                    // is read at that moment, not at the click.
                    va.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            requestLike("0", "0", mTopicDetailModel.topic.is_like, -1,
                                    mTitleLikeIcon);
                        }
                    });
                    va.start();
                } else {
                    // An already liked topic skips the animation and requests straight away.
                    requestLike("0", "0", mTopicDetailModel.topic.is_like, -1,mTitleLikeIcon);
                }


            } else if (v == mHeadZanLayout) {//点赞
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "40");
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)
                        || mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(7).showDialog();
                    }
                    return;
                }

                if(!ToolPhoneInfo.isNetworkAvailable(this)){
                    showShortToast(R.string.network_request_faild);
                    return;
                }
                if (mTopicDetailModel.topic.is_like != 1) {
                    ToolCollecteData.collectStringData(this, "10206", mTid + "|0|2| | ");

                    // A skin drawable takes priority over the built-in lord_like22 icon.
                    if(SkinUtil.getdrawableByName("lord_like22") != null){
                        head_zan_icon.setImageDrawable(SkinUtil
                                .getdrawableByName("lord_like22"));
                    }else{
                        head_zan_icon.setImageResource(R.drawable.lord_like22);
                    }
                    // The request is sent from the ZanView end callback, so it waits for the head
                    // like animation to finish.
                    head_zan_icon.zan(new ZanView.AnimEnd() {
                        @Override
                        public void onEnd() {
                            requestLike("0", "0", mTopicDetailModel.topic.is_like, -1,head_zan_icon);

                        }
                    });
                } else {
                    requestLike("0", "0", mTopicDetailModel.topic.is_like, -1,head_zan_icon);
                }
            } else if (v == mTitleMoreImg) {
                // The share menu is built in initMoreMenu, so it may still be null here, and then
                // only the click event is logged.
                if(mTopicDetailModel == null){
                    return;
                }
                if (mShareTopicMenu != null) {
                    mShareTopicMenu.show();
                }
                ToolCollecteData.collectStringData(this, "21565", mTid + "| | | | ");

            } else if (v == mReplyLayout) {
                if (mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    return;
                }
                //开启或关闭回复
                TopicReplyLimitDialog.showTopicReplyLimitDialog(this,
                        new TopicReplyLimitDialog.OnAllUserCanReplyClickListener() {
                            @Override
                            public void OnAllUserCanReplyClick() {
                                ToolCollecteData.collectStringData(TopicDetailActivityNew.this,
                                        "10069");
                                // The topic id is read when the dialog button is pressed, not when
                                // the dialog opens.
                                modifyReplyLimit(mTopicDetailModel.topic.id);
                            }
                        });

            } else if (v == mFocusImg) {
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "39");
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)
                        || mTopicDetailModel == null || mTopicDetailModel.topic == null
                        || mTopicDetailModel.topic.user_info == null) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(9).showDialog();
                    }
                    return;
                }

                // This check runs after the tourist check, so a plain tourist sees the login
                // dialog type 9 first.
                if (TopicUtils.isJumpLoginAct(this)) {
                    return;
                }
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "2");

                if(!ToolPhoneInfo.isNetworkAvailable(this)){
                    showShortToast(R.string.network_request_faild);
                    return;
                }

                final TopicDetailModel.TopicUserInfo userInfo = mTopicDetailModel.topic.user_info;
                // Only unfollowing asks for confirmation, and its request always passes 1.
                // Following passes the current is_focused value directly.
                if (userInfo.is_focused == 1) {
                    ToolWidget.showConfirmDialog(this, "确定取消关注" + userInfo.nickname + "吗?",
                            R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestFocus(userInfo.uid, 1);
                                }
                            }, false);
                } else {
                    requestFocus(userInfo.uid, userInfo.is_focused);
                }
            } else if (v == mFromBangLayout) {
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "14");
                if (mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    return;
                }
                AppManagerWrapper.getInstance().getAppManger()
                        .startBangDetailActivity(this, mTopicDetailModel.topic.bid, "3_10");
            } else if (v == mSortLayout1 || v == mSortLayout2) {
                showSortPopup(v);

            } else if (v == mLordHeadImg || v == mLordBBText || v == mLordNickName) {
                if (mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    return;
                }
                if (mTopicDetailModel.topic.user_info != null) {
                    if (mTopicDetailModel.topic.user_info.auth_type == 2) {//马达人
                        AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(
                                this, mTopicDetailModel.topic.user_info.uid);
                    } else {
                        AppManagerWrapper.getInstance().getAppManger()
                                .startUserActivity(this, null,
                                        mTopicDetailModel.topic.user_info.uid, 1);
                    }
                }
            } else if (v == mLordDyrenView) {
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "37");
                String title = "";
                // The medal page title depends on whether the topic author is the current user.
                // The author uid is also appended to the doyen URL.
                if(TopicUtils.isMyself(this,mTopicDetailModel.uid)){
                    title = "我的达人勋章";
                }else{
                    title = "她的达人勋章";
                }
                Intent intent = new Intent();
                intent.setClass(this, WebActivity.class);
                intent.putExtra("type", title);
                intent.putExtra("url", TopicDefine.doyen_url+"&uid=" + mTopicDetailModel.uid);
                intent.putExtra("title", title);
                startActivity(intent);
            } else if (v == etReplyLayout) {
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "4");
                String guide = null;
                // The reply guide is used only for typeid 104. It is read before the login check,
                // which handles a null model on its own.
                if (mTopicDetailModel != null && mTopicDetailModel.topic != null
                        && mTopicDetailModel.topic.attr_info != null
                        && mTopicDetailModel.topic.attr_info.typeid == 104) {
                    guide = mTopicDetailModel.topic.attr_info.guide;
                }


                // Login dialog type 6 is for replying. Type 7 is used for likes, 8 for favorites
                // and 9 for following.
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)
                        || mTopicDetailModel == null || mTopicDetailModel.topic == null) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(6).showDialog();
                    }
                    return;
                }


                TopicUtils.jumpReply(this, mTopicDetailModel, guide, "1");
            } else if (v == ivPage) {
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "3");
                // mMaxPage starts at 1, so the page picker stays closed until a larger page count
                // has been stored.
                if(mMaxPage <= 1){
                    LmbToast.makeText(this, "只有一页", Toast.LENGTH_SHORT).show();
                    return;
                }
                int page = 0;
                int readfloor = calculateReadingFloorNum(mSortType);
                if(readfloor > 0){
                    // This rounds the read floor up to a page. Floor 41 gives 2 + 1 = page 3, and
                    // floor 40 gives page 2. A floor of 0 or less leaves page 0 as the preselected
                    // page.
                    int extra = readfloor%PAGE_SIZE == 0 ? 0 : 1;
                    page = readfloor/PAGE_SIZE + extra;
                }
                TopicPopupWindow.showPagePopup(v, mInflater, mMaxPage,
                        page, new TopicPopupWindow.OnPopupItemClickListener2() {
                            @Override
                            public void onPageItemClick(int selectedPage) {
                                // 显示指定的页数据
                                // 1、当前已有数据里面有，直接选中显示此页;显示规则：20条分一页
                                // 2、如果当前没有数据，发请求获取
                                int commentDataCount = mAdapter.getCommentDatas().size();
                                // This is a ceiling division, so a partly filled last page still
                                // counts. 45 comments gives 2 + 1 = 3 pages, and 40 comments gives
                                // exactly 2.
                                int extraCommentPageCount = commentDataCount%PAGE_SIZE == 0 ? 0 : 1;
                                int mLastCommentPageShow = commentDataCount/PAGE_SIZE + extraCommentPageCount;
                                int lastPageStart = mPageStart + mLastCommentPageShow - 1;

                                // A page counts as loaded when it falls in the range
                                // mPageStart..lastPageStart. If it does, the list scrolls to it.
                                // Otherwise the comments for that page are requested. For example,
                                // with mPageStart 2 and 45 loaded comments, pages 2 to 4 are local
                                // and page 5 is fetched.
                                if (selectedPage >= mPageStart && selectedPage <= lastPageStart) {
                                    // Each loaded page is PAGE_SIZE rows. Example: selecting page
                                    // 3 with mPageStart 2 gives normalCommentStart + 1 + 20 + 1,
                                    // which is normalCommentStart + 22.
                                    mSelectedPosition = mAdapter.getNormalCommentStartPosition()
                                            + 1 + (selectedPage - mPageStart) * PAGE_SIZE + 1;
                                    setSelection(mSelectedPosition);
                                } else {
                                    requestTopicDetailByPage(selectedPage, -1);
                                }
                            }
                        });


            } else if (v == ivCollection || v == rlCollection) {
                // 收藏
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)
                        || mTopicDetailModel == null || mTopicDetailModel.topic == null
                        ) {
                    if (mLoginDialog != null) {
                        mLoginDialog.setType(8).showDialog();
                    }
                    return;
                }
                // Favorites check only for a tourist login and a loaded topic. No network check is
                // made here.
                reqChangeFavorite();
            } else if (v == zan_user_layout || v == mZanUserList) {
                // The like list opens without a login or model check.
                TopicZanListActivity.startActivity(this, mTid);
                AnalyticsEvent.collectTopicDetailClick(this, mTid, "42");
            }

        }
    }



    //init share dialog
    private void initMoreMenu(final TopicDetailModel model) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mShareTopicMenu = new ShareTopicMenu(this, mTencent,
                new ShareTopicMenu.OnJuBaoClickListener() {
                    @Override
                    public void onJuBaoClick() {
                        report();

                    }
                }, 1001, mTid);
        mShareTopicMenu.setOnShareCallBack(new ShareTopicMenu.OnShareCallBack() {
            @Override
            public void callback(String shareType, String msg) {
                // Only the lamaqun and lamaFriend share types, with a msg of "0", go on to report
                // the share.
                if(!shareType.equals("lamaqun") && !shareType.equals("lamaFriend")){
                    return;
                }
                if(!"0".equals(msg)){
                    return;
                }


                if("lamaFriend".equals(shareType) ||"lamaqun".equals(shareType) ){

                    // 上报分享帖子，返回的task_info用于显示浮层
                    OkGo.get(BaseDefine.host + "/preg-growthfund/share")
                            .params("mvc", "1")
                            .params("type", "2")
                            .params("content", mTid)
                            .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String res, Call call, Response response) {
                            LmbRequestResult  result = null;
                            // If the response cannot be parsed, the method returns without error,
                            // so no coin floater is shown.
                            try {
                                result = ToolOthers.getJsonResult(res, JSONObject.class);
                            } catch (Exception e1) {
                                return;
                            }

                            if ("0".equals(result.ret)) {
                                JSONObject jsonObject = (JSONObject) result.data;
                                // The floater is shown only when the response carries a task_info
                                // object.
                                JSONObject task_info = jsonObject.optJSONObject("task_info");
                                if (task_info != null) {
                                    new RecordCoinToastView(TopicDetailActivityNew.this)
                                            .show(getTitleHeaderBar(), task_info,-1);
                                }

                            }
                        }
                    });
                }
            }
        });
        // Any exception while building the share data is only printed. The menu then stays without
        // share data but can still be shown.
        try {
            String tid = mTid;
            String title = model.topic.title;
            String content = model.topic.content;
            // Shared content is cut to its first 200 characters. Empty or shorter content passes
            // unchanged.
            if (!TextUtils.isEmpty(content) && content.length() > 200) {
                content = content.substring(0, 200);
            }
            String imgurl = model.topic.picture;
            // The long picture is used as the share image only when picture is empty.
            if (TextUtils.isEmpty(imgurl)) {
                imgurl = model.topic.long_picture;
            }
            String bname = model.topic.bname;
            String cid = model.topic.id;
            String url = "";
            // The "preg" client gets a different share URL form than the other clients. Both
            // always use floor 0.
            if (BaseDefine.isClientFlag("preg")) {
                url = "http://www.topic-share.example/topic/id-" + mTid + ".html?" + "cid=" + cid + "&floor=" + 0 + "&fromto="
                        + "preg";
            } else {
                url = "http://app.topic-share.example/topic/detail?pid=" + mTid + "&cid=" + cid + "&floor=" + 0;
            }
            mShareTopicMenu.setShareData(tid, title, content, imgurl, bname, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void report() {
        // The ReportManager is created once and reused. Its callback is replaced on every report,
        // so only the latest one receives the reason.
        if(reportManager == null){
            reportManager = new ReportManager();
        }
        reportManager.setiDataCallBack(new ReportManager.IDataCallBack() {
            @Override
            public void onReasonId(String reason) {
                // The report targets the topic itself and passes "0" for both of the extra ids.
                TopicUtils.requestReport(TopicDetailActivityNew.this, mTid, "0","0",reason);
            }
        });
        reportManager.showSelectLayout(this);
    }
}
