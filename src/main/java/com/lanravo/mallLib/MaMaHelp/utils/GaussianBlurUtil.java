package com.lanravo.mallLib.MaMaHelp.utils;

/**
 * The GaussianBlurUtil of the mall's older package layout: com.lanravo.mallLib.MaMaHelp.base.utils.GaussianBlurUtil,
 * under the name its older callers import.
 */
public class GaussianBlurUtil extends com.lanravo.mallLib.MaMaHelp.base.utils.GaussianBlurUtil {
}
