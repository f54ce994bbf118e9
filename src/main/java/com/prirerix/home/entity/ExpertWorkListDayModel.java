/*
 * Mutable holder of seven strings, one per weekday from Monday to Sunday, each with a getter and a
 * setter and no other logic. ExpertWorkListModel keeps one instance for the morning (am) and one
 * for the afternoon (pm).
 */
package com.prirerix.home.entity;

/**
 * 专家出诊表的半天（上午或下午）：周一到周日各一格的文字，空表示不出诊。
 */
public class ExpertWorkListDayModel {

    /**
     * Each day is reached only through its own named method; there is no access by index.
     */
    private String monday;
    private String tuesday;
    private String wednesday;
    private String thursday;
    private String friday;
    private String saturday;
    private String sunday;

    public String getMonday() {
        return monday;
    }

    public String getTuesday() {
        return tuesday;
    }

    public String getWednesday() {
        return wednesday;
    }

    public String getThursday() {
        return thursday;
    }

    public String getFriday() {
        return friday;
    }

    public String getSaturday() {
        return saturday;
    }

    public String getSunday() {
        return sunday;
    }

    public void setMonday(String monday) {
        this.monday = monday;
    }

    public void setTuesday(String tuesday) {
        this.tuesday = tuesday;
    }

    public void setWednesday(String wednesday) {
        this.wednesday = wednesday;
    }

    public void setThursday(String thursday) {
        this.thursday = thursday;
    }

    public void setFriday(String friday) {
        this.friday = friday;
    }

    public void setSaturday(String saturday) {
        this.saturday = saturday;
    }

    public void setSunday(String sunday) {
        this.sunday = sunday;
    }
}
