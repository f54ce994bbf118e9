/*
 * One score record whose score, description and timestamp are exposed through getters as raw
 * strings.
 */
package com.lanravo.domain;

public class ScoreDetail {
    public String score_id;
    public String score;
    public String desc;
    public String dateline;

    public String getDesc() {
        return desc;
    }

    public String getScore() {
        return score;
    }

    public String getDateline() {
        return dateline;
    }
}
