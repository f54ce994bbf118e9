/*
 * Shows the user's own groups ("bang") in a nested list header above a pull-to-refresh list of
 * recommended groups, both filled from one network response. The lists come first from the
 * fragment arguments, then from the "/bang/mybang/new" request, whose callback clears and refills
 * the same two list objects the adapters hold. Pinning a group goes through a second request type,
 * and `onSuccess` routes each response by its type number: 1 for the full list, 2 for the sort
 * update. `isRefreshing` links the pull-to-refresh gesture to the shared completion path, so only
 * a pull-started request ends the refresh animation.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.MaMaHelp.base.model.AllBangItem;
import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.MaMaHelp.base.model.MyBangItem;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.MyBangAdapter;
import com.lanravo.lib_bang.adapter.RecommendBangAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends its own requests and receives their results, since it is the `LmbRequestCallBack` passed
 * to each `LmbRequestRunabel`.
 */
public class TabMyBangFragment extends TabBaseFragment implements LmbRequestCallBack {
    public LMBPullToRefreshListView lvBangFragment;
    public WrapContentListView lvMyBang;
    private LmbBaseActivity mActivity;
    /**
     * Holds the inflated root across view recreations, so inflation, listener setup and the first
     * data load run only once per fragment instance.
     */
    private View cacheFragmentView;
    private int categoryId;
    private boolean hadRequest;
    private ArrayList<MyBangItem> myBangList;
    private ArrayList<BangInfo> recommendBangList;
    public RecommendBangAdapter recommendBangAdapter;
    public MyBangAdapter myBangAdapter;

    private LinearLayout llMyBangEmptyParent;
    /**
     * Set only by the pull-to-refresh listener and cleared in `setRefreshComplete`. It drops pulls
     * made while a request is pending and keeps reload or join requests from ending a refresh they
     * did not start.
     */
    private boolean isRefreshing = false; // 是否刷新中
    /**
     * Stores all four values in the arguments Bundle, so `initData` can read them back. With
     * `hadRequest` true the initial network request is skipped and the passed lists are shown as
     * they are.
     */
    public static TabMyBangFragment newInstance(int categoryId, boolean hadRequest, ArrayList<MyBangItem> myBangList, ArrayList<BangInfo> recommendBangList) {

        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        bundle.putBoolean("hadRequest", hadRequest);
        bundle.putSerializable("myBangList", myBangList);
        bundle.putSerializable("recommendBangList", recommendBangList);

        TabMyBangFragment tabMyCircleFragment = new TabMyBangFragment();
        tabMyCircleFragment.setArguments(bundle);
        return tabMyCircleFragment;

    }

