/*
 * Shows one week's mother-change content as a vertical list inside the activity's pager.
 * newInstance stores the week string in the arguments. onCreateView inflates the layout, initView
 * reads the week back and wires the RecyclerView to an adapter over mDataList, and getData fetches
 * that week's data. On success the response is parsed into MotherChangListFragmentBean and
 * flattened into mDataList in a fixed order before the adapter is notified. Errors and empty
 * results leave the list as it was.
 */
package com.prirerix.home.main.mmchange;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 妈妈变化页面指定week列表
 */

public class MotherChangeListFragment extends Fragment {
    /**
     * Owned here and shared with the adapter by reference. It is cleared and rebuilt on every
     * successful load.
     */
    private ArrayList<Object> mDataList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private String week;
    private Context context;
    private MotherChangeFragmentAdapter fragmentAdapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mother_change_list_fragment, null);
        initView(view);
        // Must follow initView, which sets week from the arguments. It runs on every view
        // creation, so a page whose view is recreated by the pager fetches again.
        getData(week);
        return view;
    }

    private void initView(View view) {
        if (getArguments() != null) {
            week = getArguments().getString("week");
        }
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context); //默认为vertical
        fragmentAdapter = new MotherChangeFragmentAdapter(context, mDataList);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(fragmentAdapter);

    }


    public static MotherChangeListFragment newInstance(String week) {
        MotherChangeListFragment fragment = new MotherChangeListFragment();
        Bundle args = new Bundle();
        args.putString("week", week);
        fragment.setArguments(args);
        return fragment;
    }

    private void getData(String week) {
        OkGo.<String>get(BaseDefine.host + "/preg-mamachange/getWeekChange")
                .params("mvc", "1")
                .params("week", week)
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);

                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null result or null data ends the callback without touching the list
                        // or showing any error state.
                        LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);

                        if (lmbRequestResult == null || lmbRequestResult.data == null) {
                            return;
                        }
                        // Relies on data being a JSONObject, matching the class passed to
                        // getJsonResult.
                        MotherChangListFragmentBean motherChangListFragmentBean = MotherChangListFragmentBean.paseJsonBean((JSONObject) lmbRequestResult.data);
                        if (motherChangListFragmentBean != null) {
                            // The order of the adds sets the row order: top text, then every
                            // module in order, then the expert course, then the tools/ad row. The
                            // expert course is skipped when its data is null.
                            mDataList.clear();
                            if(motherChangListFragmentBean.textDataBean != null){
                                mDataList.add(motherChangListFragmentBean.textDataBean);
                            }
                            if (motherChangListFragmentBean.module != null && motherChangListFragmentBean.module.size() > 0) {
                                mDataList.addAll(motherChangListFragmentBean.module);
                            }

                            if(motherChangListFragmentBean.expert_course != null && motherChangListFragmentBean.expert_course.data != null){
                                mDataList.add(motherChangListFragmentBean.expert_course);
                            }
                            if(motherChangListFragmentBean.tools != null){
                                mDataList.add(motherChangListFragmentBean.tools);
                            }

                            fragmentAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Only the base behaviour runs, so the page keeps whatever rows it had.
                        super.onError(call, response, e);
                    }
                });
    }
}
