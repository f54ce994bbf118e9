/*
 * Shows a paged feed of dynamic items in a RecyclerView. At startup it first shows a per-user copy
 * of the first page saved on storage, then replaces it with page 1 fetched by POST. initData reads
 * that saved list on a worker thread and hands it to MyHandler as message 2, which shows it and
 * then sends message 3 to start the network load. Each successful response goes through
 * requesetDynamicDetail, which mutates the list shared with the adapter, advances the page counter
 * and marks read items through updateReadData. Scrolling, hiding, pausing and resuming also start
 * or pause the video rows currently on screen.
 */
package com.lanravo.MaMaHelp.lib_home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.MaMaHelp.lib_home.model.HomeDynamicList;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.db.TbTopicReadDBhandle;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_home.R;
import com.lanravo.lib_home.adapter_new.DynamicMultiItemAdapter;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolFile;
import com.lanravo.utils.ToolOthers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class HomeDynamicFragment extends Fragment implements View.OnClickListener{
    private View contentView;
    private RecyclerView rvContentList;
    private String lat, lon;
    /**
     * page is the next page to request: reset to 1 by onRefresh and message 3, and incremented
     * only after a successful response, so failed requests retry the same page. newCount holds the
     * last new_count received.
     */
    private int page = 1, newCount;
    /**
     * The same instance is handed to the adapter, so every mutation here must be followed by
     * notifyDataSetChanged to show on screen.
     */
    private ArrayList<DynamicBean> list;
    private IEvent iEvent;
    private FrameLayout refresh_bt;
    private MyHandler myHandler;
    private TbTopicReadDBhandle tbTopicReadDBhandle;
    private ImageView refresh_txt;
    /**
     * Last non-empty first page from the server, put back when a later page-1 response comes back
     * empty.
     */
    private ArrayList<DynamicBean> firstPageData = new ArrayList<>();
    /**
     * Values sent as the "from" request parameter; only manual and refresh turn on the new-count
     * callback and the separator row.
     */
    public static final String R_FROM_INIT = "init";//系统
    public static final String R_FROM_MANUAL = "manual";//手动
    public static final String R_FROM_REDDOT = "reddot";//消息红点
    public static final String R_FROM_AWAKE = "awake";//唤醒
    public static final String R_FROM_REFRESH = "refresh";//双击刷新

    public void setiEvent(IEvent iEvent) {
        this.iEvent = iEvent;
    }

    private DynamicMultiItemAdapter multiItemAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because the background read in initData posts its
        // result to this handler.
        myHandler = new MyHandler(this);
        if (tbTopicReadDBhandle == null) {
            tbTopicReadDBhandle = new TbTopicReadDBhandle(getContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.home_dynamic_fragment, null);
        // Order matters: initViews sets up the RecyclerView, initData creates multiItemAdapter,
        // and initEvent dereferences that adapter.
        initViews(contentView);
        initData();
        initEvent();
        return contentView;
    }

    private void initEvent() {
        refresh_bt.setOnClickListener(this);
        multiItemAdapter.setOnLoadMoreListener(new DynamicMultiItemAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean showLoading) {
                // Requests the current value of page, which already points past the last loaded
                // page; the empty "from" value never triggers the new-count logic.
                requesetDynamicDetail(page, "");
            }
        });
        rvContentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The refresh button shows only while scrolling up with the first visible item
                    // beyond position 6, e.g. at position 7 with dy -10; any downward scroll or
                    // position 6 or lower hides it.
                    if (layoutManager.findFirstVisibleItemPosition() > 6 && dy < 0) {
                        refresh_bt.setVisibility(View.VISIBLE);
                    } else {
                        refresh_bt.setVisibility(View.GONE);
                    }
                }
                // Every scroll re-checks which on-screen videos should play.
                videoHandle(rvContentList, VideoCase.show);
            }
        });
    }

    private void initViews(View view) {
        rvContentList = (RecyclerView) view.findViewById(R.id.rv_content_list);
        rvContentList.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh_bt = (FrameLayout) view.findViewById(R.id.refresh_bt);
        refresh_txt = (ImageView) view.findViewById(R.id.refresh_txt);
        setDivider();
        SkinUtil.injectSkin(view);
    }

    /**
     * Builds a 0.5dp line in the skin's "card_line" colour; it is called again on a skin change so
     * the new colour is picked up.
     */
    private void setDivider() {
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.getPaint().setColor(SkinUtil.getColorByName("card_line"));
        drawable.setIntrinsicHeight(LocalDisplay.dp2px(0.5f));
        divider.setDrawable(drawable);
        rvContentList.addItemDecoration(divider);
    }

    public void showRefreshHint(int visibility) {
        refresh_txt.setVisibility(visibility);
    }

    private void initData() {
        list = new ArrayList<>();
        // Location is read once and sent with every request from this fragment.
        lat = SharePersistent.getInstance().getPerference(getContext(), "lat");
        lon = SharePersistent.getInstance().getPerference(getContext(), "lon");
        multiItemAdapter = new DynamicMultiItemAdapter(getContext(), list, tbTopicReadDBhandle);
        rvContentList.setAdapter(multiItemAdapter);
        // The storage read runs off the main thread; the key ends with the user id so each user
        // has their own saved copy, and the result, possibly null, goes to the handler as message
        // 2.
        BaseTools.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                Object data = ToolFile.getDataFromSd(getContext(), "Bdynamiclist.data" + AppManagerWrapper.getInstance().getAppManger().getUid(getContext()));
                Message msg = myHandler.obtainMessage(2);
                msg.obj = data;
                myHandler.sendMessage(msg);
            }
        });
        // Paired with the unregister in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.lanravo.skinchange");
        getActivity().registerReceiver(skinBroadCast, intentFilter);
    }

    public void onRefresh(String r_from) {
        // Cancels requests tagged with this fragment so an older response cannot append to the
        // list after page is reset to 1.
        OkGo.getInstance().cancelTag(this);
        page = 1;
        requesetDynamicDetail(page, r_from);
    }

    /**
     * Matches items against the read-topic table on a worker thread via transform, then refreshes
     * the adapter on the UI thread; if the activity is gone by then, no refresh is posted.
     */
    public synchronized void updateReadData(final ArrayList<DynamicBean> data_list) {
        BaseTools.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                if (data_list != null) {
                    TbTopicReadDBhandle.transform(data_list, tbTopicReadDBhandle.getTopicReadList(getActivity()));
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (multiItemAdapter != null) {
                                    multiItemAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                    }
                }
            }
        });
    }

    public void scrollTop() {
        rvContentList.scrollToPosition(0);
    }

    public SkinBroadCast skinBroadCast = new SkinBroadCast();

    private class SkinBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the divider and rebinds rows so they take the new skin colours.
            setDivider();
            if (multiItemAdapter != null) {
                multiItemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The page parameter only fills the request; every decision in the callback reads the field
     * HomeDynamicFragment.this.page. Only onSuccess is handled, so errors change nothing.
     */
    private void requesetDynamicDetail(int page, final String r_from) {
        final PostRequest stringPostRequest = OkGo.post(BaseDefine.host + "/bang-main/dynamic").tag(this)
                .params("mvc", "1")
                .params("long", lon)
                .params("lat", lat)
                .params("page", page + "")
                .params("from", r_from);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A parse failure leaves result null and the response is dropped.
                LmbRequestResult result = null;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only ret "0" is treated as success; any other value leaves list, page and
                // adapter state untouched.
                if (result != null && "0".equals(result.ret)) {
                    final HomeDynamicList homeList = HomeDynamicList.parseJsonData((JSONObject) result.data);
                    // Page 1 replaces the list rather than appending, and the fresh items are
                    // written to storage in the background only when non-empty, so an empty reply
                    // keeps the old saved copy.
                    if (HomeDynamicFragment.this.page == 1) {
                        list.clear();
                        if (multiItemAdapter != null) {
                            multiItemAdapter.notifyDataSetChanged();
                        }

                        BaseTools.getExecutorService().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (homeList != null && homeList.dynamic != null && homeList.dynamic.list != null && !homeList.dynamic.list.isEmpty()) {
                                    ToolFile.saveDataToSd(getContext(), homeList.dynamic.list, "Bdynamiclist.data"
                                            + AppManagerWrapper.getInstance().getAppManger().getUid(getContext()));
                                }
                            }
                        });
                    }
                    if (homeList != null && homeList.dynamic != null && homeList.dynamic.list != null && !homeList.dynamic.list.isEmpty()) {
                        list.addAll(homeList.dynamic.list);
                        // The new-item count goes to the host only for page 1 refreshed by manual
                        // or refresh.
                        if (iEvent != null && HomeDynamicFragment.this.page == 1 && (r_from.equals(R_FROM_MANUAL) || r_from.equals(R_FROM_REFRESH))) {
                            iEvent.onNewCount(homeList.dynamic.new_count);
                        }
                        newCount = homeList.dynamic.new_count;
                        // Inserts a dtype 8888 row at index newCount to mark where new items end,
                        // e.g. new_count 3 with 20 items puts it at index 3 after the first three;
                        // the newCount <= list.size() check keeps add in range.
                        if (HomeDynamicFragment.this.page == 1 && newCount > 0 && newCount <= list.size()&& (r_from.equals(R_FROM_MANUAL) || r_from.equals(R_FROM_REFRESH))) {
                            DynamicBean lineDynamic = new DynamicBean();
                            lineDynamic.dtype = 8888;
                            list.add(newCount, lineDynamic);
                            newCount = 0;
                        }
                        if (HomeDynamicFragment.this.page == 1) {
                            firstPageData.clear();
                            firstPageData.addAll(homeList.dynamic.list);
                        }
                    } else {
                        // An empty page-1 reply would leave the list cleared, so the previous
                        // first page is put back.
                        if (HomeDynamicFragment.this.page == 1 && !firstPageData.isEmpty()) {
                            list.clear();
                            list.addAll(firstPageData);
                        }
                    }
                    if (multiItemAdapter == null) {
                        multiItemAdapter = new DynamicMultiItemAdapter(getContext(), list, tbTopicReadDBhandle);
                        rvContentList.setAdapter(multiItemAdapter);
                    } else {
                        multiItemAdapter.notifyDataSetChanged();
                    }
                    // The field is still the page just received here, so this fires when the third
                    // page arrives.
                    if(HomeDynamicFragment.this.page == 3 && iEvent != null){
                        iEvent.onHintGuide();
                    }
                    if (homeList != null) {
                        // A last page or an unparsed body calls setLoading(true, true); any other
                        // page calls setLoading(false, false).
                        if (homeList.is_last_page == 1) {
                            multiItemAdapter.setLoading(true, true);
                        } else {
                            multiItemAdapter.setLoading(false, false);
                        }
                    }else{
                        multiItemAdapter.setLoading(true, true);
                    }
                    // Advanced only now, after the response was applied, so the next load-more
                    // requests the following page.
                    HomeDynamicFragment.this.page++;
                    updateReadData(list);
                }
            }
        });
    }

    public static HomeDynamicFragment getFragment() {
        return new HomeDynamicFragment();
    }
    /**
     * Holds the fragment weakly so pending messages do not keep it alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<HomeDynamicFragment> activityWeakReference;
        public MyHandler(HomeDynamicFragment activity){
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 2 carries the stored list; a bad cast leaves tmp null. A non-empty list
                // is shown and the network load waits one second, otherwise it starts at once.
                case 2:
                    ArrayList<DynamicBean> tmp = null;
                    try {
                        tmp = (ArrayList<DynamicBean>) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tmp != null && !tmp.isEmpty()) {
                        activityWeakReference.get().list.addAll(tmp);
                        activityWeakReference.get().multiItemAdapter.notifyDataSetChanged();
                        activityWeakReference.get().myHandler.sendEmptyMessageDelayed(3, 1000);
                    } else {
                        activityWeakReference.get().myHandler.sendEmptyMessage(3);
                    }
                    break;
                case 3:
                    // Message 3 resets page to 1 and loads with the init source.
                    activityWeakReference.get().requesetDynamicDetail(activityWeakReference.get().page = 1, R_FROM_INIT);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The button does not refresh itself; it broadcasts "double_click_refresh" for whichever
        // receiver handles it.
        if(view == refresh_bt){
            Intent intent = new Intent("double_click_refresh");
            getContext().sendBroadcast(intent);
        }
    }

    private enum VideoCase {
        resume, pause, hide, show
    }

    /**
     * Lets the host re-check video playback when an outer scroll container moves.
     */
    public void onParentViewScroll() {
        if (rvContentList != null) videoHandle(rvContentList, VideoCase.show);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        videoHandle(rvContentList, hidden ? VideoCase.hide : VideoCase.show);
    }

    @Override
    public void onResume() {
        videoHandle(rvContentList, VideoCase.resume);
        super.onResume();
    }

    @Override
    public void onPause() {
        videoHandle(rvContentList, VideoCase.pause);
        super.onPause();
    }

    /**
     * Walks the visible adapter positions and acts only on video rows: resume starts them, pause
     * and hide pause them, show plays only rows inside the visible band.
     */
    private void videoHandle(RecyclerView recyclerView, VideoCase videoCase) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiableItem = llm.findFirstVisibleItemPosition();
            int lastVisibleItem = llm.findLastVisibleItemPosition();
            // Positions are negative when nothing is laid out, so there is nothing to act on.
            if (firstVisiableItem < 0 || lastVisibleItem < 0)
                return;
            for (int i = firstVisiableItem; i <= lastVisibleItem; i++) {
                int[] location = new int[2];
                int[] parentLocation = new int[2];
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof DynamicMultiItemAdapter.ViewHolderVideo && viewHolder.itemView != null) {
                    viewHolder.itemView.getLocationOnScreen(location);
                    recyclerView.getLocationOnScreen(parentLocation);
                    if (videoCase == VideoCase.resume) {
                        ((DynamicMultiItemAdapter.ViewHolderVideo) viewHolder).homeVideoView.start();
                    } else if (videoCase == VideoCase.pause) {
                        ((DynamicMultiItemAdapter.ViewHolderVideo) viewHolder).homeVideoView.pause();
                    } else if (videoCase == VideoCase.hide) {
                        ((DynamicMultiItemAdapter.ViewHolderVideo) viewHolder).homeVideoView.pause();
                    } else {
                        // A video plays if its top is no more than half its height above the list
                        // top and no lower than screen height minus 50dp minus half its height;
                        // e.g. list top 200 and item height 400 allow tops from 0 up to screen
                        // height minus 50dp minus 200.
                        if (location[1] >= (parentLocation[1] - viewHolder.itemView.getMeasuredHeight() / 2) &&
                                location[1] <= (LocalDisplay.SCREEN_HEIGHT_PIXELS - LocalDisplay.dp2px(50) - viewHolder.itemView.getMeasuredHeight() / 2)) {
                            ((DynamicMultiItemAdapter.ViewHolderVideo) viewHolder).homeVideoView.start();
                        } else {
                            ((DynamicMultiItemAdapter.ViewHolderVideo) viewHolder).homeVideoView.pause();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (skinBroadCast != null) {
            // Undoes the registration made in initData.
            getActivity().unregisterReceiver(skinBroadCast);
        }
    }

    /**
     * Callbacks to the hosting screen; this class calls onNewCount and onHintGuide.
     */
    public interface IEvent{
        void onRefresh();
        void onNewCount(int count);
        void onHintGuide();
    }
}
