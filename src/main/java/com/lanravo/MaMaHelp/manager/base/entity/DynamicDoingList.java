/*
 * Models one feed activity entry with its author, its activity payload and client-side paging
 * state for its detail list. The nested ActData converts its loosely typed quote into a Quote on
 * first request, caches it, and maps the topic type code to a label. getDateline turns the stored
 * numeric timestamp string into display text through BaseTools. curPage and curDetailCount only
 * grow: setCurPage advances the page and setDetailCount adds each batch size.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.lanravo.base.BaseTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * 动态
 */
public class DynamicDoingList implements Serializable {
    public int doing_count;
    public int data_total;//列表数量，用于判断加载更多，
    public String doing_id, from, date_time;
    private String dateline;
    public User user;
    public ActData act_data;
    public int is_focus;//1表示及焦点，2表示不及焦点
    public String like__user_text; //点赞文字
    public String is_topic;    //是否热门话题

    /**
     * 动态内容
     */
    public String act_text;
    public int act_type;//1是动态对应活动内容 2是帖子分享活动内容

    public ArrayList<DynamicDoingList> detailDoingLists;

    public int getCurDetailCount() {
        return curDetailCount;
    }

    /**
     * Running total of detail entries; setDetailCount is its only writer and it only adds.
     */
    private int curDetailCount;

    /**
     * Starts at 1; setCurPage is its only writer and only increments it, and nothing here resets
     * it.
     */
    private int curPage = 1;

    /**
     * Parses dateline as a long and returns BaseTools.getDiffByTimeStampString of it; a null or
     * empty dateline is returned unchanged, and non-numeric text makes Long.parseLong throw
     * NumberFormatException.
     */
    public String getDateline() {
        if (!TextUtils.isEmpty(dateline)) {
            return BaseTools.getDiffByTimeStampString(Long.parseLong(dateline));
        }
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    /**
     * 动态活动
     */
    public class ActData implements Serializable {
        public String tid;
        public String title;
        public String floor;
        public String content;
        public String bid;
        public String cid;
        public String c_img;
        public String t_img;
        public String diary_id;
        public String is_recom;
        public String is_choice;
        public int pic_total;
        public String topic_typeid; //帖子分类 1 淘宝商品贴 15 专家帖 17 同城活动帖 20 荷花团购帖 21 求助帖
        public ArrayList<Pic> pics;
        public Img img;
        /**
         * Typed as Object, so Gson stores a JSON object here as a LinkedTreeMap; getRealQuote
         * converts that map into realQuote.
         */
        public Object quote;
        public Quote realQuote;

        /**
         * Builds the Quote once and caches it in realQuote, so later calls return the same
         * instance even if quote changes afterwards; when quote is null or not a LinkedTreeMap the
         * result is null and nothing is cached, so the check repeats on each call.
         */
        public Quote getRealQuote() {
            if (realQuote != null) return realQuote;
            if (quote == null || !(quote instanceof LinkedTreeMap)) return null;

            realQuote = new Quote();
            LinkedTreeMap map = (LinkedTreeMap) quote;
            Set<Map.Entry<String, Object>> entries = map.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // A null value leaves the matching Quote field null instead of turning it into
                // text.
                if (value == null) continue;
                if ("tid".equals(key))
                    realQuote.tid = BaseTools.parseIntString(value);
                else if ("bid".equals(key))
                    realQuote.bid = BaseTools.parseIntString(value);
                else if ("cid".equals(key))
                    realQuote.cid = BaseTools.parseIntString(value);
                else if ("content".equals(key))
                    realQuote.content = String.valueOf(value);
                else if ("floor".equals(key))
                    realQuote.floor = BaseTools.parseIntString(value);
                else if ("user".equals(key)) {
                    // Assumes the user value is a map; uid and nickname go through String.valueOf,
                    // so a missing key becomes the text "null" rather than null.
                    Map userMap = (Map) value;
                    User user = new User();
                    user.uid = String.valueOf(userMap.get("uid"));
                    user.nickname = String.valueOf(userMap.get("nickname"));
                    realQuote.user = user;
                }

            }
            return realQuote;
        }

        /**
         * Matches topic_typeid against fixed codes by exact string comparison, e.g. "15" gives the
         * expert-post label; null or any unlisted code returns an empty string.
         */
        public String getTypeName() {//1 淘宝商品贴 15 专家帖 17 同城活动帖 20 荷花团购帖 21 求助帖
            String name = "";
            if ("1".equals(topic_typeid)) name = "[淘宝商品帖]";
            else if ("15".equals(topic_typeid)) name = "[专家帖]";
            else if ("17".equals(topic_typeid)) name = "[同城活动帖]";
            else if ("20".equals(topic_typeid)) name = "[荷花团购帖]";
            else if ("21".equals(topic_typeid)) name = "[求助帖]";
            return name;
        }
    }

    /**
     * 动态活动引用
     */
    public class Quote implements Serializable {
        public String tid;   //帖子id
        public String bid;
        public String cid;
        public String floor;
        public String content;
        public User user;
    }

    /**
     * activity图片集合
     */
    public class Pic implements Serializable {
        public String pic_id;
        public String picture;
    }

    /**
     * 帖子图片
     */
    public class Img implements Serializable {
        public String url;
        public int width;
        public int height;
    }

    public class User implements Serializable {
        public String uid, nickname, face;
        public String identity_icon;//"认证icon",
        public String lvicon;//"积分icon",
        public String lv;
        public String user_bbtype_describe;//"宝宝生日和性别（例：女孩 3个月）"
        public int is_bbaby;//是否妈妈，0为否，1为是
        public int authtype;//认证类型
    }

    /**
     * Adds to the running total instead of replacing it: calling with 10 and then 5 leaves
     * getCurDetailCount at 15.
     */
    public void setDetailCount(int curDetailCount) {
        this.curDetailCount += curDetailCount;
    }

    /**
     * Advances curPage by one, so two calls from a new object make getCurPage return 3.
     */
    public void setCurPage() {
        curPage++;
    }

    public int getCurPage() {
        return curPage;
    }
}
