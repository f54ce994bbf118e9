/*
 * Turns a JSON array of tool groups into FoundTool objects, each holding one group header bean and
 * a list of child tool entries. The static paseJsonBean walks the array and builds each header
 * with GroupItemTypeBean.paseJsonBean. It then builds each child with FoundToolChild.paseJsonBean,
 * which copies the header's type, edit flag and edit tips onto the child. Children of a type-0
 * group are marked as the user's own items.
 */
package com.prirerix.home.found.tools;

import com.prirerix.home.entity.PregWeekBabyInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoundTool {


    public GroupItemTypeBean groupItemTypeBean;
    public ArrayList<FoundToolChild> list;


    public static class GroupItemTypeBean {


        public String title;
        // type 0我的工具
        public int type;
        public int is_can_edit;
        public String edit_tips;

        public GroupItemTypeBean() {

        }

        /**
         * Returns null only for a null object; missing keys become "" through optString or 0
         * through optInt rather than throwing.
         */
        public static GroupItemTypeBean paseJsonBean(JSONObject json) {

            if (json == null) {
                return null;
            }
            GroupItemTypeBean groupItemTypeBean = new GroupItemTypeBean();

            groupItemTypeBean.title = json.optString("title");
            groupItemTypeBean.type = json.optInt("type");
            groupItemTypeBean.is_can_edit = json.optInt("is_can_edit");
            groupItemTypeBean.edit_tips = json.optString("edit_tips");
            return groupItemTypeBean;

        }

    }

    public static class FoundToolChild {

        public int is_can_edit;
        public String edit_tips;
        public String id, url, name, typeid, sortid, icon, is_tool, tips, miniappid;

        /**
         * The parser never sets this, so it stays false until the caller decides whether the tool
         * can be added.
         */
        public boolean isEnable = false;
        public PregWeekBabyInfo babyInfo;//胎儿信息
        public int type;
        public boolean isMyItem = false;

        public FoundToolChild() {

        }

        /**
         * typeBean must be non-null, because its fields are read first; a null json element yields
         * a null child rather than an exception.
         */
        public static FoundToolChild paseJsonBean(JSONObject json, GroupItemTypeBean typeBean) {
            if (json == null) {
                return null;
            }

            FoundToolChild foundToolChild = new FoundToolChild();
            foundToolChild.type = typeBean.type;
            foundToolChild.is_can_edit = typeBean.is_can_edit;
            foundToolChild.edit_tips = typeBean.edit_tips;
            foundToolChild.id = json.optString("id");
            foundToolChild.icon = json.optString("icon");
            foundToolChild.url = json.optString("url");
            foundToolChild.name = json.optString("name");
            foundToolChild.typeid = json.optString("typeid");
            foundToolChild.sortid = json.optString("sortid");
            foundToolChild.is_tool = json.optString("is_tool");
            foundToolChild.tips = json.optString("tips");
            foundToolChild.miniappid = json.optString("miniappid");
            //0我的工具
            if (foundToolChild.type == 0) {
                foundToolChild.isMyItem = true;
            } else {
                foundToolChild.isMyItem = false;
            }
            // babyInfo stays null unless preg_info is present as a JSON object.
            if (json.optJSONObject("preg_info") != null) {
                foundToolChild.babyInfo = new PregWeekBabyInfo();
                foundToolChild.babyInfo.parserJson(json.optJSONObject("preg_info"));
            }

            return foundToolChild;

        }
    }


    /**
     * Returns null for a null or empty array or on any exception; otherwise returns one FoundTool
     * per element, in array order.
     */
    public static ArrayList<FoundTool> paseJsonBean(JSONArray jsonArray) {


        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        try {

            ArrayList<FoundTool> list = new ArrayList<>();
            JSONObject json;
            int size = jsonArray.length();

            for (int i = 0; i < size; i++) {
                json = jsonArray.optJSONObject(i);
                FoundTool foundTool = new FoundTool();
                // A null element gives a null header, and the json.has call below then throws, so
                // the whole result becomes null.
                foundTool.groupItemTypeBean = GroupItemTypeBean.paseJsonBean(json);
                // list must really be a JSONArray; any other value, or an empty array, leaves
                // foundTool.list null rather than empty.
                if (json.has("list") && json.get("list") instanceof JSONArray) {
                    JSONArray toolJsons = json.optJSONArray("list");

                    if (toolJsons != null && toolJsons.length() > 0) {
                        foundTool.list = new ArrayList<>();
                        int toolSize = toolJsons.length();
                        for (int j = 0; j < toolSize; j++) {

                            // Null elements inside list are added as null entries, because the
                            // child parser returns null for them.
                            foundTool.list.add(FoundToolChild.paseJsonBean(toolJsons.optJSONObject(j), foundTool.groupItemTypeBean));

                        }
                    }
                }
                list.add(foundTool);
            }

            return list;
        } catch (Exception e) {
        }

        return null;
    }


}
