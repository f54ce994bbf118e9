/*
 * Serializable share settings: the first group holds defaults, excluded domains and share_type
 * order, the second holds one share's title, content, image, link and image size.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public class LmbShareConfigData  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String[] lmb_domain;//不接受分享的域名
	public String lmb_default_title;//默认分享title
	public String lmb_default_content;//默认分享正文
	public String lmb_default_img;//默认分享图片路路径
	public String[] share_type; //需要知道的顺序和名字
	public String returnValue;
	
	public String title;
	public String content;
	public String img;
	public String link;
	public int img_width;//图片宽
	public int img_height;//图片高
	
}
