/*
 * Turns a JSON object of received comments into plain public-field beans: the top level holds a
 * count, a last-page flag and a list of CommentListBean entries, each owning an ActDataBean and a
 * UserBean parsed from nested objects. Parsing runs top-down, with each level's static
 * paseJsonData handing its child objects to the next level's parser. Every parser returns null for
 * a null object. Missing or mistyped keys fall back to the org.json opt defaults, 0 for ints and
 * an empty string for strings, so no parse error is thrown.
 */
package com.lanravo.MaMaHelp.lib_message.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能描述：收到的评论bean
 */
public class ReceivedCommentBean {
    /**
     * Both ints come straight from optInt, so a response without them reads as 0.
     */
    public int comment_count;
    public int is_last_page;
    public List<CommentListBean> comment_list;

    public static class HistoryType {
    }
    /**
     * Builds the bean from the top-level response object; a null object gives null rather than an
     * empty bean.
     */
    public static ReceivedCommentBean paseJsonData(JSONObject jsonObject){
        if(jsonObject == null){
            return  null;
        }
        ReceivedCommentBean receivedCommentBean = new ReceivedCommentBean();
        receivedCommentBean.comment_count = jsonObject.optInt("comment_count");
        receivedCommentBean.is_last_page = jsonObject.optInt("is_last_page");
        // If comment_list is absent or not an array, comment_list stays null instead of becoming
        // an empty list, so readers must check for null.
        JSONArray jsonArray = jsonObject.optJSONArray("comment_list");
        if(jsonArray != null){
            receivedCommentBean.comment_list = new ArrayList<CommentListBean>();
            for(int i=0;i<jsonArray.length();i++){
                // An element that is not a JSON object yields null from optJSONObject, and the
                // child parser passes that null back, so the list can hold null entries while its
                // size still equals the array length; e.g. [{...}, 5] gives a two-item list whose
                // second item is null.
                receivedCommentBean.comment_list.add(CommentListBean.paseJsonData(jsonArray.optJSONObject(i)));
            }
        }
        return receivedCommentBean;
    }
    public  static  class CommentListBean {
            public String act_text;
            public int act_type;
            public int annex_type;
            public String date_time;
            public String dateline;
            public int is_like;
            public int is_new;
            public String notify_id;
            public int notify_type;
            public String touid;
            public ActDataBean act_data;
            public UserBean user;

        /**
         * Copies the scalar fields of one notification entry, then delegates act_data and user to
         * their own parsers.
         */
        public static CommentListBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            CommentListBean commentListBean  = new CommentListBean();
            commentListBean.act_type = jsonObject.optInt("act_type");
            commentListBean.is_like = jsonObject.optInt("is_like");
            commentListBean.notify_type = jsonObject.optInt("notify_type");
            commentListBean.annex_type = jsonObject.optInt("annex_type");
            commentListBean.is_new = jsonObject.optInt("is_new");
            commentListBean.notify_id =  jsonObject.optString("notify_id");
            commentListBean.dateline =   jsonObject.optString("dateline");
            commentListBean.touid =   jsonObject.optString("touid");
            commentListBean.act_text =   jsonObject.optString("act_text");
            commentListBean.date_time =   jsonObject.optString("date_time");

            // Either nested object may be missing; the field is then null, not an empty bean.
            commentListBean.act_data =ActDataBean.paseJsonData(jsonObject.optJSONObject("act_data"));
            commentListBean.user=UserBean.paseJsonData(jsonObject.optJSONObject("user"));
            return commentListBean;
        }

        public  static  class ActDataBean {
                public int tid;
                public int parent_cid;
                public int parent_floor;
                public String cid;
                public String floor;
                public String bid;
                public String content;
                public String original_content;
                public String content_pic;
                public String cnick_name;
                public int comment_type;
                public String picture;
                public String picture_num;
                public int typeid;
                public String is_delete;

            /**
             * Reads the acted-on content; cid and bid are kept as strings while tid and the parent
             * ids are read as ints, so a non-numeric tid becomes 0.
             */
            public static ActDataBean paseJsonData(JSONObject jsonObject){
                if(jsonObject == null){
                    return  null;
                }
                ActDataBean actDataBean = new ActDataBean();
                actDataBean.tid =jsonObject.optInt("tid");
                actDataBean.parent_cid =jsonObject.optInt("parent_cid");
                actDataBean.parent_floor =jsonObject.optInt("parent_floor");
                actDataBean.cid =jsonObject.optString("cid");
                actDataBean.bid =jsonObject.optString("bid");
                actDataBean.content =jsonObject.optString("content");
                actDataBean.floor =jsonObject.optString("floor");
                actDataBean.original_content =jsonObject.optString("original_content");
                actDataBean.content_pic =jsonObject.optString("content_pic");
                actDataBean.cnick_name =jsonObject.optString("cnick_name");
                actDataBean.comment_type =jsonObject.optInt("comment_type");
                actDataBean.picture =jsonObject.optString("picture");
                actDataBean.picture_num =jsonObject.optString("picture_num");
                actDataBean.typeid =jsonObject.optInt("typeid");
                actDataBean.is_delete =jsonObject.optString("is_delete");
                return actDataBean;
            }

            }
            public  static  class   UserBean {
                public int uid;
                public int is_bbaby;
                public  String nickname;
                public String face;
                public String lv;
                public String lvicon;
                public String identity_icon;
                public String user_bbtype_describe;
                /**
                 * Reads the commenting user's profile; a missing uid or is_bbaby becomes 0.
                 */
                public static UserBean paseJsonData(JSONObject jsonObject){
                    if(jsonObject == null){
                        return  null;
                    }
                    UserBean userBean = new UserBean();
                    userBean.uid =jsonObject.optInt("uid");
                    userBean.is_bbaby =jsonObject.optInt("is_bbaby");
                    userBean.nickname =jsonObject.optString("nickname");
                    userBean.face =jsonObject.optString("face");
                    userBean.lv =jsonObject.optString("lv");
                    userBean.lvicon =jsonObject.optString("lvicon");
                    userBean.identity_icon =jsonObject.optString("identity_icon");
                    userBean.user_bbtype_describe =jsonObject.optString("user_bbtype_describe");
                    return  userBean;
                }
            }
       }

}
