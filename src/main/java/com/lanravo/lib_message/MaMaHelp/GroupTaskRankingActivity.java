/*
 * Shows a group task ranking screen: a list of top users under a header describing the task and
 * the current user's rank, a floating "my rank" bar and a check-in button. getData fetches either
 * the live or the history ranking, depending on the "from" extra, and posts the parsed bean to a
 * MutableLiveData. The observer registered in onCreate then refreshes the list, header, button and
 * float bar together. getData runs on every onResume and every 8 seconds from a Timer, and an
 * isRequesting flag drops calls while one is pending. Scrolling derives an offset from recorded
 * item sizes to fade in the title bar and shows the float bar once the header's rank row passes
 * above it.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_message.controller.GroupTaskDoCheckinController;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.GroupTaskRankingAdapter;
import com.lanravo.lib_message.domain.GroupTaskRankingBean;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;
import com.lanravo.widget.CustomDialog;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类描述： 小组任务打卡
 */
public class GroupTaskRankingActivity extends LmbBaseActivity {

    private SmartRefreshLayout slDataList;
    private RecyclerView rvDataList;
    private ConstraintLayout floatView;
    private TextView tvNumber;
    private ImageView ivFace;
    private TextView tvName;
    private TextView tvRanking;
    private TextView tvAction;
    private TitleHeaderBar tbTitle;
    private View vLine;
    private ClickScreenToReload clickScreenToReload;
    /**
     * Latest parsed ranking; postValue from the request callback hands it to the observer, which
     * LiveData only notifies while this activity is started.
     */
    private MutableLiveData<GroupTaskRankingBean> mutableLiveData = new MutableLiveData<>();

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter's
     * reference stays valid.
     */
    public List<GroupTaskRankingBean.TopUsersBean> topUsers = new ArrayList<>();
    private GroupTaskRankingAdapter groupTaskRankingAdapter;

    private ImageView ivIcon;
    private TextView tvTaskName;
    private TextView tvTaskDesc;
    private RoundAngleImageView ivTaskIcon;
    private ImageView ivMeFace;
    private TextView tvMeName;
    private TextView tvMeRanking;
    private ImageView ivHint;


    /**
     * Reused buffer for getLocationOnScreen; index 1 receives the rank row's screen y.
     */
    private int[] xy = new int[2];
    /**
     * Adapter position of the first visible item, written by onScrolled and read by getScrollY.
     */
    private int mCurrentFirstVisibleItem = 0;
    /**
     * Maps adapter position to the last seen height and top of that item when it was first
     * visible; positions never seen in that slot have no entry.
     */
    private SparseArray recordSp = new SparseArray<>(0);
    private LinearLayout llMeRanking;
    /**
     * Rule remarks from the last loaded ranking; null before the first load, in which case
     * showHintDialog returns without showing anything.
     */
    private List<String> hints;
    private TimerTask task;
    /**
     * Used by startUpdateTask; cancelled and cleared in onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Entry code from the launch intent: "1" for the my-group tab, "2" for a history date.
     */
    private String from;
    private String taskId;
    private String historyId;
    private String gid;


    /**
     * Must run after setContentView, since every lookup here searches the activity layout.
     */
    private void assignViews() {
        slDataList = (SmartRefreshLayout) findViewById(R.id.sl_data_list);
        rvDataList = (RecyclerView) findViewById(R.id.rv_data_list);
        tvAction = (TextView) findViewById(R.id.tv_action);
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        floatView = (ConstraintLayout) findViewById(R.id.float_view);
        // The float bar starts hidden; onScrolled shows it only after the header's rank row
        // scrolls under the title bar.
        floatView.setVisibility(View.GONE);

        tbTitle.setTitleBgColor(getResources().getColor(R.color.bar_bg_color));
        // mutate gives this bar its own drawable state, so alpha 0 makes only this title bar
        // transparent at the top of the list.
        tbTitle.getBackground().mutate().setAlpha(0);//设置透明度范围为0-255
        tbTitle.setDividerVisibility(View.GONE);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        ivFace = (ImageView) findViewById(R.id.iv_face);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvRanking = (TextView) findViewById(R.id.tv_ranking);
        vLine = (View) findViewById(R.id.v_line);

    }

