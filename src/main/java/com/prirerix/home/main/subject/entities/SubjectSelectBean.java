package com.prirerix.home.main.subject.entities;

/**
 * One option of a subject's category filter (SubjectBean.SelectBean.ChoiceBean.list), read by Gson:
 * its id is sent as option_item, title and icon are shown in the filter popup.
 */
public class SubjectSelectBean {
    public String id;
    public String title;
    public String icon;
}
