/*
 * Expert module, bound by the adapter's type-4 case through a single shared LearnExpertsHolder.
 */
package com.prirerix.home.main.study.entitys;

import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;

import java.util.List;

public class LearnExpertBean extends ModuleBaseBean {


    public DataBean data;

    /**
     * Groups the expert list, the zixuan block and fastAnswer.
     */
    public static class DataBean {
        public LearnExpertData experts;
        public ZixuanExpertsBean zixuan_experts;
        public LearnQuickQABean fastAnswer;
    }

    public static class LearnExpertData {
        public String title;
        public List<ExpertQAFeaturesBean> data;
    }

    public static class ZixuanExpertsBean {
        public String title;
        public DataBean data;

        /**
         * Distinct from the outer DataBean despite the shared name; it holds only title and
         * sub_title.
         */
        public static class DataBean {
            public String title;
            public String sub_title;
        }
    }

}
