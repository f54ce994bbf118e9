/*
 * Shows the fetal-heart recordings stored on the device and lets the user play or delete them.
 * getData scans the local files on executorService and posts the result to MyRecordHandler, which
 * fills mList on the main thread. Tapping an item opens playback; a long press asks for
 * confirmation, then deleteFiles removes the item and its files. When the list is empty, the
 * reload view and the buy banner are shown, and getFetalHeartConfig supplies the banner's link.
 */
package com.prirerix.home.fetal.heart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.fetal.heart.adapter.FetalHeartHistoryListAdapter;
import com.prirerix.home.fetal.heart.bean.RecordListItem;
import com.prirerix.home.fetal.heart.bean.WaveFile;
import com.prirerix.home.fetal.heart.utils.FetalHeartDataFile;
import com.prirerix.home.fetal.heart.view.FetalTopBuyView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FetalHeartHistoryRecordActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rl_list;
    private List<RecordListItem> mList = new ArrayList<>();
    private FetalHeartHistoryListAdapter mAdapter;
    private ClickScreenToReload clickScreenToReload;
    private FetalHeartDataFile heartDataFile;
    private FetalTopBuyView ll_top_buy;

    public static void startFetalHeartHistoryRecordActivity(Context context) {
        Intent intent = new Intent(context, FetalHeartHistoryRecordActivity.class);
        // With REORDER_TO_FRONT an existing instance is brought forward instead of a new one being
        // created, so the refresh happens in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetal_heart_history_record_activity);
        initView();
        getData();
        getFetalHeartConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The list is rescanned each time the screen is reopened this way, so recordings saved
        // since it was last shown appear.
        setIntent(intent);
        getData();
    }

    /*
     * 获取胎心仪相关配置信息
     * */
    private void getFetalHeartConfig() {
        OkGo.post(BaseDefine.host + "/preg-fetalheart/getconfig")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        LmbRequestResult lmbResult = ToolOthers.getJsonResult(response, JSONObject.class);
                        // The buy link is set only when ret is "0" and data exists; otherwise the
                        // banner keeps its previous data.
                        if ("0".equals(lmbResult.ret) && lmbResult.data != null) {
                            String buy_url = ((JSONObject) lmbResult.data).optString("buy_url");
                            ll_top_buy.setData(buy_url);
                        }
                    }
                });
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        clickScreenToReload = findViewById(R.id.empty_view);
        getTitleHeaderBar().setTitle("监测记录");
        rl_list = findViewById(R.id.rl_list);
        ll_top_buy = findViewById(R.id.ll_top_buy);
        rl_list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FetalHeartHistoryListAdapter(this, mList);
        // Tap passes the file name and time to playback; long press only passes the file name on
        // for deletion.
        mAdapter.setItemInterface(new FetalHeartHistoryListAdapter.ItemInterface() {
            @Override
            public void onItemClick(String text, String time, String fName) {
                FetalHeartPlayRecord.startFetalHeartPlayRecord(FetalHeartHistoryRecordActivity.this, fName, time);
            }

            @Override
            public void onItemLongClick(String fName) {
                confirmDialogTips(fName);
            }
        });
        rl_list.setAdapter(mAdapter);
        // initView creates the handler and heartDataFile before onCreate calls getData, which uses
        // both.
        myRecordHandler = new MyRecordHandler(this);
        heartDataFile = new FetalHeartDataFile();
    }

    private MyRecordHandler myRecordHandler;

    private void getData() {
        // The file scan runs off the main thread; only the handler may touch the views and mList.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<RecordListItem> list = heartDataFile.scanLocalFiles();
                Message msg = myRecordHandler.obtainMessage();
                msg.what = 1;
                msg.obj = list;
                myRecordHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Static, with a weak reference, so pending messages do not keep a finished activity strongly
     * reachable.
     */
    private static class MyRecordHandler extends Handler {
        private WeakReference<FetalHeartHistoryRecordActivity> mAct;

        private MyRecordHandler(FetalHeartHistoryRecordActivity Aty) {
            mAct = new WeakReference<>(Aty);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 is the only message sent, from getData.
            if (msg.what == 1) {
                List<RecordListItem> list = (List<RecordListItem>) msg.obj;
                // Null and empty results are treated alike and show the empty view. A non-empty
                // result replaces mList's contents instead of appending to them.
                if (list != null && list.size() > 0) {
                    mAct.get().clickScreenToReload.setVisibility(View.GONE);
                    mAct.get().ll_top_buy.setVisibility(View.GONE);
                    mAct.get().mList.clear();
                    mAct.get().mList.addAll(list);
                    mAct.get().mAdapter.notifyDataSetChanged();

                } else {
                    mAct.get().clickScreenToReload.setVisibility(View.VISIBLE);
                    mAct.get().ll_top_buy.setVisibility(View.VISIBLE);
                    mAct.get().clickScreenToReload.setloadEmpty();
                }
            }
        }
    }

    public void deleteFiles(String fName) {
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            RecordListItem bean = mList.get(i);
            // Only the first item with a matching file name is removed.
            if (bean != null && bean.getfName().equals(fName)) {
                mList.remove(i);
                // The break is required: size was read before the loop, and removing an item
                // shifts the later ones down, so continuing could index past the end.
                break;
            }
        }
        // Files are deleted by name even if no list item matched.
        WaveFile.deleteFiles(fName);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Applies the same empty and non-empty view rules as MyRecordHandler, so a list emptied by
        // deletion looks like one that was empty when loaded.
        if (mList.size() == 0) {
            clickScreenToReload.setVisibility(View.VISIBLE);
            ll_top_buy.setVisibility(View.VISIBLE);
            clickScreenToReload.setloadEmpty();
        } else {
            clickScreenToReload.setVisibility(View.GONE);
            ll_top_buy.setVisibility(View.GONE);
        }

    }

    private void confirmDialogTips(final String fName) {
        // The "否" button does nothing and only the "是" button deletes.
        ToolWidget.showConfirmDialog(this, "确定删除宝宝的珍贵数据吗？", "否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, "是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFiles(fName);
            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
