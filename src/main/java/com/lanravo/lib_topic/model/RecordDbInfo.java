/*
 * Holds one diary record for local storage and upload, and converts it to and from JSON.
 * paseJsonData reads the record's fields from a JSONObject and hands the image array to
 * RecordImgInfo.parseJsonData. toJson builds the JSON text by hand and hands the images to
 * RecordImgInfo.listToJson. db_id, createTime, updateTime, extendsStr and handleType are neither
 * read nor written by these two methods, so they survive only through Java serialization or direct
 * assignment. Equality and hashing look at db_id and record_id only.
 */
package com.lanravo.lib_topic.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 日记信息（最外层Item数据结构）
 */
public class RecordDbInfo implements Serializable {
    /**
     * 数据类型：普通发送，失败图片单独重新上传
     */
    public static final int HANDLE_TYPE_NORMAL = 0;
    public static final int HANDLE_TYPE_REUPLOAD_SINGLE_PIC = 1;
    /**
     * 上传状态
     */
    public static final int STATUS_WATTING = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_DELETED = 4;

    /**
     * Not part of the JSON form; together with record_id it decides equals and hashCode.
     */
    public int db_id;
    public String createTime;
    public String updateTime;
    public String extendsStr;
    /**
     * Always written by toJson, and set back to 0 (STATUS_WATTING) by paseJsonData when the JSON
     * has no "status" key.
     */
    public int status = STATUS_WATTING;
    /**
     * Like db_id, this stays out of the JSON produced and read here.
     */
    public int handleType = HANDLE_TYPE_NORMAL;

    /**
     * Fixed so that Java-serialized instances stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = 3992766309431250148L;
    // 日记ID
    public int record_id;
    // 宝宝ID
    public String bid;
    // 日记时间
    public String record_time;
    // 日记内容
    public String content;
    // 是否公开
    public String is_open;
    // 孕育宝宝ID
    public String bbid;
    // 场景ID
    public String scene_id;
    // 来源
    public String soure_from;
    // 日记来源“from”字段
    public String from;
    /**
     * After paseJsonData this is a list that may be empty, never null; toJson also accepts null
     * and writes it as [].
     */
    public List<RecordImgInfo> mImages;
    // 日记地点
    public String location;

    // 标签ID    标签名称
    public String tag_id;
    public String tag_name;
    //经度
    public double lon;
    //纬度
    public double lat;

    public RecordDbInfo()
    {

    }

    /**
     * A null argument leaves every field as it was. Otherwise each listed field is overwritten, so
     * missing string keys become "" and missing int keys become 0.
     */
    public void paseJsonData(JSONObject j_info)
    {
        if(j_info == null)
        {
            return;
        }
        record_id = j_info.optInt("record_id");
        bid = j_info.optString("bid");
        record_time = j_info.optString("record_time");
        content = j_info.optString("content");
        is_open = j_info.optString("is_open");
        bbid = j_info.optString("bbid");
        scene_id = j_info.optString("scene_id");
        soure_from = j_info.optString("soure_from");
        from = j_info.optString("from");
        // A missing or empty "mImages" array yields an empty list rather than null.
        mImages = RecordImgInfo.parseJsonData(j_info.optJSONArray("mImages"));
        // This overwrites any earlier status, so a JSON object without "status" resets it to
        // STATUS_WATTING.
        status = j_info.optInt("status");
        location = j_info.optString("location");
        tag_id = j_info.optString("tag_id");
        tag_name = j_info.optString("tag_name");
        // org.json returns NaN for a missing or non-numeric value here. NaN is not equal to 0, so
        // toJson would then write "NaN" as a quoted string.
        lon = j_info.optDouble("lon");
        lat = j_info.optDouble("lat");
    }

