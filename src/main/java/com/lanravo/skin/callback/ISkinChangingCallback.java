/*
 * Progress of SkinManager.changeSkin: onStart, then onError or onComplete.
 */
package com.lanravo.skin.callback;

/**
 * Progress of SkinManager.changeSkin.
 */
public interface ISkinChangingCallback {
    void onStart();

    void onError(Exception e);

    void onComplete();
}
