package com.lanravo.lib_topic.gallery;

import android.os.Bundle;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.yalantis.ucrop.rxbus2.RxBus;

/**
 * Base of the full-screen picture gallery: the gallery gets the RxBus events it subscribes to (the
 * taps that show and hide its bars) while it lives, and short toasts.
 */
public abstract class GalleryImageBaseActivity extends LmbBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void showShortToast(String msg) {
        if (!isFinishing()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showShortToast(int msgId) {
        showShortToast(getString(msgId));
    }
}
