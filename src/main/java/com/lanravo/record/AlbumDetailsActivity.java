/*
 * Shows one album's pictures, fetched page by page, 30 at a time, from "/record-album/piclist"
 * with the album_id taken from the launching intent. Each response holds date groups (ListBean).
 * These are merged into listBeanList, where a group split across a page boundary is joined into
 * the stored groups, and are then flattened by AlbumDetailsBean.transform into listTypeBeanList,
 * the rows the adapter shows. While scrolling, the floating header llTemp shows the date of the
 * row at the top and is pushed upward as the next type-1 row reaches it. The activity registers
 * with EventManager in onCreate and unregisters in onDestroy. Picture-removal events reload a
 * single page, deletion events reload from page 1, and cover-set events update the cover flags in
 * place.
 */
package com.lanravo.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.adapters.AlbumDetailsAdapter;
import com.lanravo.record.entity.AlbumDetailsBean;
import com.lanravo.record.utils.EventManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 相册详情界面
 */

public class AlbumDetailsActivity extends LmbBaseActivity implements EventManager.Observer {
    /**
     * Album id read from the intent; it is sent with every page request and handed to the adapter.
     */
    private String album_id;
    private ClickScreenToReload clickScreenToReload;
    LMBPullToRefreshListView listView;
    /**
     * Date groups accumulated across loaded pages; listTypeBeanList is always rebuilt from this
     * list.
     */
    List<AlbumDetailsBean.ListBean> listBeanList;
    /**
     * The adapter keeps this exact list instance. Later pages therefore clear and refill it
     * instead of replacing it, so that notifyDataSetChanged sees the new rows.
     */
    List<AlbumDetailsBean.ListTypeBean> listTypeBeanList;
    AlbumDetailsAdapter albumDetailsAdapter;
    LinearLayout llTemp;
    private TextView tvAlbumName;
    private TextView tvAlbumNums;
    TextView tvTime;
    TextView tvTime2;
    TextView tvTitle;
    /**
     * 1-based page of the next request. Setting it to 1 makes the response replace all data, and
     * any larger value appends to the data.
     */
    private int page = 1;
    /**
     * Stays true until the first onResume. Because onCreate calls getData before that point, only
     * the initial load shows the full-screen loading state.
     */
    private boolean isFirst = true;
    /**
     * Extra read from the intent and only forwarded to the adapter through setType.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.album_details_activity);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setCustomizedCenterView(R.layout.album_details_title_layout);

        clickScreenToReload = getClickToReload();
        Intent intent = getIntent();
        if (intent != null) {
            album_id = intent.getStringExtra("album_id");
            mType = intent.getStringExtra("type");
        }
        listView = (LMBPullToRefreshListView) findViewById(R.id.list);
        llTemp = (LinearLayout) findViewById(R.id.ll_temp);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime2 = (TextView) findViewById(R.id.tv_time2);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAlbumName = (TextView) findViewById(R.id.tv_album_name);
        tvAlbumNums = (TextView) findViewById(R.id.tv_album_nums);
        SkinUtil.injectSkin(llTemp);
        // Listeners are installed before the first getData, and the event observer is registered
        // afterwards.
        intEvent();
        getData();
        EventManager.getEventManager().registerObserver(this);
    }

    private void intEvent() {
        listView.setOnScrollListenerExtra(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // List position p reads its header data from row p - 1. Position 0, fewer than two
                // children, or a position past the rows leave the header untouched.
                if (absListView == null || absListView.getChildCount() <= 1 || firstVisibleItem <= 0
                        || firstVisibleItem >= listTypeBeanList.size()) {
                    return;
                }
                llTemp.setVisibility(View.VISIBLE);
                if (listTypeBeanList == null || listTypeBeanList.isEmpty()) {
                    return;
                }
                // The check looks at the row at firstVisibleItem, the one just below the row the
                // header describes; a type-1 row there pushes the header up.
                if (listTypeBeanList.get(firstVisibleItem).type == 1) {
                    View childView = absListView.getChildAt(1);
                    //当第二个子条目顶部进入悬浮部分时，进行偏移
                    if (childView.getTop() < llTemp.getHeight() - 2) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTemp.getLayoutParams();
                        // Example: a header 80 px high and a second child whose top is at 50 give
                        // topMargin = -(80 - 2 - 50) = -28, moving the header up 28 px.
                        layoutParams.topMargin = -(llTemp.getHeight() - 2 - childView.getTop());
                        llTemp.requestLayout();
                    }
                } else {
                    // For any other row type, the margin is reset so that the header sits in its
                    // normal place again.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTemp.getLayoutParams();
                    layoutParams.topMargin = 0;
                    llTemp.requestLayout();
                }
                //更新顶部view数据
                tvTitle.setText(listTypeBeanList.get(firstVisibleItem - 1).date_desc);
                tvTime.setText(listTypeBeanList.get(firstVisibleItem - 1).record_time);
                tvTime2.setText(listTypeBeanList.get(firstVisibleItem - 1).date_desc);
            }
        });

        listView.setOnMoveListener(new LMBPullToRefreshListView.OnMoveListener() {
            @Override
            public void onMoveList(Boolean who) {
                // While the list reports state 0 or 1, the floating header is hidden; onScroll
                // makes it visible again.
                if (listView.getState() == 1 || listView.getState() == 0) {
                    llTemp.setVisibility(View.GONE);
                }

            }
        });

        listView.setOnPullUpListener(new LMBPullToRefreshListView.OnPullUpListener() {
            @Override
            public void onPullUp() {
            }
        });
        listView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh and the reload screen both restart from page 1, which replaces
                // the lists and the adapter.
                page = 1;
                getData();
            }
        });
        listView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int which) {
                // Load-more asks for the next page, whose groups are appended after the ones
                // already stored.
                page++;
                getData();
            }
        });
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View view) {
                page = 1;
                getData();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here on, requests no longer show the full-screen loading view.
        isFirst = false;
    }

    /***
     *更新封面照片选中状态
     */
    private void changeCoverPic(String pic_id) {
        // Sets is_cover_pic to "1" on every picture whose id matches and to "0" on all the others,
        // across every loaded group; a null list or an empty id changes nothing.
        if (listBeanList == null || StringUtils.isEmpty(pic_id)) {
            return;
        }
        int size = listBeanList.size();
        for (int i = 0; i < size; i++) {
            AlbumDetailsBean.ListBean listBean = listBeanList.get(i);
            if (listBean.pics != null) {
                int picSize = listBean.pics.size();
                for (int j = 0; j < picSize; j++) {
                    AlbumDetailsBean.PicBean picBean = listBean.pics.get(j);
                    if (pic_id.equals(picBean.id)) {
                        picBean.is_cover_pic = "1";
                    } else {
                        picBean.is_cover_pic = "0";
                    }
                }
            }
        }
    }

