/*
 * Plain holder for a user's nickname, face and baby dates, with week as the only int field.
 */
package com.lanravo.base.domain;

public class UserInfo {
    public String nickname;
    public String bbbirthday;
    public int week;
    public String weekday;
    public String days;
    public String start;
    public String bbtype;
    public String bbgender; // 性别(1=>男,2=>女,3=>未知)
    public String face;
}
