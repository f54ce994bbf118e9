/*
 * Holds the basic text fields of one ad task as public strings.
 */
package com.prirerix.home.main.bean;

public class ADTaskDetailItem {
    public String id;
    public String title;
    public String buttom;
    public String url;
    public String joins;
    public String desc;
}
