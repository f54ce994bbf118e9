/*
 * Shows the recommended boards inside SendTopicSelectBangActivity, which it requires as host and
 * drives for its loading, reload and empty-state views. onCreateView builds the list, adding a
 * header with a title and tips only when the host's mType is 1, and then fetches the list with an
 * OkGo GET. The response is parsed into SendBangData, its bang_list fed to a SelectBangAdapter and
 * its top_tips shown in the header. Failures switch the host to its reload view, whose click
 * repeats the same request.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.lib_topic.model.SendBangData;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.adapter.SelectBangAdapter;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 推荐邦Fragment
 */

public class SendTopicRecommendBangFragment extends LmbBaseFragment {

    private ListView mListView;
    /**
     * Set in onAttach; every other method reads mType and the loading views through it, so it must
     * be set before onCreateView.
     */
    private SendTopicSelectBangActivity mActivity;
    private SelectBangAdapter mAdapter;
    /**
     * Created only with the header when mType is 1 and null otherwise, which is why
     * respRecommentData checks it before use.
     */
    TextView tvTips;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mActivity = (SendTopicSelectBangActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_bang_listview, null);

        initView(rootView);
        // The request starts as soon as the view is built, and the skin is applied to the whole
        // root afterwards.
        reqRecommentList();
        SkinUtil.injectSkin(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.listView);
        if (1 == mActivity.mType) {
            View headView = LayoutInflater.from(mActivity).inflate(R.layout.lay_recomment_bang, null);
            TextView tvTitle = (TextView) headView.findViewById(R.id.tv_recommend_bang);
            tvTips = (TextView) headView.findViewById(R.id.tv_tips);
            SkinUtil.setTextColor(tvTitle, "gray_5");
            SkinUtil.injectSkin(headView);
            mListView.addHeaderView(headView);
        }

        // 无网络情况下的处理
        ClickScreenToReload reloadLayout = (ClickScreenToReload) rootView.findViewById(R.id.clickScreenToReload);
        // The reload layout belongs to this fragment's view but is handed to the host, which
        // switches it between loading, reload and empty states; tapping it calls reqRecommentList
        // again.
        mActivity.setLoadingView(reloadLayout);
        mActivity.setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                reqRecommentList();
            }
        });
    }

    /**
     * Queries /bang-recommend/list on BaseDefine.host with mvc=1 and type set to the host's mType.
     */
    private void reqRecommentList() {
        ((GetRequest) OkGo.get(BaseDefine.host + "/bang-recommend/list")
                .params("mvc", "1", new boolean[0])
                .params("type", mActivity.mType, new boolean[0]))
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Before sending, the host shows its loading view and the list is hidden;
                        // respRecommentData checks for that hidden state to know it must show the
                        // list again.
                        mActivity.setLoadingVisiable();
                        mListView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String content, Call call, Response response) {
                        respRecommentData(content);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network or HTTP errors switch the host to its reload view, and the list
                        // stays hidden.
                        mActivity.setReloadVisiable();
                    }
                });
    }

    private void respRecommentData(String content) {
        // An empty body counts as no data and shows the host's empty state.
        if (TextUtils.isEmpty(content)) {
            mActivity.setLoadDataEmpty();
            return;
        }
        // The list is shown and the reload view hidden before parsing, so a null or unparsable
        // result still leaves the list visible with its previous contents.
        if (View.GONE == mListView.getVisibility()) {
            mListView.setVisibility(View.VISIBLE);
            mActivity.setclickToReloadGone();
        }

        try {
            LmbRequestResult result = BaseTools.getJsonResult(content, JSONObject.class);
            if (result == null) return;

            // A ret of "0" means success; any other value shows the returned msg as a short toast.
            if ("0".equals(result.ret)) {
                SendBangData model = SendBangData.respJsonObj((JSONObject) result.data);
                // The adapter is made once and reused, so a reload passes bang_list to addDataList
                // on the same adapter.
                if (mAdapter == null) {
                    mAdapter = new SelectBangAdapter(mActivity);
                    mListView.setAdapter(mAdapter);
                }

                if (model.bang_list != null && !model.bang_list.isEmpty()) {
                    mAdapter.addDataList(model.bang_list);
                } else {    // 数据为空
                    // A null or empty bang_list hides the list and shows the host's empty state.
                    mActivity.setLoadDataEmpty();
                    mListView.setVisibility(View.GONE);
                }

                // Tips can only appear in the header, so when mType is not 1 top_tips is ignored.
                if (!StringUtils.isEmpty(model.top_tips)) {
                    if (tvTips != null) {
                        tvTips.setText(model.top_tips);
                        tvTips.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tvTips != null) {
                        tvTips.setVisibility(View.GONE);
                    }
                }
            } else {
                showShortToast(result.msg);
            }
        } catch (Exception e) {
            // Parse failures are only printed, and the screen keeps the state it had after the
            // list was made visible.
            e.printStackTrace();
        }
    }
}
