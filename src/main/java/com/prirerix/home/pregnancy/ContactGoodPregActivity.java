/*
 * Shows a two-column grid of entries from one topic endpoint, under a full-width first cell, with
 * pull-to-refresh as the only way to reload. onCreate builds the views in initView and then calls
 * getData. getData's callbacks use the refresh layout and reload overlay that initView assigns, so
 * that order is required. Results are copied into listItem, the same list instance handed to
 * ContactGoodPregAdapter, and the adapter is then notified. The reload overlay stays in its
 * loading state until the first response, and shows the empty state on error, a non-zero ret or an
 * empty list.
 */
package com.prirerix.home.pregnancy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.pregnancy.adapter.ContactGoodPregAdapter;
import com.prirerix.home.pregnancy.bean.ContactGoodPregBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * description：已接好孕
 */
public class ContactGoodPregActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;

    private GridLayoutManager gridManager;
    private ContactGoodPregAdapter contactGoodPregAdapter;
    /**
     * Shared with the adapter by reference; getData refills it in place with clear and addAll
     * rather than replacing it, so the adapter always reads the current rows.
     */
    private List<ContactGoodPregBean.ContactListBean> listItem = new ArrayList<>();
    private ClickScreenToReload screenToReload;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Static launcher that works from any Context and starts the activity with no extras.
     */
    public static void startContactGoodPregActivity(Context context) {
        Intent intent = new Intent(context, ContactGoodPregActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.already_meet_good_preg_activity);
        initView();
        getData();
    }

    private void initView() {
        ToolCollecteData.collectStringData(this, "10424");
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("已接好孕");

        // The overlay is put in its loading state before the first request; getData's callbacks
        // later hide it or switch it to the empty state.
        screenToReload = getClickToReload();
        screenToReload.setVisibility(View.VISIBLE);
        screenToReload.setLoading();
        getTitleHeaderBar().getTitleTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        // Two spans per row; the span lookup below makes position 0 take both.
        gridManager = new GridLayoutManager(ContactGoodPregActivity.this, 2);

        contactGoodPregAdapter = new ContactGoodPregAdapter(ContactGoodPregActivity.this, listItem);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 is the full-width cell and gets no offset. For the rest, column is
                // layoutPosition % 2. Position 1 gives 1, the left cell after the header, with
                // 15dp left and 7.5dp right; position 2 gives 0, with 7.5dp left and 15dp right.
                // Neighbouring cells add up to a 15dp gap, matching the outer margins, and each
                // cell has 15dp below.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition != 0) {
                    int column = parent.getChildLayoutPosition(view) % 2;
                    if (column - 1 == 0) {
                        outRect.set(LocalDisplay.dp2px(15), 0,
                                LocalDisplay.dp2px(7.5f), LocalDisplay.dp2px(15));
                    } else {
                        outRect.set(LocalDisplay.dp2px(7.5f), 0,
                                LocalDisplay.dp2px(15), LocalDisplay.dp2px(15));
                    }
                }
            }
        });
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 spans both columns, so every later pair of items fills one row.
                if (position == 0) {
                    return 2;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(gridManager);
        mRecyclerView.setAdapter(contactGoodPregAdapter);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
        // Only pull-to-refresh is used: getData always asks for page 1 with up to 60 items, so
        // there is no paging.
        mRefreshLayout.setEnableLoadMore(false);
    }

    public void getData() {
        OkGo.get(BaseDefine.host + "/confinement/index/topic")
                .params("typeid", "120")
                .params("p", "1")
                .params("ps", "60")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Refresh is ended before parsing, so the pull indicator stops whatever
                        // the outcome.
                        mRefreshLayout.finishRefresh();
                        screenToReload.setVisibility(View.GONE);
                        LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(s, JSONObject.class);
                        if ("0".equals(result.ret)) {
                            ContactGoodPregBean parseJsonData = ContactGoodPregBean.paseJsonData(result.data);
                            // Rows are replaced only when parsing gives a non-empty list.
                            // Otherwise the previous rows stay in listItem and the empty overlay
                            // is shown over them.
                            if (parseJsonData != null && parseJsonData.list != null && parseJsonData.list.size() > 0) {
                                listItem.clear();
                                listItem.addAll(parseJsonData.list);
                                // today_count reaches the adapter apart from the row list, before
                                // the notify that redraws both.
                                contactGoodPregAdapter.setCount(parseJsonData.today_count);
                                contactGoodPregAdapter.notifyDataSetChanged();
                                // Marks the layout as having no more data, in line with the single
                                // fixed page.
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                screenToReload.setVisibility(View.VISIBLE);
                                screenToReload.setloadEmpty();
                            }
                        } else {
                            screenToReload.setVisibility(View.VISIBLE);
                            screenToReload.setloadEmpty();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed request shows the same empty state as a non-zero ret or an
                        // empty list.
                        screenToReload.setVisibility(View.VISIBLE);
                        screenToReload.setloadEmpty();
                    }
                });
    }
}
