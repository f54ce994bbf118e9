// Stand-in for the Baidu location SDK (com.baidu.location): where a LocationClient hands its fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Not called here: this stand-in finds no points of interest. */
    void onReceivePoi(BDLocation poiLocation);
}
