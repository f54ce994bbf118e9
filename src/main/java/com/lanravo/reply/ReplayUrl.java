/*
 * Holds relative request paths that UserReplyAct appends to BaseDefine.host; the names keep their
 * full-width underscore characters.
 */
package com.lanravo.reply;

public class ReplayUrl {
    public static final String delcomment = "/user/request/delcomment";
    public static final String OPEN＿MY_FAV_OR_REPLY_URL = "/user-detail/myinfoshow";
    public static final String HIDDEN＿MY_FAV_OR_REPLY_URL = "/user-detail/myinfohide";
    public static final String USER_REPLY_URL = "/user-detail/mycomment";
}
