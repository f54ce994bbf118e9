// Stand-in for the Baidu map SDK (com.baidu.mapapi, 2.x search): a suggested keyword.
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
    public String key;
    public String city;
}
