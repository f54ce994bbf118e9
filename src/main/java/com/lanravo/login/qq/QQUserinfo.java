package com.lanravo.login.qq;

/**
 * The QQ user's profile as the Tencent SDK's get_user_info answers it.
 */
public class QQUserinfo {
	public int ret;
	public String msg;
	public String nickname;
	public String gender;
	public String figureurl;
	public String figureurl_1;
	public String figureurl_2;
	public String figureurl_qq_1;
	public String figureurl_qq_2;
	public String level;
	public String vip;
	public String is_yellow_vip;
}
