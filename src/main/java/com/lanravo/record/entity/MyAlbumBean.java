/*
 * Parses an album-page JSON response into beans with public fields. The top-level paseJsonData
 * reads the paging and display flags and hands the "my_pics" object to MyPicsBean.paseJsonData,
 * which parses each picture through PicBean.paseJsonData. It also parses each "category_list"
 * element through CategoryListBean.paseJsonData. Every parser returns null for a null input, so a
 * missing or non-object element becomes null rather than an exception. Absent string keys come
 * back as empty strings from optString, and absent integer keys as 0.
 */
package com.lanravo.record.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的相簿 实体类
 *
 */

public class MyAlbumBean implements Serializable{

    /**
     * Null when the response has no "my_pics" key or its value is not a JSON object.
     */
    public MyPicsBean my_pics;
    /**
     * Stays null when "category_list" is absent, while an empty JSON array gives an empty list, so
     * callers must tell the two apart.
     */
    public List<CategoryListBean> category_list;
    public int is_last_page;  //是否还有数据；0--暂无   1--还有数据
    public int have_record_album; //是否显示蹲点相簿选项；0--不显示  1--显示
    public static class MyPicsBean {
        public int pic_num;
        public String name;
        public List<PicBean> pics;
        /**
         * Builds the picture summary; pics stays null unless "pics" is a JSON array.
         */
        public static MyPicsBean paseJsonData (JSONObject object) {
            if (object == null) {
                return null;
            }
            MyPicsBean bean = new MyPicsBean();
            bean.name = object.optString("name");
            bean.pic_num = object.optInt("pic_num", 0);

            JSONArray array = object.optJSONArray("pics");
            if (array != null) {
                bean.pics = new ArrayList<>();
                PicBean picBean = null;
                // Adds one entry per array index, in order; an element that is not an object is
                // added as null, so the list size always equals the array length.
                for (int i=0; i<array.length(); i++) {
                    picBean = PicBean.paseJsonData(array.optJSONObject(i));
                    bean.pics.add(picBean);
                }
            }
            return bean;
        }
    }

    public static class PicBean implements Serializable {
        public String id;
        public String uid;
        public String pic;
        public String album_id;
        public String record_id;
        public String pic_type;
        public static PicBean paseJsonData (JSONObject object) {
            if (object == null) {
                return null;
            }
            PicBean bean = new PicBean();
            bean.id = object.optString("id");
            bean.uid = object.optString("uid");
            bean.pic = object.optString("pic");
            bean.album_id = object.optString("album_id");
            bean.record_id = object.optString("record_id");
            bean.pic_type = object.optString("pic_type");
            return bean;
        }
    }
    public static class CategoryListBean {
        public String id;
        public String name;
        public String cover_pic;
        public String type;
        public String bbid;
        public String pic_nums;
        public int is_open;
        public static CategoryListBean paseJsonData (JSONObject object) {
            if (object == null) {
                return null;
            }
            CategoryListBean bean = new CategoryListBean();
            bean.name = object.optString("name");
            bean.cover_pic = object.optString("cover_pic");
            bean.id = object.optString("id");
            //0--蹲点相簿   1--发表记录相簿
            bean.type = object.optString("type");
            //和type 字段对应，type==1 时，bbid是发表记录相簿ID，type=0 时，bbid是蹲点相簿ID
            bean.bbid = object.optString("bbid");
            bean.pic_nums = object.optString("pic_nums");
            // A missing or non-numeric "is_open" reads as 0, the not-opened state.
            bean.is_open = object.optInt("is_open"); //0-没有开启，1-开启蹲点相簿 2-有新图（未开启）
            return bean;
        }
    }

    public static MyAlbumBean paseJsonData (JSONObject object) {
        if (object == null) {
            return null;
        }
        MyAlbumBean bean = new MyAlbumBean();
        // optJSONObject yields null for an absent or non-object value, and MyPicsBean.paseJsonData
        // passes that back as null.
        bean.my_pics = MyPicsBean.paseJsonData(object.optJSONObject("my_pics"));
        // Missing keys here read as 0, meaning no more data and no record-album option.
        bean.is_last_page = object.optInt("is_last_page");
        bean.have_record_album = object.optInt("have_record_album");

        JSONArray array = object.optJSONArray("category_list");
        if (array != null) {
            bean.category_list = new ArrayList<>();
            CategoryListBean categoryListBean = null;
            for (int i=0; i<array.length(); i++) {
                categoryListBean = CategoryListBean.paseJsonData(array.optJSONObject(i));
                bean.category_list.add(categoryListBean);
            }
        }

        return bean;
    }
}