    /**
     * These views live in the inflated list header rather than the activity layout, so they are
     * looked up on headerView.
     */
    private void initHeaderViews(View headerView) {
        ivIcon = (ImageView) headerView.findViewById(R.id.iv_icon);
        tvTaskName = (TextView) headerView.findViewById(R.id.tv_task_name);
        tvTaskDesc = (TextView) headerView.findViewById(R.id.tv_task_desc);
        ivTaskIcon = (RoundAngleImageView) headerView.findViewById(R.id.iv_task_icon);
        ivMeFace = (ImageView) headerView.findViewById(R.id.iv_me_face);
        tvMeName = (TextView) headerView.findViewById(R.id.tv_me_name);
        tvMeRanking = (TextView) headerView.findViewById(R.id.tv_me_ranking);
        ivHint = (ImageView) headerView.findViewById(R.id.iv_hint);
        llMeRanking = (LinearLayout) headerView.findViewById(R.id.ll_me_ranking);
    }

    /**
     * Builds a dialog with one text row and leading icon per hint; a null or empty list returns
     * early and no dialog appears.
     */
    private void showHintDialog(List<String> hints) {
        if (hints == null || hints.isEmpty()) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(this);
        View tagContentView = View.inflate(this,
                R.layout.group_task_ranking_hint_dialog, null);
        tagContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon hides the dialog that this call created.
                dialog.hide();
            }
        });
        LinearLayout llHintList = (LinearLayout) tagContentView.findViewById(R.id.ll_hint_list);

        // Clears any existing children of the container so it holds only the rows added below.
        llHintList.removeAllViews();
        for (int i = 0; i < hints.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(hints.get(i));
            textView.setTextSize(14);
            ToolSource.setDrawable2ltrb(this, textView, R.drawable.pp_5800_qlrwphb_tc_icon, 0, 0, 0);
            textView.setCompoundDrawablePadding(LocalDisplay.dp2px(7));
            textView.setPadding(0, LocalDisplay.dp2px(10), 0, LocalDisplay.dp2px(10));
            textView.setTextColor(getResources().getColor(R.color.gray_2));
            llHintList.addView(textView);
        }

        dialog.bindView(tagContentView);
        dialog.show();
    }

    /**
     * The first getData call runs 8 seconds after scheduling, then every 8 seconds; TimerTask.run
     * executes on the Timer's own thread, not the main thread.
     */
    private void startUpdateTask() {
        task = new TimerTask() {
            @Override
            public void run() {
                getData();
            }
        };
        timer.schedule(task, 8000, 8000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reload-view setup comes from the base activity and is done before the layout is set.
        setUnAutoShowReload();
        clickScreenToReload = getClickToReload();
        setContentView(R.layout.group_task_ranking_activity);
        assignViews();
        rvDataList.setLayoutManager(new LinearLayoutManager(this));
        groupTaskRankingAdapter = new GroupTaskRankingAdapter(topUsers);
        rvDataList.setAdapter(groupTaskRankingAdapter);
        slDataList.setEnableRefresh(false);
        slDataList.setEnableLoadMore(false);
        // Inflating with rvDataList as parent but attachToRoot false gives the header proper
        // layout params while leaving it to the adapter to add.
        View headerView = LayoutInflater.from(this).inflate(R.layout.group_task_list_header_layout, rvDataList, false);
        initHeaderViews(headerView);
        groupTaskRankingAdapter.addHeaderView(headerView);
        taskId = getIntent().getStringExtra("taskId");
        historyId = getIntent().getStringExtra("historyId");
        gid = getIntent().getStringExtra("gid");
        from = getIntent().getStringExtra("from");
        // Only a non-null bean with top_users updates the screen; a bean lacking top_users leaves
        // everything from the previous load in place.
        mutableLiveData.observe(this, new Observer<GroupTaskRankingBean>() {
            @Override
            public void onChanged(@Nullable GroupTaskRankingBean groupTaskRankingBean) {
                if (groupTaskRankingBean != null && groupTaskRankingBean.top_users != null) {
                    topUsers.clear();
                    topUsers.addAll(groupTaskRankingBean.top_users);
                    groupTaskRankingAdapter.notifyDataSetChanged();
                    setHeaderData(groupTaskRankingBean);
                    setBottomBtn(groupTaskRankingBean);
                    setFloatView(groupTaskRankingBean);
                }
            }
        });
        initEvent();
        // Entry from the my-group tab is recorded as an analytics event.
        if ("1".equals(from)) {
            //首页我的小组标签进入
            ToolCollecteData.collectStringData(this,
                    "21917");
        }

        // The loading state stays until the first response: onSuccess hides it and onError
        // switches it to the failure state.
        clickScreenToReload.setVisibility(View.VISIBLE);
        clickScreenToReload.setLoading();

        // Only periodic refreshes are scheduled here; the first load comes from onResume, which
        // follows onCreate.
        startUpdateTask();
        // History entries hide the check-in button; any other value of from shows it.
        if ("2".equals(from)) {
            //历史进入
            tvAction.setVisibility(View.GONE);
        } else {
            tvAction.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen returns to the foreground; if a timer request is still
        // pending, the isRequesting guard skips this one.
        getData();
    }

    private void setFloatView(GroupTaskRankingBean groupTaskRankingBean) {
        // Without a "me" entry the float bar keeps whatever values it already shows.
        if (groupTaskRankingBean.me == null) {
            return;
        }
        // position is turned into a String by concatenation; description is HTML and rendered with
        // Html.fromHtml.
        tvNumber.setText(groupTaskRankingBean.me.position + "");
        tvName.setText(groupTaskRankingBean.me.nick_name);
        tvName.getPaint().setFakeBoldText(true);
        ImageLoaderNew.loadStringRes(ivFace, groupTaskRankingBean.me.face, DefaultImageLoadConfig.optionsPicSmallCircle());
        tvRanking.setText(Html.fromHtml(groupTaskRankingBean.me.description));
    }

    private void initEvent() {
        rvDataList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The first visible position is saved so getScrollY knows which records lie above
                // the viewport.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                mCurrentFirstVisibleItem = firstVisibleItem;
                // Child index 0 is treated as the view of firstVisibleItem; its height and top,
                // which is negative once it is partly scrolled off, are stored under that
                // position.
                View firstVisiableChildView = recyclerView.getChildAt(0);
                if (firstVisiableChildView != null) {
                    int itemHeight = firstVisiableChildView.getHeight();
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(firstVisibleItem);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = itemHeight;
                    itemRecord.top = firstVisiableChildView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                }
                // Example: with the header at position 0 recorded as 600 px tall and position 1
                // first visible with top -50, scrollY is 600 + 50 = 650, so the bar is fully
                // opaque; with position 0 first visible at top -100, scrollY is 100, giving
                // background alpha 100 and title alpha of about 0.39.
                int scrollY = getScrollY();
                if (scrollY >= 0 && scrollY < 255) {
                    //设置透明度范围为0-255
                    tbTitle.getBackground().mutate().setAlpha(scrollY);
                    tbTitle.setLeftImage(R.drawable.back);
                    tbTitle.getTitleTextView().setAlpha(scrollY / 255f);
                    tbTitle.getTitleTextView().setTextColor(Color.WHITE);
                } else if (scrollY > 255) {
                    //有可能scrollY超过255
                    tbTitle.setLeftImage(R.drawable.button_back_hig);
                    tbTitle.getBackground().mutate().setAlpha(255);
                    tbTitle.getTitleTextView().setAlpha(1f);
                    tbTitle.getTitleTextView().setTextColor(0xff222222);
                }
                // The float bar appears once the rank row's screen y is above the title bar's
                // bottom edge, and hides again when it scrolls back down.
                llMeRanking.getLocationOnScreen(xy);
                Log.d("GroupTaskRankingActivit", "xy[1]:" + xy[1]);
                if (xy[1] < tbTitle.getBottom()) {
                    floatView.setVisibility(View.VISIBLE);
                    vLine.setVisibility(View.VISIBLE);
                } else {
                    floatView.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                }
            }
        });

        ivHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hints is read at click time, so the dialog uses the list from the most recent
                // load.
                showHintDialog(hints);
            }
        });

        tbTitle.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Adds up the recorded heights of all positions before the current first visible one, skipping
     * positions with no record, then subtracts that item's top to get the pixels scrolled.
     */
    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
            ItemRecord itemRecod = (ItemRecord) recordSp.get(i);
            if (itemRecod != null) {
                height += itemRecod.height;
            }
        }
        // An unrecorded current position counts with top 0.
        ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);
        if (itemRecord == null) {
            itemRecord = new ItemRecord();
        }
        return height - itemRecord.top;
    }

    /**
     * Size snapshot of one list item, keyed by position in recordSp.
     */
    private class ItemRecord {
        int height = 0;
        int top = 0;
    }

    /**
     * The listener is reattached on each refresh; a tap logs an event with taskId and hands the
     * check-in to the controller with gid and taskId.
     */
    private void setBottomBtn(@NonNull GroupTaskRankingBean groupTaskRankingBean) {
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolCollecteData.collectStringData(GroupTaskRankingActivity.this,
                        "21918", taskId + "| | | | ");
                GroupTaskDoCheckinController controller = new GroupTaskDoCheckinController();
                controller.groupTaskDoCheckin(GroupTaskRankingActivity.this, gid, taskId, null);
            }
        });
        // setOnClickListener above marks the view clickable, so the setClickable(false) calls
        // below must come after it. When checkin_btn is null, or task_status is outside 0 to 2,
        // the button stays clickable with its current text and style.
        if (groupTaskRankingBean.checkin_btn != null) {
            tvAction.setText(Html.fromHtml(groupTaskRankingBean.checkin_btn.small_btn_text));
            if (groupTaskRankingBean.checkin_btn.task_status == 0) {
                //未开始 红色描边 不可点击
                tvAction.setBackgroundResource(R.drawable.f76045_border_r360);
                tvAction.setTextColor(getResources().getColor(R.color.F76045));
                tvAction.setClickable(false);
            } else if (groupTaskRankingBean.checkin_btn.task_status == 1) {
                // While the task is running, checkin_status 0 gives a clickable filled button; any
                // other value gives the outlined, non-clickable style.
                if (groupTaskRankingBean.checkin_btn.checkin_status == 0) {
                    //进行中 可以打卡
                    tvAction.setClickable(true);
                    tvAction.setBackgroundResource(R.drawable.group_task_action_btn);
                    tvAction.setTextColor(getResources().getColor(R.color.gray_f));
                } else {
                    //  已打卡 红色描边
                    tvAction.setClickable(false);
                    tvAction.setBackgroundResource(R.drawable.f76045_border_r360);
                    tvAction.setTextColor(getResources().getColor(R.color.F76045));
                }
            } else if (groupTaskRankingBean.checkin_btn.task_status == 2) {
                //已结束 按钮置灰 不能点击
                tvAction.setClickable(false);
                tvAction.setTextColor(getResources().getColor(R.color.gray_9));
                tvAction.setBackgroundResource(R.drawable.common_gray_bg_shape);
            }

        }
    }

    /**
     * The ranking title goes to both the header and the title bar, whose text alpha onScrolled
     * controls. rule_remarks are stored for the hint dialog.
     */
    private void setHeaderData(GroupTaskRankingBean groupTaskRankingBean) {
        if (groupTaskRankingBean.ranking != null) {
            hints = groupTaskRankingBean.ranking.rule_remarks;
            tvTaskName.setText(groupTaskRankingBean.ranking.title);
            tbTitle.setTitle(groupTaskRankingBean.ranking.title);
            tvTaskDesc.setText(groupTaskRankingBean.ranking.subtitle);
            // An empty award picture hides the icon instead of loading nothing into it.
            if (StringUtils.isEmpty(groupTaskRankingBean.ranking.award_pic)) {
                ivTaskIcon.setVisibility(View.GONE);
            } else {
                ivTaskIcon.setVisibility(View.VISIBLE);
                ImageLoaderNew.loadStringRes(ivTaskIcon, groupTaskRankingBean.ranking.award_pic);
            }
        }
        // Fills the header's rank row with the same "me" data that setFloatView puts in the float
        // bar.
        if (groupTaskRankingBean.me != null) {
            ImageLoaderNew.loadStringRes(ivMeFace, groupTaskRankingBean.me.face, DefaultImageLoadConfig.optionsPicSmallCircle());
            tvMeName.setText(groupTaskRankingBean.me.nick_name);
            tvMeRanking.setText(Html.fromHtml(groupTaskRankingBean.me.description));
        }
    }

    /**
     * @param context   上下文
     * @param taskId    任务id
     * @param historyId 打卡历史id
     * @param gid       圈子id
     * @param from      入口 1:我的小组标签 | 2:历史日期进入
     */
    public static void startActivity(
            Context context,
            String taskId,
            String historyId,
            String gid,
            String from) {
        // Does nothing when context is null or taskId is empty; the other extras may be null.
        if (context != null && !StringUtils.isEmpty(taskId)) {
            Intent intent = new Intent(context, GroupTaskRankingActivity.class);
            intent.putExtra("taskId", taskId);
            intent.putExtra("historyId", historyId);
            intent.putExtra("gid", gid);
            intent.putExtra("from", from);
            context.startActivity(intent);
        }
    }

    /**
     * @param context   上下文
     * @param taskId    任务id
     * @param gid       圈子id
     * @param from      入口 1:我的小组标签 | 2:历史日期进入
     */
    public static void startActivity(
            Context context,
            String taskId,
            String gid,
            String from) {
        // Passes an empty historyId, which getData sends only when from is "2".
        startActivity(context, taskId, "", gid, from);
    }

    /**
     * Set before a request starts and cleared in onAfter, which runs after either onSuccess or
     * onError.
     */
    private boolean isRequesting = false;

    private void getData() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // from "2" selects the history endpoint and adds id=historyId; any other value uses the
        // live endpoint without an id.
        GetRequest getRequest = OkGo.get(BaseDefine.host + ("2".equals(from) ? "/group-task/rankingHistory"
                : "/group-task/rankingLive"));
        getRequest.params("mvc", "1");
        getRequest.params("gid", gid);
        if ("2".equals(from)) {
            getRequest.params("id", historyId);
        }
        getRequest.params("task_id", taskId);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The reload view is hidden on any successful HTTP response, even when ret is not
                // "0".
                clickScreenToReload.setVisibility(View.GONE);
                LmbRequestResult lmbRequestResult = GsonDealWith.parseLmbResult(s, JsonObject.class);
                // Only ret "0" with non-null data is posted; otherwise nothing reaches the
                // observer and the previous data stays on screen.
                if (null != lmbRequestResult && "0".equals(lmbRequestResult.ret) && null != lmbRequestResult.data) {
                    // data is turned back into a JSON string and parsed into the bean; postValue
                    // may be called from any thread and delivers on the main thread.
                    mutableLiveData.postValue(GsonDealWith.parseStringData(
                            ((JsonObject) lmbRequestResult.data).toString(),
                            GroupTaskRankingBean.class));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A failed request shows the reload view in its failure state, over any data
                // already shown.
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                isRequesting = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops all further scheduled getData runs, and the null check guards against a
        // second cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
