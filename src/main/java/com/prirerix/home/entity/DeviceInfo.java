/*
 * Plain holder of five public device description strings, with no behavior.
 */
package com.prirerix.home.entity;

public class DeviceInfo {

	public String deviceMode;
	public String plantformName;
	public String pantformVersion;
	public String imei;
	public String ip;
}
