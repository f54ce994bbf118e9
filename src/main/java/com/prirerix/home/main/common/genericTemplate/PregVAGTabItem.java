/*
 * Plain Serializable record for one tab, with a fixed serialVersionUID so serialized copies match
 * while the fields stay unchanged.
 */
package com.prirerix.home.main.common.genericTemplate;

import java.io.Serializable;

public class PregVAGTabItem implements Serializable {

    public int id;
    public String title;
    public int type;
    public int selected;
    public int tabIndex;
    public String sub_title_id;//用于详情页
    public String content_type;

    private static final long serialVersionUID = 7899483202593124313L;
}
