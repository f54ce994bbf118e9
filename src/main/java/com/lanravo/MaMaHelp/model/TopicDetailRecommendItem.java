/*
 * One recommended entry on a topic detail page, read by Gson from the list inside
 * TopicDetailRecommendListItem. Every field is kept as a raw string.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class TopicDetailRecommendItem implements Serializable {
    private static final long serialVersionUID = 9080487609301477774L;
    public String content;
    public String face;
    public String id;
    public String picture;
    public String title;
    public String uid;
}
