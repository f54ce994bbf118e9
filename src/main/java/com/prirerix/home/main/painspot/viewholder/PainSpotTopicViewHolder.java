/*
 * Binds a topic card: a title, an all link and a topic list filled from bean.data. The all link's
 * click handler is set on every bind and reads bangId at click time. The list's adapter and item
 * handler are created once per view, then receive new data on each bind.
 */
package com.prirerix.home.main.painspot.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.painspot.adapter.TopicAdapter;
import com.prirerix.home.main.painspot.entities.PainSpotBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

public class PainSpotTopicViewHolder {

    public static void bindData(BaseViewHolder holder, final String bangId,
                                PainSpotBean.TopicItem bean, final String knowledgeId) {
        holder.setText(R.id.tv_title, bean.name)
                .getView(R.id.tv_all)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With an empty or "0" bangId, the main tab screen is started with extra
                        // index 1 and FLAG_ACTIVITY_CLEAR_TOP. Any other value opens the detail
                        // page for that bangId.
                        if (TextUtils.isEmpty(bangId) || "0".equals(bangId)) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("index", 1);
                            AppManagerWrapper.getInstance().getAppManger().startMainTab(v.getContext(), intent);
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(v.getContext(), bangId, "");
                        }
                        // The event is logged on both paths, with 5 in the field after
                        // knowledgeId.
                        ToolCollecteData.collectStringData(v.getContext(), "21805", knowledgeId + "|5| | | ");
                    }
                });

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        // The adapter is created only when the list has none, so the cast at the end of bindData
        // always finds a TopicAdapter.
        if (recyclerView.getAdapter() == null) {
            TopicAdapter topicAdapter = new TopicAdapter();
            recyclerView.setAdapter(topicAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PainSpotBean.TopicItem.DataBean item = (PainSpotBean.TopicItem.DataBean) adapter.getItem(position);
                    // Items whose nested data is null are ignored. Otherwise the topic detail
                    // opens with that data's id and the fixed value 124.
                    if (item != null && item.data != null) {
                        AppManagerWrapper.getInstance().getAppManger()
                                .startTopicDetail(view.getContext(), item.data.id, 124);
                    }
                }
            });
        }
        ((TopicAdapter) recyclerView.getAdapter()).setNewData(bean.data);
    }
}
