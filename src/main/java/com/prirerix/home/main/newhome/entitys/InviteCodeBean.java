/*
 * Parses an invite-code block into title, desc, status and the button labels; the class is
 * Serializable so instances can go through Java serialization.
 */
package com.prirerix.home.main.newhome.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// (学校)首页，学校邀请码
public class InviteCodeBean implements Serializable{
    public String title;//title	填写邀请码
    public String desc;
    public int status;//status	0显示点击 ； 1显示已填写，红色字体；可一直复制
    public List<String> btn_name;//btn_name	去填写  或者  复制 ;已填写(null)

    public static InviteCodeBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        InviteCodeBean bean = new InviteCodeBean();
        bean.title = jsonObject.optString("title");
        bean.desc = jsonObject.optString("desc");
        bean.status = jsonObject.optInt("status");
        // btn_name stays null when the key is absent or not an array. Otherwise each element is
        // read with optString, so a number such as 1 is stored as the text "1".
        JSONArray list = jsonObject.optJSONArray("btn_name");
        if (list != null) {
            bean.btn_name = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                bean.btn_name.add(list.optString(i));
            }
        }
        return bean;
    }
}
