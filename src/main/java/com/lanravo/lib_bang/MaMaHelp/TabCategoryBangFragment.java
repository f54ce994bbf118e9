/*
 * Shows the bangs of one category in a pull-to-refresh list, with an optional notice footer.
 * `newInstance` puts the category id, the name, a "requested" flag and a prefetched list into the
 * arguments. On the first view creation `initData` reads them, binds the adapter and, unless
 * already requested, calls `requestCategroyBang`. That method skips the network when the list
 * already holds data, unless a passed id list names one of the shown bangs. `onSuccess` parses the
 * reply and refills the list in place; item clicks open bang detail and send analytics.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.MaMaHelp.base.model.AllBangItem;
import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.CategoryBangAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 
* @Description:分类包的fragment
*/
public class TabCategoryBangFragment extends TabBaseFragment implements LmbRequestCallBack {

    private Activity mActivity;
    private LMBPullToRefreshListView lvCategoryFragment;
    private int categoryId;
    private String cateName;
    /**
     * Once true, `initData` does not request again. It is also seeded from the arguments so a
     * prefetched tab can skip its first request.
     */
    private boolean hadRequest;//标志记录是否请求过该界面
    /**
     * The same list object is handed to the adapter, so results are copied into it with
     * clear/addAll rather than by replacing the reference.
     */
    private ArrayList<BangInfo> categoryBangList;
    private CategoryBangAdapter categoryBangAdapter;
    private View mFoolerView;
    private TextView mMsgTv;
    /**
     * The view is kept so later `onCreateViewComplete` calls return it without inflating or
     * re-initialising.
     */
    private View cacheFragmentView;

    public static TabCategoryBangFragment newInstance(int categoryId, String cateName, boolean hadRequest, ArrayList<BangInfo> cateBangList){
        TabCategoryBangFragment tabCategoryBangFragment = new TabCategoryBangFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId",categoryId);
        bundle.putString("cateName",cateName);
        bundle.putBoolean("hadRequest",hadRequest);
        bundle.putSerializable("cateBangList",cateBangList);
        tabCategoryBangFragment.setArguments(bundle);
        return tabCategoryBangFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, listeners and data loading run once per fragment instance; the skin is
        // reapplied on every call.
        if(cacheFragmentView == null){
            cacheFragmentView = inflater.inflate(R.layout.category_bang_fragment,container,false);
            initView(cacheFragmentView);
            initListener();
            initData();
        }
        SkinUtil.setBackground(cacheFragmentView, "page_backgroud");
        SkinUtil.injectSkin(cacheFragmentView);
        return cacheFragmentView;
    }

    private void initView(View view) {
        // Footer for the category notice text. `showCityMsg` removes it from the list when no
        // notice should be shown.
        mFoolerView = View.inflate(mActivity, R.layout.bar_city_bang_floor, null);
        mMsgTv = (TextView) mFoolerView.findViewById(R.id.tv_msg);//分类包公告

        lvCategoryFragment = (LMBPullToRefreshListView) view.findViewById(R.id.lv_category_bang_fragment);
        lvCategoryFragment.addFooterView(mFoolerView);
    }

