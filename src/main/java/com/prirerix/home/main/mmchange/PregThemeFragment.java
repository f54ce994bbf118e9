/*
 * Shows one top-level item's content in a vertical RecyclerView and sends a page-view record each
 * time its view is created. The static factory packs the item and an origin code into the
 * arguments bundle. onCreateView inflates the layout and builds the adapter only on the first
 * call, keeping both in fields so later calls reuse them; every call then hands the item to the
 * adapter and sends the record. Both steps read the same arguments and return quietly when the
 * bundle or the item is missing.
 */
package com.prirerix.home.main.mmchange;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.lanravo.utils.ToolCollecteData;

public class PregThemeFragment extends BaseFragment {
    private View root;
    private PregThemeAdapter adapter;


    /**
     * Both values travel in the arguments bundle, so they are restored with the fragment and read
     * back under the same "data" and "from" keys.
     */
    public static PregThemeFragment getInstance(PregThemeBean.TopLevelItemBean data, int from) {
        PregThemeFragment pregThemeFragment = new PregThemeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        bundle.putInt("from", from);
        pregThemeFragment.setArguments(bundle);
        return pregThemeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // root outlives the view, so a later onCreateView skips inflation and reuses the old tree
        // and adapter, while renderData and collectPv still run again.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_theme_baike_list, container, false);
            RecyclerView rvDataList = (RecyclerView) root.findViewById(R.id.rv_data_list);
            adapter = new PregThemeAdapter();
            rvDataList.setAdapter(adapter);
            rvDataList.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false));
        }
        renderData();

        collectPv();

        return root;
    }

    private void collectPv() {
        if (getContext() == null) {
            return;
        }
        if (getArguments() == null) {
            return;
        }
        Bundle bundle = getArguments();
        PregThemeBean.TopLevelItemBean data = bundle.getParcelable("data");
        if (data == null) {
            return;
        }
        // Falls back to -1 when the key is absent.
        int from = bundle.getInt("from", -1);

        // An empty week becomes a single space so the pipe-separated record keeps five fields:
        // from 2 and week "12" give "2|12| | | ".
        String week = TextUtils.isEmpty(data.week) ? " " : data.week;
        String param = from + "|" + week + "| | | ";
        ToolCollecteData.collectStringData(getContext(), "21636", param);
    }

    private void renderData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        PregThemeBean.TopLevelItemBean data = bundle.getParcelable("data");
        if (data == null) {
            return;
        }
        // adapter is never null here because onCreateView creates it before calling this method.
        adapter.setData(data);
    }

}
