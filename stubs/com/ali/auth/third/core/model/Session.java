// Stand-in for Alibaba's AliAuth SDK (com.ali.auth.third): a signed-in Taobao user.
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;

    public Session(String nick, String avatarUrl, String openId, String openSid) {
        this.nick = nick;
        this.avatarUrl = avatarUrl;
        this.openId = openId;
        this.openSid = openSid;
    }
}
