/*
 * Builds a prompt bean from JSON: a message, a statement, a list of buttons and a list of
 * selectable tags. The outer paseJsonData reads the two strings, then walks the btns and tag
 * arrays. It hands each element to the nested class's own paseJsonData.
 */
package com.prirerix.home.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertIntroductionTips {
    public String msg;// 还不是梦想家？绑定左侧开通梦想家空间记录孕期，开通会员可享受更多福利",
    public List<BtnsTips> btns;//3",
    public String statement;// 您是否宝宝出生日期后曾出现发热、慢咳>120天）？",
    public List<TagsBean> tag;//["无","1-2次","3-5次","6次以上"]

    //btn
    public static class BtnsTips {
        public int id;//31",
        public String name;//提交",
        public int active;//0

        public static BtnsTips paseJsonData(JSONObject o) {
            if (o == null) {
                return null;
            }
            BtnsTips bean = new BtnsTips();
            // id and active use optInt, so a missing or non-numeric value gives 0.
            bean.id = o.optInt("id");
            bean.name = o.optString("name");
            bean.active = o.optInt("active");
            return bean;
        }
    }

    //[{id:0,msg:无}]
    public static class TagsBean {
        public int id;//表示第几个tag
        public String msg;//tag std
        /**
         * Not read from JSON; every parsed tag starts false.
         */
        public boolean isChose = false;

        public static TagsBean paseJsonData(JSONObject o) {
            if (o == null) {
                return null;
            }
            TagsBean bean = new TagsBean();
            bean.id = o.optInt("id");
            bean.msg = o.optString("msg");
            return bean;
        }
    }

    public static ExpertIntroductionTips paseJsonData(JSONObject o) {
        if (o == null) {
            return null;
        }
        ExpertIntroductionTips bean = new ExpertIntroductionTips();
        bean.msg = o.optString("msg");
        bean.statement = o.optString("statement");

        JSONArray btns = o.optJSONArray("btns");
        // When btns is missing or empty the list stays null rather than empty, and the same holds
        // for tag below. An element that is not an object adds a null entry.
        if (btns != null && btns.length() > 0) {
            bean.btns = new ArrayList<>();
            int l = btns.length();
            for (int i = 0; i < l; i++) {
                bean.btns.add(BtnsTips.paseJsonData(btns.optJSONObject(i)));
            }
        }

        JSONArray tag = o.optJSONArray("tag");
        if (tag != null && tag.length() > 0) {
            bean.tag = new ArrayList<>();
            int l = tag.length();
            for (int i= 0 ; i<l; i++){
                bean.tag.add(TagsBean.paseJsonData(tag.optJSONObject(i)));
            }
        }
        return bean;
    }
}
