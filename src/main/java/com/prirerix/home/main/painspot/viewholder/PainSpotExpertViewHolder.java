/*
 * Fills the expert section of the list, which has a header with an "all" link and two horizontal
 * rows. The first row is a question carousel that shows a subtitle, and the second is a list of
 * experts. bindData sets the header click, then calls setupQuestion and then setupExpert on the
 * same holder. Each row creates its adapter, item decoration and layout manager once per row view,
 * found by checking for a null adapter. The pull listeners and the data are replaced on every
 * bind, so their closures use the holder, item and knowledge id of the latest bind. Each row ends
 * in a PullToLeftViewGroup: a left pull flips a tip between two texts and arrows, and releasing
 * the pull opens a full list screen.
 */
package com.prirerix.home.main.painspot.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.painspot.adapter.ExpertAdapter;
import com.prirerix.home.main.painspot.adapter.QuestionAdapter;
import com.prirerix.home.main.painspot.entities.ExpertsBean;
import com.prirerix.home.main.painspot.entities.PainSpotBean;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.recyclerview.PullToLeftViewGroup;
import com.lanravo.base.view.snaphelper.GallerySnapHelper;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class PainSpotExpertViewHolder {
    public static void bindData(BaseViewHolder holder, PainSpotBean.ExpertItem item, final String knowledgeId) {
        // This final copy lets the anonymous click listener below read the item.
        final PainSpotBean.ExpertItem itemBean = item;
        holder.setText(R.id.tv_title, item.name);
        holder.getView(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                AppManagerWrapper.getInstance().getAppManger().startExpertQAMainAct(context, "8");
                ToolCollecteData.collectStringData(context, "21805", knowledgeId + "|3| | | ");

                // The office id sits at the end of a chain of nested fields, and any of them may
                // be null. Catching NullPointerException skips only this report when the chain
                // breaks. The screen start and the event above have already run by then.
                try {
                    AppManagerWrapper.getInstance().getAppManger().expertClick(context, "60", -1,
                            itemBean.data.experts.data.location_office_id);
                } catch (NullPointerException e){
                    // Do nothing
                }
            }
        });
        setupQuestion(holder, item, knowledgeId);
        setupExpert(holder, item, knowledgeId);
    }



    /**
     * Shows the question carousel and the subtitle only when the item has a non-empty diagnose
     * list, and otherwise hides both. The pull listeners are still attached in every case.
     */
    private static void setupQuestion(final BaseViewHolder holder, PainSpotBean.ExpertItem item, final String knowledgeId) {
        RecyclerView recyclerView = holder.getView(R.id.rv_list);
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = layoutParams.getViewAdapterPosition();
                    // The first card sits flush at the left. Each later card is moved 15dp to the
                    // left, so it overlaps the card before it.
                    if (0 == position) {
                        outRect.left = 0;
                    } else {
                        outRect.left = -LocalDisplay.dp2px(15);
                    }
                }
            });
            QuestionAdapter questionAdapter = new QuestionAdapter();
            questionAdapter.setKnowledgeId(knowledgeId);
            recyclerView.setAdapter(questionAdapter);
            recyclerView.setNestedScrollingEnabled(false);

            //默认居中效果
            GallerySnapHelper mPagerSnapHelper = new GallerySnapHelper();
            // This is inside the first-bind block, so each RecyclerView gets the snap helper
            // attached once.
            mPagerSnapHelper.attachToRecyclerView(recyclerView);
        }

        final PullToLeftViewGroup pullToLeftViewGroup = holder.getView(R.id.pull_to_left_view_group);
        // While the group is being pulled, the tip shows the release text and the right-pointing
        // arrow once i reaches i1 (for example, i = 40 and i1 = 40). Below that, it shows the
        // keep-swiping text and the plain arrow.
        pullToLeftViewGroup.setOnPullListener(new PullToLeftViewGroup.OnPullListener() {
            @Override
            public void onPulling(int i, int i1) {
                if (i >= i1) {
                    holder.setText(R.id.horizontal_more_tip_txt, "释放")
                            .setImageResource(R.id.horizontal_more_tip_img, R.drawable.pp_v5030_slide_more_right);
                } else {
                    holder.setText(R.id.horizontal_more_tip_txt, "继续左滑")
                            .setImageResource(R.id.horizontal_more_tip_img, R.drawable.pp_v5030_slide_more);
                }
            }
        });
        pullToLeftViewGroup.setOnReleaseToLoadListener(new PullToLeftViewGroup.OnReleaseToLoadListener() {
            @Override
            public void onReleaseFingerToUpload() {
                // The group is told the pull is complete before the question list screen opens.
                pullToLeftViewGroup.completeToUpload();
                AppManagerWrapper.getInstance().getAppManger().startQAListAct(pullToLeftViewGroup.getContext(), "");
                ToolCollecteData.collectStringData(pullToLeftViewGroup.getContext(), "21805", knowledgeId + "|2| | | ");
            }
        });

        // BaseViewHolder.setGone(id, true) makes the view visible and false sets it to GONE. So
        // this branch shows the carousel and the subtitle.
        if (item.data != null) {
            List<ExpertQAFeaturesBean> diagnose = item.data.diagnose;
            if (diagnose != null && !diagnose.isEmpty()) {
                ((QuestionAdapter) recyclerView.getAdapter()).setNewData(diagnose);
                holder.setText(R.id.tv_sub_title, item.data.title)
                        .setGone(R.id.pull_to_left_view_group, true)
                        .setGone(R.id.tv_sub_title, true);
                // Returning here skips the hide step below.
                return;
            }
        }

        // Reached when data is null, when diagnose is null, or when diagnose is empty. In every
        // one of these cases the carousel and the subtitle are hidden.
        holder.setGone(R.id.pull_to_left_view_group, false)
                .setGone(R.id.tv_sub_title, false);
    }

    /**
     * Builds the horizontal expert row and reports an exposure each time the section is bound.
     */
    public static void setupExpert(final BaseViewHolder holder, final PainSpotBean.ExpertItem itemBean, final String knowledgeId) {
        final View itemView = holder.itemView;
        AppManagerWrapper.getInstance().getAppManger().expertExposure(itemView.getContext(), "60", -1, "");
        RecyclerView rv_list_two = holder.getView(R.id.rv_list_two);
        if (rv_list_two.getAdapter() == null) {
            rv_list_two.setNestedScrollingEnabled(false);
            rv_list_two.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = layoutParams.getViewAdapterPosition();
                    // The first expert card is inset 5dp from the left. Each later card is shifted
                    // 10dp to the left so that the cards overlap.
                    if (0 == position) {
                        outRect.left = LocalDisplay.dp2px(5);
                    } else {
                        outRect.left = -LocalDisplay.dp2px(10);
                    }
                }
            });
            rv_list_two.setLayoutManager(new LinearLayoutManager(rv_list_two.getContext(), LinearLayoutManager.HORIZONTAL, false));
            ExpertAdapter expertAdapter = new ExpertAdapter();
            expertAdapter.setKnowledgeId(knowledgeId);
            // Fast-answer experts open their link in a web view and log code 1. All other experts
            // open the expert home page by uid and log code 2. A null item does nothing.
            expertAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ExpertsBean bean = (ExpertsBean) adapter.getItem(position);
                    if (bean != null) {
                        if (bean.isFastAnswer) {
                            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(view.getContext(), bean.link);
                            ToolCollecteData.collectStringData(view.getContext(), "21802", knowledgeId + "|1| | | ");
                        } else {
                            //跳转到专家首页
                            AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(view.getContext(), bean.expert_uid);
                            ToolCollecteData.collectStringData(view.getContext(), "21802", knowledgeId + "|2| | | ");
                        }
                    }
                }
            });
            rv_list_two.setAdapter(expertAdapter);
        }

        final PullToLeftViewGroup pullToLeftViewGroup = holder.getView(R.id.pull_to_left_view_group_two);
        pullToLeftViewGroup.setOnPullListener(new PullToLeftViewGroup.OnPullListener() {
            @Override
            public void onPulling(int i, int i1) {
                if (i >= i1) {
                    holder.setText(R.id.horizontal_more_tip_txt_two, "释放")
                            .setImageResource(R.id.horizontal_more_tip_img_two, R.drawable.pp_v5030_slide_more_right);
                } else {
                    holder.setText(R.id.horizontal_more_tip_txt_two, "继续左滑")
                            .setImageResource(R.id.horizontal_more_tip_img_two, R.drawable.pp_v5030_slide_more);
                }
            }
        });
        pullToLeftViewGroup.setOnReleaseToLoadListener(new PullToLeftViewGroup.OnReleaseToLoadListener() {
            @Override
            public void onReleaseFingerToUpload() {
                // Releasing the pull opens the expert list filtered by the item's office id.
                pullToLeftViewGroup.completeToUpload();
                AppManagerWrapper.getInstance().getAppManger().startExpertList(pullToLeftViewGroup.getContext(), 0,
                        itemBean.data.experts.data.location_office_id, "");
            }
        });

        // The adapter's list is replaced only when the item has a data block. The list comes from
        // getExpertsBeans.
        if (itemBean.data != null) {
            ((ExpertAdapter) rv_list_two.getAdapter()).setNewData(itemBean.data.getExpertsBeans());
        }
    }


}
