/*
 * Parses a ranking-list response into three lists of BangBean (recommended, guess-you-like and the
 * main list) plus a paging flag. Each list is filled the same way: when its key holds a JSON
 * array, every element is parsed by BangBean.paseJsonData in order; otherwise the list stays null.
 * ClassTag pairs a section type with a title and is built only through its constructor.
 */
package com.lanravo.record.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordBangBean implements Serializable{

    public List<BangBean> recommend; //智能推荐榜
    public List<BangBean> guess_you_like; //猜你喜欢
    public List<BangBean> bang_list;  //榜单
    /**
     * Defaults to 1, the last-page value, both on a new bean and when the key is missing from the
     * response.
     */
    public int is_last_page = 1; //是否是有后续页  1 -- 没有 ；0 -- 还有
    //查询背景 leftview搜索框
    public static class Search{}

    //列表className 列表显示
    public static class ClassTag{
        //type == 0 智能推荐上面的搜索框图片
        //type == 1 recommend--智能推荐
        //type == 2  guess_you_like--猜你喜欢
        //type == 3  bang_list--宝宝经典模板
        public int type;
        public String title;//"榜单名称" 哪个类型的榜单、或者当智能推荐、猜你喜欢搜索数据时候，作为返回成功标示符
        public ClassTag(int type,String title) {
            this.type = type;
            this.title = title;
        }
    }

    public static class BangBean implements Serializable{
        public String bid; //榜单ID
        public String title;  //榜单名称
        public String bpic;  //图片URL
        public String small_pic;  //小图URL
        public String shortdesc;  //榜单描述
        /**
         * Not read from JSON; it is false after parsing and is left for callers to set.
         */
        public boolean selected;
        public static BangBean paseJsonData(JSONObject object) {
            if (object == null) {
                return null;
            }
            BangBean bean = new BangBean();
            bean.bid = object.optString("bid");
            bean.title = object.optString("title");
            bean.bpic = object.optString("bpic");
            bean.small_pic = object.optString("small_pic");
            bean.shortdesc = object.optString("shortdesc");
            return bean;
        }

        @Override
        public String toString() {
            return "BangBean{" +
                    "bid='" + bid + '\'' +
                    ", title='" + title + '\'' +
                    ", bpic='" + bpic + '\'' +
                    ", small_pic='" + small_pic + '\'' +
                    ", shortdesc='" + shortdesc + '\'' +
                    '}';
        }
    }
    public static RecordBangBean paseJsonData(JSONObject object) {
        if (object == null) {
            return null;
        }
        RecordBangBean bean = new RecordBangBean();

        // The same array variable is reused for all three keys, and each block starts a fresh list
        // only when its key holds an array.
        JSONArray array = object.optJSONArray("recommend");
        if (array != null) {
            bean.recommend = new ArrayList<>();
            BangBean bangBean = null;
            for (int i=0; i<array.length(); i++) {
                // A non-object element is stored as null, which keeps list positions aligned with
                // the array.
                bangBean = BangBean.paseJsonData(array.optJSONObject(i));
                bean.recommend.add(bangBean);
            }
        }

        array = object.optJSONArray("guess_you_like");
        if (array != null) {
            bean.guess_you_like = new ArrayList<>();
            BangBean bangBean = null;
            for (int i=0; array!=null && i<array.length(); i++) {
                bangBean = BangBean.paseJsonData(array.optJSONObject(i));
                bean.guess_you_like.add(bangBean);
            }
        }

        array = object.optJSONArray("bang_list");
        if (array != null) {
            bean.bang_list = new ArrayList<>();
            BangBean bangBean = null;
            for (int i=0; i<array.length(); i++) {
                bangBean = BangBean.paseJsonData(array.optJSONObject(i));
                bean.bang_list.add(bangBean);
            }
        }

        // The default of 1 here matches the field initializer, so an absent flag still means there
        // is no further page.
        bean.is_last_page = object.optInt("is_last_page",1);
        return bean;
    }

}
