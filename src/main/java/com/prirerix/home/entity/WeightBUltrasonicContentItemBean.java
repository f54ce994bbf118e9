/*
 * Maps one checkup sheet row. paseJsonBean returns null for null input; otherwise it copies
 * prange, pid and ptitle with optString, so a missing key becomes an empty string, not null.
 */
package com.prirerix.home.entity;

import org.json.JSONObject;

/**
 * 上传 产检单 数据展示
 */

public class WeightBUltrasonicContentItemBean {

    public String prange;

    public String pid;

    public String ptitle;

    public static WeightBUltrasonicContentItemBean paseJsonBean(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        WeightBUltrasonicContentItemBean items = new WeightBUltrasonicContentItemBean();
        items.prange = jsonObject.optString("prange");
        items.pid = jsonObject.optString("pid");
        items.ptitle = jsonObject.optString("ptitle");

        return items;
    }


}
