// Stand-in for the Baidu map SDK (com.baidu.mapapi, 2.x search): a search answer that the code never reads.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
