/*
 * Parses the expert-selection response into grouped experts, the user's profile and optional vip
 * rights. groupingExperts then flattens the groups into one list of header and expert rows. The
 * usual path is paseJsonData on the response, followed by groupingExperts(data.experts). Each
 * group is parsed by SelectTopicTypeExpertList, the user by SelectExpertUserInfo and the rights by
 * the nested SelectTopicVipRights.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import com.lanravo.MaMaHelp.base.model.SelectTopicTypeExpert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectTopicTypeExpertData {

    public List<SelectTopicTypeExpertList> experts;        //		List	专家列表集合
    public SelectExpertUserInfo user_info; //		用户信息
    /**
     * Left null when the vip_rights key is absent or not an object, since the nested paseJsonData
     * returns null then.
     */
    public SelectTopicVipRights vip_rights; //	不为空表示用户是专家vip

    /**
     * Returns null for null input. experts stays null unless the "experts" key holds an array, and
     * a non-object element becomes a null entry.
     */
    public static SelectTopicTypeExpertData paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        SelectTopicTypeExpertData mInfo = new SelectTopicTypeExpertData();
        JSONArray array = json.optJSONArray("experts");
        if (array != null) {
            mInfo.experts = new ArrayList<SelectTopicTypeExpertList>();
            for (int i = 0; i < array.length(); i++) {
                SelectTopicTypeExpertList info = SelectTopicTypeExpertList.paseJsonData(array.optJSONObject(i));
                mInfo.experts.add(info);
            }
        }
        mInfo.user_info = SelectExpertUserInfo.paseJsonData(json.optJSONObject("user_info"));
        mInfo.vip_rights = SelectTopicVipRights.paseJsonData(json.optJSONObject("vip_rights"));
        return mInfo;

    }

    /**
     * Flattens the expert groups into one list: a header item (type 1) per group,
     * followed by one item (type 2) per expert of that group.
     */
    public static List<GroupingExperts> groupingExperts(List<SelectTopicTypeExpertList> experts) {
        List<GroupingExperts> mList = new ArrayList<>();
        // A null list gives an empty result. Example: group A with two experts and group B with a
        // null list yield four rows: header A, expert, expert, header B.
        if (experts != null) {
            for (int i = 0, size = experts.size(); i < size; i++) {
                SelectTopicTypeExpertList list = experts.get(i);
                GroupingExperts group = new GroupingExperts();
                group.type = 1;
                group.bigName = list.bigname;
                mList.add(group);
                if (list.list != null) {
                    for (int j = 0, listSize = list.list.size(); j < listSize; j++) {
                        // A new object is created per row; reusing group would add the same
                        // instance several times, and every row would show the last expert.
                        group = new GroupingExperts();
                        group.type = 2;
                        group.selectTopicTypeExpert = list.list.get(j);
                        mList.add(group);
                    }
                }
            }

        }
        return mList;
    }

    public static class SelectTopicVipRights {
        public String id;                 //	专家id
        public String total_use_times;
        public String remain_use_times; //		String	剩余使用次数
        public String expires_time;     //		String	到期时间
        public int is_expired;
        public int is_valid;

        public static SelectTopicVipRights paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            SelectTopicVipRights mInfo = new SelectTopicVipRights();
            mInfo.id = json.optString("id");
            mInfo.total_use_times = json.optString("total_use_times");
            mInfo.remain_use_times = json.optString("remain_use_times");
            mInfo.expires_time = json.optString("expires_time");
            mInfo.is_expired = json.optInt("is_expired");
            mInfo.is_valid = json.optInt("is_valid");
            return mInfo;
        }
    }

    /**
     * One row of the flattened list. Type 1 rows set only bigName, type 2 rows set only
     * selectTopicTypeExpert, and the other field stays null.
     */
    public static class GroupingExperts {
        public int type;
        public String bigName;
        public SelectTopicTypeExpert selectTopicTypeExpert;
    }

}
