/*
 * Holds one finished-task or certificate record read from a JSON object, with paseJsonData copying
 * each public field from the key of the same name.
 */
package com.prirerix.home.main.weeklytask;

import org.json.JSONObject;

public class NewWeeklyFinishedBean {
    public int bid;
    public int derection;
    public int cert_id;
    public int finished_count;// 完成了多少任务
    public String bang;
    public String finished_tips;
    public String topic_title;// 参与话题标题
    public String topic_content;// 同上内容
    public String topic_btn;// 同上下面的按钮名称按钮
    public String bbtype;
    public String button;
    public String nick_name;// 　昵称
    public String cert_tips;
    public String cert_time;// 　日期
    public String cert_title_1;
    public String cert_title_2;

    /**
     * Returns null only for a null argument. Otherwise every field is filled through optInt or
     * optString, so a missing or mistyped key never throws: int fields fall back to 0 and string
     * fields to the empty string. For example, {"cert_id":7} yields cert_id 7, finished_count 0
     * and an empty cert_title_1.
     */
    public static NewWeeklyFinishedBean paseJsonData(JSONObject jsonData) {
        if (jsonData == null)
            return null;
        NewWeeklyFinishedBean info = new NewWeeklyFinishedBean();
        info.bid = jsonData.optInt("bid");
        info.derection = jsonData.optInt("derection");
        info.cert_id = jsonData.optInt("cert_id");
        info.finished_count = jsonData.optInt("finished_count");
        info.bang = jsonData.optString("bang");
        info.finished_tips = jsonData.optString("finished_tips");
        info.topic_title = jsonData.optString("topic_title");
        info.topic_content = jsonData.optString("topic_content");
        info.topic_btn = jsonData.optString("topic_btn");
        info.bbtype = jsonData.optString("bbtype");
        info.button = jsonData.optString("button");
        info.nick_name = jsonData.optString("nick_name");
        info.cert_tips = jsonData.optString("cert_tips");
        info.cert_time = jsonData.optString("cert_time");
        info.cert_title_1 = jsonData.optString("cert_title_1");
        info.cert_title_2 = jsonData.optString("cert_title_2");
        return info;
    }
}
