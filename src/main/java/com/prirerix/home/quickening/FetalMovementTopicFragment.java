/*
 * Pages through fetal-movement topics from the server into a pull-to-refresh list, 20 per page,
 * starting from page 1. Each successful response appends its items to mList, pushes the full list
 * to the adapter and advances page. The first response also supplies a group id and name, shown in
 * a footer button that opens that group. Tapping a row opens the topic's detail.
 */
package com.prirerix.home.quickening;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FetalMovementTopicFragment extends BaseFragment
        implements ScrollableHelper.ScrollableContainer, AdapterView.OnItemClickListener {

    private LMBPullToRefreshListView mListView = null;
    private FetalMovementTopicAdapter mAdapter = null;
    // 取值，用作展示数据的页数
    private int page = 1;
    /**
     * The most recent parsed response; its is_last_page flag stops further requests.
     */
    private FetalMovementBeanTopic topic = null;
    private List<FetalMovementBeanTopic.FetalMovementBeanTopicItem> mList = new ArrayList<>();
    private TextView mNoMoreBtn = null;
    private View mNoMoreBtnLayout = null;
    private String mBangId;
    private String mBangName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fetal_movement_topic_fragment, null);
        mListView = (LMBPullToRefreshListView) rootView.findViewById(R.id.fetal_movement_topic_list);
        mAdapter = new FetalMovementTopicAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int visibleItemCount) {
                getData();
            }
        });

        // 加载底部帮无更多按钮
        mNoMoreBtnLayout = inflater.inflate(R.layout.fetal_movement_topic_foot_no_more, null);
        mNoMoreBtn = (TextView) mNoMoreBtnLayout.findViewById(R.id.fetal_movement_topic_foot_no_more_btn);
        mNoMoreBtn.setOnClickListener(this);

        getData();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The footer button is the only view given this listener, so any click opens the detail of
        // the group taken from the first response.
        AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(getActivity(), mBangId, "0");
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    public void getData() {
        // is_last_page equal to 1 means the server has no more pages, so later load-more calls
        // return without a request.
        if (topic != null && topic.is_last_page == 1) {
            return ;
        }
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/preg/quickening/topics");
        getRequest.params("p", String.valueOf(page), new boolean[0]);
        getRequest.params("ps", "20", new boolean[0]);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                try {
                    LmbRequestResult requestResult = BaseTools.getJsonResult(response, JSONObject.class);
                    if (requestResult != null && "0".equals(requestResult.ret)) {
                        mListView.setOnLoadingMoreCompelete();
                        topic = new FetalMovementBeanTopic();
                        topic.parseData((JSONObject) requestResult.data);
                        // The group id and name are only filled while one of them is still empty,
                        // so normally the footer is set up once, from the first response.
                        if (topic != null && (ToolString.isEmpty(mBangId) || ToolString.isEmpty(mBangName))) {
                            mBangId = topic.bid;
                            mBangName = topic.bname;
                            mNoMoreBtn.setText(mBangName);
                            mListView.setNoMoreView(mNoMoreBtnLayout);
                        }
                        if (topic.list != null && topic.list.size() > 0) {
                            mList.addAll(topic.list);
                            mAdapter.changeData(mList);
                            page++;
                            // A page with fewer than 20 items is taken as the last one and ends
                            // load-more, for example 12 items after two full pages.
                            if (topic.list.size() < 20) {
                                mListView.setOnLoadingMoreCompelete(true, false);
                            }
                        }
                        else {
                            mListView.setOnLoadingMoreCompelete(true, false);
                        }
                    }
                    else {
                        mListView.setOnLoadingMoreCompelete(true, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter positions, so position 1 maps to item 0.
        // Positions at or past the item count, such as the footer, are ignored.
        if (position - 1 >= mAdapter.getCount()) {
            return;
        }
        FetalMovementBeanTopic.FetalMovementBeanTopicItem item = mAdapter.getItem(position-1);
        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(getActivity(), item.tid, 120);
    }

}
