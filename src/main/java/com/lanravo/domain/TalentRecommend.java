package com.lanravo.domain;

/**
 * Plain holder for one recommended user, with face, doyen details, distance and baby data.
 */
public class TalentRecommend {

    public String uid;
    public String nickname;
    public String face;
    public String doyen;// 是否达人
    public String doyeninfo;// 是否达人说明
    public String distance;// 距离
    public String bbtype;// 宝宝类型
    public String bbbirthday;
}
