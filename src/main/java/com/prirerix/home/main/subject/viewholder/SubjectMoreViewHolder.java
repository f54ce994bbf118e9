/*
 * Binds a "more subjects" row as a grid with four columns. The RecyclerView in the row gets a
 * layout manager, a MoreSubjectAdapter and a click handler only on its first bind. Later binds
 * only replace the data, so the sourceNumber and knowledgeId captured at that first bind stay with
 * the view. A tap on a subject opens that subject's screen. It then records up to two events, one
 * for each context id that is neither null nor empty.
 */
package com.prirerix.home.main.subject.viewholder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.subject.adapter.MoreSubjectAdapter;
import com.prirerix.home.main.subject.entities.SubjectBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

public class SubjectMoreViewHolder {
    public static void bindData(BaseViewHolder holder, SubjectBean.MoreItem item, final String sourceNumber, final String knowledgeId) {
        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        if (recyclerView.getAdapter() == null) {
            recyclerView.setNestedScrollingEnabled(false);
            // Four columns per row, so eight subjects take two rows.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
            MoreSubjectAdapter moreSubjectAdapter = new MoreSubjectAdapter();
            moreSubjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SubjectBean.MoreItem.DataBean dataBean = ((MoreSubjectAdapter) adapter).getItem(position);
                    // A null item, such as one at a position outside the data, makes the tap do
                    // nothing.
                    if (dataBean != null) {
                        AppManagerWrapper.getInstance().getAppManger().startSubjectActivity(view.getContext(), dataBean.id, "");
                        // The two checks are independent, so a row given both ids records both
                        // events and a row given neither records none; for example, sourceNumber
                        // "s" and subject id "7" give "s|7| | | ".
                        if (!TextUtils.isEmpty(sourceNumber)) {
                            ToolCollecteData.collectStringData(view.getContext(), "21787", sourceNumber + "|" + dataBean.id + "| | | ");
                        }
                        if (!TextUtils.isEmpty(knowledgeId)) {
                            ToolCollecteData.collectStringData(view.getContext(), "21811", knowledgeId + "|" + dataBean.id + "| | | ");
                        }
                    }
                }
            });
            // The listener is set before the adapter is attached, so it is already in place for
            // the first taps.
            recyclerView.setAdapter(moreSubjectAdapter);
        }
        // The cast expects that only the MoreSubjectAdapter above was ever attached to this view.
        MoreSubjectAdapter adapter = (MoreSubjectAdapter) recyclerView.getAdapter();
        adapter.setNewData(item.data);
    }
}
