/*
 * Maps each user stage to the string code that login types and icon selection compare against.
 */
package com.lanravo.utils;

public enum IconChangeType {

    TypeChildBoy("31"),
    TypeChildGirl("30"),
    TypePregnancy("2"),
    TypePrepare("1"),
    TypeNor("4");
    private String type;

    IconChangeType(String type) {
        this.type = type;
    }

    public String value() {
        return type;
    }
}
