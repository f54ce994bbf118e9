/*
 * Turns a form-definition JSON payload into a tree of plain objects: a top-level object holding a
 * "list" section with three groups of field descriptors, and an "ext" section with header and
 * footer text. Each nested class has a static paseJsonData that returns null for a null object and
 * reads keys with opt* getters, so a missing key gives an empty string or 0 instead of an
 * exception. A field descriptor may carry a list of choices. Any JSON array becomes an ArrayList
 * only when it is present. paseBean parses a bare array of field descriptors on its own.
 */
package com.prirerix.home.main.hospital;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookBuildBean {

    public ExtBean ext;

    public ListBean list;

    /**
     * Returns null for null input. A missing or non-object "list" or "ext" leaves the matching
     * field null, because the nested parsers pass null straight through.
     */
    public static BookBuildBean paseJsonData(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        BookBuildBean bean = new BookBuildBean();
        bean.list = ListBean.paseJsonData(jsonObject.optJSONObject("list"));
        bean.ext = ExtBean.paseJsonData(jsonObject.optJSONObject("ext"));
        return bean;
    }

    public static class ListBean {
        public List<BaseBean> base;
        public List<BaseBean> chanjian;
        public List<BaseBean> zhangfu;

        public static ListBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            ListBean bean = new ListBean();
            // An absent "base" array leaves bean.base null rather than empty, so readers must
            // handle null. An element that is not an object makes optJSONObject return null, and
            // BaseBean.paseJsonData then adds a null entry.
            JSONArray base = jsonObject.optJSONArray("base");
            if (base != null) {
                bean.base = new ArrayList<>();
                for (int i = 0; i < base.length(); i++) {
                    bean.base.add(BaseBean.paseJsonData(base.optJSONObject(i)));
                }
            }

            // Same rule as "base": an absent array means a null list, and a non-object element
            // means a null entry.
            JSONArray chanjian = jsonObject.optJSONArray("chanjian");
            if (chanjian != null) {
                bean.chanjian = new ArrayList<>();
                for (int i = 0; i < chanjian.length(); i++) {
                    bean.chanjian.add(BaseBean.paseJsonData(chanjian.optJSONObject(i)));
                }
            }

            // Same rule again for "zhangfu".
            JSONArray zhangfu = jsonObject.optJSONArray("zhangfu");
            if (zhangfu != null) {
                bean.zhangfu = new ArrayList<>();
                for (int i = 0; i < zhangfu.length(); i++) {
                    bean.zhangfu.add(BaseBean.paseJsonData(zhangfu.optJSONObject(i)));
                }
            }

            return bean;
        }
    }

    public static class BaseBean implements Serializable {

        public String attr_code;
        public String attr_name;
        public String input_type;
        public String hint_info;
        public String defaultX;
        public String attr_explain;
        public String extcode;
        public int need;
        public String check;
        public List<ChoicesBean> choices;

        public static BaseBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            BaseBean bean = new BaseBean();
            bean.attr_code = jsonObject.optString("attr_code");
            bean.attr_name = jsonObject.optString("attr_name");
            bean.input_type = jsonObject.optString("input_type");
            bean.hint_info = jsonObject.optString("hint_info");
            // The JSON key is "default", which is a Java keyword, so the value is stored under
            // defaultX.
            bean.defaultX = jsonObject.optString("default");
            bean.attr_explain = jsonObject.optString("attr_explain");
            bean.extcode = jsonObject.optString("extcode");
            // optInt yields 0 when "need" is missing or not numeric.
            bean.need = jsonObject.optInt("need");
            bean.check = jsonObject.optString("check");
            // choices stays null when the key is absent, and gets a null entry for each non-object
            // element.
            JSONArray choices = jsonObject.optJSONArray("choices");
            if (choices != null) {
                bean.choices = new ArrayList<>();
                for (int i = 0; i < choices.length(); i++) {
                    bean.choices.add(ChoicesBean.paseJsonData(choices.optJSONObject(i)));
                }
            }
            return bean;
        }
    }

    public static class ExtBean {
        public String foot_title;
        public String head_title;
        public List<String> head;

        public static ExtBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            ExtBean bean = new ExtBean();
            bean.foot_title = jsonObject.optString("foot_title");
            bean.head_title = jsonObject.optString("head_title");
            JSONArray head = jsonObject.optJSONArray("head");
            if (head != null) {
                bean.head = new ArrayList<>();
                for (int i = 0; i < head.length(); i++) {
                    // optString turns each element into text, so numbers in "head" become their
                    // string form.
                    bean.head.add(head.optString(i));
                }
            }
            return bean;
        }
    }

    public static class ChoicesBean implements Serializable {

        public String option_name;
        public String type_value;
        public String selected;

        public static ChoicesBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            ChoicesBean bean = new ChoicesBean();
            bean.option_name = jsonObject.optString("option_name");
            bean.type_value = jsonObject.optString("type_value");
            bean.selected = jsonObject.optString("selected");
            return bean;
        }
    }

    /**
     * Unlike the other parsers, this returns an empty list rather than null for a null array. For
     * example, a null input gives [], and a two-object array gives a list of two BaseBean.
     */
    public static List<BaseBean> paseBean(JSONArray datas) {
        List<BaseBean> list = new ArrayList<>();
        if (datas == null) {
            return list;
        }
        for (int i = 0; i < datas.length(); i++) {
            list.add(BaseBean.paseJsonData(datas.optJSONObject(i)));
        }
        return list;
    }
}
