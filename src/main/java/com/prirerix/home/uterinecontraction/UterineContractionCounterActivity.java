/*
 * An Android screen for timing uterine contractions, storing each timing on the server and listing
 * the records under a header item. getData loads the header and records into mItemObj, the list
 * shared with the adapter. The adapter calls start(), end() and delRecord() back into this class,
 * and those drive the timer and the addData/delData requests; each request rebuilds or edits
 * mItemObj and notifies the adapter. While a contraction runs, TimerHandler posts message 1 once
 * per second, advancing the static recLen and writing the elapsed time into the header via
 * tipsTime. A pending message 1 is treated as "recording in progress" when the user tries to
 * leave, and scrolling fades the title bar in according to an estimated scroll distance.
 */
package com.prirerix.home.uterinecontraction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.uterinecontraction.adapter.UterineContractionCounterAdapter;
import com.prirerix.home.uterinecontraction.bean.UterinecontractionBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.TitleHeaderBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UterineContractionCounterActivity extends BaseActivity implements View.OnClickListener, UterineContractionCounterAdapter.UterineLmp {

    private TitleHeaderBar tbTitle;

    private RecyclerView mRecyclerView;

    /**
     * Maps an adapter position to the height and top last measured for the view at that position
     * while it was first visible; getScrollY sums these to estimate how far the list has scrolled.
     */
    private SparseArray recordSp = new SparseArray(0);

    LinearLayoutManager layoutManager;

    private UterineContractionCounterAdapter mAdapter;

    private int mCurrentFirstVisibleItem = 0;

    /**
     * Shared with the adapter: whenever it is non-empty, index 0 is cast to UterineHeaderBean by
     * tipsTime and delData, and the remaining entries are TodayRecordListBean records.
     */
    private List<Object> mItemObj = new ArrayList<>();

    /**
     * Both are seconds since the epoch; zero means no contraction is being timed.
     */
    private long mStartTime = 0, mEndTime = 0;

    //上次开始时间
    private long mLastStartTime = 0;
    //最近一次成功记录的开始时间
    private long mLatelyTime = 0;

    /**
     * Header texts from the first load, written back into the header whenever a timing is
     * discarded.
     */
    private String defaultGreetings, defaultDays;

    //记录 秒
    private static long recLen = 0;

    private TimerHandler mTimerHandler;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
     */
    public static void startUterineContractionCounterActivity(Context mContext) {
        Intent intent = new Intent(mContext, UterineContractionCounterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uterine_contraction_counter_activity);
        initView();
        // Runs after initView because initView shows the loading dialog that getData dismisses and
        // creates the adapter bound to mItemObj, which getData fills.
        getData();
    }

    private void initView() {
        ToolCollecteData.collectStringData(this,"21530");
        showLoadingDialog();
        mTimerHandler = new TimerHandler(this);
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tbTitle.setDividerVisibility(View.GONE);
        tbTitle.setTitleBgColor(getResources().getColor(R.color.bar_bg_color));
        // The title background starts fully transparent; scrollTitleBgAlpha raises its alpha as
        // the list scrolls.
        tbTitle.getBackground().mutate().setAlpha(0);
        tbTitle.setTitle("记宫缩");
        tbTitle.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A queued message 1 means a contraction is being timed, so the user must confirm
                // before the screen closes.
                if(mTimerHandler.hasMessages(1)){
                    exitDialogTips();
                } else {
                    finish();
                }
            }
        });

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new UterineContractionCounterAdapter(this, this, mItemObj);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollTitleBgAlpha(recyclerView);
            }
        });
    }

    private void getData() {
        // On ret "0", appends the header and then the records to mItemObj, saves the header texts
        // as defaults and takes the first record's start_time as mLastStartTime for the interval
        // check in start(). Any other ret shows a toast and closes the screen; a network error
        // only dismisses the dialog and leaves the list empty.
        OkGo.get(BaseDefine.host + "/preg/quickening/greetingrecord").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                if ("0".equals(result.ret)) {
                    UterinecontractionBean uterinebean = UterinecontractionBean.paseJsonData((JSONObject) result.data);
                    if (uterinebean != null) {
                        if (uterinebean.headerBean != null) {
                            defaultGreetings = uterinebean.headerBean.greetings;
                            defaultDays = uterinebean.headerBean.days;
                            mItemObj.add(uterinebean.headerBean);
                        }
                        if (uterinebean.list != null && uterinebean.list.size() > 0) {
                            mItemObj.addAll(uterinebean.list);
                            // A start_time that Long.valueOf cannot parse throws; the exception is
                            // swallowed and mLastStartTime keeps its previous value.
                            try {
                                UterinecontractionBean.TodayRecordListBean tbean = uterinebean.list.get(0);
                                mLastStartTime = Long.valueOf(tbean.start_time);
                            } catch (Exception e) {
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(UterineContractionCounterActivity.this, "数据异常", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                dismissLoadingDialog();
            }
        });
    }

    private void addData(String start_time, String end_time) {
        // Sends the start and end seconds as strings. On success the whole list is replaced by the
        // server's header and records, and the first record's start_time is stored in both
        // mLatelyTime and mLastStartTime; mLatelyTime being above zero is what onDestroy checks
        // later.
        GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + "/preg/quickening/addgreetingrecord").params("start_time", start_time)
                .params("end_time", end_time);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                if ("0".equals(result.ret)) {
                    UterinecontractionBean uterinebean = UterinecontractionBean.paseJsonData((JSONObject) result.data);
                    if (uterinebean != null) {
                        mItemObj.clear();
                        if (uterinebean.headerBean != null) {
                            mItemObj.add(uterinebean.headerBean);
                        }
                        if (uterinebean.list != null && uterinebean.list.size() > 0) {
                            mItemObj.addAll(uterinebean.list);
                            try {
                                UterinecontractionBean.TodayRecordListBean tbean = uterinebean.list.get(0);
                                mLatelyTime = Long.valueOf(tbean.start_time);
                                mLastStartTime = Long.valueOf(tbean.start_time);
                            } catch (Exception e) {
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(UterineContractionCounterActivity.this, "记录失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Toast.makeText(UterineContractionCounterActivity.this, "记录失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void delData(String id) {
        // Deletes by record id, sent as "gid". What happens next depends on whether the server
        // still returns records.
        GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + "/preg/quickening/delgreeting").params("gid", id);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                if ("0".equals(result.ret)) {
                    UterinecontractionBean uterinebean = UterinecontractionBean.paseJsonData((JSONObject) result.data);
                    if (uterinebean != null) {
                        if (mItemObj.size() > 0) {
                            if (uterinebean.list != null && uterinebean.list.size() > 0) {
                                // With records remaining, the existing header object is kept so
                                // that its greetings and days texts (which may show a running
                                // timer) survive; only avg is copied, set to null when the reply
                                // has none.
                                UterinecontractionBean.UterineHeaderBean hbean = (UterinecontractionBean.UterineHeaderBean) mItemObj.get(0);
                                mItemObj.clear();
                                hbean.avg = uterinebean.headerBean != null && uterinebean.headerBean.avg != null ? uterinebean.headerBean.avg : null;
                                // The partial "Avg" update is issued before the list is rebuilt;
                                // notifyDataSetChanged below then refreshes every row.
                                mAdapter.notifyItemChanged(0, "Avg");
                                mItemObj.add(hbean);
                                mItemObj.addAll(uterinebean.list);
                                try {
                                    UterinecontractionBean.TodayRecordListBean tbean = uterinebean.list.get(0);
                                    mLastStartTime = Long.valueOf(tbean.start_time);
                                } catch (Exception e) {
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // With no records returned, only the first local record whose id
                                // equals the deleted id is removed. mLastStartTime is then reset
                                // to 0 so the next start() shows the default tip instead of an
                                // interval warning.
                                int num = mItemObj.size();
                                for (int i = 0; i < num; i++) {
                                    Object object = mItemObj.get(i);
                                    if (object instanceof UterinecontractionBean.TodayRecordListBean) {
                                        UterinecontractionBean.TodayRecordListBean tbean = (UterinecontractionBean.TodayRecordListBean) object;
                                        String start_time = tbean.id;
                                        if (start_time.equals(id)) {
                                            mItemObj.remove(i);
                                            mAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                                mLastStartTime = 0;
                            }
                        }
                    }
                } else {
                    Toast.makeText(UterineContractionCounterActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Toast.makeText(UterineContractionCounterActivity.this, "删除失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 滚动事件改变标题背景
     *
     * @param recyclerView
     */
    private void scrollTitleBgAlpha(RecyclerView recyclerView) {
        // Measures the first visible child at its adapter position; entries persist, so positions
        // scrolled past keep their last measured height.
        mCurrentFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        View firstView = recyclerView.getChildAt(0);
        if (null != firstView) {
            ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);
            if (null == itemRecord) {
                itemRecord = new ItemRecord();
            }
            itemRecord.height = firstView.getHeight();
            itemRecord.top = firstView.getTop();
            recordSp.append(mCurrentFirstVisibleItem, itemRecord);
        }
        // Example: position 0 measured at 400 px high, and position 1 now first visible with top
        // -50, gives 400 - (-50) = 450, so the bar becomes opaque with dark text. With position 0
        // first visible and top -100, scrollY is 100, so the background alpha is 100 and the text
        // alpha is 100/255 ≈ 0.39.
        int scrollY = getScrollY();
        if (scrollY >= 0 && scrollY < 255) {
            tbTitle.getBackground().mutate().setAlpha(scrollY);
            tbTitle.setLeftImage(R.drawable.back);
            tbTitle.getTitleTextView().setAlpha((float) scrollY / 255);
            tbTitle.getTitleTextView().setTextColor(Color.WHITE);
        } else if (scrollY > 255) {
            tbTitle.setLeftImage(R.drawable.button_back_hig);
            tbTitle.getBackground().mutate().setAlpha(255);
            tbTitle.getTitleTextView().setAlpha((float) 1);
            tbTitle.getTitleTextView().setTextColor(0xff222222);
        }
    }

    @Override
    public void start() {
        mStartTime = System.currentTimeMillis() / 1000;
        if (mLastStartTime > 0) {
            boolean flag = mStartTime - mLastStartTime <= 600;
            String text = "宫缩是临产征兆";
            if (flag) {
                if (mStartTime - mLastStartTime > 300 && mStartTime - mLastStartTime < 600) {
                    text = "间隔时间小于十分钟，需要注意哦";
                } else {
                    if (mStartTime - mLastStartTime < 300)
                        text = "间隔时间小于5分钟，可能是临产征兆哦";
                    else {
                        text = "";
                    }
                }
            }
            if(!TextUtils.isEmpty(text)){
                tipsTime("00:00",text);
            }
        } else {
            tipsTime("00:00", "宫缩是临产征兆");
        }
        mLastStartTime = mStartTime;
        startTimer();
    }

    @Override
    public void end() {
        mTimerHandler.removeMessages(1);
        mEndTime = System.currentTimeMillis() / 1000;
        if (mEndTime - mStartTime < 5) {
            showDialogTips("宫缩时间过短，系统已自动清除此次数据");
            if (mAdapter != null) {
                tipsTime(defaultGreetings, defaultDays);
            }
        } else {
            addData(mStartTime + "", mEndTime + "");
        }
        mStartTime = 0;
        mEndTime = 0;
        recLen = 0;
    }

    /**
     * 设置时间
     *
     * @param greetings
     * @param days
     */
    private void tipsTime(String greetings, String days) {
        // The header's greetings field displays the elapsed time and its days field displays the
        // tip. An empty argument leaves the matching field unchanged, which is how ticks with no
        // tip keep the text set by start(). The "Time" payload asks the adapter for a partial
        // rebind of row 0.
        if (mItemObj.size() > 0 && mAdapter != null) {
            UterinecontractionBean.UterineHeaderBean headerBean = (UterinecontractionBean.UterineHeaderBean) mItemObj.get(0);
            if (!TextUtils.isEmpty(greetings))
                headerBean.greetings = greetings;
            if (!TextUtils.isEmpty(days))
                headerBean.days = days;
            mAdapter.notifyItemChanged(0, "Time");
        }
    }

    @Override
    public void delRecord(String start_time) {
        delData(start_time);
    }

    @Override
    protected void onDestroy() {
        // recLen is static and outlives the instance, so it is cleared here, and every queued
        // handler message is dropped to stop ticking. The uterine window flag is set only when
        // bbType is "2", the fetus is at 37 weeks or more, and addData succeeded during this
        // visit; any failure, such as a non-numeric week count, is swallowed.
        super.onDestroy();
        recLen = 0;
        mTimerHandler.removeCallbacksAndMessages(null);
        try {
            String bbType = AppManagerWrapper.getInstance().getAppManger().getBBType(this);
            int fetusWeeks = Integer.valueOf(CommonCache.fetusWeeks);
            if ("2".equals(bbType) && fetusWeeks >= 37 && mLatelyTime > 0) {
                AppManagerWrapper.getInstance().getAppManger().setUterineWindowState(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * RecyclerView  滚动的总距离
     *
     * @return
     */
    private int getScrollY() {
        // Adds up the recorded heights of all positions above the first visible one, counting 0
        // for positions never measured, then subtracts the first visible view's top, which is
        // negative once it has been partly scrolled off.
        int height = 0;
        for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
            ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
            if (null != itemRecord) {
                height = height + itemRecord.height;
            }
        }
        ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);
        if (null == itemRecord) {
            itemRecord = new ItemRecord();
        }
        return height - itemRecord.top;
    }

    /**
     * Holds one measurement per adapter position in recordSp.
     */
    private class ItemRecord {
        int height = 0;
        int top = 0;
    }

    /**
     * Formats seconds as zero-padded minutes:seconds, where h holds whole minutes and m the
     * remaining seconds. For example, 125 gives h=2 and m=5, so the result is "02:05". 45 gives
     * "00:45", 7 gives "00:07", and 0 or any negative value gives "00:00".
     */
    private String convertLen(long len) {
        StringBuffer sb = new StringBuffer();
        if(len <= 0)
            return sb.append("00").append(":").append("00").toString();
        if (len >= 60) {
            int h = (int) (len / 60);
            int m = (int) (len % 60);
            if (h < 10 && m < 10) {
                sb.append("0").append(h).append(":0").append(m);
            } else if (h >= 10 && m >= 10) {
                sb.append(h).append(":").append(m);
            } else if (h < 10 && m >= 10) {
                sb.append("0").append(h).append(":").append(m);
            } else if (h >= 10 && m < 10) {
                sb.append(h).append(":0").append(m);
            }
        } else if (len < 10) {
            sb.append("00").append(":0").append(len);
        } else {
            sb.append("00").append(":").append(len);
        }
        return sb.toString();
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // Sent without delay so the first tick shows 00:00 at once; each later tick reschedules
        // itself.
        Message msg = mTimerHandler.obtainMessage(1);
        mTimerHandler.sendMessage(msg);
    }

    /**
     * Static, and holds only a weak reference, so queued messages do not keep a closed activity
     * alive. Each message 1 displays recLen and then increments it, so the display trails the
     * counter by one: the first tick shows 00:00 and leaves recLen at 1. When recLen reaches 300
     * (about five minutes), the timing is stopped and cleared without being sent to the server.
     */
    public static class TimerHandler extends Handler {
        final WeakReference<UterineContractionCounterActivity> mWeakReference;

        TimerHandler(UterineContractionCounterActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UterineContractionCounterActivity activity = mWeakReference.get();
            if (msg.what == 1 && activity != null) {
                if (recLen >= 300) {
                    if(activity.mAdapter != null){
                        // Tells the adapter that timing has stopped, since end() will not be
                        // called for this contraction.
                        activity.mAdapter.setStart(false);
                        activity.tipsTime(activity.defaultGreetings, activity.defaultDays);
                    }
                    activity.showDialogTips("宫缩时间过长，系统已自动停止并清除此次数据");
                    activity.mTimerHandler.removeMessages(1);
                    activity.mStartTime = 0;
                    activity.mEndTime = 0;
                    recLen = 0;
                    return;
                }
                String time = activity.convertLen(recLen);
                recLen++;
                // The one-minute warning appears from the tick where recLen passes 60. Before that
                // the empty text leaves the header's tip as start() set it.
                String text = recLen > 60 ? "宫缩时间大于1分钟，需要注意哦" : "";
                activity.tipsTime(time, text);
                // Reschedules through the activity's handler, which is this same handler instance,
                // keeping the one-second loop alive until end(), the five-minute limit or
                // onDestroy removes it.
                Message message = activity.mTimerHandler.obtainMessage(1);
                sendMessageDelayed(message, 1000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title bar's back icon: a running timing requires confirmation.
        if(mTimerHandler.hasMessages(1)){
            exitDialogTips();
        } else {
            super.onBackPressed();
        }
    }

    private void exitDialogTips() {
        // Confirming only finishes the screen. onDestroy then drops the timer, and the contraction
        // in progress is never sent to the server.
        ToolWidget.showPregConfirmDialog(this, "离开后正在记录的数据会丢失，是否确定离开？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, true);
    }

    private void showDialogTips(String tips) {
        // A single-button notice used for the too-short and too-long timing messages.
        new AlertDialog.Builder(this).setTitle("提示").setMessage(tips).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

}
