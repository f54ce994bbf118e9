/*
 * Shows the user's fetal movement records as a paged list grouped by day, loaded from the
 * /preg/quickening/mylist endpoint. getData requests the page held in page and merges each reply
 * into mList, which the adapter then shows; isLastPage stops further requests. Paging restarts
 * from page 1 on creation, on afterCurrentRecorderFinish and on either broadcast the receiver
 * listens for. Deleting a record goes through the adapter's callback, calls the delete endpoint
 * and sends a broadcast on success; it does not edit the list here.
 */
package com.prirerix.home.quickening;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.widget.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FetalMovementNumFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer, FetalMovementNumAdapter.OnItemDeleteListener {
    private TextView mNoData = null;
    private LMBPullToRefreshListView mListView = null;
    private FetalMovementNumAdapter mAdapter = null;
    private Activity mActivit = null;
    private List<FetalMovementBeanList.FetalMovementNumItem> mList = new ArrayList<>();
    /**
     * Count of individual records across all loaded day groups; on a failed reply the empty view
     * is shown only while this is 0 or less.
     */
    private int mTotalNum = 0;
    /**
     * 1 once the server reports the last page; getData then returns early, so every reload resets
     * it to 0 first.
     */
    private int isLastPage = 0;
    private int mPageSize = 20;
    /**
     * Next page to request; it only advances after a non-empty page has been merged.
     */
    private volatile int page = 1;
    /**
     * Keeps the most recent non-null topic_word; a reply without one leaves the previous value in
     * place.
     */
    public FetalMovementBeanList.FetalMovementSendTopicWord mSendTopicWord = null;
    /**
     * Broadcast action that, like the new-topic action, makes the receiver reload from page 1.
     */
    public static final String Quickening_Reload = "com.prirerix.home.quickening.reload";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivit = getActivity();
        View view = inflater.inflate(R.layout.fetal_movement_num_fragment, null);
        mNoData = view.findViewById(R.id.fetal_movement_num_no_data);
        mListView = view.findViewById(R.id.fetal_movement_num_list);
        mAdapter = new FetalMovementNumAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);
        mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int page) {
                // The page argument from the list is ignored; getData uses this fragment's own
                // page field.
                getData();
            }
        });
        // Paging state is reset before the first request so that a recreated view starts from page
        // 1.
        isLastPage = 0;
        page = 1;
        getData();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.lanravo.lib_bang.MaMaHelp.newTopic");
        localIntentFilter.addAction(Quickening_Reload);

        // Registered on the activity; onDestroy unregisters it from the same activity.
        getActivity().registerReceiver(SendTopicReceiver, localIntentFilter);
        return view;
    }


    @Override
    public View getScrollableView() {
        return mListView;
    }

    public void afterCurrentRecorderFinish() {
        isLastPage = 0;
        page = 1;
        getData();
    }

    private void getData() {
        // Prevents load-more from asking for pages past the last one.
        if (isLastPage == 1) {
            return;
        }

        GetRequest request = OkGo.<String>get(BaseDefine.host + "/preg/quickening/mylist");

        request.params("p", String.valueOf(page), new boolean[0]);
        request.params("ps", String.valueOf(mPageSize), new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    LmbRequestResult requestResult = BaseTools.getJsonResult(s, JSONObject.class);
                    // A null result or any ret other than "0" counts as failure; load-more is
                    // turned off so the list stops retrying.
                    if (requestResult == null || !"0".equals(requestResult.ret)) {
                        if (mTotalNum <= 0) {
                            mNoData.setVisibility(View.VISIBLE);
                        }
                        mListView.setOnLoadingMoreCompelete(true, false);
                        return;
                    }
                    mListView.setOnLoadingMoreCompelete();
                    FetalMovementBeanList bean = new FetalMovementBeanList();
                    JSONObject dataJson = (JSONObject) requestResult.data;
                    bean.parseData(dataJson);
                    isLastPage = bean.is_last_page;
                    if (bean.topic_word != null) {
                        mSendTopicWord = bean.topic_word;
                    }
                    if (bean.quicken_list != null && bean.quicken_list.size() > 0) {
                        mNoData.setVisibility(View.GONE);
                        // Page 1 replaces everything and recounts, so a reload never keeps stale
                        // rows.
                        if (page == 1) {
                            mList.clear();
                            mTotalNum = 0;
                            mList.addAll(bean.quicken_list);
                            for (FetalMovementBeanList.FetalMovementNumItem date : bean.quicken_list) {
                                mTotalNum = (mTotalNum + date.list.size());
                            }
                        } else {
                            // A day's records can be split across two pages, so the last loaded
                            // group's year, month and day are kept; a new group with all three
                            // equal has its records appended to that group instead of becoming a
                            // second row for the same day.
                            String year = mList.get(mList.size() - 1).year;
                            String month = mList.get(mList.size() - 1).month;
                            String day = mList.get(mList.size() - 1).day;
                            for (int i = 0; i < bean.quicken_list.size(); i++) {
                                // Every record is counted, whether it is merged into the existing
                                // group or added as a new one.
                                mTotalNum = mTotalNum + bean.quicken_list.get(i).list.size();
                                String iYear = bean.quicken_list.get(i).year;
                                String iMonth = bean.quicken_list.get(i).month;
                                String iDay = bean.quicken_list.get(i).day;
                                if (year.equals(iYear) && month.equals(iMonth) && day.equals(iDay)) {
                                    mList.get(mList.size() - 1).list.addAll(bean.quicken_list.get(i).list);
                                } else {
                                    mList.add(bean.quicken_list.get(i));
                                }
                            }
                        }
                        mAdapter.changeData(mList);
                        page++;
                        // Load-more stays enabled only while the server says more pages exist.
                        if (isLastPage == 1) {
                            mListView.setOnLoadingMoreCompelete(true, false);
                        } else {
                            mListView.setOnLoadingMoreCompelete(false, false);
                        }
                    }else {
                        // An empty page after the first leaves the already loaded rows visible and
                        // only turns off load-more.
                        if (page == 1) {
                            mNoData.setVisibility(View.VISIBLE);
                        }
                        mListView.setOnLoadingMoreCompelete(true, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Receives both registered actions and reloads the list from page 1.
     */
    private BroadcastReceiver SendTopicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            isLastPage = 0;
            page = 1;
            getData();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SendTopicReceiver != null) {
            getActivity().unregisterReceiver(this.SendTopicReceiver);
        }
    }

    @Override
    public void doDeleteQuickeningData(String id) {
        // An empty id sends no request.
        if (BaseTools.isEmpty(id)) {
            return;
        }

        GetRequest request = OkGo.<String>get(BaseDefine.host + "/preg/quickening/del");

        request.params("id", id, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A body of exactly "99" is shown as a busy-network toast and is not parsed as
                // JSON.
                if ("99".equals(s)) {
                    LmbToast.makeText(mActivit, "网络繁忙,请稍后再试", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // On ret "0" only a "Fetal_Movement_Action_Delete" broadcast is sent; mList
                    // and the adapter are left as they are.
                    if (jsonObject.optString("ret").equals("0")) {
                        Intent intent = new Intent();
                        intent.setAction("Fetal_Movement_Action_Delete");
                        getActivity().sendBroadcast(intent);
                    } else {
                        LmbToast.makeText(mActivit,"删除失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
