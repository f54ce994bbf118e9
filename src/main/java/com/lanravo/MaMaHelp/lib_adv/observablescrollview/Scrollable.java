/*
 * Contract for a vertically scrollable view: read and set its scroll position, register callbacks,
 * and set a touch-interception parent group.
 */
package com.lanravo.MaMaHelp.lib_adv.observablescrollview;

import android.view.ViewGroup;

public interface Scrollable {

    public void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    public int getCurrentScrollY();

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    public void scrollVerticallyTo(int y);

}
