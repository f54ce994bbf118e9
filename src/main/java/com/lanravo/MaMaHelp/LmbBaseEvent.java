/*
 * Callback interface whose single method DataEmpty signals empty data.
 */
package com.lanravo.MaMaHelp;

public interface LmbBaseEvent {
    public void DataEmpty();
}