    private void getData() {
        // The request always sends page_size "30" with the current page, so page n covers the
        // pictures from 30 * (n - 1) onward.
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/record-album/piclist");
        getRequest.params("mvc", "1", new boolean[0]);
        getRequest.params("page", page, new boolean[0]);
        getRequest.params("page_size", "30", new boolean[0]);
        getRequest.params("album_id", album_id, new boolean[0]);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (isFirst) {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setLoading();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = BaseTools.getJsonResult(s, JSONObject.class);
                if (result != null) {
                    // A ret of "0" is the only success case. Any other ret, an unparsed result or
                    // a network error shows the fail screen on page 1, and on later pages it only
                    // ends the loading-more state.
                    if ("0".equals(result.ret)) {

                        clickScreenToReload.setVisibility(View.GONE);
                        AlbumDetailsBean albumDetailsBean = AlbumDetailsBean.paseJsonData((JSONObject) result.data);

                        // A missing bean or a picture count of zero shows the empty state on any
                        // page and returns before the lists are touched.
                        if (albumDetailsBean == null || albumDetailsBean.album_pics_num <= 0) {
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadEmpty(getResources().getString(R.string.album_null), false);
                            return;
                        }
                        // A show_record_time of 0 shows only tvTime2; any other value shows
                        // tvTitle and tvTime instead. The same flag is later passed to the
                        // adapter.
                        if (albumDetailsBean.show_record_time == 0) {
                            tvTitle.setVisibility(View.GONE);
                            tvTime.setVisibility(View.GONE);
                            tvTime2.setVisibility(View.VISIBLE);
                        } else {
                            tvTitle.setVisibility(View.VISIBLE);
                            tvTime.setVisibility(View.VISIBLE);
                            tvTime2.setVisibility(View.GONE);

                        }
                        tvAlbumNums.setText((albumDetailsBean.album_pics_num + "张照片"));
                        tvAlbumName.setText(albumDetailsBean.name);
                        // Page 1 discards the earlier data by starting fresh lists; the later
                        // pages keep appending to them.
                        if (page == 1) {
                            listView.onRefreshComplete();
                            listBeanList = new ArrayList<>();
                            listTypeBeanList = new ArrayList<>();
                        }
                        if (albumDetailsBean.list != null && albumDetailsBean.list.size() > 0) {
                            for (int i = 0; i < albumDetailsBean.list.size(); i++) {
                                AlbumDetailsBean.ListBean listBean = albumDetailsBean.list.get(i);
                                // Example: stored groups [A, B] and incoming [B', C], with B'
                                // equal to B. The pictures of B' are appended to the last stored
                                // group, B. B' is then removed, and i-- keeps C from being
                                // skipped, so [C] is added, giving [A, B, C].
                                if (isContain(listBeanList, listBean)) {
                                    listBeanList.get(listBeanList.size() - 1).pics.addAll(listBean.pics);
                                    albumDetailsBean.list.remove(listBean);
                                    i--;
                                }
                            }
                            listBeanList.addAll(albumDetailsBean.list);
                        }
                        // The rows are rebuilt from all the groups, not only the new page, so row
                        // positions always match the merged groups.
                        listTypeBeanList.clear();
                        listTypeBeanList.addAll(AlbumDetailsBean.transform(listBeanList));
                        // On page 1, the header starts with row 0's data, before any scroll event
                        // has happened.
                        if (page == 1 && listTypeBeanList.size() > 0) {
                            tvTitle.setText(listTypeBeanList.get(0).date_desc);
                            tvTime.setText(listTypeBeanList.get(0).record_time);
                            tvTime2.setText(listTypeBeanList.get(0).date_desc);
                        }
                        // An adapter is reused only for pages after the first; page 1, or having
                        // no adapter yet, creates a new one bound to the fresh row list.
                        if (albumDetailsAdapter != null && page != 1) {
                            albumDetailsAdapter.notifyDataSetChanged();
                        } else {
                            albumDetailsAdapter = new AlbumDetailsAdapter(AlbumDetailsActivity.this, listTypeBeanList, albumDetailsBean.show_record_time == 0, album_id);
                            albumDetailsAdapter.setType(mType);
                            listView.setAdapter(albumDetailsAdapter);
                        }
                        // An is_last_page of 1 stops load-more in both the list and the adapter;
                        // any other value keeps it enabled.
                        if (albumDetailsBean.is_last_page == 1) {
                            listView.setOnLoadingMoreCompelete(true);
                            albumDetailsAdapter.setLastPage(true);
                        } else {
                            listView.setOnLoadingMoreCompelete(false);
                            albumDetailsAdapter.setLastPage(false);
                        }
                        albumDetailsAdapter.setPage(page);
                    } else {
                        if (page == 1) {
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadfail();
                        } else {
                            listView.setOnLoadingMoreCompelete(false);
                        }
                    }
                } else {
                    if (page == 1) {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    } else {
                        listView.setOnLoadingMoreCompelete(false);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (page == 1) {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadfail();
                } else {
                    listView.setOnLoadingMoreCompelete(false);
                }
            }

        });
    }

