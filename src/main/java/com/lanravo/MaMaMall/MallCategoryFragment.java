/*
 * Shows a two-pane category browser: a left list of top-level categories and a right list
 * describing the chosen one. doBackgroundLoad fetches the cart count and the category tree, and
 * onCreateViewCompletely turns the result into one MallCategoryDataHolder per top-level category,
 * marking the first as chosen. initData flattens the chosen category into the right list as an
 * optional banner, a title per second-level category and rows of up to two third-level categories.
 * Clicking another left item moves the chosen flag and rebuilds the right list. A receiver
 * registered when the view is built and unregistered in onDestroyView finishes the host activity
 * on a close broadcast.
 */
package com.lanravo.MaMaMall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.DataHolder.MallCategoryBannerDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.MallCategoryChildDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.MallCategoryChildTitleDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.MallCategoryDataHolder;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCategory;
import com.lanravo.MaMaHelp.manager.MallNetManager;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.mallLib.view.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MallCategoryFragment extends BaseLoadFragment {

    private static final String TAG = "MallCategoryFragment";

    public static final String NOPAY_ORDER_ACTION = "android.intent.action.NoPayOrderAction";

    /**
     * Filled by doBackgroundLoad and read when the view is built; it stays null if the cart count
     * request fails.
     */
    private String mCarNum;

    private BroadcastReceiver finishReceiver;

    /**
     * One image option set shared by the top-level holders and the third-level row holders.
     */
    private DisplayImageOptions mDefalutGoodsImageOptions = Utilities.createNoRoundedDisplayImageOptions(
            R.drawable.lmall_goodspicloadinglit, true, true);

    private ListView listView;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        CrashHandler.current_classname = TAG;
        // The loaded result is cast to a list of categories without a check.
        ArrayList<GoodsCategory> categories = (ArrayList<GoodsCategory>) result;
        View view = inflater.inflate(R.layout.lmall_mall_category, null);

        listView = (ListView) view.findViewById(R.id.listView);

        List<DataHolder> holders = new ArrayList<DataHolder>();

        // Filled by initData for the first category inside the loop below, before it is attached
        // to the child list view.
        final GenericAdapter mChildAdapter = new GenericAdapter(getActivity(), 3);

        int index = 0;
        for (GoodsCategory category : categories) {
            MallCategoryDataHolder holder = new MallCategoryDataHolder(category, mDefalutGoodsImageOptions);
            // Only the first category starts out chosen; with an empty list none is chosen and the
            // right list stays empty.
            if (index == 0) {
                holder.isChoice = true;
                initData(category, mChildAdapter);
            } else {
                holder.isChoice = false;
            }
            index++;
            holders.add(holder);
        }

        final GenericAdapter mAdapter = new GenericAdapter(getActivity());
        mAdapter.addDataHolders(holders);
        listView.setAdapter(mAdapter);

        ListView child = (ListView) view.findViewById(R.id.child);
        child.setAdapter(mChildAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MallCategoryDataHolder mHolder = (MallCategoryDataHolder) mAdapter.queryDataHolder(position);
                // Clicking the item that is already chosen does nothing, so the right list is not
                // rebuilt needlessly.
                if (!mHolder.isChoice) {
                    int count = mAdapter.getCount();
                    // Every left holder is visited so that exactly one, the clicked position, ends
                    // up chosen.
                    for (int index = 0; index < count; index++) {
                        MallCategoryDataHolder holder = (MallCategoryDataHolder) mAdapter.queryDataHolder(index);
                        if (position == index) {
                            holder.isChoice = true;
                        } else {
                            holder.isChoice = false;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    GoodsCategory category = (GoodsCategory) mHolder.getData();
                    // Old child holders are removed before initData appends the rows of the newly
                    // chosen category.
                    mChildAdapter.clearDataHolders();
                    initData(category, mChildAdapter);
                    mChildAdapter.notifyDataSetInvalidated();
                }
            }
        });

        // 注册广播
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the close action is added to the filter below, so this check matches every
                // broadcast the receiver gets.
                if (intent.getAction().equals("close_mall_homepage_activity")) {
                    getActivity().finish();
                }
            }
        };

        IntentFilter mFilter02 = new IntentFilter();
        mFilter02.addAction("close_mall_homepage_activity");
        // The matching unregister happens in onDestroyView, which also nulls the field so it is
        // not unregistered twice.
        getActivity().registerReceiver(finishReceiver, mFilter02);
        // 通知购物车数量图标更新
        if (!"lmbang".equals("lamall")) {
            Intent intent2 = new Intent();
            // A failed or empty cart count is sent as "0".
            if (StringUtils.isEmpty(mCarNum)) {
                mCarNum = "0";
            }
            intent2.putExtra("carnum", mCarNum);
            intent2.setAction("android.intent.action.RefreshCarNum");
            getActivity().sendBroadcast(intent2);
        }
        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        String uid = (String) serializable;
        // Same constant comparison as in onCreateViewCompletely, so the cart count is always
        // requested.
        if (!"lmbang".equals("lamall")) {
            try {
                mCarNum = MallNetManager.getCarNum(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return MallNetManager.loadMallCategoty(getActivity(), uid);
    }

    private void initData(GoodsCategory category, GenericAdapter mChildAdapter) {
        List<DataHolder> childHolders = new ArrayList<DataHolder>();
        // The banner holder comes first in the right list and is added only when the category has
        // an ad picture.
        if (!TextUtils.isEmpty(category.ad_pic)) {
            childHolders.add(new MallCategoryBannerDataHolder(category));
            if ("lmbang".equals("lamall")) {
            }
        }
        ArrayList<GoodsCategory> secondCategories = category.child;
        if (secondCategories != null && !secondCategories.isEmpty()) {
            // The adapter is emptied here only when second-level categories exist; the first call
            // works on a fresh adapter and the click handler clears it beforehand.
            mChildAdapter.clearDataHolders();
            int secSize = secondCategories.size();
            for (int secIndex = 0; secIndex < secSize; secIndex++) {
                GoodsCategory secondCategory = secondCategories.get(secIndex);
                MallCategoryChildTitleDataHolder titleHolder = new MallCategoryChildTitleDataHolder(
                        secondCategory.cat_name);
                if (secIndex == 0) {
                    // Only the first second-level title gets isHideLine set; later titles keep the
                    // holder's default.
                    titleHolder.isHideLine = true;
                }
                childHolders.add(titleHolder);
                ArrayList<GoodsCategory> thirdCategorries = secondCategory.child;
                if (thirdCategorries != null && !thirdCategorries.isEmpty()) {
                    int size = thirdCategorries.size();
                    ArrayList<GoodsCategory> temp = null;
                    // 三级分类每两个一行
                    for (int i = 0; i < size; i++) {
                        if (i % 2 == 0) {
                            temp = new ArrayList<GoodsCategory>();
                        }
                        GoodsCategory thirdCategory = thirdCategorries.get(i);
                        // Each third-level category is tagged with the top-level category's
                        // virtual flag and name and with its second-level parent's id; these
                        // GoodsCategory objects are changed in place.
                        thirdCategory.isVirtualGoods = category.isVirtualGoods;
                        thirdCategory.parentCatName = category.cat_name;
                        thirdCategory.parentId = secondCategory.cat_id;
                        temp.add(thirdCategory);
                        // A row is emitted when it holds two items or the last item is reached.
                        // With five children, rows [0,1] at i=1, [2,3] at i=3 and [4] at i=4 give
                        // three rows; with four children i=3 meets both tests but adds its row
                        // only once.
                        if (temp != null && temp.size() == 2 || i == size - 1) {
                            childHolders.add(new MallCategoryChildDataHolder(temp, mDefalutGoodsImageOptions));
                        }
                    }
                }
            }
        }
        mChildAdapter.addDataHolders(childHolders);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(view);
        view.setVisibility(View.VISIBLE);
        ImageView error_page_iv = (ImageView) view.findViewById(R.id.error_page_iv);
        error_page_iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
        Button show_btn = (Button) view.findViewById(R.id.show_btn);
        show_btn.setVisibility(View.VISIBLE);
        TextView error_show_tv = (TextView) view.findViewById(R.id.error_show_tv);
        error_show_tv.setVisibility(View.GONE);
        show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // CmccDataStatistics.onStop is called when the fragment detaches from its activity.
        CmccDataStatistics.onStop(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (finishReceiver != null) {
            getActivity().unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }
}
