/*
 * Holds one entry of the user's try-out applications and builds a list of them from a JSON array.
 * paseJsonArr copies each field from its matching key and fills status_list through
 * StatusListBean.paseJsonData, while getReportNum turns report_nums into a number.
 * TryoutCenterMyTryoutBean calls paseJsonArr to fill its list.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryoutCenterMyTryout implements Serializable {

    private static final long serialVersionUID = 1L;

    public String amount;
    public String apply_nums;
    public String check_time;
    public String end_time;
    public String goods_id;
    public String goods_name;
    public String goods_thumb;
    public String id;
    public String report_time;
    public String report_nums;
    public String type;
    public String start_time;
    public String update_time;
    public String status;
    public String is_choice;
    public String fromtype;
    public String status_msg;
    public String btn_title;
    public String goods_link;
    public String apply_time;
    public String reback_type; // 领取方式（1实物，2电子住证,3优惠券）
    public String express;
    public String express_num;
    public String try_id;
    public String task_status;
    /**
     * 返利和邮费的区分
     */
    public String isneedbuy;// 1需要买  0不需要买

    /**
     * Read with optInt, so a missing key leaves it at 0.
     */
    public int is_new;
    public String count_down_desc;
    public List<StatusListBean> status_list;
    /**
     * 实物商品的商品原价，电子商品的京东原价
     */
    public String goods_price;
    /**
     * 详情页 价格文案
     */
    public String goods_price_desc;
    public String tid;


    /**
     * A null array gives an empty list, never null. Missing string keys come back as "" from
     * optString and missing numbers as 0 from optInt, so every String field of a parsed entry is
     * non-null.
     */
    public static List<TryoutCenterMyTryout> paseJsonArr(JSONArray jsonArray) {
        List<TryoutCenterMyTryout> mList = new ArrayList<>();
        if (jsonArray == null) {
            return mList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // Entries keep the array's order; optJSONObject returns null for an element that is
            // not an object.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            TryoutCenterMyTryout data = new TryoutCenterMyTryout();
            data.apply_time = jsonObject.optString("apply_time");
            data.try_id = jsonObject.optString("try_id");
            data.goods_link = jsonObject.optString("goods_link");
            data.is_choice = jsonObject.optString("is_choice");
            data.type = jsonObject.optString("type");
            data.check_time = jsonObject.optString("check_time");
            data.id = jsonObject.optString("id");
            data.reback_type = jsonObject.optString("reback_type");
            data.update_time = jsonObject.optString("update_time");
            data.end_time = jsonObject.optString("end_time");
            data.report_time = jsonObject.optString("report_time");
            data.start_time = jsonObject.optString("start_time");
            data.goods_id = jsonObject.optString("goods_id");
            data.goods_name = jsonObject.optString("goods_name");
            data.goods_thumb = jsonObject.optString("goods_thumb");
            data.amount = jsonObject.optString("amount");
            data.apply_nums = jsonObject.optString("apply_nums");
            data.status = jsonObject.optString("status");
            data.status_msg = jsonObject.optString("status_msg");
            data.report_nums = jsonObject.optString("report_nums");
            data.btn_title = jsonObject.optString("btn_title");
            data.fromtype = jsonObject.optString("fromtype");
            data.isneedbuy = jsonObject.optString("isneedbuy");
            data.express = jsonObject.optString("express");
            data.express_num = jsonObject.optString("express_num");
            data.task_status = jsonObject.optString("task_status");
            data.is_new = jsonObject.optInt("is_new");
            data.count_down_desc = jsonObject.optString("count_down_desc");

            JSONArray statusArr = jsonObject.optJSONArray("status_list");
            data.goods_price = jsonObject.optString("goods_price");
            data.goods_price_desc = jsonObject.optString("goods_price_desc");
            data.tid = jsonObject.optString("tid");


            // status_list stays null when the key is absent or not an array, and becomes an empty
            // list for an empty array; elements that are not objects are added as null because
            // paseJsonData returns null for them.
            if (statusArr != null) {
                data.status_list = new ArrayList<>();
                for (int j = 0; j < statusArr.length(); j++) {
                    StatusListBean item = StatusListBean.paseJsonData(statusArr.optJSONObject(j));
                    data.status_list.add(item);
                }
            }

            mList.add(data);
        }
        return mList;
    }


    /**
     * Pairs a numeric status with its button text; being a static nested class, it needs no
     * enclosing TryoutCenterMyTryout instance.
     */
    public static class StatusListBean {

        /**
         * status : 0
         * btn_text : 申请中
         */

        public int status;
        public String btn_text;


        /**
         * Null input gives null; otherwise a missing status defaults to 0 and a missing btn_text
         * to "".
         */
        public static StatusListBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            StatusListBean bean = new StatusListBean();
            bean.status = jsonObject.optInt("status");
            bean.btn_text = jsonObject.optString("btn_text");
            return bean;
        }
    }

    /**
     * Long.valueOf parses report_nums and the result is unboxed; null, empty or non-numeric text
     * prints the stack trace and returns 0, e.g. "5" gives 5 and "" gives 0.
     */
    public long getReportNum() {
        try {
            return Long.valueOf(report_nums);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
