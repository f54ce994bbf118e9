/*
 * Callback for a location request: success gets a non-null BDLocation, and failure gets one that
 * may be null.
 */
package com.lanravo.base.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.location.BDLocation;

public interface LMLocationListener {
    void getLocationSuccess(@NonNull BDLocation bdLocation);

    /**
     * @param bdLocation 可能为null
     */
    void getLocationFail(@Nullable BDLocation bdLocation);
}
