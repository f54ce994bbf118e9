// Stand-in for the Baidu map SDK (com.baidu.mapapi, 2.x search): a city that holds results of an ambiguous search.
package com.baidu.mapapi.search;

public class MKCityListInfo {
    public String city;
    public int num;
}
