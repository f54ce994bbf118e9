package com.lanravo.utils;

/**
 * The older screens' name for com.lanravo.base.utils.FileUtils.
 */
public class FileUtils extends com.lanravo.base.utils.FileUtils {
}
