/*
 * Parses one album page response into a BangVideoListData made of first album fields, the second
 * album tabs, the video list and ad info. Every nested class also implements Serializable, so the
 * whole object graph can be serialized. Both list parsers return null for a missing array and skip
 * elements that are not JSON objects. The ad parser returns null for a missing object.
 */
package com.lanravo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BangVideoListData implements Serializable {
    // 一级专辑id
    public int first_album_id;
    // 顶部图片
    public String top_pic;
    /**
     * Read with optInt, so it is 0 when the response omits it.
     */
    public int current_second_album_id;
    public String first_album_title;
    // 二级专辑列表
    public List<SecondAlbumItem> second_album_list;
    /**
     * Declared as ArrayList, and filled by VideoInfo.parseJsonArr, which returns that type.
     */
    public ArrayList<VideoInfo> video_list;
    public AdInfo ad_info;// 视频广告信息

    // 解析视频列表数据
    public static BangVideoListData parseJsonData(JSONObject obj) {

        if (obj == null) {
            return null;
        }
        BangVideoListData info = new BangVideoListData();
        info.first_album_id = obj.optInt("first_album_id");
        info.current_second_album_id = obj.optInt("current_second_album_id");
        info.first_album_title = obj.optString("first_album_title");
        info.top_pic = obj.optString("top_pic");
        info.second_album_list = SecondAlbumItem.parseJsonArr(obj.optJSONArray("second_album_list"));
        info.video_list = VideoInfo.parseJsonArr(obj.optJSONArray("video_list"));
        // Null when ad_info is missing.
        info.ad_info = AdInfo.paseJsonData(obj.optJSONObject("ad_info"));
        return info;
    }

    public static class SecondAlbumItem implements Serializable {
        public int id;
        public String title;
        /**
         * tabIndex is the element's position in the JSON array, not its position in the parsed
         * list.
         */
        public int tabIndex;// 区分TAB位置

        public static List<SecondAlbumItem> parseJsonArr(JSONArray jsonArr) {
            if (jsonArr == null) {
                return null;
            }
            List<SecondAlbumItem> list = new ArrayList<SecondAlbumItem>();
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject object = jsonArr.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                SecondAlbumItem item = new SecondAlbumItem();
                item.id = object.optInt("id");
                item.title = object.optString("title");
                // Skipped non-object elements still use up an index. For [obj, null, obj] the
                // items get tabIndex 0 and 2.
                item.tabIndex = i;
                list.add(item);
            }

            return list;
        }
    }

    public static class VideoInfo implements Serializable {

        public int bang_video_id;
        public String cover;
        public String duration_time;
        public String file;
        public int video_id;// 视频id
        public String title;
        public String view_num;// 播放量
        public String type;
        public String is_ad;// 是否广告

        /**
         * Returns null, not an empty list, when video_list is absent.
         */
        public static ArrayList<VideoInfo> parseJsonArr(JSONArray jsonArr) {
            if (jsonArr == null) {
                return null;
            }
            ArrayList<VideoInfo> mlistViewinfo = new ArrayList<VideoInfo>();
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject object = jsonArr.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                VideoInfo vi = new VideoInfo();
                vi.bang_video_id = object.optInt("bang_video_id");
                vi.video_id = object.optInt("video_id");
                vi.title = object.optString("title");
                vi.cover = object.optString("cover");
                vi.view_num = object.optString("view_num");
                vi.duration_time = object.optString("duration_time");
                vi.file = object.optString("file");
                // is_ad is kept as a raw string, "" when the key is missing.
                vi.is_ad = object.optString("is_ad");
                vi.type = object.optString("type");
                mlistViewinfo.add(vi);
            }

            return mlistViewinfo;
        }
    }

    public static class AdInfo implements Serializable {

        public int is_show;
        public String pid;

        /**
         * Private, and called only from BangVideoListData.parseJsonData.
         */
        private static AdInfo paseJsonData(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            AdInfo info = new AdInfo();
            // is_show is an int, 0 when it is missing or not numeric.
            info.is_show = obj.optInt("is_show");
            info.pid = obj.optString("pid");
            return info;
        }
    }

}
