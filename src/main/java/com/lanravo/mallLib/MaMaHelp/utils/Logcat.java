package com.lanravo.mallLib.MaMaHelp.utils;

/**
 * The Logcat of the mall's older package layout: it is com.lanravo.mallLib.MaMaHelp.base.utils.Logcat,
 * under the name its older callers import.
 */
public class Logcat extends com.lanravo.mallLib.MaMaHelp.base.utils.Logcat {
}
