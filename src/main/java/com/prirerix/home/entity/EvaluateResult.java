/*
 * Read-only holder of one evaluation, with five string fields and no constructor or setters. level
 * is text, so compare it with equals.
 */
package com.prirerix.home.entity;

/**
 * 提问者对专家回答的评价。level "1" 满意，"2" 一般。
 */
public class EvaluateResult {

    private String level;
    private String face;
    private String tag_keys;
    private String content;
    private String time;

    public String getLevel() {
        return level;
    }

    public String getFace() {
        return face;
    }

    public String getTag_keys() {
        return tag_keys;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
