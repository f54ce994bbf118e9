/*
 * Holds share details for an expert introduction, filled in place by parserJson; a null object
 * leaves every field untouched.
 */
package com.prirerix.home.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpertIntroductionShareInfo implements Serializable {
    public String desc;// 内容详情
    public String id;// 1",
    public String title;// 标题！",
    public String icon;// 同播放页面插件的内容
    public String h5_url;// 发送APP端分享信息，页面数据与播放页面的插件数据相同
    public String wxminiapps_support;//1有小程序分享2无小程序分享
    /**
     * Kept as raw text: when the key holds a JSON object, optString returns its serialized form,
     * which callers must parse themselves.
     */
    public String wxminiapps_args;//{"wxminiapps_id":"","wxminiapps_url":""}

    public void parserJson(JSONObject o) {
        if (o == null) {
            return;
        }
        desc = o.optString("desc");
        id = o.optString("id");
        title = o.optString("title");
        icon = o.optString("icon");
        h5_url = o.optString("h5_url");

        wxminiapps_support = o.optString("wxminiapps_support");
        wxminiapps_args = o.optString("wxminiapps_args");
    }
}
