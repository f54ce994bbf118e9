/*
 * Static helper that picks which state an ErrorPagerView shows once loading has finished; before
 * loading finishes, it changes nothing.
 */
package com.prirerix.home.widget.ext;

import com.prirerix.home.widget.ErrorPagerView;

public class ErrorPagerViewExt {

    private ErrorPagerViewExt(){

    }

    public static void setUpStatus(ErrorPagerView errorPagerView, boolean isFinishLoad, boolean isHasNet, boolean isEmpty){
        if (isFinishLoad) {
            if (isHasNet) {
                errorPagerView.showNotNetWorkError();
            } else {
                // An empty result shows the no-content page with a fixed message; otherwise the
                // error page is hidden.
                if (isEmpty) {
                    errorPagerView.showNoContentError("没有数据");
                } else {
                    errorPagerView.hideErrorPage();
                }
            }
        }
    }
}
