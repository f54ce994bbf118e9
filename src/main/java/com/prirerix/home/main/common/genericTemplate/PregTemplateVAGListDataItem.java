/*
 * Holds a content type, title and picture together with the block's list of PregVAGListItem
 * entries.
 */
package com.prirerix.home.main.common.genericTemplate;

import java.io.Serializable;
import java.util.List;

public class PregTemplateVAGListDataItem implements Serializable {
    public String content_title;
    public String picture;
    public String content_type;
    public List<PregVAGListItem> list;
}
