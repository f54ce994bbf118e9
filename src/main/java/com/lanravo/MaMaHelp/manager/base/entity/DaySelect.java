/*
 * Serializable record for one item in a daily selection block, carrying post identity, image size,
 * a timestamp and two URL fields that callers read directly.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;

/**
 * 每日精选
 */
public class DaySelect implements Serializable {
    public String typevalue;
    public long dateline;//发表时间
    public int height;
    public int width;
    public int choice_type;//区别 帖子类型1表示普通帖3表示每日精选
    public String title;
    public String picture;
    public String tid;      //帖子id
    public String is_top;
    public String brushurl;
    public String exposureurl;
    public int typeid;
    public int grouponid;
}
