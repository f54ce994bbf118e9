/*
 * Builds a paged question-and-answer feed from a Gson JsonObject. parse(JsonObject) copies the
 * scalar fields with defaults. It then passes the list member, as a string, to the private
 * parse(String), which turns each array element into a QAExpertData or a QAInfo according to its
 * source_type. The entrance items stay as raw JsonObjects. Both item kinds implement Item, so one
 * list can hold them and a caller can tell them apart through getType().
 */
package com.lanravo.domain;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanravo.base.domain.GsonDealWith;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QAInfoData implements Serializable {
    public String  tips;
    public int     is_last_page;
    public int     count;
    public List<Item> list;
    public List<JsonObject> entrance;

    /**
     * A missing count or is_last_page defaults to 0 and a missing tips to the empty string; list
     * and entrance are each fetched as a string and then parsed again.
     */
    public static QAInfoData parse(JsonObject json){
        QAInfoData result = new QAInfoData();
        result.count = GsonDealWith.optInt(json, "count",0);
        result.is_last_page = GsonDealWith.optInt(json, "is_last_page",0);
        result.tips = GsonDealWith.optString(json, "tips","");
        result.list = parse(GsonDealWith.optString(json, "list",""));
        result.entrance = GsonDealWith.parseList(GsonDealWith.optString(json, "entrance",""),JsonObject.class);
        return result;
    }

    /**
     * If fromJson fails or returns null, the exception from the loop is caught and the list built
     * so far is returned, so the result is never null.
     */
    private static List<Item> parse(String json){
        List<Item> list = new ArrayList<Item>();
        try {
            Gson gson = GsonDealWith.getGson();
            JsonArray jsonArray = gson.fromJson(json,JsonArray.class);
            for (JsonElement ele : jsonArray) {
                // This inner try means a malformed element skips only itself and the rest of the
                // array is still read.
                try {
                    if(ele.isJsonObject()){
                        JsonObject obj = ele.getAsJsonObject();
                        // Elements without source_type are dropped; a source_type that is not a
                        // number throws and is dropped by the inner catch.
                        if(!obj.has("source_type"))
                            continue;
                        int type = obj.get("source_type").getAsInt();
                        // 101: 专家列表, 15: 普通问答, 其他类型忽略
                        if(type == 101){
                            QAExpertData item = gson.fromJson(ele, QAExpertData.class);
                            list.add(item);
                        }else if(type == 15){
                            QAInfo item = gson.fromJson(ele,QAInfo.class);
                            list.add(item);
                        }
                    }
                } catch (Exception e) {}
            }
        } catch (Exception e) {}
        return list;
    }



    /**
     * Fields in an interface are implicitly static and final, so TYPE_NORMAL and TYPE_EXPERT_LIST
     * are fixed constants, one returned by each implementation.
     */
    public interface Item {
        public static int TYPE_NORMAL = 0;
        public static int TYPE_EXPERT_LIST = 1;
        public abstract int getType();
    }

    public static class QAInfo implements Serializable,Item{
        public String section;        //科室
        public String content;        //内容
        public String content_type;   //非(0普通,1其他,2视频)
        public String play_length;     //音频时长
        public String mch_id;
        public String id;
        public String name;
        public String uid;
        public String face;
        public String job_title;
        public String expert_id;
        public String expert_office;
        public String mch_name;

        /**
         * btn maps the JSON object under the key btn; its fields stay strings, unlike the expert
         * Ext, where question_type is an int.
         */
        public Ext btn;
        @Override
        public int getType() {
            return TYPE_NORMAL;
        }

        public static class Ext{
            public String btn_desc; // 提问按钮内容
            public String question_type; // 提问按钮的类型 0=>购买,1=> 跳转@问专家，2=>跳转专家问答详情
            public String is_buy; // 已经购买 1 购买，0 未购买
            public String is_vip; // VIP 要显示特色样式
            public String is_auth; // 0 未认证 1已认证 为跳转@问专家做区分
        }
    }

    public static class QAExpertData implements Serializable,Item{
        public String name;
        public List<Expert> expert_list;

        @Override
        public int getType() {
            return TYPE_EXPERT_LIST;
        }

        public static class Expert{
            public String expert_id;
            public String icon;
            public String name;
            public String section;
            public String personal_description; // 个人描述
            public Ext submit_btn;

            public static class Ext{
                public int question_type; // 提问类型 0=>购买问题,1=>跳转@问专家,2=>跳转专家问答详情
                public String is_vip; // VIP可免费提问
                public String price; //免费提问 不要显示(VIP)
                public String price_desc; //需付
                public String submit_desc; //自由
                public String text_hexColor; //自由体验购买问题的颜色
                public String do_text_hexColor; //免费提问/需付/@问专家的颜色
                public String do_bg_hexColor;  //按钮颜色
                public String border_hexColor; //线框颜色
            }
        }
    }
}
