/*
 * Shows the message-center list: summary rows for comments, new fans, praise and group messages,
 * followed by reply notices, or a tourist placeholder row for tourist logins. Every load goes
 * through getNewsNotice, which checks the network and the isListviewLoading flag before asking
 * NewsNoticeController. The controller answers through NewsNoticeComplete,
 * CompleteRequestNoResult, DoComplete or DoFault, which clear the flag and update the list.
 * bindNoticeData rebuilds mData from the latest NoticeNewInfo, and addType inserts section markers
 * among the replies. EventNoticeManager events trigger either a full reload or a header-only
 * refresh through a separate OkGo request, and a skin-change broadcast repaints the list.
 */
package com.lanravo.lib_message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.lib_message.controller.NewsNoticeController;
import com.lanravo.MaMaHelp.lib_message.model.LibMessageDefine;
import com.lanravo.MaMaHelp.lib_message.model.NoticeNewInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.EventNoticeManager;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.MaMaHelp.LibMessageREQ;
import com.lanravo.lib_message.adapter.NewsNoticeAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.widget.IToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @des 消息中心页面
 */
public class NewsNoticationFragment extends LmbBaseFragment implements NewsNoticeController.NewsNoticeEvent, NewsNoticeAdapter.IEventCallBack, EventNoticeManager.IEventNotice {
    private LMBPullToRefreshListView news_notice_lv;
    private View contentView;
    private ClickScreenToReload mClickScreenToReload;
    /**
     * Page passed to the controller. It is set from the page reported back in NewsNoticeComplete
     * and reset to 1 by the reload tap and by refresh().
     */
    private int mPage = 1;
    /**
     * Set once a request returns no result while rows are already shown. It blocks further
     * load-more calls until a pull-to-refresh or autoRefresh clears it.
     */
    private boolean mNoMore = false;
    private NoticeNewInfo mInfo;
    private NewsNoticeController mController;
    private ArrayList<Object> mData;
    /**
     * Keeps requests from overlapping. It is set in getNewsNotice and cleared by every controller
     * callback.
     */
    private boolean isListviewLoading = false; // 是否正在加载listview
    /**
     * True between onResume and onPause. It decides whether the first page's unread count is
     * passed on as defNotifyCount.
     */
    private boolean isUivisible;

    private NewsNoticeAdapter mNoticeAdapter;

    /**
     * Holds the first page's new_notify_count when the page is resumed, otherwise -1. The value is
     * handed to the adapter.
     */
    public int defNotifyCount = 0;  // 页面不可见时为-1

    /**
     * When false, the next refresh() call reloads nothing and only sets this flag back to true.
     */
    public boolean isRefresh = true; //是否刷新

