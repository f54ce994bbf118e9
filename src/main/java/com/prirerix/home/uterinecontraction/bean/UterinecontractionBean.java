/*
 * Parses the contraction-counting page's JSON into one object by mapping the same JSON text twice:
 * once onto this class for the record list, and once onto UterineHeaderBean for the header fields,
 * which sit at the top level of the same object. A null JSONObject gives null. Otherwise list is
 * non-null after parsing, so callers can iterate it without a check.
 */
package com.prirerix.home.uterinecontraction.bean;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 数宫缩页的数据：顶部信息（问候、孕周、平均值、提示）和今天的宫缩记录（最新的在前）。
 */
public class UterinecontractionBean {

    public UterineHeaderBean headerBean;
    public List<TodayRecordListBean> list = new ArrayList<TodayRecordListBean>();

    /** data 里的字段即顶部信息，list 为今天的记录 */
    public static UterinecontractionBean paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        // Gson can set list to null when the JSON holds an explicit null for it, overriding the
        // field initializer, which is why the next lines re-create it.
        UterinecontractionBean bean = gson.fromJson(json.toString(), UterinecontractionBean.class);
        if (bean.list == null) {
            bean.list = new ArrayList<TodayRecordListBean>();
        }
        // The header fields (greetings, week, avg and so on) are read from the same top-level
        // keys, not from a nested object, so the whole JSON text is parsed a second time into
        // UterineHeaderBean.
        bean.headerBean = gson.fromJson(json.toString(), UterineHeaderBean.class);
        return bean;
    }

    public static class UterineHeaderBean {
        public String greetings; // 问候语
        public String days;      // 距预产期
        public String today;     // 今天的日期
        public String week;      // 孕周
        public String tips;      // 没有记录时的提示
        public String tip_msg;   // 不能开始计时的原因，空表示可以
        public AvgBean avg;      // 最近一小时的平均值
    }

    public static class AvgBean {
        public String amount;       // 宫缩次数
        public String duration_sec; // 平均持续时间
        public String interval_sec; // 平均间隔时间
    }

    public static class TodayRecordListBean {
        public String id;
        public String start_time;     // 开始时间（秒）
        public String start_time_str; // 开始时间（显示）
        public String duration;       // 持续时间（显示）
        public String interval;       // 间隔时间（显示）
        public int dur_unnormal;      // 1：持续时间异常
        public int itv_unnormal;      // 1：间隔时间异常
        public String careful;        // 异常时的提醒
    }
}
