package com.lanravo.utils.photo;

/**
 * The older screens' name for com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler.
 */
public interface PhotoReadyHandler extends com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler {
}
