/*
 * Parses one page of a topic-post list from an org.json response. It reads the paging flag, the
 * board id and name used for posting, and one item per entry in list.
 */
package com.prirerix.home.quickening;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetalMovementBeanTopic {

    /**
     * Only appended to, across every parseData call, so successive pages accumulate.
     */
    public List<FetalMovementBeanTopicItem> list = new ArrayList<FetalMovementBeanTopicItem>();
    public int is_last_page;    //是否是最后一页（0-否，1-是）
    public String bid;//未完成任务要发帖跳转－版块id
    public String bname; //未完成任务要发帖跳转－版块名称

    public void parseData(JSONObject json){
        if(json == null){
            return;
        }

        is_last_page = json.optInt("is_last_page");
        bid = json.optString("bid");
        bname = json.optString("bname");

        JSONArray array = json.optJSONArray("list");
        if(array == null){
            return;
        }
        // Non-object entries are not skipped. They still add an item whose fields all stay null.
        for(int i=0;i<array.length();i++){
            FetalMovementBeanTopicItem beanItem = new FetalMovementBeanTopicItem();
            beanItem.parseData( array.optJSONObject(i) );
            list.add(beanItem);
        }
    }

    /**
     * A non-static inner class, created through the enclosing instance inside parseData.
     */
    public class FetalMovementBeanTopicItem {
        public String tid;     //    帖子id
        public String bid;     //    分区id
        public String title;   //    标题
        public String nick_name;   //    昵称
        public String face;    //    头像
        public String picture; //    封面
        public String comments;//    评论数
        public String dateline_desc;//    时间

        public void parseData(JSONObject json){
            if(json == null){
                return;
            }

            tid = json.optString("tid");
            bid = json.optString("bid");
            title = json.optString("title");
            nick_name = json.optString("nick_name");
            face = json.optString("face");
            picture = json.optString("picture");
            comments = json.optString("comments");
            dateline_desc = json.optString("dateline_desc");
        }
    }

}
