/*
 * Serializable post summary with title, ids, author nickname and face, content, comment and
 * favorite counts as strings, and tbwall with integer tbwallwidth and tbwallheight.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;

public class Essence implements Serializable {
	private static final long serialVersionUID = -564546565920814453L;
	public String title;
	public String tid;
	public String uid;
	public String nickname;
	public String face;
	public String content;
	public String comments;
	public String favorites;
	public String tbwall;
    public int tbwallwidth;
    public int tbwallheight;
    public int bbgender;
    public int authtype;
}
