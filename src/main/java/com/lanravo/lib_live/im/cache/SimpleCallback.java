/*
 * A single-method callback that reports success along with a typed result.
 */
package com.lanravo.lib_live.im.cache;

public interface SimpleCallback<T> {

    void onResult(boolean success, T result);

}
