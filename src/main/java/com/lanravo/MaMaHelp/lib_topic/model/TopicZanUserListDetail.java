/*
 * Parses one page of a user list: paseJsonData reads the title and is_last_page and hands the
 * user_list array to TopicZanListUser.paseJsonArray. That method builds one user per array slot
 * through the private per-user parser. Each user copies its identity, baby, level, avatar and
 * follow fields and collects the doyen strings into a list.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicZanUserListDetail {

    /**
     * title : 点赞列表标题
     * is_last_page : 1
     */
    public String title;
    public int is_last_page;

    public List<TopicZanListUser> user_list;

    public static class TopicZanListUser {

        /**
         * identity_icon :
         * user_identity_type : 0
         * bbbirthday : 宝宝生日（时间戳）
         * bbtype : 1
         * user_bbtype_describe : 准妈妈
         * bbid : 宝宝ID
         * face : 头像地址
         * is_bbaby : 1
         * lv : 11
         * lvicon : 等级图标地址
         * nickname : 昵称
         * uid : 用户ID
         * floor_host :
         * is_follow : 0
         * doyen : ["注册资深用户",""]
         */

        public String identity_icon;
        public int user_identity_type;
        public long bbbirthday;
        public String bbtype;
        public String user_bbtype_describe;
        public String bbid;
        public String face;
        public String face200;
        public int is_bbaby;
        public String lv;
        public String lvicon;
        public String nickname;
        public String uid;
        public String floor_host;
        public int is_follow;
        public List<String> doyen;

        /**
         * Null input gives null. Missing keys give empty strings or 0, and bbbirthday is read as a
         * long so large timestamps fit.
         */
        private static TopicZanListUser paseJsonData(JSONObject jsonData){
            if (jsonData == null){
                return null;
            }
            TopicZanListUser userDetail = new TopicZanListUser();
            userDetail.identity_icon = jsonData.optString("identity_icon");
            userDetail.user_identity_type = jsonData.optInt("user_identity_type");
            userDetail.bbbirthday = jsonData.optLong("bbbirthday");
            userDetail.bbtype = jsonData.optString("bbtype");
            userDetail.user_bbtype_describe = jsonData.optString("user_bbtype_describe");
            userDetail.bbid = jsonData.optString("bbid");
            userDetail.face = jsonData.optString("face");
            userDetail.face200 = jsonData.optString("face200");
            userDetail.is_bbaby = jsonData.optInt("is_bbaby");
            userDetail.lv = jsonData.optString("lv");
            userDetail.lvicon = jsonData.optString("lvicon");
            userDetail.nickname = jsonData.optString("nickname");
            userDetail.uid = jsonData.optString("uid");
            userDetail.floor_host = jsonData.optString("floor_host");
            userDetail.is_follow = jsonData.optInt("is_follow");

            JSONArray arrDoyen = jsonData.optJSONArray("doyen");
            // doyen stays null, not empty, when the array is missing or has no entries, so callers
            // must check it for null.
            if (arrDoyen!=null && arrDoyen.length() > 0){
                userDetail.doyen = new ArrayList<String>();
                for(int i=0; i<arrDoyen.length(); i++){
                    userDetail.doyen.add(arrDoyen.optString(i));
                }
            }

            return userDetail;
        }
        /**
         * Returns null for a missing array rather than an empty list.
         */
        public static List<TopicZanListUser> paseJsonArray(JSONArray jsonArray){
            if (jsonArray == null){
                return null;
            }
            List<TopicZanListUser> userDetailList = new ArrayList<>();
            for(int i=0; i<jsonArray.length(); i++){
                // Every slot produces an entry: optJSONObject gives null for an element that is
                // not an object, and paseJsonData then returns null, so the list can hold null
                // users at those positions.
                userDetailList.add(paseJsonData(jsonArray.optJSONObject(i)));
            }

            return userDetailList;
        }

    }

    /**
     * user_list is null when the response has no user_list array; title and is_last_page fall back
     * to an empty string and 0.
     */
    public static TopicZanUserListDetail paseJsonData(JSONObject jsonData){
        if (jsonData == null){
            return null;
        }
        TopicZanUserListDetail zanUserDetail = new TopicZanUserListDetail();
        zanUserDetail.user_list = TopicZanUserListDetail.TopicZanListUser.paseJsonArray(jsonData.optJSONArray("user_list"));
        zanUserDetail.title = jsonData.optString("title");
        zanUserDetail.is_last_page = jsonData.optInt("is_last_page");

        return zanUserDetail;
    }


}
