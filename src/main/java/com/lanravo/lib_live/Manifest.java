/*
 * Holds the name of the message-receiving permission as a string constant.
 */
package com.lanravo.lib_live;

public final class Manifest { 
    public static final class permission { 
        public static final String RECEIVE_MSG="com.lanravo.testapplication.permission.RECEIVE_MSG"; 
    }
}
