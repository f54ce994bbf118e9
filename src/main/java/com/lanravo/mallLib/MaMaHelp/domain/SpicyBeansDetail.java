/*
 * Serializable record of one score entry whose getter turns the stored timestamp into a display
 * string through Tools.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.io.Serializable;

/**
 * 辣豆详情
 *
 */
public class SpicyBeansDetail implements Serializable{
	
	public static final long serialVersionUID = 1L;
	public String score;
	public String dateline;
	public String desc;
	

	/**
	 * 获取显示的时间
	 */
	public String getDateline(){
		// A null or empty dateline is returned as is; a non-numeric value makes Long.parseLong
		// throw NumberFormatException.
		if(!TextUtils.isEmpty(dateline)){
			//时间戳转换
			return Tools.getDiffByTimeStampString(Long.parseLong(dateline));
		}else{
			return dateline;
		}
	}
}
