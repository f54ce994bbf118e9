package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A community topic (e.g. a tryout report) shown with a goods: title, text, picture, author and
 * the number of comments.
 */
public class Topic implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String title;
    public String content;
    public String picture;
    public String comments;
    public String dateline;
    public String uid;
    public String nickname;
    public String face;
    public String bbtype;
    public String bbbirthday;
}
