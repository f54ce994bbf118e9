/*
 * Holds one data block: an advertisement, a title, a picture, an id, a PregVAGListItem list and a
 * list of PregVAGTabItem tabs.
 */
package com.prirerix.home.main.common.genericTemplate;

import com.prirerix.home.widget.view.AdvertisementBean;

import java.io.Serializable;
import java.util.List;

public class PregTemplateVAGDataItem implements Serializable {
	public  AdvertisementBean ad_info;
    public String title;
    public List<PregVAGListItem> list;
    public List<PregVAGTabItem> titleList;
	public String picture;
	public String id;
}
