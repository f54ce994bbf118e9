/*
 * Binds a knowledge row by giving the nested list a KnowledgeAdapter once per view and replacing
 * its data on each bind.
 */
package com.prirerix.home.main.subject.viewholder;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.subject.adapter.KnowledgeAdapter;
import com.prirerix.home.main.subject.entities.SubjectBean;

public class SubjectKnowledgeViewHolder {
    public static void bindData(BaseViewHolder holder, SubjectBean.KnowledgeItem item, String subjectId) {
        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        // setupRecyclerView must attach the adapter, because the cast below reads it back from the
        // view. The subject id set at this first bind stays with that view.
        if (recyclerView.getAdapter() == null) {
            KnowledgeAdapter adapter = new KnowledgeAdapter();
            recyclerView.setNestedScrollingEnabled(false);
            adapter.setupRecyclerView(recyclerView);
            adapter.setSubjectId(subjectId);
        }
        ((KnowledgeAdapter) recyclerView.getAdapter()).setNewData(item.data);
    }
}
