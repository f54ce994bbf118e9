/*
 * Serializable topic summary with author fields. Gson fills it for CookBookDetailItem's topic list
 * by matching field names.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class CookBookTopicDetailItem implements Serializable{

    private static final long serialVersionUID = -898521132935322215L;
    public String id;
    public String title;
    public String picture;
    public String comments;
    public String uid;
    public String nickname;
    public String face;
    public String dateline;
}
