/*
 * Static configuration for data collection: preference key names, a debug flag, the collector host
 * and ports, broadcast action and extra names, record field names, and log path and file names. IP
 * depends on RELEASE and is recomputed only by setHost. Every field is mutable and static, so a
 * change made through a setter is seen process-wide.
 */
package com.lanravo.datautil;

import android.annotation.SuppressLint;

@SuppressLint("SdCardPath")
public class DataParam {
	

	
	public static String TAG = "DATA_LOG";
	
	// prefs
	public static final String SHARE_PRE_SWITCH = "data_pick_switch";
	/**
	 * Only the key strings are defined here; nothing in this class reads their values.
	 */
	public static final String SHARE_PRE_CONNECTION_TIMEOUT = "data_pick_connect_time_out";
	public static final String SHARE_PRE_READ_TIMEOUT = "data_pick_deadline";
	public static final String SHARE_PRE_TRIGGER = "data_pick_max_lines";
	public static final String SHARE_PRE_MAX_PACKAGE = "data_pick_packet_lines";
	public static final String SHARE_PRE_MIN_INTERVAL = "data_pick_min_interval";

	// debug
	public static boolean isDebug = true;



	// tcp
	/** The test collector: this machine unless the system property lmb.log_collector names another. */
	public static final String TEST_IP = System.getProperty("lmb.log_collector", "localhost");
	/**
	 * RELEASE is declared further down. Static fields initialise in textual order, so it still
	 * holds its default false here, and IP starts as TEST_IP.
	 */
	public static String IP = DataParam.RELEASE ? "log.collector.example" : TEST_IP;
	public static int PORT = 8791;
	
	public static int CONFIG_PORT = 8691;

	public static String ACTION_Lanravo_DataLog = "android.lanravo.action.DATAPACKET";
	
	public static String ACTION_Lanravo_UpdateLog = "android.lanravo.action.UPDATEPACKET";
	
	// 广播的Extra的参数
	public static String EXTRA_Lanravo_Datalog = "lanravo_datapacket";
	// 字段名
	public static String _CMD = "param_cmd";
	
	/**
	 * Each of these names equals a data_collect column and the matching DataCollectBean field.
	 */
	public static String _BILLID = "param_billid";
	
	public static String _BILLVALUE = "param_billvalue";
	
	public static String _BILLCONTENT = "param_billcontent";

	public static String _CLIENTIP = "param_ip";

	public static String _DEVICEMODE = "param_devicemode";
	
	public static String _DEVICEID = "param_deviceid";

	public static String _USERID = "param_userid";
	
	public static String _APPNAME = "param_appname";

	public static String _APPVERSION = "param_appversion";

	public static String _PLATFORMNAME = "param_platformname";

	public static String _PLATFORMVERSION = "param_platformversion";

	public static String _APPSTORE = "param_appstore";

	/**
	 * Overwrites the flag for the whole process.
	 */
	public static void setDebug(boolean isDebug){
		DataParam.isDebug = isDebug;
	}
	
	/**
	 * Use this rather than assigning RELEASE directly, because only this recomputes IP. For
	 * example, setHost(true) points IP at the release host.
	 */
	public static void setHost(boolean release){
		RELEASE = release;
		IP = RELEASE ? "log.collector.example" : TEST_IP;
	}
	
	public static boolean RELEASE = false;


	// path
	public static String log_PathName = "/lmbang";
	/**
	 * Directory and file names that start with a slash are meant to be appended to a base path,
	 * not used alone.
	 */
	public static String log_PathName1 = "/logfolder";
	public static String log_deviceinfo = "device.log";
	public static String log_fileName_1 = "data1.log";
	public static String log_fileName_2 = "data2.log";

}
