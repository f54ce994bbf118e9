/*
 * Shows the user's audited (listened-to) questions as a paged list, and recommended quality
 * questions when the list is empty. Each page is requested by getData with the shared page and
 * pageSize fields; onRefresh, onLoadMore, retry, deletion and payment success all change page and
 * call getData again, and loadFail or an empty page step page back. Every parsed response is also
 * passed to an optional callback before the list is updated. A shared monthly guide header, built
 * once in setMonthlyGuide, can lead to a payment flow through goPay and payResult, which reloads
 * the list when payment succeeds.
 */
package com.prirerix.home.questions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.questions.adapter.ExpertQAFeaturesAdapter;
import com.prirerix.home.questions.adapter.MineAuditAdapter;
import com.prirerix.home.questions.entities.MineAuditBean;
import com.prirerix.home.questions.pay.PayBean;
import com.prirerix.home.questions.pay.QAPayManager;
import com.prirerix.home.questions.pay.QAPayResultListener;
import com.prirerix.home.widget.ErrorPagerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolWidget;

import okhttp3.Call;
import okhttp3.Response;

public class MineAuditFragment extends LmbBaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private ErrorPagerView errorPagerView;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so setupErrorView
     * can already use it for colors.
     */
    private Activity mActivity;
    private RecyclerView auditRecyclerView;
    private MineAuditAdapter mMineAuditAdapter;
    private RecyclerView qualityRecyclerView;
    private View emptyHeaderView;
    private ExpertQAFeaturesAdapter mExpertQAFeaturesAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page number sent as "p"; it is incremented before a load-more request and
     * decremented again when that page is empty or fails.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Optional; when null, responses are handled without notifying anyone.
     */
    private GetDataSuccessCallBack mGetDataSuccessCallBack;

    public static MineAuditFragment newInstance() {
        return new MineAuditFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_audit, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes false so the first load shows the blocking loading dialog, unlike pull-to-refresh
        // and load-more.
        getData(false);
    }

    private void initView(View view) {
        errorPagerView = view.findViewById(R.id.status_page);
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        auditRecyclerView = view.findViewById(R.id.recycler_view_audit);
        qualityRecyclerView = view.findViewById(R.id.recycler_view_quality);
        auditRecyclerView.setNestedScrollingEnabled(false);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        setupErrorView();
        setupRecyclerView();
    }

    private void setupErrorView() {
        errorPagerView.setImageResource(R.drawable.pp_5600_yywd_wdtw_none_icon);
        Button mButton = errorPagerView.getmButton();
        mButton.setBackgroundResource(R.drawable.ed613e_border_r360);
        mButton.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ED613E));
        errorPagerView.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                // Retry always restarts from the first page, whatever page failed.
                page = 1;
                getData(false);
            }
        });
    }

    private void setupRecyclerView() {
        auditRecyclerView.setNestedScrollingEnabled(false);
        mMineAuditAdapter = new MineAuditAdapter();
        auditRecyclerView.setAdapter(mMineAuditAdapter);
        auditRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int adapterPosition = layoutParams.getViewAdapterPosition();
                // Items at positions up to and including the header count get no offset, and the
                // rest overlap the item above by 15dp; with one header, positions 0 and 1 get 0
                // and position 2 gets -15dp.
                if (adapterPosition <= mMineAuditAdapter.getHeaderLayoutCount()) {
                    outRect.top = LocalDisplay.dp2px(0);
                } else {
                    outRect.top = LocalDisplay.dp2px(-15);
                }
            }
        });
        //设置item点击事件
        mMineAuditAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MineAuditBean.ListBean item = (MineAuditBean.ListBean) adapter.getItem(position);
                // The click position may not map to a data item, so a null item is ignored.
                if (item != null) {
                    AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(mActivity, item.getId(), false, false, "18");
                }
            }
        });
        mMineAuditAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, final View view, int position) {
                final MineAuditBean.ListBean listBean = (MineAuditBean.ListBean) adapter.getItem(position);
                // Long press asks for confirmation, then sends a delete request for this item with
                // type "2".
                ToolWidget.showConfirmDialog(view.getContext(), "", "删除订单后将无法恢复，是否确认删除", "删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listBean == null) return;
                        OkGo.<String>get(BaseDefine.host + "/diagnose-myquestion/delete")
                                .params("mvc", "1")
                                .params("id", listBean.getId())
                                .params("type", "2")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        LmbRequestResult result = GsonDealWith.parseLmbResult(s, JsonObject.class);
                                        if (result != null) {
                                            if ("0".equals(result.ret)) {
                                                // On success the item is removed locally instead of
                                                // reloading the list; if none remain, getData(true)
                                                // runs with the current page value to fall into the
                                                // empty-state handling.
                                                mMineAuditAdapter.getData().remove(listBean);
                                                mMineAuditAdapter.notifyDataSetChanged();
                                                if (mMineAuditAdapter.getData().isEmpty()) {
                                                    getData(true);
                                                }
                                            }
                                            // The server message is shown whether or not the
                                            // delete succeeded, but only when the response could
                                            // be parsed.
                                            LmbToast.makeText(view.getContext(), result.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                });
                return false;
            }
        });
    }

    /**
     * isRefreshOrMore is false only for blocking loads; it hides the dialog for refresh and
     * load-more and chooses how loadFail recovers.
     */
    private void getData(final boolean isRefreshOrMore) {
        OkGo.<String>get(BaseDefine.host + "/diagnose-myquestion/listen")
                .params("mvc", "1")
                .params("p", page)
                .params("ps", pageSize)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        if (!isRefreshOrMore)
                            showLoadingDialog(mActivity);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dismissLoading();
                        LmbRequestResult result = GsonDealWith.parseLmbResult(s, JsonObject.class);
                        if (result != null) {
                            if ("0".equals(result.ret)) {
                                if (result.data != null) {
                                    MineAuditBean mineAuditBean = GsonParser.parseStringData(result.data.toString(), MineAuditBean.class);
                                    if (mineAuditBean != null) {
                                        // The callback gets every parsed response, including ones
                                        // with an empty list, before the list itself is handled.
                                        if (mGetDataSuccessCallBack != null) {
                                            mGetDataSuccessCallBack.onSuccess(mineAuditBean);
                                        }
                                        if (mineAuditBean.getList() != null && !mineAuditBean.getList().isEmpty()) {
                                            // Switches back from the quality list to the audit
                                            // list when data arrives after an empty state.
                                            if (auditRecyclerView.getVisibility() == View.GONE) {
                                                qualityRecyclerView.setVisibility(View.GONE);
                                                auditRecyclerView.setVisibility(View.VISIBLE);
                                            }
                                            // Page 1 replaces the data and ends the refresh; later
                                            // pages are appended and end the load-more.
                                            if (page == 1) {
                                                mMineAuditAdapter.setNewData(mineAuditBean.getList());
                                                smartRefreshLayout.finishRefresh();
                                            } else {
                                                mMineAuditAdapter.addData(mineAuditBean.getList());
                                                smartRefreshLayout.finishLoadMore();
                                            }
                                            setMonthlyGuide(mineAuditBean, mMineAuditAdapter);
                                        } else {
                                            if (page == 1) {
                                                setupEmptyView(mineAuditBean.getMore(), mineAuditBean);
                                            } else {
                                                // An empty later page means the end of the list:
                                                // page 4 returning nothing sets page back to 3 so
                                                // the next load-more asks for page 4 again.
                                                page--;
                                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                                            }
                                        }
                                        errorPagerView.hideErrorPage();
                                        // Returning here skips loadFail; any other outcome, such
                                        // as an unparsable body, a non-zero ret, null data or a
                                        // failed bean parse, falls through to it.
                                        return;
                                    }
                                }
                            }else {
                                // A non-zero ret shows the server message and then also runs
                                // loadFail.
                                ToolWidget.showShortToast(mActivity,result.ret,result.msg);
                            }
                        }
                        loadFail(isRefreshOrMore);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissLoading();
                        loadFail(isRefreshOrMore);
                    }
                });
    }

    View guideView;
    private TextView tvGuideAction;
    private TextView tvGuideTxt;
    /**
     * Takes the adapter as a parameter because the same guide view is shown either above the audit
     * list or above the quality list in the empty state.
     */
    private void setMonthlyGuide(final MineAuditBean mineAuditBean, BaseQuickAdapter mMineAuditAdapter) {
        if(mMineAuditAdapter==null) return;
        // The guide view is inflated once and reused, so its text and listener are simply updated
        // on each call.
        if(guideView==null){
            guideView = LayoutInflater.from(getContext()).inflate(R.layout.coin_guide_layout,mMineAuditAdapter.getHeaderLayout(),false);
        }
        if(mineAuditBean!=null && mineAuditBean.monthly_info!=null){
            tvGuideAction = guideView.findViewById(R.id.tv_guide_action);
            tvGuideTxt = guideView.findViewById(R.id.tv_guide_txt);
            // A view can only have one parent, so the guide is detached from any adapter header it
            // sits in before it is re-added as the first header.
            mMineAuditAdapter.removeHeaderView(guideView);
            if(guideView.getParent()!=null){
                ((ViewGroup)guideView.getParent()).removeView(guideView);
            }
            mMineAuditAdapter.addHeaderView(guideView,0);
            tvGuideTxt.setText(mineAuditBean.monthly_info.tips);
            tvGuideAction.setText(mineAuditBean.monthly_info.btn_text);

            // isRecord limits the display event to once until a successful payment resets it.
            if(!isRecord){
                ToolCollecteData.collectStringData(activity, "21960", mineAuditBean.monthly_info.type + "|1| | | ");
                isRecord=true;
            }

            // Type 3 hides the action button and shows the tip in red; every other type shows the
            // button with dark text.
            if(mineAuditBean.monthly_info.type!=3){
                tvGuideAction.setVisibility(View.VISIBLE);
                tvGuideTxt.setTextColor(Color.parseColor("#222222"));
            }else{
                tvGuideAction.setVisibility(View.GONE);
                tvGuideTxt.setTextColor(Color.parseColor("#F76045"));
            }

            tvGuideAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(activity, "21961", mineAuditBean.monthly_info.type + "|1| | | ");
                    goPay();
                }
            });
        }else{
            // Without monthly info the guide is removed, so an earlier guide does not stay above a
            // refreshed list.
            mMineAuditAdapter.removeHeaderView(guideView);
        }
    }


    /**
     * Asks the server for payment parameters for the monthly purchase and hands them to payResult;
     * a failed request only closes the loading dialog.
     */
    private void goPay() {
        OkGo.<String>get(BaseDefine.host + "/diagnose-listen/submit")
                .params("mvc", 1)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoadingDialog(getContext());
                    }

                    @Override
                    public void onSuccess(String response, Call call, okhttp3.Response response1) {
                        dismissLoading();
                        com.prirerix.home.gsonParser.LmbRequestResult result = com.prirerix.home.gsonParser.GsonDealWith.parseLmbResult(response, PayBean.class);
                        // The payment data is passed on only when ret is "0" and data exists;
                        // otherwise the server message is shown.
                        if ("0".equals(result.ret) && result.data != null) {
                            payResult((PayBean) result.data);
                        } else {
                            Toast.makeText(getContext(), result.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        dismissLoading();
                    }
                });
    }

    private boolean isRecord = false;
    /**
     * Needs a live activity, which is cast to LmbBaseActivity for the pay manager; a null activity
     * or bean does nothing.
     */
    private void payResult(final PayBean bean) {
        if (getActivity() == null) {
            return;
        }
        if (bean != null) {
            final QAPayManager qaPayManager = new QAPayManager((LmbBaseActivity) getActivity());
            qaPayManager.setPayBean(bean);
            qaPayManager.setSourceFrom("19");
            qaPayManager.setInitiative(true);
            qaPayManager.setBayMonthly(true);
            qaPayManager.setReversibility(false);
            qaPayManager.setQaPayResultListener(new QAPayResultListener() {

                @Override
                public void onSuccess() {
                    // After payment the display event may be logged again and the list reloads
                    // from page 1 without the blocking dialog, so the guide reflects the new
                    // state.
                    qaPayManager.hide();
                    isRecord=false;
                    page = 1;
                    getData(true);
                }

                @Override
                public void onFailed() {
                    qaPayManager.hide();
                }
            });
            qaPayManager.show();
        }
    }

    /**
     * A failed load-more rolls page back and stops further loading; a first load, a refresh or a
     * failure on page 1 ends the refresh and shows the error page instead.
     */
    private void loadFail(boolean isRefreshOrMore) {
        if (isRefreshOrMore && page > 1) {
            page--;
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishRefresh();
            //show Tips
            errorPagerView.showMineQANoContent("无网络", "再次点击");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (Activity) context;
    }

    public void setGetDataSuccessCallBack(GetDataSuccessCallBack getDataSuccessCallBack) {
        this.mGetDataSuccessCallBack = getDataSuccessCallBack;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the request, so an empty or failed result must lower it again.
        page++;
        getData(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh restarts from the first page, and the page-1 branch in getData replaces the
        // data.
        page = 1;
        getData(true);
    }

    /**
     * Implemented by the hosting screen to react to each successfully parsed list response.
     */
    interface GetDataSuccessCallBack {
        void onSuccess(MineAuditBean mineAuditBean);
    }

    /**
     * Shows the recommended questions instead of the audit list; if no recommendations came back
     * or the fragment is detached, nothing changes.
     */
    private void setupEmptyView(MineAuditBean.QualityQABean moreBean, MineAuditBean mineAuditBean) {
        if (moreBean == null || getContext() == null)
            return;
        // The header, the adapter and the title are set up only on the first empty state; later
        // calls reuse them and only swap the data.
        if (emptyHeaderView == null) {
            emptyHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.view_mine_audit_empty, null);
            emptyHeaderView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startQAListAct(v.getContext(), "TODO");
                }
            });
            TextView tv_quality_title = emptyHeaderView.findViewById(R.id.tv_quality_title);
            tv_quality_title.setText(moreBean.getTitle());
            //为防止宽度只为wrap_content
            emptyHeaderView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            mExpertQAFeaturesAdapter = new ExpertQAFeaturesAdapter();
            mExpertQAFeaturesAdapter.setFrom("7");
            setMonthlyGuide(mineAuditBean, mExpertQAFeaturesAdapter);
            // Index 1 keeps the empty header below the monthly guide, which setMonthlyGuide puts
            // at index 0.
            mExpertQAFeaturesAdapter.setHeaderView(emptyHeaderView, 1);
            qualityRecyclerView.setAdapter(mExpertQAFeaturesAdapter);
        }
        // Every call refreshes the recommendations, swaps which list is visible and logs an event.
        mExpertQAFeaturesAdapter.setNewData(moreBean.getList());
        qualityRecyclerView.setVisibility(View.VISIBLE);
        auditRecyclerView.setVisibility(View.GONE);
        //添加自己的埋点
        ToolCollecteData.collectStringData(getContext(), "21712", "7| | | | ");
    }

    private void addGuideLayout() {
    }
}
