/*
 * Data for sharing from a web page: image, link, title, text and id. share_type is 1 for a post
 * and 2 for an activity.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class WebShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String img;
    public String link;
    public String title;
    public String content;
    public String id;
    public String share_type;// 1帖子 2活动

}
