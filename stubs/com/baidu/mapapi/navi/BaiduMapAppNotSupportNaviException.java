// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi): thrown since no Baidu Map app is installed here.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
