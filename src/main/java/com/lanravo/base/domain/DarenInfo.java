/*
 * Profile fields for one entry, with counts and levels kept as strings and doyen_pics as a list.
 */
package com.lanravo.base.domain;

import java.util.ArrayList;

/**大牛详情
 */
public class DarenInfo {
	public String id;
	public String uid;
	public String auth_icon;//头衔图标
	public String nickname;
	public String auth_type;
	public String fansnum;	
	public String lvicon;
	public String face;
	public String signature;
	public String lv;
	public String doyen_desc;
	public ArrayList<String> doyen_pics;
}
