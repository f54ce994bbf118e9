/*
 * Holds the data returned after a fetal-movement count is uploaded. parseData fills the fields
 * from a JSON object.
 */
package com.prirerix.home.quickening;

import java.io.Serializable;

import org.json.JSONObject;

public class FetalMovementUploadBean implements Serializable {

    public String count;
    public String keep_days;
    public String preg_desc;
    public String id;
    public int status;
    public FetalMovementBeanList.FetalMovementNumItemGroup group_info;
    public FetalMovementBeanList.FetalMovementSendTopicWord topic_word;

    /**
     * A null object leaves all fields unchanged. Missing string keys give empty strings and a
     * missing status gives 0. group_info and topic_word are always assigned new objects, even when
     * their keys are absent.
     */
    public void parseData(JSONObject in) {
        if (in == null) {
            return ;
        }
        count = in.optString("count");
        keep_days = in.optString("keep_days");
        preg_desc = in.optString("preg_desc");
        id = in.optString("id");
        status = in.optInt("status");
        group_info = new FetalMovementBeanList.FetalMovementNumItemGroup();
        group_info.parseData(in.optJSONObject("group_info"));
        topic_word = new FetalMovementBeanList.FetalMovementSendTopicWord();
        topic_word.parseData(in.optJSONObject("topic_word"));
    }

}
