/*
 * Lets a view turn to an orientation, with or without animation.
 */
package com.lanravo.lib_live.pili.ui;

public interface Rotatable {
    void setOrientation(int orientation, boolean animation);
}
