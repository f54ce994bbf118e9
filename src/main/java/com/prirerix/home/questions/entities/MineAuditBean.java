/*
 * Gson model of the expert's audit tab. It holds a monthly prompt, the history entry icon reused
 * from MineQABean, the pending question rows and a fallback list of quality answers. Only
 * monthly_info and the fields of MonthlyInfo are public; everything else is private and read
 * through getters.
 */
package com.prirerix.home.questions.entities;

import java.util.List;

/**
 * 我的问答（专家）：待我审核/回答的问题列表
 */
public class MineAuditBean {

    public MonthlyInfo monthly_info;
    /**
     * Reuses MineQABean's HistoryBean, so both tabs read the same icon field.
     */
    private MineQABean.HistoryBean history;
    private List<ListBean> list;
    /**
     * Deserialized from the response key "more", matching the field name.
     */
    private QualityQABean more;

    public MineQABean.HistoryBean getHistory() {
        return history;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** 列表为空时推荐的优质问答 */
    public QualityQABean getMore() {
        return more;
    }

    /** 月度引导：type 引导类型（3 时不显示按钮），tips 文案，btn_text 按钮文字 */
    public static class MonthlyInfo {
        public int type;
        public String tips;
        public String btn_text;
    }

    public static class QualityQABean {
        private String title;
        private List<ExpertQAFeaturesBean> list;

        public String getTitle() {
            return title;
        }

        public List<ExpertQAFeaturesBean> getList() {
            return list;
        }
    }

    public static class ListBean {
        private String id;
        private String content;
        private String date;
        private String name;
        private String position;
        private String face;
        private String tips;
        /**
         * An absent key gives 0, which is not the ended value.
         */
        private int monthly_type; // 2：已结束（灰色）

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public String getFace() {
            return face;
        }

        public String getTips() {
            return tips;
        }

        public int getMonthly_type() {
            return monthly_type;
        }
    }
}
