/*
 * Profile of the person who published a topic, referenced from TopicItem.user_info. bbtype and
 * auth_type arrive as numbers, while the other fields stay strings.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class TopicDetailUserInfoItem implements Serializable {


    private static final long serialVersionUID = -5232200476929948304L;

    public String bbbirthday;//4个月零19天; 孩子出生日期
    public int bbtype;
    public String birth_desc;
    public String face;
    public String uid;
    public String lv;
    public String lvicon;
    public String nickname;
    public String auth_icon;
    public int auth_type;// 1用户 2 达人 3营养师

}
