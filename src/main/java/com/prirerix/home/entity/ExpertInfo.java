/*
 * Read-only description of one expert, plus the nested Tag type for the expert's labels. Neither
 * type has setters, so both only expose values already placed in their fields.
 */
package com.prirerix.home.entity;

import java.util.List;

/**
 * 问答详情里回答问题的专家。can_answer 为 1 时可以向他提问。
 */
public class ExpertInfo {

    private String expert_uid;
    private String section;
    private String icon;
    private String name;
    private String title;
    private String hospital;
    /**
     * Unlike the other fields this is an int, so a missing value reads as 0, which is not the
     * value 1 that allows questions.
     */
    private int can_answer;
    private List<Tag> tags;

    public String getExpert_uid() {
        return expert_uid;
    }

    public String getSection() {
        return section;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getHospital() {
        return hospital;
    }

    public int getCan_answer() {
        return can_answer;
    }

    public List<Tag> getTags() {
        // Returns the stored list itself, not a copy.
        return tags;
    }

    /** 专家的标签：文字和颜色（#RRGGBB） */
    public static class Tag {
        private String title;
        private String text_hexColor;
        private String bg_hexColor;

        public String getTitle() {
            return title;
        }

        public String getText_hexColor() {
            return text_hexColor;
        }

        public String getBg_hexColor() {
            return bg_hexColor;
        }
    }

}
