/*
 * Fills the knowledge section with a vertical list of content items and an "all knowledge" link.
 * The adapter and its two click listeners are created once per row view. The data is replaced on
 * every bind. An item click opens a screen chosen by the item's type and logs a click code. A
 * click on an item's tag opens a content aggregate page for that tag. Live items are routed
 * through clickExpertOnlineAction by live type and status.
 */
package com.prirerix.home.main.painspot.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.mmchange.ContentAggregateActivity;
import com.prirerix.home.main.painspot.adapter.KnowledgeAdapter;
import com.prirerix.home.main.painspot.entities.PainSpotBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.IAppManager;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.utils.ToolCollecteData;

public class PainSpotKnowledgeViewHolder {

    public static void bindData(BaseViewHolder holder, final String knowledgeId, final PainSpotBean.KnowledgeItem item) {
        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // The listeners below are attached only when the adapter is first created, which is once
        // per recycled row view.
        if (recyclerView.getAdapter() == null) {
            KnowledgeAdapter knowledgeAdapter = new KnowledgeAdapter();
            knowledgeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PainSpotBean.KnowledgeItem.DataBean dataBean = (PainSpotBean.KnowledgeItem.DataBean) adapter.getItem(position);
                    if (dataBean != null) {
                        // clickType is the code written into the event, and it differs from the
                        // type for the first two cases: type 1 logs 2, and type 2 logs 1. Types 3
                        // to 5 log their own number. Any other type opens nothing but still logs
                        // 0. For example, a type 2 item with id "v9" logs knowledgeId|1|v9| |.
                        int clickType = 0;
                        if (1 == dataBean.type) {
                            ExpertIntroductionAct.startActivity(view.getContext(), dataBean.id);
                            clickType = 2;
                        } else if (2 == dataBean.type) { //视频
                            AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(view.getContext(), dataBean.id, "", "");
                            clickType = 1;
                        } else if (3 == dataBean.type) { //专家直播
                            clickExpertOnlineAction(dataBean, view.getContext());
                            clickType = 3;
                        } else if (4 == dataBean.type) {
                            AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(view.getContext(), dataBean.id, -1);
                            clickType = 4;
                        } else if (5 == dataBean.type) { //课程专属
                            IAppManager appManager = AppManagerWrapper.getInstance().getAppManger();
                            // A res_type other than 1 or 2 opens no screen, but the click is still
                            // logged with code 5.
                            if (dataBean.res_type == 1) {
                                appManager.startCourseVideoPlayMemberActivity(view.getContext(), dataBean.course_id, dataBean.id, false, 0, -1);
                            } else if (dataBean.res_type == 2) {
                                appManager.startCourseMusicMemberActivity(view.getContext(), dataBean.course_id, dataBean.id, false, 0, -1);
                            }
                            clickType = 5;

                        }
                        ToolCollecteData.collectStringData(view.getContext(), "21793", knowledgeId + "|" + clickType + "|" + dataBean.id + "| | ");
                    }
                }
            });
            knowledgeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only clicks on the tag view are handled. Any other child click the adapter
                    // reports is ignored.
                    if (view.getId() == R.id.tv_tag) {
                        PainSpotBean.KnowledgeItem.DataBean dataBean = (PainSpotBean.KnowledgeItem.DataBean) adapter.getItem(position);
                        if (dataBean != null) {
                            //点击tag
                            ContentAggregateActivity.startContentAggregateActivity(view.getContext(), "", dataBean.tag.id);
                            ToolCollecteData.collectStringData(view.getContext(), "21794", knowledgeId + "|" + dataBean.tag.id + "| | | ");
                        }
                    }
                }
            });

            recyclerView.setAdapter(knowledgeAdapter);
            recyclerView.setNestedScrollingEnabled(false);
        }
        //全部板块
        holder.getView(R.id.tv_all_knowledge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startKnowledgeListActivity(v.getContext(), knowledgeId, "");
                ToolCollecteData.collectStringData(v.getContext(), "21805", knowledgeId + "|1| | | ");
            }
        });
        ((KnowledgeAdapter) recyclerView.getAdapter()).setNewData(item.data);
    }

    /**
     * Routes a live item by live_type. "1" opens the topic with 0. "2" picks by live_status: 2
     * opens the player, 0 opens playback, and 1 opens the topic with -1. Any other value opens
     * nothing. Calling equals on the literal means a null live_type just matches neither branch.
     */
    private static void clickExpertOnlineAction(PainSpotBean.KnowledgeItem.DataBean item, Context context){
        if ("1".equals(item.live_type)){
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, item.tid, 0);

        } else if ("2".equals(item.live_type)){
            if (2 == item.live_status) { //正在直播
                LiveMainActivity.startActivityPlayer(context, item.live_id, "");
            } else if (0 == item.live_status) { //回放
                LiveMainActivity.startActivityPlayback(context, item.live_id, "");
            } else if (1 == item.live_status) { //预告
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, item.tid, -1);

            }
        }
    }

}
