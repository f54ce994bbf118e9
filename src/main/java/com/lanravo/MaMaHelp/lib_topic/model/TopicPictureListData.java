/*
 * Parses one page of a topic's pictures: the total and current picture numbers, flags for the
 * previous and next page edges, a page description, and a list of image items each built by
 * TopicBigImageItemInfo.parseJsonData.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicPictureListData {
    public int total_num, current_pic_num, pre_is_last_page, next_is_last_page;
    public String fpage_desc;
    public List<TopicBigImageItemInfo> list;

    /**
     * Never returns null. A null json makes the first read throw; the catch prints it and returns
     * an object with zero fields and a null list. A missing list key gives an empty list.
     */
    public static TopicPictureListData parseJsonData(JSONObject json) {
        TopicPictureListData data = new TopicPictureListData();
        try {
            data.total_num = json.optInt("total_num");
            data.current_pic_num = json.optInt("current_pic_num");
            data.pre_is_last_page= json.optInt("pre_is_last_page");
            data.next_is_last_page= json.optInt("next_is_last_page");
            data.fpage_desc= json.optString("fpage_desc");
            data.list = new ArrayList<TopicBigImageItemInfo>();
            JSONArray arr= json.optJSONArray("list");
            if (arr!=null) {
                for (int i = 0; i < arr.length(); i++) {
                    // Whatever the item parser returns, null included, is added, so list positions
                    // match the array indices.
                    TopicBigImageItemInfo bigImageInfo = TopicBigImageItemInfo.parseJsonData(arr.optJSONObject(i));
                    data.list.add(bigImageInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
