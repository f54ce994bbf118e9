/*
 * Groups an ads title, a list of ad entries and partner info.
 */
package com.lanravo.base.domain;

import java.util.List;

public class ToolsBean {

	public String ads_title;
	public List<AdvertisementBean> ads;
	public CopyrightBean partners;
	
}
