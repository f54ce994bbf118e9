/*
 * Lazily created process-wide java.util.Observable: postMessage marks it changed and then
 * notifies, on the caller's thread, every Observer added through the inherited addObserver.
 */
package com.lanravo.base.utils;

import java.util.Observable;

public class DataObservable extends Observable
{
    private static DataObservable dataObservable;

    private DataObservable()
    {
    }

    public static DataObservable getInstance()
    {
        if (dataObservable == null)
        {
            synchronized (DataObservable.class)
            {
                if (dataObservable == null)
                {
                    dataObservable = new DataObservable();
                }
            }
        }
        return dataObservable;
    }

    public void postMessage(Object data)
    {
        setChanged();
        notifyObservers(data);
    }
}
