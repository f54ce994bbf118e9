/*
 * Plain holder of a user's face, nickname and baby data, plus week and day counters.
 */
package com.lanravo.domain;

public class UserInfo {
    /**
     * The only int field, so it is 0 when never set.
     */
    public int week;
    public String weekday;
    public String days;
    public String start;
    public String bbgender;
    public String face;
    public String nickname;
    public String bbtype;
    public String bbbirthday;
}
