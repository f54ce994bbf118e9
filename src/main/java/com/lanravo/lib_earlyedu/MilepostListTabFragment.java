/*
 * Loads a paged list of milestones from the server, filtered by the is_finish value given to the
 * constructor, and shows it in a pull-to-refresh list or in a reload/empty placeholder. onResume
 * checks the network and requests the current page, and scrolling to the end increments page and
 * requests the next one. parseListData either builds a new adapter for page 1 or appends to the
 * existing one, and it marks loading as finished when fewer than 50 items arrive. Tapping an item
 * comes back through showDialog, which records a collect event and opens MilpostTaskDetailsDialog
 * for that milestone id.
 */
package com.lanravo.lib_earlyedu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_earlyedu.adapter.MilepostListTabAdapter;
import com.lanravo.lib_earlyedu.entity.MilpostListBean;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 里程碑列表——已完成,未完成
 */

public class MilepostListTabFragment extends LmbBaseFragment implements View.OnClickListener, MilepostListTabAdapter.MilepostDialog {

    private LMBPullToRefreshListView mList_pull_listview;
    /**
     * Current 1-based page, shared by load-more, reload and parseListData. Nothing here resets it,
     * so onResume requests whatever page was last reached.
     */
    private int page = 1;
    //是否完成(0未完成、1已完成)
    private String is_finish;
    private MilepostListTabAdapter milepostListTabAdapter;
    private Activity mActivity;
    private ClickScreenToReload mClickScreenReload;


    /**
     * Takes the filter directly instead of through arguments; "0" and "1" are the values the
     * hosting activity passes.
     */
    public MilepostListTabFragment(String is_finish) {
        this.is_finish = is_finish;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.milepost_list_tab_fragment, container,
                false);

        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The placeholder shows its loading state while the request runs, and onSuccess hides it.
        if (BaseTools.isNetworkAvailable(mActivity)) {
            mClickScreenReload.setVisibility(View.VISIBLE);
            mClickScreenReload.setLoading();
            getListData(page);
        } else {
            mClickScreenReload.setVisibility(View.VISIBLE);
            mClickScreenReload.setloadfail();
        }

    }

    private void initView(View view) {
        mList_pull_listview = (LMBPullToRefreshListView) view.findViewById(R.id.list_pull_listview);
        mClickScreenReload = (ClickScreenToReload) view.findViewById(R.id.clickScreenReload);
        mList_pull_listview.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

            @Override
            public void onLoadingMore(AbsListView view, int pageIndex) {
                // The shared field is incremented before the request, so parseListData sees the
                // new page number when deciding to append.
                page++;
                getListData(page);
            }
        });

        mClickScreenReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // While offline the click does nothing, and the placeholder keeps its failed
                // state.
                if (!BaseTools.isNetworkAvailable(activity)) {
                    return;
                }
                mClickScreenReload.setVisibility(View.VISIBLE);
                mClickScreenReload.setLoading();
                getListData(page);
            }
        });

    }



    @Override
    public void onClick(View v) {

    }


    private void getListData(final int page) {
        // Requests 50 items per page; parseListData compares against the same 50 to detect the
        // last page.
        GetRequest request = (GetRequest) OkGo
                .get(BaseDefine.host + EarlyEducationDefine.MILESTONE_LIST_TAB)
                .params("page", "" + page, new boolean[0])
                .params("pagesize", "50", new boolean[0])
                .params("mvc", "1", new boolean[0])
                .params("is_finish", is_finish, new boolean[0]);

        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                // The placeholder is hidden before parsing because parseListData may show it again
                // in the empty state.
                mClickScreenReload.setVisibility(View.GONE);
                parseListData(result);
                mList_pull_listview.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                // This page is the method parameter captured when the request was made, not the
                // field that parseListData reads.
                if (page == 1) {
                    mClickScreenReload.setVisibility(View.VISIBLE);
                    mClickScreenReload.setloadEmpty();
                } else {
                    mClickScreenReload.setVisibility(View.GONE);
                }
            }


        });
    }

    /**
     * Branches on the field page. On page 1 a failure or empty result shows the empty placeholder,
     * while on later pages it only stops load-more.
     */
    private void parseListData(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            LmbRequestResult jsonResult = null;
            try {
                jsonResult = (LmbRequestResult<JSONObject>) BaseTools
                        .getJsonResult(jsonString, JSONObject.class);
            } catch (Exception e) {
                if (page == 1) {
                    mClickScreenReload.setVisibility(View.VISIBLE);
                    mClickScreenReload.setloadEmpty();
                }
            }
            // A ret of "0" is the only case in which data is read; any other ret, or a result that
            // failed to parse, goes to the empty state below regardless of page.
            if (jsonResult != null && "0".equals(jsonResult.ret)) {
                try {
                    JSONObject mObject = (JSONObject) jsonResult.data;
                    ArrayList<MilpostListBean> listBean = MilpostListBean.parseJsonArray(mObject);

                    // Example: page 1 returns 50 items, which builds a new adapter and keeps
                    // load-more on. Page 2 then returns 12 items, which are appended, and
                    // load-more is marked complete.
                    if (listBean != null && listBean.size() != 0) {
                        if (page == 1) {
                            milepostListTabAdapter = new MilepostListTabAdapter(mActivity, this, listBean);
                            mList_pull_listview.setAdapter(milepostListTabAdapter);
                        } else {
                            milepostListTabAdapter.addMoreData(listBean);
                        }
                        if (listBean.size() < 50) {
                            mList_pull_listview.setOnLoadingMoreCompelete(true);
                        } else {
                            mList_pull_listview.setOnLoadingMoreCompelete(false);
                        }
                    } else {
                        if (page == 1) {
                            mClickScreenReload.setVisibility(View.VISIBLE);
                            mClickScreenReload.setloadEmpty();
                        } else {
                            mList_pull_listview.setOnLoadingMoreCompelete(true);
                        }
                    }
                } catch (Exception e) {
                    if (page == 1) {
                        mClickScreenReload.setVisibility(View.VISIBLE);
                        mClickScreenReload.setloadEmpty();
                    }
                }
            } else {
                // Unlike the other failure paths, this one shows the empty placeholder even on
                // later pages.
                mClickScreenReload.setVisibility(View.VISIBLE);
                mClickScreenReload.setloadEmpty();
            }
        } else {
            if (page == 1) {
                mClickScreenReload.setVisibility(View.VISIBLE);
                mClickScreenReload.setloadEmpty();
            }
        }
    }


    @Override
    public void showDialog(String id, String finishStatus) {
        if (!TextUtils.isEmpty(id)) {
            // The event value joins the id and the finish status with pipes, followed by three
            // blank slots.
            BaseTools.collectStringData(mActivity, "21302", id + "|" + finishStatus + "| | | ");
            // Passes "2" as the source; the dialog records task clicks for every source except
            // "0".
            MilpostTaskDetailsDialog milpostTaskDetailsDialog = new MilpostTaskDetailsDialog(id, "2");
            milpostTaskDetailsDialog.show(getFragmentManager(), "MilpostTaskDetailsDialog");
        } else {
            // An empty id only produces a toast, and no dialog opens.
            showShortToast("里程碑id为空");
        }
    }

}
