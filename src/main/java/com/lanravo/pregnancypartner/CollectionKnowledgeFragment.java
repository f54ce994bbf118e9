/*
 * Shows the user's favorites as a pull-to-refresh list, which a row of type tabs supplied by the
 * server can filter. Every load goes through requestDetail. The first load asks the "me" endpoint
 * and builds the tabs from its child types with bindTab, while refreshes, load-more and tab
 * switches go to the search endpoint. request_type, page and child_type are shared by these paths
 * and decide the fav_type and p query values. A local broadcast receiver, registered when the view
 * is first built and removed in onDestroy, keeps each item's favorite flag in step with the music
 * player.
 */
package com.lanravo.pregnancypartner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.entity.PregFavorateItem;
import com.prirerix.home.entity.PregFavorateListBean;
import com.prirerix.home.entity.PregFavorateTabItem;
import com.prirerix.home.main.adapter.CollectionKnowledgeAdapter;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class CollectionKnowledgeFragment extends BaseFragment {
    /**
     * These negative request markers are passed as requestDetail's type, and any other value
     * passed there is a tab's fav_type from bindTab. REQ_TYPE_ALL also marks request_type while no
     * tab is selected.
     */
    private static final int REQ_REFRESH = -3;
    private static final int REQ_MORE = -2;
    private static final int REQ_TYPE_ALL = -1;
    private Activity mActivity;
    private CollectionKnowledgeAdapter knowledgeAdapter;
    private ViewGroup rootView = null;
    private LMBPullToRefreshListView mList;
    private ErrorPagerView error_page_ll;

    /**
     * Holds the fav_type of the selected tab, or REQ_TYPE_ALL until bindTab or a tab click sets
     * it; requestDetail sends it as the fav_type filter.
     */
    private int request_type = REQ_TYPE_ALL;
    /**
     * Number of the last page appended to the list; full loads reset it to 1, and it only advances
     * after a load-more succeeds.
     */
    private int page = 1;
    /**
     * Sent as ps on every request.
     */
    private int pagezie = 25;

    private RadioGroup top_tag_group;
    private boolean isFirst = true;

    /**
     * Tabs from the last "me" response that had any; their fav_types are joined to filter requests
     * made while no tab is selected.
     */
    private ArrayList<PregFavorateTabItem> child_type;
    private RefreshMusicFavListReceiver musicFavListReceiver;
    private IntentFilter intentRefreshFilter;


    public static CollectionKnowledgeFragment newInstance() {
        CollectionKnowledgeFragment fragment = new CollectionKnowledgeFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached across view re-creations, so initView and its receiver
        // registration run only once. onDestroyView detaches the root from its old parent so it
        // can be returned again here.
        if (rootView == null) {
            rootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.collection_knowledge_fragment, null);
            initView();
        }
        // Runs on every view creation, so the tabs and the first page are reloaded from the server
        // each time.
        requestDetail(REQ_TYPE_ALL);
        return rootView;
    }

    private void updateFavoriteState(String fav_id, int is_fav) {
        MusicPlayerTotalControl.getInstance(mActivity).updateAudioItemFavorite(fav_id, is_fav);
    }

    private void initView() {
        intentRefreshFilter = new IntentFilter();
        intentRefreshFilter.addAction("refresh_preg_music_favorite_state");
        musicFavListReceiver = new RefreshMusicFavListReceiver();
        // Registered once per fragment, because initView only runs with a fresh rootView, and
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(musicFavListReceiver, intentRefreshFilter);

        top_tag_group = (RadioGroup) rootView.findViewById(R.id.top_tag_group);
        mList = (LMBPullToRefreshListView) rootView.findViewById(R.id.mlist);
        mList.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshInfo();
            }
        });
        mList.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int index) {
                requestDetail(REQ_MORE);
            }
        });
        error_page_ll = (ErrorPagerView) rootView.findViewById(R.id.error_page_ll);
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                refreshInfo();
            }
        });
        // Starts with no data; requestDetail fills it through addData and clears it on full
        // reloads.
        knowledgeAdapter = new CollectionKnowledgeAdapter(mActivity, this, null);
        mList.setAdapter(knowledgeAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicFavListReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(musicFavListReceiver);
        }
    }

    /**
     * type is REQ_TYPE_ALL for the first load, REQ_REFRESH for pull-down and retry, REQ_MORE for
     * paging, or a tab's fav_type after a tab click.
     */
    private void requestDetail(final int type) {
        String url = BaseDefine.host + "/preg/favorite/search";
        GetRequest getRequest;
        if(REQ_TYPE_ALL==type){
            url= BaseDefine.host + "/preg/favorite/me";
            getRequest = OkGo.get(url);
        }else{
            getRequest = OkGo.get(url);
        }
        // The filter uses all known types when loading everything or when no tab is selected; for
        // example, child types 1 and 3 give fav_type="1,3". Before any tabs are known the
        // parameter is left out. Otherwise the selected tab's request_type is sent, which a tab
        // click has already set to the type it passes in.
        if (REQ_TYPE_ALL == type || REQ_TYPE_ALL == request_type) {
            String fav_type = getAllFavoriteType();
            if (!TextUtils.isEmpty(fav_type)) {
                getRequest.params("fav_type", fav_type);
            }
        } else {
            getRequest.params("fav_type", request_type + "");
        }

        // Load-more asks for the page after the last loaded one, so with page 2 loaded it sends
        // p=3. Every other request restarts at p=1, with 25 items per page.
        getRequest.params("p", REQ_MORE == type ? page + 1 : 1).params("ps", pagezie).execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                // Pull-to-refresh and load-more show their own list indicators, so the blocking
                // dialog appears only for the first load and for tab switches.
                if (REQ_MORE != type && REQ_REFRESH != type) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                PregFavorateListBean pregFavorateListBean = new PregFavorateListBean();
                pregFavorateListBean.parseJson(s);
                if (0 == pregFavorateListBean.ret) {
                    // Tabs are rebuilt only from a load-everything response that carries child
                    // types; other responses keep the current tabs.
                    if (REQ_TYPE_ALL == type && pregFavorateListBean.child_type != null && pregFavorateListBean.child_type.size() > 0) {
                        child_type = pregFavorateListBean.child_type;
                        bindTab(pregFavorateListBean.child_type);
                    }

                    // Any non-paging result replaces the list: page resets, old rows are cleared,
                    // and the empty page shows when nothing came back.
                    if (REQ_MORE != type) {
                        page = 1;
                        knowledgeAdapter.clearData();
                        mList.setOnLoadingMoreCompelete();
                        if (pregFavorateListBean.list == null || pregFavorateListBean.list.size() == 0) {
                            setEmptyVisible();
                        } else {
                            error_page_ll.setVisibility(View.GONE);
                        }
                    } else {
                        page++;
                    }

                    // An is_last_page of 1 stops further load-more calls; any other value keeps
                    // paging enabled.
                    if (pregFavorateListBean.is_last_page == 1) {
                        mList.setOnLoadingMoreCompelete(true);
                    } else {
                        mList.setOnLoadingMoreCompelete(false);
                    }
                    // With no rows the adapter is still notified, so a list cleared above is
                    // redrawn empty.
                    if (pregFavorateListBean.list == null || pregFavorateListBean.list.size() == 0) {
                        knowledgeAdapter.notifyDataSetChanged();
                    } else {
                        knowledgeAdapter.addData(pregFavorateListBean.list);
                    }
                } else {
                    if (!TextUtils.isEmpty(pregFavorateListBean.msg)) {
                        showShortToast(pregFavorateListBean.msg);
                    }
                }
                // Ends the pull-down indicator in both the success branch and the server-error
                // branch.
                mList.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                dismissLoadingDialog();
                mList.onRefreshComplete();
                // A failed load-more keeps the rows already shown; only full loads swap in the
                // network error page.
                if (REQ_MORE != type) {
                    error_page_ll.showNotNetWorkError();
                }
            }
        });
    }

    /**
     * Joins each child type's fav_type with commas in list order, so [2, 5, 7] becomes "2,5,7".
     * Returns an empty string when no tabs are known, which requestDetail treats as no filter.
     */
    private String getAllFavoriteType() {
        if (null != child_type && child_type.size() > 0) {
            StringBuffer fav_type = new StringBuffer();
            int count = child_type.size();
            for (int i = 0; i < count; i++) {
                fav_type.append(child_type.get(i).fav_type);
                if (i < count - 1) {
                    fav_type.append(",");
                }
            }
            return fav_type.toString();
        } else {
            return "";
        }
    }

    private void refreshInfo() {
        requestDetail(REQ_REFRESH);
    }

    public void setEmptyVisible() {
        error_page_ll.setVisibility(View.VISIBLE);
        error_page_ll.showCollectionContentError("还没有收藏的内容呃");
    }

    private void setNetwordError() {
        error_page_ll.setVisibility(View.VISIBLE);
        error_page_ll.showNotNetWorkError();
    }

    private void bindTab(ArrayList<PregFavorateTabItem> tabs) {
        // Skips binding when there is nothing to show or the activity is gone or finishing, since
        // the buttons need a live activity context.
        if (null == tabs || tabs.size() == 0 || null == mActivity || mActivity.isFinishing()) {
            return;
        }
        top_tag_group.setVisibility(View.VISIBLE);
        // Existing buttons are removed so a repeated load-everything response replaces the tabs
        // instead of appending to them.
        top_tag_group.removeAllViews();
        int marginLeft = LocalDisplay.dp2px(15);
        for (int x = 0; x < tabs.size(); x++) {
            PregFavorateTabItem item = tabs.get(x);
            RadioButton button = new RadioButton(mActivity);
            button.setText(item.type_name);
            button.setTextSize(14);
            button.setTextColor(getResources().getColorStateList(R.color.food_nav_text_selector));
            // On API 19 and below, the radio indicator is cleared by setting the superclass's
            // mButtonDrawable field through reflection. If that fails, the stack trace is printed
            // and the button keeps its indicator. Newer versions use setButtonDrawable(null).
            if (Build.VERSION.SDK_INT <= 19) {
                try {
                    Field field = button.getClass().getSuperclass().getDeclaredField("mButtonDrawable");
                    field.setAccessible(true);
                    field.set(button, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                button.setButtonDrawable(null);
            }
            button.setBackgroundResource(R.drawable.preg_favorate_tab_bg_selector);
            button.setGravity(Gravity.CENTER);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = marginLeft;
            lp.gravity = Gravity.CENTER_VERTICAL;
            // The tab item is stored on the button so the change listener can read its fav_type.
            button.setTag(item);
            top_tag_group.addView(button, lp);
            // The server-chosen tab is checked before its listener is attached below, so this
            // first check sets request_type without starting a request.
            if (1 == item.is_selected) {
                request_type = item.fav_type;
                top_tag_group.check(button.getId());
            }
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Fires for both the old and the new button; only the newly checked one acts,
                    // and reselecting the current type does nothing. A switch empties the list and
                    // paging state before requesting the new type.
                    if (isChecked) {
                        PregFavorateTabItem item = (PregFavorateTabItem) buttonView.getTag();
                        if (null != item && request_type != item.fav_type) {
                            request_type = item.fav_type;
                            page = 1;
                            knowledgeAdapter.clearData();
                            knowledgeAdapter.notifyDataSetChanged();
                            mList.setOnLoadingMoreCompelete();
                            requestDetail(item.fav_type);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached root from its old container lets onCreateView return the same view
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            rootView.removeAllViewsInLayout();
            parent.removeView(rootView);
        }
    }
    private class RefreshMusicFavListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only broadcasts that carry both data_id and is_fav. -1 is the default read
            // for is_fav, so that value is ignored below.
            if (intent.getAction().equals("refresh_preg_music_favorite_state")) {
                if (intent.hasExtra("data_id") && intent.hasExtra("is_fav")) {
                    String music_id = intent.getStringExtra("data_id");
                    int is_fav = intent.getIntExtra("is_fav", -1);

                    if (null != knowledgeAdapter && is_fav != -1) {
                        ArrayList<PregFavorateItem> favList = knowledgeAdapter.getPregFavorateItemList();
                        if (null != favList && favList.size() > 0) {
                            // Only the first item whose favid matches is updated.
                            for (PregFavorateItem favorateItem : favList) {
                                if (favorateItem.favid.equals(music_id)) {
                                    favorateItem.is_favorite = is_fav;
                                    break;
                                }
                            }
                            knowledgeAdapter.notifyDataSetChanged();
                            /*** 同步音频播放器的收藏状态 */
                            if (is_fav == 0) {
                                updateFavoriteState(music_id, is_fav);
                            }
                        }
                    }
                }
            }
        }
    }
}
