/*
 * Static debug flag, false by default, and a static e(String) method.
 */
package com.lanravo.skin.utils;

public class L {
	public static boolean debug = false;
	public static void e(String msg) {
	}
}
