/*
 * Holds a video list and its count, with the count kept as a string. paseJsonData returns null for
 * a null object; otherwise it reads count with optString and passes the list array to
 * LabelKnowledgeVedioItem.paseJsonArr.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 视频
 */
public class BangInnerVideos {
    public ArrayList<LabelKnowledgeVedioItem> list;
    public String count;

    public static BangInnerVideos paseJsonData(JSONObject jobject) {
        if (jobject == null)
            return null;

        BangInnerVideos dayLectures = new BangInnerVideos();
        dayLectures.count = jobject.optString("count");
        dayLectures.list = LabelKnowledgeVedioItem.paseJsonArr(jobject.optJSONArray("list"));

        return dayLectures;
    }
}
