/*
 * Shows a list of goods from SelectLotusGoodsController in one of two modes, groupon or head shop,
 * and returns the tapped item's fields to the caller as an activity result. StartBy launches the
 * screen and sets the mode. onCreate routes refresh, load-more, debounced search and reload into
 * loadListData, which picks the controller request for that mode. The controller answers through
 * the LotusGoodsEvent callbacks. These replace the shared item list and rebind the adapter, or end
 * the refresh state when nothing comes back. The mode lives in a static field that StartBy and the
 * tab clicks both write.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.MaMaHelp.controller.SelectLotusGoodsController;
import com.lanravo.MaMaHelp.model.LotusGoodsListInfo;
import com.lanravo.MaMaHelp.tryout.TryoutTools;
import com.lanravo.adapter.SelectLotusGoodsAdapter;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.Date;

public class SelectLotusGoodsActivity extends BaseActivity implements SelectLotusGoodsController.LotusGoodsEvent {
    private BaseActivity mActivity;

    /**
     * The mode is kept in a static field rather than in the intent, and the new instance's first
     * loadListData reads it; if it is still null, no request is made.
     */
    public static void StartBy(final Activity activity, ReqType reqType, int code) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectLotusGoodsActivity.class);
        activity.startActivityForResult(intent, code);
        mReqType = reqType;
    }

    /**
     * Page number from the last successful callback, passed back to the controller on every
     * request together with the isNext flag.
     */
    private int mPage = 1;
    private SelectLotusGoodsController mController;
    private ArrayList<LotusGoodsListInfo.LotusGoodsInfo> mLotusGoodsInfos;
    private SelectLotusGoodsAdapter selectLotusGoodsAdapter;

    @ViewInject(R.id.select_lotus_lv)
    private PullToRefreshListView select_lotus_lv;
    @ViewInject(R.id.groupon_select_view)
    private View groupon_select_view;
    @ViewInject(R.id.groupon_tv)
    private TextView groupon_tv;
    @ViewInject(R.id.shop_select_view)
    private View shop_select_view;
    @ViewInject(R.id.shop_tv)
    private TextView shop_tv;
    @ViewInject(R.id.search_et)
    private EditText search_et;
    /**
     * Time in milliseconds of the last accepted keystroke, compared by the handler to decide
     * whether typing has paused.
     */
    private long lastInput = 0;
    /**
     * Debounce delay in milliseconds before a typed keyword is searched.
     */
    private int searchSplit = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_lotus_goods);
        mActivity = SelectLotusGoodsActivity.this;
        ViewInjectUtils.inject(mActivity);
        mLotusGoodsInfos = new ArrayList<>();
        mController = new SelectLotusGoodsController(mActivity, executorService, SelectLotusGoodsActivity.this);
        loadListData(false, "");
        select_lotus_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                loadListData(false, search_et.getText().toString());
            }
        });
        // 设置加载更多事件
        select_lotus_lv.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {
            public void onLoadingMore(AbsListView view, int scrollState) {
                select_lotus_lv.showFootView();
                loadListData(true, search_et.getText().toString());
            }
        });
        select_lotus_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are offset by one: row 0 is not an adapter item, so a tap on row 3 reads
                // adapter item 2.
                if (position > 0) {
                    Intent intent = new Intent();
                    LotusGoodsListInfo.LotusGoodsInfo goodsInfo = (LotusGoodsListInfo.LotusGoodsInfo) selectLotusGoodsAdapter.getItem(position - 1);
                    intent.putExtra("product_picture", goodsInfo.product_picture);
                    intent.putExtra("product_price", goodsInfo.product_price);
                    intent.putExtra("product_id", goodsInfo.product_id);
                    intent.putExtra("product_name", goodsInfo.product_name);
                    intent.putExtra("product_url", goodsInfo.product_url);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text schedules nothing, so clearing the box, including the tab clicks'
                // setText(""), never starts a delayed search.
                if (TextUtils.isEmpty(s.toString())) {
                } else {
                    // The literal text "null" and text with special characters are rejected with a
                    // toast, and no search is scheduled.
                    if ("null".equals(s.toString()) || TryoutTools.hasSpecialCharacter(s.toString())) {
                        showShortToast("搜索关键字不能包括特殊字符");
                    } else {
                        lastInput = new Date().getTime();
                        mHandler.sendEmptyMessageDelayed(1001, searchSplit);
                    }
                }

            }
        });
        mActivity.setClickToReloadListener(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View view) {
                loadListData(false, search_et.getText().toString());
            }
        });

    }

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case 1001:
                // Each keystroke posts its own delayed message, and only the message for the
                // latest keystroke searches. For example, with keys at t=0 and t=400: the message
                // at t=1000 computes 0, but lastInput is 400, so it is skipped. The message at
                // t=1400 computes 400, which matches within 50 ms, so it searches. A message
                // delivered more than 50 ms late also skips the search.
                long _lastInput = new Date().getTime() - searchSplit;
                if ((lastInput > _lastInput - 50) && (lastInput < _lastInput + 50)) {
                    loadListData(false, search_et.getText().toString());
                }
                break;

            default:
                break;
            }

        }
    };

    @Override
    protected void initViews() {
    }

    /**
     * Null until StartBy or a tab click sets it, and shared by every instance of this screen.
     */
    private static ReqType mReqType;

    public static enum ReqType {
        Groupon, HeadShop
    }

    @ViewOnClick({ R.id.groupon_rl, R.id.shop_rl })
    public void OnClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
        case R.id.groupon_rl:
            // The selected tab gets red 15sp text and a visible indicator, and the other tab gets
            // gray 13sp text with its indicator hidden.
            groupon_tv.setTextColor(getResources().getColor(R.color.red_1));
            groupon_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15l);
            groupon_select_view.setVisibility(View.VISIBLE);
            shop_tv.setTextColor(getResources().getColor(R.color.gray_9));
            shop_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13l);
            shop_select_view.setVisibility(View.GONE);
            mReqType = ReqType.Groupon;
            // Clearing the keyword first means the new mode loads unfiltered. The emptied text
            // triggers no delayed search.
            search_et.setText("");
            loadListData(false, "");
            break;
        case R.id.shop_rl:
            groupon_tv.setTextColor(getResources().getColor(R.color.gray_9));
            groupon_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13l);
            groupon_select_view.setVisibility(View.GONE);
            shop_tv.setTextColor(getResources().getColor(R.color.red_1));
            shop_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15l);
            shop_select_view.setVisibility(View.VISIBLE);
            mReqType = ReqType.HeadShop;
            search_et.setText("");
            loadListData(false, "");
            break;

        default:
            break;
        }

    }

    /**
     * Restyles the tab colors and indicators to match mode, shows the loading dialog and calls the
     * matching controller request. Text size is left as it is, and nothing happens when mReqType
     * is null.
     */
    private void loadListData(boolean isNext, String keyword) {
        if (ReqType.Groupon.equals(mReqType)) {
            mActivity.showLoadingDialog(mActivity);
            groupon_tv.setTextColor(getResources().getColor(R.color.red_1));
            groupon_select_view.setVisibility(View.VISIBLE);
            shop_tv.setTextColor(getResources().getColor(R.color.gray_9));
            shop_select_view.setVisibility(View.GONE);

            mController.requestGrouponLotusGoodsListData(mPage, isNext, keyword);
        } else if (ReqType.HeadShop.equals(mReqType)) {
            mActivity.showLoadingDialog(mActivity);
            groupon_tv.setTextColor(getResources().getColor(R.color.gray_9));
            groupon_select_view.setVisibility(View.GONE);
            shop_tv.setTextColor(getResources().getColor(R.color.red_1));
            shop_select_view.setVisibility(View.VISIBLE);

            mController.requestHeadShopLotusGoodsListData(mPage, isNext, keyword);
        }
    }

    /**
     * The adapter is created once over mLotusGoodsInfos itself, and the callbacks later edit that
     * same list in place before notifyDataSetChanged. Replacing the field with a new list would
     * detach it from the adapter.
     */
    private void bindListData() {
        if (mLotusGoodsInfos == null) {
            mLotusGoodsInfos = new ArrayList<>();
        }
        // With no items, the empty-data state is shown and the adapter keeps whatever it was bound
        // to. The refresh indicator is ended in either case.
        if (mLotusGoodsInfos != null && mLotusGoodsInfos.size() > 0) {
            if (selectLotusGoodsAdapter == null) {
                selectLotusGoodsAdapter = new SelectLotusGoodsAdapter(mActivity, mLotusGoodsInfos);
                select_lotus_lv.setAdapter(selectLotusGoodsAdapter);
            } else {
                selectLotusGoodsAdapter.notifyDataSetChanged();
            }
        } else {
            mActivity.setLoadDataEmpty(); // 设置无数据状态
        }

        select_lotus_lv.onRefreshComplete();
    }

    @Override
    public void LotusGrouponDataUpdated(LotusGoodsListInfo lotusGoodsListInfo, int page) {
        mActivity.dismissLoading(mActivity);
        if (lotusGoodsListInfo != null) {
            mLotusGoodsInfos.clear();
            mLotusGoodsInfos.addAll(lotusGoodsListInfo.hehua_data);
            mPage = page;
            bindListData();
            select_lotus_lv.setOnLoadingMoreCompelete(false);
            select_lotus_lv.hiddenReload();
        }
    }

    @Override
    public void LotusHeadShopDataUpdated(LotusGoodsListInfo lotusGoodsListInfo, int page) {
        mActivity.dismissLoading(mActivity);
        if (lotusGoodsListInfo != null) {
            mLotusGoodsInfos.clear();
            mLotusGoodsInfos.addAll(lotusGoodsListInfo.hehua_data);
            mPage = page;
            bindListData();
            select_lotus_lv.setOnLoadingMoreCompelete(false);
            select_lotus_lv.hiddenReload();
        }
    }

    @Override
    public void CompleteRequestNoResult(String msg) {
        mActivity.dismissLoading(mActivity);
        select_lotus_lv.onRefreshComplete();
        select_lotus_lv.setOnLoadingMoreCompelete(true);
        if (!TextUtils.isEmpty(msg)) {
            showShortToast(msg);
        }
    }

}
