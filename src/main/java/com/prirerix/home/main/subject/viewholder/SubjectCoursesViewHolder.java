/*
 * Binds a courses row: a label, an "all courses" link and a nested list of courses. The link's
 * listener is attached again on every bind, so it always records the current subject id. The inner
 * CoursesAdapter is created once per view and only gets new data on later binds.
 */
package com.prirerix.home.main.subject.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.study.PregCourseActivity;
import com.prirerix.home.main.subject.adapter.CoursesAdapter;
import com.prirerix.home.main.subject.entities.SubjectBean;
import com.lanravo.utils.ToolCollecteData;

public class SubjectCoursesViewHolder {
    public static void bindData(BaseViewHolder holder, final SubjectBean.CoursesItem item, final String subjectId) {
        holder.setText(R.id.tv_label, item.name)
                .getView(R.id.tv_all_courses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the course screen and records the subject id with a pipe-separated
                // payload.
                PregCourseActivity.startActivity(view.getContext(), "", "-1");
                ToolCollecteData.collectStringData(view.getContext(), "21785", subjectId + "| | | | ");
            }
        });

        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        // The cast below reads the adapter back from the view, so setupRecycleView must be what
        // attaches it. The subject id passed here stays fixed for that view.
        if (recyclerView.getAdapter() == null) {
            CoursesAdapter adapter = new CoursesAdapter();
            adapter.setmSubjectId(subjectId);
            adapter.setupRecycleView(recyclerView);
        }
        CoursesAdapter adapter = (CoursesAdapter) recyclerView.getAdapter();
        adapter.setNewData(item.data);
    }
}
