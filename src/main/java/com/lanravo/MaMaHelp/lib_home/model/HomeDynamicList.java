/*
 * Parses a follow-up page of the dynamic feed: three scalar fields are read directly and the
 * nested "dynamic" object is delegated to DynamicListBean. A null input returns null, and a
 * missing "is_last_page" reads as 0, meaning not the last page.
 */
package com.lanravo.MaMaHelp.lib_home.model;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeDynamicList implements Serializable {

    public int is_last_page; // 是否是最后一页 1表示是 0表示不是
    public DynamicListBean dynamic;
    public int dynamic_unread_num; // 买菜懂得所有板块未读数
    public String dynamic_desc; // 动态描述

    public static HomeDynamicList parseJsonData(JSONObject obj){
        if (obj == null){
            return null;
        }

        HomeDynamicList bean = new HomeDynamicList();
        bean.dynamic_unread_num =   obj.optInt("dynamic_unread_num");
        bean.dynamic_desc =   obj.optString("dynamic_desc");
        bean.is_last_page =   obj.optInt("is_last_page");
        bean.dynamic =   DynamicListBean.paseJsonData(obj.optJSONObject("dynamic"));
        return bean;
    }
}
