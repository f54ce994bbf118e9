/*
 * Parses the "what is a contraction" JSON into a list of title and answer items with Gson; a null
 * JSONObject gives null.
 */
package com.prirerix.home.uterinecontraction.bean;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 什么是宫缩：问题和解答
 */
public class UterinecontractionExplainBean {

    public List<ExplainItem> list = new ArrayList<ExplainItem>();

    public static UterinecontractionExplainBean paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        // No fallback list is made here, so a JSON value of null for list leaves list null.
        return new Gson().fromJson(json.toString(), UterinecontractionExplainBean.class);
    }

    public static class ExplainItem {
        public String title;
        public String data;
    }
}
