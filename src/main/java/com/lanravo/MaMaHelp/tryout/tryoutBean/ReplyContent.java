/*
 * One reply entry, built by TryoutIndexController from each object in a reply_content array.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

public class ReplyContent {
    public String uid;
    public String nickname;
    public String face;
    public String content;
}
