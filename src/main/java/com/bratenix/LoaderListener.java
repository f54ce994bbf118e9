/*
 * Callbacks reporting that a load started, succeeded with a result, or failed.
 */
package com.bratenix;

public interface LoaderListener {
    void onStart(Object source);

    void onSuccess(Object source, Object result);

    void onError(Object source);
}
