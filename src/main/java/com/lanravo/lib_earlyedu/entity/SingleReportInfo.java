/*
 * Parses a single-ability report JSON object into ability rows, descriptive text, evaluation
 * details, a summary, share data, a comparison with the previous evaluation and a task list.
 * paseJsonData reads the flat keys directly and hands nested objects and arrays to the nested
 * parsers, and it uses TaskNewBean.parseData for the tasks. ability and evaluate_detail are always
 * lists. compare and newTasks stay null when their keys are absent.
 */
package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleReportInfo implements Serializable {
    public List<AbilityBean> ability; //能力信息
    public String ability_desc;   //能力描述
    public String color;  //颜色
    public List<EvaluateDetailBean> evaluate_detail; //综合评估
    public String expert_pic;   //专家图片地址
    public SummaryBean summary;
    public int is_veryslowly; //特别慢的一个指标
    public String bb_nickname;  //宝贝的名字
    public ShareInfo share_info;  //分享信息
    public String desc_type; //0表示图片，1表示文字


    /**
     * Null, not empty, when "task" is missing or an empty array.
     */
    public ArrayList<TaskNewBean> newTasks;  //体感提问+推荐任务数据
    public CompareBean compare;

    /**
     * Returns null only for null input; ability and evaluate_detail keep null entries for
     * non-object elements, while newTasks skips them.
     */
    public static SingleReportInfo paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        SingleReportInfo entity = new SingleReportInfo();
        entity.ability = new ArrayList<>();

        JSONArray ability = json.optJSONArray("ability");
        if (ability != null) {
            for (int i = 0; i < ability.length(); i++) {
                // A non-object element adds a null entry, as in the whole-test report.
                AbilityBean abilityBean = AbilityBean.paseJsonData(ability.optJSONObject(i));
                entity.ability.add(abilityBean);
            }
        }
        entity.ability_desc = json.optString("ability_desc");
        entity.color = json.optString("color");

        entity.evaluate_detail = new ArrayList<>();
        JSONArray evaluate_detail = json.optJSONArray("evaluate_detail");

        if (evaluate_detail != null) {
            for (int i = 0; i < evaluate_detail.length(); i++) {
                EvaluateDetailBean bean = EvaluateDetailBean.paseJsonData(evaluate_detail.optJSONObject(i));
                entity.evaluate_detail.add(bean);
            }
        }
        entity.expert_pic = json.optString("expert_pic");
        entity.is_veryslowly = json.optInt("is_veryslowly");
        entity.summary = SummaryBean.paseJsonData(json.optJSONObject("summary"));
        entity.share_info=ShareInfo.paseJsonData(json.optJSONObject("share_info"));
        entity.desc_type = json.optString("desc_type"); //有就是文字，没有就是图片
        entity.bb_nickname = json.optString("bb_nickname");

        //对比数据
        JSONObject compareObj = json.optJSONObject("compare");
        // Comparison data is built only when "compare" is an object, so compare is null otherwise.
        if(null != compareObj){
            CompareBean bean = new CompareBean();
            bean.paseJsonData(compareObj);
            // Runs after paseJsonData, so the top-level bb_nickname replaces the one read from
            // "compare"; e.g. top-level "A" wins over a compare value "B".
            bean.bb_nickname = entity.bb_nickname;
            entity.compare = bean;
        }

        //体感提问和推荐任务
        JSONArray list = json.optJSONArray("task");
        // The length check leaves newTasks null for an empty array, so callers see the same null
        // for absent and empty task data.
        if(null != list && list.length() > 0){
            entity.newTasks= new ArrayList<>();
            JSONObject tmp = null;
            int max = list.length();
            for(int i=0; i<max; i++){
                tmp = list.optJSONObject(i);
                // Non-object entries are skipped rather than added as null, unlike in the ability
                // and evaluate_detail lists.
                if(null == tmp){
                    continue;
                }
                TaskNewBean bean = new TaskNewBean();
                // parseData fills the bean in place, which is why the bean is created first.
                bean.parseData(tmp);
                entity.newTasks.add(bean);
            }
        }
        return entity;

    }

    /**
     * 能力描述数据
     */
    public static class AbilityBean {
        public String id;
        public String name;
        public String pic;

        /**
         * Reads the "id", "name" and "pic" keys, unlike AllTestReportInfo.AbilityBean, which uses
         * ability_-prefixed keys and an int id.
         */
        public static AbilityBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }

            AbilityBean entity = new AbilityBean();
            entity.id = json.optString("id");
            entity.name = json.optString("name");
            entity.pic = json.optString("pic");
            return entity;
        }
    }

    /**
     * 综合评估数据
     */

    public static class EvaluateDetailBean {
        public int type;
        public String word;
        public List<String> list;

        /**
         * type falls back to 0; list is always created, and optString(i) turns each element into
         * text, so numbers arrive as strings.
         */
        public static EvaluateDetailBean paseJsonData(JSONObject json) {
            if (json==null){
                return null;
            }
            EvaluateDetailBean entity = new EvaluateDetailBean();
            entity.type = json.optInt("type");
            entity.word = json.optString("word");

            entity.list = new ArrayList<>();
            JSONArray data = json.optJSONArray("list");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    entity.list.add(data.optString(i));
                }
            }
            return entity;
        }

    }

    /**
     * 总结
     */
    public static class SummaryBean {
        public String desc;
        public String pic;
        public List<String> list;

        /**
         * Same pattern as EvaluateDetailBean: list is never null after parsing a non-null object.
         */
        public static SummaryBean paseJsonData(JSONObject json) {
            if (null == json) {
                return null;
            }
            SummaryBean bean = new SummaryBean();
            bean.pic = json.optString("pic");
            bean.desc = json.optString("desc");

            bean.list = new ArrayList<>();
            JSONArray data = json.optJSONArray("list");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    bean.list.add(data.optString(i));
                }
            }
            return bean;
        }
    }

    /**
     * 分享
     */
    public static class ShareInfo implements Serializable {
        public String title;  //分享标题
        public String desc;//分享副标题
        public String h5_url;//分享的h5地址
        public String icon; //分享的图片地址


        /**
         * A separate type from AllTestReportInfo.ShareInfo, reading the same four keys.
         */
        public static ShareInfo paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            ShareInfo entity = new ShareInfo();
            entity.title = json.optString("title");
            entity.desc = json.optString("desc");
            entity.h5_url = json.optString("h5_url");
            entity.icon = json.optString("icon");
            return entity;
        }
    }

    /**
     * Unlike its siblings it is filled by an instance method, so the caller constructs it first
     * and then calls paseJsonData on it.
     */
    public static class CompareBean {
        public String ability_names; //综合评分低下的能力名字
        public String bb_nickname; //宝贝名字
        public String report_comment; //根据综合评分获取文字
        public String total_score; //上次的综合评分
        public String report_time; //上次评测时间
        public CompareBean() {
        }

        /**
         * Leaves every field null when given null; otherwise sets all five from the JSON.
         */
        public void paseJsonData(JSONObject json) {
            if (json == null) {
                return;
            }
            report_comment = json.optString("report_comment");
            total_score = json.optString("total_score");
            report_time = json.optString("report_time");
            bb_nickname = json.optString("bb_nickname");
            ability_names = json.optString("ability_names");
        }
    }
}
