package com.prirerix.home.main.common;

/**
 * Process-wide mutable state in static fields; every value returns to these defaults when the
 * process restarts.
 */
public class CommonCache {

	// 标识是否能设置胎宝宝
	public static Boolean isSetting = false;
	public static boolean isWeightToday = false;// 今天是否已称重

	public static boolean isNewUser = false;// 是否是新用户
	public static boolean isPostpartumRecovery = false; // 是否是产后恢复用户
	public static String fetusWeeks = "0";// 单胎孕周
	public static int animNum;// 胎宝宝跳转动画结束后面页面动画效果；
	public static String babyWeeks = "0";// 宝宝生日至今天数天数
	public static String bbid = "";// 宝宝bbid

	public static String bbType = "";// 1胎宝宝; 2 宝宝; 3 待生宝宝； 4 备孕 5产后恢复
	
}
