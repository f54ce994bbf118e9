/*
 * Shows a list of associated words for a search keyword, fetched from the wordslist endpoint and
 * handed to a SearchRelationAdapter. The keyword comes in through the arguments from getInstance
 * and is requested when the view is created, and reqWordList can be called again later for a new
 * keyword.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.adapter.SearchRelationAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.domain.WordsRelationData;
import com.lanravo.lib_search.R;
import com.lanravo.skin.SkinUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SearchRelationFragment extends LmbBaseFragment{

    private ListView mListView;

    private SearchOverallAct mActivity;

    private SearchRelationAdapter mAdapter;

    /**
     * Stores the keyword under "keyword", which onCreateView reads back.
     */
    public static SearchRelationFragment getInstance(String kw){
        SearchRelationFragment fragment = new SearchRelationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword",kw);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SearchOverallAct or this cast throws.
        mActivity = (SearchOverallAct) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_realtion_layout,null);
        initView(view);
        // Runs after initView so that mAdapter exists when reqWordList clears or fills it.
        reqWordList(getArguments().getString("keyword"));
        SkinUtil.injectSkin(view);
        return view;
    }

    private void initView(View view){
        mListView = view.findViewById(R.id.list_view);
        mAdapter = new SearchRelationAdapter(mActivity);
        mListView.setAdapter(mAdapter);

    }

    /**
     * Without a network the list is cleared, but an empty keyword returns before clearing, so the
     * old words stay.
     */
    public void reqWordList(String keyword){
        if (mActivity == null){
            return;
        }
        if (!BaseTools.isNetworkAvailable(mActivity)){
            mAdapter.changeDataList(null);
            return;
        }
        if (TextUtil.isEmpty(keyword)) {
            return;
        }
        OkGo.get(BaseDefine.host + "/search-wordassociation/wordslist")
                .params("mvc",1)
                .params("kw", keyword)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        respWordList(s);
                    }
                });
    }

    private void respWordList(String result) {
        LmbRequestResult resultObj = BaseTools.getJsonResult(result, JSONObject.class);
        // A ret of "0" means success; any other ret shows the server's message, and an unparseable
        // reply does nothing.
        if (resultObj != null && "0".equals(resultObj.ret)) {
            WordsRelationData data = WordsRelationData.parseData((JSONObject)resultObj.data);
            mAdapter.changeDataList(data.words_associat_list);
        } else if (resultObj!=null){
            showShortToast(resultObj.msg);
        }
    }
}
