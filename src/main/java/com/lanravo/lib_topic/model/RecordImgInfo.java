/*
 * Describes one image attached to a diary record, along with its upload state, and converts it to
 * and from JSON. parseJsonData turns a JSON array into a list. toJson writes a single image, and
 * listToJson writes a list while skipping images whose uploadState is STATE_RECORD_IMG_DELETED.
 * Because of that skip, deleted images drop out whenever the owning RecordDbInfo is serialized.
 * progress and step are not part of the JSON form.
 */
package com.lanravo.lib_topic.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日记信息（日记内容中如果有图片的数据结构）
 */
public class RecordImgInfo implements Serializable {

    /**
     * Values for uploadState; a missing "uploadState" key parses as 0, which is
     * STATE_RECORD_IMG_NONE.
     */
    public static final int STATE_RECORD_IMG_NONE = 0;
    public static final int STATE_RECORD_IMG_UPLOADING = 1;
    public static final int STATE_RECORD_IMG_COMPLETE = 2;
    public static final int STATE_RECORD_IMG_DELETED = 3;


    public int recordDbId;
    public int uploadState = STATE_RECORD_IMG_NONE;
    public String path;
    public String hash;
    public String pic;
    public String photo_time;
    public String gif;
    public int width;
    /**
     * The JSON key is spelled "heigth" in both parseJsonData and toJson, so a rename has to change
     * both together with any stored data.
     */
    public int heigth;
    /**
     * progress and step are neither parsed nor written to JSON.
     */
    public int progress = 0;
    public int step = 0;
    public int order;

    private static final long serialVersionUID = 8254941524318900051L;

    /**
     * Never returns null; a null or empty array gives a new empty list. Every element must be a
     * JSON object, because optJSONObject returns null for anything else and the following
     * optString call would then throw.
     */
    public static List<RecordImgInfo> parseJsonData(JSONArray jImgArray)
    {
        List<RecordImgInfo> rList = new ArrayList<RecordImgInfo>();
        if(jImgArray == null || jImgArray.length() == 0)
        {
            return rList;
        }
        for(int i = 0; i < jImgArray.length(); i++)
        {
            JSONObject jObject= jImgArray.optJSONObject(i);
            RecordImgInfo imgInfo = new RecordImgInfo();
            imgInfo.path = jObject.optString("path");
            imgInfo.hash = jObject.optString("hash");
            imgInfo.pic = jObject.optString("pic");
            imgInfo.photo_time = jObject.optString("photo_time");
            imgInfo.gif = jObject.optString("gif");
            imgInfo.width = jObject.optInt("width");
            imgInfo.heigth = jObject.optInt("heigth");
            imgInfo.order = jObject.optInt("order");
            imgInfo.recordDbId = jObject.optInt("recordDbId");
            imgInfo.uploadState = jObject.optInt("uploadState");
            rList.add(imgInfo);
        }
        return rList;
    }

    /**
     * order, uploadState, gif, width, recordDbId and heigth are always written. path, hash, pic
     * and photo_time are written only when non-empty, and without escaping. heigth comes last with
     * no trailing comma, so the object closes cleanly.
     */
    public String toJson()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("{");

        builder.append("\"order\":");
        builder.append(order);
        builder.append(",");

        builder.append("\"uploadState\":");
        builder.append(uploadState);
        builder.append(",");

        if(!TextUtils.isEmpty(path))
        {
            builder.append("\"path\":\"");
            builder.append(path);
            builder.append("\",");
        }

        if(!TextUtils.isEmpty(hash))
        {
            builder.append("\"hash\":\"");
            builder.append(hash);
            builder.append("\",");
        }


        if(!TextUtils.isEmpty(pic))
        {
            builder.append("\"pic\":\"");
            builder.append(pic);
            builder.append("\",");
        }


        if(!TextUtils.isEmpty(photo_time))
        {
            builder.append("\"photo_time\":\"");
            builder.append(photo_time);
            builder.append("\",");
        }


        // This also changes the field itself, so after toJson a null gif has become "" on this
        // object.
        gif = TextUtils.isEmpty(gif) ? "" : gif;
        builder.append("\"gif\":\"");
        builder.append(gif);
        builder.append("\",");


        builder.append("\"width\":");
        builder.append(width);
        builder.append(",");

        builder.append("\"recordDbId\":");
        builder.append(recordDbId);
        builder.append(",");

        builder.append("\"heigth\":");
        builder.append(heigth);

        builder.append("}");
        return builder.toString();
    }

    /**
     * A null or empty list gives "[]".
     */
    public static String listToJson(List<RecordImgInfo> list)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if(list != null && list.size() > 0)
        {
            // Tracks whether any element has been written yet, rather than whether this is index
            // 0. That way a deleted first image does not leave a leading comma; for example
            // uploadStates 3, 2, 0 produce two objects separated by a single comma.
            boolean isFirst = true;
            for(int i = 0; i < list.size(); i ++)
            {
                RecordImgInfo temp = list.get(i);
                if(temp.uploadState != STATE_RECORD_IMG_DELETED)
                {
                    if(!isFirst)
                    {
                        builder.append(",");
                    }
                    else
                    {
                        isFirst = false;
                    }
                    builder.append(temp.toJson());
                }
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
