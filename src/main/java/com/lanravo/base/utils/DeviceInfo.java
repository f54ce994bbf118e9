/*
 * Plain holder for device and app identification fields; lng and lat are static, so every instance
 * shares one location.
 */
package com.lanravo.base.utils;

public class DeviceInfo {
    public String imei;//设备ID
    public String v;//版本号
    public String client_flag;//渠道号
    public String os = "android";//系统名称
    public String myKey;
    public static String lng;
    public static String lat;
    public String client_ver;//原始版本号
    public String channel;//渠道名
}
