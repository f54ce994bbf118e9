/*
 * Parses a picture-detail response whose payload sits under "info". InfoBean.paseJsonData copies
 * the scalar fields, passes "user_info" and "share_info" to their own parsers, and builds
 * scroll_list and list element by element. Each nested parser returns null for a null input, so a
 * missing or non-object section becomes a null field instead of a failure. Fields are read as
 * strings or ints exactly as declared: absent strings come back empty and absent ints as 0 unless
 * a default is given.
 */
package com.lanravo.record.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordBigPicBean implements Serializable{

    /**
     * Null when the response lacks an "info" object.
     */
    public InfoBean info;

    public static class InfoBean {
        public UserInfoBean user_info;
        public String uid;
        /**
         * Kept as text, unlike is_like and cid, so any numeric use needs the caller to parse it.
         */
        public String like_num;
        public int order; //1
        public int is_floor_host; //0
        public String total_num;
        public int cid; //21
        public int is_like; //0
        public String bid;
        public String comments;
        public String is_open;
        public String record_id;
        public int floor; //0
        public String tid;
        public String content;
        public int need_select; //0
        public String comment_desc;

        public List<ListBean> list;
        public List<ScrollListBean> scroll_list;
        public ShareInfoBean share_info;
        public static InfoBean paseJsonData (JSONObject object) {
            if (object == null) {
                return null;
            }
            InfoBean bean = new InfoBean();
            // Null when "user_info" is absent or not an object.
            bean.user_info = UserInfoBean.paseJsonData(object.optJSONObject("user_info"));
            bean.uid = object.optString("uid");
            bean.like_num = object.optString("like_num");
            bean.bid = object.optString("bid");
            bean.record_id = object.optString("record_id");
            bean.is_open = object.optString("is_open");
            bean.comments = object.optString("comments");
            bean.total_num = object.optString("total_num");
            bean.content = object.optString("content");


            bean.order = object.optInt("order");
            bean.is_floor_host = object.optInt("is_floor_host");
            bean.is_like = object.optInt("is_like");
            bean.cid = object.optInt("cid");
            bean.floor = object.optInt("floor");
            bean.tid = object.optString("tid");
            bean.need_select = object.optInt("need_select");
            bean.comment_desc = object.optString("comment_desc");

            // Each parser reads only its own key, so the order of these steps does not change the
            // result.
            bean.share_info = ShareInfoBean.paseJsonData(object.optJSONObject("share_info"));
            // scroll_list and list stay null when their keys are not arrays; an empty array gives
            // an empty list, and non-object elements become null entries.
            JSONArray array = object.optJSONArray("scroll_list");
            if (array != null) {
                bean.scroll_list = new ArrayList<>();
                ScrollListBean scrollListBean = null;
                for (int i=0; i<array.length(); i++) {
                    scrollListBean = ScrollListBean.paseJsonData(array.optJSONObject(i));
                    bean.scroll_list.add(scrollListBean);
                }
            }

            // Reassigning the shared array variable here switches to the "list" key; scroll_list
            // already holds its own parsed entries.
            array = object.optJSONArray("list");
            if (array != null) {
                bean.list = new ArrayList<>();
                ListBean listBean = null;
                for (int i=0; i<array.length(); i++) {
                    listBean = ListBean.paseJsonData(array.optJSONObject(i));
                    bean.list.add(listBean);
                }
            }
            return bean;
        }
        public static class UserInfoBean {
            public String uid;
            public String nick_name;
            public String face;
            public String auth_icon;
            public static UserInfoBean paseJsonData (JSONObject object) {
                if (object == null) {
                    return null;
                }
                UserInfoBean bean = new UserInfoBean();
                bean.uid = object.optString("uid");
                bean.nick_name = object.optString("nick_name");
                bean.face = object.optString("face");
                bean.auth_icon = object.optString("auth_icon");
                return bean;
            }
        }
        public static class ListBean implements Serializable{
            public String id; //图片ID
            public String img_gif;
            public String thumb;
            public int is_gif;
            /**
             * Only id, img_gif, thumb and is_gif are read; is_gif is 0 when missing.
             */
            public static ListBean paseJsonData (JSONObject object) {
                if (object == null) {
                    return null;
                }
                ListBean bean = new ListBean();
                bean.id = object.optString("id");
                bean.img_gif = object.optString("img_gif");
                bean.thumb = object.optString("thumb");
                bean.is_gif = object.optInt("is_gif");

                return bean;
            }
        }
        public static class ShareInfoBean {
            public int id;
            public String url;
            public String thumb;
            public String title;
            public String content;
            public static ShareInfoBean paseJsonData (JSONObject object) {
                if (object == null) {
                    return null;
                }
                ShareInfoBean bean = new ShareInfoBean();
                // Unlike the other ids in this response, this one is read as an int, giving 0 when
                // it is missing or not numeric.
                bean.id = object.optInt("id");
                bean.url = object.optString("url");
                bean.thumb = object.optString("thumb");
                bean.title = object.optString("title");
                bean.content = object.optString("content");

                return bean;
            }
        }

        public static class ScrollListBean {
            public String id; //图片ID
            public String tid;
            public String uid;
            public String content;
            public String cid;
            public String floornum;
            public String face; //头像URL地址
            public String nick_name; //用户名称
            public int type; //1 留言通知 2 发布，3 @通知
            public static ScrollListBean paseJsonData (JSONObject object) {
                if (object == null) {
                    return null;
                }
                ScrollListBean bean = new ScrollListBean();

                bean.id = object.optString("id");
                bean.tid = object.optString("tid");
                bean.uid = object.optString("uid");
                bean.content = object.optString("content");
                bean.cid = object.optString("cid");
                bean.floornum = object.optString("floornum");
                bean.face = object.optString("face");
                bean.nick_name = object.optString("nick_name");
                // Defaults to 1 when "type" is absent, so an untyped entry is treated as a message
                // notice.
                bean.type = object.optInt("type",1);

                return bean;
            }
        }
    }

    public static RecordBigPicBean paseJsonData (JSONObject object) {
        if (object == null) {
            return null;
        }
        RecordBigPicBean bean = new RecordBigPicBean();
        bean.info = InfoBean.paseJsonData(object.optJSONObject("info"));
        return bean;
    }
}
