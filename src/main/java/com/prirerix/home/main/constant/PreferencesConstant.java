/*
 * Holds a single public string constant named as a preferences key.
 */
package com.prirerix.home.main.constant;

public class PreferencesConstant {

    public final static String Music_NOTIFY_KEY = "musicbabynotify";

}
