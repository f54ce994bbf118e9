/*
 * Loads the saved drafts from DraftTableDao and shows them in a ListView through DraftListAdapter,
 * or shows the ClickScreenToReload empty state when there are none. onCreateView loads the list
 * once. onResume reloads it on every later resume, so changes made in an editor show up when the
 * user returns. The fragment is also the adapter's empty-list listener, so deleting the last row
 * switches to the empty state. onPause closes any open delete popup.
 */
package com.lanravo.draft;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.db.DraftTableDao;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.model.TopicPublishModelNew;

import java.util.ArrayList;

public class DraftListFragment extends LmbBaseFragment implements DraftListAdapter.OnListEmptyListener {
    private DraftListAdapter mAdapter;
    private ListView mListView;
    private ClickScreenToReload clickScreenToReload;
    /**
     * Stays false until the first onResume has run, so that resume skips the reload that
     * onCreateView just did.
     */
    private boolean isNotFristIn = false;

    public static DraftListFragment newInstance() {
        Bundle args = new Bundle();
        DraftListFragment fragment = new DraftListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.draft_list, container, false);
        initViews(view);
        setListData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isNotFristIn) {
            setListData();
        }
        this.isNotFristIn = true;
    }

    protected void initViews(View inflate) {
        this.mListView = (ListView) inflate.findViewById(R.id.listview);
        this.clickScreenToReload = (ClickScreenToReload) inflate.findViewById(R.id.clickToReload);
        // The reload button just runs the query again; setShowButtonGone then hides that button,
        // both here and in the empty state.
        this.clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            public void OnReloadClick(View view) {
                DraftListFragment.this.setListData();
            }
        });
        this.clickScreenToReload.setShowButtonGone();
    }

    public static ArrayList<TopicPublishModelNew> getDataFromDraftTb(Context context) {
        ArrayList draftList = DraftTableDao.getInstance().getDraftList(context);
        return draftList;
    }

    /**
     * Only a non-null empty list leads to the empty view. A null result still creates the adapter,
     * which then reports zero rows. Later reloads reuse the existing adapter through
     * changeAllDataList, and that method ignores null.
     */
    private void setListData() {
        ArrayList dataFromDraftTb = getDataFromDraftTb(getActivity());
        if (dataFromDraftTb == null || dataFromDraftTb.size() != 0) {
            if (this.mAdapter == null) {
                this.mAdapter = new DraftListAdapter(getActivity(), dataFromDraftTb, this);
                this.mListView.setAdapter(this.mAdapter);
                return;
            }
            this.mAdapter.changeAllDataList(dataFromDraftTb);
            return;
        }
        setEmptyView();
    }

    public void setEmptyView() {
        this.clickScreenToReload.setloadEmpty();
        this.clickScreenToReload.setVisibility(View.VISIBLE);
        this.mListView.setVisibility(View.GONE);
        this.clickScreenToReload.setShowButtonGone();
    }

    public static int getDraftCount(Context context) {
        return DraftTableDao.getInstance().getDraftListCount(context);
    }

    /**
     * Called by the adapter after the last draft has been deleted.
     */
    public void onListEmpty() {
        setEmptyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mAdapter != null) {
            this.mAdapter.dismissPopupwindow();
        }
    }
}
