/*
 * Holds a data packet header as one byte array per field. setContent takes a "||"-separated string
 * of nine values, runs each through its DeviceInfoHelper converter and stores the bytes, then sets
 * the time tag from the server-adjusted clock in whole seconds. The length, IDFV and IDFA arrays
 * are set only through their setters. getInstance builds a fresh header on every call, so headers
 * are not shared between callers.
 */
package com.lanravo.datautil;

import com.lanravo.datapacket.LanravoDataService;

/**   
 * 数据包头部实体
 */
public class DataParamHeader {

	/**
	 * 每次返回一个新的对象
	 * 
	 * @return
	 */
	public synchronized static DataParamHeader getInstance() {
		return new DataParamHeader();
	}

	private byte[] mParamLength;
	private byte[] mParamClientIP;
	private byte[] mParamUserID;
	private byte[] mParamDeviceType;
	private byte[] mParamDeviceID;
	private byte[] mParamIDFV;
	private byte[] mParamIDFA;
	private byte[] mParamTimeTag;
	private byte[] mParamAppName;
	private byte[] mParamAppVersion;
	private byte[] mParamPlatformName;
	private byte[] mParamPlatformVersion;
	private byte[] mParamAppStore;

	public void setContent(String str) {

		// 客户端IP||用户ID||设备类型||设备ID||应用名称||应用版本||平台名称||平台版本||发布渠道名称
		if (str == null || str.equals("")) {
			// With null or empty input, every field keeps its previous value, which is null on a
			// fresh header.
			return;
		}
		// The pipes are regex metacharacters, so they are escaped. "a||b" splits into ["a","b"].
		// String.split drops trailing empty pieces, so a string ending in an empty ninth field
		// gives fewer than nine and is ignored.
		String[] params = str.split("\\|\\|");
		// Fewer than nine pieces leaves the header unchanged. Pieces after the ninth are ignored.
		if (params.length < 9) {
			return;
		}
		setmParamClientIP(DeviceInfoHelper.getCientIp(params[0]));
		setmParamUserID(DeviceInfoHelper.getUserID(params[1]));
		setmParamDeviceType(DeviceInfoHelper.getDeviceType(params[2]));
		setmParamDeviceID(DeviceInfoHelper.getDeviceID(params[3]));
		setmParamAppName(DeviceInfoHelper.getAppName(params[4]));
		setmParamAppVersion(DeviceInfoHelper.getAppVersion(params[5]));
		setmParamPlatformName(DeviceInfoHelper.getPlatformName(params[6]));
		setmParamPlatformVersion(DeviceInfoHelper.getPlatformVersion(params[7]));
		setmParamAppStore(DeviceInfoHelper.getAppStore(params[8]));
		// Milliseconds plus the offset are divided by 1000 before being turned into text. For
		// example, 1700000 plus 500 gives 1700500, which becomes "1700".
		setmParamTimeTag(DeviceInfoHelper.getTimeTag(""+(System.currentTimeMillis()+LanravoDataService.server_time_offset)/1000));
	}

	/**
	 * These getters and setters pass the arrays as they are, without copying, so a change to a
	 * returned array shows up in the header.
	 */
	public byte[] getmParamLength() {
		return mParamLength;
	}

	public void setmParamLength(byte[] mParamLength) {
		this.mParamLength = mParamLength;
	}

	public byte[] getmParamClientIP() {
		return mParamClientIP;
	}

	public void setmParamClientIP(byte[] mParamClientIP) {
		this.mParamClientIP = mParamClientIP;
	}

	public byte[] getmParamUserID() {
		return mParamUserID;
	}

	public void setmParamUserID(byte[] mParamUserID) {
		this.mParamUserID = mParamUserID;
	}

	public byte[] getmParamDeviceType() {
		return mParamDeviceType;
	}

	public void setmParamDeviceType(byte[] mParamDeviceType) {
		this.mParamDeviceType = mParamDeviceType;
	}

	public byte[] getmParamDeviceID() {
		return mParamDeviceID;
	}

	public void setmParamDeviceID(byte[] mParamDeviceID) {
		this.mParamDeviceID = mParamDeviceID;
	}

	public byte[] getmParamIDFV() {
		return mParamIDFV;
	}

	public void setmParamIDFV(byte[] mParamIDFV) {
		this.mParamIDFV = mParamIDFV;
	}

	public byte[] getmParamIDFA() {
		return mParamIDFA;
	}

	public void setmParamIDFA(byte[] mParamIDFA) {
		this.mParamIDFA = mParamIDFA;
	}

	public byte[] getmParamTimeTag() {
		return mParamTimeTag;
	}

	public void setmParamTimeTag(byte[] mParamTimeTag) {
		this.mParamTimeTag = mParamTimeTag;
	}

	public byte[] getmParamAppName() {
		return mParamAppName;
	}

	public void setmParamAppName(byte[] mParamAppName) {
		this.mParamAppName = mParamAppName;
	}

	public byte[] getmParamAppVersion() {
		return mParamAppVersion;
	}

	public void setmParamAppVersion(byte[] mParamAppVersion) {
		this.mParamAppVersion = mParamAppVersion;
	}

	public byte[] getmParamPlatformName() {
		return mParamPlatformName;
	}

	public void setmParamPlatformName(byte[] mParamPlatformName) {
		this.mParamPlatformName = mParamPlatformName;
	}

	public byte[] getmParamPlatformVersion() {
		return mParamPlatformVersion;
	}

	public void setmParamPlatformVersion(byte[] mParamPlatformVersion) {
		this.mParamPlatformVersion = mParamPlatformVersion;
	}

	public byte[] getmParamAppStore() {
		return mParamAppStore;
	}

	public void setmParamAppStore(byte[] mParamAppStore) {
		this.mParamAppStore = mParamAppStore;
	}
}
