// Stand-in for uCrop's (PictureSelector fork) rxbus2.ThreadMode: where a @Subscribe method is called.
package com.yalantis.ucrop.rxbus2;

public enum ThreadMode {
    /** On the main thread. */
    MAIN
}
