/*
 * Shows one department's experts as a list inside ExpertListActivity's pager, keyed by the section
 * id given to newInstance. onCreate reads the arguments and builds the adapter from any list
 * handed over earlier through setListData. onCreateView binds the views and calls getData. On its
 * first call, getData skips the network when that list was non-empty; otherwise it fetches
 * /diagnose-expert/list for the section. Tapping a row opens the expert's page, while the ask
 * button forwards the expert and section to the listener set by the activity.
 */
package com.prirerix.home.questions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.questions.adapter.ExpertListAdapter;
import com.prirerix.home.questions.entities.ExpertInfoBean;
import com.prirerix.home.questions.entities.ExpertQAMainBean;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.NestedClickScreenToReload;
import com.lanravo.utils.ToolWidget;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ExpertListFragment extends LmbBaseFragment {

    private static final String SECTION_ID = "sectionId";
    private static final String TITLE      = "title";
    
    
    private NestedClickScreenToReload clickScreenToReload;
    private ExpertListAdapter         mExpertListAdapter;
    private ClickAskBtnListener       mClickAskBtnListener;
    /**
     * Holds the list given by setListData until initData builds the adapter from it; later
     * replaced by each fetched list.
     */
    private List<ExpertInfoBean>      mExperts;
    private View                      emptyContainer;
    private String mSection;
    private int mQuestion_type;
    private String mSourceFrom;
    private String mDepartmentId;

    /**
     * All values travel in the arguments bundle, so they are read back in onCreate.
     */
    public static ExpertListFragment newInstance(String sectionId, String title,
                                                 int question_type, String sourceFrom, String departmentId) {
        ExpertListFragment fragment = new ExpertListFragment();
        Bundle args = new Bundle();
        args.putString(SECTION_ID, sectionId);
        args.putString(TITLE, title);
        args.putString("sourceFrom",sourceFrom);
        args.putInt("question_type",question_type);
        args.putString("departmentId",departmentId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSection = arguments.getString(SECTION_ID);
            mSourceFrom = arguments.getString("sourceFrom");
            // Reads 0 when the bundle has no question_type entry.
            mQuestion_type = arguments.getInt("question_type");
            mDepartmentId = arguments.getString("departmentId");
        }
        // Built in onCreate, before any view exists, so a list passed earlier through setListData
        // is already in the adapter when getData first checks its item count.
        mExpertListAdapter = new ExpertListAdapter(mExperts);
        mExpertListAdapter.setCollect(mSourceFrom,mDepartmentId,mQuestion_type);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_expert_list, container, false);
        initView(rootView);
        // Runs each time the view is created; only the first call can be satisfied by the
        // preloaded list.
        getData();
        return rootView;
    }

    private void initView(View rootView) {
        clickScreenToReload = rootView.findViewById(R.id.click_screen_to_reload);
        emptyContainer = rootView.findViewById(R.id.empty_container);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        mExpertListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row taps open the expert's home page; a null item at the position is ignored.
                ExpertInfoBean itemData = (ExpertInfoBean) adapter.getItem(position);
                if (itemData != null) {
                    AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(mActivity, itemData.expert_uid);
                }
            }
        });
        mExpertListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the ask button reaches the activity callback, and only after
                // setClickAskBtnListener has been called.
                if (R.id.tv_ask == view.getId() && mClickAskBtnListener != null) {
                    mClickAskBtnListener.onClickAsk((ExpertInfoBean) adapter.getItem(position),mSection);
                }
            }
        });
        recyclerView.setAdapter(mExpertListAdapter);
    }


    /**
     * True until getData's first call; after that, every call goes to the network.
     */
    private boolean isFirstLoad = true;
    private void getData() {
        // A preloaded adapter counts as loaded data, so the first call returns without a request;
        // for example, three preloaded experts mean no request until the view is created again.
        if(mExpertListAdapter.getItemCount() > 0 && isFirstLoad){
            isFirstLoad = false;
            return;
        }
        isFirstLoad = false;
        String url = BaseDefine.host + "/diagnose-expert/list";
        OkGo.<String>get(url)
                .params("mvc", "1")
                .params("section_id", mSection)
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setLoading();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult object = GsonDealWith.parseLmbResult(s, JsonObject.class);
                        // Unlike the activity, an unparsable body or a non-zero ret shows the
                        // failure state here; only a successful response with null data shows the
                        // empty state.
                        if (object != null) {
                            if ("0".equals(object.ret)) {
                                if (!(object.data == null)) {
                                    JsonObject data = (JsonObject) object.data;
                                    // The experts sit under retdata; setData handles that object
                                    // being absent.
                                    JsonObject retData = data.getAsJsonObject("retdata");
                                    setData(retData);
                                    clickScreenToReload.setVisibility(View.GONE);
                                } else {
                                    clickScreenToReload.setloadEmpty();
                                }
                            } else {
                                ToolWidget.showShortToast(mActivity, object.ret, object.msg);
                                clickScreenToReload.setloadfail();
                            }
                        } else {
                            clickScreenToReload.setloadfail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        clickScreenToReload.setloadfail();
                    }
                });
    }

    private void setData(JsonObject retData){

        // The empty placeholder shows when retdata is missing, fails to parse or yields zero rows.
        boolean isNullData = true;

        if(retData != null){
            ExpertQAMainBean.ExpertQAItem expertQAItem = GsonParser.parseStringData(retData.toString(),
                    ExpertQAMainBean.ExpertQAItem.class);

            if (expertQAItem != null) {
                mExperts = expertQAItem.experts;
                // Replaces the adapter's rows with the fetched experts.
                mExpertListAdapter.setNewData(mExperts);

                int itemCount = mExpertListAdapter.getItemCount();
                if (itemCount != 0) {
                    isNullData = false;
                }
            }
        }

        emptyContainer.setVisibility(isNullData ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stores the list; it reaches the screen only when called before onCreate, because the
     * adapter is built there.
     */
    public void setListData(List<ExpertInfoBean> experts) {
        mExperts = experts;
    }

    /**
     * Package-private callback, implemented by ExpertListActivity.addFragment.
     */
    interface ClickAskBtnListener {
        void onClickAsk(ExpertInfoBean expertInfoBean, String section);
    }

    public void setClickAskBtnListener(ClickAskBtnListener clickAskBtnListener) {
        mClickAskBtnListener = clickAskBtnListener;
    }

    private Activity mActivity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for starting screens and showing toasts from callbacks; the cast requires the host
        // context to be an Activity.
        mActivity = (Activity) context;
    }
}
