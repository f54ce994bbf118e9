/*
 * Scroll direction handed to the up-or-cancel callback: stopped, up or down.
 */
package com.lanravo.MaMaHelp.lib_adv.observablescrollview;

public enum ScrollState {
    STOP,
    UP,
    DOWN
}
