/*
 * Serializable video record with title, id, link, thumbnail, tags and bbtype strings; it is a
 * different class from the com.lanravo.base.jsons.VideoInfo used by SearchResultInfo.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String id;
    public String link;
    public String thumb;
    public String tags;
    public String bbtype;// 宝宝身份列表
}
