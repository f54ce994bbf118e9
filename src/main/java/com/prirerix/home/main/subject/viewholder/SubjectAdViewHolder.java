/*
 * Binds an advert row of a subject page. Each row holds its own horizontal list of adverts, and
 * the RecyclerView in the recycled row gets an AdAdapter and click handler only on its first bind.
 * The subject id and handler captured then stay with that view for later binds. Every bind after
 * that only replaces the adapter's data. A tap on an advert opens its target and records one or
 * two events.
 */
package com.prirerix.home.main.subject.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.subject.adapter.AdAdapter;
import com.prirerix.home.main.subject.entities.SubjectBean;
import com.prirerix.home.utils.PregToolsJump;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

public class SubjectAdViewHolder {
    public static void bindData(BaseViewHolder holder, final SubjectBean.AdItem item, final String subjectId) {
        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        // A missing adapter marks a freshly inflated row, so the setup below runs once for each
        // view and not once for each bind.
        if (recyclerView.getAdapter() == null) {
            AdAdapter adAdapter = new AdAdapter();
            adAdapter.setSubjectId(subjectId);
            recyclerView.setAdapter(adAdapter);
            // Turns off nested scrolling so that the outer list, not this inner one, takes the
            // scroll gestures.
            recyclerView.setNestedScrollingEnabled(false);

            adAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SubjectBean.AdItem.DataBean dataBean = ((AdAdapter) adapter).getItem(position);
                    // getItem can give null for a position outside the data, and the guard then
                    // skips both the jump and the events.
                    if (dataBean != null) {
                        // typeid arrives as a string and is turned into the int type that
                        // PregToolsJump.jump expects.
                        PregToolsJump.jump(view.getContext(), ToolOthers.inParseInt(dataBean.typeid), dataBean.url, "", dataBean.babyInfo, dataBean.miniappid, "", dataBean.name, 1);
                        ToolCollecteData.collectStringData(view.getContext(), "10292", "1|" + dataBean.pid + "|" + dataBean.ad_id + "| | ");
                        // The subject-tagged event is sent only when the subject id captured at
                        // setup is neither null nor empty.
                        if (!TextUtils.isEmpty(subjectId)) {
                            ToolCollecteData.collectStringData(view.getContext(), "21780", subjectId + "| |" + dataBean.id + "| | ");
                        }
                    }
                }
            });
        }
        // The cast expects that no adapter other than the AdAdapter set above was ever attached to
        // this view.
        AdAdapter adapter = (AdAdapter) recyclerView.getAdapter();
        adapter.setNewData(item.data);
    }
}
