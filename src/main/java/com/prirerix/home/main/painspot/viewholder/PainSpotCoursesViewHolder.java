/*
 * Fills one courses section of the list with a title, a nested list of courses and an "all" link.
 * The nested RecyclerView gets its adapter and spacing only on the first bind of a row view. Later
 * binds of the same recycled view reuse that adapter and only swap in the new item's data. The
 * "all" click opens the course screen and records an event tagged with the current knowledge id.
 */
package com.prirerix.home.main.painspot.viewholder;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.painspot.adapter.CoursesAdapter;
import com.prirerix.home.main.painspot.entities.PainSpotBean;
import com.prirerix.home.main.study.PregCourseActivity;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

public class PainSpotCoursesViewHolder {
    public static void bindData(BaseViewHolder holder, PainSpotBean.CoursesItem item, final String knowledgeId) {
        holder.setText(R.id.tv_title, item.name);
        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        // A null adapter means this row view has not been set up yet. Skipping this block on later
        // binds stops a second decoration from being stacked on the list.
        if (recyclerView.getAdapter() == null){
            CoursesAdapter coursesAdapter = new CoursesAdapter();
            coursesAdapter.setmKnowledgeId(knowledgeId);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
                    int position = layoutParams.getViewAdapterPosition();
                    // The first course keeps its normal top. Every later course gets a top offset
                    // of -10dp, so it starts 10dp inside the one above it and the cards overlap.
                    if (0 == position){
                        outRect.top = LocalDisplay.dp2px(0);
                    }else {
                        outRect.top = - LocalDisplay.dp2px(10);
                    }
                }
            });
            recyclerView.setAdapter(coursesAdapter);
            recyclerView.setNestedScrollingEnabled(false);
        }

        ((CoursesAdapter)recyclerView.getAdapter()).setNewData(item.data);

        // The listener is set again on every bind so that the click logs the knowledge id of the
        // item now shown, not one from an earlier bind.
        holder.getView(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PregCourseActivity.startActivity(v.getContext(), "", "-1");
                ToolCollecteData.collectStringData(v.getContext(), "21805", knowledgeId + "|4| | | ");
            }
        });
    }
}
