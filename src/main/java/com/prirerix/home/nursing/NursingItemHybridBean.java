/*
 * Flattens module JSON into one bean per content item. Each module in the module_list array
 * supplies an id and a title, and each entry of its list becomes a new bean that copies this
 * bean's base fields, reads its own content fields, and is appended to datas.
 */
package com.prirerix.home.nursing;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每个mod_id 只是做简单的占位使用，如果有需求的话，可以继续添加每个mod_id池对应的BEAN;
 */
public class NursingItemHybridBean extends NursingItemBaseBean{
    public int mod_id;
    public String mod_title; // 标题
    public int content_type; //内容类型
    public String content_id; // 内容id
    public String con_title; // 内容title
    public String picture; // 内容图片
    public String lable; // 标签文字
    public String lable_color; // 标签颜色

    public NursingItemHybridBean() {
    }

    public NursingItemHybridBean(NursingItemBaseBean base) {
        super(base);
    }

    /**
     * Reads the item's JSON title into con_title, so it stays apart from the module's mod_title.
     */
    public void parserDetail(JSONObject jsonObject){
        try {
            content_type = jsonObject.optInt("content_type");
            content_id = jsonObject.optString("content_id");
            con_title = jsonObject.optString("title");
            picture = jsonObject.optString("picture");
            lable = jsonObject.optString("lable");
            lable_color = jsonObject.optString("lable_color");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void parser(JSONObject module_jo, List<NursingItemBaseBean> datas) {

        if (module_jo == null){
            return;
        }

        JSONArray array = module_jo.optJSONArray("module_list");
        // A missing or empty array adds nothing to datas.
        if (array == null || array.length() <= 0){
            return;
        }
        int length = array.length();

        // Only the first bean added across all modules becomes TodayFirst, and skipped null or
        // empty entries do not advance the count: modules with 0, 2 and 1 items give 3 beans, and
        // the first item of the second module is TodayFirst.
        int count = 0;// 添加list的计数器，做first
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            int mod_id = jsonObject.optInt("mod_id");
            String mod_title = jsonObject.optString("mod_title");
            JSONArray info_list = jsonObject.optJSONArray("list");
            if (info_list == null || info_list.length() <= 0) {
                continue;
            }
            int info_length = info_list.length();
            for(int j = 0; j< info_length; j++){
                JSONObject detailJO = info_list.optJSONObject(j);
                if(detailJO == null){
                    continue;
                }
                // Copying from this gives every item the same base fields; this bean itself is
                // never added.
                NursingItemHybridBean subBean = new NursingItemHybridBean(this);
                if(count == 0){
                    subBean.v_type = NursingItemType.TodayFirst;
                }
                subBean.parserDetail(detailJO);
                // mod_id and mod_title are set after parserDetail and come from the enclosing
                // module.
                subBean.mod_id = mod_id;
                subBean.mod_title = mod_title;
                datas.add(subBean);
                count++;
            }

        }
    }
}
