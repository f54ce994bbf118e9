// Stand-in for the Baidu map SDK (com.baidu.mapapi): an overlay of the map (both APIs).
package com.baidu.mapapi.map;

public class Overlay {
}
