/*
 * Mutable record of one expert in the schedule list: profile strings, one ExpertWorkListDayModel
 * each for morning (am) and afternoon (pm), and two flags about the specialty text. Every field
 * has a setter, but thumb_width and thumb_height have no getter.
 */
package com.prirerix.home.entity;

/**
 * 出诊表里的一位专家：资料、上午和下午的出诊安排；open/longText 记录擅长一栏是否展开、是否过长。
 */
public class ExpertWorkListModel {

    private String name;
    private String job_title;
    private String thumb;
    /**
     * The image size is kept as text and is not parsed here.
     */
    private String thumb_width;
    private String thumb_height;
    private String specialty;
    private String tips;
    /**
     * setAm and setPm store the given object, not a copy, so later edits to it show here; both
     * stay null until set.
     */
    private ExpertWorkListDayModel am;
    private ExpertWorkListDayModel pm;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean open;
    private boolean longText;

    public String getName() {
        return name;
    }

    public String getJob_title() {
        return job_title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getTips() {
        return tips;
    }

    public ExpertWorkListDayModel getAm() {
        return am;
    }

    public ExpertWorkListDayModel getPm() {
        return pm;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isLongText() {
        return longText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setThumb_width(String thumb_width) {
        this.thumb_width = thumb_width;
    }

    public void setThumb_height(String thumb_height) {
        this.thumb_height = thumb_height;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setAm(ExpertWorkListDayModel am) {
        this.am = am;
    }

    public void setPm(ExpertWorkListDayModel pm) {
        this.pm = pm;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setLongText(boolean longText) {
        this.longText = longText;
    }
}
