/*
 * Holds an article author's id, avatar URL, nickname and description, parsed from a JSON object
 * and shown in the article view's author block.
 */
package com.prirerix.home.main.article;

import org.json.JSONObject;

public class AuthorInfoBean {

    public String uid;
    public String face;//头像地址
    public String nick_name;
    public String personal_description;

    /**
     * Returns null for null input; optString gives empty strings for missing keys, so the fields
     * are not null.
     */
    public static AuthorInfoBean paseJsonData(JSONObject jsonObject){
        if(jsonObject==null){
            return null;
        }
        AuthorInfoBean authorInfoBean = new AuthorInfoBean();
        authorInfoBean.uid = jsonObject.optString("uid");
        authorInfoBean.face = jsonObject.optString("face");
        authorInfoBean.nick_name = jsonObject.optString("nick_name");
        authorInfoBean.personal_description = jsonObject.optString("personal_description");
        return authorInfoBean;

    }
}
