/*
 * Serializable record of one tryout report: its ids, author nickname and avatar, text, creation
 * time and image list, filled by Gson in loadEssenceReports.
 */
package com.lanravo.MaMaHelp.tryout;

import java.io.Serializable;
import java.util.ArrayList;

public class TryoutReport implements Serializable {

	private static final long serialVersionUID = 1L;

	public String tid;
	public String user_id;
	public String content;
	public String create_time;

	public String report_id;
	public String try_id;
	public String nickname;
	public String user_avatar;

	public ArrayList<String> allimg;
}