    private void initListener() {
        setReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // Reload passes null, so a request is made only while the list is still empty.
                requestCategroyBang(null);
            }
        });
        lvCategoryFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Indexes with `position - 1`, so list position 1 maps to the first bang.
                    // Out-of-range positions throw and are swallowed by the catch below.
                    BangInfo bangInfo = categoryBangList.get(position-1);
                    String collectTag = "";
                    // Maps known category names to a statistics tag passed to the detail screen;
                    // any other name leaves the tag empty.
                    if (cateName != null && !TextUtils.isEmpty(cateName)) {
                        //统计
                        if (cateName.equals("辣妈")) {
                            collectTag = "2_5";
                        } else if (cateName.equals("孕育")) {
                            collectTag = "2_6";
                        } else if (cateName.equals("生活")) {
                            collectTag = "2_7";
                        } else if (cateName.equals("爱购")) {
                            collectTag = "2_8";
                        } else if (cateName.equals("同城")) {
                            collectTag = "2_9";
                        }
                    }
                    //跳转到帮详情界面
                    BangDetailActivity.startBangAct(mActivity, bangInfo.bid, collectTag);
                    collectIntoBangData("4");
                } catch (Exception e) {
                    if (BaseDefine.DEBUG)
                        e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        Bundle b =  getArguments();
        if(b!=null){
            // Falls back to category 1 when the argument is missing.
            categoryId = b.getInt("categoryId",1);
            cateName = b.getString("cateName");
            hadRequest = b.getBoolean("hadRequest", false);
            categoryBangList = (ArrayList<BangInfo>) b.getSerializable("cateBangList");
        }
        // A null or empty list is replaced with a new empty list, so the adapter and later
        // clear/addAll always have a list to use.
        if(ToolOthers.isListEmpty(categoryBangList)){
            categoryBangList = new ArrayList<>();
        }
        categoryBangAdapter = new CategoryBangAdapter(mActivity, categoryBangList, categoryId);
        lvCategoryFragment.setAdapter(categoryBangAdapter);
        // Requests at most once per instance. The loading dialog is shown only when the client
        // flag is `lmbang`.
        if(!hadRequest){
            hadRequest = true;
            if(BaseDefine.isClientFlag("lmbang")){
                showLoadingDialog(mActivity);
            }
            requestCategroyBang(null);
        }
    }

    /**
     *
     * @param desWantJoinList 发布想入住大家庭的数组标识，需要手动刷新
     */
    public void requestCategroyBang(List<Integer> desWantJoinList) {

        // Decides whether to hit the network. With ids given, it requests when the list is empty
        // or any shown bang's `bid` is among them, e.g. ids [12] with a shown bid "12" requests.
        // With no ids, it requests only when the list is empty.
        boolean isRequest = true;
        if(desWantJoinList!=null && desWantJoinList.size()>0){
            //当发布想入住的大家庭有值时，并且集合中包含当前大家庭的bid，则请求数据接口
            if(categoryBangList!=null && categoryBangList.size()>0){
                isRequest = false;
                for(BangInfo bangInfo:categoryBangList){
                    if(desWantJoinList.contains(Integer.valueOf(bangInfo.bid))){
                        isRequest = true;
                        break;
                    }
                }
            }
        }else{
            //发布想入住大家庭为空，需要判断当前页的大家庭列表是否有值
            if(categoryBangList!=null && categoryBangList.size()>0){
                isRequest = false;
            }
        }

        if(!isRequest){
            //不需要进行接口的请求
            return;
        }
        // Longitude, latitude and city come from the base class and are sent as empty strings when
        // unset.
        String url = BaseDefine.host + "/bang-index/category";
        LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
        params.put("cid", categoryId + "");
        params.put("mvc", "1");
        if (TextUtils.isEmpty(mLongitude)) {
            params.put("lon", "");
        } else {
            params.put("lon", mLongitude);
        }

        if (TextUtils.isEmpty(mLatitude)) {
            params.put("lat", "");
        } else {
            params.put("lat", mLatitude);
        }

        if (TextUtils.isEmpty(mCity)) {
            params.put("city", "");
        } else {
            params.put("city", mCity);
        }
        // Uses request code 1; the callbacks below do not check the code.
        executorService.execute(new LmbRequestRunabel(mActivity,1,url,params,this));
    }

    /**
     * 记录大家庭分类tab点击的日志
     *
     * @param collectTag
     */
    private void collectIntoBangData(String collectTag) {
        Logcat.dLog("collectTag = " + collectTag);
        // Logs event 10044 with a pipe-separated string ending in the tag and
        // `AllBangTabAct.bangNumber`, then sends the same values as a map.
        ToolCollecteData.collectStringData(mActivity, "10044", " | | |" + collectTag + "|" + AllBangTabAct.bangNumber);
        HashMap<String, String> sevenValue = new HashMap<>();
        sevenValue.put("MYBANGLIST_To", collectTag);
        sevenValue.put("BangNnmber", "" + AllBangTabAct.bangNumber);
        AnalyticsEvent.collectData_V7(mActivity, "10044", sevenValue);
    }

    @Override
    public void onFault(int requestType, String url, String errorMsg) {
        dismissLoading();
        setReloadVisiable();
        lvCategoryFragment.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(int requestType, String url, Map<String, String> params, String result) {
        dismissLoading();
        try {
            LmbRequestResult<AllBangItem> categroyBang = AllBangItem.parseBangData(result);
            // Only `ret` "0" counts as success. Any other value, a null parse or an exception
            // hides the list and shows the reload view.
            if (categroyBang != null && "0".equals(categroyBang.ret)) {
                setClickToReloadGone();
                lvCategoryFragment.setVisibility(View.VISIBLE);
                parserCategoryBangResult(categroyBang);
            } else {
                setReloadVisiable();
                lvCategoryFragment.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setReloadVisiable();
            lvCategoryFragment.setVisibility(View.GONE);
        }
    }

    private void parserCategoryBangResult(
            LmbRequestResult<AllBangItem> categroyBang) throws Exception {
        AllBangItem data = categroyBang.data;
        if (data != null) {
            // A non-empty `bang` array replaces the list contents and refreshes the adapter; an
            // empty or missing array shows the empty state.
            if (!ToolOthers.isListEmpty(data.bang) && categoryBangList != null) {
                categoryBangList.clear();
                categoryBangList.addAll(data.bang);
                showCityMsg(data);
                categoryBangAdapter.notifyDataSetChanged();
            } else {
                setLoadDataEmpty();
            }
        } else {
            setLoadDataEmpty();
        }
    }

    private void showCityMsg(AllBangItem data) {
        if (data != null && data.city_category != null) {
            // A flag of "1" fills and shows the notice footer; anything else, or no city data,
            // removes the footer from the list.
            if ("1".equals(data.city_category.is_show_text)) {
                mMsgTv.setText(data.city_category.notice_text);
                mFoolerView.setVisibility(View.VISIBLE);
            } else {
                lvCategoryFragment.removeFooterView(mFoolerView);
            }
        } else {
            lvCategoryFragment.removeFooterView(mFoolerView);
        }
    }

    /**
     * Nothing is done when a request starts; `initData` shows its own loading dialog.
     */
    @Override
    public void onStart(int requestType) {

    }
}
