/*
 * Holds one expert entry from the expert post module. parser fills only id, face, name, profession
 * and uid, using 0 or an empty string for missing keys. The other fields keep their defaults, and
 * a null json leaves all of them unchanged.
 */
package com.prirerix.home.nursing;

import java.io.Serializable;

import org.json.JSONObject;

public class NursingItemExpertPostSubBean implements Serializable {



    public int id;

    public String profession;

    public String face;

    public String name;

    public String uid;
    
    
    public String bid;
    
    public String is_full;
    
    public String bbtype;
    
    public String btn_name;
    
    public int btn_enable;
    
    public int content_type;
    
    public int content_id;
    
    public int bbtype_day;
    
    public int upper_limit;

    public void parser(JSONObject json) {
        if(json == null)
            return;
        try {
            id = json.optInt("id");
            face = json.optString("face");
            name = json.optString("name");
            profession = json.optString("profession");
            uid = json.optString("uid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
