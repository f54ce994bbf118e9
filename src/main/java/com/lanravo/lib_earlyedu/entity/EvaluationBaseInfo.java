/*
 * Parses an evaluation result JSON object into a serializable tree. The tree holds the ability
 * evaluation, growth-chart data for weight, height, BMI and head perimeter, and the evaluation and
 * report ids. Parsing runs top-down: each paseJsonData takes a possibly null JSONObject, returns
 * null for null, and hands nested objects to the next nested parser. Scalar values are copied with
 * the org.json opt getters, so absent keys never throw. EvaluationCenterInfo extends this class
 * and reuses its nested bean types.
 */
package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationBaseInfo implements Serializable{
    public EvaluateBean evaluate;   // 能力信息
    public GraphDataBean graph_data; // 基础信息
    public String eid;   //测评id
    public String all_score; //总分
    public String report_id; //报告id

    /**
     * Returns null only for null input; evaluate and graph_data are null when their keys are
     * missing or not objects, and the three ids are kept as strings.
     */
    public static EvaluationBaseInfo paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        EvaluationBaseInfo entity = new EvaluationBaseInfo();

        entity.evaluate = EvaluateBean.paseJsonData(json.optJSONObject("evaluate"));
        entity.graph_data = GraphDataBean.paseJsonData(json.optJSONObject("graph_data"));

        entity.eid = json.optString("eid");
        entity.all_score = json.optString("all_score");
        entity.report_id = json.optString("report_id");
        return entity;

    }

    /**
     * 评测里用到的
     */
    public static class EvaluateBean implements Serializable {
        /**
         * Numeric total score; the outer class keeps its all_score as a string read from the top
         * level of the JSON.
         */
        public int all_score;  //总分
        public String pic;//分数图片
        public String tip;  //替代pic提示
        public List<AlibityBean> alibity; //多条能力
        public String evaluate; //综合评估
        public int score;   //报告得分
        /**
         * No-arg constructor; paseJsonData is where the fields get filled.
         */
        public EvaluateBean() {

        }

        public static EvaluateBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }

            EvaluateBean bean = new EvaluateBean();
            bean.all_score = json.optInt("all_score");
            // Always created, so alibity is an empty list rather than null when the "ability"
            // array is absent; elements that are not objects are added as null entries.
            bean.alibity = new ArrayList<AlibityBean>();
            bean.pic = json.optString("pic");
            bean.tip = json.optString("tip");
            JSONArray ability = json.optJSONArray("ability");
            if (ability != null) {
                for (int i = 0; i < ability.length(); i++) {
                    AlibityBean Bean = AlibityBean.paseJsonData(ability.optJSONObject(i));
                    bean.alibity.add(Bean);
                }
            }
            // evaluate and score come from a nested "report" object, not from this object; if it
            // is missing or not an object they stay null and 0.
            if (json.has("report")){
                JSONObject report = json.optJSONObject("report");
                if (report != null) {
                    bean.evaluate = report.optString("evaluate");
                    bean.score =  report.optInt("score");
                }
            }

            return bean;
        }


        /**
         * One ability row of an evaluation; every value, the score included, is kept as a string.
         */
        public static class AlibityBean implements Serializable {
            public String id;// 能力id
            public String name;   // 能力名称
            public String score; //能力得分
            public String picture;
            public String desc;//能力多语种描述
            public String ability_grade;//能力水平

            public AlibityBean() {

            }

            /**
             * Reads "ability_id" and "ability_name" into id and name, so two JSON keys differ from
             * the field names; returns null for null input.
             */
            public static AlibityBean paseJsonData(JSONObject json) {
                if (json == null) {
                    return null;
                }

                AlibityBean entity = new AlibityBean();
                entity.id = json.optString("ability_id");
                entity.name = json.optString("ability_name");
                entity.score = json.optString("score");
                entity.picture = json.optString("picture");
                entity.desc = json.optString("desc");
                entity.ability_grade=json.optString("ability_grade");
                return entity;

            }
        }
    }


    /**
     * 基础信息
     */
    public static class GraphDataBean implements Serializable {
        /**
         * Each of the four chart beans is null when its key is missing, so callers must check it
         * before use; is_show inside a bean is a separate display flag.
         */
        public WeightBean weight;// 体重信息
        public HeightBean height;//身高信息
        public BmiBean bmi;//bmi
        public HeadPerimeterBean head_perimeter;  //head_perimeter

        public GraphDataBean() {
        }

        /**
         * Parses the four metric objects independently with the same key layout; e.g.
         * {"weight":{"real":9}} gives a WeightBean with real 9 and its other ints 0, and null
         * height, bmi and head_perimeter.
         */
        public static GraphDataBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }

            GraphDataBean bean = new GraphDataBean();

            JSONObject Weight = json.optJSONObject("weight");
            bean.weight = WeightBean.paseJsonData(Weight);

            JSONObject Height = json.optJSONObject("height");
            bean.height = HeightBean.paseJsonData(Height);

            JSONObject Bmi = json.optJSONObject("bmi");
            bean.bmi = BmiBean.paseJsonData(Bmi);

            JSONObject head = json.optJSONObject("head_perimeter");
            bean.head_perimeter = HeadPerimeterBean.paseJsonData(head);

            return bean;

        }

        /**
         * 体重信息
         */
        public static class WeightBean implements Serializable {
            /**
             * The weight, height, BMI and head-perimeter beans share this layout and read the same
             * four keys; optInt turns absent or non-numeric values into 0, which for
             * correct_draw_type and is_show selects the 0 case.
             */
            public int correct;// 矫正参考
            public int correct_draw_type;//矫正参考画图标记：0只画矫正参考，1画图矫正参考和宝宝的状况
            public int real;//宝宝当前身高/体重
            public int is_show;//该指标数据是否展示，0不展示，1展示

            public WeightBean() {

            }

            /**
             * Returns null for null input, otherwise a bean with all four ints set.
             */
            public static WeightBean paseJsonData(JSONObject json) {
                if (json == null) {
                    return null;
                }

                WeightBean bean = new WeightBean();
                bean.correct = json.optInt("correct");
                bean.correct_draw_type = json.optInt("correct_draw_type");
                bean.real = json.optInt("real");
                bean.is_show = json.optInt("is_show");
                return bean;
            }
        }

        /**
         * 身高信息
         */
        public static class HeightBean implements Serializable {
            /**
             * Same four int fields and parsing as WeightBean, read from the "height" object.
             */
            public int correct;// 矫正参考
            public int correct_draw_type;//矫正参考画图标记：0只画矫正参考，1画图矫正参考和宝宝的状况
            public int real;//宝宝当前身高/体重
            public int is_show;//该指标数据是否展示，0不展示，1展示

            public HeightBean() {

            }

            public static HeightBean paseJsonData(JSONObject json) {
                if (json == null) {
                    return null;
                }

                HeightBean bean = new HeightBean();
                bean.correct = json.optInt("correct");
                bean.correct_draw_type = json.optInt("correct_draw_type");
                bean.real = json.optInt("real");
                bean.is_show = json.optInt("is_show");
                return bean;
            }
        }

        /**
         * bmi
         */
        public static class BmiBean implements Serializable {
            /**
             * Same layout as WeightBean, read from the "bmi" object.
             */
            public int correct;// 矫正参考
            public int correct_draw_type;//矫正参考画图标记：0只画矫正参考，1画图矫正参考和宝宝的状况
            public int real;//宝宝当前身高/体重
            public int is_show;//该指标数据是否展示，0不展示，1展示

            public BmiBean() {

            }

            public static BmiBean paseJsonData(JSONObject json) {
                if (json == null) {
                    return null;
                }

                BmiBean bean = new BmiBean();
                bean.correct = json.optInt("correct");
                bean.correct_draw_type = json.optInt("correct_draw_type");
                bean.real = json.optInt("real");
                bean.is_show = json.optInt("is_show");
                return bean;
            }
        }

        /**
         * head_perimeter
         */
        public static class HeadPerimeterBean implements Serializable {
            /**
             * Same layout as WeightBean, read from the "head_perimeter" object.
             */
            public int correct;// 矫正参考
            public int correct_draw_type;//矫正参考画图标记：0只画矫正参考，1画图矫正参考和宝宝的状况
            public int real;//宝宝当前身高/体重
            public int is_show;//该指标数据是否展示，0不展示，1展示

            public HeadPerimeterBean() {
            }

            public static HeadPerimeterBean paseJsonData(JSONObject json) {
                if (json == null) {
                    return null;
                }

                HeadPerimeterBean bean = new HeadPerimeterBean();
                bean.correct = json.optInt("correct");
                bean.correct_draw_type = json.optInt("correct_draw_type");
                bean.real = json.optInt("real");
                bean.is_show = json.optInt("is_show");
                return bean;
            }
        }


    }


}
