/*
 * Plain holder for one collected record whose public string fields match the data_collect columns
 * one for one, filled and read directly by the DAO.
 */
package com.lanravo.datautil;

/**   
 * 数据包的实体bean数据 
 */
public class DataCollectBean {
	public String param_cmd;
	public String param_billid;
	public String param_billvalue;
	public String param_billcontent;
	// 客户端的IP地址
	public String param_ip;
	public String param_devicemode;
	public String param_deviceid;
	public String param_userid;
	public String param_appname;
	
	public String param_appversion;
	
	public String param_platformname;
	
	public String param_platformversion;
	
	public String param_appstore;
	
	// 0为未发送 1为已经发送
	public String param_issend;
	
	// billcontent的长度
	public String billcontentlength;
	
	public String param_timestamp;
	
	/**
	 * Row id as a decimal string, set only when findAll reads a row back.
	 */
	public String id;
}
