// Stand-in for the Baidu location SDK (com.baidu.location): the options of a location request, kept as given.
package com.baidu.location;

public class LocationClientOption {
    public boolean openGps;
    public String coorType = "gcj02";
    public int scanSpan;
    public String serviceName;
    public boolean disableCache;
    public boolean locationNotify;
    public int priority;
    public String addrType;
    public long wifiCacheTimeOut;
    public boolean needLocationPoiList;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * Only stored here, since the LocationClient stub answers once per start(), whereas the Baidu
     * SDK repeats a fix every scanSpan milliseconds when it is 1000 or more.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
        this.wifiCacheTimeOut = wifiCacheTimeOut;
    }

    public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
        this.needLocationPoiList = needLocationPoiList;
    }
}
