package com.lanravo.utils;

/**
 * The dress-up screen's name for com.lanravo.skin.utils.ZIP.
 */
public class ZIP extends com.lanravo.skin.utils.ZIP {
}