    /**
     * Each optional field is appended with its own trailing comma. mImages and status are always
     * appended last, so the object never ends in a dangling comma. Only content is escaped; the
     * other string values are copied in as they are, so they must not contain quotes or
     * backslashes if the output is to stay valid JSON.
     */
    public String toJson()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        // A record_id of 0 or below is left out entirely rather than written as 0.
        if(record_id > 0)
        {
            builder.append("\"record_id\":");
            builder.append(record_id);
            builder.append(",");
        }
        if(!TextUtils.isEmpty(bid))
        {
            builder.append("\"bid\":\"");
            builder.append(bid);
            builder.append("\",");
        }
        if(!TextUtils.isEmpty(record_time))
        {
            builder.append("\"record_time\":\"");
            builder.append(record_time);
            builder.append("\",");
        }
        if(!TextUtils.isEmpty(content))
        {
            // 内容为用户输入，需转义引号等字符
            builder.append("\"content\":");
            // quote() adds the surrounding double quotes itself, which is why no literal quote is
            // appended around this value.
            builder.append(JSONObject.quote(content));
            builder.append(",");
        }
        if(!TextUtils.isEmpty(is_open))
        {
            builder.append("\"is_open\":\"");
            builder.append(is_open);
            builder.append("\",");
        }
        if(!TextUtils.isEmpty(bbid))
        {
            builder.append("\"bbid\":\"");
            builder.append(bbid);
            builder.append("\",");
        }
        if(!TextUtils.isEmpty(scene_id))
        {
            builder.append("\"scene_id\":\"");
            builder.append(scene_id);
            builder.append("\",");
        }
        if(!TextUtils.isEmpty(soure_from))
        {
            builder.append("\"soure_from\":\"");
            builder.append(soure_from);
            builder.append("\",");
        }
        if(!TextUtils.isEmpty(from))
        {
            builder.append("\"from\":\"");
            builder.append(from);
            builder.append("\",");
        }
        if(!TextUtils.isEmpty(location))
        {
            builder.append("\"location\":\"");
            builder.append(location);
            builder.append("\",");
        }
        // Zero is treated as "no position" and skipped; for example lon 121.5 becomes
        // "lon":"121.5".
        if(lon != 0)
        {
            builder.append("\"lon\":\"");
            builder.append(lon);
            builder.append("\",");
        }
        if(lat != 0)
        {
            builder.append("\"lat\":\"");
            builder.append(lat);
            builder.append("\",");
        }
        if(!TextUtils.isEmpty(tag_id))
        {
            builder.append("\"tag_id\":\"");
            builder.append(tag_id);
            builder.append("\",");
        }
        if(!TextUtils.isEmpty(tag_name))
        {
            builder.append("\"tag_name\":\"");
            builder.append(tag_name);
            builder.append("\",");
        }
        // With every optional field empty the result is {"mImages":[],"status":0}. Images marked
        // deleted are dropped by listToJson.
        builder.append("\"mImages\":");
        builder.append(RecordImgInfo.listToJson(mImages));
        builder.append(",");
        builder.append("\"status\":");
        builder.append(status);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Lists only part of the state; from, location, the tag fields and lon/lat are not shown.
     */
    @Override
    public String toString() {
        return "RecordDbInfo{" +
                "db_id=" + db_id +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", extendsStr='" + extendsStr + '\'' +
                ", status=" + status +
                ", handleType=" + handleType +
                ", record_id=" + record_id +
                ", mImages=" + mImages +
                ", bid='" + bid + '\'' +
                ", record_time='" + record_time + '\'' +
                ", content='" + content + '\'' +
                ", is_open='" + is_open + '\'' +
                ", bbid='" + bbid + '\'' +
                ", scene_id='" + scene_id + '\'' +
                ", soure_from='" + soure_from + '\'' +
                '}';
    }

    /**
     * Two unsaved records whose db_id and record_id are both 0 compare equal regardless of
     * content. The getClass test keeps instances of subclasses from ever equalling this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecordDbInfo that = (RecordDbInfo) o;

        if (db_id != that.db_id) return false;
        return record_id == that.record_id;

    }

    /**
     * Built from the same two fields as equals, so the two stay consistent; for example db_id 2
     * and record_id 5 give 31*2+5 = 67.
     */
    @Override
    public int hashCode() {
        int result = db_id;
        result = 31 * result + record_id;
        return result;
    }
}
