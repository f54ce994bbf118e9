/*
 * Shows a paged list of favorites fetched from the `/preg/favorite/search` endpoint, filtered by
 * the `type` and `fav_type` extras that `start()` puts on the intent. `onCreate` wires
 * pull-to-refresh, load-more and the reload view so that each calls `requestDetail` with one of
 * three request modes, then runs a first normal load. The request callback either replaces the
 * adapter rows (normal and refresh) or appends to them (more), and switches load-more off when the
 * server reports the last page. A local broadcast receiver is registered in `onCreate` and
 * unregistered in `onDestroy`. It flips the favorite flag of a shown row when its state changes
 * elsewhere, and it passes un-favorites on to the music player control.
 */
package com.lanravo.pregnancypartner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.entity.PregFavorateItem;
import com.prirerix.home.entity.PregFavorateListBean;
import com.prirerix.home.main.adapter.CollectionKnowledgeAdapter;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class FavoriteResultAct extends BaseActivity {
    private LMBPullToRefreshListView listView;
    private CollectionKnowledgeAdapter knowledgeAdapter;
    private LinearLayout progress_ll;
    private RefreshMusicFavListReceiver musicFavListReceiver;
    private IntentFilter intentRefreshFilter;

    /**
     * Request modes for `requestDetail`. Normal and refresh always ask for page 1 and replace the
     * list; only normal shows the loading dialog. More asks for a further page and appends its
     * rows.
     */
    private int REQ_NORMAL = 0;
    private int REQ_REFRESH = 1;
    private int REQ_MORE = 2;

    private String titleStr = "";
    private int fav_type;
    private int type;
    private int page = 1;
    /**
     * Sent as `ps` with every request, so each page holds at most 25 rows from the server.
     */
    private int pagesize = 25;

    /**
     * Carries `title`, `fav_type` and `type` as extras; if `title` is null or empty, `onCreate`
     * finishes the activity.
     */
    public static void start(Activity from, int type, int fav_type, String title) {
        Intent intent = new Intent(from, FavoriteResultAct.class);
        intent.putExtra("title", title);
        intent.putExtra("fav_type", fav_type);
        intent.putExtra("type", type);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_result_act);

        this.titleStr = getIntent().getStringExtra("title");

        this.fav_type = getIntent().getIntExtra("fav_type", 0);
        this.type = getIntent().getIntExtra("type", 0);

        // `finish()` does not return, so the setup below still runs when the title is empty.
        if (!TextUtils.isEmpty(titleStr)) {
            getTitleHeaderBar().setVisibility(View.VISIBLE);
            getTitleHeaderBar().setTitle(titleStr);
        } else {
            this.finish();
        }

        // Local-only broadcast with this action string; registering here pairs with the unregister
        // in `onDestroy`.
        intentRefreshFilter = new IntentFilter();
        intentRefreshFilter.addAction("refresh_preg_music_favorite_state");
        musicFavListReceiver = new RefreshMusicFavListReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(musicFavListReceiver, intentRefreshFilter);

        listView = (LMBPullToRefreshListView) findViewById(R.id.mlist);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        // Returning true consumes every touch on the progress overlay, so taps do not reach the
        // list beneath it while it is visible.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        knowledgeAdapter = new CollectionKnowledgeAdapter(this, progress_ll, true);
        listView.setAdapter(knowledgeAdapter);

        listView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDetail(REQ_REFRESH);
            }
        });

        listView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int first) {
                requestDetail(REQ_MORE);
            }
        });

        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                requestDetail(REQ_NORMAL);
            }
        });

        requestDetail(REQ_NORMAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicFavListReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(musicFavListReceiver);
        }
    }

    /**
     * Matches the broadcast `data_id` against each row's `favid` and writes `is_fav` into that
     * row's `is_favorite`, so the list reflects changes made on other screens.
     */
    private class RefreshMusicFavListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("refresh_preg_music_favorite_state")) {

                // Both extras must be present; `is_fav` falls back to -1, and -1 is ignored below.
                if (intent.hasExtra("data_id") && intent.hasExtra("is_fav")) {
                    String dataId = intent.getStringExtra("data_id");
                    int isFav = intent.getIntExtra("is_fav", -1);

                    if (knowledgeAdapter != null && isFav != -1) {
                        ArrayList<PregFavorateItem> favList = knowledgeAdapter.getPregFavorateItemList();
                        if (favList != null && favList.size() > 0) {
                            // Only the first row with a matching `favid` is changed.
                            // `notifyDataSetChanged` still runs when nothing matched, as long as
                            // the list is non-empty.
                            for (PregFavorateItem item : favList) {
                                if (item.favid.equals(dataId)) {
                                    item.is_favorite = isFav;
                                    break;
                                }
                            }

                            knowledgeAdapter.notifyDataSetChanged();
                            // Only an un-favorite (0) is forwarded to `MusicPlayerTotalControl`; a
                            // favorite just updates the row.
                            if (isFav == 0) {
                                updateFavoriteState(dataId, isFav);
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateFavoriteState(String cuid, int isFav) {
        MusicPlayerTotalControl.getInstance(this).updateAudioItemFavorite(cuid, isFav);
    }

    private void requestDetail(final int type) {
        String url = BaseDefine.host + "/preg/favorite/search";
        int p = page;
        if (REQ_MORE != type) {
            p = 1;
        } else {
            page = page + 1;
        }

        // The `type` param is `this.type`, the intent extra, because the method parameter `type`
        // shadows the field.
        OkGo.post(url).params("p", p).params("fav_type", fav_type).params("type", this.type).params("ps", pagesize)
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        // Refresh and load-more requests show no dialog.
                        if (type == REQ_NORMAL) {
                            showLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        // These UI resets run on every response, including those where `ret` is
                        // not 0.
                        setclickToReloadGone();
                        dismissLoadingDialog();
                        listView.onRefreshComplete();

                        PregFavorateListBean bean = new PregFavorateListBean();
                        bean.parseJson(response);
                        // `ret` 0 means success; otherwise `msg` is toasted and the current rows
                        // stay untouched.
                        if (bean.ret == 0) {
                            // For normal and refresh, rows are cleared before the new page is
                            // added, so page 1 replaces old data. An empty first page also
                            // switches on the empty-data state.
                            if (type != REQ_MORE) {
                                if (bean.list == null || bean.list.size() == 0) {
                                    setLoadDataEmpty();
                                }
                                page = 1;
                                knowledgeAdapter.clearData();
                                listView.setOnLoadingMoreCompelete();
                            } else {
                                page++;
                            }

                            // `is_last_page` 1 tells the list to stop offering load-more; any
                            // other value keeps it on.
                            if (bean.is_last_page == 1) {
                                listView.setOnLoadingMoreCompelete(true);
                            } else {
                                listView.setOnLoadingMoreCompelete(false);
                            }

                            // An empty page still needs `notifyDataSetChanged` so a list just
                            // cleared by `clearData` is redrawn empty.
                            if ((bean.list == null || bean.list.size() == 0)) {
                                knowledgeAdapter.notifyDataSetChanged();
                            } else {
                                knowledgeAdapter.addData(bean.list);
                            }
                        } else {
                            showShortToast(bean.msg);
                        }
                    }

                    // Network failure shows the reload view, whose click reruns a normal request.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        listView.onRefreshComplete();
                        dismissLoadingDialog();
                        setReloadVisiable();
                    }
                });
    }
}
