/*
 * Binds a titled card holding a horizontal knowledge list that can be pulled left to open the
 * subject page for subject_id. The pull hint's text and icon follow the pull offset, and a release
 * completes the pull and starts the subject activity. The list's adapter and its click handler are
 * created only when the list has none, and every bind passes bean.data to that adapter.
 */
package com.prirerix.home.main.painspot.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.painspot.adapter.MoreKnowledgeAdapter;
import com.prirerix.home.main.painspot.entities.PainSpotBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.recyclerview.PullToLeftViewGroup;
import com.lanravo.utils.ToolCollecteData;

public class PainSpotMoreKnowledgeViewHolder {

    public static void bindData(BaseViewHolder holder, String subject_id,
                                PainSpotBean.MoreKnowledgeItem bean, final String knowledgeId) {
        holder.setText(R.id.tv_title, bean.name);
        final PullToLeftViewGroup pullToLeftViewGroup =
                ((PullToLeftViewGroup) holder.getView(R.id.pull_to_left_view_group));
        pullToLeftViewGroup.setOnPullListener(new PullToLeftViewGroup.OnPullListener() {
            @Override
            public void onPulling(int offset, int tipValue) {
                // At or past tipValue, the hint shows the release text and the right-pointing
                // icon; below it, the keep-swiping text and the default icon.
                if (offset >= tipValue) {
                    holder.setText(R.id.horizontal_more_tip_txt, "释放")
                            .setImageResource(R.id.horizontal_more_tip_img,
                                    R.drawable.pp_v5030_slide_more_right);
                } else {
                    holder.setText(R.id.horizontal_more_tip_txt, "继续左滑")
                            .setImageResource(R.id.horizontal_more_tip_img,
                                    R.drawable.pp_v5030_slide_more);
                }
            }
        });
        pullToLeftViewGroup.setOnReleaseToLoadListener(new PullToLeftViewGroup.OnReleaseToLoadListener() {
            @Override
            public void onReleaseFingerToUpload() {
                pullToLeftViewGroup.completeToUpload();
                AppManagerWrapper.getInstance()
                        .getAppManger().startSubjectActivity(pullToLeftViewGroup.getContext(),
                        subject_id, "");
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        // Adapter setup happens once per view, and setupRecyclerView receives the list here. The
        // cast after this block relies on the list holding a MoreKnowledgeAdapter by then.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setNestedScrollingEnabled(false);
            MoreKnowledgeAdapter adapter = new MoreKnowledgeAdapter();
            adapter.setupRecyclerView(recyclerView);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PainSpotBean.MoreKnowledgeItem.DataBean item = (PainSpotBean.MoreKnowledgeItem.DataBean) adapter.getItem(position);
                    if (item != null) {
                        // Each item opens its own pain-spot page by know_id, with an empty second
                        // argument. The tracking string puts know_id in the field after
                        // knowledgeId.
                        AppManagerWrapper.getInstance().getAppManger().startPainSpotActivity(view.getContext(), item.know_id, "");
                        ToolCollecteData.collectStringData(view.getContext(), "21807", knowledgeId + "|" + item.know_id + "| | | ");
                    }
                }
            });
        }
        ((MoreKnowledgeAdapter) recyclerView.getAdapter()).setNewData(bean.data);
    }
}