    public SkinBroadCast skinBroadCast = new SkinBroadCast();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate so it lasts as long as the fragment; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("com.lanravo.skinchange");
        activity.registerReceiver(skinBroadCast, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is inflated and wired once, then kept when the view is recreated. The else
        // branch detaches the cached view from its previous parent so it can be returned again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.news_notice_fragment, container, false);
            news_notice_lv = (LMBPullToRefreshListView) contentView.findViewById(R.id.news_notice_lv);
            mClickScreenToReload = (ClickScreenToReload) contentView.findViewById(R.id.clickScreenToReload);
            mController = new NewsNoticeController(activity, executorService, this);
            news_notice_lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Pull-to-refresh re-enables load-more and requests the current mPage, not
                    // page 1.
                    mNoMore = false;
                    getNewsNotice(mPage, false);
                }
            });

            // Tourist logins get no load-more listener, which matches the single tourist
            // placeholder row that bindNoticeData shows in place of replies.
            if (!AppManagerWrapper.getInstance().getAppManger().isTouristLogin(activity)) {
                news_notice_lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

                    @Override
                    public void onLoadingMore(AbsListView view, int position) {
                        if (!mNoMore) {
                            getNewsNotice(mPage, true);
                        }
                    }
                });
            }
            mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
                @Override
                public void OnReloadClick(View view) {
                    // With no network the tap does nothing, and the failure view stays up.
                    if (!ToolPhoneInfo.isNetworkAvailable(activity)) {     //本地网络不可用
                        return;
                    }
                    mPage = 1;
                    getNewsNotice(mPage, false);
                }
            });
            // The loading state stays visible until NewsNoticeComplete hides this view.
            mClickScreenToReload.setVisibility(View.VISIBLE);
            mClickScreenToReload.setLoading();
            //设置皮肤
            SkinUtil.setBackground(contentView.findViewById(R.id.ly_notice), "page_backgroud");
            SkinUtil.injectSkin(contentView);

            // Registered only on the first inflation; onDestroy unregisters it.
            EventNoticeManager.getNoticeManager().register(this);

            getNewsNotice(mPage, false);
        } else {
            ViewGroup p = (ViewGroup) contentView.getParent();
            if (p != null) {
                p.removeAllViews();
            }
        }
        return contentView;
    }

    @Override
    public void autoRefresh() {
        // Scrolls to the top, shows the refresh header and reloads the current page. It then
        // broadcasts event 1000 to the other listeners.
        news_notice_lv.smoothScrollToPosition(0);
        news_notice_lv.showRefreshingView();
        mNoMore = false;
        getNewsNotice(mPage, false);

        EventNoticeManager.getNoticeManager().notice(1000);
    }

    @Override
    public void isRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }


    @Override
    public void onNotice(int eventType, EventNoticeManager.EventEntity entity) {
        // Event 1001 updates only the header rows' counts through a separate request. Event 1002
        // runs a full refresh, which isRefresh may skip once.
        if (eventType == 1001) {
            refreshHeadData();
        } else if (eventType == 1002) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (skinBroadCast != null) {
            activity.unregisterReceiver(skinBroadCast);
        }

        EventNoticeManager.getNoticeManager().unRegister(this);
    }

    protected void requestData() {
        getNewsNotice(mPage, false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Data is requested again whenever view state is restored. If a load is still pending, the
        // guard in getNewsNotice ends it instead of sending a second request.
        requestData();
    }

    /**
     * 获取消息通知信息
     */
    public void getNewsNotice(final int page, final boolean isloadmore) {
        // Before any adapter exists, a missing network puts the reload view into its failure
        // state. Once the list has content, a missing network just returns, so the old rows stay.
        if (mNoticeAdapter == null && !ToolPhoneInfo.isNetworkAvailable(activity)) { //本地网络不可用,提示用户
            if (mClickScreenToReload != null) {
                mClickScreenToReload.setloadfail();
            }
            return;
        }
        if (!ToolPhoneInfo.isNetworkAvailable(activity)) { //本地网络不可用
            return;
        }
        // Only one request runs at a time. A call made while one is pending is not queued: it
        // clears the flag and stops the refresh animation, so the next call can start a request.
        if (!isListviewLoading) {
            isListviewLoading = true;

            // activity or mController can be null before onCreateView has run. In that case the
            // flag is reset at once and the refresh animation stops.
            if (activity != null && mController != null) {
                mController.getNewsNotice(page, isloadmore);
            } else {
                isListviewLoading = false;
                news_notice_lv.onRefreshComplete();
            }
        } else {
            isListviewLoading = false;
            news_notice_lv.onRefreshComplete();
        }


    }

    /**
     * mData is cleared on each pass, so every response, including load-more pages, replaces the
     * rows instead of appending to them.
     */
    private void bindNoticeData() {
        try {
            if (mInfo != null) {
                if (mData == null) {
                    mData = new ArrayList<Object>();
                }
                mData.clear();
                if (mInfo.my_comments != null) {
                    // item_type tags each summary row for the adapter: comments 3, fans 0, praise
                    // 1, group 2. Rows are added in that order and skipped when absent from the
                    // response.
                    mInfo.my_comments.item_type = 3;
                    mData.add(mInfo.my_comments);
                }
                if (mInfo.new_fans != null) {
                    mInfo.new_fans.item_type = 0;
                    mData.add(mInfo.new_fans);
                }
                if (mInfo.my_praise != null) {
                    mInfo.my_praise.item_type = 1;
                    mData.add(mInfo.my_praise);
                }
                if (mInfo.group_msg_notify != null) {
                    mInfo.group_msg_notify.item_type = 2;
                    mData.add(mInfo.group_msg_notify);
                }

                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(activity)) { // 游客登录
                    NoticeNewInfo.NoticeTourist tourist = new NoticeNewInfo.NoticeTourist();
                    mData.add(tourist);
                } else {
                    if (mInfo.list != null) {
                        for (NoticeNewInfo.NoticeNewReplyItem item : mInfo.list) {
                            // act_data is replaced in place with the form returned by
                            // parseNoticeActData for the item's act_type.
                            item.act_data = mInfo.parseNoticeActData(item.act_type, item.act_data);
                            mData.add(item);
                        }

                        // addType runs over the whole list, summary rows included, but only reply
                        // items get section markers.
                        addType(mData);
                    }
                }
                // mData is never null at this point, so this only checks for an empty result,
                // which shows the empty-page message instead.
                if (mData != null && mData.size() > 0) {
                    // The adapter is built once. Later passes refill mData and only call
                    // notifyDataSetChanged.
                    if (mNoticeAdapter == null) {
                        mNoticeAdapter = new NewsNoticeAdapter(NewsNoticationFragment.this, mData, mController);
                        mNoticeAdapter.setiEventCallBack(this);
                        news_notice_lv.setAdapter(mNoticeAdapter);
                    } else {
                        mNoticeAdapter.notifyDataSetChanged();
                    }

                    // Counts are pushed only for the first page. For example, a server count of 5
                    // gives defNotifyCount 5 while the fragment is resumed, and -1 while it is
                    // paused.
                    if (mPage == 1) {

                        if (isUivisible) {
                            defNotifyCount = mInfo.new_notify_count;
                        } else {
                            defNotifyCount = -1;
                        }

                        mNoticeAdapter.setNewNotifyCount(mInfo.new_notify_count);
                        mNoticeAdapter.setDefNotifyCount(defNotifyCount);
                        mNoticeAdapter.setReport(true);
                    }
                } else {    //加载空页面
                    mClickScreenToReload.setloadEmpty("什么都没有哦,去多多关注一些辣妈吧!");
                }
            }
            // Also reached when mInfo is null, so the refresh header closes unless an exception is
            // thrown earlier. Exceptions are printed and otherwise ignored.
            news_notice_lv.onRefreshComplete();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the list with a new marker before the first reply whose is_new is "1" and a history
     * marker before the first other reply. Each marker appears at most once. Example: [S, R1 new,
     * R2 old] becomes [S, newMarker, R1, oldMarker, R2].
     */
    private void addType(List<Object> list) {
        ArrayList<Object> arrayList = new ArrayList<>();

        NoticeNewInfo.NewType newItem = new NoticeNewInfo.NewType();
        NoticeNewInfo.HistoryType oldItem = new NoticeNewInfo.HistoryType();
        NoticeNewInfo.EmptyType emptyItem = new NoticeNewInfo.EmptyType();

        // A null or empty list is left untouched.
        if (list != null && !list.isEmpty()) {
            int countIndex = 0;
            for (int i = 0; i < list.size(); i++) {
                Object object = list.get(i);
                if (object instanceof NoticeNewInfo.NoticeNewReplyItem) {
                    countIndex++;
                    if ("1".equals(((NoticeNewInfo.NoticeNewReplyItem) object).is_new)) {
                        if (!arrayList.contains(newItem)) {
                            arrayList.add(newItem);
                        }
                    } else {
                        if (!arrayList.contains(oldItem)) {
                            arrayList.add(oldItem);
                        }
                    }


                }
                // Every original element is kept, in its original order, after any marker inserted
                // before it.
                arrayList.add(object);
            }
            // 没有新消息时，用新消息title替换历史消息title
            if (!arrayList.contains(newItem) && arrayList.contains(oldItem)) {
                // The new marker is inserted at the history marker's index before that marker is
                // removed, so it takes the same place. Example: [S, oldMarker, R2] becomes [S,
                // newMarker, R2].
                arrayList.add(arrayList.indexOf(oldItem), newItem);
                arrayList.remove(oldItem);
            }

            // Reached when there are no reply items. Example: [S] becomes [S, newMarker], and the
            // empty marker below is then appended, giving [S, newMarker, emptyMarker].
            if (!arrayList.contains(newItem) && !arrayList.contains(oldItem)) {
                arrayList.add(newItem);
            }

            if(countIndex <= 0){
                arrayList.add(emptyItem);
            }

            // The caller's list is changed in place, which is how mData receives the markers.
            list.clear();
            list.addAll(arrayList);
        }
    }

    @Override
    public void refresh() {
        // A false isRefresh uses up this one call. The following call reloads from page 1 and
        // scrolls to the top.
        if (!isRefresh) {
            isRefresh = true;
            return;
        }
        mPage = 1;
        getNewsNotice(mPage, false);
        mNoMore = false;
        news_notice_lv.setSelection(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        isUivisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isUivisible = false;
    }

    @Override
    public void CompleteRequestNoResult(String message) {
        // If rows are already shown, an empty answer means there are no more pages. Load-more is
        // marked complete and further load-more calls stop.
        news_notice_lv.onRefreshComplete();

        if (mData != null && mData.size() > 0) {
            mNoMore = true;
            news_notice_lv.setOnLoadingMoreCompelete(true);
        }
        if (!TextUtils.isEmpty(message)) {
            showShortToast(message);
        }
        // The empty message is set on the reload view on every no-result answer, whether or not
        // rows are shown.
        mClickScreenToReload.setloadEmpty("什么都没有哦,去多多关注一些辣妈吧!");

        isListviewLoading = false;
    }

    @Override
    public void NewsNoticeComplete(NoticeNewInfo info, int page) {
        // mPage follows the page the controller reports, so later reloads and load-more requests
        // reuse it.
        mInfo = info;
        mPage = page;

        bindNoticeData();

        dismissLoading();
        isListviewLoading = false;

        news_notice_lv.setOnLoadingMoreCompelete(false);
        news_notice_lv.hiddenReload();
        mClickScreenToReload.setVisibility(View.GONE);

        // Event 1000 is broadcast only after the first page, as autoRefresh also does.
        if (mPage == 1) {  //第一页数据加载完成后发出通知
            EventNoticeManager.getNoticeManager().notice(1000);
        }
    }

    @Override
    public void DoComplete(String message, int action, Object obj) {
        // Like and unlike results show no toast here.
        if (!TextUtils.isEmpty(message) && action != LibMessageREQ.REQ_DO_ADD_LIKE && action != LibMessageREQ.REQ_DO_UNLIKE) {
            showShortToast(message);
        }
        dismissLoading();
        isListviewLoading = false;

        news_notice_lv.setOnLoadingMoreCompelete(false);
        news_notice_lv.hiddenReload();

        // Any other completed action reloads the current page so the list reflects the change.
        // Report, like and unlike leave the rows as they are.
        if (LibMessageREQ.REQ_DO_TOPIC_REPORT != action &&
                action != LibMessageREQ.REQ_DO_ADD_LIKE && action != LibMessageREQ.REQ_DO_UNLIKE) {
            getNewsNotice(mPage, false);
        }
    }

    @Override
    public void DoFault(String message, int action) {

        // Shows the message and clears the loading state so later requests can run.
        if (!TextUtils.isEmpty(message)) {
            showShortToast(message);
        }
        dismissLoading();
        isListviewLoading = false;

        news_notice_lv.setOnLoadingMoreCompelete(false);
        news_notice_lv.hiddenReload();
        if (action == LibMessageREQ.REQ_DO_ADD_LIKE && action == LibMessageREQ.REQ_DO_UNLIKE) {
            getNewsNotice(mPage, false);
        }
    }

    /**
     * A missing message, or the literal "ok", falls back to the built-in success text; any other
     * message is shown as given. Nothing is shown unless the host is an LmbBaseActivity.
     */
    public void showLikeAnim(boolean isLikeAnim, String msg) {
        if (getActivity() != null && getActivity() instanceof LmbBaseActivity) {
            LmbBaseActivity mActivity = (LmbBaseActivity) getActivity();
            if (isLikeAnim) {
                IToast.showPositiveAnim(mActivity, StringUtils.isEmpty(msg) || "ok".equals(msg)?"点赞成功 +1":msg);
            } else {
                IToast.showNegativeAnim(mActivity, StringUtils.isEmpty(msg) || "ok".equals(msg)?"取消成功 -1":msg);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards activity results to the adapter's authorization view, when one exists.
        if (mNoticeAdapter != null && mNoticeAdapter.mAuthorizationView != null) {
            mNoticeAdapter.mAuthorizationView.isPassthroughIntent(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the authorization view's receiver before the view is torn down.
        if (mNoticeAdapter != null && mNoticeAdapter.mAuthorizationView != null) {
            mNoticeAdapter.mAuthorizationView.unregisterWXReceiver();
        }
        super.onDestroyView();
    }

    /**
     * 更新头部
     */
    private void refreshHeadData() {
        // Fetches p=1, ps=0 from NOTIFYUPPER and updates only the summary rows and the total
        // unread count. Reply rows are not touched.
        final String url = BaseDefine.host + LibMessageDefine.NOTIFYUPPER;
        GetRequest request = OkGo.get(url);
        request.params("p", "1", new boolean[0]);
        request.params("ps", "0", new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult mLmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                // Only a ret of "0" leads to any change.
                if ("0".equals(mLmbRequestResult.ret)) {
                    NoticeNewInfo tData = NoticeNewInfo.paseJsonData((JSONObject) mLmbRequestResult.data);
                    //刷新头部新数据
                    if (tData != null && mData != null) {
                        NoticeNewInfo.NoticeNewItem mGroupNotice = null;
                        NoticeNewInfo.NoticeNewItem mLikeNotice = null;
                        NoticeNewInfo.NoticeNewItem mFansNotice = null;
                        NoticeNewInfo.NoticeNewItem mCommentNotice = null;
                        // Rows are matched to sections by title, not by item_type. The first
                        // matching section in the order group, praise, fans, comments wins, and a
                        // row whose title matches none is left alone.
                        for (Object object : mData) {
                            if (object instanceof NoticeNewInfo.NoticeNewItem) {
                                NoticeNewInfo.NoticeNewItem mItem = (NoticeNewInfo.NoticeNewItem) object;
                                if (tData.group_msg_notify != null && !TextUtils.isEmpty(tData.group_msg_notify.title) && !TextUtils.isEmpty(mItem.title)
                                        && mItem.title.equals(tData.group_msg_notify.title)) {
                                    mGroupNotice = mItem;
                                } else if (tData.my_praise != null && !TextUtils.isEmpty(tData.my_praise.title) && !TextUtils.isEmpty(mItem.title)
                                        && mItem.title.equals(tData.my_praise.title)) {
                                    mLikeNotice = mItem;
                                } else if (tData.new_fans != null && !TextUtils.isEmpty(tData.new_fans.title) && !TextUtils.isEmpty(mItem.title)
                                        && mItem.title.equals(tData.new_fans.title)) {
                                    mFansNotice = mItem;
                                } else if (tData.my_comments != null && !TextUtils.isEmpty(tData.my_comments.title) && !TextUtils.isEmpty(mItem.title)
                                        && mItem.title.equals(tData.my_comments.title)) {
                                    mCommentNotice = mItem;
                                }
                            }
                        }
                        // Only icon and new_num are copied onto the existing row objects, so their
                        // positions and other fields stay the same.
                        if (mGroupNotice != null && tData.group_msg_notify != null) {
                            mGroupNotice.icon = tData.group_msg_notify.icon;
                            mGroupNotice.new_num = tData.group_msg_notify.new_num;
                        }
                        if (mLikeNotice != null && tData.my_praise != null) {
                            mLikeNotice.icon = tData.my_praise.icon;
                            mLikeNotice.new_num = tData.my_praise.new_num;
                        }
                        if (mFansNotice != null && tData.new_fans != null) {
                            mFansNotice.icon = tData.new_fans.icon;
                            mFansNotice.new_num = tData.new_fans.new_num;
                        }
                        if (mCommentNotice != null && tData.my_comments != null) {
                            mCommentNotice.icon = tData.my_comments.icon;
                            mCommentNotice.new_num = tData.my_comments.new_num;
                        }

                        // The adapter's total unread count is replaced too; defNotifyCount is not
                        // changed here.
                        if (mNoticeAdapter != null) {
                            mNoticeAdapter.setNewNotifyCount(tData.new_notify_count);
                            mNoticeAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the skin-change broadcast registered in onCreate and repaints the list rows and the
     * pull-to-refresh header.
     */
    private class SkinBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mNoticeAdapter != null) {
                mNoticeAdapter.notifyDataSetChanged();
            }
            if (news_notice_lv != null && news_notice_lv.getHeadView() != null) {
                SkinUtil.setBackground(news_notice_lv.getHeadView(), "page_backgroud");
                SkinUtil.injectSkin(news_notice_lv.getHeadView());
            }
        }
    }
}
