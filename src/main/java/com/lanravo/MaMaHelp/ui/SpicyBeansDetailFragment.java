/*
 * Shows a paged, pull-to-refresh list of spicy-bean detail records. doBackgroundLoad fetches page
 * "1" through MallNetManager, and the base class hands that result to onCreateViewCompletely. That
 * method seeds the adapter with the first page and binds lazy loading, which fetches further pages
 * through the LoadCallback. When the first load returns null, onResultIsNull fills the page with a
 * styled empty-state message instead of a list.
 */
package com.lanravo.MaMaHelp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.handmark.pulltorefresh.library.GenericRefreshAdapter;
import com.handmark.pulltorefresh.library.ListViewRefreshAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanravo.MaMaHelp.BaseLoadFragment;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.ui.dataholder.SpicyBeansDetailDataHolder;
import com.lanravo.mallLib.MaMaHelp.domain.SpicyBeansDetail;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpicyBeansDetailFragment extends BaseLoadFragment {
    private PullToRefreshListView listView;
    private ListViewRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast relies on doBackgroundLoad returning the list from loadSpicyBeansDetail; the
        // base class only calls this method with a non-null result.
        ArrayList<SpicyBeansDetail> details = (ArrayList<SpicyBeansDetail>) result;
        View view = inflater.inflate(R.layout.layout_spicybeans_detail, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // onLoad runs for each page the adapter requests. Each fetched record becomes one data
        // holder, and a null or empty response yields an empty list. The list is returned as the
        // single element of the result array.
        mAdapter = new ListViewRefreshAdapter(getActivity(), new GenericRefreshAdapter.LoadCallback() {
            @Override
            protected Object[] onLoad(int pageNum, int pageSize) throws Exception {
                // The page number is sent as a string, matching the "1" used for the initial load.
                ArrayList<SpicyBeansDetail> details = MallNetManager.loadSpicyBeansDetail(SpicyBeansDetailFragment.this.getActivity(), String.valueOf(pageNum));
                List<SpicyBeansDetailDataHolder> dataHolders = new ArrayList<SpicyBeansDetailDataHolder>();
                if (details != null && !details.isEmpty()) {
                    for (SpicyBeansDetail detail : details) {
                        SpicyBeansDetailDataHolder holder = new SpicyBeansDetailDataHolder(detail, null);
                        dataHolders.add(holder);
                    }
                }
                return new Object[]{dataHolders};
            }

            @Override
            protected void onLoadSuccessed(int loadcount) {
            }

            @Override
            protected void onHadRefreshed() {
            }

            @Override
            protected void onLoadFailure() {
            }

            @Override
            protected void onNotMore() {
            }
        });
        // The first page already fetched by the base class is turned into holders here, so the
        // list shows without a second request.
        List<DataHolder> dataHolders = new ArrayList<DataHolder>();
        for (SpicyBeansDetail detail : details) {
            SpicyBeansDetailDataHolder holder = new SpicyBeansDetailDataHolder(detail, null);
            dataHolders.add(holder);
        }
        mAdapter.addDataHolders(dataHolders);
        // Numbering starts at 1, the same page doBackgroundLoad already fetched.
        mAdapter.setFirstPage(1);
        mAdapter.bindLazyLoading(listView, 25);
        listView.setAdapter(mAdapter);
        // A first page shorter than the 25-item page size means there is nothing more to fetch, so
        // only pull-down refresh is allowed. For example, 12 records give PULL_FROM_START, while
        // 25 records also allow pulling from the end for page 2.
        if (dataHolders.size() < 25) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        SkinUtil.injectSkin(view);
        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable params) throws Exception {
        // A null return makes the base class call onResultIsNull; a thrown exception goes to the
        // base class's error display.
        return MallNetManager.loadSpicyBeansDetail(getActivity(), "1");
    }

    @Override
    protected void onResultIsNull(LinearLayout page) {
        View errorPage = LayoutInflater.from(getActivity()).inflate(R.layout.error_page, null);
        errorPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.addView(errorPage);
        errorPage.setVisibility(View.VISIBLE);
        ImageView error_page_iv = (ImageView) errorPage.findViewById(R.id.error_page_iv);
        ToolSource.setBackground(error_page_iv, SkinUtil.getdrawableByName("error_null_bg"));
        Button btn = (Button) errorPage.findViewById(R.id.show_btn);
        btn.setVisibility(View.GONE);
        TextView error_show_tv = (TextView) errorPage.findViewById(R.id.error_show_tv);
        SkinUtil.setTextColor(error_show_tv, "gray_2");
        error_show_tv.setText("暂无辣豆明细");
        error_show_tv.setVisibility(View.VISIBLE);
        errorPage.setBackgroundColor(SkinUtil.getColorByName( "page_backgroud"));
        SkinUtil.injectSkin(errorPage);
    }
}
