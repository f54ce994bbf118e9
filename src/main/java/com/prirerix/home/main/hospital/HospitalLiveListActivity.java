/*
 * Shows a paged, pull-to-refresh list of live broadcasts for one institution, whose id arrives as
 * the mch_id intent extra, and lets the user watch a live or replayed broadcast, open a topic, or
 * book and cancel a reminder. requestData fetches a page and HospitalLiveListInfo parses it. The
 * results are appended to liveInfos, a list the activity and LiveAdapter share by reference. The
 * page field holds the next page to ask for, so load-more continues from the last success while
 * refresh and reload restart at page 1. Booking calls change a row's item in place and then redraw
 * the list.
 */
package com.prirerix.home.main.hospital;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.lib_live.LiveMainListActivity;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class HospitalLiveListActivity extends LmbBaseActivity {

    private LMBPullToRefreshListView mList;
    private LiveAdapter liveAdapter;


    /**
     * The same list instance is handed to LiveAdapter, so clearing it here also empties the
     * adapter's data; only the adapter appends to it.
     */
    private List<HospitalInfo.LiveInfo> liveInfos = new ArrayList<>();
    /**
     * Next page number to request. It is 0 until the first successful load, then one past the last
     * page received, so after page 1 loads it is 2.
     */
    private int page;
    /**
     * Institution id read from the intent extra and sent as mch_id with every list request.
     */
    private String mch_id;



    /**
     * The extra key used here must match the one onCreate reads back.
     */
    public static void start(Activity mActivity,String mch_id) {
        Intent activity = new Intent(mActivity, HospitalLiveListActivity.class);
        activity.putExtra("mch_id",mch_id);
        mActivity.startActivity(activity);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_live_list);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        mch_id = getIntent().getStringExtra("mch_id");
        mList = (LMBPullToRefreshListView) findViewById(R.id.mlist);
        liveAdapter = new LiveAdapter(liveInfos);
        mList.setAdapter(liveAdapter);
        // Load-more asks for page, which already holds the page after the last one loaded.
        mList.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView absListView, int i) {
                requestData(page);
            }
        });
        // Pull-to-refresh restarts from page 1, so a successful response replaces all rows.
        mList.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(1);
            }
        });
        // The reload screen also restarts from page 1, after a failed request has shown it.
        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                requestData(1);
            }
        });
        requestData(1);
        // Logs a statistics event once each time the screen is created.
        ToolCollecteData.collectStringData(this,"21414");
    }

    /**
     * Fetches one page and merges it into the list. On ret "0" it stores pageNum, clears the rows
     * and sets the title when pageNum is 1, then bumps page. For example, when pageNum 3 succeeds,
     * page becomes 4 and the next load-more asks for p=4. A non-zero ret shows the server message,
     * and a network error shows the tap-to-reload screen.
     */
    private void requestData(final int pageNum) {
        ((GetRequest) OkGo.get(BaseDefine.host + "/preg/mch/expertsLiveList")
                .params("mch_id", mch_id, new boolean[0])
                .params("p", pageNum, new boolean[0]))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Stops the refresh indicator and hides the reload screen before parsing,
                        // so both are reset even when ret is non-zero.
                        mList.onRefreshComplete();
                        setclickToReloadGone();
                        HospitalLiveListInfo info = new HospitalLiveListInfo();
                        info.parserJson(s);
                        if ("0".equals(info.ret)) {
                            page = pageNum;
                            // Only the first page replaces existing rows; later pages are
                            // appended.
                            if (page == 1) {
                                // An empty title leaves the header title as it was.
                                if (!TextUtils.isEmpty(info.title)) {
                                    getTitleHeaderBar().setTitle(info.title);
                                }
                                liveInfos.clear();
                            }
                            page++;
                            // Appends the items and redraws. When the response had no list,
                            // nothing is added and no redraw is triggered from here.
                            liveAdapter.updateData(info.list);
                            // An is_last_page of 1 passes true to the list's load-more completion;
                            // 0 or a missing key passes false.
                            if (info.is_last_page ==1){
                                mList.setOnLoadingMoreCompelete(true);
                            }else {
                                mList.setOnLoadingMoreCompelete(false);
                            }
                        } else {
                            // When the body was empty, ret stays "-1" and msg keeps
                            // HospitalLiveListInfo's default text.
                            showShortToast(info.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failure switches to the tap-to-reload screen, whose listener retries
                        // page 1.
                        setReloadVisiable();
                    }
                });

    }


    /**
     * Renders rows from the shared list and handles row and button clicks in one listener, telling
     * them apart by view id. Each clicked view carries its LiveInfo as its tag.
     */
    private class LiveAdapter extends BaseAdapter implements View.OnClickListener{

        private List<HospitalInfo.LiveInfo> liveInfoList;

         public LiveAdapter(List<HospitalInfo.LiveInfo> liveInfoList) {
              this.liveInfoList = liveInfoList;
        }

        /**
         * Appends rather than replaces, and ignores a null list.
         */
        public void updateData(List<HospitalInfo.LiveInfo> list) {
            if (list != null) {
                liveInfoList.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return liveInfoList != null ? liveInfoList.size() : 0;
        }

        @Override
        public HospitalInfo.LiveInfo getItem(int i) {
            // Out-of-range positions return null instead of throwing.
            if (liveInfoList != null && liveInfoList.size() > i) {
                return liveInfoList.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

                // Views are reused without a holder, so every child view is looked up again on
                // each call.
                if (view == null) {
                    view = LayoutInflater.from(HospitalLiveListActivity.this).inflate(R.layout.hospital_live_list_item, null);
                }
                if (view != null) {
                    ImageView ivBanner = (ImageView) view.findViewById(R.id.h_live_banner_img);
                    HospitalInfo.LiveInfo liveInfo = liveInfoList.get(i);
                    // The row's tag lets onClick find the item it shows.
                    view.setTag(liveInfo);
                    ImageLoader.getInstance().displayImage(liveInfo.cover_big_pic,ivBanner);
                    TextView tvName = (TextView) view.findViewById(R.id.h_live_title_tv);
                    tvName.setText(TextUtils.isEmpty(liveInfo.live_title) ? "" : liveInfo.live_title);
                    TextView tvDate = (TextView) view.findViewById(R.id.h_live_time_tv);
                    tvDate.setText(TextUtils.isEmpty(liveInfo.status_txt) ? "" : liveInfo.status_txt);
                    TextView tvReservation = (TextView) view.findViewById(R.id.h_live_bt);
                    tvReservation.setText(!TextUtils.isEmpty(liveInfo.live_txt) ? liveInfo.live_txt : "");
                    ImageView ivState = (ImageView) view.findViewById(R.id.h_live_state_img);
                    // Each status branch sets the state image plus both the button background and
                    // the text color, because a recycled view carries the previous row's styling.
                    // A status other than 0, 1 or 2 keeps whatever the reused view last showed.
                    if (liveInfo.status == 0) {
                        ivState.setImageResource(R.drawable.pp_v5021_livelist_hf);
                        tvReservation.setBackgroundResource(R.drawable.hospital_live_item_bt_30);
                        tvReservation.setTextColor(Color.parseColor("#ffffff"));
                    } else if (liveInfo.status == 1) {
                        ivState.setImageResource(R.drawable.pp_v5021_livelist_yg);
                        // Booked status-1 items get grey styling; unbooked ones get the outline
                        // background with a fixed hex text color.
                        if (liveInfo.reservation == 1) {
                            tvReservation.setTextColor(getResources().getColor(R.color.gray_9));
                            tvReservation.setBackgroundResource(R.drawable.hospital_live_item_bt_30_2_gray);
                        } else {
                            tvReservation.setBackgroundResource(R.drawable.hospital_live_item_bt_30_2);
                            tvReservation.setTextColor(Color.parseColor("#50d0c6"));
                        }
                    } else if (liveInfo.status == 2) {
                        ivState.setImageResource(R.drawable.pp_v5021_livelist_zbz);
                        tvReservation.setBackgroundResource(R.drawable.hospital_live_item_bt_30);
                        tvReservation.setTextColor(Color.parseColor("#ffffff"));
                    }
                    // The button shares the adapter's listener and gets the same tag as the row,
                    // so onClick can tell them apart only by view id.
                    tvReservation.setOnClickListener(this);
                    tvReservation.setTag(liveInfo);

                }

            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            // Both row and button tags hold the LiveInfo set in getView.
            final HospitalInfo.LiveInfo liveInfo = (HospitalInfo.LiveInfo) view.getTag();
            // The event is logged on every click, before any branch runs.
            ToolCollecteData.collectStringData(HospitalLiveListActivity.this,"21415");
            // Only the button of a status-1 item books or cancels. With reservation 0 it books at
            // once; otherwise cancellation runs only after the user confirms the dialog.
            if (view.getId() == R.id.h_live_bt && liveInfo.status == 1) {
                if (liveInfo.reservation == 0) {
                    subscribeLive(liveInfo, 1);
                }else {
                    ToolWidget.showConfirmDialog(HospitalLiveListActivity.this, "", "确认取消预约吗?取消后有可能错过直播T.T", R.string.app_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            subscribeLive(liveInfo, 0);
                        }
                    });
                }
            } else {
                // Row clicks, and button clicks on items not in status 1, route by status: 2 opens
                // the live player and flags the main live list to refresh, 0 opens playback, and 1
                // opens the item's topic by tid.
                if (2 == liveInfo.status) {
                    LiveMainActivity.startActivityPlayer(HospitalLiveListActivity.this, liveInfo.live_id, "0");
                    LiveMainListActivity.refresh = true;
                } else if (liveInfo.status == 0) {
                    LiveMainActivity.startActivityPlayback(HospitalLiveListActivity.this, liveInfo.live_id, "0");
                }else if (1 == liveInfo.status){
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(HospitalLiveListActivity.this,liveInfo.tid,21);
                }

            }
           }
        /**
         * Sends pstatus 1 to book or 0 to cancel for the item's live_id. On ret "0" it updates
         * reservation and live_txt on the same LiveInfo the list holds, then redraws; booking also
         * shows a dialog with the server msg, or a fallback text when msg is empty. A non-zero ret
         * changes nothing and shows nothing, and request failures have no handler here.
         */
        private void subscribeLive(final HospitalInfo.LiveInfo liveInfo, final int pstatus) {
            ((GetRequest) OkGo.get(BaseDefine.host + "/live-index/reservation")
                    .params("pre_id", liveInfo.live_id, new boolean[0])
                    .params("pstatus", pstatus, new boolean[0])
                    .params("mvc","1", new boolean[0]))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                String ret = obj.optString("ret");
                                String msg = obj.optString("msg");
                                if ("0".equals(ret)) {
                                    if (pstatus == 1) {
                                        liveInfo.reservation = 1;
                                        liveInfo.live_txt = "已预约";
                                        ToolWidget.showConfirmDialog(HospitalLiveListActivity.this, "", TextUtils.isEmpty(msg) ? "预约成功!我们会在直播开始前5分钟提醒你哦~记得来看" : msg, R.string.app_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                    } else {
                                        liveInfo.reservation = 0;
                                        liveInfo.live_txt = "预约提醒";
                                    }
                                 notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // Malformed JSON is only logged, and the row keeps its old state.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
