package com.lanravo.MaMaHelp.model;

import java.util.List;

/**
 * 皮肤下载页面
 */
public class SkinDetailsBean {
	/**
	 * This class has no parser. The flags is_able_down and is_night are strings, so compare them
	 * with "0" or "1".
	 */
	public String skin_version;   // （皮肤的版本号）
	public String skin_id;          // (皮肤的id)
	public String skin_name;       // （皮肤名称）
	public String is_able_down;    //  （是否提示检测网络0不自动下载，1自动下载）
	public String desc;                // （描述）
	public String title;                // （分享的标题）
	public String zip_file;            // （下载的链接）
	public String file_size;          // （文件的大小）
	public List<String> pic; // 皮肤展示的图片集合
	public String cover_pic; // 封面图
	public String is_night;   // 是否是夜间模式 1是0否
}
