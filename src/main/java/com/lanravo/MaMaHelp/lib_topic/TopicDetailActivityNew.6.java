package com.lanravo.MaMaHelp.lib_topic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicCommentDataContoller;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_topic.ui.TopicContentView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.TopicDetailAdapter;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.TopicTabView;
import com.lanravo.lib_topic.widget.ZanView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;
import com.lanravo.widget.IToast;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * Topic detail screen. It listens to list scrolling to show the floating tab bar and report row
 * exposure, and to the two tab views to switch between the replies tab and the other tab.
 */
public class TopicDetailActivityNew extends LmbBaseActivity implements AbsListView.OnScrollListener,
        TopicTabView.OnTopicTabChangeListener {

    private LMBPullToRefreshListView mPtrListView;
    private TopicDetailAdapter mAdapter;
    /**
     * Sort type 1 places hot replies above the list, which moves the floating-bar threshold in
     * onScroll.
     */
    private int mSortType = 1;

    private ZanView head_zan_icon;

    private TopicTabView mTopicTabView1;
    private TopicTabView mTopicTabView2;
    private LinearLayout mSortLayout1;
    private LinearLayout mSortLayout2;

    private View mSuspensionView;

    private ImageView mFocusImg;

    private TopicDetailModel mTopicDetailModel = new TopicDetailModel();//帖子详情model
    private int mSelectedPosition = 0;
    private ImageView mTitleLikeIcon;
    private RelativeLayout mReplyLayout;
    private TopicContentView topicContentView;

    private TopicCommentDataContoller mCommentDataContoller = new TopicCommentDataContoller();

    private TextView tvCollectionNum;


    /**
     * Follows or unfollows uid. The endpoint is picked by isFollowed == 0 and the parameter name
     * by isFollowed == 1. So 0 sends uid to the follow endpoint, and 1 sends fuid to the cancel
     * endpoint.
     */
    private void requestFocus(String uid, final int isFollowed) {//关注或取消关注

        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast(R.string.network_request_faild);
            return;
        }
        GetRequest request = OkGo.get(BaseDefine.host + (isFollowed == 0 ? "/haoyou/new" : "/haoyou/cancel"));
        request.params(isFollowed != 1 ? "uid" : "fuid", uid).execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The dialog opened in onBefore is closed first, so it also goes away when the
                // body fails to parse or ret is not "0".
                dismissLoading(TopicDetailActivityNew.this);
                LmbRequestResult<JSONObject> json = null;
                try {
                    json = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json == null) return;
                if ("0".equals(json.ret)) {
                    // is_focused becomes the opposite of the state the request started from.
                    mTopicDetailModel.topic.user_info.is_focused = isFollowed == 1 ? 0 : 1;
                    // After unfollowing, the button goes back to the follow images. The skin's
                    // drawable is used when the skin provides one; otherwise the bundled resource
                    // is used.
                    if (isFollowed == 1) {
                        Drawable loseFol = SkinUtil.getdrawableByName("btn_tzxq_gz");
                        if (loseFol == null) {
                            loseFol = getResources().getDrawable(R.drawable.btn_tzxq_gz);
                        }
                        Drawable loseFolPre = SkinUtil.getdrawableByName("btn_tzxq_gz_pre");
                        if (loseFolPre == null) {
                            loseFolPre = getResources().getDrawable(R.drawable.btn_tzxq_gz_pre);
                        }
                        loseFol = ToolSource.getSelectorDrawable(loseFol, loseFolPre);
                        mFocusImg.setImageDrawable(loseFol);
                        SkinUtil.setSrcSelector(mFocusImg, "topic_focus_selector", "btn_tzxq_gz", "btn_tzxq_gz_pre");
                    } else {
                        Drawable followMe = SkinUtil.getdrawableByName("btn_tzxq_ygz");
                        if (followMe == null)
                            followMe = getResources().getDrawable(R.drawable.btn_tzxq_ygz);
                        Drawable followMePre = SkinUtil.getdrawableByName("btn_tzxq_ygz_pre");
                        if (followMePre == null)
                            followMePre = getResources().getDrawable(R.drawable.btn_tzxq_ygz_pre);
                        followMe = ToolSource.getSelectorDrawable(followMe, followMePre);
                        mFocusImg.setImageDrawable(followMe);
                        SkinUtil.setSrcSelector(mFocusImg, "topic_focused_selector", "btn_tzxq_ygz", "btn_tzxq_ygz_pre");
                    }

                    if (isFollowed != 1) {
                        showShortToast("关注成功");
                    } else {
                        showShortToast("取消关注成功");
                    }

                } else if (json.msg != null) {
                    showShortToast(json.msg);
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog(TopicDetailActivityNew.this);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoading(TopicDetailActivityNew.this);
            }
        });
    }

    public void reqChangeFavorite() {

        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast(R.string.network_request_faild);
            return;
        }
        // Captured before the request, so the callback toggles relative to the state at send time.
        final boolean isFav = mTopicDetailModel.isfav == 1 ? true : false;
        GetRequest request = OkGo.get(BaseDefine.host + (isFav ? "/favorite/remove" : "/favorite/new"))
                .params("foreigntype", "0");
        // Removing sends the topic id as favid. Adding sends it as foreignid, with foreigntype 0
        // in both cases.
        request.params(isFav ? "favid" : "foreignid", mTopicDetailModel.topic.id).execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoading(TopicDetailActivityNew.this);
                LmbRequestResult<JSONObject> json = null;
                try {
                    json = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json == null) return;
                if ("0".equals(json.ret)) {
                    // Tells other screens that show favorites to refresh.
                    AppManagerWrapper.getInstance().getAppManger().sendRefreshMyFavReceiver(TopicDetailActivityNew.this);
                    mTopicDetailModel.isfav = !isFav ? 1 : 0;
                    setFavImg(mTopicDetailModel.isfav == 1);

                    if (!isFav) {
                        String desc = ScoreConfigUtil.getAddFav(TopicDetailActivityNew.this);
                        IToast.showPositiveAnim(TopicDetailActivityNew.this, desc);
                        if (null != mTopicDetailModel && null != mTopicDetailModel.topic) {
                            try {
                                // The 999+ check uses the count before the change. So 999 plus one
                                // shows "1000", while 1000 plus one shows "999+". A non-numeric
                                // count throws here, leaving both the stored value and the label
                                // unchanged.
                                int originNum = Integer.parseInt(mTopicDetailModel.topic.favorites);
                                mTopicDetailModel.topic.favorites = "" + (originNum + 1);
                                if (originNum > 999) {
                                    tvCollectionNum.setText(new StringBuilder("999+"));
                                } else {
                                    tvCollectionNum.setText(mTopicDetailModel.topic.favorites);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        String desc = ScoreConfigUtil.getCancelFav(TopicDetailActivityNew.this);
                        IToast.showNegativeAnim(TopicDetailActivityNew.this, desc);
                        if (null != mTopicDetailModel && null != mTopicDetailModel.topic) {
                            try {
                                int originNum = Integer.parseInt(mTopicDetailModel.topic.favorites);
                                mTopicDetailModel.topic.favorites = "" + (originNum - 1);
                                if (originNum > 999) {
                                    tvCollectionNum.setText(new StringBuilder("999+"));
                                } else {
                                    tvCollectionNum.setText(mTopicDetailModel.topic.favorites);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (json.msg != null) {
                    showShortToast(json.msg);
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog(TopicDetailActivityNew.this);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoading(TopicDetailActivityNew.this);
            }
        });
    }

    /**
     * Likes or unlikes either the topic itself (position -1) or the comment at adapter position
     * `position`. Status 0 adds a like; any other value removes it. tmpIv is the row icon redrawn
     * for a comment.
     */
    public void requestLike(String id, String floor, final int status, final int position, final ImageView tmpIv) {
        GetRequest request = OkGo.get(BaseDefine.host + (status == 0 ? "/like/add" : "/like/unlike"));
        request.params("bid", mTopicDetailModel.topic.bid);
        request.params("pid", mTopicDetailModel.topic.id);
        request.params("cid", id);
        // The topic itself is sent with an empty floor. Unlike the other requests here, no loading
        // dialog is shown.
        request.params("floor", position == -1 ? "" : floor).execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

            }

            @Override
            public void onSuccess(String s, Call call, Response response) {

                LmbRequestResult<JSONObject> json = null;
                try {
                    json = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json == null) return;
                if ("0".equals(json.ret)) {
                    AppManagerWrapper.getInstance().getAppManger().sendRefreshMyLikeReceiver(TopicDetailActivityNew.this);
                    if (position == -1) { // 表示是点的楼主
                        TopicDetailModel.TopicInfo topic = mTopicDetailModel.topic;
                        // This toggles from the model's current value, not from status. The
                        // like-action broadcast carries tid and islike and is sent only when the
                        // topic becomes unliked.
                        if (topic.is_like == 0) {
                            topic.is_like = 1;
                        } else {
                            topic.is_like = 0;
                            Intent tidIntent = new Intent("com.lanravo.topic.likeAction");
                            tidIntent.putExtra("tid", mTopicDetailModel.topic.id);
                            tidIntent.putExtra("islike", mTopicDetailModel.topic.is_like);
                            sendBroadcast(tidIntent);
                        }
                        // Returning here keeps the toggled is_like. onAfter still redraws the
                        // icons from it, while the count and the liked-user row keep their old
                        // values.
                        if (null == json.data) {
                            return;
                        }
                        topic.like_num = json.data.optString("likenum");
                        topic.like_num_desc = json.data.optString("likenum_desc");
                        topic.newest_like_user = TopicDetailModel.TopicUserInfoBase.paseJsonArray(json.data.optJSONArray("newest_like_user"));
                        setHeadZanData();
                        JSONObject tips = json.data.optJSONObject("tips");
                        if (tips != null) {
                            String msg = tips.optString("msg");
                            if (!StringUtils.isEmpty(msg) && topic.is_like == 1) {
                                IToast.showPositiveAnim(TopicDetailActivityNew.this, msg);
                            } else if (!StringUtils.isEmpty(msg)) {
                                IToast.showNegativeAnim(TopicDetailActivityNew.this, msg);
                            }
                        }

                    } else { // 表示数点赞列表中某个楼层
                        if (null == mAdapter) return;
                        // The adapter may have changed while the request was in flight, so a
                        // position past its end is ignored.
                        if (position >= mAdapter.getCount()) return;
                        Object obj = mAdapter.getItem(position);
                        if (null != obj && obj instanceof TopicDetailModel.TopicCommentsItem) {
                            TopicDetailModel.TopicCommentsItem comment = (TopicDetailModel.TopicCommentsItem) obj;
                            if (comment.is_like != 1) {
                                comment.is_like = 1;
                            } else {
                                comment.is_like = 0;
                            }
                            if (null == json.data) {
                                return;
                            }
                            comment.likenum = json.data.optString("likenum");
                            JSONObject tips = json.data.optJSONObject("tips");
                            if (tips != null) {
                                String msg = tips.optString("msg");
                                if (!StringUtils.isEmpty(msg) && comment.is_like == 1) {
                                    IToast.showPositiveAnim(TopicDetailActivityNew.this, msg);
                                } else if (!StringUtils.isEmpty(msg)) {
                                    IToast.showNegativeAnim(TopicDetailActivityNew.this, msg);
                                }
                            }

                            if (null != mTopicDetailModel) {
                                // A comment can appear both in the hot list and in the main list.
                                // Both copies get the same like state and count.
                                boolean isLiked = comment.is_like == 1;
                                //同步热门回复列表中同一评论的点赞状态
                                mCommentDataContoller.syncZanState(comment.id, isLiked, comment.likenum, mTopicDetailModel.hot_comment_list);
                            }
                            mAdapter.syncZanState(position);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                } else if (json.msg != null) {
                    showShortToast(json.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // OkGo calls onAfter after both success and error, so the icons are always redrawn
                // from the model. After an error the model is unchanged and the icon shows the
                // previous state again.
                if (position == -1) {
                    head_zan_icon.setImageResource(mTopicDetailModel.topic.is_like == 1 ? R.drawable.lord_like22 : R.drawable.lord_unlike25);
                    Drawable likeDrawable = SkinUtil.getdrawableByName(mTopicDetailModel.topic.is_like == 1 ? "lmb_7520_tzxq_icon_yizan" : "lmb_7520_tzxq_icon_zan");
                    if (likeDrawable != null) {
                        mTitleLikeIcon.setImageDrawable(likeDrawable);
                        SkinUtil.setImageSrc(mTitleLikeIcon, mTopicDetailModel.topic.is_like == 1 ? "lmb_7520_tzxq_icon_yizan" : "lmb_7520_tzxq_icon_zan");
                    } else {
                        if (BaseDefine.isClientFlag("preg")) {
                            mTitleLikeIcon.setImageResource(mTopicDetailModel.topic.is_like == 1 ? R.drawable.lmb_7520_tzxq_icon_yizan : R.drawable.lmb_7520_tzxq_icon_zan);
                        } else {
                            mTitleLikeIcon.setImageResource(mTopicDetailModel.topic.is_like == 1 ? R.drawable.lmb_7520_tzxq_icon_yizan : R.drawable.lmb_7520_tzxq_icon_zan);
                        }
                    }
                } else {
                    Object obj = mAdapter.getItem(position);
                    if (null != obj && obj instanceof TopicDetailModel.TopicCommentsItem) {
                        TopicDetailModel.TopicCommentsItem comment = (TopicDetailModel.TopicCommentsItem) obj;
                        Drawable likeDrawable = SkinUtil.getdrawableByName(comment.is_like == 1 ? "btn_tzxq_lb_yizan" : "btn_tzxq_lb_zan");
                        if (likeDrawable != null) {
                            tmpIv.setImageDrawable(likeDrawable);
                            SkinUtil.setImageSrc(tmpIv, comment.is_like == 1 ? "btn_tzxq_lb_yizan" : "btn_tzxq_lb_zan");
                        } else {
                            tmpIv.setImageResource(comment.is_like == 1 ? R.drawable.btn_tzxq_lb_yizan : R.drawable.btn_tzxq_lb_zan);
                            SkinUtil.clearSkin(tmpIv);
                        }
                    }
                }
            }
        });
    }

    private void modifyReplyLimit(String tid) {
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast(R.string.network_request_faild);
            return;
        }
        GetRequest request = OkGo.get(BaseDefine.host + "/topic-detail/selfcomment");
        // Status 0 with the topic id opens replies to everyone. On success the reply-limit bar is
        // hidden and the model marks the topic as open to comments.
        request.params("status", "0").params("tid", tid).params("mvc", "1").execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoading(TopicDetailActivityNew.this);
                LmbRequestResult<JSONObject> json = null;
                try {
                    json = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json == null) return;
                if ("0".equals(json.ret)) {
                    showShortToast("成功设置所有人可回复");
                    mReplyLayout.setVisibility(View.GONE);
                    mTopicDetailModel.is_can_comment = 1;
                } else if (json.msg != null) {
                    showShortToast(json.msg);
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog(TopicDetailActivityNew.this);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoading(TopicDetailActivityNew.this);
            }
        });

    }

    @Override
    public void onTopicTabChange(TopicTabView view, int index) {
        // The two tab views mirror each other: whichever one was tapped, the other is set to the
        // same index. Index 0 shows both sort bars and reloads with the last chosen reply sort
        // type. Any other index hides the sort bars and loads type 4.
        if (index == 0) {
            if (view == mTopicTabView1) {
                mTopicTabView2.setCheckAtPosition(0);
            } else {
                mTopicTabView1.setCheckAtPosition(0);
            }
            mSortLayout1.setVisibility(View.VISIBLE);
            mSortLayout2.setVisibility(View.VISIBLE);
            getSortData(mCommentDataContoller.getCurrentAllType());
            ToolCollecteData.collectStringData(this, "10205", "4| | | | ");//记录事件 回复
        } else {
            if (view == mTopicTabView1) {
                mTopicTabView2.setCheckAtPosition(1);
            } else {
                mTopicTabView1.setCheckAtPosition(1);
            }
            mSortLayout1.setVisibility(View.GONE);
            mSortLayout2.setVisibility(View.GONE);
            getSortData(4);
            ToolCollecteData.collectStringData(this, "10205", "1| | | | ");//记录事件 晒聊
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This is skipped until onScroll has made the first report. Header rows are subtracted so
        // the range is in adapter positions: with 2 headers and list rows 5 to 9 on screen, the
        // range is 3 to 7.
        if (scrollState == SCROLL_STATE_IDLE && !collectIsFirstLoad) {
            TopicUtils.collect730Type6DataExposure(this,
                    mPtrListView.getFirstVisiblePosition() - mPtrListView.getHeaderViewsCount(),
                    mPtrListView.getLastVisiblePosition() - mPtrListView.getHeaderViewsCount(),
                    mAdapter);
        }
        if (topicContentView != null) {
            topicContentView.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Stays true until the first onScroll that has visible rows. Until then, idle scroll states
     * report nothing.
     */
    private boolean collectIsFirstLoad = true;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (null != mAdapter && mAdapter.getCount() > 0) {
            int count = 0;
            // Hot replies only push the threshold down under sort type 1. The extra 1 adds one
            // more row to that block.
            if (mSortType == 1 && null != this.getHotList() && this.getHotList().size() > 0) {
                count = this.getHotList().size() + 1;
            }
            // The floating bar appears once the list has scrolled past the hot replies and the
            // rows before them. With sort type 1 and 3 hot replies, count is 4 and the bar shows
            // from firstVisibleItem 6 on. With any other sort type or no hot replies, count is 0
            // and it shows from item 2.
            mSuspensionView.setVisibility(firstVisibleItem >= (count + 2) ? View.VISIBLE : View.GONE);
            // Exposure is reported here only once, for the first layout that has visible rows.
            // After that it is reported only when scrolling stops, so rows are not counted again
            // on every scroll frame.
            if (collectIsFirstLoad && visibleItemCount != 0) {
                collectIsFirstLoad = false;
                //首次显示时上报可见条目的曝光
                int firstPosition = firstVisibleItem - mPtrListView.getHeaderViewsCount();
                TopicUtils.collect730Type6DataExposure(this,
                        firstPosition,
                        firstPosition + visibleItemCount,
                        mAdapter);
            }
        }

        // Updated on every scroll, even before the adapter has rows.
        mSelectedPosition = firstVisibleItem;
    }

}
