/*
 * Loads the paged list of followed users' activity for the message screen through LibMessageREQ,
 * and expands single entries with detail items on request. It also follows or unfollows a user
 * directly with OkGo. List and detail replies return through this object's LmbRequestCallBack
 * methods, and the request code selects the handler. The fields mFocusInfo, tempPage and
 * tempDoingID carry state from each request to its reply. getNewsFocusDetail only sends a request
 * for an id already present in mFocusInfo, so a list load must come first. Results and failures
 * reach the screen through NewsFocusEvent.
 */
package com.lanravo.MaMaHelp.lib_message.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.manager.base.entity.DynamicDoingList;
import com.lanravo.MaMaHelp.manager.lib_message.entity.DoingListData;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_message.MaMaHelp.LibMessageREQ;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.NewsFocusAdapter;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class NewsFocusController implements LmbRequestCallBack {
    private Context mContext;
    private NewsFocusEvent mEvent;
    private ExecutorService mExecutorService;

    /**
     * The accumulated list across pages. The first page replaces it, later pages append to it, and
     * detail replies change its entries in place.
     */
    private DoingListData mFocusInfo;
    private int mPageSize = 15;
    /**
     * The page number of the last list request. The reply handler reads it to choose between
     * replace and append.
     */
    private int tempPage;
    /**
     * The doing id of the pending detail request, or null when the last call found no match. The
     * detail reply is merged into the entry with this id.
     */
    private String tempDoingID;

    public NewsFocusController(Context context, ExecutorService executorService,
            NewsFocusEvent event) {
        mContext = context;
        mExecutorService = executorService;
        mEvent = event;
    }

    public void getNewsNoticeFocus(int page, boolean more) {
        if (mExecutorService == null || mContext == null) {
            return;
        }
        // more asks for the page after the given one. For example, page 2 with more=true requests
        // page 3, and more=false always restarts at page 1.
        tempPage = more ? (page + 1) : (1);
        LibMessageREQ.getNewsNoticeFocus(mExecutorService, mContext,
                this, tempPage, mPageSize);
    }

    public void getNewsFocusDetail(int pageNum, String doingID) {
        if (mExecutorService == null || mContext == null) {
            return;
        }
        if (StringUtils.isEmpty(doingID)) {
            return;
        }
        // Searches only the already loaded list. An id that is not in mFocusInfo sends no request
        // and clears tempDoingID.
        boolean hasID = false;
        if (mFocusInfo != null && mFocusInfo.doing_list != null) {
            for (DynamicDoingList doingListInfo : mFocusInfo.doing_list) {
                if (doingListInfo != null && doingID.equals(doingListInfo.doing_id)) {
                    hasID = true;
                    break;
                }
            }
        }
        if (hasID) {
            tempDoingID = doingID;
            LibMessageREQ.getNewsFocusDetail(mExecutorService, mContext, this, pageNum, doingID);
        } else {
            tempDoingID = null;
        }
    }

    /**
     * status 0 follows the user through /haoyou/new with a "uid" param. status 1 unfollows through
     * /haoyou/cancel with a "fuid" param. On ret "0" the listener is told the position and status
     * so the row can update, and a toast confirms the action.
     */
    public void requestFocus(final String uid, final int status, final int position,
            final NewsFocusAdapter.UpdateFocusListListener listener) {
        try {
            // If mContext is not an LmbBaseActivity, the cast throws and the outer catch ends the
            // call quietly, with no request sent.
            final LmbBaseActivity baseActivity = (LmbBaseActivity) mContext;
            if (baseActivity != null) {
                // Checks connectivity before building the request, so no loading dialog appears
                // when offline.
                if (!BaseTools.isNetworkAvailable(baseActivity)) {
                    baseActivity.showShortToast(R.string.network_request_faild);
                    return;
                }
            }

            String url = BaseDefine.host + (status == 0 ? "/haoyou/new" : "/haoyou/cancel");
            GetRequest request = OkGo.get(url).params(status == 1 ? "fuid" : "uid", uid);
            request.execute(new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    // Shows the loading dialog before the request goes out. onSuccess and onError
                    // both dismiss it.
                    if (baseActivity != null) {
                        baseActivity.showLoadingDialog(baseActivity);
                    }
                }

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    if (baseActivity != null) {
                        baseActivity.dismissLoading(baseActivity);
                    }
                    LmbRequestResult result = null;
                    try {
                        result = BaseTools
                                .getJsonResult(s, JSONObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An unparseable body ends here after the dialog is closed, with no toast and
                    // no listener call.
                    if (result == null) {
                        return;
                    }

                    if (baseActivity != null) {
                        if (result != null && "0".equals(result.ret)) {
                            if (listener != null) {
                                listener.updateFocusList(position, status);
                            }
                            if (status != 1) {   //0关注，1是取消关注
                                baseActivity.showShortToast("关注成功");
                            } else {
                                baseActivity.showShortToast("取消关注成功");
                            }
                        } else {           //关注失败
                            // On failure, the server's msg is shown only when it is present.
                            if (result.msg != null) {
                                baseActivity.showShortToast(result.msg);
                            }
                        }
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    if (baseActivity != null) {
                        baseActivity.dismissLoading(baseActivity);
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    /**
     * All failures in either branch end in CompleteRequestNoResult, through an explicit call or
     * the outer catch.
     */
    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> map, String jsonStr) {
        try {
            if (requestCode == LibMessageREQ.REQ_GET_NEWS_NOTICE_FOCUS) {
                LmbRequestResult result = GsonDealWith.parseLmbResult(jsonStr,
                        DoingListData.class);
                if (result != null && "0".equals(result.ret)) {
                    DoingListData datas = (DoingListData) result.data;
                    // An empty page ends loading through CompleteRequestNoResult(""), whether it
                    // is the first page or a later one.
                    if (datas == null || datas.doing_list == null
                            || datas.doing_list.size() <= 0) {
                        mEvent.CompleteRequestNoResult("");
                        return;
                    }

                    // 追加新加载的数据
                    if (tempPage > 1) {
                        // For pages after the first, new items go onto the stored list, and the
                        // whole list goes back with the page number.
                        if (mFocusInfo.doing_list == null) {
                            mFocusInfo.doing_list = new ArrayList<DynamicDoingList>();
                        }
                        mFocusInfo.doing_list.addAll(datas.doing_list);
                        mEvent.NewsFocusComplete(mFocusInfo, tempPage);
                        return;
                    }
                    mFocusInfo = datas;
                    mEvent.NewsFocusComplete(mFocusInfo, 1);
                } else {
                    // Passes the raw body when it could not be parsed, and an empty message when
                    // ret was not "0".
                    if (result == null) {
                        mEvent.CompleteRequestNoResult(jsonStr);
                    } else {
                        mEvent.CompleteRequestNoResult("");
                    }
                }
            } else if (requestCode == LibMessageREQ.REQ_GET_NEWS_FOCUS_DETAIL) {
                // Detail replies are parsed by hand. ret and msg come from the JSON object, and
                // "data" is read as a JSON array of DynamicDoingList.
                JSONObject jObj = TryoutTools.parseJSONObject(jsonStr);
                if (jObj == null) {
                    mEvent.CompleteRequestNoResult(jsonStr);
                    return;
                }
                String retStr = jObj.optString("ret");
                String msgStr = jObj.optString("msg");
                if (!"0".equals(retStr)) {
                    mEvent.CompleteRequestNoResult(msgStr);
                    return;
                }
                String listJson = jObj.optString("data");
                try {
                    Type type = new TypeToken<ArrayList<DynamicDoingList>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<DynamicDoingList> list = gson.fromJson(listJson, type);
                    // Without a pending id or a loaded list there is nowhere to merge the detail
                    // items, so the reply is reported as having no result.
                    if (StringUtils.isEmpty(tempDoingID) || mFocusInfo == null
                            || mFocusInfo.doing_list == null) {
                        mEvent.CompleteRequestNoResult(msgStr);
                        return;
                    }
                    for (DynamicDoingList doingListInfo : mFocusInfo.doing_list) {
                        if (doingListInfo != null
                                && tempDoingID.equals(doingListInfo.doing_id)) {
                            doingListInfo.setCurPage();
                            // data_total is reduced by the number of items just fetched. For
                            // example, a total of 10 with 4 items returned leaves 6.
                            doingListInfo.data_total -= list.size();
                            if (doingListInfo.detailDoingLists == null) {
                                doingListInfo.detailDoingLists = new ArrayList<DynamicDoingList>();
                            }
                            doingListInfo.detailDoingLists.addAll(list);
                            // Page -1 tells the listener this update is a detail expansion and not
                            // a list page.
                            mEvent.NewsFocusComplete(mFocusInfo, -1);
                            return;
                        }
                    }
                    mEvent.CompleteRequestNoResult(msgStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    mEvent.CompleteRequestNoResult(msgStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mEvent.CompleteRequestNoResult("");
        }
    }

    @Override
    public void onFault(int requestCode, String url, String errortype) {
        // Any transport failure, list or detail, goes to CompleteRequestNoResult with the error
        // type.
        mEvent.CompleteRequestNoResult(errortype);
    }

    /**
     * Callbacks to the screen. page is 1 for a fresh list, the page number for an appended page,
     * and -1 after a detail merge.
     */
    public interface NewsFocusEvent {
        public void NewsFocusComplete(DoingListData data, int page);

        public void CompleteRequestNoResult(String msg);
    }
}
