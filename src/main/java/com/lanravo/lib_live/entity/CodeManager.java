/*
 * Holds integer codes as public static fields for other code to compare against.
 */
package com.lanravo.lib_live.entity;

public class CodeManager {
    public static int RESULT_CLOSE = 13;

    public static int RESULT_REPLAY = 12;

    public static final int REPLAY_REQCODE = 4; // 回播

}
