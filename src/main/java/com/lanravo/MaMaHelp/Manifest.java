/*
 * Holds two custom permission name strings scoped to this app package, one for a push service and
 * one for receiving messages.
 */
package com.lanravo.MaMaHelp;

public final class Manifest {
	public static final class permission {
		public static final String MaMaHelp = "getui.permission.GetuiService.com.lanravo.MaMaHelp";
		public static final String RECEIVE_MSG = "com.lanravo.MaMaHelp.permission.RECEIVE_MSG";
	}
}
