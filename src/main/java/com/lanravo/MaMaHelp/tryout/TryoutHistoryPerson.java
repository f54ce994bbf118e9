/*
 * Serializable record of one applicant: user id, apply time and nickname.
 */
package com.lanravo.MaMaHelp.tryout;

import java.io.Serializable;

public class TryoutHistoryPerson implements Serializable {

	public String user_id;// 用户ID
	public String apply_time;// 申请时间
	public String nickname;
}
