// Stand-in for the Baidu map SDK (com.baidu.mapapi.search): the answer of a place search (PoiIndoorResult).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
