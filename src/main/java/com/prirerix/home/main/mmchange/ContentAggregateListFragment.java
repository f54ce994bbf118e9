/*
 * Shows the content-aggregate list for one theme and tab. The fragment reads both ids from its
 * arguments, builds a vertical RecyclerView backed by ContentAggregateFragmentAdapter, then
 * fetches the article list over HTTP with OkGo. On a successful response it flattens the parsed
 * sections into mDataList, which the adapter shares, putting each non-empty section after its
 * header string, then asks the adapter to redraw. A failed request or an exception while handling
 * the response leaves the list as it was.
 */
package com.prirerix.home.main.mmchange;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ContentAggregateListFragment extends Fragment {
    private RecyclerView mRecyclerView;
    /**
     * Shared by reference with the adapter; getData changes it in place and then notifies, so
     * reassigning it would leave the adapter showing a stale list.
     */
    private ArrayList<Object> mDataList = new ArrayList<>();
    private ContentAggregateFragmentAdapter fragmentAdapter;
    /**
     * Set in onAttach, which runs before onCreateView, so initView and the request callback can
     * use it.
     */
    private Context context;
    /**
     * Theme id and tab id from the arguments; both stay null when the fragment has no arguments.
     */
    private String id_2, tab_id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup and the request both run each time the view is created. initView must come first,
        // because getData reads the ids and the adapter that initView sets.
        View view = inflater.inflate(R.layout.mother_change_list_fragment, null);
        initView(view);
        getData();
        return view;
    }

    private void initView(View view) {
        if (getArguments() != null) {
            id_2 = getArguments().getString("id");
            tab_id = getArguments().getString("tab_id");
        }
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        fragmentAdapter = new ContentAggregateFragmentAdapter(context, mDataList);
        // The theme id reaches the adapter here, before any row is bound.
        fragmentAdapter.setTheme_id(id_2);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(fragmentAdapter);
    }

    /**
     * The bundle keys "id" and "tab_id" must match the keys initView reads.
     */
    public static ContentAggregateListFragment newInstance(String id, String tab_id) {
        ContentAggregateListFragment fragment = new ContentAggregateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("tab_id", tab_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getData() {
        String urlPath = BaseDefine.host + "/preg/knowledge/getArticleList";
        GetRequest request = OkGo.get(urlPath).params("theme_id", id_2, new boolean[0]);
        request.params("tab_id", tab_id, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    LmbRequestResult result = BaseTools.getJsonResult(s, JSONObject.class);
                    // Only a result whose ret is the string "0" is used; anything else is ignored
                    // without notice.
                    if (result != null && "0".equals(result.ret)) {
                        ContentAggregateBean contentAggregateBean = ContentAggregateBean.paseJsonData((JSONObject) result.data);

                        if (contentAggregateBean != null && contentAggregateBean.list != null) {
                            // The list is cleared only after parsing succeeds, so a refetch
                            // replaces the old rows instead of appending, and an unusable response
                            // keeps them.
                            mDataList.clear();

                            // Sections go in the order articles, encyclopedia, courses, tools,
                            // videos, live. Each header string is the key the adapter turns into a
                            // label, so tools use "5" even though they come before videos with
                            // "4". Missing or empty sections get no header.
                            if (contentAggregateBean.list.article != null && contentAggregateBean.list.article.size() > 0) {
                                mDataList.add("1");
                                mDataList.addAll(contentAggregateBean.list.article);
                                // more_articles equal to 1 shows the header link; any other value
                                // hides it.
                                fragmentAdapter.setShowArticleMore(contentAggregateBean.list.more_articles == 1 ? true : false);
                            }
                            if (contentAggregateBean.list.baike != null && contentAggregateBean.list.baike.size() > 0) {
                                mDataList.add("2");
                                mDataList.addAll(contentAggregateBean.list.baike);
                                fragmentAdapter.setShowBaikeMore(contentAggregateBean.list.more_baike == 1 ? true : false);
                            }
                            if (contentAggregateBean.list.course != null && contentAggregateBean.list.course.size() > 0) {
                                mDataList.add("3");
                                mDataList.addAll(contentAggregateBean.list.course);
                            }
                            if (contentAggregateBean.list.tools != null && contentAggregateBean.list.tools.size() > 0) {
                                mDataList.add("5");
                                mDataList.addAll(contentAggregateBean.list.tools);
                            }
                            if (contentAggregateBean.list.video != null && contentAggregateBean.list.video.size() > 0) {
                                mDataList.add("4");
                                mDataList.addAll(contentAggregateBean.list.video);
                                // Video section exposure is reported once per successful load,
                                // apart from the per-row reports the adapter sends.
                                ToolCollecteData.collectStringData(context, "21639", "" + "3" + "| | | | ");
                            }
                            if (contentAggregateBean.list.live != null && contentAggregateBean.list.live.size() > 0){
                                mDataList.add("6");
                                mDataList.addAll(contentAggregateBean.list.live);
                            }
                            // A full refresh is used because the whole list may change in size and
                            // order.
                            fragmentAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Errors get only the default handling, so the list keeps whatever it showed
                // before.
                super.onError(call, response, e);
            }
        });

    }

}
