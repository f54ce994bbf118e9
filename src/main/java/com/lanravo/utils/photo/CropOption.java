package com.lanravo.utils.photo;

/**
 * The older screens' name for com.lanravo.lib_adv.utils.base.photo.CropOption.
 */
public class CropOption extends com.lanravo.lib_adv.utils.base.photo.CropOption {
}
