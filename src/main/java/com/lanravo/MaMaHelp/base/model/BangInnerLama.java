/*
 * Model of tabbed content. It holds a list of tabs, each with an id, a title and a list of items
 * (class or topic entries with thumbnail, link and period), plus the current tab index and a show
 * flag. Both outer parsers pass the list array to LamaTabInfo.parseJsonArr, which in turn calls
 * LmaInfo.parseJsonArr for each tab's own list.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * bang411数据
 *
 */

public class BangInnerLama {
    public static class LmaInfo {
        public String id;
        /**
         * 标题
         **/
        public String title;
        /**
         * 大图地址
         **/
        public String thumb;
        /**
         * 调整地址
         **/
        public String url;
        /**
         * 期数
         **/
        public String periods;
        /**
         * 课堂type=100
         * 话题type=101
         */
        public String type;
        public String tid;

        /**
         * Always returns a list, empty when the array is null. Each element becomes one item, and
         * missing keys become empty strings.
         */
        public static ArrayList<LmaInfo> parseJsonArr(JSONArray infos) {
            ArrayList<LmaInfo> lmaInfos = new ArrayList<LmaInfo>();
            for (int i = 0; infos != null && i < infos.length(); i++) {
                JSONObject jsonObject = infos.optJSONObject(i);
                LmaInfo lmaInfo = new LmaInfo();
                lmaInfo.id = jsonObject.optString("id");
                lmaInfo.title = jsonObject.optString("title");
                lmaInfo.thumb = jsonObject.optString("thumb");
                lmaInfo.periods = jsonObject.optString("periods");
                lmaInfo.url = jsonObject.optString("url");
                lmaInfo.type = jsonObject.optString("type");
                lmaInfo.tid = jsonObject.optString("tid");
                lmaInfos.add(lmaInfo);
            }
            return lmaInfos;
        }
    }

    public static class LamaTabInfo {
        public ArrayList<LmaInfo> list;
        public String title;
        public int id;

        /**
         * Always returns a list. Each tab's item list is never null either, because
         * LmaInfo.parseJsonArr returns an empty list for a missing array.
         */
        public static ArrayList<LamaTabInfo> parseJsonArr(JSONArray tabs) {
            ArrayList<LamaTabInfo> lamaTabInfos = new ArrayList<LamaTabInfo>();

            for (int i = 0; tabs != null && i < tabs.length(); i++) {
                JSONObject jsonObject = tabs.optJSONObject(i);
                LamaTabInfo lamaTabInfo = new LamaTabInfo();
                lamaTabInfo.id = jsonObject.optInt("id");
                lamaTabInfo.title = jsonObject.optString("title");
                JSONArray list = jsonObject.optJSONArray("list");
                lamaTabInfo.list = LmaInfo.parseJsonArr(list);
                lamaTabInfos.add(lamaTabInfo);
            }
            return lamaTabInfos;
        }
    }

    /**
     * 当前tab位置,未Bang411的tab位置
     **/
    public int curr;
    /**
     * 是否显示bang411(没用)
     **/
    public int is_show;
    /**
     * 数据
     **/
    public ArrayList<LamaTabInfo> list;

    /**
     * 解析json数据
     *
     * @param jsonObject
     * @return
     */
    public static BangInnerLama paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        BangInnerLama bangInnerLama = new BangInnerLama();
        bangInnerLama.is_show = jsonObject.optInt("is_show");
        bangInnerLama.curr = jsonObject.optInt("curr");
        JSONArray list = jsonObject.optJSONArray("list");
        bangInnerLama.list = LamaTabInfo.parseJsonArr(list);
        return bangInnerLama;
    }

    /**
     * Same as paseJsonData except that it does not read curr, so curr on the result stays 0.
     */
    public static BangInnerLama parseData(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        BangInnerLama bangInnerLama = new BangInnerLama();
        bangInnerLama.is_show = jsonObject.optInt("is_show");

        JSONArray list = jsonObject.optJSONArray("list");
        bangInnerLama.list = LamaTabInfo.parseJsonArr(list);
        return bangInnerLama;
    }
}
