package com.lanravo.base.domain;

import java.io.Serializable;

/**
 * No serialVersionUID, so the computed default changes whenever fields change.
 */
public class MessageBoardPicture implements Serializable{

	/**
	 * width		原图宽度
	 * height		原图高度
	 * picture		压缩后的图地址
	 * thumd		普通图
	 */
	public String width;
	
	public String height;
	
	public String picture;
	
	public String thumd;
	
	
	
}
