/*
 * paseJsonData turns a JSONObject into this bean through Gson and then prepares each day for
 * display. For every day it builds a DayWeekData header from the day's day and week fields, and it
 * replaces a missing record list with an empty one. Null input returns null.
 */
package com.prirerix.home.uterinecontraction.bean;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 宫缩历史记录：按年、按天分组，每页若干天。
 */
public class UterineContractionHistoryBean {

    public int is_last_page; // 1：最后一页
    /**
     * Stays empty when the key is absent, but an explicit null in the JSON sets it to null, hence
     * the check in paseJsonData.
     */
    public List<UterineYearRecordList> list = new ArrayList<UterineYearRecordList>();

    public static UterineContractionHistoryBean paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        // The JSONObject is turned back into text because Gson here parses a string, not an
        // org.json object.
        UterineContractionHistoryBean bean = new Gson().fromJson(json.toString(), UterineContractionHistoryBean.class);
        if (bean.list != null) {
            for (UterineYearRecordList year : bean.list) {
                if (year.list == null) {
                    continue;
                }
                for (UterineDayRecordList day : year.list) {
                    // dayWeekData is transient, so Gson neither reads nor writes it, and it is
                    // rebuilt on every parse.
                    day.dayWeekData = new DayWeekData();
                    day.dayWeekData.day = day.day;
                    day.dayWeekData.week = day.week;
                    if (day.list == null) {
                        // After this step every day has a non-null list, so readers can iterate it
                        // without checking.
                        day.list = new ArrayList<UterineDayChildRecordList>();
                    }
                }
            }
        }
        return bean;
    }

    public static class UterineYearRecordList {
        public String year;
        public List<UterineDayRecordList> list;
    }

    public static class UterineDayRecordList {
        public String day;
        public String week;
        public transient DayWeekData dayWeekData; // 列表里这一天的标题行
        public List<UterineDayChildRecordList> list;
    }

    /** 一天的标题：日期和孕周 */
    public static class DayWeekData {
        public String day;
        public String week;
    }

    public static class UterineDayChildRecordList {
        public String id;
        public String start_time_str;
        public String duration;
        public String interval;
        public int dur_unnormal;
        public int itv_unnormal;
        public String careful;
    }
}
