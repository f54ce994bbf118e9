/*
 * Callback contract with two methods: one receives an update count, the other a list position to
 * refresh.
 */
package com.prirerix.home.services;

public interface UpdateListener {
    public void onUpdate(int times);
    public void doReflashList(int position);
}
