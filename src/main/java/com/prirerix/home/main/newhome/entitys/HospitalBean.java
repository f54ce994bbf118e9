/*
 * Holds a hospital-binding block for the home page; paseJsonData fills id, title, desc, thumb and
 * is_bind from JSON.
 */
package com.prirerix.home.main.newhome.entitys;

import org.json.JSONObject;

// 首页，绑定医院模块
public class HospitalBean extends ColumnListBean {
    public InviteCodeBean inviteCodeBean;
    public String id;
    public String title;
    public String desc;
    public String thumb;//图片
    public CheckWeekBean check_week;//围产检查包
    /**
     * Read with optInt, so an absent or non-numeric value becomes 0.
     */
    public int is_bind;

    public static class CheckWeekBean {
        public int id;
        public String tips;//围产检查包
        public String pic;
    }

    /**
     * Returns null for null input. Absent strings become empty.
     */
    public static HospitalBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        HospitalBean bean = new HospitalBean();
        bean.id = jsonObject.optString("id");
        bean.title = jsonObject.optString("title");
        bean.desc = jsonObject.optString("desc");
        bean.thumb = jsonObject.optString("thumb");
        bean.is_bind = jsonObject.optInt("is_bind");
        return bean;
    }

}
