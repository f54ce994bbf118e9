/*
 * Binds an expert-live module row: a title, a fixed "more" link, and a horizontal snapping list
 * wrapped in a pull-left group whose release also opens the live page. The list's layout manager,
 * decoration, pull feedback, adapter and snap helper are set up only on the first bind of the
 * view. Every bind refreshes the data and the listeners that capture the current item. Both the
 * "more" link and the pull-release path log a code and then open ExpertLiveMainActivity with the
 * item's more.h5_url.
 */
package com.prirerix.home.questions.adapter.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.expert.ExpertLiveMainActivity;
import com.prirerix.home.questions.adapter.ExpertQAMainExpertLiveAdapter;
import com.prirerix.home.questions.entities.ExpertQAMainBean;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.recyclerview.PullToLeftViewGroup;
import com.lanravo.base.view.snaphelper.GallerySnapHelper;
import com.lanravo.utils.ToolCollecteData;

public class ExpertQAMainExpertLiveHolder {
    private View itemView;
    private TextView tvTitle;
    private TextView tvMore;
    private PullToLeftViewGroup pullViewGroup;
    private TextView horizontal_more_tip_txt;
    private ImageView horizontal_more_tip_img;
    private RecyclerView recyclerView;

    public ExpertQAMainExpertLiveHolder(BaseViewHolder holder) {
        itemView = holder.itemView;
        tvTitle = holder.getView(R.id.tv_title);
        tvMore = holder.getView(R.id.tv_more);
        pullViewGroup = holder.getView(R.id.refreshLayout);
        horizontal_more_tip_txt = pullViewGroup.findViewById(R.id.horizontal_more_tip_txt);
        horizontal_more_tip_img = pullViewGroup.findViewById(R.id.horizontal_more_tip_img);
        recyclerView = holder.getView(R.id.rv_list);
    }

    public void convertExpertLive(final ExpertQAMainBean.ExpertLiveItem itemBean) {
        final Context context = itemView.getContext();
        tvTitle.setText(itemBean.module_title);
        // The "more" click logs 21721, while the pull-release path below logs 21722.
        tvMore.setText("更多");
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(v.getContext(), "21721");
                ExpertLiveMainActivity.startActivity(v.getContext(), itemBean.more.h5_url);
            }
        });
        // The adapter is null only before the first bind, so this setup runs once per view.
        // Running it again would stack extra decorations and snap helpers on the list.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Gives the last item a 15dp right margin and every other item none. For
                    // example, with 5 items itemCount becomes 4, so only position 4 gets the
                    // margin. With no adapter, itemCount drops to -1 and every position gets the
                    // margin.
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                    int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
                    outRect.left = 0;
                    if (position >= (--itemCount)) {
                        outRect.right = LocalDisplay.dp2px(15);
                    } else {
                        outRect.right = 0;
                    }
                }
            });
            pullViewGroup.setOnPullListener(new PullToLeftViewGroup.OnPullListener() {
                @Override
                public void onPulling(int offset, int releaseOffset) {
                    // The tip text and arrow flip once the pull offset reaches the release
                    // threshold, and they switch back if the user pulls back under it.
                    if (offset >= releaseOffset) {
                        horizontal_more_tip_txt.setText("释放");
                        horizontal_more_tip_img.setImageResource(R.drawable.pp_v5030_slide_more_right);
                    } else {
                        horizontal_more_tip_txt.setText("继续左滑");
                        horizontal_more_tip_img.setImageResource(R.drawable.pp_v5030_slide_more);
                    }
                }
            });
            ExpertQAMainExpertLiveAdapter adapter = new ExpertQAMainExpertLiveAdapter();
            recyclerView.setAdapter(adapter);
            GallerySnapHelper snapHelper = new GallerySnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        }

        // Reassigned on every bind so that the release opens the current item's URL.
        // completeToUpload runs before the logging and navigation.
        pullViewGroup.setOnReleaseToLoadListener(new PullToLeftViewGroup.OnReleaseToLoadListener() {
            @Override
            public void onReleaseFingerToUpload() {
                pullViewGroup.completeToUpload();
                ToolCollecteData.collectStringData(itemView.getContext(), "21722");
                ExpertLiveMainActivity.startActivity(context, itemBean.more.h5_url);
            }
        });

        // The adapter here is the ExpertQAMainExpertLiveAdapter set in the first-bind block.
        ExpertQAMainExpertLiveAdapter adapter = (ExpertQAMainExpertLiveAdapter) recyclerView.getAdapter();
        adapter.setNewData(itemBean.list);
    }
}
