/*
 * Serializable record for one essence post with author, counts, content and an image with its
 * width and height, read directly by callers.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;

public class Essence implements Serializable {
    private static final long serialVersionUID = -564546565920814453L;
    public String tid;
    public String title;
    public String uid;
    public String face;
    public String nickname;
    public int bbgender;
    public String favorites;
    public String comments;
    public int authtype;
    public String tbwall;
    public int tbwallwidth;
    public int tbwallheight;
    public String content;
}
