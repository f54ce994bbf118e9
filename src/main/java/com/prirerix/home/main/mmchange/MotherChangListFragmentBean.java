/*
 * Turns the JSON object of one week's mother-change response into a single bean holding a top text
 * block, an ordered list of modules, an expert course and a tools/ad block. paseJsonBean reads the
 * top picture and summary from the object's own top-level keys, modules from the "module" array,
 * and the other two from nested objects. The tools object is passed as a string to
 * GsonDealWith.parseStringData. Each nested parser returns null for a null object, so a missing
 * part stays null.
 */
package com.prirerix.home.main.mmchange;

import com.prirerix.home.main.bean.FetusWeekExpertClassrommBean;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.ToolsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 妈妈变化数据
 */

public class MotherChangListFragmentBean {
    public TopImageTextDataBean textDataBean;//头部文案描述
    public List<ModuleDataBean> module;//模块
    public FetusWeekExpertClassrommBean expert_course;//怀孕专家课堂
    public ToolsBean tools;//广告

    /**
     * Returns null only for a null input. Otherwise textDataBean is always set, because it is read
     * from the same non-null object.
     */
    public static MotherChangListFragmentBean paseJsonBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        MotherChangListFragmentBean bean = new MotherChangListFragmentBean();
        bean.textDataBean = TopImageTextDataBean.paseJsonBean(json);
        JSONArray array = json.optJSONArray("module");
        // An absent or empty array leaves module null rather than empty, so callers must check
        // both null and size.
        if (array != null && array.length() > 0) {
            bean.module = new ArrayList<>();
            int count = array.length();
            for (int i = 0; i < count; i++) {
                // optJSONObject gives null for a non-object entry, and ModuleDataBean.paseJsonBean
                // turns that into a null element in the list.
                bean.module.add(ModuleDataBean.paseJsonBean(array.optJSONObject(i)));
            }
        }
        bean.expert_course = FetusWeekExpertClassrommBean.paseJsonBean(json.optJSONObject("expert_course"));
        JSONObject toolsJson = json.optJSONObject("tools");
        if (toolsJson != null) {
            bean.tools = GsonDealWith.parseStringData(toolsJson.toString(), ToolsBean.class);
        }
        return bean;
    }

    public static class TopImageTextDataBean {
        public String picture;//图片
        public String summary;//文案描述

        public static TopImageTextDataBean paseJsonBean(JSONObject json) {
            if (json == null) {
                return null;
            }
            TopImageTextDataBean bean = new TopImageTextDataBean();
            bean.picture = json.optString("picture");
            bean.summary = json.optString("summary");
            return bean;
        }
    }

    public static class ModuleDataBean {
        public String module_name;//模块名字
        public String icon;//模块图标
        public String content;//模块描述

        public static ModuleDataBean paseJsonBean(JSONObject json) {
            if (json == null) {
                return null;
            }
            ModuleDataBean bean = new ModuleDataBean();
            bean.module_name = json.optString("module_name");
            bean.icon = json.optString("icon");
            bean.content = json.optString("content");
            return bean;
        }
    }
}