    /**
     * Linear search using ListBean.equals; a null list or a null group returns false.
     */
    private boolean isContain(List<AlbumDetailsBean.ListBean> listBeanList, AlbumDetailsBean.ListBean listBean) {
        if (listBean == null || listBeanList == null) {
            return false;
        }
        int size = listBeanList.size();
        for (int i = 0; i < size; i++) {
            if (listBeanList.get(i).equals(listBean)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the two extras under the same keys that onCreate reads back.
     */
    public static void startActivity(Context context, String album_id, String type) {
        Intent intent = new Intent(context, AlbumDetailsActivity.class);
        intent.putExtra("album_id", album_id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void receiveEvent(EventManager.EventTage eventTage, Object obj) {
        // The removed picture's page tells which page to reload. Its pictures and the groups after
        // it are dropped by remove, and that page is fetched again and merged back in.
        if (eventTage == EventManager.EventTage.RemoveAlbumPic) {
            if (obj instanceof AlbumDetailsBean.PicBean) {
                AlbumDetailsBean.PicBean picBean = (AlbumDetailsBean.PicBean) obj;
                remove(picBean.page);
                page = picBean.page;
                getData();
            }
        } else if (eventTage == EventManager.EventTage.DelRecordAndPic
                ) {
            // Deleting a record or a topic reloads from page 1, which rebuilds every list and the
            // adapter.
            page = 1;
            getData();
        } else if (eventTage == EventManager.EventTage.AlbumCoverSet) {
            // Only a String payload is used, and it is taken as the id of the new cover picture.
            if (obj instanceof String) {
                changeCoverPic((String) obj);
            }
        } else if (eventTage == EventManager.EventTage.DelTopicAndPic) {
            page = 1;
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getEventManager().unRegisterObserver(this);
    }

    /**
     * Removes every picture whose page equals i and also drops every group after the first group
     * that held one. Example: [A(p1), B(p1, p2), C(p2), D(p3)] with i = 2 becomes [A, B(p1)]. B is
     * kept but loses its p2 picture, while C and D are removed whatever their contents.
     */
    private void remove(int i) {
        if (listBeanList != null) {
            int firstPosition = -1;
            for (int j = 0; j < listBeanList.size(); j++) {
                AlbumDetailsBean.ListBean listBean = listBeanList.get(j);
                if (listBean != null && listBean.pics != null) {
                    for (int k = 0; k < listBean.pics.size(); k++) {
                        AlbumDetailsBean.PicBean picBean = listBean.pics.get(k);
                        if (picBean.page == i) {
                            if (firstPosition == -1) {
                                firstPosition = j;
                            }
                            // k-- and the later j-- step back after a removal, so the element that
                            // shifts into the same index is still checked.
                            listBean.pics.remove(k);
                            k--;
                        }
                    }
                }
                if (firstPosition != -1 && j > firstPosition) {
                    listBeanList.remove(j);
                    j--;
                }
            }
        }
    }
}
