/*
 * Groups one content block: its type, title, picture, an int is_new flag, a list of
 * PregVAGListItem entries and one detail item.
 */
package com.prirerix.home.main.common.genericTemplate;

import java.io.Serializable;
import java.util.List;

public class PregTemplateArticleDetailContainer implements Serializable{
    public String content_type;
    public String content_title;
    public String picture;
    public int is_new;
    public List<PregVAGListItem> list;
    public PregTemplateArticleDetailItem detail;
}
