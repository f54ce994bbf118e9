/*
 * Plain holder of one int flag and four strings, with no logic.
 */
package com.prirerix.home.main.bean;

public class PPAnalyEmptyBean {

    public int hasHistory;
    public String title;
    public String picture;
    public String pic_desc;
    public String button_desc;
}
