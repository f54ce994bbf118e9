/*
 * Shows a paged history of contraction records from the server and pins the year of the topmost
 * visible section in a bar above the list. getData requests page p and flattens each response into
 * the shared itemList: year strings, then for each day its header object followed by its entries.
 * The adapter renders that same list object. The only way to fetch more is a pull-up load-more,
 * which advances p. initView must run before getData, because the response callback uses the
 * adapter, the refresh layout and the error layout.
 */
package com.prirerix.home.uterinecontraction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.uterinecontraction.adapter.UterineContractionHistoryRecordAdapter;
import com.prirerix.home.uterinecontraction.bean.UterineContractionHistoryBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 历史记录
 */

public class UterineContractionHistoryRecordActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayoutManager layoutManager;
    private UterineContractionHistoryRecordAdapter mAdapter;

    /**
     * Bar whose text the scroll listener sets to the nearest String item at or above the first
     * visible row.
     */
    private TextView txt_year_bar;
    //分页
    private int p = 1;
    /**
     * Shown only when loading the first page fails or returns nothing; later pages that fail leave
     * the list as it is.
     */
    private RelativeLayout pp_error_layout;
    /**
     * The same list object is handed to the adapter, so changing it here and calling
     * notifyDataSetChanged is how rows appear. The scroll listener treats any String element as a
     * year header.
     */
    private List<Object> itemList = new ArrayList<>();

    public static void startUterineContractionHistoryRecordActivity(Context context) {
        Intent intent = new Intent(context, UterineContractionHistoryRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uterine_contraction_history_record_activity);
        // Views and adapter have to exist before the request can finish, so initView runs first.
        initView();
        getData();
    }


    private void getData() {
        // Only p is sent; the response's is_last_page decides whether the footer offers another
        // load.
        OkGo.get(BaseDefine.host + "/preg/quickening/historygreetingrecord").params("p", p + "").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Closes the dialog opened in initView; it runs on every response, including
                // load-more pages.
                dismissLoadingDialog();
                try {
                    LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                    if ("0".equals(lmbRequestResult.ret)) {
                        pp_error_layout.setVisibility(View.GONE);
                        // The data field is cast to JSONObject; if it is anything else the cast
                        // throws and the catch below handles it.
                        UterineContractionHistoryBean mUterineContractionHistoryBean = UterineContractionHistoryBean.paseJsonData((JSONObject) (lmbRequestResult.data));
                        if (null != mUterineContractionHistoryBean && null != mUterineContractionHistoryBean.list && mUterineContractionHistoryBean.list.size() > 0) {
                            int size = mUterineContractionHistoryBean.list.size();
                            for (int i = 0; i < size; i++) {
                                // A year is added only once. If page 1 ends in year Y and page 2
                                // continues with Y, contains finds it and no second header is
                                // added. The check is a linear scan of the whole list.
                                if (!itemList.contains(mUterineContractionHistoryBean.list.get(i).year)) {
                                    itemList.add(mUterineContractionHistoryBean.list.get(i).year);
                                }
                                if (null != mUterineContractionHistoryBean.list.get(i).list && mUterineContractionHistoryBean.list.get(i).list.size() > 0) {
                                    List<UterineContractionHistoryBean.UterineDayRecordList> list = mUterineContractionHistoryBean.list.get(i).list;
                                    int sizeDay = list.size();
                                    // Keeps the order year, day header, its entries, next day
                                    // header, and so on, which the year bar lookup depends on.
                                    for (int j = 0; j < sizeDay; j++) {
                                        itemList.add(list.get(j).dayWeekData);
                                        itemList.addAll(list.get(j).list);
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page leaves the existing rows and the error layout
                            // untouched.
                            if (1 == p) {
                                pp_error_layout.setVisibility(View.VISIBLE);
                            }
                        }

                        // When the bean is null or is_last_page is anything but 1, the footer is
                        // reset so another pull-up loads again.
                        if (null != mUterineContractionHistoryBean && 1 == mUterineContractionHistoryBean.is_last_page) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            mRefreshLayout.setNoMoreData(true);
                        } else {
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.setNoMoreData(false);
                        }

                    } else {
                        // A ret other than "0" counts as a failure.
                        if (1 == p) {
                            pp_error_layout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (
                        Exception e) {
                    // Parsing or casting failures end up here.
                    if (1 == p) {
                        pp_error_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                dismissLoadingDialog();
                if (1 == p) {
                    pp_error_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        ToolCollecteData.collectStringData(this, "21531");
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("历史记录");
        // Dismissed by either callback in getData.
        showLoadingDialog();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        txt_year_bar = (TextView) findViewById(R.id.txt_year_bar);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        pp_error_layout = (RelativeLayout) findViewById(R.id.pp_error_layout);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);


        // Lets the footer follow the content once loading has finished.
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mAdapter = new UterineContractionHistoryRecordAdapter(this, itemList);
        mRecyclerView.setAdapter(mAdapter);

        // Pull-to-refresh is off, so the list only grows and p only goes up.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number advances before the request.
                p++;
                getData();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns -1 when nothing is laid out; the >= 0 check skips that case.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem >= 0 && firstVisibleItem <= mAdapter.getItemCount()) {
                    // Walks back to the nearest String element. For items [Y1, day, e, e, Y2, day,
                    // e] with first visible index 5, it stops at index 4 and shows Y2. If no
                    // String is found the bar keeps its text.
                    for (int i = firstVisibleItem; i >= 0; i--) {
                        if (itemList.get(i) instanceof String) {
                            String yearStr = (String) itemList.get(i);
                            txt_year_bar.setText(yearStr);
                            break;
                        }
                    }
                }

            }
        });
    }


}
