/*
 * Serializable banner or ad entry: title, picture, type, url and ad fields, an integer adPosition,
 * color, three text lines, and both a single exposure url and a list of them.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class Banner implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    // 城市名，即品牌名称
    public String title;
    public String pic;
    public String type;
    public String tid;
    public String url;
    // 广告位置
    public int adPosition;
    //广告类型
    public String adtype;
    // 根据品牌ID去自己地方拼
    public String brushurl;
    public String color;
    public String grouponid;
    
    public String lineone;
    public String linetwo;
    public String linethree;
    
    public String showtime;
    
    public String exposureurl;
    public ArrayList<String> exposureurls;
}
