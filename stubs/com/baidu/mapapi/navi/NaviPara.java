// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi): a route's ends (2.x API).
package com.baidu.mapapi.navi;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class NaviPara {
    public GeoPoint startPoint;
    public String startName;
    public GeoPoint endPoint;
    public String endName;
}
