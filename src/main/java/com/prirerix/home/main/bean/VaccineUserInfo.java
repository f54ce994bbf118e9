/*
 * Public string fields for one user record, attached to a VaccineInfo through its do_users list.
 */
package com.prirerix.home.main.bean;

public class VaccineUserInfo {
    public String id;
    public String uid;
    public String nickname;
    public String face; // 用户头像
    public String localauth;
    public String jztime; // 接种时间
    public String do_status;
}
