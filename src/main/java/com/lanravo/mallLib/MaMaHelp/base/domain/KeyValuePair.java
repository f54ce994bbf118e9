package com.lanravo.mallLib.MaMaHelp.base.domain;

/**
 * A piece of text (key) with its value, e.g. the text appearance style it is shown in.
 */
public class KeyValuePair {
    public String key;
    public Object value;

    public KeyValuePair(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
