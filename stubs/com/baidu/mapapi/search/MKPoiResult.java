// Stand-in for the Baidu map SDK (com.baidu.mapapi, 2.x search): the places found, or the cities that hold them.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
    private final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
    private final ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();

    public int getCurrentNumPois() {
        return pois.size();
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }

    public int getCityListNum() {
        return cities.size();
    }

    public MKCityListInfo getCityListInfo(int index) {
        return cities.get(index);
    }
}
