/*
 * Shows a hospital's course albums in a pull-to-refresh list that loads one page at a time. The
 * hospital id arrives as an intent extra, and each getData call asks DataController for the
 * current page. The inner callback turns each result into a fresh adapter on page 1, appended rows
 * on later pages, or a full-screen loading, empty or failure state. The page counter is shared by
 * the load-more listener, the reload button, onResume and the callback, which reads it to tell a
 * first load from a follow-up.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

public class HospitalCourseListActivity extends BaseActivity {

    ClickScreenToReload clickScreenToReload;
    LMBPullToRefreshListView plvCourseList;
    CourseListAdapter courseListAdapter;
    DataController dataController;
    CourseListDataCallback courseListDataCallback;

    /**
     * One-based page number. The callback reads this field when the response arrives, not the page
     * that was requested.
     */
    int page = 1;
    boolean isLoading = true;
    /**
     * 是否第一次加载
     */
    private boolean isFirst = true;

    private String hospitalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hospital_course_list_layout);

        initView();
        initEvent();

        // Read after initView and initEvent, so the listeners exist before the id and controller
        // are set; the null check in getData covers that gap.
        hospitalId = getIntent().getStringExtra("hospitalId");
        dataController = new DataController(this);
        courseListDataCallback = new CourseListDataCallback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads from page 1, which makes the callback replace the
        // adapter instead of appending to it.
        page = 1;
        getData();
    }

    private void initView() {
        getTitleHeaderBar().setTitle("全部专辑");
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        clickScreenToReload = getClickToReload();

        plvCourseList = (LMBPullToRefreshListView) findViewById(R.id.plv_course_list);
    }

    private void initEvent() {
        plvCourseList.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {
                page++;
                getData();
            }
        });

        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                page = 1;
                getData();
            }
        });
    }

    /**
     * Skipped while dataController is still null, before onCreate has created it.
     */
    private void getData() {
        if (dataController != null) {
            dataController.getCourseList(hospitalId, page, courseListDataCallback);
        }
    }

    class CourseListDataCallback implements DataController.DataCallBack<CourseListDataBean>{

        @Override
        public void onStart() {
            // 第一次加载
            if (isFirst) {
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();
                isFirst = false;
            }
        }

        @Override
        public void onSuccess(CourseListDataBean bean) {
            // Only a non-empty spec_list counts as data; a null bean or a null or empty list falls
            // to the else branch.
            if (bean != null && bean.spec_list != null && !bean.spec_list.isEmpty()){
                clickScreenToReload.setVisibility(View.GONE);

                if (1 == page){
                    courseListAdapter = new CourseListAdapter(HospitalCourseListActivity.this, bean.spec_list);
                    plvCourseList.setAdapter(courseListAdapter);
                } else {
                    courseListAdapter.addMore(bean.spec_list);
                    courseListAdapter.notifyDataSetChanged();
                }

                isLoading = false;
                // An is_last_page of 1 ends load-more and shows the server's footer, or a fixed
                // text when the footer is empty.
                if (1 == bean.is_last_page) {
                    if (!StringUtils.isEmpty(bean.footer)) {
                        plvCourseList.setNoMoreText(bean.footer);
                    } else {
                        plvCourseList.setNoMoreText("木有更多了哟 >_<");
                    }
                    plvCourseList.setOnLoadingMoreCompelete(true);
                } else {
                    plvCourseList.setOnLoadingMoreCompelete(false);
                }
            } else {
                // An empty later page just ends load-more and keeps the rows already shown; an
                // empty first page shows the empty state.
                if (page > 1){
                    plvCourseList.setOnLoadingMoreCompelete(true);
                } else {
                    clickScreenToReload.setloadEmpty();
                }
            }
        }

        @Override
        public void onFail(String message) {
            // Rolls the counter back so the next load-more asks for the same page again. For
            // example, a failed page 3 sets page to 2, and the next scroll requests 3 again.
            if (page > 1){
                page--;
                plvCourseList.setOnLoadingMoreCompelete(false, true);
            } else {
                clickScreenToReload.setloadfail();
            }
        }
    }

    /**
     * Starts the activity with the hospital id under the "hospitalId" extra that onCreate reads.
     */
    public static void startActivity(Context context, String hospitalId) {
        Intent intent = new Intent(context, HospitalCourseListActivity.class);
        intent.putExtra("hospitalId", hospitalId);
        context.startActivity(intent);
    }
}