    public TabMyBangFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TabMyBangFragment","onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("TabMyBangFragment","onStart");
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (LmbBaseActivity) activity;
    }

    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cacheFragmentView == null) {

            cacheFragmentView = inflater.inflate(R.layout.my_bang_fragment, container, false);

            initView(cacheFragmentView);
            initListener();
            // Runs `initData` 300 ms later on the view's message queue, after the header and list
            // views from `initView` exist. Adapters are only set once it runs.
            cacheFragmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 300);

        }
        // Applied on every call, including when the cached view is returned, so the skin is
        // reapplied each time the view is re-attached.
        SkinUtil.setBackground(cacheFragmentView, "page_backgroud");
        SkinUtil.injectSkin(cacheFragmentView);
        return cacheFragmentView;
    }

    /*
      init view
      */
    private void initView(View view) {
        lvBangFragment = (LMBPullToRefreshListView) view.findViewById(R.id.lv_my_bang_fragment);

        // The header carries both the user's group list and its empty-state layout, so both scroll
        // as the first rows of the recommended list.
        View headView = View.inflate(mActivity, R.layout.my_bang_head, null);
        initMyBangHead(headView);
        ImageView errorImg = (ImageView)headView.findViewById(R.id.error_null_img);
        SkinUtil.setImageSrc(errorImg,"error_null_bg");
        SkinUtil.setTextColor(headView.findViewById(R.id.error_null_text),"gray_9");
        SkinUtil.injectSkin(headView);
        lvBangFragment.addHeaderView(headView);
    }

    private void initMyBangHead(View view) {
        lvMyBang = (WrapContentListView) view.findViewById(R.id.lv_my_bang);
        llMyBangEmptyParent = (LinearLayout) view.findViewById(R.id.ll_data_empty_parent);
    }

    /**
     * Reads the arguments, falling back to category 1 and `hadRequest` false. Null or empty lists
     * become fresh ArrayLists, so later `clear`/`addAll` calls and the adapters always have a list
     * to work on.
     */
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getInt("categoryId", 1);
            hadRequest = bundle.getBoolean("hadRequest", false);
            myBangList = (ArrayList<MyBangItem>) bundle.getSerializable("myBangList");
            recommendBangList = (ArrayList<BangInfo>) bundle.getSerializable("recommendBangList");

        }

        if (BaseTools.isListEmpty(recommendBangList)) {
            recommendBangList = new ArrayList<>();
        }

        if (BaseTools.isListEmpty(myBangList)) {
            myBangList = new ArrayList<>();
        }

        setMyBangAdapter();

        // Joining a group refetches the whole list, since the joined group must come from the
        // server. Exiting removes it locally through `myBangAdapter` and rechecks whether the
        // empty view should show.
        recommendBangAdapter = new RecommendBangAdapter(mActivity, recommendBangList, categoryId, new JoinOrExitBangListener() {
            @Override
            public void notifyJoinOrExitBang(BangInfo bangInfo, boolean isJoin) {
                if (isJoin) {
                    requesMyBang();
                } else {
                    myBangAdapter.notifyJoinOrExitBang(bangInfo,false);
                    setMyBangEmptyViewVisiable();
                }
            }
        });
        lvBangFragment.setAdapter(recommendBangAdapter);

        if (!hadRequest) {
            requesMyBang();
        }
    }

    private void setMyBangAdapter() {
        myBangAdapter = new MyBangAdapter(mActivity, myBangList);
        lvMyBang.setAdapter(myBangAdapter);
        setMyBangEmptyViewVisiable();
    }

    /**
     * Swaps between the empty placeholder and the list; it must be called after every change to
     * `myBangList`.
     */
    private void setMyBangEmptyViewVisiable() {
        if(BaseTools.isListEmpty(myBangList)) {
            llMyBangEmptyParent.setVisibility(View.VISIBLE);
            lvMyBang.setVisibility(View.GONE);

        } else {
            llMyBangEmptyParent.setVisibility(View.GONE);
            lvMyBang.setVisibility(View.VISIBLE);
        }
    }

    /*
    set listener
    */
    private void initListener() {
        setReloadListener(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                requesMyBang();
            }
        });

        lvBangFragment.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While `myBangAdapter` is in edit mode a pull is ended at once with no request,
                // so the list is not replaced during editing.
                if(myBangAdapter.isEditMode) {
                    lvBangFragment.onRefreshComplete();
                    return ;
                }
                if (!isRefreshing) {
                    isRefreshing = true;
                    requesMyBang();
                }


            }
        });

        lvBangFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are skipped, so position 2 maps to `recommendBangList` index 0
                // (position 5 opens index 3).
                if (position != 0 && 1 != position) {
                    int pos = position - 2;
                    BangDetailActivity.startBangAct(mActivity, recommendBangList.get(pos).bid, "2_4");
                    collectIntoBangData(mActivity, "2");
                }
            }
        });
    }

    /**
     * 进入帮详情的埋点
     * @param context
     * @param barType 来源
     */
    public static void collectIntoBangData(Context context ,String barType){
        BaseTools.collectStringData(context, "10044", " | | |"+barType+"|" + AllBangTabAct.bangNumber);

        Map<String, String> map = new HashMap<String, String>();
        map.put("MYBANGLIST_To", barType);
        map.put("BangNnmber", "" + AllBangTabAct.bangNumber);
        AnalyticsEvent.collectData_V7(context, "10044", map);
    }

    /*
    请求置顶
     */
    public void requestBangTopOrCancel(String bid, int pos, String top) {
        showLoadingDialog(mActivity);

        Map<String, String> params = null;
        String mBangUrl = BaseDefine.host + "/bang/update/sort";
        params = new LinkedHashMap<>();
        params.put("bid", bid);
        params.put("pstart", pos + "");
        params.put("pend", top);

        LmbRequestRunabel request = new LmbRequestRunabel(mActivity, 2, mBangUrl, params, this);
        executorService.execute(request);
    }

    /**
     * Ends the refresh animation only when a pull started the request, and resets the flag so the
     * next pull can send again.
     */
    private void setRefreshComplete() {
        if(isRefreshing) {
            isRefreshing = false;
            lvBangFragment.onRefreshComplete();
        }
    }

    /*
    请求我的所有帮
     */
    public void requesMyBang() {
        showLoadingDialog(mActivity);
        String mBangUrl = BaseDefine.host + "/bang/mybang/new";
        LmbRequestRunabel request = new LmbRequestRunabel(mActivity, 1, mBangUrl, null, this);
        executorService.execute(request);
    }

    @Override
    public void onFault(int type, String url, String responseString) {
        dismissLoading();
        setRefreshComplete();
        setReloadVisiable();
        lvBangFragment.setVisibility(View.GONE);
    }

    @Override
    public void onStart(int type) {

    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String responseString) {
        if (1 == type) {
            parseMyBangData(responseString);
        } else if (2 == type) {
            parseBangTopData(responseString, params);
        }
    }

    /**
     * On ret "0", the item at `pstart` is removed. If it was already pinned (`top` == 1), the
     * whole list is refetched; otherwise it is marked pinned and moved to the front. For example,
     * [A,B,C] with pstart 2 and C unpinned becomes [C,A,B]. With one item or fewer, the list is
     * simply refetched.
     */
    private void parseBangTopData(String responseString, Map<String, String> params) {
        dismissLoading();
        String ret = GsonDealWith.parseRetData(mActivity, responseString, false);
        if ("0".equals(ret) && params != null) {
            String pstartStr = params.get("pstart");
            if (!BaseTools.isEmpty(pstartStr)) {
                int pos = Integer.valueOf(pstartStr);
                if (myBangList.size() > 1) {
                    MyBangItem myBangItem = myBangList.remove(pos);
                    if (myBangItem != null) {
                        if (1 == myBangItem.top) {
                            requesMyBang();
                        } else {
                            myBangItem.top = 1;
                            myBangList.add(0, myBangItem);
                        }
                        myBangAdapter.notifyDataSetChanged();
                    }
                } else {
                    requesMyBang();
                }
            }
        }
    }

    private void parseMyBangData(String responseString) {
        try {
            LmbRequestResult<AllBangItem> lmbRequestResult = AllBangItem.parseBangData(responseString);
            if (lmbRequestResult != null && "0".equals(lmbRequestResult.ret)) {
                parserFirstMyBangResult(lmbRequestResult);

                // When both lists are empty, the list stays visible so the header's empty-state
                // layout can show, along with the "not joined any group" tip.
                if (BaseTools.isListEmpty(myBangList) && BaseTools.isListEmpty(recommendBangList)) {
                    setShowButtonGone();
                    lvBangFragment.setVisibility(View.VISIBLE);
                    setErrorTips("您还没有加入任何帮哦!");
                    setLoadDataEmpty();
                } else {
                    setClickToReloadGone();
                }

            } else {
                // A null result or a non-"0" ret is shown the same way as an exception: the
                // network tip and reload view, with the list hidden.
                setErrorTips("没有网络信号哦!");
                setReloadVisiable();
                lvBangFragment.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setErrorTips("没有网络信号哦!");
            setReloadVisiable();
            lvBangFragment.setVisibility(View.GONE);
        } finally {
            dismissLoading();
            setRefreshComplete();
        }
    }

    /**
     * Clears and refills the existing lists rather than replacing them, because both adapters hold
     * these same list objects. If `data` is null, both lists keep their previous contents.
     */
    private void parserFirstMyBangResult(LmbRequestResult<AllBangItem> lmbRequestResult) throws Exception {
        AllBangItem allBangItem = lmbRequestResult.data;
        if (allBangItem != null) {
            myBangList.clear();
            if (!BaseTools.isListEmpty(allBangItem.bang_list)) {
                myBangList.addAll(allBangItem.bang_list);
            }
            setMyBangEmptyViewVisiable();
            myBangAdapter.notifyDataSetChanged();

            recommendBangList.clear();
            if (!BaseTools.isListEmpty(allBangItem.bang)) {
                recommendBangList.addAll(allBangItem.bang);
            }
            recommendBangAdapter.notifyDataSetChanged();
        }
    }

    public interface JoinOrExitBangListener{
        public void notifyJoinOrExitBang(BangInfo bangInfo, boolean isJoin);
    }
}
