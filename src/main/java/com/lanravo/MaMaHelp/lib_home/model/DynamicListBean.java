/*
 * Turns one JSON object into a page of the dynamic feed: the paging and new-item counters are read
 * directly, and the "list" and "top5" arrays are handed to their element types' own parsers. A
 * null object yields null rather than an empty bean.
 */
package com.lanravo.MaMaHelp.lib_home.model;

import com.lanravo.base.domain.DynamicBean;
import com.lanravo.lib_home.domain.Top5;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class DynamicListBean implements Serializable {

    public ArrayList<DynamicBean> list;
    public int page;
    public int has_new;
    public int new_count;
    public ArrayList<Top5> top5;


    public static DynamicListBean paseJsonData(JSONObject obj){
        if (obj == null){
            return null;
        }

        DynamicListBean list = new DynamicListBean();
        // optInt gives 0 when a key is missing or not numeric, so absent counters read as 0.
        list.page =   obj.optInt("page");
        list.has_new =   obj.optInt("has_new");
        list.new_count =   obj.optInt("new_count");
        list.list = DynamicBean.paseJsonArr(obj.optJSONArray("list"));
        list.top5 = Top5.parseArray(obj.optJSONArray("top5"));
        return list;
    }

}
