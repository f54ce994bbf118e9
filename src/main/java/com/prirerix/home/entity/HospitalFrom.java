/*
 * A survey id paired with its display title, both set once by the constructor and only read
 * afterwards, since there are no setters.
 */
package com.prirerix.home.entity;

/**
 * 产检知晓渠道的一个选项
 */
public class HospitalFrom {

    private String survey_id;
    private String title;

    public HospitalFrom(String survey_id, String title) {
        this.survey_id = survey_id;
        this.title = title;
    }

    public String getSurvey_id() {
        return survey_id;
    }

    public String getTitle() {
        return title;
    }
}
