/*
 * Carries the setup for a question form: defaults such as section, age and privacy, the chosen
 * expert, prefilled detail text, per-stage personal attribute fields, and the submit button's
 * price and colors.
 */
package com.prirerix.home.questions.entities;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class ProblemDescriptionBean {

    public String kf_uid; //客服账号
    public int section; //1孕期 2备孕 3哺乳期 4宝妈期
    public String section_name; //宝妈模块会把 月嫂/营养/育儿/心理 区分出来


    public String needing_attentions;
    public String content_default_text;//填写内容的默认值

    public String default_age; //默认年龄

    public int is_private; //是否默认选中私密: 1选中 0不选中

    public DescriptionExpertInfoBean expert_info;

    public DetailContentBean detail;

    public PersionInfoBean persion_info;

    public SubmitBtnBean submit_btn;


    /**
     * default_show names which stage list to use; preg, not_preg, birthout, woman, baby and other
     * each hold that stage's attribute fields.
     */
    public static class PersionInfoBean {

        public String default_show; //默认分类：preg,备孕:notpreg,哺乳:woman,宝妈：woman

        public List<PregBirthoutWomanBabyBean> preg; //孕期

        public List<PregBirthoutWomanBabyBean> not_preg; //备孕

        public List<PregBirthoutWomanBabyBean> birthout; //哺乳

        public List<PregBirthoutWomanBabyBean> woman; //宝妈

        public List<PregBirthoutWomanBabyBean> baby; //宝宝
        public List<PregBirthoutWomanBabyBean> other;

        /**
         * Each entry is one form field: attr_code identifies it, input_type chooses between a
         * dropdown over choices and a text box, and input_value holds its current value.
         */
        public static class PregBirthoutWomanBabyBean {

            public String attr_code; //输入的属性code

            public String attr_name; //属性名称

            public String input_type; //属性输入 1 - 下拉框 2 - 输入框

            public String input_value; //value值

            public String input_value_desc;

            public List<DescriptionChoicesBean> choices;

            /**
             * Implements IPickerViewData so these choices can go straight into a picker, which
             * takes each label from getPickerViewText. That method returns option_name, so a null
             * option_name gives a null label.
             */
            public static class DescriptionChoicesBean implements IPickerViewData {
                public String type_value;
                public String option_name; //三个功能类型(孕期期数： 5个月 宝宝月龄：显示宝宝月龄数： 6个月6天 选择月龄： 6个月 )

                public String selected;

                public String icon;

                @Override
                public String getPickerViewText() {
                    return option_name;
                }
            }
        }
    }




    public static class DescriptionExpertInfoBean {

        public String hospital_id; //就诊医院id
        public String expert_uid; //专家id
        public String icon; //头像，
        public String hospital; //就诊医院，
        public String is_famous;//专家是否是名医, 标志位
        public String is_again_diagnose;//是否需要复诊，标志位
        public String name; //专家名称，
        public String title; //专家职称，
        public String answer_price; //回答价格，
        public String answer_method;

        // "tags": [{"title":"5天回复", "tag_id": "1", "bg_hexColor": "#FCB45A", "text_hexColor": "#FFFFFF"}, {"title":"专属回复", "tag_id": "2", "bg_hexColor": "#833DF0", "text_hexColor": "#FFFFFF"}],
        public List<ExpertTagsBean> tags;

        public static class ExpertTagsBean {
            public String title;
            public String tag_id;
            public String bg_hexColor;
            public String text_hexColor;
        }
    }

    public static class SubmitBtnBean {

        public String price; //提交按钮下面显示的价格字段

        public String price_desc;

        public int is_vip;

        /**
         * question_type and is_vip are ints here, while similar flags elsewhere in this package
         * are Strings, for example ExpertQAFeaturesBean.Ext.question_type.
         */
        public int question_type; //1普通,3快速

        public String submit_desc; //提交按钮文案

        public String do_text_hexColor;
        public String do_bg_hexColor;
    }

    public static class DetailContentBean {

        public String type;

        public String content; //详情

        public String symptom_content;

        public String symptom_time_content;

        public String drugs_content;

        /**
         * pictures and the stage lists have no initializer, so they stay null when unset.
         */
        public List<String> pictures;
    }
}
