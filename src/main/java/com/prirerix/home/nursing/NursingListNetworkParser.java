/*
 * Parses a nursing list response string into public fields that callers read after parserString
 * returns. ret and msg come from the top level, and the optional desc, topic, tabs and base_info
 * objects come from data, along with the banner, the counters and the list array. Each list item
 * is tagged with the caller's NursingItemType and the response-level typeid. Fields filled from
 * optional objects or arrays keep their earlier values when those parts are absent, since only
 * present parts overwrite them.
 */
package com.prirerix.home.nursing;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NursingListNetworkParser {
    public int ret = -1;
    public String msg;
    public int typeid;
    public int today_count;
    public int mm_nums;
    public int bb_days;
    public String btn_desc;
    public String topic_title;
    public String topic_content;
    public String is_show;
    public String bid;
    public int topicid = 0;
    public List<String> tabs;
    public String banner;
    public List<NursingItemFaDongSubBean> faDongSubBeens;
    public NursingItemBaseBabyInfo base_info;

    public void parserString(String json, NursingItemType v_type) {
        // An empty or null string sets ret to -1 and a fixed message without parsing.
        if (TextUtils.isEmpty(json)) {
            ret = -1;
            msg = "服务器返回数据为空";
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(json);
            // ret falls back to -1 when the key is missing or not numeric, which matches the
            // field's initial value.
            ret = jSONObject.optInt("ret",-1);
            msg = jSONObject.optString("msg");
            JSONObject dataObject = jSONObject.optJSONObject("data");
            if (dataObject != null) {
                JSONObject descOB = dataObject.optJSONObject("desc");
                if (descOB != null) {
                    btn_desc = descOB.optString("btn_desc");
                    topic_title = descOB.optString("topic_title");
                    topic_content = descOB.optString("topic_content");
                    is_show = descOB.optString("is_show");
                    bid = descOB.optString("bid");
                }

                JSONObject topicOB = dataObject.optJSONObject("topic");
                if (topicOB != null) {
                    topicid = topicOB.optInt("tid", 0);
                }

                JSONArray tabsArray = dataObject.optJSONArray("tabs");
                if (tabsArray != null) {
                    tabs = new ArrayList<>();
                    int length = tabsArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject tabsOB = tabsArray.optJSONObject(i);
                        // Tab entries that are not objects or lack "name" are skipped, so tabs can
                        // be shorter than the array.
                        if (tabsOB != null && tabsOB.has("name")) {
                            tabs.add(tabsOB.optString("name"));
                        }
                    }
                }
                JSONObject baseInfoOB = dataObject.optJSONObject("base_info");
                if(baseInfoOB!=null){
                    base_info = new NursingItemBaseBabyInfo();
                    base_info.paseJsonData(baseInfoOB);
                }

                banner = dataObject.optString("banner");
                // typeid is read before the list loop because each item copies it.
                typeid = dataObject.optInt("typeid");
                today_count = dataObject.optInt("today_count");
                mm_nums = dataObject.optInt("mm_nums");
                bb_days = dataObject.optInt("bb_days");

                JSONArray arrays = dataObject.optJSONArray("list");
                if (arrays != null && arrays.length() > 0) {
                    int length = arrays.length();
                    faDongSubBeens = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = arrays.optJSONObject(i);
                        if(object!=null){
                            NursingItemFaDongSubBean nursingItemFaDongSubBean = new NursingItemFaDongSubBean();
                            nursingItemFaDongSubBean.v_type = v_type;
                            nursingItemFaDongSubBean.parserDetail(object);
                            // Assigned after parserDetail, so the response-level typeid replaces
                            // any typeid that parserDetail sets.
                            nursingItemFaDongSubBean.typeid = typeid;
                            faDongSubBeens.add(nursingItemFaDongSubBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse failures are only printed; fields set before the exception stay filled and ret
            // keeps whatever was already read.
            e.printStackTrace();
        }
    }

}
