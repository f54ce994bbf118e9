package com.lanravo.mallLib.MaMaHelp.utils;

/**
 * The FileUtils of the mall's older package layout: com.lanravo.base.utils.FileUtils, under the
 * name its older callers import.
 */
public class FileUtils extends com.lanravo.base.utils.FileUtils {
}
