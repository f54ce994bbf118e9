/*
 * Loads pages of user search results and keeps one growing list across pages, reporting it to the
 * UserListEvent. requestSearchResultUserData works out the page to fetch into tempPage and sends
 * the request with this object as callback. onSuccess replaces the list for page 1 and appends to
 * it for later pages. Empty appends, parse failures and faults end in CompleteRequestNoResult.
 * isInit is true only until the first handled reply.
 */
package com.lanravo.MaMaHelp.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.REQ;
import com.lanravo.MaMaHelp.base.model.SearchResultInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.domain.GsonDealWith;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class UserListController implements LmbRequestCallBack {

    private UserListEvent mEvent;
    private SearchResultInfo.UserListInfo mUserListInfo;

    private Activity mActivity;
    private ExecutorService mExecutorService;

    /**
     * Passed to the listener so it can tell the first load from later ones.
     */
    private boolean isInit = true;

    private int mPageSize = 15;
    /**
     * Page of the latest request; onSuccess reads it to choose between replacing and appending.
     */
    private int tempPage;

    public interface UserListEvent {
        void UsersDataUpdated(SearchResultInfo.UserListInfo userListInfo, boolean isInit, int tempPage);

        void CompleteRequestNoResult(String errorMessage);
    }

    public UserListController(Activity activity, ExecutorService executorService, UserListEvent event){
        this.mActivity = activity;
        this.mExecutorService = executorService;

        this.mEvent = event;
    }

    /**
     * 请求搜索结果--用户数据
     * @param pageIndex 第几页
     * @param loadMore 是否是加载更多
     */
    public void requestSearchResultUserData(String search,int pageIndex,boolean loadMore){
        if (mExecutorService!=null&&mActivity!=null) {
            // With loadMore and pageIndex 2, page 3 is fetched; without loadMore, page 1 is always
            // fetched.
            tempPage = loadMore ? pageIndex+1 : 1;
            REQ.getSearchResultUserData(mExecutorService,mActivity,search, tempPage,mPageSize,this);
        }else {
            mEvent.CompleteRequestNoResult("");
        }
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> respHeaders, String jsonData) {
        // An empty body returns without sending any event.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        boolean flag = true;
        try {
            if (type==REQ.REQ_GET_SEARCH_RESULT_USER) {
                SearchResultInfo.UserListInfo userListInfo = GsonDealWith.parseLmbResultData(jsonData, SearchResultInfo.UserListInfo.class);

                // Later pages append to the list kept from page 1; an empty or null page leaves
                // flag true, so the listener hears no-result instead.
                if (tempPage > 1) {
                    if (userListInfo != null && userListInfo.list != null && userListInfo.list.size() > 0) {
                        mUserListInfo.list.addAll(userListInfo.list);
                        mEvent.UsersDataUpdated(mUserListInfo,isInit,tempPage);
                        flag = false;
                    }
                }else {
                    // Page 1 replaces the list even when parsing gives null, and still counts as a
                    // result.
                    mUserListInfo = userListInfo;
                    mEvent.UsersDataUpdated(mUserListInfo,isInit,tempPage);
                    flag = false;
                }
                // Skipped when parsing throws, so isInit stays true until a reply is handled
                // without an exception.
                isInit = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (flag) {
            mEvent.CompleteRequestNoResult("");
        }
    }

    @Override
    public void onStart(int type) {

    }

    @Override
    public void onFault(int type, String url, String errorMessage) {
        // Every fault, whatever its type, passes the server message through unchanged.
        mEvent.CompleteRequestNoResult(errorMessage);
    }
}
