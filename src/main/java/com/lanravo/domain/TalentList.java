/*
 * Plain holder for one user in a talent list, with profile, baby, level and count fields.
 */
package com.lanravo.domain;

import org.json.JSONArray;

public class TalentList {
    public String uid;
    public String nickname;
    public String face;
    /**
     * Raw org.json array left unparsed, as in MessageBoardList.
     */
    public JSONArray doyen;
    public String bbbirthday;
    public String bbtype;
    public String lv;
    public String lvicon;
    public String bangs;
    public String follows;
    public String favourites;
    public String fansnum;
    public String authtype;
    public String baby_str;
    public String scores;
    public String bbgender;
    /**
     * An int, unlike authtype, so it defaults to 0 when never set.
     */
    public int identity_type;// 身份类型
}
