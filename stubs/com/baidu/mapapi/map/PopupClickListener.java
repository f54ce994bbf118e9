// Stand-in for the Baidu map SDK (com.baidu.mapapi): a click on a 2.x popup.
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
