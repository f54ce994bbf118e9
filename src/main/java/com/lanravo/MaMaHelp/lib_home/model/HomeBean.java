/*
 * Parses the home-page response into one bean. The nested "dynamic" object goes through
 * DynamicListBean, the board and category arrays go through their element types' parsers, and
 * "refresh_frequency" goes through the nested RefreshFrequency parser; everything else is read as
 * a plain int or string. A null object produces null, and the nested object parsers shown here
 * also return null when their key is absent.
 */
package com.lanravo.MaMaHelp.lib_home.model;

import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.lib_home.domain.BangCategory;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeBean {

    public DynamicListBean dynamic;
    public ArrayList<BangInfo> bang_list;
    public ArrayList<BangCategory> bang_category;
    public int dynamic_unread_num;//买菜懂得所有板块未读数
    public String button_text;//按钮文案
    public String button_img;//按钮图标链接
    public String diagnose_text;//病情诊断文案
    public String diagnose_img;//病情诊断图标链接
    public String dynamic_desc; // 动态描述
    public RefreshFrequency refresh_frequency;

    public static HomeBean parseJsonData(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        // Scalars use opt getters, so a missing key gives 0 for ints and an empty string for
        // strings instead of throwing.
        HomeBean bean = new HomeBean();
        bean.dynamic = DynamicListBean.paseJsonData(obj.optJSONObject("dynamic"));
        bean.bang_list = BangInfo.parseArray(obj.optJSONArray("bang_list"));
        bean.bang_category = BangCategory.parseArray(obj.optJSONArray("bang_category"));
        bean.dynamic_unread_num = obj.optInt("dynamic_unread_num");
        bean.button_text = obj.optString("button_text");
        bean.button_img = obj.optString("button_img");
        bean.diagnose_text = obj.optString("diagnose_text");
        bean.diagnose_img = obj.optString("diagnose_img");
        bean.dynamic_desc = obj.optString("dynamic_desc");
        bean.refresh_frequency = RefreshFrequency.parseJsonData(obj.optJSONObject("refresh_frequency"));
        return bean;
    }

    /**
     * Has the same two fields as HomeHotContentBean.RefreshFrequencyBean; both are kept as
     * strings, so any numeric conversion is left to the caller.
     */
    public static class RefreshFrequency {
        public String number;
        public String company;

        public static RefreshFrequency parseJsonData(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            RefreshFrequency frequency = new RefreshFrequency();
            frequency.number = obj.optString("number");
            frequency.company = obj.optString("company");
            return frequency;
        }
    }
}
