/*
 * Groups three text fields with the domain UserInfo and this package's ExpertInfo and VideoInfo.
 */
package com.lanravo.base.jsons;

import com.lanravo.base.domain.UserInfo;

public class PregnantKnowledgeVo {
	public String mm_change;
	public String bb_change;
	public String nutrition;
	public UserInfo user_info;
	public ExpertInfo expert;
	public VideoInfo video;
}
