/*
 * Shows one week's task list: a ListView whose header holds a prize-progress card and an ad
 * banner, and whose rows group sub-tasks by task type. getFragment stores week and is_born, and
 * onCreateView then builds the header and starts both the task request and the banner setup. When
 * the task response parses, taskList is refilled, setLotteryItem fills the header progress and the
 * adapter is attached. Opening a non-course sub-task starts a detail screen with REQ_KEY; a
 * returned "taskId" marks that sub-task finished and raises the header count in place.
 * weeklyTaskBean and taskList are the state shared by the adapter, getNotice and that update path.
 */
package com.prirerix.home.main.weeklytask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.IAppManager;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;
import com.lanravo.widget.ScrollableHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 任务列表
 */
public class NewWeeklyTaskListFragment extends Fragment implements ScrollableHelper.ScrollableContainer {


    /**
     * Request code used when opening a task detail; onActivityResult ignores results with any
     * other code.
     */
    private static final int REQ_KEY = 10000;
    private AdvPagerView mAdvPager;
    private View headView;
    private WeeklyTaskBean weeklyTaskBean;
    /**
     * week and is_born are set only through getFragment and are sent as query parameters, so they
     * must be assigned before onCreateView runs getData.
     */
    private int week;
    private int is_born;
    private ListView lvTaskList;
    /**
     * The same list instance is held by TaskAdapter, so it is cleared and refilled in place and
     * the adapter sees new data without being rebuilt.
     */
    public List<WeeklyTaskBean.TaskListBean> taskList = new ArrayList<>();
    private TaskAdapter taskAdapter;
    private View rootView;
    private Context context;
    /**
     * Mirrors setUserVisibleHint; the banner's exposure events are logged only while this is true.
     */
    private boolean isUserVisible = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public int getIs_born() {
        return is_born;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_new_weekly_task_list, null);
        lvTaskList = (ListView) rootView.findViewById(R.id.lv_task_list);
        // The adapter gets the shared list now but is attached only after the first successful
        // response, so until then the list shows just the header.
        taskAdapter = new TaskAdapter(getContext(), taskList);
        headView = View.inflate(getContext(), R.layout.new_weekly_task_list_header_item, null);
        // The header is added before any adapter is set, because ListView on older platform
        // versions rejects addHeaderView after setAdapter.
        lvTaskList.addHeaderView(headView);
        // getData returns at once and fills the list later; setADBanner must run after headView is
        // inflated, since both it and setLotteryItem look up views inside the header.
        getData(getContext());
        setADBanner();
        return rootView;
    }

    /**
     * Factory that fixes which week and is_born value a new fragment will request.
     */
    public static NewWeeklyTaskListFragment getFragment(int week, int is_born) {
        NewWeeklyTaskListFragment fragment = new NewWeeklyTaskListFragment();
        fragment.week = week;
        fragment.is_born = is_born;
        return fragment;
    }

    /**
     * Only onSuccess is overridden. A null result wrapper, null data, or a parsed bean without
     * task_list leaves the current list and header unchanged.
     */
    private void getData(final Context context) {
        GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + "/preg/task/new_index")
                .params("week", week)
                .params("is_born", is_born + "");
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult obj = ToolOthers.getJsonResult(s, JSONObject.class);
                if (obj != null) {
                    if (obj.data == null) {
                        return;
                    }
                    JSONObject jsonResult = (JSONObject) obj.data;
                    weeklyTaskBean = WeeklyTaskBean.paseJsonData(jsonResult);

                    if (weeklyTaskBean != null && weeklyTaskBean.task_list != null) {
                        // Lets the hosting activity refresh its own info once data for this week
                        // has arrived; other hosts are skipped.
                        if (context instanceof NewWeeklyTaskActivity) {
                            ((NewWeeklyTaskActivity) context).setBabyChangeInfo();
                        }
                        // Replacing instead of appending keeps a repeated request from duplicating
                        // task groups.
                        taskList.clear();
                        taskList.addAll(weeklyTaskBean.task_list);
                        taskAdapter.notifyDataSetChanged();
                        // 抽奖信息
                        setLotteryItem(context, weeklyTaskBean.task_progress);

                        // Attaching after the data is in place means the first attach shows filled
                        // rows; later responses reattach the same adapter.
                        lvTaskList.setAdapter(taskAdapter);
                    }
                }
            }
        });
    }

    /**
     * Returns the notice from the last successful response, or null before any response has been
     * parsed.
     */
    public String getNotice() {
        if (weeklyTaskBean != null) return weeklyTaskBean.notice;
        return null;
    }

    /**
     * Fills the header card and returns early when there is no progress data or no header. The
     * title uses the finished text only when task_finished equals task_total exactly: 8 of 8 shows
     * tips_finished, while 7 of 8 shows tips_unfinished.
     */
    private void setLotteryItem(final Context context, final WeeklyTaskBean.TaskProgressBean taskProgressBean) {
        if (taskProgressBean == null) return;
        if (headView == null) return;
        TextView tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        final TextView tvBtnName = (TextView) headView.findViewById(R.id.tv_btn_name);
        TaskProgressBar tpbLottery = (TaskProgressBar) headView.findViewById(R.id.tpb_lottery);
        tvBtnName.setText(taskProgressBean.take_prize_btn);
        if (taskProgressBean.task_total == taskProgressBean.task_finished) {
            // 已完成的文案
            tvTitle.setText(taskProgressBean.tips_finished);
        } else {
            tvTitle.setText(taskProgressBean.tips_unfinished);
        }

        // The listener is replaced on each call, so a click uses the take_prize_url of the latest
        // progress bean, then logs event "21549".
        tvBtnName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(context, taskProgressBean.take_prize_url);
                ToolCollecteData.collectStringData(getContext(), "21549");
            }
        });

        // Any progress value is accepted here; TaskProgressBar clamps progress to the total when
        // it draws.
        tpbLottery.setTotalNum(taskProgressBean.task_total);
        tpbLottery.setProgressNum(taskProgressBean.task_finished);



    }

    /**
     * The banner container stays hidden until the pager reports an ad shown, so no empty block
     * appears when no ad comes back.
     */
    private void setADBanner() {
        if (headView == null) return;
        mAdvPager = (AdvPagerView) headView.findViewById(R.id.banner_rl);
        final FrameLayout rl_dav_layout = (FrameLayout) headView.findViewById(R.id.rl_dav_layout);
        rl_dav_layout.setVisibility(View.GONE);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // These parameters go to the ad endpoint together with the URL passed to setUrl below.
        params.put("mvc", "1");
        params.put("pid", "329");
        // Height keeps a 220:726 ratio to the width, which is the screen width minus 34dp; a
        // 1080px screen at density 3 gives 1080 - 102 = 978 and height 978 * 220 / 726 = 296 after
        // integer division.
        int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(34);
        mAdvPager.getLayoutParams().height = width * 220 / 726;
        mAdvPager.setDotAlign(2);
        mAdvPager.setAdListener(new AdvPagerView.AdListener() {
            @Override
            public void onExposure(int index, Banner banner) {
                // Exposures reported while this page is not visible to the user are dropped;
                // clicks below are logged whatever the visibility.
                if (isUserVisible) {
                    ToolCollecteData.collectStringData(getContext(), "21550", banner.id + "| | | | ");
                }
            }

            @Override
            public void onClick(int index, Banner banner) {
                ToolCollecteData.collectStringData(getContext(), "21551", banner.id + "| | | | ");
            }
        });
        mAdvPager.setUrl(BaseDefine.host + "/ad-lmb/adshow", params);
        mAdvPager.setOnAdShowListener(new AdvPagerView.OnAdShowListener() {
            @Override
            public void onAdShow() {
                rl_dav_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Lets the owner release the pager; it does nothing if the banner was never set up.
     */
    public void recycle() {
        if (mAdvPager != null) {
            mAdvPager.recycle();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
    }

    /**
     * One row per task group; each bind rebuilds the row's sub-task views. The constructor builds
     * a card and a button background for each task_type from 1 to 3 once, and all rows share them.
     */
    private class TaskAdapter extends BaseAdapter {
        private List<WeeklyTaskBean.TaskListBean> data;
        private LayoutInflater layoutInflater;
        private Drawable bbBg;
        private Drawable courseBtnBbBg;
        private Drawable mmBg;
        private Drawable courseBtnMmBg;
        private Drawable hsBg;
        private Drawable courseBtnHsBg;

        private TaskAdapter(Context context, @Nullable List<WeeklyTaskBean.TaskListBean> data) {
            this.data = data;
            layoutInflater = LayoutInflater.from(context);

            bbBg = ToolSource.getBorder(0, LocalDisplay.dp2px(7), 0, Color.parseColor("#FFFEEE"), 0, 0);
            courseBtnBbBg = ToolSource.getBorder(0, LocalDisplay.dp2px(360), 0, Color.parseColor("#FFCB80"), 0, 0);
            mmBg = ToolSource.getBorder(0, LocalDisplay.dp2px(7), 0, Color.parseColor("#FFF5F5"), 0, 0);
            courseBtnMmBg = ToolSource.getBorder(0, LocalDisplay.dp2px(360), 0, Color.parseColor("#FFC1C1"), 0, 0);
            hsBg = ToolSource.getBorder(0, LocalDisplay.dp2px(7), 0, Color.parseColor("#F4F7FF"), 0, 0);
            courseBtnHsBg = ToolSource.getBorder(0, LocalDisplay.dp2px(360), 0, Color.parseColor("#BFD0FF"), 0, 0);
        }

        @Override
        public int getCount() {
            // A null list gives zero rows; getItem and getView have no such guard and expect a
            // position inside the list.
            return (data == null) ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.new_weekly_task_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // ListView passes positions that exclude the header, so position indexes data
            // directly.
            final WeeklyTaskBean.TaskListBean item = data.get(position);
            ImageLoaderNew.loadStringRes(holder.ivTypeIcon, item.icon);
            holder.tvTypeTitle.setText(item.name);

            // 具体的任务列表
            if (item.list != null) {
                // A recycled row still holds the previous group's sub-task views, so they are
                // removed before the new ones are added.
                holder.llTasks.removeAllViews();
                for (int i = 0; i < item.list.size(); ++i) {
                    final WeeklyTaskBean.TaskListBean.ListBean listBean = item.list.get(i);
                    // Inflating with the parent but without attaching gives the view the
                    // LinearLayout's layout params; it is added explicitly at the end of the loop.
                    View taskView = LayoutInflater.from(getContext()).inflate(R.layout.new_weekly_task_list_sub_item, holder.llTasks, false);
                    TextView tvTitle = (TextView) taskView.findViewById(R.id.tv_title);
                    TextView tvTag = (TextView) taskView.findViewById(R.id.tv_tag);
                    ImageView ivStateIcon = (ImageView) taskView.findViewById(R.id.iv_state_icon);
                    TextView tvCourseBtn = (TextView) taskView.findViewById(R.id.tv_course_btn);

                    tvTitle.setText(listBean.title);
                    tvTag.setText(listBean.keywords);

                    // 不同的类型
                    if (item.task_type == 1) {
                        // 妈妈任务
                        taskView.setBackgroundDrawable(mmBg);
                        tvCourseBtn.setBackgroundDrawable(courseBtnMmBg);
                        // finished equal to 1 picks the done icon for this type; any other value
                        // picks the pending icon.
                        if (listBean.finished == 1) {
                            ivStateIcon.setImageResource(R.drawable.pp_5200_mzrw_redywc_icon);
                        } else {
                            ivStateIcon.setImageResource(R.drawable.pp_5200_mzrw_redxq_icon);
                        }
                    } else if (item.task_type == 2) {
                        // 胎宝任务
                        taskView.setBackgroundDrawable(bbBg);
                        tvCourseBtn.setBackgroundDrawable(courseBtnBbBg);
                        if (listBean.finished == 1) {
                            ivStateIcon.setImageResource(R.drawable.pp_5200_mzrw_yeywc_icon);
                        } else {
                            ivStateIcon.setImageResource(R.drawable.pp_5200_mzrw_yexq_icon);
                        }
                    } else if (item.task_type == 3) {
                        // Any task_type outside 1 to 3 gets no background or icon change and keeps
                        // the layout defaults.
                        taskView.setBackgroundDrawable(hsBg);
                        tvCourseBtn.setBackgroundDrawable(courseBtnHsBg);
                        if (listBean.finished == 1) {
                            ivStateIcon.setImageResource(R.drawable.pp_5200_mzrw_buywc_icon);
                        } else {
                            ivStateIcon.setImageResource(R.drawable.pp_5200_mzrw_budxq_icon);
                        }
                    }

                    // Course sub-tasks (type 4) swap the state icon for a button. Event "21571" is
                    // logged on every bind, so a row scrolled back into view logs again; the data
                    // carries course_id when res_type is 0 and single_course_id otherwise.
                    if (listBean.type == 4) {
                        // 微课列表里的任务
                        ivStateIcon.setVisibility(View.GONE);
                        tvCourseBtn.setVisibility(View.VISIBLE);
                        tvCourseBtn.setText(listBean.preview_btn_text);
                        if (listBean.res_type == 0) {
                            ToolCollecteData.collectStringData(getContext(), "21571", "26|1|" + listBean.course_id + "| |" + listBean.course_vip_status);
                        } else {
                            ToolCollecteData.collectStringData(getContext(), "21571", "26|2|" + listBean.single_course_id + "| |" + listBean.course_vip_status);
                        }
                    } else {
                        ivStateIcon.setVisibility(View.VISIBLE);
                        tvCourseBtn.setVisibility(View.GONE);
                    }

                    // Course sub-tasks open the course screen chosen by res_type (0 details, 1
                    // video, 2 audio) and log "21643", and a res_type outside 0 to 2 opens nothing
                    // but is still logged. Other sub-tasks open the detail screen with REQ_KEY,
                    // pass is_ad as a string, and log "21552" with the group's task_type.
                    taskView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listBean.type == 4) {
                                // 微课列表里的任务
                                IAppManager wrapper = AppManagerWrapper.getInstance().getAppManger();

                                Context context = v.getContext();
                                if (listBean.res_type == 0) {
                                    wrapper.startCourseDetailsActivity(context, listBean.course_id, 0);
                                } else if (listBean.res_type == 1) {
                                    wrapper.startCourseVideoPlayMemberActivity(context, listBean.course_id,
                                            listBean.single_course_id, false, 0, 0);
                                } else if (listBean.res_type == 2) {
                                    wrapper.startCourseMusicMemberActivity(context, listBean.course_id,
                                            listBean.single_course_id, false, 0f, 0);
                                }

                                if (listBean.res_type == 0) {
                                    ToolCollecteData.collectStringData(getContext(), "21643", "26|1|" + listBean.course_id + "| |" + listBean.course_vip_status);
                                } else {
                                    ToolCollecteData.collectStringData(getContext(), "21643", "26|2|" + listBean.single_course_id + "| |" + listBean.course_vip_status);
                                }
                            } else {
                                NewWeeklyTaskDetailActivity.startActivityForResult(getContext(), listBean.id, listBean.is_ad + "", REQ_KEY);
                                ToolCollecteData.collectStringData(getContext(), "21552", item.task_type + "| | | | ");
                            }
                        }
                    });
                    holder.llTasks.addView(taskView);

                }
            }


            return convertView;
        }

        /**
         * Caches the three group-level views so recycled rows skip the lookups.
         */
        class ViewHolder {
            ImageView ivTypeIcon;
            TextView tvTypeTitle;
            LinearLayout llTasks;

            public ViewHolder(View view) {
                ivTypeIcon = (ImageView) view.findViewById(R.id.iv_type_icon);
                tvTypeTitle = (TextView) view.findViewById(R.id.tv_type_title);
                llTasks = (LinearLayout) view.findViewById(R.id.ll_tasks);
            }
        }
    }

    /**
     * Scans groups in order, and only the first sub-task whose id matches is marked finished; the
     * header count is raised and the header and list are redrawn. For example 3 of 8 becomes 4 of
     * 8, and a step from 7 to 8 of 8 switches the title to the finished text. A null or empty id,
     * or no match, changes nothing.
     */
    private void updateTaskFinishedStatus(String taskId) {
        if (StringUtils.isEmpty(taskId)) return;
        if (taskList != null) {
            for (int i = 0; i < taskList.size(); ++i) {
                WeeklyTaskBean.TaskListBean taskListBean = taskList.get(i);
                boolean isBreak = false;
                if (taskListBean != null && taskListBean.list != null) {
                    for (int j = 0; j < taskListBean.list.size(); ++j) {
                        WeeklyTaskBean.TaskListBean.ListBean listBean = taskListBean.list.get(j);
                        if (taskId.equals(listBean.id)) {
                            listBean.finished = 1;
                            weeklyTaskBean.task_progress.task_finished++;
                            setLotteryItem(getContext(), weeklyTaskBean.task_progress);
                            taskAdapter.notifyDataSetChanged();
                            isBreak = true;
                            break;
                        }
                    }
                }
                // The inner break only leaves the sub-task loop; this flag stops the group loop
                // too.
                if (isBreak) return;
            }
        }
    }

    /**
     * Only REQ_KEY results that carry an intent are handled. resultCode is not checked, so any
     * returned "taskId" is treated as finished.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_KEY) {
            if (data != null) {
                String taskId = data.getStringExtra("taskId");
                updateTaskFinishedStatus(taskId);
            }
        }
    }

    /**
     * Exposes the task list as this container's scrollable view for ScrollableHelper.
     */
    @Override
    public View getScrollableView() {
        return lvTaskList;
    }
}
