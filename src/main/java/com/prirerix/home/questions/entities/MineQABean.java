/*
 * Gson model of the user's own questions: the history entry icon and one ListBean per question.
 * Each row nests the question text and tag pictures, the answering expert, a status block with
 * label and button data, and quality figures. Every field is private and set only by
 * deserialization, so a missing nested object leaves its getter returning null.
 */
package com.prirerix.home.questions.entities;

import java.util.List;

/**
 * 我的问答：我提的问题列表
 */
public class MineQABean {

    private HistoryBean history;
    private List<ListBean> list;

    public HistoryBean getHistory() {
        return history;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** 历史问答入口的图标 */
    public static class HistoryBean {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }

    /** 优质问答：标题、已付费人数、收入 */
    public static class QualityBean {
        private String quality_title;
        /**
         * The paid count and income are kept as the server's text, so they are shown as sent and
         * not computed with.
         */
        private String paid;
        private String income;

        public String getQuality_title() {
            return quality_title;
        }

        public String getPaid() {
            return paid;
        }

        public String getIncome() {
            return income;
        }
    }

    public static class ListBean {
        private String id;
        private String date;
        /**
         * A nested object rather than a string, holding the text and the tag pictures.
         */
        private ContentBean content;
        private ExpertBean expert;
        /**
         * Status values are all strings, including the countdown time, so any parsing of them is
         * left to the reader.
         */
        private StatusBean status;
        private QualityBean quality;

        public String getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public ContentBean getContent() {
            return content;
        }

        public ExpertBean getExpert() {
            return expert;
        }

        public StatusBean getStatus() {
            return status;
        }

        public QualityBean getQuality() {
            return quality;
        }

        public static class ContentBean {
            private String text;
            /**
             * A list of strings that is null when the key is absent, so check it before reading
             * its size.
             */
            private List<String> tags_pic;

            public String getText() {
                return text;
            }

            public List<String> getTags_pic() {
                return tags_pic;
            }
        }

        public static class ExpertBean {
            private String face;
            private String name;
            private String position;

            public String getFace() {
                return face;
            }

            public String getName() {
                return name;
            }

            public String getPosition() {
                return position;
            }
        }

        /** 问题状态：value 状态值，msg 文案，time 倒计时截止时间，btn/type/url 按钮及其动作 */
        public static class StatusBean {
            private String value;
            private String msg;
            private String time;
            private String highlight;
            private String btn;
            private String type;
            private String url;

            public String getValue() {
                return value;
            }

            public String getMsg() {
                return msg;
            }

            public String getTime() {
                return time;
            }

            public String getHighlight() {
                return highlight;
            }

            public String getBtn() {
                return btn;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
