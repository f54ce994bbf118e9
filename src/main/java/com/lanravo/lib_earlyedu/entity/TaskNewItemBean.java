/*
 * Mutable model for one task row, filled in place by parseData from a JSON object, as TaskNewBean
 * does for each element of its list.
 */
package com.lanravo.lib_earlyedu.entity;

import org.json.JSONObject;

public class TaskNewItemBean {
    public String id;
    public int milestone_id;
    public int today_finish;
    public String prop_title;
    public int is_finish;
    public String prop_jump_value;
    public int task_num;
    public int finish_num;
    public String task_name;
    public int prop_jump_type;

    /**
     * A null input leaves every field as it was; otherwise every field is overwritten, with "" or
     * 0 for missing keys.
     */
    public void parseData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        id = jsonObject.optString("id");
        milestone_id = jsonObject.optInt("milestone_id");
        today_finish = jsonObject.optInt("today_finish");
        prop_title = jsonObject.optString("prop_title");
        is_finish = jsonObject.optInt("is_finish");
        prop_jump_value = jsonObject.optString("prop_jump_value");
        task_num = jsonObject.optInt("task_num");
        finish_num = jsonObject.optInt("finish_num");
        task_name = jsonObject.optString("task_name");
        // prop_jump_type is an int here while TaskInfoDetail.TaskInfo keeps it as a String, so
        // non-numeric text under this key becomes 0 here.
        prop_jump_type = jsonObject.optInt("prop_jump_type");
    }
}
