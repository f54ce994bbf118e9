/*
 * Shows the signed-in user's own questions, fetched from "/diagnose-myquestion/list", in a
 * RecyclerView through MineQANewAdapter, or shows an empty or error page in ErrorPagerView. A load
 * starts on every onResume, when the adapter's countdown finishes, and when the error-page button
 * is tapped with its retry label. The loading dialog appears only on the first load or on a retry,
 * because isLoaded is shared across all calls. Taps go to a web page or the question detail
 * screen, depending on the item's status. A long press confirms and then deletes the question on
 * the server. mActivity is set in onAttach, which runs before onCreateView, so initView can use
 * it.
 */
package com.prirerix.home.questions;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.questions.adapter.MineQANewAdapter;
import com.prirerix.home.questions.entities.MineQABean;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolWidget;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The fragment registers itself for all three adapter callbacks, so item taps, child-view taps and
 * long presses all come back to the methods below.
 */
public class MineQAFragmentNew extends LmbBaseFragment implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * Stays false until the first request's onBefore runs. After that, only failure retries show
     * the loading dialog again.
     */
    private boolean isLoaded = false;
    /**
     * The host activity, cast in onAttach. It is the context for navigation, toasts, colors and
     * the loading dialog.
     */
    private LmbBaseActivity mActivity;
    private MineQANewAdapter mMineQANewAdapter;
    private ErrorPagerView errorPagerView;
    /**
     * Optional listener. When it is null, a successful load simply skips the notification.
     */
    private GetDataSuccessCallBack mGetDataSuccessCallBack;

    public MineQAFragmentNew() {
    }

    public static MineQAFragmentNew newInstance() {
        return new MineQAFragmentNew();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine_qa, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        errorPagerView = view.findViewById(R.id.status_page);
        errorPagerView.setImageResource(R.drawable.pp_5600_yywd_wdtw_none_icon);
        Button button = errorPagerView.getmButton();
        button.setBackgroundResource(R.drawable.ed613e_border_r360);
        // Needs mActivity from onAttach; a null context here would fail when the color is
        // resolved.
        button.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ED613E));
        errorPagerView.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                // The button's current label decides what it does. The empty state sets the label
                // to "向专家提问", so a tap opens the expert list. Any other label, such as the retry
                // label "再次点击", reloads with isFailReload true so the dialog is shown again.
                if ("向专家提问".contentEquals(errorPagerView.getmButton().getText())) {
                    // Passes the same "32", -1, "" values as the exposure report made when the
                    // empty state is shown.
                    AppManagerWrapper.getInstance().getAppManger().startExpertList(mActivity, -1, "", "32");
                } else {
                    getData(true);
                }
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        //item间距
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first row gets a 3dp top gap. Every later row gets a negative 15dp offset,
                // which pulls it up so it overlaps the row above by that amount.
                if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() == 0) {
                    outRect.top = LocalDisplay.dp2px(3);
                } else {
                    outRect.top = LocalDisplay.dp2px(-15);
                }
            }
        });
        // When an item's countdown ends, the list reloads with isFailReload false. Since isLoaded
        // is already true by then, this refresh shows no dialog.
        mMineQANewAdapter = new MineQANewAdapter(new MineQANewAdapter.CountDownFinishBack() {
            @Override
            public void finish() {
                getData(false);
            }
        });
        recyclerView.setAdapter(mMineQANewAdapter);
        mMineQANewAdapter.setOnItemClickListener(this);
        mMineQANewAdapter.setOnItemChildClickListener(this);
        mMineQANewAdapter.setOnItemLongClickListener(this);
    }

    //'我的提问'接口
    private void getData(final boolean isFailReload) {
        // Only the dialog logic in onBefore reads isFailReload; the request itself is the same for
        // every caller.
        OkGo.get(BaseDefine.host + "/diagnose-myquestion/list")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    // Runs before the request is sent, so the dialog is up while the network call
                    // is in flight.
                    @Override
                    public void onBefore(BaseRequest request) {
                        // 首次加载或失败重试时
                        if (!isLoaded || isFailReload) {
                            // 展示页面提示圈圈动画
                            showLoadingDialog(mActivity);
                            // Set here rather than in onSuccess, so a failed first load still
                            // leaves later resume reloads without a dialog; only the retry button
                            // brings it back.
                            isLoaded = true;
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Dismissed first so the dialog closes whatever happens next. If the body
                        // does not parse (result is null), nothing else on screen changes.
                        dismissLoading();
                        // Success means ret equals "0". The data object is turned back into a JSON
                        // string and parsed again into MineQABean.
                        LmbRequestResult<JsonObject> result = GsonDealWith.parseLmbResult(s, JsonObject.class);
                        if (result != null) {
                            if ("0".equals(result.ret)) {
                                if (result.data != null) {
                                    MineQABean mineQABean = GsonParser.parseStringData(result.data.toString(), MineQABean.class);
                                    if (mineQABean != null) {
                                        // The listener hears about every parsed bean, even one
                                        // whose list is empty.
                                        if (mGetDataSuccessCallBack != null) {
                                            mGetDataSuccessCallBack.onSuccess(mineQABean);
                                        }
                                        List<MineQABean.ListBean> list = mineQABean.getList();
                                        if (list != null && !list.isEmpty()) {
                                            // A non-empty list replaces the adapter data, and the
                                            // early return skips the empty-state code below.
                                            mMineQANewAdapter.setNewData(list);
                                            errorPagerView.hideErrorPage();
                                            return;
                                        }
                                    }
                                }
                                // Reached on success when data is null, the bean fails to parse,
                                // or the list is null or empty. The button label set here is the
                                // one the button listener checks to open the expert list.
                                errorPagerView.showMineQANoContent("专业解答 拒绝谣言 百名专家等你提问", "向专家提问");
                                AppManagerWrapper.getInstance().getAppManger().expertExposure(mActivity, "32", -1, "");
                            } else {
                                // A non-zero ret shows the server's message and the retry page.
                                // Its label makes the button reload instead of opening the expert
                                // list.
                                ToolWidget.showShortToast(mActivity, result.ret, result.msg);
                                errorPagerView.showMineQANoContent("无网络", "再次点击");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissLoading();
                        // Network or HTTP failure shows the same retry page as a non-zero ret.
                        errorPagerView.showMineQANoContent("无网络", "再次点击");
                    }
                });
    }

    public void setGetDataSuccessCallBack(GetDataSuccessCallBack goExpertManyQuestionBack) {
        mGetDataSuccessCallBack = goExpertManyQuestionBack;
    }

    /**
     * Package-private, so only classes in this package can implement it and register through
     * setGetDataSuccessCallBack.
     */
    interface GetDataSuccessCallBack {
        void onSuccess(MineQABean mineQABean);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows whose item is null, or whose status is null, ignore child taps.
        MineQABean.ListBean listBean = (MineQABean.ListBean) adapter.getItem(position);
        if (listBean != null) {
            MineQABean.ListBean.StatusBean statusBean = listBean.getStatus();
            if (statusBean != null) {
                // Status value "4" opens the supplementary-question screen. Value "0" opens the
                // detail screen with the first flag true. Any other value opens it with that flag
                // false.
                if ("4".equals(statusBean.getValue())) {
                    // 补充提问
                    AppManagerWrapper.getInstance().getAppManger().startAgainReplenishProblemDescriptionActivity(mActivity, 2, listBean.getId(), "54");
                } else if ("0".equals(statusBean.getValue())) {
                    // 查看
                    AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(mActivity, listBean.getId(), true, false, " ");
                } else {
                    // 查看
                    AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(mActivity, listBean.getId(), false, false, " ");
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A status type of "1" opens the status URL in a web view. Every other case, including a
        // null status, falls through to the detail screen.
        MineQABean.ListBean listBean = (MineQABean.ListBean) adapter.getItem(position);
        if (listBean != null) {
            MineQABean.ListBean.StatusBean statusBean = listBean.getStatus();
            if (statusBean != null) {
                // 跳转URL
                String type = statusBean.getType();
                if (!TextUtils.isEmpty(type) && "1".equals(type)) {
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mActivity, statusBean.getUrl());
                    return;
                }
            }
            // 查看
            AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(mActivity, listBean.getId(), false, false, " ");
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, final View view, int position) {
        final MineQABean.ListBean listBean = (MineQABean.ListBean) adapter.getItem(position);
        // Returning false for a missing item leaves the long press unconsumed. The method returns
        // true otherwise, even before the user confirms.
        if (listBean == null) return false;
        //确认  删除
        ToolWidget.showConfirmDialog(view.getContext(), "", "删除订单后将无法恢复，是否确认删除", "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //删除问题接口
                OkGo.get(BaseDefine.host + "/diagnose-myquestion/delete")
                        .params("mvc", "1")
                        .params("id", listBean.getId())
                        .params("type", "1")
                        .execute(new StringCallback() {
                            // No error callback is set for the delete request. The toast below
                            // shows the server's message whether or not ret is "0".
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                LmbRequestResult<JsonObject> result = GsonDealWith.parseLmbResult(s, JsonObject.class);
                                if (result != null) {
                                    if ("0".equals(result.ret)) {
                                        // List.remove(Object) drops the first element equal to the
                                        // captured item. The whole list is then refreshed with
                                        // notifyDataSetChanged.
                                        mMineQANewAdapter.getData().remove(listBean);
                                        mMineQANewAdapter.notifyDataSetChanged();
                                    }
                                    LmbToast.makeText(view.getContext(), result.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (LmbBaseActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the fragment. The dialog shows only on the very first load.
        getData(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMineQANewAdapter != null) {
            // Both onStop and onDestroy stop the countdown. The null check covers the case where
            // the view, and so the adapter, was never created.
            mMineQANewAdapter.stopCountDown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMineQANewAdapter != null) {
            mMineQANewAdapter.stopCountDown();
        }
    }
}
