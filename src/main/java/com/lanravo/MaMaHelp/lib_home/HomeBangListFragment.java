/*
 * Shows one tab's list of groups, painting a per-user cache file first and then replacing it with
 * fresh server data. onCreateView reads the cache on a background executor and passes the result
 * to MyHandler on the main thread. MyHandler installs the cached adapter and schedules
 * getBangList, which swaps in a new adapter, rewrites the cache and switches the loading, empty
 * and error panels. dataReport logs item exposure at most once per position per visible period,
 * using recorded. It is triggered by scrolling, visibility changes, parent scrolls and finished
 * loads. BangListAdapter binds rows, opens detail screens and joins groups, and sets refreshStatus
 * so the next tab selection refetches.
 */
package com.lanravo.MaMaHelp.lib_home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.lib_home.model.HomeFollowBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.lib_home.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolEmoji;
import com.lanravo.utils.ToolFile;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class HomeBangListFragment extends Fragment implements View.OnClickListener {

    // 缓存读取完成
    private static final int MSG_CACHE_LOADED = 2;
    // 请求网络数据
    private static final int MSG_REQUEST_BANG_LIST = 3;

    /**
     * Read back from the arguments in onCreate. Besides the location case, 1 also changes the
     * empty handling (empty panel and skipLm calls) and which counts each row shows.
     */
    private int tabType; // 6 时按经纬度请求
    private RecyclerView rvBangList;
    private LinearLayout llLoading;
    private RelativeLayout rlError;
    /**
     * Cleared only by a response with ret "0". While true, onCreateView starts from the cache;
     * after that, a recreated view goes straight to the network.
     */
    private boolean isFirst = true;
    /**
     * Checked in onError: when true, the cached list stays visible instead of the network-error
     * panel.
     */
    private boolean isCache = false; // 已显示缓存数据时为true
    private MyHandler myHandler;
    /**
     * Set to true by the adapter after a successful join and reset by getBangList, so
     * selectCurrentFragment refetches at most once per change.
     */
    private boolean refreshStatus = false;
    /**
     * Adapter positions already reported in the current visible period; cleared on becoming
     * visible and on reLoad so they can be reported again.
     */
    private ArrayList<Integer> recorded = new ArrayList<>();
    public String lat;
    public String lon;
    private View contentView;
    private LinearLayout llEmtpy;
    private LinearLayout llNetError;
    private TextView tvRefresh;
    private IDataChange iDataChange;
    /**
     * Mirrors setUserVisibleHint; scroll-driven reporting runs only while this is true.
     */
    private boolean isVisibleToUser = false;
    /**
     * Marks a report skipped while hidden, so the next switch to visible reports at once.
     */
    private boolean againRecord = false;
    /**
     * Set only from a parsed server response, never from the cache, so dataReport does nothing
     * while only cached rows are shown.
     */
    private HomeFollowBean homeFollowBean;

    /**
     * Stores the tab type in the arguments bundle so it survives fragment recreation; onCreate
     * expects this bundle to be present.
     */
    public static HomeBangListFragment getFragment(int bangListType) {
        HomeBangListFragment homeBangListFragment = new HomeBangListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabType", bangListType);
        homeBangListFragment.setArguments(bundle);
        return homeBangListFragment;
    }

    public void setiDataChange(IDataChange iDataChange) {
        this.iDataChange = iDataChange;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabType = getArguments().getInt("tabType");
        // Created in onCreate, so the handler is bound to the main looper and cache results posted
        // from the executor are handled on the UI thread.
        myHandler = new MyHandler(this);
    }

    /**
     * Clears recorded first so rows that were already reported count again after the reload.
     */
    public void reLoad() {
        recorded.clear();
        getBangList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.home_bang_list_layout, null);
        // Location is re-read from preferences on every view creation; it is only sent for tabType
        // 6.
        lat = SharePersistent.getInstance().getPerference(getContext(), "lat");
        lon = SharePersistent.getInstance().getPerference(getContext(), "lon");
        initViews(contentView);
        initEvent();
        // First load goes through the cache: the file is read off the main thread, and MyHandler
        // then decides how soon to hit the network.
        if (isFirst) {
            BaseTools.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    // The file name is "B" + tabType + "follow.data" + uid, e.g. "B6follow.data42"
                    // for tab 6 and uid 42. It must match the name used when saving in
                    // getBangList.
                    final Object followBean = ToolFile.getDataFromSd(getContext(), "B" + tabType + "follow.data" + AppManagerWrapper.getInstance().getAppManger().getUid(getContext()));
                    Message message = myHandler.obtainMessage(MSG_CACHE_LOADED);
                    message.obj = followBean;
                    myHandler.sendMessage(message);
                }
            });
        } else {
            // A view rebuilt after a successful load skips the cache; isCache is false so that a
            // failure shows the error panel.
            isCache = false;
            getBangList();
        }
        return contentView;
    }

    private void initEvent() {
        rvBangList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isVisibleToUser) {
                    dataReport(recyclerView);
                }

            }
        });
    }

    public void selectCurrentFragment(int tabType) {
        if (refreshStatus) {
            getBangList();
        }
    }

    /**
     * Lets the host report exposure when an outer container scrolls, which moves rows on screen
     * without this RecyclerView firing onScrolled.
     */
    public void onParentViewScroll() {
        if (isVisibleToUser && rvBangList != null) {
            dataReport(rvBangList);
        }
    }

    /**
     * Can run before onCreateView, when rvBangList is still null; dataReport returns early in that
     * case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            recorded.clear();
            // againRecord is true only if the page was hidden earlier or a load finished while
            // hidden.
            if (againRecord) {
                dataReport(rvBangList);
            }
        } else {
            againRecord = true;
        }
    }

    /**
     * 数据曝光打点
     */
    private void dataReport(RecyclerView recyclerView) {
        if (recyclerView == null || homeFollowBean == null || homeFollowBean.data_list == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstItemPos = linearLayoutManager.findFirstVisibleItemPosition();
            int lastItemPos = linearLayoutManager.findLastVisibleItemPosition();
            // Gives up on the whole pass if any visible position lies past the parsed list. This
            // can happen when the adapter holds a list of a different length from homeFollowBean.
            if (firstItemPos < 0 || lastItemPos < 0 || lastItemPos > homeFollowBean.data_list.size() - 1) {
                return;
            }
            for (int i = firstItemPos; i <= lastItemPos; i++) {
                if (recorded.contains(i)) {
                    continue;
                }
                if (i >= 0 && i < homeFollowBean.data_list.size()) {
                    int[] localItem = new int[2];
                    int[] localRecyclerView = new int[2];
                    View itemView = layoutManager.findViewByPosition(i);
                    if (itemView != null) {
                        itemView.getLocationOnScreen(localItem);
                        recyclerView.getLocationOnScreen(localRecyclerView);
                        // Counts a row only if its top edge is between the RecyclerView's top and
                        // 50dp above the screen bottom. For example, if dp2px(50) is 150, a
                        // 1920-pixel screen cuts off at 1770.
                        if (localItem[1] >= localRecyclerView[1] && localItem[1] <= (LocalDisplay.SCREEN_HEIGHT_PIXELS - LocalDisplay.dp2px(50))) {
                            recorded.add(i);
                            // The event payload is tabType and bid followed by blank "|" separated
                            // fields; recorded prevents repeats within one visible period.
                            ToolCollecteData.collectStringData(getContext(), "10378", tabType + "|"+ homeFollowBean.data_list.get(i).bid + "| | | ");
                        }
                    }

                }
            }
        }
    }

    private void getBangList() {
        // Cleared before the request so selectCurrentFragment will not refetch again until another
        // join sets it.
        refreshStatus = false;
        GetRequest request = OkGo.get(BaseDefine.host + "/bang-hotblock/follow");
        request.params("mvc", "1");
        request.params("type", tabType);
        if (tabType == 6) {
            request.params("lat", lat);
            request.params("lon", lon);
        }
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The loader is shown here and hidden in onAfter, which runs after both success
                // and error.
                llLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = null;
                try {
                    // If parsing throws, result stays null and nothing but the loader changes.
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        isFirst = false;
                        rlError.setVisibility(View.GONE);
                        // Replaces the previous data even when it is empty. The save runnable
                        // reads homeFollowBean when it runs, not now.
                        homeFollowBean = HomeFollowBean.paseJsonData((JSONObject) result.data);
                        if (homeFollowBean != null) {
                            BaseTools.getExecutorService().execute(new Runnable() {
                                @Override
                                public void run() {
                                    ToolFile.saveDataToSd(getContext(), homeFollowBean, "B" + tabType + "follow.data" + AppManagerWrapper.getInstance().getAppManger().getUid(getContext()));
                                }
                            });
                        }
                        // Empty data: tab 1 shows the empty panel and calls skipLm(true); other
                        // tabs show the network-error panel. The previous adapter is left in
                        // place.
                        if (homeFollowBean == null || homeFollowBean.data_list == null || homeFollowBean.data_list.isEmpty()) {
                            rlError.setVisibility(View.VISIBLE);
                            if (tabType == 1) {
                                llEmtpy.setVisibility(View.VISIBLE);
                                llNetError.setVisibility(View.GONE);
                                if (iDataChange != null) {
                                    iDataChange.skipLm(true);
                                }
                            } else {
                                llEmtpy.setVisibility(View.GONE);
                                llNetError.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        // Each successful load builds a fresh adapter whose join callback feeds
                        // refreshStatus.
                        BangListAdapter bangListAdapter = new BangListAdapter(getContext(), R.layout.home_bang_list_item, homeFollowBean.data_list, iDataChange, tabType);
                        bangListAdapter.setRefreshListener(new BangListAdapter.IRefreshListener() {
                            @Override
                            public void onRefresh(boolean status) {
                                refreshStatus = status;
                            }
                        });
                        rvBangList.setAdapter(bangListAdapter);
                        // Tab 1 with rows reports skipLm(false), the counterpart of the empty
                        // case.
                        if (tabType == 1) {
                            if (iDataChange != null) {
                                iDataChange.skipLm(false);
                            }
                        }
                        // Posted so it runs after the new adapter is laid out. Before layout, the
                        // visible positions are -1 and dataReport would return early.
                        rvBangList.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isVisibleToUser) {
                                    againRecord = false;
                                    dataReport(rvBangList);
                                } else {
                                    againRecord = true;
                                }
                            }
                        });
                    }else {
                        // A non-"0" ret shows the same panels as the empty case but makes no
                        // skipLm call.
                        rlError.setVisibility(View.VISIBLE);
                        if (tabType == 1) {
                            llEmtpy.setVisibility(View.VISIBLE);
                            llNetError.setVisibility(View.GONE);
                        } else {
                            llEmtpy.setVisibility(View.GONE);
                            llNetError.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network failure shows the error panel only when no cached list is on screen.
                if (!isCache) {
                    rlError.setVisibility(View.VISIBLE);
                    llEmtpy.setVisibility(View.GONE);
                    llNetError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                llLoading.setVisibility(View.GONE);
            }
        });
    }

    private void initViews(View contentView) {
        rvBangList = (RecyclerView) contentView.findViewById(R.id.rv_bang_list);
        // dataReport only works with a LinearLayoutManager, so changing this would silence
        // exposure reporting.
        rvBangList.setLayoutManager(new LinearLayoutManager(getContext()));
        llLoading = (LinearLayout) contentView.findViewById(R.id.ll_loading);
        rlError = (RelativeLayout) contentView.findViewById(R.id.rl_error);
        llEmtpy = (LinearLayout) contentView.findViewById(R.id.ll_emtpy);
        llNetError = (LinearLayout) contentView.findViewById(R.id.ll_net_error);
        tvRefresh = (TextView) contentView.findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(this);
        rlError.setOnClickListener(this);
        SkinUtil.injectSkin(contentView);
    }

    @Override
    public void onClick(View v) {
        // Only tvRefresh starts a new request.
        if (v == tvRefresh) {
            getBangList();
        }
    }

    /**
     * Holds the fragment weakly so a pending delayed message does not keep a discarded fragment
     * alive; each message is dropped once it has been collected.
     */
    private static class MyHandler extends Handler {

        private WeakReference<HomeBangListFragment> activityWeakReference;

        public MyHandler(HomeBangListFragment homeBangListFragment) {
            this.activityWeakReference = new WeakReference<>(homeBangListFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 页面已被回收时不再处理
            if (activityWeakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REQUEST_BANG_LIST:
                    activityWeakReference.get().getBangList();
                    break;
                case MSG_CACHE_LOADED:
                    // A readable cache object with rows is shown at once and sets isCache. In
                    // either case the network request follows 1000 ms later. A missing or
                    // unreadable file requests immediately.
                    if (msg.obj instanceof HomeFollowBean) {
                        HomeFollowBean followBean = (HomeFollowBean) msg.obj;
                        if (followBean.data_list == null || followBean.data_list.isEmpty()) {
                            activityWeakReference.get().isCache = false;
                        } else {
                            BangListAdapter bangListAdapter = new BangListAdapter(activityWeakReference.get().getContext(), R.layout.home_bang_list_item, followBean.data_list, activityWeakReference.get().iDataChange, activityWeakReference.get().tabType);
                            bangListAdapter.setRefreshListener(new BangListAdapter.IRefreshListener() {
                                @Override
                                public void onRefresh(boolean status) {
                                    // Dereferences the weak reference at callback time, when the
                                    // fragment is expected to be alive.
                                    activityWeakReference.get().refreshStatus = status;
                                }
                            });
                            activityWeakReference.get().rvBangList.setAdapter(bangListAdapter);
                            activityWeakReference.get().isCache = true;
                        }
                        activityWeakReference.get().myHandler.sendEmptyMessageDelayed(MSG_REQUEST_BANG_LIST, 1000);
                    } else {
                        activityWeakReference.get().myHandler.sendEmptyMessage(MSG_REQUEST_BANG_LIST);
                        activityWeakReference.get().isCache = false;
                    }
                    break;
            }
        }
    }

    /**
     * Binds one group per row; type is the fragment's tabType and decides which counts are shown
     * and when IDataChange is told about clicks.
     */
    private static class BangListAdapter extends BaseQuickAdapter<HomeFollowBean.DatalistBean, ViewHolderBang> {

        private Context context;
        private IDataChange iDataChange;
        private int type;
        private IRefreshListener refreshListener;


        public BangListAdapter(Context context, int layout, List<HomeFollowBean.DatalistBean> data, IDataChange iDataChange, int type) {
            super(layout, data);
            this.context = context;
            this.iDataChange = iDataChange;
            this.type = type;
        }

        public void setRefreshListener(IRefreshListener refreshListener) {
            this.refreshListener = refreshListener;
        }

        @Override
        protected void convert(final ViewHolderBang viewHolderBang, final HomeFollowBean.DatalistBean item) {
            ImageLoaderNew.loadStringRes(viewHolderBang.ivBangIcon, item.bpic, DefaultImageLoadConfig.optionsPicMidle());
            viewHolderBang.tvTitle.setText(item.bname);
            // Tab 1 shows only the new-topic count and hides the member count; other tabs show
            // total topics and members.
            if (type == 1) {
                viewHolderBang.tvTopicNum.setText(item.new_topic_num);
                viewHolderBang.tvUserNum.setText(item.member_num);
                viewHolderBang.tvUserNum.setVisibility(View.GONE);
            } else {
                viewHolderBang.tvTopicNum.setText(item.topic_num);
                viewHolderBang.tvUserNum.setText(item.member_num);
                viewHolderBang.tvUserNum.setVisibility(View.VISIBLE);
            }

            // is_join 1 means joined. The same icon then opens the group instead of joining it.
            if (item.is_join == 1) {
                viewHolderBang.ivJoinEnter.setImageResource(R.drawable.lmb_7600_sy_jinbang);
            } else {
                viewHolderBang.ivJoinEnter.setImageResource(R.drawable.button_join_nor_lmb);
            }

            // Holders are reused, so the topic rows built for a previous item must be removed
            // before adding this item's rows.
            viewHolderBang.llTopicList.removeAllViews();
            if (item.topic_list != null && !item.topic_list.isEmpty()) {
                viewHolderBang.llTopicList.setVisibility(View.VISIBLE);
                // One single-line, ellipsized TextView is built per topic. Tapping it opens the
                // topic detail with -1 and logs event 10380 with the tid.
                for (int i = 0; i < item.topic_list.size(); i++) {
                    TextView textView = new TextView(context);
                    final HomeFollowBean.DatalistBean.TopicListBean item1 = item.topic_list.get(i);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearParams.bottomMargin = LocalDisplay.dp2px(10);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setTextColor(SkinUtil.getColorByName("gray_5"));
                    textView.setPadding(LocalDisplay.dp2px(10),LocalDisplay.dp2px(6),LocalDisplay.dp2px(25),LocalDisplay.dp2px(6));
                    textView.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(4), 0, SkinUtil.getColorByName("bg_3"), 0, 0));
                    textView.setLayoutParams(linearParams);
                    ToolEmoji.setEmojiTextView(textView, item1.title, false);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, item1.tid, -1);
                            ToolCollecteData.collectStringData(context, "10380", item1.tid + "| | | | ");
                        }
                    });
                    viewHolderBang.llTopicList.addView(textView);
                }
            } else {
                viewHolderBang.llTopicList.setVisibility(View.GONE);
            }

            viewHolderBang.ivJoinEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joined groups open detail and, only on tab 1, notify onDataChange. Unjoined
                    // groups send a join request. Event 10381 is prefixed "1" or "2" to tell the
                    // two apart.
                    if (item.is_join == 1) {
                        AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity2(context, item.bid, "");
                        if (iDataChange != null && type == 1) {
                            iDataChange.onDataChange(type);
                        }
                        ToolCollecteData.collectStringData(context, "10381", "1|" + item.bid + "| | | ");
                    } else {
                        // 加入该帮
                        requestJoinBang(viewHolderBang, item);
                        ToolCollecteData.collectStringData(context, "10381", "2|" + item.bid + "| | | ");
                    }
                }
            });
            // The detail area opens the group regardless of join state, notifying only on tab 1
            // and logging 10379.
            viewHolderBang.llBangDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity2(context, item.bid, "");
                    if (iDataChange != null && type == 1) {
                        iDataChange.onDataChange(type);
                    }
                    ToolCollecteData.collectStringData(context, "10379", item.bid + "| | | | ");
                }
            });
            SkinUtil.injectSkin(viewHolderBang.itemView);
        }

        /**
         * Both ret "0" and "121201" count as joined; "121201" also shows the server message. The
         * item is marked joined in place so rebinding keeps the new icon. Unlike the clicks, this
         * notifies IDataChange for every tab type, then asks the fragment to refetch on next
         * selection.
         */
        private void requestJoinBang(final ViewHolderBang viewHolderBang, final HomeFollowBean.DatalistBean item) {
            if (item == null) {
                return;
            }
            OkGo.get(BaseDefine.host + "/bang/join").params("bid", item.bid).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        LmbRequestResult requestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                        if ("0".equals(requestResult.ret) || "121201".equals(requestResult.ret)) {
                            item.is_join = 1;
                            if (viewHolderBang != null) {
                                viewHolderBang.ivJoinEnter.setImageResource(R.drawable.lmb_7600_sy_jinbang);
                            }
                            if (iDataChange != null) {
                                iDataChange.onDataChange(type);
                            }
                            if (refreshListener != null) {
                                refreshListener.onRefresh(true);
                            }
                            if ("121201".equals(requestResult.ret)) {
                                LmbToast.makeText(context, requestResult.msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            LmbToast.makeText(context, requestResult.msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Reports a join's effect to the fragment, which stores it as refreshStatus.
         */
        public interface IRefreshListener {
            void onRefresh(boolean status);
        }
    }

    /**
     * onDataChange receives the tab type after a join or a tab-1 detail open; skipLm(true) is sent
     * when tab 1 has no rows and false when it has some.
     */
    public interface IDataChange {
        void onDataChange(int type);

        void skipLm(boolean status);
    }

    /**
     * Looks up the row views once per holder so convert can bind them directly.
     */
    public static class ViewHolderBang extends BaseViewHolder {
        RoundAngleImageView ivBangIcon;
        TextView tvTitle;
        TextView tvUserNum;
        TextView tvTopicNum;
        LinearLayout llTopicList;
        ImageView ivJoinEnter;
        LinearLayout llBangDetail;
        LinearLayout ll;


        public ViewHolderBang(View view) {
            super(view);
            ll = (LinearLayout) view.findViewById(R.id.ll);
            ivBangIcon = (RoundAngleImageView) view.findViewById(R.id.iv_bang_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvUserNum = (TextView) view.findViewById(R.id.tv_user_num);
            tvTopicNum = (TextView) view.findViewById(R.id.tv_topic_num);
            llTopicList = (LinearLayout) view.findViewById(R.id.ll_topic_list);
            ivJoinEnter = (ImageView) view.findViewById(R.id.iv_join_enter);
            llBangDetail = (LinearLayout) view.findViewById(R.id.ll_bang_detail);
        }
    }


}
