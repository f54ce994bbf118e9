package com.lanravo.base;

/**
 * Which list of a user's relations a screen shows: those the user follows, or the fans.
 */
public enum FocusAndFansEnum {
    Focus, Fans
}
