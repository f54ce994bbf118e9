/*
 * Parses one page of the daily movement-record list from an org.json response into public fields.
 * The top-level parseData reads the paging flag and an optional posting prompt. It then builds one
 * day item per object in quicken_list, and each day parses its own records. Each record may carry
 * an optional question, group and prompt object. Missing strings become empty through optString,
 * missing ints become 0, and absent nested objects stay null.
 */
package com.prirerix.home.quickening;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetalMovementBeanList {

    /**
     * parseData only appends to this list and never clears it, so each call adds that call's days
     * after any already held.
     */
    public List<FetalMovementNumItem> quicken_list = new ArrayList<FetalMovementNumItem>();
    public int is_last_page; // 是否最后一页（0-否，1-是）
    public FetalMovementSendTopicWord topic_word;

    /**
     * A null json leaves the object unchanged. The topic word is read before the list check, so it
     * is set even when quicken_list is missing.
     */
    public void parseData(JSONObject json){
        if(json == null){
            return;
        }

        this.is_last_page = json.optInt("is_last_page");

        JSONArray array = json.optJSONArray("quicken_list");

        // The has check combined with a non-null optJSONObject skips the key when it is absent and
        // also when it holds a non-object value.
        if(json.has("topic_word") && json.optJSONObject("topic_word") != null){
            topic_word = new FetalMovementSendTopicWord();
            topic_word.parseData( json.optJSONObject("topic_word") );
        }

        if(array == null){
            return;
        }

        // Entries that are not JSON objects are skipped, so the item count can be smaller than the
        // array length.
        for(int i=0;i<array.length();i++){
            JSONObject obj = array.optJSONObject(i);
            if(obj == null){
                continue;
            }

            FetalMovementNumItem item = new FetalMovementNumItem();
            item.parseData(obj);
            quicken_list.add(item);
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing FetalMovementBeanList. The
     * outer parseData supplies one implicitly.
     */
    public class FetalMovementNumItem {

        public int is_today;
        public String preg_desc;
        public String year;
        public String month;
        public String day;
        public List<FetalMovementNumItemContent> list = new ArrayList<FetalMovementNumItemContent>();

        public void parseData(JSONObject json){
            if(json == null){
                return;
            }

            // A missing is_today reads as 0. Missing strings read as empty rather than null.
            this.is_today = json.optInt("is_today");
            this.preg_desc = json.optString("preg_desc");
            year = json.optString("year");
            month = json.optString("month");
            day = json.optString("day");

            JSONArray array = json.optJSONArray("list");
            if(array == null){
                return;
            }

            // Unlike the outer list, this one is cleared, but only when a list array is present;
            // without one, the earlier records remain.
            this.list.clear();
            for(int i=0;i<array.length();i++){
                JSONObject obj = array.optJSONObject(i);
                if(obj == null){
                    continue;
                }

                FetalMovementNumItemContent item = new FetalMovementNumItemContent();
                item.parseData(obj);
                this.list.add(item);
            }
        }
    }

    public class FetalMovementNumItemContent {

        public String time_slot;     //String 整数  1-8 代表早中晚半夜
        public String id;     //String 感觉时间记录id
        public String date;          //String 日期（年-月-日）
        public String time;          //String 时间（时:分）
        /**
         * Read with optInt, so a missing status reads as 0, the same value as the "not felt"
         * state.
         */
        public int status;       //Int 当前状态（1-有胎动，0-未感受到，-1-未记录）
        public String status_desc;         //标题
        public String count;    //计数
        public String icon;   //图标
        public String tid;
        public FetalMovementNumItemAsk ask_topic;
        public FetalMovementNumItemGroup group_info;
        public FetalMovementSendTopicWord topic_word;

        public void parseData(JSONObject json){
            if(json == null){
                return;
            }

            time_slot = json.optString("time_slot");
            id = json.optString("id");
            date = json.optString("date");
            time = json.optString("time");
            status = json.optInt("status");
            status_desc = json.optString("status_desc");
            count = json.optString("count");
            icon = json.optString("icon");
            tid = json.optString("tid");

            // Each of the three nested objects is built only when present as an object; otherwise
            // its field stays null.
            if(json.has("ask_topic") && json.optJSONObject("ask_topic") != null){
                ask_topic = new FetalMovementNumItemAsk();
                ask_topic.parseData( json.optJSONObject("ask_topic") );
            }

            if(json.has("group_info") && json.optJSONObject("group_info") != null){
                group_info = new FetalMovementNumItemGroup();
                group_info.parseData( json.optJSONObject("group_info") );
            }

            if(json.has("topic_word") && json.optJSONObject("topic_word") != null){
                topic_word = new FetalMovementSendTopicWord();
                topic_word.parseData( json.optJSONObject("topic_word") );
            }
        }
    }

    public class FetalMovementNumItemAsk {
        public String ask_title;
        public String answer;
        public void parseData(JSONObject json){
            if(json == null){
                return;
            }
            ask_title = json.optString("ask_title");
            answer = json.optString("answer");
        }
    }

    /**
     * Static and Serializable, so it can be passed around without its outer list. The constructor
     * gives button_name an empty string, so even an instance that was never parsed has a non-null
     * value.
     */
    public static class FetalMovementSendTopicWord implements Serializable{
        public String button_name; //入口标题
        public String topic_title; //弹窗标题
        public String default_content; //默认内容
        public String bid; //建议发布版块ID
        public String bname; //版块名
        public String id;

        public FetalMovementSendTopicWord(){
            button_name = "";
        }

        public void parseData(JSONObject json){
            if(json == null){
                return;
            }
            this.button_name = json.optString("button_name");
            this.topic_title = json.optString("topic_title");
            this.default_content = json.optString("default_content");
            this.bid = json.optString("bid");
            this.bname = json.optString("bname");
            this.id = json.optString("id");
        }

    }

    /**
     * The constructor gives group_button an empty string. parseData then takes a missing key as
     * empty too, through optString.
     */
    public static class FetalMovementNumItemGroup implements Serializable{
        public int have_join_group; //是否已加入（0-否，1-是）
        public String group_id;
        public String group_button; // 按钮内容

        public FetalMovementNumItemGroup(){
            group_button = "";
        }

        public void parseData(JSONObject json){
            if(json == null){
                return;
            }

            this.have_join_group = json.optInt("have_join_group");
            this.group_id = json.optString("group_id");
            this.group_button = json.optString("group_button");
        }
    }

}
