/*
 * Parses a JSON array of modules into beans, each with a type, title, subtitle and one detail
 * object. WeightCurveDetail first copies many flat fields with opt getters, then, inside one
 * guarded block, builds the nested member list, the item list and two objects parsed through Gson.
 * A failure in that block is printed and the partly filled detail is still returned.
 * MembersWeightCurve holds a uid and face string per member.
 */
package com.prirerix.home.weight.manager.bean;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.prirerix.home.entity.WeightFullScreenBean;
import com.prirerix.home.entity.WeightSmallScreenBean;
import com.prirerix.home.main.bean.PPFetusSummaryHealthyShowItemBean;
import com.lanravo.base.domain.GsonDealWith;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeightCurveLineBean {
    public String module_title;
    public String module_subTitle;
    public int module_type;
    public WeightCurveDetail detail;

    /**
     * A null or empty array returns null rather than an empty list; a non-object element becomes a
     * null entry.
     */
    public static List<WeightCurveLineBean> parse(JSONArray array) {
        if (array == null || array.length() == 0)
            return null;

        List<WeightCurveLineBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parse(array.optJSONObject(i)));
        }

        return list;
    }

    /**
     * Private overload picked by the JSONObject argument; it is what the array version calls per
     * element.
     */
    private static WeightCurveLineBean parse(JSONObject object) {
        if (object == null)
            return null;
        WeightCurveLineBean bean = new WeightCurveLineBean();
        bean.module_type = object.optInt("module_type");
        bean.module_title = object.optString("module_title");
        bean.module_subTitle = object.optString("module_subTitle");
        // Detail stays null when "detail" is missing or is not an object.
        bean.detail = WeightCurveDetail.parse(object.optJSONObject("detail"));
        return bean;
    }


    public static class WeightCurveDetail {
        public String title;
        public String subtitle;

        public String img;
        public int id;
        public String name;
        public String tips;
        public String button_name;
        public int type;
        public int is_show_picture;
        public String module_name;
        public String topic_title_word;
        public String default_content;
        public int is_current_week;
        public List<MembersWeightCurve> members;
        public List<PPFetusSummaryHealthyShowItemBean> list;

        public String total_gain;
        public int total_gain_status;
        public String preg_lower_gain_weight;
        public String preg_upper_gain_weight;
        public String week_lower_gain_weight;
        public String week_upper_gain_weight;
        public String data_source_desc;
        public int weight_status;

        public int week_gain_status;
        public String week_gain_weight;
        public int bid;
        public String bname;
        public int tid;
        public String theory_mm_weight_range;
        public WeightSmallScreenBean mother_weight_data;
        public WeightFullScreenBean mother_detail_weight_data;


        /**
         * Flat fields use opt getters, so missing keys give 0 or an empty string instead of
         * throwing; only the nested steps below can throw.
         */
        public static WeightCurveDetail parse(JSONObject object) {
            if (null == object) {
                return null;
            }
            WeightCurveDetail detail = new WeightCurveDetail();
            detail.title = object.optString("title");
            detail.subtitle = object.optString("subtitle");

            detail.img = object.optString("img");
            detail.id = object.optInt("id");
            detail.name = object.optString("name");
            detail.tips = object.optString("tips");
            detail.button_name = object.optString("button_name");

            detail.type = object.optInt("type");
            detail.is_show_picture = object.optInt(
                    "is_show_picture");
            detail.module_name = object.optString("module_name");
            detail.topic_title_word = object.optString("topic_title_word");
            detail.default_content = object.optString("default_content");
            detail.is_current_week = object.optInt("is_current_week");

            detail.bid = object.optInt("bid");
            detail.bname = object.optString("bname");
            detail.tid = object.optInt("tid");
            detail.theory_mm_weight_range = object.optString("theory_mm_weight_range");
            detail.total_gain = object.optString("total_gain");
            detail.total_gain_status = object.optInt("total_gain_status");
            detail.preg_lower_gain_weight = object.optString("preg_lower_gain_weight");
            detail.preg_upper_gain_weight = object.optString("preg_upper_gain_weight");

            detail.week_gain_status = object.optInt("week_gain_status");
            detail.week_gain_weight = object.optString("week_gain_weight");
            detail.preg_lower_gain_weight = object.optString("preg_lower_gain_weight");
            detail.week_lower_gain_weight = object.optString("week_lower_gain_weight");
            detail.week_upper_gain_weight = object.optString("week_upper_gain_weight");
            detail.data_source_desc = object.optString("data_source_desc");
            detail.weight_status = object.optInt("weight_status");

            // Each nested field is filled only when its key holds the expected JSON type;
            // otherwise it stays null.
            try {
                if (object.has("members")
                        && object.get("members") instanceof JSONArray) {
                    Log.e("members","11111111111");
                    JSONArray array = object.optJSONArray("members");
                    detail.members = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Non-object entries in "members" become null elements.
                        detail.members.add(MembersWeightCurve.parse(array
                                .optJSONObject(i)));
                    }
                }
                if (object.has("list")
                        && object.get("list") instanceof JSONArray) {
                    JSONArray array = object.optJSONArray("list");
                    detail.list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        detail.list
                                .add(PPFetusSummaryHealthyShowItemBean.paseJsonBean(array
                                        .optJSONObject(i)));
                    }
                }

                if (object.has("mother_weight_data")
                        && object.get("mother_weight_data") instanceof JSONObject){
                    // The nested object is turned back into a JSON string and handed to
                    // GsonDealWith.parseStringData with a TypeToken for the target class, and the
                    // result is cast to that class.
                    detail.mother_weight_data= (WeightSmallScreenBean) GsonDealWith.parseStringData(object.get("mother_weight_data").toString(),new TypeToken<WeightSmallScreenBean>(){}.getType());
                }
                if (object.has("mother_detail_weight_data")
                        && object.get("mother_detail_weight_data") instanceof JSONObject){
                    detail.mother_detail_weight_data= (WeightFullScreenBean) GsonDealWith.parseStringData(object.get("mother_detail_weight_data").toString(),new TypeToken<WeightFullScreenBean>(){}.getType());
                }

            } catch (Exception e) {
                // An exception stops the remaining nested steps, while fields already set keep
                // their values; for example, if the "list" step throws, members stays filled but
                // both mother data fields stay null.
                e.printStackTrace();
            }

            return detail;
        }

    }

    /**
     * One member entry read from the "members" array.
     */
    public static class MembersWeightCurve {
        public String uid;
        public String face;

        /**
         * Null in gives null out; missing keys give empty strings.
         */
        public static MembersWeightCurve parse(JSONObject object) {
            if (object == null)
                return null;
            MembersWeightCurve membersWeightCurve = new MembersWeightCurve();
            membersWeightCurve.uid = object.optString("uid");
            membersWeightCurve.face = object.optString("face");
            return membersWeightCurve;
        }
    }
}
