/*
 * A plain data holder for one listed post, with author fields (uid, face, nickname), counts and
 * flags, all as Strings.
 */
package com.lanravo.domain;

public class HotMomWatch {
    public String id;
    public String typeid;
    public String title;
    public String bname;
    public String bid;
    public String usertype;
    public String uid;
    public String face;
    public String nickname;
    public String dateline;
    public String bbtype;
    public String bbbirthday;
    public String doyen;
    public String comments;
    public String istop;

}
