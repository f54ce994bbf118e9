/*
 * Notice record with a user, action text and type, an ActionData payload and a target uid; the
 * page-type constants are the string codes "1" through "6". The numeric dateline is private and
 * read only through getDateline, which passes it to Tools.
 */
package com.lanravo.MaMaHelp.manager.entity;

import com.lanravo.MaMaHelp.Tools;

import java.io.Serializable;

public class DynamicNotice implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final String LMBECPageTypeMainPage = "1";
	public static final String LMBECPageTypeSubjectPage = "2";
	public static final String LMBECPageTypeCategoryPage = "3";
	public static final String LMBECPageTypeGoodsDetailPage = "4";
	public static final String LMBECPageTypeSpecialOfferPage = "5";
	public static final String LMBECPageTypeSeckillDetailPage = "6";
	
	public User user;
	public String act_text;
	public long notify_id;
	public ActionData act_data;
	public String act_type;
	public String touid;
	private long dateline;
	/**
	 * Returns the result of Tools.getDiffByTimeStampString, not the raw number; a dateline never
	 * set is passed as 0.
	 */
	public String getDateline() {
		return Tools.getDiffByTimeStampString(dateline);
	}
	public void setDateline(long dateline) {
		this.dateline = dateline;
	} 
}
