/*
 * Serializable holder of nine string fields, with no parsing or logic of its own.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

/**
 * 社区首页-新人报到中备孕新人数据
 */
public class LabelTopicItem implements Serializable {
    
    /**
     * A fixed UID keeps stored serialized instances readable after compatible edits.
     */
    private static final long serialVersionUID = -6742541662495722774L;
    
    public String id;
    public String uid;
    public String title;
    public String face;
    public String nickname;
    public String comments;
    public String lv;
    public String tagPicPath;
    public String dateline;
    
}
