package com.lanravo.mallLib.MaMaHelp.utils;

/**
 * The MD5 of the mall's older package layout: it is com.lanravo.mallLib.MaMaHelp.base.utils.MD5,
 * under the name its older callers import.
 */
public class MD5 extends com.lanravo.mallLib.MaMaHelp.base.utils.MD5 {
}
