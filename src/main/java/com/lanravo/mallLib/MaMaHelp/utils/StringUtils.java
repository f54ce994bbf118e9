package com.lanravo.mallLib.MaMaHelp.utils;

/**
 * The StringUtils of the mall's older package layout: it is com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils,
 * under the name its older callers import.
 */
public class StringUtils extends com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils {
}
