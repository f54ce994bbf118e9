/*
 * Plain serializable user record with string fields, a picture list and one int. It has no parser,
 * so everything is set from outside.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;
import java.util.List;

public class LiveUser implements Serializable{

    private static final long serialVersionUID = 1L;
    public String uid;
    public String nickname;
    public String face;
    public String lv;
    public String lvicon;
    /**
     * bbbirthday and bbtype are strings here, while LiveAnchor keeps them as a Long and an int.
     */
    public String bbbirthday;
    public String bbtype;
    public String user_bbtype_describe;
    public String identity_icon;//身份标识icon
    public List<String> doyen_pics;//头像框icon
    public int is_bbaby;
}
