/*
 * Fetches paged lists of lotus goods of two kinds, the groupon list (type 1) and the head-shop
 * list (type 4), and reports them through a LotusGoodsEvent. Each request method works out the
 * page, builds the query and hands it to TopicREQ with this object as callback, and onSuccess
 * tells the two replies apart by request code. Both request methods write the one shared tempPage
 * field, which onSuccess reads to choose between replacing and appending, so it acts on the page
 * set by the latest request call.
 */
package com.lanravo.MaMaHelp.lib_topic.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.lanravo.MaMaHelp.lib_topic.model.LotusGoodsListInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.lib_topic.TopicREQ;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 请求荷花商品的controller
 */
public class SelectLotusGoodsController implements LmbRequestCallBack {

    private Activity mActivity;
    private ExecutorService mExecutorService;
    private LotusGoodsEvent mEvent;

    /**
     * Accumulated lists, one per kind: page 1 replaces the stored list, later pages add to it, and
     * each event receives the whole list rather than only the new page.
     */
    private LotusGoodsListInfo mLotusGrouponListInfo;
    private LotusGoodsListInfo mLotusHeadShopListInfo;

    private int tempPage;

    public SelectLotusGoodsController(Activity activity, ExecutorService executorService, LotusGoodsEvent event) {
        this.mActivity = activity;
        this.mExecutorService = executorService;
        this.mEvent = event;
    }

    /**
     * 请求荷花拼团商品列表
     */
    public void requestGrouponLotusGoodsListData(int page, boolean isLoadMore, String kw) {

        // Without an executor or activity no request is sent, but the listener still gets
        // CompleteRequestNoResult so the caller can end its refresh state.
        if (mExecutorService == null || mActivity == null) {
            mEvent.CompleteRequestNoResult("");
            return;
        }

        // Load-more asks for the page after the caller's current one, so page 3 becomes p=4; a
        // refresh always restarts at page 1.
        if (isLoadMore) {
            tempPage = page + 1;
        } else {
            tempPage = 1;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        params.put("type", "1");
        params.put("p", tempPage + "");

        // The keyword is added only when non-empty, so a blank search fetches the unfiltered list.
        if (!TextUtils.isEmpty(kw)) {
            params.put("kw", kw);
        }

        TopicREQ.getGrouponLotusGoodsListData(mExecutorService, mActivity, params, this);
    }


    /**
     * 请求荷花主推商品列表
     */
    public void requestHeadShopLotusGoodsListData(int page, boolean isLoadMore, String kw) {

        if (mExecutorService == null || mActivity == null) {
            mEvent.CompleteRequestNoResult("");
            return;
        }

        if (isLoadMore) {
            tempPage = page + 1;
        } else {
            tempPage = 1;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        // Same query as the groupon request except type 4, sent through the separate head-shop
        // TopicREQ call.
        params.put("type", "4");
        params.put("p", tempPage + "");

        if (!TextUtils.isEmpty(kw)) {
            params.put("kw", kw);
        }

        TopicREQ.getHeadShopLotusGoodsListData(mExecutorService, mActivity, params, this);
    }


    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> head, String pReturnStr) {

        // An empty body ends here without firing any event.
        if (TextUtils.isEmpty(pReturnStr)) {
            return;
        }

        // Starts true so that a parse exception, an unknown request code or an empty later page
        // all fall through to CompleteRequestNoResult below.
        boolean needReset = true;
        try {
            //拼团商品列表
            if (requestCode == TopicREQ.REQ_GET_GROUPONLOTUS) {
                LotusGoodsListInfo tempInfo = GsonDealWith.parseLmbResultData(pReturnStr, LotusGoodsListInfo.class);
                // For a later page, an empty or missing result adds nothing and only resets the
                // caller's state; otherwise the new items join the stored list.
                if (tempPage > 1) {
                    if (tempInfo == null || tempInfo.hehua_data.size() <= 0) {
                        needReset = true;
                    } else {
                        mLotusGrouponListInfo.hehua_data.addAll(tempInfo.hehua_data);
                        mEvent.LotusGrouponDataUpdated(mLotusGrouponListInfo, tempPage);
                        needReset = false;
                    }
                } else {
                    // Page 1 stores the parsed result as it is, even a null one, and reports it.
                    mLotusGrouponListInfo = tempInfo;
                    mEvent.LotusGrouponDataUpdated(mLotusGrouponListInfo, tempPage);
                    needReset = false;
                }
            }
            //荷花主推列表
            else if (requestCode == TopicREQ.REQ_GET_HEADSHOP) {
                LotusGoodsListInfo tempInfo = GsonDealWith.parseLmbResultData(pReturnStr, LotusGoodsListInfo.class);
                if (tempPage > 1) {
                    if (tempInfo == null || tempInfo.hehua_data == null || tempInfo.hehua_data.size() <= 0) {
                        needReset = true;
                    } else {
                        mLotusHeadShopListInfo.hehua_data.addAll(tempInfo.hehua_data);
                        mEvent.LotusHeadShopDataUpdated(mLotusHeadShopListInfo, tempPage);
                        needReset = false;
                    }
                } else {
                    mLotusHeadShopListInfo = tempInfo;
                    mEvent.LotusHeadShopDataUpdated(mLotusHeadShopListInfo, tempPage);
                    needReset = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (needReset) {
            mEvent.CompleteRequestNoResult("");
        }
    }

    @Override
    public void onFault(int requestCode, String url, String pReason) {
        // The failure reason is passed on so the caller can reset its state and show it.
        mEvent.CompleteRequestNoResult(pReason);
    }


    /*************************************************************************
     * 事件回调接口
     ************************************************************************/
    public interface LotusGoodsEvent {

        /**
         * 请求拼团商品列表数据结果回调
         */
        void LotusGrouponDataUpdated(LotusGoodsListInfo listInfo, int page);


        /**
         * 请求荷花主推商品列表数据结果回调
         */
        void LotusHeadShopDataUpdated(LotusGoodsListInfo listInfo, int page);


        /**
         * 请求结束，需要重置刷新状态，但是不需要刷新页面时的回调
         */
        void CompleteRequestNoResult(String msg);
    }
}
