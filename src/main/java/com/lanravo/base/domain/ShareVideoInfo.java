/*
 * Video share settings, an int is_show switch plus five strings, filled by
 * KnowledgeVedioDetail.responeData.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public class ShareVideoInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    // 分享开关 1显示 0不显示
    public int is_show;
    public String url;
    public String title;
    public String content;
    public String thumb;
    public String from;
}
